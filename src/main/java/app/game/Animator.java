/*
 * Moves a marker from its current position toward whatever the owning Actor is focused on, a unit
 * or an object, closing a fraction of the remaining gap on each update, and draws it with the
 * sprite frame that faces the target. update recomputes the aim point on every call, steps posX
 * and posY, and calls finish once the marker enters a box around the target or the delay counter
 * reaches zero. finish detaches the Animator from the Actor and resets all motion state. paint
 * depends on the static direction tables that cinitclone fills.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * Handles velocity and acceleration-based animation
 */
public final class Animator {

    /**
     * Actor whose focusUnit or focusObject is followed; finish also clears that Actor's animator
     * reference.
     */
    private Actor target;
    public int posX;
    public int posY;
    private int velocityX;
    private int velocityY;
    private int accelX;
    private int accelY;
    private int targetX;
    private int targetY;
    /**
     * Update countdown: each update lowers it by one, and the animation ends on any update where
     * it reads zero.
     */
    public int delay = 0;
    private SpriteSheet frames = null;

    /**
     * Parallel direction tables: angleThresholds bounds the angle buckets, and for bucket i
     * frameIndices[i] selects the sprite image and frameTransforms[i] the transform passed to
     * Draw.drawImage.
     */
    static byte[] frameIndices;//frame indices
    static int[] angleThresholds;//thresholds
    static int[] frameTransforms;//transform per direction

    public Animator(Actor target, SpriteSheet frames) {
        this.target = target;
        this.frames = frames;
    }

    public final void update() {

        // With nothing to follow, the animation ends at once.
        if (target.focusUnit == null && target.focusObject == null) {
            this.finish();
            return;
        }
        if (target.focusUnit != null) {
            this.targetX = target.focusUnit.x;
            // The aim point is the focus position raised by a quarter of its height.
            this.targetY = target.focusUnit.y - target.focusUnit.height / 4;
        } else if (target.focusObject != null) {
            this.targetX = target.focusObject.x;
            this.targetY = target.focusObject.y - target.focusObject.height / 4;
        }
        int dx = this.targetX - this.posX;
        int dy = this.targetY - this.posY;
        // A smaller shift means a bigger step: with shift 4 the marker moves a quarter of the
        // remaining gap, and with shift 3 it moves half.
        int shift = 4;//acceleration cutoff value
        if (dx + dy < 60) {
            shift = 3;
        } else if (dx + dy < 30) {
            shift = 2;
        }
        // Within 4 units on an axis the marker snaps to the target. Otherwise the velocity is four
        // times the gap, it is added to the accumulator, the accumulator shifted right gives the
        // step, and its low four bits carry over as a fraction to the next call. Example: gap 100,
        // shift 4, empty accumulator: 400 >> 4 moves 25, and 400 & 15 leaves 0.
        if (this.posX != this.targetX) {
            if (dx > 0 && dx < 5) {
                this.posX = this.targetX;
            } else if (dx < 0 && dx > -5) {
                this.posX = this.targetX;
            } else {
                this.velocityX = this.targetX - this.posX << 2;
                this.accelX += this.velocityX;
                this.posX += this.accelX >> shift;
                this.accelX &= 0xF;
            }
        }
        if (this.posY != this.targetY) {
            if (dy > 0 && dy < 5) {
                this.posY = this.targetY;
            } else if (dy < 0 && dy > -5) {
                this.posY = this.targetY;
            } else {
                this.velocityY = this.targetY - this.posY << 2;
                this.accelY += this.velocityY;
                this.posY += this.accelY >> shift;
                this.accelY &= 0xF;
            }
        }

        // The arrival box spans a quarter of the focus width and height on each side of the aim
        // point.
        int left = 0;//left boundary of target
        int top = 0;//upper  boundary of target
        int right = 0;//right boundary of target
        int bottom = 0;//lower  boundary of target
        if (target.focusUnit != null) {
            left = this.targetX - target.focusUnit.width / 4;
            right = this.targetX + target.focusUnit.width / 4;
            top = this.targetY - target.focusUnit.height / 4;
            bottom = this.targetY + target.focusUnit.height / 4;
        } else if (target.focusObject != null) {
            left = this.targetX - target.focusObject.width / 4;
            right = this.targetX + target.focusObject.width / 4;
            top = this.targetY - target.focusObject.height / 4;
            bottom = this.targetY + target.focusObject.height / 4;
        }
        if (this.delay > 0) {
            this.delay--;
        }
        // Ends on timeout or on arrival, whichever comes first.
        if ((this.delay == 0) || (this.posX >= left && this.posX <= right && this.posY >= top && this.posY <= bottom)) {
            this.finish();
        }
    }

    //when the target is reached or lost
    private final void finish() {
        // Detaches first so the Actor no longer holds this animator, then zeroes all motion state
        // so the fields start from the origin again. After that the Actor stops tracking and, if
        // autoContinue is set, proceeds.
        this.target.animator = null;
        this.accelY = 0;
        this.accelX = 0;
        this.velocityY = 0;
        this.velocityX = 0;
        this.targetY = 0;
        this.targetX = 0;
        this.posY = 0;
        this.posX = 0;
        this.target.stopTracking();
        if (this.target.autoContinue) {
            this.target.proceed();
        }
    }

    /**
     * draws the frame facing the direction of the target
     */
    public final void paint(Graphics g) {
        // Angle of the vector to the target with y negated, because screen y grows downward.
        int position = MathUtil.atan2(this.targetX - this.posX, -(this.targetY - this.posY));
        int frame = 0;
        // Picks the first bucket whose bounds contain the angle. Bucket 16 (345 to 370) maps back
        // to frame 0, so the wrap past the top reuses the first frame, and an angle that matches
        // no bucket also keeps frame 0. Example: angle 100 lies in 75..105, giving i = 4, image
        // frameIndices[4] = 0 and transform 6.
        for (int i = 0; i < angleThresholds.length - 1; i++) {
            if (position >= angleThresholds[i] && position <= angleThresholds[i + 1]) {
                frame = i >= 16 ? 0 : i;
                break;
            }
        }
        Draw.drawImage(g, this.frames.images[frameIndices[frame]], this.posX, this.posY, frameTransforms[frame], 3);
    }

    /**
     * Fills the direction tables; it runs from the static initializer and must run again after
     * clears before paint is called.
     */
    public static void cinitclone() {
        frameIndices = new byte[]{
            0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0
        };
        angleThresholds = new int[]{
            0, 15, 37, 52, 75, 105, 127, 142, 165, 195, 217, 232, 255, 285, 307, 322, 345, 370
        };
        frameTransforms = new int[]{
            0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 3, 4, 5, 5, 5, 1
        };
    }

    public static void clears() {
        frameIndices = null;
        angleThresholds = null;
        frameTransforms = null;
    }

    static {
        Static.regClass(40);
        cinitclone();
    }
}
