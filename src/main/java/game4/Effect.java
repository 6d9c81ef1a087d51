/*
 * Base type for effects that are updated and drawn once per frame. It also holds four shared
 * static lists of live effects. The static block registers the class with Static and then builds
 * the lists; clears drops them and cinitclone rebuilds them.
 */
package game4;

import javax.microedition.lcdui.Graphics;

public abstract class Effect {
    public static EffectList missiles;
    public static EffectList smokeEffects;
    public static EffectList sparkEffects;
    public static EffectList flashEffects;

    static {
        Static.regClass(28);
        cinitclone();
    }

    public static void cinitclone() {
        missiles = new EffectList();
        smokeEffects = new EffectList();
        sparkEffects = new EffectList();
        flashEffects = new EffectList();
    }

    public abstract void update();

    public abstract void draw(Graphics g);

    public static void clears() {
        Effect.missiles = null;
        Effect.smokeEffects = null;
        Effect.sparkEffects = null;
        Effect.flashEffects = null;
    }
}
