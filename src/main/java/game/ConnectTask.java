/*
 * Runs on its own thread and opens a socket connection to the given host at GameMidlet.port. It
 * stores the streams and address in the NetworkClient, marks it connected and ready, stamps the
 * last ping time, then starts the sender thread before the receiver thread. Any failure prints the
 * trace, closes the client's session and shows the connect-failed message.
 */
package game;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

import game.main.GameEngine;
import game.main.GameMidlet;

// Opens the socket to host:GameMidlet.port and starts the write and read threads.
public final class ConnectTask implements Runnable {
	private NetworkClient client;
	private String host;

	public ConnectTask(NetworkClient client, String host) {
		this.client = client;
		this.host = host;
	}

	public final void run() {
		try {
			SocketConnection socket = (SocketConnection)Connector.open("socket://" + this.host + ":" + GameMidlet.port);
			this.client.socket = socket;
			this.client.input = socket.openDataInputStream();
			this.client.output = socket.openDataOutputStream();
			this.client.address = socket.getAddress();
			this.client.connected = true;
			this.client.ready = true;
			NetworkClient.setLastPing(this.client, System.currentTimeMillis());
			Thread writer = new Thread(NetworkClient.getSender(this.client));
			NetworkClient.setWriteThread(this.client, writer);
			writer.start();
			Thread reader = new Thread(NetworkClient.getReceiver(this.client));
			NetworkClient.setReadThread(this.client, reader);
			reader.start();
		} catch (Exception e) {
			e.printStackTrace();
			NetworkClient.closeSession(this.client);
			GameEngine.showMessage(Resources.connectFailed);
		}
	}
}
