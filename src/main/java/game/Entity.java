package game;

// A character on the map; getPlayer() is the player's own.
public class Entity {
	// [pose][part: head, body, legs, ornament][piece index, dx, dy]
	public static int[][][] partOffsets;
	private static Entity player;
	public int x;
	public int y;
	public int height;
	public SpeechBubble speechBubble;

	static {
		Static.regClass(54);
		cinitclone();
	}

	public static void cinitclone() {
		partOffsets = new int[][][] { { { 0, 0, 24 }, { 1, 0, 14 }, { 2, 0, 4 }, { 3, 0, 18 } } };
		player = new Entity();
	}

	public static void clears() {
		partOffsets = null;
		player = null;
	}

	public static Entity getPlayer() {
		return player;
	}

	// The stock head shown while a character's own head images are not all loaded.
	public SpritePart pickPart(int level) {
		return Game.parts[2];
	}
}
