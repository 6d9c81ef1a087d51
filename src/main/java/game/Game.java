package game;

// The in-game screen. Its statics hold the panel geometry of the screens drawn over the map and the body-part table.
public final class Game extends Screen {
	public static Game instance;
	public static int originX;
	public static int originY;
	public static int panelWidth;
	public static int panelHeight;
	public static int tick;
	public static SpritePart[] parts;

	static {
		Static.regClass(53);
		cinitclone();
	}

	public static void cinitclone() {
		instance = new Game();
		// 32 body parts of 8 pieces each; the art is missing, so each piece is an image id with no image.
		parts = new SpritePart[32];
		for (int i = 0; i < parts.length; i++) {
			PartPiece[] pieces = new PartPiece[8];
			for (int p = 0; p < pieces.length; p++) {
				pieces[p] = new PartPiece(2000 + i * 8 + p, -8, -8);
			}
			parts[i] = new SpritePart(pieces);
		}
	}

	public static void clears() {
		instance = null;
		parts = null;
		tick = 0;
	}

	public static void setSize(int width, int height) {
		panelWidth = width;
		panelHeight = height;
	}

	public final void shutdown() {
	}
}
