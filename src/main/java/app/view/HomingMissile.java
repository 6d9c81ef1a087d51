/*
 * Missiles that steer toward a Player (mode 0) or an Enemy (mode 1). spawn adds them to
 * Actor.missiles, and update removes them once they are within 16 pixels on both axes or older
 * than 60 ticks. Headings are in degrees, and velocities are speed times a TrigMath value (1024
 * per unit) shifted right by 10. Each update steers, moves and picks a direction sector, and
 * render uses that sector to choose a sprite row and a drawRegion transform. A static dmg and a
 * static Vector of trail sparks are shared by every missile.
 */
package app.view;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.view.main.clock;

final public class HomingMissile extends Actor {
	private short speed=256;
	private int heading,velX,velY;
	private int x,y;
	private int age;
	private int lane;
	private int payload;
	private int mode;

	private Player target;
	private Enemy enemyTarget;
	private boolean special;
	private int frameId;

	/**
	 * Static, so each Player-mode spawn overwrites it for all live missiles; update uses it for
	 * the spark type and render for the sprite size.
	 */
	private static int dmg;

	private static Vector sparks;
	/**
	 * Cycles 1, 2, 3 across special spawns, so successive special missiles start at 90, 180 and
	 * 270 degrees.
	 */
	private static int burst=1;

	private static  int frame=0;
	private  int frameOffset=0;
	private  int dirIndex;
	private static byte frameOffsetAt[];
	private static int frameIdxForDirIndex[];
	private static int[] angleBounds;

	static {
		Static.regClass(34);
		cinitclone();
	}

	/**
	 * Example: speed 256 at 300 degrees gives cos 512 and sin -887, so velX is 128 and velY is
	 * -222, because the arithmetic shift rounds down.
	 */
	private void setHeading(int degrees) {
		this.heading=degrees;
		this.velX=speed*TrigMath.cos(degrees)>>10;
		this.velY=speed*TrigMath.sin(degrees)>>10;
	}

	/**
	 * ecode becomes the lane that is handed back to target.hit on arrival.
	 */
	public static void spawn(int x, int y, boolean special, short damage, int frameId, int ecode, int payload, Player target) {
		dmg=damage;
		Actor.missiles.addElement(new HomingMissile(x, y, special, frameId ,ecode, payload, target));
	}

	public static void spawn(int x, int y, Enemy target) {
		Actor.missiles.addElement(new HomingMissile(x, y, target));
	}

	private HomingMissile(int x, int y, boolean special, int frameId, int lane, int payload, Player target) {
		mode=0;
		this.x=x;
		this.y=y;
		this.special=special;
		this.frameId=frameId;
		this.lane=lane;
		this.payload=payload;
		this.target=target;

		// Non-special missiles start at 240 degrees when spawned to the right of the target and at
		// 300 otherwise.
		if(this.special) {
			this.setHeading(90*burst);
			if(++burst>3) {
				burst=1;
			}
		} else {
			this.setHeading((x>(target.x) ?240 :300));
		}
	}

	private HomingMissile(int x, int y, Enemy target) {
		mode=1;
		this.x=x;
		this.y=y;
		this.enemyTarget=target;
		// The following lines replace this heading and these velocities, so an Enemy-tracking
		// missile starts at heading 180 with speed 256.
		this.setHeading((x>(target.x) ?240 :300));
		speed=256;
		heading=180;
		velX=speed*TrigMath.cos(heading)>>10;
		velY=speed*TrigMath.sin(heading)>>10;
	}

