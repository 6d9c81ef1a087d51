/*
 * Moves a projectile toward an Actor (mode 0) or a TargetPoint (mode 1) and draws it. launch and
 * launchAt add an instance to the shared bullets list. Each update steers it in turns of up to 15
 * degrees and moves it. It is removed once it is within 16 pixels on both axes or past 60 steps,
 * hitting the Actor or flagging the point as reached. threat, trails and the draw transform are
 * static, so every missile shares them.
 */
package game5;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import j.main.Engine;

public final class HomingMissile extends SpriteLayer {
	private int angle;
	private int vX;
	private int vY;
	/**
	 * setAngle makes vX = speed * cos >> 10, with cos scaled by 1024, so at 0 degrees a speed of
	 * 256 gives vX 256; moving then shifts right by 10 again.
	 */
	private short speed = 256;
	private int x;
	private int y;
	private int steps;
	private int damage;
	private int effect;

	private int mode;
	private Actor target;
	private TargetPoint tP;

	private boolean isCollider;
	private int blasterType;

	private int launchTimes = 1;

	/**
	 * Shared by all missiles and overwritten by each launch. Its band (above 100, 51-100, 31-50,
	 * 1-30) picks the trail kind and sprite size, and 0 or less gives neither.
	 */
	private static int threat;

	private static Vector trails;
	private static int pSTp;
	private int spriteRow = 0;
	private int frame;
	// sprite row and drawRegion transform for each direction frame
	private static byte[] frameRows;
	private static int[] frameTransforms;
	// direction frame boundaries in degrees
	private static int[] angleBounds;

	static {
		Static.regClass(34);
		cinitclone();
	}

	public static void cinitclone() {
		trails = new Vector();
		pSTp = 0;
		frameRows = new byte[] {0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0};
		frameTransforms = new int[] {0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 3, 4, 5, 5, 5, 1};
		angleBounds = new int[] {0, 15, 37, 52, 75, 105, 127, 142, 165, 195, 217, 232, 255, 285, 307, 322, 345, 370};
	}

	private void setAngle(int angle) {
		this.angle = angle;
		vX = speed * TrigUtil.cos(angle) >> 10;
		vY = speed * TrigUtil.sin(angle) >> 10;
	}

	public static void launch(int x, int y, boolean homing, short threat, int blasterType, int damage, int effect, Actor target) {
		HomingMissile.threat = threat;
		bullets.addElement(new HomingMissile(x, y, homing, blasterType, damage, effect, target));
	}

	public static void launchAt(int x, int y, TargetPoint tP) {
		bullets.addElement(new HomingMissile(x, y, tP));
	}

	private HomingMissile(int x, int y, boolean isCollider, int blasterType, int damage, int effect, Actor target) {
		mode = 0;

		this.x = x;
		this.y = y;
		this.isCollider = isCollider;
		this.blasterType = blasterType;
		this.damage = damage;
		this.effect = effect;
		this.target = target;

		if (isCollider) {
			setAngle(launchTimes * 90);
			launchTimes++;
			if (launchTimes > 3) {
				launchTimes = 1;
			}
		} else if (x > target.x) {
			setAngle(240);
		} else {
			setAngle(300);
		}
	}

	private HomingMissile(int x, int y, TargetPoint tP) {
		mode = 1;

		this.x = x;
		this.y = y;
		this.tP = tP;

		if (x > tP.x) {
			setAngle(240);
		} else {
			setAngle(300);
		}

		// The heading ends at 180 degrees here, giving vX = 256 * -1024 >> 10 = -256 and vY = 0.
		speed = 256;
		angle = 180;
		vX = speed * TrigUtil.cos(angle) >> 10;
		vY = speed * TrigUtil.sin(angle) >> 10;
	}

