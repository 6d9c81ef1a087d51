/*
 * enqueue appends under the object lock and wakes the loop, which writes packets from the front
 * one at a time.
 */
package game;

import java.util.Vector;

// The write thread: sends the queued packets in order once the connection is open.
public final class Sender implements Runnable {
	private NetworkClient client;
	private Vector queue = new Vector();

	public Sender(NetworkClient client) {
		this.client = client;
	}

	public final synchronized void enqueue(ByteReader packet) {
		this.queue.addElement(packet);
		notifyAll();
	}

	public final synchronized void clear() {
		this.queue.removeAllElements();
	}

	public final void run() {
		Thread self = Thread.currentThread();
		while (NetworkClient.getWriteThread(this.client) == self) {
			ByteReader packet;
			synchronized (this) {
				if (this.queue.isEmpty()) {
					try {
						// The timed wait lets the loop recheck within a second whether it is still
						// the client's write thread; an interrupt ends the thread.
						wait(1000L);
					} catch (InterruptedException e) {
						return;
					}
					continue;
				}
				packet = (ByteReader)this.queue.elementAt(0);
				this.queue.removeElementAt(0);
			}
			// The write happens outside the lock, so enqueue is not blocked while a packet is
			// being sent.
			NetworkClient.writePacketFor(this.client, packet);
		}
	}
}
