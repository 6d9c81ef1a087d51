/*
 * A combat action aimed at the player's own cell. It attacks with skill -1 on arrival, and it
 * moves back to that cell only under autoPlay.
 */
package app.game;

public final class SelfAttack extends CombatAction {
	public final void resetTarget() {
		super.resetTarget();
		// The target is fixed to where the player stands when the target is reset.
		this.targetX = TileMap.playerX;
		this.targetY = TileMap.playerY;
	}

	public final void act() {
		if (Actor.getInstance().hp <= 0) {
			if (Actor.autoPlay) {
				finish();
			}
			return;
		}

		if (this.targetX != TileMap.playerX || this.targetY != TileMap.playerY) {
			if (Actor.autoPlay) {
				moveTo(this.targetX, this.targetY, this.rangeX, this.rangeY);
			}
			return;
		}

		// tự đánh
		setStep(-1);
		int direction = this.flipped ? -1 : Actor.sideFacing && Actor.backFacing ? 7 : Actor.sideFacing ? 3 : Actor.backFacing ? 5 : 1;
		attack(-1, direction);
	}

	public final String toString() {
		return "Tự đánh";
	}
}
