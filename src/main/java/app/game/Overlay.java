/*
 * Base for objects driven by update and render each tick, holding four shared ObjectLists that
 * cinitclone creates and clears nulls; Missile adds itself to missiles when spawned and removes
 * itself on arrival.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public abstract class Overlay
{

    public static ObjectList missiles;
    public static ObjectList pendingList;
    public static ObjectList effectList;
    public static ObjectList labelList;

    static
    {
        Static.regClass(28);
        cinitclone();
    }

    public static void cinitclone()
    {
        missiles = new ObjectList();
        pendingList = new ObjectList();
        effectList = new ObjectList();
        labelList = new ObjectList();
    }

    public abstract void render(Graphics g);

    public abstract void update();

    public static void clears()
    {
        missiles = null;
        pendingList = null;
        effectList = null;
        labelList = null;
    }

}
