/*
 * Runs the same queue-and-slide notice scheme as the bottom line, but at the top of the screen
 * below an optional top bar. push merges a message into existing text or enqueues it. update
 * advances states 5, 0, 2, 3 and 4 once per tick, and draw paints current at x offsetY; all fields
 * are static.
 */
package app.view;

import app.view.main.GameClock;
import javax.microedition.lcdui.Graphics;

public final class TopNotice
{
	private static ActorList	queue;
	private static NoticeItem current;

	private static int		state;
	private static int		stateTicks;
	private static int		offsetY, width, baseY;
	/**
	 * Public strip height; on large screens update sets it to 20 and drops it to 0 once the queue
	 * empties.
	 */
	public static int height;

	static {
		Static.regClass(45);
        cinitclone();
	}

    public static void cinitclone() { 
		queue			= new ActorList();
		state			= 5;
		baseY 		= 2;
		height 		= 15;
    }

	public static void draw(Graphics g)
	{
		int messY = (GameClock.hasTopBar?16:0);
		int messWidth = GameClock.screenWidth;

		if(current != null) {
			g.setClip(0,0,GameClock.screenWidth,GameClock.screenHeight);

			// Large screens get a plain black strip; smaller ones get a panel slightly wider than
			// the screen.
			if (GameClock.largeScreen) {
				g.setColor(0);
				g.fillRect(0,messY,messWidth,height);
			}
			else
			    UiPainter.drawPanel(-6,messY-4,messWidth+10,height+8,g);
			// The clip is 5 px taller than the strip to fit the text drawn at messY+5.
			g.setClip(0,messY,messWidth,height+5);
			current.font.drawString(g, current.text, offsetY, messY+5, 0);
		}
	}

	public static void update()
	{
		if (GameClock.largeScreen)
			height = 20;

		switch(state)
		{
			case 0:
				// offsetY is used as the text's x; it eases toward baseY by a third of the gap per
				// tick and snaps to baseY+2 once within 3 px.
				offsetY = offsetY + (baseY - offsetY)/3;
				if((offsetY - baseY)<3)
				{
					offsetY = baseY+2;
					state = 2;
					stateTicks = 0;
				}
				break;
			case 2:
				stateTicks++;
				if((stateTicks<=current.duration))
					return;
				state = 3;
				stateTicks = 0;
				return;
			case 3:
				// Scrolls 2 px per tick until the text's right end falls below
				// baseY+screenWidth-160, then 6 px.
				if (offsetY + width <baseY+GameClock.screenWidth-160)
				    offsetY = offsetY - 6;
				else
					offsetY = offsetY - 2;
				if((offsetY + width)<baseY)
				{
					state = 4;
					stateTicks = 0;
				}
				return;
			case 4:
				stateTicks++;
				// Pauses 11 ticks between items.
				if(stateTicks<=10)
					return;
				state = 5;
				stateTicks = 0;
				return;
			case 5:
				if(queue.size()>0)
				{
					NoticeItem temp = (NoticeItem)queue.firstElement();
					queue.removeElementAt(0);
					// A repeat of the item just shown is discarded, and the next tick tries the
					// following one.
					if((current!=null) && (temp.text.equals(current.text)))
						return;
					current = temp;
					width = current.font.stringWidth(current.text);
					stateTicks = 0;
					state = 0;
					offsetY = GameClock.screenWidth;
				}
				else
				{
				    current = null;
					if (GameClock.largeScreen)
						height = 0;
				}
				return;
		}
	}

	// Messages that share their first 8 characters are merged into one line
	public static void push(String s, int time, Hud f)
	{
		String msg = s;
		boolean wasFound = false;
		if((current!=null) && (current.text!=null) && (s.equals(current.text)))
			wasFound = true;
		else
		    if((queue.size()>0) && (s.equals(((NoticeItem)queue.lastElement()).text)))
		        wasFound = true;
		    else
		        if((s.length()<8))
		            wasFound = false;
		        else
		            if((current!=null) && (current.text!=null) && (state<3) && (current.text.length()>=8)
		                    && s.substring(0,8).equals(current.text.substring(0,8)))
		            {
		                // Unlike BottomNotice, digits do not stop this scan: "Picked: 2 apples"
		                // plus "Picked: 2 pears" stops at index 10 and appends only "pears".
		                int beginSuff = 7;
		                while((beginSuff<msg.length()) && (beginSuff<current.text.length())
		                        && (msg.charAt(beginSuff)==current.text.charAt(beginSuff)))
		                {
		                    beginSuff++;
		                }
		                String suff = msg.substring(beginSuff, msg.length());
		                current.text = current.text + ", " + suff;
		                // Width is recomputed so the slide-out runs until the longer text has left
		                // the screen.
		                width = current.font.stringWidth(current.text);
		                // A merge during slide-in lets the slide continue; otherwise the hold
		                // restarts from zero.
		                if (state != 0)
		                    state = 2;
		                stateTicks = 0;
		                wasFound = true;
		            }
		            else
		                if(queue.size()>0)
		                {
		                    // Otherwise merges into the last queued item, which has not been shown
		                    // yet.
		                    String temp = ((NoticeItem)queue.lastElement()).text;
		                    if((temp.length()<8) || !s.substring(0,8).equals(temp.substring(0,8)))
		                    {
		                        wasFound = false;
		                    }
		                    else
		                    {
		                        int beginSuff = 7;
		                        while((beginSuff<msg.length()) && (beginSuff<temp.length())
		                                && (msg.charAt(beginSuff)==temp.charAt(beginSuff)))
		                        {
		                            beginSuff++;
		                        }
		                        String suff = msg.substring(beginSuff, msg.length());
		                        ((NoticeItem)queue.lastElement()).text = temp + ", " + suff;
		                        wasFound = true;
		                    }
		                }
		                else
		                    wasFound = false;
		// Only unmerged messages are queued; beyond 11 items the oldest is dropped first.
		if(!wasFound)
		{
			if(GameClock.screenWidth==128)
				baseY = 1;
			if(queue.size()>10)
			{
				queue.removeElementAt(0);
			}
			queue.addElement(new NoticeItem(s, f, time));
		}
	}
	
	/**
	 * Leaves queue null, so cinitclone has to run before the next push or update.
	 */
	public static void clears() {
		queue=null;
		current=null;
		state=0;
		stateTicks=0;
		offsetY=0;
		width=0;
		baseY=0;
		height=0;
	}

}
