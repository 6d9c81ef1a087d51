/*
 * Fixed-point math and small helpers. Angles are whole degrees. sin, cos and tangent come from
 * 91-entry tables for 0..90 scaled by 1024, which cinitclone builds from the listed sine values,
 * and other quadrants fold back by symmetry. angleTo inverts the tangent table by linear search,
 * and distance takes an integer square root. The rest cover random numbers, clipping, string
 * splitting and countdown text. clears nulls the tables and the Random, so cinitclone must run
 * again before use.
 */
package game;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class MathUtil
{

	public static final int sin(int angle)
	{
		// The quadrant maps back to a 0..90 index. For example, sin(210) = -sinTable[30] = -512.
		angle = normalizeAngle(angle);
		if(angle >= 0 && angle < 90)
			return sinTable[angle];
		if(angle >= 90 && angle < 180)
			return sinTable[180 - angle];
		if(angle >= 180 && angle < 270)
			return -sinTable[angle - 180];
		else
			return -sinTable[360 - angle];
	}

	public static final int cos(int angle)
	{
		// For example, cos(120) = -cosTable[60] = -sinTable[30] = -512, and angles 270..359 read
		// cosTable[360 - angle] as positive.
		angle = normalizeAngle(angle);
		if(angle >= 0 && angle < 90)
			return cosTable[angle];
		if(angle >= 90 && angle < 180)
			return -cosTable[180 - angle];
		if(angle >= 180 && angle < 270)
			return -cosTable[angle - 180];
		else
			return cosTable[360 - angle];
	}

	public static final int angleTo(int dx, int dy)
	{
		int angle;
		// When dx is 0, the result is 90 for positive dy and 270 otherwise, including dy 0.
		if(dx != 0)
		{
			// ratio is |tan| scaled by 1024. For example, dx 10 and dy 10 give 1024, and
			// tanTable[45] = 724 * 1024 / 724 = 1024, so the result is 45.
			int ratio = Math.abs((dy << 10) / dx);
			angle = 0;
			// first degree whose tangent reaches the ratio, 0 if none does
			for(int deg = 0; deg <= 90; deg++)
				if(tanTable[deg] >= ratio)
				{
					angle = deg;
					break;
				}
			// These lines mirror the first-quadrant angle into the quadrant of (dx, dy). A slight
			// negative dy with ratio 0 gives 360, so results run 0..360.
			if(dy >= 0 && dx < 0)
				angle = 180 - angle;
			if(dy < 0 && dx < 0)
				angle += 180;
			if(dy < 0 && dx >= 0)
				angle = 360 - angle;
		} else
		if(dy > 0)
			angle = 90;
		else
			angle = 270;
		return angle;
	}

	public static final int normalizeAngle(int angle)
	{
		// Only one wrap is applied, so the result stays in 0..359 only for inputs in -360..719.
		// The table lookups in sin and cos depend on that.
		if(angle >= 360)
			angle -= 360;
		if(angle < 0)
			angle += 360;
		return angle;
	}

	public static int randomBetween(int min, int max)
	{
		// min is inclusive and max is exclusive, and Random.nextInt needs max greater than min.
		return min + random.nextInt(max - min);
	}

	public static int distance(int x1, int y1, int x2, int y2)
	{
		int distSq = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
		if(distSq <= 0)
			return 0;
		// integer square root by Newton iteration
		int root = (distSq + 1) / 2;
		do
		{
			int prev = root;
			// root/2 + distSq/(2*root) approximates the Newton step (root + distSq/root)/2, and it
			// stops once two estimates differ by at most 1. For example, 25 runs 13, 6, 5 and
			// returns 5.
			root = root / 2 + distSq / (root << 1);
			if(!(Math.abs(prev - root) > 1))
				return root;
		} while(true);
	}

	public static int randomInt(int bound)
	{
		return random.nextInt(bound);
	}

	public static int absolute(int value)
	{
		if(value > 0)
			return value;
		else
			return -value;
	}

	public static void resetClip(Graphics g)
	{
		// The translation is undone first so the clip is set in screen coordinates over the whole
		// screen.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, game.main.GameEngine.screenWidth, game.main.GameEngine.screenHeight);
	}

	public static String[] splitString(String text, String separator, int index)
	{
		int pos;
		String parts[];
		// Recurses once per separator. The deepest call allocates index + 1 slots, and each level
		// fills its own slot on the way back. So "a,b,c" from index 0 gives a, b, c, and a
		// trailing separator adds an empty last piece.
		if((pos = text.indexOf(separator)) >= 0)
		{
			parts = splitString(text.substring(pos + separator.length()), separator, index + 1);
		} else
		{
			parts = new String[index + 1];
			pos = text.length();
		}
		parts[index] = text.substring(0, pos);
		return parts;
	}

	public static String formatCountdown(long startTime, int duration)
	{
		long remaining;
		String s = "";
		// duration is in milliseconds, like currentTimeMillis, and this gives whole seconds left,
		// or empty text once time is up.
		if((remaining = (startTime + (long)duration - System.currentTimeMillis()) / 1000L) <= 0L)
			return "";
		long days = 0L;
		long hours = 0L;
		long minutes = remaining / 60L;
		long seconds = remaining;
		// Only the largest unit and the next one down are shown. For example, 3725 s gives hours 1
		// and minutes 125 / 60 = 2, printed 1h02m, and 90 s gives 1m30s.
		if(remaining >= 86400L)
		{
			days = remaining / 86400L;
			hours = remaining % 86400L / 3600L;
		} else
		if(remaining >= 3600L)
		{
			hours = remaining / 3600L;
			minutes = remaining % 3600L / 60L;
		} else
		if(remaining >= 60L)
			seconds = remaining % 60L;
		else
			seconds = remaining;
		// Hours after days are padded to two digits and dropped when zero, so 2 days 5 hours
		// prints 2d05h, and exactly 2 days prints 2d.
		if(days > 0L)
			if(days >= 10L)
			{
				if(hours < 1L)
				{
					s = (new StringBuffer(String.valueOf(days))).append("d").toString();
					return s;
				} else
				{
					if(hours < 10L)
					{
						s = (new StringBuffer(String.valueOf(days))).append("d0").append(hours).append("h").toString();
						return s;
					}
					s = (new StringBuffer(String.valueOf(days))).append("d").append(hours).append("h").toString();
					return s;
				}
			} else
			if(days < 10L)
			{
				if(hours < 1L)
				{
					s = (new StringBuffer(String.valueOf(days))).append("d").toString();
					return s;
				} else
				{
					if(hours < 10L)
					{
						s = (new StringBuffer(String.valueOf(days))).append("d0").append(hours).append("h").toString();
						return s;
					}
					s = (new StringBuffer(String.valueOf(days))).append("d").append(hours).append("h").toString();
					return s;
				}
			} else
				return s;
		if(hours > 0L)
			if(hours >= 10L)
			{
				if(minutes < 1L)
				{
					s = (new StringBuffer(String.valueOf(hours))).append("h").toString();
					return s;
				} else
				{
					if(minutes < 10L)
					{
						s = (new StringBuffer(String.valueOf(hours))).append("h0").append(minutes).append("m").toString();
						return s;
					}
					s = (new StringBuffer(String.valueOf(hours))).append("h").append(minutes).append("m").toString();
					return s;
				}
			} else
			if(hours < 10L)
			{
				if(minutes < 1L)
				{
					s = (new StringBuffer(String.valueOf(hours))).append("h").toString();
					return s;
				} else
				{
					if(minutes < 10L)
					{
						s = (new StringBuffer(String.valueOf(hours))).append("h0").append(minutes).append("m").toString();
						return s;
					}
					s = (new StringBuffer(String.valueOf(hours))).append("h").append(minutes).append("m").toString();
					return s;
				}
			} else
				return s;
		// Minutes always carry padded seconds, so 5 minutes prints 5m00s.
		if(minutes > 0L)
			if(minutes >= 10L)
			{
				if(seconds >= 10L)
				{
					s = (new StringBuffer(String.valueOf(minutes))).append("m").append(seconds).append("s").toString();
					return s;
				} else
				{
					if(seconds < 10L)
					{
						s = (new StringBuffer(String.valueOf(minutes))).append("m0").append(seconds).append("s").toString();
						return s;
					}
					return s;
				}
			} else
			if(minutes < 10L)
				if(seconds >= 10L)
				{
					s = (new StringBuffer(String.valueOf(minutes))).append("m").append(seconds).append("s").toString();
					return s;
				} else
				{
					if(seconds < 10L)
					{
						s = (new StringBuffer(String.valueOf(minutes))).append("m0").append(seconds).append("s").toString();
						return s;
					}
					return s;
				}
			else
				return s;
		// Under a minute the seconds are padded, so 7 s prints 07s.
		if(seconds < 10L)
			s = (new StringBuffer("0")).append(seconds).append("s").toString();
		else
			s = (new StringBuffer(String.valueOf(seconds))).append("s").toString();
		return s;
	}

	public static void clears()
	{
		sinTable = null;
		cosTable = null;
		tanTable = null;
		random = null;
	}

	// per-degree tables for 0..90, fixed point scaled by 1024
	private static short sinTable[];
	private static short cosTable[];
	private static int tanTable[];
	private static Random random;
	static 
	{
		Static.regClass(19);
		cinitclone();
	}

	public static void cinitclone()
	{
		random = new Random();
		sinTable = (new short[] {
			0, 18, 36, 54, 71, 89, 107, 125, 143, 160, 
			178, 195, 213, 230, 248, 265, 282, 299, 316, 333, 
			350, 367, 384, 400, 416, 433, 449, 465, 481, 496, 
			512, 527, 543, 558, 573, 587, 602, 616, 630, 644, 
			658, 672, 685, 698, 711, 724, 737, 749, 761, 773, 
			784, 796, 807, 818, 828, 839, 849, 859, 868, 878, 
			887, 896, 904, 912, 920, 928, 935, 943, 949, 956, 
			962, 968, 974, 979, 984, 989, 994, 998, 1002, 1005, 
			1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024, 
			1024
		});
		// cosTable[i] is sin(90 - i). tanTable holds sin/cos scaled by 1024, with 0x7fffffff at 90
		// where cos is 0, so angleTo's search always ends by 90.
		cosTable = new short[91];
		tanTable = new int[91];
		for(int i = 0; i <= 90; i++)
		{
			cosTable[i] = sinTable[90 - i];
			if(cosTable[i] == 0)
				tanTable[i] = 0x7fffffff;
			else
				tanTable[i] = (sinTable[i] << 10) / cosTable[i];
		}

	}
}
