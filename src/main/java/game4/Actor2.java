/*
 * Runs one creature, hostile or friendly, that patrols around a home point, attacks an actor or a
 * waypoint, can be staggered and knocked away, and can carry an item that it drops on a target.
 * Each tick update() first delivers any hit still pending, then advances a numbered state (0
 * inactive, 1 knocked away, 2 pause, 3 attack, 4 rest, 5 walk, 6 drop to home, 7 stagger, 8 still,
 * 9 one-shot loop), and finally runs updateCarry(). paint() then draws the frame that update
 * chose, plus a health bar, a rank label and status overlays. The static spriteDefs array is
 * indexed by type and must be filled before any constructor runs. The frame tables built by
 * cinitclone() are indexed by type minus 168. Callers change state through attachTo, setWaypoint,
 * startHit and flee, and the static finders scan GameData.monsters.
 */
package game4;

import game4.main.MainCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Actor2 {

    /**
     * Shared definitions indexed by type. The constructor, update and paint all index this array
     * directly, so it needs an entry for every type in use before the first Actor2 is built.
     * clears() sets it back to null.
     */
    public static SpriteDef[] spriteDefs;

    public int type;
    public int level;
    /**
     * Varies timings per instance through kind % 10, kind % 3, kind % 5 and kind % 2, and is the
     * key for findByKind. The value -1 exempts the actor from being forced into state 1 when hp is
     * zero or less. Java remainders keep the sign, so a negative kind shortens those thresholds.
     */
    public short kind;
    public int hp, maxHp;
    /**
     * Matched by findByGroup. Hostile actors also pass it to Missile.spawnTargeted where friendly
     * ones pass rank.
     */
    public short groupId;
    public int x, y;
    /**
     * Spawn position, copied from the constructor. Patrols turn at homeX plus or minus the
     * definition's range, and attack runs ease back to this point before pausing.
     */
    public int homeX, homeY;
    public int width, height;
    /**
     * Either 1 or -1. It is multiplied into the walk speed, offsets missile spawn points, and
     * picks the mirrored draw transform when it is not positive.
     */
    public int facing = 1;
    /**
     * Code switched on by update(). Value 0 makes both hasFrame and isVisible false, so the actor
     * is neither advanced nor drawn until another caller changes it.
     */
    public int state;
    /**
     * Index into the definition's images, or into frameSets for friendly actors. update rewrites
     * it every tick, so paint shows whatever the last update chose.
     */
    private int frame;
    /**
     * Vertical bob direction for flying moveTypes 4 and 5: +1 moves y up in value, -1 moves it
     * down.
     */
    private int bobDir = 1;
    /**
     * Multi-use counter. In states 1 and 6 it is a falling speed added to y. In states 2 and 4 it
     * counts ticks. In state 3 it is a phase flag: 0 means approaching or dropping, 1 means
     * returning home.
     */
    private int stateTimer;
    /**
     * In state 1 this is the horizontal knockback speed added to x each tick. In state 3 it counts
     * approach ticks and forces a strike once it exceeds 12.
     */
    private int velX;
    /**
     * Ticks left before another tile bounce is allowed in state 1.
     */
    private int hitCooldown;
    /**
     * Set when a walker stops at random. State 2 waits until this time plus the shared timer has
     * passed before walking again.
     */
    private long lastAttackTime;
    /**
     * hone and health travel unchanged into Actor.applyHit and the missile spawners as the values
     * of this actor's hits.
     */
    public int hone;
    public int health;
    /**
     * 0 means the attack is aimed at target and 1 means it is aimed at waypoint. The carried-item
     * paths overwrite it with dinkyPhase, which then selects the attackFrames row.
     */
    private int targetKind;
    private Actor target;
    private Target waypoint;
    /**
     * Stagger length in ticks: startHit sets 4, and updateStagger counts it down. Every other
     * state resets it to 0.
     */
    private int pauseTimer;
    /**
     * stopped only draws sprite 494 above the actor. dazed, frozen and poisoned stop movement in
     * updateWalk and in the attack and return steps. stunned only draws an overlay. Entering the
     * knock-away state clears all five.
     */
    public boolean stopped;
    public boolean dazed;
    public boolean stunned;
    public boolean frozen;
    public boolean poisoned;
    /**
     * Ranks 1 to 3 show Resources.rankNames above the actor and enlarge the health bar. A positive
     * rank also makes auto-removal call Dropper.drop.
     */
    public short rank;
    /**
     * Switches many paths: friendly actors draw composite frames, step through walkFrames and
     * attackFrames by frameIndex, use a fixed 40 by 40 size, and strike in melee from a wider 48
     * px reach.
     */
    public boolean friendly;
    /**
     * Time of the last flee(). Types 98 and 99 use it to time their 1200 ms disappearance in both
     * update and paint.
     */
    private long lastHitTime = 0L;
    /**
     * Position inside walkFrames or the selected attackFrames row for friendly actors. It wraps to
     * 0 when it passes the row's end.
     */
    private int frameIndex = 0;
    /**
     * Checked first by the state 1 slowdown; Actor.getPlayer() is used only when this is null.
     */
    public static Actor player;
    /**
     * List that receives the turret a type 202 actor creates. cinitclone() replaces it with an
     * empty list.
     */
    public static EffectList actors;
    private static Turret turret;
    /**
     * Shared by all instances: each constructor rolls a new value with MathUtil.randomRange(2000,
     * 3500), and state 2 adds it to lastAttackTime as the wait before walking resumes.
     */
    private static long timer;
    /**
     * When set, update removes the actor from GameData.monsters once hp is zero or less.
     */
    private boolean autoRemove;
    /**
     * True from attachTo until a hit is delivered or a strike path clears it. If the actor leaves
     * state 3 while this is still true, update delivers the pending hit to target once and drops
     * the target.
     */
    public boolean needsTarget = true;
    /**
     * Actor whose facing sets the stagger push and the knockback direction. updateStagger
     * dereferences it for moving definitions and after a kill, so it must be set before startHit
     * in those cases; updateStagger clears it when the stagger ends.
     */
    public Actor grabberActor;
    /**
     * Set by flee. updateStagger and updateWalk turn it into a knockback into state 1.
     */
    public boolean killed = false;
    /**
     * Who the carried item goes to. carrier1 is another Actor2 and carrier2 an Actor; each is
     * cleared after its single drop.
     */
    private Actor2 carrier1;
    private Actor carrier2;

    /**
     * Carried item set by setCarry: dinkyItem is an effect or trigger id (-1 falls back to effect
     * 59 in the carrier paths), dinkyPhase is the attackFrames row, and dinkyDrop 0 spawns an
     * effect while 1 fires a Trigger.
     */
    private short dinkyItem;
    private byte dinkyPhase;
    private byte dinkyDrop;

    /**
     * Index into Actor.bobOffsets added to the drawn y. -1 means no offset. paint advances it only
     * for types 205 to 208, and the moveType 4 walk resets it to -1.
     */
    private byte frameOffset = -1;
    /**
     * Animation rows reached as table[type - 168], each picked by tick modulo row length.
     */
    private static byte[][] cycleFrames;
    private static byte[][] idleFrames;
    private static byte[][] loopFrames;

    static {
        // Runs once when the class loads. cinitclone() is public so the list and tables can be
        // rebuilt after clears() has nulled them.
        Static.regClass(25);
        cinitclone();
    }

    /**
     * Creates a fresh actors list and the three frame tables. cycleFrames has 53 rows, covering
     * types 168 to 220; idleFrames and loopFrames have 52 rows each, covering 168 to 219. Each new
     * byte[n] starts as all zeros, so the assignments that follow fill only the non-zero slots.
     */
    public static void cinitclone() {
        actors = new EffectList();
        byte[][] cyc = new byte[53][];
        cyc[0] = new byte[]{3, 4, 5, 6};
        cyc[1] = new byte[1];
        cyc[2] = new byte[]{2, 2, 2, 2, 3, 3, 3, 3};
        cyc[3] = new byte[2];
        cyc[3][1] = 1;
        cyc[4] = new byte[2];
        cyc[4][1] = 1;
        cyc[5] = new byte[]{3, 4, 5};
        cyc[6] = new byte[1];
        cyc[7] = new byte[]{3, 3, 4, 4, 5, 5};
        cyc[8] = new byte[1];
        cyc[9] = new byte[]{3, 4, 5};
        cyc[10] = new byte[5];
        cyc[10][1] = 1;
        cyc[10][2] = 2;
        cyc[10][3] = 3;
        cyc[10][4] = 4;
        cyc[11] = new byte[]{3, 4, 5};
        cyc[12] = new byte[]{4, 5, 6};
        cyc[13] = new byte[1];
        cyc[14] = new byte[2];
        cyc[14][1] = 1;
        cyc[15] = new byte[2];
        cyc[15][1] = 1;
        cyc[16] = new byte[]{3, 3, 4, 4, 5, 5};
        cyc[17] = new byte[3];
        cyc[17][1] = 1;
        cyc[17][2] = 2;
        cyc[18] = new byte[3];
        cyc[18][1] = 1;
        cyc[18][2] = 2;
        cyc[19] = new byte[]{5, 6, 7, 8};
        cyc[20] = new byte[3];
        cyc[20][1] = 1;
        cyc[20][2] = 2;
        cyc[21] = new byte[3];
        cyc[21][1] = 1;
        cyc[21][2] = 2;
        cyc[22] = new byte[3];
        cyc[22][1] = 1;
        cyc[22][2] = 2;
        cyc[23] = new byte[]{3, 4, 5, 6};
        cyc[24] = new byte[3];
        cyc[24][1] = 1;
        cyc[24][2] = 2;
        cyc[25] = new byte[4];
        cyc[25][1] = 1;
        cyc[25][2] = 2;
        cyc[25][3] = 3;
        cyc[26] = new byte[3];
        cyc[26][1] = 1;
        cyc[26][2] = 2;
        cyc[27] = new byte[3];
        cyc[27][1] = 1;
        cyc[27][2] = 2;
        cyc[28] = new byte[3];
        cyc[28][1] = 1;
        cyc[28][2] = 2;
        cyc[29] = new byte[3];
        cyc[29][1] = 1;
        cyc[29][2] = 2;
        cyc[30] = new byte[1];
        cyc[31] = new byte[1];
        cyc[32] = new byte[1];
        cyc[33] = new byte[1];
        cyc[34] = new byte[3];
        cyc[34][1] = 1;
        cyc[34][2] = 2;
        cyc[35] = new byte[1];
        cyc[36] = new byte[1];
        cyc[37] = new byte[6];
        cyc[37][2] = 1;
        cyc[37][3] = 1;
        cyc[37][4] = 2;
        cyc[37][5] = 2;
        cyc[38] = new byte[10];
        cyc[38][2] = 1;
        cyc[38][3] = 1;
        cyc[38][4] = 2;
        cyc[38][5] = 2;
        cyc[38][6] = 3;
        cyc[38][7] = 3;
        cyc[38][8] = 4;
        cyc[38][9] = 4;
        cyc[39] = new byte[8];
        cyc[39][2] = 1;
        cyc[39][3] = 1;
        cyc[39][4] = 2;
        cyc[39][5] = 2;
        cyc[39][6] = 3;
        cyc[39][7] = 3;
        cyc[40] = new byte[8];
        cyc[40][2] = 1;
        cyc[40][3] = 1;
        cyc[40][4] = 2;
        cyc[40][5] = 2;
        cyc[40][6] = 3;
        cyc[40][7] = 3;
        cyc[41] = new byte[8];
        cyc[41][2] = 1;
        cyc[41][3] = 1;
        cyc[41][4] = 2;
        cyc[41][5] = 2;
        cyc[41][6] = 3;
        cyc[41][7] = 3;
        cyc[42] = new byte[8];
        cyc[42][2] = 1;
        cyc[42][3] = 1;
        cyc[42][4] = 2;
        cyc[42][5] = 2;
        cyc[42][6] = 3;
        cyc[42][7] = 3;
        cyc[43] = new byte[8];
        cyc[43][2] = 1;
        cyc[43][3] = 1;
        cyc[43][4] = 2;
        cyc[43][5] = 2;
        cyc[43][6] = 3;
        cyc[43][7] = 3;
        cyc[44] = new byte[8];
        cyc[44][2] = 1;
        cyc[44][3] = 1;
        cyc[44][4] = 2;
        cyc[44][5] = 2;
        cyc[44][6] = 3;
        cyc[44][7] = 3;
        cyc[45] = new byte[8];
        cyc[45][2] = 1;
        cyc[45][3] = 1;
        cyc[45][4] = 2;
        cyc[45][5] = 2;
        cyc[45][6] = 3;
        cyc[45][7] = 3;
        cyc[46] = new byte[8];
        cyc[46][2] = 1;
        cyc[46][3] = 1;
        cyc[46][4] = 2;
        cyc[46][5] = 2;
        cyc[46][6] = 3;
        cyc[46][7] = 3;
        cyc[47] = new byte[8];
        cyc[47][2] = 1;
        cyc[47][3] = 1;
        cyc[47][4] = 2;
        cyc[47][5] = 2;
        cyc[47][6] = 3;
        cyc[47][7] = 3;
        cyc[48] = new byte[8];
        cyc[48][2] = 1;
        cyc[48][3] = 1;
        cyc[48][4] = 2;
        cyc[48][5] = 2;
        cyc[48][6] = 3;
        cyc[48][7] = 3;
        cyc[49] = new byte[8];
        cyc[49][2] = 1;
        cyc[49][3] = 1;
        cyc[49][4] = 2;
        cyc[49][5] = 2;
        cyc[49][6] = 3;
        cyc[49][7] = 3;
        cyc[50] = new byte[8];
        cyc[50][2] = 1;
        cyc[50][3] = 1;
        cyc[50][4] = 2;
        cyc[50][5] = 2;
        cyc[50][6] = 3;
        cyc[50][7] = 3;
        cyc[51] = new byte[2];
        cyc[51][1] = 1;
        cyc[52] = new byte[2];
        cyc[52][1] = 1;
        cycleFrames = cyc;
        // Used only when an actor of type 168 or above leaves the map in state 1, to pick the
        // frame it rests on while inactive.
        byte[][] idle = new byte[52][];
        idle[0] = new byte[8];
        idle[0][2] = 1;
        idle[0][3] = 1;
        idle[0][4] = 2;
        idle[0][5] = 2;
        idle[0][6] = 3;
        idle[0][7] = 3;
        idle[1] = new byte[8];
        idle[1][2] = 1;
        idle[1][3] = 1;
        idle[1][4] = 2;
        idle[1][5] = 2;
        idle[1][6] = 3;
        idle[1][7] = 3;
        idle[2] = new byte[8];
        idle[2][2] = 1;
        idle[2][3] = 1;
        idle[2][4] = 2;
        idle[2][5] = 2;
        idle[2][6] = 3;
        idle[2][7] = 3;
        idle[3] = new byte[8];
        idle[3][2] = 1;
        idle[3][3] = 1;
        idle[3][4] = 2;
        idle[3][5] = 2;
        idle[3][6] = 3;
        idle[3][7] = 3;
        idle[4] = new byte[8];
        idle[4][2] = 1;
        idle[4][3] = 1;
        idle[4][4] = 2;
        idle[4][5] = 2;
        idle[4][6] = 3;
        idle[4][7] = 3;
        idle[5] = new byte[8];
        idle[5][2] = 1;
        idle[5][3] = 1;
        idle[5][4] = 2;
        idle[5][5] = 2;
        idle[5][6] = 3;
        idle[5][7] = 3;
        idle[6] = new byte[8];
        idle[6][2] = 1;
        idle[6][3] = 1;
        idle[6][4] = 2;
        idle[6][5] = 2;
        idle[6][6] = 3;
        idle[6][7] = 3;
        idle[7] = new byte[8];
        idle[7][2] = 1;
        idle[7][3] = 1;
        idle[7][4] = 2;
        idle[7][5] = 2;
        idle[7][6] = 3;
        idle[7][7] = 3;
        idle[8] = new byte[8];
        idle[8][2] = 1;
        idle[8][3] = 1;
        idle[8][4] = 2;
        idle[8][5] = 2;
        idle[8][6] = 3;
        idle[8][7] = 3;
        idle[9] = new byte[8];
        idle[9][2] = 1;
        idle[9][3] = 1;
        idle[9][4] = 2;
        idle[9][5] = 2;
        idle[9][6] = 3;
        idle[9][7] = 3;
        idle[10] = new byte[8];
        idle[10][2] = 1;
        idle[10][3] = 1;
        idle[10][4] = 2;
        idle[10][5] = 2;
        idle[10][6] = 3;
        idle[10][7] = 3;
        idle[11] = new byte[8];
        idle[11][2] = 1;
        idle[11][3] = 1;
        idle[11][4] = 2;
        idle[11][5] = 2;
        idle[11][6] = 3;
        idle[11][7] = 3;
        idle[12] = new byte[8];
        idle[12][2] = 1;
        idle[12][3] = 1;
        idle[12][4] = 2;
        idle[12][5] = 2;
        idle[12][6] = 3;
        idle[12][7] = 3;
        idle[13] = new byte[8];
        idle[13][2] = 1;
        idle[13][3] = 1;
        idle[13][4] = 2;
        idle[13][5] = 2;
        idle[13][6] = 3;
        idle[13][7] = 3;
        idle[14] = new byte[8];
        idle[14][2] = 1;
        idle[14][3] = 1;
        idle[14][4] = 2;
        idle[14][5] = 2;
        idle[14][6] = 3;
        idle[14][7] = 3;
        idle[15] = new byte[8];
        idle[15][2] = 1;
        idle[15][3] = 1;
        idle[15][4] = 2;
        idle[15][5] = 2;
        idle[15][6] = 3;
        idle[15][7] = 3;
        idle[16] = new byte[8];
        idle[16][2] = 1;
        idle[16][3] = 1;
        idle[16][4] = 2;
        idle[16][5] = 2;
        idle[16][6] = 3;
        idle[16][7] = 3;
        idle[17] = new byte[8];
        idle[17][2] = 1;
        idle[17][3] = 1;
        idle[17][4] = 2;
        idle[17][5] = 2;
        idle[17][6] = 3;
        idle[17][7] = 3;
        idle[18] = new byte[8];
        idle[18][2] = 1;
        idle[18][3] = 1;
        idle[18][4] = 2;
        idle[18][5] = 2;
        idle[18][6] = 3;
        idle[18][7] = 3;
        idle[19] = new byte[8];
        idle[19][2] = 1;
        idle[19][3] = 1;
        idle[19][4] = 2;
        idle[19][5] = 2;
        idle[19][6] = 3;
        idle[19][7] = 3;
        idle[20] = new byte[8];
        idle[20][2] = 1;
        idle[20][3] = 1;
        idle[20][4] = 2;
        idle[20][5] = 2;
        idle[20][6] = 3;
        idle[20][7] = 3;
        idle[21] = new byte[8];
        idle[21][2] = 1;
        idle[21][3] = 1;
        idle[21][4] = 2;
        idle[21][5] = 2;
        idle[21][6] = 3;
        idle[21][7] = 3;
        idle[22] = new byte[8];
        idle[22][2] = 1;
        idle[22][3] = 1;
        idle[22][4] = 2;
        idle[22][5] = 2;
        idle[22][6] = 3;
        idle[22][7] = 3;
        idle[23] = new byte[8];
        idle[23][2] = 1;
        idle[23][3] = 1;
        idle[23][4] = 2;
        idle[23][5] = 2;
        idle[23][6] = 3;
        idle[23][7] = 3;
        idle[24] = new byte[8];
        idle[24][2] = 1;
        idle[24][3] = 1;
        idle[24][4] = 2;
        idle[24][5] = 2;
        idle[24][6] = 3;
        idle[24][7] = 3;
        idle[25] = new byte[8];
        idle[25][2] = 1;
        idle[25][3] = 1;
        idle[25][4] = 2;
        idle[25][5] = 2;
        idle[25][6] = 3;
        idle[25][7] = 3;
        idle[26] = new byte[8];
        idle[26][2] = 1;
        idle[26][3] = 1;
        idle[26][4] = 2;
        idle[26][5] = 2;
        idle[26][6] = 3;
        idle[26][7] = 3;
        idle[27] = new byte[8];
        idle[27][2] = 1;
        idle[27][3] = 1;
        idle[27][4] = 2;
        idle[27][5] = 2;
        idle[27][6] = 3;
        idle[27][7] = 3;
        idle[28] = new byte[8];
        idle[28][2] = 1;
        idle[28][3] = 1;
        idle[28][4] = 2;
        idle[28][5] = 2;
        idle[28][6] = 3;
        idle[28][7] = 3;
        idle[29] = new byte[8];
        idle[29][2] = 1;
        idle[29][3] = 1;
        idle[29][4] = 2;
        idle[29][5] = 2;
        idle[29][6] = 3;
        idle[29][7] = 3;
        idle[30] = new byte[8];
        idle[30][2] = 1;
        idle[30][3] = 1;
        idle[30][4] = 2;
        idle[30][5] = 2;
        idle[30][6] = 3;
        idle[30][7] = 3;
        idle[31] = new byte[8];
        idle[31][2] = 1;
        idle[31][3] = 1;
        idle[31][4] = 2;
        idle[31][5] = 2;
        idle[31][6] = 3;
        idle[31][7] = 3;
        idle[32] = new byte[8];
        idle[32][2] = 1;
        idle[32][3] = 1;
        idle[32][4] = 2;
        idle[32][5] = 2;
        idle[32][6] = 3;
        idle[32][7] = 3;
        idle[33] = new byte[8];
        idle[33][2] = 1;
        idle[33][3] = 1;
        idle[33][4] = 2;
        idle[33][5] = 2;
        idle[33][6] = 3;
        idle[33][7] = 3;
        idle[34] = new byte[8];
        idle[34][2] = 1;
        idle[34][3] = 1;
        idle[34][4] = 2;
        idle[34][5] = 2;
        idle[34][6] = 3;
        idle[34][7] = 3;
        idle[35] = new byte[8];
        idle[35][2] = 1;
        idle[35][3] = 1;
        idle[35][4] = 2;
        idle[35][5] = 2;
        idle[35][6] = 3;
        idle[35][7] = 3;
        idle[36] = new byte[8];
        idle[36][2] = 1;
        idle[36][3] = 1;
        idle[36][4] = 2;
        idle[36][5] = 2;
        idle[36][6] = 3;
        idle[36][7] = 3;
        idle[37] = new byte[8];
        idle[37][2] = 1;
        idle[37][3] = 1;
        idle[37][4] = 2;
        idle[37][5] = 2;
        idle[37][6] = 3;
        idle[37][7] = 3;
        idle[38] = new byte[8];
        idle[38][2] = 1;
        idle[38][3] = 1;
        idle[38][4] = 2;
        idle[38][5] = 2;
        idle[38][6] = 3;
        idle[38][7] = 3;
        idle[39] = new byte[8];
        idle[39][2] = 1;
        idle[39][3] = 1;
        idle[39][4] = 2;
        idle[39][5] = 2;
        idle[39][6] = 3;
        idle[39][7] = 3;
        idle[40] = new byte[8];
        idle[40][2] = 1;
        idle[40][3] = 1;
        idle[40][4] = 2;
        idle[40][5] = 2;
        idle[40][6] = 3;
        idle[40][7] = 3;
        idle[41] = new byte[8];
        idle[41][2] = 1;
        idle[41][3] = 1;
        idle[41][4] = 2;
        idle[41][5] = 2;
        idle[41][6] = 3;
        idle[41][7] = 3;
        idle[42] = new byte[8];
        idle[42][2] = 1;
        idle[42][3] = 1;
        idle[42][4] = 2;
        idle[42][5] = 2;
        idle[42][6] = 3;
        idle[42][7] = 3;
        idle[43] = new byte[8];
        idle[43][2] = 1;
        idle[43][3] = 1;
        idle[43][4] = 2;
        idle[43][5] = 2;
        idle[43][6] = 3;
        idle[43][7] = 3;
        idle[44] = new byte[8];
        idle[44][2] = 1;
        idle[44][3] = 1;
        idle[44][4] = 2;
        idle[44][5] = 2;
        idle[44][6] = 3;
        idle[44][7] = 3;
        idle[45] = new byte[8];
        idle[45][2] = 1;
        idle[45][3] = 1;
        idle[45][4] = 2;
        idle[45][5] = 2;
        idle[45][6] = 3;
        idle[45][7] = 3;
        idle[46] = new byte[8];
        idle[46][2] = 1;
        idle[46][3] = 1;
        idle[46][4] = 2;
        idle[46][5] = 2;
        idle[46][6] = 3;
        idle[46][7] = 3;
        idle[47] = new byte[8];
        idle[47][2] = 1;
        idle[47][3] = 1;
        idle[47][4] = 2;
        idle[47][5] = 2;
        idle[47][6] = 3;
        idle[47][7] = 3;
        idle[48] = new byte[8];
        idle[48][2] = 1;
        idle[48][3] = 1;
        idle[48][4] = 2;
        idle[48][5] = 2;
        idle[48][6] = 3;
        idle[48][7] = 3;
        idle[49] = new byte[8];
        idle[49][2] = 1;
        idle[49][3] = 1;
        idle[49][4] = 2;
        idle[49][5] = 2;
        idle[49][6] = 3;
        idle[49][7] = 3;
        idle[50] = new byte[8];
        idle[50][2] = 1;
        idle[50][3] = 1;
        idle[50][4] = 2;
        idle[50][5] = 2;
        idle[50][6] = 3;
        idle[50][7] = 3;
        idle[51] = new byte[1];
        idleFrames = idle;
        // Played by state 9 until it yields frame 1. Rows of length zero would make tick % length
        // divide by zero, so only types with non-empty rows may enter state 9. The types that do
        // (168, 175, 176, 177, 179) map to rows 0, 7, 8, 9 and 11, each holding five entries.
        byte[][] loop = new byte[52][];
        loop[0] = new byte[]{5, 4, 3, 2, 1};
        loop[1] = new byte[0];
        loop[2] = new byte[0];
        loop[3] = new byte[0];
        loop[4] = new byte[0];
        loop[5] = new byte[0];
        loop[6] = new byte[0];
        loop[7] = new byte[]{5, 4, 3, 2, 1};
        loop[8] = new byte[]{5, 4, 3, 2, 1};
        loop[9] = new byte[]{5, 4, 3, 2, 1};
        loop[10] = new byte[0];
        loop[11] = new byte[]{5, 4, 3, 2, 1};
        loop[12] = new byte[0];
        loop[13] = new byte[0];
        loop[14] = new byte[0];
        loop[15] = new byte[0];
        loop[16] = new byte[0];
        loop[17] = new byte[0];
        loop[18] = new byte[0];
        loop[19] = new byte[0];
        loop[20] = new byte[0];
        loop[21] = new byte[0];
        loop[22] = new byte[0];
        loop[23] = new byte[0];
        loop[24] = new byte[0];
        loop[25] = new byte[0];
        loop[26] = new byte[0];
        loop[27] = new byte[0];
        loop[28] = new byte[0];
        loop[29] = new byte[0];
        loop[30] = new byte[0];
        loop[31] = new byte[0];
        loop[32] = new byte[0];
        loop[33] = new byte[0];
        loop[34] = new byte[0];
        loop[35] = new byte[0];
        loop[36] = new byte[0];
        loop[37] = new byte[0];
        loop[38] = new byte[0];
        loop[39] = new byte[0];
        loop[40] = new byte[0];
        loop[41] = new byte[8];
        loop[41][2] = 1;
        loop[41][3] = 1;
        loop[41][4] = 2;
        loop[41][5] = 2;
        loop[41][6] = 3;
        loop[41][7] = 3;
        loop[42] = new byte[8];
        loop[42][2] = 1;
        loop[42][3] = 1;
        loop[42][4] = 2;
        loop[42][5] = 2;
        loop[42][6] = 3;
        loop[42][7] = 3;
        loop[43] = new byte[8];
        loop[43][2] = 1;
        loop[43][3] = 1;
        loop[43][4] = 2;
        loop[43][5] = 2;
        loop[43][6] = 3;
        loop[43][7] = 3;
        loop[44] = new byte[8];
        loop[44][2] = 1;
        loop[44][3] = 1;
        loop[44][4] = 2;
        loop[44][5] = 2;
        loop[44][6] = 3;
        loop[44][7] = 3;
        loop[45] = new byte[8];
        loop[45][2] = 1;
        loop[45][3] = 1;
        loop[45][4] = 2;
        loop[45][5] = 2;
        loop[45][6] = 3;
        loop[45][7] = 3;
        loop[46] = new byte[8];
        loop[46][2] = 1;
        loop[46][3] = 1;
        loop[46][4] = 2;
        loop[46][5] = 2;
        loop[46][6] = 3;
        loop[46][7] = 3;
        loop[47] = new byte[8];
        loop[47][2] = 1;
        loop[47][3] = 1;
        loop[47][4] = 2;
        loop[47][5] = 2;
        loop[47][6] = 3;
        loop[47][7] = 3;
        loop[48] = new byte[8];
        loop[48][2] = 1;
        loop[48][3] = 1;
        loop[48][4] = 2;
        loop[48][5] = 2;
        loop[48][6] = 3;
        loop[48][7] = 3;
        loop[49] = new byte[8];
        loop[49][2] = 1;
        loop[49][3] = 1;
        loop[49][4] = 2;
        loop[49][5] = 2;
        loop[49][6] = 3;
        loop[49][7] = 3;
        loop[50] = new byte[8];
        loop[50][2] = 1;
        loop[50][3] = 1;
        loop[50][4] = 2;
        loop[50][5] = 2;
        loop[50][6] = 3;
        loop[50][7] = 3;
        loop[51] = new byte[1];
        loopFrames = loop;
    }

    /**
     * Stores the spawn values and makes the position both the current and the home point. x and y
     * arrive as short, and state and rank as byte, so callers must already fit them into those
     * ranges.
     */
    public Actor2(short kind, boolean stopped, boolean dazed, boolean grabbed, boolean frozen, boolean poisoned, int type, int level, int hp, int groupId, int maxHp, short x, short y, byte state, byte rank, boolean friendly, boolean autoRemove) {
        this.stopped = stopped;
        this.dazed = dazed;
        this.stunned = grabbed;
        this.frozen = frozen;
        this.poisoned = poisoned;
        this.level = level;
        this.kind = kind;
        this.type = type;

        this.hp = hp;
        this.groupId = (short) groupId;
        this.x = x;
        this.homeX = x;
        this.y = y;
        this.homeY = y;

        // Types 168, 179, 175, 177 and 202 always start in state 8, whatever state is passed in.
        if (type != 168 && type != 179 && type != 175 && type != 177 && type != 202) {
            this.state = state;
        } else {
            this.state = 8;
        }
        this.maxHp = maxHp;
        this.rank = rank;
        this.friendly = friendly;

        // A type 202 actor builds its own Turret 100 px above its home point, adds it to the
        // shared actors list and sets itself as Turret.owner. The turret field is static, so a
        // later type 202 actor replaces the reference.
        if (type == 202) {
            turret = new Turret(this.homeX, this.homeY - 100);
            actors.addElement(turret);
            Turret.owner = this;
        }

        // Stores an empty array before asking SpriteCache to load, so later constructors for the
        // same type see images as non-null and do not request it again. Until the array is filled,
        // hasFrame is false for hostile actors because every frame index is out of range.
        if (spriteDefs[type].images == null) {
            spriteDefs[type].images = new Image[0];
            SpriteCache.getInstance().load(type);
        }
        timer = MathUtil.randomRange(2000, 3500);

        this.autoRemove = autoRemove;
    }

    /**
     * Gate for update. For hostile actors the current frame must index an existing, non-null
     * image; friendly actors skip that test. In every case the actor must not be in state 0.
     */
    private boolean hasFrame() {
        if (spriteDefs[this.type] == null) {
            return false;
        } else if (spriteDefs[this.type].images == null) {
            return false;
        } else if (!this.friendly && (this.frame >= spriteDefs[this.type].images.length || spriteDefs[this.type].images[this.frame] == null)) {
            return false;
        } else if (this.state != 0) {
            return true;
        }

        return false;
    }

    /**
     * Advances one tick in a fixed order: mount pinning, the frame gate, pending-hit delivery, the
     * forced-death check, the state switch, then carrying and auto-removal. Each later step sees
     * what the earlier ones changed.
     */
    public final void update() {

        // Runs before the hasFrame gate, so a type 219 actor holds the mounted player on its home
        // point even while it is itself inactive.
        if (Actor.getPlayer().mounted && this.type == 219) {
            Actor.getPlayer().x = this.homeX;
            Actor.getPlayer().y = this.homeY;
        }

        if (!hasFrame()) {
            return;
        }

        // These three types fall back to the still state whenever they have no target, which also
        // overrides the walk each tick.
        if (this.target == null && (this.type == 168 || this.type == 179 || this.type == 175)) {
            this.state = 8;
        }

        // Delivers a hit that was started but not finished. attachTo sets needsTarget, and once
        // the actor is in any state other than 3 the hit lands here exactly once; the target is
        // then dropped.
        if (this.state != 3 && this.needsTarget) {
            if (this.target != null) {
                this.target.applyHit(this.hone, this.health, this.friendly, getDef().id);
                this.target = null;
            }
            this.needsTarget = false;
        }

        // Forces the knock-away state whenever hp is zero or less, every tick, unless kind is -1.
        // The state 1 reset refills hp so this stops firing after the actor leaves the map.
        if (this.hp <= 0 && this.kind != -1) {
            this.state = 1;
        }

        switch (this.state) {
            case 1:
                this.stopped = false;
                this.dazed = false;
                this.stunned = false;
                this.frozen = false;
                this.poisoned = false;
                // Types 98 and 99 skip the fall and only wait 1200 ms from lastHitTime before
                // going to state 0; paint shrinks them over the same window.
                if (this.type != 98 && this.type != 99) {
                    // knocked away: fall, slow down the push, bounce off solid tiles
                    this.stateTimer++;
                    // stateTimer is raised by one and then added to y. Starting from -5, as flee
                    // and updateStagger set it, y moves -4, -3, -2, -1, 0, +1, +2 and so on, so
                    // the actor rises 10 px and then drops faster each tick.
                    this.y += this.stateTimer;
                    // velX changes only when a player with stats is found. At rank level 72 or
                    // below, every second tick moves velX one step toward zero until it is within
                    // -1..1, so 8 reaches 1 after 14 ticks. Above 72, every ninth tick widens it
                    // by 5 instead.
                    if (player != null) {
                        if (player.stats != null) {
                            if (player.stats.rankInfo.level > 72) {
                                if (MainCanvas.tick % 9 == 0) {
                                    if (this.velX > 1) {
                                        this.velX += 5;
                                    } else if (this.velX < -1) {
                                        this.velX -= 5;
                                    }
                                }
                            } else if (MainCanvas.tick % 2 == 0) {
                                if (this.velX > 1) {
                                    this.velX--;
                                } else if (this.velX < -1) {
                                    this.velX++;
                                }
                            }
                        }
                    } else if (Actor.getPlayer() != null && Actor.getPlayer().stats != null) {
                        if (Actor.getPlayer().stats.rankInfo.level > 72) {
                            if (MainCanvas.tick % 9 == 0) {
                                if (this.velX > 1) {
                                    this.velX += 5;
                                } else if (this.velX < -1) {
                                    this.velX -= 5;
                                }
                            }
                        } else if (MainCanvas.tick % 2 == 0) {
                            if (this.velX > 1) {
                                this.velX--;
                            } else if (this.velX < -1) {
                                this.velX++;
                            }
                        }
                    }
                    this.x += this.velX;

                    // Each listed type has its own knock-away frame. All remaining types use 10
                    // when friendly and 2 otherwise.
                    if (this.type == 209 || this.type == 210) {
                        this.frame = 6;
                    } else if (this.type == 168 || this.type == 176 || this.type == 177 || this.type == 179 || this.type == 180 || this.type == 191) {
                        this.frame = 7;
                    } else if (this.type == 178 || this.type == 181 || this.type == 183 || this.type == 185 || this.type == 188 || this.type == 192 || this.type == 194) {
                        this.frame = 4;
                    } else if (this.type == 173 || this.type == 184) {
                        this.frame = 6;
                    } else if (this.type == 175) {
                        this.frame = 8;
                    } else if (this.type == 170 || this.type == 195 || this.type == 196 || this.type == 197 || this.type == 186 || this.type == 189 || this.type == 190) {
                        this.frame = 3;
                    } else if (this.type == 187) {
                        this.frame = 9;
                    } else if (this.type == 193) {
                        this.frame = 5;
                    } else if (this.type == 174) {
                        this.frame = 10;
                    } else {
                        this.frame = this.friendly ? 10 : 2;
                    }

                    // Map limits are GameData tile coordinates times 24. Inside them the actor may
                    // bounce; below the bottom or outside the sides it falls through to the reset.
                    if (this.y <= GameData.mapBottom * 24 && this.x >= GameData.mapLeft * 24 && this.x <= GameData.mapRight * 24) {
                        if (this.hitCooldown == 0 && (PlayerStats.tileAt(this.x, this.y) & 2) == 2) {
                            // A tile whose flags include the value 2 turns the downward speed
                            // upward, capped at 4: falling at 7 becomes -4, and falling at 3
                            // becomes -3. hitCooldown then blocks another bounce for 16 ticks, so
                            // the actor is not flipped every tick while it overlaps the tile.
                            this.stateTimer = this.stateTimer > 4 ? -4 : -this.stateTimer;
                            this.hitCooldown = 16;
                        }
                        if (this.hitCooldown > 0) {
                            this.hitCooldown--;
                        }
                        break;
                    }

                    // left the map: reset to a hidden, fully healed state
                    this.stateTimer = 0;
                    this.velX = 0;
                    this.y = 0;
                    this.x = 0;
                    // hp is refilled from the definition's baseHp so the zero-hp check does not
                    // push the actor back into state 1. The position becomes 0,0 and state 0 hides
                    // it.
                    this.hp = getDef().baseHp;
                    this.state = 0;
                    if (this.type < 168) {
                        this.frame = 0;
                    } else {
                        // Types below 168 have no idle row and rest on frame 0. Others take
                        // idleFrames[type - 168] at the current tick modulo the row length.
                        this.frame = idleFrames[this.type - 168][MainCanvas.tick % idleFrames[this.type - 168].length];
                    }
                    this.pauseTimer = 0;
                    return;
                }
                // Only types 98 and 99 reach this point. They go inactive 1200 ms after
                // lastHitTime, while keeping their current position.
                if (System.currentTimeMillis() - this.lastHitTime > 1200L) {
                    this.state = 0;
                }
                break;
            case 2:
                // Pause before walking. The definition's moveType decides both the frame shown and
                // how long the pause lasts.
                this.pauseTimer = 0;

                switch (spriteDefs[this.type].moveType) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:

                        if (this.type == 209 || this.type == 210) {
                            this.frame = 1;
                        } else if (this.type == 173 || this.type == 175 || this.type == 176 || this.type == 177 || this.type == 179 || this.type == 180 || this.type == 181 || this.type == 183 || this.type == 184 || this.type == 185) {
                            this.frame = 1;
                        } else if (this.type == 168 || this.type == 179) {
                            this.frame = 6;
                        } else if (this.type == 174) {
                            this.frame = 4;
                        } else {
                            this.frame = 0;
                        }

                        // Walking resumes only when both limits are met: more than 10 + kind % 10
                        // ticks have passed, and the shared timer has elapsed since
                        // lastAttackTime. For kind 23 the threshold is 13, so at the earliest the
                        // 14th tick switches to state 5.
                        if (++this.stateTimer > 10 + this.kind % 10 && System.currentTimeMillis() - (this.lastAttackTime + timer) >= 0L) {
                            this.state = 5;
                        }

                        if (this.friendly) {
                            // Friendly actors show frame 0, except on two ticks of every 101 (tick
                            // % 101 equal to 0 or 1), when they show frame 1.
                            this.frame = MainCanvas.tick % 101 > 1 ? 0 : 1;
                        }
                        break;
                    case 4:
                    case 5:
                        if (this.friendly) {
                            this.frame = spriteDefs[this.type].walkFrames[this.frameIndex];
                        } else if (this.type < 168) {
                            this.frame = MainCanvas.tick % 4 > 1 ? 0 : 1;
                        } else {
                            this.frame = getFrame(MainCanvas.tick);
                        }
                        // Flying moveTypes pause only briefly. kind 5 gives kind % 3 = 2, so the
                        // third tick switches to walking.
                        if (++this.stateTimer > this.kind % 3) {
                            this.state = 5;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                // While carrying toward a carrier, the attack is replaced by updateGrab.
                // updateCarry sets state 3 for friendly carriers so that this branch is reached.
                if (this.carrier1 != null || this.carrier2 != null) {
                    updateGrab();
                    break;
                }

                // The plain attack runs only for a negative dinkyItem. Any other value, including
                // the 0 a new actor holds before setCarry, takes the carried-item branch further
                // down.
                if (this.dinkyItem < 0) {
                    if (this.type == 209 || this.type == 210 || this.type == 176 || this.type == 177 || this.type == 179) {
                        this.frame = 6;
                    } else if (this.type == 175) {
                        this.frame = 7;
                    } else if (this.type == 180 || this.type == 181 || this.type == 183 || this.type == 184 || this.type == 173 || this.type == 188 || this.type == 192 || this.type == 194 || this.type == 202) {
                        this.frame = 3;
                    } else if (this.type == 193) {
                        this.frame = 4;
                    } else if (this.type == 187 || this.type == 168 || this.type == 175 || this.type == 176 || this.type == 179 || this.type == 174) {
                        this.frame = getAttackFrame(MainCanvas.tick);
                    } else {
                        this.frame = MainCanvas.tick % 4 > 1 ? spriteDefs[this.type].moveType == 5 ? 3 : 0 : 1;
                    }
                    // Approach phase. It moves toward the link point, chooses the frame, and on
                    // the tick a strike condition holds, performs the strike and switches to the
                    // return phase.
                    if (this.stateTimer == 0) {

                        int linkX = 0, linkY = 0;
                        // The link point is the target actor's position for targetKind 0 or the
                        // waypoint's for 1. Otherwise it stays at 0,0.
                        if (this.targetKind == 0) {
                            linkX = this.target.x;
                            linkY = this.target.y;
                        } else if (this.targetKind == 1) {
                            linkX = this.waypoint.x;
                            linkY = this.waypoint.y;
                        }
                        if (MathUtil.abs(linkX - this.x) < 24 || MathUtil.abs(linkX - this.x) < 5 || spriteDefs[this.type].moveType == 0) {
                            if (this.type == 168 && this.type == 176 && this.type == 177 && this.type == 179) {
                                this.frame = 6;
                            } else if (this.type == 175) {
                                this.frame = 7;
                            } else if (this.type == 180 || this.type == 181 || this.type == 183 || this.type == 184 || this.type == 173 || this.type == 202) {
                                this.frame = 3;
                            } else if (this.type == 187 || this.type == 168 || this.type == 179 || this.type == 174) {
                                this.frame = getAttackFrame(MainCanvas.tick);
                            } else if (spriteDefs[this.type].images.length == 3) {
                                this.frame = 0;
                            } else {
                                this.frame = 3;
                            }
                        }

                        if (this.friendly && (MathUtil.abs(linkX - this.x) < 48 || MathUtil.abs(linkX - this.x) < 10 || spriteDefs[this.type].moveType == 0)) {
                            this.frame = spriteDefs[this.type].images.length == 3 ? 0 : 3;
                        }

                        // Friendly actors step through attackFrames on every approach tick. Row 1
                        // is used when they are at least 48 px away horizontally and 10 px
                        // vertically, row 0 otherwise, and frameIndex wraps to 0 past the row's
                        // end.
                        if (this.friendly) {
                            this.frameIndex++;

                            if (MathUtil.abs(linkX - this.x) >= 48 && MathUtil.abs(linkY - this.y) >= 10) {
                                if (this.frameIndex >= spriteDefs[this.type].attackFrames[1].length) {
                                    this.frameIndex = 0;
                                }
                                this.frame = spriteDefs[this.type].attackFrames[1][this.frameIndex];
                            } else {
                                if (this.frameIndex >= spriteDefs[this.type].attackFrames[0].length) {
                                    this.frameIndex = 0;
                                }
                                this.frame = spriteDefs[this.type].attackFrames[0][this.frameIndex];
                            }
                        }

                        // Reaching one of these frames ends the approach on this same tick,
                        // because the strike test below also accepts stateTimer 1.
                        if (this.frame == 3 || this.frame == 6 || this.frame == 7) {
                            this.stateTimer = 1;
                        }

                        if (spriteDefs[this.type].moveType != 0 && !this.dazed && !this.frozen && !this.poisoned) {
                            // Closes a third of the horizontal gap per tick (gap 90 becomes 60,
                            // 40, 27) unless moveType is 0 or the actor is dazed, frozen or
                            // poisoned.
                            this.x += (linkX - this.x) / 3;
                        }

                        // Being pulled past home plus or minus range ends the approach, so an
                        // attack never drags the actor outside its patrol band.
                        if (this.x > this.homeX + spriteDefs[this.type].range) {
                            this.stateTimer = 1;
                        }

                        if (this.x < this.homeX - spriteDefs[this.type].range) {
                            this.stateTimer = 1;
                        }
                        if ((spriteDefs[this.type].moveType == 4 || spriteDefs[this.type].moveType == 5) && !this.dazed) {
                            // Only moveTypes 4 and 5 also close vertically, by a twentieth of the
                            // gap per tick, so a vertical gap under 20 px never closes this way.
                            this.y += (linkY - this.y) / 20;
                        }
                        // Counts approach ticks. attachTo and setWaypoint start it at 0, so the
                        // 13th tick exceeds 12 and forces a strike.
                        this.velX++;
                        // A strike fires on the first tick that any of these holds: a friendly
                        // actor is within 48 px across and 15 px up or down; any actor is within
                        // 12 px both ways; velX exceeds 12; stateTimer is already 1; or, for
                        // definition ids 166 and 167, frameIndex sits on the second-to-last entry
                        // of attackFrames[0]. Setting stateTimer to 1 makes the strike happen once
                        // per attack.
                        if (this.friendly && MathUtil.abs(linkX - this.x) < 48 && MathUtil.abs(linkY - this.y) < 15 || MathUtil.abs(linkX - this.x) < 12 && MathUtil.abs(linkY - this.y) < 12 || this.velX > 12 || this.stateTimer == 1 || spriteDefs != null && spriteDefs[this.type].attackFrames != null && this.frameIndex == spriteDefs[this.type].attackFrames[0].length - 2 && (getDef().id == 166 || getDef().id == 167)) {
                            this.stateTimer = 1;
                            if (this.targetKind == 0) {

                                // Friendly melee. It lands the hit directly and clears
                                // needsTarget, so the pending-hit delivery in update does not hit
                                // a second time.
                                if (this.friendly && MathUtil.abs(linkX - this.x) < 48 && MathUtil.abs(linkY - this.y) < 15) {
                                    this.target.applyHit(this.hone, this.health, this.friendly, getDef().id);
                                    this.needsTarget = false;

                                    // Each definition id picks its own effect ids and placements.
                                    // Effects placed at the attacker use spawnFacing with -1 when
                                    // the target lies to the left. Some ids also set
                                    // GameData.screenShake when the target is the player, and all
                                    // of them reset screenShakeTick.
                                    if (getDef().id == 210) {
                                        if (this.target.x > this.x) {
                                            EffectFactory.spawn(142, this.x, this.y, 1);
                                        } else {
                                            EffectFactory.spawnFacing(142, this.x, this.y, 1, (byte) -1);
                                        }
                                    } else if (getDef().id == 209) {
                                        if (this.target.x > this.x) {
                                            EffectFactory.spawn(108, this.x, this.y, 1);
                                        } else {
                                            EffectFactory.spawnFacing(108, this.x, this.y, 1, (byte) -1);
                                        }
                                    } else if (getDef().id == 114) {
                                        EffectFactory.spawnOn(79, this.target, 3);
                                    } else if (getDef().id == 115) {
                                        if (this.target == Actor.getPlayer()) {
                                            GameData.screenShake = 1;
                                        }
                                        GameData.screenShakeTick = 0;
                                        EffectFactory.spawn(81, this.target.x, this.homeY + PlayerStats.offsetY, 2);
                                        EffectFactory.spawn(81, this.target.x - 40, this.homeY + PlayerStats.offsetY, 2);
                                        EffectFactory.spawn(81, this.target.x + 40, this.homeY + PlayerStats.offsetY, 2);
                                    } else if (getDef().id == 116) {
                                        if (this.target == Actor.getPlayer()) {
                                            GameData.screenShake = 1;
                                            GameData.screenShakeTick = 0;
                                        }
                                        if (this.target.x > this.x) {
                                            EffectFactory.spawn(86, this.x, this.y - this.height / 2 + 5, 1);
                                        } else {
                                            EffectFactory.spawn(88, this.x, this.y - this.height / 2 + 5, 1);
                                        }
                                        EffectFactory.spawn(87, this.target.x, this.target.y - this.target.height / 2, 2);
                                        EffectFactory.spawn(87, this.target.x - 40, this.target.y - this.target.height / 2, 2);
                                        EffectFactory.spawn(87, this.target.x + 40, this.target.y - this.target.height / 2, 2);
                                    } else if (getDef().id == 138) {
                                        if (this.target.x > this.x) {
                                            EffectFactory.spawn(89, this.x + this.width / 2, this.y - this.height / 2 - 5, 1);
                                        } else {
                                            EffectFactory.spawnFacing(89, this.x - this.width / 2, this.y - this.height / 2 - 5, 1, (byte) -1);
                                        }
                                        EffectFactory.spawnOn(90, this.target, 2);
                                    } else if (getDef().id == 139) {
                                        if (this.target == Actor.getPlayer()) {
                                            GameData.screenShake = 1;
                                            GameData.screenShakeTick = 0;
                                        }
                                        EffectFactory.spawnOn(91, this.target, 2);
                                    } else if (getDef().id == 140 || getDef().id == 161) {
                                        if (this.target == Actor.getPlayer()) {
                                            GameData.screenShake = 1;
                                            GameData.screenShakeTick = 0;
                                        }
                                        EffectFactory.spawnOn(112, this.target, 2);
                                        EffectFactory.spawn(109, this.target.x - 40, this.target.y - 40, 1);
                                        EffectFactory.spawn(109, this.target.x + 40, this.target.y - 40, 1);
                                        EffectFactory.spawn(109, this.target.x - 20, this.target.y, 2);
                                        EffectFactory.spawn(109, this.target.x + 20, this.target.y, 2);
                                    } else if (getDef().id == 141 || getDef().id == 162) {
                                        if (this.target.x > this.x) {
                                            EffectFactory.spawn(108, this.x + this.width / 2, this.y, 1);
                                        } else {
                                            EffectFactory.spawnFacing(108, this.x - this.width / 2, this.y, 1, (byte) -1);
                                        }
                                        EffectFactory.spawnFacing(122, this.x, this.y, 1, (byte) this.facing);
                                        EffectFactory.spawnOn(91, this.target, 1);
                                    } else if (getDef().id == 144 || getDef().id == 163) {
                                        if (this.target == Actor.getPlayer()) {
                                            GameData.screenShake = 1;
                                            GameData.screenShakeTick = 0;
                                        }
                                        EffectFactory.spawnOn(112, this.target, 2);
                                        EffectFactory.spawn(109, this.target.x - 40, this.target.y - 40, 1);
                                        EffectFactory.spawn(109, this.target.x + 40, this.target.y - 40, 1);
                                        EffectFactory.spawn(109, this.target.x - 20, this.target.y, 2);
                                        EffectFactory.spawn(109, this.target.x + 20, this.target.y, 2);
                                    } else if (getDef().id == 160) {
                                        if (this.target.x > this.x) {
                                            EffectFactory.spawn(123, this.x + this.width / 2, this.y - 5, 1);
                                        } else {
                                            EffectFactory.spawnFacing(123, this.x - this.width / 2, this.y - 5, 1, (byte) -1);
                                        }
                                        EffectFactory.spawnOn(91, this.target, 1);
                                    } else if (getDef().id == 164 || getDef().id == 165) {
                                        if (this.target.x > this.x) {
                                            EffectFactory.spawn(125, this.x + this.width / 2, this.y, 1);
                                        } else {
                                            EffectFactory.spawnFacing(125, this.x - this.width / 2, this.y, 1, (byte) -1);
                                        }
                                        EffectFactory.spawnOn(90, this.target, 1);
                                    } else if (getDef().id == 167) {
                                        if (this.target.x > this.x) {
                                            EffectFactory.spawn(125, this.x + this.width / 2, this.y, 1);
                                        } else {
                                            EffectFactory.spawnFacing(125, this.x - this.width / 2, this.y, 1, (byte) -1);
                                        }
                                    } else if (getDef().id == 166) {
                                        if (this.target.x > this.x) {
                                            EffectFactory.spawn(108, this.x + this.width / 2, this.y, 1);
                                        } else {
                                            EffectFactory.spawnFacing(108, this.x - this.width / 2, this.y, 1, (byte) -1);
                                        }
                                    } else if (getDef().id == 198) {
                                        if (this.target.x > this.x) {
                                            EffectFactory.spawn(143, this.x + this.width / 2, this.y, 1);
                                        } else {
                                            EffectFactory.spawnFacing(143, this.x - this.width / 2, this.y, 1, (byte) -1);
                                        }
                                    } else if (getDef().id == 199) {
                                        if (this.target.x > this.x) {
                                            EffectFactory.spawn(144, this.x + this.width / 2, this.y, 1);
                                        } else {
                                            EffectFactory.spawnFacing(144, this.x - this.width / 2, this.y, 1, (byte) -1);
                                        }
                                    } else if (getDef().id == 200) {
                                        if (this.target.x > this.x) {
                                            EffectFactory.spawn(142, this.x + this.width / 2, this.y, 1);
                                        } else {
                                            EffectFactory.spawnFacing(142, this.x - this.width / 2, this.y, 1, (byte) -1);
                                        }
                                    } else if (getDef().id == 201) {
                                        if (this.target.x > this.x) {
                                            EffectFactory.spawn(144, this.x + this.width / 2, this.y, 1);
                                        } else {
                                            EffectFactory.spawnFacing(144, this.x - this.width / 2, this.y, 1, (byte) -1);
                                        }
                                    } else if (getDef().id == 203) {
                                        if (this.target.x > this.x) {
                                            EffectFactory.spawn(159, this.x + this.width / 2, this.y, 1);
                                            EffectFactory.spawn(156, this.target.x, this.target.y, 1);
                                        } else {
                                            EffectFactory.spawnFacing(159, this.x - this.width / 2, this.y, 1, (byte) -1);
                                            EffectFactory.spawn(156, this.target.x, this.target.y, -1);
                                        }
                                    } else if (getDef().id == 204) {
                                        if (this.target.x > this.x) {
                                            EffectFactory.spawn(159, this.x + this.width / 2, this.y, 1);
                                            EffectFactory.spawn(173, this.target.x, this.target.y, 1);
                                        } else {
                                            EffectFactory.spawnFacing(159, this.x - this.width / 2, this.y, 1, (byte) -1);
                                            EffectFactory.spawn(173, this.target.x, this.target.y, -1);
                                        }
                                    }

                                } else if (MathUtil.abs(linkX - this.x) < 24 && MathUtil.abs(linkY - this.y) < 15) {
                                    this.target.applyHit(this.hone, this.health, this.friendly, getDef().id);
                                    this.needsTarget = false;
                                } else {
                                    // Out of melee range. Friendly actors pick an effect or
                                    // missile by definition id; hostile ones always fire a
                                    // targeted missile.
                                    if (this.friendly) {
                                        // For ids 210 and 209 the ranged strike only spawns an
                                        // effect at the target. The needsTarget reset below then
                                        // means no hit is delivered for these ids.
                                        if (getDef().id == 210) {
                                            if (this.target.x > this.x) {
                                                EffectFactory.spawn(178, this.target.x, this.target.y, 1);
                                            } else {
                                                EffectFactory.spawnFacing(178, this.target.x, this.target.y, 1, (byte) -1);
                                            }
                                        } else if (getDef().id == 209) {
                                            if (this.target.x > this.x) {
                                                EffectFactory.spawn(179, this.target.x, this.target.y, 1);
                                            } else {
                                                EffectFactory.spawnFacing(179, this.target.x, this.target.y, 1, (byte) -1);
                                            }
                                        } else {
                                            if (getDef().id == 116) {
                                                EffectFactory.spawnOn(84, this.target, 2);
                                                this.needsTarget = false;
                                                this.target.applyHit(this.hone, this.health, this.friendly, getDef().id);
                                            } else if (getDef().id == 138) {
                                                if (this.target == Actor.getPlayer()) {
                                                    GameData.screenShake = 1;
                                                    GameData.screenShakeTick = 0;
                                                }
                                                EffectFactory.spawnOn(83, this.target, 2);
                                                this.needsTarget = false;
                                                this.target.applyHit(this.hone, this.health, this.friendly, getDef().id);
                                            } else if (getDef().id == 139) {
                                                // Ids 139, 144 and 163 hand the hit to
                                                // Missile.spawnTargeted rather than calling
                                                // applyHit. The x offset (facing - 1) * 30 or * 15
                                                // is 0 when facing right and -60 or -30 when facing
                                                // left.
                                                Missile.spawnTargeted(this.x + (this.facing - 1) * 30, this.y - 30, this.friendly, this.rank, getDef().id, this.hone, this.health, this.target);
                                            } else if (getDef().id == 140 || getDef().id == 161) {
                                                if (this.target == Actor.getPlayer()) {
                                                    GameData.screenShake = 1;
                                                    GameData.screenShakeTick = 0;
                                                }
                                                EffectFactory.spawnOn(110, this.target, 2);
                                                EffectFactory.spawn(104, this.target.x - 20, this.target.y, 2);
                                                EffectFactory.spawn(104, this.target.x + 20, this.target.y, 2);
                                                this.needsTarget = false;
                                                this.target.applyHit(this.hone, this.health, this.friendly, getDef().id);
                                            } else if (getDef().id == 141 || getDef().id == 162) {
                                                if (this.target == Actor.getPlayer()) {
                                                    GameData.screenShake = 1;
                                                    GameData.screenShakeTick = 0;
                                                }
                                                EffectFactory.spawnOn(121, this.target, 1);
                                                this.needsTarget = false;
                                                this.target.applyHit(this.hone, this.health, this.friendly, getDef().id);
                                            } else if (getDef().id == 144 || getDef().id == 163) {
                                                Missile.spawnTargeted(this.x + (this.facing - 1) * 15, this.y - 20, this.friendly, this.rank, getDef().id, this.hone, this.health, this.target);
                                            } else if (getDef().id == 160) {
                                                EffectFactory.spawnOn(124, this.target, 2);
                                                this.needsTarget = false;
                                                this.target.applyHit(this.hone, this.health, this.friendly, getDef().id);
                                            } else if (getDef().id == 164 || getDef().id == 165) {
                                                EffectFactory.spawnOn(126, this.target, 1);
                                                this.needsTarget = false;
                                                this.target.applyHit(this.hone, this.health, this.friendly, getDef().id);
                                            } else if (getDef().id == 167) {
                                                EffectFactory.spawn(112, this.target.x + 5, this.target.y, 1);
                                                EffectFactory.spawn(112, this.target.x - 5, this.target.y, 1);
                                                EffectFactory.spawnOn(112, this.target, 1);
                                                this.needsTarget = false;
                                                this.target.applyHit(this.hone, this.health, this.friendly, getDef().id);
                                            } else if (getDef().id == 166) {
                                                EffectFactory.spawn(92, this.target.x + 5, this.target.y, 1);
                                                EffectFactory.spawn(92, this.target.x - 5, this.target.y, 1);
                                                EffectFactory.spawnOn(92, this.target, 1);
                                                this.needsTarget = false;
                                                this.target.applyHit(this.hone, this.health, this.friendly, getDef().id);
                                            } else if (getDef().id == 198) {
                                                EffectFactory.spawn(142, this.target.x + 5, this.target.y, 1);
                                                EffectFactory.spawn(142, this.target.x - 5, this.target.y, 1);
                                                EffectFactory.spawnOn(142, this.target, 1);
                                                this.needsTarget = false;
                                                this.target.applyHit(this.hone, this.health, this.friendly, getDef().id);
                                            } else if (getDef().id == 199) {
                                                EffectFactory.spawn(143, this.target.x + 5, this.target.y, 1);
                                                EffectFactory.spawn(143, this.target.x - 5, this.target.y, 1);
                                                EffectFactory.spawnOn(143, this.target, 1);
                                                this.needsTarget = false;
                                                this.target.applyHit(this.hone, this.health, this.friendly, getDef().id);
                                            } else if (getDef().id == 200) {
                                                EffectFactory.spawn(144, this.target.x + 5, this.target.y, 1);
                                                EffectFactory.spawn(144, this.target.x - 5, this.target.y, 1);
                                                EffectFactory.spawnOn(144, this.target, 1);
                                                this.needsTarget = false;
                                                this.target.applyHit(this.hone, this.health, this.friendly, getDef().id);
                                            } else if (getDef().id == 201) {
                                                EffectFactory.spawn(108, this.target.x + 5, this.target.y, 1);
                                                EffectFactory.spawn(108, this.target.x - 5, this.target.y, 1);
                                                EffectFactory.spawnOn(108, this.target, 1);
                                                this.needsTarget = false;
                                                this.target.applyHit(this.hone, this.health, this.friendly, getDef().id);
                                            } else if (getDef().id == 203) {
                                                EffectFactory.spawn(149, this.target.x + 5, this.target.y, 1);
                                                EffectFactory.spawn(149, this.target.x - 5, this.target.y, 1);
                                                EffectFactory.spawnOn(149, this.target, 1);
                                                EffectFactory.spawnOn(156, this.target, 1);
                                                this.needsTarget = false;
                                                this.target.applyHit(this.hone, this.health, this.friendly, getDef().id);
                                            } else if (getDef().id == 204) {
                                                EffectFactory.spawn(153, this.target.x + 5, this.target.y, 1);
                                                EffectFactory.spawn(153, this.target.x - 5, this.target.y, 1);
                                                EffectFactory.spawnOn(153, this.target, 1);
                                                EffectFactory.spawnOn(173, this.target, 1);
                                                this.needsTarget = false;
                                                this.target.applyHit(this.hone, this.health, this.friendly, getDef().id);
                                            }
                                        } else {
                                            // Friendly ids not listed above fire the same targeted
                                            // missile as 144 and 163.
                                            Missile.spawnTargeted(this.x + (this.facing - 1) * 15, this.y - 20, this.friendly, this.rank, getDef().id, this.hone, this.health, this.target);
                                        }
                                    } else {
                                        // Hostile missiles start 5 px left of the actor and 10 px
                                        // along facing in y, and carry groupId in the slot where
                                        // friendly missiles pass rank.
                                        Missile.spawnTargeted(this.x - 5, this.y + this.facing * 10, this.friendly, this.groupId, getDef().id, this.hone, this.health, this.target);
                                    }
                                    // Cleared on every ranged path so that update does not also
                                    // apply the hit once the actor leaves state 3.
                                    this.needsTarget = false;
                                }
                            } else if (this.targetKind == 1) {

                                // Waypoint mode never calls applyHit. Near enough it marks the
                                // waypoint reached; otherwise it fires at the point, 20 px higher
                                // for friendly actors.
                                if (MathUtil.abs(linkX - this.x) < 24 && MathUtil.abs(linkY - this.y) < 15) {
                                    this.waypoint.reached = true;
                                } else if (this.friendly) {
                                    Missile.spawnAtPoint(this.x - 5, this.y + this.facing * 10 - 20, this.waypoint);
                                } else {
                                    Missile.spawnAtPoint(this.x - 5, this.y + this.facing * 10, this.waypoint);
                                }
                                this.needsTarget = false;
                            }
                        }
                        // Facing is recomputed on every approach tick, so the sprite turns as the
                        // link point crosses the actor's x.
                        this.facing = this.x < linkX ? 1 : -1;
                        break;
                    }

                    // Return phase. It eases back a quarter of the remaining gap per tick on both
                    // axes: an x gap of 40 shrinks 40, 30, 23, 18, 14, 11, 9, 7, 6, 5, 4. Integer
                    // division stops moving once a gap is under 4, so the finish test accepts
                    // anything closer than 5 px.
                    if (this.stateTimer == 1) {

                        if (spriteDefs[this.type].moveType != 0 && !this.dazed && !this.frozen && !this.poisoned) {
                            this.x += (this.homeX - this.x) / 4;
                            this.y += (this.homeY - this.y) / 4;
                        }

                        // Arriving home ends the attack: back to state 2 with both counters
                        // zeroed, so the next approach starts fresh.
                        if (MathUtil.abs(this.homeX - this.x) < 5 && MathUtil.abs(this.homeY - this.y) < 5) {
                            this.state = 2;
                            this.stateTimer = 0;
                            this.velX = 0;
                        }
                    }
                    break;
                }

                // attack that drops the carried item onto the target
                if (this.stateTimer == 0) {

                    // Reads target directly, so this branch needs a target set by attachTo.
                    // targetKind is replaced with dinkyPhase, which picks the attackFrames row
                    // that drives the drop.
                    int linkX = this.target.x;
                    int linkY = this.target.y;
                    this.targetKind = this.dinkyPhase;

                    this.facing = this.x >= linkX ? -1 : 1;

                    if (this.friendly) {
                        this.frameIndex++;

                        // The wrap check runs before the drop check. For a row of length 5, the
                        // drop fires when frameIndex reaches 4, and the next tick's 5 ends the
                        // attack back in state 2 with both carriers cleared.
                        if (this.frameIndex >= spriteDefs[this.type].attackFrames[this.targetKind].length) {
                            this.frameIndex = 0;
                            this.state = 2;
                            this.carrier1 = null;
                            this.carrier2 = null;
                            this.stateTimer = 0;
                            this.velX = 0;
                        }
                        if (this.frameIndex == spriteDefs[this.type].attackFrames[this.targetKind].length - 1) {
                            if (this.dinkyDrop == 0) {
                                EffectFactory.spawnFacing(this.dinkyItem, linkX, linkY, 1, (byte) this.facing);
                            } else if (this.dinkyDrop == 1 && this.dinkyItem >= 0) {
                                Trigger.fire(this.dinkyItem, linkX, linkY, (byte) 1, (short) -1, this.facing);
                            }
                        }

                        this.frame = spriteDefs[this.type].attackFrames[this.dinkyPhase][this.frameIndex];
                    } else {
                        // Hostile actors spawn the carried effect on every tick of this phase,
                        // until range or state changes end it.
                        EffectFactory.spawnFacing(this.dinkyItem, linkX, linkY, 1, (byte) this.facing);
                    }

                    if (spriteDefs[this.type].moveType != 0 && !this.dazed && !this.frozen && !this.poisoned) {
                        this.x += (linkX - this.x) / 3;
                    }

                    if (this.x > this.homeX + spriteDefs[this.type].range) {
                        this.stateTimer = 1;
                    }

                    if (this.x < this.homeX - spriteDefs[this.type].range) {
                        this.stateTimer = 1;
                    }
                    break;
                }

                if (this.stateTimer == 1) {

                    if (spriteDefs[this.type].moveType != 0 && !this.dazed && !this.frozen && !this.poisoned) {
                        this.x += (this.homeX - this.x) / 4;
                        this.y += (this.homeY - this.y) / 4;
                    }

                    if (MathUtil.abs(this.homeX - this.x) < 5 && MathUtil.abs(this.homeY - this.y) < 5) {
                        this.state = 2;
                        this.frameIndex = 0;
                        this.stateTimer = 0;
                        this.velX = 0;
                    }
                }
                break;
            case 4:
                // Rest state. Frame 0 is held for more than 40 + kind % 5 ticks; kind 12 gives 42,
                // so the 43rd tick lifts the actor 2 px and switches to walking.
                this.pauseTimer = 0;
                this.frame = 0;
                if (++this.stateTimer > 40 + this.kind % 5) {
                    this.y -= 2;
                    this.state = 5;
                    this.stateTimer = 0;
                }
                break;
            case 5:
                try {
                    // Friendly walkers advance frameIndex every fourth tick and wrap it past the
                    // last walkFrames entry. Any exception here is swallowed, so a missing
                    // walkFrames array leaves frameIndex unchanged.
                    if (MainCanvas.tick % 4 == 0 && this.friendly) {
                        this.frameIndex++;
                        if (this.frameIndex > spriteDefs[this.type].walkFrames.length - 1) {
                            this.frameIndex = 0;
                        }
                    }
                } catch (Exception e) {
                }

                this.pauseTimer = 0;
                updateWalk();
                break;
            case 6:
                this.pauseTimer = 0;

                // Falls toward the home row with growing speed: from 15 px above it moves 1, 2, 3,
                // 4, 5 and lands on the fifth tick, clamped exactly to homeY.
                this.stateTimer++;
                this.y += this.stateTimer;
                if (this.y >= this.homeY) {
                    this.y = this.homeY;
                    this.stateTimer = 0;
                    this.state = 5;
                }
                break;
            case 7:
                updateStagger();
                break;
            case 8:
                // Still state. It shows frame 0 and leaves only through another caller or the
                // state 1 and stagger paths.
                this.frame = 0;
                break;
            case 9:
                // Plays the type's loopFrames row by tick. With a five-entry row ending in 1, the
                // value 1 comes up within five ticks and returns the actor to state 8.
                int frameIdx = MainCanvas.tick % loopFrames[this.type - 168].length;
                this.frame = loopFrames[this.type - 168][frameIdx];
                if (this.frame == 1) {
                    this.state = 8;
                }
                break;
            default:
                break;
        }

        // Runs after every state, including ones that returned early above, so carrying can pull
        // the actor and force state 3 for friendly carriers.
        updateCarry();

        // Runs on every update while hp stays at zero or less. A positive rank also triggers
        // Dropper.drop each time.
        if (this.autoRemove && this.hp <= 0) {
            GameData.monsters.removeElement(this);
            if (this.rank > 0) {
                Dropper.drop(this);
            }
        }
    }

    /**
     * Starts a stagger only for living actors. pauseTimer 4 gives three push ticks and resolves on
     * the fourth, because updateStagger decrements before testing.
     */
    public final void startHit() {
        if (this.hp > 0) {
            this.pauseTimer = 4;
            this.state = 7;
        }
    }

    /**
     * Aims a new attack at actor. It marks the hit as pending, zeroes both counters and enters
     * state 3. frameIndex gets a starting value by type; for types matched by earlier branches,
     * the later getAttackFrame branch is never reached.
     */
    public final void attachTo(Actor actor) {
        this.needsTarget = true;
        this.target = actor;
        this.stateTimer = 0;
        this.velX = 0;
        this.state = 3;

        if (this.type == 209 || this.type == 210) {
            this.frameIndex = 0;
        } else if (this.type == 168 || this.type == 176 || this.type == 177 || this.type == 179) {
            this.frameIndex = 6;
        } else if (this.type == 169 || this.type == 171 || this.type == 172 || this.type == 182) {
            this.frameIndex = 2;
        } else if (this.type == 175) {
            this.frameIndex = 7;
        } else if (this.type == 181 || this.type == 185 || this.type == 188 || this.type == 194 || this.type == 192) {
            this.frameIndex = 3;
        } else if (this.type == 183 || this.type == 170 || this.type == 193) {
            this.frameIndex = 4;
        } else if (this.type == 187 || this.type == 168 || this.type == 175 || this.type == 176 || this.type == 179 || this.type == 174) {
            this.frameIndex = getAttackFrame(MainCanvas.tick);
        } else {
            this.frameIndex = 0;
        }

        this.targetKind = 0;
    }

    /**
     * Aims the attack at a point rather than an actor. needsTarget and frameIndex keep their
     * previous values, and reaching the point sets target.reached in update.
     */
    public final void setWaypoint(Target target) {
        this.waypoint = target;
        this.stateTimer = 0;
        this.velX = 0;
        this.state = 3;
        this.targetKind = 1;
    }

    /**
     * Holds a hurt frame while pauseTimer counts down, pushing the actor, then picks the follow-up
     * state. The frame is chosen by definition id, unlike the type-based choices elsewhere.
     */
    private void updateStagger() {

        // Base hurt frame: hostile actors use 2; friendly ones use 9 for ids 203 and 204, 4 for
        // 139, 12 for 160 and 10 otherwise. The id checks below can then override it.
        this.frame = this.friendly ? getDef().id == 204 ? 9 : getDef().id == 203 ? 9 : getDef().id == 139 ? 4 : getDef().id == 160 ? 12 : 10 : 2;

        if (getDef().id == 209 || getDef().id == 210) {
            this.frame = 3;
        } else if (getDef().id == 141) {
            this.frame = 13;
        } else if (getDef().id == 169 || getDef().id == 170 || getDef().id == 171 || getDef().id == 172 || getDef().id == 182) {
            this.frame = 3;
        } else if (getDef().id == 168 || getDef().id == 176 || getDef().id == 177 || getDef().id == 179 || getDef().id == 180) {
            this.frame = 7;
        } else if (getDef().id == 173 || getDef().id == 184) {
            this.frame = 6;
        } else if (getDef().id == 181 || getDef().id == 178 || getDef().id == 185 || getDef().id == 202) {
            this.frame = 4;
        } else if (getDef().id == 174) {
            this.frame = 10;
        } else if (getDef().id == 183) {
            this.frame = 5;
        } else if (getDef().id == 175) {
            this.frame = 8;
        }
        this.pauseTimer--;
        if (this.pauseTimer > 0) {

            if (spriteDefs[this.type].moveType != 0) {

                // motion is (-grabber.facing) * 2, and x -= motion pushes the actor 2 px per tick
                // in the direction the grabber faces. The push stops at the edges of home plus or
                // minus range.
                int motion = (-this.grabberActor.facing) << 1;
                if (this.x > this.homeX - spriteDefs[this.type].range && this.x < this.homeX + spriteDefs[this.type].range) {
                    this.x -= motion;
                }
            }
        } else {

            // A kill, or hp exactly 0, turns the stagger into knockback: velX becomes
            // grabber.facing * 8, pushing away from the grabber, and stateTimer -5 gives the 10 px
            // rise of state 1.
            if (this.grabberActor != null && this.killed || this.hp == 0) {
                this.state = 1;
                this.velX = this.grabberActor.facing << 3;
                this.stateTimer = -5;
                this.hitCooldown = 0;
            } else {
                // Otherwise the actor walks again, turned to face the grabber, or pauses in state
                // 2 when it is within 24 px of it.
                this.state = 5;
                if (this.grabberActor != null) {
                    this.facing = -this.grabberActor.facing;
                    if (MathUtil.abs(this.x - this.grabberActor.x) < 24) {
                        this.state = 2;
                    }
                }
                this.hitCooldown = 0;
                this.velX = 0;
                this.stateTimer = 0;
                this.pauseTimer = 0;
            }
            this.grabberActor = null;
        }
    }

    /**
     * Patrol movement for state 5. Any exception is swallowed, so a failure part-way leaves
     * whatever fields had already been set on that tick.
     */
    private void updateWalk() {
        try {
            if (Game.paused) {
                return;
            }

            // A kill noticed while walking starts the same knockback as updateStagger, taking the
            // direction from grabberActor.
            if (this.killed) {
                this.state = 1;
                this.velX = this.grabberActor.facing << 3;
                this.stateTimer = -5;
                this.hitCooldown = 0;
            }

            if (this.frozen) {
                return;
            }

            // Dazed and poisoned actors stand on frame 0 without moving; frozen ones keep their
            // current frame.
            if (this.dazed || this.poisoned) {
                this.frame = 0;
                return;
            }

            byte speed;
            switch (spriteDefs[this.type].moveType) {
                // Stationary definitions stay on frame 0. Type 176 instead enters state 9 each
                // time it would walk.
                case 0:
                    if (this.type == 176) {
                        this.state = 9;
                    }
                    this.frame = 0;
                    return;
                case 1:
                case 2:
                case 3:
                    // Ground walkers: speed 1 moves only on even ticks, speed 2 alternates 2 and 1
                    // px, and speeds above 2 add kind % 2, so speed 3 with an odd positive kind
                    // moves 4 px every tick.
                    speed = spriteDefs[this.type].speed;
                    if (spriteDefs[this.type].speed == 1) {
                        if (MainCanvas.tick % 2 == 1) {
                            return;
                        }
                    } else if (speed > 2) {
                        speed += this.kind % 2;
                    } else if (MainCanvas.tick % 2 == 1) {
                        --speed;
                    }

                    this.x += speed * this.facing;
                    // Random stop: when the roll from MathUtil.randomRange(0, range) equals range
                    // / 3 (30 for a range of 90), the actor pauses in state 2 and stamps
                    // lastAttackTime, which starts the shared wait.
                    if (MathUtil.randomRange(0, spriteDefs[this.type].range) == spriteDefs[this.type].range / 3) {
                        this.state = 2;
                        this.lastAttackTime = System.currentTimeMillis();
                    }

                    // Crossing either edge of home plus or minus range reverses facing. Types 168
                    // and 177 also play their state 9 loop at the turn.
                    if (this.x > this.homeX + spriteDefs[this.type].range) {
                        this.facing = -1;
                        if (this.type == 168 || this.type == 177) {
                            this.state = 9;
                            this.stateTimer = 0;
                        }
                    } else if (this.x < this.homeX - spriteDefs[this.type].range) {
                        this.facing = 1;
                        if (this.type == 168 || this.type == 177) {
                            this.state = 9;
                            this.stateTimer = 0;
                        }
                    }

                    // Hostile types below 168 alternate frames 0 and 1 every two ticks; types of
                    // 168 and above take getFrame. Friendly actors use walkFrames at frameIndex.
                    if (!this.friendly) {
                        if (this.type < 168) {
                            this.frame = MainCanvas.tick % 4 > 1 ? 0 : 1;
                        } else {
                            this.frame = getFrame(MainCanvas.tick);
                        }
                    } else {
                        this.frame = spriteDefs[this.type].walkFrames[this.frameIndex];
                    }
                    break;
                case 4:
                    // Flyer: speed is the definition's speed plus kind % 2. It bobs vertically on
                    // 7 of every 10 ticks (tick % 10 above 2); types 205 to 208 are left to
                    // paint's bob offsets instead.
                    speed = (byte) (spriteDefs[this.type].speed + this.kind % 2);
                    this.x += speed * this.facing;
                    if (MainCanvas.tick % 10 > 2 && this.type != 205 && this.type != 206 && this.type != 207 && this.type != 208) {
                        this.frameOffset = -1;
                        this.y += speed * this.bobDir;
                    }

                    if (this.x > this.homeX + spriteDefs[this.type].range) {
                        this.facing = -1;
                        if (this.type == 179 || this.type == 175) {
                            this.state = 9;
                        }
                        this.stateTimer = 0;
                    } else if (this.x < this.homeX - spriteDefs[this.type].range) {
                        this.facing = 1;
                        if (this.type == 179 || this.type == 175) {
                            this.state = 9;
                        }
                        this.stateTimer = 0;
                    }

                    // The bob turns down past 24 px below home, and turns up past 20 to 29 px
                    // above home, the upper limit varying with tick % 10.
                    if (this.y > this.homeY + 24) {
                        this.bobDir = -1;
                    } else if (this.y < this.homeY - (20 + MainCanvas.tick % 10)) {
                        this.bobDir = 1;
                    }

                    if (!this.friendly) {
                        if (this.type < 168) {
                            this.frame = MainCanvas.tick % 4 > 1 ? 0 : 1;
                        } else {
                            this.frame = getFrame(MainCanvas.tick);
                        }
                    } else {
                        this.frame = spriteDefs[this.type].walkFrames[this.frameIndex];
                    }
                    break;
                case 5:
                    // Like moveType 4, but the vertical step gains 1 on alternate ticks, and
                    // reaching a range edge pauses in state 2 (state 9 for types 179 and 175)
                    // instead of only turning.
                    speed = (byte) (spriteDefs[this.type].speed + this.kind % 2);
                    this.x += speed * this.facing;
                    speed = (byte) (speed + (MainCanvas.tick + this.kind) % 2);
                    if (MainCanvas.tick % 10 > 2) {
                        this.y += speed * this.bobDir;
                    }

                    if (this.x > this.homeX + spriteDefs[this.type].range) {
                        this.facing = -1;
                        if (this.type != 179 && this.type != 175) {
                            this.state = 2;
                        } else {
                            this.state = 9;
                        }

                        this.stateTimer = 0;
                    } else if (this.x < this.homeX - spriteDefs[this.type].range) {
                        this.facing = 1;
                        if (this.type != 179 && this.type != 175) {
                            this.state = 2;
                        } else {
                            this.state = 9;
                        }

                        this.stateTimer = 0;
                    }

                    if (this.y > this.homeY + 24) {
                        this.bobDir = -1;
                    } else if (this.y < this.homeY - (20 + MainCanvas.tick % 10)) {
                        this.bobDir = 1;
                    }

                    // On a tile whose flags include 2, the actor is always sent upward. On ticks
                    // with tick % 10 above 5 it is snapped with PlayerStats.alignY and rests in
                    // state 4.
                    if (PlayerStats.hasFlag(this.x, this.y, 2)) {
                        if (MainCanvas.tick % 10 > 5) {
                            this.y = PlayerStats.alignY(this.y);
                            this.state = 4;
                            this.stateTimer = 0;
                        }
                        this.bobDir = -1;
                    }

                    if (this.friendly) {
                        this.frame = spriteDefs[this.type].walkFrames[this.frameIndex];
                    } else if (this.type < 168) {
                        // Hostile types below 168 alternate frames 3 and 1 here rather than 0 and
                        // 1.
                        this.frame = MainCanvas.tick % 4 > 1 ? 3 : 1;
                    } else {
                        this.frame = getFrame(MainCanvas.tick);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }

    }

    public final SpriteDef getDef() {
        return spriteDefs[this.type];
    }

    /**
     * Draw gate. It tests only the anchor point against the camera rectangle, with 30 px extra
     * below the bottom edge. Hostile actors also need a real image for the frame, and some types
     * hide in particular states or frames. State 0 is never drawn.
     */
    public final boolean isVisible() {
        if (this.x < GameData.cameraX) {
            return false;
        } else if (this.x > GameData.cameraX + GameData.viewWidth) {
            return false;
        } else if (this.y < GameData.cameraY) {
            return false;
        } else if (this.y > GameData.cameraY + GameData.viewHeight + 30) {
            return false;
        } else if (spriteDefs[this.type] == null) {
            return false;
        } else if (!this.friendly) {
            if (this.frame >= spriteDefs[this.type].images.length) {
                return false;
            } else if (spriteDefs[this.type].images[this.frame] == null) {
                return false;
            } else if (this.type == 179 || this.type == 175 || this.type == 202) {
                // These types stay hidden while in state 8.
                if (this.state == 8) {
                    return false;
                }
            } else if (this.type == 176 && (this.frame == 1 || this.frame == 0)) {
                return false;
            }
        }

        if (this.state != 0) {
            return true;
        }

        return false;
    }

    public final void paint(Graphics g) {
        if (!isVisible()) {
            return;
        }
        int paintY = this.y;
        // Types 205 to 208 advance their bob index once per paint, wrapping over Actor.bobOffsets,
        // so their bob speed follows the paint rate rather than update.
        if (this.type == 205 || this.type == 206 || this.type == 207 || this.type == 208) {
            this.frameOffset++;
            if (this.frameOffset > Actor.bobOffsets.length - 1) {
                this.frameOffset = 0;
            }

        }

        if (this.frameOffset >= 0) {
            paintY += Actor.bobOffsets[this.frameOffset];
        }
        SpriteDef def = spriteDefs[this.type];
        if (!this.friendly) {
            // Hostile sizes are taken once from the first image and cached. Friendly actors are
            // always treated as 40 by 40 for bars and overlays.
            if (this.width == 0) {
                this.width = def.images[0].getWidth();
            }

            if (this.height == 0) {
                this.height = def.images[0].getHeight();
            }
        } else {
            this.width = 40;
            this.height = 40;
        }

        try {
            // Transform 0 draws as is and 2 is the MIDP mirror transform, so actors facing left
            // are flipped. Type 219 is never flipped.
            int dir = this.facing > 0 ? 0 : 2;
            if (this.type == 219) {
                dir = 0;
            }

            if ((this.type != 98 && this.type != 99) || this.state != 1) {
                if (this.friendly) {
                    // Friendly frames are assembled from parts: each part is a FrameRect cut from
                    // images[0] and placed at its dx, dy offset. When facing left each part is
                    // mirrored, placed at x - dx and anchored on its right edge, so the whole
                    // figure reflects around x.
                    if (getDef().frameSets != null) {
                        FrameSet frameSet = getDef().frameSets[this.frame];

                        for (int i = 0; i < frameSet.dx.length; ++i) {
                            byte rectIndex = frameSet.rectIds[i];
                            FrameRect srsCords = getDef().rects[rectIndex];
                            if (this.facing > 0) {
                                g.drawRegion(getDef().images[0], srsCords.x, srsCords.y, srsCords.width, srsCords.height, 0, this.x + frameSet.dx[i], paintY + frameSet.dy[i] - 1, Graphics.TOP | Graphics.LEFT);
                            } else {
                                g.drawRegion(getDef().images[0], srsCords.x, srsCords.y, srsCords.width, srsCords.height, 2, this.x - frameSet.dx[i], paintY + frameSet.dy[i] - 1, Graphics.TOP | Graphics.RIGHT);
                            }
                        }
                    }
                } else if (this.type == 168) {
                    if (this.state == 8) {
                        g.drawRegion(def.images[this.frame], 0, 0, def.images[this.frame].getWidth(), def.images[this.frame].getHeight(), dir, this.x, paintY, DrawConstants.ANCHOR);
                    } else {
                        g.drawRegion(def.images[this.frame], 0, 0, def.images[this.frame].getWidth(), def.images[this.frame].getHeight(), dir, this.x, paintY, DrawConstants.ANCHOR);
                    }
                } else {
                    g.drawRegion(def.images[this.frame], 0, 0, def.images[this.frame].getWidth(), def.images[this.frame].getHeight(), dir, this.x, paintY, DrawConstants.ANCHOR);
                }
            } else {
                // Types 98 and 99 in state 1 shrink from the top over 1200 ms after lastHitTime:
                // full height, then 3/5, then 1/3, then nothing. Sprites 457 to 459 cycle over
                // them on six of every eight ticks.
                long time;
                if ((time = System.currentTimeMillis()) - this.lastHitTime < 400L) {
                    g.drawRegion(def.images[this.frame], 0, 0, def.images[this.frame].getWidth(), def.images[this.frame].getHeight(), dir, this.x, paintY, DrawConstants.ANCHOR);
                } else if (time - this.lastHitTime < 800L) {
                    g.drawRegion(def.images[this.frame], 0, 0, def.images[this.frame].getWidth(), 3 * def.images[this.frame].getHeight() / 5, dir, this.x, paintY, DrawConstants.ANCHOR);
                } else if (time - this.lastHitTime < 1200L) {
                    g.drawRegion(def.images[this.frame], 0, 0, def.images[this.frame].getWidth(), def.images[this.frame].getHeight() / 3, dir, this.x, paintY, DrawConstants.ANCHOR);
                }

                if (MainCanvas.tick % 8 < 2) {
                    SpriteRenderer.draw(g, 457, this.x, paintY, 0, DrawConstants.ANCHOR);
                } else if (MainCanvas.tick % 8 < 4) {
                    SpriteRenderer.draw(g, 458, this.x, paintY, 0, DrawConstants.ANCHOR);
                } else if (MainCanvas.tick % 8 < 6) {
                    SpriteRenderer.draw(g, 459, this.x, paintY, 0, DrawConstants.ANCHOR);
                }
            }
        } catch (Exception e) {
            // Errors while drawing the sprite are printed, and paint continues, so the bar and
            // overlays still draw.
            e.printStackTrace();
        }

        int barY = paintY;
        // The bar and raised rank label appear only for the actor the player focuses on, and not
        // while it is being knocked away.
        if (Actor.getPlayer().focus != null && Actor.getPlayer().focus.equals(this) && this.state != 1) {
            if (this.friendly) {
                // Friendly bars always take the enlarged form because the rank test includes
                // friendly: a 40 px companion gets 40 + 20 + 2 = 62 px at a height of 6.
                int highestHp = this.maxHp < this.hp ? this.hp : this.maxHp;
                // The long multiply keeps hp * 100 from overflowing int. Dividing by the larger of
                // maxHp and hp keeps the fill from exceeding the bar: hp 30 of maxHp 120 gives 25.
                int healthPercent = (int) (this.hp * 100L / highestHp);
                int barWidth = this.width;
                int hpHeight = 4;
                if (this.rank == 1 || this.rank == 2 || this.rank == 3 || this.friendly) {
                    hpHeight = 6;
                    barWidth += barWidth / 2;
                }

                barWidth += 2;
                int hpWidth = barWidth * healthPercent / 100;
                if (hpWidth < 2) {
                    hpWidth = 2;
                }

                if (this.type == 140 || this.type == 160) {
                    barY = paintY - 20;
                }

                if (this.type != 142 && this.type != 143) {
                    g.setColor(16777215);
                    g.fillRect(this.x - barWidth / 2 - 1, barY - this.height - 12, barWidth, hpHeight);
                    g.setColor(getHealthColor());
                    g.fillRect(this.x - barWidth / 2 - 1, barY - this.height - 12, hpWidth, hpHeight);
                    g.setColor(0);
                    g.drawRect(this.x - barWidth / 2 - 1, barY - this.height - 12, barWidth, hpHeight);
                } else {
                    SpriteRenderer.draw(g, 988, this.x, barY - this.height, 0, 33);
                }
            } else {
                int highestHp = this.maxHp;
                if (this.maxHp < this.hp) {
                    highestHp = this.hp;
                }

                int healthPercent = (int) (this.hp * 100L / highestHp);
                // Hostile types above 167 start from half the sprite width. Ranks 1 to 3 add half
                // again, and every bar adds 2. A 40 px wide rank 2 actor of type 170 gets 20 + 10
                // + 2 = 32 px, and at 25 percent the fill is 8 px. Fills under 2 px are raised to
                // 2.
                int barWidth = this.width;
                if (this.type > 167) {
                    barWidth = this.width / 2;
                }

                int hpHeight = 4;
                if (this.rank == 1 || this.rank == 2 || this.rank == 3 || this.friendly) {
                    hpHeight = 6;
                    barWidth += barWidth / 2;
                }

                barWidth += 2;
                int hpWidth = barWidth * healthPercent / 100;
                if (hpWidth < 2) {
                    hpWidth = 2;
                }

                // Types 140 and 160 raise the bar and label by a further 20 px.
                if (this.type == 140 || this.type == 160) {
                    barY = paintY - 20;
                }

                // A background, a fill in getHealthColor() and an outline are drawn at the same
                // origin. Types 142 and 143 show sprite 988 instead of a bar.
                if (this.type != 142 && this.type != 143) {
                    g.setColor(16777215);
                    g.fillRect(this.x - barWidth / 2 - 1, barY - this.height - 12, barWidth, hpHeight);
                    g.setColor(getHealthColor());
                    g.fillRect(this.x - barWidth / 2 - 1, barY - this.height - 12, hpWidth, hpHeight);
                    g.setColor(0);
                    g.drawRect(this.x - barWidth / 2 - 1, barY - this.height - 12, barWidth, hpHeight);
                } else {
                    SpriteRenderer.draw(g, 988, this.x, barY - this.height, 0, 33);
                }
            }

            // Rank names sit 26 px above the sprite top when a bar is shown, to clear it; rank 3
            // uses the rare font.
            if (this.rank > 0) {
                if (this.rank == 1) {
                    Hud.normalFont.drawText(g, Resources.rankNames[this.rank], this.x, barY - this.height - 26, 2, Hud.textStyle);
                } else if (this.rank == 2) {
                    Hud.normalFont.drawText(g, Resources.rankNames[this.rank], this.x, barY - this.height - 26, 2, Hud.textStyle);
                } else if (this.rank == 3) {
                    Hud.rareFont.drawText(g, Resources.rankNames[this.rank], this.x, barY - this.height - 26, 2, Hud.textStyle);
                }

                if (this.stopped) {
                    SpriteRenderer.draw(g, 494, this.x, barY - this.height - 28, 0, 33);
                }
            } else if (this.stopped) {
                SpriteRenderer.draw(g, 494, this.x, barY - this.height - 15, 0, 33);
            }
        } else if (this.rank > 0) {
            if (this.rank == 1) {
                Hud.normalFont.drawText(g, Resources.rankNames[this.rank], this.x, paintY - this.height - 20, 2, Hud.textStyle);
            } else if (this.rank == 2) {
                Hud.normalFont.drawText(g, Resources.rankNames[this.rank], this.x, paintY - this.height - 20, 2, Hud.textStyle);
            } else if (this.rank == 3) {
                Hud.rareFont.drawText(g, Resources.rankNames[this.rank], this.x, paintY - this.height - 20, 2, Hud.textStyle);
            }

            if (this.stopped) {
                SpriteRenderer.draw(g, 494, this.x, paintY - this.height - 22, 0, 33);
            }
        } else if (this.stopped) {
            SpriteRenderer.draw(g, 494, this.x, paintY - this.height - 5, 0, 33);
        }

        // Status overlays are drawn last, over the sprite. Dazed alternates two sprites every tick
        // around mid-height.
        if (this.dazed) {
            if (MainCanvas.tick % 2 == 0) {
                SpriteRenderer.draw(g, 1082, this.x, paintY - this.height / 2, 0, 3);
            } else {
                SpriteRenderer.draw(g, 1084, this.x, paintY - this.height / 2, 0, 3);
            }
        }

        if (this.frozen) {
            SpriteRenderer.draw(g, 290, this.x, paintY, 0, 33);
        }

        // Poisoned steps through three sprites, two ticks each, just above the sprite top.
        if (this.poisoned) {
            switch (MainCanvas.tick % 6) {
                case 0:
                case 1:
                    SpriteRenderer.draw(g, 998, this.x, paintY - this.height - 5, 0, 3);
                    break;
                case 2:
                case 3:
                    SpriteRenderer.draw(g, 999, this.x, paintY - this.height - 5, 0, 3);
                    break;
                case 4:
                case 5:
                    SpriteRenderer.draw(g, 1000, this.x, paintY - this.height - 5, 0, 3);
                    break;
                default:
                    break;
            }
        }

        // Stunned runs a 16-tick cycle through four sprites, four ticks at each of four corner
        // positions around the sprite.
        if (this.stunned) {
            switch (MainCanvas.tick % 16) {
                case 0:
                    SpriteRenderer.draw(g, 1013, this.x - this.width / 2, paintY - this.height + this.height / 4, 0, 3);
                    break;
                case 1:
                    SpriteRenderer.draw(g, 1014, this.x - this.width / 2, paintY - this.height + this.height / 4, 0, 3);
                    break;
                case 2:
                    SpriteRenderer.draw(g, 1015, this.x - this.width / 2, paintY - this.height + this.height / 4, 0, 3);
                    break;
                case 3:
                    SpriteRenderer.draw(g, 1016, this.x - this.width / 2, paintY - this.height + this.height / 4, 0, 3);
                    break;
                case 4:
                    SpriteRenderer.draw(g, 1013, this.x + this.width / 2, paintY - this.height, 0, 3);
                    break;
                case 5:
                    SpriteRenderer.draw(g, 1014, this.x + this.width / 2, paintY - this.height, 0, 3);
                    break;
                case 6:
                    SpriteRenderer.draw(g, 1015, this.x + this.width / 2, paintY - this.height, 0, 3);
                    break;
                case 7:
                    SpriteRenderer.draw(g, 1016, this.x + this.width / 2, paintY - this.height, 0, 3);
                    break;
                case 8:
                    SpriteRenderer.draw(g, 1013, this.x - this.width / 2, paintY, 0, 3);
                    break;
                case 9:
                    SpriteRenderer.draw(g, 1014, this.x - this.width / 2, paintY, 0, 3);
                    break;
                case 10:
                    SpriteRenderer.draw(g, 1015, this.x - this.width / 2, paintY, 0, 3);
                    break;
                case 11:
                    SpriteRenderer.draw(g, 1016, this.x - this.width / 2, paintY, 0, 3);
                    break;
                case 12:
                    SpriteRenderer.draw(g, 1013, this.x + this.width / 2, paintY - this.height / 4, 0, 3);
                    break;
                case 13:
                    SpriteRenderer.draw(g, 1014, this.x + this.width / 2, paintY - this.height / 4, 0, 3);
                    break;
                case 14:
                    SpriteRenderer.draw(g, 1015, this.x + this.width / 2, paintY - this.height / 4, 0, 3);
                    break;
                case 15:
                    SpriteRenderer.draw(g, 1016, this.x + this.width / 2, paintY - this.height / 4, 0, 3);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Level 2 and level 3 each get their own colour. Every other level, including values below 1
     * and above 3, shares the value used for level 1.
     */
    public final int getHealthColor() {
        return this.level > 1 ? (this.level == 2 ? 33023 : (this.level == 3 ? 7443811 : 16711680)) : 16711680;
    }

    /**
     * Kills the actor at once and stamps lastHitTime. While grabbed it only sets killed, leaving
     * updateStagger to start the knockback when the stagger ends.
     */
    public final void flee() {
        this.hp = 0;
        this.lastHitTime = System.currentTimeMillis();

        if (this.grabberActor != null) {
            this.killed = true;
        } else {
            this.killed = true;
            this.hp = 0;

            this.state = 1;
            this.stateTimer = -5;
            // Without a grabber the knockback is immediate: (-facing) * 4, so it is pushed 4 px
            // per tick opposite to where it faces, after the 10 px rise from stateTimer -5.
            this.velX = -this.facing << 2;
            this.hitCooldown = 0;
        }
    }

    /**
     * Gives the actor an Actor2 to carry its item to. Only the reference is stored; updateCarry
     * and updateGrab do the moving.
     */
    public final void setCarrier(Actor2 carrier) {
        this.carrier1 = carrier;
    }

    public final void setCarryTarget(Actor target) {
        this.carrier2 = target;
    }

    /**
     * Moves the actor toward its carriers and drops the item once. Friendly actors are forced into
     * state 3 so the drop plays through the attack frames in updateGrab instead.
     */
    private void updateCarry() {

        if (this.carrier1 != null) {
            if (this.friendly) {
                this.state = 3;
            } else {

                int dx = this.carrier1.x - this.x;
                int dy = this.carrier1.y - this.y;
                this.x += dx / 4;
                this.y += dy / 4;

                this.facing = this.x >= this.carrier1.x ? -1 : 1;

                // A hostile carrier gets its drop when carrier1 is knocked away or inactive, or
                // when the actor is within 20 px on both axes. The actor closes a quarter of the
                // gap per tick until then.
                if (this.carrier1.state == 1 || this.carrier1.state == 0 || (MathUtil.abs(dx) < 20 && MathUtil.abs(dy) < 20)) {
                    if (this.dinkyDrop == 0) {
                        // dinkyItem -1 falls back to effect 59. Trigger mode needs a non-negative
                        // item, otherwise nothing is dropped but carrier1 is still cleared.
                        EffectFactory.spawn(this.dinkyItem == -1 ? 59 : (int) this.dinkyItem, this.carrier1.x, this.carrier1.y, this.facing);
                    } else if (this.dinkyDrop == 1 && this.dinkyItem >= 0) {
                        Trigger.fire(this.dinkyItem, this.carrier1.x, this.carrier1.y, (byte) 1, (short) -1, this.facing);
                    }
                    this.carrier1 = null;
                }
            }
        }
        // For an Actor receiver the drop conditions are state 5 or 14 of that actor, or the same
        // 20 px closeness.
        if (this.carrier2 != null) {
            if (this.friendly) {
                this.state = 3;
                return;
            }

            int dx = this.carrier2.x - this.x;
            int dy = this.carrier2.y - this.y;
            this.x += dx / 4;
            this.y += dy / 4;

            this.facing = this.x >= this.carrier2.x ? -1 : 1;

            if (this.carrier2.state == 5 || this.carrier2.state == 14 || (MathUtil.abs(dx) < 20 && MathUtil.abs(dy) < 20)) {
                if (this.dinkyDrop == 0) {
                    EffectFactory.spawn(this.dinkyItem == -1 ? 59 : (int) this.dinkyItem, this.carrier2.x, this.carrier2.y, this.facing);
                } else if (this.dinkyDrop == 1 && this.dinkyItem >= 0) {
                    Trigger.fire(this.dinkyItem, this.carrier2.x, this.carrier2.y, (byte) 1, (short) -1, this.facing);
                }

                this.carrier2 = null;
            }
        }
    }

    /**
     * Stores what the actor carries. dinkyPhase must be a valid row of the definition's
     * attackFrames, because the drop paths index that row for friendly actors.
     */
    public final void setCarry(short dinkyItem, byte dinkyPhase, byte dinkyDrop) {
        this.dinkyItem = dinkyItem;
        this.dinkyPhase = dinkyPhase;
        this.dinkyDrop = dinkyDrop;
    }

    /**
     * Spawns the type's skill effect, mostly on the player. Types 164, 165 and 166 place it on
     * target instead, so they need a target set.
     */
    public final void fireSkill() {
        if (this.type == 116) {
            EffectFactory.spawnOn(84, Actor.getPlayer(), 1);
        } else if (this.type == 115) {
            EffectFactory.spawnOn(81, Actor.getPlayer(), 1);
        } else if (this.type == 138) {
            EffectFactory.spawnOn(90, Actor.getPlayer(), 1);
        } else if (this.type == 139) {
            EffectFactory.spawnOn(91, Actor.getPlayer(), 1);
        } else if (this.type == 140 || this.type == 161) {
            EffectFactory.spawnOn(110, Actor.getPlayer(), 2);
        } else if (this.type == 141 || this.type == 162) {
            EffectFactory.spawnOn(121, Actor.getPlayer(), 1);
        } else if (this.type == 144 || this.type == 163) {
            EffectFactory.spawnOn(121, Actor.getPlayer(), 1);
        } else if (this.type == 160) {
            EffectFactory.spawnOn(124, Actor.getPlayer(), 1);
        } else if (this.type == 164 || this.type == 165) {
            EffectFactory.spawnOn(126, this.target, 1);
        } else if (this.type == 166) {
            EffectFactory.spawnOn(103, this.target, 1);
        } else if (this.type == 166) {
            EffectFactory.spawnOn(105, this.target, 1);
        }
    }

    /**
     * Picks a frame from the type's cycleFrames row by tick. Type 170 uses {2,2,2,2,3,3,3,3}, so
     * tick 13 gives 13 % 8 = 5 and frame 3, each value holding for four ticks. The modulo runs
     * before the early return, so even those types need a row.
     */
    private int getFrame(int value) {
        int n = value % cycleFrames[this.type - 168].length;
        if (this.type == 198 || this.type == 199 || this.type == 200 || this.type == 201 || this.type == 203 || this.type == 204) {
            return 0;
        }
        return cycleFrames[this.type - 168][n];
    }

    /**
     * Maps tick % 5 onto five attack frames for a handful of types. Every other type, and type 178
     * on step 4, gets frame 0.
     */
    private int getAttackFrame(int value) {
        int n = (value) % 5;
        if (this.type == 178) {
            switch (n) {
                case 0:
                    return 5;
                case 1:
                    return 6;
                case 2:
                    return 7;
                case 3:
                    return 8;
                default:
                    break;
            }

        } else if (this.type == 168) {
            switch (n) {
                case 0:
                    return 1;
                case 1:
                    return 2;
                case 2:
                    return 3;
                case 3:
                    return 4;
                case 4:
                    return 5;
                default:
                    break;
            }

        } else if (this.type == 179) {
            switch (n) {
                case 0:
                    return 0;
                case 1:
                    return 2;
                case 2:
                    return 3;
                case 3:
                    return 4;
                case 4:
                    return 5;
                default:
                    break;
            }

        } else if (this.type == 175) {
            switch (n) {
                case 0:
                    return 0;
                case 1:
                    return 2;
                case 2:
                    return 3;
                case 3:
                    return 4;
                case 4:
                    return 5;
                default:
                    break;
            }

        } else if (this.type == 176) {
            switch (n) {
                case 0:
                    return 2;
                case 1:
                    return 3;
                case 2:
                    return 4;
                case 3:
                    return 5;
                case 4:
                    return 6;
                default:
                    break;
            }

        } else if (this.type == 177) {
            switch (n) {
                case 0:
                    return 1;
                case 1:
                    return 2;
                case 2:
                    return 3;
                case 3:
                    return 4;
                case 4:
                    return 5;
                default:
                    break;
            }

        } else if (this.type == 174) {
            switch (n) {
                case 0:
                    return 5;
                case 1:
                    return 6;
                case 2:
                    return 7;
                case 3:
                    return 8;
                case 4:
                    return 9;
                default:
                    break;
            }

        }
        return 0;
    }

    /**
     * Carried-item attack toward a carrier, with the same two phases as the state 3 attack. The
     * drop fires on the second-to-last attack frame here, one step earlier than the target-based
     * drop.
     */
    private void updateGrab() {
        if (this.stateTimer == 0) {

            int linkX = 0, linkY = 0;
            // carrier2 wins when both carriers are set; with neither set, the actor heads for 0,0.
            if (this.carrier1 != null) {
                linkX = this.carrier1.x;
                linkY = this.carrier1.y;
            }
            if (this.carrier2 != null) {
                linkX = this.carrier2.x;
                linkY = this.carrier2.y;
            }
            this.targetKind = this.dinkyPhase;

            this.facing = this.x >= linkX ? -1 : 1;

            if (this.friendly) {
                this.frameIndex++;

                if (this.frameIndex >= spriteDefs[this.type].attackFrames[this.targetKind].length) {
                    this.frameIndex = 0;
                    this.state = 2;
                    this.carrier1 = null;
                    this.carrier2 = null;
                    this.stateTimer = 0;
                    this.velX = 0;
                }
                if (this.frameIndex == spriteDefs[this.type].attackFrames[this.targetKind].length - 2) {
                    if (this.dinkyDrop == 0) {
                        EffectFactory.spawnFacing(this.dinkyItem == -1 ? 59 : (int) this.dinkyItem, linkX, linkY, 1, (byte) this.facing);
                    } else if (this.dinkyDrop == 1 && this.dinkyItem >= 0) {
                        Trigger.fire(this.dinkyItem, linkX, linkY, (byte) 1, (short) -1, this.facing);
                    }
                }
                this.frame = spriteDefs[this.type].attackFrames[this.dinkyPhase][this.frameIndex];
            }

            if (spriteDefs[this.type].moveType != 0 && !this.dazed && !this.frozen && !this.poisoned) {
                this.x += (linkX - this.x) / 3;
            }

            if (this.x > this.homeX + spriteDefs[this.type].range) {
                this.stateTimer = 1;
            }

            if (this.x < this.homeX - spriteDefs[this.type].range) {
                this.stateTimer = 1;
            }

        } else if (this.stateTimer == 1) {

            if (spriteDefs[this.type].moveType != 0 && !this.dazed && !this.frozen && !this.poisoned) {
                this.x += (this.homeX - this.x) / 4;
                this.y += (this.homeY - this.y) / 4;
            }

            if (MathUtil.abs(this.homeX - this.x) < 5 && MathUtil.abs(this.homeY - this.y) < 5) {
                this.state = 2;
                this.frameIndex = 0;
                this.stateTimer = 0;
                this.velX = 0;
            }
        }
    }

    /**
     * Scans GameData.monsters from the last element to the first and returns the first non-null
     * match, so the most recently placed actor with that kind wins. Every element must be an
     * Actor2 or the cast fails.
     */
    public static Actor2 findByKind(int kind) {
        Actor2 actor;
        for (int n = GameData.monsters.size() - 1; n >= 0; --n) {
            if ((actor = (Actor2) GameData.monsters.elementAt(n)) != null && actor.kind == kind) {
                return actor;
            }
        }
        return null;
    }

    /**
     * Same backward scan as findByKind, but it skips friendly actors so only hostile group members
     * are returned.
     */
    public static Actor2 findByGroup(int groupId) {
        Actor2 actor;
        for (int n = GameData.monsters.size() - 1; n >= 0; --n) {
            if ((actor = (Actor2) GameData.monsters.elementAt(n)) != null && actor.groupId == groupId && !actor.friendly) {
                return actor;
            }
        }
        return null;
    }

    /**
     * Releases all static state. Before new actors can be built, spriteDefs must be assigned again
     * and cinitclone() called, because the static initializer does not run a second time.
     */
    public static void clears() {
        spriteDefs = null;
        player = null;
        actors = null;
        turret = null;
        timer = 0L;
        cycleFrames = null;
        idleFrames = null;
        loopFrames = null;
    }
}
