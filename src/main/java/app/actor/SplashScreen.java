/*
 * Splash task: from its seventh update on, it resets the screen and starts the title screen if the
 * indLanguage setting is non-negative, otherwise the language screen.
 */
package app.actor;

import game.main.MainGame;

public final class SplashScreen extends Task {
	public static int frameCount;

	static {
		Static.regClass(16);
		cinitclone();
	}

	public final void update() {
		if (SplashScreen.frameCount > 5) {
			if (Settings.getInt("indLanguage") >= 0) {
				MainGame.resetScreen();
				MainGame.titleScreen.start();
			} else {
				MainGame.resetScreen();
				MainGame.languageScreen.start();
			}
		}
		SplashScreen.frameCount++;
	}

	public static void cinitclone() {
	}

	public static void clears() {
		frameCount = 0;
	}
}
