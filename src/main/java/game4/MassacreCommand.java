package game4;

/**
 * Attack command that moves to its target point and then queues its attack.
 */
public final class MassacreCommand extends Action
{
	/** Attack index, also the index into Actor2.spriteDefs. */
	public int attackIndex;

	/** Sets the attack and the point to move to. */
	public void setTarget(int attack, int x, int y) {
		// Resetting first drops earlier state before the new target and attack are set.
		super.reset();
		targetX = x;
		targetY = y;
		// When blocked, the queued value becomes -1.
		reversed = PlayerStats.isBlocked(x);
		attackIndex = attack;
	}

	public void update() {
		Player p = Actor.getPlayer();
		if (p.hp <= 0)
		{
			// Finish the attack in progress.
			if (Actor.attackReady)
				finish();
		}
		else if (targetX != PlayerStats.NO_TARGET_X || targetY != PlayerStats.NO_TARGET_Y)
			moveToward(targetX, targetY, width, height);
		else
		{
			// Value is -1 when reversed; otherwise 7 with both arms, 3 with the left only, 5 with
			// the right only, and 1 unarmed.
			queue(attackIndex,
				reversed? -1:
				Actor.leftArmed && Actor.rightArmed? 7:
				Actor.leftArmed? 3:
				Actor.rightArmed? 5: 1);
			setType(-1);
		}
	}

	public String toString() {
		// An index outside spriteDefs gives the plain label.
		return (attackIndex >= 0 && attackIndex < Actor2.spriteDefs.length?
			"Tàn sát " + Actor2.spriteDefs[attackIndex].state:
			"Tàn sát");
	}
}
