/*
 * Queues short messages and scrolls them one at a time through a band near the bottom of the
 * screen. enqueue merges a message into one already present or adds it to the static queue. update
 * advances a state machine once per call: 0 slides in from the right, 2 holds, 3 slides out to the
 * left, 4 pauses, and 5 takes the next message. draw paints the current message at the x that
 * update computed, and on wide screens it also moves the slide target that update uses.
 */
package game3;

import javax.microedition.lcdui.Graphics;

import game3.main.GameCanvas;

public final class BottomTicker
{
    /**
     * Sets the idle state 5 with an empty queue. This must run again after clears, which leaves
     * the queue null and the state at 0.
     */
    public static void cinitclone()
    {
        queue = new EntityList();
        state = 5;
        anchor = 2;
        height = 20;
    }
    
    static 
    {
        Static.regClass(30);
        cinitclone();
    }

    public BottomTicker()
    {
    }
    
    
    
    private static EntityList queue;

    private static Message current;
    
    private static int state;
    private static final int TICKER_HOLD = 2;
    private static final int TICKER_SLIDEOUT = 3;
    private static int stepCount;
    private static int slideY;
    private static int textWidth;
    /**
     * The x where the text comes to rest. enqueue sets it to 1 on 128-pixel-wide screens, and draw
     * sets it to the frame's left edge plus 2 on wide screens.
     */
    private static int anchor;
    private static int height;
    
    public static void draw(Graphics g)
    {
        int oX = anchor;
        int oY = GameCanvas.screenHeight-23;
        int iW = GameCanvas.screenWidth;
        // Wide screens inset the band from both sides: at 480 wide it starts at 130 and is 220
        // wide, and at 400 wide it starts at 80 and is 230 wide.
        if(GameCanvas.wideScreen) {
            
            if(GameCanvas.screenWidth >= 450) {
                oX = 130;
                iW = GameCanvas.screenWidth - 130*2;
            } else {
                oX = 80;
                iW = GameCanvas.screenWidth - 80*2 -10;
            }
            oY = GameCanvas.screenHeight - 60;
            
            // the text slides in to just inside the frame
            anchor = oX + 2;
        }
        
        
        if (current != null)
        {
            if(GameCanvas.popup != null && GameCanvas.popup.content != null) {
                return;
            }
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            if(GameCanvas.wideScreen) {
                PanelDraw.drawWindowFrame(oX, oY-4, iW+10, height + 8, g);
            } else {
                g.setColor(0);
                g.fillRect(oX - 2, oY, iW+2, height);
            }
            // The second clip confines the sliding text to the band, so text still entering or
            // leaving is cut at the band's edges.
            g.setClip(oX, oY, iW, height);
            current.font.drawString(g, current.text, slideY, oY+3, 0);
        }
    }

    public static void update()
    {
        if (state == 0)
        {
            // Each update eases the text a third of the gap toward anchor. With width 240 and
            // anchor 2 it goes 240, 161, 108, 73 and so on, then snaps to anchor + 2 once the gap
            // is under 3, where integer division alone would stop moving it.
            slideY += (anchor - slideY) / 3;
            if (slideY - anchor < 3)
            {
                slideY = anchor + 2;
                state = 2;
                stepCount = 0;
                return;
            }
        }
        else if (state == 2)
        {
            stepCount++;
            // The hold lasts duration + 1 updates, counted from the end of the slide-in or from
            // the last merge.
            if (stepCount > current.duration)
            {
                state = 3;
                stepCount = 0;
                return;
            }
        }
        else if (state == 3)
        {
            // While the text's right end is at or beyond anchor + screen width - 20, it moves 2
            // pixels per update, and after that 6. The slide ends once the right end is left of
            // anchor.
            if(slideY + textWidth < anchor + GameCanvas.screenWidth - 20)
                slideY -= 6;
            else
                slideY -= 2;
            if (slideY + textWidth < anchor)
            {
                state = 4;
                stepCount = 0;
                return;
            }
        }
        else if (state == 4)
        {
            stepCount++;
            if (stepCount > 10)
            {
                state = 5;
                stepCount = 0;
                return;
            }
        }
        else if (state == 5)
        {
            if (queue.size() > 0)
            {
                Message nextMsg = (Message)queue.firstElement();
                queue.removeElementAt(0);
                // A queued copy of the text already showing is dropped, and the state stays 5 so
                // the next update looks at the following entry.
                if(current!=null && nextMsg.text.equals(current.text)) {
                    return;
                }
                current = nextMsg;
                textWidth = nextMsg.font.stringWidth(current.text);
                stepCount = 0;
                state = 0;
                slideY = GameCanvas.screenWidth;
                
            }
            else
            {
                current = null;
            }
        }
    }

