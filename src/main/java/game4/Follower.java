/*
 * Moves a marker from its drawn position toward the actor's targeted mob, or toward its targeted
 * area when there is no mob, easing each update by fixed-point steps. paint then draws it with a
 * sprite frame picked from the direction still left to travel, reading the target and position
 * fields that update leaves. The follow ends when no target is set, when the frames countdown
 * reaches zero, or when the marker lands inside a box around the target. On ending it detaches
 * from the actor through world.follower and zeroes its state.
 */
package game4;

import javax.microedition.lcdui.Graphics;

public final class Follower
{
    public int frames = 0;
    public int drawX;
    public int drawY;
    private int targetX;
    private int targetY;
    private int velX;
    private int velY;
    private int fracX;
    private int fracY;
    private Actor world;
    private SpriteSheet sprites = null;
    /**
     * Sprite image for each direction frame, cycling 1, 2, 1, 0 from index 1; index 0 keeps the
     * array default of 0.
     */
    private static byte frameIndex[];
    /**
     * Band boundaries on the value from MathUtil.atan2: frame i covers thresholds[i] to
     * thresholds[i+1], seventeen bands in all.
     */
    private static int thresholds[];
    /**
     * Per-frame value passed to SpriteRenderer.drawSprite along with the image, indexed by the
     * same frame as frameIndex.
     */
    private static int frameWidths[];
    
    static
    {
        Static.regClass( 40 );
        cinitclone();
    }

    public static void cinitclone()
    {
        byte tmp_frameIndex[] = new byte[25];
        tmp_frameIndex[ 1] = 1;
        tmp_frameIndex[ 2] = 2;
        tmp_frameIndex[ 3] = 1;
        tmp_frameIndex[ 4] = 0;
        
        tmp_frameIndex[ 5] = 1;
        tmp_frameIndex[ 6] = 2;
        tmp_frameIndex[ 7] = 1;
        tmp_frameIndex[ 8] = 0;
        
        tmp_frameIndex[ 9] = 1;
        tmp_frameIndex[10] = 2;
        tmp_frameIndex[11] = 1;
        tmp_frameIndex[12] = 0;

        tmp_frameIndex[13] = 1;
        tmp_frameIndex[14] = 2;
        tmp_frameIndex[15] = 1;
        tmp_frameIndex[16] = 0;

        tmp_frameIndex[17] = 1;
        tmp_frameIndex[18] = 2;
        tmp_frameIndex[19] = 1;
        tmp_frameIndex[20] = 0;

        tmp_frameIndex[21] = 1;
        tmp_frameIndex[22] = 2;
        tmp_frameIndex[23] = 1;
        tmp_frameIndex[24] = 0;
        frameIndex = tmp_frameIndex;
        
        
        int tmp_thresholds[] = new int[18];      
        tmp_thresholds[ 0] = 0;
        tmp_thresholds[ 1] = 15;
        tmp_thresholds[ 2] = 37;
        tmp_thresholds[ 3] = 52;
        tmp_thresholds[ 4] = 75;
        tmp_thresholds[ 5] = 105;
        tmp_thresholds[ 6] = 127;
        tmp_thresholds[ 7] = 142;
        tmp_thresholds[ 8] = 165;
        tmp_thresholds[ 9] = 195;
        tmp_thresholds[10] = 217;
        tmp_thresholds[11] = 232;
        tmp_thresholds[12] = 255;
        tmp_thresholds[13] = 285;
        tmp_thresholds[14] = 307;
        tmp_thresholds[15] = 322;
        tmp_thresholds[16] = 345;
        tmp_thresholds[17] = 370;
        thresholds = tmp_thresholds;
        
        int tmp_frameWidths[] = new int[16];  
        tmp_frameWidths[0] = 0;
        tmp_frameWidths[1] = 0;
        tmp_frameWidths[2] = 0;
        tmp_frameWidths[3] = 7;
        tmp_frameWidths[4] = 6;
        tmp_frameWidths[5] = 6;
        tmp_frameWidths[6] = 6;
        tmp_frameWidths[7] = 2;
        tmp_frameWidths[8] = 2;
        tmp_frameWidths[9] = 3;
        tmp_frameWidths[10] = 3;
        tmp_frameWidths[11] = 4;
        tmp_frameWidths[12] = 5;
        tmp_frameWidths[13] = 5;
        tmp_frameWidths[14] = 5;
        tmp_frameWidths[15] = 1;
        frameWidths = tmp_frameWidths;                      
    }

    
    public Follower(Actor world, SpriteSheet sprites)
    {
        this.world = world;
        this.sprites = sprites;
    }

