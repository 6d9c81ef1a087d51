/*
 * An aimed variant of the home-tile attack. setAction stores a target tile, a type, and whether
 * Stats puts the tile in the right half. act cancels when the player has no hp and attacking is
 * allowed, sends the type with a direction code at home, and otherwise strikes the tile.
 */
package game;

public final class TargetedAttack extends Dropper {
    public int type;

    public final void setAction(int type, int x, int y) {
        super.resetPosition();
        this.tileX = x;
        this.tileY = y;
        rightHalf = Stats.isRightHalf(x);
        this.type = type;
    }

    public final void act() {
        if (Entity.getPlayer().hp <= 0) {
            if (Entity.canAttack) {
                cancel();
                return;
            }
        } else if (this.tileX == Stats.homeX && this.tileY == Stats.homeY) {
            sendCommand(this.type, rightHalf ? -1 : ((Entity.leftHeld && Entity.rightHeld)
                    ? 7 : (Entity.leftHeld
                        ? 3 : (Entity.rightHeld
                            ? 5 : 1))));
            sendCommand(-1);
        } else strike(this.tileX, this.tileY, this.width, this.height);
    }

    public final String toString() {
        // The creature's state is appended only when type is a valid index into Creature.sprites.
        return this.type >= 0 && this.type < Creature.sprites.length
                ? "T\u00e0n s\u00e1t " + Creature.sprites[this.type].state : "T\u00e0n s\u00e1t";
    }
}
