/*
 * Integer trigonometry in whole degrees, built from a 91-entry sine table scaled by 1024, together
 * with random numbers, integer distance, clip reset, string splitting and countdown formatting.
 * cinitclone fills the sine table by hand and derives the cosine and tangent tables from it, so
 * every table lookup depends on it having run, and clears nulls the same fields. sin and cos fold
 * any angle into the first quadrant and fix the sign, returning 1024 times the real ratio, while
 * atan2 searches the tangent table to turn a vector back into degrees.
 */
package app.game;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

import game.main.Clock;

public final class MathUtil
{
    // sine of 0..90 degrees, scaled by 1024
    private static short[] sinTable;

    /**
     * Cosine of 0..90 degrees scaled by 1024, filled as the mirror of the sine table.
     */
    private static short[] cosTable;
    /**
     * Tangent of 0..90 degrees scaled by 1024; entry 45 is (724 << 10) / 724 = 1024, and entry 90
     * holds Integer.MAX_VALUE because its cosine is 0.
     */
    private static int[] tanTable;
    private static Random random;

    static {
        Static.regClass(19);
        cinitclone();
    }

    /**
     * Rebuilds the random source and all three tables; it reassigns exactly the fields clears
     * nulls, so running it again restores the class after clears.
     */
    public static void cinitclone() {
        random = new Random();
        sinTable = new short[90+1];
        sinTable[ 0] =    0;
        sinTable[ 1] =   18;
        sinTable[ 2] =   36;
        sinTable[ 3] =   54;
        sinTable[ 4] =   71;
        sinTable[ 5] =   89;
        sinTable[ 6] =  107;
        sinTable[ 7] =  125;
        sinTable[ 8] =  143;
        sinTable[ 9] =  160;
        sinTable[10] =  178;
        sinTable[11] =  195;
        sinTable[12] =  213;
        sinTable[13] =  230;
        sinTable[14] =  248;
        sinTable[15] =  265;
        sinTable[16] =  282;
        sinTable[17] =  299;
        sinTable[18] =  316;
        sinTable[19] =  333;
        sinTable[20] =  350;
        sinTable[21] =  367;
        sinTable[22] =  384;
        sinTable[23] =  400;
        sinTable[24] =  416;
        sinTable[25] =  433;
        sinTable[26] =  449;
        sinTable[27] =  465;
        sinTable[28] =  481;
        sinTable[29] =  496;
        sinTable[30] =  512;
        sinTable[31] =  527;
        sinTable[32] =  543;
        sinTable[33] =  558;
        sinTable[34] =  573;
        sinTable[35] =  587;
        sinTable[36] =  602;
        sinTable[37] =  616;
        sinTable[38] =  630;
        sinTable[39] =  644;
        sinTable[40] =  658;
        sinTable[41] =  672;
        sinTable[42] =  685;
        sinTable[43] =  698;
        sinTable[44] =  711;
        sinTable[45] =  724;
        sinTable[46] =  737;
        sinTable[47] =  749;
        sinTable[48] =  761;
        sinTable[49] =  773;
        sinTable[50] =  784;
        sinTable[51] =  796;
        sinTable[52] =  807;
        sinTable[53] =  818;
        sinTable[54] =  828;
        sinTable[55] =  839;
        sinTable[56] =  849;
        sinTable[57] =  859;
        sinTable[58] =  868;
        sinTable[59] =  878;
        sinTable[60] =  887;
        sinTable[61] =  896;
        sinTable[62] =  904;
        sinTable[63] =  912;
        sinTable[64] =  920;
        sinTable[65] =  928;
        sinTable[66] =  935;
        sinTable[67] =  943;
        sinTable[68] =  949;
        sinTable[69] =  956;
        sinTable[70] =  962;
        sinTable[71] =  968;
        sinTable[72] =  974;
        sinTable[73] =  979;
        sinTable[74] =  984;
        sinTable[75] =  989;
        sinTable[76] =  994;
        sinTable[77] =  998;
        sinTable[78] = 1002;
        sinTable[79] = 1005;
        sinTable[80] = 1008;
        sinTable[81] = 1011;
        sinTable[82] = 1014;
        sinTable[83] = 1016;
        sinTable[84] = 1018;
        sinTable[85] = 1020;
        sinTable[86] = 1022;
        sinTable[87] = 1023;
        sinTable[88] = 1023;
        sinTable[89] = 1024;
        sinTable[90] = 1024;
        cosTable = new short[90+1];
        tanTable = new int[90+1];
        for(int i = 0;i <= 90; i++)
        {
            // cos(i) equals sin(90 - i), so entry 30 takes sinTable[60] = 887.
            cosTable[i] = sinTable[90 - i];
            // Only i = 90 has a zero cosine; the guard keeps the division below from throwing and
            // gives atan2 a sentinel that every slope reaches.
            if(cosTable[i] == 0)
            {
                tanTable[i] = 0x7fffffff;
            } else
            {
                tanTable[i] = (sinTable[i] << 10) / cosTable[i];
            }
        }

    }

 

