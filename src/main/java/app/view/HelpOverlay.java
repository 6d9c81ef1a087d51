/*
 * Counts update calls. From the seventh call on, it closes the current screen and shows the main
 * menu if indLanguage is non-negative, otherwise the language screen.
 */
package app.view;

import app.view.main.clock;

public final class HelpOverlay extends Updatable {
	public static int tickCount = 0;

	static {
		Static.regClass(16);
		cinitclone();
	}

	public final void update() {
		if (tickCount > 5) {
			if (Settings.getInt("indLanguage") >= 0) {
				clock.closeCurrent();
				clock.mainMenu.show();
			} else {
				clock.closeCurrent();
				clock.languageScreen.show();
			}
		}
		tickCount++;
	}

	public static void cinitclone() {}

	public static void clears() {
		tickCount = 0;
	}
}
