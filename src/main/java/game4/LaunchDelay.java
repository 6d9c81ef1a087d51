/*
 * A startup delay screen. Its update counts ticks, then closes itself and opens the main screen if
 * a language index is stored, or the language screen if that index is negative.
 */
package game4;

public final class LaunchDelay extends Screen {
    public static int counter;

    static {
        Static.regClass(16);
        cinitclone();
    }

    public final void update() {
        // counter is tested before it is incremented, so starting from 0 the switch happens on the
        // seventh update.
        if (counter > 5) {
            if (Settings.getInt("indLanguage") >= 0) {
                game4.main.canvas.closeScreen();
                game4.main.canvas.mainScreen.show();
            } else {
                game4.main.canvas.closeScreen();
                game4.main.canvas.languageScreen.show();
            }
        }
        ++counter;
    }

    public static void cinitclone() {
    }

    public static void clears() {
        counter = 0;
    }
}
