package game;

import java.io.DataInputStream;

import game.main.GameEngine;

// The read loop: undoes the framing (and the key, when one was set) and hands each packet to the handler.
// A lost connection in the game starts the reconnect; elsewhere it closes the session.
public final class Receiver implements Runnable {
	private NetworkClient client;

	public Receiver(NetworkClient client) {
		this.client = client;
	}

	public final void run() {
		Thread self = Thread.currentThread();
		try {
			DataInputStream in = this.client.input;
			while (NetworkClient.getReadThread(this.client) == self) {
				boolean encrypted = NetworkClient.isEncrypted(this.client);
				byte type = in.readByte();
				if (encrypted) {
					type = NetworkClient.decodeByte(this.client, type);
				}
				int length;
				if (encrypted && type != -31) {
					length = (NetworkClient.decodeByte(this.client, in.readByte()) & 0xff) << 8 | NetworkClient.decodeByte(this.client, in.readByte()) & 0xff;
				} else {
					length = in.readUnsignedShort();
				}
				byte[] body = new byte[length];
				in.readFully(body);
				if (encrypted) {
					for (int i = 0; i < length; i++) {
						body[i] = NetworkClient.decodeByte(this.client, body[i]);
					}
				}
				this.client.bytesRead += 3 + length;
				this.client.lastSeen = System.currentTimeMillis();
				this.client.handler.onMessage(new ByteReader(type, body));
			}
		} catch (Exception e) {
			if (NetworkClient.getReadThread(this.client) == self && this.client.connected) {
				e.printStackTrace();
				if (GameEngine.state == GameResources.IN_GAME) {
					this.client.startReconnect();
				} else {
					NetworkClient.closeSession(this.client);
				}
			}
		}
	}
}
