/*
 * Walks the player's members and plays effect 1 for the id of each Item that Game.shouldNotify
 * accepts. Any exception is printed, and it ends the walk.
 */
package game;

public final class NotifyTask implements Runnable {
   NotifyTask(Game game) {
   }

   public final void run() {
      try {
         Entity entity = Entity.getPlayer();

         for(int i = 0; i < entity.members.length; ++i) {
            Item item = entity.members[i];
            if (Game.shouldNotify(item)) {
               SpriteCache.getInstance().playEffect(item.id, 1);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