    public static void enqueue(String text)
    {
        if(canMerge(text))
            return;
        if(GameCanvas.screenWidth == 128) {
            anchor = 1;
        }
        // The oldest entry is dropped first, so the queue holds at most 11 messages.
        if(queue.size()>10)
            queue.removeElementAt(0);
        queue.addElement(new Message(text));
    }

    /**
     * Returns true when the text was absorbed and must not be queued. Exact repeats of the showing
     * or last queued message are dropped, and a message whose first 8 characters match one of them
     * has its differing tail appended to it.
     */
    private static boolean canMerge(String text)
    {
        if(current != null && current.text != null && text.equals(current.text)) {
            return true;
        }
        if(queue.size()>0 && text.equals(((Message)queue.lastElement()).text))
            return true;
        
        /*
         * Messages sharing their first 8 characters are merged: the differing
         * tail of the new message is appended to the existing one.
         */
        if(text.length()<8)
            return false;
        // The showing message can take a merge only while it slides in or holds, not once it is
        // leaving.
        if(current!=null && current.text != null && state < TICKER_SLIDEOUT
                && current.text.length()>=8
                && text.substring(0,8).equals(current.text.substring(0,8))) {
            
            // The scan stops at the first difference or at the first digit, so a number is carried
            // over whole. For example, "Found item: 12" followed by "Found item: 17" stops at
            // index 12 and gives "Found item: 12, 17".
            int commonLength = 7;
            while(commonLength < text.length() && commonLength < current.text.length() &&  
                    ((text.charAt(commonLength) < '0' || text.charAt(commonLength) > '9') &&
                    text.charAt(commonLength) == current.text.charAt(commonLength)
                    ))
                commonLength++;
            String newtext = text.substring(commonLength, text.length());
            current.text = new StringBuffer(String.valueOf(current.text)).append(", ").append(newtext).toString();
            textWidth = current.font.stringWidth(current.text);
            // A merge during slide-in lets the slide continue; otherwise the hold restarts for the
            // longer text.
            if(state != 0)
                state = TICKER_HOLD;
            stepCount = 0;
            return true;
        }
        
        String oldTxt;
        // The last queued message is merged the same way, and its width is measured later when it
        // is dequeued.
        if(queue.size()>0 && (oldTxt = ((Message)queue.lastElement()).text).length()>=8
                && text.substring(0,8).equals(oldTxt.substring(0,8))) {
            int commonLength = 7;
            while(commonLength < text.length() && commonLength < oldTxt.length() &&  
                    ((text.charAt(commonLength) < '0' || text.charAt(commonLength) > '9') &&
                    text.charAt(commonLength) == oldTxt.charAt(commonLength)
                    ))
                commonLength++;
            String newtext = text.substring(commonLength, text.length());
            ((Message)queue.lastElement()).text = new StringBuffer(String.valueOf(oldTxt)).append(", ").append(newtext).toString();
            return true;
        }
        return false;
    }
    public static void enqueue(String text, int duration, Text font)
    {
        if(canMerge(text))
            return;
        
        if(GameCanvas.screenWidth == 128) {
            anchor = 1;
        }
        if(queue.size()>10)
            queue.removeElementAt(0);
        queue.addElement(new Message(text, font, duration));
    }

    public static boolean isIdle()
    {
        if (state == 5 && queue.size() == 0)
            return true;
        else
            return false;
    }

    public static void clears()
    {
        queue = null;
        current = null;
        state = 0;
        stepCount = 0;
        slideY = 0;
        textWidth = 0;
        anchor = 0;
        height = 0;
    }
}
