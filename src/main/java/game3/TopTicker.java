/*
 * Runs a second message ticker in a band at the top of the screen, placed lower when the status
 * bar is visible. It uses the same static queue and the same update states as the bottom ticker (0
 * slide in, 2 hold, 3 slide out, 4 pause, 5 next), but enqueue does its merging inline. On wide
 * screens bandHeight is 20 while a message is up.
 */
package game3;

import javax.microedition.lcdui.Graphics;

import game3.main.GameCanvas;

public final class TopTicker
{
    /**
     * Starts idle in state 5 with an empty queue and a 15-pixel band. clears leaves the queue null
     * and the state at 0, so this must run again before further use.
     */
    public static void cinitclone()
    {
        queue = new EntityList();
        state = 5;
        baseY = 2;
        bandHeight = 15;
    }
    
    static 
    {
        Static.regClass(45);
        cinitclone();
    }

    public TopTicker()
    {
    }
    
    private static EntityList queue;

    private static Message current;
    
    private static int state;
    
    private static int stepCount;
    /**
     * slideX is the text's left x while it slides, and baseY is the x where it comes to rest: 2,
     * or 1 on 128-pixel-wide screens.
     */
    private static int slideX;
    private static int textWidth;
    private static int baseY;
    public static int bandHeight;
    
    public static void draw(Graphics g)
    {
        int oY = 0;
        int oX = 0;
        int iW = GameCanvas.screenWidth;
        int iH = bandHeight;
        if(GameCanvas.statusBarVisible) {
            oY = 16;
        }
        
        if (current != null )
        {
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            // Wide screens get a plain black strip, while other screens get a window frame that
            // reaches 6 pixels past the left edge.
            if(GameCanvas.wideScreen) {
                g.setColor(0);
                g.fillRect(oX, oY, iW, iH);
                
            } else {
                PanelDraw.drawWindowFrame(oX - 6, oY-4, iW+10, iH + 8, g);
            }
            g.setClip(oX, oY, iW, iH + 5);
            
                current.font.drawString(g, current.text, slideX, oY + 5, 0);
        }
    }

    public static void update()
    {
        // Every wide-screen update first sets bandHeight to 20, and an update that finds nothing
        // to show sets it back to 0.
        if(GameCanvas.wideScreen) {
            bandHeight = 20;
        }
        if (state == 0)
        {
            // The text eases a third of the gap toward baseY each update and snaps to baseY + 2
            // once the gap is under 3.
            slideX += (baseY - slideX) / 3;
            if (slideX - baseY < 3)
            {
                slideX = baseY + 2;
                state = 2;
                stepCount = 0;
                return;
            }
        }
        else if (state == 2)
        {
            stepCount++;
            if (stepCount > current.duration)
            {
                state = 3;
                stepCount = 0;
                return;
            }
        }
        else if (state == 3)
        {
            // While the text's right end is at or beyond baseY + screen width - 160, it moves 2
            // pixels per update, and after that 6, until the right end passes baseY.
            if(slideX + textWidth < baseY + GameCanvas.screenWidth - 160)
                slideX -= 6;
            else
                slideX -= 2;
            if (slideX + textWidth < baseY)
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
                if(current!=null && nextMsg.text.equals(current.text)) {
                    return;
                }
                current = nextMsg;
                textWidth = nextMsg.font.stringWidth(current.text);
                stepCount = 0;
                state = 0;
                slideX = GameCanvas.screenWidth;
                
            }
            else
            {
                current = null;
                if(GameCanvas.wideScreen) {
                    bandHeight = 0;
                }
            }
        }
    }
    public static void enqueue(String text, int duration, Text font)
    {
        // messages sharing their first 8 characters are merged into one
        boolean tmpBool;
        // tmpBool ends true when the text was absorbed: either it exactly repeats the showing or
        // last queued message, or its first 8 characters match one of them.
        if (current != null && current.text != null && text.equals(current.text))
            tmpBool = true;
        else
        if (queue.size() > 0 && text.equals(((Message)queue.lastElement()).text))
            tmpBool = true;
        else
        if (text.length() < 8)
            tmpBool = false;
        else
        if (current != null && current.text != null && state < 3 && current.text.length() >= 8 && text.substring(0, 8).equals(current.text.substring(0, 8)))
        {
            int commonLength = 7;
            // Unlike the bottom ticker, digits do not stop this scan. For example, "Found item:
            // 12" followed by "Found item: 17" stops at index 13 and appends only "7", giving
            // "Found item: 12, 7".
            for (; commonLength < text.length() && commonLength < current.text.length() && text.charAt(commonLength) == current.text.charAt(commonLength); commonLength++);
            String newtext = text.substring(commonLength, text.length());
            current.text = (new StringBuffer(String.valueOf(current.text))).append(", ").append(newtext).toString();
            // Any merge into the showing message puts it in hold with a fresh count, even
            // mid-slide-in, where the text then stays at its current x.
            state = 2;
            stepCount = 0;
            tmpBool = true;
        } else
        {
            String oldTxt;
            if (queue.size() > 0 && (oldTxt = ((Message)queue.lastElement()).text).length() >= 8 && text.substring(0, 8).equals(oldTxt.substring(0, 8)))
            {
                int commonLength = 7;
                for (; commonLength < text.length() && commonLength < oldTxt.length() && text.charAt(commonLength) == oldTxt.charAt(commonLength); commonLength++);
                String newtext = text.substring(commonLength, text.length());
                ((Message)queue.lastElement()).text = (new StringBuffer(String.valueOf(oldTxt))).append(", ").append(newtext).toString();
                tmpBool = true;
            } else
            {
                tmpBool = false;
            }
        }
        if (!tmpBool)
        {
            if (GameCanvas.screenWidth == 128)
                baseY = 1;
            // The oldest entry is dropped first, capping the queue at 11.
            if (queue.size() > 10)
                queue.removeElementAt(0);
            queue.addElement(new Message(text, font, duration));
        }
    }

    public static void clears()
    {
        queue = null;
        current = null;
        state = 0;
        stepCount = 0;
        slideX = 0;
        textWidth = 0;
        baseY = 0;
        bandHeight = 0;
    }
}
