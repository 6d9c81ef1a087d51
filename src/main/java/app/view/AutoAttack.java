/*
 * Holds the player at the tile saved by reset(): each turn it stops auto mode when hp is 0 or
 * less, attacks while standing on that tile, or walks back there if auto mode is on.
 */
package app.view;

public final class AutoAttack extends Drops {

    public final void reset() {
        super.reset();
        this.tileCol = Tiles.currentCol;
        this.tileRow = Tiles.currentRow;
    }

    public final void performTurn() {

        if (Player.getInstance().hp <= 0) {
            if (Player.autoEnabled) {
                stop();
            }
        } else {
            if (this.tileCol == Tiles.currentCol && this.tileRow == Tiles.currentRow) {
                setTargetId(-1);
                // The second argument is -1 on restricted tiles, otherwise 7, 3, 5 or 1 for both,
                // item-only, gold-only or neither pick-up flag.
                startAttack(-1, (restricted) ? -1 : ((Player.autoPickItems && Player.autoPickGold) ? 7
                        : (Player.autoPickItems) ? 3
                        : (Player.autoPickGold) ? 5 : 1));
                return;
            }
            if (Player.autoEnabled) {
                moveTo(this.tileCol, this.tileRow, targetX, targetY);
            }
        }
    }

    public final String toString() {
        return "Tự đánh";
    }
}
