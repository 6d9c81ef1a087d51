/*
 * A combat action that walks the player toward a target cell, then attacks there once with the
 * stored skill index and ends with setStep(-1).
 */
package app.game;

public final class MassAttack extends CombatAction {
	public int skillIndex;

	public final void setAttackTarget(int skillIndex, int x, int y) {
		super.resetTarget();
		this.targetX = x;
		this.targetY = y;
		this.flipped = TileMap.isFlipped(x);
		this.skillIndex = skillIndex;
	}

	public final void act() {
		if (Actor.getInstance().hp <= 0) {
			if (Actor.autoPlay) {
				finish();
			}
			return;
		}

		// Each act call before arrival only issues one moveTo.
		if (this.targetX != TileMap.playerX || this.targetY != TileMap.playerY) {
			moveTo(this.targetX, this.targetY, this.rangeX, this.rangeY);
			return;
		}

		// tấn sát
		int direction = this.flipped ? -1 : Actor.sideFacing && Actor.backFacing ? 7 : Actor.sideFacing ? 3 : Actor.backFacing ? 5 : 1;
		attack(this.skillIndex, direction);
		setStep(-1);
	}

	public final String toString() {
		// Uses the plain label when skillIndex is outside Mob.spriteDefs.
		return (skillIndex < 0 || skillIndex >= Mob.spriteDefs.length) ? "Tàn sát" : "Tàn sát " + Mob.spriteDefs[skillIndex].name;
	}
}
