/*
 * Manages the client's single server connection. connect starts a ConnectTask thread, and send
 * hands packets to a SendQueue. The static package-level accessors let helper tasks set the worker
 * threads, read the handshake flag, record ping times and write packets. After the handshake,
 * outgoing id, length and body bytes, and any byte passed to encryptByteStatic, are XORed with
 * cipherKey at independent send and receive positions. reconnect and sleepOrWait share a static
 * lock, so a running ReconnectTask is woken rather than duplicated.
 */
package game4;

import game4.main.GameCanvas;
import game4.main.GameMidlet;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.SocketConnection;

public final class NetClient implements PacketSink {
    private static NetClient instance;
    public DataOutputStream output;
    public DataInputStream input;
    public PacketHandler handler;
    public SocketConnection socket;
    public boolean connected;
    public boolean closing;
    private SendQueue sendQueue = new SendQueue(this);
    private ReceiveLoop receiveLoop = new ReceiveLoop(this);
    private Thread connectThread;
    private Thread sendThread;
    private Thread receiveThread;
    private Thread keepAliveThread;
    public int bytesSent;
    public int bytesReceived;
    public long connectedSince;
    private boolean handshakeDone;
    /**
     * Stays null until assigned from outside; encrypt and encryptByteStatic index into it, so it
     * must hold at least one byte before either runs.
     */
    public byte[] cipherKey = null;
    /**
     * Separate positions into cipherKey for incoming and outgoing bytes. Each side must advance
     * exactly once per byte the peer also encrypted, and closeConnection resets both to 0.
     */
    private byte recvKeyPos;
    private byte sendKeyPos;
    private long lastPingTime;
    public String statusText = "";
    public static String host;
    /**
     * Set by reconnect before it starts a ReconnectTask, whose loop keeps running while this stays
     * true.
     */
    public static boolean reconnecting;
    private static Object lock;

    public static NetClient getInstance() {
        return instance;
    }

    /**
     * Does nothing while already connected or closing. Otherwise it clears the handshake flag so
     * the first packets go out unencrypted, and starts a ConnectTask thread with the address.
     */
    public final void connect(String address) {
        System.out.println("connect to " + address + " : " + GameMidlet.version);
        if (!this.connected && !this.closing) {
            this.handshakeDone = false;
            this.connectThread = new Thread(new ConnectTask(this, address));
            this.connectThread.start();
            host = address;
        }

    }

    public final void send(Packet packet) {
        this.sendQueue.enqueue(packet);
    }

    /**
     * Writes one packet as an id byte, a two-byte length with the high byte first, then the body.
     * It is synchronized so concurrent callers cannot interleave bytes or advance sendKeyPos out
     * of order. Any I/O exception is printed and the packet is dropped.
     */
    private synchronized void writePacket(Packet packet) {
        byte[] body = packet.getBody();

        try {
            if (this.handshakeDone) {
                this.output.writeByte(this.encrypt(packet.id));
            } else {
                this.output.writeByte(packet.id);
            }

            if (body != null) {
                // Example: after the handshake, a 300-byte body has its length sent as encrypt(1)
                // then encrypt(44), the same byte order writeShort uses for the clear form.
                int length = body.length;
                // packet -31 always sends its length in the clear
                if (packet.id != -31 && this.handshakeDone) {
                    byte encoded = this.encrypt((byte)(length >> 8));
                    this.output.writeByte(encoded);
                    encoded = this.encrypt((byte)length);
                    this.output.writeByte(encoded);
                } else {
                    this.output.writeShort(length);
                }

                // The array returned by getBody is overwritten with its encrypted bytes before
                // being written.
                if (this.handshakeDone) {
                    for(int index = 0; index < body.length; ++index) {
                        body[index] = this.encrypt(body[index]);
                    }
                }

                this.output.write(body);
                this.bytesSent = this.bytesSent + 5 + body.length;
            } else {
                // A null body sends a clear zero length even after the handshake, so sendKeyPos
                // advances only for the id byte.
                this.output.writeShort(0);
                this.bytesSent += 5;
            }

            this.output.flush();
        } catch (Exception e) {
            Exception failure = e;
            e.printStackTrace();
        }

    }

    // XORs one byte with the session key, advancing the send position
    private byte encrypt(byte value) {
        byte result = (byte)(this.cipherKey[this.sendKeyPos++] & 255 ^ value & 255);
        // Wraps the position back into the key: with a 4-byte key, reading index 3 leaves the
        // position at 4, which becomes 0.
        if (this.sendKeyPos >= this.cipherKey.length) {
            this.sendKeyPos = (byte)(this.sendKeyPos % this.cipherKey.length);
        }

        return result;
    }

