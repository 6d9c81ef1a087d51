/*
 * Runs one creature, enemy or ally, through a per-tick state machine in update() and paints it in
 * draw(). The state number picks the behaviour. State 1 is entered when health runs out or through
 * retreat, and makes the creature fall and drift until it leaves the level box. State 2 is an idle
 * pause, 3 an attack started by attachTo or attachToPoint, 4 a landed rest, 5 movement through
 * walk(), 6 a drop to home height, 7 stun recovery, 8 dormant and 9 a short animation back to 8.
 * State 0 hides the creature and stops updates. The sprite definitions, frame tables and the Boss
 * list are static and shared by every instance, and clears() nulls all of them. Follow links set
 * by follow() or chase() are applied after the state switch on every tick.
 */
package game;

import game.main.GameEngine;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Creature {

    /**
     * Sprite definitions indexed by kind. This must be filled before any constructor runs, because
     * the constructor, update, walk and draw all index it with kind without a null check on the
     * array itself.
     */
    public static SpriteDef[] sprites;

    /**
     * Current position, in the same units as the level bounds, which update compares against
     * Game.left, right and bottom multiplied by 24.
     */
    public int x, y;
    /**
     * Home position, copied from x and y at construction. Patrol range, the return after an attack
     * and the landing in state 6 are all measured against it.
     */
    public int spawnX, spawnY;
    /**
     * Draw size. Zero means not yet known: draw() then fills it from the first image for enemies,
     * or forces 40 for allies. Health bar placement and overlay offsets read it.
     */
    public int width, height;

    /**
     * +1 draws unflipped and moves right, -1 draws mirrored and moves left. It also multiplies
     * walking speed and the rocket start offsets.
     */
    public int facing = 1;
    /**
     * The health bar shows health as a percentage of the larger of this and maxHealth. Zero or
     * less forces state 1 unless type is -1.
     */
    public int health;
    public int maxHealth;
    public int level;
    /**
     * Index into sprites. Kinds from 168 upward also index the three frame tables at kind - 168.
     * The checks on kind scattered through update pick frames per kind.
     */
    public int kind;
    /**
     * State number driving the switch in update. Any value not handled by the switch leaves the
     * creature untouched apart from the follow links and removal.
     */
    public int state;
    /**
     * Passed unchanged to Entity.hit and to the rocket spawners. No code in this class assigns
     * these fields.
     */
    public int targetX, targetY;
    /**
     * 0 aims the attack at target (an Entity), 1 at targetPoint (a Base). In the follow paths it
     * is overwritten from actionArg and then selects the ally sequence to play.
     */
    private int targetKind;

    /**
     * Per-creature number whose remainders vary timing (type % 10, % 5, % 3, % 2), so creatures of
     * one kind do not move in lockstep. A value of -1 exempts the creature from being forced into
     * state 1 at zero health. findByKind matches on it.
     */
    public short type;
    /**
     * Values 1 to 3 draw an icon above the creature and widen the health bar. Any positive value
     * makes removal call Dropper.drop. For some ally kinds it is also the rocket argument.
     */
    public short bounty;
    /**
     * Matched by findAliveByKind and passed to addRocket when an enemy fires.
     */
    public short spawnKind;

    /**
     * Allies draw from FrameDef pieces of images[0] rather than whole images, take frames from the
     * cycle and sequences arrays, and use wider strike distances.
     */
    public boolean ally;
    /**
     * The stunned, frozen and poisoned flags stop the approach and return steps in state 3 and the
     * movement in walk. State 1 clears all five flags on every tick it runs, and draw adds an
     * overlay for each of the first four.
     */
    public boolean stunned;
    public boolean burning;
    public boolean frozen;
    public boolean poisoned;
    public boolean marked;

    /**
     * Image index for enemies, or FrameDef index for allies. For an enemy whose frame lies outside
     * its image array or names a null image, both isLoaded and isVisible return false.
     */
    private int frame;
    /**
     * Vertical bob direction, +1 or -1, for flying modes 4 and 5. It flips when y leaves a band
     * around spawnY.
     */
    private int verticalDir = 1;
    /**
     * Counter with several uses. In states 1 and 6 it is the fall step, in states 2 and 4 a tick
     * count, and in state 3 a phase flag where 0 means approaching and 1 means returning home.
     */
    private int timer;
    /**
     * Horizontal drift per tick in state 1. In state 3 it counts approach ticks, and passing 12
     * forces the strike.
     */
    private int velocity;
    /**
     * Ticks left before another bounce off flag-2 ground is allowed in state 1.
     */
    private int cooldown;
    /**
     * Ticks left in state 7. stun() sets it to 4, and the other states zero it.
     */
    private int stunTimer;

    /**
     * Entity being attacked, set by attachTo. update clears it after a pending hit is delivered on
     * leaving state 3.
     */
    private Entity target;
    private Base targetPoint;

    /**
     * When set, the weight of its weapon shapes the drift of a falling creature. When null,
     * Entity.getPlayer() is used in its place.
     */
    public static Entity playerRef;
    /**
     * Static list that receives the Boss created for kind 202. The constructor adds to it, but
     * removal in update goes through Game.creatures.
     */
    public static Vector creatures;
    /**
     * Last Boss created by a kind 202 constructor. A later kind 202 creature replaces the
     * reference.
     */
    private static Boss wave;
    /**
     * Shared by every instance and re-rolled on each construction. An idle pause in modes 0 to 3
     * lasts until this many milliseconds have passed since lastAttackTime.
     */
    private static long spawnDelay;
    /**
     * When true, update removes the creature from Game.creatures as soon as health is zero or
     * less.
     */
    private boolean removable;
    /**
     * True while a hit started by attachTo is still owed. update delivers it if the creature
     * leaves state 3 first, and each strike branch clears it.
     */
    public boolean active = true;

    /**
     * Stamped when walking switches to the idle pause. It is read together with spawnDelay.
     */
    private long lastAttackTime;
    /**
     * Stamped by retreat. Kinds 98 and 99 use it to time their shrinking draw and their switch to
     * state 0 after 1200 ms.
     */
    private long lastHitTime = 0L;

    /**
     * Position in an ally's cycle or sequences array. attachTo also seeds it per kind.
     */
    private int animIndex = 0;

    /**
     * Attacker whose speed sets the pushback and the fling velocity in stun recovery and in walk.
     * Stun recovery clears it when the stun ends.
     */
    public Entity pendingTarget;
    /**
     * Set by retreat. Once stun recovery ends, or walk runs, it turns the creature into a flung
     * state 1.
     */
    public boolean retreating = false;

    /**
     * Creature to follow. When set, moveToFollowTarget pulls an enemy toward it and fires the
     * spawn action on arrival. For an ally it forces state 3, where patrol() plays the action
     * sequence.
     */
    private Creature followerOf;
    /**
     * Entity to chase, handled the same way as followerOf but ending on the entity's own state 5
     * or 14.
     */
    private Entity followTarget;

    /**
     * Effect or projectile id fired by follow and spawn-action attacks. Negative values select the
     * normal strike in state 3, and -1 falls back to effect 59 in the follow paths.
     */
    private short spawnAction;
    /**
     * Index of the ally sequence used by the spawn action. It is copied into targetKind when the
     * action starts.
     */
    private byte actionArg;
    /**
     * 0 fires spawnAction through EffectSpawner, 1 through ProjectileFx, and only when spawnAction
     * is not negative.
     */
    private byte actionMode;

    /**
     * -1 means no bob offset. For kinds 205 to 208, draw() cycles it through Entity.bobOffsets,
     * and mode 4 movement resets it to -1 for other kinds.
     */
    private byte effectFrame = -1;

    /**
     * Per-kind frame lists for kinds 168 and up, filled by cinitclone.
     */
    private static byte[][] cycleFrames;
    private static byte[][] restFrames;
    private static byte[][] pauseFrames;

    // Animation frame tables, indexed by kind - 168.
    public static void cinitclone() {
        // Recreates the Boss list, so the static initializer starts with an empty list. It is also
        // what has to be called again after clears() has nulled it.
        creatures = new Vector();
        // Walking and idle frames for kinds 168 to 220 (53 rows). pickFrameIndex takes entry ticks
        // % length, so repeated values such as {0,0,1,1} hold each image for two ticks.
        cycleFrames = new byte[][]{
                {3, 4, 5, 6}, {0}, {2, 2, 2, 2, 3, 3, 3, 3}, {0, 1}, {0, 1}, {3, 4, 5}, {0}, {3, 3, 4, 4, 5, 5}, {0}, {3, 4, 5},
                {0, 1, 2, 3, 4}, {3, 4, 5}, {4, 5, 6}, {0}, {0, 1}, {0, 1}, {3, 3, 4, 4, 5, 5}, {0, 1, 2}, {0, 1, 2}, {5, 6, 7, 8},
                {0, 1, 2}, {0, 1, 2}, {0, 1, 2}, {3, 4, 5, 6}, {0, 1, 2}, {0, 1, 2, 3}, {0, 1, 2}, {0, 1, 2}, {0, 1, 2}, {0, 1, 2},
                {0}, {0}, {0}, {0}, {0, 1, 2}, {0}, {0}, {0, 0, 1, 1, 2, 2}, {0, 0, 1, 1, 2, 2, 3, 3, 4, 4},
                {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 1}, {0, 1}};
        // Read when a falling creature of kind 168 or above is reset to state 0. It supplies the
        // frame entry at ticks % length for that reset.
        restFrames = new byte[][]{
                {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3},
                {0}};
        // Played in state 9 at entry ticks % length. When the chosen value is 1, the creature
        // returns to dormant state 8.
        pauseFrames = new byte[][]{
                {5, 4, 3, 2, 1}, {}, {}, {}, {}, {}, {}, {5, 4, 3, 2, 1}, {5, 4, 3, 2, 1}, {5, 4, 3, 2, 1},
                {}, {5, 4, 3, 2, 1},
                {}, {}, {}, {}, {}, {}, {}, {}, {}, {},
                {}, {}, {}, {}, {}, {}, {}, {}, {}, {},
                {}, {}, {}, {}, {}, {}, {}, {}, {},
                {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3},
                {0}};
    }

    /**
     * Builds a creature from saved or level data and copies the flags and stats. It sets both the
     * current and home positions to (x, y). The saved state is replaced by 8 for five kinds. Width
     * and height stay zero until the first draw, and targetKind starts at 0, which aims at an
     * Entity.
     */
    public Creature(short type, boolean marked, boolean stunned, boolean burning,
                    boolean frozen, boolean poisoned, int kind, int level, int health,
                    int spawnKind, int maxHealth, short x, short y,
                    byte state, byte bounty, boolean ally, boolean removable) {
        this.marked = marked;
        this.stunned = stunned;
        this.burning = burning;
        this.frozen = frozen;
        this.poisoned = poisoned;
        this.level = level;
        this.type = type;
        this.kind = kind;
        this.health = health;
        this.spawnKind = (short) spawnKind;
        this.x = x;
        this.spawnX = x;
        this.y = y;
        this.spawnY = y;
        // These five kinds always start dormant in state 8 whatever state was passed. update keeps
        // three of them dormant until they get a target.
        if (kind == 168 || kind == 179 || kind == 175 || kind == 177 || kind == 202) {
            this.state = 8;
        } else {
            this.state = state;
        }
        this.maxHealth = maxHealth;
        this.bounty = bounty;
        this.ally = ally;
        // Kind 202 also creates a Boss 100 units above its home, adds it to the static list and
        // records itself as Boss.owner.
        if (kind == 202) {
            wave = new Boss(this.spawnX, this.spawnY - 100);
            creatures.addElement(wave);
            Boss.owner = this;
        }
        // An empty array marks the kind as requested, so later creatures of the same kind skip the
        // load. Until SpriteCache fills it, an enemy of this kind fails the frame check in
        // isLoaded and update does nothing.
        if (sprites[kind].images == null) {
            sprites[kind].images = new Image[0];
            SpriteCache.getInstance().load(kind);
        }
        // Re-rolled for every new creature, and shared, so the newest roll sets the idle wait for
        // all creatures.
        spawnDelay = MathUtil.randomBetween(2000, 3500);
        this.removable = removable;
    }

    /**
     * Gate for update. It needs a definition and an image array, a non-null image at the current
     * frame for enemies, and a state other than 0. Allies skip the image checks because they draw
     * pieces of images[0].
     */
    private boolean isLoaded() {
        if (sprites[this.kind] == null) return false;
        if (sprites[this.kind].images == null) return false;
        if (!this.ally && this.frame >= sprites[this.kind].images.length) return false;
        if (!this.ally && sprites[this.kind].images[this.frame] == null) return false;
        return this.state != 0;
    }

    /**
     * Advances one tick. The order is: kind 219 pins the player, the load gate, the dormant
     * fallback, delivery of a hit still owed, forcing state 1 at zero health, the state switch,
     * follow movement, then removal. Because the health check comes before the switch, a dead
     * creature never runs another state's logic that tick.
     */
    public final void update() {
        // Runs before the load gate, so a kind 219 creature holds a living player at its home even
        // while its images are loading.
        if (Entity.getPlayer().alive && this.kind == 219) {
            Entity.getPlayer().x = this.spawnX;
            Entity.getPlayer().y = this.spawnY;
        }
        if (!isLoaded()) return;
        // Without a target these kinds drop back to dormant state 8 on every tick. They only stay
        // out of it while attachTo has given them a target.
        if (this.target == null && (this.kind == 168 || this.kind == 179 || this.kind == 175)) {
            this.state = 8;
        }
        // An attack that ends anywhere other than inside state 3 still lands. The stored target is
        // hit once and dropped, and active is cleared so the hit is never repeated.
        if (this.state != 3 && this.active) {
            if (this.target != null) {
                this.target.hit(this.targetX, this.targetY, this.ally, getDef().kind);
                this.target = null;
            }
            this.active = false;
        }
        // Any health of zero or less overrides whatever state was set, unless type is -1.
        if (this.health <= 0 && this.type != -1) {
            this.state = 1;
        }
        switch (this.state) {
            // Falling away. Status flags are cleared, y gains the growing timer each tick so the
            // fall speeds up by one unit per tick, and x drifts by velocity.
            case 1:
                this.marked = false;
                this.stunned = false;
                this.burning = false;
                this.frozen = false;
                this.poisoned = false;
                // Kinds 98 and 99 do not move. They switch to hidden state 0 once 1200 ms have
                // passed since lastHitTime, which matches the three 400 ms draw stages in draw().
                if (this.kind == 98 || this.kind == 99) {
                    if (System.currentTimeMillis() - this.lastHitTime > 1200L) {
                        this.state = 0;
                    }
                } else {
                    this.timer++;
                    this.y += this.timer;
                    if (playerRef != null) {
                        if (playerRef.weapon != null) {
                            // With a weapon heavier than 72, the drift grows by 5 away from zero
                            // every 9th tick. Otherwise it shrinks by 1 every 2nd tick and stops
                            // changing inside -1..1. Example: a drift of 16 under a light weapon
                            // becomes 15 on the next even tick.
                            if (playerRef.weapon.info.weight > 72) {
                                if (GameEngine.ticks % 9 == 0) {
                                    if (this.velocity > 1) this.velocity += 5;
                                    else if (this.velocity < -1) this.velocity -= 5;
                                }
                            } else if (GameEngine.ticks % 2 == 0) {
                                if (this.velocity > 1) this.velocity--;
                                else if (this.velocity < -1) this.velocity++;
                            }
                        }
                    } else if (Entity.getPlayer() != null && Entity.getPlayer().weapon != null) {
                        if (Entity.getPlayer().weapon.info.weight > 72) {
                            if (GameEngine.ticks % 9 == 0) {
                                if (this.velocity > 1) this.velocity += 5;
                                else if (this.velocity < -1) this.velocity -= 5;
                            }
                        } else if (GameEngine.ticks % 2 == 0) {
                            if (this.velocity > 1) this.velocity--;
                            else if (this.velocity < -1) this.velocity++;
                        }
                    }
                    this.x += this.velocity;
                    // Picks the falling frame per kind. Allies not named here use frame 10, and
                    // other enemies use frame 2.
                    if (this.kind == 209 || this.kind == 210) this.frame = 6;
                    else if (this.kind == 168 || this.kind == 176 || this.kind == 177 ||
                             this.kind == 179 || this.kind == 180 || this.kind == 191) this.frame = 7;
                    else if (this.kind == 178 || this.kind == 181 || this.kind == 183 ||
                             this.kind == 185 || this.kind == 188 || this.kind == 192 || this.kind == 194) this.frame = 4;
                    else if (this.kind == 173 || this.kind == 184) this.frame = 6;
                    else if (this.kind == 175) this.frame = 8;
                    else if (this.kind == 170 || this.kind == 195 || this.kind == 196 || this.kind == 197 ||
                             this.kind == 186 || this.kind == 189 || this.kind == 190) this.frame = 3;
                    else if (this.kind == 187) this.frame = 9;
                    else if (this.kind == 193) this.frame = 5;
                    else if (this.kind == 174) this.frame = 10;
                    else if (this.ally) this.frame = 10;
                    else this.frame = 2;
                    // Once it leaves the level box, whose bounds are counted in 24-unit tiles, the
                    // creature is reset to the origin with its default health in state 0. Because
                    // isLoaded rejects state 0, update then returns early until outside code sets
                    // another state.
                    if (this.y > Game.bottom * 24 || this.x < Game.left * 24 || this.x > Game.right * 24) {
                        this.timer = 0;
                        this.velocity = 0;
                        this.y = 0;
                        this.x = 0;
                        this.health = getDef().defaultHealth;
                        this.state = 0;
                        // Kinds below 168 have no rest table row and use frame 0.
                        if (this.kind < 168) this.frame = 0;
                        else this.frame = restFrames[this.kind - 168][GameEngine.ticks % restFrames[this.kind - 168].length];
                        this.stunTimer = 0;
                        return;
                    }
                    // Ground flagged 2 under the creature bounces it. A fall step above 4 becomes
                    // -4 and smaller steps are negated, so timer 3 becomes -3. The cooldown of 16
                    // blocks another bounce for 16 ticks so the creature can clear the tile.
                    if (this.cooldown == 0 && (Stats.flagsAt(this.x, this.y) & 2) == 2) {
                        this.timer = this.timer > 4 ? -4 : -this.timer;
                        this.cooldown = 16;
                    }
                    if (this.cooldown > 0) this.cooldown--;
                }
                break;
            // Idle pause. The movement mode decides the frame and how long the pause lasts.
            case 2:
                this.stunTimer = 0;
                switch (sprites[this.kind].mode) {
                    case 0: case 1: case 2: case 3:
                        if (this.kind == 209 || this.kind == 210) this.frame = 1;
                        else if (this.kind == 173 || this.kind == 175 || this.kind == 176 ||
                                 this.kind == 177 || this.kind == 179 || this.kind == 180 ||
                                 this.kind == 181 || this.kind == 183 || this.kind == 184 ||
                                 this.kind == 185) this.frame = 1;
                        else if (this.kind == 168 || this.kind == 179) this.frame = 6;
                        else if (this.kind == 174) this.frame = 4;
                        else this.frame = 0;
                        this.timer++;
                        // Moves on to walking once timer passes 10 + type % 10 ticks and
                        // spawnDelay milliseconds have passed since lastAttackTime. Example: type
                        // 23 needs timer above 13, so at least 14 ticks.
                        if (this.timer > 10 + this.type % 10 && System.currentTimeMillis() - (this.lastAttackTime + spawnDelay) >= 0L) {
                            this.state = 5;
                        }
                        if (this.ally) {
                            // Allies show frame 1 only while ticks % 101 is 0 or 1, which gives a
                            // brief flicker once per 101 ticks.
                            this.frame = GameEngine.ticks % 101 > 1 ? 0 : 1;
                        }
                        break;
                    // Flying modes pause only until timer exceeds type % 3, which is one to three
                    // ticks for a non-negative type.
                    case 4: case 5:
                        if (this.ally) {
                            this.frame = sprites[this.kind].cycle[this.animIndex];
                        } else if (this.kind < 168) {
                            this.frame = GameEngine.ticks % 4 > 1 ? 0 : 1;
                        } else {
                            this.frame = pickFrameIndex(GameEngine.ticks);
                        }
                        this.timer++;
                        if (this.timer > this.type % 3) {
                            this.state = 5;
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Attack. With no follow link, the creature approaches its aim (timer 0) and then
            // returns home (timer 1). A spawn action of 0 or more replaces the strike with an
            // effect at the target. When a follow link exists, patrol() runs instead.
            case 3:
                if (this.followerOf == null && this.followTarget == null) {
                    // Normal strike path: a frame is picked per kind, and the strike fires when
                    // one of the distance or count conditions below is met.
                    if (this.spawnAction < 0) {
                        if (this.kind == 209 || this.kind == 210 || this.kind == 176 || this.kind == 177 || this.kind == 179) this.frame = 6;
                        else if (this.kind == 175) this.frame = 7;
                        else if (this.kind == 180 || this.kind == 181 || this.kind == 183 || this.kind == 184 ||
                                 this.kind == 173 || this.kind == 188 || this.kind == 192 || this.kind == 194 ||
                                 this.kind == 202) this.frame = 3;
                        else if (this.kind == 193) this.frame = 4;
                        else if (this.kind == 187 || this.kind == 168 || this.kind == 175 || this.kind == 176 ||
                                 this.kind == 179 || this.kind == 174) this.frame = pickAttackFrame(GameEngine.ticks);
                        else this.frame = GameEngine.ticks % 4 > 1 ? (sprites[this.kind].mode == 5 ? 3 : 0) : 1;
                        // Approach phase. Each tick it moves toward the aim and checks the strike
                        // conditions.
                        if (this.timer == 0) {
                            int tx = 0;
                            int ty = 0;
                            // targetKind 0 aims at the Entity and 1 at the Base. Any other value
                            // leaves the aim at (0,0).
                            if (this.targetKind == 0) {
                                tx = this.target.x;
                                ty = this.target.y;
                            } else if (this.targetKind == 1) {
                                tx = this.targetPoint.x;
                                ty = this.targetPoint.y;
                            }
                            // Within 24 horizontally, or for stationary mode 0, an enemy switches
                            // to its close-range frame.
                            if (MathUtil.absolute(tx - this.x) < 24 || MathUtil.absolute(tx - this.x) < 5 || sprites[this.kind].mode == 0) {
                                if (this.kind == 168 && this.kind == 176 && this.kind == 177 && this.kind == 179) this.frame = 6;
                                else if (this.kind == 175) this.frame = 7;
                                else if (this.kind == 180 || this.kind == 181 || this.kind == 183 || this.kind == 184 ||
                                         this.kind == 173 || this.kind == 202) this.frame = 3;
                                else if (this.kind == 187 || this.kind == 168 || this.kind == 179 ||
                                         this.kind == 174) this.frame = pickAttackFrame(GameEngine.ticks);
                                else if (sprites[this.kind].images.length == 3) this.frame = 0;
                                else this.frame = 3;
                            }
                            // Allies use wider close bands of 48 horizontally and 10 vertically.
                            // Their frame is then 0 for three-image sprites and 3 otherwise.
                            if (this.ally && (MathUtil.absolute(tx - this.x) < 48 || MathUtil.absolute(tx - this.x) < 10 || sprites[this.kind].mode == 0)) {
                                this.frame = sprites[this.kind].images.length == 3 ? 0 : 3;
                            }
                            // Each tick an ally steps animIndex. It plays sequences[0] when near
                            // (within 48 across or 10 vertically) and sequences[1] otherwise,
                            // wrapping to 0 at the end.
                            if (this.ally) {
                                this.animIndex++;
                                if (MathUtil.absolute(tx - this.x) < 48 || MathUtil.absolute(ty - this.y) < 10) {
                                    if (this.animIndex >= sprites[this.kind].sequences[0].length) this.animIndex = 0;
                                    this.frame = sprites[this.kind].sequences[0][this.animIndex];
                                } else {
                                    if (this.animIndex >= sprites[this.kind].sequences[1].length) this.animIndex = 0;
                                    this.frame = sprites[this.kind].sequences[1][this.animIndex];
                                }
                            }
                            // Reaching frame 3, 6 or 7 sets timer to 1, so the strike check below
                            // fires this tick and the next tick returns home.
                            if (this.frame == 3 || this.frame == 6 || this.frame == 7) this.timer = 1;
                            // Closes a third of the horizontal gap per tick unless the mode is
                            // stationary or a status flag holds it. Example: a gap of 90 shrinks
                            // to 60, then 40.
                            if (sprites[this.kind].mode != 0 && !this.stunned && !this.frozen && !this.poisoned) {
                                this.x += (tx - this.x) / 3;
                            }
                            // Leaving home by more than the sprite range ends the approach, so
                            // targets outside that leash are not chased.
                            if (this.x > this.spawnX + sprites[this.kind].range) this.timer = 1;
                            if (this.x < this.spawnX - sprites[this.kind].range) this.timer = 1;
                            // Flying modes also close one twentieth of the vertical gap per tick,
                            // so they rise or sink slowly toward the target.
                            if ((sprites[this.kind].mode == 4 || sprites[this.kind].mode == 5) && !this.stunned) {
                                this.y += (ty - this.y) / 20;
                            }
                            // Counts approach ticks. More than 12 forces the strike, so an attack
                            // never chases indefinitely.
                            this.velocity++;
                            // The strike fires on any of these: an ally within 48 by 15, any
                            // creature within 12 by 12, more than 12 approach ticks, timer already
                            // 1, or definition kinds 166 and 167 reaching the second-to-last step
                            // of sequences[0]. Setting timer to 1 sends the next tick to the
                            // return phase, so each attack strikes once.
                            if ((this.ally && MathUtil.absolute(tx - this.x) < 48 && MathUtil.absolute(ty - this.y) < 15) ||
                                (MathUtil.absolute(tx - this.x) < 12 && MathUtil.absolute(ty - this.y) < 12) ||
                                this.velocity > 12 || this.timer == 1 ||
                                (sprites != null && sprites[this.kind].sequences != null &&
                                 this.animIndex == sprites[this.kind].sequences[0].length - 2 &&
                                 (getDef().kind == 166 || getDef().kind == 167))) {
                                this.timer = 1;
                                // Entity target. The attack is either a melee hit with effects, a
                                // ranged shot, or a plain hit.
                                if (this.targetKind == 0) {
                                    // An ally within 48 by 15 hits at once and spawns effects
                                    // chosen by its definition kind. A trailing -1 mirrors the
                                    // effect when the target is to the left.
                                    if (this.ally && MathUtil.absolute(tx - this.x) < 48 && MathUtil.absolute(ty - this.y) < 15) {
                                        this.target.hit(this.targetX, this.targetY, this.ally, getDef().kind);
                                        this.active = false;
                                        if (getDef().kind == 210) {
                                            if (this.target.x > this.x) EffectSpawner.spawn(142, this.x, this.y, 1);
                                            else EffectSpawner.spawn(142, this.x, this.y, 1, (byte) -1);
                                        } else if (getDef().kind == 209) {
                                            if (this.target.x > this.x) EffectSpawner.spawn(108, this.x, this.y, 1);
                                            else EffectSpawner.spawn(108, this.x, this.y, 1, (byte) -1);
                                        } else if (getDef().kind == 114) {
                                            EffectSpawner.spawn(79, this.target, 3);
                                        } else if (getDef().kind == 115) {
                                            // Kind 115 resets Game.hitCount even when the target
                                            // is not the player. The other branches below set
                                            // Game.hitFlag and reset hitCount only when the player
                                            // is the target.
                                            if (this.target == Entity.getPlayer()) Game.hitFlag = 1;
                                            Game.hitCount = 0;
                                            EffectSpawner.spawn(81, this.target.x, this.spawnY + Stats.groundOffset, 2);
                                            EffectSpawner.spawn(81, this.target.x - 40, this.spawnY + Stats.groundOffset, 2);
                                            EffectSpawner.spawn(81, this.target.x + 40, this.spawnY + Stats.groundOffset, 2);
                                        } else if (getDef().kind == 116) {
                                            if (this.target == Entity.getPlayer()) { Game.hitFlag = 1; Game.hitCount = 0; }
                                            if (this.target.x > this.x) EffectSpawner.spawn(86, this.x, this.y - this.height / 2 + 5, 1);
                                            else EffectSpawner.spawn(88, this.x, this.y - this.height / 2 + 5, 1);
                                            EffectSpawner.spawn(87, this.target.x, this.target.y - this.target.height / 2, 2);
                                            EffectSpawner.spawn(87, this.target.x - 40, this.target.y - this.target.height / 2, 2);
                                            EffectSpawner.spawn(87, this.target.x + 40, this.target.y - this.target.height / 2, 2);
                                        } else if (getDef().kind == 138) {
                                            if (this.target.x > this.x) EffectSpawner.spawn(89, this.x + this.width / 2, this.y - this.height / 2 - 5, 1);
                                            else EffectSpawner.spawn(89, this.x - this.width / 2, this.y - this.height / 2 - 5, 1, (byte) -1);
                                            EffectSpawner.spawn(90, this.target, 2);
                                        } else if (getDef().kind == 139) {
                                            if (this.target == Entity.getPlayer()) { Game.hitFlag = 1; Game.hitCount = 0; }
                                            EffectSpawner.spawn(91, this.target, 2);
                                        } else if (getDef().kind == 140 || getDef().kind == 161) {
                                            if (this.target == Entity.getPlayer()) { Game.hitFlag = 1; Game.hitCount = 0; }
                                            EffectSpawner.spawn(112, this.target, 2);
                                            EffectSpawner.spawn(109, this.target.x - 40, this.target.y - 40, 1);
                                            EffectSpawner.spawn(109, this.target.x + 40, this.target.y - 40, 1);
                                            EffectSpawner.spawn(109, this.target.x - 20, this.target.y, 2);
                                            EffectSpawner.spawn(109, this.target.x + 20, this.target.y, 2);
                                        } else if (getDef().kind == 141 || getDef().kind == 162) {
                                            if (this.target.x > this.x) EffectSpawner.spawn(108, this.x + this.width / 2, this.y, 1);
                                            else EffectSpawner.spawn(108, this.x - this.width / 2, this.y, 1, (byte) -1);
                                            EffectSpawner.spawn(122, this.x, this.y, 1, (byte) this.facing);
                                            EffectSpawner.spawn(91, this.target, 1);
                                        } else if (getDef().kind == 144 || getDef().kind == 163) {
                                            if (this.target == Entity.getPlayer()) { Game.hitFlag = 1; Game.hitCount = 0; }
                                            EffectSpawner.spawn(112, this.target, 2);
                                            EffectSpawner.spawn(109, this.target.x - 40, this.target.y - 40, 1);
                                            EffectSpawner.spawn(109, this.target.x + 40, this.target.y - 40, 1);
                                            EffectSpawner.spawn(109, this.target.x - 20, this.target.y, 2);
                                            EffectSpawner.spawn(109, this.target.x + 20, this.target.y, 2);
                                        } else if (getDef().kind == 160) {
                                            if (this.target.x > this.x) EffectSpawner.spawn(123, this.x + this.width / 2, this.y - 5, 1);
                                            else EffectSpawner.spawn(123, this.x - this.width / 2, this.y - 5, 1, (byte) -1);
                                            EffectSpawner.spawn(91, this.target, 1);
                                        } else if (getDef().kind == 164 || getDef().kind == 165) {
                                            if (this.target.x > this.x) EffectSpawner.spawn(125, this.x + this.width / 2, this.y, 1);
                                            else EffectSpawner.spawn(125, this.x - this.width / 2, this.y, 1, (byte) -1);
                                            EffectSpawner.spawn(90, this.target, 1);
                                        } else if (getDef().kind == 167) {
                                            if (this.target.x > this.x) EffectSpawner.spawn(125, this.x + this.width / 2, this.y, 1);
                                            else EffectSpawner.spawn(125, this.x - this.width / 2, this.y, 1, (byte) -1);
                                        } else if (getDef().kind == 166) {
                                            if (this.target.x > this.x) EffectSpawner.spawn(108, this.x + this.width / 2, this.y, 1);
                                            else EffectSpawner.spawn(108, this.x - this.width / 2, this.y, 1, (byte) -1);
                                        } else if (getDef().kind == 198) {
                                            if (this.target.x > this.x) EffectSpawner.spawn(143, this.x + this.width / 2, this.y, 1);
                                            else EffectSpawner.spawn(143, this.x - this.width / 2, this.y, 1, (byte) -1);
                                        } else if (getDef().kind == 199) {
                                            if (this.target.x > this.x) EffectSpawner.spawn(144, this.x + this.width / 2, this.y, 1);
                                            else EffectSpawner.spawn(144, this.x - this.width / 2, this.y, 1, (byte) -1);
                                        } else if (getDef().kind == 200) {
                                            if (this.target.x > this.x) EffectSpawner.spawn(142, this.x + this.width / 2, this.y, 1);
                                            else EffectSpawner.spawn(142, this.x - this.width / 2, this.y, 1, (byte) -1);
                                        } else if (getDef().kind == 201) {
                                            if (this.target.x > this.x) EffectSpawner.spawn(144, this.x + this.width / 2, this.y, 1);
                                            else EffectSpawner.spawn(144, this.x - this.width / 2, this.y, 1, (byte) -1);
                                        } else if (getDef().kind == 203) {
                                            if (this.target.x > this.x) { EffectSpawner.spawn(159, this.x + this.width / 2, this.y, 1); EffectSpawner.spawn(156, this.target.x, this.target.y, 1); }
                                            else { EffectSpawner.spawn(159, this.x - this.width / 2, this.y, 1, (byte) -1); EffectSpawner.spawn(156, this.target.x, this.target.y, -1); }
                                        } else if (getDef().kind == 204) {
                                            if (this.target.x > this.x) { EffectSpawner.spawn(159, this.x + this.width / 2, this.y, 1); EffectSpawner.spawn(173, this.target.x, this.target.y, 1); }
                                            else { EffectSpawner.spawn(159, this.x - this.width / 2, this.y, 1, (byte) -1); EffectSpawner.spawn(173, this.target.x, this.target.y, -1); }
                                        }
                                    } else if (MathUtil.absolute(tx - this.x) >= 24 || MathUtil.absolute(ty - this.y) >= 15) {
                                        if (!this.ally) {
                                            // Enemy rockets start 5 units left of the creature and
                                            // 10 units up or down depending on facing, carrying
                                            // spawnKind and the target.
                                            AttackSpawner.addRocket(this.x - 5, this.y + this.facing * 10, this.ally, this.spawnKind, getDef().kind, this.targetX, this.targetY, this.target);
                                        } else if (getDef().kind == 210) {
                                            if (this.target.x > this.x) EffectSpawner.spawn(178, this.target.x, this.target.y, 1);
                                            else EffectSpawner.spawn(178, this.target.x, this.target.y, 1, (byte) -1);
                                        } else if (getDef().kind == 209) {
                                            if (this.target.x > this.x) EffectSpawner.spawn(179, this.target.x, this.target.y, 1);
                                            else EffectSpawner.spawn(179, this.target.x, this.target.y, 1, (byte) -1);
                                        } else if (getDef().kind == 114 || getDef().kind == 115) {
                                            // (facing - 1) * 15 gives 0 when facing right and -30
                                            // when facing left, so the shot starts on the side the
                                            // creature faces.
                                            AttackSpawner.addRocket(this.x + (this.facing - 1) * 15, this.y - 20, this.ally, this.bounty, getDef().kind, this.targetX, this.targetY, this.target);
                                        } else if (getDef().kind == 116) {
                                            EffectSpawner.spawn(84, this.target, 2);
                                            this.active = false;
                                            this.target.hit(this.targetX, this.targetY, this.ally, getDef().kind);
                                        } else if (getDef().kind == 138) {
                                            if (this.target == Entity.getPlayer()) { Game.hitFlag = 1; Game.hitCount = 0; }
                                            EffectSpawner.spawn(83, this.target, 2);
                                            this.active = false;
                                            this.target.hit(this.targetX, this.targetY, this.ally, getDef().kind);
                                        } else if (getDef().kind == 139) {
                                            // The same offset doubled: 0 when facing right and -60
                                            // when facing left, starting 30 units higher.
                                            AttackSpawner.addRocket(this.x + (this.facing - 1) * 30, this.y - 30, this.ally, this.bounty, getDef().kind, this.targetX, this.targetY, this.target);
                                        } else if (getDef().kind == 140 || getDef().kind == 161) {
                                            if (this.target == Entity.getPlayer()) { Game.hitFlag = 1; Game.hitCount = 0; }
                                            EffectSpawner.spawn(110, this.target, 2);
                                            EffectSpawner.spawn(104, this.target.x - 20, this.target.y, 2);
                                            EffectSpawner.spawn(104, this.target.x + 20, this.target.y, 2);
                                            this.active = false;
                                            this.target.hit(this.targetX, this.targetY, this.ally, getDef().kind);
                                        } else if (getDef().kind == 141 || getDef().kind == 162) {
                                            if (this.target == Entity.getPlayer()) { Game.hitFlag = 1; Game.hitCount = 0; }
                                            EffectSpawner.spawn(121, this.target, 1);
                                            this.active = false;
                                            this.target.hit(this.targetX, this.targetY, this.ally, getDef().kind);
                                        } else if (getDef().kind == 144 || getDef().kind == 163) {
                                            AttackSpawner.addRocket(this.x + (this.facing - 1) * 15, this.y - 20, this.ally, this.bounty, getDef().kind, this.targetX, this.targetY, this.target);
                                        } else if (getDef().kind == 160) {
                                            EffectSpawner.spawn(124, this.target, 2);
                                            this.active = false;
                                            this.target.hit(this.targetX, this.targetY, this.ally, getDef().kind);
                                        } else if (getDef().kind == 164 || getDef().kind == 165) {
                                            EffectSpawner.spawn(126, this.target, 1);
                                            this.active = false;
                                            this.target.hit(this.targetX, this.targetY, this.ally, getDef().kind);
                                        } else if (getDef().kind == 167) {
                                            EffectSpawner.spawn(112, this.target.x + 5, this.target.y, 1);
                                            EffectSpawner.spawn(112, this.target.x - 5, this.target.y, 1);
                                            EffectSpawner.spawn(112, this.target, 1);
                                            this.active = false;
                                            this.target.hit(this.targetX, this.targetY, this.ally, getDef().kind);
                                        } else if (getDef().kind == 166) {
                                            EffectSpawner.spawn(92, this.target.x + 5, this.target.y, 1);
                                            EffectSpawner.spawn(92, this.target.x - 5, this.target.y, 1);
                                            EffectSpawner.spawn(92, this.target, 1);
                                            this.active = false;
                                            this.target.hit(this.targetX, this.targetY, this.ally, getDef().kind);
                                        } else if (getDef().kind == 198) {
                                            EffectSpawner.spawn(142, this.target.x + 5, this.target.y, 1);
                                            EffectSpawner.spawn(142, this.target.x - 5, this.target.y, 1);
                                            EffectSpawner.spawn(142, this.target, 1);
                                            this.active = false;
                                            this.target.hit(this.targetX, this.targetY, this.ally, getDef().kind);
                                        } else if (getDef().kind == 199) {
                                            EffectSpawner.spawn(143, this.target.x + 5, this.target.y, 1);
                                            EffectSpawner.spawn(143, this.target.x - 5, this.target.y, 1);
                                            EffectSpawner.spawn(143, this.target, 1);
                                            this.active = false;
                                            this.target.hit(this.targetX, this.targetY, this.ally, getDef().kind);
                                        } else if (getDef().kind == 200) {
                                            EffectSpawner.spawn(144, this.target.x + 5, this.target.y, 1);
                                            EffectSpawner.spawn(144, this.target.x - 5, this.target.y, 1);
                                            EffectSpawner.spawn(144, this.target, 1);
                                            this.active = false;
                                            this.target.hit(this.targetX, this.targetY, this.ally, getDef().kind);
                                        } else if (getDef().kind == 201) {
                                            EffectSpawner.spawn(108, this.target.x + 5, this.target.y, 1);
                                            EffectSpawner.spawn(108, this.target.x - 5, this.target.y, 1);
                                            EffectSpawner.spawn(108, this.target, 1);
                                            this.active = false;
                                            this.target.hit(this.targetX, this.targetY, this.ally, getDef().kind);
                                        } else if (getDef().kind == 203) {
                                            EffectSpawner.spawn(149, this.target.x + 5, this.target.y, 1);
                                            EffectSpawner.spawn(149, this.target.x - 5, this.target.y, 1);
                                            EffectSpawner.spawn(149, this.target, 1);
                                            EffectSpawner.spawn(156, this.target, 1);
                                            this.active = false;
                                            this.target.hit(this.targetX, this.targetY, this.ally, getDef().kind);
                                        } else if (getDef().kind == 204) {
                                            EffectSpawner.spawn(153, this.target.x + 5, this.target.y, 1);
                                            EffectSpawner.spawn(153, this.target.x - 5, this.target.y, 1);
                                            EffectSpawner.spawn(153, this.target, 1);
                                            EffectSpawner.spawn(173, this.target, 1);
                                            this.active = false;
                                            this.target.hit(this.targetX, this.targetY, this.ally, getDef().kind);
                                        }
                                        // Clearing active here means the owed-hit check at the top
                                        // of update will not hit again. When a rocket was fired,
                                        // the rocket carries the attack.
                                        this.active = false;
                                    } else {
                                        // Reached when the strike fires within 24 by 15 but not
                                        // through the ally melee branch, for example an enemy
                                        // within range or a forced strike after 12 ticks.
                                        this.target.hit(this.targetX, this.targetY, this.ally, getDef().kind);
                                        this.active = false;
                                    }
                                } else if (this.targetKind == 1) {
                                    if (MathUtil.absolute(tx - this.x) < 24 && MathUtil.absolute(ty - this.y) < 15) {
                                        this.targetPoint.hit = true;
                                    } else if (this.ally) {
                                        AttackSpawner.addMissile(this.x - 5, this.y + this.facing * 10 - 20, this.targetPoint);
                                    } else {
                                        AttackSpawner.addMissile(this.x - 5, this.y + this.facing * 10, this.targetPoint);
                                    }
                                    this.active = false;
                                }
                            }
                            // Faces the aim every approach tick, so the drawn flip and the rocket
                            // offsets follow the target's side.
                            this.facing = this.x < tx ? 1 : -1;
                        } else if (this.timer == 1) {
                            if (sprites[this.kind].mode != 0 && !this.stunned && !this.frozen && !this.poisoned) {
                                this.x += (this.spawnX - this.x) / 4;
                                this.y += (this.spawnY - this.y) / 4;
                            }
                            if (MathUtil.absolute(this.spawnX - this.x) < 5 && MathUtil.absolute(this.spawnY - this.y) < 5) {
                                this.state = 2;
                                this.timer = 0;
                                this.velocity = 0;
                            }
                        }
                    } else {
                        // Spawn-action attack on an Entity. spawnAction is at least 0 here, and
                        // the effect lands at the target's position.
                        if (this.timer == 0) {
                            int tx = this.target.x;
                            int ty = this.target.y;
                            // actionArg selects which ally sequence plays and is kept in
                            // targetKind for the checks that follow.
                            this.targetKind = this.actionArg;
                            this.facing = this.x >= tx ? -1 : 1;
                            if (this.ally) {
                                this.animIndex++;
                                // When the sequence runs past its end, the ally returns to idle
                                // and drops both follow links. The action fires on the step that
                                // reaches the last index.
                                if (this.animIndex >= sprites[this.kind].sequences[this.targetKind].length) {
                                    this.animIndex = 0;
                                    this.state = 2;
                                    this.followerOf = null;
                                    this.followTarget = null;
                                    this.timer = 0;
                                    this.velocity = 0;
                                }
                                if (this.animIndex == sprites[this.kind].sequences[this.targetKind].length - 1) {
                                    if (this.actionMode == 0) EffectSpawner.spawn(this.spawnAction, tx, ty, 1, (byte) this.facing);
                                    else if (this.actionMode == 1 && this.spawnAction >= 0) ProjectileFx.spawn(this.spawnAction, tx, ty, (byte) 1, (short) -1, this.facing);
                                }
                                this.frame = sprites[this.kind].sequences[this.actionArg][this.animIndex];
                            } else {
                                // Enemies spawn the effect at the target on every tick of the
                                // approach phase, not once.
                                EffectSpawner.spawn(this.spawnAction, tx, ty, 1, (byte) this.facing);
                            }
                            if (sprites[this.kind].mode != 0 && !this.stunned && !this.frozen && !this.poisoned) {
                                this.x += (tx - this.x) / 3;
                            }
                            // The same range leash as the normal strike path: leaving home by more
                            // than range switches to the return phase.
                            if (this.x > this.spawnX + sprites[this.kind].range) this.timer = 1;
                            if (this.x < this.spawnX - sprites[this.kind].range) this.timer = 1;
                        } else if (this.timer == 1) {
                            if (sprites[this.kind].mode != 0 && !this.stunned && !this.frozen && !this.poisoned) {
                                this.x += (this.spawnX - this.x) / 4;
                                this.y += (this.spawnY - this.y) / 4;
                            }
                            if (MathUtil.absolute(this.spawnX - this.x) < 5 && MathUtil.absolute(this.spawnY - this.y) < 5) {
                                this.state = 2;
                                this.animIndex = 0;
                                this.timer = 0;
                                this.velocity = 0;
                            }
                        }
                    }
                } else {
                    // A follow link replaces the attack logic with patrol(), which aims at the
                    // linked creature or entity.
                    patrol();
                }
                break;
            // Landed rest: after 40 + type % 5 ticks the creature lifts 2 units off the tile and
            // starts moving again.
            case 4:
                this.stunTimer = 0;
                this.frame = 0;
                this.timer++;
                if (this.timer > 40 + this.type % 5) {
                    this.y -= 2;
                    this.state = 5;
                    this.timer = 0;
                }
                break;
            // Allies advance through their cycle every 4th tick. A missing cycle raises an
            // exception that is caught here, so walk still runs.
            case 5:
                try {
                    if (GameEngine.ticks % 4 == 0 && this.ally) {
                        if (++this.animIndex > sprites[this.kind].cycle.length - 1) this.animIndex = 0;
                    }
                } catch (Exception e) {}
                this.stunTimer = 0;
                walk();
                break;
            // Drops with a fall step that grows by one each tick until it reaches spawnY, then
            // snaps to it and walks.
            case 6:
                this.stunTimer = 0;
                this.timer++;
                this.y += this.timer;
                if (this.y >= this.spawnY) {
                    this.y = this.spawnY;
                    this.timer = 0;
                    this.state = 5;
                }
                break;
            case 7:
                recoverFromStun();
                break;
            case 8:
                this.frame = 0;
                break;
            // Valid only for kind 168 and above, since it indexes pauseFrames at kind - 168.
            case 9: {
                int t = GameEngine.ticks;
                int fi = pauseFrames[this.kind - 168].length;
                this.frame = pauseFrames[this.kind - 168][t % fi];
                if (this.frame == 1) this.state = 8;
                break;
            }
            default:
                break;
        }
        // Runs after every state, so follow links move the creature or force state 3 even on ticks
        // the switch already handled.
        moveToFollowTarget();
        // A removable creature is taken out of the list on the same tick its health reaches zero,
        // so it never plays the state 1 fall. It drops its bounty through Dropper when bounty is
        // positive.
        if (this.removable && this.health <= 0) {
            Game.creatures.removeElement(this);
            if (this.bounty > 0) Dropper.drop(this);
        }
    }

    /**
     * Does nothing at zero or less health. Otherwise it gives four ticks of state 7, after which
     * recoverFromStun decides the next state.
     */
    public final void stun() {
        if (this.health > 0) {
            this.stunTimer = 4;
            this.state = 7;
        }
    }

    /**
     * Starts an attack on an entity. active marks the hit as owed, resetting timer and velocity
     * begins the approach phase, and targetKind 0 aims at the entity. animIndex is seeded per
     * kind, some through pickAttackFrame.
     */
    public final void attachTo(Entity entity) {
        this.active = true;
        this.target = entity;
        this.timer = 0;
        this.velocity = 0;
        this.state = 3;
        if (this.kind == 209 || this.kind == 210) this.animIndex = 0;
        else if (this.kind == 168 || this.kind == 176 || this.kind == 177 || this.kind == 179) this.animIndex = 6;
        else if (this.kind == 169 || this.kind == 171 || this.kind == 172 || this.kind == 182) this.animIndex = 2;
        else if (this.kind == 175) this.animIndex = 7;
        else if (this.kind == 181 || this.kind == 185 || this.kind == 188 || this.kind == 194 || this.kind == 192) this.animIndex = 3;
        else if (this.kind == 183 || this.kind == 170 || this.kind == 193) this.animIndex = 4;
        else if (this.kind == 187 || this.kind == 168 || this.kind == 175 || this.kind == 176 || this.kind == 179 || this.kind == 174) this.animIndex = pickAttackFrame(GameEngine.ticks);
        else this.animIndex = 0;
        this.targetKind = 0;
    }

    /**
     * Starts an attack on a Base. It leaves active and target untouched, so the owed-hit check at
     * the top of update does not apply to point attacks.
     */
    public final void attachToPoint(Base point) {
        this.targetPoint = point;
        this.timer = 0;
        this.velocity = 0;
        this.state = 3;
        this.targetKind = 1;
    }

    /**
     * Holds a per-kind stunned frame while stunTimer counts down. It then returns the creature to
     * movement, or flings it away when retreat was called with an attacker.
     */
    private void recoverFromStun() {
        if (this.ally) {
            // Allies first get a stunned frame by definition kind. The kind checks below can still
            // replace it.
            this.frame = getDef().kind == 204 ? 9 : getDef().kind == 203 ? 9 : getDef().kind == 139 ? 4 : getDef().kind == 160 ? 12 : 10;
        } else {
            this.frame = 2;
        }
        if (getDef().kind == 209 || getDef().kind == 210) this.frame = 3;
        else if (getDef().kind == 141) this.frame = 13;
        else if (getDef().kind == 168 || getDef().kind == 176 || getDef().kind == 177 ||
                 getDef().kind == 179 || getDef().kind == 180) this.frame = 7;
        else if (getDef().kind == 175) this.frame = 8;
        else if (getDef().kind == 169 || getDef().kind == 170 || getDef().kind == 171 ||
                 getDef().kind == 172 || getDef().kind == 182) this.frame = 3;
        else if (getDef().kind == 173 || getDef().kind == 184) this.frame = 6;
        else if (getDef().kind == 183) this.frame = 5;
        else if (getDef().kind == 174) this.frame = 10;
        else if (getDef().kind == 181 || getDef().kind == 178 || getDef().kind == 185 || getDef().kind == 202) this.frame = 4;
        // Counts down the stun. While ticks remain, a mobile creature with an attacker is pushed,
        // but only while it is inside its range around home.
        this.stunTimer--;
        if (this.stunTimer > 0) {
            if (sprites[this.kind].mode != 0 && this.pendingTarget != null) {
                // push is minus twice the attacker's speed, so x moves by twice that speed.
                // Example: speed 3 gives push -6 and x grows by 6.
                int push = -(this.pendingTarget.speed) << 1;
                if (this.x > this.spawnX - sprites[this.kind].range && this.x < this.spawnX + sprites[this.kind].range) {
                    this.x -= push;
                }
            }
        } else {
            // When the stun ends, a creature that is not retreating with an attacker and has
            // non-zero health walks again. It pauses instead when the attacker is within 24.
            // Otherwise it is flung into state 1.
            if ((this.pendingTarget == null || !this.retreating) && this.health != 0) {
                this.state = 5;
                if (this.pendingTarget != null) {
                    // Facing is set to the negated attacker speed, which points it against the
                    // direction of the push.
                    this.facing = -(this.pendingTarget.speed);
                    if (MathUtil.absolute(this.x - this.pendingTarget.x) < 24) this.state = 2;
                }
                this.cooldown = 0;
                this.velocity = 0;
                this.timer = 0;
                this.stunTimer = 0;
            } else {
                this.state = 1;
                // Fling: the drift is eight times the attacker speed, for example speed 2 gives
                // 16. A timer of -5 makes the first fall step -4, which first lifts the creature.
                this.velocity = this.pendingTarget.speed << 3;
                this.timer = -5;
                this.cooldown = 0;
            }
            this.pendingTarget = null;
        }
    }

    /**
     * Movement for state 5, chosen by the sprite's mode. It returns early while paused or frozen,
     * and while stunned or poisoned with frame 0. Any exception is caught and the tick is skipped.
     */
    private void walk() {
        try {
            if (PauseState.paused) return;
            // A retreat turns the walk into a fling. The rest of this call still runs, so the
            // creature moves once more in its mode.
            if (this.retreating) {
                this.state = 1;
                this.velocity = this.pendingTarget.speed << 3;
                this.timer = -5;
                this.cooldown = 0;
            }
            if (this.frozen) return;
            if (this.stunned || this.poisoned) {
                this.frame = 0;
                return;
            }
            byte speed;
            byte speed2;
            switch (sprites[this.kind].mode) {
                // Mode 0 stays in place. Kind 176 goes into its state 9 animation every time it
                // gets here.
                case 0:
                    if (this.kind == 176) this.state = 9;
                    this.frame = 0;
                    break;
                // Ground walking. Speed 1 moves only on even ticks, speeds above 2 add type % 2,
                // and speed 2 loses one on odd ticks, alternating 2 and 1.
                case 1: case 2: case 3:
                    speed = sprites[this.kind].speed;
                    if (sprites[this.kind].speed == 1) {
                        if (GameEngine.ticks % 2 == 1) break;
                    } else if (speed > 2) {
                        speed = (byte) (speed + this.type % 2);
                    } else if (GameEngine.ticks % 2 == 1) {
                        speed--;
                    }
                    this.x += speed * this.facing;
                    // A random value from 0 to range that equals range / 3 starts an idle pause
                    // and stamps lastAttackTime for the spawnDelay wait.
                    if (MathUtil.randomBetween(0, sprites[this.kind].range) == sprites[this.kind].range / 3) {
                        this.state = 2;
                        this.lastAttackTime = System.currentTimeMillis();
                    }
                    // Turning at either end of the range. Kinds 168 and 177 also play their state
                    // 9 animation there.
                    if (this.x > this.spawnX + sprites[this.kind].range) {
                        this.facing = -1;
                        if (this.kind == 168 || this.kind == 177) { this.state = 9; this.timer = 0; }
                    } else if (this.x < this.spawnX - sprites[this.kind].range) {
                        this.facing = 1;
                        if (this.kind == 168 || this.kind == 177) { this.state = 9; this.timer = 0; }
                    }
                    // Enemies below kind 168 alternate frames 0 and 1 every two ticks. Higher
                    // kinds take frames from cycleFrames, and allies from their own cycle.
                    if (!this.ally) {
                        if (this.kind < 168) this.frame = GameEngine.ticks % 4 > 1 ? 0 : 1;
                        else this.frame = pickFrameIndex(GameEngine.ticks);
                    } else {
                        this.frame = sprites[this.kind].cycle[this.animIndex];
                    }
                    break;
                // Flying: horizontal speed plus type % 2. The vertical bob moves on 7 of every 10
                // ticks (ticks % 10 from 3 to 9). Kinds 205 to 208 skip that movement and are
                // bobbed in draw through effectFrame instead.
                case 4:
                    speed2 = (byte) (sprites[this.kind].speed + this.type % 2);
                    this.x += speed2 * this.facing;
                    if (GameEngine.ticks % 10 > 2 && this.kind != 205 && this.kind != 206 && this.kind != 207 && this.kind != 208) {
                        this.effectFrame = -1;
                        this.y += speed2 * this.verticalDir;
                    }
                    if (this.x > this.spawnX + sprites[this.kind].range) {
                        this.facing = -1;
                        if (this.kind == 179 || this.kind == 175) this.state = 9;
                        this.timer = 0;
                    } else if (this.x < this.spawnX - sprites[this.kind].range) {
                        this.facing = 1;
                        if (this.kind == 179 || this.kind == 175) this.state = 9;
                        this.timer = 0;
                    }
                    // Vertical band: the creature turns upward below spawnY + 24 and downward
                    // above a top edge that varies from 20 to 29 units above spawnY with the tick.
                    if (this.y > this.spawnY + 24) this.verticalDir = -1;
                    else if (this.y < this.spawnY - (20 + GameEngine.ticks % 10)) this.verticalDir = 1;
                    if (!this.ally) {
                        if (this.kind < 168) this.frame = GameEngine.ticks % 4 > 1 ? 0 : 1;
                        else this.frame = pickFrameIndex(GameEngine.ticks);
                    } else {
                        this.frame = sprites[this.kind].cycle[this.animIndex];
                    }
                    break;
                // Like mode 4, but the vertical step adds one unit on alternate ticks, and
                // reaching the end of the range pauses in state 2 except for kinds 179 and 175.
                case 5:
                    speed = (byte) (sprites[this.kind].speed + this.type % 2);
                    this.x += speed * this.facing;
                    byte delta = (byte) (speed + (GameEngine.ticks + this.type) % 2);
                    if (GameEngine.ticks % 10 > 2) {
                        this.y += delta * this.verticalDir;
                    }
                    if (this.x > this.spawnX + sprites[this.kind].range) {
                        this.facing = -1;
                        if (this.kind == 179 || this.kind == 175) this.state = 9;
                        else this.state = 2;
                        this.timer = 0;
                    } else if (this.x < this.spawnX - sprites[this.kind].range) {
                        this.facing = 1;
                        if (this.kind == 179 || this.kind == 175) this.state = 9;
                        else this.state = 2;
                        this.timer = 0;
                    }
                    if (this.y > this.spawnY + 24) this.verticalDir = -1;
                    else if (this.y < this.spawnY - (20 + GameEngine.ticks % 10)) this.verticalDir = 1;
                    // Touching a tile flagged 2 always turns the creature upward. On ticks where
                    // ticks % 10 is 6 to 9 it instead snaps to the tile and lands in rest state 4.
                    if (Stats.isBlocked(this.x, this.y, 2)) {
                        if (GameEngine.ticks % 10 > 5) {
                            this.y = Stats.snapY(this.y);
                            this.state = 4;
                            this.timer = 0;
                        }
                        this.verticalDir = -1;
                    }
                    if (!this.ally) {
                        // Enemies below kind 168 alternate frames 3 and 1 in this mode.
                        if (this.kind < 168) this.frame = GameEngine.ticks % 4 > 1 ? 3 : 1;
                        else this.frame = pickFrameIndex(GameEngine.ticks);
                    } else {
                        this.frame = sprites[this.kind].cycle[this.animIndex];
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {}
    }

    public final SpriteDef getDef() { return sprites[this.kind]; }

    /**
     * Culls against the view rectangle, with 30 extra units below it. For enemies it also rejects
     * missing images, three kinds while dormant and kind 176 on frames 0 and 1. State 0 is never
     * visible.
     */
    public final boolean isVisible() {
        if (this.x < Game.viewX) return false;
        if (this.x > Game.viewX + Game.viewWidth) return false;
        if (this.y < Game.viewY) return false;
        if (this.y > Game.viewY + Game.viewHeight + 30) return false;
        if (sprites[this.kind] == null) return false;
        if (!this.ally) {
            if (this.frame >= sprites[this.kind].images.length) return false;
            if (sprites[this.kind].images[this.frame] == null) return false;
            if (this.kind == 179 || this.kind == 175 || this.kind == 202) {
                if (this.state == 8) return false;
            } else if (this.kind == 176 && (this.frame == 1 || this.frame == 0)) return false;
        }
        return this.state != 0;
    }

    /**
     * Draws the body, then the health bar or bounty icon, then the status overlays. Width and
     * height are filled here on the first call, which is why the bar and overlay offsets only
     * become meaningful after the first draw.
     */
    public final void draw(Graphics g) {
        if (!isVisible()) return;
        int dy = this.y;
        // Kinds 205 to 208 step through Entity.bobOffsets once per draw, wrapping to 0, so their
        // bob follows the drawing rate.
        if (this.kind == 205 || this.kind == 206 || this.kind == 207 || this.kind == 208) {
            this.effectFrame++;
            if (this.effectFrame > Entity.bobOffsets.length - 1) this.effectFrame = 0;
        }
        if (this.effectFrame >= 0) {
            dy += Entity.bobOffsets[this.effectFrame];
        }
        SpriteDef def = sprites[this.kind];
        if (!this.ally) {
            // Enemy size comes from the first image on the first draw. Allies always count as 40
            // by 40.
            if (this.width == 0) this.width = def.images[0].getWidth();
            if (this.height == 0) this.height = def.images[0].getHeight();
        } else {
            this.width = 40;
            this.height = 40;
        }
        try {
            // Transform 2 is Sprite.TRANS_MIRROR, so a facing of -1 draws mirrored. Kind 219 is
            // never mirrored.
            int flip;
            if (this.facing > 0) flip = 0;
            else flip = 2;
            if (this.kind == 219) flip = 0;
            // Kinds 98 and 99 in state 1 shrink in stages: the full image for the first 400 ms,
            // the top three fifths until 800 ms, the top third until 1200 ms, then nothing. A
            // three-step overlay shows on 6 of every 8 ticks.
            if ((this.kind == 98 || this.kind == 99) && this.state == 1) {
                long now = System.currentTimeMillis();
                if (now - this.lastHitTime < 400L) {
                    g.drawRegion(def.images[this.frame], 0, 0, def.images[this.frame].getWidth(), def.images[this.frame].getHeight(), flip, this.x, dy, DrawFlags.DEFAULT);
                } else if (now - this.lastHitTime < 800L) {
                    g.drawRegion(def.images[this.frame], 0, 0, def.images[this.frame].getWidth(), 3 * def.images[this.frame].getHeight() / 5, flip, this.x, dy, DrawFlags.DEFAULT);
                } else if (now - this.lastHitTime < 1200L) {
                    g.drawRegion(def.images[this.frame], 0, 0, def.images[this.frame].getWidth(), def.images[this.frame].getHeight() / 3, flip, this.x, dy, DrawFlags.DEFAULT);
                }
                int tick = GameEngine.ticks % 8;
                if (tick < 2) SpriteRenderer.drawSprite(g, 457, this.x, dy, 0, DrawFlags.DEFAULT);
                else if (tick < 4) SpriteRenderer.drawSprite(g, 458, this.x, dy, 0, DrawFlags.DEFAULT);
                else if (tick < 6) SpriteRenderer.drawSprite(g, 459, this.x, dy, 0, DrawFlags.DEFAULT);
            } else if (this.ally) {
                // Allies are assembled from FrameDef pieces cut out of images[0]. Anchor 20 is
                // TOP|LEFT, and for mirrored parts anchor 24 is TOP|RIGHT with negated offsets, so
                // each piece reflects around x.
                if (getDef().frames != null) {
                    FrameDef frame = getDef().frames[this.frame];
                    for (int i = 0; i < frame.xs.length; i++) {
                        byte regionId = frame.regionIds[i];
                        Region region = getDef().regions[regionId];
                        if (this.facing > 0) {
                            g.drawRegion(getDef().images[0], region.srcX, region.srcY, region.srcW, region.srcH, 0,
                                    this.x + frame.xs[i], dy + frame.ys[i] - 1, 20);
                        } else {
                            g.drawRegion(getDef().images[0], region.srcX, region.srcY, region.srcW, region.srcH, 2,
                                    this.x - frame.xs[i], dy + frame.ys[i] - 1, 24);
                        }
                    }
                }
            } else {
                if (this.kind == 168) {
                    if (this.state != 8)
                        g.drawRegion(def.images[this.frame], 0, 0, def.images[this.frame].getWidth(), def.images[this.frame].getHeight(), flip, this.x, dy, DrawFlags.DEFAULT);
                    else
                        g.drawRegion(def.images[this.frame], 0, 0, def.images[this.frame].getWidth(), def.images[this.frame].getHeight(), flip, this.x, dy, DrawFlags.DEFAULT);
                } else {
                    g.drawRegion(def.images[this.frame], 0, 0, def.images[this.frame].getWidth(), def.images[this.frame].getHeight(), flip, this.x, dy, DrawFlags.DEFAULT);
                }
            }
        } catch (Exception e) { e.printStackTrace(); }

        int barY = dy;
        // Only the creature the player has locked onto shows a health bar, and not while it is
        // falling in state 1.
        if (Entity.getPlayer().lockedTarget != null && Entity.getPlayer().lockedTarget.equals(this) && this.state != 1) {
            if (this.ally) {
                // The bar shows a percentage of the larger of maxHealth and health. Example for an
                // ally: health 30 of 120 gives 25%. The width of 40 grows to 60, then 62, and 15
                // pixels are filled.
                int maxFill = this.maxHealth < this.health ? this.health : this.maxHealth;
                int pct = (int)(this.health * 100L / maxFill);
                int barW = this.width;
                int barH = 4;
                if (this.bounty == 1 || this.bounty == 2 || this.bounty == 3 || this.ally) {
                    barH = 6;
                    barW = barW + barW / 2;
                }
                barW += 2;
                int fillW = (barW * pct) / 100;
                // At least 2 pixels are filled, so a nearly empty bar stays visible.
                if (fillW < 2) fillW = 2;
                if (this.kind == 140 || this.kind == 160) barY = dy - 20;
                if (this.kind == 142 || this.kind == 143) {
                    SpriteRenderer.drawSprite(g, 988, this.x, barY - this.height, 0, 33);
                } else {
                    g.setColor(0xFFFFFF);
                    g.fillRect(this.x - barW / 2 - 1, barY - this.height - 12, barW, barH);
                    g.setColor(getHealthColor());
                    g.fillRect(this.x - barW / 2 - 1, barY - this.height - 12, fillW, barH);
                    g.setColor(0);
                    g.drawRect(this.x - barW / 2 - 1, barY - this.height - 12, barW, barH);
                }
            } else {
                int maxFill = this.maxHealth;
                if (this.maxHealth < this.health) maxFill = this.health;
                int pct = (int)(this.health * 100L / maxFill);
                int barW = this.width;
                // Kinds above 167 use a bar half their sprite width.
                if (this.kind > 167) barW = this.width / 2;
                int barH = 4;
                if (this.bounty == 1 || this.bounty == 2 || this.bounty == 3 || this.ally) {
                    barH = 6;
                    barW = barW + barW / 2;
                }
                barW += 2;
                int fillW = (barW * pct) / 100;
                if (fillW < 2) fillW = 2;
                if (this.kind == 140 || this.kind == 160) barY = dy - 20;
                if (this.kind == 142 || this.kind == 143) {
                    SpriteRenderer.drawSprite(g, 988, this.x, barY - this.height, 0, 33);
                } else {
                    g.setColor(0xFFFFFF);
                    g.fillRect(this.x - barW / 2 - 1, barY - this.height - 12, barW, barH);
                    g.setColor(getHealthColor());
                    g.fillRect(this.x - barW / 2 - 1, barY - this.height - 12, fillW, barH);
                    g.setColor(0);
                    g.drawRect(this.x - barW / 2 - 1, barY - this.height - 12, barW, barH);
                }
            }
            // The bounty icon and the mark sprite sit above the bar. They are placed lower when no
            // bar is drawn.
            if (this.bounty > 0) {
                if (this.bounty == 1) {
                    Fonts.small.drawText(g, Resources.iconImages[this.bounty], this.x, barY - this.height - 26, 2, Fonts.anchor);
                } else if (this.bounty == 2) {
                    Fonts.small.drawText(g, Resources.iconImages[this.bounty], this.x, barY - this.height - 26, 2, Fonts.anchor);
                } else if (this.bounty == 3) {
                    Fonts.large.drawText(g, Resources.iconImages[this.bounty], this.x, barY - this.height - 26, 2, Fonts.anchor);
                }
                if (this.marked) SpriteRenderer.drawSprite(g, 494, this.x, barY - this.height - 28, 0, 33);
            } else if (this.marked) {
                SpriteRenderer.drawSprite(g, 494, this.x, barY - this.height - 15, 0, 33);
            }
        } else if (this.bounty > 0) {
            if (this.bounty == 1) {
                Fonts.small.drawText(g, Resources.iconImages[this.bounty], this.x, dy - this.height - 20, 2, Fonts.anchor);
            } else if (this.bounty == 2) {
                Fonts.small.drawText(g, Resources.iconImages[this.bounty], this.x, dy - this.height - 20, 2, Fonts.anchor);
            } else if (this.bounty == 3) {
                Fonts.large.drawText(g, Resources.iconImages[this.bounty], this.x, dy - this.height - 20, 2, Fonts.anchor);
            }
            if (this.marked) SpriteRenderer.drawSprite(g, 494, this.x, dy - this.height - 22, 0, 33);
        } else if (this.marked) {
            SpriteRenderer.drawSprite(g, 494, this.x, dy - this.height - 5, 0, 33);
        }

        // The stun overlay alternates between two sprites every tick at mid-height.
        if (this.stunned) {
            if (GameEngine.ticks % 2 == 0) SpriteRenderer.drawSprite(g, 1082, this.x, dy - this.height / 2, 0, 3);
            else SpriteRenderer.drawSprite(g, 1084, this.x, dy - this.height / 2, 0, 3);
        }
        if (this.frozen) SpriteRenderer.drawSprite(g, 290, this.x, dy, 0, 33);
        // The poison overlay cycles three sprites over six ticks, two ticks each, above the head.
        if (this.poisoned) {
            int t = GameEngine.ticks % 6;
            if (t == 0 || t == 1) SpriteRenderer.drawSprite(g, 998, this.x, dy - this.height - 5, 0, 3);
            else if (t == 2 || t == 3) SpriteRenderer.drawSprite(g, 999, this.x, dy - this.height - 5, 0, 3);
            else if (t == 4 || t == 5) SpriteRenderer.drawSprite(g, 1000, this.x, dy - this.height - 5, 0, 3);
        }
        if (this.burning) {
            // A 16-tick cycle shows four flame frames at each of four spots around the body, so
            // the flame moves to a new spot every 4 ticks.
            switch (GameEngine.ticks % 16) {
                case 0: SpriteRenderer.drawSprite(g, 1013, this.x - this.width / 2, dy - this.height + this.height / 4, 0, 3); break;
                case 1: SpriteRenderer.drawSprite(g, 1014, this.x - this.width / 2, dy - this.height + this.height / 4, 0, 3); break;
                case 2: SpriteRenderer.drawSprite(g, 1015, this.x - this.width / 2, dy - this.height + this.height / 4, 0, 3); break;
                case 3: SpriteRenderer.drawSprite(g, 1016, this.x - this.width / 2, dy - this.height + this.height / 4, 0, 3); break;
                case 4: SpriteRenderer.drawSprite(g, 1013, this.x + this.width / 2, dy - this.height, 0, 3); break;
                case 5: SpriteRenderer.drawSprite(g, 1014, this.x + this.width / 2, dy - this.height, 0, 3); break;
                case 6: SpriteRenderer.drawSprite(g, 1015, this.x + this.width / 2, dy - this.height, 0, 3); break;
                case 7: SpriteRenderer.drawSprite(g, 1016, this.x + this.width / 2, dy - this.height, 0, 3); break;
                case 8: SpriteRenderer.drawSprite(g, 1013, this.x - this.width / 2, dy, 0, 3); break;
                case 9: SpriteRenderer.drawSprite(g, 1014, this.x - this.width / 2, dy, 0, 3); break;
                case 10: SpriteRenderer.drawSprite(g, 1015, this.x - this.width / 2, dy, 0, 3); break;
                case 11: SpriteRenderer.drawSprite(g, 1016, this.x - this.width / 2, dy, 0, 3); break;
                case 12: SpriteRenderer.drawSprite(g, 1013, this.x + this.width / 2, dy - this.height / 4, 0, 3); break;
                case 13: SpriteRenderer.drawSprite(g, 1014, this.x + this.width / 2, dy - this.height / 4, 0, 3); break;
                case 14: SpriteRenderer.drawSprite(g, 1015, this.x + this.width / 2, dy - this.height / 4, 0, 3); break;
                case 15: SpriteRenderer.drawSprite(g, 1016, this.x + this.width / 2, dy - this.height / 4, 0, 3); break;
                default: break;
            }
        }
    }

    /**
     * Bar fill colour by level. Only levels 2 and 3 differ; every other level uses the same
     * colour.
     */
    public final int getHealthColor() {
        if (this.level <= 1) return 0xFF0000;
        if (this.level == 2) return 0x80FF;
        if (this.level == 3) return 0x719563;
        return 0xFF0000;
    }

    /**
     * Drops health to zero and stamps lastHitTime. With an attacker pending, the fling waits for
     * stun recovery or walk to use the attacker's speed. Without one, it flings at once with a
     * drift of -facing × 4 (facing 1 gives -4) and timer -5.
     */
    public final void retreat() {
        this.health = 0;
        this.lastHitTime = System.currentTimeMillis();
        if (this.pendingTarget != null) {
            this.retreating = true;
        } else {
            this.retreating = true;
            this.health = 0;
            this.state = 1;
            this.timer = -5;
            this.velocity = -this.facing << 2;
            this.cooldown = 0;
        }
    }

    /**
     * Links this creature to another creature; the link is applied each tick by
     * moveToFollowTarget.
     */
    public final void follow(Creature target) {
        this.followerOf = target;
    }

    /**
     * Links this creature to an entity; the link is applied each tick by moveToFollowTarget.
     */
    public final void chase(Entity target) {
        this.followTarget = target;
    }

    /**
     * An enemy closes a quarter of the gap to each link per tick and faces it. It fires its action
     * at the link's position when within 20 by 20 or when the link reaches an end state, then
     * drops the link. An ally instead enters state 3.
     */
    private void moveToFollowTarget() {
        if (this.followerOf != null) {
            if (this.ally) {
                this.state = 3;
            } else {
                int dx = this.followerOf.x - this.x;
                int dy = this.followerOf.y - this.y;
                this.x += dx / 4;
                this.y += dy / 4;
                this.facing = this.x >= this.followerOf.x ? -1 : 1;
                if (this.followerOf.state == 1 || this.followerOf.state == 0 ||
                    (MathUtil.absolute(dx) < 20 && MathUtil.absolute(dy) < 20)) {
                    // Effect id 59 replaces a spawnAction of -1. Projectile mode fires only for
                    // ids of 0 or more.
                    if (this.actionMode == 0) EffectSpawner.spawn(this.spawnAction == -1 ? 59 : this.spawnAction, this.followerOf.x, this.followerOf.y, this.facing);
                    else if (this.actionMode == 1 && this.spawnAction >= 0) ProjectileFx.spawn(this.spawnAction, this.followerOf.x, this.followerOf.y, (byte) 1, (short) -1, this.facing);
                    this.followerOf = null;
                }
            }
        }
        if (this.followTarget != null) {
            if (this.ally) {
                this.state = 3;
            } else {
                int dx = this.followTarget.x - this.x;
                int dy = this.followTarget.y - this.y;
                this.x += dx / 4;
                this.y += dy / 4;
                this.facing = this.x >= this.followTarget.x ? -1 : 1;
                // An entity link ends on its own state 5 or 14 instead of a creature's states 1
                // and 0.
                if (this.followTarget.state == 5 || this.followTarget.state == 14 ||
                    (MathUtil.absolute(dx) < 20 && MathUtil.absolute(dy) < 20)) {
                    if (this.actionMode == 0) EffectSpawner.spawn(this.spawnAction == -1 ? 59 : this.spawnAction, this.followTarget.x, this.followTarget.y, this.facing);
                    else if (this.actionMode == 1 && this.spawnAction >= 0) ProjectileFx.spawn(this.spawnAction, this.followTarget.x, this.followTarget.y, (byte) 1, (short) -1, this.facing);
                    this.followTarget = null;
                }
            }
        }
    }

    /**
     * Stores the action used by the follow and spawn-action attacks. Call it before follow, chase
     * or attachTo for the action to apply.
     */
    public final void setSpawnAction(short id, byte arg, byte mode) {
        this.spawnAction = id;
        this.actionArg = arg;
        this.actionMode = mode;
    }

    /**
     * Spawns an effect chosen by kind, on the player for most kinds and on the current target for
     * kinds 164 to 166. Other kinds spawn nothing.
     */
    public final void fireAction() {
        if (this.kind == 116) EffectSpawner.spawn(84, Entity.getPlayer(), 1);
        else if (this.kind == 115) EffectSpawner.spawn(81, Entity.getPlayer(), 1);
        else if (this.kind == 138) EffectSpawner.spawn(90, Entity.getPlayer(), 1);
        else if (this.kind == 139) EffectSpawner.spawn(91, Entity.getPlayer(), 1);
        else if (this.kind == 140 || this.kind == 161) EffectSpawner.spawn(110, Entity.getPlayer(), 2);
        else if (this.kind == 141 || this.kind == 162) EffectSpawner.spawn(121, Entity.getPlayer(), 1);
        else if (this.kind == 144 || this.kind == 163) EffectSpawner.spawn(121, Entity.getPlayer(), 1);
        else if (this.kind == 160) EffectSpawner.spawn(124, Entity.getPlayer(), 1);
        else if (this.kind == 164 || this.kind == 165) EffectSpawner.spawn(126, this.target, 1);
        else if (this.kind == 166) EffectSpawner.spawn(103, this.target, 1);
        else if (this.kind == 166) EffectSpawner.spawn(105, this.target, 1);
    }

    /**
     * Only for kind 168 and above: the index is computed from the kind's row before the early
     * return, so the row must exist. The six listed kinds always get frame 0.
     */
    private int pickFrameIndex(int seed) {
        int idx = seed % cycleFrames[this.kind - 168].length;
        if (this.kind == 198 || this.kind == 199 || this.kind == 200 ||
            this.kind == 201 || this.kind == 203 || this.kind == 204) return 0;
        return cycleFrames[this.kind - 168][idx];
    }

    /**
     * Picks a frame from ticks % 5 for seven kinds. Example: kind 176 on tick 12 gives remainder 2
     * and frame 4. Kind 178 at remainder 4, and every other kind, gets 0.
     */
    private int pickAttackFrame(int seed) {
        int r = seed % 5;
        if (this.kind == 178) {
            switch (r) { case 0: return 5; case 1: return 6; case 2: return 7; case 3: return 8; }
        }
        if (this.kind == 168) {
            switch (r) { case 0: return 1; case 1: return 2; case 2: return 3; case 3: return 4; case 4: return 5; }
        }
        if (this.kind == 179) {
            switch (r) { case 0: return 0; case 1: return 2; case 2: return 3; case 3: return 4; case 4: return 5; }
        }
        if (this.kind == 175) {
            switch (r) { case 0: return 0; case 1: return 2; case 2: return 3; case 3: return 4; case 4: return 5; }
        }
        if (this.kind == 176) {
            switch (r) { case 0: return 2; case 1: return 3; case 2: return 4; case 3: return 5; case 4: return 6; }
        }
        if (this.kind == 177) {
            switch (r) { case 0: return 1; case 1: return 2; case 2: return 3; case 3: return 4; case 4: return 5; }
        }
        if (this.kind == 174) {
            switch (r) { case 0: return 5; case 1: return 6; case 2: return 7; case 3: return 8; case 4: return 9; }
        }
        return 0;
    }

    /**
     * Follow version of the spawn-action attack. It aims at the linked creature, or the linked
     * entity when both are set, and defaults to (0,0) when neither is. The action fires two steps
     * before the end of the sequence.
     */
    private void patrol() {
        if (this.timer == 0) {
            int tx = 0, ty = 0;
            if (this.followerOf != null) { tx = this.followerOf.x; ty = this.followerOf.y; }
            if (this.followTarget != null) { tx = this.followTarget.x; ty = this.followTarget.y; }
            this.targetKind = this.actionArg;
            this.facing = this.x >= tx ? -1 : 1;
            if (this.ally) {
                this.animIndex++;
                if (this.animIndex >= sprites[this.kind].sequences[this.targetKind].length) {
                    this.animIndex = 0;
                    this.state = 2;
                    this.followerOf = null;
                    this.followTarget = null;
                    this.timer = 0;
                    this.velocity = 0;
                }
                if (this.animIndex == sprites[this.kind].sequences[this.targetKind].length - 2) {
                    if (this.actionMode == 0) EffectSpawner.spawn(this.spawnAction == -1 ? 59 : this.spawnAction, tx, ty, 1, (byte) this.facing);
                    else if (this.actionMode == 1 && this.spawnAction >= 0) ProjectileFx.spawn(this.spawnAction, tx, ty, (byte) 1, (short) -1, this.facing);
                }
                this.frame = sprites[this.kind].sequences[this.actionArg][this.animIndex];
            }
            if (sprites[this.kind].mode != 0 && !this.stunned && !this.frozen && !this.poisoned) {
                this.x += (tx - this.x) / 3;
            }
            if (this.x > this.spawnX + sprites[this.kind].range) this.timer = 1;
            if (this.x < this.spawnX - sprites[this.kind].range) this.timer = 1;
        } else if (this.timer == 1) {
            if (sprites[this.kind].mode != 0 && !this.stunned && !this.frozen && !this.poisoned) {
                this.x += (this.spawnX - this.x) / 4;
                this.y += (this.spawnY - this.y) / 4;
            }
            if (MathUtil.absolute(this.spawnX - this.x) < 5 && MathUtil.absolute(this.spawnY - this.y) < 5) {
                this.state = 2;
                this.animIndex = 0;
                this.timer = 0;
                this.velocity = 0;
            }
        }
    }

    /**
     * Matches on type, not kind, scanning from the end so the most recently added match wins. Null
     * entries are skipped.
     */
    public static Creature findByKind(int kind) {
        for (int i = Game.creatures.size() - 1; i >= 0; i--) {
            Creature c = (Creature) Game.creatures.elementAt(i);
            if (c != null && c.type == kind) return c;
        }
        return null;
    }

    /**
     * Matches on spawnKind among non-allies, newest first. Health and state are not checked.
     */
    public static Creature findAliveByKind(int kind) {
        for (int i = Game.creatures.size() - 1; i >= 0; i--) {
            Creature c = (Creature) Game.creatures.elementAt(i);
            if (c != null && c.spawnKind == kind && !c.ally) return c;
        }
        return null;
    }

    /**
     * Nulls every static table and list and zeroes spawnDelay. sprites and the frame tables must
     * be set again before any creature is built or updated.
     */
    public static void clears() {
        sprites = null;
        playerRef = null;
        creatures = null;
        wave = null;
        spawnDelay = 0L;
        cycleFrames = null;
        restFrames = null;
        pauseFrames = null;
    }

    static { Static.regClass(25); cinitclone(); }
}
