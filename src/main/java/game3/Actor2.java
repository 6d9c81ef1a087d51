/*
 * Runs one map actor, hostile or marked friendly, as a per-tick state machine: update() moves,
 * animates and attacks, and draw(g) renders the actor with its health bar and status overlays. The
 * caller drives it. engage, engagePoint, startWait, onHit, setFollow and setFollowPlayer put the
 * actor into a state, and the following update() calls play that state out. Static data is shared
 * by all instances: the per-kind SpriteDef array, the entity list and three frame tables whose
 * rows are addressed by kind minus 168. cinitclone builds the list and tables, clears drops them,
 * and spriteDefs must be assigned separately. Damage leaves through target.takeHit, Missile.fire
 * and EffectSpawner, and at the end of update() an actor flagged for auto-removal leaves
 * Assets.monsters once its hp is gone.
 */
package game3;

import game3.main.GameMain;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Actor2
{
    /**
     * Per-kind sprite definitions indexed by kind. The constructor, update and draw all read
     * spriteDefs[kind] directly, so the entry for an actor's kind must be filled before that actor
     * is built.
     */
    public static SpriteDef[] spriteDefs;
    /**
     * Its remainders (mod 10, 5, 3 and 2) vary pause lengths and speeds, so actors of one kind
     * drift out of step. The value -1 exempts the actor from the hp check that forces state 1, and
     * findByType matches on it.
     */
    public short typeId;
    /**
     * The current position is compared with the spawn point (homeX, homeY) throughout. Home
     * anchors the patrol range, is where the return phase of an attack heads, and is the floor
     * that state 6 falls to.
     */
    public int posX;
    public int homeX;
    public int posY;
    public int homeY;
    /**
     * Always +1 or -1 in this code. It multiplies walking speed, selects the mirror transform in
     * draw, and is passed to effects as a byte.
     */
    public int facing = 1;
    private int frame;
    /**
     * Vertical drift direction for moveTypes 4 and 5. It flips to -1 at homeY + 24 and to +1 at a
     * ceiling 20 to 29 pixels above home.
     */
    private int yDir = 1;
    /**
     * Reused per state: a tick counter in states 2 and 4, the approach (0) or return-home (1)
     * phase in state 3, and a signed vertical speed in states 1 and 6, which onHit and updateWait
     * seed with -5.
     */
    private int stateTimer;
    /**
     * Horizontal speed while in state 1. In the plain attack of state 3 it instead counts approach
     * ticks, and the attack resolves once the count passes 12.
     */
    private int velX;
    /**
     * Ticks left before another tile bounce may happen in state 1.
     */
    private int cooldown;
    public int width;
    public int height;
    /**
     * Ticks left in the state 7 wait; startWait sets it to 4.
     */
    private int idleTimer;
    public boolean marked;
    public boolean enraged;
    public boolean stunned;
    public boolean blinking;
    public boolean frozen;
    public int kind;
    public int hp;
    public int maxHp;
    public int tier;
    /**
     * States used: 0 inactive (update returns early), 1 flung until it leaves the map or times
     * out, 2 pause, 3 engaged, 4 resting on a tile, 5 walking, 6 falling back to home, 7 waiting
     * after a hit, 8 rest pose, 9 hide animation.
     */
    public int state;
    /**
     * Stamped by onHit. For kinds 98 and 99 it times both the exit from state 1 in update and the
     * shrinking image in draw.
     */
    private long lastHitTime = 0;
    /**
     * Chased when targetKind is 1, and marked reached on arrival.
     */
    private Target waypoint;
    /**
     * Chased when targetKind is 0. It receives takeHit from plain attacks and from the deferred
     * hit at the top of update.
     */
    private Actor target;
    /**
     * damageLow and damageHigh are passed unchanged to every takeHit and Missile.fire call made
     * here.
     */
    public int damageLow;
    public int damageHigh;
    /**
     * When set, update() removes the actor from Assets.monsters once hp is at or below zero.
     */
    private boolean autoRemove;
    /**
     * True while a strike begun by engage has not landed. Any update outside state 3 delivers it
     * to target and clears it, so an interrupted attack still hits once. It starts true, but with
     * no target the first update only clears it.
     */
    public boolean attackPending = true;
    /**
     * Position in animFrames while walking, or in an attackFrames row while striking, for friendly
     * actors. engage seeds it with a starting frame that depends on kind.
     */
    private int animIndex = 0;
    /**
     * When set, the state 1 code reads the weapon range from this player instead of
     * Actor.getPlayer().
     */
    public static Actor player;
    /**
     * Created by cinitclone; the constructor adds the Boss made for kind 202 to this list.
     */
    public static EntityList entities;
    /**
     * Matched by findBySpawn, and passed to Missile.fire for shots from non-friendly actors.
     */
    public short spawnLane;
    /**
     * Changes drawing (regions of one sheet), size (fixed 40 by 40), animation (animFrames and
     * attackFrames) and the reach and branch rules used in state 3.
     */
    public boolean friendly;
    /**
     * The actor behind the current wait. Its facing sets the slide direction and launch direction
     * in updateWait, and the launch direction in updateWalk.
     */
    public Actor pursuer;
    /**
     * Set by onHit. updateWait and updateWalk respond to it by launching the actor into state 1.
     */
    public boolean aggro = false;
    /**
     * While set, state 3 runs walk() toward this actor and updateFollow homes in on it. It is
     * cleared once the effect fires or the strike animation ends.
     */
    private Actor2 followActor;
    private Actor followPlayer;
    /**
     * A negative value means no effect, and state 3 then runs the plain attack. Any other value is
     * spawned instead. updateFollow and walk() substitute 59 when it is -1.
     */
    private short effectId;
    /**
     * Selects the attackFrames row played while an effect strike runs; the effect paths also copy
     * it into targetKind.
     */
    private byte patrolMode;
    /**
     * 0 spawns the effect through EffectSpawner, 1 through ProjectileFx; the ProjectileFx route
     * also requires a non-negative effectId.
     */
    private byte effectMode;
    /**
     * 0 aims the plain attack at target, 1 at waypoint; any other value leaves the aim point at
     * 0,0.
     */
    private int targetKind;
    /**
     * Stamped when a walk pauses into state 2. The pause cannot end until randomDelay milliseconds
     * have passed since this time.
     */
    private long lastAttackTime;
    /**
     * Shared by every instance and redrawn from 2000 to 3500 whenever any actor is constructed, so
     * the most recent construction sets the delay for all.
     */
    private static long randomDelay;
    /**
     * A value above 0 draws an eliteTitles label over the actor and widens its health bar. It also
     * sends the actor to Dropper.drop when auto-removal happens.
     */
    public short effectType;
    /**
     * Index into Actor.bobOffsets that is added to the draw y, with -1 meaning no offset. Only
     * draw advances it, and only for kinds 205 to 208.
     */
    private byte bobFrame = -1;
    /**
     * Created for a kind 202 actor, which the constructor also stores as Boss.owner.
     */
    private static Boss boss;

    /**
     * Runs cinitclone once at class load, right after Static.regClass; clears() can drop the same
     * data later.
     */
    static
    {
        Static.regClass(25);
        cinitclone();
    }

    /**
     * Builds the entity list and the three frame tables. Each table row is addressed by kind -
     * 168, with the inline numbers naming the kind, so code that reads the tables must only be
     * reached for kinds that have a row. spriteDefs is not set here.
     */
    public static void cinitclone()
    {
        entities = new EntityList();
        // Walk cycles read by pickFrame at tick modulo row length. Repeating a number holds that
        // image for two ticks; for example, kind 205 shows 0,0,1,1,2,2.
        walkFrames = new byte[][] {
        /* 168 */     {3, 4, 5, 6},
        /* 169 */     {0},
        /* 170 */     {2, 2, 2, 2, 3, 3, 3, 3},
        /* 171 */     {0, 1},
        /* 172 */     {0, 1},
        /* 173 */     {3, 4, 5},
        /* 174 */     {0},
        /* 175 */     {3, 3, 4, 4, 5, 5},
        /* 176 */     {0},
        /* 177 */     {3, 4, 5},
        /* 178 */     {0, 1, 2, 3, 4},
        /* 179 */     {3, 4, 5},
        /* 180 */     {4, 5, 6},
        /* 181 */     {0},
        /* 182 */     {0, 1},
        /* 183 */     {0, 1},
        /* 184 */     {3, 3, 4, 4, 5, 5},
        /* 185 */     {0, 1, 2},
        /* 186 */     {0, 1, 2},
        /* 187 */     {5, 6, 7, 8},
        /* 188 */     {0, 1, 2},
        /* 189 */     {0, 1, 2},
        /* 190 */     {0, 1, 2},
        /* 191 */     {3, 4, 5, 6},
        /* 192 */     {0, 1, 2},
        /* 193 */     {0, 1, 2, 3},
        /* 194 */     {0, 1, 2},
        /* 195 */     {0, 1, 2},
        /* 196 */     {0, 1, 2},
        /* 197 */     {0, 1, 2},
        /* 198 */     {0},
        /* 199 */     {0},
        /* 200 */     {0},
        /* 201 */     {0},
        /* 202 */     {0, 1, 2},
        /* 203 */     {0},
        /* 204 */     {0},
        /* 205 */     {0, 0, 1, 1, 2, 2},
        /* 206 */     {0, 0, 1, 1, 2, 2, 3, 3, 4, 4},
        /* 207 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 208 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 209 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 210 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 211 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 212 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 213 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 214 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 215 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 216 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 217 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 218 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 219 */     {0, 1},
        /* 220 */     {0, 1},
        };

        // Read when a flung actor leaves the map and is reset in state 1. Tick modulo 8 picks a
        // pose from 0 to 3, each held for two ticks.
        restFrames = new byte[][] {
        /* 168 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 169 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 170 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 171 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 172 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 173 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 174 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 175 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 176 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 177 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 178 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 179 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 180 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 181 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 182 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 183 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 184 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 185 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 186 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 187 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 188 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 189 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 190 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 191 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 192 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 193 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 194 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 195 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 196 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 197 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 198 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 199 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 200 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 201 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 202 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 203 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 204 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 205 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 206 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 207 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 208 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 209 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 210 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 211 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 212 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 213 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 214 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 215 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 216 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 217 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 218 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 219 */     {0},
        };

        // Read by state 9. The five kinds that enter state 9 (168, 175, 176, 177 and 179) all have
        // the row 5,4,3,2,1, and the animation ends when it picks frame 1.
        hideFrames = new byte[][] {
        /* 168 */     {5, 4, 3, 2, 1},
        /* 169 */     {},
        /* 170 */     {},
        /* 171 */     {},
        /* 172 */     {},
        /* 173 */     {},
        /* 174 */     {},
        /* 175 */     {5, 4, 3, 2, 1},
        /* 176 */     {5, 4, 3, 2, 1},
        /* 177 */     {5, 4, 3, 2, 1},
        /* 178 */     {},
        /* 179 */     {5, 4, 3, 2, 1},
        /* 180 */     {},
        /* 181 */     {},
        /* 182 */     {},
        /* 183 */     {},
        /* 184 */     {},
        /* 185 */     {},
        /* 186 */     {},
        /* 187 */     {},
        /* 188 */     {},
        /* 189 */     {},
        /* 190 */     {},
        /* 191 */     {},
        /* 192 */     {},
        /* 193 */     {},
        /* 194 */     {},
        /* 195 */     {},
        /* 196 */     {},
        /* 197 */     {},
        /* 198 */     {},
        /* 199 */     {},
        /* 200 */     {},
        /* 201 */     {},
        /* 202 */     {},
        /* 203 */     {},
        /* 204 */     {},
        /* 205 */     {},
        /* 206 */     {},
        /* 207 */     {},
        /* 208 */     {},
        /* 209 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 210 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 211 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 212 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 213 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 214 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 215 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 216 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 217 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 218 */     {0, 0, 1, 1, 2, 2, 3, 3},
        /* 219 */     {0},
        };
    }

    /**
     * Builds an actor at its spawn point, which also serves as home. If the kind's images are not
     * yet loaded, an empty array marks the load as requested, so later actors of the same kind
     * skip the request. While that array stays empty, hasFrame fails for non-friendly actors and
     * update does nothing for them.
     */
    public Actor2(short id, boolean isMarked, boolean isEnraged, boolean isStunned, boolean isFrozen, boolean isBlinking, 
            int spriteKind, int tierLevel, int health, int spawnId, int maxHealth, short startX, short startY, byte initialState, byte elite, boolean isFriendly, boolean removeOnDeath)
    {
        marked = isMarked;
        enraged = isEnraged;
        stunned = isStunned;
        frozen = isFrozen;
        blinking = isBlinking;
        tier = tierLevel;
        typeId = id;
        kind = spriteKind;
        hp = health;
        spawnLane = (short)spawnId;
        posX = startX;
        homeX = posX;
        posY = startY;
        homeY = posY;
        // These five kinds start in the rest state 8 whatever initialState says.
        if(spriteKind == 168 || spriteKind == 179 || spriteKind == 175 || spriteKind == 177 || spriteKind == 202)
            state = 8;
        else
            state = initialState;
        maxHp = maxHealth;
        effectType = elite;
        friendly = isFriendly;
        if(spriteKind == 202)
        {
            // Kind 202 spawns a Boss 100 pixels above its home and registers it in entities.
            // Boss.owner is static, so the latest kind 202 actor constructed owns it.
            Actor2.boss = new Boss(homeX, homeY - 100);
            entities.addElement(Actor2.boss);
            Boss.owner = this;
        }
        // spriteDefs[spriteKind] must already be non-null here, because it is dereferenced without
        // a check.
        if(spriteDefs[spriteKind].frames == null)
        {
            spriteDefs[spriteKind].frames = new Image[0];
            SpriteCache.getInstance().load(spriteKind);
        }
        Actor2.randomDelay = MathUtil.randomRange(2000, 3500);
        autoRemove = removeOnDeath;
    }

    /**
     * Gate at the top of update(). It returns false when the kind has no definition or no image
     * array, when a non-friendly actor's frame index is past the loaded images or points at a
     * missing one, or when the actor is in state 0. Friendly actors skip the frame checks because
     * draw builds them from regions of frames[0].
     */
    private boolean hasFrame()
    {
        if(spriteDefs[kind] == null)
            return false;
        if(spriteDefs[kind].frames == null)
            return false;
        if(friendly == false && (frame >= spriteDefs[kind].frames.length || spriteDefs[kind].frames[frame] == null))
            return false;
       
        if(state == 0)
            return false;
        return true;
    }

    /**
     * One tick of behaviour, where the order of steps matters. The player anchor for kind 219 runs
     * even for an inactive actor, and the hasFrame gate comes next. A pending hit is then
     * delivered, and hp is checked before the state switch, so a zero-hp actor acts as state 1 in
     * this same tick. updateFollow and auto-removal run after every state.
     */
    public final void update()
    {
        // While the player is anchored, an actor of kind 219 pins the player to this actor's home
        // every tick.
        if(Actor.getPlayer().anchored && kind == 219)
        {
            Actor.getPlayer().x = homeX;
            Actor.getPlayer().y = homeY;
        }
        if(!hasFrame())
            return;
        // These three kinds are put back into state 8 on every tick that target is null, so only
        // an engage() that sets a target lets them act.
        if(target == null && (kind == 168 || kind == 179 || kind == 175))
            state = 8;
        // A strike still pending after the actor has left state 3 lands here: target takes the hit
        // and the reference is dropped. State 3 is excluded so that an approach in progress can
        // resolve the strike itself.
        if(state != 3)
            if(attackPending)
            {
                if(target != null)
                {
                    target.takeHit(damageLow, damageHigh, friendly, getSprite().id);
                    target = null;
                }
                attackPending = false;
            }
        // hp at or below zero forces state 1 before the switch runs, except for actors whose
        // typeId is -1.
        if(hp <= 0 && typeId != -1)
            state = 1;
        switch(state)
        {
        case 1: // '\001'
            // All five status flags are cleared, so draw shows no status overlay while the actor
            // is in state 1.
            marked = false;
            enraged = false;
            stunned = false;
            frozen = false;
            blinking = false;
            // Kinds 98 and 99 do not move in state 1. They stay for 1200 ms after lastHitTime
            // (4000 - 2800) while draw shrinks them, then become inactive. Example: hit at 10000;
            // at 11100 the test 9900 <= 10000 holds and they stay, at 11300 it fails and state
            // becomes 0.
            if(kind == 98 || kind == 99)
            {
                if(System.currentTimeMillis() - (4000L - 2800L) <= lastHitTime)
                    break;
                state = 0;
            } else
            {
                // stateTimer acts as vertical speed with a gravity of 1 per tick. Starting from
                // -5, the actor rises 4, 3, 2 and 1 pixels, stops for one tick, then falls faster
                // on each tick after that.
                stateTimer++;
                posY += stateTimer;
                // Horizontal speed depends on the player's equipped range. Above 72, the speed's
                // magnitude grows by 5 every ninth tick; otherwise it shrinks by 1 every second
                // tick. Speeds from -1 to 1 never change. Example: velX 8 at range 60 drops to 1
                // after 14 ticks and then holds.
                if(player != null)
                {
                    if(player.equipment != null)
                        if(player.equipment.def.range > 72)
                        {
                            if(GameMain.tick % 9 == 0)
                                if(velX > 1)
                                    velX += 5;
                                else
                                if(velX < -1)
                                    velX -= 5;
                        } else
                        if(GameMain.tick % 2 == 0)
                            if(velX > 1)
                                velX--;
                            else
                            if(velX < -1)
                                velX++;
                } else
                if(Actor.getPlayer() != null && Actor.getPlayer().equipment != null)
                {
                    if(Actor.getPlayer().equipment.def.range > 72)
                    {
                        if(GameMain.tick % 9 == 0)
                            if(velX > 1)
                                velX += 5;
                            else
                            if(velX < -1)
                                velX -= 5;
                    } else
                    if(GameMain.tick % 2 == 0)
                        if(velX > 1)
                            velX--;
                        else
                        if(velX < -1)
                            velX++;
                }
                posX += velX;
                // Flung pose chosen by kind; kinds not listed use frame 10 when friendly and frame
                // 2 otherwise.
                if(kind == 209 || kind == 210)
                    frame = 6;
                else
                if(kind == 168 || kind == 176 || kind == 177 || kind == 179 || kind == 180 || kind == 191)
                    frame = 7;
                else
                if(kind == 178 || kind == 181 || kind == 183 || kind == 185 || kind == 188 || kind == 192 || kind == 194)
                    frame = 4;
                else
                if(kind == 173 || kind == 184)
                    frame = 6;
                else
                if(kind == 175)
                    frame = 8;
                else
                if(kind == 170 || kind == 195 || kind == 196 || kind == 197 || kind == 186 || kind == 189 || kind == 190)
                    frame = 3;
                else
                if(kind == 187)
                    frame = 9;
                else
                if(kind == 193)
                    frame = 5;
                else
                if(kind == 174)
                    frame = 10;
                else
                    frame = friendly ? 10 : 2;
                // Passing the map's bottom, left or right edge (tile bounds times 24 pixels)
                // resets the actor. It is parked at 0,0 with hp refilled from its sprite
                // definition and put in state 0, so hasFrame halts its updates and isOnScreen
                // hides it. No top edge is checked, so rising alone never resets it.
                if(posY > Assets.mapBottom * 24 || posX < Assets.mapLeft * 24 || posX > Assets.mapRight * 24)
                {
                    stateTimer = 0;
                    velX = 0;
                    posY = posX = 0;
                    hp = getSprite().maxHp;
                    state = 0;
                    if(kind >= 168) {
                        // Kinds below 168 have no restFrames row, so they take frame 0.
                        frame = restFrames[kind - 168][GameMain.tick % restFrames[kind - 168].length];
                    } else {
                        frame = 0;
                    }
                    
                    idleTimer = 0;
                    return;
                }
                // Touching a tile with bit value 2 turns the fall into a bounce: speeds of 4 or
                // less have their sign flipped and faster ones become -4. For example, stateTimer
                // 9 becomes -4 and 3 becomes -3. The 16-tick cooldown stops the same tile from
                // bouncing the actor on every tick.
                if(cooldown == 0 && (Stats.tileAt(posX, posY) & 2) == 2)
                {
                    stateTimer = stateTimer <= 4 ? -stateTimer : -4;
                    cooldown = 16;
                }
                if(cooldown > 0)
                    cooldown--;
            }
            break;

        case 2: // '\002'
            // A pause between walks that always ends in state 5.
            idleTimer = 0;
            switch(spriteDefs[kind].moveType)
            {
            case 0: // '\0'
            case 1: // '\001'
            case 2: // '\002'
            case 3: // '\003'
                frame =  kind == 209 || kind == 210 ? 1 : 
                    kind == 173 || kind == 175 || kind == 176 || kind == 177 || kind == 179 || kind == 180 || kind == 181 || kind == 183 || kind == 184 || kind == 185 ? 1 : 
                    kind == 168 || kind == 179 ? 6 : kind == 174 ? 4 : 
                    0;
                // Leaves once stateTimer passes 10 + typeId % 10 (typeId 23 needs more than 13
                // ticks), and only after randomDelay milliseconds have gone by since
                // lastAttackTime.
                if(++stateTimer > 10 + typeId % 10 && System.currentTimeMillis() - (lastAttackTime + randomDelay) >= 0)
                    state = 5;
                // A friendly actor shows frame 1 only on ticks where tick % 101 is 0 or 1, and
                // frame 0 on all other ticks.
                if(friendly)
                    frame = GameMain.tick % 101 > 1 ? 0 : 1;
                break;

            case 4: // '\004'
            case 5: // '\005'
                // moveTypes 4 and 5 keep their walk animation running and leave the pause after
                // typeId % 3 + 1 ticks when stateTimer starts at 0.
                if(friendly)
                    frame = spriteDefs[kind].animFrames[animIndex];
                else
                if(kind >= 168)
                {
                    frame = pickFrame(GameMain.tick);
                } else
                {
                    frame = GameMain.tick % 4 > 1 ? 0 : 1;
                }
                if(++stateTimer > typeId % 3)
                    state = 5;
                break;

            default:
                break;
            }
            break;

        // Engaged. With no follow target set, effectId < 0 runs the plain attack on target or
        // waypoint, and a non-negative effectId plays the configured effect at target. With a
        // follow target set, walk() takes over instead. In every path, stateTimer 0 is the
        // approach and 1 is the return home.
        case 3: // '\003'
            if(followActor == null && followPlayer == null)
            {
                if(effectId < 0)
                {
                    if(kind == 209 || kind == 210 || kind == 176 || kind == 177 || kind == 179)
                        frame = 6;
                    else
                    if(kind == 175)
                        frame = 7;
                    else
                    if(kind == 180 || kind == 181 || kind == 183 || kind == 184 || kind == 173 || kind == 188 || kind == 192 || kind == 194 || kind == 202)
                        frame = 3;
                    else
                    if(kind == 193)
                        frame = 4;
                    else
                    if(kind == 187 || kind == 168 || kind == 175 || kind == 176 || kind == 179 || kind == 174)
                        frame = pickAttackFrame(GameMain.tick);
                    else
                        frame = GameMain.tick % 4 > 1 ? (spriteDefs[kind].moveType == 5 ? 3 : 0) : 1;
                    // Approach phase of the plain attack; the aim point comes from target or
                    // waypoint according to targetKind.
                    if(stateTimer == 0)
                    {
                        int ex = 0;
                        int ey = 0;
                        if(targetKind == 0)
                        {
                            ex = target.x;
                            ey = target.y;
                        } else
                        if(targetKind == 1)
                        {
                            ex = waypoint.x;
                            ey = waypoint.y;
                        }
                        // Within 24 pixels horizontally, or for stationary kinds (moveType 0), the
                        // actor switches to its strike pose.
                        if(MathUtil.abs(ex - posX) < 24 || MathUtil.abs(ex - posX) < 5 || spriteDefs[kind].moveType == 0)
                        {
                            if(kind == 168 && kind == 176 && kind == 177 && kind == 179)
                                frame = 6;
                            else
                            if(kind == 175)
                                frame = 7;
                            else
                            if(kind == 180 || kind == 181 || kind == 183 || kind == 184 || kind == 173 || kind == 202)
                                frame = 3;
                            else
                            if(kind == 187 || kind == 168 || kind == 179 || kind == 174)
                                frame = pickAttackFrame(GameMain.tick);
                            else
                            if(spriteDefs[kind].frames.length == 3)
                                frame = 0;
                            else
                                frame = 3;
                        }
                        // Friendly actors use a wider 48-pixel reach here, and choose frame 0 only
                        // when the sprite has exactly three images.
                        if(friendly)
                            if(MathUtil.abs(ex - posX) < 48 || MathUtil.abs(ex - posX) < 10 || spriteDefs[kind].moveType == 0)
                                frame = spriteDefs[kind].frames.length != 3 ? 3 : 0;
                        // Friendly actors step animIndex through attackFrames row 1 when the aim
                        // point is far on both axes (at least 48 across and 10 vertically) and
                        // through row 0 otherwise, wrapping to 0 at the end of the row.
                        if(friendly)
                        {
                            animIndex++;
                            if(MathUtil.abs(ex - posX) >= 48 && MathUtil.abs(ey - posY) >= 10)
                            {
                                if(animIndex >= spriteDefs[kind].attackFrames[1].length)
                                    animIndex = 0;
                                frame = spriteDefs[kind].attackFrames[1][animIndex];
                            } else
                            {
                                if(animIndex >= spriteDefs[kind].attackFrames[0].length)
                                    animIndex = 0;
                                frame = spriteDefs[kind].attackFrames[0][animIndex];
                            }
                        }
                        // Frames 3, 6 and 7 are strike frames. Reaching one resolves the hit
                        // further down in this same tick, and the actor starts heading home on the
                        // next tick.
                        if(frame == 3 || frame == 6 || frame == 7)
                            stateTimer = 1;
                        // Closes a third of the horizontal gap per tick unless the kind is
                        // stationary or the actor is enraged, frozen or blinking. For example,
                        // posX 100 chasing 160 steps to 120, then 133, then 142.
                        if(spriteDefs[kind].moveType != 0 && !enraged && !frozen && !blinking)
                            posX += (ex - posX) / 3;
                        // Leaving home ± range ends the chase, and the hit resolves this tick.
                        if(posX > homeX + spriteDefs[kind].range)
                            stateTimer = 1;
                        if(posX < homeX - spriteDefs[kind].range)
                            stateTimer = 1;
                        // moveTypes 4 and 5 also close a twentieth of the vertical gap, unless the
                        // actor is enraged.
                        if(spriteDefs[kind].moveType == 4 || spriteDefs[kind].moveType == 5)
                            if(!enraged)
                                posY += (ey - posY) / 20;
                        // velX counts approach ticks here; on the 13th tick the attack resolves
                        // even if the target was never reached.
                        velX++;
                        // The hit resolves on any one of these: a friendly actor within 48 by 15,
                        // any actor within 12 by 12, more than 12 ticks spent, the strike pose or
                        // range edge already reached, or sprites 166 and 167 arriving at the
                        // second-to-last frame of row 0. stateTimer is then 1, so the actor
                        // returns home from the next tick.
                        if(friendly && MathUtil.abs(ex - posX) < 48 && MathUtil.abs(ey - posY) < 15 || MathUtil.abs(ex - posX) < 12 && MathUtil.abs(ey - posY) < 12 || velX > 12 || stateTimer == 1 || spriteDefs != null && spriteDefs[kind].attackFrames != null && animIndex == spriteDefs[kind].attackFrames[0].length - 2 && (getSprite().id == 166 || getSprite().id == 167))
                        {
                            stateTimer = 1;
                            if(targetKind == 0)
                            {
                                // Friendly actor at close range: damage is dealt at once, and the
                                // sprite id then picks the visual effect. The variants passing
                                // byte -1 mirror the effect when the target is to the left, and
                                // several ids start a screen shake when the target is the player.
                                if(friendly && MathUtil.abs(ex - posX) < 48 && MathUtil.abs(ey - posY) < 15)
                                {
                                    target.takeHit(damageLow, damageHigh, friendly, getSprite().id);
                                    attackPending = false;
                                    if(getSprite().id == 210)
                                    {
                                        if(target.x > posX)
                                            EffectSpawner.spawn(142, posX, posY, 1);
                                        else
                                            EffectSpawner.spawn(142, posX, posY, 1, (byte)-1);
                                    } else
                                    if(getSprite().id == 209)
                                    {
                                        if(target.x > posX)
                                            EffectSpawner.spawn(108, posX, posY, 1);
                                        else
                                            EffectSpawner.spawn(108, posX, posY, 1, (byte)-1);
                                    } else
                                    if(getSprite().id == 114)
                                    {
                                        EffectSpawner.spawn(79, target, 3);
                                    } else
                                    if(getSprite().id == 115)
                                    {
                                        if(target == Actor.getPlayer())
                                            Assets.screenShake = 1;
                                        Assets.shakeTick = 0;
                                        EffectSpawner.spawn(81, target.x, homeY + Stats.groundOffset, 2);
                                        EffectSpawner.spawn(81, target.x - 40, homeY + Stats.groundOffset, 2);
                                        EffectSpawner.spawn(81, target.x + 40, homeY + Stats.groundOffset, 2);
                                    } else
                                    if(getSprite().id == 116)
                                    {
                                        if(target == Actor.getPlayer())
                                        {
                                            Assets.screenShake = 1;
                                            Assets.shakeTick = 0;
                                        }
                                        if(target.x > posX)
                                            EffectSpawner.spawn(86, posX, posY - height / 2 + 5, 1);
                                        else
                                            EffectSpawner.spawn(88, posX, posY - height / 2 + 5, 1);
                                        EffectSpawner.spawn(87, target.x, target.y - target.height / 2, 2);
                                        EffectSpawner.spawn(87, target.x - 40, target.y - target.height / 2, 2);
                                        EffectSpawner.spawn(87, target.x + 40, target.y - target.height / 2, 2);
                                    } else
                                    if(getSprite().id == 138)
                                    {
                                        if(target.x > posX)
                                            EffectSpawner.spawn(89, posX + width / 2, posY - height / 2 - 5, 1);
                                        else
                                            EffectSpawner.spawn(89, posX - width / 2, posY - height / 2 - 5, 1, (byte)-1);
                                        EffectSpawner.spawn(90, target, 2);
                                    } else
                                    if(getSprite().id == 139)
                                    {
                                        if(target == Actor.getPlayer())
                                        {
                                            Assets.screenShake = 1;
                                            Assets.shakeTick = 0;
                                        }
                                        EffectSpawner.spawn(91, target, 2);
                                    } else
                                    if(getSprite().id == 140 || getSprite().id == 161)
                                    {
                                        if(target == Actor.getPlayer())
                                        {
                                            Assets.screenShake = 1;
                                            Assets.shakeTick = 0;
                                        }
                                        EffectSpawner.spawn(112, target, 2);
                                        EffectSpawner.spawn(109, target.x - 40, target.y - 40, 1);
                                        EffectSpawner.spawn(109, target.x + 40, target.y - 40, 1);
                                        EffectSpawner.spawn(109, target.x - 20, target.y, 2);
                                        EffectSpawner.spawn(109, target.x + 20, target.y, 2);
                                    } else
                                    if(getSprite().id == 141 || getSprite().id == 162)
                                    {
                                        if(target.x > posX)
                                            EffectSpawner.spawn(108, posX + width / 2, posY, 1);
                                        else
                                            EffectSpawner.spawn(108, posX - width / 2, posY, 1, (byte)-1);
                                        EffectSpawner.spawn(122, posX, posY, 1, (byte)facing);
                                        EffectSpawner.spawn(91, target, 1);
                                    } else
                                    if(getSprite().id == 144 || getSprite().id == 163)
                                    {
                                        if(target == Actor.getPlayer())
                                        {
                                            Assets.screenShake = 1;
                                            Assets.shakeTick = 0;
                                        }
                                        EffectSpawner.spawn(112, target, 2);
                                        EffectSpawner.spawn(109, target.x - 40, target.y - 40, 1);
                                        EffectSpawner.spawn(109, target.x + 40, target.y - 40, 1);
                                        EffectSpawner.spawn(109, target.x - 20, target.y, 2);
                                        EffectSpawner.spawn(109, target.x + 20, target.y, 2);
                                    } else
                                    if(getSprite().id == 160)
                                    {
                                        if(target.x > posX)
                                            EffectSpawner.spawn(123, posX + width / 2, posY - 5, 1);
                                        else
                                            EffectSpawner.spawn(123, posX - width / 2, posY - 5, 1, (byte)-1);
                                        EffectSpawner.spawn(91, target, 1);
                                    } else
                                    if(getSprite().id == 164 || getSprite().id == 165)
                                    {
                                        if(target.x > posX)
                                            EffectSpawner.spawn(125, posX + width / 2, posY, 1);
                                        else
                                            EffectSpawner.spawn(125, posX - width / 2, posY, 1, (byte)-1);
                                        EffectSpawner.spawn(90, target, 1);
                                    } else
                                    if(getSprite().id == 167)
                                    {
                                        if(target.x > posX)
                                            EffectSpawner.spawn(125, posX + width / 2, posY, 1);
                                        else
                                            EffectSpawner.spawn(125, posX - width / 2, posY, 1, (byte)-1);
                                    } else
                                    if(getSprite().id == 166)
                                    {
                                        if(target.x > posX)
                                            EffectSpawner.spawn(108, posX + width / 2, posY, 1);
                                        else
                                            EffectSpawner.spawn(108, posX - width / 2, posY, 1, (byte)-1);
                                    } else
                                    if(getSprite().id == 198)
                                    {
                                        if(target.x > posX)
                                            EffectSpawner.spawn(143, posX + width / 2, posY, 1);
                                        else
                                            EffectSpawner.spawn(143, posX - width / 2, posY, 1, (byte)-1);
                                    } else
                                    if(getSprite().id == 199)
                                    {
                                        if(target.x > posX)
                                            EffectSpawner.spawn(144, posX + width / 2, posY, 1);
                                        else
                                            EffectSpawner.spawn(144, posX - width / 2, posY, 1, (byte)-1);
                                    } else
                                    if(getSprite().id == 200)
                                    {
                                        if(target.x > posX)
                                            EffectSpawner.spawn(142, posX + width / 2, posY, 1);
                                        else
                                            EffectSpawner.spawn(142, posX - width / 2, posY, 1, (byte)-1);
                                    } else
                                    if(getSprite().id == 201)
                                    {
                                        if(target.x > posX)
                                            EffectSpawner.spawn(144, posX + width / 2, posY, 1);
                                        else
                                            EffectSpawner.spawn(144, posX - width / 2, posY, 1, (byte)-1);
                                    } else
                                    if(getSprite().id == 203)
                                    {
                                        if(target.x > posX)
                                        {
                                            EffectSpawner.spawn(159, posX + width / 2, posY, 1);
                                            EffectSpawner.spawn(156, target.x, target.y, 1);
                                        } else
                                        {
                                            EffectSpawner.spawn(159, posX - width / 2, posY, 1, (byte)-1);
                                            EffectSpawner.spawn(156, target.x, target.y, -1);
                                        }
                                    } else
                                    if(getSprite().id == 204)
                                    {
                                        if(target.x > posX)
                                        {
                                            EffectSpawner.spawn(159, posX + width / 2, posY, 1);
                                            EffectSpawner.spawn(173, target.x, target.y, 1);
                                        } else
                                        {
                                            EffectSpawner.spawn(159, posX - width / 2, posY, 1, (byte)-1);
                                            EffectSpawner.spawn(173, target.x, target.y, -1);
                                        }
                                    }
                                } else
                                if(MathUtil.abs(ex - posX) >= 24 || MathUtil.abs(ey - posY) >= 15)
                                {
                                    if(!friendly)
                                    {
                                        // Non-friendly shots start 5 pixels left of posX, shifted
                                        // vertically by 10 times facing, and are tagged with
                                        // spawnLane.
                                        Missile.fire(posX - 5, posY + facing * 10, friendly, spawnLane, getSprite().id, damageLow, damageHigh, target);
                                    } else
                                    if(getSprite().id == 210)
                                    {
                                        if(target.x > posX)
                                            EffectSpawner.spawn(178, target.x, target.y, 1);
                                        else
                                            EffectSpawner.spawn(178, target.x, target.y, 1, (byte)-1);
                                    } else
                                    if(getSprite().id == 209)
                                    {
                                        if(target.x > posX)
                                            EffectSpawner.spawn(179, target.x, target.y, 1);
                                        else
                                            EffectSpawner.spawn(179, target.x, target.y, 1, (byte)-1);
                                    } else
                                    if(getSprite().id == 114 || getSprite().id == 115)
                                    {
                                        Missile.fire(posX + (facing - 1) * 15, posY - 20, friendly, effectType, getSprite().id, damageLow, damageHigh, target);
                                    } else
                                    if(getSprite().id == 116)
                                    {
                                        EffectSpawner.spawn(84, target, 2);
                                        attackPending = false;
                                        target.takeHit(damageLow, damageHigh, friendly, getSprite().id);
                                    } else
                                    if(getSprite().id == 138)
                                    {
                                        if(target == Actor.getPlayer())
                                        {
                                            Assets.screenShake = 1;
                                            Assets.shakeTick = 0;
                                        }
                                        EffectSpawner.spawn(83, target, 2);
                                        attackPending = false;
                                        target.takeHit(damageLow, damageHigh, friendly, getSprite().id);
                                    } else
                                    if(getSprite().id == 139)
                                    {
                                        Missile.fire(posX + (facing - 1) * 30, posY - 30, friendly, effectType, getSprite().id, damageLow, damageHigh, target);
                                    } else
                                    if(getSprite().id == 140 || getSprite().id == 161)
                                    {
                                        if(target == Actor.getPlayer())
                                        {
                                            Assets.screenShake = 1;
                                            Assets.shakeTick = 0;
                                        }
                                        EffectSpawner.spawn(110, target, 2);
                                        EffectSpawner.spawn(104, target.x - 20, target.y, 2);
                                        EffectSpawner.spawn(104, target.x + 20, target.y, 2);
                                        attackPending = false;
                                        target.takeHit(damageLow, damageHigh, friendly, getSprite().id);
                                    } else
                                    if(getSprite().id == 141 || getSprite().id == 162)
                                    {
                                        if(target == Actor.getPlayer())
                                        {
                                            Assets.screenShake = 1;
                                            Assets.shakeTick = 0;
                                        }
                                        EffectSpawner.spawn(121, target, 1);
                                        attackPending = false;
                                        target.takeHit(damageLow, damageHigh, friendly, getSprite().id);
                                    } else
                                    if(getSprite().id == 144 || getSprite().id == 163)
                                    {
                                        Missile.fire(posX + (facing - 1) * 15, posY - 20, friendly, effectType, getSprite().id, damageLow, damageHigh, target);
                                    } else
                                    if(getSprite().id == 160)
                                    {
                                        EffectSpawner.spawn(124, target, 2);
                                        attackPending = false;
                                        target.takeHit(damageLow, damageHigh, friendly, getSprite().id);
                                    } else
                                    if(getSprite().id == 164 || getSprite().id == 165)
                                    {
                                        EffectSpawner.spawn(126, target, 1);
                                        attackPending = false;
                                        target.takeHit(damageLow, damageHigh, friendly, getSprite().id);
                                    } else
                                    if(getSprite().id == 167)
                                    {
                                        EffectSpawner.spawn(112, target.x + 5, target.y, 1);
                                        EffectSpawner.spawn(112, target.x - 5, target.y, 1);
                                        EffectSpawner.spawn(112, target, 1);
                                        attackPending = false;
                                        target.takeHit(damageLow, damageHigh, friendly, getSprite().id);
                                    } else
                                    if(getSprite().id == 166)
                                    {
                                        EffectSpawner.spawn(92, target.x + 5, target.y, 1);
                                        EffectSpawner.spawn(92, target.x - 5, target.y, 1);
                                        EffectSpawner.spawn(92, target, 1);
                                        attackPending = false;
                                        target.takeHit(damageLow, damageHigh, friendly, getSprite().id);
                                    } else
                                    if(getSprite().id == 198)
                                    {
                                        EffectSpawner.spawn(142, target.x + 5, target.y, 1);
                                        EffectSpawner.spawn(142, target.x - 5, target.y, 1);
                                        EffectSpawner.spawn(142, target, 1);
                                        attackPending = false;
                                        target.takeHit(damageLow, damageHigh, friendly, getSprite().id);
                                    } else
                                    if(getSprite().id == 199)
                                    {
                                        EffectSpawner.spawn(143, target.x + 5, target.y, 1);
                                        EffectSpawner.spawn(143, target.x - 5, target.y, 1);
                                        EffectSpawner.spawn(143, target, 1);
                                        attackPending = false;
                                        target.takeHit(damageLow, damageHigh, friendly, getSprite().id);
                                    } else
                                    if(getSprite().id == 200)
                                    {
                                        EffectSpawner.spawn(144, target.x + 5, target.y, 1);
                                        EffectSpawner.spawn(144, target.x - 5, target.y, 1);
                                        EffectSpawner.spawn(144, target, 1);
                                        attackPending = false;
                                        target.takeHit(damageLow, damageHigh, friendly, getSprite().id);
                                    } else
                                    if(getSprite().id == 201)
                                    {
                                        EffectSpawner.spawn(108, target.x + 5, target.y, 1);
                                        EffectSpawner.spawn(108, target.x - 5, target.y, 1);
                                        EffectSpawner.spawn(108, target, 1);
                                        attackPending = false;
                                        target.takeHit(damageLow, damageHigh, friendly, getSprite().id);
                                    } else
                                    if(getSprite().id == 203)
                                    {
                                        EffectSpawner.spawn(149, target.x + 5, target.y, 1);
                                        EffectSpawner.spawn(149, target.x - 5, target.y, 1);
                                        EffectSpawner.spawn(149, target, 1);
                                        EffectSpawner.spawn(156, target, 1);
                                        attackPending = false;
                                        target.takeHit(damageLow, damageHigh, friendly, getSprite().id);
                                    } else
                                    if(getSprite().id == 204)
                                    {
                                        EffectSpawner.spawn(153, target.x + 5, target.y, 1);
                                        EffectSpawner.spawn(153, target.x - 5, target.y, 1);
                                        EffectSpawner.spawn(153, target, 1);
                                        EffectSpawner.spawn(173, target, 1);
                                        attackPending = false;
                                        target.takeHit(damageLow, damageHigh, friendly, getSprite().id);
                                    }
                                    // Cleared after every ranged branch so the deferred hit in
                                    // update cannot land a second blow on target.
                                    attackPending = false;
                                } else
                                {
                                    // A non-friendly actor within 24 by 15 makes a plain melee hit
                                    // with no effect.
                                    target.takeHit(damageLow, damageHigh, friendly, getSprite().id);
                                    attackPending = false;
                                }
                            } else
                            if(targetKind == 1)
                            {
                                // Waypoint: arriving within 24 by 15 marks it reached; otherwise a
                                // Missile is fired at it, starting 20 pixels higher for friendly
                                // actors.
                                if(MathUtil.abs(ex - posX) < 24 && MathUtil.abs(ey - posY) < 15)
                                {
                                    waypoint.reached = true;
                                } else
                                if(friendly)
                                    Missile.fire(posX - 5, posY + facing * 10 - 20, waypoint);
                                else
                                    Missile.fire(posX - 5, posY + facing * 10, waypoint);
                                attackPending = false;
                            }
                        }
                        // Turns to face the aim point, then leaves the switch without calling
                        // walk(); updateFollow still runs afterwards.
                        facing = posX < ex ? 1 : -1;
                        break;
                    }
                    // Return phase: moves a quarter of the gap to home per tick on both axes. A
                    // gap of 40 goes 30, 23, 18, 14, 11, 9, 7, 6, 5, 4 and counts as home after 10
                    // ticks. The 5-pixel threshold is met before integer division stops the steps,
                    // since a gap of 3 gives a zero step but already counts as home.
                    if(stateTimer == 1)
                    {
                        if(spriteDefs[kind].moveType != 0 && !enraged && !frozen && !blinking)
                        {
                            posX += (homeX - posX) / 4;
                            posY += (homeY - posY) / 4;
                        }
                        if(MathUtil.abs(homeX - posX) < 5 && MathUtil.abs(homeY - posY) < 5)
                        {
                            state = 2;
                            stateTimer = 0;
                            velX = 0;
                        }
                    }
                    break;
                }
                // Effect branch (effectId >= 0), approach phase. targetKind is overwritten with
                // patrolMode, which also picks the attackFrames row. Friendly actors play that row
                // once, spawning the effect on its last frame and dropping to state 2 when it runs
                // out. Non-friendly actors spawn the effect at the target on every approach tick.
                if(stateTimer == 0)
                {
                    int ex = target.x;
                    int ey = target.y;
                    targetKind = patrolMode;
                    facing = posX >= ex ? -1 : 1;
                    if(friendly)
                    {
                        animIndex++;
                        // animIndex is reset when the row runs out, before the frame lookup below
                        // reads it, so the lookup stays inside the row.
                        if(animIndex >= spriteDefs[kind].attackFrames[targetKind].length)
                        {
                            animIndex = 0;
                            state = 2;
                            followActor = null;
                            followPlayer = null;
                            stateTimer = 0;
                            velX = 0;
                        }
                        if(animIndex == spriteDefs[kind].attackFrames[targetKind].length - 1)
                            if(effectMode == 0)
                                EffectSpawner.spawn(effectId, ex, ey, 1, (byte)facing);
                            else
                            if(effectMode == 1 && effectId >= 0)
                                ProjectileFx.spawn(effectId, ex, ey, (byte)1, (short)-1, facing);
                        frame = spriteDefs[kind].attackFrames[patrolMode][animIndex];
                    } else
                    {
                        EffectSpawner.spawn(effectId, ex, ey, 1, (byte)facing);
                    }
                    // Same horizontal chase and range limit as the plain attack.
                    if(spriteDefs[kind].moveType != 0 && !enraged && !frozen && !blinking)
                        posX += (ex - posX) / 3;
                    if(posX > homeX + spriteDefs[kind].range)
                        stateTimer = 1;
                    if(posX < homeX - spriteDefs[kind].range)
                        stateTimer = 1;
                    break;
                }
                // Return home as in the plain attack, and animIndex is also reset for the next
                // strike.
                if(stateTimer == 1)
                {
                    if(spriteDefs[kind].moveType != 0 && !enraged && !frozen && !blinking)
                    {
                        posX += (homeX - posX) / 4;
                        posY += (homeY - posY) / 4;
                    }
                    if(MathUtil.abs(homeX - posX) < 5 && MathUtil.abs(homeY - posY) < 5)
                    {
                        state = 2;
                        animIndex = 0;
                        stateTimer = 0;
                        velX = 0;
                    }
                }
                break;
            }
            // Reached only while a follow target is set.
            walk();
            break;

        case 4: // '\004'
            // Rest after landing on a tile in moveType 5. After more than 40 + typeId % 5 ticks
            // the actor rises 2 pixels and walks again, with yDir already set upward when it
            // landed.
            idleTimer = 0;
            frame = 0;
            if(++stateTimer > 40 + typeId % 5)
            {
                posY -= 2;
                state = 5;
                stateTimer = 0;
            }
            break;

        case 5: // '\005'
            try
            {
                // Friendly actors advance their walk animation every fourth tick and wrap; the
                // catch absorbs a failed lookup so the walk below still runs.
                if(GameMain.tick % 4 == 0 && friendly && ++animIndex > spriteDefs[kind].animFrames.length - 1)
                    animIndex = 0;
            }
            catch(Exception exception) { }
            idleTimer = 0;
            updateWalk();
            break;

        case 6: // '\006'
            // Falls with speed growing by 1 per tick and lands exactly on homeY. Starting 10
            // pixels above home takes 4 ticks, because 1+2+3+4 reaches 10.
            idleTimer = 0;
            stateTimer++;
            posY += stateTimer;
            if(posY >= homeY)
            {
                posY = homeY;
                stateTimer = 0;
                state = 5;
            }
            break;

        case 7: // '\007'
            updateWait();
            break;

        case 8: // '\b'
            frame = 0;
            break;

        case 9: // '\t'
            // Picks a hideFrames entry by tick rather than stepping through the row. With the
            // five-entry rows, it reaches frame 1, and so state 8, on the first tick where tick %
            // 5 is 4, which is within 5 ticks.
            int fcode = GameMain.tick;
            byte f_index = (byte)(fcode % hideFrames[kind - 168].length);
            frame = hideFrames[kind - 168][f_index];
            if(frame == 1)
                state = 8;
            break;

        default:
            break;
        }
        updateFollow();
        // Auto-removal runs last, after all of this tick's state work; actors with effectType
        // above 0 are also passed to Dropper.drop.
        if(autoRemove && hp <= 0)
        {
            Assets.monsters.removeElement(this);
            if(effectType > 0)
                Dropper.drop(this);
        }
    }

    /**
     * Enters the 4-tick wait of state 7 unless hp is already gone; updateWait decides what happens
     * once it ends.
     */
    public final void startWait()
    {
        if(hp > 0)
        {
            idleTimer = 4;
            state = 7;
        }
    }

    /**
     * Starts a plain attack on actor: state 3 approach with a fresh 13-tick limit (velX 0) and
     * attackPending set, so the hit still lands if the state changes before it resolves. animIndex
     * gets a starting frame by kind, and the first matching branch wins, so only kinds 187 and 174
     * reach pickAttackFrame.
     */
    public final void engage(Actor actor)
    {
        attackPending = true;
        target = actor;
        stateTimer = 0;
        velX = 0;
        state = 3;
        if(kind == 209 || kind == 210)
            animIndex = 0;
        else
        if(kind == 168 || kind == 176 || kind == 177 || kind == 179)
            animIndex = 6;
        else
        if(kind == 169 || kind == 171 || kind == 172 || kind == 182)
            animIndex = 2;
        else
        if(kind == 175)
            animIndex = 7;
        else
        if(kind == 181 || kind == 185 || kind == 188 || kind == 194 || kind == 192)
            animIndex = 3;
        else
        if(kind == 183 || kind == 170 || kind == 193)
            animIndex = 4;
        else
        if(kind == 187 || kind == 168 || kind == 175 || kind == 176 || kind == 179 || kind == 174)
            animIndex = pickAttackFrame(GameMain.tick);
        else
            animIndex = 0;
        targetKind = 0;
    }

    /**
     * Aims state 3 at a waypoint. attackPending is left unchanged, because this target ends in a
     * Missile or a reached flag rather than a takeHit.
     */
    public final void engagePoint(Target point)
    {
        waypoint = point;
        stateTimer = 0;
        velX = 0;
        state = 3;
        targetKind = 1;
    }

    /**
     * State 7: holds a hurt pose, counts idleTimer down and, while time remains, slides the actor
     * in the direction of the pursuer's facing. At zero it either launches the actor into state 1
     * or sends it back to walking.
     */
    private void updateWait()
    {
        // Base pose: friendly sprites use 9, 4, 12 or 10 depending on id, others use 2. The id
        // checks that follow override this for the ids they match.
        int f =  friendly ? (getSprite().id == 204 ? 9 : getSprite().id == 203 ? 9 : getSprite().id == 139 ? 4 : getSprite().id == 160 ? 12 : 10) : 2;
        frame = f;
        if(getSprite().id == 209 || getSprite().id == 210)
            frame = 3;
        else
        if(getSprite().id == 141)
            frame = 13;
        else
        if(getSprite().id == 169 || getSprite().id == 170 || getSprite().id == 171 || getSprite().id == 172 || getSprite().id == 182)
            frame = 3;
        else
        if(getSprite().id == 168 || getSprite().id == 176 || getSprite().id == 177 || getSprite().id == 179 || getSprite().id == 180)
            frame = 7;
        else
        if(getSprite().id == 173 || getSprite().id == 184)
            frame = 6;
        else
        if(getSprite().id == 181 || getSprite().id == 178 || getSprite().id == 185 || getSprite().id == 202)
            frame = 4;
        else
        if(getSprite().id == 174)
            frame = 10;
        else
        if(getSprite().id == 183)
            frame = 5;
        else
        if(getSprite().id == 175)
            frame = 8;
        idleTimer--;
        if(idleTimer <= 0)
        {
            // Aggro from a pursuer, or hp at exactly 0, launches the actor at 8 pixels per tick in
            // the pursuer's facing (facing << 3, so -1 gives -8), rising first because stateTimer
            // starts at -5.
            if(pursuer != null && aggro || hp == 0)
            {
                state = 1;
                velX = pursuer.facing << 3;
                stateTimer = -5;
                cooldown = 0;
            } else
            {
                // Otherwise the actor walks again, turned to the opposite of the pursuer's facing,
                // or pauses in state 2 if it is still within 24 pixels of the pursuer.
                state = 5;
                if(pursuer != null)
                {
                    facing = -pursuer.facing;
                    if(MathUtil.abs(posX - pursuer.x) < 24)
                        state = 2;
                }
                cooldown = 0;
                velX = 0;
                stateTimer = 0;
                idleTimer = 0;
            }
            // pursuer is cleared on both paths so the next hit sets it afresh.
            pursuer = null;
        } else
        if(spriteDefs[kind].moveType != 0)
        {
            // knocked back away from the pursuer while inside the patrol range
            int push = -pursuer.facing << 1;
            // Moves 2 pixels per tick in the pursuer's facing direction (posX -= -facing * 2),
            // only while strictly inside home ± range; stationary kinds never slide.
            if(posX > homeX - spriteDefs[kind].range && posX < homeX + spriteDefs[kind].range)
            {
                posX -= push;
                return;
            }
        }
    }

    /**
     * State 5 movement, skipped entirely while Game.paused. Aggro launches the actor into state 1,
     * yet the rest of this method still runs this tick. A frozen actor stops there, and an enraged
     * or blinking actor stands on frame 0. Any exception is swallowed, so a bad table lookup only
     * costs this tick's walk.
     */
    private void updateWalk()
    {
        try
        {
            if(Game.paused)
                return;
            if(aggro)
            {
                state = 1;
                velX = pursuer.facing << 3;
                stateTimer = -5;
                cooldown = 0;
            }
            if(frozen)
                return;
            if(!enraged && !blinking)
            {
                byte g;
                switch(spriteDefs[kind].moveType)
                {
                    case 0: // '\0'
                        // A stationary kind 176 goes straight into its hide animation.
                        if(kind == 176)
                            state = 9;
                        frame = 0;
                        break;
                    case 1: // '\001'
                    case 2: // '\002'
                    case 3: // '\003'
                        // Pixels per tick: speed 1 moves only on even ticks and skips the rest of
                        // this case on odd ones. A speed above 2 adds typeId % 2. Any other speed
                        // drops by 1 on odd ticks, so speed 2 alternates 2 and 1, while speed 3
                        // moves 3, or 4 for an odd typeId.
                        g = spriteDefs[kind].speed;
                        if(spriteDefs[kind].speed == 1)
                        {
                            if(GameMain.tick % 2 == 1)
                                break;
                        } else
                        if(g > 2)
                            g = (byte)(g + typeId % 2);
                        else
                        if(GameMain.tick % 2 == 1)
                            g--;
                        posX += g * facing;
                        // Random pause: when randomRange(0, range) returns range / 3, the actor
                        // pauses in state 2 and stamps lastAttackTime, which starts the
                        // randomDelay wait.
                        if(MathUtil.randomRange(0, spriteDefs[kind].range) == spriteDefs[kind].range / 3)
                        {
                            state = 2;
                            lastAttackTime = System.currentTimeMillis();
                        }
                        // Turns around at home ± range; kinds 168 and 177 also play their hide
                        // animation at the edges.
                        if(posX > homeX + spriteDefs[kind].range)
                        {
                            facing = -1;
                            if(kind == 168 || kind == 177)
                            {
                                state = 9;
                                stateTimer = 0;
                            }
                        } else
                        if(posX < homeX - spriteDefs[kind].range)
                        {
                            facing = 1;
                            if(kind == 168 || kind == 177)
                            {
                                state = 9;
                                stateTimer = 0;
                            }
                        }
                        // Friendly actors show their animFrames entry, kinds from 168 up use the
                        // walkFrames table, and older kinds alternate frames 0 and 1 every two
                        // ticks.
                        if(friendly)
                            frame = spriteDefs[kind].animFrames[animIndex];
                        else
                        if(kind >= 168)
                            frame = pickFrame(GameMain.tick);
                        else
                            frame = GameMain.tick % 4 > 1 ? 0 : 1;
                        break;
                    case 4: // '\004'
                        // Horizontal speed is speed + typeId % 2 on every tick.
                        g = (byte)(spriteDefs[kind].speed + typeId % 2);

                        // Update horizontal position
                        posX += g * facing;

                        // --- Idle-bounce animation logic ---
                        if (GameMain.tick % 10 > 2 &&
                            kind != 205 && kind != 206 && kind != 207 && kind != 208) {

                            // Vertical drift happens on 7 of every 10 ticks (tick % 10 from 3 to
                            // 9). Kinds 205 to 208 do not drift by position because draw offsets
                            // them through bobOffsets instead, so every other kind keeps bobFrame
                            // at -1.
                            bobFrame = -1;  // Reset bob index
                            posY += g * yDir;
                        }

                        // Horizontal bounds: flip direction if out of patrol range
                        if (posX > homeX + spriteDefs[kind].range) {
                            facing = -1;

                            // Special idle behaviors for certain sprite kinds
                            if (kind == 179 || kind == 175) {
                                state = 9;
                            }

                            stateTimer = 0; // Reset timer

                        } else if (posX < homeX - spriteDefs[kind].range) {
                            facing = 1;

                            if (kind == 179 || kind == 175) {
                                state = 9;
                            }

                            stateTimer = 0; // Reset timer
                        }

                        // Bobbing direction control (vertical up/down)
                        if (posY > homeY + 24) {
                            // The floor stays fixed 24 pixels below home, while the ceiling moves
                            // between 20 and 29 pixels above home with the tick, so the top of
                            // each swing varies.
                            yDir = -1; // move upward

                        } else if (posY < homeY - (20 + GameMain.tick % 10)) {
                            yDir = 1; // move downward
                        }

                        // Choose animation frame
                        if (friendly) {
                            frame = spriteDefs[kind].animFrames[animIndex];

                        } else {
                            if (kind < 168) {
                                frame = GameMain.tick % 4 > 1 ? 0 : 1;

                            } else {
                                frame = pickFrame(GameMain.tick);
                            }
                        }
                        break;
                    case 5: // '\005'
                        // Works like moveType 4, with three differences: the vertical speed adds
                        // (tick + typeId) % 2, reaching a range edge pauses non-hiding kinds in
                        // state 2, and a tile below with value 2 can land the actor.
                        g = (byte)(spriteDefs[kind].speed + typeId % 2);
                        posX += g * facing;
                        byte g1 = (byte)(g + (GameMain.tick + typeId) % 2);
                        if(GameMain.tick % 10 > 2)
                            posY += g1 * yDir;
                        if(posX > homeX + spriteDefs[kind].range)
                        {
                            facing = -1;
                            if(kind == 179 || kind == 175)
                                state = 9;
                            else
                                state = 2;
                            stateTimer = 0;
                        } else
                        if(posX < homeX - spriteDefs[kind].range)
                        {
                            facing = 1;
                            if(kind == 179 || kind == 175)
                                state = 9;
                            else
                                state = 2;
                            stateTimer = 0;
                        }
                        if(posY > homeY + 24)
                            yDir = -1;
                        else
                        if(posY < homeY - (20 + GameMain.tick % 10))
                            yDir = 1;
                        // On such a tile, on 4 of every 10 ticks (tick % 10 above 5), the actor
                        // snaps its y to the tile and rests in state 4; in every case yDir turns
                        // upward.
                        if(Stats.isTile(posX, posY, 2))
                        {
                            if(GameMain.tick % 10 > 5)
                            {
                                posY = Stats.alignToTile(posY);
                                state = 4;
                                stateTimer = 0;
                            }
                            yDir = -1;
                        }
                        if(friendly)
                            frame = spriteDefs[kind].animFrames[animIndex];
                        else
                        if(kind < 168)
                            frame = GameMain.tick % 4 > 1 ? 3 : 1;
                        else
                            frame = pickFrame(GameMain.tick);
                        break;
                    default:
                        break;
                }
            } else
            {
                frame = 0;
            }
        }
        catch(Exception ex) { }
    }

    public final SpriteDef getSprite()
    {
        return spriteDefs[kind];
    }

    /**
     * Visibility test used by draw. The position must be inside the camera rectangle, with 30
     * extra pixels allowed below the view, and a non-friendly actor must have a loaded image for
     * its frame. Kinds 179, 175 and 202 are hidden while resting in state 8, kind 176 on frames 0
     * and 1, and every kind in state 0.
     */
    public final boolean isOnScreen()
    {
        if(posX < Assets.cameraX)
            return false;
        if(posX > Assets.cameraX + Assets.viewWidth)
            return false;
        if(posY < Assets.cameraY)
            return false;
        if(posY > Assets.cameraY + Assets.viewHeight + 30)
            return false;
        if(spriteDefs[kind] == null)
            return false;
        if(friendly == false)
        {
            if(frame >= spriteDefs[kind].frames.length)
                return false;
            if(spriteDefs[kind].frames[frame] == null)
                return false;
            if(kind == 179 || kind == 175 || kind == 202)
            {
                if(state == 8)
                    return false;
            } else 
            if((kind == 176) && (((frame == 1) || (frame == 0))))
                return false;
        }
        if(state == 0)
            return false;
        return true;
    }

    /**
     * Renders the actor and its overlays. Non-friendly kinds draw one whole image per frame,
     * mirrored with transform 2 (TRANS_MIRROR) when facing left; friendly kinds assemble each
     * frame from regions of a single sheet. A health bar appears only when this actor is the
     * player's selected target.
     */
    public final void draw(Graphics g)
    {
        if(!isOnScreen())
            return;
        int y = posY;
        // Kinds 205 to 208 advance one bobOffsets step per draw call and wrap at the end,
        // independently of update ticks.
        if(kind == 205 || kind == 206 || kind == 207 || kind == 208)
        {
            bobFrame++;
            if(bobFrame > Actor.bobOffsets.length - 1)
                bobFrame = 0;
        }
        if(bobFrame >= 0)
            y += Actor.bobOffsets[bobFrame];
        SpriteDef info = spriteDefs[kind];
        // A non-friendly actor's size is read once from image 0 and cached, while friendly actors
        // always count as 40 by 40. These sizes also place the health bar and the overlays.
        if(friendly == false)
        {
            if(width == 0)
                width = info.frames[0].getWidth();
            if(height == 0)
                height = info.frames[0].getHeight();
        } else
        {
            width = 40;
            height = 40;
        }
        try
        {
            // Kind 219 is never mirrored.
            int f = facing <= 0 ? 2 : 0;
            if(kind == 219)
                f = 0;
            // Every actor draws normally except kinds 98 and 99 while in state 1.
            if(kind != 98 && kind != 99 || state != 1)
            {
                if(friendly)
                {
                    if(getSprite().frameDefs != null)
                    {
                        // Each FrameDef lists parts, each one a region of frames[0] placed at an
                        // offset from the actor. Facing right anchors a part TOP|LEFT (20) at posX
                        // + offset; facing left mirrors both the region and the offset and anchors
                        // TOP|RIGHT (24), so the figure flips about posX.
                        FrameDef fef = getSprite().frameDefs[frame];
                        for(int j = 0; j < fef.offsetX.length; j++)
                        {
                            byte value = fef.regionIds[j];
                            Region region = getSprite().regions[value];
                            if(facing > 0)
                                g.drawRegion(getSprite().frames[0], region.x, region.y, region.width, region.height, 0, posX + fef.offsetX[j], y + fef.offsetY[j] - 1, 20);
                            else
                                g.drawRegion(getSprite().frames[0], region.x, region.y, region.width, region.height, 2, posX - fef.offsetX[j], y + fef.offsetY[j] - 1, 24);
                        }

                    }
                } else
                if(kind == 168)
                {
                    if(state == 8) {
                        g.drawRegion(info.frames[frame], 0, 0, info.frames[frame].getWidth(), info.frames[frame].getHeight(), f, posX, y, DrawFlags.spriteAnchor);
                    } else {
                        g.drawRegion(info.frames[frame], 0, 0, info.frames[frame].getWidth(), info.frames[frame].getHeight(), f, posX, y, DrawFlags.spriteAnchor);
                    }    
                } else
                {
                    g.drawRegion(info.frames[frame], 0, 0, info.frames[frame].getWidth(), info.frames[frame].getHeight(), f, posX, y, DrawFlags.spriteAnchor);
                }
            } else
            {
                // Kinds 98 and 99 after a hit show the full image for 400 ms, then the top 3/5 of
                // it, then the top third until 1200 ms, then nothing, which matches the 1200 ms
                // before update sets state 0. Overlay sprites 457 to 459 cycle two ticks each,
                // with nothing drawn when tick % 8 is 6 or 7.
                long ctm = 0;
                if(400L > (ctm = System.currentTimeMillis()) - lastHitTime)
                    g.drawRegion(info.frames[frame], 0, 0, info.frames[frame].getWidth(), info.frames[frame].getHeight(), f, posX, y, DrawFlags.spriteAnchor);
                else
                if(800L > ctm - lastHitTime)
                    g.drawRegion(info.frames[frame], 0, 0, info.frames[frame].getWidth(), info.frames[frame].getHeight() * 3 / 5, f, posX, y, DrawFlags.spriteAnchor);
                else
                if(1200L > ctm - lastHitTime)
                    g.drawRegion(info.frames[frame], 0, 0, info.frames[frame].getWidth(), info.frames[frame].getHeight() / 3, f, posX, y, DrawFlags.spriteAnchor);
                if(GameMain.tick % 8 < 2)
                    Drawing.drawSprite(g, 457, posX, y, 0, DrawFlags.spriteAnchor);
                else
                if(GameMain.tick % 8 < 4)
                    Drawing.drawSprite(g, 458, posX, y, 0, DrawFlags.spriteAnchor);
                else
                if(GameMain.tick % 8 < 6)
                    Drawing.drawSprite(g, 459, posX, y, 0, DrawFlags.spriteAnchor);
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        int fy = y;
        // The bar shows only when this actor is the player's selected target and not in state 1.
        if(Actor.getPlayer().selectedTarget != null && Actor.getPlayer().selectedTarget.equals(this) && state != 1)
        {
            // A friendly bar always uses the widened size, full width plus half, so the fixed
            // width of 40 becomes 62 including the 2-pixel border allowance.
            if(friendly)
            {
                // max is the larger of hp and maxHp so the bar never overfills, and hp * 100L is
                // computed in long arithmetic to avoid overflow.
                int max = hp >= maxHp ? hp : maxHp;
                int percent = (int)(hp * 100L / max);
                int w = width;
                if(effectType == 1 || effectType == 2 || effectType == 3 || friendly)
                {
                    w += w / 2;
                }
                w += 2;
                int z = w * percent / 100;
                if(z < 2)
                    z = 2;
                // Kinds 140 and 160 raise the bar 20 pixels, and kinds 142 and 143 draw sprite 988
                // in place of a bar.
                if(kind == 140 || kind == 160)
                    fy = y - 20;
                if(kind == 142 || kind == 143)
                {
                    Drawing.drawSprite(g, 988, posX, fy - height, 0, 33);
                    
                } else
                {
                    int skip = effectType == 1 || effectType == 2 || effectType == 3 || friendly ? 6 : 4;
                    // Drawn in three passes: a white track, the fill in the tier colour, then a
                    // black outline, with the bar's top 12 pixels above the sprite's height.
                    g.setColor(0x0ffffff);

                    g.fillRect(posX - w / 2 - 1, fy - height - 12, w, skip);
                    g.setColor(getHealthColor());
                    g.fillRect(posX - w / 2 - 1, fy - height - 12, z, skip);
                    g.setColor(0x000000);
                    g.drawRect(posX - w / 2 - 1, fy - height - 12, w, skip);
                }
                
                
            } else
            {
                // Example: non-friendly kind 180 with width 40, hp 30, maxHp 120 and effectType 2
                // gives percent 25. Its width is halved to 20 for kinds above 167, raised to 30
                // for elite, then 32 with the border, so the fill is 8 pixels in a bar 6 high. The
                // fill never drops below 2 pixels.
                int max = maxHp < hp ? hp : maxHp;
                int percent = (int)(hp * 100L / max);
                int w = width;
                if(kind > 167)
                    w = width / 2;
                int skip = effectType == 1 || effectType == 2 || effectType == 3 || friendly ? 6 : 4;
                if(effectType == 1 || effectType == 2 || effectType == 3 || friendly)
                {
                    w += w / 2;
                }
                w += 2;
                int z = w * percent / 100;
                if(z < 2)
                    z = 2;
                if(kind == 140 || kind == 160)
                    fy = y - 20;
                if(kind == 142 || kind == 143)
                {
                    Drawing.drawSprite(g, 988, posX, fy - height, 0, 33);
                } else
                {
                    g.setColor(0x0ffffff);
                    g.fillRect(posX - w / 2 - 1, fy - height - 12, w, skip);
                    g.setColor(getHealthColor());
                    g.fillRect(posX - w / 2 - 1, fy - height - 12, z, skip);
                    g.setColor(0x000000);
                    g.drawRect(posX - w / 2 - 1, fy - height - 12, w, skip);
                }
            }
            // The rank label from Resources.eliteTitles is drawn 26 pixels above the top when the
            // bar is shown, with rank 3 in the accent font. The marked icon moves up to clear it.
            if(effectType > 0)
            {
                if(effectType == 1)
                    Text.normalFont.drawString(g, Resources.eliteTitles[effectType], posX, fy - height - 26, 2, Text.style);
                else
                if(effectType == 2)
                    Text.normalFont.drawString(g, Resources.eliteTitles[effectType], posX, fy - height - 26, 2, Text.style);
                else
                if(effectType == 3)
                    Text.accentFont.drawString(g, Resources.eliteTitles[effectType], posX, fy - height - 26, 2, Text.style);
                if(marked)
                    Drawing.drawSprite(g, 494, posX, fy - height - 28, 0, 33);
                
            } else
            {
                if(marked)
                    Drawing.drawSprite(g, 494, posX, fy - height - 15, 0, 33);
            }
        } else
        {
            // Without the bar, the label sits 20 pixels above the top and the marked icon 22, or 5
            // when there is no label.
            if(effectType > 0)
            {
                if(effectType == 1)
                    Text.normalFont.drawString(g, Resources.eliteTitles[effectType], posX, y - height - 20, 2, Text.style);
                else
                if(effectType == 2)
                    Text.normalFont.drawString(g, Resources.eliteTitles[effectType], posX, y - height - 20, 2, Text.style);
                else
                if(effectType == 3)
                    Text.accentFont.drawString(g, Resources.eliteTitles[effectType], posX, y - height - 20, 2, Text.style);
                if(marked)
                    Drawing.drawSprite(g, 494, posX, y - height - 22, 0, 33);
                
            } else
            {
                if(marked)
                    Drawing.drawSprite(g, 494, posX, y - height - 5, 0, 33);
                
            }
        }
        // Status overlays timed by GameMain.tick: enraged swaps two sprites every tick at
        // mid-height, frozen draws one at the feet, and blinking cycles three sprites for two
        // ticks each above the head.
        if(enraged)
            if(GameMain.tick % 2 == 0)
                Drawing.drawSprite(g, 1082, posX, y - height / 2, 0, 3);
            else
                Drawing.drawSprite(g, 1084, posX, y - height / 2, 0, 3);
        
        if(frozen)
            Drawing.drawSprite(g, 290, posX, y, 0, 33);
        
        if(blinking)
        {
            byte counter = 0;
            counter = (byte) (GameMain.tick % 6);
            switch (counter) {
                case 0:
                case 1:
                    Drawing.drawSprite(g, 998, posX, y - height - 5, 0, 3);
                    break;
                case 2:
                case 3:
                 Drawing.drawSprite(g, 999, posX, y - height - 5, 0, 3);
                    break;
                case 4:
                case 5:
                    Drawing.drawSprite(g, 1000, posX, y - height - 5, 0, 3);
                    break;
            }
        }
        // Stunned runs a 16-tick loop that plays sprites 1013 to 1016 four times, each pass at a
        // new spot relative to posX and y. The spots are left at three-quarters height, right at
        // the top, left at the feet, then right a quarter of the height up.
        if(stunned)
        {
            
            byte s = (byte) (GameMain.tick % 16);
            
            switch (s) {
                case 0:
                    Drawing.drawSprite(g, 1013, posX - width / 2, y - height + height / 4, 0, 3);
                    break;
                case 1:
                     Drawing.drawSprite(g, 1014, posX - width / 2, y - height + height / 4, 0, 3);
                     break;
                case 2:
                    Drawing.drawSprite(g, 1015, posX - width / 2, y - height + height / 4, 0, 3);
                    break;
                
                case 3:
                    Drawing.drawSprite(g, 1016, posX - width / 2, y - height + height / 4, 0, 3);
                    break;
                case 4:
                    Drawing.drawSprite(g, 1013, posX + width / 2, y - height, 0, 3);
                    break;
                case 5:
                    Drawing.drawSprite(g, 1014, posX + width / 2, y - height, 0, 3);
                    break;
                case 6:
                    Drawing.drawSprite(g, 1015, posX + width / 2, y - height, 0, 3);
                    break;
                case 7:
                    Drawing.drawSprite(g, 1016, posX + width / 2, y - height, 0, 3);
                    break;
                case 8:
                    Drawing.drawSprite(g, 1013, posX - width / 2, y, 0, 3);
                    break;
                case 9:
                     Drawing.drawSprite(g, 1014, posX - width / 2, y, 0, 3);
                     break;
                case 10:
                    Drawing.drawSprite(g, 1015, posX - width / 2, y, 0, 3);
                    break;
                case 11:
                    Drawing.drawSprite(g, 1016, posX - width / 2, y, 0, 3);
                    break;
                case 12:
                    Drawing.drawSprite(g, 1013, posX + width / 2, y - height / 4, 0, 3);
                    break;
                case 13:
                     Drawing.drawSprite(g, 1014, posX + width / 2, y - height / 4, 0, 3);
                     break;
                case 14:
                    Drawing.drawSprite(g, 1015, posX + width / 2, y - height / 4, 0, 3);
                    break;
                case 15:
                    Drawing.drawSprite(g, 1016, posX + width / 2, y - height / 4, 0, 3);
                    break;
            }
        }
    }

    /**
     * Tier 2 gives 0x0080ff and tier 3 gives 0x719563; every other tier, including 1 and anything
     * above 3, gives red 0xff0000.
     */
    public final int getHealthColor()
    {
        if(tier > 1)
            if(tier == 2)
                return 0x0080ff;
            else
            if(tier == 3)
                return 0x719563;
        return 0x0ff0000;
    }

    /**
     * Zeroes hp and stamps the hit time. With a pursuer set, the launch waits for updateWait or
     * updateWalk to act on aggro. Without one the actor launches at once at 4 pixels per tick
     * against its own facing (-facing << 2, so facing 1 gives -4), rising first because stateTimer
     * starts at -5.
     */
    public final void onHit()
    {
        hp = 0;
        lastHitTime = System.currentTimeMillis();
        if(pursuer != null)
        {
            aggro = true; return;
        } else
        {
            aggro = true;
            hp = 0;
            state = 1;
            stateTimer = -5;
            velX = -facing << 2;
            cooldown = 0;
            return;
        }
    }

    /**
     * While set, update sends state 3 through walk() and updateFollow homes in on this actor.
     */
    public final void setFollow(Actor2 actor)
    {
        followActor = actor;
    }

    /**
     * Same as setFollow but for the player; when both are set, walk() aims at the player.
     */
    public final void setFollowPlayer(Actor actor)
    {
        followPlayer = actor;
    }

    /**
     * Runs after every update. Friendly actors are simply held in state 3, where walk() plays the
     * strike. Non-friendly actors glide a quarter of the gap toward the follow target each tick.
     * Once within 20 by 20, or once that actor reaches state 0 or 1 (a player state 5 or 14), they
     * spawn the effect there (59 when effectId is -1) and stop following.
     */
    private void updateFollow()
    {
        if(followActor != null)
        {
            if(friendly)
            {
                state = 3;
            } else
            {
                int px = followActor.posX - posX;
                int py = followActor.posY - posY;
                posX += px / 4;
                posY += py / 4;
                facing = posX >= followActor.posX ? -1 : 1;
                if(followActor.state == 1 || followActor.state == 0 || MathUtil.abs(px) < 20 && MathUtil.abs(py) < 20)
                {
                    if(effectMode == 0)
                        EffectSpawner.spawn(effectId != -1 ? effectId : 59, followActor.posX, followActor.posY, facing);
                    else
                    if(effectMode == 1 && effectId >= 0)
                        ProjectileFx.spawn(effectId, followActor.posX, followActor.posY, (byte)1, (short)-1, facing);
                    followActor = null;
                }
            }
        }
        if(followPlayer != null)
        {
            if(friendly)
            {
                state = 3;
            } else
            {
                int px = followPlayer.x - posX;
                int py = followPlayer.y - posY;
                posX += px / 4;
                posY += py / 4;
                facing = posX >= followPlayer.x ? -1 : 1;
                if(followPlayer.state == 5 || followPlayer.state == 14 || MathUtil.abs(px) < 20 && MathUtil.abs(py) < 20)
                {
                    if(effectMode == 0)
                        EffectSpawner.spawn(effectId != -1 ? effectId : 59, followPlayer.x, followPlayer.y, facing);
                    else
                    if(effectMode == 1 && effectId >= 0)
                        ProjectileFx.spawn(effectId, followPlayer.x, followPlayer.y, (byte)1, (short)-1, facing);
                    followPlayer = null;
                }
            }
        }
    }

    /**
     * a becomes the attackFrames row (patrolMode) and b the spawn route (effectMode). It should be
     * called before engage or setFollow so that state 3 takes the effect path.
     */
    public final void setEffect(short id, byte a, byte b)
    {
        effectId = id;
        patrolMode = a;
        effectMode = b;
    }

    /**
     * Spawns a kind-specific effect without dealing damage. Most kinds aim it at the player; kinds
     * 164 and 165, and kind 166 via the first of its two branches, aim it at the current target.
     */
    public final void triggerEffect()
    {
        if(kind == 116)
        {
            EffectSpawner.spawn(84, Actor.getPlayer(), 1);
        } else
        if(kind == 115)
        {
            EffectSpawner.spawn(81, Actor.getPlayer(), 1);
        } else
        if(kind == 138)
        {
            EffectSpawner.spawn(90, Actor.getPlayer(), 1);
        } else
        if(kind == 139)
        {
            EffectSpawner.spawn(91, Actor.getPlayer(), 1);
        } else
        if(kind == 140 || kind == 161)
        {
            EffectSpawner.spawn(110, Actor.getPlayer(), 2);
        } else
        if(kind == 141 || kind == 162)
        {
            EffectSpawner.spawn(121, Actor.getPlayer(), 1);
        } else
        if(kind == 144 || kind == 163)
        {
            EffectSpawner.spawn(121, Actor.getPlayer(), 1);
        } else
        if(kind == 160)
        {
            EffectSpawner.spawn(124, Actor.getPlayer(), 1);
        } else
        if(kind == 164 || kind == 165)
        {
            EffectSpawner.spawn(126, target, 1);
        } else
        if(kind == 166)
            EffectSpawner.spawn(103, target, 1);
        else
        if(kind == 166)
            EffectSpawner.spawn(105, target, 1);
    }

    /**
     * Walk frame by tick: row kind - 168 of walkFrames at tick modulo row length. For example,
     * kind 170 at tick 13 gives index 5, which is frame 3. Kinds 198 to 201, 203 and 204 always
     * show frame 0, and a kind below 168 has no row.
     */
    private int pickFrame(int a)
    {
        int frame = a % walkFrames[kind - 168].length;
        if(!(kind == 198 || kind == 199 || kind == 200 || kind == 201 || kind == 203 || kind == 204))
        {
            return walkFrames[kind - 168][frame];
        } else
        {
            return 0;
        }
    }

    /**
     * Cycles a five-step sequence chosen by tick % 5; kind 174 at tick 12 gives index 2, which is
     * frame 7. Kind 178 has no entry for index 4 and returns 0 there, as do kinds with no
     * sequence.
     */
    private int pickAttackFrame(int value)
    {
        int index = value % 5;
        if(kind == 178)
        {
            switch (index) {
                case 0:
                    return 5;
                case 1:
                    return 6;
                case 2:
                    return 7;
                case 3:
                    return 8;
            }
        } else
        if(kind == 168)
        {
            switch(index)
            {
            default: break;
            case 0: // '\0'
                return 1;

            case 1: // '\001'
                return 2;

            case 2: // '\002'
                return 3;

            case 3: // '\003'
                return 4;

            case 4: // '\004'
                return 5;
            }
        } else
        if(kind == 179)
        {
            switch(index)
            {
            default: break;
            case 0: // '\0'
                return 0;

            case 1: // '\001'
                return 2;

            case 2: // '\002'
                return 3;

            case 3: // '\003'
                return 4;

            case 4: // '\004'
                return 5;
            }
        } else
        if(kind == 175)
        {
            switch(index)
            {
            default: break;
            case 0: // '\0'
                return 0;

            case 1: // '\001'
                return 2;

            case 2: // '\002'
                return 3;

            case 3: // '\003'
                return 4;

            case 4: // '\004'
                return 5;
            }
        } else
        if(kind == 176)
        {
            switch(index)
            {
            case 0: // '\0'
                return 2;

            case 1: // '\001'
                return 3;

            case 2: // '\002'
                return 4;

            case 3: // '\003'
                return 5;

            case 4: // '\004'
                return 6;
            }
        } else
        if(kind == 177)
        {
            switch(index)
            {
            default: break;
            case 0: // '\0'
                return 1;

            case 1: // '\001'
                return 2;

            case 2: // '\002'
                return 3;

            case 3: // '\003'
                return 4;

            case 4: // '\004'
                return 5;
            }
        } else
        if(kind == 174)
        {
            switch(index)
            {
            default: break;
            case 0: // '\0'
                return 5;

            case 1: // '\001'
                return 6;

            case 2: // '\002'
                return 7;

            case 3: // '\003'
                return 8;

            case 4: // '\004'
                return 9;
            }
        }
        return 0;
    }

    /**
     * State 3 with a follow target: the approach and return of the effect path, aimed at the
     * follow target. Friendly actors play attackFrames[patrolMode] once, spawning the effect on
     * its second-to-last frame. When the row ends they return to state 2 and drop both follow
     * targets.
     */
    private void walk()
    {
        if(stateTimer == 0)
        {
            int ex = 0;
            int ey = 0;
            if(followActor != null)
            {
                ex = followActor.posX;
                ey = followActor.posY;
            }
            // When both follow targets are set, the player's position overrides the actor's.
            if(followPlayer != null)
            {
                ex = followPlayer.x;
                ey = followPlayer.y;
            }
            targetKind = patrolMode;
            facing = posX >= ex ? -1 : 1;
            if(friendly)
            {
                animIndex++;
                if(animIndex >= spriteDefs[kind].attackFrames[targetKind].length)
                {
                    animIndex = 0;
                    state = 2;
                    followActor = null;
                    followPlayer = null;
                    stateTimer = 0;
                    velX = 0;
                }
                if(animIndex == spriteDefs[kind].attackFrames[targetKind].length - 2)
                    if(effectMode == 0)
                        EffectSpawner.spawn(effectId != -1 ? effectId : 59, ex, ey, 1, (byte)facing);
                    else
                    if(effectMode == 1 && effectId >= 0)
                        ProjectileFx.spawn(effectId, ex, ey, (byte)1, (short)-1, facing);
                frame = spriteDefs[kind].attackFrames[patrolMode][animIndex];
            }
            // Same third-of-the-gap chase and range limit as in the other state 3 paths; a
            // non-friendly actor moves without changing frames here.
            if(spriteDefs[kind].moveType != 0 && !enraged && !frozen && !blinking)
                posX += (ex - posX) / 3;
            if(posX > homeX + spriteDefs[kind].range)
                stateTimer = 1;
            if(posX < homeX - spriteDefs[kind].range)
            {
                stateTimer = 1;
                return;
            }
        } else
        if(stateTimer == 1)
        {
            // Return home at a quarter of the gap per tick, resetting animIndex once within 5
            // pixels on both axes.
            if(spriteDefs[kind].moveType != 0 && !enraged && !frozen && !blinking)
            {
                posX += (homeX - posX) / 4;
                posY += (homeY - posY) / 4;
            }
            if(MathUtil.abs(homeX - posX) < 5 && MathUtil.abs(homeY - posY) < 5)
            {
                state = 2;
                animIndex = 0;
                stateTimer = 0;
                velX = 0;
            }
        }
    }

    /**
     * Scans Assets.monsters from the end, so the most recently added match wins; null entries are
     * skipped and no match gives null.
     */
    public static Actor2 findByType(int typeId)
    {
        for(int idx = Assets.monsters.size() - 1; idx >= 0; idx--)
        {
            Actor2 monster = (Actor2)Assets.monsters.elementAt(idx);
            if(monster != null && monster.typeId == typeId)
                return monster;
        }

        return null;
    }

    /**
     * Same backward scan keyed on spawnLane, skipping friendly actors.
     */
    public static Actor2 findBySpawn(int spawnId)
    {
        for(int idx = Assets.monsters.size() - 1; idx >= 0; idx--)
        {
            Actor2 monster = (Actor2)Assets.monsters.elementAt(idx);
            if(monster != null && ((int) monster.spawnLane) == spawnId && !monster.friendly)
                return monster;
        }

        return null;
    }

    /**
     * Drops every static reference. Before any actor is built or updated again, cinitclone must
     * run and spriteDefs must be reassigned.
     */
    public static void clears() {
        Actor2.spriteDefs = null;
        Actor2.player = null;
        Actor2.entities = null;
        Actor2.boss = null;
        Actor2.randomDelay = 0;
        Actor2.walkFrames = null;
        Actor2.restFrames = null;
        Actor2.hideFrames = null;
    }

    /**
     * Rows are addressed by kind - 168 and filled by cinitclone; clears sets all three to null.
     */
    private static byte[][] walkFrames;

    private static byte[][] restFrames;

    private static byte[][] hideFrames;

}
