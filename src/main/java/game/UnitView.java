/*
 * Draws a unit from a shared table of UnitType records. Three special type ids draw as a single
 * sprite; others draw as three layered parts placed by the entity's pose, plus a name label and a
 * selection marker. updateState() picks an overlay effect animation from the player's state, goal
 * and task. render() plays that effect, advancing one frame every two ticks and looping. Once
 * chosen, an effect stays until resetAll() clears it for every unit in Game.unitViews.
 */
package game;

import game.main.GameEngine;
import javax.microedition.lcdui.Graphics;

public final class UnitView extends Entity {

	/**
	 * Type record whose typeId, part indices and name drive render.
	 */
	public UnitType sprite;
	/**
	 * Must be filled before any UnitView is built, since the constructor indexes it.
	 */
	public static UnitType[] spriteTypes;
	
	static {
		Static.regClass(0);
		cinitclone();
	}
	
	public UnitView(int faction, int x, int y, int typeIndex) {
		super();
		this.x = x;
		this.y = y;
		this.faction = faction;
		this.sprite = UnitView.spriteTypes[typeIndex];
	}
	
	/**
	 * Setting effectFrame to -1 also stops render from drawing an effect until updateState picks a
	 * new one.
	 */
	public static void resetAll() {
		int i = 0;
		while(i < Game.unitViews.size()) {
			UnitView unit = (UnitView) Game.unitViews.elementAt(i);
			unit.effect = null;
			unit.effectFrame = -1;
			i++;
		}
	}
	
	public final void updateState() {
		if(this.effect == null) {
			// Maps goal kinds 1 to 6 onto type ids 9, 9, 10, 10, 11, 11; slot 0 is never read,
			// since kind must be above 0.
			byte[] factionForUnit = new byte[] { -1, 9, 9, 10, 10, 11, 11 };
			// When the player's state is 9 or 10 and the goal kind maps to this unit's type: with
			// a task, effect 62 is set only on the last step (step + 1 equals steps length);
			// without a task, effect 57.
			if(Entity.getPlayer().state >= 9 && Entity.getPlayer().state <= 10 && Entity.getPlayer().goal.kind > 0 && factionForUnit[Entity.getPlayer().goal.kind] == this.sprite.typeId) {
				if(Entity.getPlayer().task != null) {
					if(Entity.getPlayer().task != null && Entity.getPlayer().task.step + 1 == Entity.getPlayer().task.steps.length) {
						this.effect = Game.effects[62];
						this.effectFrame = 0;
					}
				} else {
					this.effect = Game.effects[57];
					this.effectFrame = 0;
				}
			} else {
				// Otherwise units matching Game.currentTypeId() get 57 with no task, and with a
				// task 62 on the last step or 57 before it. Non-matching units get no effect.
				byte faction = Game.currentTypeId();
				if(Entity.getPlayer().task != null || faction != this.sprite.typeId) {
					if(Entity.getPlayer().task != null && faction == this.sprite.typeId) {
						if(Entity.getPlayer().task.step + 1 == Entity.getPlayer().task.steps.length) {
							this.effect = Game.effects[62];
						} else {
							this.effect = Game.effects[57];
						}
						this.effectFrame = 0;
					}
				} else {
					this.effect = Game.effects[57];
					this.effectFrame = 0;
				}
			}
		}
		// Runs after effect selection so the base update sees the chosen effect.
		super.updateState();
	}
	
