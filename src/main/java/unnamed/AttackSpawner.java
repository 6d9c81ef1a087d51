package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCore;

/**
 * A projectile kept in Entity.missiles. Each update it turns at most 15 angle units toward its
 * target. It is removed once it is within 16 units on both axes or older than 60 updates.
 */
public final class AttackSpawner extends Entity {
	// current heading angle
	private int heading;

	// velocity components derived from heading and speed
	private int velX;
	private int velY;

	// current speed in the game's fixed-point movement scale
	private short speed = 256;

	// current position
	private int x;
	private int y;

	// age counter; the round hits its target once it exceeds 60 updates
	private int age;

	// hit parameters passed on to the target
	private int damage;
	private int power;

	// 0 = flies at a player, 1 = flies at a target marker
	private int targetType;

	// player hit by this round
	private Player target;

	// target marker hit by this round
	private TargetMarker targetShip;

	// whether the round is drawn with the guided sprite art
	private boolean guided;

	// sprite type used by guided rounds
	private int kind;

	// selects the initial heading of guided rounds
	private int launctCount = 1;

	// shared level, chooses the trail and the unguided projectile art
	private static int level;

	// trail effects left behind the rounds
	private static Vector trails;

	// sprite transform for the current direction
	private static int imageIndex;

	// sprite row for the current direction, and the direction index itself
	private int frame = 0;
	private int dirIndex;

	// per-direction sprite rows and transforms
	private static byte[]  frameTable;
	private static int[] imageTable;
	// angle ranges that map a movement direction to a direction index
	private static int[]   angleTable;

	static {
		Static.regClass(34);
		cinitclone();
	}

	public static void cinitclone() {
		trails = new Vector();
		imageIndex = 0;

		frameTable = new byte[]{
				0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1,
				0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1,
				0
		};

		imageTable = new int[]{
				0x00, 0x00, 0x00, 0x07,
				0x06, 0x06, 0x06, 0x02,
				0x02, 0x03, 0x03, 0x04,
				0x05, 0x05, 0x05, 0x01
		};

		angleTable = new int[]{
				0x00, 0x0F, 0x25, 0x34,
				0x4B, 0x69, 0x7F, 0x8E,
				0xA5, 0xC3, 0xD9, 0xE8,
				0xFF, 0x11D, 0x133, 0x142,
				0x159, 0x172
		};
	}

	/**
	 * Use this instead of a bare heading assignment whenever the cached velocity must follow the
	 * new angle.
	 */
	private void setHeading(int angle) {
		// updating heading also refreshes the cached velocity vector
		heading = angle;
		velX = (speed * FixedMath.cos(angle)) >> 10;
		velY = (speed * FixedMath.sin(angle)) >> 10;
	}

	public static void spawnAimed(int startX, int startY, boolean isGuided, short power, int targetId, int damage, int power2, Player target) {
		// level is static, so this changes the trail and art of every live round, not just the new
		// one.
		level = power;
		missiles.addElement(new AttackSpawner(startX, startY, isGuided, targetId, damage, power2, target));
	}

	// spawn a round aimed at a target marker
	public static void spawnAtShip(int startX, int startY, TargetMarker targetShip) {
		missiles.addElement(new AttackSpawner(startX, startY, targetShip));
	}

	private AttackSpawner(int x, int y, boolean guided, int kind, int damage, int power, Player target) {
		this.targetType = 0;

		this.x = x;
		this.y = y;
		this.guided = guided;
		this.kind = kind;
		this.damage = damage;
		this.power = power;
		this.target = target;

		if (guided) {
			setHeading(this.launctCount * 90);
			this.launctCount++;
			if (this.launctCount > 3) {
				this.launctCount = 1;
			}
		} else if (x > target.x) {
			setHeading(240);
		} else {
			setHeading(300);
		}
	}

	private AttackSpawner(int x, int y, TargetMarker targetShip) {
		this.targetType = 1;

		this.x = x;
		this.y = y;
		this.targetShip = targetShip;

		if (x > targetShip.x) setHeading(240);
		else setHeading(300);

		// then reset to a fixed starting speed and heading
		this.speed = 0x100;
		this.heading = 0xB4;
		this.velX = (this.speed * FixedMath.cos(this.heading)) >> 10;
		this.velY = (this.speed * FixedMath.sin(this.heading)) >> 10;
	}

