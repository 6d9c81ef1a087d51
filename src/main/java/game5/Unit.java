/*
 * Runs one map creature as a state machine that advances once per tick. update() reads the integer
 * state and moves, animates and attacks; draw() renders the current sprite frame with a health
 * bar, badge text and status overlays. The static spriteDefs array is shared by every unit and
 * supplies images, ranges, speeds and frame sequences, keyed by type. Callers change behaviour
 * through setTarget or setTargetPoint (attack, state 3), wake (knockback, state 7), die (falling,
 * state 1) and setFollowTarget/setMoveTarget, then expect update() to run each tick before draw().
 * The static frame tables are built by cinitclone, emptied by clears() and indexed by type - 168,
 * so they only serve types from 168 upward.
 */
package game5;

import game5.main.GameMain;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * State values used by update(): 0 inactive (update does nothing), 1 dying or falling, 2 short
 * pause, 3 attack or chase, 4 resting after a swim touches a flagged tile, 5 patrol, 6 dropping
 * back to spawnY, 7 knockback, 8 frozen on frame 0, and 9 playing the pauseTable countdown before
 * returning to 8.
 */
public final class Unit {
    /**
     * Shared definitions indexed directly by type. The array must be assigned before any Unit is
     * constructed, because the constructor and almost every method dereference spriteDefs[type].
     */
    public static SpriteDef[] spriteDefs;
    public int health;
    public int maxHealth;
    public int posX;
    public int posY;
    /**
     * Index into the definition's images array, or into frameLayouts for friendly units. A
     * non-friendly unit whose frame has no loaded image is treated as inactive and is not drawn.
     */
    private int frame;
    /**
     * Usually +1 for right and -1 for left. The projectile and follow paths store 0 or 1 instead,
     * with 0 meaning the target lies to the left. Any positive value draws unmirrored; spawn
     * directions are rebuilt as facing == 0 ? -1 : 1.
     */
    public int facing = 1;
    /**
     * Vertical bob direction for flying and swimming patrols (+1 down, -1 up). It flips at the
     * band limits around spawnY.
     */
    private int vertDir = 1;
    /**
     * Current state. See the state list on the class declaration.
     */
    public int state;
    /**
     * Shared counter whose meaning depends on the state. In state 1 it is the fall speed added to
     * posY each tick. In state 3 the value 0 means approach or strike and 1 means return to spawn.
     * In states 2, 4 and 6 it counts ticks or acts as the drop speed.
     */
    private int stateTimer;
    /**
     * In state 1 this is horizontal drift per tick. In the state 3 approach it counts ticks, and a
     * strike is forced once it passes 12.
     */
    private int velX;
    /**
     * Ticks left before another tile bounce can trigger during a fall. It is set to 16 on each
     * bounce and counts down only while the unit is inside the map bounds.
     */
    private int hitCooldown;
    public int spawnX;
    public int spawnY;
    public int width;
    public int height;
    /**
     * Knockback countdown consumed by updateKnockback. wake() sets it to 4, and every other state
     * clears it to 0.
     */
    private int idleTimer;
    /**
     * Per-unit variation value. Its remainders (seed % 2, % 3, % 5, % 10) stagger speeds and wait
     * times between units of one type. A value of -1 exempts the unit from entering state 1 when
     * health drops to 0 or below, and findByType matches against this field.
     */
    public short seed;
    public boolean marked;
    public boolean stunned;
    public boolean sparkling;
    public boolean frozen;
    public boolean burning;
    public int type;
    /**
     * Actor to strike in state 3 when targetKind is 0. It is cleared once the deferred hit in
     * update() lands.
     */
    private Actor target;
    /**
     * Point target used when targetKind is 1. A close-range strike only sets its hit flag.
     */
    private TargetPoint targetPoint;
    public int attackMin;
    public int attackMax;
    public int tier;
    /**
     * 0 strikes an Actor target and 1 strikes a TargetPoint. In the projectile and chase paths it
     * is overwritten with attackMode and then used as the row index into actionFrames.
     */
    private int targetKind;
    public short badge;
    public short spawnId;
    public boolean friendly;
    /**
     * Stamped by die(). Types 98 and 99 measure their 1200 ms shrink-out from it in both update()
     * and draw().
     */
    private long lastHitTime = 0L;
    /**
     * Position in the friendly unit's idleFrames or actionFrames sequence. setTarget seeds it with
     * a start frame for some types, and the attack paths wrap it back to 0.
     */
    private int animIndex = 0;
    /**
     * When non-null, its profile level picks the fall-drift rule in state 1 instead of the
     * player's level.
     */
    public static Actor focus;
    public static ObjectList entityList;
    /**
     * Boss spawned by the most recent type-202 unit. The field is static, so a later type-202 unit
     * replaces the reference.
     */
    private static Boss companion;
    /**
     * Minimum milliseconds after attackTime before a pausing unit may resume patrol. It is static,
     * so each new Unit rerolls it for every unit, within 2000 to 3500.
     */
    private static long delayMs;
    /**
     * When set, update() removes the unit from ChatState.units once health reaches 0 or below, and
     * drops loot if it carries a badge.
     */
    private boolean removeOnDead;
    /**
     * Armed by setTarget and cleared by every branch that delivers a hit. If the unit leaves state
     * 3 while still armed, update() applies the hit once to target so an interrupted attack still
     * lands.
     */
    public boolean pendingAttack = true;
    /**
     * Time the unit last stopped to pause during patrol, compared with delayMs in state 2.
     */
    private long attackTime;
    /**
     * Actor whose facing decides push direction and death fling in updateKnockback and updateIdle.
     * It must be set before wake() for any unit whose moveKind is not 0, because the push reads it
     * every tick.
     */
    public Actor knockbackSource;
    public boolean knockedBack = false;
    /**
     * Unit to glide toward (non-friendly) or to attack through updateChase (friendly).
     * moveToTarget clears it on arrival.
     */
    private Unit followTarget;
    /**
     * Actor counterpart of followTarget. In updateChase it takes precedence when both are set,
     * because its coordinates are read last.
     */
    private Actor moveTarget;
    /**
     * Effect id fired by projectile and chase attacks. A negative value selects the plain strike
     * branch of state 3. In the follow, move and chase paths, -1 falls back to effect 59.
     */
    private short projectileId;
    /**
     * Row of actionFrames used for the projectile animation, copied into targetKind at each
     * approach tick.
     */
    private byte attackMode;
    /**
     * 0 fires through EffectSpawner and 1 through ProjectileFx (only when projectileId is
     * non-negative). Any other value fires nothing.
     */
    private byte projectileMode;
    /**
     * Index into Actor.bobOffsets added to the drawn y, or -1 for no offset. Types 205 to 208 step
     * it every draw call. Other flying types reset it to -1 on their vertical ticks.
     */
    private byte effectIndex = -1;
    // Frame sequences per sprite type, indexed by type - 168.
    private static byte[][] cycleTable;
    /**
     * Idle frame per type, used only when a falling unit leaves the map and is reset. Each value
     * appears twice, so at the per-tick index a frame holds for two ticks.
     */
    private static byte[][] idleTable;
    /**
     * Countdown played in state 9. Only rows whose sequence reaches 1 return the unit to state 8.
     * An empty row cannot be used in state 9, because the row length is the modulo divisor.
     */
    private static byte[][] pauseTable;

    static {
        // Registers the class and builds the static tables once at class load. clears() undoes
        // this, and cinitclone can rebuild it.
        Static.regClass(25);
        cinitclone();
    }

