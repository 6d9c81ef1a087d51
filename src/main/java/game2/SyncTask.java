/*
 * Goes through the player's inventory and, for each item GameSession.isUsable accepts, adds one
 * unit of its itemId through SaveManager. An exception is printed and ends the pass, so later
 * slots are skipped.
 */
package game2;

public final class SyncTask implements Runnable {
    SyncTask(GameSession session) {
    }

    public final void run() {
        try {
            Entity player = Entity.getPlayer();
            for (int i = 0; i < player.inventory.length; i++) {
                InventoryItem item;
                if (GameSession.isUsable(item = player.inventory[i])) {
                    SaveManager.getInstance().addItem(item.itemId, 1);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
