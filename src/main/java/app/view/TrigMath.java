/*
 * Integer trigonometry in whole degrees, using tables where 1024 means 1.0, plus random numbers,
 * integer distance, string splitting, countdown text and viewport reset. cinitclone builds the
 * tables and the Random at class load. clears nulls them, so cinitclone must run again before any
 * other call.
 */
package app.view;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

import app.view.main.clock;

public final class TrigMath {
	private static short[] sineTable;
	private static short[] cosTable;
	private static int[] tanTable;
	
	private static Random random;

	static {
		Static.regClass(19);
		cinitclone();
	}

	public static final int sin(int degrees) {
		// Reflects other quadrants into 0..90: 120 reads sineTable[60], 200 gives -sineTable[20],
		// and 300 gives -sineTable[60]. normalizeAngle corrects only one turn, so input must lie
		// in -360..719.
		if((degrees=normalizeAngle(degrees))<0 || degrees>=90) {
			return
				(degrees<180)?
					sineTable[180-degrees]
				:
					(degrees<270)?
						-sineTable[degrees-180]
					:
						-sineTable[360-degrees]
			;
		} else {
			return sineTable[degrees];
		}
	}

	public static final int cos(int degrees) {
		// Same reflection, with the cosine negative for 90..269 and positive for 270..359.
		if((degrees=normalizeAngle(degrees))<0 || degrees>=90) {
			return (degrees<180)?
				-cosTable[180-degrees]
			:
				(degrees<270)?
					-cosTable[degrees-180]
				:
					cosTable[360-degrees]
			;
		} else {
			return cosTable[degrees];
		}
	}

	public static final int atan2(int x, int y) {
		int ratio, deg = 0;
		/*
		origin is at top-left corner, x-axis is to the right,
		y-axis is downwards (conforms to Java graphics conventions)
		*/
		if(x!=0) {
			// Takes the first degree whose scaled tangent reaches |y/x|, rounding up. For x -10
			// and y 10 the ratio is 1024, tanTable[45] is 1024, so 45, and then 135 because x < 0
			// and y >= 0.
			ratio = Math.abs((y<<10) / x);
			for(int d=0; d<=90; d++) {
				if(tanTable[d]>=ratio) {
					deg=d;
					break;
				}
			}
			if(y>=0 && x<0) {
				deg = 180-deg;
			}
			if(y<0 && x<0) {
				deg = deg+180;
			}
			if(y<0 && x>=0) {
				deg = 360-deg;
			}
		} else {
			// When x and y are both zero, this yields 270.
			if(y>0) {
				deg = 90;
			} else {
				deg = 270;
			}
		}
		return deg;
	}

	public static final int normalizeAngle(int degrees) {
		if(degrees>=360) {
			degrees-=360;
		}
		if(degrees<0) {
			degrees+=360;
		}
		return degrees;
	}

	public static int randomRange(int low, int high) {
		// returns [low, high)
		return low + random.nextInt( high - low );
	}

	public static int distance(int x1, int y1, int x2, int y2) {
		int n;
		if((n= (x1-x2)*(x1-x2) + (y1-y2)*(y1-y2) )<=0) {
			return 0;
		}
		// Newton iteration for the integer square root, stopping when estimates differ by at most
		// 1. From (0,0) to (3,4), n is 25 and the estimates are 13, 6, 5, so it returns 5.
		int x = (n+1)/2;
		int d;
		do {
			d = x;
			x = x/2+n/(x<<1);
		} while(Math.abs(d-x)>1);
		return x;
	}

	public static int randomInt(int range) {
		return random.nextInt(range);
	}

	public static int absValue(int input) {
		return (input>0)?input:-input;
	}

