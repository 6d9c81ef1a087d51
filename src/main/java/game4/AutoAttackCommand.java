package game4;

/**
 * Generic attack command that chases and damages the selected enemy.
 */
public final class AutoAttackCommand extends Action
{

	/**
	 * Clearing both coordinates makes the next update take the no-target branch, unless the
	 * player's hp is zero or below.
	 */
	public void reset() {
		super.reset();
		targetX = PlayerStats.NO_TARGET_X;
		targetY = PlayerStats.NO_TARGET_Y;
	}

	/**
	 * Checked in order: no hp only finishes, a target in either coordinate is chased, otherwise
	 * queue.
	 */
	public void update() {
		Player p = Actor.getPlayer();
		if (p.hp <= 0)
		{
			// Finish the attack in progress.
			if (Actor.attackReady)
				finish();
		}
		else if (targetX != PlayerStats.NO_TARGET_X || targetY != PlayerStats.NO_TARGET_Y)
		{
			// Move to enemy and attack.
			if (Actor.attackReady)
				moveToward(targetX, targetY, width, height);
		}
		else // No attack target.
		{
			// Set this type to inactive.
			setType(-1);
			// Queue without an attack index.
			queue(-1,
				reversed? -1:
				Actor.leftArmed && Actor.rightArmed? 7:
				Actor.leftArmed? 3:
				Actor.rightArmed? 5: 1);
		}
	}

	public String toString() {
		return "Tự đánh";
	}
}