	public final void update() {
		// Emits one spark per tick, with a type that depends on the dmg tier (over 100, 51 to 100,
		// 31 to 50, 1 to 30); a dmg of zero or less emits none.
		if (dmg > 100) {
			sparks.addElement(new Spark(this.x,this.y, 2));
		} else if (dmg > 50 && dmg <= 100) {
			sparks.addElement(new Spark(this.x,this.y, 5));
		} else if (dmg > 30 && dmg <= 50) {
			sparks.addElement(new Spark(this.x,this.y, 4));
		} else if (dmg > 0 && dmg <= 30) {
			sparks.addElement(new Spark(this.x,this.y, 3));
		}

		// steer towards the centre of the target and pick the sprite direction
		if (target != null) {
			// Only mode 0 has a target. This pass aims at the target's vertical centre.
			int dx = target.x-this.x,
			  dy = (target.y-(target.height>>1))-this.y,
			  steer,
			  dirIndex = 0;

			age++;
			if(
				(
					TrigMath.absValue(dx) < 16 &&
					TrigMath.absValue(dy) < 16
				)
				||
				age>60
			) {
				// arrived or expired: handled below
			} else {
				// turn towards the target by at most 15 degrees per tick
				if( (Math.abs((steer=TrigMath.atan2(dx, dy))- this.heading)<90) || ((dx*dx + dy*dy) > 4096) ) {
					if(Math.abs(steer - this.heading) < 15) {
						// less than 15 degrees
						heading = steer;
					} else {
						if (
							(steer-this.heading>=0 && steer-this.heading<180) || steer-this.heading<-180
						) {
							this.heading = TrigMath.normalizeAngle(this.heading+15);
						} else {
							this.heading = TrigMath.normalizeAngle(this.heading-15);
						}
					}
				}
				// Speed grows by 1024 per tick while below 8192, so from 256 it reaches 8448 after
				// eight ticks and stays there.
				if (this.speed < 8192) {
					this.speed += 1024;
				}
				this.velX=speed*TrigMath.cos(this.heading)>>10;
				this.velY=speed*TrigMath.sin(this.heading)>>10;

				this.x += ((dx+velX) >> 10);
				this.y += ((dy+velY) >> 10);

				// This is the step's angle with y negated. Bounds are inclusive, so the lower
				// sector wins a shared bound; for example, 100 lies in 75..105, giving index 4,
				// row 0 and transform 6. Sector 16 (345..370) folds to index 0, which keeps
				// dirIndex within the 16 transform entries.
				int g = TrigMath.atan2((dx + velX) >> 10, -((dy + velY) >> 10));

				for (int i = 0; i < (this.angleBounds.length - 1); i++) {
					if (g >= this.angleBounds[i] && g <= this.angleBounds[i+1]) {
						dirIndex = ((i >= 16) ?(0) :(i));
						break;
					}
				}
				this.dirIndex = dirIndex;
				this.frameOffset = this.frameOffsetAt[this.dirIndex];
				this.frame = this.frameIdxForDirIndex[this.dirIndex];
			}
		}

		int dx, dy;
		dx=dy=0;
		// Mode 0 tests arrival against 10 pixels above target.y, not the centre used for steering,
		// and reports lane, payload, special flag and frameId before the missile is removed.
		if (mode == 0) {
			dx=target.x-this.x;
			dy=(target.y-10)-this.y;
			// in these target states the missile jumps halfway to the target
			if (target.state == 5 || target.state == 14) {
				this.x += ((target.x - this.x) / 2);
				this.y += ((target.y - this.y) / 2);
			}
			if((TrigMath.absValue(dx)<16 && TrigMath.absValue(dy)<16) || age>60) {
				// arrived or expired
				target.hit(this.lane, this.payload, this.special, this.frameId);
				Actor.missiles.removeElement(this);
				return;
			}
		} else if (mode == 1) {
			dx=enemyTarget.x-this.x;
			dy=(enemyTarget.y-10)-this.y;
			age++;
			if((TrigMath.absValue(dx)<16 && TrigMath.absValue(dy)<16) || age>60) {
				// arrived or expired
				enemyTarget.hit=true;
				Actor.missiles.removeElement(this);
				return;
			}
		}

		int steer;
		// The same steering rule runs again here, so a mode 0 missile can turn up to 15 more
		// degrees in the same tick.
		if( ((Math.abs((steer=TrigMath.atan2(dx, dy))- this.heading)<90)) || ((dx*dx + dy*dy) > 4096) ) {
			if(Math.abs(steer - this.heading) < 15) {
				// less than 15 degrees
				this.heading = steer;
			} else {
				if ( (steer-this.heading>=0 && steer-this.heading<180) || steer-this.heading<-180) {
					this.heading = TrigMath.normalizeAngle(this.heading+15);
				} else {
					this.heading = TrigMath.normalizeAngle(this.heading-15);
				}
			}
		}
		// Only mode 1 moves here; mode 0 already moved in the first pass.
		if (target == null) {
			this.x += ((dx+velX) >> 10);
			this.y += ((dy+velY) >> 10);
		}

		// Every missile's update advances all shared sparks and drops those whose age exceeds 3.
		for(int i=0; i<sparks.size(); i++) {
			Spark spark=(Spark) sparks.elementAt(i);
			spark.update();
			if(spark.age>3) {
				sparks.removeElementAt(i);
			}
		}
	}

