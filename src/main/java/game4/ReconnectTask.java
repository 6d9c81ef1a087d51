/*
 * Repeats a reconnect cycle until NetClient.reconnecting is cleared or the screen reaches
 * GameData.LOGIN: reset the screen and session, pause 5 s, connect to the saved host, then send
 * the version and the selected name.
 */
package game4;

import game4.main.GameCanvas;

public final class ReconnectTask implements Runnable {
    private NetClient client;

    ReconnectTask(NetClient client) {
        this.client = client;
    }

    public final void run() {
        do {
            try {
                GameCanvas.resetScreen();
                this.client.resetSession();
                Thread.sleep(5000L);
                this.client.connect(NetClient.host);
                SpriteCache.getInstance().sendMessage(MessageType.VERSION, MessageType.CLIENT, "1.4.5");
                // Waits up to 10 s, or until NetClient.wakeWaiters is called, before sending the
                // name.
                NetClient.sleepOrWait(10000L);
                SpriteCache.getInstance().sendText(LoadGameScreen.selectedName);
                NetClient.sleepOrWait(5000L);
            } catch (InterruptedException e) {
                InterruptedException failure = e;
                e.printStackTrace();
            }
        } while(NetClient.reconnecting && GameCanvas.screenState != GameData.LOGIN);

    }
}
