package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base of the objects kept in the shared lists. The lists are null between clears and the next
 * cinitclone, so any access in that gap fails.
 */
public abstract class Entity {
	// projectiles
	public static MonsterList missiles;

	public static MonsterList enemies;

	public static MonsterList explosions;

	public static MonsterList pickups;

	static {
		Static.regClass(28);
		cinitclone();
	}

	// allocate all shared lists
	public static void cinitclone() {
		missiles = new MonsterList();
		enemies = new MonsterList();
		explosions = new MonsterList();
		pickups = new MonsterList();
	}

	// subclasses advance their state and possibly remove themselves from the shared lists
	public abstract void update();

	// subclasses draw themselves
	public abstract void render(Graphics g);

	// release the shared lists
	public static void clears() {
		missiles = null;
		enemies = null;
		explosions = null;
		pickups = null;
	}
}
