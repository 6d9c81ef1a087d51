/*
 * Manages the single shared socket session: connect starts a ConnectTask thread, send queues
 * packets, and writePacket frames each as a command byte, a two-byte length and the payload. Once
 * keyed, bytes are XORed with the key at separate rolling read and write positions, so both ends
 * must handle bytes in the same order. The static accessors let helper tasks in the package
 * register threads and reach private state, and a shared lock paces the ReconnectTask loop.
 */
package app.ui;

import app.ui.main.GameMidlet;
import app.ui.main.GameScreen;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.SocketConnection;

public final class ServerConnection implements NetworkListener {

	private static ServerConnection instance;

	public DataOutputStream output;

	public DataInputStream input;

	public PacketHandler handler;

	public SocketConnection socket;

	public boolean connecting;

	public boolean connected;

	private PacketSender sender;

	private PacketReceiver receiver;

	private Thread connectThread;

	private Thread readThread;

	private Thread writeThread;

	private Thread pingThread;

	public int bytesSent;

	public int bytesReceived;

	public long lastActivity;

	private boolean keyed;

	/**
	 * Null until assigned; encryptByte and decryptByte index it, so keyed must only be true while
	 * a key is set.
	 */
	public byte[] key;

	/**
	 * Read and write positions advance independently, and closeStreams resets both to zero along
	 * with the key.
	 */
	private byte readKeyPos;

	private byte writeKeyPos;

	private long sleepUntil;

	public String address = "";

	public static String lastHost;

	/**
	 * Set by ensureLoopRunning before it starts the ReconnectTask; the reconnect loop keeps going
	 * while it stays true.
	 */
	public static boolean running;

	private static Object lock;

	public ServerConnection() {
		sender = new PacketSender(this);
		receiver = new PacketReceiver(this);
		key = null;
	}

	public static ServerConnection getInstance() {
		return instance;
	}

	public final void connect(String typedHost) {
		System.out.println("connect to " + typedHost + " : "
				+ GameMidlet.port);
		// A call while an attempt is pending or a session is open is ignored, and lastHost then
		// keeps the previous host.
		if (!connecting && !connected) {
			keyed = false;
			connectThread = new Thread(new ConnectTask(this, typedHost));
			connectThread.start();
			lastHost = typedHost;
		}
	}

	public final void send(Packet p) {
		sender.enqueue(p);
	}

