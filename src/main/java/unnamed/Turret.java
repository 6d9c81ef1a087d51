/*
 * Instances are map points that check whether they fall inside the camera view. The static half
 * manages one shared prompt: showWithTimeout sets its text and tick count, tick counts down and
 * hides it at zero, and draw renders it with any map message taking the place of the text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import main.GameCore;

// Map point with a camera visibility check; also holds the shared on-screen prompt.
public class Turret {
    public int posX;
    public int posY;
    public int timer;
    public byte flags;
    public int index;
    /**
     * Shared by all points; while it is set and its state is 8, isOnScreen reports false for every
     * point.
     */
    public static Enemy target;
    static boolean visible;
    private static String text;
    private static String subText;
    private static int duration;
    public static boolean persistent;

    public Turret(int x, int y) {
        this.timer = 0;
        this.flags = (byte) 0;
        this.posX = x;
        this.posY = y;
    }


    // Whether the point lies inside the camera view
    public final boolean isOnScreen() {
        // Bounds are inclusive, and 30 extra pixels are allowed below the view.
        if (this.posX < Level.cameraX) return false;
        if (this.posX > Level.cameraX + Level.viewWidth) return false;
        if (this.posY < Level.cameraY) return false;
        if (this.posY > Level.cameraY + Level.viewHeight + 30) return false;
        if (target != null && target.state == 8) return false;
        return true;
    }


    // Show prompt with timeout
    public static void showWithTimeout(String mainTitle, String subtitle, int durationTicks) {
        // A null title is ignored and the current prompt stays; persistent is left as it is, and
        // only hide clears it.
        if (mainTitle != null) {
            visible = true;
            text = mainTitle;
            subText = subtitle;
            duration = durationTicks;
        }
    }


    // Show default prompt
    public static void showDefault() {
        // Persistent prompts start at 5000 ticks and draw skips them while duration is above 4990,
        // so they appear only after ten tick calls.
        showWithTimeout(Strings.waitText, null, 5000);
        persistent = true;
    }

    //for showing message
    public static void showMessage(String text) {
        showWithTimeout(text, null, 5000);
        persistent = true;
    }


    // Draw prompt if visible
    public static void draw(Graphics stage) {
        String mainText = text;
        // A map message replaces the prompt text but does not make a hidden prompt visible.
        if (TileMap.mapMessage != null) mainText = TileMap.mapMessage;
        if (!visible || (persistent && duration > 4990) || Level.hidePrompts) return;
        Painter.paintFrame(GameCore.centerX - 64, 10, 128, 40, stage);
        if (persistent) {
            // The spinner is placed just left of the centred text, using the text width.
            GameCore.paintSpinner(GameCore.centerX - HudIcons.titleFont.getWidth(mainText) / 2 - 10, 30, stage);
            HudIcons.titleFont.drawString(stage, mainText, GameCore.centerX + 5, 23, 2);
            return;
        }
        if (subText != null) {
            HudIcons.titleFont.drawString(stage, mainText, GameCore.centerX, 18, 2);
            HudIcons.smallFont.drawString(stage, subText, GameCore.centerX, 32, 2);
            return;
        }
        HudIcons.titleFont.drawString(stage, mainText, GameCore.centerX, 23, 2);
    }


    // Count down the prompt timeout
    public static void tick() {
        // A zero duration means no countdown; a duration of 1 hides the prompt on the next tick.
        if (duration > 0) {
            duration--;
            if (duration == 0) hide();
        }
    }


    // Hide prompt
    public static void hide() {
        text = "";
        subText = null;
        persistent = false;
        duration = 0;
        visible = false;
    }


    public static void cinitclone() {
    }

    // Release resources
    public static void clears() {
        target = null;

        visible = false;
        text = null;
        subText = null;
        duration = 0;
        persistent = false;
    }

    static {
        Static.regClass(46);
        cinitclone();
    }
}
