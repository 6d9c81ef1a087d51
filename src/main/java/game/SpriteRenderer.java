package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Small images by id. The art is missing: no id has an image of its own, each draws one shared blank placeholder.
public final class SpriteRenderer {
	private static Image blank;

	static {
		Static.regClass(50);
		cinitclone();
	}

	public static void cinitclone() {
		blank = Image.createRGBImage(new int[16 * 16], 16, 16, true);
	}

	public static void clears() {
		blank = null;
	}

	public static boolean isLoaded(int imageId) {
		return false;
	}

	public static void drawSprite(Graphics g, int imageId, int x, int y, int transform, int anchor) {
		drawFrame(g, blank, x, y, transform, anchor);
	}

	public static void drawFrame(Graphics g, Image image, int x, int y, int transform, int anchor) {
		g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
	}
}
