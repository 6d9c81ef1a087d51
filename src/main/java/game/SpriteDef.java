package game;

import javax.microedition.lcdui.Image;

// A mob template (Creature.sprites[kind]): movement mode, speed, patrol range, frames; state is its name.
public final class SpriteDef {
	public Image[] images;
	public int mode;
	public byte speed;
	public int range;
	public int kind;
	public int defaultHealth;
	public byte[] cycle;
	public byte[][] sequences;
	public FrameDef[] frames;
	public Region[] regions;
	public String state;
}
