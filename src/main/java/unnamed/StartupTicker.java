package unnamed;

import main.GameCore;

// startup screen that waits a few calls before moving on to the next screen
public final class StartupTicker extends MenuScreen {

	// how many calls have elapsed since the counter was reset
	public static int tickCount;

	static {
		Static.regClass(16);
		cinitclone();
	}

	// counts calls and, after more than five, moves on to the next screen
	public final void onShow() {
		if (tickCount > 5) {
			// a saved language goes straight on, otherwise the language screen is shown
			if (Settings.getInt("indLanguage") >= 0) {
				GameCore.closeCurrentScreen();
				GameCore.mainMenuScreen.show();
			} else {
				GameCore.closeCurrentScreen();
				GameCore.languageScreen.show();
			}
		}
		++tickCount;
	}

	public static void cinitclone() {}

	// reset the counter
	public static void clears() {
		tickCount = 0;
	}
}
