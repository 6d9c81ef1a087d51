/*
 * Integer trigonometry in whole degrees with results scaled by 1024, built from a quarter-wave
 * sine table, plus helpers for random numbers, distance, clip reset, string splitting and
 * countdown text. cinitclone derives the cosine and tangent tables, so it must run before sin, cos
 * or angleTo; clears drops them. sin and cos fold angles into 0..90 by quadrant, and angleTo
 * inverts this by searching the tangent table.
 */
package game5;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

import j.main.Engine;

public final class TrigUtil {
	// sine of 0..90 degrees, scaled by 1024
	private static short[] sinTable;
	private static short[] cosTable;
	// tangent of 0..90 degrees, scaled by 1024
	private static int[] tanTable;

	private static Random random;

	static {
		Static.regClass(19);
		cinitclone();
	}

	public static void cinitclone() {
		random = new Random();
		sinTable = new short[] {
			0, 18, 36, 54, 71, 89, 107, 125, 143, 160,
			178, 195, 213, 230, 248, 265, 282, 299, 316, 333,
			350, 367, 384, 400, 416, 433, 449, 465, 481, 496,
			512, 527, 543, 558, 573, 587, 602, 616, 630, 644,
			658, 672, 685, 698, 711, 724, 737, 749, 761, 773,
			784, 796, 807, 818, 828, 839, 849, 859, 868, 878,
			887, 896, 904, 912, 920, 928, 935, 943, 949, 956,
			962, 968, 974, 979, 984, 989, 994, 998, 1002, 1005,
			1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024,
			1024};

		cosTable = new short[91];
		tanTable = new int[91];

		for (int i = 0; i <= 90; i++) {
			cosTable[i] = sinTable[90 - i];
			// The cosine of 90 is 0, so that tangent holds MAX_VALUE and the angleTo search always
			// stops by 90; at 45 degrees, (724 << 10) / 724 = 1024.
			if (cosTable[i] == 0) {
				tanTable[i] = Integer.MAX_VALUE;
			} else {
				tanTable[i] = (sinTable[i] << 10) / cosTable[i];
			}
		}
	}

	public static final int sin(int angle) {
		int a;

		// Quadrant folding: sin(200) returns -sinTable[20] = -350, and cos(120) returns
		// -cosTable[60] = -512.
		if (((a = normalizeAngle(angle)) >= 0) && (a < 90)) {
			return sinTable[a];
		} else if ((a >= 90) && (a < 180)) {
			return sinTable[180 - a];
		} else if ((a >= 180) && (a < 270)) {
			return -sinTable[a - 180];
		} else {
			return -sinTable[360 - a];
		}
	}

	public static final int cos(int angle) {
		int a;

		if (((a = normalizeAngle(angle)) >= 0) && (a < 90)) {
			return cosTable[a];
		} else if ((a >= 90) && (a < 180)) {
			return -cosTable[180 - a];
		} else if ((a >= 180) && (a < 270)) {
			return -cosTable[a - 180];
		} else {
			return cosTable[360 - a];
		}
	}

	public static final int angleTo(int vX, int vY) {
		int a;

		if (vX != 0) {
			// Tangent scaled by 1024; the loop takes the first degree whose tangent reaches it, so
			// the result rounds up to a whole degree.
			int tV = Math.abs((vY << 10) / vX);

			a = 0;

			for (int i = 0; i <= 90; i++) {
				if (tanTable[i] >= tV) {
					a = i;
					break;
				}
			}

			// Maps the angle by signs: (10, -10) gives a tangent of 1024 and a = 45, and with vY <
			// 0 and vX >= 0 the result is 315.
			if ((vY >= 0) && (vX < 0)) {
				a = 180 - a;
			}

			if ((vY < 0) && (vX < 0)) {
				a += 180;
			}

			if ((vY < 0) && (vX >= 0)) {
				a = 360 - a;
			}

			return a;
		}
		// Vertical vectors give 90 for a positive vY and 270 otherwise, the zero vector included.
		return ((vY > 0) ? 90 : 270);
	}

	public static final int normalizeAngle(int a) {
		// Wraps by one turn only, so inputs must lie in -360..719: 365 becomes 5 and -15 becomes
		// 345.
		if (a >= 360) {
			a -= 360;
		}
		if (a < 0) {
			a += 360;
		}
		return a;
	}

	public static int randomRange(int min, int max) {
		// min is inclusive and max exclusive; Random.nextInt throws IllegalArgumentException
		// unless max exceeds min.
		return min + random.nextInt(max - min);
	}

	// integer square root of the squared distance, by Newton's method
	public static int distance(int x1, int y1, int x2, int y2) {
		int rValue = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);

		if (rValue <= 0) return 0;
		// For a squared distance of 25, x goes 13, 6, 5 and stops because the last change is 1,
		// returning 5.
		int x = (rValue + 1) / 2;
		int last = x;

