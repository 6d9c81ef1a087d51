/*
 * Abstract base for game objects that the game advances with update and renders with draw on a
 * MIDP Graphics. Four shared static lists hold the live objects; loading the class creates them,
 * and after clears they stay null until cinitclone runs again.
 */
package game3;

import javax.microedition.lcdui.Graphics;

public abstract class Entity
{
    public static EntityList entities;
    public static EntityList enemies;
    public static EntityList effects;
    public static EntityList pickups;
    
    public abstract void update();
    
    public abstract void draw(final Graphics p0);
    
    public static void cinitclone() {
        Entity.entities = new EntityList();
        Entity.enemies = new EntityList();
        Entity.effects = new EntityList();
        Entity.pickups = new EntityList();
    }
    
    public static void clears() {
        Entity.entities = null;
        Entity.enemies = null;
        Entity.effects = null;
        Entity.pickups = null;
    }
    
    static {
        Static.regClass(28);
        Entity.cinitclone();
    }
}
