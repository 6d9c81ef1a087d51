/*
 * Abstract base for game objects that give update and paint, holding four static entity lists
 * shared by all subclasses; clears nulls them and cinitclone creates new ones.
 */
package game5;

import javax.microedition.lcdui.Graphics;

public abstract class SpriteLayer {
	public static EntityList bullets;
	public static EntityList pickups;
	public static EntityList enemies;
	public static EntityList effects;

	static {
		Static.regClass(28);
		cinitclone();
	}

	public static void cinitclone() {
		bullets = new EntityList();
		pickups = new EntityList();
		enemies = new EntityList();
		effects = new EntityList();
	}

	public abstract void update();

	public abstract void paint(Graphics g);

	public static void clears() {
		bullets = null;
		pickups = null;
		enemies = null;
		effects = null;
	}
}
