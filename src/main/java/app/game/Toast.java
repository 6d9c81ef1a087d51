/*
 * Holds a positioned marker, where each instance keeps a map position and isInside tests it
 * against the ChatState view. The static members drive a single notice box that draw paints near
 * the top centre. show, showDefault and showTimed set its text, and tick counts down its timeout
 * and calls hide when the count reaches zero.
 */
package app.game;

import app.game.main.Clock;
import javax.microedition.lcdui.Graphics;

public class Toast {
    public int x;
    public int y;
    public int frame;
    public byte layer;
    public int extent;
    private static String text;
    private static String subtitle;
    private static int timeout;
    public static boolean timed;

    public final boolean isInside() {
        if (this.x < ChatState.viewX) {
            return false;
        }
        if (this.x > ChatState.viewX + ChatState.viewWidth) {
            return false;
        }
        if (this.y < ChatState.viewY) {
            return false;
        }
        // Allows 30 pixels past the bottom edge of the view.
        if (this.y > ChatState.viewY + ChatState.viewHeight + 30) {
            return false;
        }
        // A marker whose owner has state 8 is treated as outside.
        return (owner == null || owner.state != 8);
    }

    public Toast(int x, int y) {
        this.frame = 0;
        this.layer = (byte) 0;
        this.x = x;
        this.y = y;
    }

    /**
     * A null text leaves the current notice unchanged. timed is not reset here, so it keeps its
     * earlier value until hide runs, and a timeout of zero or less means tick never hides the
     * notice.
     */
    public static void show(String str, String str2, int ticks) {
        if (str != null) {
            active = true;
            text = str;
            subtitle = str2;
            timeout = ticks;
        }
    }

    public static void showDefault() {
        show(Strings.defaultNotice, null, 5000);
        timed = true;
    }

    public static void showTimed(String str) {
        show(str, null, 5000);
        timed = true;
    }

    public static void draw(Graphics graphics) {
        String str = text;
        // The TileMap override replaces the stored text whenever it is set.
        if (TileMap.noticeOverride != null) {
            str = TileMap.noticeOverride;
        }
        // a timed toast stays hidden during its first ten ticks
        if (active && (!timed || timeout <= 4990)) {
            if (!ChatState.overlaysHidden) {
                Hud.drawFramedPanel(Clock.centerX - 64, 10, 128, 40, graphics);
                if (timed) {
                    // Places the icon just left of the centred text; with centre 88 and text 60
                    // pixels wide, the icon goes at x 48, and the text is shifted 5 pixels right.
                    Clock.drawIcon(Clock.centerX - (Font.mainFont.getWidth(str) / 2) - 10, 30, graphics);
                    Font.mainFont.drawString(graphics, str, Clock.centerX + 5, 23, 2);
                    return;
                } else if (subtitle != null) {
                    Font.mainFont.drawString(graphics, str, Clock.centerX, 18, 2);
                    Font.smallFont.drawString(graphics, subtitle, Clock.centerX, 32, 2);
                } else {
                    Font.mainFont.drawString(graphics, str, Clock.centerX, 23, 2);
                }
            }
        }
    }

    public static void tick() {
        if (timeout > 0) {
            timeout--;
            if (timeout == 0) {
                // The notice hides itself on the tick its countdown reaches zero.
                hide();
            }
        }
    }

    public static void hide() {
        text = "";
        subtitle = null;
        timed = false;
        timeout = 0;
        active = false;
    }

    public static Sprite owner;
    static boolean active;

    public static void cinitclone() {
    }

    static {
        Static.regClass(46);
        cinitclone();
    }

    public static void clears() {
        owner = null;
        active = false;
        text = null;
        subtitle = null;
        timeout = 0;
        timed = false;
    }
}