		do {
			last = x;
			x = x / 2 + rValue / (x << 1);
		} while (Math.abs(last - x) > 1);
		return x;
	}

	public static int randomInt(int upper) {
		return random.nextInt(upper);
	}

	public static int abs(int x) {
		return (x > 0) ? x : -x;
	}

	public static void clears() {
		sinTable = null;
		cosTable = null;
		tanTable = null;
		random = null;
	}

	public static void resetClip(Graphics g) {
		// Undoes any translation before setting the clip to the whole screen.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, Engine.screenWidth, Engine.screenHeight);
	}

	public static String[] splitString(String input, String delimiter, int count) {
		// count is the slot for this piece: the deepest call allocates count + 1 slots and each
		// level fills its own slot on return. Starting at 0, "a,b" split on "," gives {a, b}, and
		// "a," ends with an empty piece.
		int idx = input.indexOf(delimiter);
		String[] results;

		if (idx >= 0) {
			results = splitString(input.substring(idx + delimiter.length()), delimiter, count + 1);
		} else {
			results = new String[count + 1];
			idx = input.length();
		}

		results[count] = input.substring(0, idx);

		return results;
	}

	public static String formatCountdown(long endTimeMillis, int offsetMillis) {
		String ret = "";

		// Whole seconds until endTimeMillis + offsetMillis; with less than one second left it
		// returns an empty string.
		long seconds = ((endTimeMillis + offsetMillis) - System.currentTimeMillis()) / 1000;

		if (seconds <= 0) {
			return "";
		}

		long m = seconds / 60L;
		long h = 0L;
		long d = 0L;
		long s = seconds;

		if (seconds >= (24L * 60L * 60L)) {
			d = seconds / (24L * 60L * 60L);
			h = (seconds % (24L * 60L * 60L)) / (60L * 60L);
		} else if (seconds >= (60L * 60L)) {
			h = seconds / (60L * 60L);
			m = (seconds % (60L * 60L)) / 60L;
		} else if (seconds >= 60L) {
			s = seconds % 60L;
		}

		// Shows the two largest units with the second padded to two digits: 90061 s gives 1d01h,
		// 3725 s gives 1h02m and 125 s gives 2m05s. A zero hour after days, or a zero minute after
		// hours, is dropped, so 7200 s gives 2h.
		if (d > 0L) {
			if (d >= 10L) {
				if (h < 1L) {
					ret = new StringBuffer(String.valueOf(d)).append("d").toString();
				} else if (h < 10L) {
					ret = new StringBuffer(String.valueOf(d)).append("d0").append(h).append("h").toString();
				} else {
					ret = new StringBuffer(String.valueOf(d)).append("d").append(h).append("h").toString();
				}
			} else if (d < 10L) {
				if (h < 1L) {
					ret = new StringBuffer(String.valueOf(d)).append("d").toString();
				} else if (h < 10L) {
					ret = new StringBuffer(String.valueOf(d)).append("d0").append(h).append("h").toString();
				} else {
					ret = new StringBuffer(String.valueOf(d)).append("d").append(h).append("h").toString();
				}
			}
		} else if (h > 0L) {
			if (h >= 10L) {
				if (m < 1L) {
					ret = new StringBuffer(String.valueOf(h)).append("h").toString();
				} else if (m < 10L) {
					ret = new StringBuffer(String.valueOf(h)).append("h0").append(m).append("m").toString();
				} else {
					ret = new StringBuffer(String.valueOf(h)).append("h").append(m).append("m").toString();
				}
			} else if (h < 10L) {
				if (m < 1L) {
					ret = new StringBuffer(String.valueOf(h)).append("h").toString();
				} else if (m < 10L) {
					ret = new StringBuffer(String.valueOf(h)).append("h0").append(m).append("m").toString();
				} else {
					ret = new StringBuffer(String.valueOf(h)).append("h").append(m).append("m").toString();
				}
			}
		} else if (m > 0L) {
			if (m >= 10L) {
				if (s >= 10L) {
					ret = new StringBuffer(String.valueOf(m)).append("m").append(s).append("s").toString();
				} else if (s < 10L) {
					ret = new StringBuffer(String.valueOf(m)).append("m0").append(s).append("s").toString();
				}
			} else if (m < 10L) {
				if (s >= 10L) {
					ret = new StringBuffer(String.valueOf(m)).append("m").append(s).append("s").toString();
				} else if (s < 10L) {
					ret = new StringBuffer(String.valueOf(m)).append("m0").append(s).append("s").toString();
				}
			}
		} else {
			// Under a minute only the seconds show, padded: 7 gives 07s.
			if (s < 10L) {
				ret = new StringBuffer("0").append(s).append("s").toString();
			} else {
				ret = new StringBuffer(String.valueOf(s)).append("s").toString();
			}
		}

		return ret;
	}
}
