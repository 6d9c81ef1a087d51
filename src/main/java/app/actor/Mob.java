/*
 * Runs one enemy-style actor: a per-tick state machine in update, drawing in render, and static
 * frame tables shared by all instances. The constructor fixes a home point and requests sprite
 * images; each update call then dispatches on the integer state, where 5 moves via updateMovement,
 * 2 pauses, 3 approaches and strikes or follows, 7 is a short stun from hurt, 1 is a gravity arc
 * that ends hidden in state 0, and 8 and 9 hold or play fixed frames. Outside callers change state
 * through engage, engageSpot, hurt, startDying, setLeader and setChaser. spriteDefs, mainPlayer,
 * actorList, idleDelay and the frame tables are static, so every mob shares them, they must be
 * filled before any instance is built, and clears empties them.
 */
package app.actor;

import app.actor.main.MainGame;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Mob {
    /**
     * Denominator of the health bar; render uses hp instead whenever hp is larger, so the fill
     * cannot exceed the full bar width.
     */
    public int maxHp;
    /**
     * Pixel position, moved each tick by the state code; the state-1 reset puts both back to 0
     * when the mob leaves the view.
     */
    public int posX, posY;
    /**
     * Values 1 to 3 draw a badge above the mob and enlarge the health bar; any positive rank also
     * reports an autoRemove mob to EliteRegistry on removal, and some composite ranged attacks
     * pass rank to Missile.spawn in place of groupId.
     */
    public short rank;
    /**
     * State code read by the switch in update; 0 hides the mob and makes update return at the
     * hasFrame gate.
     */
    public int state;
    public boolean showBadge;
    /**
     * Mixed into several timings as kind % n, so mobs of one sprite drift out of step with each
     * other; kind -1 is exempt from the forced switch to state 1 at zero hp.
     */
    public short kind;
    public int hp;
    /**
     * Matched by findByGroup and passed to Missile.spawn by the ranged strikes of plain sprites.
     */
    public short groupId = 0;
    /**
     * Set together with animSet and projectileMode by setProjectile; a negative id sends state 3
     * down the approach-and-strike path, a non-negative one plays the projectile pattern.
     */
    private short projectileId;
    /**
     * Row of the sprite's patterns played by the projectile and follow paths; those paths also
     * copy it into targetKind.
     */
    private byte animSet;
    /**
     * 0 fires projectileId through EffectSpawner, 1 fires it through ShotSpawner when the id is
     * non-negative; any other value fires nothing.
     */
    private byte projectileMode;
    /**
     * Index into Player.bobOffsets that is added to the drawn y; -1 means no offset. Only sprites
     * 205 to 208 advance it, and only in render.
     */
    private byte effectFrame = -1;
    /**
     * Indexed by spriteIndex throughout; the constructor reads it at once, so it has to be
     * assigned before the first Mob is built and again after clears.
     */
    public static SpriteDef[] spriteDefs;
    /**
     * Ticks left before another bounce is allowed in state 1; set to 16 after a bounce so the mob
     * does not flip again while still inside the flagged tile.
     */
    private int cooldown;
    public int spriteIndex;
    /**
     * Vertical direction, +1 or -1, used by the flying behaviors 4 and 5.
     */
    private int verticalDir;
    /**
     * Horizontal speed while in state 1; in state 3 it is reused as a count of approach ticks, and
     * engage resets it to 0.
     */
    private int velX;
    /**
     * Player that state 3 strikes; set by engage and dropped when a pending hit is delivered after
     * leaving state 3.
     */
    private Player target;
    /**
     * 0 aims at target, 1 aims at targetSpot; the projectile and follow paths overwrite it with
     * animSet to select a patterns row.
     */
    private int targetKind;
    private Base targetSpot;
    /**
     * Position within frameSeq while moving, or within a patterns row while attacking or
     * following, for composite sprites; engage seeds it per sprite.
     */
    private int animIndex = 0;
    private int frame;
    /**
     * General tick counter. In state 3 it is a phase flag, 0 approach and 1 return home; in state
     * 1 it is the vertical speed, where negative values move posY down.
     */
    private int stateTimer;
    /**
     * Stun ticks left in state 7; hurt sets it to 4.
     */
    private int stunTimer;
    public boolean enraged;
    public boolean slowed;
    public boolean shielded;
    public boolean confused;
    /**
     * Time of the last startDying call; it drives the shrinking draw of sprites 98 and 99 in
     * render and their switch to state 0 after 1200 ms.
     */
    private long lastHitTime = 0;
    public int tier;
    public boolean composite;
    public int attackDamage;
    public int attackStyle;
    /**
     * Spawn point set once by the constructor; movement range, the homeward drift and state 6's
     * landing are all measured from it.
     */
    public int homeX;
    public int homeY;
    /**
     * +1 or -1 on most paths, where +1 draws unmirrored; updateEscort and updateFollow write 0 or
     * 1 instead, and render mirrors any value that is not above 0.
     */
    public int facing;
    /**
     * Filled lazily by render from the first image of a plain sprite and fixed at 40 for
     * composites; also used to place effects, the health bar and status icons around posX.
     */
    public int width;
    public int height;
    /**
     * When set, its mount decides how state 1 changes velX; when null, Player.getMain() is
     * consulted instead.
     */
    public static Player mainPlayer;
    public static ActorList actorList;
    /**
     * Boss created only by a mob with spriteIndex 202; the field is static, so a later 202 mob
     * replaces the reference.
     */
    private static Boss bossRef;
    /**
     * Static, so every constructor call re-rolls one shared value and the newest mob's roll
     * applies to all mobs; state 2 waits this many milliseconds after attackTime before moving
     * again.
     */
    private static long idleDelay;
    /**
     * When true, update removes the mob from Assets.mobs once hp is 0 or less.
     */
    private boolean autoRemove;
    /**
     * True while a hit is pending; if the mob leaves state 3 before the strike code clears it, the
     * top of update delivers the hit straight away. It starts true, but with no target nothing is
     * hit.
     */
    public boolean engaged = true;
    /**
     * Time at which movement paused into state 2; state 2 compares it with idleDelay.
     */
    private long attackTime;
    /**
     * Player whose shielded value gives the push direction during a stun and the launch speed of a
     * knock-back.
     */
    public Player pusher;
    public boolean knockedBack = false;
    /**
     * Mob to move toward and fire at, set by setLeader; cleared once the shot is released or the
     * follow pattern ends.
     */
    private Mob leader;
    /**
     * Player to move toward, set by setChaser; when both links are set, updateFollow aims at this
     * player rather than the leader.
     */
    private Player escortPlayer;
    private static byte[][] moodFrames;
    private static byte[][] patrolFrames;
    private static byte[][] deathFrames;

    // Frame tables below are indexed by spriteIndex - 168.
    public static void cinitclone() {
        // Builds the shared actor list and the three frame tables. The static initializer calls
        // it, and clears nulls everything it sets, so after clears it must run again before any
        // mob is updated or drawn.
        actorList = new ActorList();
        // Per-sprite tick cycles used by pickFrame: the frame is row[tick % row.length], so for
        // the row {3, 4, 5, 6} tick 10 gives index 2 and frame 5. One-element rows (new byte[1])
        // pin the frame at 0, and doubled entries such as {0, 0, 1, 1} hold each frame for two
        // ticks.
        moodFrames = new byte[][]{
            new byte[]{3, 4, 5, 6}, new byte[1], new byte[]{2, 2, 2, 2, 3, 3, 3, 3}, new byte[]{0, 1}, new byte[]{0, 1},
            new byte[]{3, 4, 5}, new byte[1], new byte[]{3, 3, 4, 4, 5, 5}, new byte[1], new byte[]{3, 4, 5},
            new byte[]{0, 1, 2, 3, 4}, new byte[]{3, 4, 5}, new byte[]{4, 5, 6}, new byte[1], new byte[]{0, 1},
            new byte[]{0, 1}, new byte[]{3, 3, 4, 4, 5, 5}, new byte[]{0, 1, 2}, new byte[]{0, 1, 2}, new byte[]{5, 6, 7, 8},
            new byte[]{0, 1, 2}, new byte[]{0, 1, 2}, new byte[]{0, 1, 2}, new byte[]{3, 4, 5, 6}, new byte[]{0, 1, 2},
            new byte[]{0, 1, 2, 3}, new byte[]{0, 1, 2}, new byte[]{0, 1, 2}, new byte[]{0, 1, 2}, new byte[]{0, 1, 2},
            new byte[1], new byte[1], new byte[1], new byte[1], new byte[]{0, 1, 2},
            new byte[1], new byte[1], new byte[]{0, 0, 1, 1, 2, 2}, new byte[]{0, 0, 1, 1, 2, 2, 3, 3, 4, 4},
            new byte[]{0, 0, 1, 1, 2, 2, 3, 3},
            new byte[]{0, 0, 1, 1, 2, 2, 3, 3},
            new byte[]{0, 0, 1, 1, 2, 2, 3, 3},
            new byte[]{0, 0, 1, 1, 2, 2, 3, 3},
            new byte[]{0, 0, 1, 1, 2, 2, 3, 3},
            new byte[]{0, 0, 1, 1, 2, 2, 3, 3},
            new byte[]{0, 0, 1, 1, 2, 2, 3, 3},
            new byte[]{0, 0, 1, 1, 2, 2, 3, 3},
            new byte[]{0, 0, 1, 1, 2, 2, 3, 3},
            new byte[]{0, 0, 1, 1, 2, 2, 3, 3},
            new byte[]{0, 0, 1, 1, 2, 2, 3, 3},
            new byte[]{0, 0, 1, 1, 2, 2, 3, 3},
            new byte[]{0, 1},
            new byte[]{0, 1}
        };
        // Read only when a falling mob leaves the view, to pick the frame it is parked with:
        // row[tick % row.length].
        patrolFrames = new byte[][]{new byte[]{0, 0, 1, 1, 2, 2, 3, 3}, new byte[]{0, 0, 1, 1, 2, 2, 3, 3},
            new byte[]{0, 0, 1, 1, 2, 2, 3, 3}, new byte[]{0, 0, 1, 1, 2, 2, 3, 3}, new byte[]{0, 0, 1, 1, 2, 2, 3, 3},
            new byte[]{0, 0, 1, 1, 2, 2, 3, 3}, new byte[]{0, 0, 1, 1, 2, 2, 3, 3}, new byte[]{0, 0, 1, 1, 2, 2, 3, 3},
            new byte[]{0, 0, 1, 1, 2, 2, 3, 3}, new byte[]{0, 0, 1, 1, 2, 2, 3, 3},
            new byte[]{0, 0, 1, 1, 2, 2, 3, 3}, new byte[]{0, 0, 1, 1, 2, 2, 3, 3},
            new byte[]{0, 0, 1, 1, 2, 2, 3, 3}, new byte[]{0, 0, 1, 1, 2, 2, 3, 3},
            new byte[]{0, 0, 1, 1, 2, 2, 3, 3}, new byte[]{0, 0, 1, 1, 2, 2, 3, 3},
            new byte[]{0, 0, 1, 1, 2, 2, 3, 3}, new byte[]{0, 0, 1, 1, 2, 2, 3, 3},
            new byte[]{0, 0, 1, 1, 2, 2, 3, 3}, new byte[]{0, 0, 1, 1, 2, 2, 3, 3},
            new byte[]{0, 0, 1, 1, 2, 2, 3, 3}, new byte[]{0, 0, 1, 1, 2, 2, 3, 3},
            new byte[]{0, 0, 1, 1, 2, 2, 3, 3}, new byte[]{0, 0, 1, 1, 2, 2, 3, 3},
            new byte[]{0, 0, 1, 1, 2, 2, 3, 3}, new byte[]{0, 0, 1, 1, 2, 2, 3, 3},
            new byte[]{0, 0, 1, 1, 2, 2, 3, 3}, new byte[]{0, 0, 1, 1, 2, 2, 3, 3},
            new byte[]{0, 0, 1, 1, 2, 2, 3, 3}, new byte[]{0, 0, 1, 1, 2, 2, 3, 3},
            new byte[]{0, 0, 1, 1, 2, 2, 3, 3},
            new byte[]{0, 0, 1, 1, 2, 2, 3, 3}, new byte[]{0, 0, 1, 1, 2, 2, 3, 3},
            new byte[]{0, 0, 1, 1, 2, 2, 3, 3}, new byte[]{0, 0, 1, 1, 2, 2, 3, 3},
            new byte[]{0, 0, 1, 1, 2, 2, 3, 3}, new byte[]{0, 0, 1, 1, 2, 2, 3, 3},
            new byte[]{0, 0, 1, 1, 2, 2, 3, 3}, new byte[]{0, 0, 1, 1, 2, 2, 3, 3},
            new byte[]{0, 0, 1, 1, 2, 2, 3, 3}, new byte[]{0, 0, 1, 1, 2, 2, 3, 3},
            new byte[]{0, 0, 1, 1, 2, 2, 3, 3},
            new byte[1]
        };
        // Read only in state 9. The rows for sprites 168, 175, 176, 177 and 179, the ones
        // updateMovement sends to state 9, hold the countdown {5, 4, 3, 2, 1}; an empty row would
        // make the modulo divide by zero, so any sprite that reaches state 9 needs a non-empty
        // row.
        deathFrames = new byte[][]{
            new byte[]{5, 4, 3, 2, 1},
            new byte[0], new byte[0], new byte[0], new byte[0], new byte[0], new byte[0],
            new byte[]{5, 4, 3, 2, 1}, new byte[]{5, 4, 3, 2, 1}, new byte[]{5, 4, 3, 2, 1},
            new byte[0], new byte[]{5, 4, 3, 2, 1}, new byte[0], new byte[0],
            new byte[0], new byte[0], new byte[0], new byte[0], new byte[0],
            new byte[0], new byte[0], new byte[0], new byte[0], new byte[0],
            new byte[0], new byte[0], new byte[0], new byte[0], new byte[0],
            new byte[0], new byte[0], new byte[0], new byte[0], new byte[0],
            new byte[0], new byte[0], new byte[0], new byte[0], new byte[0],
            new byte[0], new byte[0],
            new byte[]{0, 0, 1, 1, 2, 2, 3, 3},
            new byte[]{0, 0, 1, 1, 2, 2, 3, 3},
            new byte[]{0, 0, 1, 1, 2, 2, 3, 3},
            new byte[]{0, 0, 1, 1, 2, 2, 3, 3},
            new byte[]{0, 0, 1, 1, 2, 2, 3, 3},
            new byte[]{0, 0, 1, 1, 2, 2, 3, 3},
            new byte[]{0, 0, 1, 1, 2, 2, 3, 3}, new byte[]{0, 0, 1, 1, 2, 2, 3, 3},
            new byte[]{0, 0, 1, 1, 2, 2, 3, 3}, new byte[]{0, 0, 1, 1, 2, 2, 3, 3},
            new byte[1]
        };
    }

    /**
     * Stores the spawn data with facing and verticalDir starting at +1; groupId is narrowed to a
     * short, so values outside the short range wrap.
     */
    public Mob(short kind, boolean showBadge, boolean enraged, boolean slowed, boolean shielded,
            boolean confused, int spriteIndex, int tier, int hp, int groupId, int maxHp, short x, short y, byte state, byte rank, boolean composite, boolean autoRemove) {
        this.facing = 1;
        this.showBadge = showBadge;
        this.enraged = enraged;
        this.slowed = slowed;
        this.shielded = shielded;
        this.confused = confused;
        this.tier = tier;
        this.kind = kind;
        verticalDir = 1;
        this.spriteIndex = spriteIndex;
        this.hp = hp;
        this.groupId = (short) groupId;
        posX = x;
        homeX = x;
        posY = y;
        homeY = y;
        // These five sprites start in the still state 8 whatever state was passed in; update also
        // puts 168, 175 and 179 back into state 8 whenever they have no target.
        if (spriteIndex == 168 || spriteIndex == 179 || spriteIndex == 175 || spriteIndex == 177 || spriteIndex == 202) {
            this.state = 8;
        } else {
            this.state = state;
        }
        this.maxHp = maxHp;
        this.rank = rank;
        this.composite = composite;
        // The Boss is placed 100 px above home and added to actorList, and Boss.owner then points
        // at the newest 202 mob.
        if (spriteIndex == 202) {
            bossRef = new Boss(homeX, homeY - 100);
            actorList.addElement(bossRef);
            Boss.owner = this;
        }
        // Putting an empty array in place before calling load marks the sprite as requested, so
        // later mobs of the same sprite see a non-null array and skip the load call. Until real
        // images arrive, hasFrame fails for plain sprites because no frame is below length 0,
        // which keeps update idle.
        if (spriteDefs[spriteIndex].images == null) {
            spriteDefs[spriteIndex].images = new Image[0];
            SpriteLoader.get().load(spriteIndex);
        }
        // Each new mob re-rolls this shared pause between 2000 and 3500 ms, which changes the
        // resume time of every mob currently waiting in state 2.
        idleDelay = GameMath.randomRange(2000, 3500);
        this.autoRemove = autoRemove;
    }

    /**
     * Gate for update: false when the sprite definition or its image array is missing, when a
     * plain sprite's current frame has no image, or in state 0. Composite sprites skip the
     * per-frame image checks because they draw pieces of images[0]. Since update returns before
     * its switch, a mob in state 0 stays there until an outside call such as engage changes its
     * state.
     */
    private boolean hasFrame() {
        if (spriteDefs[spriteIndex] == null) {
            return false;
        }
        if (spriteDefs[spriteIndex].images == null) {
            return false;
        }
        if (!composite) {
            if (frame >= spriteDefs[spriteIndex].images.length) {
                return false;
            }
            if (spriteDefs[spriteIndex].images[frame] == null) {
                return false;
            }
        }
        if (state == 0) {
            return false;
        }
        return true;
    }

    /**
     * One game tick. The order matters: the sprite-219 pin runs before the hasFrame gate, the
     * pending-hit check runs before the hp check, and updateEscort plus auto-removal run after the
     * state switch on every tick that passes the gate.
     */
    public final void update() {
        // While the main player is active, a sprite-219 mob holds that player at its own home
        // point on every tick, even while the mob itself is hidden.
        if (Player.getMain().active && spriteIndex == 219) {
            Player.getMain().posX = homeX;
            Player.getMain().posY = homeY;
        }
        if (!hasFrame()) {
            return;
        }
        // These three sprites fall back to state 8 whenever no target is set; engageSpot leaves
        // target as it was, so for them a spot attack lasts only while a target from an earlier
        // engage remains.
        if (target == null && (spriteIndex == 168 || spriteIndex == 179 || spriteIndex == 175)) {
            state = 8;
        }
        // A hit queued by engage but not struck before the mob left state 3, for example through
        // hurt, lands here once; target is then dropped.
        if (state != 3 && engaged) {
            if (target != null) {
                target.hit(attackDamage, attackStyle, composite, getSpriteDef().attackId);
                target = null;
            }
            engaged = false;
        }
        // Zero or negative hp forces state 1 on every tick, overriding states such as 3 or 7, for
        // every kind except -1.
        if (hp <= 0 && kind != -1) {
            state = 1;
        }
        switch (state) {
            case 1:
                // Status flags are cleared so render draws no badge or enraged, shielded, confused
                // or slowed icons while the mob falls.
                showBadge = false;
                enraged = false;
                slowed = false;
                shielded = false;
                confused = false;
                // Sprites 98 and 99 do not fall: they stay in place and switch to hidden state 0
                // once 1200 ms have passed since startDying, the same window render uses to shrink
                // them in three steps.
                if (spriteIndex == 98 || spriteIndex == 99) {
                    if (System.currentTimeMillis() - lastHitTime > 1200L) {
                        state = 0;
                    }
                    break;
                }
                // stateTimer acts as vertical speed and grows by one per tick. startDying seeds it
                // with -5, so posY changes by -4, -3, -2 and -1 (10 px in total), then 0 for one
                // tick, then +1, +2, +3 and so on.
                stateTimer++;
                posY += stateTimer;
                // Horizontal speed depends on the main player's mount: with mount range above 72,
                // every 9th tick adds 5 in the direction of travel (8 becomes 13, then 18);
                // otherwise every 2nd tick moves it one step toward ±1 (8 reaches 1 after seven
                // steps). Speeds from -1 to 1 are left alone, and nothing changes when that player
                // has no mount. mainPlayer is used when set, otherwise Player.getMain().
                if (mainPlayer != null) {
                    if (mainPlayer.mount != null) {
                        if (mainPlayer.mount.def.range > 72) {
                            if (MainGame.tick % 9 == 0) {
                                if (velX > 1) {
                                    velX += 5;
                                } else if (velX < -1) {
                                    velX -= 5;
                                }
                            }
                        } else if (MainGame.tick % 2 == 0) {
                            if (velX > 1) {
                                velX--;
                            } else if (velX < -1) {
                                velX++;
                            }
                        }
                    }
                } else if (Player.getMain() != null && Player.getMain().mount != null) {
                    if (Player.getMain().mount.def.range > 72) {
                        if (MainGame.tick % 9 == 0) {
                            if (velX > 1) {
                                velX += 5;
                            } else if (velX < -1) {
                                velX -= 5;
                            }
                        }
                    } else if (MainGame.tick % 2 == 0) {
                        if (velX > 1) {
                            velX--;
                        } else if (velX < -1) {
                            velX++;
                        }
                    }
                }
                posX += velX;
                // Fixed pose each sprite shows while falling; unlisted composites use frame 10 and
                // unlisted plain sprites frame 2.
                if (spriteIndex == 209 || spriteIndex == 210) {
                    frame = 6;
                } else if (spriteIndex == 168 || spriteIndex == 176 || spriteIndex == 177 || spriteIndex == 179 || spriteIndex == 180 || spriteIndex == 191) {
                    frame = 7;
                } else if (spriteIndex == 178 || spriteIndex == 181 || spriteIndex == 183 || spriteIndex == 185 || spriteIndex == 188 || spriteIndex == 192 || spriteIndex == 194) {
                    frame = 4;
                } else if (spriteIndex == 173 || spriteIndex == 184) {
                    frame = 6;
                } else if (spriteIndex == 175) {
                    frame = 8;
                } else if (spriteIndex == 170 || spriteIndex == 195 || spriteIndex == 196 || spriteIndex == 197 || spriteIndex == 186 || spriteIndex == 189 || spriteIndex == 190) {
                    frame = 3;
                } else if (spriteIndex == 187) {
                    frame = 9;
                } else if (spriteIndex == 193) {
                    frame = 5;
                } else if (spriteIndex == 174) {
                    frame = 10;
                } else {
                    frame = composite ? 10 : 2;
                }
                // Fell out of the visible area: reset and hide.
                if (posY > Assets.viewBottom * 24 || posX < Assets.viewLeft * 24 || posX > Assets.viewRight * 24) {
                    stateTimer = 0;
                    velX = 0;
                    posY = 0;
                    posX = 0;
                    hp = getSpriteDef().defaultHp;
                    state = 0;
                    if (spriteIndex < 168) {
                        frame = 0;
                    } else {
                        // Plain sprites below 168 are parked on frame 0; the others take one entry
                        // of their patrolFrames row, chosen by the current tick.
                        frame = patrolFrames[spriteIndex - 168][MainGame.tick % patrolFrames[spriteIndex - 168].length];
                    }
                    stunTimer = 0;
                    return;
                }
                // Bounce when the tile at the position has flag bit 2 set: a falling speed above 4
                // becomes -4, smaller values are negated (3 becomes -3, and a rising -3 becomes a
                // falling 3). The 16-tick cooldown stops the same tile from flipping it again at
                // once.
                if (cooldown == 0 && (TileMap.flagsAt(posX, posY) & 2) == 2) {
                    stateTimer = stateTimer > 4 ? -4 : -stateTimer;
                    cooldown = 16;
                }
                if (cooldown > 0) {
                    cooldown--;
                }
                break;
            case 2:
                // Pause between movement steps. Behaviors 0 to 3 hold a pose and resume moving
                // (state 5) once stateTimer exceeds 10 + kind % 10 and idleDelay ms have passed
                // since attackTime; for kind 23 the tick threshold is 13.
                stunTimer = 0;
                switch (spriteDefs[spriteIndex].behavior) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        if (spriteIndex == 209 || spriteIndex == 210) {
                            frame = 1;
                        } else if (spriteIndex == 173 || spriteIndex == 175 || spriteIndex == 176 || spriteIndex == 177 || spriteIndex == 179 || spriteIndex == 180 || spriteIndex == 181 || spriteIndex == 183 || spriteIndex == 184 || spriteIndex == 185) {
                            frame = 1;
                        } else if (spriteIndex == 168 || spriteIndex == 179) {
                            frame = 6;
                        } else if (spriteIndex == 174) {
                            frame = 4;
                        } else {
                            frame = 0;
                        }
                        stateTimer++;
                        if (stateTimer > 10 + kind % 10 && System.currentTimeMillis() - (attackTime + idleDelay) >= 0L) {
                            state = 5;
                        }
                        if (composite) {
                            // Composite sprites show frame 1 on two ticks out of every 101 and
                            // frame 0 on the rest.
                            frame = MainGame.tick % 101 > 1 ? 0 : 1;
                        }
                        break;
                    // Flying behaviors 4 and 5 keep animating and resume moving once stateTimer
                    // passes kind % 3, a threshold of at most 2.
                    case 4:
                    case 5:
                        if (composite) {
                            frame = spriteDefs[spriteIndex].frameSeq[animIndex];
                        } else if (spriteIndex < 168) {
                            frame = MainGame.tick % 4 > 1 ? 0 : 1;
                        } else {
                            frame = pickFrame(MainGame.tick);
                        }
                        stateTimer++;
                        if (stateTimer > kind % 3) {
                            state = 5;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                // Three paths: with no leader or escort, a negative projectileId runs the
                // approach-and-strike phases and a non-negative one plays the projectile pattern;
                // with a leader or escort, updateFollow drives the mob instead.
                if (escortPlayer == null && leader == null) {
                    if (projectileId < 0) {
                        // Approach pose chosen by sprite index; some sprites animate through
                        // pickAnimIndex, and the rest switch between two frames every two ticks.
                        frame = spriteIndex == 209 || spriteIndex == 210 || spriteIndex == 176 || spriteIndex == 177 || spriteIndex == 179 ? 6 : spriteIndex == 175 ? 7 : spriteIndex == 180 || spriteIndex == 181 || spriteIndex == 183 || spriteIndex == 184 || spriteIndex == 173 || spriteIndex == 188 || spriteIndex == 192 || spriteIndex == 194 || spriteIndex == 202 ? 3 : spriteIndex == 193 ? 4 : spriteIndex == 187 || spriteIndex == 168 || spriteIndex == 175 || spriteIndex == 176 ||
                                spriteIndex == 179 || spriteIndex == 174 ? pickAnimIndex(MainGame.tick) : MainGame.tick % 4 > 1 ? spriteDefs[spriteIndex].behavior == 5 ? 3 : 0 : 1;
                        // Approach phase. The aim point comes from target for targetKind 0 and
                        // from targetSpot for 1; any other value aims at 0,0.
                        if (stateTimer == 0) {
                            int entTargetX = 0;
                            int targetY = 0;
                            if (targetKind == 0) {
                                entTargetX = this.target.posX;
                                targetY = this.target.posY;
                            } else if (targetKind == 1) {
                                entTargetX = targetSpot.posX;
                                targetY = targetSpot.posY;
                            }
                            // Within 24 px horizontally, or for the stationary behavior 0, the
                            // strike pose replaces the approach pose.
                            if (GameMath.abs(entTargetX - posX) < 24 || GameMath.abs(entTargetX - posX) < 5 || spriteDefs[spriteIndex].behavior == 0) {
                                frame = spriteIndex == 168 && spriteIndex == 176 && spriteIndex == 177 && spriteIndex == 179 ? 6 : spriteIndex == 175 ? 7 : spriteIndex == 180 || spriteIndex == 181 || spriteIndex == 183 || spriteIndex == 184 ||
                                        spriteIndex == 173 || spriteIndex == 202 ? 3 : spriteIndex == 187 || spriteIndex == 168 || spriteIndex == 179 || spriteIndex == 174 ? pickAnimIndex(MainGame.tick) : spriteDefs[spriteIndex].images.length == 3 ? 0 : 3;
                            }
                            // Composites switch to the strike pose from a wider 48 px reach.
                            if (composite && (GameMath.abs(entTargetX - posX) < 48 || GameMath.abs(entTargetX - posX) < 10 || spriteDefs[spriteIndex].behavior == 0)) {
                                frame = spriteDefs[spriteIndex].images.length == 3 ? 0 : 3;
                            }
                            // Composites step through patterns[1] while far away on both axes (at
                            // least 48 px across and 10 px vertically) and through patterns[0]
                            // otherwise, wrapping to index 0 at the end of the row.
                            if (composite) {
                                animIndex++;
                                if (GameMath.abs(entTargetX - posX) >= 48 && GameMath.abs(targetY - posY) >= 10) {
                                    if (animIndex >= spriteDefs[spriteIndex].patterns[1].length) {
                                        animIndex = 0;
                                    }
                                    frame = spriteDefs[spriteIndex].patterns[1][animIndex];
                                } else {
                                    if (animIndex >= spriteDefs[spriteIndex].patterns[0].length) {
                                        animIndex = 0;
                                    }
                                    frame = spriteDefs[spriteIndex].patterns[0][animIndex];
                                }
                            }
                            // Reaching a strike frame (3, 6 or 7) ends the approach; the strike
                            // test below sees stateTimer 1 and fires on this tick.
                            if (frame == 3 || frame == 6 || frame == 7) {
                                stateTimer = 1;
                            }
                            // Only when shielded and confused are both set, and enraged is not,
                            // does the mob lunge by a third of the horizontal gap: a 30 px gap
                            // shrinks to 20 px.
                            if (spriteDefs[spriteIndex].behavior != 0 && !enraged && shielded && confused) {
                                posX += (entTargetX - posX) / 3;
                            }
                            // Straying beyond home ± range also ends the approach, so the strike
                            // below fires and the mob then heads home.
                            if (posX > homeX + spriteDefs[spriteIndex].range) {
                                stateTimer = 1;
                            }
                            if (posX < homeX - spriteDefs[spriteIndex].range) {
                                stateTimer = 1;
                            }
                            // Flying behaviors close one twentieth of the vertical gap per tick;
                            // with integer division, gaps under 20 px no longer shrink.
                            if ((spriteDefs[spriteIndex].behavior == 4 || spriteDefs[spriteIndex].behavior == 5) && !enraged) {
                                posY += (targetY - posY) / 20;
                            }
                            // velX counts approach ticks; once it passes 12 the strike fires, so
                            // after engage resets it an approach lasts at most 13 ticks.
                            velX++;
                            // Strike triggers: a composite within 48 × 15 px, any mob within 12 ×
                            // 12 px, the 13th approach tick, a phase already ended above, or a
                            // composite with attack id 166 or 167 on the second-to-last entry of
                            // patterns[0].
                            if (composite && GameMath.abs(entTargetX - posX) < 48 && GameMath.abs(targetY - posY) < 15 || GameMath.abs(entTargetX - posX) < 12 && GameMath.abs(targetY - posY) < 12 || velX > 12 ||
                                    stateTimer == 1 || spriteDefs != null && spriteDefs[spriteIndex].patterns != null && animIndex == spriteDefs[spriteIndex].patterns[0].length - 2 &&
                                    (getSpriteDef().attackId == 166 || getSpriteDef().attackId == 167)) {
                                // Setting phase 1 here means the strike happens once per approach;
                                // the following ticks run the return-home code.
                                stateTimer = 1;
                                if (targetKind == 0) {
                                    // Composite melee reach: the hit is applied directly and
                                    // engaged cleared, then the attack id picks the visual
                                    // effects. Where two spawn calls differ only by a trailing
                                    // (byte) -1, that variant is used when the target is left of
                                    // the mob.
                                    if (composite && GameMath.abs(entTargetX - posX) < 48 && GameMath.abs(targetY - posY) < 15) {
                                        target.hit(attackDamage, attackStyle, composite, getSpriteDef().attackId);
                                        engaged = false;
                                        if (getSpriteDef().attackId == 210) {
                                            if (target.posX > posX) {
                                                EffectSpawner.spawn(142, posX, posY, 1);
                                            } else {
                                                EffectSpawner.spawn(142, posX, posY, 1, (byte) -1);
                                            }
                                        } else if (getSpriteDef().attackId == 209) {
                                            if (target.posX > posX) {
                                                EffectSpawner.spawn(108, posX, posY, 1);
                                            } else {
                                                EffectSpawner.spawn(108, posX, posY, 1, (byte) -1);
                                            }
                                        } else if (getSpriteDef().attackId == 114) {
                                            EffectSpawner.spawn(79, target, 3);
                                        } else if (getSpriteDef().attackId == 115) {
                                            if (target == Player.getMain()) {
                                                Assets.actionX = 1;
                                            }
                                            Assets.actionY = 0;
                                            // Three effects in a row across the target, at its x
                                            // and 40 px to each side, at the mob's home height
                                            // shifted by TileMap.offsetY.
                                            EffectSpawner.spawn(81, target.posX, homeY + TileMap.offsetY, 2);
                                            EffectSpawner.spawn(81, target.posX - 40, homeY + TileMap.offsetY, 2);
                                            EffectSpawner.spawn(81, target.posX + 40, homeY + TileMap.offsetY, 2);
                                        } else if (getSpriteDef().attackId == 116) {
                                            if (target == Player.getMain()) {
                                                Assets.actionX = 1;
                                                Assets.actionY = 0;
                                            }
                                            if (target.posX > posX) {
                                                EffectSpawner.spawn(86, posX, posY - height / 2 + 5, 1);
                                            } else {
                                                EffectSpawner.spawn(88, posX, posY - height / 2 + 5, 1);
                                            }
                                            // The same three-wide row, but at the target's height
                                            // raised by half its attackOffset.
                                            EffectSpawner.spawn(87, target.posX, target.posY - target.attackOffset / 2, 2);
                                            EffectSpawner.spawn(87, target.posX - 40, target.posY - target.attackOffset / 2, 2);
                                            EffectSpawner.spawn(87, target.posX + 40, target.posY - target.attackOffset / 2, 2);
                                        } else if (getSpriteDef().attackId == 138) {
                                            if (target.posX > posX) {
                                                EffectSpawner.spawn(89, posX + width / 2, posY - height / 2 - 5, 1);
                                            } else {
                                                EffectSpawner.spawn(89, posX - width / 2, posY - height / 2 - 5, 1, (byte) -1);
                                            }
                                            EffectSpawner.spawn(90, target, 2);
                                        } else if (getSpriteDef().attackId == 139) {
                                            if (target == Player.getMain()) {
                                                Assets.actionX = 1;
                                                Assets.actionY = 0;
                                            }
                                            EffectSpawner.spawn(91, target, 2);
                                        } else if (getSpriteDef().attackId == 140 || getSpriteDef().attackId == 161) {
                                            if (target == Player.getMain()) {
                                                Assets.actionX = 1;
                                                Assets.actionY = 0;
                                            }
                                            EffectSpawner.spawn(112, target, 2);
                                            // Four extra effects around the target: two 40 px up
                                            // and 40 px to either side, and two level with it 20
                                            // px to either side.
                                            EffectSpawner.spawn(109, target.posX - 40, target.posY - 40, 1);
                                            EffectSpawner.spawn(109, target.posX + 40, target.posY - 40, 1);
                                            EffectSpawner.spawn(109, target.posX - 20, target.posY, 2);
                                            EffectSpawner.spawn(109, target.posX + 20, target.posY, 2);
                                        } else if (getSpriteDef().attackId == 141 || getSpriteDef().attackId == 162) {
                                            if (target.posX > posX) {
                                                EffectSpawner.spawn(108, posX + width / 2, posY, 1);
                                            } else {
                                                EffectSpawner.spawn(108, posX - width / 2, posY, 1, (byte) -1);
                                            }
                                            EffectSpawner.spawn(122, posX, posY, 1, (byte) facing);
                                            EffectSpawner.spawn(91, target, 1);
                                        } else if (getSpriteDef().attackId == 144 || getSpriteDef().attackId == 163) {
                                            if (target == Player.getMain()) {
                                                Assets.actionX = 1;
                                                Assets.actionY = 0;
                                            }
                                            EffectSpawner.spawn(112, target, 2);
                                            EffectSpawner.spawn(109, target.posX - 40, target.posY - 40, 1);
                                            EffectSpawner.spawn(109, target.posX + 40, target.posY - 40, 1);
                                            EffectSpawner.spawn(109, target.posX - 20, target.posY, 2);
                                            EffectSpawner.spawn(109, target.posX + 20, target.posY, 2);
                                        } else if (getSpriteDef().attackId == 160) {
                                            if (target.posX > posX) {
                                                EffectSpawner.spawn(123, posX + width / 2, posY - 5, 1);
                                            } else {
                                                EffectSpawner.spawn(123, posX - width / 2, posY - 5, 1, (byte) -1);
                                            }
                                            EffectSpawner.spawn(91, target, 1);
                                        } else if (getSpriteDef().attackId == 164 || getSpriteDef().attackId == 165) {
                                            if (target.posX > posX) {
                                                EffectSpawner.spawn(125, posX + width / 2, posY, 1);
                                            } else {
                                                EffectSpawner.spawn(125, posX - width / 2, posY, 1, (byte) -1);
                                            }
                                            EffectSpawner.spawn(90, target, 1);
                                        } else if (getSpriteDef().attackId == 167) {
                                            if (target.posX > posX) {
                                                EffectSpawner.spawn(125, posX + width / 2, posY, 1);
                                            } else {
                                                EffectSpawner.spawn(125, posX - width / 2, posY, 1, (byte) -1);
                                            }
                                        } else if (getSpriteDef().attackId == 166) {
                                            if (target.posX > posX) {
                                                EffectSpawner.spawn(108, posX + width / 2, posY, 1);
                                            } else {
                                                EffectSpawner.spawn(108, posX - width / 2, posY, 1, (byte) -1);
                                            }
                                        } else if (getSpriteDef().attackId == 198) {
                                            if (target.posX > posX) {
                                                EffectSpawner.spawn(143, posX + width / 2, posY, 1);
                                            } else {
                                                EffectSpawner.spawn(143, posX - width / 2, posY, 1, (byte) -1);
                                            }
                                        } else if (getSpriteDef().attackId == 199) {
                                            if (target.posX > posX) {
                                                EffectSpawner.spawn(144, posX + width / 2, posY, 1);
                                            } else {
                                                EffectSpawner.spawn(144, posX - width / 2, posY, 1, (byte) -1);
                                            }
                                        } else if (getSpriteDef().attackId == 200) {
                                            if (target.posX > posX) {
                                                EffectSpawner.spawn(142, posX + width / 2, posY, 1);
                                            } else {
                                                EffectSpawner.spawn(142, posX - width / 2, posY, 1, (byte) -1);
                                            }
                                        } else if (getSpriteDef().attackId == 201) {
                                            if (target.posX > posX) {
                                                EffectSpawner.spawn(144, posX + width / 2, posY, 1);
                                            } else {
                                                EffectSpawner.spawn(144, posX - width / 2, posY, 1, (byte) -1);
                                            }
                                        } else if (getSpriteDef().attackId == 203) {
                                            if (target.posX > posX) {
                                                EffectSpawner.spawn(159, posX + width / 2, posY, 1);
                                                EffectSpawner.spawn(156, target.posX, target.posY, 1);
                                            } else {
                                                EffectSpawner.spawn(159, posX - width / 2, posY, 1, (byte) -1);
                                                EffectSpawner.spawn(156, target.posX, target.posY, -1);
                                            }
                                        } else if (getSpriteDef().attackId == 204) {
                                            if (target.posX > posX) {
                                                EffectSpawner.spawn(159, posX + width / 2, posY, 1);
                                                EffectSpawner.spawn(173, target.posX, target.posY, 1);
                                            } else {
                                                EffectSpawner.spawn(159, posX - width / 2, posY, 1, (byte) -1);
                                                EffectSpawner.spawn(173, target.posX, target.posY, -1);
                                            }
                                        }
                                    } else if (GameMath.abs(entTargetX - posX) >= 24 || GameMath.abs(targetY - posY) >= 15) {
                                        if (!composite) {
                                            Missile.spawn(posX - 5, posY + facing * 10, composite, groupId, getSpriteDef().attackId, attackDamage, attackStyle, target);
                                        } else if (getSpriteDef().attackId == 210) {
                                            if (target.posX > posX) {
                                                EffectSpawner.spawn(178, target.posX, target.posY, 1);
                                            } else {
                                                EffectSpawner.spawn(178, target.posX, target.posY, 1, (byte) -1);
                                            }
                                        } else if (getSpriteDef().attackId == 209) {
                                            if (target.posX > posX) {
                                                EffectSpawner.spawn(179, target.posX, target.posY, 1);
                                            } else {
                                                EffectSpawner.spawn(179, target.posX, target.posY, 1, (byte) -1);
                                            }
                                        } else if (getSpriteDef().attackId == 114 || getSpriteDef().attackId == 115) {
                                            // Launch x is posX when facing is +1 and 30 px to its
                                            // left when facing is -1, since (facing - 1) × 15 is 0
                                            // or -30; the launch point is 20 px above posY.
                                            Missile.spawn(posX + (facing - 1) * 15, posY - 20, composite, rank, getSpriteDef().attackId, attackDamage, attackStyle, target);
                                        } else if (getSpriteDef().attackId == 116) {
                                            EffectSpawner.spawn(84, target, 2);
                                            engaged = false;
                                            target.hit(attackDamage, attackStyle, composite, getSpriteDef().attackId);
                                        } else if (getSpriteDef().attackId == 138) {
                                            if (target == Player.getMain()) {
                                                Assets.actionX = 1;
                                                Assets.actionY = 0;
                                            }
                                            EffectSpawner.spawn(83, target, 2);
                                            engaged = false;
                                            target.hit(attackDamage, attackStyle, composite, getSpriteDef().attackId);
                                        } else if (getSpriteDef().attackId == 139) {
                                            // Same scheme with a factor of 30: posX when facing
                                            // +1, 60 px to the left when facing -1, launched 30 px
                                            // above posY.
                                            Missile.spawn(posX + (facing - 1) * 30, posY - 30, composite, rank, getSpriteDef().attackId, attackDamage, attackStyle, target);
                                        } else if (getSpriteDef().attackId == 140 || getSpriteDef().attackId == 161) {
                                            if (target == Player.getMain()) {
                                                Assets.actionX = 1;
                                                Assets.actionY = 0;
                                            }
                                            EffectSpawner.spawn(110, target, 2);
                                            EffectSpawner.spawn(104, target.posX - 20, target.posY, 2);
                                            EffectSpawner.spawn(104, target.posX + 20, target.posY, 2);
                                            engaged = false;
                                            target.hit(attackDamage, attackStyle, composite, getSpriteDef().attackId);
                                        } else if (getSpriteDef().attackId == 141 || getSpriteDef().attackId == 162) {
                                            if (target == Player.getMain()) {
                                                Assets.actionX = 1;
                                                Assets.actionY = 0;
                                            }
                                            EffectSpawner.spawn(121, target, 1);
                                            engaged = false;
                                            target.hit(attackDamage, attackStyle, composite, getSpriteDef().attackId);
                                        } else if (getSpriteDef().attackId == 144 || getSpriteDef().attackId == 163) {
                                            Missile.spawn(posX + (facing - 1) * 15, posY - 20, composite, rank, getSpriteDef().attackId, attackDamage, attackStyle, target);
                                        } else if (getSpriteDef().attackId == 160) {
                                            EffectSpawner.spawn(124, target, 2);
                                            engaged = false;
                                            target.hit(attackDamage, attackStyle, composite, getSpriteDef().attackId);
                                        } else if (getSpriteDef().attackId == 164 || getSpriteDef().attackId == 165) {
                                            EffectSpawner.spawn(126, target, 1);
                                            engaged = false;
                                            target.hit(attackDamage, attackStyle, composite, getSpriteDef().attackId);
                                        } else if (getSpriteDef().attackId == 167) {
                                            EffectSpawner.spawn(112, target.posX + 5, target.posY, 1);
                                            EffectSpawner.spawn(112, target.posX - 5, target.posY, 1);
                                            EffectSpawner.spawn(112, target, 1);
                                            engaged = false;
                                            target.hit(attackDamage, attackStyle, composite, getSpriteDef().attackId);
                                        } else if (getSpriteDef().attackId == 166) {
                                            EffectSpawner.spawn(92, target.posX + 5, target.posY, 1);
                                            EffectSpawner.spawn(92, target.posX - 5, target.posY, 1);
                                            EffectSpawner.spawn(92, target, 1);
                                            engaged = false;
                                            target.hit(attackDamage, attackStyle, composite, getSpriteDef().attackId);
                                        } else if (getSpriteDef().attackId == 198) {
                                            EffectSpawner.spawn(142, target.posX + 5, target.posY, 1);
                                            EffectSpawner.spawn(142, target.posX - 5, target.posY, 1);
                                            EffectSpawner.spawn(142, target, 1);
                                            engaged = false;
                                            target.hit(attackDamage, attackStyle, composite, getSpriteDef().attackId);
                                        } else if (getSpriteDef().attackId == 199) {
                                            EffectSpawner.spawn(143, target.posX + 5, target.posY, 1);
                                            EffectSpawner.spawn(143, target.posX - 5, target.posY, 1);
                                            EffectSpawner.spawn(143, target, 1);
                                            engaged = false;
                                            target.hit(attackDamage, attackStyle, composite, getSpriteDef().attackId);
                                        } else if (getSpriteDef().attackId == 200) {
                                            EffectSpawner.spawn(144, target.posX + 5, target.posY, 1);
                                            EffectSpawner.spawn(144, target.posX - 5, target.posY, 1);
                                            EffectSpawner.spawn(144, target, 1);
                                            engaged = false;
                                            target.hit(attackDamage, attackStyle, composite, getSpriteDef().attackId);
                                        } else if (getSpriteDef().attackId == 201) {
                                            EffectSpawner.spawn(108, target.posX + 5, target.posY, 1);
                                            EffectSpawner.spawn(108, target.posX - 5, target.posY, 1);
                                            EffectSpawner.spawn(108, target, 1);
                                            engaged = false;
                                            target.hit(attackDamage, attackStyle, composite, getSpriteDef().attackId);
                                        } else if (getSpriteDef().attackId == 203) {
                                            EffectSpawner.spawn(149, target.posX + 5, target.posY, 1);
                                            EffectSpawner.spawn(149, target.posX - 5, target.posY, 1);
                                            EffectSpawner.spawn(149, target, 1);
                                            EffectSpawner.spawn(156, target, 1);
                                            engaged = false;
                                            target.hit(attackDamage, attackStyle, composite, getSpriteDef().attackId);
                                        } else if (getSpriteDef().attackId == 204) {
                                            EffectSpawner.spawn(153, target.posX + 5, target.posY, 1);
                                            EffectSpawner.spawn(153, target.posX - 5, target.posY, 1);
                                            EffectSpawner.spawn(153, target, 1);
                                            EffectSpawner.spawn(173, target, 1);
                                            engaged = false;
                                            target.hit(attackDamage, attackStyle, composite, getSpriteDef().attackId);
                                        }
                                        // engaged is cleared after every ranged branch, the
                                        // Missile ones included, so the pending-hit check at the
                                        // top of update cannot add a second hit; the missile
                                        // carries its own damage values.
                                        engaged = false;
                                    } else {
                                        target.hit(attackDamage, attackStyle, composite, getSpriteDef().attackId);
                                        engaged = false;
                                    }
                                } else if (targetKind == 1) {
                                    if (GameMath.abs(entTargetX - posX) < 24 && GameMath.abs(targetY - posY) < 15) {
                                        targetSpot.arrived = true;
                                    } else if (composite) {
                                        Missile.spawn(posX - 5, posY + facing * 10 - 20, targetSpot);
                                    } else {
                                        Missile.spawn(posX - 5, posY + facing * 10, targetSpot);
                                    }
                                    engaged = false;
                                }
                            }
                            // Faces the aim point after every approach tick, +1 when it lies to
                            // the right.
                            facing = posX < entTargetX ? 1 : -1;
                            break;
                        }
                        // Return phase: unless the behavior is 0 or any of enraged, shielded or
                        // confused is set, the mob covers a quarter of the gap to home per tick
                        // (40 px becomes 30, 23, 18 and so on). Within 5 px on both axes it pauses
                        // in state 2; integer division stops the drift only at gaps of 3 px or
                        // less, which lie inside that margin, so free movement does arrive.
                        if (stateTimer == 1) {
                            if (spriteDefs[spriteIndex].behavior != 0 && !enraged && !shielded && !confused) {
                                posX += (homeX - posX) / 4;
                                posY += (homeY - posY) / 4;
                            }
                            if (GameMath.abs(homeX - posX) < 5 && GameMath.abs(homeY - posY) < 5) {
                                state = 2;
                                stateTimer = 0;
                                velX = 0;
                            }
                        }
                        break;
                    }
                    // Projectile pattern aimed at target, which has to be set. targetKind takes
                    // animSet to pick the patterns row. Composites advance one entry per tick and
                    // the wrap check runs first, so from index 0 with a row of length 4 the
                    // indices go 1, 2, 3 (projectile fired), then 0 with the mob back in state 2
                    // and both links dropped. Plain sprites spawn the effect on every tick of this
                    // phase.
                    if (stateTimer == 0) {
                        int targetX = this.target.posX;
                        int targetY = this.target.posY;
                        targetKind = animSet;
                        facing = posX >= targetX ? -1 : 1;
                        if (composite) {
                            animIndex++;
                            if (animIndex >= spriteDefs[spriteIndex].patterns[targetKind].length) {
                                animIndex = 0;
                                state = 2;
                                leader = null;
                                escortPlayer = null;
                                stateTimer = 0;
                                velX = 0;
                            }
                            if (animIndex == spriteDefs[spriteIndex].patterns[targetKind].length - 1) {
                                if (projectileMode == 0) {
                                    EffectSpawner.spawn(projectileId, targetX, targetY, 1, (byte) facing);
                                } else if (projectileMode == 1 && projectileId >= 0) {
                                    ShotSpawner.spawn(projectileId, targetX, targetY, (byte) 1, (short) -1, facing);
                                }
                            }
                            frame = spriteDefs[spriteIndex].patterns[animSet][animIndex];
                        } else {
                            EffectSpawner.spawn(projectileId, targetX, targetY, 1, (byte) facing);
                        }
                        // Same lunge rule and range limits as in the approach phase.
                        if (spriteDefs[spriteIndex].behavior != 0 && !enraged && shielded && confused) {
                            posX += (targetX - posX) / 3;
                        }
                        if (posX > homeX + spriteDefs[spriteIndex].range) {
                            stateTimer = 1;
                        }
                        if (posX < homeX - spriteDefs[spriteIndex].range) {
                            stateTimer = 1;
                        }
                        break;
                    }
                    // Same homeward drift as the approach path, also resetting animIndex for the
                    // next pattern.
                    if (stateTimer == 1) {
                        if (spriteDefs[spriteIndex].behavior != 0 && !enraged && !shielded && !confused) {
                            posX += (homeX - posX) / 4;
                            posY += (homeY - posY) / 4;
                        }
                        if (GameMath.abs(homeX - posX) < 5 && GameMath.abs(homeY - posY) < 5) {
                            state = 2;
                            animIndex = 0;
                            stateTimer = 0;
                            velX = 0;
                        }
                    }
                    break;
                }
                // With a leader or escort set, updateFollow plays the pattern and fires, while
                // updateEscort after the switch moves plain sprites toward the followed actor.
                updateFollow();
                break;
            case 4:
                // Rest after behavior 5 lands on a blocked tile: once stateTimer exceeds 40 + kind
                // % 5 the mob shifts posY by -2 and resumes moving.
                stunTimer = 0;
                frame = 0;
                stateTimer++;
                if (stateTimer > 40 + kind % 5) {
                    posY -= 2;
                    state = 5;
                    stateTimer = 0;
                }
                break;
            case 5:
                // Every fourth tick composites advance their movement frame, wrapping at the end
                // of frameSeq; any exception here is discarded and the movement step still runs.
                try {
                    if (MainGame.tick % 4 == 0) {
                        if (composite) {
                            animIndex++;
                            if (animIndex > spriteDefs[spriteIndex].frameSeq.length - 1) {
                                animIndex = 0;
                            }
                        }
                    }
                } catch (Exception e1) {
                }
                stunTimer = 0;
                updateMovement();
                break;
            case 6:
                // Accelerating drop to home height: starting from stateTimer 0, speeds of 1, 2 and
                // 3 px per tick add up to 1, 3 and 6 px, and once posY reaches homeY it is clamped
                // there and movement resumes.
                stunTimer = 0;
                stateTimer++;
                posY += stateTimer;
                if (posY >= homeY) {
                    posY = homeY;
                    stateTimer = 0;
                    state = 5;
                }
                break;
            case 7:
                updateStun();
                break;
            case 8:
                // Still pose on frame 0 without movement; render hides sprites 175, 179 and 202
                // while they are in this state.
                frame = 0;
                break;
            case 9:
                // Plays the deathFrames row by tick and switches to state 8 as soon as the row
                // shows frame 1. With the row {5, 4, 3, 2, 1} that is the first tick where tick %
                // 5 equals 4, so at most five ticks.
                int anim = MainGame.tick % deathFrames[spriteIndex - 168].length;
                frame = deathFrames[spriteIndex - 168][anim];
                if (frame == 1) {
                    state = 8;
                }
                break;
            default:
                break;
        }
        // Runs after every state, so a composite with a leader or escort is put back into state 3
        // on each tick even if the switch just moved it elsewhere.
        updateEscort();
        // Removal happens on each tick that ends with hp at 0 or below, after that tick's state
        // update; ranked mobs are also reported to EliteRegistry.
        if (autoRemove && hp <= 0) {
            Assets.mobs.removeElement(this);
            if (rank > 0) {
                EliteRegistry.onRemoved(this);
            }
        }
    }

    /**
     * Starts a four-tick stun only while hp is positive; a hit still pending from engage lands on
     * the next update because the state is no longer 3.
     */
    public final void hurt() {
        if (hp > 0) {
            stunTimer = 4;
            state = 7;
        }
    }

    /**
     * Queues a hit on target and starts the approach phase of state 3 with the counters cleared.
     * The first matching branch sets the starting animIndex, so 168, 175, 176 and 179 take their
     * fixed values and only 187 and 174 reach pickAnimIndex (174 gets 5 to 9 by tick, 187 gets 0).
     */
    public final void engage(Player target) {
        engaged = true;
        this.target = target;
        stateTimer = 0;
        velX = 0;
        state = 3;
        if (spriteIndex == 209 || spriteIndex == 210) {
            animIndex = 0;
        } else if (spriteIndex == 168 || spriteIndex == 176 || spriteIndex == 177 || spriteIndex == 179) {
            animIndex = 6;
        } else if (spriteIndex == 169 || spriteIndex == 171 || spriteIndex == 172 || spriteIndex == 182) {
            animIndex = 2;
        } else if (spriteIndex == 175) {
            animIndex = 7;
        } else if (spriteIndex == 181 || spriteIndex == 185 || spriteIndex == 188 || spriteIndex == 194 || spriteIndex == 192) {
            animIndex = 3;
        } else if (spriteIndex == 183 || spriteIndex == 170 || spriteIndex == 193) {
            animIndex = 4;
        } else if (spriteIndex == 187 || spriteIndex == 168 || spriteIndex == 175 || spriteIndex == 176 || spriteIndex == 179 || spriteIndex == 174) {
            animIndex = pickAnimIndex(MainGame.tick);
        } else {
            animIndex = 0;
        }
        targetKind = 0;
    }

    /**
     * Starts the approach phase aimed at a Base. Unlike engage it leaves engaged, target and
     * animIndex as they were.
     */
    public final void engageSpot(Base spot) {
        targetSpot = spot;
        stateTimer = 0;
        velX = 0;
        state = 3;
        targetKind = 1;
    }

    /**
     * Each tick of state 7 shows a stun pose and counts stunTimer down; while time remains,
     * behaviors other than 0 are pushed sideways. Starting from hurt's value of 4, the stun ends
     * on the fourth call.
     */
    private void updateStun() {
        // Composites pick a stun frame by attack id, 10 by default, and plain sprites use 2; the
        // attack-id checks below then take precedence.
        frame = composite ? getSpriteDef().attackId == 204 ? 9 : getSpriteDef().attackId == 203 ? 9 : getSpriteDef().attackId == 139 ? 4 : getSpriteDef().attackId == 160 ? 12 : 10 : 2;
        if (getSpriteDef().attackId == 209 || getSpriteDef().attackId == 210) {
            frame = 3;
        } else if (getSpriteDef().attackId == 141) {
            frame = 13;
        } else if (getSpriteDef().attackId == 169 || getSpriteDef().attackId == 170 || getSpriteDef().attackId == 171 || getSpriteDef().attackId == 172 || getSpriteDef().attackId == 182) {
            frame = 3;
        } else if (getSpriteDef().attackId == 168 || getSpriteDef().attackId == 176 || getSpriteDef().attackId == 177 || getSpriteDef().attackId == 179 || getSpriteDef().attackId == 180) {
            frame = 7;
        } else if (getSpriteDef().attackId == 173 || getSpriteDef().attackId == 184) {
            frame = 6;
        } else if (getSpriteDef().attackId == 181 || getSpriteDef().attackId == 178 || getSpriteDef().attackId == 185 || getSpriteDef().attackId == 202) {
            frame = 4;
        } else if (getSpriteDef().attackId == 174) {
            frame = 10;
        } else if (getSpriteDef().attackId == 183) {
            frame = 5;
        } else if (getSpriteDef().attackId == 175) {
            frame = 8;
        }
        stunTimer--;
        // Stun over. A knocked-back mob, or one at hp 0, starts the falling arc with horizontal
        // speed pusher.shielded × 8 and stateTimer -5. Otherwise it resumes moving with facing set
        // to minus pusher.shielded, or pauses in state 2 when within 24 px of the pusher; pusher
        // is cleared in both cases.
        if (stunTimer <= 0) {
            if (pusher != null && knockedBack || hp == 0) {
                state = 1;
                velX = pusher.shielded << 3;
                stateTimer = -5;
                cooldown = 0;
            } else {
                state = 5;
                if (pusher != null) {
                    facing = -pusher.shielded;
                    if (GameMath.abs(posX - pusher.posX) < 24) {
                        state = 2;
                    }
                }
                cooldown = 0;
                velX = 0;
                stateTimer = 0;
                stunTimer = 0;
            }
            pusher = null;
            return;
        }
        // Pushed back while stunned, as long as it stays within its range.
        if (spriteDefs[spriteIndex].behavior != 0) {
            // push is -2 × pusher.shielded and is subtracted from posX, so a shielded value of 1
            // moves the mob 2 px toward +x each tick. The move is skipped once the mob is outside
            // home ± range.
            int push = -pusher.shielded << 1;
            if (posX > homeX - spriteDefs[spriteIndex].range && posX < homeX + spriteDefs[spriteIndex].range) {
                posX -= push;
            }
        }
    }

    /**
     * Movement step for state 5. It does nothing while GameFlags.paused, shielded mobs stay still,
     * and enraged or confused ones hold frame 0. Exceptions are swallowed, so a failing lookup
     * ends the step at that point for this tick.
     */
    private void updateMovement() {
        try {
            if (GameFlags.paused) {
                return;
            }
            // A pending knock-back becomes the falling arc here as well, with horizontal speed
            // pusher.shielded × 8; the rest of the step still runs afterwards.
            if (knockedBack) {
                state = 1;
                velX = pusher.shielded << 3;
                stateTimer = -5;
                cooldown = 0;
            }
            if (shielded) {
                return;
            }
            if (enraged || confused) {
                frame = 0;
            } else {
                switch (spriteDefs[spriteIndex].behavior) {
                    case 0:
                        // Behavior 0 does not move; sprite 176 goes into its state-9 frame run.
                        if (spriteIndex == 176) {
                            state = 9;
                        }
                        frame = 0;
                        return;
                    case 1:
                    case 2:
                    case 3: {
                        // Speed 1 moves only on even ticks; speeds above 2 add kind % 2 (3 becomes
                        // 3 or 4); other speeds lose 1 on odd ticks, so speed 2 alternates 2 and 1
                        // px for about 1.5 px per tick.
                        byte speed = spriteDefs[spriteIndex].speed;
                        if (spriteDefs[spriteIndex].speed == 1) {
                            if (MainGame.tick % 2 == 1) {
                                return;
                            }
                        } else if (speed > 2) {
                            speed = (byte) (speed + kind % 2);
                        } else if (MainGame.tick % 2 == 1) {
                            speed--;
                        }
                        posX += speed * facing;
                        // Random pause: when randomRange(0, range) equals range / 3 (20 for a
                        // range of 60) the mob pauses in state 2, and attackTime starts the
                        // idleDelay wait there.
                        if (GameMath.randomRange(0, spriteDefs[spriteIndex].range) == spriteDefs[spriteIndex].range / 3) {
                            state = 2;
                            attackTime = System.currentTimeMillis();
                        }
                        // At either end of home ± range the mob turns around; sprites 168 and 177
                        // also play their state-9 run at each turn.
                        if (posX > homeX + spriteDefs[spriteIndex].range) {
                            facing = -1;
                            if (spriteIndex == 168 || spriteIndex == 177) {
                                state = 9;
                                stateTimer = 0;
                            }
                        } else if (posX < homeX - spriteDefs[spriteIndex].range) {
                            facing = 1;
                            if (spriteIndex == 168 || spriteIndex == 177) {
                                state = 9;
                                stateTimer = 0;
                            }
                        }
                        // Plain sprites below 168 switch between frames 0 and 1 every two ticks,
                        // higher ones use pickFrame, and composites read frameSeq at animIndex.
                        if (!composite) {
                            if (spriteIndex < 168) {
                                frame = MainGame.tick % 4 > 1 ? 0 : 1;
                                return;
                            }
                            frame = pickFrame(MainGame.tick);
                            return;
                        }
                        frame = spriteDefs[spriteIndex].frameSeq[animIndex];
                        return;
                    }
                    case 4: {
                        // Speed is the definition's speed plus kind % 2 on both axes. Vertical
                        // movement happens on seven of every ten ticks (tick % 10 from 3 to 9);
                        // sprites 205 to 208 skip it and keep the bob that render gives them,
                        // while other mobs here get effectFrame reset to -1.
                        byte speed = (byte) (spriteDefs[spriteIndex].speed + kind % 2);
                        posX += speed * facing;
                        if (MainGame.tick % 10 > 2 && spriteIndex != 205 && spriteIndex != 206 && spriteIndex != 207 && spriteIndex != 208) {
                            effectFrame = -1;
                            posY += speed * verticalDir;
                        }
                        if (posX > homeX + spriteDefs[spriteIndex].range) {
                            facing = -1;
                            if (spriteIndex == 179 || spriteIndex == 175) {
                                state = 9;
                            }
                            stateTimer = 0;
                        } else if (posX < homeX - spriteDefs[spriteIndex].range) {
                            facing = 1;
                            if (spriteIndex == 179 || spriteIndex == 175) {
                                state = 9;
                            }
                            stateTimer = 0;
                        }
                        // posY above homeY + 24 sets verticalDir to -1, and posY below homeY - (20
                        // + tick % 10) sets it to +1, so that second limit lies 20 to 29 px from
                        // home depending on the tick.
                        if (posY > homeY + 24) {
                            verticalDir = -1;
                        } else if (posY < homeY - (20 + MainGame.tick % 10)) {
                            verticalDir = 1;
                        }
                        if (!composite) {
                            if (spriteIndex < 168) {
                                frame = MainGame.tick % 4 > 1 ? 0 : 1;
                                return;
                            }
                            frame = pickFrame(MainGame.tick);
                            return;
                        }
                        frame = spriteDefs[spriteIndex].frameSeq[animIndex];
                        return;
                    }
                    case 5: {
                        // Like behavior 4, but the vertical step adds (tick + kind) % 2 and
                        // reaching either range end pauses in state 2, or plays state 9 for
                        // sprites 175 and 179.
                        byte speed = (byte) (spriteDefs[spriteIndex].speed + kind % 2);
                        posX += speed * facing;
                        byte ySpeed = (byte) (speed + (MainGame.tick + kind) % 2);
                        if (MainGame.tick % 10 > 2) {
                            posY += ySpeed * verticalDir;
                        }
                        if (posX > homeX + spriteDefs[spriteIndex].range) {
                            facing = -1;
                            if (spriteIndex == 179 || spriteIndex == 175) {
                                state = 9;
                            } else {
                                state = 2;
                            }
                            stateTimer = 0;
                        } else if (posX < homeX - spriteDefs[spriteIndex].range) {
                            facing = 1;
                            if (spriteIndex == 179 || spriteIndex == 175) {
                                state = 9;
                            } else {
                                state = 2;
                            }
                            stateTimer = 0;
                        }
                        if (posY > homeY + 24) {
                            verticalDir = -1;
                        } else if (posY < homeY - (20 + MainGame.tick % 10)) {
                            verticalDir = 1;
                        }
                        // A tile blocked for check 2 sets verticalDir to -1; on ticks where tick %
                        // 10 is above 5 the mob also snaps to TileMap.floorY and rests in state 4.
                        if (TileMap.blockedAt(posX, posY, 2)) {
                            if (MainGame.tick % 10 > 5) {
                                posY = TileMap.floorY(posY);
                                state = 4;
                                stateTimer = 0;
                            }
                            verticalDir = -1;
                        }
                        if (!composite) {
                            if (spriteIndex < 168) {
                                // Plain sprites below 168 alternate frames 3 and 1 here rather
                                // than 0 and 1.
                                frame = MainGame.tick % 4 > 1 ? 3 : 1;
                                return;
                            }
                            frame = pickFrame(MainGame.tick);
                            return;
                        }
                        frame = spriteDefs[spriteIndex].frameSeq[animIndex];
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Exception e) {
        }
    }

    public final SpriteDef getSpriteDef() {
        return spriteDefs[spriteIndex];
    }

    /**
     * Visibility rules for render: the mob must be inside the view rectangle, with 30 px of slack
     * below it, and plain sprites also need an image for the current frame. Plain sprites 175, 179
     * and 202 are hidden in state 8, plain sprite 176 on frames 0 and 1, and every mob in state 0.
     */
    public final boolean isOnScreen() {
        if (posX < Assets.viewX) {
            return false;
        }
        if (posX > Assets.viewX + Assets.viewW) {
            return false;
        }
        if (posY < Assets.viewY) {
            return false;
        }
        if (posY > Assets.viewY + Assets.viewH + 30) {
            return false;
        }

        if (spriteDefs[spriteIndex] == null) {
            return false;
        }
        if (!composite) {
            if (frame >= spriteDefs[spriteIndex].images.length) {
                return false;
            }

            if (spriteDefs[spriteIndex].images[frame] == null) {
                return false;
            }
            if (spriteIndex == 179 || spriteIndex == 175 || spriteIndex == 202) {

                if (state == 8) {
                    return false;
                }
            } else if (spriteIndex == 176 && (frame == 1 || frame == 0)) {
                return false;
            }

        }
        return state != 0;
    }

    /**
     * Draws the sprite, an optional health bar, rank badges and status icons. Nothing is drawn
     * when isOnScreen fails; an exception while drawing the sprite is printed and the overlays
     * below are still drawn.
     */
    public final void render(Graphics graphics) {
        if (!isOnScreen()) {
            return;
        }
        int y = posY;
        // Sprites 205 to 208 step through Player.bobOffsets once per render call, so their bob
        // follows the drawing rate rather than update ticks; every other mob keeps effectFrame at
        // -1 and gets no offset.
        if (spriteIndex == 205 || spriteIndex == 206 || spriteIndex == 207 || spriteIndex == 208) {
            effectFrame++;
            if (effectFrame > Player.bobOffsets.length - 1) {
                effectFrame = 0;
            }
        }
        if (effectFrame >= 0) {
            y += Player.bobOffsets[effectFrame];
        }
        SpriteDef def = spriteDefs[spriteIndex];

        // Size is read from the first image once and kept while non-zero; composites are treated
        // as 40 × 40 on every frame.
        if (!composite) {
            if (width == 0) {
                width = def.images[0].getWidth();
            }
            if (height == 0) {
                height = def.images[0].getHeight();
            }

        } else {
            width = 40;
            height = 40;
        }
        try {
            // Passed as the drawRegion transform: 0 draws the image as-is and 2 is the MIDP mirror
            // transform, chosen when facing is not positive, including the 0 written by the escort
            // code. Sprite 219 is never mirrored.
            int dotSize = facing > 0 ? 0 : 2;
            if (spriteIndex == 219) {
                dotSize = 0;
            }
            // Sprites 98 and 99 take the shrinking branch below while in state 1; every other case
            // draws normally.
            if (spriteIndex != 98 && spriteIndex != 99 || state != 1) {
                if (composite) {
                    // Composite frames are assembled from sub-rectangles of the single sheet
                    // images[0]. Facing +1, each piece is anchored top-left at posX plus its
                    // offset; otherwise it is mirrored, anchored top-right and placed at posX
                    // minus its offset, so the whole figure flips about posX.
                    if (getSpriteDef().parts != null) {
                        FramePart part = getSpriteDef().parts[frame];
                        for (int i = 0; i < part.offsetX.length; i++) {
                            byte subIndex = part.subIndex[i];
                            SubFrame subFrame = getSpriteDef().subFrames[subIndex];
                            if (facing > 0) {
                                graphics.drawRegion(getSpriteDef().images[0], subFrame.srcX, subFrame.srcY, subFrame.srcW, subFrame.srcH, 0, posX + part.offsetX[i], y + part.offsetY[i] - 1, 20);
                            } else {
                                graphics.drawRegion(getSpriteDef().images[0], subFrame.srcX, subFrame.srcY, subFrame.srcW, subFrame.srcH, 2, posX - part.offsetX[i], y + part.offsetY[i] - 1, 24);
                            }
                        }
                    }
                } else if (spriteIndex == 168) {
                    if (state == 8) {
                        graphics.drawRegion(def.images[frame], 0, 0, def.images[frame].getWidth(), def.images[frame].getHeight(), dotSize, posX, y, DrawFlags.anchor);
                    } else {
                        graphics.drawRegion(def.images[frame], 0, 0, def.images[frame].getWidth(), def.images[frame].getHeight(), dotSize, posX, y, DrawFlags.anchor);
                    }
                } else {
                    graphics.drawRegion(def.images[frame], 0, 0, def.images[frame].getWidth(), def.images[frame].getHeight(), dotSize, posX, y, DrawFlags.anchor);
                }
            } else {
                long now;
                // Shrinking draw timed from lastHitTime: full height for 400 ms, the top three
                // fifths until 800 ms, the top third until 1200 ms, then nothing; a 50 px image
                // shows 50, 30 and 16 px rows.
                if ((now = System.currentTimeMillis()) - lastHitTime < 400L) {
                    graphics.drawRegion(def.images[frame], 0, 0, def.images[frame].getWidth(), def.images[frame].getHeight(), dotSize, posX, y, DrawFlags.anchor);
                } else if (now - lastHitTime < 800L) {
                    graphics.drawRegion(def.images[frame], 0, 0, def.images[frame].getWidth(), 3 * def.images[frame].getHeight() / 5, dotSize, posX, y, DrawFlags.anchor);
                } else if (now - lastHitTime < 1200L) {
                    graphics.drawRegion(def.images[frame], 0, 0, def.images[frame].getWidth(), def.images[frame].getHeight() / 3, dotSize, posX, y, DrawFlags.anchor);
                }
                // Three icons cycle over tick % 8, two ticks each, followed by two ticks with
                // none.
                if (MainGame.tick % 8 < 2) {
                    IconDrawer.draw(graphics, 457, posX, y, 0, DrawFlags.anchor);
                } else if (MainGame.tick % 8 < 4) {
                    IconDrawer.draw(graphics, 458, posX, y, 0, DrawFlags.anchor);
                } else if (MainGame.tick % 8 < 6) {
                    IconDrawer.draw(graphics, 459, posX, y, 0, DrawFlags.anchor);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        int barY = y;
        // Health bar for the mob the main player is pointing at.
        if (Player.getMain().hoverMob != null && Player.getMain().hoverMob.equals(this) && state != 1) {
            if (composite) {
                // Taking the larger of maxHp and hp keeps percent at 100 or below, and the long
                // multiply keeps hp × 100 from overflowing an int. Example: hp 30 of 120 gives 25.
                int max = maxHp < hp ? hp : maxHp;
                int percent = (int) (hp * 100L / max);
                int barWidth = width;
                int barHeight = 4;
                // composite is true in this branch, so the bar is 6 px high and 1.5 times the
                // width: 40 becomes 60, plus 2 gives 62 px, of which 62 × 25 / 100 = 15 px are
                // filled. The fill is kept at 2 px or more, even at hp 0.
                if (rank == 1 || rank == 2 || rank == 3 || composite) {
                    barHeight = 6;
                    barWidth += barWidth / 2;
                }
                barWidth += 2;
                int fillWidth;
                if ((fillWidth = barWidth * percent / 100) < 2) {
                    fillWidth = 2;
                }
                // Sprites 140 and 160 raise the bar by 20 px.
                if (spriteIndex == 140 || spriteIndex == 160) {
                    barY = y - 20;
                }
                // Sprites 142 and 143 show an icon in place of the bar.
                if (spriteIndex != 142 && spriteIndex != 143) {
                    graphics.setColor(16777215);
                    graphics.fillRect(posX - barWidth / 2 - 1, barY - height - 12, barWidth, barHeight);
                    graphics.setColor(getBarColor());
                    graphics.fillRect(posX - barWidth / 2 - 1, barY - height - 12, fillWidth, barHeight);
                    graphics.setColor(0);
                    graphics.drawRect(posX - barWidth / 2 - 1, barY - height - 12, barWidth, barHeight);
                } else {
                    IconDrawer.draw(graphics, 988, posX, barY - height, 0, 33);
                }
            } else {
                int max = maxHp;
                if (maxHp < hp) {
                    max = hp;
                }
                int percent = (int) (hp * 100L / max);
                int barWidth = width;
                // Plain sprites from index 168 start from half their width: a 50 px sprite at rank
                // 0 gets a 25 + 2 = 27 px bar, with 13 px filled at 50 percent.
                if (spriteIndex > 167) {
                    barWidth = width / 2;
                }
                int barHeight = 4;
                if (rank == 1 || rank == 2 || rank == 3 || composite) {
                    barHeight = 6;
                    barWidth += barWidth / 2;
                }
                barWidth += 2;
                int fillWidth;
                if ((fillWidth = barWidth * percent / 100) < 2) {
                    fillWidth = 2;
                }
                if (spriteIndex == 140 || spriteIndex == 160) {
                    barY = y - 20;
                }
                if (spriteIndex != 142 && spriteIndex != 143) {
                    graphics.setColor(16777215);
                    graphics.fillRect(posX - barWidth / 2 - 1, barY - height - 12, barWidth, barHeight);
                    graphics.setColor(getBarColor());
                    graphics.fillRect(posX - barWidth / 2 - 1, barY - height - 12, fillWidth, barHeight);
                    graphics.setColor(0);
                    graphics.drawRect(posX - barWidth / 2 - 1, barY - height - 12, barWidth, barHeight);
                } else {
                    IconDrawer.draw(graphics, 988, posX, barY - height, 0, 33);
                }
            }
            // Ranks 1 and 2 draw from Hud.smallIcons and rank 3 from Hud.bigIcons, using
            // Texts.badgeSprites[rank]; with a bar shown the badge sits 26 px above y - height,
            // without one 20 px.
            if (rank > 0) {
                if (rank == 1) {
                    Hud.smallIcons.draw(graphics, Texts.badgeSprites[rank], posX, barY - height - 26, 2, Hud.iconFlags);
                } else if (rank == 2) {
                    Hud.smallIcons.draw(graphics, Texts.badgeSprites[rank], posX, barY - height - 26, 2, Hud.iconFlags);
                } else if (rank == 3) {
                    Hud.bigIcons.draw(graphics, Texts.badgeSprites[rank], posX, barY - height - 26, 2, Hud.iconFlags);
                }
                if (showBadge) {
                    IconDrawer.draw(graphics, 494, posX, barY - height - 28, 0, 33);
                }
            } else if (showBadge) {
                IconDrawer.draw(graphics, 494, posX, barY - height - 15, 0, 33);
            }
        } else if (rank > 0) {
            if (rank == 1) {
                Hud.smallIcons.draw(graphics, Texts.badgeSprites[rank], posX, y - height - 20, 2, Hud.iconFlags);
            } else if (rank == 2) {
                Hud.smallIcons.draw(graphics, Texts.badgeSprites[rank], posX, y - height - 20, 2, Hud.iconFlags);
            } else if (rank == 3) {
                Hud.bigIcons.draw(graphics, Texts.badgeSprites[rank], posX, y - height - 20, 2, Hud.iconFlags);
            }
            if (showBadge) {
                IconDrawer.draw(graphics, 494, posX, y - height - 22, 0, 33);
            }
        } else if (showBadge) {
            IconDrawer.draw(graphics, 494, posX, y - height - 5, 0, 33);
        }

        // The enraged icon alternates between two images every tick, placed at half the sprite's
        // height.
        if (enraged) {
            if (MainGame.tick % 2 == 0) {
                IconDrawer.draw(graphics, 1082, posX, y - height / 2, 0, 3);
            } else {
                IconDrawer.draw(graphics, 1084, posX, y - height / 2, 0, 3);
            }
        }
        if (shielded) {
            IconDrawer.draw(graphics, 290, posX, y, 0, 33);
        }
        // The confused icon cycles three images over tick % 6, two ticks each.
        if (confused) {
            int phase;

            if ((phase = MainGame.tick % 6) != 0 && phase != 1) {
                if (phase == 2 || phase == 3) {
                    IconDrawer.draw(graphics, 999, posX, y - height - 5, 0, 3);
                } else if (phase == 4 || phase == 5) {
                    IconDrawer.draw(graphics, 1000, posX, y - height - 5, 0, 3);
                }
            } else {
                IconDrawer.draw(graphics, 998, posX, y - height - 5, 0, 3);
            }
        }
        if (!slowed) {
            return;
        }

        // A 16-tick cycle shows four images in turn, one per tick, at a point that moves every
        // four ticks: (−w/2, −h + h/4), then (+w/2, −h), then (−w/2, 0), then (+w/2, −h/4), all
        // relative to posX and the drawn y.
        switch (MainGame.tick % 16) {
            case 0: {
                IconDrawer.draw(graphics, 1013, posX - width / 2, y - height + height / 4, 0, 3);
                return;
            }
            case 1: {
                IconDrawer.draw(graphics, 1014, posX - width / 2, y - height + height / 4, 0, 3);
                return;
            }
            case 2: {
                IconDrawer.draw(graphics, 1015, posX - width / 2, y - height + height / 4, 0, 3);
                return;
            }
            case 3: {
                IconDrawer.draw(graphics, 1016, posX - width / 2, y - height + height / 4, 0, 3);
                return;
            }
            case 4: {
                IconDrawer.draw(graphics, 1013, posX + width / 2, y - height, 0, 3);
                return;
            }
            case 5: {
                IconDrawer.draw(graphics, 1014, posX + width / 2, y - height, 0, 3);
                return;
            }
            case 6: {
                IconDrawer.draw(graphics, 1015, posX + width / 2, y - height, 0, 3);
                return;
            }
            case 7: {
                IconDrawer.draw(graphics, 1016, posX + width / 2, y - height, 0, 3);
                return;
            }
            case 8: {
                IconDrawer.draw(graphics, 1013, posX - width / 2, y, 0, 3);
                return;
            }
            case 9: {
                IconDrawer.draw(graphics, 1014, posX - width / 2, y, 0, 3);
                return;
            }
            case 10: {
                IconDrawer.draw(graphics, 1015, posX - width / 2, y, 0, 3);
                return;
            }
            case 11: {
                IconDrawer.draw(graphics, 1016, posX - width / 2, y, 0, 3);
                return;
            }
            case 12: {
                IconDrawer.draw(graphics, 1013, posX + width / 2, y - height / 4, 0, 3);
                return;
            }
            case 13: {
                IconDrawer.draw(graphics, 1014, posX + width / 2, y - height / 4, 0, 3);
                return;
            }
            case 14: {
                IconDrawer.draw(graphics, 1015, posX + width / 2, y - height / 4, 0, 3);
                return;
            }
            case 15: {
                IconDrawer.draw(graphics, 1016, posX + width / 2, y - height / 4, 0, 3);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Tiers 2 and 3 each get their own bar colour; every other tier, including 0, 1 and values
     * above 3, uses the default.
     */
    public final int getBarColor() {
        if (tier > 1) {
            if (tier == 2) {
                return 33023;
            }
            if (tier == 3) {
                return 7443811;
            }

        }
        return 16711680;
    }

    /**
     * Sets hp to 0 and stamps lastHitTime. With a pusher it only raises knockedBack, leaving the
     * launch to updateStun or updateMovement, which take the speed from the pusher; without one it
     * starts the arc at once with stateTimer -5 and horizontal speed -4 × facing, sliding away
     * from the side it faces. Either way, update's hp check puts any mob whose kind is not -1 into
     * state 1 on its next tick.
     */
    public final void startDying() {
        hp = 0;
        lastHitTime = System.currentTimeMillis();
        if (pusher != null) {
            knockedBack = true;
        } else {
            knockedBack = true;

            hp = 0;
            state = 1;
            stateTimer = -5;
            velX = -facing << 2;
            cooldown = 0;
        }
    }

    /**
     * Makes state 3 run updateFollow and makes updateEscort chase this mob; passing null ends the
     * chase of a leader.
     */
    public final void setLeader(Mob mob) {
        leader = mob;
    }

    /**
     * Same as setLeader but for a Player; when both links are set, updateFollow aims at this
     * player.
     */
    public final void setChaser(Player player) {
        escortPlayer = player;
    }

    /**
     * Runs every tick after the state switch. Composites are simply held in state 3 so
     * updateFollow plays their pattern. Plain sprites close a quarter of the gap per tick and fire
     * once the leader is in state 0 or 1 or within 20 px on both axes: a 100 px gap measures 100,
     * 75, 57, 43, 33, 25 and 19, so the shot goes on the seventh call. The link is then cleared,
     * so each link yields one shot.
     */
    private void updateEscort() {
        if (leader != null) {
            if (composite) {
                state = 3;
            } else {
                int dx = leader.posX - posX;
                int dy = leader.posY - posY;
                posX += dx / 4;
                posY += dy / 4;
                // facing becomes 0 or 1 here; render mirrors on 0, and the spawn direction turns 0
                // into -1.
                facing = posX >= leader.posX ? 0 : 1;
                if (leader.state == 1 || leader.state == 0 || GameMath.abs(dx) < 20 && GameMath.abs(dy) < 20) {
                    if (projectileMode == 0) {
                        // In mode 0, a projectileId of -1 falls back to effect id 59.
                        EffectSpawner.spawn(projectileId == -1 ? 59 : projectileId, leader.posX, leader.posY, facing == 0 ? -1 : 1);
                    } else if (projectileMode == 1 && projectileId >= 0) {
                        ShotSpawner.spawn(projectileId, leader.posX, leader.posY, (byte) 1, (short) -1, facing == 0 ? -1 : 1);
                    }
                    leader = null;
                }
            }
        }
        if (escortPlayer != null) {
            if (composite) {
                state = 3;
                return;
            }
            int dx = escortPlayer.posX - posX;
            int dy = escortPlayer.posY - posY;
            posX += dx / 4;
            posY += dy / 4;
            facing = posX >= escortPlayer.posX ? 0 : 1;
            // For a player, moveState 5 or 14 releases the shot the way leader states 0 and 1 do
            // above.
            if (escortPlayer.moveState == 5 || escortPlayer.moveState == 14 || GameMath.abs(dx) < 20 && GameMath.abs(dy) < 20) {
                if (projectileMode == 0) {
                    EffectSpawner.spawn(projectileId == -1 ? 59 : projectileId, escortPlayer.posX, escortPlayer.posY, facing == 0 ? -1 : 1);
                } else if (projectileMode == 1 && projectileId >= 0) {
                    ShotSpawner.spawn(projectileId, escortPlayer.posX, escortPlayer.posY, (byte) 1, (short) -1, facing == 0 ? -1 : 1);
                }
                escortPlayer = null;
            }
        }
    }

    /**
     * Stores the projectile settings read by state 3, updateFollow and updateEscort; the state is
     * not changed.
     */
    public final void setProjectile(short projectileId, byte animSet, byte projectileMode) {
        this.projectileId = projectileId;
        this.animSet = animSet;
        this.projectileMode = projectileMode;
    }

    /**
     * Spawns the effect matching spriteIndex, the first matching branch winning; most aim at the
     * main player, while 164, 165 and 166 aim at target.
     */
    public final void spawnEffect() {
        if (spriteIndex == 116) {
            EffectSpawner.spawn(84, Player.getMain(), 1);
        } else if (spriteIndex == 115) {
            EffectSpawner.spawn(81, Player.getMain(), 1);
        } else if (spriteIndex == 138) {
            EffectSpawner.spawn(90, Player.getMain(), 1);
        } else if (spriteIndex == 139) {
            EffectSpawner.spawn(91, Player.getMain(), 1);
        } else if (spriteIndex == 140 || spriteIndex == 161) {
            EffectSpawner.spawn(110, Player.getMain(), 2);
        } else if (spriteIndex == 141 || spriteIndex == 162) {
            EffectSpawner.spawn(121, Player.getMain(), 1);
        } else if (spriteIndex == 144 || spriteIndex == 163) {
            EffectSpawner.spawn(121, Player.getMain(), 1);
        } else if (spriteIndex == 160) {
            EffectSpawner.spawn(124, Player.getMain(), 1);
        } else if (spriteIndex == 164 || spriteIndex == 165) {
            EffectSpawner.spawn(126, target, 1);
        } else if (spriteIndex == 166) {
            EffectSpawner.spawn(103, target, 1);
        } else if (spriteIndex == 166) {
            EffectSpawner.spawn(105, target, 1);
        }
    }

    /**
     * Needs spriteIndex of 168 or more, because the row index is computed for every sprite;
     * sprites 198 to 201, 203 and 204 then return 0 regardless of the row.
     */
    private int pickFrame(int tick) {
        int index = tick % moodFrames[spriteIndex - 168].length;
        return spriteIndex != 198 && spriteIndex != 199 && spriteIndex != 200 && spriteIndex != 201 && spriteIndex != 203 && spriteIndex != 204 ? moodFrames[spriteIndex - 168][index] : 0;
    }

    /**
     * Maps tick % 5 to a frame for sprites 174 to 179 and 168; step 4 on sprite 178, and any
     * sprite not listed, give 0 (tick 14 on sprite 178 returns 0).
     */
    private int pickAnimIndex(int tick) {
        int step = tick % 5;
        if (spriteIndex == 178) {
            switch (step) {
                case 0: {
                    return 5;
                }
                case 1: {
                    return 6;
                }
                case 2: {
                    return 7;
                }
                case 3: {
                    return 8;
                }
                default:
                    break;
            }
        } else if (spriteIndex == 168) {
            switch (step) {
                case 0: {
                    return 1;
                }
                case 1: {
                    return 2;
                }
                case 2: {
                    return 3;
                }
                case 3: {
                    return 4;
                }
                case 4: {
                    return 5;
                }
                default:
                    break;
            }
        } else if (spriteIndex == 179) {
            switch (step) {
                case 0: {
                    return 0;
                }
                case 1: {
                    return 2;
                }
                case 2: {
                    return 3;
                }
                case 3: {
                    return 4;
                }
                case 4: {
                    return 5;
                }
                default:
                    break;
            }
        } else if (spriteIndex == 175) {
            switch (step) {
                case 0: {
                    return 0;
                }
                case 1: {
                    return 2;
                }
                case 2: {
                    return 3;
                }
                case 3: {
                    return 4;
                }
                case 4: {
                    return 5;
                }
                default:
                    break;
            }
        } else if (spriteIndex == 176) {
            switch (step) {
                case 0: {
                    return 2;
                }
                case 1: {
                    return 3;
                }
                case 2: {
                    return 4;
                }
                case 3: {
                    return 5;
                }
                case 4: {
                    return 6;
                }
                default:
                    break;
            }
        } else if (spriteIndex == 177) {
            switch (step) {
                case 0: {
                    return 1;
                }
                case 1: {
                    return 2;
                }
                case 2: {
                    return 3;
                }
                case 3: {
                    return 4;
                }
                case 4: {
                    return 5;
                }
                default:
                    break;
            }
        } else if (spriteIndex == 174) {
            switch (step) {
                case 0: {
                    return 5;
                }
                case 1: {
                    return 6;
                }
                case 2: {
                    return 7;
                }
                case 3: {
                    return 8;
                }
                case 4: {
                    return 9;
                }
                default:
                    break;
            }
        }
        return 0;
    }

    /**
     * Follow counterpart of the projectile pattern, aiming at escortPlayer when set, otherwise at
     * leader, and at 0,0 with neither. Composites fire at index length - 2, one entry earlier than
     * the attack pattern: for a row of 5 the shot goes at index 3, and the pattern ends when the
     * index wraps from 5 to 0, returning to state 2 and dropping both links. Range limits and the
     * homeward drift work as in state 3.
     */
    private void updateFollow() {
        if (stateTimer == 0) {
            int followX = 0;
            int followY = 0;
            if (leader != null) {
                followX = leader.posX;
                followY = leader.posY;
            }
            if (escortPlayer != null) {
                followX = escortPlayer.posX;
                followY = escortPlayer.posY;
            }
            targetKind = animSet;
            facing = posX >= followX ? 0 : 1;
            if (composite) {
                animIndex++;
                if (animIndex >= spriteDefs[spriteIndex].patterns[targetKind].length) {
                    animIndex = 0;
                    state = 2;
                    leader = null;
                    escortPlayer = null;
                    stateTimer = 0;
                    velX = 0;
                }
                if (animIndex == spriteDefs[spriteIndex].patterns[targetKind].length - 2) {
                    if (projectileMode == 0) {
                        EffectSpawner.spawn(projectileId == -1 ? 59 : projectileId, followX, followY, 1, (byte) (facing == 0 ? -1 : 1));
                    } else if (projectileMode == 1 && projectileId >= 0) {
                        ShotSpawner.spawn(projectileId, followX, followY, (byte) 1, (short) -1, facing == 0 ? -1 : 1);
                    }
                }
                frame = spriteDefs[spriteIndex].patterns[animSet][animIndex];
            }
            if (spriteDefs[spriteIndex].behavior != 0 && !enraged && shielded && confused) {
                posX += (followX - posX) / 3;
            }
            if (posX > homeX + spriteDefs[spriteIndex].range) {
                stateTimer = 1;
            }
            if (posX < homeX - spriteDefs[spriteIndex].range) {
                stateTimer = 1;
            }
        } else if (stateTimer == 1) {
            if (spriteDefs[spriteIndex].behavior != 0 && !enraged && !shielded && !confused) {
                posX += (homeX - posX) / 4;
                posY += (homeY - posY) / 4;
            }
            if (GameMath.abs(homeX - posX) < 5 && GameMath.abs(homeY - posY) < 5) {
                state = 2;
                animIndex = 0;
                stateTimer = 0;
                velX = 0;
            }
        }
    }

    /**
     * Scans Assets.mobs from the end, so when several mobs share a kind the one latest in the list
     * is returned; null when none match.
     */
    public static Mob findByKind(int kind) {
        for (int i = Assets.mobs.size() - 1; i >= 0; i--) {
            Mob mob = (Mob) Assets.mobs.elementAt(i);
            if (mob != null && mob.kind == kind) {
                return mob;
            }
        }
        return null;
    }

    /**
     * Same backward scan by groupId, skipping composite mobs.
     */
    public static Mob findByGroup(int groupId) {
        for (int i = Assets.mobs.size() - 1; i >= 0; i--) {
            Mob mob = (Mob) Assets.mobs.elementAt(i);
            if (mob != null && mob.groupId == groupId && !mob.composite) {
                return mob;
            }
        }
        return null;
    }

    static {
        // Registers the class with Static under id 25 and builds the shared tables when the class
        // loads.
        Static.regClass(25);
        cinitclone();
    }

    /**
     * Releases every static table and reference. Afterwards spriteDefs has to be reassigned before
     * a Mob is constructed, and cinitclone called again before mobs update or draw, since both
     * read these fields.
     */
    public static void clears() {
        spriteDefs = null;
        mainPlayer = null;
        actorList = null;
        bossRef = null;
        idleDelay = 0;
        moodFrames = null;
        patrolFrames = null;
        deathFrames = null;
    }
}
