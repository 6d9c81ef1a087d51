/*
 * Manages the one shared socket connection to the game server. connect starts a ConnectTask
 * thread, send queues packets for a WriterTask, and a ReaderTask is also created. The
 * package-level static helpers give these tasks access to the private threads, timing and cipher
 * state. Once encryption is on, bytes are XORed with cipherKey, each direction using its own index
 * into the key. closeConnection resets the indices and stops every thread. ensureRunning starts a
 * ReconnectTask, and waitForNotify and wakeUp share one lock so that task can wait for replies.
 */
package game2;

import game2.main.GameMidlet;
import game2.main.GameState;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.SocketConnection;

public final class ServerConnection implements NetworkLink {
    /**
     * Rolling XOR key. It is null until set elsewhere and is cleared on close. It must be non-null
     * whenever encrypted is true.
     */
    public byte[] cipherKey;
    public static String hostName;
    public String lastHost;
    public int errorCount;
    public boolean connecting;
    public SocketConnection socket;
    public DataOutputStream output;
    public DataInputStream input;
    /**
     * Adds 5 bytes plus the payload length for each packet written.
     */
    public int bytesSent;
    public NetListener handler;
    public long lastActivity;
    public boolean connected;
    private static ServerConnection instance;
    private Thread receiveThread;
    /**
     * Read and write positions in cipherKey. Each wraps to 0 at the key length and is reset by
     * closeConnection.
     */
    private byte writeKeyIndex;
    private byte readKeyIndex;
    private boolean encrypted;
    private WriterTask writerTask;
    private ReaderTask readerTask;
    private Thread sendThread;
    private Thread connectThread;
    /**
     * Set when ensureRunning starts a ReconnectTask. Only clears resets it, which also ends that
     * task's loop.
     */
    public static boolean loopRunning;
    private Thread pingThread;
    private long lastReceiveTime;
    private static Object lock;

    public ServerConnection() {
        cipherKey = null;
        lastHost = "";
        writerTask = new WriterTask(this);
        readerTask = new ReaderTask(this);
    }

    public static ServerConnection getInstance() {
        return instance;
    }

    /**
     * Ignored while a connection is open or being opened. Otherwise encryption is turned off, so
     * the handshake runs in the clear.
     */
    public final void connect(String host) {
        System.out.println(new StringBuffer().append("connect to ").append(host).append(" : ").append(GameMidlet.version).toString());
        if (!connected && !connecting) {
            encrypted = false;
            connectThread = new Thread(new ConnectTask(this, host));
            connectThread.start();
            // Stored for ReconnectTask, which reconnects to the same host.
            hostName = host;
        }
    }

    public final void send(DataReader reader) {
        writerTask.enqueue(reader);
    }

    /**
     * Writes one frame: type byte, 2-byte length, payload. It is synchronized so frames from
     * several threads never interleave and the write key index advances in frame order.
     */
    private synchronized void writePacket(DataReader reader) {
        byte[] payload = reader.payload();
        try {
            if (encrypted) {
                output.writeByte(encodeByte(reader.type));
            } else {
                output.writeByte(reader.type);
            }
            if (payload != null) {
                int length = payload.length;
                // With encryption on, type -31 still sends its length as a plain short, without
                // using key bytes. Every other type encodes both length bytes.
                if (reader.type != -31 && encrypted) {
                    byte hi = encodeByte((byte) (length >> 8));
                    output.writeByte(hi);
                    byte lo = encodeByte((byte) length);
                    output.writeByte(lo);
                } else {
                    output.writeShort(length);
                }
                if (encrypted) {
                    // Encodes the payload array in place, so the reader's array holds encoded
                    // bytes afterwards.
                    int i = 0;
                    while (i < payload.length) {
                        payload[i] = encodeByte(payload[i]);
                        i++;
                    }
                }
                output.write(payload);
                bytesSent += 5 + payload.length;
            } else {
                // A null payload sends a plain zero length, even when encrypted.
                output.writeShort(0);
                bytesSent += 5;
            }
            output.flush();
        } catch (Exception exception) {
            Exception e = exception;
            e.printStackTrace();
        }
    }

    // XOR with the rolling key for the outgoing stream
    private byte encodeByte(byte b) {
        byte result;
        result = (byte) ((cipherKey[writeKeyIndex++] & 0xFF) ^ (b & 0xFF));
        // For example, with a 4-byte key, using index 3 leaves 4, which wraps to 0.
        if (writeKeyIndex >= cipherKey.length) {
            writeKeyIndex %= cipherKey.length;
        }
        return result;
    }

