package game;

import javax.microedition.lcdui.Image;

// The art is missing: the button images are blank placeholders of the sizes UiPainter draws.
public final class GameResources {
	// values of GameEngine.state
	public static final int LOGGED_OUT = 0;
	public static final int SIGNED_IN = 1;
	public static final int IN_GAME = 2;
	public static Image bgFocused;
	public static Image bgNormal;
	public static Image buttonSheet;

	static {
		Static.regClass(48);
		cinitclone();
	}

	public static void cinitclone() {
		bgFocused = Image.createImage(68, 22);
		bgNormal = Image.createImage(68, 22);
		buttonSheet = Image.createImage(29, 162);
	}

	public static void clears() {
		bgFocused = null;
		bgNormal = null;
		buttonSheet = null;
	}
}
