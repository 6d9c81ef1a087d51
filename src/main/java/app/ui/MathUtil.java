/*
 * Integer math helpers. sin and cos read 91-entry tables scaled by 1024, folding any angle into
 * 0..90 and fixing the sign per quadrant, and atan2 scans a tangent table built from the same
 * data. Alongside these are random numbers, a Newton square-root distance, clip reset, string
 * splitting and a countdown formatter. cinitclone fills the tables and the Random, and the static
 * initializer runs it once; after clears, every trig or random call needs cinitclone first.
 */
package app.ui;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

import app.ui.main.MainCanvas;

public final class MathUtil
{
    /**
     * One shared generator behind randomRange and randomInt.
     */
    private static Random random;
    
    // Angles are in whole degrees; results are scaled by 1024.
    public static final int sin(final int angle) {
        int deg;
        // Quadrant folding: sin(150) reads sinTable[30] = 512 and sin(210) returns -512. Only one
        // wrap is undone, so input must lie in -360..719.
        if ((deg = normalizeAngle(angle)) >= 0 && deg < 90) {
            return MathUtil.sinTable[deg];
        }
        if (deg >= 90 && deg < 180) {
            return MathUtil.sinTable[180 - deg];
        }
        if (deg >= 180 && deg < 270) {
            return -MathUtil.sinTable[deg - 180];
        }
        // Covers 270..359: sin(300) returns -sinTable[60] = -887.
        return -MathUtil.sinTable[360 - deg];
    }
    
    public static final int cos(final int angle) {
        int deg;
        // Same folding with cosine signs: cos(120) returns -cosTable[60] = -sinTable[30] = -512,
        // and cos(300) returns +512.
        if ((deg = normalizeAngle(angle)) >= 0 && deg < 90) {
            return MathUtil.cosTable[deg];
        }
        if (deg >= 90 && deg < 180) {
            return -MathUtil.cosTable[180 - deg];
        }
        if (deg >= 180 && deg < 270) {
            return -MathUtil.cosTable[deg - 180];
        }
        return MathUtil.cosTable[360 - deg];
    }
    
    // Returns the angle in degrees (0..360) of the vector (dx, dy), looked up in the tangent table.
    public static final int atan2(int dx, final int dy) {
        if (dx != 0) {
            // The absolute slope in 1024 units, with division truncating toward zero; dx = 10 and
            // dy = 10 give 1024.
            final int abs = Math.abs((dy << 10) / dx);
            int angle;
            int step;
            // Picks the smallest angle in 0..90 whose tangent reaches the slope. tanTable[90] is
            // Integer.MAX_VALUE, so the scan always stops by step 90. For slope 1024, tanTable[44]
            // = 987 and tanTable[45] = 1024, giving 45.
            for (angle = (step = 0); step <= 90; ++step) {
                if (MathUtil.tanTable[step] >= abs) {
                    angle = step;
                    break;
                }
            }
            int leftAngle;
            // The three steps map the first-quadrant angle a onto the quadrant of (dx, dy): dx < 0
            // with dy >= 0 gives 180 - a, both negative give 180 + a, and dy < 0 with dx >= 0
            // gives 360 - a. For example, (10, -10) gives 315.
            if (dy >= 0 && dx < 0) {
                leftAngle = 180 - angle;
            }
            else {
                leftAngle = angle;
            }
            int lowerAngle;
            if (dy < 0 && dx < 0) {
                lowerAngle = leftAngle + 180;
            }
            else {
                lowerAngle = leftAngle;
            }
            int fullAngle;
            // A tiny negative dy against a large dx can truncate the slope to 0: (2000, -1) gives
            // 360, not 0, so results cover 0..360 inclusive.
            if (dy < 0 && dx >= 0) {
                fullAngle = 360 - lowerAngle;
            }
            else {
                fullAngle = lowerAngle;
            }
            dx = fullAngle;
        }
        else {
            // The vertical case skips the division by dx; dx = dy = 0 falls to 270.
            dx = ((dy > 0) ? 90 : 270);
        }
        return dx;
    }
    
    /**
     * Adds or subtracts 360 at most once, so only -360..719 lands in 0..359; 725 comes back as
     * 365.
     */
    public static final int normalizeAngle(int angle) {
        if (angle >= 360) {
            angle -= 360;
        }
        if (angle < 0) {
            angle += 360;
        }
        return angle;
    }
    
