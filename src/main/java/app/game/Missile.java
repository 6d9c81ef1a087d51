/*
 * Homing projectiles that fly toward either an Actor or a TargetPoint and register a hit on
 * arrival. The static spawn methods construct a missile and add it to Overlay.missiles; each
 * update leaves a trail Effect when power is positive, turns by at most 15 degrees, moves, and
 * once within 16 pixels on both axes or past 60 ticks calls the actor's onMissileHit or sets the
 * point's hit flag, then removes itself from that list. power, trails and imageId are static, so
 * the latest spawnTargeted call sets trail type and body size for every missile, and all missiles
 * share one trail list.
 */
package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import game.main.Clock;

public final class Missile  extends  Overlay
{
    private int posX;
    private int posY;
    private short speed; //0x100 = 256
    /**
     * Heading in degrees 0..359, measured like MathUtil.atan2 with y growing down the screen.
     */
    private int angle;
    /**
     * Velocity scaled by 1024: speed times the scaled cosine, shifted right 10, so speed 256 at
     * angle 0 gives velX 256.
     */
    private int velX;
    private int velY;
    private int originX;
    private int originY;
    private int type;
    private int age;
    private Actor target;
    private TargetPoint base;
    private boolean isSpecial;
    /**
     * 0 for missiles aimed at an Actor, 1 for missiles aimed at a TargetPoint; update branches on
     * it.
     */
    private int kind;
    private int variant = 1;
    private static int power = 0;
    private static Vector trails;
    private static int imageId = 0;
    private int frame = 0;
    /**
     * Index into frameOffsets and imageIds, chosen from the direction of the last step.
     */
    private int trackIndex;
    private static byte frameOffsets[];
    private static int imageIds[];
    // heading ranges in degrees, one per sprite direction
    private static int angleBounds[];

    static
    {
        Static.regClass(34);
        cinitclone();
    }

    public static void cinitclone()
    {
        trails = new Vector();
        imageId = 0;
        frameOffsets = new byte[] {
            0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 
            2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 
            0, 1, 2, 1, 0
        };
        imageIds = new int[] {
            0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 
            3, 4, 5, 5, 5, 1
        };
        angleBounds = new int[] {
            0, 15, 37, 52, 75, 105, 127, 142, 165, 195, 
            217, 232, 255, 285, 307, 322, 345, 370
        };
    }

    /**
     * Recomputes the velocity from the current speed, so speed must be assigned before this is
     * called.
     */
    private void setAngle(int angle)
    {
        this.angle = angle;
        velX = (speed * MathUtil.cos(angle)) >> 10;
        velY = (speed * MathUtil.sin(angle)) >> 10;
    }

    /**
     * Stores power in the shared static before adding, so it also changes trails and sprite size
     * of missiles already in flight.
     */
    public static void spawnTargeted(int posX, int posY, boolean isSpecial, short power,  int type, int originX, int originY, Actor actor)
	{
        Missile.power = power;
        missiles.addElement(new Missile(posX, posY, isSpecial, type, originX, originY, actor));
    }

    public static void spawnBased(int posX, int posY, TargetPoint base)
	{
        missiles.addElement(new Missile(posX, posY, base));
    }

    /**
     * Starts at speed 256; non-special missiles launch at 240 degrees when the target lies to the
     * left and 300 otherwise, both with negative sine, so they first move upward on screen.
     */
    private  Missile(int posX, int posY, boolean isSpecial, int type, int originX, int originY, Actor target)
    {
        speed = 256;
        kind = 0;
        this.posX = posX;
        this.posY = posY;
        this.isSpecial = isSpecial;
        this.type = type;
        this.originX = originX;
        this.originY = originY;
        this.target = target;
        if(isSpecial)
        {
            setAngle(variant * 90);
            variant++;
            if(variant > 3)
                variant = 1;
        } else
        if(posX > target.x)
            setAngle(240);
        else
            setAngle(300);
    }

