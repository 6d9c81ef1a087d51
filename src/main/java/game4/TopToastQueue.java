package game4;

import javax.microedition.lcdui.Graphics;

// Displays a message sliding across the top of the screen
public final class TopToastQueue
{

    static {
        Static.regClass(45);
        cinitclone();
    }
    private static EffectList queue;
    private static NoticeItem current;
    private static int phase;				// 0=sliding in, 2=waiting, 3=sliding out, 4=pause, 5=idle
    private static int phaseTicks;			// Ticks elapsed
    private static int slideY;				// Current text x position
    private static int textWidth;			// Width of text in pixels
    private static int targetY;				// Centering x coordinate
    /**
     * update changes this in the large layout: 20 while messages run, 0 once the queue is empty.
     */
    public static int boxHeight;			// Height of black box drawn behind text

    public static void cinitclone() {

        queue = new EffectList();
        phase = 5;
        targetY = 2;
        boxHeight = 15;
    }

    public static void paint(Graphics graphics) {
        int left = 0;
        // Sits 16 px down, below the top bar, when that bar is shown.
        int top = GameCanvas.topBarShown ? 16 : 0;
        int width = GameCanvas.screenWidth;
        if (current != null) {
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            // The framed panel is used in the small layout and a plain black bar in the large one.
            if (!GameCanvas.largeLayout) {
                PanelPainter.drawFilledFrame(left - 6, top - 4, width + 10, boxHeight + 8, graphics);
            } else {
                graphics.setColor(0);
                graphics.fillRect(left, top, width, boxHeight);
            }
            // The clip reaches 5 px below the box to fit text drawn at top + 5.
            graphics.setClip(left, top, width, boxHeight + 5);
            current.font.drawString(graphics, current.text, slideY, top + 5, 0);
        }
    }

    public static void update() {
        if (GameCanvas.largeLayout) {
            // Set every tick because boxHeight drops to 0 below when the queue empties.
            boxHeight = 20;
        }
        if (phase == 0) // Approaching from right
        {
            // Same easing as ToastQueue: a third of the gap per tick, snapped once under 3 px.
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
            // Text crawls at 2 px until its end is within 160 px of the right edge, then moves at
            // 6.
            if (slideY + textWidth < targetY + GameCanvas.screenWidth - 160) {
                slideY -= 6;
            } else {
                slideY -= 2;
            }
            if (slideY + textWidth < targetY) {
                phase = 4;
                phaseTicks = 0;
            }
        } else if (phase == 4) // Waiting offscreen
        {
            phaseTicks++;
            if (phaseTicks > 10) {
                phase = 5;
                phaseTicks = 0;
            }
        } // Pick next message
        else if (phase == 5) {
            if (queue.size() > 0) {
                NoticeItem item = (NoticeItem) queue.firstElement();
                // Removed before the check, so a duplicate of the shown text is dropped and the
                // next item waits a tick.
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
                current = null;
                if (GameCanvas.largeLayout) {
                    // In the large layout an empty queue collapses the bar to height 0.
                    boxHeight = 0;
                }
            }
        }
    }

    /**
     * Same repeat and merge rules as ToastQueue.isDuplicate, written inline. Here the scan does
     * not stop at digits, and a merge during slide-in does not restart the wait.
     */
    public static void enqueueStyled(String text, int what, Hud style) {
        String message = text;

        {
            boolean isDup = false;
            // Don't display same thing over and over

            // If matches last thing shown
            if (current != null && current.text != null && text.equals(current.text)) {
                isDup = true;
            } // If matches last thing queued up
            else if (queue.size() > 0 && text.equals(((NoticeItem) queue.lastElement()).text)) {
                isDup = true;
            }
            else if (text.length() < 8) {
                // Don't check if string is too short
            } // Check currently displayed thing
            else if (current != null && current.text != null && phase < 3 // Not quite out yet
                    && current.text.length() >= 8 // Not too short
                    && text.substring(0, 8).equals(current.text.substring(0, 8)))// Beginning equal
            {
                // Concatenate new info on current message
                int index = 7;
                // The first 8 characters match, so this stops at index 8 or later, or at the end
                // of the shorter text.
                while (index < text.length() && index < current.text.length() && text.charAt(index) == current.text.charAt(index)) {
                    index = index + 1;
                }
                String suffix = text.substring(index, text.length());
                current.text = new StringBuffer(String.valueOf(current.text)).append(", ").append(suffix).toString();
                isDup = true;
                // A merge during slide-in leaves the slide running. The wait starts fresh when the
                // text arrives.
                if (phase != 0) {
                    phase = 2;
                    phaseTicks = 0;
                }
            } // See if it matches last thing that was queued up
            else if (queue.size() > 0) {
                NoticeItem lastItem = (NoticeItem) queue.lastElement();
                String lastText = lastItem.text;
                // Merges into the last queued item, which has not been shown yet.
                if (lastText.length() >= 8 && text.substring(0, 8).equals(lastText.substring(0, 8))) {
                    int index = 7;
                    while (index < text.length() && index < lastText.length() && text.charAt(index) == lastText.charAt(index)) {
                        index = index + 1;
                    }
                    String suffix = text.substring(index, text.length());
                    // Concatenate new info on the queued message
                    lastItem.text = new StringBuffer(String.valueOf(lastText)).append(", ").append(suffix).toString();
                    isDup = true;
                }
            }

            if (!isDup) {
                if (GameCanvas.screenWidth == 128) {
                    // Low resolution
                    targetY = 1;
                }
                // Limit queue size
                if (queue.size() > 10) {
                    // Keeps at most 11 queued items after adding.
                    queue.removeElementAt(0);
                }
                queue.addElement(new NoticeItem(message, style, what));
            }
        }
    }

    public static void clears() {
        // Leaves queue null, so cinitclone must run before further use.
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
