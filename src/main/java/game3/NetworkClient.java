/*
 * Holds the single shared TCP link to the game server. connect starts a ConnectTask thread, send
 * queues packets on a SendLoop, and writePacket frames each packet as a type byte, a two-byte
 * length and the body. Once encryption is on, bytes are XORed with a rolling key that keeps
 * separate read and write positions. startWorker, ConnectRunnable, waitInterval and wakeWaiters
 * share the static lock and running flag to drive reconnection, while disconnect resets all
 * session state.
 */
package game3;

import game3.main.GameCanvas;
import game3.main.GameMidlet;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.SocketConnection;

public final class NetworkClient implements NetworkLink {
    private static NetworkClient instance;

    public DataOutputStream output;
    public DataInputStream input;
    public PacketListener handler;
    public SocketConnection socket;
    public boolean connected;
    public boolean connecting;
    private SendLoop sendLoop;
    private ReceiveLoop receiveLoop;
    private Thread connectThread;
    private Thread sendThread;
    private Thread receiveThread;
    private Thread pingThread;
    public int bytesSent;
    public int sequence;
    public long lastReceived;
    private boolean encrypted;
    public byte[] key;
    private byte readKeyPos;
    private byte writeKeyPos;
    private long lastTime;
    public String statusText;
    public static String host;
    public static boolean running;
    private static Object lock;

    static {
        Static.regClass(44);
        cinitclone();
    }

    public static void cinitclone() {
        instance = new NetworkClient();
        lock = new Object();
    }

    public NetworkClient() {
        this.key = null;
        this.statusText = "";
        this.sendLoop = new SendLoop(this);
        this.receiveLoop = new ReceiveLoop(this);
    }

    public static NetworkClient getInstance() {
        return instance;
    }

    public final void connect(String host) {
        System.out.println(new StringBuffer("connect to ").append(host).append(" : ").append(GameMidlet.port).toString());
        // A connect call is ignored while a link is up or being set up. The host is recorded only
        // when a ConnectTask is actually started, so ConnectRunnable retries the last host that
        // was accepted.
        if (!this.connected && !this.connecting) {
            this.encrypted = false;
            this.connectThread = new Thread(new ConnectTask(this, host));
            this.connectThread.start();
            NetworkClient.host = host;
        }
    }

    public final void send(Packet packet) {
        this.sendLoop.enqueue(packet);
    }

    private synchronized void writePacket(Packet packet) {
        byte[] data = packet.getData();
        try {
            // The type byte is encrypted too, so it uses up one key position before the length
            // bytes.
            if (this.encrypted) {
                this.output.writeByte(encryptByte(packet.type));
            } else {
                this.output.writeByte(packet.type);
            }
            if (data != null) {
                int length = data.length;
                // Type -31 always sends a plain big-endian length, even though its type byte and
                // body are still XORed; every other encrypted packet sends the high length byte
                // and then the low one, each passed through the key.
                if (packet.type != -31 && this.encrypted) {
                    byte msb = encryptByte((byte) (length >> 8));
                    this.output.writeByte(msb);
                    byte lsb = encryptByte((byte) length);
                    this.output.writeByte(lsb);
                } else {
                    this.output.writeShort(length);
                }
                if (this.encrypted) {
                    // The body is XORed in place in the array that getData returned, one key
                    // position per byte, after the length bytes.
                    for (int i = 0; i < data.length; i++) {
                        data[i] = encryptByte(data[i]);
                    }
                }
                this.output.write(data);
                this.bytesSent += 5 + data.length;
            } else {
                // A null body is sent as a zero length with no body bytes, and this zero length is
                // never encrypted.
                this.output.writeShort(0);
                this.bytesSent += 5;
            }
            this.output.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // XOR with the rolling key, outgoing position
    private byte encryptByte(byte value) {
        // Returns key[pos] XOR value and moves the write position on, wrapping it to 0 after the
        // last key byte; with a 4-byte key the positions run 0, 1, 2, 3, 0. The key must be set
        // before encrypted is true.
        int keyPos = this.writeKeyPos;
        this.writeKeyPos = (byte) (keyPos + 1);
        byte xored = (byte) ((this.key[keyPos] & 0xff) ^ (value & 0xff));
        if (this.writeKeyPos >= this.key.length) {
            this.writeKeyPos %= this.key.length;
        }
        return xored;
    }

    // XOR with the rolling key, incoming position
    private byte decryptByte(byte value) {
        // Applies the same rolling XOR on the incoming side through readKeyPos, so the send and
        // receive positions advance independently.
        byte xored = (byte) ((this.key[this.readKeyPos++] & 0xff) ^ (value & 0xff));
        if (this.readKeyPos >= this.key.length) {
            this.readKeyPos %= this.key.length;
        }
        return xored;
    }

    public final void disconnect() {
        GameState.onDisconnect();
        closeConnection();
    }

    private void closeConnection() {
        this.encrypted = false;
        this.connected = false;
        this.connecting = false;
        this.key = null;
        // Both key positions go back to 0, so a new session starts at the first key byte in each
        // direction.
        this.readKeyPos = 0;
        this.writeKeyPos = 0;
        this.sendLoop.clear();
        try {
            if (this.socket != null) {
                ((Connection) this.socket).close();
                this.socket = null;
            }
            if (this.output != null) {
                this.output.close();
                this.output = null;
            }
            if (this.input != null) {
                this.input.close();
                this.input = null;
            }
            // A worker thread is interrupted only if it is still alive, then released so that a
            // later connect creates fresh threads.
            if (this.sendThread != null) {
                if (this.sendThread.isAlive()) {
                    this.sendThread.interrupt();
                }
                this.sendThread = null;
            }
            if (this.connectThread != null) {
                if (this.connectThread.isAlive()) {
                    this.connectThread.interrupt();
                }
                this.connectThread = null;
            }
            if (this.receiveThread != null) {
                if (this.receiveThread.isAlive()) {
                    this.receiveThread.interrupt();
                }
                this.receiveThread = null;
            }
            if (this.pingThread != null) {
                if (this.pingThread.isAlive()) {
                    this.pingThread.interrupt();
                }
                this.pingThread = null;
            }
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startWorker() {
        if (GameCanvas.currentState != GameCanvas.reconnectState) {
            GameCanvas.enterReconnectState();
        }
        // When a reconnect loop is already running, notifying the lock cuts its current wait short
        // instead of starting a second loop.
        if (running) {
            wakeWaiters();
            return;
        }
        running = true;
        new Thread(new ConnectRunnable(this)).start();
    }

    public static void wakeWaiters() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    static void waitInterval(long timeout) {
        long wait = timeout;
        synchronized (lock) {
            try {
                // Returns after the timeout or after a wakeWaiters notify, whichever comes first,
                // and swallows interruption. A timeout of 0 waits until notified.
                lock.wait(wait);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Drops all static state; wakeWaiters and waitInterval then fail on the null lock until
     * cinitclone runs again.
     */
    public static void clears() {
        instance = null;
        host = null;
        running = false;
        lock = null;
    }
}
