/*
 * Homing shots kept in the shared Overlay.missiles list. The static add methods build either an
 * entity-seeking shot or a shot aimed at a Base. Each update call turns the heading by at most 15
 * degrees, moves the shot and leaves trail puffs, then hits and removes it on arrival or after 60
 * updates. render draws an image sized by rank or, for special shots, a tick-driven sprite cycle.
 * The rank, trail, transform and tables are static and shared by every live missile, so cinitclone
 * must have run since the last clears before update or render use them.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class AttackSpawner extends Overlay
{

	public static void addRocket(int x, int y, boolean isSpecial, short rank, int skillId, int damage, int hitType, Entity target)
	{
		// missileRank is static, so the rank given here replaces the one every live missile uses
		// for trail puffs and image size.
		missileRank = rank;
		Overlay.missiles.addElement(new AttackSpawner(x, y, isSpecial, skillId, damage, hitType, target));
	}

	public static void addMissile(int x, int y, Base base)
	{
		Overlay.missiles.addElement(new AttackSpawner(x, y, base));
	}

	private AttackSpawner(int x, int y, boolean isSpecial, int skillId, int damage, int hitType, Entity target)
	{
		this.type = 0;
		this.x = x;
		this.y = y;
		this.isSpecial = isSpecial;
		this.skillId = skillId;
		this.damage = damage;
		this.hitType = hitType;
		this.target = target;
		// Special shots fan out: spawnIndex cycles 1, 2, 3, giving headings 90, 180 and 270 on
		// successive spawns. Other shots start at 240 when spawned right of the target and at 300
		// otherwise. speed is already 256 from its initializer, so heading 240 gives velocityX =
		// 256 * -512 >> 10 = -128.
		if(isSpecial)
		{
			setHeading(spawnIndex * 90);
			spawnIndex++;
			if(spawnIndex > 3)
				spawnIndex = 1;
		} else
		if(x > target.x)
			setHeading(240);
		else
			setHeading(300);
	}

	private AttackSpawner(int x, int y, Base base)
	{
		this.type = 1;
		this.x = x;
		this.y = y;
		this.base = base;
		if(x > base.x)
			setHeading(240);
		else
			setHeading(300);
		// This replaces what setHeading set: heading 180 has cos -1024 and sin 0, so velocity is
		// (-256, 0). The Base path in update never recomputes it.
		speed = 256;
		heading = 180;
		velocityX = speed * MathUtil.cos(heading) >> 10;
		velocityY = speed * MathUtil.sin(heading) >> 10;
	}

	public final void update()
	{
		// trail puff sized by the missile rank
		if(missileRank > 100)
			trail.addElement(new Puff(x, y, 2));
		else
		if(missileRank > 50 && missileRank <= 100)
			trail.addElement(new Puff(x, y, 5));
		else
		if(missileRank > 30 && missileRank <= 50)
			trail.addElement(new Puff(x, y, 4));
		else
		if(missileRank > 0 && missileRank <= 30)
			trail.addElement(new Puff(x, y, 3));
		// Entity-seeking path: it aims at the target's vertical middle and counts updates in
		// steps.
		if(target != null)
		{
			int dx = target.x - x;
			int dy = target.y - (target.height >> 1) - y;
			steps++;
			if((MathUtil.absolute(dx) >= 16 || MathUtil.absolute(dy) >= 16) && steps <= 60)
			{
				int wanted;
				// Steering happens only when the wanted angle is within 90 degrees of the heading
				// or the squared distance exceeds 0x1000, that is, more than 64 pixels away.
				if(Math.abs((wanted = MathUtil.angleTo(dx, dy)) - heading) < 90 || dx * dx + dy * dy > 0x1000)
				{
					// turn towards the target by at most 15 degrees
					if(Math.abs(wanted - heading) < 15)
					{
						heading = wanted;
					} else
					{
						// Adding 15 when the difference lies in 0..179 or wraps below -180 takes
						// the shorter way round. For example, heading 350 and wanted 10 give -340,
						// so the heading becomes 5.
						if(wanted - heading >= 0 && wanted - heading < 180 || wanted - heading < -180)
							heading = MathUtil.normalizeAngle(heading + 15);
						else
							heading = MathUtil.normalizeAngle(heading - 15);
					}
				}
				// speed grows by 1024 per update while below 8192, so from 256 it stops at 8448
				// after eight updates.
				if(speed < 8192)
					speed += 1024;
				velocityX = speed * MathUtil.cos(heading) >> 10;
				velocityY = speed * MathUtil.sin(heading) >> 10;
				// The shift binds after the addition, so the step is (dx + velocity) / 1024
				// rounded down. For example, dx 100 with velocityX 8448 moves 8 pixels.
				int stepX = dx + velocityX >> 10;
				x += stepX;
				int stepY = dy + velocityY >> 10;
				y += stepY;
				// sprite direction from the angle just travelled
				int moved = MathUtil.angleTo(stepX, -stepY);
				int dir = 0;
				// The intervals share end points, so the lower slot wins. angleTo can return 360,
				// which only the 345..370 slot holds, and that slot folds to direction 0. For
				// example, 90 lands in 75..105, giving direction 4.
				for(int idx = 0; idx < degreeIntervals.length - 1; idx++)
					if(moved >= degreeIntervals[idx] && moved <= degreeIntervals[idx + 1])
					{
						dir = idx >= 16 ? 0 : idx;
						break;
					}

				direction = dir;
				frame = frameTable[direction];
				transform = transformTable[direction];
			}
		}
		int dx = 0;
		int dy = 0;
		// Seeking shots aim 10 pixels above target.y. While the target is in state 5 or 14, the
		// shot also jumps halfway to it each update.
		if(type == 0)
		{
			dx = target.x - x;
			dy = target.y - 10 - y;
			if(target.state == 5 || target.state == 14)
			{
				x += (target.x - x) / 2;
				y += (target.y - y) / 2;
			}
			if(MathUtil.absolute(dx) < 16 && MathUtil.absolute(dy) < 16 || steps > 60)
			{
				// Returning here skips the trail upkeep for this last update.
				target.hit(damage, hitType, isSpecial, skillId);
				Overlay.missiles.removeElement(this);
				return;
			}
		} else
		if(type == 1)
		{
			dx = base.x - x;
			dy = base.y - 10 - y;
			// Base shots never enter the block above, so their update count is kept here.
			steps++;
			if(MathUtil.absolute(dx) < 16 && MathUtil.absolute(dy) < 16 || steps > 60)
			{
				base.hit = true;
				Overlay.missiles.removeElement(this);
				return;
			}
		}
		// Only Base shots reach this. The heading still turns, but movement uses dx plus the
		// constructor's fixed velocity. For example, dx -1000 with velocityX -256 gives -1256 >>
		// 10 = -2, because the shift rounds down.
		if(target == null)
		{
		int wanted;
		if(Math.abs((wanted = MathUtil.angleTo(dx, dy)) - heading) < 90 || dx * dx + dy * dy > 0x1000)
		{
			if(Math.abs(wanted - heading) < 15)
			{
				heading = wanted;
			} else
			{
				if(wanted - heading >= 0 && wanted - heading < 180 || wanted - heading < -180)
					heading = MathUtil.normalizeAngle(heading + 15);
				else
					heading = MathUtil.normalizeAngle(heading - 15);
			}
		}
		int stepX = dx + velocityX >> 10;
		x += stepX;
		int stepY = dy + velocityY >> 10;
		y += stepY;
		}
		// After a removal, the puff that slides into idx is not visited until the next update.
		for(int idx = 0; idx < trail.size(); idx++)
		{
			Puff puff;
			(puff = (Puff)trail.elementAt(idx)).update();
			if(puff.age > 3)
				trail.removeElementAt(idx);
		}

	}

	public final void render(Graphics g)
	{
		// Plain shots draw one cell chosen by the shared rank, using frame-indexed 31x23 rows
		// above 100. Nothing is drawn for a rank of 0 or less. After the cell, each plain shot
		// draws the whole shared trail.
		if(!isSpecial)
		{
			transform = transformTable[direction];
			if(missileRank > 100)
				g.drawRegion(Game.missileImage, 0, frame * 23, 31, 23, transform, x, y, 0);
			else
			if(missileRank > 50 && missileRank <= 100)
				g.drawRegion(Game.missileImage, 0, 0, 14, 14, transform, x, y, 0);
			else
			if(missileRank > 30 && missileRank <= 50)
				g.drawRegion(Game.missileImage, 0, 0, 8, 8, transform, x, y, 0);
			else
			if(missileRank > 0 && missileRank <= 30)
				g.drawRegion(Game.missileImage, 0, 0, 8, 8, transform, x, y, 0);
			for(int j = 0; j < trail.size(); j++)
			{
				Puff puff;
				if((puff = (Puff)trail.elementAt(j)) != null)
					puff.render(g);
			}

			return;
		}
		// Skill 114 shows one sprite for 4 ticks and another for 3. The other listed skills show
		// four 4-tick frames and then nothing for the rest of the cycle. Unlisted skill ids draw
		// nothing.
		int tick = game.main.GameEngine.ticks % 7;
		if(skillId == 114)
		{
			if(tick < 4)
			{
				SpriteRenderer.drawSprite(g, 1299, x, y, 0, 3);
				return;
			}
			SpriteRenderer.drawSprite(g, 1307, x, y, 0, 3);
			return;
		}
		if(skillId == 115)
		{
			int l;
			if((l = game.main.GameEngine.ticks % 20) < 4)
			{
				SpriteRenderer.drawSprite(g, 1379, x, y, 0, 3);
				return;
			}
			if(l < 8)
			{
				SpriteRenderer.drawSprite(g, 1380, x, y, 0, 3);
				return;
			}
			if(l < 12)
			{
				SpriteRenderer.drawSprite(g, 1379, x, y, 0, 3);
				return;
			}
			if(l < 16)
			{
				SpriteRenderer.drawSprite(g, 1382, x, y, 0, 3);
				return;
			}
		} else
		if(skillId == 116)
		{
			int i1;
			if((i1 = game.main.GameEngine.ticks % 17) < 4)
			{
				SpriteRenderer.drawSprite(g, 1399, x, y, 0, 3);
				return;
			}
			if(i1 < 8)
			{
				SpriteRenderer.drawSprite(g, 1400, x, y, 0, 3);
				return;
			}
			if(i1 < 12)
			{
				SpriteRenderer.drawSprite(g, 1401, x, y, 0, 3);
				return;
			}
			if(i1 < 16)
			{
				SpriteRenderer.drawSprite(g, 1402, x, y, 0, 3);
				return;
			}
		} else
		if(skillId == 139)
		{
			int j1;
			if((j1 = game.main.GameEngine.ticks % 20) < 4)
			{
				SpriteRenderer.drawSprite(g, 1459, x, y, 0, 3);
				return;
			}
			if(j1 < 8)
			{
				SpriteRenderer.drawSprite(g, 1380, x, y, 0, 3);
				return;
			}
			if(j1 < 12)
			{
				SpriteRenderer.drawSprite(g, 1461, x, y, 0, 3);
				return;
			}
			if(j1 < 16)
			{
				SpriteRenderer.drawSprite(g, 1382, x, y, 0, 3);
				return;
			}
		} else
		if(skillId == 144 || skillId == 163)
		{
			int k1;
			if((k1 = game.main.GameEngine.ticks % 20) < 4)
			{
				SpriteRenderer.drawSprite(g, 1459, x, y, 0, 3);
				return;
			}
			if(k1 < 8)
			{
				SpriteRenderer.drawSprite(g, 1380, x, y, 0, 3);
				return;
			}
			if(k1 < 12)
			{
				SpriteRenderer.drawSprite(g, 1461, x, y, 0, 3);
				return;
			}
			if(k1 < 16)
			{
				SpriteRenderer.drawSprite(g, 1382, x, y, 0, 3);
				return;
			}
		}
	}

	public static void clears()
	{
		// After this, cinitclone must run again before any missile updates or renders.
		missileRank = 0;
		trail = null;
		transform = 0;
		frameTable = null;
		transformTable = null;
		degreeIntervals = null;
	}

	private int heading;
	private int velocityX;
	private int velocityY;
	private short speed = 256;
	private int x;
	private int y;
	/**
	 * More than 60 updates forces the hit or removal.
	 */
	private int steps;
	private int damage;
	private int hitType;
	private int type;
	private Entity target;
	private Base base;
	private boolean isSpecial;
	private int skillId;
	/**
	 * Next slot in the special-shot fan, cycling 1..3 across all instances.
	 */
	private static int spawnIndex = 1;
	private static int missileRank;
	private static Vector trail;
	private static int transform;
	private int frame = 0;
	private int direction;
	private static byte frameTable[];
	private static int transformTable[];
	private static int degreeIntervals[];
	static 
	{
		Static.regClass(34);
		cinitclone();
	}

	public static void cinitclone()
	{
		trail = new Vector();
		transform = 0;
		// frameTable picks the image row for each direction, and transformTable gives the
		// drawRegion transform for each direction.
		frameTable = (new byte[] {
			0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 
			2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 
			0, 1, 2, 1, 0
		});
		transformTable = (new int[] {
			0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 
			3, 4, 5, 5, 5, 1
		});
		// These bound the 16 direction slots in degrees and end at 370, so that 360 still falls in
		// a slot.
		degreeIntervals = (new int[] {
			0, 15, 37, 52, 75, 105, 127, 142, 165, 195, 
			217, 232, 255, 285, 307, 322, 345, 370
		});
	}

	/**
	 * Velocity is derived from the current speed, so it must be recomputed after speed changes, as
	 * update does.
	 */
	private void setHeading(int angle)
	{
		heading = angle;
		velocityX = speed * MathUtil.cos(angle) >> 10;
		velocityY = speed * MathUtil.sin(angle) >> 10;
	}

}
