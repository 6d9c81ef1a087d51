/*
 * CameraFollower moves a marker point (x, y) toward the actor's attack target, or else its NPC
 * target, one eased step per follow() call. It aims at the target's x and at a point a quarter of
 * the target's height above its y. When there is no target, or once cooldown has run out or the
 * marker is inside a box around the aim point, it clears the actor's walkTarget, zeroes all
 * coordinates and calls onArrived() and any pending action. paint() picks a direction sector from
 * the angle between marker and aim point and draws the matching frame. The lookup tables are
 * static; cinitclone() builds them and clears() drops them.
 */
package game5;

import javax.microedition.lcdui.Graphics;

public final class CameraFollower {
    private Actor target;
    public int x;
    public int y;
    private int targetX;
    private int targetY;
    private int velocityX;
    private int velocityY;
    private int momentumX;
    private int momentumY;
    private SpriteSheet sprites;
    /**
     * Counts down by one on each follow() call while above zero; while it is non-zero, arrival
     * needs the marker to be inside the target box. Because it starts at 0, the first call that
     * gets past the easing step arrives at once.
     */
    public int cooldown;
    private static byte[] frameTable;
    private static int[] arrowAngles;
    private static int[] targetOffsets;

    public CameraFollower(final Actor target, final SpriteSheet sprites) {
        this.cooldown = 0;
        this.sprites = null;
        this.target = target;
        this.sprites = sprites;
    }

    public final void follow() {
        // With no target, everything is reset and arrival is reported right away.
        if (this.target.attackTarget == null && this.target.npcTarget == null) {
            this.target.walkTarget = null;
            this.targetY = (this.targetX = (this.x = (this.y = (this.velocityX = (this.velocityY = (this.momentumX = (this.momentumY = 0)))))));
            this.target.onArrived();
            if (this.target.pendingAction) {
                this.target.doPendingAction();
            }
            return;
        }
        if (this.target.attackTarget != null) {
            this.targetX = this.target.attackTarget.x;
            this.targetY = this.target.attackTarget.y - this.target.attackTarget.height / 4;
        } else if (this.target.npcTarget != null) {
            this.targetX = this.target.npcTarget.x;
            this.targetY = this.target.npcTarget.y - this.target.npcTarget.height / 4;
        }
        final int dx = this.targetX - this.x;
        final int dy = this.targetY - this.y;
        // The shift is 4 in general and 3 when dx + dy is below 60; the sum is signed, so large
        // negative offsets also take the faster shift of 3.
        int n = 4;
        if (dx + dy < 60) {
            n = 3;
        } else if (dx + dy < 30) {
            n = 2;
        }
        // Ease toward the target with a fixed-point remainder, snapping when close.
        if (this.x != this.targetX) {
            // Offsets under 5 pixels snap to the target, because a small offset shifted down can
            // give a step of zero: dx = 3 gives 12 >> 4 = 0 when momentum is 0.
            if (dx > 0 && dx < 5) {
                this.x = this.targetX;
            } else if (dx < 0 && dx > -5) {
                this.x = this.targetX;
            } else {
                // Worked example with n = 4: x = 0 and targetX = 100 give velocity 400 and
                // momentum 400, so x moves by 25 and momentum keeps 400 & 15 = 0. The low four
                // bits are carried into the next step as a remainder.
                this.velocityX = this.targetX - this.x << 2;
                this.momentumX += this.velocityX;
                this.x += this.momentumX >> n;
                this.momentumX &= 0xF;
            }
        }
        if (this.y != this.targetY) {
            if (dy > 0 && dy < 5) {
                this.y = this.targetY;
            } else if (dy < 0 && dy > -5) {
                this.y = this.targetY;
            } else {
                this.velocityY = this.targetY - this.y << 2;
                this.momentumY += this.velocityY;
                this.y += this.momentumY >> n;
                this.momentumY &= 0xF;
            }
        }
        int n2 = 0;
        int n3 = 0;
        int n4 = 0;
        int n5 = 0;
        // The arrival box reaches a quarter of the target's width and height either side of the
        // aim point.
        if (this.target.attackTarget != null) {
            n2 = this.targetX - this.target.attackTarget.width / 4;
            n4 = this.targetX + this.target.attackTarget.width / 4;
            n3 = this.targetY - this.target.attackTarget.height / 4;
            n5 = this.targetY + this.target.attackTarget.height / 4;
        } else if (this.target.npcTarget != null) {
            n2 = this.targetX - this.target.npcTarget.width / 4;
            n4 = this.targetX + this.target.npcTarget.width / 4;
            n3 = this.targetY - this.target.npcTarget.height / 4;
            n5 = this.targetY + this.target.npcTarget.height / 4;
        }
        if (this.cooldown > 0) {
            --this.cooldown;
        }
        // The follower keeps moving only while cooldown is non-zero and the marker is outside the
        // box.
        if (this.cooldown != 0 && (this.x < n2 || this.x > n4 || this.y < n3 || this.y > n5)) {
            return;
        }
        this.target.walkTarget = null;
        // Arrival resets everything the same way as the no-target path does.
        this.targetY = (this.targetX = (this.x = (this.y = (this.velocityX = (this.velocityY = (this.momentumX = (this.momentumY = 0)))))));
        this.target.onArrived();
        if (this.target.pendingAction) {
            this.target.doPendingAction();
        }
    }

    public final void paint(final Graphics graphics) {
        // The y difference is negated so that screen y, which grows downward, becomes
        // upward-positive for the angle.
        final int angleTo = TrigUtil.angleTo(this.targetX - this.x, -(this.targetY - this.y));
        int n = 0;
        // The loop finds the first pair of neighbouring arrowAngles entries that holds the angle.
        // Index 16, the last pair, and the case where no pair matches both use 0, which keeps the
        // index inside the 16-entry targetOffsets array.
        for (int i = 0; i < CameraFollower.arrowAngles.length - 1; ++i) {
            if (angleTo >= CameraFollower.arrowAngles[i] && angleTo <= CameraFollower.arrowAngles[i + 1]) {
                n = ((i >= 16) ? 0 : i);
                break;
            }
        }
        // The frame index comes from frameTable, and the targetOffsets entry and 3 are passed on
        // to SpriteDraw.drawImage at the marker position.
        SpriteDraw.drawImage(graphics, this.sprites.frames[CameraFollower.frameTable[n]], this.x, this.y, CameraFollower.targetOffsets[n], 3);
    }

    public static void cinitclone() {
        frameTable = new byte[]{
                0, 1, 2, 1, 0, 1, 2, 1,
                0, 1, 2, 1, 0, 1, 2, 1,
                0, 1, 2, 1, 0, 1, 2, 1,
                0};
        arrowAngles = new int[]{
                0, 15, 37, 52, 75, 105,
                127, 142, 165, 195, 217, 232,
                255, 285, 307, 322, 345, 370};
        targetOffsets = new int[]{
                0, 0, 0, 7, 6, 6,
                6, 2, 2, 3, 3, 4,
                5, 5, 5, 1};
    }

    static {
        // The class is registered with Static as id 40 before its tables are built.
        Static.regClass(40);
        cinitclone();
    }

    public static void clears() {
        // Once these are null, paint() fails until cinitclone() runs again.
        frameTable = null;
        arrowAngles = null;
        targetOffsets = null;
    }
}