    /**
     * Recreates entityList and the three frame tables. It must run again after clears() before
     * units are constructed or updated, since the constructor writes to entityList and pickFrame
     * reads cycleTable.
     */
    public static void cinitclone() {
        entityList = new ObjectList();
        // Each row is sampled as row[tick % row.length]. For example, row {0, 0, 1, 1, 2, 2} at
        // tick 7 gives index 1 and frame 0, and at tick 9 gives index 3 and frame 1.
        // Single-element rows hold frame 0 permanently.
        cycleTable = new byte[][]{
                {3, 4, 5, 6},
                new byte[1],
                {2, 2, 2, 2, 3, 3, 3, 3},
                {0, 1},
                {0, 1},
                {3, 4, 5},
                new byte[1],
                {3, 3, 4, 4, 5, 5},
                new byte[1],
                {3, 4, 5},
                {0, 1, 2, 3, 4},
                {3, 4, 5},
                {4, 5, 6},
                new byte[1],
                {0, 1},
                {0, 1},
                {3, 3, 4, 4, 5, 5},
                {0, 1, 2},
                {0, 1, 2},
                {5, 6, 7, 8},
                {0, 1, 2},
                {0, 1, 2},
                {0, 1, 2},
                {3, 4, 5, 6},
                {0, 1, 2},
                {0, 1, 2, 3},
                {0, 1, 2},
                {0, 1, 2},
                {0, 1, 2},
                {0, 1, 2},
                new byte[1],
                new byte[1],
                new byte[1],
                new byte[1],
                {0, 1, 2},
                new byte[1],
                new byte[1],
                {0, 0, 1, 1, 2, 2},
                {0, 0, 1, 1, 2, 2, 3, 3, 4, 4},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 1},
                {0, 1}
        };
        // Every row but the last cycles frames 0 to 3 two ticks apiece. The last row always yields
        // 0.
        idleTable = new byte[][]{
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                new byte[1]
        };
        // The rows for types 168, 175, 176, 177 and 179 hold the countdown 5, 4, 3, 2, 1, matching
        // the types that updateIdle sends to state 9. Those types leave state 9 on the first tick
        // where tick % 5 equals 4, which is at most five ticks later.
        pauseTable = new byte[][]{
                {5, 4, 3, 2, 1},
                new byte[0],
                new byte[0],
                new byte[0],
                new byte[0],
                new byte[0],
                new byte[0],
                {5, 4, 3, 2, 1},
                {5, 4, 3, 2, 1},
                {5, 4, 3, 2, 1},
                new byte[0],
                {5, 4, 3, 2, 1},
                new byte[0],
                new byte[0],
                new byte[0],
                new byte[0],
                new byte[0],
                new byte[0],
                new byte[0],
                new byte[0],
                new byte[0],
                new byte[0],
                new byte[0],
                new byte[0],
                new byte[0],
                new byte[0],
                new byte[0],
                new byte[0],
                new byte[0],
                new byte[0],
                new byte[0],
                new byte[0],
                new byte[0],
                new byte[0],
                new byte[0],
                new byte[0],
                new byte[0],
                new byte[0],
                new byte[0],
                new byte[0],
                new byte[0],
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                new byte[1]
        };
    }

    /**
     * Copies the spawn snapshot into the unit and remembers the position as the patrol anchor
     * (spawnX, spawnY). It then requests images for the type if none are loaded. Nothing here
     * validates type against the bounds of spriteDefs.
     */
    public Unit(short seed, boolean marked, boolean stunned, boolean sparkling, boolean frozen, boolean burning, int type, int tier, int health, int spawnId, int maxHealth, short posX, short posY, byte state, byte badge, boolean friendly, boolean removeOnDead) {
        this.marked = marked;
        this.stunned = stunned;
        this.sparkling = sparkling;
        this.frozen = frozen;
        this.burning = burning;
        this.tier = tier;
        this.seed = seed;
        this.type = type;
        this.health = health;
        this.spawnId = (short) spawnId;
        this.posX = posX;
        this.spawnX = posX;
        this.posY = posY;
        this.spawnY = posY;
        // These types start frozen in state 8 whatever state was passed in, and update() keeps
        // 168, 175 and 179 there while they have no target.
        if (type == 168 || type == 179 || type == 175 || type == 177 || type == 202) {
            this.state = 8;
        } else {
            this.state = state;
        }

        this.maxHealth = maxHealth;
        this.badge = badge;
        this.friendly = friendly;
        // A type-202 unit brings a Boss 100 px above its spawn point, registers it in entityList
        // and becomes Boss.owner. entityList must therefore exist, which cinitclone ensures.
        if (type == 202) {
            companion = new Boss(this.spawnX, this.spawnY - 100);
            entityList.addElement(companion);
            Boss.owner = this;
        }

        // The empty array marks the type as requested, so later constructions skip the load. Until
        // the cache fills the array, isActive and isOnScreen reject non-friendly units because
        // frame is past the end.
        if (spriteDefs[type].images == null) {
            spriteDefs[type].images = new Image[0];
            SpriteCache.getInstance().load(type);
        }

        // Rerolls the shared patrol-resume delay that every unit reads in state 2.
        delayMs = MathUtil.random(2000, 3500);
        this.removeOnDead = removeOnDead;
    }

    /**
     * A unit updates only when its definition and image array exist, and for non-friendly units
     * only when the current frame's image is loaded. State 0 is also excluded, so a reset unit
     * stays dormant until something changes its state.
     */
    private boolean isActive() {
        if (spriteDefs[this.type] == null) {
            return false;
        } else if (spriteDefs[this.type].images == null) {
            return false;
        } else if (!this.friendly && (this.frame >= spriteDefs[this.type].images.length || spriteDefs[this.type].images[this.frame] == null)) {
            return false;
        } else {
            return this.state != 0;
        }
    }

    /**
     * Advances one tick. It resolves any deferred hit and the death check, runs the branch for the
     * current state, then applies moveToTarget and removal. The out-of-map reset in state 1
     * returns early and skips both trailing steps for that tick.
     */
    public final void update() {
        // While the player is attached, a type-219 unit pins the player to its spawn point each
        // tick, even when the unit itself is inactive.
        if (Actor.getPlayer().attachedToUnit && this.type == 219) {
            Actor.getPlayer().x = this.spawnX;
            Actor.getPlayer().y = this.spawnY;
        }

        if (this.isActive()) {
            // These idle-shaped types fall back to the frozen pose whenever no Actor target is
            // set, which cancels a state 3 begun through setTargetPoint alone.
            if (this.target == null && (this.type == 168 || this.type == 179 || this.type == 175)) {
                this.state = 8;
            }

            // Deferred hit: if the attack state ended before any strike branch cleared
            // pendingAttack, the held target takes the hit exactly once and is released.
            if (this.state != 3 && this.pendingAttack) {
                if (this.target != null) {
                    this.target.takeHit(this.attackMin, this.attackMax, this.friendly, this.getDef().templateId);
                    this.target = null;
                }

                this.pendingAttack = false;
            }

            // Any unit at or below zero health enters state 1 every tick, which overrides
            // knockback and attack, unless its seed is -1.
            if (this.health <= 0 && this.seed != -1) {
                this.state = 1;
            }

            // Only one branch runs per tick. Several branches change state for the next tick
            // rather than acting on the new state immediately.
            switch (this.state) {
                // Dying. Status effects are cleared first so the overlays in draw() stop at once.
                case 1:
                    this.marked = false;
                    this.stunned = false;
                    this.sparkling = false;
                    this.frozen = false;
                    this.burning = false;
                    // Types 98 and 99 do not fall. They stay in place until 1200 ms after
                    // lastHitTime and then go dormant, while draw() shows them shrinking.
                    if (this.type != 98 && this.type != 99) {
                        // Gravity. The speed grows by one each tick before it is added. After
                        // die() sets -5 the unit moves -4, -3, -2, -1, 0 and then falls, which is
                        // a 10 px hop followed by acceleration.
                        ++this.stateTimer;
                        this.posY += this.stateTimer;
                        // Horizontal drift follows the focus actor's level if focus is set,
                        // otherwise the player's level. If focus exists but has no profile, the
                        // drift is left unchanged.
                        if (focus != null) {
                            if (focus.profile != null) {
                                if (focus.profile.info.level > 72) {
                                    // Above level 72, every ninth tick pushes a moving unit 5
                                    // px/tick faster in its current direction. For example, velX 8
                                    // becomes 13, then 18. Speeds between -1 and 1 are left alone.
                                    if (GameMain.tick % 9 == 0) {
                                        if (this.velX > 1) {
                                            this.velX += 5;
                                        } else if (this.velX < -1) {
                                            this.velX -= 5;
                                        }
                                    }
                                } else if (GameMain.tick % 2 == 0) {
                                    if (this.velX > 1) {
                                        --this.velX;
                                    } else if (this.velX < -1) {
                                        ++this.velX;
                                    }
                                }
                            }
                        } else if (Actor.getPlayer() != null && Actor.getPlayer().profile != null) {
                            if (Actor.getPlayer().profile.info.level > 72) {
                                if (GameMain.tick % 9 == 0) {
                                    if (this.velX > 1) {
                                        this.velX += 5;
                                    } else if (this.velX < -1) {
                                        this.velX -= 5;
                                    }
                                }
                            } else if (GameMain.tick % 2 == 0) {
                                if (this.velX > 1) {
                                    --this.velX;
                                } else if (this.velX < -1) {
                                    ++this.velX;
                                }
                            }
                        }

                        // Drift is applied after the level rule, so a change takes effect in the
                        // same tick.
                        this.posX += this.velX;
                        // Picks the dying pose by type. The fallback is frame 10 for friendly
                        // units and frame 2 otherwise.
                        if (this.type != 209 && this.type != 210) {
                            if (this.type != 168 && this.type != 176 && this.type != 177 && this.type != 179 && this.type != 180 && this.type != 191) {
                                if (this.type != 178 && this.type != 181 && this.type != 183 && this.type != 185 && this.type != 188 && this.type != 192 && this.type != 194) {
                                    if (this.type != 173 && this.type != 184) {
                                        if (this.type == 175) {
                                            this.frame = 8;
                                        } else if (this.type != 170 && this.type != 195 && this.type != 196 && this.type != 197 && this.type != 186 && this.type != 189 && this.type != 190) {
                                            if (this.type == 187) {
                                                this.frame = 9;
                                            } else if (this.type == 193) {
                                                this.frame = 5;
                                            } else if (this.type == 174) {
                                                this.frame = 10;
                                            } else {
                                                this.frame = this.friendly ? 10 : 2;
                                            }
                                        } else {
                                            this.frame = 3;
                                        }
                                    } else {
                                        this.frame = 6;
                                    }
                                } else {
                                    this.frame = 4;
                                }
                            } else {
                                this.frame = 7;
                            }
                        } else {
                            this.frame = 6;
                        }

                        // The bounds are the map edges scaled by 24. Only the bottom, left and
                        // right are tested, so a unit flung upward is not reset for leaving the
                        // top.
                        if (this.posY <= ChatState.mapBottom * 24 && this.posX >= ChatState.mapLeft * 24 && this.posX <= ChatState.mapRight * 24) {
                            if (this.hitCooldown == 0) {
                                // Landing on a tile whose flag bit 2 is set reverses the fall into
                                // a bounce. The 16-tick cooldown keeps the same tile from
                                // reversing it again on the way up.
                                int flags = TileMap.getFlags(this.posX, this.posY);
                                if ((flags & 2) == 2) {
                                    // The bounce is capped at 4. Falling at speed 7 becomes -4,
                                    // which rises 3+2+1 px. Falling at speed 3 becomes -3, which
                                    // rises 2+1 px.
                                    this.stateTimer = this.stateTimer > 4 ? -4 : -this.stateTimer;
                                    this.hitCooldown = 16;
                                }
                            }

                            // The cooldown only runs down inside the bounds. A reset unit leaves
                            // through the early return without touching it.
                            if (this.hitCooldown > 0) {
                                --this.hitCooldown;
                            }
                        } else {
                            // Leaving the map turns the unit into a dormant respawn-ready record
                            // at the origin with full base health. The early return skips
                            // moveToTarget and the removeOnDead check for this tick.
                            this.stateTimer = 0;
                            this.velX = 0;
                            this.posY = 0;
                            this.posX = 0;
                            this.health = this.getDef().baseHealth;
                            this.state = 0;
                            // Types below 168 have no row in idleTable, so they get frame 0.
                            // Higher types take the row's frame for the current tick.
                            if (this.type < 168) {
                                this.frame = 0;
                            } else {
                                this.frame = idleTable[this.type - 168][GameMain.tick % idleTable[this.type - 168].length];
                            }

                            this.idleTimer = 0;
                            return;
                        }
                        break;
                    } else {
                        if (System.currentTimeMillis() - this.lastHitTime > 1200L) {
                            this.state = 0;
                        }
                        break;
                    }
                // Pause between patrol legs. The animation resets the knockback counter and holds
                // the unit still.
                case 2:
                    this.idleTimer = 0;
                    switch (spriteDefs[this.type].moveKind) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            // Type-specific pause pose. For friendly units it is overwritten
                            // below.
                            if (this.type != 209 && this.type != 210) {
                                if (this.type != 173 && this.type != 175 && this.type != 176 && this.type != 177 && this.type != 179 && this.type != 180 && this.type != 181 && this.type != 183 && this.type != 184 && this.type != 185) {
                                    if (this.type != 168 && this.type != 179) {
                                        if (this.type == 174) {
                                            this.frame = 4;
                                        } else {
                                            this.frame = 0;
                                        }
                                    } else {
                                        this.frame = 6;
                                    }
                                } else {
                                    this.frame = 1;
                                }
                            } else {
                                this.frame = 1;
                            }

                            ++this.stateTimer;
                            // Patrol resumes only when both limits are met. For example, seed 23
                            // needs more than 13 ticks, and seed -7 needs more than 3, because
                            // Java's remainder keeps the sign. At least delayMs must also have
                            // passed since attackTime was stamped.
                            if (this.stateTimer > 10 + this.seed % 10 && System.currentTimeMillis() - (this.attackTime + delayMs) >= 0L) {
                                this.state = 5;
                            }

                            // Friendly units show frame 1 only when tick % 101 is 0 or 1, which
                            // gives a brief flicker once per 101 ticks.
                            if (this.friendly) {
                                this.frame = GameMain.tick % 101 > 1 ? 0 : 1;
                            }
                            break;
                        // Flying and swimming pauses are short. They end once the counter passes
                        // seed % 3, which means after one to three ticks for non-negative seeds.
                        case 4:
                        case 5:
                            if (this.friendly) {
                                this.frame = spriteDefs[this.type].idleFrames[this.animIndex];
                            } else if (this.type < 168) {
                                this.frame = GameMain.tick % 4 > 1 ? 0 : 1;
                            } else {
                                this.frame = this.pickFrame(GameMain.tick);
                            }

                            ++this.stateTimer;
                            // A negative seed gives a negative bound, so the pause ends on its
                            // first tick.
                            if (this.stateTimer > this.seed % 3) {
                                this.state = 5;
                            }
                            break;
                    }
                    break;
                // Attack. The plain strike branch runs when there is no follow or move target and
                // projectileId is negative. The projectile branch runs when the id is
                // non-negative. updateChase handles follow and move targets.
                case 3:
                    // The plain and projectile branches both read target coordinates, so a
                    // TargetPoint-only attack needs projectileId below 0.
                    if (this.followTarget == null && this.moveTarget == null) {
                        // Plain strike branch: the stateTimer 0 phase approaches and strikes, and
                        // the stateTimer 1 phase walks home.
                        if (this.projectileId < 0) {
                            if (this.type != 209 && this.type != 210 && this.type != 176 && this.type != 177 && this.type != 179) {
                                if (this.type == 175) {
                                    this.frame = 7;
                                } else if (this.type != 180 && this.type != 181 && this.type != 183 && this.type != 184 && this.type != 173 && this.type != 188 && this.type != 192 && this.type != 194 && this.type != 202) {
                                    if (this.type == 193) {
                                        this.frame = 4;
                                    } else if (this.type != 187 && this.type != 168 && this.type != 175 && this.type != 176 && this.type != 179 && this.type != 174) {
                                        this.frame = GameMain.tick % 4 > 1 ? (spriteDefs[this.type].moveKind == 5 ? 3 : 0) : 1;
                                    } else {
                                        this.frame = this.pickAttackFrame(GameMain.tick);
                                    }
                                } else {
                                    this.frame = 3;
                                }
                            } else {
                                this.frame = 6;
                            }

                            // Approach and strike phase. Target coordinates come from the Actor or
                            // the point according to targetKind, and any other targetKind aims at
                            // (0, 0).
                            if (this.stateTimer == 0) {
                                int targetX = 0;
                                int targetY = 0;
                                if (this.targetKind == 0) {
                                    targetX = this.target.x;
                                    targetY = this.target.y;
                                } else if (this.targetKind == 1) {
                                    targetX = this.targetPoint.x;
                                    targetY = this.targetPoint.y;
                                }

                                if (MathUtil.abs(targetX - this.posX) < 24 || MathUtil.abs(targetX - this.posX) < 5 || spriteDefs[this.type].moveKind == 0) {
                                    if (this.type == 168 && this.type == 176 && this.type == 177 && this.type == 179) {
                                        this.frame = 6;
                                    } else if (this.type == 175) {
                                        this.frame = 7;
                                    } else if (this.type != 180 && this.type != 181 && this.type != 183 && this.type != 184 && this.type != 173 && this.type != 202) {
                                        if (this.type != 187 && this.type != 168 && this.type != 179 && this.type != 174) {
                                            if (spriteDefs[this.type].images.length == 3) {
                                                this.frame = 0;
                                            } else {
                                                this.frame = 3;
                                            }
                                        } else {
                                            this.frame = this.pickAttackFrame(GameMain.tick);
                                        }
                                    } else {
                                        this.frame = 3;
                                    }
                                }

                                // Friendly units swap to the close-range pose from 48 px away
                                // instead of 24 px.
                                if (this.friendly && (MathUtil.abs(targetX - this.posX) < 48 || MathUtil.abs(targetX - this.posX) < 10 || spriteDefs[this.type].moveKind == 0)) {
                                    this.frame = spriteDefs[this.type].images.length == 3 ? 0 : 3;
                                }

                                // Friendly units step through actionFrames row 0 while within 48
                                // px horizontally or 10 px vertically, otherwise through row 1.
                                // The index wraps before the frame is read, so it never runs past
                                // the row.
                                if (this.friendly) {
                                    ++this.animIndex;
                                    if (MathUtil.abs(targetX - this.posX) < 48 || MathUtil.abs(targetY - this.posY) < 10) {
                                        if (this.animIndex >= spriteDefs[this.type].actionFrames[0].length) {
                                            this.animIndex = 0;
                                        }

                                        this.frame = spriteDefs[this.type].actionFrames[0][this.animIndex];
                                    } else {
                                        if (this.animIndex >= spriteDefs[this.type].actionFrames[1].length) {
                                            this.animIndex = 0;
                                        }

                                        this.frame = spriteDefs[this.type].actionFrames[1][this.animIndex];
                                    }
                                }

                                // Reaching an impact frame marks this tick as the strike: the test
                                // below sees stateTimer 1, and the next tick starts the walk home.
                                if (this.frame == 3 || this.frame == 6 || this.frame == 7) {
                                    this.stateTimer = 1;
                                }

                                if (spriteDefs[this.type].moveKind != 0 && !this.stunned && this.frozen && this.burning) {
                                    this.posX += (targetX - this.posX) / 3;
                                }

                                // Leash. Drifting past spawnX plus or minus the definition's range
                                // forces the strike test now and the return afterwards, which
                                // stops a chase from carrying the unit away.
                                if (this.posX > this.spawnX + spriteDefs[this.type].range) {
                                    this.stateTimer = 1;
                                }

                                if (this.posX < this.spawnX - spriteDefs[this.type].range) {
                                    this.stateTimer = 1;
                                }

                                // Flying and swimming types also close 1/20 of the vertical gap
                                // per tick unless stunned. A gap of 100 narrows by 5, then 4.
                                if (spriteDefs[this.type].moveKind == 4 || spriteDefs[this.type].moveKind == 5) {
                                    if (!this.stunned) {
                                        this.posY += (targetY - this.posY) / 20;
                                    }
                                }

                                // velX counts approach ticks here. setTarget zeroes it, so the
                                // 13th approach tick forces a strike even if the target never came
                                // close.
                                ++this.velX;
                                // The strike fires when any of these holds: friendly and within 48
                                // by 15 px; anyone within 12 by 12 px; the 13-tick limit; an
                                // impact frame or leash set above; or templates 166 and 167
                                // reaching the second-last frame of action row 0.
                                if (this.friendly && MathUtil.abs(targetX - this.posX) < 48 && MathUtil.abs(targetY - this.posY) < 15 || MathUtil.abs(targetX - this.posX) < 12 && MathUtil.abs(targetY - this.posY) < 12 || this.velX > 12 || this.stateTimer == 1 || spriteDefs != null && spriteDefs[this.type].actionFrames != null && this.animIndex == spriteDefs[this.type].actionFrames[0].length - 2 && (this.getDef().templateId == 166 || this.getDef().templateId == 167)) {
                                    this.stateTimer = 1;
                                    // An Actor strike resolves as a friendly close hit with
                                    // template effects, an ordinary melee within 24 by 15 px, or a
                                    // ranged launch.
                                    if (this.targetKind == 0) {
                                        // Friendly close hit: the damage lands immediately and
                                        // pendingAttack is cleared so update() does not apply it
                                        // again. The chain below only chooses visual effects by
                                        // template id.
                                        if (this.friendly && MathUtil.abs(targetX - this.posX) < 48 && MathUtil.abs(targetY - this.posY) < 15) {
                                            this.target.takeHit(this.attackMin, this.attackMax, this.friendly, this.getDef().templateId);
                                            this.pendingAttack = false;
                                            // Most templates pick a plain spawn when the target is
                                            // to the right and a spawnDirected with -1 when it is
                                            // to the left, so the effect points at the target. The
                                            // horizontal offsets of width / 2 start it at the
                                            // sprite edge facing the target.
                                            if (this.getDef().templateId == 210) {
                                                if (this.target.x > this.posX) {
                                                    EffectSpawner.spawn(142, this.posX, this.posY, 1);
                                                } else {
                                                    EffectSpawner.spawnDirected(142, this.posX, this.posY, 1, (byte) -1);
                                                }
                                            } else if (this.getDef().templateId == 209) {
                                                if (this.target.x > this.posX) {
                                                    EffectSpawner.spawn(108, this.posX, this.posY, 1);
                                                } else {
                                                    EffectSpawner.spawnDirected(108, this.posX, this.posY, 1, (byte) -1);
                                                }
                                            } else if (this.getDef().templateId == 114) {
                                                EffectSpawner.spawnOn(79, this.target, 3);
                                            } else if (this.getDef().templateId == 115) {
                                                // Some templates raise ChatState.playerHitFlag and
                                                // reset its timer when their target is the player.
                                                // Template 115 resets the timer even when the target
                                                // is someone else.
                                                if (this.target == Actor.getPlayer()) {
                                                    ChatState.playerHitFlag = 1;
                                                }

                                                ChatState.playerHitTimer = 0;
                                                EffectSpawner.spawn(81, this.target.x, this.spawnY + TileMap.groundOffset, 2);
                                                EffectSpawner.spawn(81, this.target.x - 40, this.spawnY + TileMap.groundOffset, 2);
                                                EffectSpawner.spawn(81, this.target.x + 40, this.spawnY + TileMap.groundOffset, 2);
                                            } else if (this.getDef().templateId == 116) {
                                                if (this.target == Actor.getPlayer()) {
                                                    ChatState.playerHitFlag = 1;
                                                    ChatState.playerHitTimer = 0;
                                                }

                                                if (this.target.x > this.posX) {
                                                    EffectSpawner.spawn(86, this.posX, this.posY - this.height / 2 + 5, 1);
                                                } else {
                                                    EffectSpawner.spawn(88, this.posX, this.posY - this.height / 2 + 5, 1);
                                                }

                                                EffectSpawner.spawn(87, this.target.x, this.target.y - this.target.height / 2, 2);
                                                EffectSpawner.spawn(87, this.target.x - 40, this.target.y - this.target.height / 2, 2);
                                                EffectSpawner.spawn(87, this.target.x + 40, this.target.y - this.target.height / 2, 2);
                                            } else if (this.getDef().templateId == 138) {
                                                if (this.target.x > this.posX) {
                                                    EffectSpawner.spawn(89, this.posX + this.width / 2, this.posY - this.height / 2 - 5, 1);
                                                } else {
                                                    EffectSpawner.spawnDirected(89, this.posX - this.width / 2, this.posY - this.height / 2 - 5, 1, (byte) -1);
                                                }

                                                EffectSpawner.spawnOn(90, this.target, 2);
                                            } else if (this.getDef().templateId == 139) {
                                                if (this.target == Actor.getPlayer()) {
                                                    ChatState.playerHitFlag = 1;
                                                    ChatState.playerHitTimer = 0;
                                                }

                                                EffectSpawner.spawnOn(91, this.target, 2);
                                            } else if (this.getDef().templateId != 140 && this.getDef().templateId != 161) {
                                                if (this.getDef().templateId != 141 && this.getDef().templateId != 162) {
                                                    if (this.getDef().templateId != 144 && this.getDef().templateId != 163) {
                                                        if (this.getDef().templateId == 160) {
                                                            if (this.target.x > this.posX) {
                                                                EffectSpawner.spawn(123, this.posX + this.width / 2, this.posY - 5, 1);
                                                            } else {
                                                                EffectSpawner.spawnDirected(123, this.posX - this.width / 2, this.posY - 5, 1, (byte) -1);
                                                            }

                                                            EffectSpawner.spawnOn(91, this.target, 1);
                                                        } else if (this.getDef().templateId != 164 && this.getDef().templateId != 165) {
                                                            if (this.getDef().templateId == 167) {
                                                                if (this.target.x > this.posX) {
                                                                    EffectSpawner.spawn(125, this.posX + this.width / 2, this.posY, 1);
                                                                } else {
                                                                    EffectSpawner.spawnDirected(125, this.posX - this.width / 2, this.posY, 1, (byte) -1);
                                                                }
                                                            } else if (this.getDef().templateId == 166) {
                                                                if (this.target.x > this.posX) {
                                                                    EffectSpawner.spawn(108, this.posX + this.width / 2, this.posY, 1);
                                                                } else {
                                                                    EffectSpawner.spawnDirected(108, this.posX - this.width / 2, this.posY, 1, (byte) -1);
                                                                }
                                                            } else if (this.getDef().templateId == 198) {
                                                                if (this.target.x > this.posX) {
                                                                    EffectSpawner.spawn(143, this.posX + this.width / 2, this.posY, 1);
                                                                } else {
                                                                    EffectSpawner.spawnDirected(143, this.posX - this.width / 2, this.posY, 1, (byte) -1);
                                                                }
                                                            } else if (this.getDef().templateId == 199) {
                                                                if (this.target.x > this.posX) {
                                                                    EffectSpawner.spawn(144, this.posX + this.width / 2, this.posY, 1);
                                                                } else {
                                                                    EffectSpawner.spawnDirected(144, this.posX - this.width / 2, this.posY, 1, (byte) -1);
                                                                }
                                                            } else if (this.getDef().templateId == 200) {
                                                                if (this.target.x > this.posX) {
                                                                    EffectSpawner.spawn(142, this.posX + this.width / 2, this.posY, 1);
                                                                } else {
                                                                    EffectSpawner.spawnDirected(142, this.posX - this.width / 2, this.posY, 1, (byte) -1);
                                                                }
                                                            } else if (this.getDef().templateId == 201) {
                                                                if (this.target.x > this.posX) {
                                                                    EffectSpawner.spawn(144, this.posX + this.width / 2, this.posY, 1);
                                                                } else {
                                                                    EffectSpawner.spawnDirected(144, this.posX - this.width / 2, this.posY, 1, (byte) -1);
                                                                }
                                                            } else if (this.getDef().templateId == 203) {
                                                                if (this.target.x > this.posX) {
                                                                    EffectSpawner.spawn(159, this.posX + this.width / 2, this.posY, 1);
                                                                    EffectSpawner.spawn(156, this.target.x, this.target.y, 1);
                                                                } else {
                                                                    EffectSpawner.spawnDirected(159, this.posX - this.width / 2, this.posY, 1, (byte) -1);
                                                                    EffectSpawner.spawn(156, this.target.x, this.target.y, -1);
                                                                }
                                                            } else if (this.getDef().templateId == 204) {
                                                                if (this.target.x > this.posX) {
                                                                    EffectSpawner.spawn(159, this.posX + this.width / 2, this.posY, 1);
                                                                    EffectSpawner.spawn(173, this.target.x, this.target.y, 1);
                                                                } else {
                                                                    EffectSpawner.spawnDirected(159, this.posX - this.width / 2, this.posY, 1, (byte) -1);
                                                                    EffectSpawner.spawn(173, this.target.x, this.target.y, -1);
                                                                }
                                                            }
                                                        } else {
                                                            if (this.target.x > this.posX) {
                                                                EffectSpawner.spawn(125, this.posX + this.width / 2, this.posY, 1);
                                                            } else {
                                                                EffectSpawner.spawnDirected(125, this.posX - this.width / 2, this.posY, 1, (byte) -1);
                                                            }

                                                            EffectSpawner.spawnOn(90, this.target, 1);
                                                        }
                                                    } else {
                                                        if (this.target == Actor.getPlayer()) {
                                                            ChatState.playerHitFlag = 1;
                                                            ChatState.playerHitTimer = 0;
                                                        }

                                                        EffectSpawner.spawnOn(112, this.target, 2);
                                                        EffectSpawner.spawn(109, this.target.x - 40, this.target.y - 40, 1);
                                                        EffectSpawner.spawn(109, this.target.x + 40, this.target.y - 40, 1);
                                                        EffectSpawner.spawn(109, this.target.x - 20, this.target.y, 2);
                                                        EffectSpawner.spawn(109, this.target.x + 20, this.target.y, 2);
                                                    }
                                                } else {
                                                    if (this.target.x > this.posX) {
                                                        EffectSpawner.spawn(108, this.posX + this.width / 2, this.posY, 1);
                                                    } else {
                                                        EffectSpawner.spawnDirected(108, this.posX - this.width / 2, this.posY, 1, (byte) -1);
                                                    }

                                                    EffectSpawner.spawnDirected(122, this.posX, this.posY, 1, (byte) this.facing);
                                                    EffectSpawner.spawnOn(91, this.target, 1);
                                                }
                                            } else {
                                                if (this.target == Actor.getPlayer()) {
                                                    ChatState.playerHitFlag = 1;
                                                    ChatState.playerHitTimer = 0;
                                                }

                                                EffectSpawner.spawnOn(112, this.target, 2);
                                                EffectSpawner.spawn(109, this.target.x - 40, this.target.y - 40, 1);
                                                EffectSpawner.spawn(109, this.target.x + 40, this.target.y - 40, 1);
                                                EffectSpawner.spawn(109, this.target.x - 20, this.target.y, 2);
                                                EffectSpawner.spawn(109, this.target.x + 20, this.target.y, 2);
                                            }
                                        } else if (MathUtil.abs(targetX - this.posX) < 24 && MathUtil.abs(targetY - this.posY) < 15) {
                                            this.target.takeHit(this.attackMin, this.attackMax, this.friendly, this.getDef().templateId);
                                            this.pendingAttack = false;
                                        } else {
                                            // Non-friendly units launch from 5 px left of centre
                                            // and 10 px toward their facing vertically, tagged
                                            // with spawnId. Friendly launches are tagged with
                                            // badge instead.
                                            if (!this.friendly) {
                                                AttackSpawner.launch(this.posX - 5, this.posY + this.facing * 10, this.friendly, this.spawnId, this.getDef().templateId, this.attackMin, this.attackMax, this.target);
                                            } else if (this.getDef().templateId == 210) {
                                                if (this.target.x > this.posX) {
                                                    EffectSpawner.spawn(178, this.target.x, this.target.y, 1);
                                                } else {
                                                    EffectSpawner.spawnDirected(178, this.target.x, this.target.y, 1, (byte) -1);
                                                }
                                            } else if (this.getDef().templateId == 209) {
                                                if (this.target.x > this.posX) {
                                                    EffectSpawner.spawn(179, this.target.x, this.target.y, 1);
                                                } else {
                                                    EffectSpawner.spawnDirected(179, this.target.x, this.target.y, 1, (byte) -1);
                                                }
                                            } else if (this.getDef().templateId != 114 && this.getDef().templateId != 115) {
                                                // The launch x shifts by (facing - 1) * 15. Facing
                                                // right (1) adds 0, and facing left (-1) starts the
                                                // shot 30 px left of centre.
                                                AttackSpawner.launch(this.posX + (this.facing - 1) * 15, this.posY - 20, this.friendly, this.badge, this.getDef().templateId, this.attackMin, this.attackMax, this.target);
                                            } else {
                                                if (this.getDef().templateId == 116) {
                                                    EffectSpawner.spawnOn(84, this.target, 2);
                                                    this.pendingAttack = false;
                                                    this.target.takeHit(this.attackMin, this.attackMax, this.friendly, this.getDef().templateId);
                                                } else if (this.getDef().templateId == 138) {
                                                    if (this.target == Actor.getPlayer()) {
                                                        ChatState.playerHitFlag = 1;
                                                        ChatState.playerHitTimer = 0;
                                                    }

                                                    EffectSpawner.spawnOn(83, this.target, 2);
                                                    this.pendingAttack = false;
                                                    this.target.takeHit(this.attackMin, this.attackMax, this.friendly, this.getDef().templateId);
                                                } else if (this.getDef().templateId == 139) {
                                                    AttackSpawner.launch(this.posX + (this.facing - 1) * 30, this.posY - 30, this.friendly, this.badge, this.getDef().templateId, this.attackMin, this.attackMax, this.target);
                                                } else if (this.getDef().templateId != 140 && this.getDef().templateId != 161) {
                                                    if (this.getDef().templateId != 141 && this.getDef().templateId != 162) {
                                                        if (this.getDef().templateId != 144 && this.getDef().templateId != 163) {
                                                            if (this.getDef().templateId == 160) {
                                                                EffectSpawner.spawnOn(124, this.target, 2);
                                                                this.pendingAttack = false;
                                                                this.target.takeHit(this.attackMin, this.attackMax, this.friendly, this.getDef().templateId);
                                                            } else if (this.getDef().templateId != 164 && this.getDef().templateId != 165) {
                                                                if (this.getDef().templateId == 167) {
                                                                    EffectSpawner.spawn(112, this.target.x + 5, this.target.y, 1);
                                                                    EffectSpawner.spawn(112, this.target.x - 5, this.target.y, 1);
                                                                    EffectSpawner.spawnOn(112, this.target, 1);
                                                                    this.pendingAttack = false;
                                                                    this.target.takeHit(this.attackMin, this.attackMax, this.friendly, this.getDef().templateId);
                                                                } else if (this.getDef().templateId == 166) {
                                                                    EffectSpawner.spawn(92, this.target.x + 5, this.target.y, 1);
                                                                    EffectSpawner.spawn(92, this.target.x - 5, this.target.y, 1);
                                                                    EffectSpawner.spawnOn(92, this.target, 1);
                                                                    this.pendingAttack = false;
                                                                    this.target.takeHit(this.attackMin, this.attackMax, this.friendly, this.getDef().templateId);
                                                                } else if (this.getDef().templateId == 198) {
                                                                    EffectSpawner.spawn(142, this.target.x + 5, this.target.y, 1);
                                                                    EffectSpawner.spawn(142, this.target.x - 5, this.target.y, 1);
                                                                    EffectSpawner.spawnOn(142, this.target, 1);
                                                                    this.pendingAttack = false;
                                                                    this.target.takeHit(this.attackMin, this.attackMax, this.friendly, this.getDef().templateId);
                                                                } else if (this.getDef().templateId == 199) {
                                                                    EffectSpawner.spawn(143, this.target.x + 5, this.target.y, 1);
                                                                    EffectSpawner.spawn(143, this.target.x - 5, this.target.y, 1);
                                                                    EffectSpawner.spawnOn(143, this.target, 1);
                                                                    this.pendingAttack = false;
                                                                    this.target.takeHit(this.attackMin, this.attackMax, this.friendly, this.getDef().templateId);
                                                                } else if (this.getDef().templateId == 200) {
                                                                    EffectSpawner.spawn(144, this.target.x + 5, this.target.y, 1);
                                                                    EffectSpawner.spawn(144, this.target.x - 5, this.target.y, 1);
                                                                    EffectSpawner.spawnOn(144, this.target, 1);
                                                                    this.pendingAttack = false;
                                                                    this.target.takeHit(this.attackMin, this.attackMax, this.friendly, this.getDef().templateId);
                                                                } else if (this.getDef().templateId == 201) {
                                                                    EffectSpawner.spawn(108, this.target.x + 5, this.target.y, 1);
                                                                    EffectSpawner.spawn(108, this.target.x - 5, this.target.y, 1);
                                                                    EffectSpawner.spawnOn(108, this.target, 1);
                                                                    this.pendingAttack = false;
                                                                    this.target.takeHit(this.attackMin, this.attackMax, this.friendly, this.getDef().templateId);
                                                                } else if (this.getDef().templateId == 203) {
                                                                    EffectSpawner.spawn(149, this.target.x + 5, this.target.y, 1);
                                                                    EffectSpawner.spawn(149, this.target.x - 5, this.target.y, 1);
                                                                    EffectSpawner.spawnOn(149, this.target, 1);
                                                                    EffectSpawner.spawnOn(156, this.target, 1);
                                                                    this.pendingAttack = false;
                                                                    this.target.takeHit(this.attackMin, this.attackMax, this.friendly, this.getDef().templateId);
                                                                } else if (this.getDef().templateId == 204) {
                                                                    EffectSpawner.spawn(153, this.target.x + 5, this.target.y, 1);
                                                                    EffectSpawner.spawn(153, this.target.x - 5, this.target.y, 1);
                                                                    EffectSpawner.spawnOn(153, this.target, 1);
                                                                    EffectSpawner.spawnOn(173, this.target, 1);
                                                                    this.pendingAttack = false;
                                                                    this.target.takeHit(this.attackMin, this.attackMax, this.friendly, this.getDef().templateId);
                                                                }
                                                            } else {
                                                                EffectSpawner.spawnOn(126, this.target, 1);
                                                                this.pendingAttack = false;
                                                                this.target.takeHit(this.attackMin, this.attackMax, this.friendly, this.getDef().templateId);
                                                            }
                                                        } else {
                                                            AttackSpawner.launch(this.posX + (this.facing - 1) * 15, this.posY - 20, this.friendly, this.badge, this.getDef().templateId, this.attackMin, this.attackMax, this.target);
                                                        }
                                                    } else {
                                                        if (this.target == Actor.getPlayer()) {
                                                            ChatState.playerHitFlag = 1;
                                                            ChatState.playerHitTimer = 0;
                                                        }

                                                        EffectSpawner.spawnOn(121, this.target, 1);
                                                        this.pendingAttack = false;
                                                        this.target.takeHit(this.attackMin, this.attackMax, this.friendly, this.getDef().templateId);
                                                    }
                                                } else {
                                                    if (this.target == Actor.getPlayer()) {
                                                        ChatState.playerHitFlag = 1;
                                                        ChatState.playerHitTimer = 0;
                                                    }

                                                    EffectSpawner.spawnOn(110, this.target, 2);
                                                    EffectSpawner.spawn(104, this.target.x - 20, this.target.y, 2);
                                                    EffectSpawner.spawn(104, this.target.x + 20, this.target.y, 2);
                                                    this.pendingAttack = false;
                                                    this.target.takeHit(this.attackMin, this.attackMax, this.friendly, this.getDef().templateId);
                                                }
                                            }

                                            // Every ranged outcome clears pendingAttack, so the
                                            // deferred hit in update() never doubles a launched or
                                            // instant attack.
                                            this.pendingAttack = false;
                                        }
                                    } else if (this.targetKind == 1) {
                                        if (MathUtil.abs(targetX - this.posX) < 24 && MathUtil.abs(targetY - this.posY) < 15) {
                                            this.targetPoint.hit = true;
                                        } else if (this.friendly) {
                                            AttackSpawner.launchAt(this.posX - 5, this.posY + this.facing * 10 - 20, this.targetPoint);
                                        } else {
                                            AttackSpawner.launchAt(this.posX - 5, this.posY + this.facing * 10, this.targetPoint);
                                        }

                                        this.pendingAttack = false;
                                    }
                                }

                                // Facing is updated after the strike logic, so this tick's launch
                                // offsets use the previous facing and the next tick uses the new
                                // one.
                                this.facing = this.posX < targetX ? 1 : -1;
                                break;
                            }

                            // Return phase: the unit closes a quarter of the gap to spawn each
                            // tick. Stunned, frozen or burning units, and units with moveKind 0,
                            // do not move and stay in this phase until they are already within 5
                            // px.
                            if (this.stateTimer == 1) {
                                if (spriteDefs[this.type].moveKind != 0 && !this.stunned && !this.frozen && !this.burning) {
                                    // Integer division stops progress once a gap drops below 4.
                                    // For example, a gap of 100 goes 75, 57, 43, 33, 25, 19, 15,
                                    // 12, 9, 7, 6, 5, 4, 3, and the under-5 test below accepts
                                    // that.
                                    this.posX += (this.spawnX - this.posX) / 4;
                                    this.posY += (this.spawnY - this.posY) / 4;
                                }

                                // Arriving home ends the attack with a pause (state 2) and clears
                                // both the phase and the velX tick counter.
                                if (MathUtil.abs(this.spawnX - this.posX) < 5 && MathUtil.abs(this.spawnY - this.posY) < 5) {
                                    this.state = 2;
                                    this.stateTimer = 0;
                                    this.velX = 0;
                                }
                            }
                            break;
                        }

                        // Projectile branch: target must be non-null here because its coordinates
                        // are read without a check.
                        if (this.stateTimer == 0) {
                            int targetX = this.target.x;
                            int targetY = this.target.y;
                            // attackMode chooses both the actionFrames row and the stored
                            // targetKind for the rest of this attack.
                            this.targetKind = this.attackMode;
                            // Facing is stored as 0 or 1 here, and 0 means the target is at or to
                            // the left of the unit.
                            this.facing = this.posX >= targetX ? 0 : 1;
                            if (this.friendly) {
                                ++this.animIndex;
                                // Running off the end of the row ends the attack at once: pause
                                // state, targets dropped, index back to 0. The frame read below
                                // still uses index 0.
                                if (this.animIndex >= spriteDefs[this.type].actionFrames[this.targetKind].length) {
                                    this.animIndex = 0;
                                    this.state = 2;
                                    this.followTarget = null;
                                    this.moveTarget = null;
                                    this.stateTimer = 0;
                                    this.velX = 0;
                                }

                                // The projectile fires on the last frame of the row, and only when
                                // the index lands there, which happens once per pass.
                                if (this.animIndex == spriteDefs[this.type].actionFrames[this.targetKind].length - 1) {
                                    if (this.projectileMode == 0) {
                                        // Mode 0 always spawns, even with a negative id. Mode 1
                                        // requires a non-negative id.
                                        EffectSpawner.spawnDirected(this.projectileId, targetX, targetY, 1, (byte) (this.facing == 0 ? -1 : 1));
                                    } else if (this.projectileMode == 1 && this.projectileId >= 0) {
                                        ProjectileFx.play(this.projectileId, targetX, targetY, (byte) 1, (short) -1, this.facing == 0 ? -1 : 1);
                                    }
                                }

                                this.frame = spriteDefs[this.type].actionFrames[this.attackMode][this.animIndex];
                            } else {
                                // Non-friendly units have no animation sequence and spawn the
                                // effect on every approach tick until the leash sends them home.
                                EffectSpawner.spawnDirected(this.projectileId, targetX, targetY, 1, (byte) (this.facing == 0 ? -1 : 1));
                            }

                            if (spriteDefs[this.type].moveKind != 0 && !this.stunned && this.frozen && this.burning) {
                                this.posX += (targetX - this.posX) / 3;
                            }

                            // Only the leash ends this approach for non-friendly units, which
                            // sends them through the return phase below.
                            if (this.posX > this.spawnX + spriteDefs[this.type].range) {
                                this.stateTimer = 1;
                            }

                            if (this.posX < this.spawnX - spriteDefs[this.type].range) {
                                this.stateTimer = 1;
                            }
                            break;
                        }

                        // Same return-to-spawn rule as the plain branch, but it also rewinds
                        // animIndex for the next attack.
                        if (this.stateTimer == 1) {
                            if (spriteDefs[this.type].moveKind != 0 && !this.stunned && !this.frozen && !this.burning) {
                                this.posX += (this.spawnX - this.posX) / 4;
                                this.posY += (this.spawnY - this.posY) / 4;
                            }

                            if (MathUtil.abs(this.spawnX - this.posX) < 5 && MathUtil.abs(this.spawnY - this.posY) < 5) {
                                this.state = 2;
                                this.animIndex = 0;
                                this.stateTimer = 0;
                                this.velX = 0;
                            }
                        }
                        break;
                    }

                    // Follow and move targets are handled by updateChase. For friendly units,
                    // moveToTarget keeps the state at 3 while either target remains.
                    this.updateChase();
                    break;
                // Resting after a swim touched a flagged tile. It lasts 40 + seed % 5 ticks, and
                // the unit is then lifted 2 px and resumes patrol.
                case 4:
                    this.idleTimer = 0;
                    this.frame = 0;
                    ++this.stateTimer;
                    if (this.stateTimer > 40 + this.seed % 5) {
                        this.posY -= 2;
                        this.state = 5;
                        this.stateTimer = 0;
                    }
                    break;
                // Patrol. Friendly units advance their idle animation every fourth tick and wrap
                // past the last idleFrames entry.
                case 5:
                    // The catch drops any exception from the idle frame step, such as an absent
                    // idleFrames array, so patrol continues.
                    try {
                        if (GameMain.tick % 4 == 0 && this.friendly) {
                            ++this.animIndex;
                            if (this.animIndex > spriteDefs[this.type].idleFrames.length - 1) {
                                this.animIndex = 0;
                            }
                        }
                    } catch (Exception ignored) {
                    }

                    this.idleTimer = 0;
                    this.updateIdle();
                    break;
                // Dropping back to spawn height with accelerating speed 1, 2, 3... and snapping
                // exactly to spawnY before patrolling. It expects to start above spawnY.
                case 6:
                    this.idleTimer = 0;
                    ++this.stateTimer;
                    this.posY += this.stateTimer;
                    if (this.posY >= this.spawnY) {
                        this.posY = this.spawnY;
                        this.stateTimer = 0;
                        this.state = 5;
                    }
                    break;
                case 7:
                    this.updateKnockback();
                    break;
                // Held on frame 0. The unit does not patrol, but moveToTarget still runs
                // afterwards.
                case 8:
                    this.frame = 0;
                    break;
                case 9:
                    // The countdown frame comes from the tick, so the entry point into the
                    // sequence varies. The unit returns to state 8 on the tick whose frame is 1.
                    // The type must be 168 or higher and its row must be non-empty.
                    int index = GameMain.tick % pauseTable[this.type - 168].length;
                    this.frame = pauseTable[this.type - 168][index];
                    if (this.frame == 1) {
                        this.state = 8;
                    }
            }

            // Runs after every branch, including the dormant-free ones, so follow and move targets
            // are serviced whatever the state.
            this.moveToTarget();
            // Removal repeats on every tick that still reaches here with health at or below 0.
            // Dropping happens only for units with a positive badge.
            if (this.removeOnDead && this.health <= 0) {
                ChatState.units.removeElement(this);
                if (this.badge > 0) {
                    Dropper.drop(this);
                }
            }

        }
    }

    /**
     * Puts a living unit into knockback for four ticks. Dead units are left for the death branch.
     */
    public final void wake() {
        if (this.health > 0) {
            this.idleTimer = 4;
            this.state = 7;
        }
    }

    /**
     * Starts a plain or projectile attack on an Actor. It arms the deferred hit and zeroes the
     * approach counter and phase, so the 13-tick strike limit starts fresh.
     */
    public final void setTarget(Actor actor) {
        this.pendingAttack = true;
        this.target = actor;
        this.stateTimer = 0;
        this.velX = 0;
        this.state = 3;
        // Seeds animIndex with a type-specific starting value. Types 174, 187 and the others that
        // share pickAttackFrame take a tick-dependent start instead of a fixed one.
        if (this.type != 209 && this.type != 210) {
            if (this.type != 168 && this.type != 176 && this.type != 177 && this.type != 179) {
                if (this.type != 169 && this.type != 171 && this.type != 172 && this.type != 182) {
                    if (this.type == 175) {
                        this.animIndex = 7;
                    } else if (this.type != 181 && this.type != 185 && this.type != 188 && this.type != 194 && this.type != 192) {
                        if (this.type != 183 && this.type != 170 && this.type != 193) {
                            if (this.type != 187 && this.type != 168 && this.type != 175 && this.type != 176 && this.type != 179 && this.type != 174) {
                                this.animIndex = 0;
                            } else {
                                this.animIndex = this.pickAttackFrame(GameMain.tick);
                            }
                        } else {
                            this.animIndex = 4;
                        }
                    } else {
                        this.animIndex = 3;
                    }
                } else {
                    this.animIndex = 2;
                }
            } else {
                this.animIndex = 6;
            }
        } else {
            this.animIndex = 0;
        }

        this.targetKind = 0;
    }

    /**
     * Starts an attack on a point. pendingAttack is left untouched, so a hit armed by an earlier
     * setTarget can still land on the old target.
     */
    public final void setTargetPoint(TargetPoint v) {
        this.targetPoint = v;
        this.stateTimer = 0;
        this.velX = 0;
        this.state = 3;
        this.targetKind = 1;
    }

    /**
     * Handles the knockback state entered through wake(). It shows a hurt pose, pushes the unit
     * for the remaining ticks, then resolves into death, patrol or a pause.
     */
    private void updateKnockback() {
        // Base hurt pose: template-specific frames for friendly units, frame 2 otherwise. The
        // chain below overrides it for the listed templates.
        this.frame = this.friendly ? (this.getDef().templateId == 204 ? 9 : (this.getDef().templateId == 203 ? 9 : (this.getDef().templateId == 139 ? 4 : (this.getDef().templateId == 160 ? 12 : 10)))) : 2;
        if (this.getDef().templateId != 209 && this.getDef().templateId != 210) {
            if (this.getDef().templateId == 141) {
                this.frame = 13;
            } else if (this.getDef().templateId != 169 && this.getDef().templateId != 170 && this.getDef().templateId != 171 && this.getDef().templateId != 172 && this.getDef().templateId != 182) {
                if (this.getDef().templateId != 168 && this.getDef().templateId != 176 && this.getDef().templateId != 177 && this.getDef().templateId != 179 && this.getDef().templateId != 180) {
                    if (this.getDef().templateId != 173 && this.getDef().templateId != 184) {
                        if (this.getDef().templateId != 181 && this.getDef().templateId != 178 && this.getDef().templateId != 185 && this.getDef().templateId != 202) {
                            if (this.getDef().templateId == 174) {
                                this.frame = 10;
                            } else if (this.getDef().templateId == 183) {
                                this.frame = 5;
                            } else if (this.getDef().templateId == 175) {
                                this.frame = 8;
                            }
                        } else {
                            this.frame = 4;
                        }
                    } else {
                        this.frame = 6;
                    }
                } else {
                    this.frame = 7;
                }
            } else {
                this.frame = 3;
            }
        } else {
            this.frame = 3;
        }

        // The counter is decremented before the test, so the 4 set by wake() gives three push
        // ticks (3, 2, 1) and the resolution on the fourth.
        --this.idleTimer;
        if (this.idleTimer > 0) {
            if (spriteDefs[this.type].moveKind != 0) {
                // push is -2 times the source's facing and is subtracted, so the unit slides 2 px
                // per tick in the direction the source faces.
                int push = -this.knockbackSource.facing << 1;
                // The push is suppressed once the unit is outside its patrol range, so knockback
                // cannot carry it past spawnX plus or minus range.
                if (this.posX > this.spawnX - spriteDefs[this.type].range && this.posX < this.spawnX + spriteDefs[this.type].range) {
                    this.posX -= push;
                }
            }
        } else {
            // A killing knockback becomes a fall flung 8 px/tick in the source's facing direction,
            // with the same -5 hop that die() uses. The bounce cooldown is cleared so the first
            // flagged tile can reverse it.
            if (this.knockbackSource != null && this.knockedBack || this.health == 0) {
                this.state = 1;
                this.velX = this.knockbackSource.facing << 3;
                this.stateTimer = -5;
                this.hitCooldown = 0;
            } else {
                // A survivor turns to face the source and resumes patrol. If it is within 24 px of
                // the source it pauses instead, and all counters restart.
                this.state = 5;
                if (this.knockbackSource != null) {
                    this.facing = -this.knockbackSource.facing;
                    if (MathUtil.abs(this.posX - this.knockbackSource.x) < 24) {
                        this.state = 2;
                    }
                }

                this.hitCooldown = 0;
                this.velX = 0;
                this.stateTimer = 0;
                this.idleTimer = 0;
            }

            // The source is released after resolution, so the next knockback needs a fresh one.
            this.knockbackSource = null;
        }

    }

    /**
     * Patrol movement for state 5, chosen by moveKind. It does nothing while the game is paused or
     * the unit is frozen. Exceptions are swallowed, so a missing table entry only skips the tick.
     */
    private void updateIdle() {
        try {
            if (Game.paused) {
                return;
            }

            // A pending knockback death turns into a fall here for units that reached patrol
            // instead of knockback. The rest of this patrol tick still runs.
            if (this.knockedBack) {
                this.state = 1;
                this.velX = this.knockbackSource.facing << 3;
                this.stateTimer = -5;
                this.hitCooldown = 0;
            }

            if (this.frozen) {
                return;
            }

            // Stunned or burning units hold frame 0 and do not move. Frozen units return earlier
            // and keep their last frame.
            if (!this.stunned && !this.burning) {
                switch (spriteDefs[this.type].moveKind) {
                    // Stationary kind. Type 176 starts its countdown straight away.
                    case 0:
                        if (this.type == 176) {
                            this.state = 9;
                        }

                        this.frame = 0;
                        break;
                    case 1:
                    case 2:
                    case 3:
                        // Walk speed per tick. Speed 1 moves only on even ticks (0.5 px/tick).
                        // Speed 2 alternates 2 and 1. Speed 3 or more adds seed % 2, so 3 becomes
                        // 4 for an odd positive seed and 2 for an odd negative seed.
                        byte speed = spriteDefs[this.type].speed;
                        if (spriteDefs[this.type].speed == 1) {
                            if (GameMain.tick % 2 == 1) {
                                return;
                            }
                        } else if (speed > 2) {
                            speed = (byte) ((int) (speed + this.seed % 2));
                        } else if (GameMain.tick % 2 == 1) {
                            --speed;
                        }

                        this.posX += speed * this.facing;
                        // A pause fires when the random draw equals range / 3, so wider ranges
                        // pause less often. The stamp starts the delayMs wait that state 2 checks.
                        if (MathUtil.random(0, spriteDefs[this.type].range) == spriteDefs[this.type].range / 3) {
                            this.state = 2;
                            this.attackTime = System.currentTimeMillis();
                        }

                        // Reaching either end of the range turns the unit around. Types 168 and
                        // 177 also stop for their countdown at each end.
                        if (this.posX > this.spawnX + spriteDefs[this.type].range) {
                            this.facing = -1;
                            if (this.type == 168 || this.type == 177) {
                                this.state = 9;
                                this.stateTimer = 0;
                            }
                        } else if (this.posX < this.spawnX - spriteDefs[this.type].range) {
                            this.facing = 1;
                            if (this.type == 168 || this.type == 177) {
                                this.state = 9;
                                this.stateTimer = 0;
                            }
                        }

                        // Non-friendly types below 168 alternate frames 1 and 0 every two ticks.
                        // Higher types read cycleTable. Friendly units show their idle sequence.
                        if (!this.friendly) {
                            if (this.type < 168) {
                                this.frame = GameMain.tick % 4 > 1 ? 0 : 1;
                                break;
                            } else {
                                this.frame = this.pickFrame(GameMain.tick);
                                break;
                            }
                        } else {
                            this.frame = spriteDefs[this.type].idleFrames[this.animIndex];
                            break;
                        }
                    case 4:
                        // Flight speed is the definition's speed plus seed % 2, applied
                        // horizontally every tick.
                        byte flySpeed = (byte) (spriteDefs[this.type].speed + (int) this.seed % 2);
                        this.posX += flySpeed * this.facing;
                        // Vertical movement happens on 7 of every 10 ticks. Types 205 to 208 never
                        // move vertically and keep effectIndex, so draw() supplies their bobbing
                        // instead.
                        if (GameMain.tick % 10 > 2 && this.type != 205 && this.type != 206 && this.type != 207 && this.type != 208) {
                            this.effectIndex = -1;
                            this.posY += flySpeed * this.vertDir;
                        }

                        if (this.posX > this.spawnX + spriteDefs[this.type].range) {
                            this.facing = -1;
                            if (this.type == 179 || this.type == 175) {
                                this.state = 9;
                            }

                            this.stateTimer = 0;
                        } else if (this.posX < this.spawnX - spriteDefs[this.type].range) {
                            this.facing = 1;
                            if (this.type == 179 || this.type == 175) {
                                this.state = 9;
                            }

                            this.stateTimer = 0;
                        }

                        // Vertical bob band: the unit turns up below spawnY + 24 and turns down
                        // above spawnY - 20 to 29, where the upper limit shifts with tick % 10.
                        if (this.posY > this.spawnY + 24) {
                            this.vertDir = -1;
                        } else if (this.posY < this.spawnY - (20 + GameMain.tick % 10)) {
                            this.vertDir = 1;
                        }

                        if (!this.friendly) {
                            if (this.type < 168) {
                                this.frame = GameMain.tick % 4 > 1 ? 0 : 1;
                                break;
                            } else {
                                this.frame = this.pickFrame(GameMain.tick);
                                break;
                            }
                        } else {
                            this.frame = spriteDefs[this.type].idleFrames[this.animIndex];
                            break;
                        }
                    case 5:
                        // Swim speed mixes the same base as flight with an extra 0 or 1 that
                        // alternates with tick + seed, and only the vertical step uses that extra.
                        byte swimSpeed = (byte) (spriteDefs[this.type].speed + (int) this.seed % 2);
                        this.posX += swimSpeed * this.facing;
                        swimSpeed = (byte) (swimSpeed + (GameMain.tick + this.seed) % 2);
                        if (GameMain.tick % 10 > 2) {
                            this.posY += swimSpeed * this.vertDir;
                        }

                        // Unlike flyers, swimmers pause (state 2) at each range end. Types 179 and
                        // 175 run their countdown instead.
                        if (this.posX > this.spawnX + spriteDefs[this.type].range) {
                            this.facing = -1;
                            if (this.type != 179 && this.type != 175) {
                                this.state = 2;
                            } else {
                                this.state = 9;
                            }

                            this.stateTimer = 0;
                        } else if (this.posX < this.spawnX - spriteDefs[this.type].range) {
                            this.facing = 1;
                            if (this.type != 179 && this.type != 175) {
                                this.state = 2;
                            } else {
                                this.state = 9;
                            }

                            this.stateTimer = 0;
                        }

                        if (this.posY > this.spawnY + 24) {
                            this.vertDir = -1;
                        } else if (this.posY < this.spawnY - (20 + GameMain.tick % 10)) {
                            this.vertDir = 1;
                        }

                        // Touching a tile with flag 2 always turns the swimmer upward. On ticks
                        // where tick % 10 exceeds 5 it also snaps to the tile grid and rests in
                        // state 4.
                        if (TileMap.hasFlag(this.posX, this.posY, 2)) {
                            if (GameMain.tick % 10 > 5) {
                                this.posY = TileMap.alignToTile(this.posY);
                                this.state = 4;
                                this.stateTimer = 0;
                            }

                            this.vertDir = -1;
                        }

                        if (!this.friendly) {
                            if (this.type < 168) {
                                // Non-friendly swimmers below type 168 alternate frames 1 and 3
                                // instead of 1 and 0.
                                this.frame = GameMain.tick % 4 > 1 ? 3 : 1;
                                break;
                            } else {
                                this.frame = this.pickFrame(GameMain.tick);
                                break;
                            }
                        } else {
                            this.frame = spriteDefs[this.type].idleFrames[this.animIndex];
                            break;
                        }
                }
            } else {
                this.frame = 0;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Definition for this unit's type. It has no bounds or null check.
     */
    public final SpriteDef getDef() {
        return spriteDefs[this.type];
    }

    /**
     * Visibility test used by draw(). The unit must be inside the camera rectangle, with 30 px of
     * slack below, have a definition and be out of state 0. Non-friendly units also need their
     * current frame image loaded.
     */
    public final boolean isOnScreen() {
        if (this.posX < ChatState.cameraX) {
            return false;
        } else if (this.posX > ChatState.cameraX + ChatState.viewWidth) {
            return false;
        } else if (this.posY < ChatState.cameraY) {
            return false;
        } else if (this.posY > ChatState.cameraY + ChatState.viewHeight + 30) {
            return false;
        } else if (spriteDefs[this.type] == null) {
            return false;
        } else if (!this.friendly) {
            if (this.frame >= spriteDefs[this.type].images.length) {
                return false;
            } else if (spriteDefs[this.type].images[this.frame] == null) {
                return false;
            } else if ((this.type == 179 || this.type == 175 || this.type == 202) && this.state == 8) {
                return false;
            } else if (this.type == 176 && (this.frame == 1 || this.frame == 0)) {
                return false;
            } else {
                return this.state != 0;
            }
        } else {
            return this.state != 0;
        }
    }

    /**
     * Draws the sprite (a composite of parts for friendly units, one image otherwise). It then
     * adds the health bar and badge when the player has this unit selected, and finally the badge,
     * mark and status overlays. It also caches width and height, which update() reads for effect
     * offsets.
     */
    public final void draw(Graphics g) {
        if (this.isOnScreen()) {
            int drawY = this.posY;
            // Types 205 to 208 advance their bob offset once per draw call, wrapping at the end of
            // Actor.bobOffsets, so the bob speed follows the frame rate rather than the update
            // rate.
            if (this.type == 205 || this.type == 206 || this.type == 207 || this.type == 208) {
                ++this.effectIndex;
                if (this.effectIndex > Actor.bobOffsets.length - 1) {
                    this.effectIndex = 0;
                }
            }

            if (this.effectIndex >= 0) {
                drawY += Actor.bobOffsets[this.effectIndex];
            }

            SpriteDef def = spriteDefs[this.type];
            // Non-friendly sizes are taken once from the first image and kept while non-zero.
            // Friendly units always use 40 by 40, which sizes their health bar and effect offsets.
            if (!this.friendly) {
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
                // Graphics transform 0 draws as-is and 2 mirrors horizontally. Type 219 is never
                // mirrored.
                int transform = this.facing > 0 ? 0 : 2;
                if (this.type == 219) {
                    transform = 0;
                }

                // All units take the normal path except types 98 and 99 while dying.
                if (this.type != 98 && this.type != 99 || this.state != 1) {
                    if (this.friendly) {
                        if (this.getDef().frameLayouts != null) {
                            // Friendly units are assembled from parts: each part copies a region
                            // of images[0] and places it at the layout offset. With no
                            // frameLayouts nothing is drawn for the sprite body.
                            FrameLayout layout = this.getDef().frameLayouts[this.frame];
                            for (int part = 0; part < layout.offsetsX.length; part++) {
                                byte regionId = layout.regionIds[part];
                                Region region = this.getDef().regions[regionId];
                                if (this.facing > 0) {
                                    g.drawRegion(this.getDef().images[0], region.x, region.y, region.width, region.height, 0, this.posX + layout.offsetsX[part], drawY + layout.offsetsY[part] - 1, 20);
                                } else {
                                    // Facing left mirrors each part, negates its x offset and
                                    // anchors the part by its right edge, so the assembled figure
                                    // flips around posX.
                                    g.drawRegion(this.getDef().images[0], region.x, region.y, region.width, region.height, 2, this.posX - layout.offsetsX[part], drawY + layout.offsetsY[part] - 1, 24);
                                }
                            }
                        }
                    } else if (this.type == 168) {
                        if (this.state == 8) {
                            g.drawRegion(def.images[this.frame], 0, 0, def.images[this.frame].getWidth(), def.images[this.frame].getHeight(), transform, this.posX, drawY, DrawFlags.spriteAnchor);
                        } else {
                            g.drawRegion(def.images[this.frame], 0, 0, def.images[this.frame].getWidth(), def.images[this.frame].getHeight(), transform, this.posX, drawY, DrawFlags.spriteAnchor);
                        }
                    } else {
                        g.drawRegion(def.images[this.frame], 0, 0, def.images[this.frame].getWidth(), def.images[this.frame].getHeight(), transform, this.posX, drawY, DrawFlags.spriteAnchor);
                    }
                } else {
                    // Dying 98/99 units are cut from the top: full height for 400 ms after
                    // lastHitTime, 3/5 of it until 800 ms, 1/3 until 1200 ms, then nothing. This
                    // matches the 1200 ms hold in update().
                    long now;
                    if ((now = System.currentTimeMillis()) - this.lastHitTime < 400L) {
                        g.drawRegion(def.images[this.frame], 0, 0, def.images[this.frame].getWidth(), def.images[this.frame].getHeight(), transform, this.posX, drawY, DrawFlags.spriteAnchor);
                    } else if (now - this.lastHitTime < 800L) {
                        g.drawRegion(def.images[this.frame], 0, 0, def.images[this.frame].getWidth(), 3 * def.images[this.frame].getHeight() / 5, transform, this.posX, drawY, DrawFlags.spriteAnchor);
                    } else if (now - this.lastHitTime < 1200L) {
                        g.drawRegion(def.images[this.frame], 0, 0, def.images[this.frame].getWidth(), def.images[this.frame].getHeight() / 3, transform, this.posX, drawY, DrawFlags.spriteAnchor);
                    }

                    // The overlay cycles three images two ticks each over an 8-tick loop, with the
                    // last two ticks blank.
                    if (GameMain.tick % 8 < 2) {
                        Draw.drawImage(g, 457, this.posX, drawY, 0, DrawFlags.spriteAnchor);
                    } else if (GameMain.tick % 8 < 4) {
                        Draw.drawImage(g, 458, this.posX, drawY, 0, DrawFlags.spriteAnchor);
                    } else if (GameMain.tick % 8 < 6) {
                        Draw.drawImage(g, 459, this.posX, drawY, 0, DrawFlags.spriteAnchor);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            int barY = drawY;
            // The bar appears only for the player's selected unit and never while it is dying. The
            // friendly and non-friendly branches differ only in how barWidth starts.
            if (Actor.getPlayer().selectedTarget != null && Actor.getPlayer().selectedTarget.equals(this) && this.state != 1) {
                int percent;
                int barWidth;
                int maxHp;
                if (this.friendly) {
                    // The scale uses the larger of maxHealth and health, so percent never exceeds
                    // 100. That value must be positive for the division. For example, health 30 of
                    // 120 gives 25.
                    maxHp = this.maxHealth < this.health ? this.health : this.maxHealth;
                    percent = (int) ((long) this.health * 100L / (long) maxHp);
                    barWidth = this.width;
                    int barHeight = 4;
                    // Bosses with badge 1 to 3, and all friendly units, get a 6 px bar 1.5 times
                    // wider. For a 40 px friendly unit that is 60 + 2 = 62 px, and 25% fills 15
                    // px.
                    if (this.badge == 1 || this.badge == 2 || this.badge == 3 || this.friendly) {
                        barHeight = 6;
                        barWidth += barWidth / 2;
                    }

                    barWidth += 2;
                    int fillWidth;
                    // The fill never drops below 2 px, so a nearly dead unit still shows a sliver.
                    if ((fillWidth = barWidth * percent / 100) < 2) {
                        fillWidth = 2;
                    }

                    // Types 140 and 160 lift the bar and badge 20 px.
                    if (this.type == 140 || this.type == 160) {
                        barY = drawY - 20;
                    }

                    // Types 142 and 143 show a fixed image instead of a bar.
                    if (this.type != 142 && this.type != 143) {
                        g.setColor(16777215);
                        g.fillRect(this.posX - barWidth / 2 - 1, barY - this.height - 12, barWidth, barHeight);
                        g.setColor(this.getBarColor());
                        g.fillRect(this.posX - barWidth / 2 - 1, barY - this.height - 12, fillWidth, barHeight);
                        g.setColor(0);
                        g.drawRect(this.posX - barWidth / 2 - 1, barY - this.height - 12, barWidth, barHeight);
                    } else {
                        Draw.drawImage(g, 988, this.posX, barY - this.height, 0, 33);
                    }
                } else {
                    maxHp = this.maxHealth;
                    if (this.maxHealth < this.health) {
                        maxHp = this.health;
                    }

                    percent = (int) ((long) this.health * 100L / (long) maxHp);
                    barWidth = this.width;
                    // Non-friendly types from 168 up start with half their image width.
                    if (this.type > 167) {
                        barWidth = this.width / 2;
                    }

                    int barHeight = 4;
                    if (this.badge == 1 || this.badge == 2 || this.badge == 3 || this.friendly) {
                        barHeight = 6;
                        barWidth += barWidth / 2;
                    }

                    barWidth += 2;
                    int fillWidth;
                    if ((fillWidth = barWidth * percent / 100) < 2) {
                        fillWidth = 2;
                    }

                    if (this.type == 140 || this.type == 160) {
                        barY = drawY - 20;
                    }

                    if (this.type != 142 && this.type != 143) {
                        g.setColor(16777215);
                        g.fillRect(this.posX - barWidth / 2 - 1, barY - this.height - 12, barWidth, barHeight);
                        g.setColor(this.getBarColor());
                        g.fillRect(this.posX - barWidth / 2 - 1, barY - this.height - 12, fillWidth, barHeight);
                        g.setColor(0);
                        g.drawRect(this.posX - barWidth / 2 - 1, barY - this.height - 12, barWidth, barHeight);
                    } else {
                        Draw.drawImage(g, 988, this.posX, barY - this.height, 0, 33);
                    }
                }

                // Badge names sit 26 px above the sprite top when a bar is shown. The mark icon
                // stacks just above them, or sits just above the bar if there is no badge.
                if (this.badge > 0) {
                    if (this.badge == 1) {
                        IconRenderer.badgeFont.drawText(g, Constants.badgeNames[this.badge], this.posX, barY - this.height - 26, 2, IconRenderer.badgeStyle);
                    } else if (this.badge == 2) {
                        IconRenderer.badgeFont.drawText(g, Constants.badgeNames[this.badge], this.posX, barY - this.height - 26, 2, IconRenderer.badgeStyle);
                    } else if (this.badge == 3) {
                        IconRenderer.eliteFont.drawText(g, Constants.badgeNames[this.badge], this.posX, barY - this.height - 26, 2, IconRenderer.badgeStyle);
                    }

                    if (this.marked) {
                        Draw.drawImage(g, 494, this.posX, barY - this.height - 28, 0, 33);
                    }
                } else if (this.marked) {
                    Draw.drawImage(g, 494, this.posX, barY - this.height - 15, 0, 33);
                }
            } else if (this.badge > 0) {
                if (this.badge == 1) {
                    IconRenderer.badgeFont.drawText(g, Constants.badgeNames[this.badge], this.posX, drawY - this.height - 20, 2, IconRenderer.badgeStyle);
                } else if (this.badge == 2) {
                    IconRenderer.badgeFont.drawText(g, Constants.badgeNames[this.badge], this.posX, drawY - this.height - 20, 2, IconRenderer.badgeStyle);
                } else if (this.badge == 3) {
                    IconRenderer.eliteFont.drawText(g, Constants.badgeNames[this.badge], this.posX, drawY - this.height - 20, 2, IconRenderer.badgeStyle);
                }

                if (this.marked) {
                    Draw.drawImage(g, 494, this.posX, drawY - this.height - 22, 0, 33);
                }
            } else if (this.marked) {
                Draw.drawImage(g, 494, this.posX, drawY - this.height - 5, 0, 33);
            }

            // Stun alternates two images every tick at mid-height.
            if (this.stunned) {
                Draw.drawImage(g, GameMain.tick % 2 == 0 ? 1082 : 1084, this.posX, drawY - (this.height / 2), 0, 3);
            }

            if (this.frozen) {
                Draw.drawImage(g, 290, this.posX, drawY, 0, 33);
            }

            // Burning cycles three images above the head, two ticks each.
            if (this.burning) {
                switch (GameMain.tick % 6) {
                    case 0:
                    case 1:
                        Draw.drawImage(g, 998, this.posX, drawY - this.height - 5, 0, 3);
                        break;
                    case 2:
                    case 3:
                        Draw.drawImage(g, 999, this.posX, drawY - this.height - 5, 0, 3);
                        break;
                    case 4:
                    case 5:
                        Draw.drawImage(g, 1000, this.posX, drawY - this.height - 5, 0, 3);
                }
            }

            // Sparkle visits four spots around the sprite, four ticks each, cycling four images at
            // each spot over a 16-tick loop.
            if (this.sparkling) {
                switch (GameMain.tick % 16) {
                    case 0:
                        Draw.drawImage(g, 1013, this.posX - (this.width / 2), drawY - this.height + (this.height / 4), 0, 3);
                        break;
                    case 1:
                        Draw.drawImage(g, 1014, this.posX - (this.width / 2), drawY - this.height + (this.height / 4), 0, 3);
                        break;
                    case 2:
                        Draw.drawImage(g, 1015, this.posX - (this.width / 2), drawY - this.height + (this.height / 4), 0, 3);
                        break;
                    case 3:
                        Draw.drawImage(g, 1016, this.posX - (this.width / 2), drawY - this.height + (this.height / 4), 0, 3);
                        break;
                    case 4:
                        Draw.drawImage(g, 1013, this.posX + (this.width / 2), drawY - this.height, 0, 3);
                        break;
                    case 5:
                        Draw.drawImage(g, 1014, this.posX + (this.width / 2), drawY - this.height, 0, 3);
                        break;
                    case 6:
                        Draw.drawImage(g, 1015, this.posX + (this.width / 2), drawY - this.height, 0, 3);
                        break;
                    case 7:
                        Draw.drawImage(g, 1016, this.posX + (this.width / 2), drawY - this.height, 0, 3);
                        break;
                    case 8:
                        Draw.drawImage(g, 1013, this.posX - (this.width / 2), drawY, 0, 3);
                        break;
                    case 9:
                        Draw.drawImage(g, 1014, this.posX - (this.width / 2), drawY, 0, 3);
                        break;
                    case 10:
                        Draw.drawImage(g, 1015, this.posX - (this.width / 2), drawY, 0, 3);
                        break;
                    case 11:
                        Draw.drawImage(g, 1016, this.posX - (this.width / 2), drawY, 0, 3);
                        break;
                    case 12:
                        Draw.drawImage(g, 1013, this.posX + (this.width / 2), drawY - (this.height / 4), 0, 3);
                        break;
                    case 13:
                        Draw.drawImage(g, 1014, this.posX + (this.width / 2), drawY - (this.height / 4), 0, 3);
                        break;
                    case 14:
                        Draw.drawImage(g, 1015, this.posX + (this.width / 2), drawY - (this.height / 4), 0, 3);
                        break;
                    case 15:
                        Draw.drawImage(g, 1016, this.posX + (this.width / 2), drawY - (this.height / 4), 0, 3);
                }
            }

        }
    }

    /**
     * Health fill colour by tier: tiers 2 and 3 have their own colours, and every other tier,
     * including 0, 1 and anything above 3, uses the default.
     */
    public final int getBarColor() {
        if (this.tier > 1) {
            if (this.tier == 2) {
                return 33023;
            }

            if (this.tier == 3) {
                return 7443811;
            }
        }

        return 16711680;
    }

    /**
     * Kills the unit. It zeroes health and stamps lastHitTime for the 98/99 fade-out. The fall
     * itself starts here only when no knockback source is set.
     */
    public final void die() {
        this.health = 0;
        this.lastHitTime = System.currentTimeMillis();
        // With a source, knockedBack is only flagged, and updateKnockback or updateIdle later
        // turns it into a fling in the source's facing direction.
        if (this.knockbackSource != null) {
            this.knockedBack = true;
        } else {
            // Without a source, the unit hops (stateTimer -5) and drifts 4 px/tick opposite its
            // own facing. The level rule in state 1 then grows or decays this drift.
            this.knockedBack = true;
            this.health = 0;
            this.state = 1;
            this.stateTimer = -5;
            this.velX = -this.facing << 2;
            this.hitCooldown = 0;
        }
    }

    /**
     * A friendly unit with this set is forced into state 3 and attacks through updateChase. A
     * non-friendly unit glides toward it in moveToTarget.
     */
    public final void setFollowTarget(Unit unit) {
        this.followTarget = unit;
    }

    public final void setMoveTarget(Actor actor) {
        this.moveTarget = actor;
    }

    /**
     * Services follow and move targets after every active tick. Friendly units are only held in
     * state 3 here. Non-friendly units close a quarter of the gap each tick and fire their
     * projectile effect when they arrive.
     */
    private void moveToTarget() {
        int dx;
        int dy;
        if (this.followTarget != null) {
            if (this.friendly) {
                this.state = 3;
            } else {
                // Quarter steps shrink like the return to spawn: a gap of 80 goes 60, 45, 34, 26,
                // 20 and then under 20, so arrival takes about six ticks.
                dx = this.followTarget.posX - this.posX;
                dy = this.followTarget.posY - this.posY;
                this.posX += dx / 4;
                this.posY += dy / 4;
                this.facing = this.posX >= this.followTarget.posX ? 0 : 1;
                // Firing also happens if the followed unit is dying or dormant, so the effect
                // lands where it was and the reference is dropped.
                if (this.followTarget.state == 1 || this.followTarget.state == 0 || MathUtil.abs(dx) < 20 && MathUtil.abs(dy) < 20) {
                    if (this.projectileMode == 0) {
                        // A projectileId of -1 falls back to effect 59. Facing 0 or 1 is mapped to
                        // -1 or 1 for the spawn direction.
                        EffectSpawner.spawn(this.projectileId == -1 ? 59 : (int) this.projectileId, this.followTarget.posX, this.followTarget.posY, this.facing == 0 ? -1 : 1);
                    } else if (this.projectileMode == 1 && this.projectileId >= 0) {
                        ProjectileFx.play(this.projectileId, this.followTarget.posX, this.followTarget.posY, (byte) 1, (short) -1, this.facing == 0 ? -1 : 1);
                    }

                    this.followTarget = null;
                }
            }
        }

        if (this.moveTarget != null) {
            if (this.friendly) {
                this.state = 3;
            } else {
                dx = this.moveTarget.x - this.posX;
                dy = this.moveTarget.y - this.posY;
                this.posX += dx / 4;
                this.posY += dy / 4;
                this.facing = this.posX >= this.moveTarget.x ? 0 : 1;
                // For Actor targets, states 5 and 14 end the glide early in the same way as a
                // dying followed unit.
                if (this.moveTarget.state == 5 || this.moveTarget.state == 14 || MathUtil.abs(dx) < 20 && MathUtil.abs(dy) < 20) {
                    if (this.projectileMode == 0) {
                        EffectSpawner.spawn(this.projectileId == -1 ? 59 : (int) this.projectileId, this.moveTarget.x, this.moveTarget.y, this.facing == 0 ? -1 : 1);
                    } else if (this.projectileMode == 1 && this.projectileId >= 0) {
                        ProjectileFx.play(this.projectileId, this.moveTarget.x, this.moveTarget.y, (byte) 1, (short) -1, this.facing == 0 ? -1 : 1);
                    }

                    this.moveTarget = null;
                }
            }
        }

    }

    /**
     * Configures the projectile or chase attack. It is read by update(), updateChase and
     * moveToTarget, and must be set before setTarget for the projectile branch to fire the
     * intended id.
     */
    public final void setProjectile(short id, byte mode, byte kind) {
        this.projectileId = id;
        this.attackMode = mode;
        this.projectileMode = kind;
    }

    /**
     * Plays a single type-specific effect. Most types place it on the player, while types 164 to
     * 166 place it on the current Actor target, which must be set.
     */
    public final void spawnEffect() {
        if (this.type == 116) {
            EffectSpawner.spawnOn(84, Actor.getPlayer(), 1);
        } else if (this.type == 115) {
            EffectSpawner.spawnOn(81, Actor.getPlayer(), 1);
        } else if (this.type == 138) {
            EffectSpawner.spawnOn(90, Actor.getPlayer(), 1);
        } else if (this.type == 139) {
            EffectSpawner.spawnOn(91, Actor.getPlayer(), 1);
        } else if (this.type == 140 || this.type == 161) {
            EffectSpawner.spawnOn(110, Actor.getPlayer(), 2);
        } else if (this.type != 141 && this.type != 162) {
            if (this.type != 144 && this.type != 163) {
                if (this.type == 160) {
                    EffectSpawner.spawnOn(124, Actor.getPlayer(), 1);
                } else if (this.type == 164 || this.type == 165) {
                    EffectSpawner.spawnOn(126, this.target, 1);
                } else if (this.type == 166) {
                    EffectSpawner.spawnOn(103, this.target, 1);
                } else if (this.type == 166) {
                    EffectSpawner.spawnOn(105, this.target, 1);
                }
            } else {
                EffectSpawner.spawnOn(121, Actor.getPlayer(), 1);
            }
        } else {
            EffectSpawner.spawnOn(121, Actor.getPlayer(), 1);
        }
    }

    /**
     * Patrol frame for types 168 and up: cycles the type's cycleTable row by tick. Types 198 to
     * 201, 203 and 204 always show frame 0.
     */
    private int pickFrame(int tick) {
        int index = tick % cycleTable[this.type - 168].length;
        if (this.type != 198 && this.type != 199 && this.type != 200 && this.type != 201 && this.type != 203 && this.type != 204) {
            return cycleTable[this.type - 168][index];
        } else {
            return 0;
        }
    }

    /**
     * Attack frame on a 5-tick cycle for a few types. For example, type 174 shows 5 to 9 and type
     * 176 shows 2 to 6. Type 178 shows 5 to 8, then 0 on the fifth tick. All other types get 0.
     */
    private int pickAttackFrame(int tick) {
        switch (tick % 5) {
            case 0:
                if (this.type == 178) {
                    return 5;
                }

                if (this.type == 168) {
                    return 1;
                }

                if (this.type == 179) {
                    return 0;
                }

                if (this.type == 175) {
                    return 0;
                }

                if (this.type == 176) {
                    return 2;
                }

                if (this.type == 177) {
                    return 1;
                }

                return this.type == 174 ? 5 : 0;
            case 1:
                if (this.type == 178) {
                    return 6;
                }

                if (this.type == 168) {
                    return 2;
                }

                if (this.type == 179) {
                    return 2;
                }

                if (this.type == 175) {
                    return 2;
                }

                if (this.type == 176) {
                    return 3;
                }

                if (this.type == 177) {
                    return 2;
                }

                return this.type == 174 ? 6 : 0;
            case 2:
                if (this.type == 178) {
                    return 7;
                }

                if (this.type == 168) {
                    return 3;
                }

                if (this.type == 179) {
                    return 3;
                }

                if (this.type == 175) {
                    return 3;
                }

                if (this.type == 176) {
                    return 4;
                }

                if (this.type == 177) {
                    return 3;
                }

                return this.type == 174 ? 7 : 0;
            case 3:
                if (this.type == 178) {
                    return 8;
                }

                if (this.type == 168) {
                    return 4;
                }

                if (this.type == 179) {
                    return 4;
                }

                if (this.type == 175) {
                    return 4;
                }

                if (this.type == 176) {
                    return 5;
                }

                if (this.type == 177) {
                    return 4;
                }

                return this.type == 174 ? 8 : 0;
            case 4:
                if (this.type == 168) {
                    return 5;
                }

                if (this.type == 179) {
                    return 5;
                }

                if (this.type == 175) {
                    return 5;
                }

                if (this.type == 176) {
                    return 6;
                }

                if (this.type == 177) {
                    return 5;
                }

                return this.type == 174 ? 9 : 0;
            default:
                return 0;
        }
    }

    /**
     * Attack through a follow or move target, used from state 3. It mirrors the projectile branch:
     * an approach tick advances the friendly animation and fires, and a return phase walks home
     * once the leash trips.
     */
    private void updateChase() {
        int targetX;
        int targetY;
        if (this.stateTimer == 0) {
            targetX = 0;
            targetY = 0;
            // With neither target set, the coordinates stay at (0, 0), which still drives facing
            // and the leash.
            if (this.followTarget != null) {
                targetX = this.followTarget.posX;
                targetY = this.followTarget.posY;
            }

            if (this.moveTarget != null) {
                targetX = this.moveTarget.x;
                targetY = this.moveTarget.y;
            }

            this.targetKind = this.attackMode;
            this.facing = this.posX >= targetX ? 0 : 1;
            if (this.friendly) {
                ++this.animIndex;
                if (this.animIndex >= spriteDefs[this.type].actionFrames[this.targetKind].length) {
                    this.animIndex = 0;
                    this.state = 2;
                    this.followTarget = null;
                    this.moveTarget = null;
                    this.stateTimer = 0;
                    this.velX = 0;
                }

                // The chase fires on the second-last frame of the row, one frame earlier than the
                // projectile branch. A row of one frame never fires.
                if (this.animIndex == spriteDefs[this.type].actionFrames[this.targetKind].length - 2) {
                    if (this.projectileMode == 0) {
                        EffectSpawner.spawnDirected(this.projectileId == -1 ? 59 : (int) this.projectileId, targetX, targetY, 1, (byte) (this.facing == 0 ? -1 : 1));
                    } else if (this.projectileMode == 1 && this.projectileId >= 0) {
                        ProjectileFx.play(this.projectileId, targetX, targetY, (byte) 1, (short) -1, this.facing == 0 ? -1 : 1);
                    }
                }

                this.frame = spriteDefs[this.type].actionFrames[this.attackMode][this.animIndex];
            }

            if (spriteDefs[this.type].moveKind != 0 && !this.stunned && this.frozen && this.burning) {
                this.posX += (targetX - this.posX) / 3;
            }

            if (this.posX > this.spawnX + spriteDefs[this.type].range) {
                this.stateTimer = 1;
            }

            if (this.posX < this.spawnX - spriteDefs[this.type].range) {
                this.stateTimer = 1;
            }
        } else if (this.stateTimer == 1) {
            if (spriteDefs[this.type].moveKind != 0 && !this.stunned && !this.frozen && !this.burning) {
                this.posX += (this.spawnX - this.posX) / 4;
                this.posY += (this.spawnY - this.posY) / 4;
            }

            if (MathUtil.abs(this.spawnX - this.posX) < 5 && MathUtil.abs(this.spawnY - this.posY) < 5) {
                this.state = 2;
                this.animIndex = 0;
                this.stateTimer = 0;
                this.velX = 0;
            }
        }

    }

    /**
     * Returns the most recently added unit in ChatState.units whose seed equals the argument, or
     * null if none matches.
     */
    public static Unit findByType(int type) {
        for (int index = ChatState.units.size() - 1; index >= 0; --index) {
            Unit unit;
            if ((unit = (Unit) ChatState.units.elementAt(index)) != null && unit.seed == type) {
                return unit;
            }
        }

        return null;
    }

    /**
     * Returns the most recently added non-friendly unit with the given spawnId, or null if none
     * matches.
     */
    public static Unit findSpawner(int id) {
        for (int index = ChatState.units.size() - 1; index >= 0; --index) {
            Unit unit;
            if ((unit = (Unit) ChatState.units.elementAt(index)) != null && unit.spawnId == id && !unit.friendly) {
                return unit;
            }
        }

        return null;
    }

    /**
     * Drops every static reference so the class holds no shared state. spriteDefs must be
     * reassigned and cinitclone run again before any unit is constructed or updated.
     */
    public static void clears() {
        spriteDefs = null;
        focus = null;
        entityList = null;
        companion = null;
        delayMs = 0L;
        cycleTable = null;
        idleTable = null;
        pauseTable = null;
    }
}
