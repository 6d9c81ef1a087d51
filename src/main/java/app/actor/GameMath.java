/*
 * Integer trigonometry over whole degrees with results scaled by 1024, plus random, distance,
 * clipping, splitting and countdown-text helpers. cinitclone builds the sine table and derives the
 * cosine and tangent tables from it. sin and cos fold each quadrant onto those tables, and atan2
 * searches the tangent table. clears nulls the tables and the generator, so cinitclone must run
 * again before any further call.
 */
package app.actor;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

import game.main.MainGame;

public final class GameMath {
	// sine of 0..90 degrees, scaled by 1024
	private static short[] sinTable;

	private static short[] cosTable;

	/**
	 * Tangent scaled by 1024; the zero cosine at 90 makes that entry Integer.MAX_VALUE, so the
	 * search in atan2 always stops by index 90.
	 */
	private static int[] tanTable;

	private static Random random;

	static {
		Static.regClass(19);
		cinitclone();
	}

	public static void cinitclone() {
		random = new Random();
		GameMath.sinTable = new short[] { 0, 18, 36, 54, 71, 89, 107, 125, 143,
				160, 178, 195, 213, 230, 248, 265, 282, 299, 316, 333, 350,
				367, 384, 400, 416, 433, 449, 465, 481, 496, 512, 527, 543,
				558, 573, 587, 602, 616, 630, 644, 658, 672, 685, 698, 711,
				724, 737, 749, 761, 773, 784, 796, 807, 818, 828, 839, 849,
				859, 868, 878, 887, 896, 904, 912, 920, 928, 935, 943, 949,
				956, 962, 968, 974, 979, 984, 989, 994, 998, 1002, 1005, 1008,
				1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024, 1024 };
		GameMath.cosTable = new short[91];
		GameMath.tanTable = new int[91];
		for (int i = 0; i <= 90; i++) {
			GameMath.cosTable[i] = GameMath.sinTable[90 - i];
			if (GameMath.cosTable[i] == 0) {
				GameMath.tanTable[i] = Integer.MAX_VALUE;
			} else {
				// At 45 degrees both tables hold 724, giving (724 << 10) / 724 = 1024, a tangent
				// of 1.
				GameMath.tanTable[i] = (GameMath.sinTable[i] << 10)
						/ GameMath.cosTable[i];
			}
		}

	}

	/**
	 * Quadrants reuse the 0..90 table: 150 reads sinTable[30] = 512, and 210 gives -512.
	 */
	public static final int sin(int i) {
		if ((i = normalizeAngle(i)) >= 0 && i < 90) {
			return sinTable[i];
		}
		if (i >= 90 && i < 180) {
			return sinTable[180 - i];
		}
		if (i >= 180 && i < 270) {
			return -sinTable[i - 180];
		} else {
			return -sinTable[360 - i];
		}
	}

	/**
	 * Example: 120 gives -cosTable[60], which is -sinTable[30] = -512.
	 */
	public static final int cos(int i) {
		if ((i = normalizeAngle(i)) >= 0 && i < 90) {
			return cosTable[i];
		}
		if (i >= 90 && i < 180) {
			return -cosTable[180 - i];
		}
		if (i >= 180 && i < 270) {
			return -cosTable[i - 180];
		} else {
			return cosTable[360 - i];
		}
	}

	/**
	 * Returns an angle from 0 to 360 with dx as the first argument; dx 0 gives 90 for positive dy
	 * and 270 otherwise, including (0, 0).
	 */
	public static final int atan2(int dx, int dy) {
		if (dx != 0) {
			// Example: dx -10, dy 10 gives ratio 1024, first matched at 45, and the quadrant fix
			// below makes it 135; dx 10, dy -10 ends as 315.
			int ratio = Math.abs((dy << 10) / dx);
			// first table angle whose tangent reaches the ratio, 0 if none
			int angle = 0;
			for (int i = 0; i <= 90; i++) {
				if (tanTable[i] >= ratio) {
					angle = i;
					break;
				}
			}
			if (dy >= 0 && dx < 0) {
				angle = 180 - angle;
			}
			if (dy < 0 && dx < 0) {
				angle += 180;
			}
			if (dy >= 0 || dx < 0) {
				return angle;
			} else {
				return 360 - angle;
			}
		}
		return dy > 0 ? 90 : 270;
	}

