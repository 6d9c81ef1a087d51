/*
 * Shows one queued message at a time in a strip across the top of the screen, placed below a
 * 16-pixel top bar when one is shown. postStyled queues messages, dropping exact repeats and
 * merging any message whose first eight characters match the shown or last queued one. update runs
 * a phase machine: the current text slides in from the right edge, holds for its duration, scrolls
 * off to the left, pauses, and then the next message is taken. draw paints the strip from this
 * shared static state, and cinitclone must run before the queue is used.
 */
package app.game;

import app.game.main.Clock;
import javax.microedition.lcdui.Graphics;

public final class HintBar {
    /**
     * Pending messages, oldest first; postStyled drops the oldest once more than ten wait, so at
     * most eleven are held.
     */
    private static ObjectList queue;
    private static Message current;
    private static int phase;
    /**
     * Counts ticks in the hold (2) and pause (4) phases, and is reset on each phase change.
     */
    private static int phaseTicks;
    /**
     * Left x of the text; it starts at the screen width, and the scroll ends once the text's right
     * end passes baseX.
     */
    private static int offsetX;
    private static int textWidth;
    /**
     * Resting left x of the text; postStyled sets it to 1 on a 128-pixel-wide screen.
     */
    private static int baseX;
    /**
     * Strip height used by draw; update sets it to 20 on the wide layout and back to 0 there once
     * nothing is left to show.
     */
    public static int barHeight;

    public static void cinitclone() {
        queue = new ObjectList();
        phase = 5;
        baseX = 2;
        barHeight = 15;
    }

    public static void draw(Graphics graphics) {
        int barY;
        if (Clock.topBarShown) {
            barY = 16;
        } else {
            barY = 0;
        }
        int barWidth = Clock.screenWidth;
        if (current != null) {
            graphics.setClip(0, 0, Clock.screenWidth, Clock.screenHeight);
            if (Clock.wideLayout) {
                graphics.setColor(0);
                graphics.fillRect(0, barY, barWidth, barHeight);
            } else {
                // The frame overhangs the strip on the left, right and top, so only its inner part
                // lands on screen.
                Hud.drawFramedPanel(-6, barY - 4, barWidth + 10, barHeight + 8, graphics);
            }
            // Clips to the strip so sliding and scrolling text is cut at its edges.
            graphics.setClip(0, barY, barWidth, barHeight + 5);
            current.font.drawString(graphics, current.text, offsetX, barY + 5, 0);
        }
    }

    // phases: 0 slide in, 2 hold, 3 scroll out, 4 pause, 5 take the next message
    public static void update() {
        if (Clock.wideLayout) {
            barHeight = 20;
        }
        if (phase == 0) {
            // Closes a third of the gap each tick, rounding toward zero; with screen width 176 and
            // baseX 2, offsetX goes 176, 118, 80, 54, 37 and so on until it is within 2 pixels of
            // baseX.
            offsetX += (baseX - offsetX) / 3;
            if (offsetX - baseX < 3) {
                offsetX = baseX + 2;
                phase = 2;
                phaseTicks = 0;
            }
        } else if (phase == 2) {
            phaseTicks++;
            // The count is checked after incrementing, so the hold lasts duration + 1 ticks.
            if (phaseTicks > current.duration) {
                phase = 3;
                phaseTicks = 0;
            }
        } else if (phase == 3) {
            // Scrolls 6 pixels per tick once the text's right end is more than 160 pixels short of
            // baseX + screen width, and 2 pixels per tick otherwise.
            if (offsetX + textWidth < (baseX + Clock.screenWidth) - 160) {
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
            // Pauses eleven ticks between messages.
            if (phaseTicks > 10) {
                phase = 5;
                phaseTicks = 0;
            }
        } else if (phase == 5) {
            if (queue.size() > 0) {
                Message message = (Message) queue.firstElement();
                queue.removeElementAt(0);
                // A dequeued message whose text equals the one just shown is discarded, and the
                // machine stays in phase 5 to try the next one on the following tick.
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
            // With the queue empty, clearing current stops draw from painting the strip.
            current = null;
            if (Clock.wideLayout) {
                barHeight = 0;
            }
        }
    }

    public static void postStyled(String str, int style, Font font) {
        boolean duplicate;
        // An exact repeat of the shown or the last queued text is ignored.
        if (current != null && current.text != null && str.equals(current.text)) {
            duplicate = true;
        } else if (queue.size() > 0 && str.equals(((Message) queue.lastElement()).text)) {
            duplicate = true;
        } else if (str.length() >= 8) {
            // a message sharing its first eight characters with the shown one is appended to it
            if (current != null && current.text != null && phase < 3 && current.text.length() >= 8 && str.substring(0, 8).equals(current.text.substring(0, 8))) {
                // Scans from index 7 to the first differing character; shown "Picked up key" and
                // new "Picked up gem" stop at index 10, so the shown text becomes "Picked up key,
                // gem".
                int i = 7;
                while (i < str.length() && i < current.text.length() && str.charAt(i) == current.text.charAt(i)) {
                    i++;
                }
                String suffix = str.substring(i, str.length());
                String previous = current.text;
                StringBuffer buffer = new StringBuffer();
                current.text = buffer.append(previous).append(", ").append(suffix).toString();
                phase = 2;
                phaseTicks = 0;
                duplicate = true;
            } else {
                String previous;
                // Otherwise the same merge is tried against the last queued message, and the phase
                // is left alone.
                if (queue.size() > 0 && (previous = ((Message) queue.lastElement()).text).length() >= 8 && str.substring(0, 8).equals(previous.substring(0, 8))) {
                    int i = 7;
                    while (i < str.length() && i < previous.length() && str.charAt(i) == previous.charAt(i)) {
                        i++;
                    }
                    String suffix = str.substring(i, str.length());
                    StringBuffer buffer = new StringBuffer();
                    ((Message) queue.lastElement()).text = buffer.append(previous).append(", ").append(suffix).toString();
                    duplicate = true;
                } else {
                    duplicate = false;
                }
            }
        } else {
            duplicate = false;
        }
        if (!duplicate) {
            if (Clock.screenWidth == 128) {
                baseX = 1;
            }
            // Once more than ten messages wait, the oldest is removed before adding, so the queue
            // never exceeds eleven.
            if (queue.size() > 10) {
                queue.removeElementAt(0);
            }
            queue.addElement(new Message(str, font, style));
        }
    }

    public static void clears() {
        // The queue stays null afterwards, so cinitclone must run again before posting or
        // updating.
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
        Static.regClass(45);
        cinitclone();
    }
}
