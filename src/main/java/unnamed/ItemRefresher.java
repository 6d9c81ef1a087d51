/*
 * Walks the local player's items and asks the template loader to refresh each one that Config
 * marks usable, printing any exception instead of letting it escape the thread.
 */
package unnamed;

public final class ItemRefresher implements Runnable {
    public final void run() {
        try {
            Player local = Player.getLocal();
            for (int i = 0; i < local.items.length; i++) {
                Item item = local.items[i];
                if (Config.isUsable(item)) {
                    TemplateLoader.getInstance().refreshItem(item.id, 1);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    ItemRefresher(Config config) { }
}