	public final void update() {
		if (threat > 100) {
			trails.addElement(new Trail(x, y, 2));
		} else if ((threat > 50) && (threat <= 100)) {
			trails.addElement(new Trail(x, y, 5));
		} else if ((threat > 30) && (threat <= 50)) {
			trails.addElement(new Trail(x, y, 4));
		} else if ((threat > 0) && (threat <= 30)) {
			trails.addElement(new Trail(x, y, 3));
		}

		int dY;
		int aX;

		if (target != null) {
			aX = target.x - x;
			dY = target.y - (target.height >> 1) - y;
			steps += 1;

			if (((TrigUtil.abs(aX) >= 16) || (TrigUtil.abs(dY) >= 16)) && (steps <= 60)) {
				int tA;

				// Turns only when the target lies within 90 degrees of the heading or farther than
				// 64 pixels (4096 is 64 squared); a gap under 15 degrees snaps straight onto it.
				if ((Math.abs((tA = TrigUtil.angleTo(aX, dY)) - angle) < 90) || (aX * aX + dY * dY > 4096)) {
					if (Math.abs(tA - angle) < 15) {
						angle = tA;
					} else if (((tA - angle >= 0) && (tA - angle < 180)) || (tA - angle < -180)) {
						angle = TrigUtil.normalizeAngle(angle + 15);
					} else {
						angle = TrigUtil.normalizeAngle(angle - 15);
					}
				}

				// Speed climbs 256, 1280, ... 7424, 8448 and then stays there, since the check
				// fails from 8192 on.
				if (speed < 8192) {
					speed += 1024;
				}

				vX = speed * TrigUtil.cos(angle) >> 10;
				vY = speed * TrigUtil.sin(angle) >> 10;
				// Addition binds before the shift, so this is (aX + vX) >> 10; for example, aX 100
				// with vX 8448 steps 8 pixels.
				int stepX = aX + vX >> 10;
				x += stepX;
				int stepY = dY + vY >> 10;
				y += stepY;

				// choose the sprite frame from the direction of travel
				int heading = TrigUtil.angleTo(stepX, -stepY);
				int newFrame = 0;

				// Bounds are inclusive at both ends, so a heading on a boundary takes the lower
				// interval; interval 16 (345 to 370) wraps to frame 0.
				for (int i = 0; i < angleBounds.length - 1; i++) {
					if ((heading >= angleBounds[i]) && (heading <= angleBounds[i + 1])) {
						newFrame = (i >= 16) ? 0 : i;
						break;
					}
				}

				frame = newFrame;
				spriteRow = frameRows[frame];
				pSTp = frameTransforms[frame];
			}
		}

		int uA = 0;
		int vA = 0;

		// With a target, steps also grows in the block above, so a mode 0 missile reaches 62 and
		// ends on its 31st update; mode 1 has no target and ends on its 61st.
		if (mode == 0) {
			uA = target.x - x;
			vA = target.y - 10 - y;
			steps += 1;

			if ((target.state == 5) || (target.state == 14)) {
				x += (target.x - x) / 2;
				y += (target.y - y) / 2;
			}
			if (((TrigUtil.abs(uA) < 16) && (TrigUtil.abs(vA) < 16)) || (steps > 60)) {
				target.hit(damage, effect, isCollider, blasterType);
				bullets.removeElement(this);
				return;
			}
		} else if (mode == 1) {
			uA = tP.x - x;
			vA = tP.y - 10 - y;
			steps += 1;
			if (((TrigUtil.abs(uA) < 16) && (TrigUtil.abs(vA) < 16)) || (steps > 60)) {
				tP.reached = true;

				bullets.removeElement(this);
				return;
			}
		}

		int tA;

		// A second turn, toward the offsets just computed; x and y then move with vX and vY as
		// last computed, which this turn does not refresh.
		if ((Math.abs((tA = TrigUtil.angleTo(uA, vA)) - angle) < 90) || (uA * uA + vA * vA > 4096)) {
			if (Math.abs(tA - angle) < 15) {
				angle = tA;
			} else if (((tA - angle >= 0) && (tA - angle < 180)) || (tA - angle < -180)) {
				angle = TrigUtil.normalizeAngle(angle + 15);
			} else {
				angle = TrigUtil.normalizeAngle(angle - 15);
			}
		}
		x += (uA + vX >> 10);
		y += (vA + vY >> 10);

		for (int g = 0; g < trails.size(); g++) {
			Trail h;

			h = (Trail) trails.elementAt(g);
			h.update();

			// Each missile's update ages every shared trail; a trail is dropped once its age
			// passes 3.
			if (h.age > 3) {
				trails.removeElementAt(g);
			}
		}
	}

