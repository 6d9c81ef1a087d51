/*
 * A homing projectile kept in Effect.missiles. spawnTargeted makes one that chases an Actor and
 * calls its hitByMissile on arrival or timeout; spawnAtPoint makes one that flies to a Target and
 * sets its hit flag. Each update adds a trail Particle, turns the heading up to 15 degrees per
 * steering pass, moves, and removes the missile once it is within 16 px on both axes or past its
 * age limit. Non-animated missiles draw a cell of GameData.missileImage whose row and transform
 * come from the direction of the last step, while animated ones cycle sprites by kind. The threat
 * level, particle list and lookup tables are static and shared by every missile.
 */
package game4;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Missile extends Effect {
    private int heading;    // 0: 東 90: 南 180: 西 270: 北
    private int dx;
    private int dy;
    private short scale = 256;

    private int x;
    private int y;

    private int age;
    private int homeX;
    private int homeY;
    private int mode;
    private Actor target;
    private Target targetPoint;
    private boolean animated;
    private int kind;
    private int variant = 1;
    /**
     * Each spawnTargeted call overwrites this value, and it sets the trail particle type and the
     * image size for every live missile.
     */
    private static int threatLvl;
    /**
     * One trail list serves all missiles, so each update advances every particle and each
     * non-animated draw paints all of them.
     */
    private static Vector particles;
    /**
     * Used as the drawRegion transform, so each value selects one of the eight Sprite transforms.
     * Because it is static, the last missile to steer sets it for all missiles.
     */
    private static int tileIdx;
    private int frame = 0;  // 火箭地圖圖桉frame
    private int angleMod;
    private static byte[] angleTable;
    private static int[] tileMod;
    /**
     * Direction bin edges in degrees. A step angle between entries k and k + 1 selects bin k,
     * which then indexes angleTable for the frame and tileMod for the transform.
     */
    private static int[] modTable;
    private static final int threshold = 16;  // 距離小於這個值就算命中

    static {
        Static.regClass(34);
        cinitclone();
    }

    public static void cinitclone() {
        particles = new Vector();
        tileIdx = 0;
        angleTable = new byte[25];

        angleTable[1] = angleTable[5] = angleTable[9] = angleTable[13] = angleTable[17] = angleTable[21] = 1;
        angleTable[2] = angleTable[6] = angleTable[10] = angleTable[14] = angleTable[18] = angleTable[22] = 2;
        angleTable[3] = angleTable[7] = angleTable[11] = angleTable[15] = angleTable[19] = angleTable[23] = 1;

        tileMod = new int[16];
        tileMod[3] = 7;
        tileMod[4] = tileMod[5] = tileMod[6] = 6;
        tileMod[7] = tileMod[8] = 2;
        tileMod[9] = tileMod[10] = 3;
        tileMod[11] = 4;
        tileMod[12] = tileMod[13] = tileMod[14] = 5;
        tileMod[15] = 1;

        modTable = new int[18];
        modTable[1] = 15;
        modTable[2] = 37;
        modTable[3] = 52;
        modTable[4] = 75;
        modTable[5] = 105;
        modTable[6] = 127;
        modTable[7] = 142;
        modTable[8] = 165;
        modTable[9] = 195;
        modTable[10] = 217;
        modTable[11] = 232;
        modTable[12] = 255;
        modTable[13] = 285;
        modTable[14] = 307;
        modTable[15] = 322;
        modTable[16] = 345;
        modTable[17] = 370;

    }

    /**
     * dx and dy are scale times the cosine and sine, scaled back down from 1024: at scale 256 and
     * heading 240 they come to -128 and -222, because the shift rounds down.
     */
    private void setHeading(int x) {
        heading = x;
        dx = scale * MathUtil.cos(heading) >> 10;
        dy = scale * MathUtil.sin(heading) >> 10;
    }

    public static void spawnTargeted(int x, int y, boolean animated, short threatLvl, int kind, int homeX, int homeY, Actor target) {
        Missile.threatLvl = threatLvl;
        Effect.missiles.addElement(new Missile(x, y, animated, kind, homeX, homeY, target));
    }

    public static void spawnAtPoint(int x, int y, Target targetPoint) {
        Effect.missiles.addElement(new Missile(x, y, targetPoint));
    }

    private Missile(int x, int y, boolean animated, int kind, int homeX, int homeY, Actor target) {
        mode = 0;
        this.x = x;
        this.y = y;
        this.animated = animated;
        this.kind = kind;
        this.homeX = homeX;
        this.homeY = homeY;
        this.target = target;

        // variant is a per-instance field starting at 1, so every animated missile starts at
        // heading 90. Other missiles start at 240 or 300; both point upward, leaning toward the
        // target's side.
        if (animated) {
            setHeading(variant * 90);
            if (++variant > 3)
                variant = 1;
        }
        else
            if (x > target.x)
                setHeading(240);
            else
                setHeading(300);
    }

    private Missile(int x, int y, Target targetPoint) {
        mode = 1;
        this.x = x;
        this.y = y;
        this.targetPoint = targetPoint;

        if (x > targetPoint.x)
            setHeading(240);
        else
            setHeading(300);
        // The heading set above is overwritten here, so a point missile always starts at 180, with
        // dx -256 and dy 0.
        scale = 256;
        heading = 180;
        dx = scale * MathUtil.cos(heading) >> 10;
        dy = scale * MathUtil.sin(heading) >> 10;
    }

    public final void update() {
        // Each tick adds a trail particle whose type depends on threatLvl; at 0 or below, no
        // particle is added.
        if (threatLvl > 100)
            particles.addElement(new Particle(x, y, 2));
        else if (threatLvl > 50 && threatLvl <= 100)
            particles.addElement(new Particle(x, y, 5));
        else if (threatLvl > 30 && threatLvl <= 50)
            particles.addElement(new Particle(x, y, 4));
        else if (threatLvl > 0 && threatLvl <= 30)
            particles.addElement(new Particle(x, y, 3));

        // 增加跟隨setHeading功能
        int dx1 = 0, dy1 = 0, tmp1;
        // An Actor target gets an extra steering and movement pass aimed at its vertical middle,
        // and this pass also picks the image frame and transform. Together with the mode 0 block
        // below, age rises twice per update, so the 60-tick limit arrives after about 30 updates.
        if (target != null) {
            dx1 = target.x - x;
            dy1 = target.y - (target.height >> 1) - y;
            age++;

            if ((MathUtil.abs(dx1) >= threshold || MathUtil.abs(dy1) >= threshold) && age <= 60) {
                if (Math.abs((tmp1 = MathUtil.atan2(dx1, dy1)) - heading) < 90 || dx1 * dx1 + dy1 * dy1 > 64 * 64) {
                    if (Math.abs(tmp1 - heading) < 15)
                        heading = tmp1;
                    else if ((tmp1 - heading >= 0 && tmp1 - heading < 180) || (tmp1 - heading < -180))
                        heading = MathUtil.normalizeAngle(heading + 15);
                    else
                        heading = MathUtil.normalizeAngle(heading - 15);
                }

                //火箭地圖圖桉轉向算法
                if (scale < 1024 * 8) scale += 1024;
                // Starting from 256, scale reaches 8448 after 8 ticks. At heading 0 with the
                // target 100 px ahead, the step is then (100 + 8448) >> 10 = 8 px.
                dx = scale * MathUtil.cos(heading) >> 10;
                dy = scale * MathUtil.sin(heading) >> 10;
                int tmp2 = dx1 + dx >> 10;
                x += tmp2;
                tmp1 = dy1 + dy >> 10;
                y += tmp1;

                // The angle of this tick's step with y negated, so up counts as positive: a step
                // straight up gives 90, which lies between edges 75 and 105 and selects bin 4.
                tmp1 = MathUtil.atan2(tmp2, -tmp1);
                for (tmp2 = 0; tmp2 < modTable.length - 1; tmp2++) {
                    if ((tmp1 >= modTable[tmp2]) && (tmp1 <= modTable[tmp2 + 1])) {
                        // Bin 16 spans 345 to 370, the wrap past 0, so it is treated as bin 0.
                        tmp2 = (tmp2 >= 16) ? 0 : tmp2;
                        break;
                    }
                }
                // 沒有落在任何區間時使用第 0 格
                if (tmp2 >= modTable.length - 1)
                    tmp2 = 0;

                angleMod = tmp2;
                // For table values 0 to 2 this returns the value unchanged, because Java's
                // remainder keeps the sign of -1: bin 4 holds 0 and gives frame 0.
                tmp1 = ((angleTable[angleMod] - 1) % 4) + 1;
                frame = tmp1;//火箭地圖圖桉frame
                tileIdx = tileMod[angleMod];
            }
        }

        if (mode == 0) {
            dx1 = target.x - x;
            dy1 = target.y - 10 - y;

            age++;
            // 使飛彈朝著目標飛
            if (target.state == 5 || target.state == 14) {
                // In target states 5 and 14 the missile also jumps halfway to the target each
                // tick.
                x += (target.x - x) / 2;
                y += (target.y - y) / 2;
            }

            // Arrival means within 16 px on both axes; after 60 ticks the hit lands anyway. The
            // Actor receives the launch point, the animated flag and the kind.
            if ((MathUtil.abs(dx1) < threshold && MathUtil.abs(dy1) < threshold) || age > 60) {
                target.hitByMissile(homeX, homeY, animated, kind);
                Effect.missiles.removeElement(this);
                return;
            }

        }
        else if (mode == 1) {
            dx1 = targetPoint.x - x;
            dy1 = targetPoint.y - 10 - y;

            age++;
            // Same arrival rule for a point target, which is only marked as hit.
            if ((MathUtil.abs(dx1) < threshold && MathUtil.abs(dy1) < threshold) || age > 60) {
                targetPoint.hit = true;
                Effect.missiles.removeElement(this);

                return;
            }
        }

        // The missile turns only when the goal is within 90 degrees of the heading or more than 64
        // px away, compared as squares. It then snaps if the difference is within 15 degrees, or
        // else turns 15 the short way: heading 350 aiming at 10 differs by -340, so it turns +15
        // and wraps to 5.
        if (Math.abs((tmp1 = MathUtil.atan2(dx1, dy1)) - heading) < 90 || dx1 * dx1 + dy1 * dy1 > 64 * 64) {
            // 0 <= heading < 360
            if (Math.abs(tmp1 - heading) < 15)
                heading = tmp1;
            else if ((tmp1 - heading >= 0 && tmp1 - heading < 180) || (tmp1 - heading < -180))
                heading = MathUtil.normalizeAngle(heading + 15);
            else
                heading = MathUtil.normalizeAngle(heading - 15);
        }

        // + binds before >>, so the step is (distance + velocity) / 1024, rounded down.
        x += dx1 + dx >> 10;
        y += dy1 + dy >> 10;

        for (int i = 0; i < particles.size(); i++) {
            Particle p;

            (p = (Particle) particles.elementAt(i)).update();
            if (p.age > 3)
                particles.removeElementAt(i);
        }
    } // update()

    public final void draw(Graphics g) {
        if (animated) {
            // Animated missiles pick a sprite by kind and change it every 4 frames. In the 20- and
            // 17-frame cycles the final frames draw nothing, and kinds not listed are never drawn.
            int temp = main.canvas.frameCount % 7;
            if (kind == 114) {
                if (temp < 4)
                    SpriteRenderer.drawSprite(g, 1299, x, y, 0, 3);
                else
                    SpriteRenderer.drawSprite(g, 1307, x, y, 0, 3);
            } else if (kind == 115) {
                temp = main.canvas.frameCount % 20;
                if (temp < 4)
                    SpriteRenderer.drawSprite(g, 1379, x, y, 0, 3);
                else if (temp < 8)
                    SpriteRenderer.drawSprite(g, 1380, x, y, 0, 3);
                else if (temp < 12)
                    SpriteRenderer.drawSprite(g, 1379, x, y, 0, 3);
                else if (temp < 16)
                    SpriteRenderer.drawSprite(g, 1382, x, y, 0, 3);
            } else if (kind == 116) {
                temp = main.canvas.frameCount % 17;
                if (temp < 4)
                    SpriteRenderer.drawSprite(g, 1399, x, y, 0, 3);
                else if (temp < 8)
                    SpriteRenderer.drawSprite(g, 1400, x, y, 0, 3);
                else if (temp < 12)
                    SpriteRenderer.drawSprite(g, 1401, x, y, 0, 3);
                else if (temp < 16)
                    SpriteRenderer.drawSprite(g, 1402, x, y, 0, 3);
            } else if (kind == 139) {
                temp = main.canvas.frameCount % 20;
                if (temp < 4)
                    SpriteRenderer.drawSprite(g, 1459, x, y, 0, 3);
                else if (temp < 8)
                    SpriteRenderer.drawSprite(g, 1380, x, y, 0, 3);
                else if (temp < 12)
                    SpriteRenderer.drawSprite(g, 1461, x, y, 0, 3);
                else if (temp < 16)
                    SpriteRenderer.drawSprite(g, 1382, x, y, 0, 3);
            } else if (kind == 144 || kind == 163) {
                temp = main.canvas.frameCount % 20;
                if (temp < 4)
                    SpriteRenderer.drawSprite(g, 1459, x, y, 0, 3);
                else if (temp < 8)
                    SpriteRenderer.drawSprite(g, 1380, x, y, 0, 3);
                else if (temp < 12)
                    SpriteRenderer.drawSprite(g, 1461, x, y, 0, 3);
                else if (temp < 16)
                    SpriteRenderer.drawSprite(g, 1382, x, y, 0, 3);
            }
        } else {
            // threatLvl above 100 draws a 31 by 23 cell from the row chosen by frame. Lower levels
            // draw a fixed 14 or 8 px corner, and 0 or below draws nothing.
            if (threatLvl > 100) {
                g.drawRegion(GameData.missileImage, 0, frame * 23, 31, 23, tileIdx, x, y, 0);
            } else if (threatLvl > 50 && threatLvl <= 100) {
                g.drawRegion(GameData.missileImage, 0, 0, 14, 14, tileIdx, x, y, 0);
            } else if (threatLvl > 30 && threatLvl <= 50) {
                g.drawRegion(GameData.missileImage, 0, 0, 8, 8, tileIdx, x, y, 0);
            } else if (threatLvl > 0 && threatLvl <= 30) {
                g.drawRegion(GameData.missileImage, 0, 0, 8, 8, tileIdx, x, y, 0);
            }

            for (int i = 0; i < particles.size(); i++) {
                Particle p;

                if ((p = (Particle) particles.elementAt(i)) != null)
                    p.draw(g);
            }
        }
    }

    /**
     * Nulls the shared tables and the particle list, so cinitclone must run before missiles update
     * again.
     */
    public static void clears() {
        Missile.threatLvl = 0;
        Missile.particles = null;
        Missile.tileIdx = 0;
        Missile.angleTable = null;
        Missile.tileMod = null;
        Missile.modTable = null;
    }

} // Missile
