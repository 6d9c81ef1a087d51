/*
 * Animates a cursor sprite that glides toward whatever actor or object the target Entity has
 * locked, then hands control back. follow is called repeatedly and moves the position part of the
 * way toward a point a quarter of the locked thing's height above its y. It releases the cursor,
 * resetting all its state and notifying the entity, once the timeout ends, the cursor enters the
 * arrival box, or nothing is locked. paint picks a sprite frame and transform from the direction
 * still left to travel.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class SmoothCursor {
	public int posX;
	public int posY;
	private int targetX;
	private int targetY;
	private int velX;
	private int velY;
	private int fracX;
	private int fracY;
	private Entity target;
	public int timeout;
	private SpriteSheet sprites;
	private static byte[] frameIndices;
	private static int[] angleBounds;
	private static int[] transforms;
	
	public SmoothCursor(final Entity target, final SpriteSheet sprites) {
		this.timeout = 0;
		this.sprites = null;
		this.target = target;
		this.sprites = sprites;
	}
	
	public final void follow() {
		if (this.target.lockedActor != null || this.target.lockedObject != null) {
			if (this.target.lockedActor != null) {
				this.targetX = this.target.lockedActor.x;
				this.targetY = this.target.lockedActor.y - this.target.lockedActor.height / 4;
			} else if (this.target.lockedObject != null) {
				this.targetX = this.target.lockedObject.x;
				this.targetY = this.target.lockedObject.y - this.target.lockedObject.height / 4;
			}
			// Manhattan distance picks the easing shift: 2 under 30 pixels, 3 under 60, otherwise
			// 4.
			final int distance = Math.abs(this.targetX - this.posX) + Math.abs(this.targetY - this.posY);
			int bits = 4;
			if (distance < 30) {
				bits = 2;
			} else if (distance < 60) {
				bits = 3;
			}
			if (this.posX != this.targetX) {
				// Gaps of 1 to 4 pixels in either direction snap straight onto the target.
				if (this.targetX - this.posX > 0 && this.targetX - this.posX < 5) {
					this.posX = this.targetX;
				} else if (this.targetX - this.posX < 0 && this.targetX - this.posX > -5) {
					this.posX = this.targetX;
				} else {
					// The step is the gap times 4, added to the leftover fraction and shifted down
					// by the easing bits. With a gap of 40 and shift 4 the cursor moves 160 >> 4 =
					// 10 pixels, a quarter of the gap; shift 3 moves half the gap and shift 2 the
					// whole gap. Only the low 4 bits of the accumulator carry over to the next
					// call.
					this.velX = this.targetX - this.posX << 2;
					this.fracX += this.velX;
					this.posX += this.fracX >> bits;
					this.fracX &= 0xF;
				}
			}
			if (this.posY != this.targetY) {
				if (this.targetY - this.posY > 0 && this.targetY - this.posY < 5) {
					this.posY = this.targetY;
				} else if (this.targetY - this.posY < 0 && this.targetY - this.posY > -5) {
					this.posY = this.targetY;
				} else {
					this.velY = this.targetY - this.posY << 2;
					this.fracY += this.velY;
					this.posY += this.fracY >> bits;
					this.fracY &= 0xF;
				}
			}
			int n2 = 0;
			int n3 = 0;
			int n4 = 0;
			int n5 = 0;
			if (this.target.lockedActor != null) {
				// The arrival box spans a quarter of the locked thing's width and height on each
				// side of the target point.
				n2 = this.targetX - this.target.lockedActor.width / 4;
				n4 = this.targetX + this.target.lockedActor.width / 4;
				n3 = this.targetY - this.target.lockedActor.height / 4;
				n5 = this.targetY + this.target.lockedActor.height / 4;
			} else if (this.target.lockedObject != null) {
				n2 = this.targetX - this.target.lockedObject.width / 4;
				n4 = this.targetX + this.target.lockedObject.width / 4;
				n3 = this.targetY - this.target.lockedObject.height / 4;
				n5 = this.targetY + this.target.lockedObject.height / 4;
			}
			// The timeout counts calls. Once it reaches zero, or if it was zero already, the check
			// below falls through and the cursor is released on this call.
			if (this.timeout > 0) {
				--this.timeout;
			}
			// Keep following until the timeout ends or the cursor reaches the target area.
			if (this.timeout != 0 && (this.posX < n2 || this.posX > n4 || this.posY < n3 || this.posY > n5)) {
				return;
			}
		}
		// Release clears the entity's cursor reference before the callback and runs any pending
		// action only after onCursorReleased.
		this.target.cursor = null;
		this.fracY = (this.fracX = (this.velY = (this.velX = (this.targetY = (this.targetX = (this.posY = (this.posX = 0)))))));
		this.target.onCursorReleased();
		if (this.target.pendingAction) {
			this.target.runPendingAction();
		}
	}
	
	public final void paint(final Graphics graphics) {
		// The y difference is negated so the angle is measured with y growing upward.
		final int angle = MathUtil.angleTo(this.targetX - this.posX, -(this.targetY - this.posY));
		int n = 0;
		for (int i = 0; i < SmoothCursor.angleBounds.length - 1; ++i) {
			if (angle >= SmoothCursor.angleBounds[i] && angle <= SmoothCursor.angleBounds[i + 1]) {
				// There is one more band than there are transforms: a match in the last band wraps
				// back to sector 0, and an angle outside every band also stays at 0.
				n = ((i < 16) ? i : 0);
				break;
			}
		}
		SpriteRenderer.drawFrame(graphics, this.sprites.frames[SmoothCursor.frameIndices[n]], this.posX, this.posY, SmoothCursor.transforms[n], 3);
	}
	
	public static void clears() {
		SmoothCursor.frameIndices = null;
		SmoothCursor.angleBounds = null;
		SmoothCursor.transforms = null;
	}
	
	static {
		Static.regClass(40);
		cinitclone();
	}
	
	public static void cinitclone() {
		SmoothCursor.frameIndices = new byte[] { 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0 };
		SmoothCursor.angleBounds = new int[] { 0, 15, 37, 52, 75, 105, 127, 142, 165, 195, 217, 232, 255, 285, 307, 322, 345, 370 };
		SmoothCursor.transforms = new int[] { 0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 3, 4, 5, 5, 5, 1 };
	}
}
