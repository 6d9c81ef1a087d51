/*
 * Integer math helpers built around whole-degree trigonometry scaled by 1024. cinitclone derives
 * cosine and tangent tables from a quarter-wave sine table, and atan2 searches the tangent table.
 * The class also provides an integer square-root distance, random numbers from one shared Random,
 * a clip reset, a recursive split and a countdown formatter. clears nulls the tables and the
 * Random, so cinitclone must run again before further use.
 */
package game4;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class MathUtil {
    private static short[] sinTable,  // 正弦表
    cosTable;
    /**
     * Tangent times 1024, one entry per degree. Entry 90 holds Integer.MAX_VALUE because its
     * cosine is 0, so the atan2 scan ends by degree 90 for any non-negative ratio.
     */
    private static int[] tanTable;
    private static Random r;

    static {
        Static.regClass(19);
        cinitclone();
    }

    public static void cinitclone() {
        r = new Random();

        sinTable = new short[] { 0, 18, 36, 54, 71, 89, 107, 125, 143, 160, 178, 195, 213, 230, 248, 265, 282, 299, 316, 333, 350, 367, 384, 400, 416, 433, 449, 465, 481, 496, 512, 527, 543, 558, 573, 587, 602, 616, 630, 644, 658, 672, 685, 698, 711, 724, 737, 749, 761, 773, 784, 796, 807, 818, 828, 839, 849, 859, 868, 878, 887, 896, 904, 912, 920, 928, 935, 943, 949, 956, 962, 968, 974, 979, 984, 989, 994, 998, 1002, 1005, 1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024, 1024 };
        cosTable = new short[91];
        tanTable = new int[91];

        for (int i = 0; i <= 90; ++i) {
            cosTable[i] = (short) sinTable[90 - i];

            // The left shift by 10 keeps the quotient in the 1024 scale: at 45 degrees sine and
            // cosine are both 724, which gives 1024.
            if (cosTable[i] == 0)
                tanTable[i] = Integer.MAX_VALUE;
            else
                tanTable[i] = (sinTable[i] << 10) / cosTable[i];
        }
    }

    // 查正弦表
    public static final int sin(int angle) {
        // sin(270) == -1024

        int a;

        // Folds the angle into 0 to 90 by quadrant and sets the sign: sin(200) reads sinTable[20]
        // and returns -350, and sin(270) falls to the last branch and returns -sinTable[90].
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

    // 查餘弦表
    public static final int cos(int angle) {
        int a;

        // Same folding with cosine signs: cos(120) returns -cosTable[60], which is -sinTable[30] =
        // -512.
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

    // 查反正切表
    public static final int atan2(int dx, int dy) {
        int tmp, i, a;

        // A vertical vector skips the division: dy > 0 returns 90, and anything else, including dx
        // = dy = 0, returns 270.
        if (dx != 0) {
            // |dy / dx| scaled by 1024. The scan below takes the first degree whose tangent
            // reaches this ratio, so it rounds up: dx = 10, dy = 10 gives 1024, found at 45
            // because degree 44 holds 987.
            tmp = (dy << 10) / dx;
            tmp = Math.abs(tmp);

            a = 0;
            for (i = 0; i <= 90; ++i)
                if (tanTable[i] >= tmp) {
                    a = i;
                    break;
                }

            // Moves the first-quadrant angle into the quadrant given by the signs: with a = 45,
            // (-10, 10) gives 135, (-10, -10) gives 225 and (10, -10) gives 315.
            if ((dy >= 0) && (dx < 0))
                a = 180 - a;
            if ((dy < 0) && (dx < 0))
                a = 180 + a;
            if ((dy < 0) && (dx >= 0))
                a = 360 - a;

            return a;
        } else
            return (dy > 0) ? 90 : 270;
    }

    // 正規化角度
    public static final int normalizeAngle(int angle) {
        // Wraps by at most one turn, so only inputs from -360 to 719 land in 0 to 359: 375 gives
        // 15 and -15 gives 345, but 800 gives 440. sin and cos index their tables with the result,
        // so callers must keep angles in that range.
        return (angle = ((angle >= 360) ? angle - 360 : angle)) < 0 ? angle + 360 : angle;
    }

    public static int randomRange(int min, int max) {
        // min is inclusive and max exclusive. max must exceed min, because Random.nextInt throws
        // IllegalArgumentException for a bound that is not positive.
        return min + r.nextInt(max - min);
    }

    public static int distance(int x0, int y0, int x1, int y1) {
        int m, n, prev;

        m = (x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1);
        if (m <= 0) return 0;

        n = (m + 1) / 2;
        // Newton's iteration on the squared distance. It stops once two estimates differ by at
        // most 1, so the result can be one below the true root: from (0,0) to (3,4), m is 25, n
        // runs 13, 6, 5, 4, and 4 is returned.
        do {
            prev = n;
            n = n / 2 + m / (n << 1);
        } while (Math.abs(prev - n) > 1);

        return n;
    }

    public static int randomInt(int limit) {
        return r.nextInt(limit);
    }

    public static int abs(int a) {
        return a > 0 ? a : -a;
    }

    public static void resetClip(Graphics g) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, main.canvas.screenWidth, main.canvas.screenHeight);
    }

    // 依 cutter 分割字串
    public static String[] split(String s, String cutter, int i) {
        String[] a;
        int j;

        // Each level cuts off the first piece and recurses on the rest with i + 1. The deepest
        // level finds no cutter and allocates an array sized for all pieces, and each level fills
        // its slot on the way back: split("a,b,c", ",", 0) gives {"a", "b", "c"}. cutter must be
        // non-empty, since indexOf of an empty string is 0 and s would never shrink.
        if ((j = s.indexOf(cutter)) >= 0)
            a = split(s.substring(j + cutter.length()), cutter, i + 1);
        else {
            a = new String[i + 1];
            j = s.length();
        }
        a[i] = s.substring(0, j);
        return a;
    }

    public static String formatTimeLeft(long endTime, int timeZone) {
        long days, hours, minutes, seconds;
        long leftTime;
        String s = "";


        // timeZone is added to endTime before the current time is subtracted. Integer division to
        // seconds means less than one second left returns an empty string.
        if ((leftTime = (endTime + timeZone - System.currentTimeMillis()) / 1000) <= 0)
            return "";

        days = 0;
        hours = 0;
        if (leftTime >= 86400) {
            days = leftTime / 86400;
            hours = (leftTime % 86400) / 3600;
            seconds = leftTime % 60;
            minutes = (leftTime / 60) % 60;
        } else {
            if (leftTime >= 3600) {
                minutes = (leftTime / 60) % 60;
                seconds = leftTime % 60;
                hours = leftTime / 3600;
            } else {
                if (leftTime >= 60) {
                    minutes = leftTime / 60;
                    seconds = leftTime % 60;
                } else {
                    minutes = 0;
                    seconds = leftTime;
                }
            }
        }

        // The text shows the two largest units and pads the second to two digits: 90061 seconds
        // gives "1d01h", and a whole number of days gives just "3d".
        if (days > 0) {
            if (days >= 10) {
                if ((hours) < 1) {
                    s = days + "d";
                } else {
                    if (hours < 10) {
                        s = days + "d" + '0' + hours + "h";
                    } else {
                        s = days + "d" + hours + "h";
                    }
                }
            } else {
                if (days < 10) {
                    if ((hours) < 1) {
                        s = days + "d";
                    } else {
                        if (hours < 10) {
                            s = days + "d" + '0' + hours + "h";
                        } else {
                            s = days + "d" + hours + "h";
                        }
                    }
                }
            }
        } else {
            // Hours with minutes, where minutes are dropped when zero: 3725 seconds gives "1h02m"
            // and 7200 gives "2h".
            if (hours > 0) {
                if (hours >= 10) {
                    if ((minutes) < 1) {
                        s = hours + "h";
                    } else {
                        if (minutes < 10) {
                            s = hours + "h" + '0' + minutes + "m";
                        } else {
                            s = hours + "h" + minutes + "m";
                        }
                    }
                } else {
                    if (hours < 10) {
                        if ((minutes) < 1) {
                            s = hours + "h";
                        } else {
                            if (minutes < 10) {
                                s = hours + "h" + '0' + minutes + "m";
                            } else {
                                s = hours + "h" + minutes + "m";
                            }
                        }
                    }
                }
            } else {
                // Minutes with seconds, where seconds stay even when zero: 65 gives "1m05s" and
                // 120 gives "2m00s".
                if (minutes > 0) {
                    if (minutes >= 10) {
                        if (seconds >= 10) {
                            s = minutes + "m" + seconds + "s";
                        } else {
                            if (seconds < 10) {
                                s = minutes + "m" + '0' + seconds + "s";
                            }
                        }
                    } else {
                        if (minutes < 10) {
                            if (seconds >= 10) {
                                s = minutes + "m" + seconds + "s";
                            } else {
                                if (seconds < 10) {
                                    s = minutes + "m" + '0' + seconds + "s";
                                }
                            }
                        }
                    }
                } else {
                    // Under a minute only seconds show, padded to two digits: 7 gives "07s".
                    if (seconds < 10) {
                        s = "0" + seconds + "s";
                    } else {
                        s = seconds + "s";
                    }
                }
            }
        }
        return s;
    }

    /**
     * Once these are null, sin, cos, atan2 and the random helpers throw NullPointerException until
     * cinitclone runs again.
     */
    public static void clears() {
        sinTable = null;
        cosTable = null;
        tanTable = null;
        r = null;
    }
}