	/**
	 * Adjusts by 360 once only, so -360 to 719 map into 0..359 and 720 comes back as 360.
	 */
	public static final int normalizeAngle(int i) {
		if (i >= 360) {
			i -= 360;
		}
		if (i < 0) {
			i += 360;
		}
		return i;
	}

	/**
	 * min is inclusive and max exclusive; max must exceed min, since Random.nextInt rejects a
	 * bound of zero or less.
	 */
	public static int randomRange(int min, int max) {
		return min + random.nextInt(max - min);
	}

	// integer square root of the squared distance, by Newton's method
	public static int distance(int x1, int y1, int x2, int y2) {
		int n = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
		// Coincident points stop here; with n 0 the first guess is 0, and the loop would divide by
		// zero.
		if (n <= 0) {
			return 0;
		}
		int n2 = (n + 1) / 2;
		int n3;
		do {
			n3 = n2;
			n2 = n2 / 2 + n / (n2 << 1);
		} while (Math.abs(n3 - n2) > 1);
		return n2;
	}

	public static int randomInt(int max) {
		return random.nextInt(max);
	}

	public static int abs(int valor) {
		if (valor > 0) {
			return valor;
		} else {
			return -valor;
		}
	}

	public static void resetClip(Graphics g) {
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, MainGame.screenWidth, MainGame.screenHeight);
	}

	/**
	 * num counts the pieces before str, so callers pass 0; the deepest call allocates the array
	 * and each level fills its slot on return, e.g. "a,b," split on "," gives {"a", "b", ""}.
	 */
	public static String[] split(String str, String tk, int num) {
		String[] resultado = null;
		int n = str.indexOf(tk);
		if (n >= 0) {
			resultado = split(str.substring(n + tk.length()), tk, num + 1);
		} else {
			resultado = new String[num + 1];
			n = str.length();
		}
		resultado[num] = str.substring(0, n);
		return resultado;
	}

	/**
	 * Treats param + offset as a deadline in milliseconds and shows the two largest units left,
	 * the smaller one zero-padded: 90061 s gives 1d01h, 3725 s gives 1h02m, 125 s gives 2m05s, 7 s
	 * gives 07s; an expired deadline gives "".
	 */
	public static String formatTimeLeft(long param, int offset) {
		String text = "";
		long count = (param + offset - System.currentTimeMillis()) / 1000L;
		if (count <= 0) {
			return "";
		} else {
			long days = 0, hs = 0, mins = count / 60;
			long rest = count;
			if (count >= 86400) {
				days = count / 86400;
				count %= 86400;
				hs = count / 3600;
			} else if (count >= 3600) { 
				hs = count / 3600;
				mins = count % 3600 / 60;
			} else if (count >= 60) {
				rest = count % 60;
			}
			if (days > 0) {
				if (days >= 10) {
					if (hs < 1) {
						text = days + "d";
					} else if (hs < 10) {
						text = days + "d" + "0" + hs + "h";
					} else {
						text = days + "d" + hs + "h";
					}
				} else if (days < 10) {
					if (hs < 1) {
						text = days + "d";
					} else if (hs < 10) {
						text = days + "d" + "0" + hs + "h";
					} else {
						text = days + "d" + hs + "h";
					}
				}
			} else if (hs > 0) {
				if (hs >= 10) {
					if (mins < 1) {
						text = hs + "h";
					} else if (mins < 10) {
						text = hs + "h" + "0" + mins + "m";
					} else {
						text = hs + "h" + mins + "m";
					}
				} else if (hs < 10) {
					if (mins < 1) {
						text = hs + "h";
					} else if (mins < 10) {
						text = hs + "h" + "0" + mins + "m";
					} else {
						text = hs + "h" + mins + "m";
					}
				}
			} else if (mins > 0) {
				if (mins >= 10) {
					if (rest >= 10) {
						text = mins + "m" + rest + "s";
					} else if (rest < 10) {
						text = mins + "m" + "0" + rest + "s";
					}
				} else if (mins < 10) {
					if (rest >= 10) {
						text = mins + "m" + rest + "s";
					} else if (rest < 10) {
						text = mins + "m" + "0" + rest + "s";
					}
				}
			} else {
				if (rest < 10) {
					text = "0" + rest + "s";
				} else {
					text = rest + "s";
				}
			}
			return text;
		}
	}

	public static void clears() {
		sinTable = null;
		cosTable = null;
		tanTable = null;
		random = null;
	}
}
