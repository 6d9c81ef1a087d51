/*
 * Each tick advances a shared counter. Once the counter exceeds 5, which is from the seventh tick
 * after a reset on, every tick clears the screen and shows the menu screen, or the language screen
 * when the stored "indLanguage" setting is negative.
 */
package app.ui;

import app.ui.main.MainCanvas;

public final class HintTimer extends Task
{
    public static int hintCounter;
    
    public final void tick() {
        if (HintTimer.hintCounter > 5) {
            if (Settings.getInt("indLanguage") >= 0) {
                MainCanvas.clearScreen();
                MainCanvas.menuScreen.show();
            }
            else {
                MainCanvas.clearScreen();
                MainCanvas.languageScreen.show();
            }
        }
        ++HintTimer.hintCounter;
    }
    
    public static void cinitclone() {
    }
    
    public static void clears() {
        HintTimer.hintCounter = 0;
    }
    
    static {
        Static.regClass(16);
        cinitclone();
    }
}
