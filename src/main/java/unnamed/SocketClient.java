/*
 * Singleton socket client, created in the static initializer, that frames and writes game messages
 * and tears the connection down. connect starts a ConnectTask thread and send only queues on the
 * MessageSender; the actual write happens in writeMessage, reached through writeTo. Once encrypted
 * is set, outgoing bytes are XORed with key at writeKeyPos and incoming bytes at readKeyPos, two
 * independent cursors that close2 rewinds. startSession and ReconnectLoop coordinate through the
 * static running flag and the lock used by waitLock and wakeUp.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.SocketConnection;

import main.GameCore;
import main.GameMidlet;

public final class SocketClient
implements MessageSink {

    /**
     * Set by cinitclone and nulled by clears, so getInstance returns null between clears and the
     * next cinitclone.
     */
    private static SocketClient instance;
    
    public DataOutputStream out;
    public DataInputStream dialogs;
    public MessageHandler handler;
    public SocketConnection connection;
    public boolean connected;
    public boolean connecting;
    private MessageSender sender = new MessageSender(this);
    private MessageReceiver receiver = new MessageReceiver(this);
    private Thread connectThread;
    private Thread readThread;
    private Thread writeThread;
    private Thread pingThread;
    private long timestamp;
    /**
     * Running byte counter: each written message adds 5 plus its payload length.
     */
    public int getbyte;
    public int current;
    public long last;
    private boolean encrypted;
    /**
     * Both encryptWith methods index into this, so it must be non-null whenever encrypted is true.
     */
    public byte[] key = null;
    private byte readKeyPos;
    private byte writeKeyPos;

    public static SocketClient getInstance() {
        return instance;
    }

    /**
     * Calls made while connected or connecting are ignored; otherwise encryption is switched off
     * for the new link and lastHost records the host for ReconnectLoop.
     */
    public final void connect(final String s) {
        System.out.println("connect to " + s + " : " + GameMidlet.port);
        if (connected || connecting) {
            return;
        }
        this.encrypted = false;
        (this.connectThread = new Thread(new ConnectTask(this, s))).start();
        SocketClient.lastHost = s;
    }

    /**
     * Only queues the message; bytes reach the stream later through writeTo.
     */
    public final void send(final ByteReader byteReader) {
        this.sender.enqueue(byteReader);
    }

    /**
     * Frame is id byte, two-byte big-endian length, payload; synchronized so frames never
     * interleave. Encrypted, a 300-byte payload sends length bytes 1 and 44 and consumes 303 key
     * positions, or 301 for id -31.
     */
    private synchronized void writeMessage(final ByteReader byteReader) {
        final byte[] bytes = byteReader.getBytes();
        try {
            if(this.encrypted) {
            	this.out.writeByte(encryptWith(byteReader.id));
            }else{
            	this.out.writeByte(byteReader.id);
            }

            if (bytes != null) {
                final int length = bytes.length;
                // message -31 always sends its length in plain form
                if (byteReader.id != -31 && this.encrypted) {
                    this.out.writeByte(encryptWith((byte)(length >> 8)));
                    this.out.writeByte(encryptWith((byte)length));
                } else {
                    this.out.writeShort(length);
                }
                if (this.encrypted) {
                    for (int i = 0; i < bytes.length; ++i) {
                        // Overwrites the entries of the array getBytes returned.
                        bytes[i] = encryptWith(bytes[i]);
                    }
                }
                this.out.write(bytes);
                this.getbyte += 5 + bytes.length;
            }
            else {
                // A null payload writes a plain zero length, so only the id consumes a key
                // position.
                this.out.writeShort(0);
                this.getbyte += 5;
            }
            this.out.flush();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    // XORs an outgoing byte with the session key, advancing the write position
    private byte encryptWith(byte key){
    	// With a 4-byte key the cursor goes 0, 1, 2, 3 and the modulo brings it back to 0.
    	byte b = (byte)((this.key[this.writeKeyPos++] & 0xff) ^ (key & 0xff));
    	
    	if (this.writeKeyPos >= this.key.length) {
    		this.writeKeyPos %= this.key.length;
    	}
    	return b;
    }


    /**
     * Resets Config before closing; closeConnection closes without that reset.
     */
    public final void shutdown() {
        Config.instance.reset();
        this.close2();
    }

    private void close2() {
        this.encrypted = false;
        this.connected = false;
        this.connecting = false;
        this.key = null;
        // Rewinding both cursors makes the next session's key start at its first byte in each
        // direction.
        this.writeKeyPos = (this.readKeyPos = 0);
        this.sender.stop();
        try {
            if (this.connection != null) {
                this.connection.close();
                this.connection = null;
            }
            if (this.out != null) {
                this.out.close();
                this.out = null;
            }
            if (this.dialogs != null) {
                this.dialogs.close();
                this.dialogs = null;
            }
            if (this.readThread != null) {
                // Only live threads are interrupted, but every reference is dropped.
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
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Brings GameCore to its target state first; a loop already running is just woken, otherwise
     * one ReconnectLoop thread is started.
     */
    public final void startSession() {
        if (GameCore.state != GameCore.targetState) {
            GameCore.instance.enterTargetState();
        }
        if (SocketClient.running) {
            wakeUp();
            return;
        }
        SocketClient.running = true;
        final Thread reconnectThread = new Thread(new ReconnectLoop(this));
        reconnectThread.start();
    }

    /**
     * Ends every pending waitLock before its timeout.
     */
    public static void wakeUp() {
        synchronized (SocketClient.lock) {
            SocketClient.lock.notifyAll();
        }
    }

    static {
        Static.regClass(44);
        cinitclone();
    }

	public String address = "";
	public static String lastHost;
	/**
	 * Set by startSession and cleared by clears; ReconnectLoop keeps retrying while it is true.
	 */
	public static boolean running;
	private static Object lock;

	/**
	 * Paired with clears so the singleton and lock can be rebuilt.
	 */
	public static void cinitclone() {
		instance = new SocketClient();
		lock = new Object();
	}
	

    /**
     * Static accessors letting other classes in the package reach private threads, the writer, the
     * receiver, the timestamp and the cipher.
     */
    static Thread getConnectThread(SocketClient v) {
        return v.connectThread;
    }
    
    static void setReadThread(SocketClient v, Thread readThread) {
        v.readThread = readThread;
    }
    
    static Thread getReadThread(SocketClient v) {
        return v.readThread;
    }
    
    static MessageSender getWriter(SocketClient v) {
        return v.sender;
    }
    
    static void setWriteThread(SocketClient v, Thread writeThread) {
        v.writeThread = writeThread;
    }
    
    static MessageReceiver getReceiver(SocketClient v) {
        return v.receiver;
    }
    
    static void setPingThread(SocketClient v, Thread pingThread) {
        v.pingThread = pingThread;
    }
    
    static Thread getWriteThread(SocketClient v) {
        return v.writeThread;
    }
    
    static Thread getPingThread(SocketClient v) {
        return v.pingThread;
    }
    
    static void setTimestamp(SocketClient v, long timestamp) {
        v.timestamp = timestamp;
    }
    
    static void writeTo(SocketClient v, ByteReader w) {
        v.writeMessage(w);
    }
    
    static boolean isEncrypted(SocketClient v){
        return v.encrypted;	
    }
    
    // XORs an incoming byte with the session key, advancing the read position
    static byte encryptWith(SocketClient v, byte b){
    	byte key = b;
    	byte c = (byte)((v.key[v.readKeyPos++] & 0xff) ^ (key & 0xff));
    	
    	if (v.readKeyPos >= v.key.length) {
    		v.readKeyPos %= v.key.length;
    	}
    	return c;
    }
    
    static void closeConnection(SocketClient v) {
        v.close2();
    }
    
    static long getTimestamp(SocketClient v) {
        return v.timestamp;
    }
    
    static void setEncrypted(SocketClient v, boolean enc){
    	v.encrypted = true;
    }
    
    /**
     * Returns after the timeout in milliseconds or on wakeUp; interrupts are swallowed, so callers
     * cannot tell which happened, and a timeout of 0 waits until notified.
     */
    static void waitLock(long timeout) {
        final long n = timeout;
        synchronized (lock) {
            try {
                lock.wait(n);
            }
            catch (Exception ex) {}
        }
    }
    


    /**
     * After this, cinitclone must run again before instance or lock is used; a running
     * ReconnectLoop exits after its current pass.
     */
    public static void clears() {
    	instance = null;
    	lastHost = null;
    	running = false;
    	lock = null;
    }
}
