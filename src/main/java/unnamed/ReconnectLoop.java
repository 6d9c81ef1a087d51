/*
 * Loops to restore a session: resets game state, shuts the client, waits five seconds, reconnects
 * to the last host, logs in, then reopens the slot screen, until running clears or play begins.
 */
package unnamed;

import main.GameCore;

public final class ReconnectLoop implements Runnable {
	private SocketClient client;
	
	ReconnectLoop(SocketClient client) {
		this.client = client;
	}
	
	public final void run() {
		do {
			try {
				GameCore.reset();
				client.shutdown();
				Thread.sleep(5000L);
				client.connect(SocketClient.lastHost);
				TemplateLoader.getInstance().login(Servers.host, Servers.port, "1.4.5");
				// Waits up to ten seconds for login; wakeUp can end the wait early, and the loop
				// condition is checked only after both waits.
				SocketClient.waitLock(10000);
				TemplateLoader.getInstance().openScreen(SlotSelectScreen.selectedName);
				SocketClient.waitLock(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} while (SocketClient.running && GameCore.state != Level.PLAYING);
	}
}
