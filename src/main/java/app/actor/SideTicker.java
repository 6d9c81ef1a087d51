package app.actor;

import app.actor.main.MainGame;
import javax.microedition.lcdui.Graphics;

/**
 * Message ticker near the bottom of the screen.
 *
 * The state machine slides queued messages in from the right, holds each one
 * for its own hold time and slides it out to the left. In the wide-screen
 * layout the ticker is drawn in a framed column in the middle of the screen.
 */
public final class SideTicker {
    private static ActorList messages;
    private static Message current;

    private static int state;            // 0=slide-in, 2=hold, 3=slide-out, 4=wait, 5=idle
    private static int stateTimer;
    private static int slideX;
    private static int currentWidth;    // width of the current message
    private static int targetX;         // x at which sliding in stops
    private static int panelWidth;      // height of the ticker strip

    public static void cinitclone() {
        messages = new ActorList();
        state = 5;
        targetX = 2;
        panelWidth = 20;
    }

    static {
        Static.regClass(30);
        cinitclone();
    }

    /**
     * In the wide layout targetX is recomputed here, so the slide-in target follows the last drawn
     * layout, not the one set in cinitclone or post.
     */
    public static void draw(Graphics g) {
        int x = targetX;
        int y = MainGame.height - 23;
        int panelW = MainGame.width;
        if (MainGame.wideScreen) {
            // A 480-pixel-wide screen gives x = 130 and a 220-pixel panel; a 400-pixel screen
            // gives x = 80 and a 230-pixel panel.
            if (MainGame.width >= 450) {
                x = 130;
                panelW = MainGame.width - 260;
            } else {
                x = 80;
                panelW = MainGame.width - 160 - 10;
            }
            y = MainGame.height - 60;
            targetX = x + 2;
        }
        // The layout and targetX above are updated even when no message is showing.
        if (current == null) return;
        if (MainGame.popup != null && MainGame.popup.content != null) return;

        g.setClip(0, 0, MainGame.width, MainGame.height);
        if (MainGame.wideScreen) {
            HudPainter.drawFrame(x, y - 4, panelW + 10, panelWidth + 8, g);
        } else {
            g.setColor(0);
            g.fillRect(x - 2, y, panelW + 2, panelWidth);
        }
        // The clip keeps text that is still sliding in or out inside the strip.
        g.setClip(x, y, panelW, panelWidth);
        current.font.drawText(g, current.text, slideX, y + 3, 0);
    }

    public static void update() {
        if (state == 0) {                        // sliding in
            // Each step covers a third of the remaining gap. From 176 toward 2 it goes 118, 80,
            // 54, and so on. It stops once the gap is under 3, because integer division would then
            // give 0.
            int delta = (targetX - slideX) / 3;
            slideX += delta;
            if (slideX - targetX < 3) {
                slideX = targetX + 2;
                state = 2;
                stateTimer = 0;
                return;
            }
        } else if (state == 2) {                 // holding
            stateTimer++;
            if (stateTimer > current.holdTime) {
                state = 3;
                stateTimer = 0;
            }
        } else if (state == 3) {                 // sliding out
            // While the text's right end lies beyond targetX + width - 20 it moves 2 pixels a
            // step, then 6.
            if (slideX + currentWidth < targetX + MainGame.width - 20) {
                slideX -= 6;
            } else {
                slideX -= 2;
            }
            if (slideX + currentWidth < targetX) {
                state = 4;
                stateTimer = 0;
            }
        } else if (state == 4) {                 // brief pause between messages
            stateTimer++;
            // The pause lasts 11 ticks before the next message is fetched.
            if (stateTimer > 10) {
                state = 5;
                stateTimer = 0;
            }
        } else if (state == 5) {                 // idle — fetch next message
            if (messages.size() > 0) {
                Message msg = (Message) messages.firstElement();
                messages.removeElementAt(0);
                // Skip if the same text is already showing.
                if (current != null && msg.text.equals(current.text)) return;
                current = msg;
                currentWidth = msg.font.measure(current.text);
                stateTimer = 0;
                state = 0;                              // start slide-in
                slideX = MainGame.width;
            } else {
                current = null;
            }
        }
    }

    public static void post(String text) {
        if (isDuplicate(text)) return;
        if (MainGame.width == 128) {
            targetX = 1;
        }
        // Drops the oldest entry first, so the queue never holds more than 11 messages.
        if (messages.size() > 10) messages.removeElementAt(0);
        messages.addElement(new Message(text));
    }

    /**
     * Returns true when {@code text} should not be queued:
     *   1. it equals the text currently showing;
     *   2. it equals the last queued message;
     *   3. it shares its first 8 chars with the current text while that is
     *      still sliding in or holding -> the differing tail (from the first
     *      digit or mismatch at or after index 7) is appended as {@code ", tail"}
     *      to the current text and the hold restarts;
     *   4. it shares its first 8 chars with the last queued message.
     */
    private static boolean isDuplicate(String text) {
        if (current != null && current.text != null && text.equals(current.text)) {
            return true;
        }
        if (messages.size() > 0 && text.equals(((Message) messages.lastElement()).text)) {
            return true;
        }
        if (text.length() < 8) return false;

        if (current != null && current.text != null && state < 3
                && current.text.length() >= 8
                && text.substring(0, 8).equals(current.text.substring(0, 8))) {
            // The scan starts at index 7 and stops at the first digit or mismatch. With "Picked up
            // 2 gems" showing, "Picked up 3 gems" stops at index 10, so the text becomes "Picked
            // up 2 gems, 3 gems".
            int i = 7;
            while (i < text.length() && i < current.text.length()
                    && (text.charAt(i) < '0' || text.charAt(i) > '9')
                    && text.charAt(i) == current.text.charAt(i)) i++;
            String diff = text.substring(i, text.length());
            current.text = current.text + ", " + diff;
            // A message still sliding in stops at its current x and holds from there.
            state = 2;
            stateTimer = 0;
            return true;
        }

        if (messages.size() > 0) {
            String lastText = ((Message) messages.lastElement()).text;
            if (lastText.length() >= 8
                    && text.substring(0, 8).equals(lastText.substring(0, 8))) {
                int i = 7;
                while (i < text.length() && i < lastText.length()
                        && (text.charAt(i) < '0' || text.charAt(i) > '9')
                        && text.charAt(i) == lastText.charAt(i)) i++;
                String diff = text.substring(i, text.length());
                // The merged text is built but not stored.
                new StringBuffer(String.valueOf(lastText)).append(", ").append(diff);
                // The new text is dropped and the queued message keeps its old text.
                return true;
            }
        }
        return false;
    }

    public static void post(String text, int color, Hud font) {
        if (isDuplicate(text)) return;
        if (MainGame.width == 128) {
            targetX = 1;
        }
        if (messages.size() > 10) messages.removeElementAt(0);
        messages.addElement(new Message(text, font, color));
    }

    public static boolean isIdle() {
        if (state == 5 && messages.size() == 0) return true;
        return false;
    }

    /**
     * The queue is null afterwards, so cinitclone must run again before post or update.
     */
    public static void clears() {
        messages = null;
        current = null;
        state = 0;
        stateTimer = 0;
        slideX = 0;
        currentWidth = 0;
        targetX = 0;
        panelWidth = 0;
    }
}
