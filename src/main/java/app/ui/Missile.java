/*
 * Homing projectile kept in GameObject.sprites. spawn aims one at an Enemy (mode 0), which calls
 * the enemy's hit on arrival; spawnToUnit aims one at an Anchor (mode 1), which sets its reached
 * flag. Each update turns the heading up to 15 degrees toward the target and moves. The missile is
 * removed once it is within 16 pixels on both axes or its counter passes 60. power, frameIndex and
 * trails are static, so the latest spawn's power and the latest direction lookup apply to every
 * live missile, and all trails share one list.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.ui.main.MainCanvas;

public final class Missile extends GameObject
{
    private int direction;
    private short speed;
    private Enemy target;
    private Anchor targetUnit;
    private int x;
    private int y;
    private int angle;
    private int velocityX;
    private int velocityY;
    private static int frameIndex;
    private int mode;
    private int rowIndex;
    private int animationStep;
    private static byte[] rowTable;
    private static int[] frameTable;
    private static int[] angleBands;
    private boolean checkAngle2;
    private int damage;
    private int hitType;
    private int index;
    /**
     * Passed to Enemy.hit, and when checkAngle2 is set it chooses the images in paint.
     */
    private int count;
    private static int power;
    private static Vector trails;
    
    public static void spawn(final int x, final int y, final boolean checkAngle2, final short power, final int count, final int damage, final int hitType, final Enemy enemy) {
        // Written before the missile is built and shared by all missiles, so it also changes the
        // trail style and sprite size of missiles already flying.
        Missile.power = power;
        GameObject.sprites.addElement(new Missile(x, y, checkAngle2, count, damage, hitType, enemy));
    }
    
    public static void spawnToUnit(final int x, final int y, final Anchor anchor) {
        GameObject.sprites.addElement(new Missile(x, y, anchor));
    }
    
    private Missile(final int x, final int y, final boolean checkAngle2, final int count, final int damage, final int hitType, final Enemy target) {
        this.rowIndex = 0;
        this.speed = 256;
        this.animationStep = 1;
        this.mode = 0;
        this.x = x;
        this.y = y;
        this.checkAngle2 = checkAngle2;
        this.count = count;
        this.damage = damage;
        this.hitType = hitType;
        this.target = target;
        // Start angles 240 and 300 both point up the screen (negative sine). When the missile
        // starts to the right of the target, 240 is used, whose negative cosine leans left, toward
        // the target's side.
        if (!checkAngle2) {
            if (x > target.x) {
                this.setAngle(240);
            }
            else {
                this.setAngle(300);
            }
        }
        else {
            // animationStep was set to 1 above, so the start angle is 90, whose sine is +1024,
            // heading down the screen.
            this.setAngle(this.animationStep * 90);
            ++this.animationStep;
            if (this.animationStep > 3) {
                this.animationStep = 1;
            }
        }
    }
    
    private Missile(final int x, final int y, final Anchor targetUnit) {
        this.rowIndex = 0;
        this.speed = 256;
        this.animationStep = 1;
        this.mode = 1;
        this.x = x;
        this.y = y;
        this.targetUnit = targetUnit;
        if (x > targetUnit.x) {
            this.setAngle(240);
        }
        else {
            this.setAngle(300);
        }
        // Replaces the angle and velocity set above. Speed 256 at 180 degrees gives velocityX =
        // 256 * -1024 >> 10 = -256 and velocityY = 0, and mode 1 never recomputes them.
        this.speed = 256;
        this.angle = 180;
        this.velocityX = this.speed * MathUtil.cos(this.angle) >> 10;
        this.velocityY = this.speed * MathUtil.sin(this.angle) >> 10;
    }
    
    public final void update() {
        int trailIndex = 0;
        // Trail style follows the shared power: above 100 gives 2, 51..100 gives 5, 31..50 gives 4
        // and 1..30 gives 3; 0 or below adds no trail.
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
        // Only mode 0 missiles have an Enemy, so this turn and move run only for them, aimed at
        // the enemy's vertical middle.
        if (this.target != null) {
            final int dx = this.target.x - this.x;
            final int dy = this.target.y - (this.target.height >> 1) - this.y;
            // index also rises in the mode 0 block below, so it grows by 2 per update. Steering
            // here runs through update 30, and on update 31 index reaches 62, which forces the
            // hit.
            ++this.index;
            if ((MathUtil.abs(dx) >= 16 || MathUtil.abs(dy) >= 16) && this.index <= 60) {
                final int targetAngle = MathUtil.atan2(dx, dy);
                // Turns only when the target lies within 90 degrees of the heading or more than 64
                // pixels away (squared distance 4096). Within 15 degrees it snaps to the target
                // angle; otherwise it turns 15 degrees the shorter way round. Heading 350 toward
                // 10 gives a difference of -340, below -180, so it adds 15 and normalizes to 5.
                if (Math.abs(targetAngle - this.angle) < 90 || dx * dx + dy * dy > 4096) {
                    if (Math.abs(targetAngle - this.angle) < 15) {
                        this.angle = targetAngle;
                    }
                    else if ((targetAngle - this.angle >= 0 && targetAngle - this.angle < 180) || targetAngle - this.angle < -180) {
                        this.angle = MathUtil.normalizeAngle(this.angle + 15);
                    }
                    else {
                        this.angle = MathUtil.normalizeAngle(this.angle - 15);
                    }
                }
                // Speed starts at 256 and gains 1024 per steering update while below 8192, topping
                // out at 8448 after 8 steps.
                if (this.speed < 8192) {
                    this.speed += 1024;
                }
                this.velocityX = this.speed * MathUtil.cos(this.angle) >> 10;
                this.velocityY = this.speed * MathUtil.sin(this.angle) >> 10;
                // The step is (distance + velocity) >> 10: a pull of distance / 1024 plus the
                // velocity in pixels. dx = 100 with velocityX = 8448 moves 8548 >> 10 = 8 pixels.
                // The shift rounds toward negative infinity.
                final int stepX = dx + this.velocityX >> 10;
                this.x += stepX;
                final int stepY = dy + this.velocityY >> 10;
                this.y += stepY;
                // Negating stepY measures the movement angle with up the screen as positive, which
                // is what the band table expects.
                final int moveAngle = MathUtil.atan2(stepX, -stepY);
                // sprite direction is the angle band the movement falls into
                int band = 0;
                // Bands include both ends, so a boundary angle takes the lower band. Band 16
                // (345..370) wraps to 0, giving directions 0..15; for example, 90 falls in band 4
                // (75..105).
                for (int i = 0; i < Missile.angleBands.length - 1; ++i) {
                    if (moveAngle >= Missile.angleBands[i] && moveAngle <= Missile.angleBands[i + 1]) {
                        if ((band = i) >= 16) {
                            band = 0;
                        }
                        break;
                    }
                }
                this.direction = band;
                this.rowIndex = Missile.rowTable[this.direction];
                Missile.frameIndex = Missile.frameTable[this.direction];
            }
        }
        int offsetX = 0;
        int offsetY = 0;
        if (this.mode == 0) {
            // Aims 10 pixels above the enemy's y, not at half its height as in the block above.
            final int targetDx = this.target.x - this.x;
            final int targetDy = this.target.y - 10 - this.y;
            ++this.index;
            offsetX = targetDx;
            offsetY = targetDy;
            // In enemy states 5 and 14, the missile closes half the remaining gap each update; the
            // offsets keep their values from before the jump.
            if (this.target.state == 5 || this.target.state == 14) {
                this.x += (this.target.x - this.x) / 2;
                this.y += (this.target.y - this.y) / 2;
                offsetX = targetDx;
                offsetY = targetDy;
            }
            // Arrival or timeout delivers the hit and removes the missile; returning here skips
            // this update's trail ageing.
            if ((MathUtil.abs(offsetX) < 16 && MathUtil.abs(offsetY) < 16) || this.index > 60) {
                this.target.hit(this.damage, this.hitType, this.checkAngle2, this.count);
                GameObject.sprites.removeElement(this);
                return;
            }
        }
        else if (this.mode == 1) {
            final int unitDx = this.targetUnit.x - this.x;
            final int unitDy = this.targetUnit.y - 10 - this.y;
            ++this.index;
            offsetX = unitDx;
            offsetY = unitDy;
            // Mode 1 counts 1 per update, so reached is set by the 61st update even if the anchor
            // is still far away.
            if ((MathUtil.abs(unitDx) < 16 && MathUtil.abs(unitDy) < 16) || this.index > 60) {
                this.targetUnit.reached = true;
                GameObject.sprites.removeElement(this);
                return;
            }
        }
        // A second turn using this mode's offsets, by the same rules as above; the velocities are
        // not recomputed here.
        final int steerAngle = MathUtil.atan2(offsetX, offsetY);
        if (Math.abs(steerAngle - this.angle) < 90 || offsetX * offsetX + offsetY * offsetY > 4096) {
            if (Math.abs(steerAngle - this.angle) < 15) {
                this.angle = steerAngle;
            }
            else if ((steerAngle - this.angle >= 0 && steerAngle - this.angle < 180) || steerAngle - this.angle < -180) {
                this.angle = MathUtil.normalizeAngle(this.angle + 15);
            }
            else {
                this.angle = MathUtil.normalizeAngle(this.angle - 15);
            }
        }
        // Mode 0 moves a second time here in each update. For mode 1 the step is (unitDx - 256) >>
        // 10, so unitDx = 2000 moves 1 pixel and unitDx = 500 moves 0.
        final int moveX = offsetX + this.velocityX >> 10;
        this.x += moveX;
        final int moveY = offsetY + this.velocityY >> 10;
        this.y += moveY;
        // Ages every shared trail and drops those older than 3.
        while (trailIndex < Missile.trails.size()) {
            final Trail trail;
            (trail = (Trail)Missile.trails.elementAt(trailIndex)).update();
            if (trail.age > 3) {
                Missile.trails.removeElementAt(trailIndex);
            }
            ++trailIndex;
        }
    }
    
    public final void paint(final Graphics graphics) {
        // The missile image is cut by shared power: above 100 a 31 by 23 region from row rowIndex
        // * 23, 51..100 a 14 by 14 corner, and 1..50 an 8 by 8 corner; nothing is drawn at 0 or
        // below. frameIndex is passed as the drawRegion transform.
        if (!this.checkAngle2) {
            if (Missile.power > 100) {
                graphics.drawRegion(Assets.missileImage, 0, this.rowIndex * 23, 31, 23, Missile.frameIndex, this.x, this.y, 0);
            }
            else if (Missile.power > 50 && Missile.power <= 100) {
                graphics.drawRegion(Assets.missileImage, 0, 0, 14, 14, Missile.frameIndex, this.x, this.y, 0);
            }
            else if (Missile.power > 30 && Missile.power <= 50) {
                graphics.drawRegion(Assets.missileImage, 0, 0, 8, 8, Missile.frameIndex, this.x, this.y, 0);
            }
            else if (Missile.power > 0 && Missile.power <= 30) {
                graphics.drawRegion(Assets.missileImage, 0, 0, 8, 8, Missile.frameIndex, this.x, this.y, 0);
            }
            // Each missile without checkAngle2 paints the whole shared trail list, so with two
            // such missiles every trail is drawn twice.
            for (int i = 0; i < Missile.trails.size(); ++i) {
                final Trail trail;
                if ((trail = (Trail)Missile.trails.elementAt(i)) != null) {
                    trail.paint(graphics);
                }
            }
        }
        else if (this.count == 114) {
            // With checkAngle2, count picks image ids that alternate with MainCanvas.frameCounter;
            // for 114, over each 7 frames the first image shows for 4 and the second for 3.
            if (MainCanvas.frameCounter % 7 < 4) {
                ImageDraw.draw(graphics, 1299, this.x, this.y, 0, 3);
            }
            else {
                ImageDraw.draw(graphics, 1307, this.x, this.y, 0, 3);
            }
        }
        else if (this.count == 115) {
            // Phases 16..19 draw nothing, so the missile is hidden for 4 of every 20 frames.
            final int phase = MainCanvas.frameCounter % 20;
            if (phase < 4) {
                ImageDraw.draw(graphics, 1379, this.x, this.y, 0, 3);
            }
            else if (phase < 8) {
                ImageDraw.draw(graphics, 1380, this.x, this.y, 0, 3);
            }
            else if (phase < 12) {
                ImageDraw.draw(graphics, 1379, this.x, this.y, 0, 3);
            }
            else if (phase < 16) {
                ImageDraw.draw(graphics, 1382, this.x, this.y, 0, 3);
            }
        }
        else if (this.count == 116) {
            final int phase = MainCanvas.frameCounter % 17;
            if (phase < 4) {
                ImageDraw.draw(graphics, 1399, this.x, this.y, 0, 3);
            }
            else if (phase < 8) {
                ImageDraw.draw(graphics, 1400, this.x, this.y, 0, 3);
            }
            else if (phase < 12) {
                ImageDraw.draw(graphics, 1401, this.x, this.y, 0, 3);
            }
            else if (phase < 16) {
                ImageDraw.draw(graphics, 1402, this.x, this.y, 0, 3);
            }
        }
        else if (this.count == 139) {
            final int phase = MainCanvas.frameCounter % 20;
            if (phase < 4) {
                ImageDraw.draw(graphics, 1459, this.x, this.y, 0, 3);
            }
            else if (phase < 8) {
                ImageDraw.draw(graphics, 1380, this.x, this.y, 0, 3);
            }
            else if (phase < 12) {
                ImageDraw.draw(graphics, 1461, this.x, this.y, 0, 3);
            }
            else if (phase < 16) {
                ImageDraw.draw(graphics, 1382, this.x, this.y, 0, 3);
            }
        }
        else if (this.count == 144 || this.count == 163) {
            final int phase = MainCanvas.frameCounter % 20;
            if (phase < 4) {
                ImageDraw.draw(graphics, 1459, this.x, this.y, 0, 3);
            }
            else if (phase < 8) {
                ImageDraw.draw(graphics, 1380, this.x, this.y, 0, 3);
            }
            else if (phase < 12) {
                ImageDraw.draw(graphics, 1461, this.x, this.y, 0, 3);
            }
            else if (phase < 16) {
                ImageDraw.draw(graphics, 1382, this.x, this.y, 0, 3);
            }
        }
    }
    
    // Velocities are fixed-point values scaled by 1024.
    private void setAngle(final int angle) {
        // Recomputes both velocity components from the current speed: speed 256 at angle 300 gives
        // 256 * 512 >> 10 = 128 and 256 * -887 >> 10 = -222.
        this.angle = angle;
        this.velocityX = this.speed * MathUtil.cos(this.angle) >> 10;
        this.velocityY = this.speed * MathUtil.sin(this.angle) >> 10;
    }
    
    public static void cinitclone() {
        Missile.trails = new Vector();
        Missile.frameIndex = 0;
        // The row table repeats 0, 1, 2, 1 every four indexes; only indexes 0..15 are read.
        final byte[] array = new byte[25];
        array[1] = (array[5] = (array[9] = (array[13] = (array[17] = (array[21] = 1)))));
        array[2] = (array[6] = (array[10] = (array[14] = (array[18] = (array[22] = 2)))));
        array[3] = (array[7] = (array[11] = (array[15] = (array[19] = (array[23] = 1)))));
        Missile.rowTable = array;
        // Direction-to-transform table; directions 0, 1 and 2 keep 0.
        int[] frameTable = new int[16];
        frameTable[9] = (frameTable[10] = 3);
        frameTable[7] = (frameTable[8] = 2);
        frameTable[11] = 4;
        frameTable[4] = (frameTable[5] = (frameTable[6] = 6));
        frameTable[12] = (frameTable[13] = (frameTable[14] = 5));
        frameTable[3] = 7;
        frameTable[15] = 1;
        Missile.frameTable = frameTable;
        // The array is reused for the 18 band bounds; the last bound, 370, lets an angle of 360
        // from atan2 land in the final band.
        frameTable = new int[18];
        frameTable[1] = 15;
        frameTable[2] = 37;
        frameTable[3] = 52;
        frameTable[4] = 75;
        frameTable[5] = 105;
        frameTable[6] = 127;
        frameTable[7] = 142;
        frameTable[8] = 165;
        frameTable[9] = 195;
        frameTable[10] = 217;
        frameTable[11] = 232;
        frameTable[12] = 255;
        frameTable[13] = 285;
        frameTable[14] = 307;
        frameTable[15] = 322;
        frameTable[16] = 345;
        frameTable[17] = 370;
        Missile.angleBands = frameTable;
    }
    
    public static void clears() {
        // With power at 0, no trail is added and missiles without checkAngle2 paint nothing until
        // the next spawn. The nulled tables and list need cinitclone again before any missile
        // updates.
        Missile.power = 0;
        Missile.trails = null;
        Missile.frameIndex = 0;
        Missile.rowTable = null;
        Missile.frameTable = null;
        Missile.angleBands = null;
    }
    
    static {
        Static.regClass(34);
        cinitclone();
    }
}
