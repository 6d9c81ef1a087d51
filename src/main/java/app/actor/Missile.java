/*
 * Homing projectile kept in Entity.projectiles: spawn aims one at an Actor (kind 0, which calls
 * hit on arrival) or at a TargetPoint (kind 1, which sets reached). Each update turns the heading
 * toward the target, moves, and picks a sprite direction. It removes the missile once it is within
 * 16 pixels on both axes or past 60 updates. power, trails and the drawing transform are static,
 * so all live missiles share them.
 */
package app.actor;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import game.main.MainGame;

public final class Missile extends Entity {

	private int x;

	private int y;

	private int dx;

	private int dy;

	private short speed = 256;

	private int angle;

	private static int power;

	private static Vector trails;

	private Actor target;

	private int dir;

	private int kind;

	private static byte[] frames;

	private static int[] transforms;

	private static int[] dirBounds;

	private static int widhtSheet;

	private int frame = 0;

	private TargetPoint targetObj;

	private boolean isEffect;

	private int spriteId;

	private int cycle = 1;

	private int slot;

	private int level;

	/**
	 * Velocity is speed times the table value shifted back by 10: speed 256 at 240 degrees gives
	 * dx -128 and dy -222.
	 */
	private void setAngle(int i) {
		angle = i;
		int spd = (speed * GameMath.cos(angle)) >> 10;
		dx = spd;
		spd = (speed * GameMath.sin(angle)) >> 10;
		dy = spd;
	}

	public static void spawn(int x, int y, boolean isEffect, short power,
			int spriteId, int slot, int level, Actor target) {
		Missile.power = power;
		Entity.projectiles.addElement(new Missile(x, y, isEffect, spriteId, slot, level, target));
	}

	public static void spawn(int x, int y, TargetPoint target) {
		Entity.projectiles.addElement(new Missile(x, y, target));
	}

	/**
	 * Effect missiles head at cycle * 90, which is 90 because cycle starts at 1 in each instance;
	 * others start at 240 when the target is to the left, else at 300.
	 */
	private Missile(int x, int y, boolean isEffect, int spriteId, int slot, int level, Actor target) {
		kind = 0;
		this.x = x;
		this.y = y;
		this.isEffect = isEffect;
		this.spriteId = spriteId;
		this.slot = slot;
		this.level = level;
		this.target = target;
		if (isEffect) {
			setAngle(cycle * 90);
			cycle++;
			if (cycle > 3) {
				cycle = 1;
			}
		} else if (x > target.x) {
			setAngle(240);
		} else {
			setAngle(300);
		}
	}

	/**
	 * The setAngle heading is then replaced by 180 at speed 256, giving dx -256 and dy 0.
	 */
	private Missile(int x, int y, TargetPoint target) {
		kind = 1;
		this.x = x;
		this.y = y;
		targetObj = target;
		if (x > target.x) {
			setAngle(240);
		} else {
			setAngle(300);
		}

		speed = 256;
		angle = 180;
		int spd = (speed * GameMath.cos(angle)) >> 10;
		dx = spd;
		spd = (speed * GameMath.sin(angle)) >> 10;
		dy = spd;
	}

	private int age;

