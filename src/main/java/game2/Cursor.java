/*
 * Animated targeting pointer owned by an Entity. Each update eases it toward an aim point a
 * quarter of the target's height above the selected target or target object, and paint draws a
 * directional frame chosen from the angle to that point. The cursor detaches itself through reset,
 * which clears the entity's cursor and target and may pick a new target. Detaching happens once it
 * settles inside the target's inner box, its idle timer runs out, or nothing is selected. Static
 * frame lookup tables are built when the class loads.
 */
package game2;

import javax.microedition.lcdui.Graphics;

public final class Cursor {

    private static byte[] frameIndexes;
    private static int[] angleThresholds;
    private static int[] frameSizes;
    private Entity game;
    public int posX;
    public int posY;
    private int targetX;
    private int targetY;
    private int forceX;
    private int forceY;
    private int velocityX;
    private int velocityY;
    private SpriteSheet images = null;
    /**
     * Counts the updates the cursor may stay alive while still outside the target box. At 0, the
     * next update resets it.
     */
    public int idleTimer = 0;

    public Cursor(Entity game, SpriteSheet images) {
        this.game = game;
        this.images = images;
    }

    public final void update() {
        Cursor self = this;

        if (self.game.target != null || self.game.targetObject != null) {
            if (self.game.target != null) {
                self.targetX = self.game.target.x;
                self.targetY = self.game.target.y - (self.game.target.height / 4);
            } else if (self.game.targetObject != null) {
                self.targetX = self.game.targetObject.x;
                self.targetY = self.game.targetObject.y - (self.game.targetObject.height / 4);
            }

            int distance = self.targetX - self.posX;
            int distanceY = self.targetY - self.posY;
            // This is the shift applied to velocity: 4 divides by 16 and 3 by 8. The sum is
            // signed, so a target left of or above the cursor gives a smaller sum and the larger
            // step.
            int speed = 4;

            if (distance + distanceY < 60) {
                speed = 3;
            } else if (distance + distanceY < 30) {
                speed = 2;
            }

            if (self.posX != self.targetX) {
                // Within 4 px the cursor snaps onto the aim point instead of easing.
                if (distance > 0 && distance < 5) {
                    self.posX = self.targetX;
                } else if (distance < 0 && distance > -5) {
                    self.posX = self.targetX;
                } else {
                    // Example at speed 4: 100 px to go gives force 400, velocity 400 and a step of
                    // 25 px. Then velocity & 15 leaves 0 to carry into the next frame, since only
                    // the low four bits survive each step.
                    self.forceX = self.targetX - self.posX << 2;
                    self.velocityX += self.forceX;
                    self.posX += self.velocityX >> speed;
                    self.velocityX &= 15;
                }
            }

            if (self.posY != self.targetY) {
                if (distanceY > 0 && distanceY < 5) {
                    self.posY = self.targetY;
                } else if (distanceY < 0 && distanceY > -5) {
                    self.posY = self.targetY;
                } else {
                    self.forceY = self.targetY - self.posY << 2;
                    self.velocityY += self.forceY;
                    self.posY += self.velocityY >> speed;
                    self.velocityY &= 15;
                }
            }

            int leftBound = 0;
            int topBound = 0;
            int rightBound = 0;
            int bottomBound = 0;

            if (self.game.target != null) {
                // The settle box reaches a quarter of the target's width and height on each side
                // of the aim point.
                leftBound = self.targetX - self.game.target.width / 4;
                rightBound = self.targetX + self.game.target.width / 4;
                topBound = self.targetY - self.game.target.height / 4;
                bottomBound = self.targetY + self.game.target.height / 4;
            } else if (self.game.targetObject != null) {
                leftBound = self.targetX - self.game.targetObject.width / 4;
                rightBound = self.targetX + self.game.targetObject.width / 4;
                topBound = self.targetY - self.game.targetObject.height / 4;
                bottomBound = self.targetY + self.game.targetObject.height / 4;
            }

            // Example: an idleTimer of 5 keeps an off-target cursor for four more updates, and the
            // fifth decrements it to 0 and resets.
            if (self.idleTimer > 0) {
                self.idleTimer--;
            }

            // Keep moving until the timer runs out or the cursor is inside the target area
            if ((self.idleTimer != 0) && (self.posX < leftBound || self.posX > rightBound || self.posY < topBound || self.posY > bottomBound)) {
                return;
            }
        }

        self.reset();
    }

