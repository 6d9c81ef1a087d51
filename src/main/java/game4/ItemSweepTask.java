/*
 * Scans every slot of the player's inventory and, for each item Game.shouldSweep accepts, calls
 * SpriteCache.sweepItem with its id and 1; any exception prints its trace and ends the scan.
 */
package game4;

public final class ItemSweepTask implements Runnable {
    ItemSweepTask(Game game) {
    }

    public final void run() {
        try {
            Actor player = Actor.getPlayer();

            for(int index = 0; index < player.inventory.length; ++index) {
                Item item;
                if (Game.shouldSweep(item = player.inventory[index])) {
                    SpriteCache.getInstance().sweepItem(item.id, 1);
                }
            }
        } catch (Exception e) {
            Exception failure = e;
            e.printStackTrace();
        }

    }
}