	/**
	 * One spark per update, styled by the shared power; power 0 or below adds none.
	 */
	public final void update() {
		if (power > 100) {
			trails.addElement(new Spark(x, y, 2));
		} else if (power > 50 && power <= 100) {
			trails.addElement(new Spark(x, y, 5));
		} else if (power > 30 && power <= 50) {
			trails.addElement(new Spark(x, y, 4));
		} else if (power > 0 && power <= 30) {
			trails.addElement(new Spark(x, y, 3));
		}
		// accelerate toward the target's centre and pick the sprite direction
		boolean steered = false;
		if (target != null) {
			int distX = target.x - x;
			int distY = target.y - (target.height >> 1) - y;
			age++;
			// Homes while the target's mid-height point is at least 16 pixels away on either axis
			// and age is at most 60.
			if ((GameMath.abs(distX) >= 16 || GameMath.abs(distY) >= 16) && age <= 60) {
				int auxAngle = GameMath.atan2(distX, distY);
				// Turns only when the bearing is within 90 degrees of the heading or the target is
				// beyond 64 pixels (4096 is 64 squared), and by at most 15 degrees.
				if ((Math.abs(auxAngle - angle) < 90)
						|| (distX * distX + distY * distY) > 4096) {
					if (Math.abs(auxAngle - angle) < 15) {
						angle = auxAngle;
					} else if (((auxAngle - angle) >= 0 && (auxAngle - angle) < 180)
							|| ((auxAngle - angle) < -180)) {
						angle = GameMath.normalizeAngle(angle + 15);
					} else {
						angle = GameMath.normalizeAngle(angle - 15);
					}
				}
				if (speed < 8192) {
					speed += 1024;
				}
				dx = (speed * GameMath.cos(angle)) >> 10;
				dy = (speed * GameMath.sin(angle)) >> 10;

				// Each step is pixel distance plus velocity, divided by 1024: distX 100 with dx
				// 8448, the top speed, steps 8.
				int stepX = (distX + dx) >> 10;
				x += stepX;
				int stepY = (distY + dy) >> 10;
				y += stepY;

				// stepY is negated because screen y grows downward, so moving up reads as 90.
				int type = GameMath.atan2(stepX, -stepY);

				int newDir;
				// There are 17 sectors with both ends inclusive, so a boundary like 15 goes to the
				// lower one; sector 16, 345 and up, wraps to 0.
				for (newDir = 0; newDir < dirBounds.length - 1; newDir++) {
					if (type >= dirBounds[newDir] && type <= dirBounds[newDir + 1]) {
						break;
					}
				}

				if (newDir >= 16) {
					newDir = 0;
				}
				dir = newDir;

				// frame picks the 23-pixel row drawn for power above 100; transforms supplies the
				// drawRegion transform.
				frame = frames[dir];
				widhtSheet = transforms[dir];
				steered = true;
			}
		}

		int distX = 0;
		int distY = 0;
		if (kind == 0) {
			distX = target.x - x;
			distY = target.y - 10 - y;
			// Target states 5 and 14 also pull the missile half the remaining gap per update.
			if ((target.state == 5) || (target.state == 14)) {
				x += (target.x - x) / 2;
				y += (target.y - y) / 2;
			}
			// The age limit lands every missile within 61 updates even if it never closes in.
			if (((GameMath.abs(distX) < 16) && (GameMath.abs(distY) < 16)) || age > 60) {
				target.hit(slot, level, isEffect, spriteId);
				Entity.projectiles.removeElement(this);
				return;
			}
		} else if (kind == 1) {
			distX = targetObj.x - x;
			distY = targetObj.y - 10 - y;
			age++;
			if (((GameMath.abs(distX) < 16) && (GameMath.abs(distY) < 16)) || age > 60) {
				targetObj.reached = true;
				Entity.projectiles.removeElement(this);
				return;
			}
		}

		// Kind 1 always steers here; dx and dy keep their last values, so distX -200 with dx -256
		// steps -1.
		if (!steered) {
			int auxAngle = GameMath.atan2(distX, distY);
			if ((Math.abs(auxAngle - angle) < 90)
					|| (distX * distX + distY * distY) > 4096) {
				if (Math.abs(auxAngle - angle) < 15) {
					angle = auxAngle;
				} else if (((auxAngle - angle) >= 0 && (auxAngle - angle) < 180)
						|| ((auxAngle - angle) < -180)) {
					angle = GameMath.normalizeAngle(angle + 15);
				} else {
					angle = GameMath.normalizeAngle(angle - 15);
				}
			}

			x += (distX + dx) >> 10;
			y += (distY + dy) >> 10;
		}

		Spark spark;
		// Sparks older than 3 updates leave the shared list.
		for (int i = 0; i < trails.size(); i++) {
			spark = ((Spark) trails.elementAt(i));
			spark.update();
			if (spark.age > 3) {
				trails.removeElementAt(i);
			}
		}
	}

