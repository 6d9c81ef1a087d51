/*
 * Walks the current actor's item slots and sends a notify request with count 1 for each item that
 * GameState.needsNotify accepts; any exception ends the walk and is only printed.
 */
package game3;

public final class ItemNotifier implements Runnable {

    ItemNotifier(GameState oScreen) {
    }

    public final void run() {
        try {
            Actor player = Actor.current();
            for (int i = 0; i < player.items.length; i++) {
                GameEntity item;
                if (GameState.needsNotify(item = player.items[i])) {
                    DataStore.getInstance().notifyItem(item.id, 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
