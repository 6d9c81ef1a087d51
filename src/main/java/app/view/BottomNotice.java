/*
 * Shows queued one-line messages at the bottom of the screen, one at a time. push appends a
 * NoticeItem to a FIFO queue unless isDuplicate drops the message or folds it into the shown or
 * last queued text. update is called once per tick and runs a state machine: 5 takes the next
 * item, 0 slides it in from the right, 2 holds it for the item's duration, 3 slides it out to the
 * left, and 4 pauses. draw paints the current item at offsetX, and all of this state is static and
 * shared by these calls.
 */
package app.view;

import app.view.main.GameClock;
import javax.microedition.lcdui.Graphics;

public final class BottomNotice
{
    /**
     * FIFO of pending NoticeItems; push adds at the end and update takes from the front.
     */
    private static ActorList	queue;
    private static NoticeItem current;

    /**
     * Animation phase: 5 idle or dequeue, 0 sliding in, 2 holding, 3 sliding out, 4 pausing;
     * isDuplicate merges into current only while this is below 3.
     */
    private static int		state;
    private static int		stateTicks;
    /**
     * offsetX is the text's x and baseX its left resting position; on large screens draw moves
     * baseX to the panel edge, so update relies on an earlier draw.
     */
    private static int		offsetX, width, baseX, height;

    static {
        Static.regClass(30);
        cinitclone();
    }

    /**
     * The static initializer delegates here, so the same starting values can be restored after
     * clears.
     */
    public static void cinitclone() {
        queue = new ActorList();
        state = 5;
        baseX = 2;
        height = 20;
    }

    public static void draw(Graphics g) {
        int leftBound = baseX;
        int messY = GameClock.screenHeight-23;
        int messWidth = GameClock.screenWidth;
        // Large screens get a centred panel: at width 480 it starts at x 130 and is 220 wide
        // (480-260); narrower ones start at x 80 with width screenWidth-170.
        if (GameClock.largeScreen) {
            if (GameClock.screenWidth>=450) {
                leftBound = 130;
                messWidth = GameClock.screenWidth-260;
            }
            else {
                leftBound = 80;
                messWidth = GameClock.screenWidth-160-10;
            }
            messY = GameClock.screenHeight-60;

            baseX = leftBound+2;
        }
        // Nothing is drawn while a popup shows content, although update keeps animating.
        if (current!=null && (GameClock.popup==null || GameClock.popup.content==null)) {
            g.setClip(0,0,GameClock.screenWidth,GameClock.screenHeight);
            if (GameClock.largeScreen)
                UiPainter.drawPanel(leftBound,messY-4,messWidth+10,height+8,g);
            else {
                g.setColor(0);
                g.fillRect(leftBound-2,messY,messWidth+2,height);
            }
            // Clipping to the box hides the part of the text outside it while it slides in or out.
            g.setClip(leftBound,messY,messWidth,height);
            current.font.drawString(g, current.text, offsetX, messY+3, 0);
        }
    }

    public static void update() {
        switch(state) {
            case 0:
                // Moves a third of the remaining gap each tick, so from 176 toward 2 it goes 118,
                // 80, 54 and so on. Integer division leaves a gap of 2 unchanged, so the < 3 test
                // snaps to baseX+2 and ends the slide.
                offsetX = offsetX + (baseX - offsetX)/3;
                if(offsetX - baseX < 3) {
                    offsetX = baseX+2;
                    state = 2;
                    stateTicks = 0;
                }
                break;
            case 2:
                stateTicks++;
                if(stateTicks > current.duration) {
                    state = 3;
                    stateTicks = 0;
                }
                return;
            case 3:
                // Scrolls 2 px per tick while the text's right end is within 20 px of the right
                // edge or beyond it, so a long line can be read, and 6 px once it is well inside.
                if (offsetX+width<baseX+GameClock.screenWidth-20) {
                    offsetX = offsetX - 6;
                }
                else {
                    offsetX = offsetX - 2;
                }
                // Ends once the whole text has passed left of baseX.
                if(offsetX + width < baseX) {
                    state = 4;
                    stateTicks = 0;
                }
                return;
            case 4:
                stateTicks++;
                // The pause lasts 11 ticks before the next item is taken.
                if(stateTicks > 10) {
                    state = 5;
                    stateTicks = 0;
                }
                return;

            case 5:
                if(queue.size() > 0) {
                    NoticeItem temp = (NoticeItem) queue.firstElement();
                    queue.removeElementAt(0);

                    // An item equal to the one just shown is dropped; state stays 5, so the next
                    // item is tried on the next tick.
                    if ((current != null) && (temp.text.equals(current.text)))
                        return;
                    current = temp;
                    width = current.font.stringWidth(current.text);
                    stateTicks = 0;
                    state = 0;
                    // The new item starts at the right edge of the screen.
                    offsetX = GameClock.screenWidth;
                }
                else
                    current = null;
                return;
        }
    }

