/*
 * Provides static helpers shared across the game. They cover a single Random built in cinitclone,
 * readers for int-length-prefixed byte arrays, string replace and split, and number and duration
 * formatting. Two platform actions send a text message or open a URL.
 */
package game3;

import h.main.GameCanvas;
import h.main.GameMidlet;

import java.io.DataInputStream;
import java.util.Random;

public final class Util {

	private static Random random;	// Use a new PRNG for pseudo-random events

	static {
		Static.regClass(36);
		cinitclone();
	}

    public static int nextRandom(int n) {
        // Returns 0 to n-1, and needs cinitclone to have run, because clears sets the generator to
        // null.
        return random.nextInt(n);
    }

    // Returns a value in [-7, 6]; the arguments are not used
    public static int randomOffset(int a, int b) {
        return -7+random.nextInt(14);
    }

    public static byte[] readByteArray(Packet message) {
        try {
            // Reads an int count, then reads into an array of that size. On any exception the
            // trace is printed and null is returned.
            byte[] data = new byte[message.reader().readInt()];
            message.reader().read(data);
            return data;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

	public static byte[] readByteArray(DataInputStream in) {
		try {
			int cnt = in.readInt();
			byte[] b = new byte[cnt];
			in.read(b);
			return b;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String replaceAll(String input, String s1, String s2) {
		StringBuffer temp = new StringBuffer();

		int i_aux;
		// Replaces each non-overlapping match from left to right, so "aaa" with s1 "aa" gives s2
		// followed by "a".
		while ((i_aux=input.indexOf(s1))!=-1) {
			temp.append(input.substring(0, i_aux)+s2);
			input = input.substring(i_aux+s1.length());
		}
		temp.append(input);

		return temp.toString();
	}

	public static String formatThousands(String text) {
		String mileStone = "";
		String minusSep = "";
		if (text.equals(""))
			return mileStone;

		if (text.charAt(0) == '-') {
			minusSep = "-"; 
			text = text.substring(1);
		}

		for (int i = text.length()-1; i >= 0; i--) {
			// Puts a dot before every third digit from the right, after a leading minus is set
			// aside, so "-1234567" becomes "-1.234.567".
			if ((text.length()-1-i) %3 == 0 && text.length()-1-i > 0) {
				mileStone = text.charAt(i) + "." + mileStone;
			}
			else
				mileStone = text.charAt(i) + mileStone;
		}

		return minusSep + mileStone;
	}

	public static void sendSms(String txt, short id) {
        SmsSender.send(txt, "sms://"+id, new Timer("", GameCanvas.getInstance(), 88827, null), new Timer("", GameCanvas.getInstance(), 88828, null));
	}

	public static void openUrl(String url) {
		try {
			GameMidlet.instance.platformRequest(url);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			// notifyDestroyed sits in finally, so the app exits whether or not the request threw.
			GameMidlet.instance.notifyDestroyed();
		}
	}

	public static String formatTime(int t) {
		int h, m ;
		h = m = 0;
		
		// Splits seconds into days, hours and minutes. With days it shows days and hours, with
		// hours it shows hours and minutes plus an apostrophe, and otherwise it shows mm:ss. 3725
		// gives "1h2'" and 75 gives "01:15".
		if (t >= 60) {
			m = t/60;
			t = t%60;
		}

		if (m >= 60) {
			h = m/60;
			m = m%60;
		}

		int d = 0;
		if (h >= 24) {
			d = h/24;
			h = h%24;
		}

		String time = "";

		if (d > 0)
			time += d + "d" + h + "h";
		else if (h > 0)
			time += h + "h" + m + "'";
		else {
			if (m > 9)
				time += m + ":";
			else
				time += "0" + m + ":";

			if (t > 9)
				time += t;
			else
				time += "0" + t;
		}
		
		return time;
	}

	public static String[] split(String strString, String strDelimiter) {
	    EntityList v = new EntityList(); 

	    int i;
	    while ((i=strString.indexOf(strDelimiter))>=0) {
	    	v.addElement(strString.substring(0, i));
	    	strString = strString.substring(i+strDelimiter.length());
	    }
	    // The rest after the last delimiter is always added, giving one element more than there
	    // are matches; "a,,b" split on "," gives "a", "" and "b".
	    v.addElement(strString);
	    
	    String[] strArray = new String[v.size()];
	    
	    if (v.size() > 0) {
		    for (i=0; i<v.size(); i++)
		        strArray[i] = (String)v.elementAt(i);
	    }
	
	    return strArray;
	}

	public static void clears() {
		random = null;
	}

	public static void cinitclone() {
		random = new Random();
	}
}