    /**
     * Returns sine scaled by 1024. After normalizing, angles in 90..179 mirror to 180 - angle,
     * 180..269 use angle - 180 negated, and 270..359 use 360 - angle negated; sin(200) is
     * -sinTable[20] = -350 and sin(300) is -sinTable[60] = -887.
     */
    public static final int sin(int angle)
    {
        angle = normalizeAngle(angle);

        if(angle >= 0 && angle < 90)
            return sinTable[angle];

        if(angle >= 90 && angle < 180)
            return sinTable[180 - angle];
        if(angle >= 180 && angle < 270)
        {
            return -sinTable[angle - 180];
        } else
        {
            return -sinTable[360 - angle];
        }
    }

    /**
     * Returns cosine scaled by 1024 with the same quadrant folding as sin, negating in the second
     * and third quadrants; cos(120) is -cosTable[60] = -512.
     */
    public static final int cos(int angle)
    {
        angle = normalizeAngle(angle);
        if(angle >= 0 && angle < 90)
            return cosTable[angle];
        if(angle >= 90 && angle < 180)
        {
            return -cosTable[180 - angle];
        }
        if(angle >= 180 && angle < 270)
        {
            return -cosTable[angle - 180];
        } else
        {
            return cosTable[360 - angle];
        }
    }

    /**
     * Returns the direction of (x, y) in whole degrees 0..359, counted from positive x toward
     * positive y. The slope |y / x| is scaled by 1024 to match tanTable, and the loop takes the
     * first angle whose tangent reaches it, stopping by 90 at the latest because tanTable[90] is
     * the largest int. For x = 1024, y = 1024 the slope is 1024; tanTable[44] is 987 and
     * tanTable[45] is 1024, so the angle is 45.
     */
    public static final int atan2(int x, int y)
    {
        int angle = 0;
        int slope = 0;
        if(x != 0)
        {
            slope = Math.abs((y << 10) / x);
            for(angle = 0; angle <= 90; angle++)
            {
                if(tanTable[angle] >= slope)
                    break;
            }

            // Moves the first-quadrant angle into the quadrant given by the signs: x = -1024, y =
            // 1024 gives 180 - 45 = 135, and x = 1024, y = -1024 gives 360 - 45 = 315.
            if(y >= 0 && x < 0)
                angle = 180 - angle;
            if(y < 0 && x < 0)
                angle += 180;
            if(y < 0 && x >= 0)
                angle = 360 - angle;
        } else
        if(y > 0)
        {
            // With x zero the result is 90 for positive y and 270 otherwise, y zero included.
            angle = 90;
        } else
        {
            angle = 270;
        }
        return angle;
    }

    /**
     * Wraps by at most one turn in each direction, so inputs from -360 to 719 land in 0..359; 370
     * becomes 10 and -15 becomes 345.
     */
    public static final int normalizeAngle(int angle)
    {
        if(angle >= 360)
            angle -= 360;
        if(angle < 0)
            angle += 360;
        return angle;
    }

    /**
     * Returns a value from base up to but not including range; randomRange(5, 10) yields 5..9, and
     * range must exceed base because Random.nextInt rejects a bound of zero or less.
     */
    public static int randomRange(int base, int range)
    {
        return base + random.nextInt(range - base);
    }

    /**
     * Returns the distance between two points as an integer square root of the summed squared
     * differences, using only int arithmetic.
     */
    public static int distance(int x1, int y1, int x2, int y2)
    {
        int a2 = (x1 - x2) * (x1 - x2);
        int b2 = (y1 - y2) * (y1 - y2);
        int temp = a2 + b2;
        
        // Identical points give 0 here, which also keeps the Newton step from dividing by zero.
        if(temp <= 0)
            return 0;
        // integer square root by Newton iteration
        int root = (temp + 1) / 2;
        int oldRoot;
        do
        {
            oldRoot = root;
            // Newton step (root + temp / root) / 2, computed as two halves. For temp = 25: 13,
            // then 6 + 0 = 6, then 3 + 2 = 5; the last two differ by 1, so 5 is returned.
            root = root / 2 + temp / (root << 1);
        } while(Math.abs(oldRoot - root) > 1);
        return root;
    }

    /**
     * Returns 0..max-1 from the shared Random; max must be positive.
     */
    public static int randomInt(int max)
    {
        return random.nextInt(max);
    }

    public static int abs(int a)
    {
        if(a > 0)
            return a;
        else
            return -a;
    }

