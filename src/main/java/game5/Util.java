/*
 * Util gathers static helpers: bounded random numbers, reads of length-prefixed byte blocks,
 * substring replace and split, thousands grouping with dots, compact time strings, and launching
 * an SMS or a platform URL request. Its single Random instance is created by cinitclone() from the
 * static block and set to null by clears(), after which the random helpers fail until it is
 * created again.
 */
package game5;

import game5.main.GameCanvas;
import game5.main.GameMidlet;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

public final class Util {
    private static Random random;

    public static void cinitclone() {
        random = new Random();
    }

    public static int randomInt(int n) {
        // The result is in [0, n), and n must be positive.
        return random.nextInt(n);
    }

    // The arguments are not used; the result is always in [-7, 6].
    public static int randomOffset(int i, int i1) {
        return -7 + random.nextInt(14);
    }

    /**
     * Any failure, including a rejected length, is printed and gives null instead of an exception.
     */
    public static byte[] readBytes(Packet packet) {
        try {
            return readSized(packet.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] readBytes(DataInputStream is) {
        try {
            return readSized(is);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static byte[] readSized(DataInputStream is) throws IOException {
        // The block starts with a 4-byte big-endian length, which is rejected if negative or
        // larger than the bytes available now.
        int length = is.readInt();
        if (length < 0 || length > is.available()) {
            throw new IOException("Invalid length: " + length);
        }
        byte[] buff = new byte[length];
        is.read(buff);
        return buff;
    }

    /**
     * Matches are replaced left to right without overlap, for example "aXbXc" with "X" replaced by
     * "-" becomes "a-b-c".
     */
    public static String replaceAll(String word, String don, String tho) {
        String str = word;
        StringBuffer sb = new StringBuffer();

        int idx;
        while ((idx = str.indexOf(don)) != -1) {
            sb.append(str.substring(0, idx) + tho);
            str = str.substring(idx + don.length());
        }
        sb.append(str);
        return sb.toString();
    }

    /**
     * Worked example: "-1234567" has its sign set aside, then digits are prepended from the right
     * with a dot after every third one, giving "1.234.567" and finally "-1.234.567"; an empty
     * string returns "".
     */
    public static String formatThousands(String str) {
        String str1 = "";
        String str0 = "";
        if (str.equals("")) {
            return str1;
        }
        if (str.charAt(0) == '-') {
            str0 = str0 + "-";
            str = str.substring(1);
        }
        for (int i = str.length() - 1; i >= 0; --i) {
            if ((str.length() - 1 - i) % 3 == 0 && (str.length() - 1 - i) > 0) {
                str1 = str.charAt(i) + "." + str1;
            } else {
                str1 = str.charAt(i) + str1;
            }
        }
        return str0 + str1;
    }

    public static void sendSms(String content, short port) {
        // The destination is built from the port alone, and the two callback buttons send ids
        // 88827 and 88828 to GameCanvas.
        SmsSender.send(content, "sms://" + port,
                new Button("", GameCanvas.getInstance(), 88827, null),
                new Button("", GameCanvas.getInstance(), 88828, null));
    }

    public static void openUrl(String url) {
        try {
            GameMidlet.instance.platformRequest(url);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The app is always closed after the request, even when the request throws.
            GameMidlet.instance.notifyDestroyed();
        }
    }

    public static String formatTime(int sec) {
        int hours = 0;
        int min = 0;

        // The thresholds are strict, so 3725 becomes 62 minutes and 5 seconds, then 1 hour and 2
        // minutes, giving "1h2'"; 90000 gives "1d1h" and 125 gives "02:05".
        if (sec > 60) {
            min = sec / 60;
            sec %= 60;
        }
        if (min > 60) {
            hours = min / 60;
            min %= 60;
        }

        int days = 0;
        if (hours > 24) {
            days = hours / 24;
            hours %= 24;
        }

        String str = "";
        if (days > 0) { // Display in days format
            str = str + days;
            str = str + "d";
            str = str + hours;
            str = str + "h";
        } else if (hours > 0) { // Display in hours format
            str = str + hours;
            str = str + "h";
            str = str + min;
            str = str + "'";
        } else { // Display in minutes format
            if (min > 9) {
                str = str + min;
            } else {
                str = str + "0" + min;
            }
            str = str + ":";
            if (sec > 9) {
                str = str + sec;
            } else {
                str = str + "0" + sec;
            }
        }

        return str;
    }

    /**
     * The result always has at least one element: "a,,b" split on "," gives "a", "" and "b", and a
     * trailing delimiter adds an empty last element.
     */
    public static String[] split(String s, String pattern) {
        EntityList vector = new EntityList();
        int index = s.indexOf(pattern);
        while (index >= 0) {
            vector.addElement(s.substring(0, index));
            s = s.substring(index + pattern.length());
            index = s.indexOf(pattern);
        }
        vector.addElement(s);
        String[] ret = new String[vector.size()];
        if (vector.size() > 0) {
            for (int k = 0; k < vector.size(); k++) {
                ret[k] = (String) vector.elementAt(k);
            }
        }
        return ret;
    }

    public static void clears() {
        random = null;
    }

    static {
        // The class is registered with Static as id 36, and the Random is then created.
        Static.regClass(36);
        cinitclone();
    }
}