	public static void cinitclone() {
		random = new Random();
		sineTable = new short[]{
			0,18,36,54,71,89,107,125,143,160,
			178,195,213,230,248,265,282,299,316,333,
			350,367,384,400,416,433,449,465,481,496,
			512,527,543,558,573,587,602,616,630,644,
			658,672,685,698,711,724,737,749,761,773,
			784,796,807,818,828,839,849,859,868,878,
			887,896,904,912,920,928,935,943,949,956,
			962,968,974,979,984,989,994,998,1002,1005,
			1008,1011,1014,1016,1018,1020,1022,1023,
			1023,1024,1024
		};
		cosTable = new short[91];
		tanTable = new int[91];
		// tanTable holds sine over cosine times 1024, with Integer.MAX_VALUE at 90 degrees, so the
		// search in atan2 always stops by 90.
		for(int i=0; i<=90; i++) {
			cosTable[i] = sineTable[90-i];
			if(cosTable[i]==0) {
				tanTable[i] = Integer.MAX_VALUE;
			} else {
				tanTable[i] = (sineTable[i]<<10) / cosTable[i];
			}
		}
	}

	/** Resets the translation and sets the clip to the whole screen */
	public static void resetViewport(Graphics g) {
		// Subtracting the current translation moves the origin back to the screen's top-left.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, clock.screenWidth, clock.screenHeight);
	}

	/** Cuts a string to pieces by a delimiter
	<p>chunkCount is the number of pieces already cut before target</p> */
	public static String[] splitString(String target, String split, int chunkCount) {
		String[]	array;
		int		ndx;
		// Recurses past each delimiter. The deepest call allocates an array of chunkCount+1 slots,
		// and each call fills its own slot while returning. With chunkCount 0, "a,b," split on ","
		// gives "a", "b" and "".
		if((ndx=target.indexOf(split))>=0) {
			array = splitString(
				target.substring(ndx+split.length()),
				split,
				chunkCount+1
			);
		} else {
			array = new String[chunkCount+1];
			ndx = target.length();
		}
		array[chunkCount]=target.substring(0, ndx);
		return array;
	}

	/**
		Formats the time left until timeEnd+delta (milliseconds),
		empty once it has passed.

		It looks like:
		7d05h
		12h30m
		2m35s
		09s
	*/
	public static String formatTimeLeft(long timeEnd, int delta)
	{
		long	left,
			lunar;
		String	simpleReturn = "";
		// Whole seconds, truncated. For example, 90061 gives "1d01h", 150 gives "2m30s" and 9
		// gives "09s". Only the second unit is padded, and a zero hour or minute after days or
		// hours is dropped, as in "2d".
		if((left=(timeEnd+delta-System.currentTimeMillis())/1000L)<=0L) {
			return "";
		}

		lunar=left/60L;
		long	solar=left,
			day=0L,
			month=0L;

		if(left>=86400L) {
			day=left/86400L;
			month=(left%86400L)/3600L;
		} else if(left>=3600L) {
			month=left/3600L;
			lunar=(left%3600L)/60L;
		} else if(left>=60L) {
			solar=left%60L;
		}

		if(day>0L) {
			simpleReturn=
				day>=10L?
					month<1L?
						day+"d"
					:
						month<10L?
							day+"d"+"0"+month+"h"
						:
							day+"d"+month+"h"
				:
					day<10L?
						month<1L?
							day+"d"
						:
							month<10L?
								day+"d"+"0"+month+"h"
							:
								day+"d"+month+"h"
					: simpleReturn
			;
		} else if(month>0L) {
			simpleReturn=
				month>=10L?
					lunar<1L?
						month+"h"
					:
						lunar<10L?
							month+"h"+"0"+lunar+"m"
						:
							month+"h"+lunar+"m"
				:
					month<10L?
						lunar<1L?
							month+"h"
						:
							lunar<10L?
								month+"h"+"0"+lunar+"m"
							:
								month+"h"+lunar+"m"
					: simpleReturn
			;
		} else {
			simpleReturn=
				lunar>0L?
					lunar>=10L?
						solar>=10L?
							lunar+"m"+solar+"s"
						:
							solar<10L?
								lunar+"m"+"0"+solar+"s"
							: simpleReturn
					:
						lunar<10L?
							solar>=10L?
								lunar+"m"+solar+"s"
							: solar<10L?
								lunar+"m"+"0"+solar+"s"
							: simpleReturn
						: simpleReturn
				:
					solar<10L?
						"0"+solar+"s"
					:
						solar+"s"
			;
		}
		return simpleReturn;
	}

	public static void clears() {
		sineTable=null;
		cosTable=null;
		tanTable=null;
		random=null;
	}
}
