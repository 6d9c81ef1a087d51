/*
 * Runs the reconnect loop on its own thread: each pass drops the session, waits five seconds,
 * reconnects to lastHost, logs in and reselects the saved character.
 */
package app.ui;

import app.ui.main.GameScreen;

public final class ReconnectTask implements Runnable {

	private ServerConnection connection;

	ReconnectTask(ServerConnection owner) {
		connection = owner;
	}

	public final void run() {
		do {
			try {
				GameScreen.prepareReconnect();
				connection.disconnect();
				Thread.sleep(5000L);
				connection.connect(ServerConnection.lastHost);
				SpriteLoader.getInstance().login(Codes.username,
						Codes.password, "1.4.5");
				// connect returns at once, so these waits bound each reply, and notifyWaiters ends
				// them early.
				ServerConnection.waitOn(10000L);
				SpriteLoader.getInstance().selectCharacter(SaveSlotScreen.selectedName);
				ServerConnection.waitOn(5000L);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		} while (ServerConnection.running
				&& GameScreen.currentState != ChatState.inGameState);
	}
}
