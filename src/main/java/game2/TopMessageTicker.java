/*
 * Queues messages and scrolls them across a bar at the top of the screen, below a 16-pixel status
 * bar when one is shown. enqueueStyled is the only way in; it checks for repeats and merges
 * inline. update steps through the phases listed on the phase field, and paint draws current at
 * slideY inside the bar. The public barHeight is 20 in the large layout and drops to 0 there while
 * the ticker is idle.
 */
package game2;

import f.main.MainScreen;
import javax.microedition.lcdui.Graphics;

public final class TopMessageTicker {

    private static ActorList queue;
    private static MessageEntry current;
    private static int phase;       // 0=slide in, 2=hold, 3=scroll off, 4=pause, 5=idle
    private static int phaseTicks;
    private static int slideY;
    private static int textWidth;
    private static int targetY;

    public static int barHeight;

    public static void cinitclone() {
        queue = new ActorList();
        phase = 5;
        targetY = 2;
        barHeight = 15;
    }

    public static void paint(Graphics g) {
        int barY = MainScreen.statusBarShown ? 16 : 0;
        int barWidth = MainScreen.screenWidth;

        if (current == null) return;
        g.setClip(0, 0, MainScreen.screenWidth, MainScreen.screenHeight);
        // Unlike the bottom ticker, the framed panel is used in the normal layout and a plain
        // black fill in the large one.
        if (!MainScreen.largeLayout) {
            PanelRenderer.drawPanel(-6, barY - 4, barWidth + 10, barHeight + 8, g);
        } else {
            g.setColor(0);
            g.fillRect(0, barY, barWidth, barHeight);
        }
        // The clip is 5 pixels taller than the bar.
        g.setClip(0, barY, barWidth, barHeight + 5);
        current.font.drawString(g, current.text, slideY, barY + 5, 0);
    }

    public static void update() {
        // Because this is set on every update, the zero height set while idle lasts only until the
        // next frame.
        if (MainScreen.largeLayout) {
            barHeight = 20;
        }

        // Slide in
        if (phase == 0) {
            // With targetY 2 and a start of 176, the first step gives 176 + (-174 / 3) = 118. The
            // gap check ends the slide once the integer step would become zero.
            slideY += (targetY - slideY) / 3;
            if (slideY - targetY < 3) {
                slideY = targetY + 2;
                phase = 2;
                phaseTicks = 0;
            }
        } else if (phase == 2) {
            // Hold
            if (++phaseTicks > current.duration) {
                phase = 3;
                phaseTicks = 0;
            }
        } else if (phase == 3) {
            // Scroll off
            if ((slideY + textWidth) < (targetY + MainScreen.screenWidth - 160)) {
                slideY -= 6;
            } else {
                slideY -= 2;
            }
            if ((slideY + textWidth) < targetY) {
                phase = 4;
                phaseTicks = 0;
            }
        } else if (phase == 4) {
            // Pause between messages
            if (++phaseTicks > 10) {
                phase = 5;
                phaseTicks = 0;
            }
        } else if (phase == 5) {
            // Idle — grab next from queue
            if (queue.size() > 0) {
                MessageEntry next = (MessageEntry) queue.firstElement();
                queue.removeElementAt(0);
                if (current != null && next.text.equals(current.text)) {
                    return; // skip duplicate
                }
                current = next;
                textWidth = current.font.stringWidth(current.text);
                phaseTicks = 0;
                phase = 0;
                slideY = MainScreen.screenWidth;
            } else {
                current = null;
                // In the large layout the bar collapses when the queue is empty.
                if (MainScreen.largeLayout) {
                    barHeight = 0;
                }
            }
        }
    }

    public static void enqueueStyled(String text, int duration, Assets font) {
        boolean isDuplicate = false;

        // The checks form a chain and only the first one that matches applies.
        if (current != null && current.text != null && text.equals(current.text)) {
            isDuplicate = true;
        } else if (queue.size() > 0 && text.equals(((MessageEntry) queue.lastElement()).text)) {
            isDuplicate = true;
        } else if (text.length() < 8) {
            // too short, skip merge
        } else if (current != null && current.text != null && phase < 3 && current.text.length() >= 8
                && text.substring(0, 8).equals(current.text.substring(0, 8))) {
            // Merge with current
            int i = 7;
            while (i < text.length() && i < current.text.length() && text.charAt(i) == current.text.charAt(i)) i++;
            // Unlike the bottom ticker, this scan does not stop at digits. For example, "Picked up
            // 3 gold" followed by "Picked up 3 ore" first differs at index 12 and gives "Picked up
            // 3 gold, ore".
            String suffix = text.substring(i, text.length());
            current.text = new StringBuffer(String.valueOf(current.text)).append(", ").append(suffix).toString();
            // Restarting the hold shows the merged text for a full duration.
            phase = 2;
            phaseTicks = 0;
            isDuplicate = true;
        } else if (queue.size() > 0) {
            // Merge with last in queue
            String lastInQueue = ((MessageEntry) queue.lastElement()).text;
            if (lastInQueue.length() >= 8 && text.substring(0, 8).equals(lastInQueue.substring(0, 8))) {
                int i = 7;
                while (i < text.length() && i < lastInQueue.length() && text.charAt(i) == lastInQueue.charAt(i)) i++;
                String suffix = text.substring(i, text.length());
                ((MessageEntry) queue.lastElement()).text = new StringBuffer(String.valueOf(lastInQueue)).append(", ").append(suffix).toString();
                // The queued entry has not been shown yet, so only its text changes.
                isDuplicate = true;
            }
        }

        if (!isDuplicate) {
            if (MainScreen.screenWidth == 128) {
                targetY = 1;
            }
            // More than 10 waiting entries drop the oldest first, so at most 11 can wait.
            if (queue.size() > 10) {
                queue.removeElementAt(0);
            }
            queue.addElement(new MessageEntry(text, font, duration));
        }
    }

    public static void clears() {
        // After this, enqueueStyled and update need cinitclone again, because the queue is null.
        queue = null;
        current = null;
        phase = 0;
        phaseTicks = 0;
        slideY = 0;
        textWidth = 0;
        targetY = 0;
        barHeight = 0;
    }

    static {
        Static.regClass(45);
        cinitclone();
    }
}
