package game;

// Map and tile state of the current map: tile flags in 24-px tiles (bit 2 = ground), the player's tile (homeX,
// homeY, the place the auto actions keep to).
public final class Stats {
	public static int homeX;
	public static int homeY;
	public static int groundOffset;
	public static int counter;
	public static byte[][] tiles;
	// a text that replaces the notice box's title
	public static String noticeOverride;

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
		groundOffset = 0;
		counter = 0;
		tiles = new byte[0][0];
	}

	public static boolean isRightHalf(int tileX) {
		return tileX > (Game.left + Game.right) / 2;
	}

	public static int flagsAt(int x, int y) {
		int row = y / 24;
		int column = x / 24;
		if (x < 0 || y < 0 || row >= tiles.length || column >= tiles[row].length) {
			return 0;
		}
		return tiles[row][column];
	}

	public static boolean isBlocked(int x, int y, int flag) {
		return (flagsAt(x, y) & flag) != 0;
	}

	public static int snapY(int y) {
		return y / 24 * 24;
	}
}
