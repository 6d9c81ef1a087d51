/*
 * Abstract base for objects that have a paint(Graphics) and an update() step, plus four shared
 * static Roster lists. The static initializer calls Static.regClass(28) and then builds the lists;
 * clears nulls them and cinitclone rebuilds them.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public abstract class GameObject
{
    public abstract void paint(final Graphics p0);
    
    public abstract void update();
    
    public static void cinitclone() {
        GameObject.sprites = new Roster();
        GameObject.effects = new Roster();
        GameObject.bullets = new Roster();
        GameObject.overlays = new Roster();
    }
    
    /**
     * After this, adding to any list fails on null until cinitclone runs again.
     */
    public static void clears() {
        GameObject.sprites = null;
        GameObject.effects = null;
        GameObject.bullets = null;
        GameObject.overlays = null;
    }
    
    public static Roster sprites;
    public static Roster effects;
    public static Roster bullets;
    public static Roster overlays;
    
    static {
        Static.regClass(28);
        cinitclone();
    }
}
