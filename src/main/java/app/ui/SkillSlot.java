/*
 * Holds one skill or item slot: its sprite, id and counts, a cooldown timed from startTime over
 * duration milliseconds, and base stats that overrides in Game can replace.
 */
package app.ui;

import app.ui.main.GameScreen;

import javax.microedition.lcdui.Graphics;

public final class SkillSlot {

	public Sprite sprite;

	public short itemId;

	public int stock;

	public int count;

	public int duration;

	public long startTime;

	private int baseAttack;

	private int baseDefense;

	private int baseSpeed;

	public int amount;

	public Effect[] effects;

	public boolean flashing = false;

	public final void drawCooldown(int x, int y, Graphics g) {
		ImageDraw.draw(g, sprite.image, x, y, 0, DrawFlags.center);

		long elapsed = System.currentTimeMillis() - startTime;
		// A zero duration returns here before the division below, as long as elapsed is not
		// negative.
		if (elapsed >= duration) {
			flashing = false;
			return;
		}
		g.setColor(0x333333);
		// While flashing, ticks 3 to 5 of every 6 use the lighter grey, so the overlay blinks.
		if (flashing && (GameScreen.tick % 6) > 2) {
			g.setColor(0x444444);
		}
		// The shaded square shrinks from the top: duration 3000 and elapsed 1500 give 9, leaving
		// the lower 9 of 18 rows covered.
		int angle = (int) (elapsed * 18L / duration);
		g.fillRect(x - 9, y - 9 + angle, 18, 18 - angle);
	}

	public final boolean isCoolingDown() {
		long elapsed = System.currentTimeMillis() - startTime;
		return elapsed < duration;
	}

	public final void setBaseAttack(int i) {
		baseAttack = i;
	}

	public final void setBaseDefense(int i) {
		baseDefense = i;
	}

	public final void setBaseSpeed(int i) {
		baseSpeed = i;
	}

	/**
	 * The override wins whenever its flag is set; getBaseAttack reads the stored value regardless.
	 */
	public final int getAttack() {
		if (Game.attackOverridden) {
			return Game.attackOverride;
		}
		return baseAttack;
	}

	public final int getBaseAttack() {
		return baseAttack;
	}

	public final int getDefense() {
		if (Game.defenseOverridden) {
			return Game.defenseOverride;
		}
		return baseDefense;
	}

	public final int getBaseDefense() {
		return baseDefense;
	}

	public final int getSpeed() {
		if (Game.speedOverridden) {
			return Game.speedOverride;
		}
		return baseSpeed;
	}
}