    /**
     * Returns min up to max - 1. Random.nextInt throws IllegalArgumentException unless max > min.
     */
    public static int randomRange(final int min, final int max) {
        return min + MathUtil.random.nextInt(max - min);
    }
    
    // Integer square root of the squared distance, by Newton iteration.
    public static int distance(final int x1, final int y1, final int x2, final int y2) {
        final int distanceSq = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
        // Coincident points return here; otherwise the loop would divide by (0 << 1) = 0.
        if (distanceSq <= 0) {
            return 0;
        }
        // Newton step e = e/2 + d/(2e), stopping once two estimates differ by at most 1, so the
        // result can be off by one. From (0,0) to (3,4): d = 25, and the estimates run 13, 6, 5,
        // stopping at 5.
        int estimate = (distanceSq + 1) / 2;
        do {
            final int previous = estimate;
            estimate = estimate / 2 + distanceSq / (estimate << 1);
            if (Math.abs(previous - estimate) <= 1) {
                return estimate;
            }
        } while (true);
    }
    
    public static int randomInt(final int bound) {
        return MathUtil.random.nextInt(bound);
    }
    
    public static int abs(final int value) {
        if (value > 0) {
            return value;
        }
        return -value;
    }
    
    public static void resetClip(final Graphics graphics) {
        // Translating by the negated current offset moves the origin back to the canvas corner
        // before clipping to the full screen size.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
    }
    
    /**
     * Each level finds the first separator and recurses on the rest with count + 1. The deepest
     * level allocates count + 1 slots, and each level fills slot count on the way back. Callers
     * pass 0: split("a,,b", ",", 0) yields "a", "", "b", and a trailing separator yields a
     * trailing empty piece. The separator must be non-empty, since an empty one matches at index 0
     * and the rest never shrinks.
     */
    public static String[] split(final String s, final String separator, final int count) {
        final int index;
        String[] split;
        if ((index = s.indexOf(separator)) >= 0) {
            split = split(s.substring(index + separator.length()), separator, count + 1);
        }
        else {
            split = new String[count + 1];
        }
        split[count] = s.substring(0, (index >= 0) ? index : s.length());
        return split;
    }
    
