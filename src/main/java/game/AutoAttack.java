/*
 * Cancels once the player's hp is gone and attacking is allowed; at the home tile from Stats it
 * sends commands, otherwise it strikes its stored tile area.
 */
package game;

public final class AutoAttack extends Dropper {
    public final void resetPosition() {
        super.resetPosition();
        this.tileX = Stats.homeX;
        this.tileY = Stats.homeY;
    }

    public final void act() {
        if (Entity.getPlayer().hp <= 0) {
            if (Entity.canAttack) {
                cancel();
                return;
            }
        } else if (this.tileX == Stats.homeX && this.tileY == Stats.homeY) {
            sendCommand(-1);
            // Direction code: -1 when rightHalf is set, else 7 with left and right both held, 3
            // with left only, 5 with right only, 1 with neither.
            sendCommand(-1, rightHalf ? -1 : ((Entity.leftHeld && Entity.rightHeld)
                    ? 7 : (Entity.leftHeld
                        ? 3 : (Entity.rightHeld
                            ? 5 : 1))));
        } else if (Entity.canAttack) {
            strike(this.tileX, this.tileY, this.width, this.height);
        }
    }

    public final String toString() {
        return "T\u1ef1 \u0111\u00e1nh";
    }
}
