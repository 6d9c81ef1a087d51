/*
 * Reconnect loop. Each pass disconnects, logs out, sleeps 5 s, reconnects to lastHost and sends a
 * hello. It then waits up to 10 s, loads the selected character and waits up to 5 s. The loop
 * repeats while reconnecting is set and the engine is not logged out.
 */
package game;

import game.main.GameEngine;

public final class ReconnectTask implements Runnable {
   private NetworkClient client;

   ReconnectTask(NetworkClient client) {
      this.client = client;
   }

   public final void run() {
      do {
         try {
            GameEngine.onDisconnect();
            this.client.logout();
            Thread.sleep(5000L);
            this.client.connect(NetworkClient.lastHost);
            SpriteCache.getInstance().sendHello(ServerInfo.host, ServerInfo.port, "1.4.5");
            NetworkClient.waitMs(10000L);
            SpriteCache.getInstance().loadCharacter(LoadGameScreen.selectedName);
            NetworkClient.waitMs(5000L);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      } while(NetworkClient.reconnecting && GameEngine.state != GameResources.LOGGED_OUT);

   }
}
