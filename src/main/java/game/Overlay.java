package game;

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

	public static EntityList missiles;
	public static EntityList particles;
	public static EntityList turrets;
	public static EntityList sprites;
	static 
	{
		Static.regClass(28);
		cinitclone();
	}

	public static void cinitclone()
	{
		missiles = new EntityList();
		particles = new EntityList();
		turrets = new EntityList();
		sprites = new EntityList();
	}
}
