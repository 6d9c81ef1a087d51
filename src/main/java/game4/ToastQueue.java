/*
 * Shows text notices one at a time in a box near the bottom of the screen: each slides in from the
 * right, holds, then slides out to the left. enqueue and enqueueStyled add notices unless
 * isDuplicate drops them or merges them into the shown or last queued text. update, called once
 * per tick, steps a phase machine kept in shared static fields, and paint draws the current notice
 * at the x position that update computes.
 */
package game4;

import javax.microedition.lcdui.Graphics;

// Displays a message sliding in from the right
public final class ToastQueue
{

    static {
        Static.regClass(30);
        cinitclone();
    }
    /**
     * Pending notices, oldest first; update takes them from the front and enqueue adds them at the
     * back.
     */
    private static EffectList queue;
    private static NoticeItem current;
    private static int phase;				// 0=sliding in, 2=waiting, 3=sliding out, 4=pause, 5=idle
    private static int phaseTicks;			// Ticks elapsed
    private static int slideY;				// Current text x position
    private static int textWidth;			// Width of text in pixels
    /**
     * paint overwrites this with left + 2 in large layouts, and enqueue sets it to 1 on
     * 128-pixel-wide screens.
     */
    private static int targetY;				// Centering x coordinate
    private static int boxHeight;			// Height of black box drawn behind text

    public static void cinitclone() {

        queue = new EffectList();
        phase = 5;
        targetY = 2;
        boxHeight = 20;
    }

    public static void paint(Graphics graphics) {
        int left = targetY;
        int top = GameCanvas.screenHeight - (GameCanvas.largeLayout ? 30 : 23);
        int width = GameCanvas.screenWidth;
        if (GameCanvas.largeLayout) {
            if (GameCanvas.screenWidth >= 450) {
                left = 130;
                width = GameCanvas.screenWidth - 260;
            } else {
                left = 80;
                width = GameCanvas.screenWidth - 160 - 10;
            }
            top = GameCanvas.screenHeight - 60;
            targetY = left + 2;
        }
        // While a dialog with content is up nothing is drawn, but update keeps advancing the
        // phases.
        if (current != null && (GameCanvas.activeDialog == null || GameCanvas.activeDialog.content == null)) {
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            if (GameCanvas.largeLayout) {
                PanelPainter.drawFilledFrame(left, top - 4, width + 10, boxHeight + 8, graphics);
            } else {
                graphics.setColor(0);
                graphics.fillRect(left - 2, top, width + 2, boxHeight);
            }
            // Clipping to the box hides text that has not yet slid in or has already slid out.
            graphics.setClip(left, top, width, boxHeight);
            current.font.drawString(graphics, current.text, slideY, top + 3, 0);
        }
    }

    public static void update() {
        if (phase == 0) // Approaching from right
        {
            // Each tick covers a third of the remaining distance, truncated toward zero, so the
            // step becomes 0 once the distance is under 3; the snap below stops it there. For
            // screenWidth 176 and targetY 2, slideY goes 118, 80, 54, 37, 26, 18, 13, 10, 8, 6, 5,
            // 4, then snaps to 4.
            slideY += (targetY - slideY) / 3;
            if (slideY - targetY < 3) {
                slideY = targetY + 2;
                phase = 2;
                phaseTicks = 0;
            }
        } else if (phase == 2) // Waiting in center
        {
            phaseTicks++;
            if (phaseTicks > current.duration) {
                phase = 3;
                phaseTicks = 0;
            }
        } else if (phase == 3) // Departing to the left
        {
            // The text moves 2 pixels while its right end is within 20 pixels of targetY +
            // screenWidth or beyond it, then 6 pixels.
            if (slideY + textWidth < targetY + GameCanvas.screenWidth - 20) {
                slideY -= 6;
            } else {
                slideY -= 2;
            }
            // The exit ends once the right end of the text has passed targetY.
            if (slideY + textWidth < targetY) {
                phase = 4;
                phaseTicks = 0;
            }
        } else if (phase == 4) // Waiting offscreen
        {
            phaseTicks++;
            // The pause lasts 11 ticks, until phaseTicks reaches 11.
            if (phaseTicks > 10) {
                phase = 5;
                phaseTicks = 0;
            }
        } // Pick next message
        else if (phase == 5) {
            if (queue.size() > 0) {
                NoticeItem item = (NoticeItem) queue.firstElement();
                queue.removeElementAt(0);
                // Don't retrigger the current message already being shown
                if (current != null && item.text.equals(current.text)) {
                    return;
                }
                current = item;
                textWidth = item.font.stringWidth(current.text);
                phaseTicks = 0;
                phase = 0;
                slideY = GameCanvas.screenWidth;
            } else {
                // An empty queue clears current so that paint stops drawing the box.
                current = null;
            }
        }
    }

