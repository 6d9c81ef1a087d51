/*
 * Manages the single game-server socket session. connect starts a ConnectTask thread, send queues
 * packets on a Sender, and writePacket frames each packet as a type byte, a two-byte length and
 * the body. Once encryption is on, outgoing bytes are XORed with cipherKey at a rolling write
 * index, and decodeByte undoes incoming bytes with its own read index. closeConnection resets the
 * cipher state and flags, closes the socket and streams, and interrupts the worker threads.
 * startReconnect keeps one ReconnectTask running, and waitMs and notifyWaiters let threads pause
 * and wake on a shared lock.
 */
package game;

import game.main.GameEngine;
import game.main.GameMidlet;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.SocketConnection;

public final class NetworkClient implements NetListener {
    /**
     * Key position for the next outgoing byte. readKeyIndex tracks incoming bytes separately, so
     * each direction advances on its own.
     */
    private byte writeKeyIndex;
    public DataInputStream input;
    private Sender sender = new Sender(this);
    public PacketHandler handler;
    public boolean connected;
    public DataOutputStream output;
    private long lastPing;
    private Receiver receiver = new Receiver(this);
    public long lastSeen;
    private boolean encrypted;
    private Thread readThread;
    private Thread connectThread;
    /**
     * Shared monitor for waitMs and notifyWaiters. cinitclone creates it and clears sets it to
     * null.
     */
    private static Object lock;
    private byte readKeyIndex;
    public String address;
    private Thread pingThread;
    private Thread writeThread;
    public boolean ready;
    public SocketConnection socket;
    public byte[] cipherKey;
    private static NetworkClient instance;
    public static String lastHost;
    public static boolean reconnecting;
    public int bytesSent;
    public int bytesRead;

    public static NetworkClient getInstance() {
        return instance;
    }

    public NetworkClient() {
        this.cipherKey = null;
        this.address = "";
    }

    public final void connect(String host) {
        System.out.println(new StringBuffer().append("connect to ").append(host).append(" : ").append(GameMidlet.port).toString());
        // Ignored while a session is connected or ready, so a repeat call starts no second thread.
        // lastHost is updated only when a thread starts, and that is the host ReconnectTask later
        // reuses.
        if (!this.connected && !this.ready) {
            // A new session begins unencrypted. setEncrypted switches encryption on later.
            this.encrypted = false;
            this.connectThread = new Thread(new ConnectTask(this, host));
            this.connectThread.start();
            lastHost = host;
        }

    }

    public final void send(ByteReader packet) {
        this.sender.enqueue(packet);
    }

