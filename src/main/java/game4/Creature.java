/*
 * Creatures are actors placed at a position with a kind and a body type taken from the shared
 * static bodyTypes table, which must be filled before any Creature is built. updateHint picks a
 * hint animation by comparing the body type id with the player's current action or player type and
 * path progress. paint then draws the body, the hint animation and the body icon on top of it.
 * resetAll clears every creature's hint so that updateHint chooses again, and clears drops the
 * type table.
 */
package game4;

import i.main.GameCanvas;
import javax.microedition.lcdui.Graphics;

public final class Creature extends Actor
{
	/**
	 * Holds the id, the three sprite-set part indexes and the icon that drive hint matching and
	 * painting.
	 */
	public CreatureType bodyType;
	/**
	 * Indexed by the constructor's typeIndex, so an index outside the table throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static CreatureType[] bodyTypes;
	public Creature(int kind, int x, int y, int typeIndex) 
	{
		super();
		this.x = x;
		this.y = y;
		this.kind = kind;
		this.bodyType = bodyTypes[typeIndex];
	}

	/**
	 * Every element of World.creatures is cast to Creature. A null anim lets the next updateHint
	 * call assign a fresh hint.
	 */
	public static void resetAll() 
	{
		for (int i = 0; i < World.creatures.size(); i++) 
		{
			Creature c = (Creature) World.creatures.elementAt(i);
			c.anim = null;
			c.animFrame = -1;
		}
	}

	/**
	 * Only chooses a hint while anim is null, so a chosen hint stays until resetAll clears it.
	 * Actor.updateHint runs on every path.
	 */
	public final void updateHint() 
	{
		if (this.anim == null) 
		{
			// Indexed by the player's action type, and entry 0 is never read because of the type >
			// 0 check. For example, action type 3 maps to 10, so only creatures whose body id is
			// 10 get the hint.
			byte[] typeHintAnims = { -1, 9, 9, 10, 10, 11, 11 };

			// In player states 9 and 10 with an action, the hint follows the action's type, not
			// World.playerType.
			if (player().state >= 9 && player().state <= 10 && player().action.type > 0
					&& typeHintAnims[player().action.type] == this.bodyType.id) 
			{
				if (player().path != null) 
				{
					if (player().path != null) 
					{
						// True on the last path step. For example, with 4 steps that is step 3,
						// which picks the alternative animation 62 over 57.
						if (player().path.step + 1 == player().path.steps.length) 
						{
							this.anim = World.anims[62];
							this.animFrame = 0;
						}
					}
				} 
				else 
				{
					this.anim = World.anims[57];
					this.animFrame = 0;
				}
			} 
			else 
			{
				// Outside those action states, the body id is compared with World.playerType.
				byte playerType = World.playerType();

				if (player().path == null && playerType == this.bodyType.id) 
				{
					this.anim = World.anims[57];
					this.animFrame = 0;
				} 
				else if (player().path != null && playerType == this.bodyType.id) 
				{
					if (player().path.step + 1 == player().path.steps.length)
						this.anim = World.anims[62];
					else
						this.anim = World.anims[57];

					this.animFrame = 0;
				}
			}
		}

		super.updateHint();
	}

