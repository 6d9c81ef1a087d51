/*
 * Draws and animates a unit whose look comes from a UnitType taken from the static kinds table.
 * updateAnimation attaches a looping effect, entry 57 or 62 of Assets.effects, when the unit's
 * kind matches the player's current stage entry or Assets.targetKind. paint draws either a single
 * image for three special kinds, or legs, torso and head assembled from Enemy.partOffsets. It then
 * adds the effect, the name and a selection marker.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public final class Unit extends Enemy {
	public UnitType kind;
	public static UnitType[] kinds;

	static {
		Static.regClass(0);
		cinitclone();
	}

	public Unit(int unitState, int x, int y, int kindIndex) {
		posX = x;
		posY = y;
		state = unitState;
		// kinds must be filled before construction; kindIndex indexes it directly.
		kind = kinds[kindIndex];
	}

	public static void resetAll() {
		for (int j = 0; j < Assets.units.size(); j++) {
			Unit u = (Unit) Assets.units.elementAt(j);
			// effectFrame -1 keeps paint from drawing an effect until a new one is chosen.
			u.effect = null;
			u.effectFrame = -1;
		}
	}

	public final void updateAnimation() {
		// An effect is chosen only when none is attached, so it keeps looping until resetAll
		// clears it.
		if (effect == null) {
			byte[] bs = { -1, 9, 9, 10, 10, 11, 11 };
			// While the player's action is 9 or 10 and the stage is above zero, the bs entry at
			// that stage decides which kind gets an effect. Without a sequence it gets effect 57.
			// With a sequence it gets effect 62, but only on the sequence's last step.
			if (player().action >= 9 && player().action <= 10 && player().progress.stage > 0 && bs[player().progress.stage] == kind.id) {
				if (player().sequence != null) {
					if (player().sequence != null && player().sequence.index + 1 == player().sequence.steps.length) {
						effect = Assets.effects[62];
						effectFrame = 0;
					}
				} else {
					effect = Assets.effects[57];
					effectFrame = 0;
				}
			} else {
				// Otherwise the kind returned by Assets.targetKind gets effect 57, or 62 on a
				// sequence's last step.
				byte bx = Assets.targetKind();
				if (player().sequence == null && bx == kind.id) {
					effect = Assets.effects[57];
					effectFrame = 0;
				} else if (player().sequence != null && bx == kind.id) {
					if (player().sequence.index + 1 == player().sequence.steps.length) {
						effect = Assets.effects[62];
					} else {
						effect = Assets.effects[57];
					}
					effectFrame = 0;
				}
			}
		}
		super.updateAnimation();
	}

	public final void paint(Graphics g) {
		// Invisible units and state-15 units are skipped; a nonzero specialState hands drawing to
		// Enemy.
		if (!isVisible() || state == 15) {
			return;
		}
		if (specialState != 0) {
			super.paint(g);
			return;
		}
		if (kind == null) {
			return;
		}
		// Kinds 13, 31 and 27 are single images, with the marker above them when selected; kind 13
		// also shows TileMap.counter.
		if (kind.id == 13) {
			if (player().selected != null && player().selected.equals(this)) {
				ImageDraw.draw(g, 988, posX, posY - height - 1, 0, 33);
			}
			ImageDraw.draw(g, 1060, posX, posY, 0, 33);
			IconSet.numberFont.drawString(g, String.valueOf(TileMap.counter), posX, posY - 10 - 2 - IconSet.font.getHeight(), 2);
			return;
		}
		if (kind.id == 31) {
			if (player().selected != null && player().selected.equals(this)) {
				ImageDraw.draw(g, 988, posX, posY - height - 1, 0, 33);
			}
			ImageDraw.draw(g, 1291, posX, posY, 0, 33);
			return;
		}
		if (kind.id == 27) {
			if (player().selected != null && player().selected.equals(this)) {
				ImageDraw.draw(g, 988, posX, posY - height - 1, 0, 33);
			}
			ImageDraw.draw(g, 1224, posX, posY, 0, 33);
			return;
		}
		// Each Enemy.partOffsets[animFrame][part] row holds the part's index within its set, an x
		// offset, and a y offset that is subtracted from posY.
		Frame legs = Assets.partSets[kind.legsSet];
		Frame torso = Assets.partSets[kind.torsoSet];
		Frame head = Assets.partSets[kind.headSet];
		// facing 1 draws the parts as is, otherwise mirrored around posX
		if (facing == 1) {
			ImageDraw.draw(g, legs.parts[Enemy.partOffsets[animFrame][0][0]].image, posX + Enemy.partOffsets[animFrame][0][1] + legs.parts[Enemy.partOffsets[animFrame][0][0]].offsetX, posY - Enemy.partOffsets[animFrame][0][2] + legs.parts[Enemy.partOffsets[animFrame][0][0]].offsetY, 0, 0);
			ImageDraw.draw(g, torso.parts[Enemy.partOffsets[animFrame][1][0]].image, posX + Enemy.partOffsets[animFrame][1][1] + torso.parts[Enemy.partOffsets[animFrame][1][0]].offsetX, posY - Enemy.partOffsets[animFrame][1][2] + torso.parts[Enemy.partOffsets[animFrame][1][0]].offsetY, 0, 0);
			ImageDraw.draw(g, head.parts[Enemy.partOffsets[animFrame][2][0]].image, posX + Enemy.partOffsets[animFrame][2][1] + head.parts[Enemy.partOffsets[animFrame][2][0]].offsetX, posY - Enemy.partOffsets[animFrame][2][2] + head.parts[Enemy.partOffsets[animFrame][2][0]].offsetY, 0, 0);
		} else {
			// Mirrored drawing subtracts both x offsets and passes 2 and 24 as the last two
			// arguments instead of 0 and 0.
			ImageDraw.draw(g, legs.parts[Enemy.partOffsets[animFrame][0][0]].image, posX - Enemy.partOffsets[animFrame][0][1] - legs.parts[Enemy.partOffsets[animFrame][0][0]].offsetX, posY - Enemy.partOffsets[animFrame][0][2] + legs.parts[Enemy.partOffsets[animFrame][0][0]].offsetY, 2, 24);
			ImageDraw.draw(g, torso.parts[Enemy.partOffsets[animFrame][1][0]].image, posX - Enemy.partOffsets[animFrame][1][1] - torso.parts[Enemy.partOffsets[animFrame][1][0]].offsetX, posY - Enemy.partOffsets[animFrame][1][2] + torso.parts[Enemy.partOffsets[animFrame][1][0]].offsetY, 2, 24);
			ImageDraw.draw(g, head.parts[Enemy.partOffsets[animFrame][2][0]].image, posX - Enemy.partOffsets[animFrame][2][1] - head.parts[Enemy.partOffsets[animFrame][2][0]].offsetX, posY - Enemy.partOffsets[animFrame][2][2] + head.parts[Enemy.partOffsets[animFrame][2][0]].offsetY, 2, 24);
		}
		if (effectFrame >= 0 && effect != null && specialState == 0) {
			ImageDraw.draw(g, effect.frames[effectFrame].image, posX + effect.frames[effectFrame].offsetX, posY + effect.frames[effectFrame].offsetY, 0, 3);
			// The effect advances only on even frame counts and loops back to frame 0.
			if (app.main.GameCanvas.frameCount % 2 == 0) {
				effectFrame++;
				if (effectFrame >= effect.frames.length) {
					effectFrame = 0;
				}
			}
		}
		// A selected unit's name is raised 4 pixels to make room for the marker.
		if (player().selected != null && player().selected.equals(this)) {
			IconSet.nameFont.drawStringColored(g, kind.name, posX, posY - height - IconSet.font.getHeight() - 7, 2, IconSet.nameColor);
			ImageDraw.draw(g, 988, posX, posY - height - 2, 0, 33);
			return;
		}
		IconSet.nameFont.drawStringColored(g, kind.name, posX, posY - height - 3 - IconSet.font.getHeight(), 2, IconSet.nameColor);
	}

	public static void cinitclone() {
	}

	public static void clears() {
		kinds = null;
	}

}