    public static void enqueue(String text) {
        // Don't display same thing over and over
        if (!isDuplicate(text)) {
            if (GameCanvas.screenWidth == 128) // Low resolution
            {
                targetY = 1;
            }
            // Limit queue size
            if (queue.size() > 10) {
                queue.removeElementAt(0);
            }
            queue.addElement(new NoticeItem(text));
        }
    }

    /**
     * Returns true when the text should not be queued, because it repeats the shown or last queued
     * text or has been merged into one of them; a merge changes that notice's text in place.
     */
    private static boolean isDuplicate(String text) {
        // If matches last thing shown
        if (current != null && current.text != null && text.equals(current.text)) {
            return true;
        }
        // If matches last thing queued up
        if (queue.size() > 0 && text.equals(((NoticeItem) queue.lastElement()).text)) {
            return true;
        }
        // Don't check if string is too short
        if (text.length() < 8) {
            return false;
        }

        // Check currently displayed thing
        if (current != null && current.text != null) {
            if (phase < 3 // Not quite out yet
                    && current.text.length() >= 8 // Not too short
                    && text.substring(0, 8).equals(current.text.substring(0, 8))) // Beginning equal
            {
                // Concatenate new info on current message
                int i;
                // The scan starts at index 7 and stops at the first differing character or the
                // first digit. For current "Keys found: 1" and new "Keys found: 2" it stops at
                // index 12, so the suffix is "2" and the shown text becomes "Keys found: 1, 2".
                for (i = 7; i < text.length() && i < current.text.length() && (text.charAt(i) < '0' || text.charAt(i) > '9') && text.charAt(i) == current.text.charAt(i); i++) {
                }
                String suffix = text.substring(i, text.length());
                current.text = new StringBuffer(String.valueOf(current.text)).append(", ").append(suffix).toString();
                // Resetting to phase 2 with zero ticks restarts the full hold time for the longer
                // text.
                phase = 2;
                phaseTicks = 0;
                return true;
            }
        }


        // See if it matches last thing that was queued up
        if (queue.size() > 0) {
            NoticeItem lastItem = (NoticeItem) queue.lastElement();
            String lastText = lastItem.text;
            // substring(0, 8) on text is in range, because shorter texts have already returned.
            if (lastText.length() >= 8 && text.substring(0, 8).equals(lastText.substring(0, 8))) {
                int i;
                for (i = 7; i < text.length() && i < lastText.length() && (text.charAt(i) < '0' || text.charAt(i) > '9') && text.charAt(i) == lastText.charAt(i); i++) {
                }
                String s;
                s = text.substring(i, text.length());
                // Concatenate new info on the queued message
                lastItem.text = new StringBuffer(String.valueOf(lastText)).append(", ").append(s).toString();
                return true;
            }
        }


        return false;
    }

    public static void enqueueStyled(String text, int what, Hud style) {
        if (!isDuplicate(text)) {
            if (GameCanvas.screenWidth == 128) // Low resolution
            {
                targetY = 1;
            }
            // Limit queue size
            if (queue.size() > 10) {
                queue.removeElementAt(0);
            }
            queue.addElement(new NoticeItem(text, style, what));
        }
    }

    public static boolean isIdle() {
        if (phase == 5 && queue.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * queue is left null, so cinitclone must run before enqueue, update or isIdle is called again.
     */
    public static void clears() {
        queue = null;
        current = null;
        phase = 0;
        phaseTicks = 0;
        slideY = 0;
        textWidth = 0;
        targetY = 0;
        boxHeight = 0;
    }
}
