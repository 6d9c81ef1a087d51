/*
 * Counts calls to updateHint. Once the count passes 5, each call resets the screen and opens the
 * start menu if the "indLanguage" setting is non-negative, or the language menu otherwise, until
 * clears sets the count back to 0.
 */
package game3;

public final class TutorialHint extends Task {
    public static int hintTimer;

    public final void updateHint() {
        if (TutorialHint.hintTimer > 5) {
            if (Settings.getInt("indLanguage") >= 0) {
                game3.main.Game.resetScreen();
                game3.main.Game.startMenu.open();
            } else {
                game3.main.Game.resetScreen();
                game3.main.Game.languageMenu.open();
            }
        }
        ++TutorialHint.hintTimer;
    }

    public static void cinitclone() {
    }

    public static void clears() {
        TutorialHint.hintTimer = 0;
    }

    static {
        Static.regClass(16);
        TutorialHint.cinitclone();
    }
}
