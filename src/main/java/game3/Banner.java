/*
 * Shows one centred text banner near the top of the screen, driven by static state. show or
 * showTitle sets the text and a tick count, tick counts it down once per call and hides the banner
 * at zero, and draw paints it while it is shown. Instances only carry a position and report
 * whether that position lies within the camera view.
 */
package game3;

import javax.microedition.lcdui.Graphics;

import game3.main.GameCanvas;

public class Banner
{
    public static void cinitclone()
    {
    }
    
    static 
    {
        Static.regClass(46);
        cinitclone();
    }

	public int x;

	public int y;

	public int frame = 0;

	public byte mode = 0;

	public int offset;
	public static Actor2 overlay;
	static boolean shown;

	private static String text;
	private static String subtitle;
	private static int remaining;
	public static boolean titleMode;


	/**
	 * True only when the point lies inside the camera rectangle, with 30 extra pixels allowed
	 * below its bottom edge, and the shared overlay is not in state 8.
	 */
	public boolean isVisible()
	{
		if (x < Assets.cameraX)
            return false;
		if (x > Assets.cameraX + Assets.viewWidth)
            return false;
		if (y < Assets.cameraY)
            return false;
		int y2 = y;

		if (y2 > Assets.cameraY + Assets.viewHeight + 30)
            return false;

		if (overlay != null && overlay.state == 8)
            return false;

		return true;
	}

	public Banner(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

    /**
     * A null main text changes nothing, and titleMode is not reset here.
     */
    public static void show(String s, String s1, int i)
    {
        if (s != null)
        {
            shown = true;
            text = s;
            subtitle = s1;
            remaining = i;
        }
    }
	public static void showTitle()
	{
		show(Resources.titleText, null, 5000);
		titleMode = true;
	}
	public static void showTitle(String s)
	{
		show(s, null, 5000);
		titleMode = true;
	}
	public static void draw(Graphics g)
	{

        // When Stats.overrideText is set, it replaces the banner text but not the subtitle.
        String s = text;
        if(Stats.overrideText != null) {
            s = Stats.overrideText;
        }

		// A title waits 10 ticks before it appears: showTitle starts the count at 5000, and
		// drawing begins once it reaches 4990.
		if (shown && (!titleMode || remaining <= 4990) && !Assets.hudHidden)
		{
			PanelDraw.drawWindowFrame(GameCanvas.centerX - 64, 10, 128, 40, g);
			if (titleMode)
			{
                GameCanvas.drawTitleIcon(GameCanvas.centerX - Text.mainFont.stringWidth(s) / 2 - 10, 30, g);
				Text.mainFont.drawString(g, s, GameCanvas.centerX + 5, 23, 2);
			}
			else
			{
                if (subtitle != null)
				{
                    Text.mainFont.drawString(g, s, GameCanvas.centerX, 18, 2);
					Text.smallFont.drawString(g, subtitle, GameCanvas.centerX, 32, 2);
				}
				else
				{
                    Text.mainFont.drawString(g, s, GameCanvas.centerX, 23, 2);
				}
			}
		}
	}


	public static void tick()
	{
		if (remaining <= 0)
            return;
		remaining--;
		if (remaining == 0)
			hide();
	}

	public static void hide()
	{
		text = "";
		subtitle = null;
		titleMode = false;
		remaining = 0;
		shown = false;
	}

	/**
	 * Unlike hide, this also drops the overlay and leaves text null rather than empty.
	 */
	public static void clears()
	{
		overlay = null;
		shown = false;
		text = null;
		subtitle = null;
		remaining = 0;
		titleMode = false;
	}
}
