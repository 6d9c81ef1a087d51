/*
 * Runs a message ticker near the bottom of the screen with a slide-in, hold, scroll-out and pause
 * cycle driven by update. post and postStyled queue messages through isDuplicate, which drops
 * repeats or merges messages that share a leading eight characters. On the wide layout draw also
 * sets baseX from the centred band it paints, so where update rests the text depends on draw
 * having run. The bar is not painted while Clock.dialog has content, but update keeps advancing
 * regardless.
 */
package app.game;

import app.game.main.Clock;
import javax.microedition.lcdui.Graphics;

public final class NoticeBar {
    private static ObjectList queue;
    private static Message current;
    private static int phase;
    private static int phaseTicks;
    private static int offsetX;
    private static int textWidth;
    private static int baseX;
    private static int barHeight;

    public static void cinitclone() {
        queue = new ObjectList();
        phase = 5;
        baseX = 2;
        barHeight = 20;
    }

    public static void draw(Graphics graphics) {
        // On the narrow layout the bar starts at baseX; on the wide layout it is a centred band,
        // for example x 130 and width 220 on a 480-pixel screen, or x 80 and width 150 on a
        // 320-pixel one.
        int barX = baseX;
        int barY = Clock.screenHeight - 23;
        int barWidth = Clock.screenWidth;
        if (Clock.wideLayout) {
            if (Clock.screenWidth >= 450) {
                barX = 130;
                barWidth = Clock.screenWidth - 260;
            } else {
                barX = 80;
                barWidth = (Clock.screenWidth - 160) - 10;
            }
            barY = Clock.screenHeight - 60;
            // Writing baseX here moves the resting x that update slides text toward, so the text
            // follows the band once draw has run.
            baseX = barX + 2;
        }
        // The bar is hidden while a dialog with content is open.
        if (current != null && (Clock.dialog == null || Clock.dialog.content == null)) {
            graphics.setClip(0, 0, Clock.screenWidth, Clock.screenHeight);
            if (Clock.wideLayout) {
                Hud.drawFramedPanel(barX, barY - 4, barWidth + 10, barHeight + 8, graphics);
            } else {
                graphics.setColor(0);
                graphics.fillRect(barX - 2, barY, barWidth + 2, barHeight);
            }
            // Clips to the bar so the slide and the scroll are cut at its edges.
            graphics.setClip(barX, barY, barWidth, barHeight);
            current.font.drawString(graphics, current.text, offsetX, barY + 3, 0);
        }
    }

    // phases: 0 slide in, 2 hold, 3 scroll out, 4 pause, 5 take the next message
    public static void update() {
        if (phase == 0) {
            // Closes a third of the remaining gap each tick until within 2 pixels of baseX, then
            // snaps to baseX + 2 and starts holding.
            offsetX += (baseX - offsetX) / 3;
            if (offsetX - baseX < 3) {
                offsetX = baseX + 2;
                phase = 2;
                phaseTicks = 0;
            }
        } else if (phase == 2) {
            phaseTicks++;
            if (phaseTicks > current.duration) {
                phase = 3;
                phaseTicks = 0;
            }
        } else if (phase == 3) {
            // Uses 6-pixel steps once offsetX + textWidth drops below baseX + screen width - 20,
            // and 2-pixel steps before that.
            if (offsetX + textWidth < (baseX + Clock.screenWidth) - 20) {
                offsetX -= 6;
            } else {
                offsetX -= 2;
            }
            if (offsetX + textWidth < baseX) {
                phase = 4;
                phaseTicks = 0;
            }
        } else if (phase == 4) {
            phaseTicks++;
            // Waits eleven ticks before taking the next message.
            if (phaseTicks > 10) {
                phase = 5;
                phaseTicks = 0;
            }
        } else if (phase == 5) {
            if (queue.size() > 0) {
                Message message = (Message) queue.firstElement();
                queue.removeElementAt(0);
                // A dequeued copy of the shown text is discarded, and the next entry is tried on
                // the following tick.
                if (current == null || !message.text.equals(current.text)) {
                    current = message;
                    textWidth = current.font.getWidth(current.text);
                    phaseTicks = 0;
                    phase = 0;
                    offsetX = Clock.screenWidth;
                    return;
                }
                return;
            }
            // With the queue empty, dropping current hides the bar.
            current = null;
        }
    }

    public static void post(String str) {
        if (!isDuplicate(str)) {
            if (Clock.screenWidth == 128) {
                baseX = 1;
            }
            // Removes the oldest entry once more than ten wait, which caps the queue at eleven.
            if (queue.size() > 10) {
                queue.removeElementAt(0);
            }
            // Builds the message from the text alone, unlike postStyled, which passes a font and a
            // style.
            queue.addElement(new Message(str));
        }
    }

    // a message sharing its first eight characters with the shown one is appended to it
    private static boolean isDuplicate(String str) {
        // Returns true when str needs no new queue entry, and on the way may merge str into the
        // shown or last queued text; an exact repeat of either counts as a duplicate at once.
        if (current != null && current.text != null && str.equals(current.text)) {
            return true;
        }
        if (queue.size() > 0 && str.equals(((Message) queue.lastElement()).text)) {
            return true;
        }
        if (str.length() < 8) {
            return false;
        }
        int i;
        String previous;
        String suffix;
        // Merging into the shown text is limited to the slide-in and hold phases, and it restarts
        // the hold.
        if (current != null && current.text != null && phase < 3 && current.text.length() >= 8 && str.substring(0, 8).equals(current.text.substring(0, 8))) {
            i = 7;
            // The prefix scan also stops at the first digit, so differing numbers begin the
            // appended part; "Score is 120" followed by "Score is 150" stops at index 9, giving
            // "Score is 120, 150".
            while (i < str.length() && i < current.text.length() && (str.charAt(i) < '0' || str.charAt(i) > '9') && str.charAt(i) == current.text.charAt(i)) {
                i++;
            }
            suffix = str.substring(i, str.length());
            previous = current.text;
            StringBuffer buffer = new StringBuffer();
            current.text = buffer.append(previous).append(", ").append(suffix).toString();
            phase = 2;
            phaseTicks = 0;
            return true;
        } else if (queue.size() > 0 && (previous = ((Message) queue.lastElement()).text).length() >= 8 && str.substring(0, 8).equals(previous.substring(0, 8))) {
            i = 7;
            while (i < str.length() && i < previous.length() && (str.charAt(i) < '0' || str.charAt(i) > '9') && str.charAt(i) == previous.charAt(i)) {
                i++;
            }
            suffix = str.substring(i, str.length());
            StringBuffer buffer = new StringBuffer();
            ((Message) queue.lastElement()).text = buffer.append(previous).append(", ").append(suffix).toString();
            return true;
        }
        return false;
    }

    public static void postStyled(String str, int style, Font font) {
        if (!isDuplicate(str)) {
            if (Clock.screenWidth == 128) {
                baseX = 1;
            }
            if (queue.size() > 10) {
                queue.removeElementAt(0);
            }
            queue.addElement(new Message(str, font, style));
        }
    }

    public static boolean isIdle() {
        // True only at the take-next step with an empty queue; current can still hold the message
        // that just scrolled out until the next update clears it.
        if (phase == 5 && queue.size() == 0) {
            return true;
        }
        return false;
    }

    public static void clears() {
        // The queue stays null afterwards, so cinitclone must run again before anything posts or
        // updates.
        queue = null;
        current = null;
        phase = 0;
        phaseTicks = 0;
        offsetX = 0;
        textWidth = 0;
        baseX = 0;
        barHeight = 0;
    }

    static {
        Static.regClass(30);
        cinitclone();
    }
}
