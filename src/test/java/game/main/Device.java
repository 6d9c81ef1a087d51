/*
 * Boots the game MIDlet headlessly once, waits for the engine and its first screen, halts the
 * engine's own loop, and then lets a test advance ticks, send keys and pointer events, and read
 * each painted frame back as pixels. Call start() first, because the other methods read
 * GameEngine's static state.
 */
package game.main;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

// Starts the MIDlet once in the emulator's device without a window (as org.microemu.app.Headless does, with the
// classes on the system class loader), then stops the loop thread so that a test drives the ticks, keys and taps.
public final class Device {
	public static Object firstScreen;
	private static boolean started;

	public static synchronized void start() throws InterruptedException {
		if (started) {
			return;
		}
		started = true;
		Headless.main(new String[] { "--usesystemclassloader", "game.main.GameMidlet" });
		// Polls until the engine and its first screen are both set, since the lines after this
		// read them.
		while (GameEngine.instance == null || GameEngine.currentScreen == null) {
			Thread.sleep(1);
		}
		// Clearing the flag only asks the loop to end. The wait below holds until no thread is
		// inside GameEngine.run, so the loop's ticks cannot race a test's ticks.
		GameEngine.instance.running = false;
		firstScreen = GameEngine.currentScreen;
		while (loopRunning()) {
			Thread.sleep(5);
		}
	}

	/**
	 * Returns true while the stack of any live thread holds a GameEngine.run frame.
	 */
	private static boolean loopRunning() {
		java.util.Iterator stacks = Thread.getAllStackTraces().values().iterator();
		while (stacks.hasNext()) {
			StackTraceElement[] stack = (StackTraceElement[])stacks.next();
			for (int i = 0; i < stack.length; i++) {
				if (stack[i].getClassName().equals(GameEngine.class.getName()) && stack[i].getMethodName().equals("run")) {
					return true;
				}
			}
		}
		return false;
	}

	public static String message() {
		return GameEngine.message;
	}

	public static void ticks(int n) {
		for (int i = 0; i < n; i++) {
			GameEngine.instance.tick();
		}
	}

	public static void key(int keyCode) {
		GameEngine.instance.keyPressed(keyCode);
		ticks(1);
	}

	/**
	 * No tick runs between press and release, unlike tap(), so the engine handles both events
	 * before its next tick.
	 */
	public static void press(int x, int y) {
		GameEngine.instance.pointerPressed(x, y);
		GameEngine.instance.pointerReleased(x, y);
	}

	public static void drag(int x, int y, int toY) {
		GameEngine.instance.pointerPressed(x, y);
		ticks(1);
		GameEngine.instance.pointerDragged(x, toY);
		ticks(1);
		GameEngine.instance.pointerReleased(x, toY);
		ticks(1);
	}

	public static void tap(int x, int y) {
		GameEngine.instance.pointerPressed(x, y);
		ticks(1);
		GameEngine.instance.pointerReleased(x, y);
		ticks(1);
	}

	public static int[] paint() {
		Image image = Image.createImage(GameEngine.screenWidth, GameEngine.screenHeight);
		GameEngine.instance.paint(image.getGraphics());
		// The pixels are row-major with a scanlength equal to the width, so (x, y) sits at y *
		// width + x. On a 240-wide screen, pixel (1, 2) is at index 481.
		int[] pixels = new int[GameEngine.screenWidth * GameEngine.screenHeight];
		image.getRGB(pixels, 0, GameEngine.screenWidth, 0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
		return pixels;
	}
}