	public final void render(Graphics g) {
		if (!special) {
			// The dmg tier picks the region: 31 by 23 cells stepped by frameOffset rows above 100,
			// otherwise a 14 or 8 pixel square at row 0. A dmg of zero or less draws no body, but
			// the sparks are still drawn.
			frame = frameIdxForDirIndex[this.dirIndex];
			if (dmg > 100) {
				g.drawRegion(
					GameImages.missileImage,
					0,
					23 * this.frameOffset,
					31,
					23,
					this.frame,
					this.x,
					this.y,
					0
				);
			} else if (dmg > 50 && dmg <= 100) {
				g.drawRegion(
					GameImages.missileImage,
					0,
					0 * this.frameOffset,
					14,
					14,
					this.frame,
					this.x,
					this.y,
					0
				);
			} else if (dmg > 30 && dmg <= 50) {
				g.drawRegion(
					GameImages.missileImage,
					0,
					0 * this.frameOffset,
					8,
					8,
					this.frame,
					this.x,
					this.y,
					0
				);
			} else if (dmg > 0 && dmg <= 30) {
				g.drawRegion(
					GameImages.missileImage,
					0,
					0 * this.frameOffset,
					8,
					8,
					this.frame,
					this.x,
					this.y,
					0
				);
			}

			// draw the trail sparks
			for(int i=0; i<sparks.size(); i++) {
				Spark spark=(Spark) sparks.elementAt(i);
				if(spark == null) {
					continue;
				}
				spark.render(g);
			}
		} else {
			// Special missiles animate on clock.tick. frameId 114 shows one frame for 4 of every 7
			// ticks and another frame for 3. The others change frame every 4 ticks through a 20-
			// or 17-tick cycle and draw nothing in the leftover ticks. Unlisted ids draw nothing.
			byte atFrame = (byte)(clock.tick % 7);

			if (this.frameId == 114) {
				if (atFrame < 4) {
					Frames.draw(g, 1299, this.x, this.y, 0, 0x03);
				} else {
					Frames.draw(g, 1307, this.x, this.y, 0, 0x03);
				}
			} else if (this.frameId == 115) {
				atFrame = (byte)(clock.tick % 20);
				if(atFrame < 4) {
					Frames.draw(g, 1379, this.x, this.y, 0, 0x03);
				} else if (atFrame < 8) {
					Frames.draw(g, 1380, this.x, this.y, 0, 0x03);
				} else if (atFrame < 12) {
					Frames.draw(g, 1379, this.x, this.y, 0, 0x03);
				} else if (atFrame < 16) {
					Frames.draw(g, 1382, this.x, this.y, 0, 0x03);
				}
			} else if (this.frameId == 116) {
				atFrame = (byte)(clock.tick % 17);
				if(atFrame < 4) {
					Frames.draw(g, 1399, this.x, this.y, 0, 0x03);
				} else if (atFrame < 8) {
					Frames.draw(g, 1400, this.x, this.y, 0, 0x03);
				} else if (atFrame < 12) {
					Frames.draw(g, 1401, this.x, this.y, 0, 0x03);
				} else if (atFrame < 16) {
					Frames.draw(g, 1402, this.x, this.y, 0, 0x03);
				}
			} else if(this.frameId == 139) {
				atFrame = (byte)(clock.tick % 20);
				if(atFrame < 4) {
					Frames.draw(g, 1459, this.x, this.y, 0, 0x03);
				} else if (atFrame < 8) {
					Frames.draw(g, 1380, this.x, this.y, 0, 0x03);
				} else if (atFrame < 12) {
					Frames.draw(g, 1461, this.x, this.y, 0, 0x03);
				} else if (atFrame < 16) {
					Frames.draw(g, 1382, this.x, this.y, 0, 0x03);
				}
			} else if(this.frameId == 144 || this.frameId == 163) {
				atFrame = (byte)(clock.tick % 20);
				if(atFrame < 4) {
					Frames.draw(g, 1459, this.x, this.y, 0, 0x03);
				} else if (atFrame < 8) {
					Frames.draw(g, 1380, this.x, this.y, 0, 0x03);
				} else if (atFrame < 12) {
					Frames.draw(g, 1461, this.x, this.y, 0, 0x03);
				} else if (atFrame < 16) {
					Frames.draw(g, 1382, this.x, this.y, 0, 0x03);
				}
			}
		}
	}

	/**
	 * clears nulls these tables, so this must run again before missiles update or render. Only
	 * indices 0 to 15 of frameOffsetAt are reached.
	 */
	public static void cinitclone() {
		// trail sparks shared by all missiles
		sparks=new Vector();

		frame = 0;

		// sprite row for each direction index
		frameOffsetAt = new byte[] {
			0, 1, 2,  1, 0, 1,  2, 1, 0,  1, 2, 1,  0, 1, 2,  1, 0, 1,  2, 1,  0, 1, 2,  1, 0
		};

		// drawRegion transform for each direction index
		frameIdxForDirIndex = new int[] {
			0, 0, 0,  7, 6, 6,  6, 2, 2,  3, 3, 4,  5, 5, 5,  1
		};

		// bounds in degrees of the direction sectors
		angleBounds = new int[] {
			0, 15, 37, 52, 75,
			105, 127, 142, 165, 195,
			217, 232, 255, 285, 307,
			322, 345, 370
		};
	}

	public static void clears() {
		dmg = 0;
		sparks = null;
		frame = 0;
		frameOffsetAt = null;
		frameIdxForDirIndex = null;
		angleBounds = null;
	}
}
