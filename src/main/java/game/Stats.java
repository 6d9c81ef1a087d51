package game;

// Map and tile state of the current map.
public final class Stats {
	public static int homeX;
	public static int homeY;

	static {
		Static.regClass(52);
		cinitclone();
	}

	public static void cinitclone() {
		reset();
	}

	public static void clears() {
		reset();
	}

	public static void reset() {
		homeX = 0;
		homeY = 0;
	}
}
