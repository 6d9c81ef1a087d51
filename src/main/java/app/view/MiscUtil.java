/*
 * Static helpers for the view: a shared Random, length-prefixed byte reads, string replace and
 * split on a literal token, number and duration formatting, and platform calls for SMS and URLs.
 * The Random is created by cinitclone from the static initializer and set to null by clears, so
 * randomInt needs cinitclone to run again after clears.
 */
package app.view;

import app.view.main.GameClock;
import app.view.main.GameMidlet;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public final class MiscUtil {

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

	public static int randomOffset(int rangeA, int rangeB) {
		return -7 + random.nextInt(14);
	}

	public static byte[] readBytes(StreamSource source) {
		try {
			// Reads a 4-byte big-endian length, then that many bytes; any exception is printed and
			// becomes a null result.
			int count = source.getInputStream().readInt();
			return readPayload(source.getInputStream(), count);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static byte[] readBytes(DataInputStream inStream) {
		try {
			int count = inStream.readInt();
			return readPayload(inStream, count);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The buffer is at most 4096 bytes, so memory grows only with the bytes actually read. An
	 * early end of stream returns what was read so far, which is shorter than count.
	 */
	private static byte[] readPayload(InputStream in, int count) throws IOException {
		if (count < 0)
			throw new IOException("Negative length: " + count);
		int chunk = Math.min(count, 4096);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
		byte[] buf = new byte[chunk];
		int remaining = count;
		while (remaining > 0) {
			int n = in.read(buf, 0, Math.min(remaining, buf.length));
			if (n < 0)
				break;
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	public static String replaceAll(String str, String token, String repl) {
		StringBuffer sb = new StringBuffer();
		int index;
		while ((index = str.indexOf(token)) != -1) {
			sb.append(str.substring(0, index) + repl);
			str = str.substring(index + token.length());
		}
		sb.append(str);
		return sb.toString();
	}

	/**
	 * Groups digits in threes from the right with '.' and keeps a leading minus, so "-1234567"
	 * gives "-1.234.567"; an empty string returns empty.
	 */
	public static String formatThousands(String string1) {
		String string2 = "";
		String string3 = "";
		if (string1.equals(""))
			return string2;
		if (string1.charAt(0) == '-') {
			string3 = "-";
			string1 = string1.substring(1);
		}
		for (int i = string1.length() - 1; i >= 0; i--)
			if ((string1.length() - 1 - i) % 3 == 0
					&& string1.length() - 1 - i > 0)
				string2 = string1.charAt(i) + "." + string2;
			else
				string2 = string1.charAt(i) + string2;
		string2 = string3 + string2;
		return string2;
	}

	public static void sendSms(String number, short port) {
		SmsSender.send(number, "sms://" + port, new Button("",
				GameClock.getInstance(), 88827, null),
				new Button("", GameClock.getInstance(), 88828, null));
	}

	public static void openUrl(String url) {
		try {
			// notifyDestroyed sits in finally, so the MIDlet ends whether or not the platform
			// request threw.
			GameMidlet.instance.platformRequest(url);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			GameMidlet.instance.notifyDestroyed();
		}
	}

	/**
	 * Shows only the two largest units: 90061 s gives 1d1h, 4000 s gives 1h6', and 125 s gives
	 * 02:05 with zero padding below ten.
	 */
	public static String formatDuration(int seconds) {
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
			result += days;
			result += "d";
			result += hours;
			result += "h";
		} else if (hours > 0) {
			result += hours;
			result += "h";
			result += minutes;
			result += "'";
		} else {
			if (minutes > 9)
				result += minutes;
			else {
				result += "0";
				result += minutes;
			}
			result += ":";
			if (seconds > 9)
				result += seconds;
			else {
				result += "0";
				result += seconds;
			}
		}
		return result;
	}

	/**
	 * Empty pieces are kept: splitting "a,,b" on "," yields "a", "" and "b", and a source without
	 * the token yields a one-element array.
	 */
	public static String[] split(String source, String token) {
		final ActorList parts = new ActorList();
		int index = source.indexOf(token);
		while (index >= 0) {
			parts.addElement(source.substring(0, index));
			source = source.substring(index + token.length());
			index = source.indexOf(token);
		}

		parts.addElement(source);
		final String[] result = new String[parts.size()];
		if (parts.size() > 0) {
			for (int i = 0; i < parts.size(); i++)
				result[i] = (String) parts.elementAt(i);
			return result;
		}

		return result;
	}

	public static void clears() {
		random = null;
	}

}
