/*
 * Splash timer: from the seventh tick on it leaves the screen for the start screen, or for the
 * language screen when indLanguage is below 0.
 */
package game5;

import j.main.Engine;

public final class LanguageTicker extends Base {
	public static int ticks;

	static {
		Static.regClass(16);
		cinitclone();
	}

	public final void tick() {
		if (ticks > 5) {
			if (Settings.getInt("indLanguage") >= 0) {
				Engine.leaveScreen();
				Engine.startScreen.show();
			} else {
				Engine.leaveScreen();
				Engine.languageScreen.show();
			}
		}
		ticks++;
	}

	public static void cinitclone() {
	}

	public static void clears() {
		ticks = 0;
	}
}
