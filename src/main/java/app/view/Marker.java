/*
 * Holds a marker position with a visibility test against the ChatState view, plus a static title
 * banner shared by the whole screen. show stores the banner text and a lifetime in ticks. tick
 * counts that lifetime down and calls reset at zero, and draw paints the banner at the top centre
 * while it is active.
 */
package app.view;

import app.view.main.GameClock;
import javax.microedition.lcdui.Graphics;

public class Marker {

    /**
     * Shared by every Marker: while its state is 8, isVisible returns false for all of them.
     */
    public static Mob owner;
    public int posX, posY;
    public int	timer = 0;
    public	byte	flag = 0;
    public int extra;

    static private String	title;
    static private String	subtitle;
    static private int	time;
    public static	boolean	usingTitleString;
    static boolean	isTitle;

    static {
        Static.regClass(46);
        cinitclone();
    }

    public final boolean isVisible()
    {
        if (posX<ChatState.viewX) return false;
        if (posX>ChatState.viewX+ChatState.viewWidth) return false;

        if (posY<ChatState.viewY) return false;
        // Allows 30 px below the view's bottom edge.
        if (posY>ChatState.viewY+ChatState.viewHeight+30) return false;
        if ((owner!=null)&&(owner.state==8)) return false;

        return true;
    }

    public Marker(int x, int y)
    {
        posX = x;
        posY = y;
    }

    public static void show(String _title,String _subtitle,int _time)
    {
        // A null title is ignored and leaves any current banner as it is.
        if (_title != null)
        {
            isTitle = true;
            title = _title;
            subtitle = _subtitle;
            time = _time;
        }
    }

    public static void showPageTitle()
    {
        // Title-string banners last 5000 ticks; draw skips their first 10 ticks, until time drops
        // to 4990.
        show(Constants.pageTitle,null,5000);
        usingTitleString = true;
    }

    public static void show(String _title)
    {
        show(_title,null,5000);
        usingTitleString = true;
    }

    public static void draw(Graphics g)
    {
        String drawName = title;
        // TileMap.titleOverride, when set, replaces the stored title text.
        if (TileMap.titleOverride!=null)
        {
            drawName = TileMap.titleOverride;
        }
        if (isTitle)
            if (!(usingTitleString&&(time>4990)))
                if (!ChatState.overlayActive)
                {
                    boolean hasSubTitle = (subtitle!=null);
                    // A 128 px panel centred at the top, 40 px high whether or not there is a
                    // subtitle.
                    UiPainter.drawPanel(GameClock.centerX-64, 10, 128, hasSubTitle?40:40, g);

                    if (!usingTitleString)
                    {
                        if (hasSubTitle)
                        {
                            Hud.titleFont.drawString(g, drawName, GameClock.centerX, 18, 2);
                            Hud.smallFont.drawString(g, subtitle, GameClock.centerX, 32, 2);
                        }
                        else
                            Hud.titleFont.drawString(g, drawName, GameClock.centerX, 23, 2);
                    }
                    else
                    {
                        // Places the icon 10 px left of the left end of the centred text.
                        GameClock.drawTitleIcon(GameClock.centerX - Hud.titleFont.stringWidth(drawName) / 2 - 10, 30, g);
                        Hud.titleFont.drawString(g, drawName, GameClock.centerX+5, 23, 2);
                    }
                }
    }

    public static void tick()
    {
        if (time>0)
        {
            time--;
            // Only the step down to zero resets, so a show with time 0 stays up until reset is
            // called.
            if (time==0)
            {
                reset();
            }
        }

    }

    public static void reset()
    {
        title = "";
        subtitle = null;
        isTitle = false;
        usingTitleString = false;
        time=0;
    }

    public static void cinitclone() {
    }

    public static void clears() {
        owner=null;
        isTitle=false;
        title=null;
        subtitle=null;
        time=0;
        usingTitleString=false;
    }
}
