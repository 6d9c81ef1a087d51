/*
 * A homing projectile entity that turns toward its goal on each update, leaves trail sprites and
 * removes itself on arrival. The spawn overload that takes an Actor builds kind 0, which steers at
 * that actor and reports the hit through onMissileHit. The overload that takes a Target builds
 * kind 1, which sets the target's reached flag. power, the trail list and the sprite transform are
 * static, so the latest spawn's power and the latest update's heading apply to every missile
 * drawn. Both spawn paths add the missile to Entity.entities, and update removes it from there.
 */
package game3;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Missile extends Entity
{
    private int x;
    private int y;
    private int vx;
    private int vy;
    /**
     * Heading in degrees; steering keeps it in 0..359 through normalizeAngle.
     */
    private int angle;
    /**
     * Starts at 256. Kind 0 adds 1024 on each in-flight update while it is below 8192, so it tops
     * out at 8448.
     */
    private short speed;
    private int lane;
    private int tag;
    private int variant;
    private int launchCount;
    private int kind;
    private boolean special;
    private Actor target;
    private Target targetShip;
    /**
     * Counts updates; past 60 the missile counts as arrived regardless of distance.
     */
    private int ageFrames;
    /**
     * Written by every Actor spawn and shared by all missiles; it picks the trail argument and the
     * drawn sprite size.
     */
    private static int power;
    private static Vector trails;
    /**
     * drawRegion transform shared by all missiles, taken from imageIds for the heading of the
     * latest in-flight step.
     */
    private static int imageId;
    private int frame;
    private int frameIndex;
    private static byte[] frameOffsets;
    private static int[] imageIds;
    /**
     * Edges of 17 heading bands in degrees. Band 16 (345 to 370) wraps to band 0, and each band
     * index picks a sprite row from frameOffsets and a transform from imageIds.
     */
    private static int[] angleBands;
    
    /**
     * E.g. speed 256 at 180 degrees gives vx = 256 * -1024 >> 10 = -256 and vy = 0.
     */
    private void setAngle(final int a) {
        this.angle = a;
        this.vx = this.speed * MathUtil.cos(this.angle) >> 10;
        this.vy = this.speed * MathUtil.sin(this.angle) >> 10;
    }
    
    /**
     * Arguments go to x, y, special, variant, lane and tag; power is stored in the shared static
     * before construction.
     */
    public static void spawn(final int n, final int n2, final boolean b, final short power, final int n3, final int n4, final int n5, final Actor actor) {
        Missile.power = power;
        Entity.entities.addElement(new Missile(n, n2, b, n3, n4, n5, actor));
    }
    
    public static void spawn(final int n, final int n2, final Target target) {
        Entity.entities.addElement(new Missile(n, n2, target));
    }
    
    private Missile(final int x, final int y, final boolean special, final int variant, final int lane, final int tag, final Actor target) {
        this.speed = 256;
        this.launchCount = 1;
        this.kind = 0;
        this.frame = 0;
        this.x = x;
        this.y = y;
        this.special = special;
        this.variant = variant;
        this.lane = lane;
        this.tag = tag;
        this.target = target;
        // Special missiles start at 90 degrees: launchCount was set to 1 just above, so the
        // increment and wrap only touch this new instance.
        if (special) {
            this.setAngle(this.launchCount * 90);
            ++this.launchCount;
            if (this.launchCount > 3) {
                this.launchCount = 1;
            }
        }
        else if (x > target.x) {
            this.setAngle(240);
        }
        else {
            this.setAngle(300);
        }
    }
    
    private Missile(final int x, final int y, final Target targetShip) {
        this.speed = 256;
        this.launchCount = 1;
        this.kind = 1;
        this.frame = 0;
        this.x = x;
        this.y = y;
        this.targetShip = targetShip;
        if (x > targetShip.x) {
            this.setAngle(240);
        }
        else {
            this.setAngle(300);
        }
        // This replaces the 240/300 heading above: kind 1 ends up at 180 degrees with velocity
        // (-256, 0), straight left.
        this.speed = 256;
        this.angle = 180;
        this.vx = this.speed * MathUtil.cos(this.angle) >> 10;
        this.vy = this.speed * MathUtil.sin(this.angle) >> 10;
    }
    
    public final void update() {
        // Trail argument by power band: above 100 gives 2, 51 to 100 gives 5, 31 to 50 gives 4 and
        // 1 to 30 gives 3. Zero or negative power adds no trail.
        if (Missile.power > 100) {
            Missile.trails.addElement(new Trail(this.x, this.y, 2));
        }
        else if (Missile.power > 50 && Missile.power <= 100) {
            Missile.trails.addElement(new Trail(this.x, this.y, 5));
        }
        else if (Missile.power > 30 && Missile.power <= 50) {
            Missile.trails.addElement(new Trail(this.x, this.y, 4));
        }
        else if (Missile.power > 0 && Missile.power <= 30) {
            Missile.trails.addElement(new Trail(this.x, this.y, 3));
        }
        // Only kind 0 sets target, so kind 1 skips this in-flight block.
        if (this.target != null) {
            final int n = this.target.x - this.x;
            ++this.ageFrames;
            // Aims at the target's vertical middle, its y minus half its height.
            final int n2 = this.target.y - (this.target.height >> 1) - this.y;
            // Steers and moves only while outside the 16-pixel box and within 60 updates;
            // otherwise the arrival check below takes over.
            if ((MathUtil.abs(n) >= 16 || MathUtil.abs(n2) >= 16) && this.ageFrames <= 60) {
                final int atan2;
                // Turns only if the wanted heading is within 90 degrees or the squared distance
                // exceeds 4096 (64 pixels), so close targets behind the missile are not chased.
                if (Math.abs((atan2 = MathUtil.atan2(n, n2)) - this.angle) < 90 || n * n + n2 * n2 > 4096) {
                    // Within 15 degrees it snaps; otherwise it turns 15 the shorter way round.
                    // E.g. heading 300 and wanted 30: the difference -270 is below -180, so it
                    // turns +15 to 315 rather than swinging back through 180.
                    if (Math.abs(atan2 - this.angle) < 15) {
                        this.angle = atan2;
                    }
                    else if (atan2 - this.angle >= 0 && atan2 - this.angle < 180 || atan2 - this.angle < -180) {
                        this.angle = MathUtil.normalizeAngle(this.angle + 15);
                    }
                    else {
                        this.angle = MathUtil.normalizeAngle(this.angle - 15);
                    }
                }
                // Steps from 256 go 1280, 2304 ... up to 8448 after eight updates, then stay
                // there.
                if (this.speed < 8192) {
                    this.speed += 1024;
                }
                this.vx = this.speed * MathUtil.cos(this.angle) >> 10;
                this.vy = this.speed * MathUtil.sin(this.angle) >> 10;
                // Each step moves by the remaining gap plus the velocity, shifted right by 10.
                // E.g. gap 100 and vx 1280 give (100 + 1280) >> 10 = 1 pixel.
                final int n3 = n + this.vx >> 10;
                this.x += n3;
                final int n4 = n2 + this.vy >> 10;
                this.y += n4;
                int i = 0;
                int not_found = 0;
                // Heading of this step with y flipped, so straight up on screen reads 90; it
                // selects the sprite band.
                final int atan3 = MathUtil.atan2(n3, -n4);
                // Bands share their edges and the first match wins, so 15 falls in band 0. Every
                // 0..360 result matches a band, and resetting 16 to 0 keeps the 16-entry imageIds
                // in range.
                while (i < Missile.angleBands.length - 1) {
                    if (atan3 >= Missile.angleBands[i] && atan3 <= Missile.angleBands[i + 1]) {
                        not_found = i;
                        if (i >= 16) {
                            not_found = 0;
                            break;
                        }
                        break;
                    }
                    else {
                        ++i;
                    }
                }
                this.frameIndex = not_found;
                this.frame = Missile.frameOffsets[this.frameIndex];
                Missile.imageId = Missile.imageIds[this.frameIndex];
            }
        }
        int n5 = 0;
        int n6 = 0;
        if (this.kind == 0) {
            n5 = this.target.x - this.x;
            // Arrival is measured against a point 10 pixels above target.y, not the height-based
            // middle used for steering above.
            n6 = this.target.y - 10 - this.y;
            // Kind 0 also advanced ageFrames in the block above, so it grows by two per update and
            // passes 60 after about 30 updates.
            ++this.ageFrames;
            // While the target is in state 5 or 14, the missile jumps half the remaining distance
            // each update.
            if (this.target.state == 5 || this.target.state == 14) {
                this.x += (this.target.x - this.x) / 2;
                this.y += (this.target.y - this.y) / 2;
            }
            // The return after removal keeps a finished missile from moving or touching trails
            // this tick.
            if ((MathUtil.abs(n5) < 16 && MathUtil.abs(n6) < 16) || this.ageFrames > 60) {
                this.target.onMissileHit(this.lane, this.tag, this.special, this.variant);
                Entity.entities.removeElement(this);
                return;
            }
        }
        else if (this.kind == 1) {
            n5 = this.targetShip.x - this.x;
            n6 = this.targetShip.y - 10 - this.y;
            ++this.ageFrames;
            if ((MathUtil.abs(n5) < 16 && MathUtil.abs(n6) < 16) || this.ageFrames > 60) {
                this.targetShip.reached = true;
                Entity.entities.removeElement(this);
                return;
            }
        }
        final int atan4;
        // The same 15-degree rule is applied to the arrival offsets. vx and vy are not recomputed
        // afterwards, so for kind 0 this turn takes effect at the next in-flight update. Kind 1
        // never recomputes them and keeps the (-256, 0) set by its constructor.
        if (Math.abs((atan4 = MathUtil.atan2(n5, n6)) - this.angle) < 90 || n5 * n5 + n6 * n6 > 4096) {
            if (Math.abs(atan4 - this.angle) < 15) {
                this.angle = atan4;
            }
            else if (atan4 - this.angle >= 0 && atan4 - this.angle < 180 || atan4 - this.angle < -180) {
                this.angle = MathUtil.normalizeAngle(this.angle + 15);
            }
            else {
                this.angle = MathUtil.normalizeAngle(this.angle - 15);
            }
        }
        // A kind 0 missile in flight moves a second time here, again by gap plus velocity shifted
        // right by 10.
        final int n7 = n5 + this.vx >> 10;
        this.x += n7;
        final int n8 = n6 + this.vy >> 10;
        this.y += n8;
        // The trail list is shared, so each missile's update ages every trail; a trail is dropped
        // once its age exceeds 3.
        for (int j = 0; j < Missile.trails.size(); ++j) {
            final Trail trail = (Trail) Missile.trails.elementAt(j);
            trail.update();
            if (trail.age > 3) {
                Missile.trails.removeElementAt(j);
            }
        }
    }
    
    public final void draw(final Graphics graphics) {
        if (!this.special) {
            // Above 100, a 31x23 cell is drawn with frame (0 to 2) as its row; lower bands draw a
            // fixed 14x14 or 8x8 corner. imageId is the drawRegion transform, and anchor 0 means
            // top-left.
            if (Missile.power > 100) {
                graphics.drawRegion(Assets.missileImage, 0, this.frame * 23, 31, 23, Missile.imageId, this.x, this.y, 0);
            }
            else if (Missile.power > 50 && Missile.power <= 100) {
                graphics.drawRegion(Assets.missileImage, 0, 0, 14, 14, Missile.imageId, this.x, this.y, 0);
            }
            else if (Missile.power > 30 && Missile.power <= 50) {
                graphics.drawRegion(Assets.missileImage, 0, 0, 8, 8, Missile.imageId, this.x, this.y, 0);
            }
            else if (Missile.power > 0 && Missile.power <= 30) {
                graphics.drawRegion(Assets.missileImage, 0, 0, 8, 8, Missile.imageId, this.x, this.y, 0);
            }
            // Each non-special missile draws the whole shared trail list.
            for (int i = 0; i < Missile.trails.size(); ++i) {
                final Trail trail;
                if ((trail = (Trail) Missile.trails.elementAt(i)) != null) {
                    trail.draw(graphics);
                }
            }
        }
        else {
            // Special missiles animate from the global tick. Variant 114 alternates two frames on
            // a 7-tick cycle, 4 ticks and then 3.
            final int tick = game3.main.Game.tick;
            if (this.variant == 114) {
                if (tick % 7 < 4) {
                    Drawing.drawFrame(graphics, 1299, this.x, this.y, 0, 3);
                }
                else {
                    Drawing.drawFrame(graphics, 1307, this.x, this.y, 0, 3);
                }
            }
            else if (this.variant == 115) {
                // Frames change every 4 ticks; ticks 16 to 19 of the 20-tick cycle draw nothing,
                // so the missile blinks once per cycle.
                final int n = game3.main.Game.tick % 20;
                if (n < 4) {
                    Drawing.drawFrame(graphics, 1379, this.x, this.y, 0, 3);
                }
                else if (n < 8) {
                    Drawing.drawFrame(graphics, 1380, this.x, this.y, 0, 3);
                }
                else if (n < 12) {
                    Drawing.drawFrame(graphics, 1379, this.x, this.y, 0, 3);
                }
                else if (n < 16) {
                    Drawing.drawFrame(graphics, 1382, this.x, this.y, 0, 3);
                }
            }
            else if (this.variant == 116) {
                // A 17-tick cycle with 4-tick frames; tick 16 draws nothing.
                final int n2 = game3.main.Game.tick % 17;
                if (n2 < 4) {
                    Drawing.drawFrame(graphics, 1399, this.x, this.y, 0, 3);
                }
                else if (n2 < 8) {
                    Drawing.drawFrame(graphics, 1400, this.x, this.y, 0, 3);
                }
                else if (n2 < 12) {
                    Drawing.drawFrame(graphics, 1401, this.x, this.y, 0, 3);
                }
                else if (n2 < 16) {
                    Drawing.drawFrame(graphics, 1402, this.x, this.y, 0, 3);
                }
            }
            else if (this.variant == 139) {
                final int n3 = game3.main.Game.tick % 20;
                if (n3 < 4) {
                    Drawing.drawFrame(graphics, 1459, this.x, this.y, 0, 3);
                }
                else if (n3 < 8) {
                    Drawing.drawFrame(graphics, 1380, this.x, this.y, 0, 3);
                }
                else if (n3 < 12) {
                    Drawing.drawFrame(graphics, 1461, this.x, this.y, 0, 3);
                }
                else if (n3 < 16) {
                    Drawing.drawFrame(graphics, 1382, this.x, this.y, 0, 3);
                }
            }
            else if (this.variant == 144 || this.variant == 163) {
                // Same sequence as variant 139.
                final int n4 = game3.main.Game.tick % 20;
                if (n4 < 4) {
                    Drawing.drawFrame(graphics, 1459, this.x, this.y, 0, 3);
                }
                else if (n4 < 8) {
                    Drawing.drawFrame(graphics, 1380, this.x, this.y, 0, 3);
                }
                else if (n4 < 12) {
                    Drawing.drawFrame(graphics, 1461, this.x, this.y, 0, 3);
                }
                else if (n4 < 16) {
                    Drawing.drawFrame(graphics, 1382, this.x, this.y, 0, 3);
                }
            }
        }
    }
    
    public static void cinitclone() {
        Missile.trails = new Vector();
        Missile.imageId = 0;
        // frameOffsets repeats 0, 1, 2, 1, giving the sprite row drawn when power is above 100.
        Missile.frameOffsets = new byte[] { 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0 };
        Missile.imageIds = new int[] { 0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 3, 4, 5, 5, 5, 1 };
        Missile.angleBands = new int[] { 0, 15, 37, 52, 75, 105, 127, 142, 165, 195, 217, 232, 255, 285, 307, 322, 345, 370 };
    }
    
    public static void clears() {
        // Power 0 stops trail creation; the nulled list and tables make update and draw fail until
        // cinitclone runs again.
        Missile.power = 0;
        Missile.trails = null;
        Missile.imageId = 0;
        Missile.frameOffsets = null;
        Missile.imageIds = null;
        Missile.angleBands = null;
    }
    
    static {
        Static.regClass(34);
        Missile.cinitclone();
    }
}
