/*
 * Checks Utils' text formatting and its length-prefixed byte reading from a packet and from a
 * stream.
 */
package game;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

public class UtilsTest {
	@Test
	public void textHelpers() {
		assertEquals("a-b-c", Utils.replaceAll("a, b, c", ", ", "-"));
		// Dots go every three digits counted from the right, and a leading minus sign is kept in
		// front.
		assertEquals("1.234.567", Utils.formatThousands("1234567"));
		assertEquals("-12.345", Utils.formatThousands("-12345"));
		assertEquals("", Utils.formatThousands(""));
		assertArrayEquals(new String[] { "x", "", "y" }, Utils.splitString("x||y", "|"));
		assertEquals("01:05", Utils.formatDuration(65));
		// Under an hour the format is mm:ss. Under a day it is hours plus minutes marked with ',
		// and the 9 s are dropped.
		assertEquals("2h3'", Utils.formatDuration(2 * 3600 + 3 * 60 + 9));
		assertEquals("1d2h", Utils.formatDuration(86400 + 2 * 3600));
		int jitter = Utils.randomJitter(0, 0);
		// The jitter around 0 lies from -7 up to, but not including, 7.
		assertTrue(jitter >= -7 && jitter < 7);
	}

	@Test
	public void lengthPrefixedBytesAreReadWholeOrNotAtAll() {
		// A 4-byte big-endian length of 3 is followed by exactly three body bytes.
		byte[] data = { 0, 0, 0, 3, 7, 8, 9 };
		assertArrayEquals(new byte[] { 7, 8, 9 }, Utils.readBytes(new ByteReader((byte)1, data)));
		// a negative length and a body that ends early give null
		assertNull(Utils.readBytesFromStream(new DataInputStream(new ByteArrayInputStream(new byte[] { -1, -1, -1, -1 }))));
		// The length says 5 but only two bytes follow.
		assertNull(Utils.readBytesFromStream(new DataInputStream(new ByteArrayInputStream(new byte[] { 0, 0, 0, 5, 1, 2 }))));
	}
}
