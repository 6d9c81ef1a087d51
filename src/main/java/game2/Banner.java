/*
 * Shows one centred banner message at a time, held in static state. show stores the text, an
 * optional subtitle and a countdown; tick lowers the countdown once per call and resets everything
 * when it reaches zero; paint draws the panel while the banner is active. Instances only carry a
 * position, which isOnScreen tests against the view rectangle.
 */
package game2;

import f.main.MainScreen;
import javax.microedition.lcdui.Graphics;

public class Banner {

    public int posX;
    public int posY;
    public int ticks = 0;
    public byte phase = 0;
    public int offset;
    public static Overlay blocker;
    static boolean active;
    private static String text;
    private static String subtitle;
    private static int timeLeft;
    public static boolean manual;

    /**
     * A point counts as visible only inside the view rectangle, with 30 extra pixels allowed below
     * its bottom edge, and never while the blocker overlay is in mode 8.
     */
    public final boolean isOnScreen() {
        if ((posX < Registry.viewX)
                || (posX > (Registry.viewX + Registry.viewWidth))
                || (posY < Registry.viewY)
                || (posY > (Registry.viewY + Registry.viewHeight + 30))
                || ((blocker != null) && (blocker.mode == 8))) {
            return false;
        } else {
            return true;
        }
    }

    public Banner(int pX, int pY) {
        posX = pX;
        posY = pY;
    }

    /**
     * A null str is ignored and leaves any current banner as it is. The timeout counts tick calls,
     * so a timeout of zero or less never expires through tick.
     */
    public static void show(String str, String sub, int timeout) {
        if (str != null) {
            Banner.active = true;
            Banner.text = str;
            Banner.subtitle = sub;
            Banner.timeLeft = timeout;
        }
    }

    public static void showPersistent() {
        // The flag is set after show because show leaves it untouched; this banner still expires
        // after 5000 ticks.
        show(Constants.bannerText, null, 5000);
        Banner.manual = true;
    }

    public static void showManual(String str) {
        show(str, null, 5000);
        Banner.manual = true;
    }

    public static void paint(Graphics g) {
        String displayText = text;

        // The override changes only what is drawn; the stored text stays the same.
        if (Stats.bannerOverride != null) {
            displayText = Stats.bannerOverride;
        }

        // Manual banners only appear once the first few ticks have passed
        if (active && (!manual || (timeLeft <= (5000 - 10))) && !Registry.hudHidden) {
            // For a manual banner this is reached after ten tick calls, once 5000 has fallen to
            // 4990.
            PanelRenderer.drawPanel(MainScreen.centerX - 64, 10, 128, 40, g);
            if (manual) {
                // The icon sits 10 pixels left of where centred text would begin, e.g. centerX 120
                // and text width 60 give 120 - 30 - 10 = 80.
                int bx = MainScreen.centerX - (Assets.mainFont.stringWidth(displayText) / 2) - 10;
                int by = 30;
                MainScreen.drawIcon(bx, by, g);
                Assets.mainFont.drawString(g, displayText, MainScreen.centerX + 5, 23, 2);
            } else if (subtitle != null) {
                Assets.mainFont.drawString(g, displayText, MainScreen.centerX, 18, 2);
                Assets.smallFont.drawString(g, subtitle, MainScreen.centerX, 32, 2);
            } else {
                Assets.mainFont.drawString(g, displayText, MainScreen.centerX, 23, 2);
            }
        }
    }

    public static void tick() {
        // Because of the pre-decrement, reset runs on the call that takes the count from 1 to 0.
        if ((timeLeft > 0) && (--timeLeft == 0)) {
            reset();
        }
    }

    public static void reset() {
        // reset leaves the text empty, while clears sets it to null and also drops the blocker.
        text = "";
        subtitle = null;
        manual = false;
        timeLeft = 0;
        active = false;
    }

    public static void cinitclone() {
    }

    public static void clears() {
        blocker = null;
        active = false;
        text = null;
        subtitle = null;
        timeLeft = 0;
        manual = false;
    }

    static {
        Static.regClass(46);
        cinitclone();
    }
}
