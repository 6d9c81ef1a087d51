/*
 * A projectile that steers toward either an Entity or a Target, turning at most 15 degrees per
 * update. On arrival it calls the entity's onHomingHit or sets the target's reached flag, then
 * removes itself from the shared actors list. The spawn methods create instances and add them to
 * actors. update steers, moves and advances the shared spark trail, and render draws either an
 * animated sprite or a sprite sized by rank. rank, trails, frameIndex and the direction tables are
 * static, so every live missile shares them, and cinitclone must have filled them before any
 * update or render.
 */
package game2;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class HomingMissile extends GameObject
{
	static
	{
		Static.regClass(34);
		cinitclone();
	}
	/**
	 * Heading in whole degrees, read by MathUtil.sin and MathUtil.cos.
	 */
	private int angle;
	/**
	 * Velocity uses the same fixed-point scale as speed; the trig values are scaled by 1024, and
	 * the shift by 10 cancels that scale.
	 */
	private int velocityX;
	private int velocityY;
	/**
	 * Grows by 1024 per steering update while below 8192: 256, 1280 and so on up to 7424, then
	 * 8448, where it stays.
	 */
	private short speed = 256;
	private int x;
	private int y;
	/**
	 * Counts updates; once it passes 60 the missile counts as arrived whatever its distance.
	 */
	private int age;
	private int originX;
	private int originY;
	/**
	 * 0 for a missile aimed at player, 1 for one aimed at target; it chooses which arrival check
	 * update runs.
	 */
	private int targetKind;
	private Entity player;
	private Target target;
	private boolean special;
	private int specialType;
	private int spawnCounter = 1;
	/**
	 * Each spawnHoming call overwrites this shared value, so it sets the spark type and sprite
	 * size of every live missile; at 0 or below, no sprite is drawn and no sparks are added.
	 */
	private static int rank;
	private static Vector trails;
	/**
	 * Passed to drawRegion as the transform; whichever missile's update ran last writes it.
	 */
	private static int frameIndex;
	private int frameOffset = 0;
	private int directionIndex;
	/**
	 * Indexed by directionIndex (0 to 15); the value times 23 gives the source row of the largest
	 * sprite.
	 */
	private static byte[] frameStepTable;
	private static int[] frameBaseTable;
	/**
	 * Ascending degree bounds: interval j runs from directionBounds[j] to directionBounds[j + 1].
	 */
	private static int[] directionBounds;

  /**
   * Example: speed 256 at 240 degrees gives cos(240) = -512, so velocityX = 256 * -512 >> 10 =
   * -128.
   */
  private void setAngle(int angleDegrees)
  {
    angle = angleDegrees;
    velocityX = speed * ((int)MathUtil.cos(angle)) >> 10;
    velocityY = speed * ((int)MathUtil.sin(angle)) >> 10;
  }
  
  /**
   * Stores rank in the static field before construction, so the new rank also applies to every
   * missile already in flight.
   */
  public static void spawnHoming(int x, int y, boolean special, short rank, int spawnType, int originX, int originY,Entity entity)
  {
   HomingMissile.rank =rank;
   actors.addElement(new HomingMissile(x, y, special, spawnType, originX, originY,entity));
  }
  /**
   * rank keeps whatever value the last spawnHoming call stored.
   */
  public static void spawnTargeted(int x, int y, Target target)
  {
   actors.addElement(new HomingMissile(x, y, target));
  }
  private HomingMissile(int x, int y, boolean special, int spawnType, int originX, int originY,Entity entity)
  {
    targetKind = 0;
    this.x = x;
    this.y = y;
    this.special = special;
    specialType = spawnType;
    this.originX = originX;
    this.originY = originY;
    player = entity;
    // A special missile starts heading at spawnCounter * 90 degrees; any other starts at 240
    // degrees when spawned right of the entity and at 300 otherwise, so entity must not be null.
    if(special)
    {
        setAngle(spawnCounter * 90);
        spawnCounter++;
        if(spawnCounter > 3)
            spawnCounter = 1;
    } else
    if(x > entity.x)
        setAngle(240);
    else
        setAngle(300);
  }
  private HomingMissile(int x, int y, Target target)
  {
      targetKind = 1;
      this.x = x;
      this.y = y;
      this.target = target;
      if(x > target.x)
          setAngle(240);
      else
          setAngle(300);
      // The heading set above is then replaced: the missile starts at 180 degrees with speed 256,
      // giving velocityX -256 and velocityY 0.
      speed = 256;
      angle = 180;
      velocityX = speed * ((int)MathUtil.cos(angle)) >> 10;
      velocityY = speed * ((int)MathUtil.sin(angle)) >> 10;
  }

  public final void update()
  {
    // Every update adds one spark at the missile's position; the Spark argument depends only on
    // the shared rank band.
    if(rank>100)   trails.addElement(new Spark(x, y , 2));
    else
    if(rank>50 && rank<=100)   trails.addElement(new Spark(x, y , 5));
    else
    if(rank>30 && rank<=50)   trails.addElement(new Spark(x, y , 4));
    else
    if(rank>0 && rank<=30)   trails.addElement(new Spark(x, y , 3));
    // Steering for Entity-aimed missiles aims at mid-height of the entity and is skipped once the
    // missile is within 16 pixels on both axes or older than 60 updates.
    if(player != null)
    {
        int dx = player.x - x;
        int dy = player.y - (player.height >> 1) - y;
        if((MathUtil.abs(dx) >= 16 || MathUtil.abs(dy) >= 16) && age <= 60)
        {
            int an;
            // Steers only when the target direction is within 90 degrees of the heading, or when
            // the target is more than 64 pixels away (squared distance above 4096).
            if(Math.abs((an = MathUtil.atan2(dx, dy)) - angle) < 90 || (dx * dx + dy * dy) > 4096)
            {
                if(Math.abs(an - angle) < 15)
                    angle = an;
                else
                {
                    // Turns 15 degrees the short way round. Example: angle 350 and an 10 give
                    // -340, which is below -180, so angle becomes normalizeAngle(365) = 5.
                    if(an - angle >= 0 && an - angle < 180 || (an - angle) < -180)
                        angle = MathUtil.normalizeAngle(angle + 15);
                    else
                        angle = MathUtil.normalizeAngle(angle - 15);
                }
            }

            if(speed < 8192) speed += 1024;

            velocityX = speed * ((int)MathUtil.cos(angle)) >> 10;
            velocityY = speed * ((int)MathUtil.sin(angle)) >> 10;

            // The remaining offset is added to the velocity before the shift, so the step grows
            // with distance. Example: dx 100 and velocityX 8448 give (100 + 8448) >> 10 = 8
            // pixels.
            int stepX = (dx + velocityX) >> 10;
            x += stepX;
            int stepY = (dy + velocityY) >> 10;
            y += stepY;

            // pick the sprite direction from the actual movement step
            int heading = MathUtil.atan2(stepX, -stepY);
            // Negating stepY turns screen y, which grows downward, into an upward angle. The first
            // matching interval wins, so a heading on a bound takes the lower interval. Example:
            // heading 30 lies in 15..37, giving dirIdx 1.
            int dirIdx = 0;
            for(int j = 0; j < directionBounds.length - 1; j++)
                if(heading >= directionBounds[j] && heading <= directionBounds[j + 1])
                {
                    // Interval 16 (345 to 370) maps back to direction 0, so headings near 360
                    // share it with 0 to 15.
                    dirIdx = j >= 16 ? 0 : j;
                    break;
                }
            directionIndex = dirIdx;
            frameOffset = (int)frameStepTable[directionIndex];
            frameIndex = frameBaseTable[directionIndex];
        }
    }
    int dx = 0;
    int dy = 0;
    // The arrival check runs on every update, even when steering was skipped, and it measures to y
    // minus 10 rather than to mid-height.
    if(targetKind == 0)
    {
        dx = player.x - x;
        dy = player.y - 10 - y;
        age++;
        // In player states 5 and 14 the missile closes half of the remaining distance each update.
        if(player.state == 5 || player.state == 14)
        {
            x += (player.x - x) / 2;
            y += (player.y - y) / 2;
        }
        // On arrival the missile reports its spawn data, removes itself and returns, so this call
        // skips the trail update.
        if((MathUtil.abs(dx) < 16 && MathUtil.abs(dy) < 16) || age > 60)
        {
            player.onHomingHit(originX, originY, special, specialType);
            actors.removeElement(this);
            return;
        }
    } else
    if(targetKind == 1)
    {
        dx = target.x - x;
        dy = target.y - 10 - y;
        age++;
        if((MathUtil.abs(dx) < 16 && MathUtil.abs(dy) < 16) || age > 60)
        {
            target.reached = true;
            actors.removeElement(this);
            return;
        }
    }
    // Target-aimed missiles turn by the same 15-degree rule but keep the velocity set at
    // construction, because it is not recomputed here.
    if(player == null)
    {
    int an;
    if(Math.abs((an = MathUtil.atan2(dx, dy)) - angle) < 90 || (dx * dx + dy * dy) > 4096)
    {
        if(Math.abs(an - angle) < 15)
            angle = an;
        else
        {
            if(an - angle >= 0 && an - angle < 180 || (an - angle) < -180)
                angle = MathUtil.normalizeAngle(angle + 15);
            else
                angle = MathUtil.normalizeAngle(angle - 15);
        }
    }
 
    x += (dx + velocityX) >> 10;
    y += (dy + velocityY) >> 10;
    }
    Spark spark;
    // Each missile's update advances the whole shared trail, so sparks age once per live missile
    // per frame; a spark is dropped once its frame passes 3.
    for(int j = 0; j < trails.size(); j++)
    {
        spark = (Spark)trails.elementAt(j);
        spark.update();
        if(spark.frame > 3)
            trails.removeElementAt(j);
    }

  }

  public final void render(Graphics graphics)
  {
    // Special sprites cycle on the global tick in 4-tick steps; with period 20, ticks 16 to 19
    // draw nothing, and with period 17 only tick 16 draws the last sprite.
    if(special)
    {
     int torch;
     if(specialType==114)
     {
      if((torch = main.state.tick%7) < 4)
       Painter.draw(graphics, 1299, x, y, 0, 3);
      else
       Painter.draw(graphics, 1307, x, y, 0, 3);
     }
     else
     if(specialType==115)
     {
      if((torch = main.state.tick%20) < 4) 
  	    Painter.draw(graphics, 1379, x, y, 0, 3);
      else
       if(torch < 8) 
       Painter.draw(graphics, 1380, x, y, 0, 3);
      else
       if(torch < 12) 
       Painter.draw(graphics, 1379, x, y, 0, 3);
      else
       if(torch < 16) 
       Painter.draw(graphics, 1382, x, y, 0, 3);
     }
     else
     if(specialType==116)
     {
      if((torch = main.state.tick%17) < 4) 
  	    Painter.draw(graphics, 1399, x, y, 0, 3);
      else
       if(torch < 8) 
       Painter.draw(graphics, 1400, x, y, 0, 3);
      else
       if(torch < 12) 
       Painter.draw(graphics, 1401, x, y, 0, 3);
      else
       if(torch < 16) 
       Painter.draw(graphics, 1402, x, y, 0, 3);
     }
     else
     if(specialType==139)
     {
      if((torch = main.state.tick%20) < 4) 
  	    Painter.draw(graphics, 1459, x, y, 0, 3);
      else
       if(torch < 8) 
       Painter.draw(graphics, 1380, x, y, 0, 3);
      else
       if(torch < 12) 
       Painter.draw(graphics, 1461, x, y, 0, 3);
      else
       if(torch < 16) 
       Painter.draw(graphics, 1382, x, y, 0, 3);
     }
     else
     if(specialType==144 || specialType==163)
     {
      if((torch = main.state.tick%20) < 4) 
  	    Painter.draw(graphics, 1459, x, y, 0, 3);
      else
       if(torch < 8) 
       Painter.draw(graphics, 1380, x, y, 0, 3);
      else
       if(torch < 12) 
       Painter.draw(graphics, 1461, x, y, 0, 3);
      else
       if(torch < 16) 
       Painter.draw(graphics, 1382, x, y, 0, 3);
     }
     
    }
    else
    {
     // Non-special sprites are sized by rank band, and only the largest uses frameOffset to choose
     // a 23-pixel row; the trail is drawn only in this branch.
     if(rank>100)
 	  graphics.drawRegion(Registry.sprites, 0, frameOffset * 23, 31, 23, frameIndex, x, y, 0);
     else
     if(rank>50 && rank<=100)
 	  graphics.drawRegion(Registry.sprites, 0, 0, 14, 14, frameIndex, x, y, 0);
     else
     if(rank>30 && rank<=50)
    	graphics.drawRegion(Registry.sprites, 0, 0, 8, 8, frameIndex, x, y, 0);
     else
     if(rank>0 && rank<=30)
     graphics.drawRegion(Registry.sprites, 0, 0, 8, 8, frameIndex, x, y, 0);
     
     
      Spark spark;
      for(int j = 0; j < trails.size(); j++)
       if((spark = (Spark)trails.elementAt(j)) != null)
           spark.render(graphics);
        
    }
  }

  public static void cinitclone()
  {
    trails = new Vector();
    frameIndex = 0;
    // Repeats 0, 1, 2, 1 across 25 entries; update reads only indexes 0 to 15.
    byte byteValues[] = new byte[25];
    byteValues[1] = 1;
    byteValues[2] = 2;
    byteValues[3] = 1;
    byteValues[5] = 1;
    byteValues[6] = 2;
    byteValues[7] = 1;
    byteValues[9] = 1;
    byteValues[10] = 2;
    byteValues[11] = 1;
    byteValues[13] = 1;
    byteValues[14] = 2;
    byteValues[15] = 1;
    byteValues[17] = 1;
    byteValues[18] = 2;
    byteValues[19] = 1;
    byteValues[21] = 1;
    byteValues[22] = 2;
    byteValues[23] = 1;
    frameStepTable = byteValues;
    int iValues[] = new int[16];
    iValues[3] = 7;
    iValues[4] = 6;
    iValues[5] = 6;
    iValues[6] = 6;
    iValues[7] = 2;
    iValues[8] = 2;
    iValues[9] = 3;
    iValues[10] = 3;
    iValues[11] = 4;
    iValues[12] = 5;
    iValues[13] = 5;
    iValues[14] = 5;
    iValues[15] = 1;
    frameBaseTable = iValues;
    // The final bound of 370 lets the last interval cover headings 345 to 359.
    int iValuesb[] = new int[18];
    iValuesb[1] = 15;
    iValuesb[2] = 37;
    iValuesb[3] = 52;
    iValuesb[4] = 75;
    iValuesb[5] = 105;
    iValuesb[6] = 127;
    iValuesb[7] = 142;
    iValuesb[8] = 165;
    iValuesb[9] = 195;
    iValuesb[10] = 217;
    iValuesb[11] = 232;
    iValuesb[12] = 255;
    iValuesb[13] = 285;
    iValuesb[14] = 307;
    iValuesb[15] = 322;
    iValuesb[16] = 345;
    iValuesb[17] = 370;
    directionBounds = iValuesb;
  }
  
  /**
   * After this, cinitclone must run again before any missile updates or renders, because both read
   * trails.
   */
  public static void clears()
  {
	  rank = 0;
	  trails = null;
	  frameIndex = 0;
	  frameStepTable = null;
	  frameBaseTable = null;
	  directionBounds = null;
  }
  
}
