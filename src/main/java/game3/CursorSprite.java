/*
 * Animates a target cursor that glides toward the actor's targeted character or object. Once the
 * cursor lands on the target, or its countdown runs out, it detaches from the actor and fires the
 * pending action. update moves the position each frame, and paint picks a directional frame from
 * the angle to the target using static tables built in cinitclone.
 */
package game3;

import javax.microedition.lcdui.Graphics;

/**
 * Target cursor for actions
 */
public final class CursorSprite {
	public int curX, curY;
	private int targetX, targetY;
	private int forceX, forceY;
	private int velX, velY;
    public int timer = 0;
	private Actor world;

    private static byte[] frameTable;
    private static int[] angleBounds;
    private static int[] widthTable;
    private SpriteSheet sprites = null;

	static {
		Static.regClass(40);
		cinitclone();
	}

	public CursorSprite(Actor world, SpriteSheet sprites) {
		this.world = world;
        this.sprites = sprites;
	}

	public final void update() {
        // See if we have something to track
		if (world.targetCharacter != null || world.targetObject != null ) {
			if (world.targetCharacter != null) {
				targetX = world.targetCharacter.x;
				// Aims a quarter of the target's height above its y coordinate.
				targetY = world.targetCharacter.y-world.targetCharacter.height/4;
			} else if (world.targetObject != null ) {
				targetX = world.targetObject.x;
				targetY = world.targetObject.y-world.targetObject.height/4;
			}

			// Dirty update loop
			int dx = targetX-curX, dy = targetY-curY;
			// Shift for the step size: velocity/4 when dx+dy is under 30, velocity/8 under 60,
			// else velocity/16. The sum is signed, so targets up or left always take the first
			// case.
			int bezVar1 = 4;
			if ( (dx+dy) < 30) bezVar1 = 2; else
			if ( (dx+dy) < 60) bezVar1 = 3;
			if (curX != targetX) {
				// Within 4 pixels the cursor snaps onto the target. Otherwise the force is four
				// times the gap and is added to the velocity: a gap of 40 with shift 4 gives
				// velocity 160 and a step of 10, after which only the low four bits of velocity
				// are kept.
				if (!(dx > 0 && dx < 5) && !(dx < 0 && dx > -5)) {
					forceX = (targetX-curX)<<2;
					velX += forceX;
					curX += velX>>bezVar1;
					velX &= 0xf;
				} else {
					curX = targetX;
				}
			}

			if (curY != targetY) {
				if (!(dy > 0 && dy < 5) && !(dy < 0 && dy > -5)) {
					forceY = (targetY-curY)<<2;
					velY += forceY;
					curY += velY>>bezVar1;
					velY &= 0xf;
				} else {
					curY = targetY;
				}
			}

			// See if we hit the target
			int left = 0, right = 0, top = 0, bottom = 0;
			if (world.targetCharacter != null) {
				left = targetX-world.targetCharacter.width/4;
				right = targetX+world.targetCharacter.width/4;
				top = targetY-world.targetCharacter.height/4;
				bottom = targetY+world.targetCharacter.height/4;
			} else if (world.targetObject != null) {
				left = targetX-world.targetObject.width/4;
				right = targetX+world.targetObject.width/4;
				top = targetY-world.targetObject.height/4;
				bottom = targetY+world.targetObject.height/4;
			}

			if (timer > 0) timer--;
			// Keep tracking until the target is reached or the timer runs out
			if (timer != 0 && ( curX < left || curX > right || curY < top || curY > bottom ) )
				return;
		}

		// This is also reached with no target at all, so losing the target ends the cursor and
		// fires the same completion hooks.
		world.cursor = null;
		velY = velX = forceX = forceY = targetY = targetX = curX = curY = 0;

		world.onCursorDone();
		if (world.actionPending )
			world.performAction();
	}

	public final void paint(Graphics g) {
		// Calculate direction to face
		int angle = MathUtil.atan2(targetX-curX, -(targetY-curY));
		int frame = 0;
		// Takes the first bucket holding the angle, and buckets from index 16 on map to frame 0.
		// An angle in no bucket keeps frame 0. The frame picks both the sprite through frameTable
		// and the widthTable value passed to drawImage.
		for (int i = 0; i < angleBounds.length-1; i++) {
			if (angle >= angleBounds[i] && angle <= angleBounds[i+1]) {
				frame = (i < 16)? i : 0;
				break;
			}
		}
		Drawing.drawImage(g, sprites.frames[
			 frameTable[ frame ]
			], curX, curY, widthTable[frame], 3);
	}


	public static void cinitclone() {
		frameTable = new byte[] { 0, 1, 2, 1,   0, 1, 2, 1,   0, 1, 2, 1,   0, 1, 2, 1,   0, 1, 2, 1,   0, 1, 2, 1,   0 };
		widthTable = new int[] { 0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 3, 4, 5, 5, 5, 1 };

		angleBounds = new int[] {
			0, 15, 37, 52, 75, 105, 127, 142, 165,
			195, 217, 232, 255, 285, 307, 322, 345, 370
		};

	}

	public static void clears() {
		frameTable = null;
		widthTable = null;
		angleBounds = null;
	}

}