    /**
     * Shuts the game down first, then drops the connection and all its threads.
     */
    public final void resetSession() {
        Game game = Game.instance;
        Game.shutdown();
        this.closeConnection();
    }

    /**
     * Flags, key positions and the send queue are reset before the try block, so they are reset
     * even when a close throws; such an exception skips the remaining closes and thread
     * interrupts. Threads are only interrupted, not joined, and emptying the queue keeps
     * old-session packets off a new connection.
     */
    private void closeConnection() {
        this.handshakeDone = false;
        this.connected = false;
        this.closing = false;
        this.cipherKey = null;
        this.recvKeyPos = 0;
        this.sendKeyPos = 0;
        this.sendQueue.clear();

        try {
            if (this.socket != null) {
                ((Connection)this.socket).close();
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

            if (this.keepAliveThread != null) {
                if (this.keepAliveThread.isAlive()) {
                    this.keepAliveThread.interrupt();
                }

                this.keepAliveThread = null;
            }

            System.gc();
        } catch (Exception e) {
            Exception failure = e;
            e.printStackTrace();
        }

    }

    /**
     * Refreshes the canvas when its current and next screens differ. Then it either wakes an
     * existing ReconnectTask from its wait or, if none is flagged as running, marks one as running
     * and starts it.
     */
    public final void reconnect() {
        if (GameCanvas.screenState != GameCanvas.nextScreen) {
            GameCanvas canvas = GameCanvas.instance;
            GameCanvas.refreshState();
        }

        if (reconnecting) {
            wakeWaiters();
        } else {
            reconnecting = true;
            (new Thread(new ReconnectTask(this))).start();
        }

    }

    public static void wakeWaiters() {
        synchronized(lock) {
            lock.notifyAll();
        }

    }

    static Thread getConnectThread(NetClient client) {
        return client.connectThread;
    }

    static void setSendThread(NetClient client, Thread thread) {
        client.sendThread = thread;
    }

    static Thread getSendThread(NetClient client) {
        return client.sendThread;
    }

    static SendQueue getSendQueue(NetClient client) {
        return client.sendQueue;
    }

    static void setReceiveThread(NetClient client, Thread thread) {
        client.receiveThread = thread;
    }

    static ReceiveLoop getReceiveLoop(NetClient client) {
        return client.receiveLoop;
    }

    static void setKeepAliveThread(NetClient client, Thread thread) {
        client.keepAliveThread = thread;
    }

    static Thread getReceiveThread(NetClient client) {
        return client.receiveThread;
    }

    static Thread getKeepAliveThread(NetClient client) {
        return client.keepAliveThread;
    }

    static void setLastPingTime(NetClient client, long time) {
        client.lastPingTime = time;
    }

    static void writeRawPacket(NetClient client, Packet packet) {
        client.writePacket(packet);
    }

    static boolean isHandshakeDone(NetClient client) {
        return client.handshakeDone;
    }

    // XORs one byte with the session key, advancing the receive position
    static byte encryptByteStatic(NetClient client, byte value) {
        byte result = (byte)(client.cipherKey[client.recvKeyPos++] & 255 ^ value & 255);
        if (client.recvKeyPos >= client.cipherKey.length) {
            client.recvKeyPos = (byte)(client.recvKeyPos % client.cipherKey.length);
        }

        return result;
    }

    static void forceClose(NetClient client) {
        client.closeConnection();
    }

    static long getLastPingTime(NetClient client) {
        return client.lastPingTime;
    }

    // the flag is ignored; the handshake is always marked as done
    static void setHandshakeDone(NetClient client, boolean done) {
        client.handshakeDone = true;
    }

    /**
     * Blocks for up to timeout milliseconds on the shared lock, returning earlier when wakeWaiters
     * is called; an interrupt is swallowed and simply ends the wait.
     */
    static void sleepOrWait(long timeout) {
        synchronized(lock) {
            try {
                lock.wait(timeout);
            } catch (Exception ignored) {
            }

        }
    }

    /**
     * Drops the singleton, host, reconnect flag and lock; sleepOrWait and wakeWaiters then throw
     * on the null lock until cinitclone recreates it.
     */
    public static void clears() {
        instance = null;
        host = null;
        reconnecting = false;
        lock = null;
    }

    static {
        Static.regClass(44);
        cinitclone();
    }

    public static void cinitclone() {
        instance = new NetClient();
        lock = new Object();
    }
}
