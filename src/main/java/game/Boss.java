package game;

// The marker that stands 100 px above a kind-202 mob, its owner.
public final class Boss {
	public static Creature owner;
	public int x;
	public int y;

	static {
		Static.regClass(56);
		cinitclone();
	}

	public static void cinitclone() {
	}

	public static void clears() {
		owner = null;
	}

	public Boss(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
