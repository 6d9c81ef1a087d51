/*
 * Chases the target of its host Enemy, preferring a character over a mob. update runs each tick,
 * easing x and y toward an aim point with fixed-point steps and counting frame down. reset ends
 * the chase when frame reaches zero, when the sprite enters the target's hit box, or when the host
 * has no target. draw maps the direction to the target onto one of 16 sectors taken from static
 * tables.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public final class Follower {

    static {
        Static.regClass(40);
        cinitclone();
    }

    public int x;
    public int y;
    public int frame = 0;
    private Enemy host;
    /**
     * These accumulators carry the sub-step remainder between ticks in their low four bits.
     */
    private int accelX;
    private int accelY;
    private int velX;
    private int velY;
    private int targetX;
    private int targetY;
    private SpriteSheet frames = null;
    private static byte[] frameIndexTable;
    private static int[] thresholds;
    private static int[] frameWidths;

    public Follower(Enemy host, SpriteSheet frames) {
        this.host = host;
        this.frames = frames;
    }

    /**
     * Entries not set stay 0. Directions 0 to 15 index frameIndexTable and frameWidths, and
     * thresholds holds the ascending sector bounds from 0 to 370.
     */
    public static void cinitclone() {
        frameIndexTable = new byte[25];
        frameIndexTable[1] = 1;
        frameIndexTable[2] = 2;
        frameIndexTable[3] = 1;
        frameIndexTable[5] = 1;
        frameIndexTable[6] = 2;
        frameIndexTable[7] = 1;
        frameIndexTable[9] = 1;
        frameIndexTable[10] = 2;
        frameIndexTable[11] = 1;
        frameIndexTable[13] = 1;
        frameIndexTable[14] = 2;
        frameIndexTable[15] = 1;
        frameIndexTable[17] = 1;
        frameIndexTable[18] = 2;
        frameIndexTable[19] = 1;
        frameIndexTable[21] = 1;
        frameIndexTable[22] = 2;
        frameIndexTable[23] = 1;

        thresholds = new int[18];
        thresholds[1] = 15;
        thresholds[2] = 37;
        thresholds[3] = 52;
        thresholds[4] = 75;
        thresholds[5] = 105;
        thresholds[6] = 127;
        thresholds[7] = 142;
        thresholds[8] = 165;
        thresholds[9] = 195;
        thresholds[10] = 217;
        thresholds[11] = 232;
        thresholds[12] = 255;
        thresholds[13] = 285;
        thresholds[14] = 307;
        thresholds[15] = 322;
        thresholds[16] = 345;
        thresholds[17] = 370;

        frameWidths = new int[16];
        frameWidths[3] = 7;
        frameWidths[4] = 6;
        frameWidths[5] = 6;
        frameWidths[6] = 6;
        frameWidths[7] = 2;
        frameWidths[8] = 2;
        frameWidths[9] = 3;
        frameWidths[10] = 3;
        frameWidths[11] = 4;
        frameWidths[12] = 5;
        frameWidths[13] = 5;
        frameWidths[14] = 5;
        frameWidths[15] = 1;
    }

    public final void update() {
        int shift = 4;
        int hitLeft = 0;
        int hitTop = 0;
        int hitRight = 0;
        int hitBottom = 0;
        if (host.targetChar == null && host.targetMob == null) {
            reset();
            return;
        }
        if (host.targetChar != null) {
            targetX = host.targetChar.x;
            // Aims a quarter of the target's height above its y.
            targetY = host.targetChar.y - (host.targetChar.height / 4);
        } else if (host.targetMob != null) {
            targetX = host.targetMob.x;
            targetY = host.targetMob.y - (host.targetMob.height / 4);
        }

        // Step = ((gap << 2) + remainder) >> shift, so shift 4 moves about a quarter of the gap, 3
        // about half, and 2 nearly all of it. The Manhattan distance picks one shift for both
        // axes; for example, a gap of 100 at shift 4 gives 400 >> 4 = 25.
        int manhattan = Math.abs(targetX - x) + Math.abs(targetY - y);
        if (manhattan < 30) {
            shift = 2;
        } else if (manhattan < 60) {
            shift = 3;
        }

        // Ease towards the target, keeping the fractional part in the low four bits
        if (x != targetX) {
            // Gaps of 1 to 4 snap straight to the target instead of easing.
            if (targetX - x > 0 && targetX - x < 5) {
                x = targetX;
            } else if (targetX - x < 0 && targetX - x > -5) {
                x = targetX;
            } else {
                velX = (targetX - x) << 2;
                accelX += velX;
                x += accelX >> shift;
                // Masking keeps the remainder in 0 to 15 even when the sum is negative, since >>
                // floors: -401 moves by -26 and keeps 15.
                accelX &= 15;
            }
        }

        if (y != targetY) {
            if (targetY - y > 0 && targetY - y < 5) {
                y = targetY;
            } else if (targetY - y < 0 && targetY - y > -5) {
                y = targetY;
            } else {
                velY = (targetY - y) << 2;
                accelY += velY;
                y += accelY >> shift;
                accelY &= 15;
            }
        }

        // The hit box reaches a quarter of the target's width and height on each side of the aim
        // point.
        if (host.targetChar != null) {
            hitLeft = targetX - (host.targetChar.width / 4);
            hitRight = targetX + (host.targetChar.width / 4);
            hitTop = targetY - (host.targetChar.height / 4);
            hitBottom = targetY + (host.targetChar.height / 4);
        } else if (host.targetMob != null) {
            hitLeft = targetX - (host.targetMob.width / 4);
            hitRight = targetX + (host.targetMob.width / 4);
            hitTop = targetY - (host.targetMob.height / 4);
            hitBottom = targetY + (host.targetMob.height / 4);
        }

        if (frame > 0) {
            frame--;
        }

        // The sprite keeps going only while frame is nonzero and it is outside the box. A frame of
        // 0 at the start ends the chase on the first update.
        if (frame != 0
                && (x < hitLeft || x > hitRight || y < hitTop || y > hitBottom)) {
            return;
        }

        reset();
    }

    private void reset() {
        // The host's link is cleared before onFollowerDone and attack run, so those calls see no
        // follower.
        host.follower = null;
        accelY = 0;
        accelX = 0;
        velY = 0;
        velX = 0;
        targetY = 0;
        targetX = 0;
        y = 0;
        x = 0;
        host.onFollowerDone();
        if (host.attacking) {
            host.attack();
        }
    }

    public final void draw(Graphics g) {
        int dx = targetX - x;
        // The y difference is negated because screen y grows downward.
        int dy = -(targetY - y);
        int angle = MathUtil.atan2(dx, dy);

        int dirIndex = 0;
        int len = thresholds.length - 1;
        // Finds the first sector whose inclusive bounds hold the angle, so a value on a bound goes
        // to the lower sector. The range 345 to 370 wraps to 0, and an angle outside every sector
        // stays 0. Example: 100 lies in 75 to 105, giving sector 4, image 0 and width 6.
        for (int z = 0; z < len; z++) {
            if (angle >= thresholds[z] && angle <= thresholds[z + 1]) {
                dirIndex = z;
                if (dirIndex >= 16) {
                    dirIndex = 0;
                }
                break;
            }
        }

        ImageDraw.drawImage(g, frames.images[frameIndexTable[dirIndex]], x, y, frameWidths[dirIndex], 3);
    }

    public static void clears() {
        frameIndexTable = null;
        thresholds = null;
        frameWidths = null;
    }
}
