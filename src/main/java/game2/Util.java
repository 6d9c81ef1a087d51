/*
 * Static helpers shared across the game. They cover random numbers from one Random built at class
 * load, length-prefixed byte reads, and string replace and split. They also format numbers and
 * times, and make platform calls to send an SMS or open a URL.
 */
package game2;

import game2.main.GameMidlet;
import game2.main.GameState;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public final class Util {

    private static Random random;

    public Util() {
    }

    /**
     * Delegates to Random.nextInt, so n must be positive, and it fails if clears ran since the
     * last cinitclone.
     */
    public static int randomInt(int n) {
        return random.nextInt(n);
    }

    // Both parameters are ignored: the result is always in [-7, 6].
    public static int randomJitter(int base, int range) {
        return -7 + random.nextInt(14);
    }

    /**
     * Reads a 4-byte big-endian length followed by that many bytes. Any failure, including a
     * negative length or a stream that ends early, is printed and yields null.
     */
    public static byte[] readByteArray(DataReader reader) {
        try {
            int length = reader.getStream().readInt();
            return readExactly(reader.getStream(), length);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static byte[] readBytes(DataInputStream stream) {
        try {
            int length = stream.readInt();
            return readExactly(stream, length);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Copies in chunks of at most 4096 bytes, looping because read may return fewer bytes than
     * asked. A length of 0 returns an empty array without reading.
     */
    private static byte[] readExactly(InputStream in, int length) throws IOException {
        if (length < 0) {
            throw new IOException("Invalid length: " + length);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 4096));
        byte[] buffer = new byte[Math.min(length, 4096)];
        int remaining = length;
        while (remaining > 0) {
            int n = in.read(buffer, 0, Math.min(remaining, buffer.length));
            if (n < 0) {
                throw new EOFException();
            }
            out.write(buffer, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Replaces occurrences left to right and never rescans inserted text, so replaceAll("a-b-c",
     * "-", "+") gives "a+b+c".
     */
    public static String replaceAll(String text, String find, String replace) {
        StringBuffer result = new StringBuffer();
        int index;
        while ((index = text.indexOf(find)) != -1) {
            StringBuffer sb1 = new StringBuffer(String.valueOf(text.substring(0, index)));
            result.append(sb1.append(replace).toString());
            text = text.substring(index + find.length());
        }
        result.append(text);
        return result.toString();
    }

    /**
     * Puts a dot every three digits counted from the right and keeps a leading minus, so
     * "-1234567" becomes "-1.234.567".
     */
    public static String formatNumber(String number) {
        String result = "";
        String prefix = "";

        if (number.equals("")) {
            return result;
        }

        if (number.charAt(0) == '-') {
            prefix = "-";
            number = number.substring(1);
        }

        for (int i = number.length() - 1; i >= 0; i--) {
            // number.length() - 1 - i is the digit's position from the right, and at positions 3,
            // 6 and so on the digit gets a dot after it. So "1234" builds 4, 34, 234, then 1.234.
            if ((number.length() - 1 - i) % 3 == 0 && number.length() - 1 - i > 0) {
                StringBuffer sb = new StringBuffer(String.valueOf(number.charAt(i)));
                result = sb.append(".").append(result).toString();
            } else {
                StringBuffer sb = new StringBuffer(String.valueOf(number.charAt(i)));
                result = sb.append(result).toString();
            }
        }
        return new StringBuffer(String.valueOf(prefix)).append(result).toString();
    }

    public static void sendSms(String dest, short port) {
        SmsSender.send(dest, new StringBuffer("sms://").append(port).toString(), new TimedEvent("", GameState.getListener(), 88827, null), new TimedEvent("", GameState.getListener(), 88828, null));
    }

    public static void openUrl(String url) {
        try {
            GameMidlet.instance.platformRequest(url);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // This is in finally, so the MIDlet exits whether or not platformRequest succeeded.
            GameMidlet.instance.notifyDestroyed();
        }
    }

    /**
     * Shows only the two largest units: 90061 gives 1d1h and 3725 gives 1h2'. Under an hour,
     * minutes and seconds are zero-padded, so 125 gives 02:05.
     */
    public static String formatTime(int seconds) {
        int minutes = 0;
        if (seconds >= 60) {
            minutes = seconds / 60;
            seconds %= 60;
        }

        int hours = 0;
        if (minutes >= 60) {
            hours = minutes / 60;
            minutes %= 60;
        }

        int days = 0;
        if (hours >= 24) {
            days = hours / 24;
            hours %= 24;
        }

        String result = "";
        if (days > 0) {
            StringBuffer sb = new StringBuffer(String.valueOf(result));
            result = sb.append(days).toString();
            sb = new StringBuffer(String.valueOf(result));
            result = sb.append("d").toString();
            sb = new StringBuffer(String.valueOf(result));
            result = sb.append(hours).append("h").toString();
        } else if (hours > 0) {
            StringBuffer sb = new StringBuffer(String.valueOf(result));
            result = sb.append(hours).toString();
            sb = new StringBuffer(String.valueOf(result));
            result = sb.append("h").toString();
            sb = new StringBuffer(String.valueOf(result));
            result = sb.append(minutes).append("'").toString();
        } else {
            if (minutes > 9) {
                StringBuffer sb = new StringBuffer(String.valueOf(result));
                result = sb.append(minutes).toString();
            } else {
                StringBuffer sb = new StringBuffer(String.valueOf(result));
                result = sb.append("0").append(minutes).toString();
            }

            StringBuffer sb = new StringBuffer(String.valueOf(result));
            result = sb.append(":").toString();

            if (seconds > 9) {
                sb = new StringBuffer(String.valueOf(result));
                result = sb.append(seconds).toString();
            } else {
                sb = new StringBuffer(String.valueOf(result));
                result = sb.append("0").append(seconds).toString();
            }
        }
        return result;
    }

    /**
     * Splits on every occurrence of delim and keeps empty pieces, so split("a,,b", ",") gives a,
     * an empty string and b. Text without delim gives one element, and a trailing delim gives a
     * trailing empty string.
     */
    public static String[] split(String text, String delim) {
        ActorList list = new ActorList();
        int index = text.indexOf(delim);

        while (index >= 0) {
            list.addElement(text.substring(0, index));
            text = text.substring(index + delim.length());
            index = text.indexOf(delim);
        }

        list.addElement(text);
        String[] result = new String[list.size()];

        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                result[i] = (String) list.elementAt(i);
            }
        }
        return result;
    }
    /**
     * The static initializer runs this at class load. clears drops the Random, so this must run
     * again before randomInt or randomJitter is used.
     */
    public static void cinitclone() {
        random = new Random();
    }
    static { Static.regClass(36); cinitclone(); }

public static void clears(){
random= null;

}
}
