/*
 * Attacks with a chosen skill at a tile given to setup(), which also records whether that tile's
 * column is restricted. Each turn it stops auto mode on death, attacks on that tile, or walks
 * there even when auto mode is off.
 */
package app.view;

public final class SweepAttack extends Drops {
    public int skillIndex;

    public final void setup(int skillIndex, int tileCol, int tileRow) {
        super.reset();
        this.tileCol = tileCol;
        this.tileRow = tileRow;
        restricted = Tiles.isRestricted(this.tileCol);
        this.skillIndex = skillIndex;
    }

    public final void performTurn() {
        if (Player.getInstance().hp <= 0) {
            if (Player.autoEnabled) {
                stop();
            }
        } else if (this.tileCol == Tiles.currentCol && this.tileRow == Tiles.currentRow) {
            startAttack(skillIndex, (restricted) ? -1 : ((Player.autoPickItems && Player.autoPickGold) ? 7 : (Player.autoPickItems) ? 3 : (Player.autoPickGold) ? 5 : 1));
            setTargetId(-1);
        } else {
            moveTo(this.tileCol, this.tileRow, targetX, targetY);
        }
    }

    public final String toString() {
        // Indexes outside Mob.sprites get the bare label without a name.
        if ((skillIndex < 0) || (skillIndex >= Mob.sprites.length)) {
            return "Tàn sát";
        }
        return ("Tàn sát " + Mob.sprites[skillIndex].name);
    }
}
