package unnamed;

import java.io.DataInputStream;
import java.util.Random;

import main.GameCore;
import main.GameMidlet;

public final class Utils {
	// shared random source
	private static Random random;

	static {
		Static.regClass(36);
		cinitclone();
	}

	public static void cinitclone() {
		random = new Random();
	}

	// returns a random value from 0 to bound-1
	public static int randomInt(int bound) {
		return random.nextInt(bound);
	}

	// returns a random offset from -7 to 6; the arguments are not used
	public static int randomOffset(int min, int max) {
		return -7 + random.nextInt(14);
	}

	// reads a length-prefixed byte array from a ByteReader
	public static byte[] readBytes(ByteReader byteReader) {
		try {
			byte[] data = new byte[byteReader.getStream().readInt()];
			byteReader.getStream().readFully(data);
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// reads a length-prefixed byte array directly from a DataInputStream
	public static byte[] readStreamBytes(DataInputStream dataStream) {
		try {
			byte[] data = new byte[dataStream.readInt()];
			dataStream.readFully(data);
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// replaces all occurrences of a substring inside a text
	public static String replaceAll(String content, String find, String replace) {
		StringBuffer buffer;
		int index;
		for (buffer = new StringBuffer(); (index = content.indexOf(find)) != -1; content = content.substring(index + find.length())) {
			buffer.append(content.substring(0, index) + replace);
		}

		buffer.append(content);
		return buffer.toString();
	}

	// formats an integer string with dots every three digits (e.g. 1234567 -> 1.234.567)
	public static String formatThousands(String text) {
		String digits = "";
		String sign = "";

		if (text.equals("")) return digits;

		if (text.charAt(0) == '-') {
			sign = "-";
			text = text.substring(1);
		}

		for (int i = text.length() - 1; i >= 0; i--) {
			if (((text.length() - 1) - i) % 3 == 0 && ((text.length() - 1) - i) > 0) {
				digits = new StringBuffer(String.valueOf(text.charAt(i))).append(".").append(digits).toString();
			} else {
				digits = new StringBuffer(String.valueOf(text.charAt(i))).append(digits).toString();
			}
		}

		return sign + digits;
	}

	// sends an SMS to a short code
	public static void sendSms(String text, short shortCode) {
		SmsSender.send(text, new StringBuffer("sms://").append(shortCode).toString(), new Button("", GameCore.getInstance(), 88827, null), new Button("", GameCore.getInstance(), 88828, null));
	}

	// opens a URL and exits the midlet
	public static void openUrl(String url) {
		try {
			GameMidlet.instance.platformRequest(url);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			GameMidlet.instance.notifyDestroyed();
		}
	}

	// formats seconds as mm:ss, or as hours and minutes, or days and hours
	public static String formatTime(int sec) {
		String text = "";
		int minutes = 0;
		int hours = 0;
		int days = 0;

		if (sec >= 60) {
			minutes = sec / 60;
			sec = sec % 60;
		}

		if (minutes >= 60) {
			hours = minutes / 60;
			minutes = minutes % 60;
		}

		if (hours >= 24) {
			days = hours / 24;
			hours = hours % 24;
		}

		if (days > 0) {
			text = new StringBuffer(String.valueOf(text)).append(days).toString();
			text = new StringBuffer(String.valueOf(text)).append("d").toString();
			text = new StringBuffer(String.valueOf(text)).append(hours).append("h").toString();
		} else if (hours > 0) {
			text = new StringBuffer(String.valueOf(text)).append(hours).toString();
			text = new StringBuffer(String.valueOf(text)).append("h").toString();
			text = new StringBuffer(String.valueOf(text)).append(minutes).append("'").toString();
		} else {
			if (minutes > 9) {
				text = new StringBuffer(String.valueOf(text)).append(minutes).toString();
			} else {
				text = new StringBuffer(String.valueOf(text)).append("0").append(minutes).toString();
			}

			text = new StringBuffer(String.valueOf(text)).append(":").toString();
			if (sec > 9) {
				text = new StringBuffer(String.valueOf(text)).append(sec).toString();
			} else {
				text = new StringBuffer(String.valueOf(text)).append("0").append(sec).toString();
			}
		}

		return text;
	}

	// splits a string on a delimiter string
	public static String[] splitString(String text, String separator) {
		MonsterList parts = new MonsterList();

		int index;
		while ((index = text.indexOf(separator)) >= 0) {
			String part = text.substring(0, index);
			parts.addElement(part);
			text = text.substring(index + separator.length());
		}

		parts.addElement(text);
		String[] result = new String[parts.size()];

		if (parts.size() > 0) {
			for (int i = 0; i < parts.size(); i++) {
				result[i] = (String) parts.elementAt(i);
			}
		}

		return result;
	}

	// release the shared random source
	public static void clears() {
		random = null;
	}
}
