/*
 * Abstract update and render for game objects, plus four shared Vectors, where AttackSpawner
 * instances live in missiles. clears nulls all four, and cinitclone recreates them empty, so it
 * must run again before they are used.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class Overlay
{

	public abstract void update();

	public abstract void render(Graphics graphics);

	public static void clears()
	{
		missiles = null;
		particles = null;
		turrets = null;
		sprites = null;
	}

	public static Vector missiles;
	public static Vector particles;
	public static Vector turrets;
	public static Vector sprites;
	static 
	{
		Static.regClass(28);
		cinitclone();
	}

	public static void cinitclone()
	{
		missiles = new Vector();
		particles = new Vector();
		turrets = new Vector();
		sprites = new Vector();
	}
}