    private Missile(int posX, int posY, TargetPoint base)
    {
        speed = 256;
        kind = 1;
        this.posX = posX;
        this.posY = posY;
        this.base = base;
        if(posX > base.x)
            setAngle(240);
        else
            setAngle(300);
        // Overwrites the angle from setAngle above: the missile starts at 180 degrees, giving velX
        // = 256 * -1024 >> 10 = -256 and velY 0.
        speed = 256;
        angle = 180;
        velX = (speed * MathUtil.cos(angle)) >> 10;
        velY = (speed * MathUtil.sin(angle)) >> 10;
    }
    public final void update()
    {
        // Trail type follows the shared power; power 0 or less adds no trail.
        if(power > 100)
            trails.addElement(new Effect(posX, posY, 2));
        else
        if(power > 50 && power <= 100)
            trails.addElement(new Effect(posX, posY, 5));
        else
        if(power > 30 && power <= 50)
            trails.addElement(new Effect(posX, posY, 4));
        else
        if(power > 0 && power <= 30)
            trails.addElement(new Effect(posX, posY, 3));
        // Homing for actor missiles aims at the actor's vertical middle, y minus half its height,
        // and stops once within 16 pixels on both axes or after 60 ticks.
        if(target != null)
        {
            int distX = target.x - posX;
            int distY = (target.y - (target.height >> 1)) - posY;
            age++;
            if((MathUtil.abs(distX) >= 16 || MathUtil.abs(distY) >= 16) && age <= 60)
            {
                // The turn below runs only while the target angle is within 90 degrees of the
                // heading or the target is more than 64 pixels away, 4096 being 64 squared.
                int targetAngle = MathUtil.atan2(distX, distY);
                // turn toward the target by at most 15 degrees per tick
                if(Math.abs(targetAngle - angle) < 90 || distX * distX + distY * distY > 4096)
                {
                    // Differences under 15 snap to the target; otherwise the sign test takes the
                    // shorter way round: heading 350 with target 10 gives -340, below -180, so the
                    // heading goes to 365, normalized to 5.
                    if(Math.abs(targetAngle - angle) < 15)
                        angle = targetAngle;
                    else if((targetAngle - angle >= 0 && targetAngle - angle < 180) || targetAngle - angle < -180)
                        angle = MathUtil.normalizeAngle(angle + 15);
                    else
                        angle = MathUtil.normalizeAngle(angle - 15);
                }
                // Speed grows by 1024 per tick while under 8192: 256, 1280, and so on up to 7424,
                // then 8448, where it stays.
                if(speed < 8192)
                    speed += 1024;
                velX = (speed * MathUtil.cos(angle)) >> 10;
                velY = (speed * MathUtil.sin(angle)) >> 10;
                int newDistX = distX + velX;
                // Each step is the gap plus the velocity, shifted right 10; distX 2048 with velX
                // 8448 gives (2048 + 8448) >> 10 = 10 pixels.
                int stepX = newDistX >> 10;
                posX += stepX;
                int newDistY = distY + velY;
                int stepY = newDistY >> 10;
                posY += stepY;
                // pick the sprite direction from the heading of this step
                int heading = MathUtil.atan2(stepX, -stepY);
                int track = 0;
                // -stepY makes up positive before atan2. The first angleBounds interval holding
                // the heading wins, bounds inclusive; the last, 345 to 370, wraps to index 0, so
                // track stays within the 16 entries of imageIds.
                for(int i = 0; i < angleBounds.length - 1; i++)
                {
                    if(heading >= angleBounds[i] && heading <= angleBounds[i + 1])
                    {
                        track = i >= 16 ? 0 : i;
                        break;
                    }
                }

                trackIndex = track;
                frame = frameOffsets[trackIndex];
                // imageId is static and passed as the drawRegion transform in render, so the
                // latest homing missile's direction applies to every drawn body.
                imageId = imageIds[trackIndex];
            }
        }
        int distX = 0;
        int distY = 0;
        int targetAngle;
        // The arrival check for actor missiles measures against target.y - 10 and dereferences
        // target.
        if(kind == 0)
        {
            distX = target.x - posX;
            distY = (target.y - 10) - posY;
			// While the actor is in state 5 or 14 the missile also jumps half the remaining gap
			// each tick.
			if (target.state == 5 || target.state == 14) 
			{
				posX += ((target.x - posX) / 2);
				posY += ((target.y - posY) / 2);
			}

            if(MathUtil.abs(distX) < 16 && MathUtil.abs(distY) < 16 || age > 60)
            {
                // The actor receives the launch origin, special flag and type; returning here
                // skips the trail update for this tick.
                target.onMissileHit(originX, originY, isSpecial, type);
                Overlay.missiles.removeElement(this);
                return;
            }
        } else
        if(kind == 1)
        {
            distX = base.x - posX;
            distY = (base.y - 10) - posY;
            // Base missiles count their own age here, because the homing block above runs only for
            // actor targets.
            age++;
            if(MathUtil.abs(distX) < 16 && MathUtil.abs(distY) < 16 || age > 60)
            {
                base.hit = true;
                Overlay.missiles.removeElement(this);
                return;
            }
        }
        // Only base missiles reach this block; it turns the heading as above, but velX and velY
        // keep their constructor values, so each step is (dist + vel) >> 10.
        if(target == null)
        {
        targetAngle = MathUtil.atan2(distX, distY);
        if(Math.abs(targetAngle - angle) < 90 || distX * distX + distY * distY > 4096)
        {
            if(Math.abs(targetAngle - angle) < 15)
                angle = targetAngle;
            else if((targetAngle - angle >= 0 && targetAngle - angle < 180) || targetAngle - angle < -180)
                angle = MathUtil.normalizeAngle(angle + 15);
            else
                angle = MathUtil.normalizeAngle(angle - 15);
        }
        int newDistX = distX + velX;
        int stepX = newDistX >> 10;
        posX += stepX;
        int newDistY = distY + velY;
        int stepY = newDistY >> 10;
        posY += stepY;
        }
        // trails is shared, so each missile's update advances every trail; effects whose frame has
        // passed 3 are removed.
        for(int j = 0; j < trails.size(); j++)
        {
            Effect effect;
            (effect = (Effect)trails.elementAt(j)).update();
            if(effect.frame > 3)
                trails.removeElementAt(j);
        }

    }

