/*
 * Queues short text messages and shows them one at a time in a strip near the bottom of the
 * screen, sliding each in from the right edge, holding it, then scrolling it off to the left.
 * enqueue and enqueueTagged first call tryMerge so repeats are dropped and related lines are
 * joined, update advances the cycle once per frame, and paint draws the current message; all state
 * is static and shared.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public final class BannerQueue {
    /**
     * Pending messages, oldest first; enqueue drops the oldest before adding, so it never holds
     * more than eleven.
     */
    private static Roster queue;
    private static Message current;
    private static int state;
    private static int stateTicks;
    private static int slideX;
    private static int width;
    /**
     * Resting x of the text; paint moves it in wide layouts, so the slide-in target depends on
     * paint having run.
     */
    private static int targetX;
    private static int height;

    static {
        Static.regClass(30);
        cinitclone();
    }

    public static void cinitclone() {
		BannerQueue.queue = new Roster();
		BannerQueue.state = 5;
		BannerQueue.targetX = 2;
		BannerQueue.height = 20;
	}

    public static void paint(Graphics g) {
        int x = targetX;
        int y = game.main.GameScreen.height - 23;
        int banW = game.main.GameScreen.width;
        if(game.main.GameScreen.wideLayout) {
            // Example: a 480-wide screen gives x 130, a 220-pixel strip and targetX 132.
            if(game.main.GameScreen.width >= 450) {
                x = 130;
                banW = game.main.GameScreen.width - 130 - 130;
            } else {
                x = 70 + 10;
                banW = game.main.GameScreen.width - 80 - 80 - 10;
            }

            y = game.main.GameScreen.height - 60;
            targetX = x + 2;
        }

        // Nothing is drawn while a popup shows content, though update keeps advancing underneath.
        if(current != null && (game.main.GameScreen.popup == null || game.main.GameScreen.popup.content == null)) {
            g.setClip(0, 0, game.main.GameScreen.width, game.main.GameScreen.height);
            if(game.main.GameScreen.wideLayout) {
                UiPainter.drawPanel(x, y - 4, banW + 10, height + 8, g);
            } else {
                g.setColor(0);
                g.fillRect(x - 2, y, banW + 2, height);
            }

            g.setClip(x, y, banW, height);
            current.font.drawString(g, current.text, slideX, y + 3, 0);
        }

    }

    // States: 0 slide in, 2 hold, 3 scroll out, 4 pause, 5 take the next queued message.
    public static void update() {
        if(state == 0) {
            // Each frame closes a third of the gap; integer division stalls once the gap is under
            // 3, which is why the check snaps there. From 176 to targetX 2 this takes twelve
            // frames and ends at 4.
            slideX += (targetX - slideX) / 3;
            if(slideX - targetX < 3) {
                slideX = targetX + 2;
                state = 2;
                stateTicks = 0;
            }
        } else if(state == 2) {
            ++stateTicks;
            // The hold lasts displayTicks + 1 frames because the test is strictly greater.
            if (stateTicks > current.displayTicks) {
                state = 3;
                stateTicks = 0;
            }
        } else if(state == 3) {
            // Scrolling moves 2 px while the text's right end is at or beyond targetX + screen
            // width - 20 and 6 px after; it ends once the whole text has passed targetX.
            if(slideX + width < targetX + game.main.GameScreen.width - 20) {
                slideX -= 6;
            } else {
                slideX -= 2;
            }

            if(slideX + width < targetX) {
                state = 4;
                stateTicks = 0;
            }
        } else if(state == 4) {
            ++stateTicks;
            if(stateTicks > 10) {
                state = 5;
                stateTicks = 0;
            }
        } else if(state == 5) {
            if(queue.size() > 0) {
                Message next = (Message)queue.firstElement();
                queue.removeElementAt(0);
                // A repeat of the message just shown is discarded and state stays 5, so the next
                // frame tries the following entry.
                if(current == null || !next.text.equals(current.text)) {
                    current = next;
                    width = next.font.stringWidth(current.text);
                    stateTicks = 0;
                    state = 0;
                    slideX = game.main.GameScreen.width;
                }
            } else {
                current = null;
            }
        }

    }

    public static void enqueue(String message) {
        if(!tryMerge(message)) {
            if(game.main.GameScreen.width == 128) {
                targetX = 1;
            }

            if(queue.size() > 10) {
                queue.removeElementAt(0);
            }

            queue.addElement(new Message(message));
        }
    }

    // Drops duplicates and folds a message sharing its first eight characters into the shown or last queued one.
    private static boolean tryMerge(String msg) {
        // Returns true when msg was absorbed (a repeat of the shown or last queued text, or
        // merged) and false when the caller must queue it.
        if(current == null || current.text == null || !msg.equals(current.text)) {
            String last;
            if(queue.size() > 0 && msg.equals(((Message)queue.lastElement()).text)) {
                return true;
            }

            if(msg.length() < 8) {
                return false;
            }

            // Merging into the shown message happens only during slide-in or hold, so text already
            // scrolling out is not changed.
            if(current != null && current.text != null && state < 3 && current.text.length() >= 8 && msg.substring(0, 8).equals(current.text.substring(0, 8))) {
                int index = 7;

                // The scan stops at the first digit or difference, keeping a changed number whole:
                // shown "Found item 13" and new "Found item 15" stop at index 11, giving "Found
                // item 13, 15".
                while(index < msg.length() && index < current.text.length() && (msg.charAt(index) < 48 || msg.charAt(index) > 57) && msg.charAt(index) == current.text.charAt(index)) {
                    ++index;
                }

                last = msg.substring(index, msg.length());
                current.text = String.valueOf(current.text) + ", " + last;
                // During hold this restarts the count so the longer text stays up; during slide-in
                // the slide simply continues.
                if(state != 0) {
                    state = 2;
                }
                stateTicks = 0;
                return true;
            } else if(queue.size() > 0) {
                // Otherwise the same prefix rule merges into the newest queued message, which has
                // not been shown yet.
                Message lastMessage = (Message)queue.lastElement();
                last = lastMessage.text;
                if(last.length() >= 8 && msg.substring(0, 8).equals(last.substring(0, 8))) {
                    int index = 7;

                    while(index < msg.length() && index < last.length() && (msg.charAt(index) < 48 || msg.charAt(index) > 57) && msg.charAt(index) == last.charAt(index)) {
                        ++index;
                    }

                    String suffix = msg.substring(index, msg.length());
                    lastMessage.text = String.valueOf(last) + ", " + suffix;
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    public static void enqueueTagged(String message, int tag, IconSet font) {
        if(!tryMerge(message)) {
            if(game.main.GameScreen.width == 128) {
                targetX = 1;
            }

            if(queue.size() > 10) {
                queue.removeElementAt(0);
            }

            queue.addElement(new Message(message, font, tag));
        }
    }

    public static boolean isIdle() {
        // True only in the take-next state with an empty queue.
        return state == 5 && queue.size() == 0;
    }

	public static void clears() {
		// Nulling the queue means cinitclone must run again before enqueue or update are used.
		BannerQueue.queue = null;
	    BannerQueue.current = null;
	    BannerQueue.state = 0;
	    BannerQueue.stateTicks = 0;
	    BannerQueue.slideX = 0;
	    BannerQueue.width = 0;
	    BannerQueue.targetX = 0;
	    BannerQueue.height = 0;
	}
}