	public final void paint(Graphics g) {
		if (!isCollider) {
			if (threat > 100) {
				g.drawRegion(Images.missileImage, 0, spriteRow * 23, 31, 23, pSTp, x, y, 0);
			} else if ((threat > 50) && (threat <= 100)) {
				g.drawRegion(Images.missileImage, 0, 0, 14, 14, pSTp, x, y, 0);
			} else if ((threat > 30) && (threat <= 50)) {
				g.drawRegion(Images.missileImage, 0, 0, 8, 8, pSTp, x, y, 0);
			} else if ((threat > 0) && (threat <= 30)) {
				g.drawRegion(Images.missileImage, 0, 0, 8, 8, pSTp, x, y, 0);
			}

			for (int g1 = 0; g1 < trails.size(); g1++) {
				Trail h;

				if ((h = (Trail) trails.elementAt(g1)) != null) {
					h.paint(g);
				}
			}
		} else {
			// Colliders animate from the global frame count: for 114, 4 of every 7 frames use one
			// sprite and 3 use another.
			int p = Engine.frameCount % 7;

			if (blasterType == 114) {
				if (p < 4) {
					SpriteDraw.draw(g, 1299, x, y, 0, 3);
				} else {
					SpriteDraw.draw(g, 1307, x, y, 0, 3);
				}
			} else if (blasterType == 115) {
				// Four 4-frame slots in a 20-frame cycle; counts 16 to 19 draw nothing, as do
				// blasterType values not listed.
				int m = Engine.frameCount % 20;

				if (m < 4) {
					SpriteDraw.draw(g, 1379, x, y, 0, 3);
				} else if (m < 8) {
					SpriteDraw.draw(g, 1380, x, y, 0, 3);
				} else if (m < 12) {
					SpriteDraw.draw(g, 1379, x, y, 0, 3);
				} else if (m < 16) {
					SpriteDraw.draw(g, 1382, x, y, 0, 3);
				}
			} else if (blasterType == 116) {
				int m = Engine.frameCount % 17;

				if (m < 4) {
					SpriteDraw.draw(g, 1399, x, y, 0, 3);
				} else if (m < 8) {
					SpriteDraw.draw(g, 1400, x, y, 0, 3);
				} else if (m < 12) {
					SpriteDraw.draw(g, 1401, x, y, 0, 3);
				} else if (m < 16) {
					SpriteDraw.draw(g, 1402, x, y, 0, 3);
				}
			} else if (blasterType == 139) {
				int m = Engine.frameCount % 20;

				if (m < 4) {
					SpriteDraw.draw(g, 1459, x, y, 0, 3);
				} else if (m < 8) {
					SpriteDraw.draw(g, 1380, x, y, 0, 3);
				} else if (m < 12) {
					SpriteDraw.draw(g, 1461, x, y, 0, 3);
				} else if (m < 16) {
					SpriteDraw.draw(g, 1382, x, y, 0, 3);
				}
			} else if ((blasterType == 144) || (blasterType == 163)) {
				int m = Engine.frameCount % 20;

				if (m < 4) {
					SpriteDraw.draw(g, 1459, x, y, 0, 3);
				} else if (m < 8) {
					SpriteDraw.draw(g, 1380, x, y, 0, 3);
				} else if (m < 12) {
					SpriteDraw.draw(g, 1461, x, y, 0, 3);
				} else if (m < 16) {
					SpriteDraw.draw(g, 1382, x, y, 0, 3);
				}
			}
		}
	}

	/**
	 * Nulls all static state; cinitclone must run again before any further use.
	 */
	public static void clears() {
		threat = 0;
		trails = null;
		pSTp = 0;
		frameRows = null;
		frameTransforms = null;
		angleBounds = null;
	}
}
