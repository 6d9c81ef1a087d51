/*
 * Fixed-point trigonometry, random numbers, integer distance, string splitting and countdown
 * formatting used across the game. Sine values for 0 to 90 degrees are stored scaled by 1024.
 * cinitclone derives the cosine and tangent tables from them, and sin, cos and atan2 fold any
 * angle back into that quarter-circle by symmetry. The tables and the Random live in static
 * fields, so after clears, cinitclone must run before any lookup or random call is used again.
 */
package game3;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class MathUtil {
    /**
     * Indexed by whole degrees 0 to 90; 1024 is 1.0, which is why callers shift products right by
     * 10.
     */
    private static short[] sinTable;
    private static short[] cosTable;
    /**
     * Scaled tangent for 0 to 90 degrees; entry 90 is Integer.MAX_VALUE, which guarantees atan2's
     * linear search stops by 90.
     */
    private static int[] tanTable;
    private static Random rng;

    static {
        Static.regClass(19);
        MathUtil.cinitclone();
    }

    /**
     * Reflects the normalized angle into 0..90: the second quadrant mirrors about 90, and the
     * third and fourth are negated. E.g. sin(210) returns -sinTable[30] = -512. Inputs must lie in
     * [-360, 720), since normalizeAngle wraps only once.
     */
    public static final int sin(int n) {
        final int n2;
        if ((n2 = normalizeAngle(n)) >= 0 && n2 < 90) {
            return MathUtil.sinTable[n2];
        }
        if (n2 >= 90 && n2 < 180) {
            return MathUtil.sinTable[180 - n2];
        }
        if (n2 >= 180 && n2 < 270) {
            return -MathUtil.sinTable[n2 - 180];
        }
        return -MathUtil.sinTable[360 - n2];
    }

    /**
     * Same folding as sin, but with cosine's signs, which are negative in the second and third
     * quadrants. E.g. cos(120) returns -cosTable[60] = -512.
     */
    public static final int cos(int n) {
        final int n2;
        if ((n2 = normalizeAngle(n)) >= 0 && n2 < 90) {
            return MathUtil.cosTable[n2];
        }
        if (n2 >= 90 && n2 < 180) {
            return -MathUtil.cosTable[180 - n2];
        }
        if (n2 >= 180 && n2 < 270) {
            return -MathUtil.cosTable[n2 - 180];
        }
        return MathUtil.cosTable[360 - n2];
    }

    // Angle in degrees of the vector (n, n2), looked up in the tangent table.
    public static final int atan2(final int n, final int n2) {
        // A zero x has no tangent, so the vertical answer is returned at the bottom; a y of 0
        // there also yields 270.
        if (n != 0) {
            // |y/x| scaled by 1024; the loop takes the first degree whose tangent reaches it, so
            // results round up to whole degrees.
            final int abs = Math.abs((n2 << 10) / n);
            int n3 = 0;
            for (int i = 0; i <= 90; ++i) {
                if (MathUtil.tanTable[i] >= abs) {
                    n3 = i;
                    break;
                }
            }
            // Moves the first-quadrant angle a into the vector's quadrant: x<0,y>=0 gives 180-a;
            // x<0,y<0 gives 180+a; x>0,y<0 gives 360-a. E.g. atan2(-1, 1): the ratio is 1024, the
            // first match is at 45, and the result is 135.
            if (n2 >= 0 && n < 0) {
                n3 = 180 - n3;
            }
            if (n2 < 0 && n < 0) {
                n3 += 180;
            }
            if (n2 >= 0 || n < 0) {
                return n3;
            }
            return 360 - n3;
        }
        return (n2 > 0) ? 90 : 270;
    }

    /**
     * Corrects by at most one turn, so only inputs in [-360, 720) land in [0, 360).
     */
    public static final int normalizeAngle(int n) {
        if (n >= 360) {
            n -= 360;
        }
        if (n < 0) {
            n += 360;
        }
        return n;
    }

    /**
     * The result lies in [n, n2); Random.nextInt throws IllegalArgumentException unless n2 is
     * greater than n.
     */
    public static int randomRange(final int n, final int n2) {
        return n + MathUtil.rng.nextInt(n2 - n);
    }

    /**
     * Squared length, then Newton's iteration for the square root, starting at half the square and
     * stopping once two estimates differ by at most 1. E.g. (0,0) to (3,4): 25 gives estimates 13,
     * 6, 5, and the result is 5.
     */
    public static int distance(final int n, final int n2, final int n3, final int n4) {
        final int n5;
        // Coincident points return here, which also keeps the loop from dividing by a zero
        // estimate.
        if ((n5 = (n - n3) * (n - n3) + (n2 - n4) * (n2 - n4)) <= 0) {
            return 0;
        }
        int n6 = (n5 + 1) / 2;
        int n7;
        do {
            n7 = n6;
            n6 = n6 / 2 + n5 / (n6 << 1);
        } while (Math.abs(n7 - n6) > 1);
        return n6;
    }

    public static int nextRandom(final int n) {
        return MathUtil.rng.nextInt(n);
    }

    public static int abs(final int n) {
        if (n > 0) {
            return n;
        }
        return -n;
    }

    public static void cinitclone() {
        MathUtil.rng = new Random();
        MathUtil.sinTable = new short[] { 0, 18, 36, 54, 71, 89, 107, 125, 143, 160, 178, 195, 213, 230, 248, 265, 282, 299, 316, 333, 350, 367, 384, 400, 416, 433, 449, 465, 481, 496, 512, 527, 543, 558, 573, 587, 602, 616, 630, 644, 658, 672, 685, 698, 711, 724, 737, 749, 761, 773, 784, 796, 807, 818, 828, 839, 849, 859, 868, 878, 887, 896, 904, 912, 920, 928, 935, 943, 949, 956, 962, 968, 974, 979, 984, 989, 994, 998, 1002, 1005, 1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024, 1024 };
        MathUtil.cosTable = new short[91];
        MathUtil.tanTable = new int[91];
        for (int i = 0; i <= 90; ++i) {
            // cos(i) = sin(90 - i), so the cosine table is the sine table reversed.
            MathUtil.cosTable[i] = MathUtil.sinTable[90 - i];
            // Only i = 90 has a zero cosine; it gets Integer.MAX_VALUE instead of a division by
            // zero.
            if (MathUtil.cosTable[i] == 0) {
                MathUtil.tanTable[i] = Integer.MAX_VALUE;
            } else {
                // E.g. i = 45 gives 724 * 1024 / 724 = 1024.
                MathUtil.tanTable[i] = (MathUtil.sinTable[i] << 10) / MathUtil.cosTable[i];
            }
        }
    }

    /**
     * Undoes any translate by shifting back by the current translation, then opens the clip to the
     * full screen size held by Game.
     */
    public static void resetClip(final Graphics graphics) {
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        graphics.setClip(0, 0, game3.main.Game.screenWidth, game3.main.Game.screenHeight);
    }

    /**
     * Call with n = 0. Each level cuts at the first separator and recurses on the rest with n + 1.
     * The deepest level, finding none, allocates n + 1 slots, and each level stores its piece
     * while unwinding. E.g. "a,b," split on "," gives ["a", "b", ""].
     */
    public static String[] split(final String str, final String s, int n) {
        int index;
        final String[] array;
        if ((index = str.indexOf(s)) >= 0) {
            array = split(str.substring(index + s.length()), s, n + 1);
        } else {
            array = new String[n + 1];
            index = str.length();
        }
        array[n] = str.substring(0, index);
        return array;
    }

    // Remaining time until n + n2 milliseconds, e.g. "2d05h", "3h07m", "4m09s" or "07s".
    public static String formatCountdown(final long n, final int n2) {
        final String s = "";
        final long n3;
        // Whole seconds left; zero or a passed deadline yields the empty string.
        if ((n3 = (n + n2 - System.currentTimeMillis()) / 1000L) <= 0L) {
            return s;
        }
        long days = 0L;
        long hours = 0L;
        long minutes = n3 / 60L;
        long seconds = n3;
        // Only the two largest units are kept: days with hours, hours with minutes, minutes with
        // seconds, or seconds alone. E.g. 11220 s takes the hours branch, with 3 h and 420 / 60 =
        // 7 min.
        if (n3 >= 86400L) {
            days = n3 / 86400L;
            hours = n3 % 86400L / 3600L;
        }
        else if (n3 >= 3600L) {
            hours = n3 / 3600L;
            minutes = n3 % 3600L / 60L;
        }
        else if (n3 >= 60L) {
            seconds = n3 % 60L;
        }
        else {
            seconds = n3;
        }
        String s2;
        // The second unit is padded to two digits and dropped when zero; e.g. 2 days 0 hours
        // prints "2d".
        if (days > 0L) {
            if (days >= 10L) {
                s2 = (hours < 1L) ? (String.valueOf(days) + "d") : ((hours < 10L) ? (String.valueOf(days) + "d0" + hours + "h") : (String.valueOf(days) + "d" + hours + "h"));
            }
            else {
                if (days >= 10L) {
                    return s;
                }
                s2 = (hours < 1L) ? (String.valueOf(days) + "d") : ((hours < 10L) ? (String.valueOf(days) + "d0" + hours + "h") : (String.valueOf(days) + "d" + hours + "h"));
            }
        }
        else if (hours > 0L) {
            if (hours >= 10L) {
                s2 = (minutes < 1L) ? (String.valueOf(hours) + "h") : ((minutes < 10L) ? (String.valueOf(hours) + "h0" + minutes + "m") : (String.valueOf(hours) + "h" + minutes + "m"));
            }
            else {
                if (hours >= 10L) {
                    return s;
                }
                s2 = (minutes < 1L) ? (String.valueOf(hours) + "h") : ((minutes < 10L) ? (String.valueOf(hours) + "h0" + minutes + "m") : (String.valueOf(hours) + "h" + minutes + "m"));
            }
        }
        else if (minutes > 0L) {
            // Here seconds are always shown, padded to two digits, even when zero: 600 s prints
            // "10m00s".
            if (minutes >= 10L) {
                if (seconds >= 10L) {
                    s2 = String.valueOf(minutes) + "m" + seconds + "s";
                }
                else {
                    if (seconds >= 10L) {
                        return s;
                    }
                    s2 = String.valueOf(minutes) + "m0" + seconds + "s";
                }
            }
            else {
                if (minutes >= 10L) {
                    return s;
                }
                if (seconds >= 10L) {
                    s2 = String.valueOf(minutes) + "m" + seconds + "s";
                }
                else {
                    if (seconds >= 10L) {
                        return s;
                    }
                    s2 = String.valueOf(minutes) + "m0" + seconds + "s";
                }
            }
        }
        else {
            // Under a minute, seconds are padded to two digits; e.g. 5 s prints "05s".
            s2 = (seconds < 10L) ? ("0" + seconds + "s") : (String.valueOf(seconds) + "s");
        }
        return s2;
    }

    /**
     * Until cinitclone runs again, sin, cos, atan2 and the random methods fail with
     * NullPointerException.
     */
    public static void clears() {
        MathUtil.sinTable = null;
        MathUtil.cosTable = null;
        MathUtil.tanTable = null;
        MathUtil.rng = null;
    }
}
