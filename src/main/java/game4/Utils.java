/*
 * Collects static helpers: random numbers from one shared Random, reading length-prefixed byte
 * blocks from streams, string replace and split, formatting of numbers and durations, and platform
 * hooks for sending an SMS and opening a URL. The Random is created by cinitclone and dropped by
 * clears, so the random helpers work only between those two calls.
 */
package game4;

import game4.main.GameCanvas;
import game4.main.GameMidlet;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Random;

public final class Utils
{
    private static Random random;
    
    static
    {
        Static.regClass( 36 );
        cinitclone();
    }    

    public static void cinitclone()
    {
        random = new Random();
    }

    public static int randomInt(int max)
    {
        // max must be positive, otherwise Random.nextInt throws; the result is 0 to max - 1.
        return random.nextInt(max);
    }

    // Both parameters are ignored; the result is always in [-7, 6]
    public static int randomJitter(int MAX, int VARIATION)
    {                
        return -7 + random.nextInt(7+7);   
    }

    /**
     * Any failure prints a stack trace and returns null, including a negative length or a stream
     * that ends early, so callers must check for null.
     */
    public static byte[] readBytes(Packet in)
    {
        try
        {
            return readBlock(in.getStream());
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] readBytes(DataInputStream in)
    {
        try
        {
            return readBlock(in);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads a big-endian int length, then exactly that many bytes in chunks of at most 4096. A
     * length of 0 gives an empty array; a length of 10000 takes at least three reads, of 4096,
     * 4096 and 1808 bytes.
     */
    private static byte[] readBlock(DataInputStream in) throws IOException
    {
        int length = in.readInt();
        if(length < 0)
            throw new IOException("Invalid length: " + length);
        int chunkSize = Math.min(length, 4096);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte chunk[] = new byte[chunkSize];
        int remaining = length;
        while(remaining > 0)
        {
            // read can return fewer bytes than asked for, so progress is tracked by remaining
            // rather than by the number of calls; a negative result means the stream ended short.
            int n = in.read(chunk, 0, Math.min(remaining, chunkSize));
            if(n < 0)
                throw new EOFException();
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Replaces every occurrence from left to right without rescanning inserted text, so "a-b-c"
     * with "-" to "+" gives "a+b+c". from must be non-empty, because an empty one is found at
     * index 0 on every pass and the loop never ends.
     */
    public static String replace(String text, String from, String to)
    {
        StringBuffer buffer = new StringBuffer();
        int index;
        while((index = text.indexOf(from)) != -1)
        {
            buffer.append((new StringBuffer(String.valueOf(text.substring(0, index)))).append(to).toString());
            text = text.substring(index + from.length());
        }
        buffer.append(text);
        return buffer.toString();
    }

    /**
     * Puts a dot before every third digit counted from the right and keeps a leading minus, so
     * "-1234567" becomes "-1.234.567"; an empty string returns empty.
     */
    public static String formatThousands(String value)
    {
        String str = "";
        String str2 = "";
        if(value.equals(""))
            return str;
        if(value.charAt(0) == '-')
        {
            str2 = "-";
            value = value.substring(1);
        }
        for(int i = value.length() - 1; i >= 0; i--)
            if((value.length() - 1 - i) % 3 == 0 && value.length() - 1 - i > 0)
                str = (new StringBuffer(String.valueOf(value.charAt(i)))).append(".").append(str).toString();
            else
                str = (new StringBuffer(String.valueOf(value.charAt(i)))).append(str).toString();

        return (new StringBuffer(String.valueOf(str2))).append(str).toString();
    }

    public static void sendSms(String number, short port)
    {
        // Passes command ids 88827 and 88828 to SmsSender, both routed to the canvas listener.
        SmsSender.send(number, (new StringBuffer("sms://")).append(port).toString(), new MenuItem("", GameCanvas.getListener(), 88827, null), new MenuItem("", GameCanvas.getListener(), 88828, null));
    }

    public static void openUrl(String url)
    {
        try
        {
            GameMidlet.midlet.platformRequest(url);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return;
        }
        finally
        {
            // Runs whether or not platformRequest threw, so the MIDlet exits after every call.
            GameMidlet.midlet.notifyDestroyed();
        }
    }

    /**
     * Picks one of three forms by size: days and hours ("1d1h" for 90061 s), hours and minutes
     * ("1h2'" for 3725 s), or zero-padded minutes and seconds ("01:05" for 65 s). The two larger
     * forms drop the smaller units.
     */
    public static String formatTime(int secondsElapsed)
    {
        int seconds = secondsElapsed;
        int minutes = 0;
        if(seconds >= 60)
        {
            minutes = seconds / 60;
            seconds %= 60;
        }
        int hours = 0;
        if(minutes >= 60)
        {
            hours = minutes / 60;
            minutes %= 60;
        }
        int days = 0;
        if(hours >= 24)
        {
            days = hours / 24;
            hours %= 24;
        }
        String result = "";
        if(days > 0)
            result = (new StringBuffer(String.valueOf((new StringBuffer(String.valueOf(result))).append(days).toString()))).append("d").toString() + hours + "h";
        else
        if(hours > 0)
            result = (new StringBuffer(String.valueOf((new StringBuffer(String.valueOf(result))).append(hours).toString()))).append("h").toString() + minutes + "'";
        else
            result = (new StringBuffer(String.valueOf(result + (minutes <= 9 ? "0" + minutes : Integer.toString(minutes))))).append(":").toString() + (seconds <= 9 ? "0" + seconds : Integer.toString(seconds));
        return result;
    }

    /**
     * Always returns at least one element, and a trailing separator yields an empty last element,
     * so "a,b," gives ["a", "b", ""]. separator must be non-empty or the loop never ends.
     */
    public static String[] split(String string, String separator)
    {
        EffectList effectList = new EffectList();
        for(int index = string.indexOf(separator); index >= 0; index = string.indexOf(separator))
        {
            effectList.addElement(string.substring(0, index));
            string = string.substring(index + separator.length());
        }

        effectList.addElement(string);
        String strings[] = new String[effectList.size()];
        if(effectList.size() > 0)
        {
            for(int i = 0; i < effectList.size(); i++)
                strings[i] = (String)effectList.elementAt(i);

            return strings;
        } else
        {
            return strings;
        }
    }

    public static void clears()
    {
        // randomInt and randomJitter fail until cinitclone creates a new Random.
        random = null;
    }
}