    public final void shutdown() {
        GameSession s = GameSession.current;
        // Stops the game session before the socket is closed.
        GameSession.stop();
        closeConnection();
    }

    /**
     * Clears the flags and cipher state first, so a new connect can start even if the closing
     * below fails.
     */
    private void closeConnection() {
        encrypted = false;
        connected = false;
        connecting = false;
        cipherKey = null;
        readKeyIndex = 0;
        writeKeyIndex = 0;
        writerTask.stop();
        // A failing close skips the remaining steps in this block, so some threads may not be
        // interrupted.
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
            if (receiveThread != null) {
                if (receiveThread.isAlive()) {
                    receiveThread.interrupt();
                }
                receiveThread = null;
            }
            if (connectThread != null) {
                if (connectThread.isAlive()) {
                    connectThread.interrupt();
                }
                connectThread = null;
            }
            if (sendThread != null) {
                if (sendThread.isAlive()) {
                    sendThread.interrupt();
                }
                sendThread = null;
            }
            if (pingThread != null) {
                if (pingThread.isAlive()) {
                    pingThread.interrupt();
                }
                pingThread = null;
            }
            System.gc();
        } catch (Exception exception) {
            Exception e = exception;
            e.printStackTrace();
        }
    }

    /**
     * Applies a pending game state first. Then it either wakes a ReconnectTask that is already
     * waiting or starts a new one.
     */
    public final void ensureRunning() {
        if (GameState.currentState != GameState.pendingState) {
            GameState.updateState();
        }
        if (loopRunning) {
            wakeUp();
            return;
        } else {
            loopRunning = true;
            Thread t = new Thread(new ReconnectTask(this));
            t.start();
            return;
        }
    }

    public static void wakeUp() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    static Thread getConnectThread(ServerConnection conn) {
        return conn.connectThread;
    }

    static void setReceiveThread(ServerConnection conn, Thread t) {
        conn.receiveThread = t;
    }

    static Thread getReceiveThread(ServerConnection conn) {
        return conn.receiveThread;
    }

    static WriterTask getWriterTask(ServerConnection conn) {
        return conn.writerTask;
    }

    static void setSendThread(ServerConnection conn, Thread t) {
        conn.sendThread = t;
    }

    static ReaderTask getReaderTask(ServerConnection conn) {
        return conn.readerTask;
    }

    static void setPingThread(ServerConnection conn, Thread t) {
        conn.pingThread = t;
    }

    static Thread getSendThread(ServerConnection conn) {
        return conn.sendThread;
    }

    static Thread getPingThread(ServerConnection conn) {
        return conn.pingThread;
    }

    static void setLastReceiveTime(ServerConnection conn, long time) {
        conn.lastReceiveTime = time;
    }

    static void writePacketFor(ServerConnection conn, DataReader reader) {
        conn.writePacket(reader);
    }

    static boolean isEncrypted(ServerConnection conn) {
        return conn.encrypted;
    }

    // XOR with the rolling key for the incoming stream
    static byte decodeByte(ServerConnection conn, byte intValue) {
        byte b = intValue;
        byte result;
        result = (byte) ((conn.cipherKey[conn.readKeyIndex++] & 0xFF) ^ (b & 0xFF));
        if (conn.readKeyIndex >= conn.cipherKey.length) {
            conn.readKeyIndex %= conn.cipherKey.length;
        }
        return result;
    }

    static void forceClose(ServerConnection conn) {
        conn.closeConnection();
    }

    static long getLastReceiveTime(ServerConnection conn) {
        return conn.lastReceiveTime;
    }

    /**
     * After this call, writePacket and decodeByte users switch to XOR mode. The flag stays on
     * until closeConnection.
     */
    static void enableEncryption(ServerConnection conn, boolean b) {
        conn.encrypted = true;
    }

    /**
     * Blocks for up to timeoutMs, or until wakeUp is called. Interrupts and other exceptions are
     * ignored, so the caller cannot tell a timeout from a wakeup.
     */
    static void waitForNotify(long timeoutMs) {
        long ms = timeoutMs;
        synchronized (lock) {
            try {
                lock.wait(ms);
            }
            catch (Exception exception1) {
            }
        }
    }

    /**
     * Drops the instance and lock. cinitclone must run before getInstance, waitForNotify or wakeUp
     * are used again.
     */
    public static void clears() {
        instance = null;
        hostName = null;
        loopRunning = false;
        lock = null;
    }

    public static void cinitclone() {
        instance = new ServerConnection();
        lock = new Object();
    }

    static {
        Static.regClass(44);
        cinitclone();
    }
}