    public final void update()
    {
        if(world.targetMob != null || world.targetArea != null)
        {
            if(world.targetMob != null)
            {
                targetX = world.targetMob.x;
                // Aims a quarter of the target's height above its y.
                targetY = world.targetMob.y - world.targetMob.height / 4;
            } else
            if(world.targetArea != null)
            {
                targetX = world.targetArea.x;
                targetY = world.targetArea.y - world.targetArea.height / 4;
            }
            int deltaX = targetX - drawX;
            int deltaY = targetY - drawY;
            // A signed delta sum below 60 shifts by 3 instead of 4, so each tick covers half
            // rather than a quarter of the gap; this includes any target up and to the left.
            int divisor = 4;
            if(deltaX + deltaY < 60)
                divisor = 3;
            else if(deltaX + deltaY < 30)
                divisor = 2;
            if(drawX != targetX)
                if(deltaX > 0 && deltaX < 5)
                    drawX = targetX;
                else if(deltaX < 0 && deltaX > -5)
                    drawX = targetX;
                else
                {
                    // Fixed-point easing with 4 fractional bits. A gap of 100 with divisor 4 gives
                    // velX 400, so drawX moves 400 >> 4 = 25 and fracX carries 400 & 15 = 0.
                    velX = targetX - drawX << 2;
                    fracX += velX;
                    drawX += fracX >> divisor;
                    fracX &= 15;
                }
            if(drawY != targetY)
                if(deltaY > 0 && deltaY < 5)
                    drawY = targetY;
                else if(deltaY < 0 && deltaY > -5)
                    drawY = targetY;
                else
                {
                    velY = targetY - drawY << 2;
                    fracY += velY;
                    drawY += fracY >> divisor;
                    fracY &= 15;
                }
            // Arrival box half-sizes are a quarter of the target's width and height around the aim
            // point.
            int left = 0;
            int top = 0;
            int right = 0;
            int bottom = 0;
            if(world.targetMob != null)
            {
                left = targetX - world.targetMob.width / 4;
                right = targetX + world.targetMob.width / 4;
                top = targetY - world.targetMob.height / 4;
                bottom = targetY + world.targetMob.height / 4;
            } else
            if(world.targetArea != null)
            {
                left = targetX - world.targetArea.width / 4;
                right = targetX + world.targetArea.width / 4;
                top = targetY - world.targetArea.height / 4;
                bottom = targetY + world.targetArea.height / 4;
            }
            if(frames > 0)
                frames--;
            // Following continues only while frames is still nonzero and the marker is outside the
            // box; a count of 0 on entry ends the follow on this update.
            if(frames != 0 && (drawX < left || drawX > right || drawY < top || drawY > bottom))
                return;
        }
        // Target reached, timed out or gone: reset the follower state
        world.follower = null;
        fracY = 0;
        fracX = 0;
        velY = 0;
        velX = 0;
        targetY = 0;
        targetX = 0;
        drawY = 0;
        drawX = 0;
        world.clearAll();
        if(world.needsRefresh)
            world.refresh();
    }

    public final void paint(Graphics g)
    {
        // dy is negated so that a target above the marker, which has a smaller screen y, gives a
        // positive second argument.
        int angle = MathUtil.atan2(targetX - drawX, -(targetY - drawY));
        int frame = 0;
        // The first band that contains the angle wins, so a shared boundary goes to the lower
        // band. Band 16 (345 to 370) wraps to frame 0, and an angle outside every band also stays
        // at frame 0.
        for(int i = 0; i < thresholds.length - 1; i++)
            if(angle >= thresholds[i] && angle <= thresholds[i + 1])
            {
                frame = i;
                if(frame >= 16)
                    frame = 0;
                break;
            }

        SpriteRenderer.drawSprite(g, sprites.images[frameIndex[frame]], drawX, drawY, frameWidths[frame], 3);
    }

    public static void clears()
    {
        // After this, paint fails on the null tables until cinitclone rebuilds them.
        frameIndex = null;
        thresholds = null;
        frameWidths = null;
    }
    
}