    public final void paint(Graphics graphics) {
        int angle = MathUtil.atan2(targetX - posX, -(targetY - posY));
        int frame = 0;

        // Takes the first sector whose bounds hold the angle, so an angle of 40 lies between 37
        // and 52 and gives frame 2. The last sector, 345 to 370, maps to 0 like the first, and an
        // angle outside every sector also leaves frame 0.
        for (int i = 0; i < angleThresholds.length - 1; i++) {
            if (angle >= angleThresholds[i] && angle <= angleThresholds[i + 1]) {
                frame = i >= 16 ? 0 : i;
                break;
            }
        }

        // Both tables are indexed by the same sector number, so only entries 0 to 15 are read.
        Painter.drawImage(graphics, images.frames[frameIndexes[frame]], posX, posY, frameSizes[frame], 3);
    }

    private void reset() {
        Cursor self = this;
        // Unhooks this object from its entity, and zeroes the motion fields so a reused instance
        // starts from the origin.
        self.game.cursor = null;
        self.velocityY = 0;
        self.velocityX = 0;
        self.forceY = 0;
        self.forceX = 0;
        self.targetY = 0;
        self.targetX = 0;
        self.posY = 0;
        self.posX = 0;
        self.game.clearTarget();

        if (self.game.autoAttack) {
            self.game.findTarget();
        }
    }
    /**
     * Builds the lookup tables, and entries not set here stay 0. The static initializer runs it at
     * load, and it must run again after clears before paint is used.
     */
    public static void cinitclone() {
        byte[] frameIndexesTemp = new byte[25];
        frameIndexesTemp[1] = 1;
        frameIndexesTemp[2] = 2;
        frameIndexesTemp[3] = 1;
        frameIndexesTemp[5] = 1;
        frameIndexesTemp[6] = 2;
        frameIndexesTemp[7] = 1;
        frameIndexesTemp[9] = 1;
        frameIndexesTemp[10] = 2;
        frameIndexesTemp[11] = 1;
        frameIndexesTemp[13] = 1;
        frameIndexesTemp[14] = 2;
        frameIndexesTemp[15] = 1;
        frameIndexesTemp[17] = 1;
        frameIndexesTemp[18] = 2;
        frameIndexesTemp[19] = 1;
        frameIndexesTemp[21] = 1;
        frameIndexesTemp[22] = 2;
        frameIndexesTemp[23] = 1;
        frameIndexes = frameIndexesTemp;

        int[] angleThresholdsTemp = new int[18];
        angleThresholdsTemp[1] = 15;
        angleThresholdsTemp[2] = 37;
        angleThresholdsTemp[3] = 52;
        angleThresholdsTemp[4] = 75;
        angleThresholdsTemp[5] = 105;
        angleThresholdsTemp[6] = 127;
        angleThresholdsTemp[7] = 142;
        angleThresholdsTemp[8] = 165;
        angleThresholdsTemp[9] = 195;
        angleThresholdsTemp[10] = 217;
        angleThresholdsTemp[11] = 232;
        angleThresholdsTemp[12] = 255;
        angleThresholdsTemp[13] = 285;
        angleThresholdsTemp[14] = 307;
        angleThresholdsTemp[15] = 322;
        angleThresholdsTemp[16] = 345;
        angleThresholdsTemp[17] = 370;
        angleThresholds = angleThresholdsTemp;

        int[] frameSizesTemp = new int[16];
        frameSizesTemp[3] = 7;
        frameSizesTemp[4] = 6;
        frameSizesTemp[5] = 6;
        frameSizesTemp[6] = 6;
        frameSizesTemp[7] = 2;
        frameSizesTemp[8] = 2;
        frameSizesTemp[9] = 3;
        frameSizesTemp[10] = 3;
        frameSizesTemp[11] = 4;
        frameSizesTemp[12] = 5;
        frameSizesTemp[13] = 5;
        frameSizesTemp[14] = 5;
        frameSizesTemp[15] = 1;
        frameSizes = frameSizesTemp;
    }

    public static void clears(){
    frameIndexes = null;
    angleThresholds=null;
    frameSizes = null;
    }

    static { Static.regClass(40); cinitclone(); }
}
