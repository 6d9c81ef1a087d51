/*
 * Abstract base for objects driven by update and render, holding four shared object lists;
 * cinitclone creates them empty and clears nulls them, so cinitclone must run again before reuse.
 */
package app.actor;

import javax.microedition.lcdui.Graphics;

public abstract class Entity {
	public static ObjectList projectiles;

	public static ObjectList effects;

	public static ObjectList explosions;

	public static ObjectList players;

	static {
		Static.regClass(28);
		cinitclone();
	}

	public static void cinitclone() {
		projectiles = new ObjectList();
		effects = new ObjectList();
		explosions = new ObjectList();
		players = new ObjectList();
	}

	public abstract void update();

	public abstract void render(Graphics graphics);

	public static void clears() {
		projectiles = null;
		effects = null;
		explosions = null;
		players = null;
	}
}
