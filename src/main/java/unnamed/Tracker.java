/*
 * Moves an on-screen marker toward the player's primary target, or the secondary one when there is
 * no primary, aiming a quarter of the target's height above its y. Each update() eases x and y
 * toward that point with fixed-point accumulators, then ends tracking once the marker is inside a
 * box around the point or holdTicks runs out. Ending clears the player's tracker reference, resets
 * all state, stops the player and resumes auto mode if it is on. draw() picks the sprite frame and
 * transform from the direction to the target using the static tables.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Tracker {

    // Sprite frame for each direction sector
    private static byte[] frameIndices;

    // Angle boundaries of the direction sectors
    private static int[] angleBounds;

    // Sprite transform for each direction sector
    private static int[] transforms;

    private int targetX;

    private int targetY;

    private int accX;

    private int stepX;

    private int stepY;

    private int accY;

    private Player player;

    private SpriteSheet sprites;

    // Updates left before the tracker may stop outside the target area
    public int holdTicks;

    public int x;

    public int y;

    /**
     * holdTicks, x and y start at 0, so unless the caller sets holdTicks first the first update()
     * ends tracking, and the marker starts from the origin unless x and y are set.
     */
    public Tracker(Player entitylivingbase, SpriteSheet resource) {
	this.holdTicks = 0;
	this.x = 0;
	this.y = 0;
	this.player = null;
	this.sprites = null;
	this.targetX = 0;
	this.targetY = 0;
	this.stepX = 0;
	this.accX = 0;
	this.stepY = 0;
	this.accY = 0;
	this.player = entitylivingbase;
	this.sprites = resource;
    }

    public final void update() {
	if (this.player.primaryTarget == null && this.player.secondaryTarget == null) {
	    stopTracking();
	    return;
	}
	if (this.player.primaryTarget != null) {
	    this.targetX = this.player.primaryTarget.x;
	    this.targetY = this.player.primaryTarget.y - (this.player.primaryTarget.height / 4);
	} else if (this.player.secondaryTarget != null) {
	    this.targetX = this.player.secondaryTarget.x;
	    this.targetY = this.player.secondaryTarget.y - (this.player.secondaryTarget.height / 4);
	}
	int sdist = this.targetX - this.x;
	int tdist = this.targetY - this.y;
	// dist is a signed sum of the two offsets, not a length; below 60 the shift drops from 4 to 3,
	// doubling each step.
	int dist = sdist + tdist;
	int comp = 4;
	if (dist < 60) {
	    comp = 3;
	} else if (dist < 30) {
	    comp = 2;
	}
	if (this.x != this.targetX) {
	    // Within 4 pixels the axis snaps to the target so it lands exactly instead of creeping by
	    // fractions.
	    if (sdist > 0 && sdist < 5) {
		this.x = this.targetX;
	    } else if (sdist < 0 && sdist > -5) {
		this.x = this.targetX;
	    } else {
		// Shift binds looser than minus, so the offset is scaled by 4, added to the accumulator
		// and its whole part moved; e.g. offset 40, accX 0, comp 4: step 160, x moves 10, and 160
		// & 0xf leaves 0 carried to the next update.
		this.stepX = this.targetX - this.x << 2;
		this.accX += this.stepX;
		this.x += this.accX >> comp;
		this.accX &= 0xf;
	    }
	}
	if (this.y != this.targetY) {
	    if (tdist > 0 && tdist < 5) {
		this.y = this.targetY;
	    } else if (tdist < 0 && tdist > -5) {
		this.y = this.targetY;
	    } else {
		this.stepY = this.targetY - this.y << 2;
		this.accY += this.stepY;
		this.y += this.accY >> comp;
		this.accY &= 0xf;
	    }
	}
	int smin = 0;
	int tmin = 0;
	int smax = 0;
	int tmax = 0;
	if (this.player.primaryTarget != null) {
	    // Box reaching a quarter of the target's width and height on each side of the aim point,
	    // e.g. width 32 gives plus or minus 8.
	    smin = this.targetX - (this.player.primaryTarget.width / 4);
	    smax = this.targetX + (this.player.primaryTarget.width / 4);
	    tmin = this.targetY - (this.player.primaryTarget.height / 4);
	    tmax = this.targetY + (this.player.primaryTarget.height / 4);
	} else if (this.player.secondaryTarget != null) {
	    smin = this.targetX - (this.player.secondaryTarget.width / 4);
	    smax = this.targetX + (this.player.secondaryTarget.width / 4);
	    tmin = this.targetY - (this.player.secondaryTarget.height / 4);
	    tmax = this.targetY + (this.player.secondaryTarget.height / 4);
	}
	// The counter stops at 0, and at 0 the test below always ends tracking.
	if (this.holdTicks > 0) {
	    this.holdTicks--;
	}
	// Keep tracking while time is left and the target area is not reached
	if (this.holdTicks != 0 && (this.x < smin || this.x > smax || this.y < tmin || this.y > tmax)) {
	    return;
	}
	stopTracking();
    }

    private void stopTracking() {
	this.player.tracker = null;
	this.accY = 0;
	this.accX = 0;
	this.stepY = 0;
	this.stepX = 0;
	this.targetY = 0;
	this.targetX = 0;
	this.y = 0;
	this.x = 0;
	this.player.stopMoving();
	if (this.player.autoMode) {
	    this.player.resumeAutoMode();
	}
    }

    public final void draw(Graphics graphics) {
	int sdist = this.targetX - this.x;
	// y is negated because screen y grows downward, so the angle is taken with up as positive.
	int tdist = -(this.targetY - this.y);
	int k = 0;
	int dist = MathUtil.angleOf(sdist, tdist);
	// Picks the first sector whose bounds include the angle; if none does, k stays 0.
	for (int i = 0; i < angleBounds.length - 1; i++) {
	    if (dist < angleBounds[i] || dist > angleBounds[i + 1]) {
		continue;
	    }
	    k = i;
	    break;
	}
	// The 17th sector (345 to 370) wraps to sector 0, which also keeps k inside the 16 entries of
	// transforms.
	if (k >= 16) {
	    k = 0;
	}
	SpriteDrawer.drawTransformed(graphics, this.sprites.frames[frameIndices[k]], this.x, this.y, transforms[k], 3);
    }

    public static void cinitclone() {
	frameIndices = new byte[] {0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0};
	angleBounds = new int[] {0, 15, 37, 52, 75, 105, 127, 142, 165, 195, 217, 232, 255, 285, 307, 322, 345, 370};
	transforms = new int[] {0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 3, 4, 5, 5, 5, 1};
    }

    public static void clears() {
	// Drops the tables; draw() fails until cinitclone() runs again.
	frameIndices = null;
	angleBounds = null;
	transforms = null;
    }

    static {
	Static.regClass(40);
	cinitclone();
    }

}