	public final void update() {
		// add a trail effect whose type depends on the level
		if (level > 100) {
			trails.addElement(new Effect(this.x, this.y, 2));
		} else if (level > 50 && level <= 100) {
			trails.addElement(new Effect(this.x, this.y, 5));
		} else if (level > 30 && level <= 50) {
			trails.addElement(new Effect(this.x, this.y, 4));
		} else if (level > 0 && level <= 30) {
			trails.addElement(new Effect(this.x, this.y, 3));
		}

		if (this.target != null) {
			// homing: steer toward the player's vertical centre
			int initiality = this.target.x - this.x;
			int deltaY = (this.target.y - (this.target.height >> 1)) - this.y;

			++this.age;

			// Steering and movement stop once the round is within 16 on both axes or past 60
			// updates. The hit test below then takes over.
			if ((FixedMath.abs(initiality) >= 16 || FixedMath.abs(deltaY) >= 16) && this.age <= 60) {
				// desired heading toward the target
				int headingz = FixedMath.angleTo(initiality, deltaY);
				// 4096 is 64 squared. A target more than 64 units away is chased at any angle; a
				// nearer one only while it lies within 90 of the heading.
				if ((Math.abs(headingz - this.heading) < 90 || ((initiality * initiality + deltaY * deltaY) > 4096))) {
					if (Math.abs(headingz - this.heading) < 15) {
						this.heading = headingz;
					} else if (headingz - this.heading >= 0 && headingz - this.heading < 180 || headingz - this.heading < -180) {
						// turn toward larger angles
						this.heading = FixedMath.normalizeAngle(this.heading + 15);
					} else {
						// turn toward smaller angles
						this.heading = FixedMath.normalizeAngle(this.heading - 15);
					}
				}

				// speed up until the maximum is reached
				if (this.speed < 8192) {
					this.speed += 1024;
				}

				this.velX = (this.speed * FixedMath.cos(this.heading)) >> 10;
				this.velY = (this.speed * FixedMath.sin(this.heading)) >> 10;

				// The remaining distance is added before the shift, so a far target pulls the
				// round by about distance/1024 on top of its velocity.
				int stepX = (initiality + this.velX) >> 10;
				this.x += stepX;
				int stepY = (deltaY + this.velY) >> 10;
				this.y += stepY;

				// pick the sprite direction matching the movement, 0 if none matches
				int rendHeading = FixedMath.angleTo(stepX, -stepY);
				int rendIndex = 0;
				// Range 16 folds to direction 0 because imageTable has only 16 entries. A heading
				// outside every range also stays 0.
				for (int p = 0; p < angleTable.length - 1; p++) {
					if (rendHeading >= angleTable[p] && rendHeading <= angleTable[p + 1]) {
						rendIndex = p >= 16 ? 0 : p;
						break;
					}
				}
				this.dirIndex = rendIndex;
				this.frame = frameTable[this.dirIndex];
				// imageIndex is static, so every round draws with the transform of the last round
				// that moved.
				imageIndex = imageTable[this.dirIndex];
			}
		}

		int initiality = 0;
		int deltaY = 0;
		if (this.targetType == 0) {
			initiality = this.target.x - this.x;
			deltaY = (this.target.y - 10) - this.y;
			// in these player states the round is pulled halfway toward the player
			if (this.target.state == 5 || this.target.state == 14) {
				this.x += (this.target.x - this.x) / 2;
				this.y += (this.target.y - this.y) / 2;
			}
			// hit the player when close enough or when the round is too old
			if (FixedMath.abs(initiality) < 16 && FixedMath.abs(deltaY) < 16 || this.age > 60) {
				// Returning here skips the trail pass for this update.
				this.target.takeHit(this.damage, this.power, guided, this.kind);
				missiles.removeElement(this);
				return;
			}
		} else if (this.targetType == 1) {
			initiality = this.targetShip.x - this.x;
			deltaY = (this.targetShip.y - 10) - this.y;
			++this.age;
			if (FixedMath.abs(initiality) < 16 && FixedMath.abs(deltaY) < 16 || this.age > 60) {
				this.targetShip.hit = true;
				missiles.removeElement(this);
				return;
			}
		}

		// the homing step has already steered and moved rounds with a player target
		if (this.target == null) {
			int headingz = FixedMath.angleTo(initiality, deltaY);
			if ((Math.abs(headingz - this.heading) < 90 || ((initiality * initiality + deltaY * deltaY) > 4096))) {
				if (Math.abs(headingz - this.heading) < 15) {
					this.heading = headingz;
				} else if (headingz - this.heading >= 0 && headingz - this.heading < 180 || headingz - this.heading < -180) {
					this.heading = FixedMath.normalizeAngle(this.heading + 15);
				} else {
					this.heading = FixedMath.normalizeAngle(this.heading - 15);
				}
			}

			x += (initiality + this.velX) >> 10;
			y += (deltaY + this.velY) >> 10;
		}

		// age out trail effects
		for (int p = 0; p < trails.size(); p++) {
			Effect e2 = (Effect) trails.elementAt(p);
			e2.update();
			if (e2.frame > 3) {
				trails.removeElementAt(p);
			}
		}
	}

