package game;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Small images by id. The art is missing: an id with no image draws one shared blank placeholder.
public final class SpriteRenderer {
	public static Hashtable images;
	private static Image blank;

	static {
		Static.regClass(50);
		cinitclone();
	}

	public static void cinitclone() {
		images = new Hashtable();
		blank = Image.createRGBImage(new int[16 * 16], 16, 16, true);
	}

	public static void clears() {
		images = null;
		blank = null;
	}

	public static boolean isLoaded(int imageId) {
		return images.containsKey(new Integer(imageId));
	}

	public static void drawSprite(Graphics g, int imageId, int x, int y, int transform, int anchor) {
		Image image = (Image)images.get(new Integer(imageId));
		drawFrame(g, image != null ? image : blank, x, y, transform, anchor);
	}

	public static void drawFrame(Graphics g, Image image, int x, int y, int transform, int anchor) {
		g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
	}
}
