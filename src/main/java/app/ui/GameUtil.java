/*
 * Static helpers shared across the UI: one Random, readers for length-prefixed byte blocks, string
 * replace and split, number and duration formatting, and hand-offs to the platform for SMS and
 * URLs. cinitclone creates the Random and clears drops it, so the random helpers need cinitclone
 * to have run since the last clears.
 */
package app.ui;

import app.ui.main.GameMidlet;
import app.ui.main.GameScreen;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Random;

public final class GameUtil {

    static {
        Static.regClass(36);
        cinitclone();
    }

    private static Random rng;

    public static void cinitclone() {
        rng = new Random();
    }

    /**
     * Returns 0 up to bound - 1. bound must be positive or Random throws IllegalArgumentException.
     */
    public static int randomInt(int bound) {
        return rng.nextInt(bound);
    }

    /**
     * nextInt(14) yields 0 to 13, so the result lies from -7 to 6.
     */
    public static int randomJitter(int a, int b) {
        return -7 + rng.nextInt(14);
    }

    /**
     * Reads an int length, then exactly that many bytes. A negative length, an early end of stream
     * or any other exception prints the trace and returns null, so callers must check for null. A
     * length of 0 yields an empty array.
     */
    public static byte[] readBytes(Packet packet) {
        try {
            int len = packet.getInput().readInt();
            if (len < 0) {
                throw new IOException("negative length");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The buffer is capped at 4096 so a large declared length is not allocated up front.
            // Reads may return fewer bytes than asked, hence the loop; 10000 bytes arrive in
            // chunks of at most 4096, 4096 and 1808.
            byte[] buf = new byte[Math.min(len, 4096)];
            int remaining = len;
            while (remaining > 0) {
                int n = packet.getInput().read(buf, 0, Math.min(remaining, buf.length));
                if (n < 0) {
                    throw new EOFException();
                }
                out.write(buf, 0, n);
                remaining -= n;
            }
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same as the Packet version, but reads straight from the given stream.
     */
    public static byte[] readBytes(DataInputStream stream) {
        try {
            int len = stream.readInt();
            if (len < 0) {
                throw new IOException("negative length");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[Math.min(len, 4096)];
            int remaining = len;
            while (remaining > 0) {
                int n = stream.read(buf, 0, Math.min(remaining, buf.length));
                if (n < 0) {
                    throw new EOFException();
                }
                out.write(buf, 0, n);
                remaining -= n;
            }
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Replaces every literal, non-overlapping match from left to right, so replaceAll("a-b-c",
     * "-", "+") gives "a+b+c". pattern must not be empty, because indexOf would then match at 0 on
     * each pass without shortening source.
     */
    public static String replaceAll(String source, String pattern, String replacement) {
        StringBuffer sb = new StringBuffer();
        int i;
        while ((i = source.indexOf(pattern)) != -1) {
            sb.append(new StringBuffer(String.valueOf(source.substring(0, i))).append(replacement).toString());
            source = source.substring(i + pattern.length());
        }
        sb.append(source);
        return sb.toString();
    }

    /**
     * Walks the digits from the right and puts a dot before every third one, then restores a
     * leading minus. "1234" builds 4, 34, 234 and then 1.234, and "-1234567" gives "-1.234.567".
     * Empty input returns empty, and characters are not checked to be digits.
     */
    public static String formatThousands(String input) {
        String result = "";
        String prefix = "";
        if (input.equals("")) {
            return result;
        }
        if (input.charAt(0) == '-') {
            prefix = "-";
            input = input.substring(1);
        }
        for (int i = input.length() - 1; i >= 0; i--) {
            if ((input.length() - 1 - i) % 3 == 0 && input.length() - 1 - i > 0) {
                result = new StringBuffer(String.valueOf(input.charAt(i))).append(".").append(result).toString();
            } else {
                result = new StringBuffer(String.valueOf(input.charAt(i))).append(result).toString();
            }
        }
        return new StringBuffer(String.valueOf(prefix)).append(result).toString();
    }

    public static void sendSms(String addr, short port) {
        SmsSender.send(addr, new StringBuffer("sms://").append(port).toString(), new MessageBox("", GameScreen.getInstance(), 88827, null), new MessageBox("", GameScreen.getInstance(), 88828, null));
    }

    public static void openUrl(String url) {
        try {
            GameMidlet.instance.platformRequest(url);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block exits the MIDlet whether or not platformRequest throws.
            GameMidlet.instance.notifyDestroyed();
        }
    }

    /**
     * Shows only the two largest units: 90061 gives "1d1h", 3725 gives "1h2'", and 125 gives
     * "02:05". Minutes and seconds are padded to two digits only in that last form.
     */
    public static String formatDuration(int totalSecs) {
        int mins = 0;
        if (totalSecs >= 60) {
            mins = totalSecs / 60;
            totalSecs %= 60;
        }
        int hours = 0;
        if (mins >= 60) {
            hours = mins / 60;
            mins %= 60;
        }
        int days = 0;
        if (hours >= 24) {
            days = hours / 24;
            hours %= 24;
        }
        String str = "";
        if (days > 0) {
            str = new StringBuffer(String.valueOf(str)).append(days).toString();
            str = new StringBuffer(String.valueOf(str)).append("d").toString();
            str = new StringBuffer(String.valueOf(str)).append(hours).append("h").toString();
        } else if (hours > 0) {
            str = new StringBuffer(String.valueOf(str)).append(hours).toString();
            str = new StringBuffer(String.valueOf(str)).append("h").toString();
            str = new StringBuffer(String.valueOf(str)).append(mins).append("'").toString();
        } else {
            if (mins > 9) {
                str = new StringBuffer(String.valueOf(str)).append(mins).toString();
            } else {
                str = new StringBuffer(String.valueOf(str)).append("0").append(mins).toString();
            }
            str = new StringBuffer(String.valueOf(str)).append(":").toString();
            if (totalSecs > 9) {
                str = new StringBuffer(String.valueOf(str)).append(totalSecs).toString();
            } else {
                str = new StringBuffer(String.valueOf(str)).append("0").append(totalSecs).toString();
            }
        }
        return str;
    }

    /**
     * Always returns at least one element: "a,,b" split on "," gives a, an empty string and b, and
     * an empty source gives one empty string. delimiter must not be empty, for the same reason as
     * in replaceAll.
     */
    public static String[] split(String source, String delimiter) {
        Roster items = new Roster();
        for (int i = source.indexOf(delimiter); i >= 0; i = source.indexOf(delimiter)) {
            items.addElement(source.substring(0, i));
            source = source.substring(i + delimiter.length());
        }
        items.addElement(source);
        String[] result = new String[items.size()];
        if (items.size() > 0) {
            for (int i2 = 0; i2 < items.size(); i2++) {
                result[i2] = (String) items.elementAt(i2);
            }
            return result;
        }
        return result;
    }

    public static void clears() {
        rng = null;
    }
}
