/*
 * Drives a plain attack on the player's current target on each update, with no weapon entry
 * selected.
 */
package game2;

/**
 * Performs a normal attack without skill.
 */
public final class NormalAttackAction
extends BaseAction {
    public final void reset() {
        super.reset();
        // Clearing the target to the NO_TARGET sentinels makes the next update start a fresh
        // attack.
        this.targetX = Stats.NO_TARGET_X;
        this.targetY = Stats.NO_TARGET_Y;
    }

    public final void update() {
        // While the player is dead, the action finishes only once canAttack is true.
        if (Entity.getPlayer().health <= 0) {
            if (Entity.canAttack) {
                this.finish();
            }
            return;
        }
        if (this.targetX == Stats.NO_TARGET_X && this.targetY == Stats.NO_TARGET_Y) {
            this.setState(-1);
            // The direction code is -1 when facing left. Otherwise it is 1, or 3 with a shield, 5
            // with haste, and 7 with both.
            this.startAttack(-1, this.facingLeft ? -1 : (Entity.hasShield ? (Entity.hasHaste ? 7 : 3) : (Entity.hasHaste ? 5 : 1)));
            return;
        }
        if (Entity.canAttack) {
            this.strike(this.targetX, this.targetY, this.hitWidth, this.hitHeight);
        }
    }

    public final String toString() {
        return "T\u1ef1 \u0111\u00e1nh";
    }
}