	public final void render(Graphics g) {
		// Early returns cover a hidden unit, faction 15 and no type. A nonzero altState uses
		// Entity's render and skips effect and label.
		if(!this.isVisible()) {
			return;
		}
		if(this.faction == 15) {
			return;
		}
		if(this.altState != 0) {
			super.render(g);
			return;
		}
		if(this.sprite == null) {
			return;
		}
		// Type ids 13, 31 and 27 draw one sprite each at the unit, plus marker 988 above when
		// selected, and skip effect and label. Id 13 also prints Stats.counter.
		if(this.sprite.typeId == 13) {
			if(Entity.getPlayer().selected != null && Entity.getPlayer().selected.equals(this)) {
				SpriteRenderer.drawSprite(g, 988, this.x, this.y - this.height - 1, 0, 33);
			}
			SpriteRenderer.drawSprite(g, 1060, this.x, this.y, 0, 33);
			Fonts.number.drawText(g, String.valueOf(Stats.counter), this.x, this.y - 10 - 2 - Fonts.text.getHeight(), 2);
			return;
		}
		if(this.sprite.typeId == 31) {
			if(Entity.getPlayer().selected != null && Entity.getPlayer().selected.equals(this)) {
				SpriteRenderer.drawSprite(g, 988, this.x, this.y - this.height - 1, 0, 33);
			}
			SpriteRenderer.drawSprite(g, 1291, this.x, this.y, 0, 33);
			return;
		}
		if(this.sprite.typeId == 27) {
			if(Entity.getPlayer().selected != null && Entity.getPlayer().selected.equals(this)) {
				SpriteRenderer.drawSprite(g, 988, this.x, this.y - this.height - 1, 0, 33);
			}
			SpriteRenderer.drawSprite(g, 1224, this.x, this.y, 0, 33);
			return;
		}
		// Each part reads Entity.partOffsets[pose][k] as piece index, x offset and y offset, with
		// k 0 for base, 1 for middle and 2 for top. Y offsets are subtracted, so positive values
		// raise the piece.
		SpritePart spriteA = Game.parts[this.sprite.basePart];
		SpritePart spriteB = Game.parts[this.sprite.middlePart];
		SpritePart spriteC = Game.parts[this.sprite.topPart];
		if(this.facing == 1) {
			SpriteRenderer.drawSprite(g, spriteA.pieces[Entity.partOffsets[pose][0][0]].imageId, this.x + Entity.partOffsets[pose][0][1] + spriteA.pieces[Entity.partOffsets[pose][0][0]].offsetX, this.y - Entity.partOffsets[pose][0][2] + spriteA.pieces[Entity.partOffsets[pose][0][0]].offsetY, 0, 0);
			SpriteRenderer.drawSprite(g, spriteB.pieces[Entity.partOffsets[pose][1][0]].imageId, this.x + Entity.partOffsets[pose][1][1] + spriteB.pieces[Entity.partOffsets[pose][1][0]].offsetX, this.y - Entity.partOffsets[pose][1][2] + spriteB.pieces[Entity.partOffsets[pose][1][0]].offsetY, 0, 0);
			SpriteRenderer.drawSprite(g, spriteC.pieces[Entity.partOffsets[pose][2][0]].imageId, this.x + Entity.partOffsets[pose][2][1] + spriteC.pieces[Entity.partOffsets[pose][2][0]].offsetX, this.y - Entity.partOffsets[pose][2][2] + spriteC.pieces[Entity.partOffsets[pose][2][0]].offsetY, 0, 0);
		} else {
			// Any facing other than 1 negates the horizontal offsets around x, mirroring the
			// layout, and passes 2 and 24 in place of 0 and 0.
			SpriteRenderer.drawSprite(g, spriteA.pieces[Entity.partOffsets[pose][0][0]].imageId, this.x - Entity.partOffsets[pose][0][1] - spriteA.pieces[Entity.partOffsets[pose][0][0]].offsetX, this.y - Entity.partOffsets[pose][0][2] + spriteA.pieces[Entity.partOffsets[pose][0][0]].offsetY, 2, 24);
			SpriteRenderer.drawSprite(g, spriteB.pieces[Entity.partOffsets[pose][1][0]].imageId, this.x - Entity.partOffsets[pose][1][1] - spriteB.pieces[Entity.partOffsets[pose][1][0]].offsetX, this.y - Entity.partOffsets[pose][1][2] + spriteB.pieces[Entity.partOffsets[pose][1][0]].offsetY, 2, 24);
			SpriteRenderer.drawSprite(g, spriteC.pieces[Entity.partOffsets[pose][2][0]].imageId, this.x - Entity.partOffsets[pose][2][1] - spriteC.pieces[Entity.partOffsets[pose][2][0]].offsetX, this.y - Entity.partOffsets[pose][2][2] + spriteC.pieces[Entity.partOffsets[pose][2][0]].offsetY, 2, 24);
		}
		// The effect is drawn after the parts, so it lies over them. It advances one frame on even
		// ticks and wraps to 0.
		if(this.effectFrame >= 0 && this.effect != null && this.altState == 0) {
			SpriteRenderer.drawSprite(g, this.effect.frames[this.effectFrame].imageId, this.x + this.effect.frames[this.effectFrame].offsetX, this.y + this.effect.frames[this.effectFrame].offsetY, 0, 3);
			if(GameEngine.ticks % 2 == 0) {
				this.effectFrame++;
				if(this.effectFrame >= this.effect.frames.length) {
					this.effectFrame = 0;
				}
			}
		}
		// Unselected units show the name 3 pixels above their top. Selected units show it 7 pixels
		// above, with sprite 988 beneath it.
		if(Entity.getPlayer().selected == null || !Entity.getPlayer().selected.equals(this)) {
			Fonts.label.drawText(g, this.sprite.name, this.x, this.y - this.height - 3 - Fonts.text.getHeight(), 2, Fonts.labelStyle);
			return;
		}
		Fonts.label.drawText(g, this.sprite.name, this.x, this.y - this.height - Fonts.text.getHeight() - 7, 2, Fonts.labelStyle);
		SpriteRenderer.drawSprite(g, 988, this.x, this.y - this.height - 2, 0, 33);
	}

	public static void cinitclone() {}

	public static void clears() {
		UnitView.spriteTypes = null;
	}
}