    public static void push(String s) {
        if (isDuplicate(s)) return;
        if(GameClock.screenWidth==128)
            baseX = 1;
        // The check runs before adding, so the queue tops out at 11 items, with the oldest
        // dropped.
        if(queue.size() > 10)
        {
            queue.removeElementAt(0);
        }
        queue.addElement(new NoticeItem(s));
    }

    // Messages that share their first 8 characters are merged into one line
    private static boolean isDuplicate(String s) {
        // Exact repeats of the shown or last queued text are discarded.
        if((current != null) && (current.text!=null) && (s.equals(current.text)))
            return true;
        if((queue.size() > 0) && (s.equals(((NoticeItem)queue.lastElement()).text)))
            return true;
        if(s.length() < 8)
            return false;
        // Merges into the shown item only while it slides in or holds (state 0 or 2), and the hold
        // restarts. For example, current "Picked: 2 apples" plus "Picked: 2 pears" becomes
        // "Picked: 2 apples, 2 pears".
        if((current != null) && (current.text!=null) && (state < 3) && (current.text.length() >= 8) && (s.substring(0, 8).equals(current.text.substring(0, 8)))) {
            int beginSuff;
            // Advances from index 7 past matching non-digit characters ('0'..'9' are 48..57), so a
            // count stays in the appended suffix; in the example the scan stops at the '2' at
            // index 8.
            for(beginSuff = 7; (beginSuff < s.length()) && (beginSuff < current.text.length()) && ((s.charAt(beginSuff) < 48) || (s.charAt(beginSuff) > 57)) && (s.charAt(beginSuff) == current.text.charAt(beginSuff)); beginSuff++);
            String suff = s.substring(beginSuff, s.length());
            current.text = (new StringBuffer()).append(current.text).append(", ").append(suff).toString();
            state = 2;
            stateTicks = 0;
            return true;
        }
        // Otherwise the same merge is applied to the last queued item, which needs no state change
        // because it has not been shown yet.
        if(queue.size() > 0) {
            String temp = ((NoticeItem)queue.lastElement()).text;
            if((temp.length() >= 8) && (s.substring(0, 8).equals(temp.substring(0, 8)))) {
                int beginSuff;
                for(beginSuff = 7; (beginSuff < s.length()) && (beginSuff < temp.length()) && ((s.charAt(beginSuff) < 48) || (s.charAt(beginSuff) > 57)) && (s.charAt(beginSuff) == temp.charAt(beginSuff)); beginSuff++);
                String suff = s.substring(beginSuff, s.length());
                ((NoticeItem)queue.lastElement()).text = (new StringBuffer()).append(temp).append(", ").append(suff).toString();

                return true;
            }
        }
        return false;
    }

    /**
     * Same as push(String) but with the given font and display duration in ticks.
     */
    public static void push(String s, int time, Hud f) {
        if (isDuplicate(s)) return;
        if(GameClock.screenWidth==128)
            baseX = 1;
        if(queue.size() > 10) {
            queue.removeElementAt(0);
        }
        queue.addElement(new NoticeItem(s, f, time));
    }

    /**
     * True only when no item is animating and none are waiting.
     */
    public static boolean isIdle() {
        if((state == 5) && (queue.size() == 0))
            return true;
        else
            return false;
    }

    /**
     * Leaves queue null, so cinitclone has to run before the next push or update.
     */
    public static void clears() {
        queue=null;
        current=null;
        state=0;
        stateTicks=0;
        offsetX=0;
        width=0;
        baseX=0;
        height=0;
    }
}
