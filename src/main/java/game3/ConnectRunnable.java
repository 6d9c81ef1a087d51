/*
 * Runs a background reconnect loop. Each pass drops the current link, waits five seconds,
 * reconnects to the last host and logs in, then reselects the hero, pausing between steps until
 * woken or timed out. Passes repeat until the client stops running or the canvas reaches
 * Assets.state.
 */
package game3;

import game3.main.GameCanvas;

public final class ConnectRunnable implements Runnable {
    private NetworkClient owner;

    ConnectRunnable(NetworkClient srv) {
        this.owner = srv;
    }

    public final void run() {
        while (true) {
            try {
                GameCanvas.prepareReconnect();
                this.owner.disconnect();
                Thread.sleep(5000);
                this.owner.connect(NetworkClient.host);
                DataStore.getInstance().login(ClientInfo.id, ClientInfo.key, "1.4.5");
                NetworkClient.waitInterval(10000);
                DataStore.getInstance().selectHero(HeroSelectScreen.selectedName);
                NetworkClient.waitInterval(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!NetworkClient.running || GameCanvas.currentState == Assets.state) {
                return;
            }
        }
    }
}
