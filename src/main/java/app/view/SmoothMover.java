/*
 * Moves a drawn marker toward the player's target actor or object, one eased step per
 * updatePosition call. It paints the marker with a sprite frame chosen from the direction still
 * left to travel. The Player holds it in its smoothMover field. The follow ends when the target is
 * gone, when the marker lies inside a box a quarter of the target's width and height around the
 * aim point, or when wait reaches zero. At that point updatePosition clears the field, zeroes the
 * motion state, stops the player and runs any pending action.
 */
package app.view;

import javax.microedition.lcdui.Graphics;

public final class SmoothMover {

	public int wait;
	public int posX;
	public int posY;
	private int targetX;
	private int targetY;
	private int forceX;
	private int forceY;
	private int velX;
	private int velY;
	private Player world;
	private SpriteSheet sheet;
	private static byte[] frameMap;
	private static int[] angleBounds;
	private static int[] frameWidths;

	static {
		Static.regClass(40);
		cinitclone();
	}

	public static void cinitclone() {
		final byte[] frameMap = new byte[25];
		frameMap[1] = 1;
		frameMap[2] = 2;
		frameMap[3] = 1;
		frameMap[5] = 1;
		frameMap[6] = 2;
		frameMap[7] = 1;
		frameMap[9] = 1;
		frameMap[10] = 2;
		frameMap[11] = 1;
		frameMap[13] = 1;
		frameMap[14] = 2;
		frameMap[15] = 1;
		frameMap[17] = 1;
		frameMap[18] = 2;
		frameMap[19] = 1;
		frameMap[21] = 1;
		frameMap[22] = 2;
		frameMap[23] = 1;
		SmoothMover.frameMap = frameMap;
		final int[] angleBounds = new int[18];
		angleBounds[1] = 15;
		angleBounds[2] = 37;
		angleBounds[3] = 52;
		angleBounds[4] = 75;
		angleBounds[5] = 105;
		angleBounds[6] = 127;
		angleBounds[7] = 142;
		angleBounds[8] = 165;
		angleBounds[9] = 195;
		angleBounds[10] = 217;
		angleBounds[11] = 232;
		angleBounds[12] = 255;
		angleBounds[13] = 285;
		angleBounds[14] = 307;
		angleBounds[15] = 322;
		angleBounds[16] = 345;
		angleBounds[17] = 370;
		SmoothMover.angleBounds = angleBounds;
		final int[] frameWidths = new int[16];
		frameWidths[3] = 7;
		frameWidths[4] = 6;
		frameWidths[5] = 6;
		frameWidths[6] = 6;
		frameWidths[7] = 2;
		frameWidths[8] = 2;
		frameWidths[9] = 3;
		frameWidths[10] = 3;
		frameWidths[11] = 4;
		frameWidths[12] = 5;
		frameWidths[13] = 5;
		frameWidths[14] = 5;
		frameWidths[15] = 1;
		SmoothMover.frameWidths = frameWidths;
	}

	public SmoothMover(final Player world, final SpriteSheet sheet) {
		this.wait = 0;
		this.sheet = null;
		this.world = world;
		this.sheet = sheet;
	}

	public final void updatePosition() {
		if (this.world.targetActor != null || this.world.targetObject != null) {
			if (this.world.targetActor != null) {
				this.targetX = this.world.targetActor.x;
				// The aim point is a quarter of the target's height above its y.
				this.targetY = this.world.targetActor.y - this.world.targetActor.height / 4;
			} else if (this.world.targetObject != null) {
				this.targetX = this.world.targetObject.x;
				this.targetY = this.world.targetObject.y - this.world.targetObject.height / 4;
			}
			final int dx = this.targetX - this.posX;
			final int dy = this.targetY - this.posY;
			// A smaller shift means a larger step: 4 divides the accumulated velocity by 16, and 3
			// divides it by 8 when dx + dy is under 60.
			int shift = 4;
			if (dx + dy < 60) {
				shift = 3;
			} else if (dx + dy < 30) {
				shift = 2;
			}
			if (this.posX != this.targetX) {
				// Within 4 pixels the axis snaps to the target instead of easing.
				if (dx > 0 && dx < 5) {
					this.posX = this.targetX;
				} else if (dx < 0 && dx > -5) {
					this.posX = this.targetX;
				} else {
					// Example: 40 pixels away with velX 0 gives a force of 160, so posX moves 160
					// >> 4 = 10, and only the low four bits of the velocity carry into the next
					// call.
					this.forceX = this.targetX - this.posX << 2;
					this.velX += this.forceX;
					this.posX += this.velX >> shift;
					this.velX &= 0xF;
				}
			}
			if (this.posY != this.targetY) {
				if (dy > 0 && dy < 5) {
					this.posY = this.targetY;
				} else if (dy < 0 && dy > -5) {
					this.posY = this.targetY;
				} else {
					this.forceY = this.targetY - this.posY << 2;
					this.velY += this.forceY;
					this.posY += this.velY >> shift;
					this.velY &= 0xF;
				}
			}
			int minX = 0;
			int minY = 0;
			int maxX = 0;
			int maxY = 0;
			if (this.world.targetActor != null) {
				minX = this.targetX - this.world.targetActor.width / 4;
				maxX = this.targetX + this.world.targetActor.width / 4;
				minY = this.targetY - this.world.targetActor.height / 4;
				maxY = this.targetY + this.world.targetActor.height / 4;
			} else if (this.world.targetObject != null) {
				minX = this.targetX - this.world.targetObject.width / 4;
				maxX = this.targetX + this.world.targetObject.width / 4;
				minY = this.targetY - this.world.targetObject.height / 4;
				maxY = this.targetY + this.world.targetObject.height / 4;
			}
			// wait counts down once per call; at zero the follow ends even if the marker is
			// outside the box.
			if (this.wait > 0) {
				--this.wait;
			}
			if (this.wait != 0
					&& (this.posX < minX || this.posX > maxX
							|| this.posY < minY || this.posY > maxY)) {
				return;
			}
		}
		// Target gone, reached or timed out: stop following
		this.world.smoothMover = null;
		this.velY = 0;
		this.velX = 0;
		this.forceY = 0;
		this.forceX = 0;
		this.targetY = 0;
		this.targetX = 0;
		this.posY = 0;
		this.posX = 0;
		this.world.stopMoving();
		if (this.world.pendingAction) {
			this.world.runPendingAction();
		}
	}

	public final void paint(final Graphics g) {
		int n = 0;
		// Angle of the remaining offset, with the y difference negated before the call.
		final int atan2 = EdgeCalculator.atan2(this.targetX - this.posX, -(this.targetY - this.posY));
		// Pick the frame for the angle sector the direction falls into
		for (int i = 0; i < SmoothMover.angleBounds.length - 1; ++i) {
			if (atan2 >= SmoothMover.angleBounds[i]
					&& atan2 <= SmoothMover.angleBounds[i + 1]) {
				// The loop covers sectors 0 to 16; a match in sector 16 reuses sector 0's frame,
				// and n stays 0 if nothing matches.
				n = ((i >= 16) ? 0 : i);
				break;
			}
		}
		// n selects both the sheet frame, through frameMap, and the draw argument taken from
		// frameWidths.
		Frames.draw(g, this.sheet.frames[SmoothMover.frameMap[n]],
				this.posX, this.posY, SmoothMover.frameWidths[n], 3);
	}

	/**
	 * After clears, paint needs cinitclone to run again before the tables are read.
	 */
	public static void clears() {
		SmoothMover.frameMap = null;
		SmoothMover.angleBounds = null;
		SmoothMover.frameWidths = null;
	}
}
