/*
 * Static helpers shared by the game: random numbers from one Random instance, length-prefixed byte
 * arrays, literal string replace and split, digit grouping, time-span formatting, and SMS and URL
 * requests through the platform. cinitclone creates the Random from the static initializer, and
 * clears discards it.
 */
package app.game;

import app.game.main.Clock;
import app.game.main.GameMidlet;

import java.io.DataInputStream;
import java.util.Random;

/**
 * Static utility helpers: RNG, byte reading, string replace/format,
 * SMS send, URL open, time formatting, split.
 */
public final class Util {

    private static Random random;

    static {
        Static.regClass(36);
        cinitclone();
    }

    public static void cinitclone() {
        random = new Random();
    }

    public static int randomInt(int bound) {
        return random.nextInt(bound);
    }

    /**
     * Includes both ends: low 3 and high 5 give 3 + nextInt(3), so the result is 3, 4 or 5.
     */
    public static int randomOffset(int low, int high) {
        return low + random.nextInt(high - low + 1);
    }

    /**
     * Reads a four-byte length and then that many bytes; any exception is printed and null is
     * returned.
     */
    public static byte[] readBytes(ByteReader r) {
        try {
            byte[] array = new byte[r.getInput().readInt()];
            r.getInput().read(array);
            return array;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] readBytes(DataInputStream s) {
        try {
            byte[] array = new byte[s.readInt()];
            s.read(array);
            return array;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Replaces every non-overlapping match from left to right, treating search as literal text
     * rather than a pattern: replace("aaa", "aa", "b") gives "ba".
     */
    public static String replace(String subject, String search, String replace2) {
        StringBuffer sb = new StringBuffer();
        int start;
        while ((start = subject.indexOf(search)) != -1) {
            sb.append(subject.substring(0, start) + replace2);
            subject = subject.substring(start + search.length());
        }
        sb.append(subject);
        return sb.toString();
    }

    public static String formatThousands(String s) {
        String i = "";
        String p = "";
        if (s.equals("")) {
            return i;
        }
        if (s.charAt(0) == '-') {
            p = "-";
            s = s.substring(1);
        }
        // Walks the digits from the right, where k = length - 1 - j counts back from the last
        // digit, and a dot follows every digit whose k is a positive multiple of 3. Example:
        // "-1234567" loses its sign, becomes "1.234.567", and gets the "-" back.
        for (int j = s.length() - 1; j >= 0; j--) {
            if ((s.length() - 1 - j) % 3 == 0 && s.length() - 1 - j > 0) {
                i = s.charAt(j) + "." + i;
            } else {
                i = s.charAt(j) + i;
            }
        }
        return p + i;
    }

    public static void sendSms(String string, short i) {
        SmsSender.send(string, "sms://" + i, new MenuItem("", Clock.getInstance(), 88827, null), new MenuItem("", Clock.getInstance(), 88828, null));
    }

    public static void openUrl(String string) {
        try {
            GameMidlet.instance.platformRequest(string);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block ends the MIDlet whether or not the request succeeded.
            GameMidlet.instance.notifyDestroyed();
        }
    }

    /**
     * Splits nt into minutes, hours and days, carrying into each unit only when the count is above
     * that unit's size. Days show as 2d3h, hours as 1h2', and anything shorter as zero-padded
     * mm:ss. Example: 3725 gives 62 minutes and 5, then 1 hour and 2 minutes, so "1h2'"; 125 gives
     * "02:05".
     */
    public static String formatTime(int nt) {
        int minutes = 0;
        String minString = "";
        if (nt > 60) {
            minutes = nt / 60;
            nt %= 60;
        }
        int hours = 0;
        if (minutes > 60) {
            hours = minutes / 60;
            minutes %= 60;
        }
        int days = 0;
        if (hours > 24) {
            days = hours / 24;
            hours %= 24;
        }
        String res = minString;
        if (days > 0) {
            res = res + days;
            res += "d";
            res += hours + "h";
        } else if (hours > 0) {
            res = res + hours;
            res += "h";
            res += minutes + "\'";
        } else {
            if (minutes > 9) {
                res = res + minutes;
            } else {
                res = res + "0" + minutes;
            }
            res += ":";
            if (nt > 9) {
                res += nt;
            } else {
                res += "0" + nt;
            }
        }
        return res;
    }

    /**
     * Splits on a literal separator and keeps empty pieces, so "a,,b" with "," gives a, an empty
     * string and b. Text without the separator gives a one-element array.
     */
    public static String[] split(String string, String charSeq) {
        int o;
        ObjectList v = new ObjectList();
        o = string.indexOf(charSeq);
        while (o >= 0) {
            v.addElement(string.substring(0, o));
            string = string.substring(o + charSeq.length());
            o = string.indexOf(charSeq);
        }
        v.addElement(string);
        String[] array = new String[v.size()];
        if (v.size() > 0) {
            for (int i = 0; i < v.size(); i++) {
                array[i] = (String) v.elementAt(i);
            }
        }
        return array;
    }

    /**
     * randomInt and randomOffset need cinitclone to run again after this.
     */
    public static void clears() {
        random = null;
    }
}
