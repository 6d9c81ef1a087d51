package game;

// An auto-play action (AutoAttack, TargetedAttack) that Game runs each tick: it keeps the tile it started on,
// attacks from there and walks back to it. drop() is the loot of an elite mob.
public abstract class Dropper {
	public static boolean rightHalf;
	public int tileX;
	public int tileY;
	public int width;
	public int height;

	static {
		Static.regClass(57);
		cinitclone();
	}

	public static void cinitclone() {
	}

	public static void clears() {
		rightHalf = false;
	}

	public void resetPosition() {
		this.tileX = Stats.homeX;
		this.tileY = Stats.homeY;
		this.width = 1;
		this.height = 1;
	}

	public abstract void act();

	// Attack request: any mob of the type (-1 any) nearest the player.
	public void sendCommand(int type) {
		sendCommand(type, -1);
	}

	// Attack request on the given side: 3 left, 5 right, otherwise both.
	public void sendCommand(int type, int direction) {
		Game.instance.attack(type, direction, 0);
	}

	public void cancel() {
		Entity.canAttack = false;
		Game.instance.autoAction = null;
	}

	// Walks the player back to the tile area.
	public void strike(int x, int y, int w, int h) {
		Entity.getPlayer().walkX = x * 24 + w * 12;
	}

	public static void drop(Creature creature) {
		EffectSpawner.spawn(59, creature.x, creature.y, 2);
	}
}