    /**
     * Undoes any translation accumulated on g, then opens the clip to the full screen size kept in
     * Clock, so later drawing uses absolute screen coordinates.
     */
    public static void resetClip(Graphics g)
    {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, Clock.screenWidth, Clock.screenHeight);
    }

    /**
     * Splits str at every occurrence of separator. Each call cuts off the first piece and recurses
     * on the rest with index + 1; the deepest call, which finds no separator, allocates the array
     * of size index + 1, and each level stores its piece on the way back. splitString("a,b,,c",
     * ",", 0) gives {"a", "b", "", "c"}; a starting index above 0 leaves the leading slots null.
     */
    public static String[] splitString(String str, String separator, int index)
    {
        String result[];
        int pos = str.indexOf(separator);
        if(pos >= 0)
        {
            result = splitString(str.substring(pos + separator.length()), separator, index + 1);
        } else
        {
            result = new String[index + 1];
            // The last piece runs to the end of the string.
            pos = str.length();
        }
        result[index] = str.substring(0, pos);
        return result;
    }

    /**
     * Formats the time left until startTime + duration, both in milliseconds, as at most two units
     * with the smaller one zero-padded; it returns an empty string once that moment has passed.
     */
    public static String formatCountdown(long startTime, int duration)
    {
        // Whole seconds left; the division truncates, so under one second left counts as 0 and
        // yields the empty string.
        long remaining = (startTime + (long)duration - System.currentTimeMillis()) / 1000L;
        String countdown = "";
        if(remaining <= 0L)
        {
            return countdown;
        } else
        {
            long days = 0L;
            long hours = 0L;
            long minutes = remaining / 60L;
            long seconds = remaining;
            // 0x15180 is 86400, the seconds in a day. Only the largest unit present and the one
            // below it are computed: 90000 s gives days 1 and hours (90000 % 86400) / 3600 = 1,
            // printed as "1d01h".
            if(remaining >= 0x15180L)
            {
                days = remaining / 0x15180L;
                remaining %= 0x15180L;
                hours = remaining / 3600L;
            } else
            if(remaining >= 3600L)
            {
                // 18420 s gives hours 5 and minutes (18420 % 3600) / 60 = 7, printed as "5h07m".
                hours = remaining / 3600L;
                remaining %= 3600L;
                minutes = remaining / 60L;
            } else
            if(remaining >= 60L)
            {
                // minutes still holds remaining / 60 from above; 185 s gives 3 and 5, printed as
                // "3m05s".
                seconds = remaining % 60L;
            } else
            {
                // Under a minute only seconds are shown, with a leading zero below 10, so 7 s
                // prints "07s".
                seconds = remaining;
            }
            // In the day and hour cases the second unit is dropped when zero, written as is from
            // 10 up and padded with "0" below 10, so 7200 s prints "2h".
            if(days > 0L)
            {
                if(days >= 10L)
                {
                    if(hours < 1L)
                        countdown = (new StringBuilder(String.valueOf(days))).append("d").toString();
                    else
                    if(hours >= 10L)
                        countdown = (new StringBuilder(String.valueOf(days))).append("d").append(hours).append("h").toString();
                    else
                        countdown = (new StringBuilder(String.valueOf(days))).append("d0").append(hours).append("h").toString();
                } else
                if(days >= 10L)
                    return countdown;
                else
                if(hours < 1L)
                    countdown = (new StringBuilder(String.valueOf(days))).append("d").toString();
                else
                if(hours >= 10L)
                    countdown = (new StringBuilder(String.valueOf(days))).append("d").append(hours).append("h").toString();
                else
                    countdown = (new StringBuilder(String.valueOf(days))).append("d0").append(hours).append("h").toString();
            } else
            if(hours > 0L)
            {
                if(hours >= 10L)
                {
                    if(minutes < 1L)
                        countdown = (new StringBuilder(String.valueOf(hours))).append("h").toString();
                    else
                    if(minutes >= 10L)
                        countdown = (new StringBuilder(String.valueOf(hours))).append("h").append(minutes).append("m").toString();
                    else
                        countdown = (new StringBuilder(String.valueOf(hours))).append("h0").append(minutes).append("m").toString();
                } else
                if(hours >= 10L)
                    return countdown;
                else
                if(minutes < 1L)
                    countdown = (new StringBuilder(String.valueOf(hours))).append("h").toString();
                else
                if(minutes >= 10L)
                    countdown = (new StringBuilder(String.valueOf(hours))).append("h").append(minutes).append("m").toString();
                else
                    countdown = (new StringBuilder(String.valueOf(hours))).append("h0").append(minutes).append("m").toString();
            } else
            if(minutes > 0L)
            {
                if(minutes >= 10L)
                {
                    if(seconds >= 10L)
                        countdown = (new StringBuilder(String.valueOf(minutes))).append("m").append(seconds).append("s").toString();
                    else
                    if(seconds >= 10L)
                        return countdown;
                    else
                        countdown = (new StringBuilder(String.valueOf(minutes))).append("m0").append(seconds).append("s").toString();
                } else
                if(minutes >= 10L)
                    return countdown;
                else
                if(seconds >= 10L)
                    countdown = (new StringBuilder(String.valueOf(minutes))).append("m").append(seconds).append("s").toString();
                else
                if(seconds >= 10L)
                    return countdown;
                else
                    countdown = (new StringBuilder(String.valueOf(minutes))).append("m0").append(seconds).append("s").toString();
            } else
            if(seconds < 10L)
                countdown = (new StringBuilder("0")).append(seconds).append("s").toString();
            else
                countdown = (new StringBuilder(String.valueOf(seconds))).append("s").toString();
            return countdown;
        }
    }

    /**
     * Nulls the tables and the Random, after which sin, cos, atan2 and the random methods throw
     * NullPointerException until cinitclone runs again.
     */
    public static void clears()
    {
        sinTable = null;
        cosTable = null;
        tanTable = null;
        random = null;
    }

}
