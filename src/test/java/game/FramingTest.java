/*
 * Checks that packets written with a cipher key can be read back by a second client using the same
 * key. One client writes into a byte buffer and the raw bytes are inspected. A second client then
 * feeds those bytes to a Receiver running on the test thread, and the assertions check the decoded
 * chat line and the byte count.
 */
package game;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class FramingTest {
	@BeforeClass
	public static void start() throws Exception {
		game.main.Device.start();
	}

	/**
	 * Builds a CHAT_LINE packet from three UTF strings: the tab name, the sender and the text. The
	 * test later finds the text in that tab with a "c0" prefix.
	 */
	static ByteReader chatLine(String text) throws Exception {
		ByteReader packet = new ByteReader(PacketHandler.CHAT_LINE);
		packet.writer().writeUTF("Kênh");
		packet.writer().writeUTF("ai");
		packet.writer().writeUTF(text);
		return packet;
	}

	@Test
	public void withAKeyThePacketsAreXoredAndReadBackInStep() throws Exception {
		byte[] key = { 5, 77, -3 };
		NetworkClient writer = new NetworkClient();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		writer.output = new DataOutputStream(bytes);
		writer.cipherKey = key;
		NetworkClient.setEncrypted(writer, true);
		ByteReader clear = new ByteReader(-31);
		clear.writer().writeInt(42);
		NetworkClient.writePacketFor(writer, clear);
		NetworkClient.writePacketFor(writer, chatLine("một"));
		NetworkClient.writePacketFor(writer, new ByteReader(PacketHandler.ERROR));
		byte[] sent = bytes.toByteArray();
		// the -31 packet's length goes in clear
		assertEquals(4, (sent[1] << 8) + sent[2]);
		// The command byte is XORed with the first key byte: -31 ^ 5 = -28.
		assertEquals(-31 ^ 5, sent[0]);

		NetworkClient reader = new NetworkClient();
		reader.input = new DataInputStream(new ByteArrayInputStream(sent));
		reader.cipherKey = key;
		reader.handler = new PacketHandler();
		NetworkClient.setEncrypted(reader, true);
		// Receiver.run is called directly rather than in a new thread, so the test thread is
		// registered as the reader's read thread first.
		NetworkClient.setReadThread(reader, Thread.currentThread());
		new Receiver(reader).run();
		ChatChannel tab = ChatTabs.getInstance().findTab("Kênh");
		assertEquals("c0một", tab.lines.lastElement());
		// Every sent byte is consumed, including the third packet, which has an empty body.
		assertEquals(sent.length, reader.bytesRead);
	}
}
