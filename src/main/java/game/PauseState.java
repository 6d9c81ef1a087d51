/*
 * Holds a global paused flag, registered as class 55; clears sets it false.
 */
package game;

public final class PauseState {
	public static boolean paused;

	static {
		Static.regClass(55);
		cinitclone();
	}

	public static void cinitclone() {
	}

	public static void clears() {
		paused = false;
	}
}
