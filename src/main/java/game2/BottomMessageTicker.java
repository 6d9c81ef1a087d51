/*
 * Queues short messages and scrolls them, one at a time, across a panel at the bottom of the
 * screen. enqueue and enqueueStyled add entries after isDuplicate has dropped exact repeats or
 * folded similar ones into an existing entry. update runs once per frame and steps through the
 * phases 0 (slide in), 2 (hold), 3 (scroll off), 4 (pause) and 5 (take the next entry); paint
 * draws current at slideY. All state is static, and cinitclone must run first because it creates
 * the queue.
 */
package game2;

import f.main.MainScreen;
import javax.microedition.lcdui.Graphics;

public final class BottomMessageTicker {

    private static ActorList queue;
    private static MessageEntry current;
    private static int phase;
    private static int phaseTicks;
    private static int slideY;
    private static int textWidth;
    private static int panelX;
    private static int panelHeight;

    public static void cinitclone() {
        queue = new ActorList();
        // Starting in phase 5 makes the first update pull from the queue.
        phase = 5;
        panelX = 2;
        panelHeight = 20;
    }

    public static void paint(Graphics g) {
        int px = panelX;
        int py = MainScreen.screenHeight - 23;
        int pw = MainScreen.screenWidth;

        // The large layout moves the panel inward and up, and also moves panelX, the rest position
        // the text slides to. A width of 480 gives px 130 and pw 220; a width of 320 gives px 80
        // and pw 150.
        if (MainScreen.largeLayout) {
            if (MainScreen.screenWidth >= 450) {
                px = 130;
                pw = MainScreen.screenWidth - 200 - 60;
            } else {
                px = 80;
                pw = MainScreen.screenWidth - 120 - 40 - 10;
            }
            py = MainScreen.screenHeight - 60;
            panelX = px + 2;
        }

        // Nothing is drawn while there is no current entry or while a popup has content, but the
        // layout values above are still updated.
        if (current == null || (MainScreen.popup != null && MainScreen.popup.content != null)) {
            return;
        }
        g.setClip(0, 0, MainScreen.screenWidth, MainScreen.screenHeight);
        if (MainScreen.largeLayout) {
            PanelRenderer.drawPanel(px, py - 4, pw + 10, panelHeight + 8, g);
        } else {
            g.setColor(0);
            g.fillRect(px - 2, py, pw + 2, panelHeight);
        }
        // Clipping to the panel hides the text while it enters from the right and leaves on the
        // left.
        g.setClip(px, py, pw, panelHeight);
        current.font.drawString(g, current.text, slideY, py + 3, 0);
    }

    public static void update() {
        if (phase == 0) {
            // Each frame moves a third of the remaining distance, e.g. with panelX 2 and a start
            // of 240: 240 + (-238 / 3) = 161. Once the gap is under 3, the integer step becomes
            // zero, so the check below is what ends the slide.
            slideY += (panelX - slideY) / 3;
            if (slideY - panelX < 3) {
                slideY = panelX + 2;
                phase = 2;
                phaseTicks = 0;
            }
        } else if (phase == 2) {
            // The message is held for current.duration update calls.
            if (++phaseTicks > current.duration) {
                phase = 3;
                phaseTicks = 0;
            }
        } else if (phase == 3) {
            // The text moves 6 pixels per frame once its right end is left of panelX + screenWidth
            // - 20, and 2 pixels before that. The pause starts when the right end passes panelX.
            if ((slideY + textWidth) < (panelX + MainScreen.screenWidth - 20)) {
                slideY -= 6;
            } else {
                slideY -= 2;
            }
            if ((slideY + textWidth) < panelX) {
                phase = 4;
                phaseTicks = 0;
            }
        } else if (phase == 4) {
            if (++phaseTicks > 10) {
                phase = 5;
                phaseTicks = 0;
            }
        } else if (phase == 5) {
            if (queue.size() > 0) {
                MessageEntry next = (MessageEntry) queue.firstElement();
                queue.removeElementAt(0);
                // An entry whose text equals the current one is discarded and the phase stays 5,
                // so the next update takes the following entry.
                if (current != null && next.text.equals(current.text)) {
                    return;
                }
                current = next;
                textWidth = current.font.stringWidth(current.text);
                phaseTicks = 0;
                phase = 0;
                slideY = MainScreen.screenWidth;
            } else {
                current = null;
            }
        }
    }