    /**
     * Special missiles draw an animated sprite chosen by type and Clock.frameCount; others draw a
     * cell of ImageBank.missileImage sized by the shared power, followed by all shared trails.
     */
    public final void render(Graphics g)
    {
        if(isSpecial)
        {
            int i = Clock.frameCount % 7;
            // Type 114 shows sprite 1299 for 4 of every 7 frames and 1307 for the other 3.
            if(type == 114)
            {
                if(i < 4)
                    Draw.drawSprite(g, 1299, posX, posY, 0, 3);
				else
                    Draw.drawSprite(g, 1307, posX, posY, 0, 3);
            } else
            if(type == 115)
            {
                int k;
                // A 20-frame cycle of four 4-frame sprites; frames 16 to 19 draw nothing.
                if((k = Clock.frameCount % 20) < 4)
                    Draw.drawSprite(g, 1379, posX, posY, 0, 3);
                else
                if(k < 8)
                    Draw.drawSprite(g, 1380, posX, posY, 0, 3);
                else
                if(k < 12)
                    Draw.drawSprite(g, 1379, posX, posY, 0, 3);
				else
				if(k < 16)
                    Draw.drawSprite(g, 1382, posX, posY, 0, 3);
            } else
            if(type == 116)
            {
                int k;
                // Same pattern over a 17-frame cycle, so only frame 16 of each cycle is blank.
                if((k = Clock.frameCount % 17) < 4)
                    Draw.drawSprite(g, 1399, posX, posY, 0, 3);
				else
                if(k < 8)
                    Draw.drawSprite(g, 1400, posX, posY, 0, 3);
                else
                if(k < 12)
                    Draw.drawSprite(g, 1401, posX, posY, 0, 3);
                else
                if(k < 16)
                    Draw.drawSprite(g, 1402, posX, posY, 0, 3);
            } else
			if(type == 139)
			{
				int k;
				if((k = Clock.frameCount % 20) < 4)
					Draw.drawSprite(g, 1459, posX, posY, 0, 3);
				else if(k < 8)
				   Draw.drawSprite(g, 1380, posX, posY, 0, 3);
				else
				if(k < 12)
				   Draw.drawSprite(g, 1461, posX, posY, 0, 3);
				else
				if(k < 16)
				   Draw.drawSprite(g, 1382, posX, posY, 0, 3);
			}
			else if (type == 144 || type == 163)
			{
				int k;
				if((k = Clock.frameCount % 20) < 4)
					Draw.drawSprite(g, 1459, posX, posY, 0, 3);
				else
					if(k < 8)
					Draw.drawSprite(g, 1380, posX, posY, 0, 3);
				else
					if(k < 12)
					Draw.drawSprite(g, 1461, posX, posY, 0, 3);
				else
					if(k < 16)
					Draw.drawSprite(g, 1382, posX, posY, 0, 3);
			}
        } else
        {
            // Power above 100 draws a 31 by 23 cell whose row comes from frame; smaller powers
            // draw the top-left 14- or 8-pixel square, and power 0 or less draws no body.
            if(power > 100)
                g.drawRegion(ImageBank.missileImage, 0, frame * 23, 31, 23, imageId, posX, posY, 0);
            else 
            if(power > 50 && power <= 100)
                g.drawRegion(ImageBank.missileImage, 0, 0, 14, 14, imageId, posX, posY, 0);
            else
            if(power > 30 && power <= 50)
                g.drawRegion(ImageBank.missileImage, 0, 0, 8, 8, imageId, posX, posY, 0);
            else
            if(power > 0 && power <= 30)
                g.drawRegion(ImageBank.missileImage, 0, 0, 8, 8, imageId, posX, posY, 0);
            for(int j = 0; j < trails.size(); j++)
            {
                Effect effect;
                if((effect = (Effect)trails.elementAt(j)) != null)
                    effect.render(g);
            }

        }
    }

    /**
     * Resets the statics; trails and the lookup arrays are nulled, so update and render fail until
     * cinitclone runs again.
     */
    public static void clears()
    {
        power = 0;
        trails = null;
        imageId = 0;
        frameOffsets = null;
        imageIds = null;
        angleBounds = null;
    }

}