	public final void render(Graphics g) {
		// unguided rounds use art chosen by the level
		if (!this.guided) {
			// frame picks a 23-pixel row of the largest art. A level of zero or below draws
			// neither the round nor its trail.
			if (level > 100) {
				g.drawRegion(Level.bulletImage, 0, (frame * 23), 31, 23, imageIndex, this.x, this.y, 0);
			} else if (level > 50 && level <= 100) {
				g.drawRegion(Level.bulletImage, 0, 0, 14, 14, imageIndex, this.x, this.y, 0);
			} else if (level > 30 && level <= 50) {
				g.drawRegion(Level.bulletImage, 0, 0, 8, 8, imageIndex, this.x, this.y, 0);
			} else if (level > 0 && level <= 30) {
				g.drawRegion(Level.bulletImage, 0, 0, 8, 8, imageIndex, this.x, this.y, 0);
			}

			for (int p = 0; p < trails.size(); p++) {
				Effect e2 = (Effect) trails.elementAt(p);
				if (e2 != null) e2.render(g);
			}
			return;
		}

		// phase only drives kind 0x72: counts 0-3 of each 7 show one sprite, and counts 4-6 show
		// the other.
		int phase = GameCore.frameCount % 7;

		// guided rounds animate by kind
		if (kind == 0x72) {
			if (phase < 4) SpriteDrawer.draw(g, 1299, this.x, this.y, 0, 3);
			else SpriteDrawer.draw(g, 1307, this.x, this.y, 0, 3);
		} else if (kind == 0x73) {
			int mod = GameCore.frameCount % 20;
			// Counts 16-19 of each 20 draw nothing.
			if (mod < 4) SpriteDrawer.draw(g, 1379, this.x, this.y, 0, 3);
			else if (mod < 8) SpriteDrawer.draw(g, 1380, this.x, this.y, 0, 3);
			else if (mod < 12) SpriteDrawer.draw(g, 1379, this.x, this.y, 0, 3);
			else if (mod < 16) SpriteDrawer.draw(g, 1382, this.x, this.y, 0, 3);
		} else if (kind == 0x74) {
			int mod = GameCore.frameCount % 17;
			if (mod < 4) SpriteDrawer.draw(g, 1399, this.x, this.y, 0, 3);
			else if (mod < 8) SpriteDrawer.draw(g, 1400, this.x, this.y, 0, 3);
			else if (mod < 12) SpriteDrawer.draw(g, 1401, this.x, this.y, 0, 3);
			else if (mod < 16) SpriteDrawer.draw(g, 1402, this.x, this.y, 0, 3);
		}
		else if (kind == 0x8B) {
			int mod = GameCore.frameCount % 20;
			if (mod < 4) SpriteDrawer.draw(g, 1459, this.x, this.y, 0, 3);
			else if (mod < 8) SpriteDrawer.draw(g, 1380, this.x, this.y, 0, 3);
			else if (mod < 12) SpriteDrawer.draw(g, 1461, this.x, this.y, 0, 3);
			else if (mod < 16) SpriteDrawer.draw(g, 1382, this.x, this.y, 0, 3);
		}
		else if (kind == 0x90 || kind == 0xA3) {
			int mod = GameCore.frameCount % 20;
			if (mod < 4) SpriteDrawer.draw(g, 1459, this.x, this.y, 0, 3);
			else if (mod < 8) SpriteDrawer.draw(g, 1380, this.x, this.y, 0, 3);
			else if (mod < 12) SpriteDrawer.draw(g, 1461, this.x, this.y, 0, 3);
			else if (mod < 16) SpriteDrawer.draw(g, 1382, this.x, this.y, 0, 3);
		}
	}

	/**
	 * After this, cinitclone must run again before any round is updated or drawn.
	 */
	public static void clears() {
		level = 0;
		trails = null;
		imageIndex = 0;
		frameTable = null;
		imageTable = null;
		angleTable = null;
	}
}
