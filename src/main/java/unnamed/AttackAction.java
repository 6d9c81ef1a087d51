package unnamed;

// Automatic attack on enemies of one template
public final class AttackAction extends Respawner {

    // Index into the enemy templates
    public int skillIndex;


    // Setup attack action parameters
    public final void setAttack(int skillIndex, int targetX, int targetY) {
        // Set target coordinates
        super.init();
        super.targetX = targetX;
        super.targetY = targetY;
        // Blocking depends on the X coordinate alone.
        super.blocked = TileMap.isBlocked(targetX);
        this.skillIndex = skillIndex;
    }


    // Process the attack action
    public final void update() {
        // A dead player waits here; handleDeath runs only when autoReturn is set.
        if (Player.getInstance().hp <= 0) {
            if (Player.autoReturn) {
                handleDeath();
            }
            return;
        }

        // Attacking starts only on the exact target tile; otherwise the player keeps moving
        // towards it.
        if (super.targetX == TileMap.currentX && super.targetY == TileMap.currentY) {
            int direction;

            // Pick the attack mode from the player's options
            if (super.blocked) {
                // The mode code is 1 + 2 for modeBit2 + 4 for modeBit4, giving 1, 3, 5 or 7; -1
                // when the target is blocked.
                direction = -1;
            } else if (Player.modeBit2 && Player.modeBit4) {
                direction = 7;
            } else if (Player.modeBit2) {
                direction = 3;
            } else if (Player.modeBit4) {
                direction = 5;
            } else {
                direction = 1;
            }

            // Start attacking, then clear the next action
            super.startAttack(this.skillIndex, direction);
            super.setNextAction(-1);
            return;
        }

        // Move towards target position
        super.moveTo(super.targetX, super.targetY, super.destX, super.destY);
    }


    // Return string representation of the action
    public final String toString() {
        // An out-of-range index, such as -1, gets the bare label instead of throwing.
        if (this.skillIndex >= 0 && this.skillIndex < Enemy.templates.length) {
            return new StringBuffer("Tàn sát ").append(Enemy.templates[this.skillIndex].name).toString();
        }
        return "Tàn sát";
    }
}
