/*
 * Checks MathUtil's integer helpers. Sine and cosine are scaled so that 1024 is 1.0, angleTo
 * returns whole degrees from 0 to 359 for a vector, and randomBetween's upper bound is excluded.
 * splitString keeps empty fields, and formatCountdown shows the time left from a start time and a
 * length in milliseconds.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Test;

public class MathUtilTest {
	@Test
	public void trigonometryInFixedPoint() {
		// The delta of 2 allows for rounding: sin 30° is 0.5, and 0.5 × 1024 = 512.
		assertEquals(512, MathUtil.sin(30), 2);
		assertEquals(-1024, MathUtil.sin(270));
		assertEquals(-512, MathUtil.cos(120), 2);
		assertEquals(1024, MathUtil.cos(-360 + 360));
		assertEquals(45, MathUtil.angleTo(10, 10));
		assertEquals(180, MathUtil.angleTo(-10, 0));
		assertEquals(225, MathUtil.angleTo(-10, -10));
		assertEquals(270, MathUtil.angleTo(0, -3));
		assertEquals(350, MathUtil.normalizeAngle(-10));
	}

	@Test
	public void distanceAndRandom() {
		assertEquals(5, MathUtil.distance(0, 0, 3, 4));
		assertEquals(100, MathUtil.distance(10, 10, 10, 110));
		assertEquals(0, MathUtil.distance(7, 7, 7, 7));
		assertEquals(5, MathUtil.absolute(-5));
		int r = MathUtil.randomBetween(3, 5);
		assertTrue(r >= 3 && r < 5);
	}

	@Test
	public void splitAndCountdown() {
		assertArrayEquals(new String[] { "a", "", "bc" }, MathUtil.splitString("a;;bc", ";", 0));
		// 3725000 ms is 1 h 2 min 5 s, and above an hour the seconds are dropped, giving "1h02m".
		assertEquals("1h02m", MathUtil.formatCountdown(System.currentTimeMillis(), 3725000));
		assertEquals("2d03h", MathUtil.formatCountdown(System.currentTimeMillis(), (2 * 86400 + 3 * 3600 + 30) * 1000));
		// 5.9 s left is shown truncated to whole seconds with two digits.
		assertEquals("05s", MathUtil.formatCountdown(System.currentTimeMillis(), 5900));
		// Started 5 s ago with a 1 s length, so the countdown has ended and the text is empty.
		assertEquals("", MathUtil.formatCountdown(System.currentTimeMillis() - 5000, 1000));
	}
}