	public final void paint(Graphics g) 
	{
		// Kind 15 is never drawn.
		if (!isVisible() || this.kind == 15)
			return;
			
		// A running death timer hands painting to Actor, skipping the body, hint and icon.
		if (this.deathTimer != 0) 
		{
			super.paint(g);
		} 
		else 
		{
			if (this.bodyType == null)
				return;
				
			// Ids 13, 31 and 27 draw a single sprite plus the selection marker, then return with
			// no hint or icon.
			if (this.bodyType.id == 13) 
			{
				if (player().selected != null && player().selected.equals(this))
					SpriteRenderer.draw(g, 988, this.x, this.y - this.headOffset - 1, 0, 33);

				SpriteRenderer.draw(g, 1060, this.x, this.y, 0, 33);
				Hud.numberFont.draw(g, String.valueOf(GameStats.count), this.x, this.y - 10 - 2 - Hud.font.getHeight(), 2);
				return;
			}
			
			if (this.bodyType.id == 31) 
			{
				if (player().selected != null && player().selected.equals(this))
					SpriteRenderer.draw(g, 988, this.x, this.y - this.headOffset - 1, 0, 33);

				SpriteRenderer.draw(g, 1291, this.x, this.y, 0, 33);
				return;
			}
			if (this.bodyType.id == 27) 
			{
				if (player().selected != null && player().selected.equals(this))
					SpriteRenderer.draw(g, 988, this.x, this.y - this.headOffset - 1, 0, 33);

				SpriteRenderer.draw(g, 1224, this.x, this.y, 0, 33);
				return;
			}
			
			// Three layers are drawn bottom to top. bodyParts[facing][layer] supplies the frame
			// index [0], an x offset [1] and a y lift [2], and the frame's own offsets are added
			// to these.
			SpriteSet bottom = World.spriteSets[this.bodyType.part1];
			SpriteSet middle = World.spriteSets[this.bodyType.part2];
			SpriteSet on = World.spriteSets[this.bodyType.part3];
			
			// With mirror 1 the x offsets are added and flags 0,0 are used. Otherwise they are
			// subtracted from x and flags 2,24 are passed.
			if (this.mirror == 1) 
			{
				SpriteRenderer.draw(g, bottom.frames[bodyParts[this.facing][0][0]].spriteId, this.x + bodyParts[this.facing][0][1]
						+ bottom.frames[bodyParts[this.facing][0][0]].offsetX,
						this.y - bodyParts[this.facing][0][2] + bottom.frames[bodyParts[this.facing][0][0]].offsetY, 0, 0);

				SpriteRenderer.draw(g, middle.frames[bodyParts[this.facing][1][0]].spriteId, this.x
						+ bodyParts[this.facing][1][1] + middle.frames[bodyParts[this.facing][1][0]].offsetX,
						this.y - bodyParts[this.facing][1][2] + middle.frames[bodyParts[this.facing][1][0]].offsetY, 0, 0);
				SpriteRenderer.draw(g, on.frames[bodyParts[this.facing][2][0]].spriteId, this.x + bodyParts[this.facing][2][1]
						+ on.frames[bodyParts[this.facing][2][0]].offsetX,
						this.y - bodyParts[this.facing][2][2] + on.frames[bodyParts[this.facing][2][0]].offsetY, 0, 0);
			} 
			else 
			{
				SpriteRenderer.draw(g, bottom.frames[bodyParts[this.facing][0][0]].spriteId, this.x - bodyParts[this.facing][0][1]
						- bottom.frames[bodyParts[this.facing][0][0]].offsetX,
						this.y - bodyParts[this.facing][0][2] + bottom.frames[bodyParts[this.facing][0][0]].offsetY, 2, 24);

				SpriteRenderer.draw(g, middle.frames[bodyParts[this.facing][1][0]].spriteId, this.x
						- bodyParts[this.facing][1][1] - middle.frames[bodyParts[this.facing][1][0]].offsetX,
						this.y - bodyParts[this.facing][1][2] + middle.frames[bodyParts[this.facing][1][0]].offsetY, 2, 24);
				SpriteRenderer.draw(g, on.frames[bodyParts[this.facing][2][0]].spriteId, this.x - bodyParts[this.facing][2][1]
						- on.frames[bodyParts[this.facing][2][0]].offsetX,
						this.y - bodyParts[this.facing][2][2] + on.frames[bodyParts[this.facing][2][0]].offsetY, 2, 24);
			}
			
			// The hint advances one frame on every even GameCanvas.frameCount and wraps to 0, so a
			// 4-frame hint loops every 8 canvas frames.
			if (this.animFrame >= 0 && this.anim != null && this.deathTimer == 0) 
			{
				SpriteRenderer.draw(g, this.anim.frames[this.animFrame].spriteId, this.x + this.anim.frames[this.animFrame].offsetX,
						this.y + this.anim.frames[this.animFrame].offsetY, 0, 3);
				
				if (GameCanvas.frameCount % 2 == 0) 
				{
					this.animFrame++;
					if (this.animFrame >= this.anim.frames.length)
						this.animFrame = 0;
				}
			}
			
			// When selected, the icon sits 4 pixels higher (−7 against −3 below the head offset
			// and font height) and the marker is drawn over it.
			if (player().selected != null && player().selected.equals(this)) 
			{
				Hud.icons.draw(g, this.bodyType.icon, this.x, (this.y - this.headOffset - Hud.font.getHeight()) - 7, 2,
						Hud.iconPalette);
				SpriteRenderer.draw(g, 988, this.x, this.y - this.headOffset - 2, 0, 33);
			} 
			else 
			{
				Hud.icons.draw(g, this.bodyType.icon, this.x, (this.y - 3 - this.headOffset) - Hud.font.getHeight(), 2,
						Hud.iconPalette);
			}
		}
	}

	/**
	 * After this, constructing a Creature fails until bodyTypes is filled again.
	 */
	public static void clears() 
	{
		bodyTypes = null;
	}

	public static void cinitclone()
	{
	}
  
	static
	{
		Static.regClass(0);
		cinitclone();
	}
}