    public static void enqueue(String message) {
        if (isDuplicate(message)) {
            return;
        }
        // On screens 128 pixels wide the rest position is 1.
        if (MainScreen.screenWidth == 128) {
            panelX = 1;
        }
        // When more than 10 entries wait, the oldest is dropped first, so at most 11 can wait.
        if (queue.size() > 10) {
            queue.removeElementAt(0);
        }
        queue.addElement(new MessageEntry(message));
    }

    /**
     * Returns true both for exact repeats and for merges; a merge changes an existing entry in
     * place.
     */
    private static boolean isDuplicate(String message) {
        if (current != null && current.text != null && message.equals(current.text)) {
            return true;
        }
        if (queue.size() > 0 && message.equals(((MessageEntry) queue.lastElement()).text)) {
            return true;
        }
        if (message.length() < 8) {
            return false;
        }

        // Check current
        if (current != null && current.text != null && phase < 3 && current.text.length() >= 8
                && message.substring(0, 8).equals(current.text.substring(0, 8))) {
            // Merging with current happens only before it starts scrolling off. The scan starts at
            // index 7 and stops at a digit or a mismatch. For example, "Picked up 3 gold" followed
            // by "Picked up 2 ore" stops at index 10 and gives "Picked up 3 gold, 2 ore".
            int pos = 7;
            while (pos < message.length() && pos < current.text.length()
                    && ((message.charAt(pos) < '0' || message.charAt(pos) > '9')
                    && message.charAt(pos) == current.text.charAt(pos))) {
                pos++;
            }
            String suffix = message.substring(pos, message.length());
            current.text = new StringBuffer(String.valueOf(current.text)).append(", ").append(suffix).toString();
            // Restarting the hold keeps the longer text visible for a full duration.
            phase = 2;
            phaseTicks = 0;
            return true;
        }

        // Check queue
        if (queue.size() > 0) {
            String lastInQueue = ((MessageEntry) queue.lastElement()).text;
            // The same merge is tried against the last queued entry, but only when current did not
            // match; no phase reset is needed because that entry has not been shown yet.
            if (lastInQueue.length() >= 8 && message.substring(0, 8).equals(lastInQueue.substring(0, 8))) {
                int pos = 7;
                while (pos < message.length() && pos < lastInQueue.length()
                        && ((message.charAt(pos) < '0' || message.charAt(pos) > '9')
                        && message.charAt(pos) == lastInQueue.charAt(pos))) {
                    pos++;
                }
                String suffix = message.substring(pos, message.length());
                ((MessageEntry) queue.lastElement()).text = new StringBuffer(String.valueOf(lastInQueue)).append(", ").append(suffix).toString();
                return true;
            }
        }

        return false;
    }

    public static void enqueueStyled(String message, int duration, Assets font) {
        if (isDuplicate(message)) {
            return;
        }
        if (MainScreen.screenWidth == 128) {
            panelX = 1;
        }
        if (queue.size() > 10) {
            queue.removeElementAt(0);
        }
        queue.addElement(new MessageEntry(message, font, duration));
    }

    public static boolean isIdle() {
        // True only in phase 5 with nothing queued.
        return phase == 5 && queue.size() == 0;
    }

    public static void clears() {
        // With the queue set to null, cinitclone must run again before enqueue, enqueueStyled,
        // update or isIdle is called.
        queue = null;
        current = null;
        phase = 0;
        phaseTicks = 0;
        slideY = 0;
        textWidth = 0;
        panelX = 0;
        panelHeight = 0;
    }

    static {
        Static.regClass(30);
        cinitclone();
    }
}
