/*
 * Attacks using the weapon entry chosen in setPosition. It works like the plain attack, but passes
 * weaponIndex to startAttack and includes the entry's name in toString.
 */
package game2;

/**
 * Slaughter action: attacks the target using the entry at {@code weaponIndex}.
 */
public final class SlaughterAction
extends BaseAction {
    public int weaponIndex;

    /**
     * Resets the base state first, then stores the target, the facing taken from
     * Stats.isFacingLeft(targetX), and the entry index.
     */
    public final void setPosition(int weaponIndex, int targetX, int targetY) {
        super.reset();
        this.targetX = targetX;
        this.targetY = targetY;
        this.facingLeft = Stats.isFacingLeft(targetX);
        this.weaponIndex = weaponIndex;
    }

    public final void update() {
        if (Entity.getPlayer().health <= 0) {
            if (Entity.canAttack) {
                this.finish();
            }
            return;
        }
        if (this.targetX == Stats.NO_TARGET_X && this.targetY == Stats.NO_TARGET_Y) {
            // Here startAttack runs before setState(-1). The direction codes are the same: -1 when
            // facing left, else 1, 3, 5 or 7 by shield and haste.
            this.startAttack(this.weaponIndex, this.facingLeft ? -1 : (Entity.hasShield ? (Entity.hasHaste ? 7 : 3) : (Entity.hasHaste ? 5 : 1)));
            this.setState(-1);
            return;
        }
        // Once a target is set, it strikes on every update without checking canAttack.
        this.strike(this.targetX, this.targetY, this.hitWidth, this.hitHeight);
    }

    public final String toString() {
        // An index outside Overlay.entries returns the bare label with no entry name.
        if (this.weaponIndex >= 0 && this.weaponIndex < Overlay.entries.length) {
            StringBuffer stringBuffer = new StringBuffer("T\u00e0n s\u00e1t");
            stringBuffer.append(' ');
            stringBuffer.append(Overlay.entries[this.weaponIndex].name);
            return stringBuffer.toString();
        }
        return "T\u00e0n s\u00e1t";
    }
}
