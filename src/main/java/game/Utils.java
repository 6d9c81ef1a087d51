/*
 * Provides static helpers: random numbers from one shared Random, length-prefixed byte reading
 * from data streams, string replace, split and number or duration formatting, and platform
 * requests for SMS and URLs. cinitclone creates the Random and clears drops it, so cinitclone must
 * have run before randomBelow or randomJitter is used.
 */
package game;

import game.main.GameEngine;
import game.main.GameMidlet;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

public final class Utils {
	private static Random random;
	
	static {
		Static.regClass(36);
		cinitclone();
	}
	
	public static void cinitclone() {
		random = new Random();
	}
	
	/**
	 * n must be positive, since Random.nextInt throws for zero or less.
	 */
	public static int randomBelow(int n) {
		return random.nextInt(n);
	}
	
	/**
	 * Both ends are included: low 3 and high 5 give 3 + nextInt(3), so the result is 3, 4 or 5.
	 */
	public static int randomJitter(int low, int high) {
		return low + random.nextInt(high - low + 1);
	}
	
	/**
	 * Any read failure is printed and reported as null rather than thrown.
	 */
	public static byte[] readBytes(ByteReader reader) {
		try {
			return readLengthPrefixed(reader.getInputStream());
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	private static byte[] readLengthPrefixed(final DataInputStream in) throws IOException {
		// The length is a big-endian 4-byte int; a length of zero yields an empty array.
		final int length = in.readInt();
		if (length < 0) {
			throw new IOException("negative length");
		}
		// The buffer starts at no more than 4096 bytes and doubles as it fills, jumping to the
		// exact length once it already exceeds half of it. For 10000 bytes it goes 4096, 8192,
		// 10000, so a large claimed length is not allocated before the data arrives.
		byte[] array = new byte[Math.min(length, 4096)];
		int count = 0;
		while (count < length) {
			if (count == array.length) {
				final int size = (array.length > length / 2) ? length : array.length * 2;
				final byte[] grown = new byte[size];
				System.arraycopy(array, 0, grown, 0, count);
				array = grown;
			}
			final int n = in.read(array, count, array.length - count);
			// A stream that ends before length bytes arrive raises EOFException, which both public
			// wrappers turn into null.
			if (n < 0) {
				throw new EOFException();
			}
			count += n;
		}
		return array;
	}
	
	public static byte[] readBytesFromStream(final DataInputStream dataInputStream) {
		try {
			return readLengthPrefixed(dataInputStream);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Replaces every non-overlapping match, scanning left to right: replaceAll("a-b-c", "-", "+")
	 * gives "a+b+c".
	 */
	public static String replaceAll(String s, String s2, String s3) {
		final StringBuffer stringBuffer = new StringBuffer();
		int n;
		while ((n = s.indexOf(s2)) != -1) {
			stringBuffer.append(new StringBuffer().append(s.substring(0, n)).append(s3).toString());
			s = s.substring(n + s2.length());
		}
		stringBuffer.append(s);
		return stringBuffer.toString();
	}
	
	// Inserts a dot every three digits, keeping a leading minus sign.
	public static String formatThousands(String s) {
		String string2;
		String s3 = string2 = "";
		if(s.equals("")) {
			return string2;
		}
		if(s.charAt(0) == '-') {
			s3 = "-";
			s = s.substring(1);
		}
		// Digits are walked from the right, and a dot goes after each digit whose distance from
		// the end is a nonzero multiple of three, so "-1234567" becomes "-1.234.567".
		for(int i = s.length() - 1; i >= 0; i--) {
			if((s.length() - 1 - i) % 3 == 0 && s.length() - 1 - i > 0) {
				string2 = (new StringBuffer()).append(s.charAt(i)).append(".").append(string2).toString();
				continue;
			}
			
			string2 = (new StringBuffer()).append(s.charAt(i)).append(string2).toString();
		}
		
		return (new StringBuffer()).append(s3).append(string2).toString();
	}
	
	public static void sendSms(String s, short n) {
		SmsSender.send(s, (new StringBuffer()).append("sms://").append(n).toString(), new MenuItem("", GameEngine.getInstance(), 88827, null), new MenuItem("", GameEngine.getInstance(), 88828, null));
	}
	
	public static void openUrl(String string2) {
		try {
			GameMidlet.instance.platformRequest(string2);
		} catch(Exception exception) {
			exception.printStackTrace();
		} finally {
			// The midlet is asked to exit whether or not the platform request succeeded.
			GameMidlet.instance.notifyDestroyed();
		}
	}
	
	/**
	 * Splits the seconds into minutes, hours and days and shows only the two largest units. For
	 * example, 90061 gives "1d1h" and 3725 gives "1h2'", while under an hour 125 gives the
	 * zero-padded "02:05".
	 */
	public static String formatDuration(int i) {
		int i2 = 0;
		int i3 = 0;
		int i4 = 0;
		String string3 = "";
		if(i >= 60) {
			i2 = i / 60;
			i %= 60;
		}
		
		if(i2 >= 60) {
			i3 = i2/ 60;
			i2 %= 60;
		}
		
		if(i3 >= 24) {
			i4 = i3 / 24;
			i3 %= 24;
		}
		
		if(i4 > 0) {
			string3 = (new StringBuffer()).append(string3).append(i4).toString();
			string3 = (new StringBuffer()).append(string3).append("d").toString();
			string3 = (new StringBuffer()).append(string3).append(i3).append("h").toString();
		} else if(i3 > 0) {
			string3 = (new StringBuffer()).append(string3).append(i3).toString();
			string3 = (new StringBuffer()).append(string3).append("h").toString();
			string3 = (new StringBuffer()).append(string3).append(i2).append("'").toString();
		} else {
			if(i2 > 9) {
				string3 = (new StringBuffer()).append(string3).append(i2).toString();
			} else {
				string3 = (new StringBuffer()).append(string3).append("0").append(i2).toString();
			}
			
			string3 = (new StringBuffer()).append(string3).append(":").toString();
			if(i > 9) {
				string3 = (new StringBuffer()).append(string3).append(i).toString();
			} else {
				string3 = (new StringBuffer()).append(string3).append("0").append(i).toString();
			}
		}
		
		return string3;
	}
	
	public static String[] splitString(String s2, String s3) {
		final Vector list = new Vector();
		int indexOf = s2.indexOf(s3);
		while (indexOf >= 0) {
			list.addElement(s2.substring(0, indexOf));
			indexOf = (s2 = s2.substring(indexOf + s3.length())).indexOf(s3);
		}
		// The remainder after the last separator is always added, so the result has one more
		// element than there are matches: splitString("a,,b,", ",") gives "a", "", "b" and "".
		list.addElement(s2);
		final String[] array = new String[list.size()];
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); ++i) {
				array[i] = (String)list.elementAt(i);
			}
			return array;
		}
		return array;
	}
	
	public static void clears() {
		random = null;
	}
}
