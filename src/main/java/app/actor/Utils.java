/*
 * Static helpers for randomness, length-prefixed byte reads, string replacement and splitting,
 * number and duration formatting, and handing SMS or URLs to the platform. One Random created in
 * cinitclone serves both random methods, and clears sets it to null. Those methods therefore need
 * cinitclone to have run since the last clears.
 */
package app.actor;

import app.actor.main.GameMidlet;
import app.actor.main.MainGame;

import java.io.DataInputStream;
import java.util.Random;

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
    * Returns 0 to min - 1; Random.nextInt throws IllegalArgumentException when min is not
    * positive.
    */
   public static int randomInt(int min) {
      return random.nextInt(min);
   }

   public static int randomJitter(int _int, int step) {
      // The result lies in -7 to 6.
      return -7 + random.nextInt(14);
   }

   public static byte[] readBytes(Packet data) {
      try {
         int length = data.getInput().readInt();
         // A negative length, or one larger than the bytes still available, yields null before any
         // array is allocated.
         if(length < 0 || length > data.getInput().available()) {
            return null;
         }

         byte[] _b = new byte[length];
         data.getInput().read(_b);
         return _b;
      } catch(Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   public static byte[] readBytes(DataInputStream data) {
      try {
         byte[] _b = new byte[data.readInt()];
         data.read(_b);
         return _b;
      } catch(Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Each pass appends the text before the next match plus value, then continues after the match,
    * so inserted values are not searched again.
    */
   public static String replaceAll(String str, String key, String value) {
      StringBuffer new_str = new StringBuffer();
      int index = 0;

      while((index = str.indexOf(key)) != -1) {
         new_str.append(new StringBuffer(String.valueOf(str.substring(0, index))).append(value).toString());
         str = str.substring(index + key.length());
      }

      new_str.append(str);
      return new_str.toString();
   }

   /**
    * Inserts a dot before every third digit from the right and keeps a leading minus. For
    * "-1234567" the dot is prefixed at s = 3 and s = 0, where 3 and 6 digits lie to the right,
    * giving "-1.234.567". Empty input returns empty.
    */
   public static String formatThousands(String str) {
      String data = "";
      String r = "";
      if(str.equals("")) {
         return data;
      } else {
         if(str.charAt(0) == 45) {
            r = "-";
            str = str.substring(1);
         }

         for(int s = str.length() - 1; s >= 0; --s) {
            if((str.length() - 1 - s) % 3 == 0 && str.length() - 1 - s > 0) {
               data = new StringBuffer(String.valueOf(str.charAt(s))).append(".").append(data).toString();
            } else {
               data = new StringBuffer(String.valueOf(str.charAt(s))).append(data).toString();
            }
         }

         return new StringBuffer(String.valueOf(r)).append(data).toString();
      }
   }

   /**
    * Both MenuItems report to MainGame, with event ids 88827 and 88828.
    */
   public static void sendSms(String text, short number) {
      SmsSender.send(text, new StringBuffer("sms://").append(number).toString(), new MenuItem("", MainGame.getInstance(), 88827, (Object)null), new MenuItem("", MainGame.getInstance(), 88828, (Object)null));
   }

   public static void openUrl(String url) {
      try {
         GameMidlet.instance.platformRequest(url);
      } catch(Exception e) {
         e.printStackTrace();
      } finally {
         // notifyDestroyed is in finally, so the app exits whether or not the platform request
         // succeeded.
         GameMidlet.instance.notifyDestroyed();
      }

   }

   /**
    * Only two units are shown: 90061 seconds gives "1d1h", 3725 gives "1h2'", and under an hour 65
    * gives zero-padded "01:05".
    */
   public static String formatTime(int seconds) {
      int minutes = 0;
      if(seconds >= 60) {
         minutes = seconds / 60;
         seconds %= 60;
      }

      int hours = 0;
      if(minutes >= 60) {
         hours = minutes / 60;
         minutes %= 60;
      }

      int days = 0;
      if(hours >= 24) {
         days = hours / 24;
         hours %= 24;
      }

      String timeString = "";
      if(days > 0) {
         timeString = new StringBuffer(String.valueOf(timeString)).append(days).toString();
         timeString = new StringBuffer(String.valueOf(timeString)).append("d").toString();
         timeString = new StringBuffer(String.valueOf(timeString)).append(hours).append("h").toString();
      } else if(hours > 0) {
         timeString = new StringBuffer(String.valueOf(timeString)).append(hours).toString();
         timeString = new StringBuffer(String.valueOf(timeString)).append("h").toString();
         timeString = new StringBuffer(String.valueOf(timeString)).append(minutes).append("\'").toString();
      } else {
         if(minutes > 9) {
            timeString = new StringBuffer(String.valueOf(timeString)).append(minutes).toString();
         } else {
            timeString = new StringBuffer(String.valueOf(timeString)).append("0").append(minutes).toString();
         }

         timeString = new StringBuffer(String.valueOf(timeString)).append(":").toString();
         if(seconds > 9) {
            timeString = new StringBuffer(String.valueOf(timeString)).append(seconds).toString();
         } else {
            timeString = new StringBuffer(String.valueOf(timeString)).append("0").append(seconds).toString();
         }
      }

      return timeString;
   }

   /**
    * Empty pieces are kept and the remainder after the last match is always added. "a,,b" split on
    * "," gives "a", "", "b", and a string without reg gives a one-element array.
    */
   public static String[] split(String str, String reg) {
      ActorList sArray = new ActorList();
      int _eStr;
      if((_eStr = str.indexOf(reg)) >= 0) {
         while(_eStr >= 0) {
            sArray.addElement(str.substring(0, _eStr));
            str = str.substring(_eStr + reg.length());
            _eStr = str.indexOf(reg);
         }

         sArray.addElement(str);
      } else {
         sArray.addElement(str);
      }

      String[] ret_str = new String[sArray.size()];
      if(sArray.size() > 0) {
         for(int i = 0; i < sArray.size(); ++i) {
            ret_str[i] = (String)sArray.elementAt(i);
         }
      }

      return ret_str;
   }

   public static void clears() {
      random = null;
   }
}