	public final void render(Graphics g) {
		if (!isEffect) {
			if (power > 100) {
				g.drawRegion(Assets.missileSheet, 0, ((frame * 23)), 31, 23, widhtSheet, x, y, 0);
			} else if (power > 50 && power <= 100) {
				g.drawRegion(Assets.missileSheet, 0, 0, 14, 14, widhtSheet, x, y, 0);
			} else if (power > 30 && power <= 50) {
				g.drawRegion(Assets.missileSheet, 0, 0, 8, 8, widhtSheet, x, y, 0);
			} else if (power > 0 && power <= 30) {
				g.drawRegion(Assets.missileSheet, 0, 0, 8, 8, widhtSheet, x, y, 0);
			}

			Spark spark;
			for (int i = 0; i < trails.size(); i++) {
				spark = ((Spark) trails.elementAt(i));
				if (spark != null) {
					spark.render(g);
				}
			}
		} else {
			// Effect icons cycle on the global tick: for 114 the first icon shows for four ticks
			// and the second for three; the 20-tick cycles below leave ticks 16 to 19 blank.
			int num = MainGame.tick % 7;
			if (spriteId == 114) {
				if (num < 4) {
					IconDrawer.draw(g, 1299, x, y, 0, 3);
				} else {
					IconDrawer.draw(g, 1307, x, y, 0, 3);
				}
			} else {
				if (spriteId == 115) {
					num = MainGame.tick % 20;
					if (num < 4) {
						IconDrawer.draw(g, 1379, x, y, 0, 3);
					} else if (num < 8) {
						IconDrawer.draw(g, 1380, x, y, 0, 3);
					} else if (num < 12) {
						IconDrawer.draw(g, 1379, x, y, 0, 3);
					} else if (num < 16) {
						IconDrawer.draw(g, 1382, x, y, 0, 3);
					}
				} else if (spriteId == 116) {
					num = MainGame.tick % 17;
					if (num < 4) {
						IconDrawer.draw(g, 1399, x, y, 0, 3);
					} else if (num < 8) {
						IconDrawer.draw(g, 1400, x, y, 0, 3);
					} else if (num < 12) {
						IconDrawer.draw(g, 1401, x, y, 0, 3);
					} else if (num < 16) {
						IconDrawer.draw(g, 1402, x, y, 0, 3);
					}
				} else if (spriteId == 139) {
					num = MainGame.tick % 20;
					if (num < 4) {
						IconDrawer.draw(g, 1459, x, y, 0, 3);
					} else if (num < 8) {
						IconDrawer.draw(g, 1380, x, y, 0, 3);
					} else if (num < 12) {
						IconDrawer.draw(g, 1461, x, y, 0, 3);
					} else if (num < 16) {
						IconDrawer.draw(g, 1382, x, y, 0, 3);
					}
				} else if ((spriteId == 144) || (spriteId == 163)) {
					num = MainGame.tick % 20;
					if (num < 4) {
						IconDrawer.draw(g, 1459, x, y, 0, 3);
					} else if (num < 8) {
						IconDrawer.draw(g, 1380, x, y, 0, 3);
					} else if (num < 12) {
						IconDrawer.draw(g, 1461, x, y, 0, 3);
					} else if (num < 16) {
						IconDrawer.draw(g, 1382, x, y, 0, 3);
					}
				}
			}
		}
	}

	public static void clears() {
		power = 0;
		trails = null;
		widhtSheet = 0;
		frames = null;
		transforms = null;
		dirBounds = null;
	}

	static {
		Static.regClass(34);
		cinitclone();
	}

	/**
	 * Must run before spawn or update after clears; dir stays below 16, so only the first 16
	 * entries of frames are read.
	 */
	public static void cinitclone() {
		trails = new Vector();
		widhtSheet = 0;
		frames = new byte[] { 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1,
				2, 1, 0, 1, 2, 1, 0 };
		transforms = new int[] { 0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 3, 4, 5, 5, 5, 1 };
		dirBounds = new int[] { 0, 15, 37, 52, 75, 105, 127, 142, 165, 195, 217, 232,
				255, 285, 307, 322, 345, 370 };
	}

}
