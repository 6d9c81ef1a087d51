/*
 * Integer helpers: degree-based sine, cosine and arctangent from quarter-wave tables scaled by
 * 1024, an integer distance, random numbers, a string splitter, a countdown formatter and a clip
 * reset. cinitclone builds the tables and the Random that sin, cos, atan2 and the random methods
 * read, so after clears it must run again before those methods are used.
 */
package game2;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class MathUtil
{
	static
	{
		Static.regClass(19);
		cinitclone();
	}
	private static short[] sineTable;
	private static short[] cosineTable;
	private static int[] tangentTable;
	private static Random random;

  /**
   * Folds the angle into the 0 to 90 table and sets the sign by quadrant. Example: sin(200) is
   * -sineTable[20] = -350.
   */
  public static final int sin(int angle)
  {
    int sinecount; 
    if((sinecount = normalizeAngle(angle)) >= 0 && sinecount < 90)
        return (int)sineTable[sinecount];
    if(sinecount >= 90 && sinecount < 180)
        return (int)sineTable[180 - sinecount];
    if(sinecount >= 180 && sinecount < 270)
        return (int)(-sineTable[sinecount - 180]);
    else
        return (int)(-sineTable[360 - sinecount]);
  }

  /**
   * Example: cos(300) is cosineTable[60], which equals sineTable[30] = 512.
   */
  public static final int cos(int i)
  {
    int j;
    if((j = normalizeAngle(i)) >= 0 && j < 90)
        return (int)cosineTable[j];
    if(j >= 90 && j < 180)
        return (int)(-cosineTable[180 - j]);
    if(j >= 180 && j < 270)
        return (int)(-cosineTable[j - 180]);
    else
        return (int)cosineTable[360 - j];
  }

  public static void cinitclone()
  {
    random = new Random();
    // sine of 0..90 degrees, scaled by 1024
    short sineValues[] = new short[91];
    sineValues[1] = 18;
    sineValues[2] = 36;
    sineValues[3] = 54;
    sineValues[4] = 71;
    sineValues[5] = 89;
    sineValues[6] = 107;
    sineValues[7] = 125;
    sineValues[8] = 143;
    sineValues[9] = 160;
    sineValues[10] = 178;
    sineValues[11] = 195;
    sineValues[12] = 213;
    sineValues[13] = 230;
    sineValues[14] = 248;
    sineValues[15] = 265;
    sineValues[16] = 282;
    sineValues[17] = 299;
    sineValues[18] = 316;
    sineValues[19] = 333;
    sineValues[20] = 350;
    sineValues[21] = 367;
    sineValues[22] = 384;
    sineValues[23] = 400;
    sineValues[24] = 416;
    sineValues[25] = 433;
    sineValues[26] = 449;
    sineValues[27] = 465;
    sineValues[28] = 481;
    sineValues[29] = 496;
    sineValues[30] = 512;
    sineValues[31] = 527;
    sineValues[32] = 543;
    sineValues[33] = 558;
    sineValues[34] = 573;
    sineValues[35] = 587;
    sineValues[36] = 602;
    sineValues[37] = 616;
    sineValues[38] = 630;
    sineValues[39] = 644;
    sineValues[40] = 658;
    sineValues[41] = 672;
    sineValues[42] = 685;
    sineValues[43] = 698;
    sineValues[44] = 711;
    sineValues[45] = 724;
    sineValues[46] = 737;
    sineValues[47] = 749;
    sineValues[48] = 761;
    sineValues[49] = 773;
    sineValues[50] = 784;
    sineValues[51] = 796;
    sineValues[52] = 807;
    sineValues[53] = 818;
    sineValues[54] = 828;
    sineValues[55] = 839;
    sineValues[56] = 849;
    sineValues[57] = 859;
    sineValues[58] = 868;
    sineValues[59] = 878;
    sineValues[60] = 887;
    sineValues[61] = 896;
    sineValues[62] = 904;
    sineValues[63] = 912;
    sineValues[64] = 920;
    sineValues[65] = 928;
    sineValues[66] = 935;
    sineValues[67] = 943;
    sineValues[68] = 949;
    sineValues[69] = 956;
    sineValues[70] = 962;
    sineValues[71] = 968;
    sineValues[72] = 974;
    sineValues[73] = 979;
    sineValues[74] = 984;
    sineValues[75] = 989;
    sineValues[76] = 994;
    sineValues[77] = 998;
    sineValues[78] = 1002;
    sineValues[79] = 1005;
    sineValues[80] = 1008;
    sineValues[81] = 1011;
    sineValues[82] = 1014;
    sineValues[83] = 1016;
    sineValues[84] = 1018;
    sineValues[85] = 1020;
    sineValues[86] = 1022;
    sineValues[87] = 1023;
    sineValues[88] = 1023;
    sineValues[89] = 1024;
    sineValues[90] = 1024;
    sineTable = sineValues;
    cosineTable = new short[91];
    tangentTable = new int[91];
    
    // Cosine mirrors the sine table. Tangent is sin * 1024 / cos, so tangentTable[45] is 1024, and
    // tangentTable[90], where cos is 0, is Integer.MAX_VALUE, which guarantees that atan2's search
    // stops.
    for(int i = 0; i <= 90; i++)
    {
        cosineTable[i] = sineTable[90 - i];
        if(cosineTable[i] == 0)
            tangentTable[i] = 0x7fffffff;
        else
            tangentTable[i] = (sineTable[i] << 10) / cosineTable[i];
    }
  }

  /**
   * Adds or subtracts at most one full turn, so only inputs from -360 to 719 land in 0 to 359.
   */
  public static final int normalizeAngle(int i)
  {
    if(i >= 360)
        i -= 360;
    if(i < 0)
        i += 360;
    return i;
  }
  
  public static int abs(int value)
  {
   if(value > 0)
    return value;
   else
    return -value; 
   
  }

  /**
   * Takes x first, then y, and returns whole degrees. The first table entry whose tangent reaches
   * |y * 1024 / x| gives an angle from 0 to 90, then the signs pick the quadrant. Example:
   * atan2(-10, 10) has ratio 1024, first reached at 45, and x < 0 with y >= 0 gives 135.
   */
  public static final int atan2(int i, int j)
  {
    if(i != 0)
    {
        int k = Math.abs((j << 10) / i);
        int l = 0;
        for(int i1 = 0; i1 <= 90; i1++)
            if(tangentTable[i1] >= k)
            {
                l = i1;
                break;
            }

        if(j >= 0 && i < 0)
            l = 180 - l;
        if(j < 0 && i < 0)
            l += 180;
        if(j < 0 && i >= 0)
            l = 360 - l;
        return l;
    }
    else
    {
        // With x equal to 0 the result is 90 for positive y and 270 otherwise, including the point
        // (0, 0).
        return j <= 0 ? 270 : 90;
    }
  }
  
  
  /**
   * The result lies from i to j - 1; Random.nextInt throws IllegalArgumentException when j is not
   * greater than i.
   */
  public static int randomInt(int i, int j)
  {
    return i + MathUtil.random.nextInt(j - i);
  }

  public static int distance(int x1,int y1,int x2,int y2)
  {
   int x;
   
   // Equal points return 0, and so does a squared sum that overflows int into a negative value.
   if((x = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1- y2)) <= 0)
    return 0;
   else
   {
	   // integer square root by Newton iteration
	   int a = (x + 1) / 2;
	   // Iteration stops when two estimates differ by at most 1. Example: distance(0, 0, 3, 4) has
	   // x = 25, estimates 13, 6 and 5, and returns 5.
	   int a0;
	   do
	   {
		   a0 = a;
		   a = a / 2 + x / (a << 1);
	   }
	   while(Math.abs(a0 - a) > 1);
	   return a;
   }
   
  }

  public static int nextRandom(int range)
  {
    return MathUtil.random.nextInt(range);
  }

  public static void resetClip(Graphics graphics)
  {
    // Removes the current translation first, so the clip rectangle covers the screen in absolute
    // coordinates.
    graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
    graphics.setClip(0, 0, main.state.width, main.state.height);
  }
   
  /**
   * Splits by recursion. Each call keeps the piece before the first s1, and the call that finds no
   * s1 allocates an array of size i + 1. Each level then fills slot i on the way back. With i = 0
   * the array holds exactly the pieces. Example: split("a,b,", ",", 0) gives "a", "b" and "".
   */
  public static String[] split(String s, String s1, int i)
  {
	   String as[];
	   int k;
	   int j = s.indexOf(s1);
	   if(j >= 0)
	   {
	    as = MathUtil.split(s.substring(j + s1.length()), s1, i + 1);
	    k = j;
	   } 
	   else
	   {
	    as = new String[i + 1];
	    k = s.length();
	   }
	   as[i] = s.substring(0, k);
	   return as;
  }
  
  public static String formatCountdown(long countdown, int offset)
  {
   long tseconds,tminutes,thours,tdays;
   String result;
   tdays = thours = tminutes = 0;
   // Adds offset to the deadline, subtracts the current time and converts to whole seconds; zero
   // or negative gives an empty string.
   tseconds = (countdown + (long) offset - System.currentTimeMillis()) / 1000;
   if(tseconds <= 0)
    return "";
   tminutes = tseconds / 60;
   thours = tminutes / 60;
   tdays = thours / 24;
   
   // Reduces the second unit to what remains after the first. Example: 90061 seconds gives 1501
   // minutes, 25 hours and 1 day, so hours become (1501 - 1440) / 60 = 1 and the result is
   // "1d01h".
   if(tdays >= 1)
   {
	   thours = (tminutes - (tdays * 24 * 60)) / 60;
   }
   else
   if(thours >= 1)
   {
    tminutes = (tseconds - (thours * 60 * 60)) / 60;
   }
   else
   if(tminutes >= 1)
   {
    tseconds %= 60;
   }
   // Shows the two largest units, padding the second to two digits but never the first. A zero
   // second unit is dropped for days and hours (3600 seconds gives "1h") but kept for minutes (60
   // seconds gives "1m00s").
   if(tdays > 0)
   {
	   if(tdays >= 10)
	   {
		   if(thours >= 1) 
		   {
		    if(thours >= 10)
		    {
		     result = "" + tdays + "d" + thours + "h";
		    } 
		    else
		    {
		     result = "" + tdays + "d0" + thours + "h";
		    }
		   } 
		   else
		   {
		    result = "" + tdays + "d";
		   }
	   } 
	   else
	   if(tdays < 10)
	   {
		   if(thours >= 1) 
		   {
		    if(thours < 10)
		    {
		     result = "" + tdays + "d0" + thours + "h";
		    } 
		    else
		    {
		     result = "" + tdays + "d" + thours + "h";
		    }
		   } 
		   else
		   {
		    result = "" + tdays + "d";
		   }
	   } 
	   else
	   {
		   return "";   	   
	   }
   } 
   else
   if(thours > 0)
   {
	   if(thours >= 10)
	   {
		   if(tminutes >= 1) 
		   {
		    if(tminutes >= 10)
		    {
		     result = "" + thours + "h" + tminutes + "m";
		    } 
		    else
		    {
		     result = "" + thours + "h0" + tminutes + "m";
		    }
		   } 
		   else
		   {
		    result = "" + thours + "h";
		   }
	   } 
	   else
	   if(thours < 10)
	   {
		   if(tminutes >= 1) 
		   {
		    if(tminutes < 10)
		    {
		     result = "" + thours + "h0" + tminutes + "m";
		    } 
		    else
		    {
		     result = "" + thours + "h" + tminutes + "m";
		    }
		   } 
		   else
		   {
		    result = "" + thours + "h";
		   }
	   } 
	   else
	   {
		   return "";   	   
	   }	
   } 
   else
   if(tminutes > 0)
   {
	   if(tminutes >= 10)
	   {
		   if(tseconds >= 10)
		   {
		     result = "" + tminutes + "m" + tseconds + "s";
		   } 
		   else
		   if(tseconds < 10)
		   {
		     result = "" + tminutes + "m0" + tseconds + "s";
		   } 
		   else
		   {
		    return "";   	   
		   }
	   } 
	   else
	   if(tminutes < 10)
	   {
		   if(tseconds >= 10)
		   {
		     result = "" + tminutes + "m" + tseconds + "s";
		   } 
		   else
		   if(tseconds < 10)
		   {
		     result = "" + tminutes + "m0" + tseconds + "s";
		   } 
		   else
		   {
		    return "";   	   
		   }
	   } 
	   else
	   {
		return "";   	   
	   } 
   }
   else
   {
	   // Under a minute, single digits are padded: 7 seconds gives "07s".
	   if(tseconds < 10)
	   {
	    result = "0" + tseconds + "s";
	   } 
	   else
	   {
	    result = "" + tseconds + "s";    
	   }
   }
   return result;
  }
  
  public static void clears()
  {
	  sineTable = null;
	  cosineTable = null;
	  tangentTable = null;
	  random = null;
  }
}
