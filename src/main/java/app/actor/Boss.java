package app.actor;

import app.actor.main.MainGame;
import javax.microedition.lcdui.Graphics;

/**
 * Boss-name HUD banner.
 *
 * The banner is either a sticky plate drawn together with the boss bar, or a
 * centred card with an optional subtitle line. Both are shown through
 * {@link #show} with a {@code timeLeft} countdown that hides the banner when it
 * reaches zero.
 */
public class Boss {
    // While this mob is in state 8, isOnScreen reports false.
    public static Mob occluder;

    static boolean visible;     // banner is showing

    private static String message;          // banner title
    private static String subtitle;         // optional smaller description line
    private static int timeLeft;            // countdown in ticks; 0 => never expires
    public static boolean sticky;           // sticky plate drawn with the boss bar

    public int posX;
    public int posY;
    public int delay = 0;
    public byte flags = 0;

    /**
     * Counts as on screen only inside the view rectangle, with 30 pixels of slack below its bottom
     * edge, and not while the occluder is in state 8.
     */
    public final boolean isOnScreen() {
        if (this.posX < Assets.viewX) {
            return false;
        }
        if (this.posX > Assets.viewX + Assets.viewWidth) {
            return false;
        }
        if (this.posY < Assets.viewY) {
            return false;
        }
        if (this.posY > Assets.viewY + Assets.viewHeight + 30) {
            return false;
        }
        if (occluder != null && occluder.state == 8) {
            return false;
        }
        return true;
    }

    public int height;

    public Boss(int posX, int posY) {
        this.posX = posX;
        this.posY = posY;
    }

    /** Shows the banner for {@code timeLeft} ticks; a null message is ignored. */
    public static void show(String message, String subtitle, int timeLeft) {
        if (message != null) {
            visible = true;
            Boss.message = message;
            Boss.subtitle = subtitle;
            Boss.timeLeft = timeLeft;
        }
    }

    /** Shows the default boss name as a sticky plate. */
    public static void showDefault() {
        // The 5000 here must match the 5000 - 10 test in draw, or the sticky plate loses its
        // 10-tick delay.
        show(Texts.bossName, null, 5000);
        sticky = true;
    }

    /** Shows the given name as a sticky plate. */
    public static void showPersistent(String name) {
        show(name, null, 5000);
        sticky = true;
    }

    /** Draws the banner; the map name, when set, replaces the title. */
    public static void draw(Graphics g) {
        String text = message;
        // A set map name replaces the title even when the title is non-null.
        if (TileMap.mapName != null) {
            text = TileMap.mapName;
        }
        // A sticky plate appears only after its first 10 ticks.
        if (!visible || (sticky && timeLeft > 5000 - 10)) return;
        // Nothing is drawn while paused, but tick still counts the banner down.
        if (Assets.paused) return;

        int hudY = 10;
        HudPainter.drawFrame(MainGame.centerX - 64, hudY, 128, 40, g);
        if (sticky) {
            // The bar starts 10 pixels left of the centred title, so with a 100-pixel title it
            // starts at centerX - 60.
            MainGame.drawBossBar(MainGame.centerX - (Hud.bigFont.measure(text) / 2) - 10, hudY + 20, g);
            Hud.bigFont.drawText(g, text, MainGame.centerX + 5, hudY + 13, 2);
        } else if (subtitle != null) {
            Hud.bigFont.drawText(g, text, MainGame.centerX, hudY + 8, 2);
            Hud.smallFont.drawText(g, subtitle, MainGame.centerX, hudY + 22, 2);
        } else {
            Hud.bigFont.drawText(g, text, MainGame.centerX, hudY + 13, 2);
        }
    }

    /** Counts the banner down and hides it on expiry. */
    public static void tick() {
        // A zero countdown is never decremented, so such a banner stays until reset or clears.
        if (timeLeft > 0) {
            timeLeft--;
            if (timeLeft == 0) {
                reset();
            }
        }
    }

    /** Hides the banner. */
    public static void reset() {
        // An empty title rather than null, unlike clears; visible is false either way, so draw
        // returns first.
        message = "";
        subtitle = null;
        sticky = false;
        timeLeft = 0;
        visible = false;
    }

    public static void cinitclone() {}

    public static void clears() {
        // Unlike reset, this also drops the occluder and leaves the title null.
        occluder = null;
        visible = false;
        message = null;
        subtitle = null;
        timeLeft = 0;
        sticky = false;
    }

    static {
        Static.regClass(46);
        cinitclone();
    }
}
