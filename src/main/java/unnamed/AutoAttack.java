package unnamed;

// Automatic attack at the current position
public final class AutoAttack extends Respawner {

    // Target the current position
    public final void init() {
        // Anchors the action at the tile where it was started.
        super.init();
        super.targetX = TileMap.currentX;
        super.targetY = TileMap.currentY;
    }


    // Process the auto attack
    public final void update() {
        if (Player.getInstance().hp <= 0) {
            if (Player.autoReturn) {
                handleDeath();
            }
            return;
        }
        // The skill of -1 attacks any enemy. The mode code is the same as in AttackAction: 1, 3, 5
        // or 7, or -1 when blocked.
        if (super.targetX == TileMap.currentX && super.targetY == TileMap.currentY) {
            // Clear the next action, then attack any enemy
            super.setNextAction(-1);
            super.startAttack(-1, super.blocked ? -1 : (Player.modeBit2 && Player.modeBit4) ? 7 : Player.modeBit2 ? 3 : Player.modeBit4 ? 5 : 1);
            return;
        }
        // Move back to the target when auto return is on
        if (Player.autoReturn) {
            super.moveTo(super.targetX, super.targetY, super.destX, super.destY);
        }
    }


    // Return string representation
    public final String toString() {
        return "Tự đánh";
    }
}