	/**
	 * Synchronized so that packets written from different threads never interleave and the write
	 * key position advances in frame order.
	 */
	private synchronized void writePacket(Packet p) {
		byte[] payload = p.getData();
		try {
			if (keyed) {
				output.writeByte(encryptByte(p.command));
			} else {
				output.writeByte(p.command);
			}

			if (payload != null) {
				int len = payload.length;
				// Command -31 always carries a plain length even when keyed, though its command
				// byte and payload are still XORed.
				if (p.command != -31 && keyed) {
					// 16-bit length: XOR-encrypt each byte
					output.writeByte(encryptByte((byte) (len >> 8)));
					output.writeByte(encryptByte((byte) len));
				} else {
					// unencrypted length
					output.writeShort(len);
				}

				// The array returned by getData is overwritten in place with the ciphertext.
				if (keyed) {
					for (int i = 0; i < payload.length; i++) {
						payload[i] = encryptByte(payload[i]);
					}
				}

				output.write(payload);
				bytesSent += 5 + payload.length;
			} else {
				// With no payload a zero length is written unencrypted even when keyed, so the
				// write key position moves past only the command byte.
				output.writeShort(0);
				bytesSent += 5;
			}

			output.flush();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// XOR with the rolling write key
	private byte encryptByte(byte b) {
		// Example: with a 4-byte key and writeKeyPos 3, the byte is XORed with key[3], the
		// position becomes 4 and wraps to 0.
		b = (byte) ((b & 0xFF) ^ (key[writeKeyPos++] & 0xFF));
		if (writeKeyPos >= key.length) {
			writeKeyPos %= key.length;
		}
		return b;
	}

	public final void disconnect() {
		Game.resetSession();
		closeStreams();
	}

	private void closeStreams() {
		keyed = false;
		connecting = false;
		connected = false;
		key = null;
		readKeyPos = 0;
		writeKeyPos = 0;

		sender.clear();
		try {
			if (socket != null) {
				socket.close();
				socket = null;
			}
			if (output != null) {
				output.close();
				output = null;
			}
			if (input != null) {
				input.close();
				input = null;
			}
			if (readThread != null) {
				if (readThread.isAlive()) {
					readThread.interrupt();
				}
				readThread = null;
			}
			if (connectThread != null) {
				if (connectThread.isAlive()) {
					connectThread.interrupt();
				}
				connectThread = null;
			}
			if (writeThread != null) {
				if (writeThread.isAlive()) {
					writeThread.interrupt();
				}
				writeThread = null;
			}
			if (pingThread != null) {
				if (pingThread.isAlive()) {
					pingThread.interrupt();
				}
				pingThread = null;
			}
			System.gc();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void ensureLoopRunning() {
		// Switches the screen into reconnect state first; if the loop already runs, waking waiters
		// cuts its current wait short instead of starting a second loop.
		if (GameScreen.currentState != GameScreen.reconnectState) {
			GameScreen.enterReconnectState();
		}
		if (running) {
			notifyWaiters();
			return;
		}
		Thread thread = new Thread(new ReconnectTask(this));
		running = true;
		thread.start();
	}

	public static void notifyWaiters() {
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	static Thread getConnectThread(ServerConnection connection) {
		return connection.connectThread;
	}

	static void setReadThread(ServerConnection connection, Thread thread) {
		connection.readThread = thread;
	}

	static Thread getReadThread(ServerConnection connection) {
		return connection.readThread;
	}

	static PacketSender getSender(ServerConnection connection) {
		return connection.sender;
	}

	static void setWriteThread(ServerConnection connection, Thread thread) {
		connection.writeThread = thread;
	}

	static PacketReceiver getReceiver(ServerConnection connection) {
		return connection.receiver;
	}

	static void setPingThread(ServerConnection connection, Thread thread) {
		connection.pingThread = thread;
	}

	static Thread getWriteThread(ServerConnection connection) {
		return connection.writeThread;
	}

	static Thread getPingThread(ServerConnection connection) {
		return connection.pingThread;
	}

	static void setSleepUntil(ServerConnection connection, long time) {
		connection.sleepUntil = time;
	}

	static void writeNow(ServerConnection connection, Packet p) {
		connection.writePacket(p);
	}

	static boolean isKeyed(ServerConnection connection) {
		return connection.keyed;
	}

	// XOR with the rolling read key
	static byte decryptByte(ServerConnection connection, byte b) {
		b = (byte) ((b & 0xFF) ^ (connection.key[connection.readKeyPos++] & 0xFF));
		if (connection.readKeyPos >= connection.key.length) {
			connection.readKeyPos %= connection.key.length;
		}
		return b;
	}

	static void close(ServerConnection connection) {
		connection.closeStreams();
	}

	static long getSleepUntil(ServerConnection connection) {
		return connection.sleepUntil;
	}

	// always enables encryption, the flag is not used
	static void enableKey(ServerConnection connection, boolean flag) {
		connection.keyed = true;
	}

	/**
	 * Blocks up to timeout milliseconds on the shared lock or until notifyWaiters; interruption
	 * and other exceptions are ignored.
	 */
	static void waitOn(long timeout) {
		synchronized (lock) {
			try {
				lock.wait(timeout);
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Drops the shared instance and lock; cinitclone must run again before getInstance, waitOn or
	 * notifyWaiters are used.
	 */
	public static void clears() {
		instance = null;
		lastHost = null;
		running = false;
		lock = null;
	}
	static {
		Static.regClass(44); cinitclone();
	}
	public static void cinitclone() {
		instance = new ServerConnection();
		lock = new Object();
	}
}
