/*
 * Holds a world position and tests it against the camera view, and, through static state, shows
 * one centered message banner at a time. showMessage, showDefault and showSticky set the text and
 * a timeout. tick counts the timeout down once per call and calls reset when it reaches zero, and
 * paint draws the banner while it is visible.
 */
package game4;

import javax.microedition.lcdui.Graphics;

// Positioned object; the static part shows a centered message banner
public class Turret {

    public static Actor2 overlay;
    static boolean visible = false;
    private static String message, subtitle;
    private static int timeout;
    public static boolean sticky;

    static {
        Static.regClass(46);
        cinitclone();
    }

    /**
     * posX must lie within viewWidth of cameraX, and posY within viewHeight of cameraY plus 30
     * extra pixels below; an overlay in state 8 makes this return false for every object.
     */
    public final boolean isOnScreen() {
        if (this.posX < GameData.cameraX) {
            return false;
        }
        if (this.posX > (GameData.cameraX + GameData.viewWidth)) {
            return false;
        }
        if (this.posY < GameData.cameraY) {
            return false;
        }
        if (this.posY > (GameData.cameraY + GameData.viewHeight + 30)) {
            return false;
        }
        if (overlay != null && overlay.state == 8) {
            return false;
        }
        return true;
    }

    public Turret(int posX, int posY) {
        this.posX = posX;
        this.posY = posY;
    }
    public int posX,  posY;
    public int elapsed = 0;
    public byte state = (byte) 0;
    public int extent;

    /**
     * A null msg is ignored and leaves the previous banner in place. A duration of 0 never expires
     * through tick, so that banner stays until reset or clears.
     */
    public static void showMessage(String msg, String sub, int duration) {
        if (msg != null) {
            visible = true;
            message = msg;
            subtitle = sub;
            timeout = duration;
        }
    }

    public static void showDefault() {
        showMessage(Resources.defaultHint, null, 5000);
        sticky = true;
    }

    public static void showSticky(String text) {

        showMessage(text, null, 5000);
        sticky = true;
    }

    public static void paint(Graphics graphics) {
        String text = message;
        // overrideMessage replaces only the text; visibility still follows the rules below.
        if (PlayerStats.overrideMessage != null) {
            text = PlayerStats.overrideMessage;
        }
        // Sticky banners start at 5000, so they show only once tick has brought the timeout down
        // to 4990, that is after 10 ticks.
        if (visible && (!sticky || timeout <= 4990) && !GameData.messagesHidden) {
            PanelPainter.drawFilledFrame(GameCanvas.centerX - 64, 10, 128, 40, graphics);
            if (sticky) {
                // Arrow just left of the centered text
                GameCanvas.drawArrow(GameCanvas.centerX - Hud.titleFont.stringWidth(text) / 2 - 10, 30, graphics);
                Hud.titleFont.drawString(graphics, text, GameCanvas.centerX + 5, 23, 2);
                return;
            }
            if (subtitle != null) {
                Hud.titleFont.drawString(graphics, text, GameCanvas.centerX, 18, 2);
                Hud.smallFont.drawString(graphics, subtitle, GameCanvas.centerX, 32, 2);
                return;
            }
            Hud.titleFont.drawString(graphics, text, GameCanvas.centerX, 23, 2);
        }
    }

    public static void tick() {
        if (timeout > 0) {
            timeout--;
            if (timeout == 0) {
                reset();
            }
        }
    }

    public static void reset() {
        message = "";
        subtitle = null;
        sticky = false;
        timeout = 0;
        visible = false;
    }

    public static void cinitclone() {
    }

    /**
     * Unlike reset, this also drops overlay and leaves message null instead of empty.
     */
    public static void clears() {

        overlay = null;
        visible = false;
        message = null;
        subtitle = null;
        timeout = 0;
        sticky = false;
    }
}
