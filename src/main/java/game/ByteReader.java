/*
 * Carries one packet's command byte and body: the int constructor opens a buffer filled through
 * writer(), the byte-array constructor wraps a received body, and getInputStream reads whatever
 * getBody returns.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

// A packet: its command and body, read from a received body or written through writer().
public final class ByteReader {
	public byte type;
	private byte[] body;
	private ByteArrayOutputStream bytes;
	private DataOutputStream writer;
	private DataInputStream in;

	public ByteReader(int type) {
		this.type = (byte)type;
		this.bytes = new ByteArrayOutputStream();
		this.writer = new DataOutputStream(this.bytes);
	}

	public ByteReader(byte type, byte[] body) {
		this.type = type;
		this.body = body;
	}

	public final DataOutputStream writer() {
		return this.writer;
	}

	public final byte[] getBody() {
		if (this.bytes != null) {
			return this.bytes.toByteArray();
		}
		return this.body;
	}

	public final DataInputStream getInputStream() {
		// The stream is made once and cached, so repeated calls share one read position, and bytes
		// written after the first call are not seen.
		if (this.in == null) {
			this.in = new DataInputStream(new ByteArrayInputStream(getBody()));
		}
		return this.in;
	}
}