    /**
     * time is a start timestamp and duration a length, both in milliseconds. The text describes
     * the whole seconds left until time + duration, and is empty once that point has passed. The
     * parameter time is then reused as the seconds field.
     */
    public static String formatTimeLeft(long time, final int duration) {
        String format = "";
        final long remaining = (time + duration - System.currentTimeMillis()) / 1000L;
        if (remaining <= 0L) {
            return format;
        }
        long days = 0L;
        long hours = 0L;
        long minutes = remaining / 60L;
        long hoursOfDay = remaining;
        // Splits the remaining seconds into the two largest units: 90000 gives days 1 and
        // hoursOfDay 1, 7500 gives hours 2 and minutes 5, and 125 gives minutes 2 and time 5.
        // Under 60, only time is set.
        if (remaining >= 86400L) {
            days = remaining / 86400L;
            hoursOfDay = remaining % 86400L / 3600L;
            time = 0L;
        }
        else if (remaining >= 3600L) {
            hours = remaining / 3600L;
            minutes = remaining % 3600L / 60L;
            hoursOfDay = (time = 0L);
        }
        else if (remaining >= 60L) {
            time = remaining % 60L;
        }
        else {
            time = remaining;
        }
        String string = null;
        String string2 = null;
        // Days take priority over hours, and the next unit is added two-digit padded when
        // non-zero: 90000 gives "1d01h", 7500 gives "2h05m" and 7200 gives "2h". With no days or
        // hours, the block is left for the minutes-and-seconds text.
        daysOrHours: {
            if (days > 0L) {
                if (days >= 10L) {
                    if (hoursOfDay < 1L) {
                        string = new StringBuffer(String.valueOf(days)).append("d").toString();
                    }
                    else if (hoursOfDay < 10L) {
                        string = new StringBuffer(String.valueOf(days)).append("d0").append(hoursOfDay).append("h").toString();
                    }
                    else {
                        string = new StringBuffer(String.valueOf(days)).append("d").append(hoursOfDay).append("h").toString();
                    }
                    format = string;
                    return format;
                }
                if (days >= 10L) {
                    return format;
                }
                if (hoursOfDay < 1L) {
                    string2 = new StringBuffer(String.valueOf(days)).append("d").toString();
                }
                else if (hoursOfDay < 10L) {
                    string2 = new StringBuffer(String.valueOf(days)).append("d0").append(hoursOfDay).append("h").toString();
                }
                else {
                    string2 = new StringBuffer(String.valueOf(days)).append("d").append(hoursOfDay).append("h").toString();
                }
            }
            else {
                if (hours <= 0L) {
                    break daysOrHours;
                }
                if (hours >= 10L) {
                    if (minutes < 1L) {
                        string = new StringBuffer(String.valueOf(hours)).append("h").toString();
                    }
                    else if (minutes < 10L) {
                        string = new StringBuffer(String.valueOf(hours)).append("h0").append(minutes).append("m").toString();
                    }
                    else {
                        string = new StringBuffer(String.valueOf(hours)).append("h").append(minutes).append("m").toString();
                    }
                    format = string;
                    return format;
                }
                if (hours >= 10L) {
                    return format;
                }
                if (minutes < 1L) {
                    string2 = new StringBuffer(String.valueOf(hours)).append("h").toString();
                }
                else if (minutes < 10L) {
                    string2 = new StringBuffer(String.valueOf(hours)).append("h0").append(minutes).append("m").toString();
                }
                else {
                    string2 = new StringBuffer(String.valueOf(hours)).append("h").append(minutes).append("m").toString();
                }
            }
            return string2;
        }
        String string3 = null;
        minutesOrSeconds: {
            // Minutes always carry two-digit seconds, so 125 gives "2m05s" and 120 gives "2m00s".
            // Under a minute, only padded seconds appear: 5 gives "05s" and 42 gives "42s".
            if (minutes > 0L) {
                if (minutes >= 10L) {
                    if (time >= 10L) {
                        string3 = new StringBuffer(String.valueOf(minutes)).append("m").append(time).append("s").toString();
                    }
                    else {
                        if (time >= 10L) {
                            return format;
                        }
                        string3 = new StringBuffer(String.valueOf(minutes)).append("m0").append(time).append("s").toString();
                    }
                }
                else {
                    if (minutes >= 10L) {
                        return format;
                    }
                    if (time >= 10L) {
                        string3 = new StringBuffer(String.valueOf(minutes)).append("m").append(time).append("s").toString();
                    }
                    else {
                        if (time >= 10L) {
                            return format;
                        }
                        string3 = new StringBuffer(String.valueOf(minutes)).append("m0").append(time).append("s").toString();
                    }
                }
            }
            else if (time < 10L) {
                string3 = new StringBuffer("0").append(time).append("s").toString();
            }
            else
                string3 = new StringBuffer(String.valueOf(time)).append("s").toString();
        }
        format = string3;
        final String s = format;
        return format;
    }
    
    private static short[] sinTable;
    private static short[] cosTable;
    private static int[] tanTable;
    
    public static void cinitclone() {
        random = new Random();
        // sine of 0..90 degrees, scaled by 1024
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
            1024
        };
        // Cosine is read as sin(90 - i), and tangent is sin * 1024 / cos; for example,
        // tanTable[45] = 724 * 1024 / 724 = 1024. At 90 degrees cos is 0, so that entry becomes
        // Integer.MAX_VALUE, which atan2's scan always reaches.
        cosTable = new short[91];
        tanTable = new int[91];
        for (int i = 0; i <= 90; ++i) {
            MathUtil.cosTable[i] = MathUtil.sinTable[90 - i];
            if (MathUtil.cosTable[i] == 0) {
                MathUtil.tanTable[i] = Integer.MAX_VALUE;
            }
            else {
                MathUtil.tanTable[i] = (MathUtil.sinTable[i] << 10) / MathUtil.cosTable[i];
            }
        }
    }
    
    public static void clears() {
        MathUtil.sinTable = null;
        MathUtil.cosTable = null;
        MathUtil.tanTable = null;
        MathUtil.random = null;
    }
    
    static {
        Static.regClass(19);
        cinitclone();
    }
}