    /**
     * Synchronized so that frames from two callers cannot interleave and writeKeyIndex advances in
     * the same order the bytes are written.
     */
    private synchronized void writePacket(ByteReader packet) {
        byte[] body = packet.getBody();

        try {
            if (this.encrypted) {
                this.output.writeByte(this.encodeByte(packet.type));
            } else {
                this.output.writeByte(packet.type);
            }

            if (body != null) {
                int length = body.length;
                // Type -31 always sends its length in plain. For other types, the length goes in
                // plain before encryption and afterwards as two XORed bytes, high then low. For
                // example, length 300 is sent as 1 and then 44, each encoded.
                if (packet.type == -31 || !this.encrypted) {
                    this.output.writeShort(length);
                }

                if (packet.type != -31 && this.encrypted) {
                    byte encoded = this.encodeByte((byte)(length >> 8));
                    this.output.writeByte(encoded);
                    encoded = this.encodeByte((byte)length);
                    this.output.writeByte(encoded);
                }

                // The body array is encoded in place, so the caller's buffer holds the XORed bytes
                // afterwards. The key advances over the type, then the length, then the body, in
                // stream order.
                if (this.encrypted) {
                    for(int i = 0; i < body.length; ++i) {
                        body[i] = this.encodeByte(body[i]);
                    }
                }

                this.output.write(body);
                this.bytesSent += 5 + body.length;
            } else {
                // A packet without a body writes a zero length that is not encoded, even in an
                // encrypted session.
                this.output.writeShort(0);
                this.bytesSent += 5;
            }

            this.output.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // XORs the byte with the next byte of the rolling key.
    private byte encodeByte(byte value) {
        // Masking both operands with 0xFF and casting back to byte yields the plain bitwise XOR of
        // the two bytes.
        byte result = (byte) (this.cipherKey[this.writeKeyIndex++] & 0xFF ^ value & 0xFF);
        // Wraps the index back to the start; a 4-byte key is used at positions 0, 1, 2, 3, 0, and
        // so on.
        if (this.writeKeyIndex >= this.cipherKey.length) {
            this.writeKeyIndex = (byte) (this.writeKeyIndex % this.cipherKey.length);
        }

        return result;
    }

    /**
     * Shuts the game down before the socket is closed.
     */
    public final void logout() {
        Game.instance.shutdown();
        this.closeConnection();
    }

    /**
     * Resets the cipher key and both indices so a later session starts from a fresh key state. The
     * sender queue is emptied so that queued packets do not go out on the next connection.
     */
    private void closeConnection() {
        this.encrypted = false;
        this.connected = false;
        this.ready = false;
        this.cipherKey = null;
        this.readKeyIndex = 0;
        this.writeKeyIndex = 0;
        this.sender.clear();

        try {
            if (this.socket != null) {
                this.socket.close();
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

            // Worker threads are only interrupted, not joined, and then dropped so the next
            // connect creates new ones.
            if (this.readThread != null) {
                if (this.readThread.isAlive()) {
                    this.readThread.interrupt();
                }

                this.readThread = null;
            }

            if (this.connectThread != null) {
                if (this.connectThread.isAlive()) {
                    this.connectThread.interrupt();
                }

                this.connectThread = null;
            }

            if (this.writeThread != null) {
                if (this.writeThread.isAlive()) {
                    this.writeThread.interrupt();
                }

                this.writeThread = null;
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

    /**
     * First brings GameEngine.state in line with nextState. If a reconnect loop is already
     * running, this only wakes threads blocked in waitMs so the loop moves on; otherwise it sets
     * reconnecting and starts a ReconnectTask.
     */
    public final void startReconnect() {
        if (GameEngine.state != GameEngine.nextState) {
            GameEngine.syncState();
        }

        if (reconnecting) {
            notifyWaiters();
        } else {
            reconnecting = true;
            (new Thread(new ReconnectTask(this))).start();
        }

    }

    public static void notifyWaiters() {
        synchronized(lock) {
            lock.notifyAll();
        }
    }

    /**
     * These static accessors give the worker tasks in this package access to the private fields.
     */
    static Thread getConnectThread(NetworkClient client) {
        return client.connectThread;
    }

    static void setReadThread(NetworkClient client, Thread thread) {
        client.readThread = thread;
    }

    static Thread getReadThread(NetworkClient client) {
        return client.readThread;
    }

    static Sender getSender(NetworkClient client) {
        return client.sender;
    }

    static void setWriteThread(NetworkClient client, Thread thread) {
        client.writeThread = thread;
    }

    static Receiver getReceiver(NetworkClient client) {
        return client.receiver;
    }

    static void setPingThread(NetworkClient client, Thread thread) {
        client.pingThread = thread;
    }

    static Thread getWriteThread(NetworkClient client) {
        return client.writeThread;
    }

    static Thread getPingThread(NetworkClient client) {
        return client.pingThread;
    }

    static void setLastPing(NetworkClient client, long time) {
        client.lastPing = time;
    }

    static void writePacketFor(NetworkClient client, ByteReader packet) {
        client.writePacket(packet);
    }

    static boolean isEncrypted(NetworkClient client) {
        return client.encrypted;
    }

    /**
     * Counterpart of encodeByte for received bytes, using readKeyIndex. It must be called once per
     * byte in stream order to stay aligned with the sender's key position.
     */
    static byte decodeByte(NetworkClient client, byte value) {
        byte result = (byte) (client.cipherKey[client.readKeyIndex++] & 0xFF ^ value & 0xFF);
        if (client.readKeyIndex >= client.cipherKey.length) {
            client.readKeyIndex = (byte) (client.readKeyIndex % client.cipherKey.length);
        }

        return result;
    }

    static void closeSession(NetworkClient client) {
        client.closeConnection();
    }

    static long getLastPing(NetworkClient client) {
        return client.lastPing;
    }

    /**
     * Turns encryption on for the following packets. closeConnection is what turns it off again.
     */
    static void setEncrypted(NetworkClient client, boolean flag) {
        client.encrypted = true;
    }

    /**
     * Blocks for up to timeout milliseconds, or until notifyWaiters is called. Any exception,
     * including interruption, is swallowed, so the caller simply resumes.
     */
    static void waitMs(long timeout) {
        synchronized(lock) {
            try {
                lock.wait(timeout);
            } catch (Exception e) {
            }

        }
    }

    /**
     * Drops the singleton and the lock. A call to cinitclone is needed before getInstance, waitMs
     * or notifyWaiters work again.
     */
    public static void clears() {
        instance = null;
        lastHost = null;
        reconnecting = false;
        lock = null;
    }

    static {
        Static.regClass(44);
        cinitclone();
    }

    /**
     * Creates the singleton client and the lock at class load, after registering the class with
     * Static.
     */
    public static void cinitclone() {
        instance = new NetworkClient();
        lock = new Object();
    }
}
