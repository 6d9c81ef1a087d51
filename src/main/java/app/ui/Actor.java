/*
 * Runs one game actor as a per-tick state machine: update() moves it through states, sets its
 * position and animation frame, and deals attacks, and paint() draws that frame with its health
 * bar, rank label and status overlays. The static initializer fills the shared tables (the frame
 * tables for type ids from 168 and the spawned roster), and clears() releases them; spriteTypes is
 * filled elsewhere. Callers change an actor's state through attack(), attackPoint(), hurt() and
 * kill(). A follow-up cast is armed with setEffect() plus setEscort() or setMoveTarget(), and
 * updateFollow() and updateCast() carry it out. Shared game state is read throughout, such as
 * Assets.actors, Enemy.player() and GameLoop.tick.
 */
package app.ui;

import app.ui.main.GameLoop;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Actor {
	/**
	 * Indexed by typeId and shared by every actor of that type: images, behavior, step, range and
	 * the attack animation lists. Must be filled before any Actor is built, because the
	 * constructor reads spriteTypes[typeId] at once.
	 */
	public static SpriteType[] spriteTypes;
	/**
	 * Rows are indexed by typeId - 168, so only types from 168 up may read them; when state 1
	 * resets an actor, it picks an entry by GameLoop.tick modulo the row length.
	 */
	private static byte[][] idleFrames;
	/**
	 * Walk cycles indexed by typeId - 168 and read only through walkFrame(); the row length sets
	 * the cycle period, so a row like {0, 0, 1, 1} holds each image for two ticks.
	 */
	private static byte[][] walkFrames;
	/**
	 * State 9 cycles through these rows by tick modulo the row length, so a type may enter state 9
	 * only if its row is non-empty; types 168, 175, 176, 177 and 179, the ones the code switches
	 * into state 9, all have {5, 4, 3, 2, 1}.
	 */
	private static byte[][] specialFrames;
	/**
	 * Static, so each constructor call overwrites the single shared value with
	 * MathUtil.randomRange(2000, 3500); an idle walker must wait at least this many milliseconds
	 * after lastStrikeTime before it moves again.
	 */
	private static long delayMs;
	/**
	 * Shared roster; the constructor adds the health bar of a type-202 actor to it.
	 */
	public static Roster spawned;
	/**
	 * Holds only the bar of the most recently built type-202 actor; each new one replaces it.
	 */
	private static HealthBar healthBar;
	/**
	 * Armed by attack(); once the actor is out of state 3 and this is still true, update() deals
	 * the queued hit to target one time and clears the flag.
	 */
	public boolean hitPending = true;
	public int health;
	/**
	 * Used as a per-actor variation seed (kind % 10, % 5, % 3, % 2) to stagger waits and speeds;
	 * Java's % keeps the sign, so a negative kind shortens those waits. Kind -1 is never forced
	 * into dying by zero health.
	 */
	public short kind;
	public int typeId;
	public int team;
	public short spawnKey;
	public int posX;
	public int posY;
	/**
	 * The spawn anchor: patrol turns, attack lunges and the walk home are all measured against
	 * home plus or minus spriteTypes[typeId].range.
	 */
	public int homeX;
	public int homeY;
	public int maxHealth;
	/**
	 * Ranks 1 to 3 pick a label from Constants.rankNames and give a taller, wider health bar; on
	 * removal a positive rank also calls Dropper.drop.
	 */
	public short rank;
	public boolean marked;
	public boolean stunned;
	public boolean cursed;
	public boolean frozen;
	public boolean burning;
	public boolean special;
	/**
	 * Zero until the first paint, which fills width and height from the first image, or sets 40
	 * for special actors; any offset worked out before that sees zero.
	 */
	public int width;
	public int height;
	public int damageMin;
	public int damageMax;
	/**
	 * 1 faces right and -1 faces left; movement multiplies the step by it, and paint mirrors the
	 * image when it is not positive.
	 */
	public int facing = 1;

	/**
	 * 0 means inactive: isReady() and isVisible() both return false, so update() and paint() do
	 * nothing for this actor.
	 */
	public int state;
	/**
	 * Per-state counter: the vertical speed in states 1 and 6, a wait count in states 2 and 4, and
	 * in state 3 a phase flag where 0 means approach and strike and 1 means walk home.
	 */
	private int stateTicks;
	/**
	 * The horizontal drift while dying; in state 3 it counts approach ticks, and the strike fires
	 * once it passes 12.
	 */
	private int speed;
	/**
	 * Hurt countdown that hurt() sets to 4; knockback is applied while it stays above zero.
	 */
	private int pauseTicks;
	/**
	 * Vertical bob direction for the flying behaviors 4 and 5; it flips at the edges of a band
	 * around homeY.
	 */
	private int bobDir = 1;
	/**
	 * Enemy chosen by attack(); it is set to null once its damage has been dealt.
	 */
	private Enemy target;
	/**
	 * Point chosen by attackPoint(); it is marked reached when the actor comes within 24 by 15
	 * pixels of it.
	 */
	private TargetPoint targetSlot;
	/**
	 * The enemy whose dir sets the knockback and the death fling; for types with a non-zero
	 * behavior, updateHurt reads it during knockback, so it must be set before hurt() is called on
	 * them.
	 */
	public Enemy pushSource;
	/**
	 * 0 aims at target and 1 at targetSlot; the cast paths overwrite it with attackSlot.
	 */
	private int targetKind;
	/**
	 * When true, update() removes the actor from Assets.actors as soon as its health reaches zero.
	 */
	private boolean removeWhenDead;
	/**
	 * Enemy that a pending cast follows; updateFollow clears it once the effect is released.
	 */
	private Enemy moveTarget;
	/**
	 * Actor that a pending cast follows; it is resolved the same way as moveTarget.
	 */
	private Actor escortActor;
	/**
	 * -1 means no effect: the follow paths then fall back to effect 59 when projectileMode is 0,
	 * and spawn no projectile when it is 1.
	 */
	private short effectId;
	/**
	 * Row of spriteTypes[typeId].attackLists that a cast plays.
	 */
	private byte attackSlot;
	// 0 spawns an effect, 1 spawns a projectile
	private byte projectileMode;
	/**
	 * When set and it has a profile, its level chooses the dying-drift rule; otherwise the
	 * player's level does.
	 */
	public static Enemy leader;
	/**
	 * Bounce lockout while dying: after a bounce it is 16, so no new bounce can start for 16
	 * ticks.
	 */
	private int cooldown;
	/**
	 * Set by kill(); types 98 and 99 fade their dying sprite over the 1200 ms after it and then go
	 * inactive.
	 */
	private long lastHitTime = 0;
	/**
	 * Position in attackFrames or attackLists for special actors; attack() seeds it per type.
	 */
	private int animIndex = 0;
	/**
	 * Set by kill(); updateHurt and updateMove turn it into the dying state.
	 */
	public boolean fleeing = false;
	/**
	 * Set when a walker randomly stops; state 2 will not resume walking until delayMs has passed
	 * since it.
	 */
	private long lastStrikeTime;
	/**
	 * For non-special actors, an index into the type's images; for special actors, an index into
	 * its FrameDef list.
	 */
	private int frame;
	/**
	 * -1 means no vertical offset; types 205 to 208 step it through Enemy.trailOffsets once per
	 * paint, and behavior 4 resets it to -1 for other types on bobbing ticks.
	 */
	private byte trailIndex = -1;
	static {
		Static.regClass(25);
		// clears() sets these tables to null, so cinitclone() must run again before actors are
		// used after a clear.
		cinitclone();
	}
	/**
	 * Rebuilds the roster and the three frame tables; it does not touch spriteTypes.
	 */
	public static void cinitclone() {
		// A fresh roster drops any entries spawned earlier.
		spawned = new Roster();

		// Row i serves typeId 168 + i; repeating an entry, as in {0, 0, 1, 1, 2, 2}, shows that
		// image for two ticks.
		walkFrames = new byte[][] { { 3, 4, 5, 6 }, { 0 }, { 2, 2, 2, 2, 3, 3, 3, 3 }, { 0, 1 }, { 0, 1 },
				{ 3, 4, 5 }, { 0 }, { 3, 3, 4, 4, 5, 5 }, { 0 }, { 3, 4, 5 },
				{ 0, 1, 2, 3, 4 }, { 3, 4, 5 }, { 4, 5, 6 }, { 0 }, { 0, 1 },
				{ 0, 1 }, { 3, 3, 4, 4, 5, 5 }, { 0, 1, 2 }, { 0, 1, 2 }, { 5, 6, 7, 8 },
				{ 0, 1, 2 }, { 0, 1, 2 }, { 0, 1, 2 }, { 3, 4, 5, 6 }, { 0, 1, 2 },
				{ 0, 1, 2, 3 }, { 0, 1, 2 }, { 0, 1, 2 }, { 0, 1, 2 }, { 0, 1, 2 },
				{ 0 }, { 0 }, { 0 }, { 0 }, { 0, 1, 2 },
				{ 0 }, { 0 }, { 0, 0, 1, 1, 2, 2 }, { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 1 }, { 0, 1 } };

		// Every row but the last cycles images 0 to 3 at two ticks each.
		idleFrames = new byte[][] {
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0 } };

		// Empty rows belong to types that never enter state 9.
		specialFrames = new byte[][] { { 5, 4, 3, 2, 1 }, {}, {}, {}, {}, {}, {},
				{ 5, 4, 3, 2, 1 }, { 5, 4, 3, 2, 1 }, { 5, 4, 3, 2, 1 }, {}, { 5, 4, 3, 2, 1 },
				{}, {}, {}, {}, {}, {}, {}, {}, {}, {},
				{}, {}, {}, {}, {}, {}, {}, {}, {}, {},
				{}, {}, {}, {}, {}, {}, {}, {}, {},
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 }, { 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 }, { 0 } };
	}

	/**
	 * Copies the spawn data and fixes home at the spawn point; the spawn key is narrowed to a
	 * short. spriteTypes[typeId] must be non-null, because it is read without a check.
	 */
	public Actor(short kind, boolean marked, boolean stunned, boolean cursed, boolean frozen, boolean burning,
			int typeId, int team, int health, int spawnKey, int maxHealth, short x, short y,
			byte initialState, byte rank, boolean special, boolean removeWhenDead) {
		this.marked = marked;
		this.stunned = stunned;
		this.cursed = cursed;
		this.frozen = frozen;
		this.burning = burning;
		this.team = team;
		this.kind = kind;
		this.typeId = typeId;
		this.health = health;
		this.spawnKey = (short) spawnKey;
		this.posX = x;
		this.homeX = x;
		this.posY = y;
		this.homeY = y;
		// These five types always start hidden (state 8), whatever initialState says.
		if (this.typeId != 168 && this.typeId != 179 && this.typeId != 175 && this.typeId != 177
				&& this.typeId != 202) {
			this.state = initialState;
		} else {
			this.state = 8;
		}

		this.maxHealth = maxHealth;
		this.rank = rank;
		this.special = special;
		// A type-202 actor creates a health bar 100 pixels above its home, adds it to the roster
		// and makes itself the bar's owner.
		if (this.typeId == 202) {
			healthBar = new HealthBar(this.homeX, this.homeY - 100);
			spawned.addElement(healthBar);
			HealthBar.owner = this;
		}

		// An empty array marks the images as loading, so later actors of the same type queue no
		// second load; until real images arrive, isReady() and isVisible() report false for
		// non-special actors.
		if (spriteTypes[typeId].images == null) {
			spriteTypes[typeId].images = new Image[0];
			SpriteLoader.getInstance().load(typeId);
		}

		// Overwrites the shared delay for every actor, not only this one.
		delayMs = MathUtil.randomRange(2000, 3500);
		this.removeWhenDead = removeWhenDead;
	}

	/**
	 * Gates update(): the type data must exist and, for a non-special actor, an image must exist
	 * at the current frame; state 0 blocks as well.
	 */
	private boolean isReady() {
		if (spriteTypes[this.typeId] == null) {
			return false;
		} else if (spriteTypes[this.typeId].images == null) {
			return false;
		} else if (!this.special && (this.frame >= spriteTypes[this.typeId].images.length
				|| spriteTypes[this.typeId].images[this.frame] == null)) {
			return false;
		} else {
			return this.state != 0;
		}
	}

	/**
	 * Runs one tick: it delivers any queued hit, forces dying at zero health, runs the current
	 * state, then resolves follow targets and removal. Nothing past the pinned-player step runs
	 * until isReady() is true.
	 */
	public final void update() {
		// A type-219 actor holds a pinned player at its home point every tick, even before the
		// ready check.
		if (Enemy.player().pinned && typeId == 219) {
			Enemy.player().x = homeX;
			Enemy.player().y = homeY;
		}

		if (this.isReady()) {
			// Types 168, 175 and 179 go back to hidden whenever they have no target.
			if (this.target == null
					&& (this.typeId == 168 || this.typeId == 179 || this.typeId == 175)) {
				this.state = 8;
			}
			// Deals the hit that attack() queued once the actor has left state 3; if target is
			// already null, only the flag is reset.
			if (this.state != 3 && this.hitPending) {
				if (this.target != null) {
					this.target.takeDamage(this.damageMin, this.damageMax,
							this.special, this.getType().id);
					this.target = null;
				}

				this.hitPending = false;
			}
			// Zero health forces the dying state on every tick, whatever state was set before;
			// kind -1 is exempt.
			if (this.health <= 0 && this.kind != -1) {
				this.state = 1;
			}
			// 1 dying, 2 idle, 3 attacking, 4 landed, 5 moving, 6 falling, 7 hurt, 8 hidden, 9 special loop
			switch (this.state) {
			case 1:
				// Dying clears all the status overlays.
				this.marked = false;
				this.stunned = false;
				this.cursed = false;
				this.frozen = false;
				this.burning = false;
				// Types 98 and 99 skip the fall; they wait until 1200 ms after lastHitTime and
				// then go inactive.
				if (this.typeId != 98 && this.typeId != 99) {
					// Gravity: stateTicks is the fall speed and grows by 1 each tick. kill()
					// starts it at -5, so the body rises 4, 3, 2 and 1 pixels before it falls.
					++this.stateTicks;
					this.posY += this.stateTicks;

					// Drift rule: above level 72 the speed moves 5 further from zero every 9th
					// tick; at level 72 or below it moves 1 toward zero every other tick. Speeds
					// from -1 to 1 never change, so a speed of 8 settles at 1.
					if (leader != null) {
						if (leader.profile != null) {
							if (leader.profile.stats.level > 72) {
								if (GameLoop.tick % 9 == 0) {
									if (this.speed > 1){
										this.speed +=5;
									}else if(this.speed < -1){
										this.speed -=5;
									}
								}
							} else if (GameLoop.tick % 2 == 0) {
								if (this.speed > 1){
									--this.speed;
								}else if(this.speed < -1){
									++this.speed;
								}
							}
						}
					} else if (Enemy.player() != null && Enemy.player().profile != null) {
						if (Enemy.player().profile.stats.level > 72) {
							if (GameLoop.tick % 9 == 0) {
								if (this.speed > 1){
									this.speed += 5;
								}else if(this.speed < -1){
									this.speed -=5;
								}
							}
						} else if (GameLoop.tick % 2 == 0) {
							if (this.speed > 1){
								--this.speed;
							}else if(this.speed < -1){
								++this.speed;
							}
						}
					}

					this.posX += this.speed;
					int deathFrame;
					// Picks the dying image by type; the default is 2, or 10 for special actors.
					if (this.typeId != 209 && this.typeId != 210) {
						if (this.typeId != 168 && this.typeId != 176 && this.typeId != 177 && this.typeId != 179 && this.typeId != 180 && this.typeId != 191) {
							if (this.typeId != 178 && this.typeId != 181 && this.typeId != 183 && this.typeId != 185 && this.typeId != 188 && this.typeId != 192 && this.typeId != 194) {
								if (this.typeId != 173 && this.typeId != 184) {
									if (this.typeId == 175) {
										deathFrame = 8;
									} else if (this.typeId != 170 && this.typeId != 195 && this.typeId != 196 && this.typeId != 197 && this.typeId != 186 && this.typeId != 189&& this.typeId != 190) {
										if (this.typeId == 187) {
											deathFrame = 9;
										} else if(this.typeId == 193){
											deathFrame = 5;
										} else if(this.typeId == 174){
											deathFrame = 10;
										} else {
											deathFrame = this.special ? 10 : 2;
										}
									} else {
										deathFrame = 3;
									}
								} else {
									deathFrame = 6;
								}
							} else {
								deathFrame = 4;
							}
						} else {
							deathFrame = 7;
						}
					} else {
						deathFrame = 6;
					}

					this.frame = deathFrame;
					// Inside the map bounds (24-pixel tiles: rows up to maxRow, columns from
					// minCol to maxCol) the body keeps falling; once it leaves them, the actor is
					// reset.
					if (this.posY <= Assets.maxRow * 24 && this.posX >= Assets.minCol * 24 && this.posX <= Assets.maxCol * 24) {
						// bounce once off a solid tile
						if (this.cooldown == 0 && (TileMap.flagsAt(this.posX, this.posY) & 2) == 2) {
							// Turns the fall speed upward with a cap of 4: falling at 7 becomes
							// -4, and falling at 3 becomes -3.
							this.stateTicks = this.stateTicks > 4 ? -4
									: -this.stateTicks;
							this.cooldown = 16;
						}
						if (this.cooldown > 0) {
							--this.cooldown;
						}
					} else {
						// Out of bounds, the actor is parked at the origin with its base health
						// and state 0, so it stays dormant; types from 168 take their frame from
						// idleFrames.
						this.stateTicks = 0;
						this.speed = 0;
						this.posY = 0;
						this.posX = 0;
						this.health = this.getType().baseHealth;
						this.state = 0;
						if (this.typeId < 168) {
							this.frame = 0;
						} else {
							this.frame = idleFrames[this.typeId - 168][GameLoop.tick
									% idleFrames[this.typeId - 168].length];
						}

						// The return skips updateFollow and the removal check for this tick.
						this.pauseTicks = 0;
						return;
					}
				}else{
					if ((System.currentTimeMillis()-lastHitTime) > 1200){
						state = 0;
					}
				}
				break;
			// Idle: picks a standing frame by behavior and type, then hands over to moving.
			case 2:
				this.pauseTicks = 0;
				int nextFrame;
				switch (spriteTypes[this.typeId].behavior) {
				case 0:
				case 1:
				case 2:
				case 3:
					if (this.typeId != 209 && this.typeId != 210) {
						if (this.typeId != 173 && this.typeId != 175 && this.typeId != 176 && this.typeId != 177 && this.typeId != 179 && this.typeId != 180 && this.typeId != 181 && this.typeId != 183 && this.typeId != 184 && this.typeId != 185) {
							if (this.typeId != 168 && this.typeId != 179) {
								if(this.typeId == 174){
									nextFrame = 4;
								}  else {
									nextFrame = 0;
								}
							} else {
								nextFrame = 6;
							}
						} else {
							nextFrame = 1;
						}
					} else {
						nextFrame = 1;
					}
					// Walkers leave idle after 10 + kind % 10 ticks, and only once delayMs has
					// passed since lastStrikeTime; for example, kind 23 needs more than 13 ticks.
					if (++this.stateTicks > 10 + this.kind % 10 && System.currentTimeMillis() - (this.lastStrikeTime + delayMs) >= 0) {
						this.state = 5;
					}

					// Special actors show image 1 only on the ticks where tick % 101 is 0 or 1.
					if (this.special) {
						nextFrame = GameLoop.tick % 101 > 1 ? 0 : 1;
					}

					this.frame = nextFrame;
					break;
				// Flyers choose a walk or attack frame, then leave idle after kind % 3 ticks.
				case 4:
				case 5:
					if (this.special) {
						this.frame = spriteTypes[this.typeId].attackFrames[this.animIndex];
					} else if (this.typeId < 168) {
						nextFrame = GameLoop.tick % 4 > 1 ? 0 : 1;
						this.frame = nextFrame;
					} else {
						nextFrame = this.walkFrame(GameLoop.tick);
						this.frame = nextFrame;
					}

					// With kind 7 the test passes on the second idle tick (2 > 1).
					if (++this.stateTicks > this.kind % 3) {
						this.state = 5;
					}
					break;
				default:
					break;
				}
				break;
			// Attack: with no follow target, an effectId below 0 makes a strike on target or
			// targetSlot, and any other value plays a cast at target. When a follow target is set,
			// only updateCast runs.
			case 3:
				if (this.escortActor == null && this.moveTarget == null) {
					if (this.effectId < 0) {
						int castFrame;
						if (this.typeId != 209 && this.typeId != 210 && this.typeId != 176 && this.typeId != 177 && this.typeId != 179) {
							if (this.typeId == 175) {
								castFrame = 7;
							} else if (this.typeId != 180 && this.typeId != 181 && this.typeId != 183 && this.typeId != 184 && this.typeId != 173 && this.typeId != 188 && this.typeId != 192 && this.typeId != 194 && this.typeId != 202) {
								if (this.typeId == 193) {
									castFrame = 4;
								} else if (this.typeId == 187 || this.typeId == 168
										|| this.typeId == 175|| this.typeId == 176
										|| this.typeId == 179|| this.typeId == 174) {
									castFrame = this.attackFrame(GameLoop.tick);
								} else {
									castFrame = GameLoop.tick % 4 > 1 ? (spriteTypes[this.typeId].behavior == 5 ? 3 : 0) : 1;
								}
							} else {
								castFrame = 3;
							}
						} else {
							castFrame = 6;
						}
						this.frame = castFrame;
						// Phase 0 approaches and strikes; phase 1 walks back home.
						if (this.stateTicks == 0) {
							int targetX = 0;
							int targetY = 0;
							// targetKind 0 aims at target and 1 at targetSlot; the matching one
							// must be non-null.
							if (this.targetKind == 0) {
								targetX = this.target.x;
								targetY = this.target.y;
							} else if (this.targetKind == 1) {
								targetX = this.targetSlot.x;
								targetY = this.targetSlot.y;
							}

							if (MathUtil.abs(targetX - this.posX) < 24
									|| MathUtil.abs(targetX - this.posX) < 5
									|| spriteTypes[this.typeId].behavior == 0) {
								if (this.typeId == 168 && this.typeId == 176
										&& this.typeId == 177 && this.typeId == 179) {
									this.frame = 6;
								} else if (this.typeId == 175) {
									this.frame = 7;
								} else if (this.typeId != 180
										&& this.typeId != 181
										&& this.typeId != 183
										&& this.typeId != 184 && this.typeId != 173 && this.typeId != 202) {
									if (this.typeId != 187 && this.typeId != 168
											&& this.typeId != 179 && this.typeId != 174) {
										if (spriteTypes[this.typeId].images.length == 3) {
											this.frame = 0;
										} else {
											this.frame = 3;
										}
									} else {
										this.frame = this.attackFrame(GameLoop.tick);
									}
								} else {
									this.frame = 3;
								}
							}

							// Special actors use wider ranges: 48 pixels instead of 24, and 10
							// instead of 5.
							if (this.special
									&& (MathUtil.abs(targetX - this.posX) < 48
											|| MathUtil.abs(targetX - this.posX) < 10
											|| spriteTypes[this.typeId].behavior == 0)) {
								this.frame = spriteTypes[this.typeId].images.length == 3
										? 0 : 3;
							}

							// Special actors step through attackLists: row 1 while far (at least
							// 48 in x and 10 in y), otherwise row 0, and animIndex wraps to 0 at
							// the end of the row.
							if (this.special) {
								++this.animIndex;
								if (MathUtil.abs(targetX - this.posX) >= 48
										&& MathUtil.abs(targetY - this.posY) >= 10) {
									if (this.animIndex >= spriteTypes[this.typeId].attackLists[1].length) {
										this.animIndex = 0;
									}

									this.frame = spriteTypes[this.typeId].attackLists[1][this.animIndex];
								} else {
									if (this.animIndex >= spriteTypes[this.typeId].attackLists[0].length) {
										this.animIndex = 0;
									}

									this.frame = spriteTypes[this.typeId].attackLists[0][this.animIndex];
								}
							}

							// Frames 3, 6 and 7 count as the strike image; reaching one sets phase
							// 1, which also makes the strike test below pass this tick.
							if (this.frame == 3 || this.frame == 6
									|| this.frame == 7) {
								this.stateTicks = 1;
							}

							if (spriteTypes[this.typeId].behavior != 0 && !this.stunned && this.frozen && this.burning) {
								this.posX += (targetX - this.posX) / 3;
							}

							// Moving past range on either side of home also forces the strike and
							// starts the walk home.
							if (this.posX > this.homeX + spriteTypes[this.typeId].range) {
								this.stateTicks = 1;
							}

							if (this.posX < this.homeX - spriteTypes[this.typeId].range) {
								this.stateTicks = 1;
							}

							// Flyers close 1/20 of the vertical gap each tick; for a gap of 40
							// pixels they move 2.
							if ((spriteTypes[this.typeId].behavior == 4 || spriteTypes[this.typeId].behavior == 5) && !this.stunned) {
								this.posY += (targetY - this.posY) / 20;
							}

							// Counts approach ticks, so a far target is still struck after 12
							// ticks.
							++this.speed;
							// The strike fires when close (48 by 15 for special actors, 12 by 12
							// otherwise), after 12 ticks, when phase 1 was set above, or for types
							// 166 and 167 at the second-to-last frame of attackLists[0].
							if ((this.special && MathUtil.abs(targetX - this.posX) < 48 && MathUtil.abs(targetY - this.posY) < 15)
									|| (MathUtil.abs(targetX - this.posX) < 12 && MathUtil.abs(targetY - this.posY) < 12)
									|| this.speed > 12 || this.stateTicks == 1
									|| spriteTypes != null
									&& spriteTypes[this.typeId].attackLists != null
									&& this.animIndex == spriteTypes[this.typeId].attackLists[0].length - 2
									&& (this.getType().id == 166 || this.getType().id == 167)) {

								this.stateTicks = 1;
								// Enemy target: a special actor at close range deals damage
								// directly and plays per-type impact effects; otherwise far
								// targets get a missile or a ranged effect, and near ones take
								// direct damage.
								if (this.targetKind == 0) {
									if (this.special && MathUtil.abs(targetX - this.posX) < 48 && MathUtil.abs(targetY - this.posY) < 15) {
										this.target.takeDamage(this.damageMin,this.damageMax,this.special,this.getType().id);
										this.hitPending = false;
										if (this.getType().id == 210) {
											// Effects are mirrored with spawnFacing(..., -1) when
											// the target is to the left.
											if (this.target.x > this.posX) {
												EffectFactory.spawn(142,this.posX, this.posY, 1);
											} else {
												EffectFactory.spawnFacing(142,this.posX, this.posY, 1,(byte) -1);
											}
										} else if (this.getType().id == 209) {
											if (this.target.x > this.posX) {
												EffectFactory.spawn(108,this.posX, this.posY, 1);
											} else {
												EffectFactory.spawnFacing(108,this.posX, this.posY, 1,(byte) -1);
											}
										} else if (this.getType().id == 114) {
											EffectFactory.spawnOn(79,this.target, 3);
										} else if (this.getType().id == 115) {
											// The screen hurt flash is raised only when the player
											// is the one hit; the timer reset here runs for any
											// target.
											if (this.target == Enemy.player()) {
												Assets.hurtFlash = 1;
											}
											Assets.hurtTimer = 0;
											EffectFactory.spawn(81,this.target.x,this.homeY + TileMap.offsetY, 2);
											EffectFactory.spawn(81,this.target.x - 40,this.homeY + TileMap.offsetY, 2);
											EffectFactory.spawn(81,this.target.x + 40,this.homeY + TileMap.offsetY, 2);
										} else if (this.getType().id == 116) {
											if (this.target == Enemy.player()) {
												Assets.hurtFlash = 1;
												Assets.hurtTimer = 0;
											}

											if (this.target.x > this.posX) {
												EffectFactory.spawn(86,this.posX, this.posY - this.height/ 2 + 5, 1);
											} else {
												EffectFactory.spawn(88,this.posX, this.posY - this.height/ 2 + 5, 1);
											}
											EffectFactory.spawn(87,this.target.x, this.target.y - this.target.height / 2, 2);
											EffectFactory.spawn(87,this.target.x - 40, this.target.y - this.target.height / 2, 2);
											EffectFactory.spawn(87,this.target.x + 40, this.target.y - this.target.height / 2, 2);
										} else if (this.getType().id == 138) {
											if (this.target.x > this.posX) {
												EffectFactory.spawn(89,this.posX + this.width / 2, this.posY - this.height / 2 - 5, 1);
											} else {
												EffectFactory.spawnFacing(89,this.posX - this.width / 2, this.posY - this.height / 2 - 5, 1,(byte) -1);
											}
											EffectFactory.spawnOn(90,this.target, 2);
										} else if (this.getType().id == 139) {
											if (this.target == Enemy.player()) {
												Assets.hurtFlash = 1;
												Assets.hurtTimer = 0;
											}
											EffectFactory.spawnOn(91,this.target, 2);
										} else if (this.getType().id != 140 && this.getType().id != 161) {
											if (this.getType().id != 141 && this.getType().id != 162) {
												if (this.getType().id != 144 && this.getType().id != 163) {
													if (this.getType().id == 160) {
														if (this.target.x > this.posX) {
															EffectFactory.spawn(123,this.posX + this.width / 2, this.posY - 5, 1);
														} else {
															EffectFactory.spawnFacing(123,this.posX - this.width / 2, this.posY - 5, 1,(byte) -1);
														}
														EffectFactory.spawnOn(91,this.target, 1);
													} else if (this.getType().id == 164 || this.getType().id == 165) {
														if (this.target.x > this.posX) {
															EffectFactory.spawn(125,this.posX + this.width / 2, this.posY, 1);
														} else {
															EffectFactory.spawnFacing(125,this.posX - this.width / 2, this.posY, 1,(byte) -1);
														}
														EffectFactory.spawnOn(90,this.target, 1);
													} else if (this.getType().id == 167) {
														if (this.target.x > this.posX) {
															EffectFactory.spawn(125,this.posX + this.width / 2, this.posY, 1);
														} else {
															EffectFactory.spawnFacing(125,this.posX - this.width / 2, this.posY, 1,(byte) -1);
														}
													} else if (this.getType().id == 166) {
														if (this.target.x > this.posX) {
															EffectFactory.spawn(108,this.posX + this.width / 2, this.posY, 1);
														} else {
															EffectFactory.spawnFacing(108,this.posX - this.width / 2, this.posY, 1,(byte) -1);
														}
													}else if(this.getType().id == 198){
														if (this.target.x > this.posX) {
															EffectFactory.spawn(143,this.posX + this.width / 2, this.posY, 1);
														} else {
															EffectFactory.spawnFacing(143,this.posX - this.width / 2, this.posY, 1,(byte) -1);
														}
													}else if(this.getType().id == 199){
														if (this.target.x > this.posX) {
															EffectFactory.spawn(144,this.posX + this.width / 2, this.posY, 1);
														} else {
															EffectFactory.spawnFacing(144,this.posX - this.width / 2, this.posY, 1,(byte) -1);
														}
													}else if(this.getType().id == 200){
														if (this.target.x > this.posX) {
															EffectFactory.spawn(142,this.posX + this.width / 2, this.posY, 1);
														} else {
															EffectFactory.spawnFacing(142,this.posX - this.width / 2, this.posY, 1,(byte) -1);
														}
													}else if(this.getType().id == 201){
														if (this.target.x > this.posX) {
															EffectFactory.spawn(144,this.posX + this.width / 2, this.posY, 1);
														} else {
															EffectFactory.spawnFacing(144,this.posX - this.width / 2, this.posY, 1,(byte) -1);
														}
													}else if(this.getType().id == 203){
														if (this.target.x > this.posX) {
															EffectFactory.spawn(159,this.posX + this.width / 2, this.posY, 1);
															EffectFactory.spawn(156,this.target.x, this.target.y, 1);
														} else {
															EffectFactory.spawnFacing(159,this.posX - this.width / 2, this.posY, 1,(byte) -1);
															EffectFactory.spawn(156,this.target.x, this.target.y, -1);
														}
													}else if(this.getType().id == 204){
														if (this.target.x > this.posX) {
															EffectFactory.spawn(159,this.posX + this.width / 2, this.posY, 1);
															EffectFactory.spawn(173,this.target.x, this.target.y, 1);
														} else {
															EffectFactory.spawnFacing(159,this.posX - this.width / 2, this.posY, 1,(byte) -1);
															EffectFactory.spawn(173,this.target.x, this.target.y, -1);
														}
													}
												} else {
													if (this.target == Enemy.player()) {
														Assets.hurtFlash = 1;
														Assets.hurtTimer = 0;
													}
													EffectFactory.spawnOn(112,this.target, 2);
													EffectFactory.spawn(109,this.target.x - 40,this.target.y - 40, 1);
													EffectFactory.spawn(109,this.target.x + 40,this.target.y - 40, 1);
													EffectFactory.spawn(109,this.target.x - 20,this.target.y, 2);
													EffectFactory.spawn(109,this.target.x + 20,this.target.y, 2);
												}
											} else {
												if (this.target.x > this.posX) {
													EffectFactory.spawn(108,this.posX + this.width / 2, this.posY, 1);
												} else {
													EffectFactory.spawnFacing(108,this.posX - this.width / 2, this.posY, 1,(byte) -1);
												}
												EffectFactory.spawnFacing(122,this.posX, this.posY, 1,(byte) this.facing);
												EffectFactory.spawnOn(91,this.target, 1);
											}
										} else {
											if (this.target == Enemy.player()) {
												Assets.hurtFlash = 1;
												Assets.hurtTimer = 0;
											}
											EffectFactory.spawnOn(112,this.target, 2);
											EffectFactory.spawn(109,this.target.x - 40,this.target.y - 40, 1);
											EffectFactory.spawn(109,this.target.x + 40,this.target.y - 40, 1);
											EffectFactory.spawn(109,this.target.x - 20,this.target.y, 2);
											EffectFactory.spawn(109,this.target.x + 20,this.target.y, 2);
										}
									} else if (MathUtil.abs(targetX - this.posX) >= 24 || MathUtil.abs(targetY - this.posY) >= 15) {
										if (!this.special) {
											Missile.fire(this.posX - 5, this.posY + this.facing * 10,
													this.special, this.spawnKey, this.getType().id,
													this.damageMin, this.damageMax, this.target);
										} else {
											if (this.getType().id == 210) {
												if (this.target.x > this.posX) {
													EffectFactory.spawn(178,this.target.x, this.target.y, 1);
												} else {
													EffectFactory.spawnFacing(178,this.target.x, this.target.y, 1,(byte) -1);
												}
											} else if (this.getType().id == 209) {
												if (this.target.x > this.posX) {
													EffectFactory.spawn(179,this.target.x, this.target.y, 1);
												} else {
													EffectFactory.spawnFacing(179,this.target.x, this.target.y, 1,(byte) -1);
												}
											} else if (this.getType().id == 114 || this.getType().id == 115) {
												Missile.fire(this.posX + (this.facing - 1) * 15,this.posY - 20, this.special,this.rank, this.getType().id,this.damageMin, this.damageMax,this.target);
											} else if (this.getType().id == 116) {
												EffectFactory.spawnOn(84,this.target, 2);
												this.hitPending = false;
												this.target.takeDamage(this.damageMin,this.damageMax, this.special,this.getType().id);
											} else if (this.getType().id == 138) {
												if (this.target == Enemy.player()) {
													Assets.hurtFlash = 1;
													Assets.hurtTimer = 0;
												}
												EffectFactory.spawnOn(83,this.target, 2);
												this.hitPending = false;
												this.target.takeDamage(this.damageMin,this.damageMax, this.special,this.getType().id);
											} else if (this.getType().id == 139) {
												Missile.fire(this.posX + (this.facing - 1) * 30,this.posY - 30, this.special,this.rank, this.getType().id,this.damageMin, this.damageMax,this.target);
											} else if (this.getType().id != 140 && this.getType().id != 161) {
												if (this.getType().id != 141 && this.getType().id != 162) {
													if (this.getType().id != 144 && this.getType().id != 163) {
														if (this.getType().id == 160) {
															EffectFactory.spawnOn(124,this.target, 2);
															this.hitPending = false;
															this.target.takeDamage(this.damageMin,this.damageMax, this.special,this.getType().id);
														} else if (this.getType().id == 164 || this.getType().id == 165) {
															EffectFactory.spawnOn(126,this.target, 1);
															this.hitPending = false;
															this.target.takeDamage(this.damageMin,this.damageMax, this.special,this.getType().id);
														} else if (this.getType().id == 167) {
															EffectFactory.spawn(112,this.target.x + 5, this.target.y, 1);
															EffectFactory.spawn(112,this.target.x - 5, this.target.y, 1);
															EffectFactory.spawnOn(112,this.target, 1);
															this.hitPending = false;
															this.target.takeDamage(this.damageMin,this.damageMax, this.special,this.getType().id);
														} else if (this.getType().id == 166) {
															EffectFactory.spawn(92,this.target.x + 5, this.target.y, 1);
															EffectFactory.spawn(92,this.target.x - 5, this.target.y, 1);
															EffectFactory.spawnOn(92,this.target, 1);
															this.hitPending = false;
															this.target.takeDamage(this.damageMin,this.damageMax, this.special,this.getType().id);
														} else if(this.getType().id == 198){
															EffectFactory.spawn(142,this.target.x + 5, this.target.y, 1);
															EffectFactory.spawn(142,this.target.x - 5, this.target.y, 1);
															EffectFactory.spawnOn(142,this.target, 1);
															this.hitPending = false;
															this.target.takeDamage(this.damageMin,this.damageMax, this.special,this.getType().id);
														}else if(this.getType().id == 199){
															EffectFactory.spawn(143,this.target.x + 5, this.target.y, 1);
															EffectFactory.spawn(143,this.target.x - 5, this.target.y, 1);
															EffectFactory.spawnOn(143,this.target, 1);
															this.hitPending = false;
															this.target.takeDamage(this.damageMin,this.damageMax, this.special,this.getType().id);
														}else if(this.getType().id == 200){
															EffectFactory.spawn(144,this.target.x + 5, this.target.y, 1);
															EffectFactory.spawn(144,this.target.x - 5, this.target.y, 1);
															EffectFactory.spawnOn(144,this.target, 1);
															this.hitPending = false;
															this.target.takeDamage(this.damageMin,this.damageMax, this.special,this.getType().id);
														}else if(this.getType().id == 201){
															EffectFactory.spawn(108,this.target.x + 5, this.target.y, 1);
															EffectFactory.spawn(108,this.target.x - 5, this.target.y, 1);
															EffectFactory.spawnOn(108,this.target, 1);
															this.hitPending = false;
															this.target.takeDamage(this.damageMin,this.damageMax, this.special,this.getType().id);
														}else if(this.getType().id == 203){
															EffectFactory.spawn(149,this.target.x + 5, this.target.y, 1);
															EffectFactory.spawn(149,this.target.x - 5, this.target.y, 1);
															EffectFactory.spawnOn(149,this.target, 1);
															EffectFactory.spawnOn(156,this.target, 1);
															this.hitPending = false;
															this.target.takeDamage(this.damageMin,this.damageMax, this.special,this.getType().id);
														}else if(this.getType().id == 204){
															EffectFactory.spawn(153,this.target.x + 5, this.target.y, 1);
															EffectFactory.spawn(153,this.target.x - 5, this.target.y, 1);
															EffectFactory.spawnOn(153,this.target, 1);
															EffectFactory.spawnOn(173,this.target, 1);
															this.hitPending = false;
															this.target.takeDamage(this.damageMin,this.damageMax, this.special,this.getType().id);
														}
													} else {
														Missile.fire(this.posX + (this.facing - 1) * 15,this.posY - 20, this.special,this.rank, this.getType().id,this.damageMin, this.damageMax,this.target);
													}
												} else {
													if (this.target == Enemy.player()) {
														Assets.hurtFlash = 1;
														Assets.hurtTimer = 0;
													}

													EffectFactory.spawnOn(121,this.target, 1);
													this.hitPending = false;
													this.target.takeDamage(this.damageMin,this.damageMax, this.special,this.getType().id);
												}
											} else {
												if (this.target == Enemy.player()) {
													Assets.hurtFlash = 1;
													Assets.hurtTimer = 0;
												}

												EffectFactory.spawnOn(110,this.target, 2);
												EffectFactory.spawn(104,this.target.x - 20,this.target.y, 2);
												EffectFactory.spawn(104,this.target.x + 20,this.target.y, 2);
												this.hitPending = false;
												this.target.takeDamage(this.damageMin,this.damageMax, this.special,this.getType().id);
											}
										}

										// Cleared after every ranged branch, so the check at the
										// top of update() cannot deal a second hit for this
										// attack.
										this.hitPending = false;
									} else {
										// Within 24 by 15 of a non-special actor, the hit lands
										// directly.
										this.target.takeDamage(this.damageMin,this.damageMax, this.special,this.getType().id);
										this.hitPending = false;
									}
								} else if (this.targetKind == 1) {
									// Point target: close enough marks it reached; otherwise a
									// missile is fired at it, from 20 pixels higher for special
									// actors.
									if (MathUtil.abs(targetX - this.posX) < 24 && MathUtil.abs(targetY - this.posY) < 15) {
										this.targetSlot.reached = true;
									} else if (this.special) {
										Missile.fireAt(this.posX - 5, this.posY + this.facing * 10 - 20,
												this.targetSlot);
									} else {
										Missile.fireAt(this.posX - 5, this.posY + this.facing * 10,
												this.targetSlot);
									}

									this.hitPending = false;
								}
							}

							// Turns to face the target after the strike logic.
							this.facing = this.posX < targetX ? 1 : -1;
						} else if (this.stateTicks == 1) {
							if (spriteTypes[this.typeId].behavior != 0 && !this.stunned && !this.frozen && !this.burning) {
								this.posX += (this.homeX - this.posX) / 4;
								this.posY += (this.homeY - this.posY) / 4;
							}

							if (MathUtil.abs(this.homeX - this.posX) < 5 && MathUtil.abs(this.homeY - this.posY) < 5) {
								this.state = 2;
								this.stateTicks = 0;
								this.speed = 0;
							}
						}
					} else if (this.stateTicks == 0) {
						int pointX = this.target.x;
						int pointY = this.target.y;
						this.targetKind = this.attackSlot;
						this.facing = this.posX >= pointX ? -1 : 1;
						if (this.special) {
							++this.animIndex;
							// When the animation runs out, the actor goes back to idle and both
							// follow targets are cleared.
							if (this.animIndex >= spriteTypes[this.typeId].attackLists[this.targetKind].length) {
								this.animIndex = 0;
								this.state = 2;
								this.escortActor = null;
								this.moveTarget = null;
								this.stateTicks = 0;
								this.speed = 0;
							}

							if (this.animIndex == spriteTypes[this.typeId].attackLists[this.targetKind].length - 1) {
								if (this.projectileMode == 0) {
									EffectFactory.spawnFacing(this.effectId,pointX, pointY, 1,(byte) (this.facing < 0 ? -1 : 1));
								} else if (this.projectileMode == 1 && this.effectId >= 0) {
									ProjectileFactory.create(this.effectId,pointX, pointY,(byte) 1, (short) -1, this.facing < 0 ? -1 : 1);
								}
							}

							this.frame = spriteTypes[this.typeId].attackLists[this.attackSlot][this.animIndex];
						} else {
							EffectFactory.spawnFacing(this.effectId, pointX, pointY, 1,(byte) (this.facing < 0 ? -1 : 1));
						}

						if (spriteTypes[this.typeId].behavior != 0 && !this.stunned && this.frozen && this.burning) {
							this.posX += (pointX - this.posX) / 3;
						}

						if (this.posX > this.homeX + spriteTypes[this.typeId].range) {
							this.stateTicks = 1;
						}

						if (this.posX < this.homeX - spriteTypes[this.typeId].range) {
							this.stateTicks = 1;
						}
					} else if (this.stateTicks == 1) {
						if (spriteTypes[this.typeId].behavior != 0 && !this.stunned && !this.frozen && !this.burning) {
							this.posX += (this.homeX - this.posX) / 4;
							this.posY += (this.homeY - this.posY) / 4;
						}

						if (MathUtil.abs(this.homeX - this.posX) < 5 && MathUtil.abs(this.homeY - this.posY) < 5) {
							this.state = 2;
							this.animIndex = 0;
							this.stateTicks = 0;
							this.speed = 0;
						}
					}
					break;
				}
				// Reached only when a follow target is set; the branch above breaks out before
				// this.
				this.updateCast();
				break;
			// Landed: the actor rests on image 0 for 40 + kind % 5 ticks, then lifts 2 pixels and
			// moves again.
			case 4:
				this.pauseTicks = 0;
				this.frame = 0;
				if (++this.stateTicks > 40 + this.kind % 5) {
					this.posY -= 2;
					this.state = 5;
					this.stateTicks = 0;
				}
				break;
			case 5:
				try {
					// Special movers advance animIndex every 4th tick through attackFrames; any
					// exception here, such as from a null attackFrames, is swallowed so the
					// movement below still runs.
					if (GameLoop.tick % 4 == 0 && this.special
							&& ++this.animIndex > spriteTypes[this.typeId].attackFrames.length - 1) {
						this.animIndex = 0;
					}
				} catch (Exception ignored) {
				}

				this.pauseTicks = 0;
				this.updateMove();
				break;
			// Falling: speeds up by 1 each tick until it reaches homeY, snaps to it and moves
			// again; from 10 pixels above it falls 1, 2, 3, then 4 and is clamped.
			case 6:
				this.pauseTicks = 0;
				++this.stateTicks;
				this.posY += this.stateTicks;
				if (this.posY >= this.homeY) {
					this.posY = this.homeY;
					this.stateTicks = 0;
					this.state = 5;
				}
				break;
			case 7:
				this.updateHurt();
				break;
			case 8:
				this.frame = 0;
				break;
			// Plays the type's specialFrames row by tick, and going back to hidden once image 1
			// comes up; at tick 103 a 5-entry row gives index 3, which is image 2.
			case 9:
				int tick = GameLoop.tick;
				int index = tick % specialFrames[this.typeId - 168].length;
				this.frame = specialFrames[typeId - 168][index];
				if(frame == 1){
					state = 8;
				}
				break;
			default:
				break;
			}
			// Follow targets are resolved on every ready tick, after the state switch has run.
			this.updateFollow();
			// Removal happens on the tick health reaches zero, before any fall animation; ranked
			// actors are also passed to Dropper.drop.
			if (this.removeWhenDead && this.health <= 0) {
				Assets.actors.removeElement(this);
				if (this.rank > 0) {
					Dropper.drop(this);
				}
			}
		}
	}

	/**
	 * Starts a 4-tick hurt state; it is ignored once health is zero or less, so it cannot
	 * interrupt dying.
	 */
	public final void hurt() {
		if (this.health > 0) {
			this.pauseTicks = 4;
			this.state = 7;
		}
	}

	/**
	 * Aims the next strike at an enemy: it queues the hit, resets the approach counters, enters
	 * state 3 and picks the starting animIndex by type. targetKind becomes 0.
	 */
	public final void attack(Enemy enemy) {
		this.hitPending = true;
		this.target = enemy;
		this.stateTicks = 0;
		this.speed = 0;
		this.state = 3;
		if (this.typeId != 209 && this.typeId != 210) {
			if (this.typeId != 168 && this.typeId != 176 && this.typeId != 177 && this.typeId != 179) {
				if(this.typeId == 169 || this.typeId == 171 || this.typeId == 172 || this.typeId == 182){
					this.animIndex = 2;
				}else if (this.typeId == 175) {
					this.animIndex = 7;
				} else if (this.typeId == 181 || this.typeId == 185 || this.typeId == 188 || this.typeId == 194|| this.typeId == 192) {
					this.animIndex = 3;
				} else if (this.typeId == 183 || this.typeId == 170|| this.typeId == 193) {
					this.animIndex = 4;
				} else if (this.typeId == 187 || this.typeId == 168
						|| this.typeId == 175|| this.typeId == 176 || this.typeId == 179||this.typeId == 174) {
					this.animIndex = this.attackFrame(GameLoop.tick);
				} else {
					this.animIndex = 0;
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
	 * Like attack() but aims at a TargetPoint; hitPending is left unchanged.
	 */
	public final void attackPoint(TargetPoint point) {
		this.targetSlot = point;
		this.stateTicks = 0;
		this.speed = 0;
		this.state = 3;
		this.targetKind = 1;
	}

	/**
	 * Picks the hurt image by type and knocks the actor back while pauseTicks lasts, then either
	 * sends it to dying or lets it recover into moving or idle.
	 */
	private void updateHurt() {
		this.frame = this.special ? (this.getType().id == 204?9: this.getType().id == 203
				?9: this.getType().id == 139
				?4: this.getType().id == 160
				?12:10) : 2;
		if (this.getType().id != 209 && this.getType().id != 210) {
			if (this.getType().id == 141) {
				this.frame = 13;
			} else if (this.getType().id != 169 && this.getType().id != 170 && this.getType().id != 171 && this.getType().id != 172 && this.getType().id != 182) {
				if (this.getType().id != 168 && this.getType().id != 176 && this.getType().id != 177 && this.getType().id != 179 && this.getType().id != 180) {
					if (this.getType().id == 173 || this.getType().id == 184) {
						this.frame = 6;
					} else if (this.getType().id != 181 && this.getType().id != 178 && this.getType().id != 185 && this.getType().id != 202) {
						if(this.getType().id == 174){
							this.frame = 10;
						}else if (this.getType().id == 183) {
							this.frame = 5;
						} else if (this.getType().id == 175) {
							this.frame = 8;
						}
					} else {
						this.frame = 4;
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

		// hurt() sets 4, so knockback runs for three ticks and the fourth tick settles the
		// outcome.
		--this.pauseTicks;
		if (this.pauseTicks > 0) {
			if (spriteTypes[this.typeId].behavior != 0) {
				// The push is the pusher's dir times 2: dir 1 moves the actor 2 pixels right per
				// tick, but only while it is still within range of home.
				int push = -this.pushSource.dir << 1;
				if (this.posX > this.homeX - spriteTypes[this.typeId].range && this.posX < this.homeX + spriteTypes[this.typeId].range) {
					this.posX -= push;
				}
			}
		} else {
			if (this.pushSource != null && this.fleeing || this.health==0) {
				this.state = 1;
				this.speed = this.pushSource.dir << 3;
				this.stateTicks = -5;
				this.cooldown = 0;
			} else {
				// Recovered: the actor moves again facing against the push, or idles when the
				// pusher is within 24 pixels.
				this.state = 5;
				if (this.pushSource != null) {
					this.facing = -this.pushSource.dir;
					if (MathUtil.abs(this.posX - this.pushSource.x) < 24) {
						this.state = 2;
					}
				}

				this.cooldown = 0;
				this.speed = 0;
				this.stateTicks = 0;
				this.pauseTicks = 0;
			}
			// pushSource is used up, so a later knockback needs a new one.
			this.pushSource = null;
		}
	}

	/**
	 * Movement for state 5, by behavior: 0 stands (type 176 switches to state 9), 1 to 3 walk, 4
	 * flies with a bob, and 5 flies and can land on solid tiles. Any exception is swallowed, which
	 * ends this tick's move.
	 */
	private void updateMove() {
		try {
			// While the game is paused, moving actors hold position and frame.
			if (Game.paused) {
				return;
			} else {
				// A fleeing actor becomes dying with a fling of 8 per tick in pushSource's
				// direction, and this tick's movement still runs.
				if (this.fleeing) {
					this.state = 1;
					this.speed = this.pushSource.dir << 3;
					this.stateTicks = -5;
					this.cooldown = 0;
				}

				// Frozen actors neither move nor change frame; stunned or burning actors stand on
				// image 0.
				if (this.frozen) {
					return;
				} else if (this.stunned || this.burning) {
					this.frame = 0;
				} else {
					byte delta;
					byte bobStep;
					switch (spriteTypes[this.typeId].behavior) {
					case 0:
						if (this.typeId == 176) {
							this.state = 9;
						}
						this.frame = 0;
						break;
					case 1:
					case 2:
					case 3:
						// Step rules: step 1 moves only on even ticks, steps above 2 add kind % 2,
						// and step 2 alternates 2 and 1. For example, step 3 with kind 5 moves 4
						// per tick.
						delta = spriteTypes[this.typeId].step;
						if (spriteTypes[this.typeId].step == 1) {
							if (GameLoop.tick % 2 == 1) {
								return;
							}
						} else if (delta > 2) {
							delta = (byte) (delta + this.kind % 2);
						} else if (GameLoop.tick % 2 == 1) {
							delta = (byte) (delta - 1);
						}

						this.posX += delta * this.facing;
						// Random stop: when randomRange(0, range) lands on range / 3, the walker
						// idles and stamps lastStrikeTime, which restarts the delayMs wait in
						// state 2.
						if (MathUtil.randomRange(0, spriteTypes[this.typeId].range) == spriteTypes[this.typeId].range / 3) {
							this.state = 2;
							this.lastStrikeTime = System.currentTimeMillis();
						}

						// Patrol edges turn the walker around; types 168 and 177 also play their
						// state-9 cycle.
						if (this.posX > this.homeX + spriteTypes[this.typeId].range) {
							this.facing = -1;
							if(this.typeId == 168||this.typeId == 177){
								this.state = 9;
								this.stateTicks = 0;
							}
						} else if (this.posX < this.homeX - spriteTypes[this.typeId].range) {
							this.facing = 1;
							if(this.typeId == 168||this.typeId == 177){
								this.state = 9;
								this.stateTicks = 0;
							}
						}

						if (!this.special) {
							if (this.typeId < 168) {
								this.frame = GameLoop.tick % 4 > 1 ? 0 : 1;
							} else {
								this.frame = this.walkFrame(GameLoop.tick);
							}
						} else {
							this.frame = spriteTypes[this.typeId].attackFrames[this.animIndex];
						}
						break;
					case 4:
						// Flyers move step + kind % 2 horizontally every tick.
						delta = (byte) (spriteTypes[this.typeId].step + this.kind % 2);
						this.posX += delta * this.facing;
						// Bobs by delta on 7 of every 10 ticks; types 205 to 208 skip this and
						// keep their trailIndex for paint's offset.
						if (GameLoop.tick % 10 > 2&&typeId != 205&&typeId != 206&&typeId != 207&&typeId != 208) {
							this.trailIndex = -1;
							this.posY += delta * this.bobDir;
						}

						if (this.posX > this.homeX + spriteTypes[this.typeId].range) {
							this.facing = -1;
							if(this.typeId == 179||this.typeId == 175){
								this.state = 9;
							}
							this.stateTicks = 0;
						} else if (this.posX < this.homeX - spriteTypes[this.typeId].range) {
							this.facing = 1;
							if(this.typeId == 179||this.typeId == 175){
								this.state = 9;
							}
							this.stateTicks = 0;
						}

						// Reverses when more than 24 pixels below home or more than 20 + tick % 10
						// above it, so the top edge shifts with the tick.
						if (this.posY > this.homeY + 24) {
							this.bobDir = -1;
						} else if (this.posY < this.homeY - (20 + GameLoop.tick % 10)) {
							this.bobDir = 1;
						}

						if (!this.special) {
							if (this.typeId < 168) {
								this.frame = GameLoop.tick % 4 > 1 ? 0 : 1;
							} else {
								this.frame = this.walkFrame(GameLoop.tick);
							}
						} else {
							this.frame = spriteTypes[this.typeId].attackFrames[this.animIndex];
						}
						break;
					// Like behavior 4, but the bob step adds (tick + kind) % 2, and reaching a
					// patrol edge idles the actor (types 179 and 175 go to state 9 instead).
					case 5:
						delta = (byte) (spriteTypes[this.typeId].step + this.kind % 2);
						this.posX += delta * this.facing;
						bobStep = (byte) (delta + (GameLoop.tick + this.kind) % 2);
						if (GameLoop.tick % 10 > 2) {
							this.posY += bobStep * this.bobDir;
						}

						if (this.posX > this.homeX + spriteTypes[this.typeId].range) {
							this.facing = -1;
							if(this.typeId == 179||this.typeId == 175){
								this.state = 9;
							}else
							{
								this.state = 2;
							}

							this.stateTicks = 0;
						} else if (this.posX < this.homeX - spriteTypes[this.typeId].range) {
							this.facing = 1;
							if(this.typeId == 179||this.typeId == 175){
								this.state = 9;
							}else{
								this.state = 2;
							}
							this.stateTicks = 0;
						}

						if (this.posY > this.homeY + 24) {
							this.bobDir = -1;
						} else if (this.posY < this.homeY - (20 + GameLoop.tick % 10)) {
							this.bobDir = 1;
						}

						// On a tile flagged 2, the actor lands only on ticks where tick % 10 is
						// above 5: it snaps to the tile and enters state 4. On other ticks it just
						// turns upward.
						if (TileMap.hasFlag(this.posX, this.posY, 2)) {
							if (GameLoop.tick % 10 > 5) {
								this.posY = TileMap.snapToTile(this.posY);
								this.state = 4;
								this.stateTicks = 0;
							}

							this.bobDir = -1;
						}

						if (!this.special) {
							if (this.typeId < 168) {
								this.frame = GameLoop.tick % 4 > 1 ? 3 : 1;
							} else {
								this.frame = this.walkFrame(GameLoop.tick);
							}
						} else {
							this.frame = spriteTypes[this.typeId].attackFrames[this.animIndex];
						}
						break;
					default:
						break;
					}
				}
			}
		} catch (Exception ignored) {
		}
	}

	public final SpriteType getType() {
		return spriteTypes[this.typeId];
	}

	/**
	 * Culls by the camera rectangle, which has 30 extra pixels below, and for non-special actors
	 * by a missing image. Types 179, 175 and 202 are hidden in state 8; type 176 is hidden on
	 * images 0 and 1.
	 */
	public final boolean isVisible() {
		if (this.posX < Assets.cameraX) {
			return false;
		} else if (this.posX > Assets.cameraX + Assets.viewWidth) {
			return false;
		} else if (this.posY < Assets.cameraY) {
			return false;
		} else if (this.posY > Assets.cameraY + Assets.viewHeight + 30) {
			return false;
		} else if (spriteTypes[this.typeId] == null) {
			return false;
		} else if (!this.special && ((this.frame >= spriteTypes[this.typeId].images.length
				|| spriteTypes[this.typeId].images[this.frame] == null)
				|| (this.typeId == 179 || this.typeId == 175 || this.typeId == 202
						? this.state == 8
						: (this.typeId == 176 && (this.frame == 1 || this.frame == 0))))) {
			return false;
		} else {
			return this.state != 0;
		}
	}

	/**
	 * Draws the sprite, then the bar, label and mark for the selected actor, then the overlays for
	 * stunned, frozen, burning and cursed. Everything is skipped when isVisible() is false.
	 */
	public final void paint(Graphics graphics) {
		if (this.isVisible()) {
			int drawY = this.posY;
			// Advances once per paint for types 205 to 208 and wraps at the end of the table.
			if(typeId == 205||typeId==206||typeId == 207||typeId==208){
				trailIndex++;
				if(trailIndex > Enemy.trailOffsets.length-1)
					trailIndex=0;
			}
			if(trailIndex >=0){
				drawY += Enemy.trailOffsets[trailIndex];
			}
			SpriteType type = spriteTypes[this.typeId];
			int barHeight;

			if (!this.special) {
				// Lazily fixes the size from the first image; later frames of other sizes do not
				// change it.
				if (this.width == 0) {
					this.width = type.images[0].getWidth();
				}

				if (this.height == 0) {
					this.height = type.images[0].getHeight();
				}
			} else {
				this.width = 40;
				this.height = 40;
			}

			try {
				// 2 is the MIDP mirror transform, used when facing left.
				int transform = this.facing > 0 ? 0 : 2;

				// Type 219 is never mirrored.
				if(typeId == 219){
					transform=0;
				}
				// Types 98 and 99 use the fade branch below only while dying.
				if ((this.typeId != 98 && this.typeId != 99)
						|| this.state != 1) {
					// Special actors are built from clips of images[0]. Each FrameDef part draws
					// clip clipIds[i] at its offset; facing left mirrors both the clip and the x
					// offset and uses anchor TOP|RIGHT (24) instead of TOP|LEFT (20).
					if (this.special) {
						if (this.getType().frames != null) {
							FrameDef frameDef = this.getType().frames[frame];
							for (int i = 0; i < frameDef.offsetX.length; i++) {
								byte clipId = frameDef.clipIds[i];
								Rect clip = this.getType().clips[clipId];
								if(facing>0){
									graphics.drawRegion(this.getType().images[0], clip.x, clip.y, clip.width, clip.height, 0, this.posX+frameDef.offsetX[i], drawY+frameDef.offsetY[i]-1, 20);
								}else{
									graphics.drawRegion(this.getType().images[0], clip.x, clip.y, clip.width, clip.height, 2, this.posX-frameDef.offsetX[i], drawY+frameDef.offsetY[i]-1, 24);
								}
							}
						}
					} else if (this.typeId == 168) {
						if(this.state == 8){
							graphics.drawRegion(type.images[this.frame], 0, 0,
									type.images[this.frame].getWidth(),
									type.images[this.frame].getHeight(), transform,
									this.posX, drawY,
									Layout.anchor);
						}else{
							graphics.drawRegion(type.images[this.frame], 0, 0,
								type.images[this.frame].getWidth(),
								type.images[this.frame].getHeight(), transform,
								this.posX, drawY,
								Layout.anchor);
						}
					}  else {
						graphics.drawRegion(type.images[this.frame], 0, 0,
								type.images[this.frame].getWidth(),
								type.images[this.frame].getHeight(), transform,
								this.posX, drawY,
								Layout.anchor);
					}
				} else {
					// Fade after lastHitTime: the full image until 400 ms, the top three fifths
					// until 800, the top third until 1200, then nothing; a 30-pixel image at 600
					// ms shows 18 rows. The overlay cycles on tick % 8, with a blank quarter.
					long now;
					if (((now = System.currentTimeMillis()) - lastHitTime) < 400) {
						graphics.drawRegion(type.images[this.frame], 0, 0,
								type.images[this.frame].getWidth(),
								type.images[this.frame].getHeight(), transform,
								this.posX, drawY,
								Layout.anchor);
					} else if ((now - lastHitTime) < 800) {
						graphics.drawRegion(type.images[this.frame], 0, 0,
								type.images[this.frame].getWidth(),
								3*type.images[this.frame].getHeight() / 5, transform,
								this.posX, drawY,
								Layout.anchor);
					} else if ((now - lastHitTime) < 1200) {
						graphics.drawRegion(type.images[this.frame], 0, 0,
								type.images[this.frame].getWidth(),
								type.images[this.frame].getHeight()/3, transform,
								this.posX, drawY,
								Layout.anchor);
					}
					if (GameLoop.tick % 8 < 2) {
						ImageDraw.draw(graphics, 457, this.posX,
								drawY, 0,
								Layout.anchor);
					} else if (GameLoop.tick % 8 < 4) {
						ImageDraw.draw(graphics, 458, this.posX,
								drawY, 0,
								Layout.anchor);
					} else if (GameLoop.tick % 8 < 6) {
						ImageDraw.draw(graphics, 459, this.posX,
								drawY, 0,
								Layout.anchor);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			int barY = drawY;
			// The bar, label and mark sit higher for the player's selected actor, unless it is
			// dying; unselected actors get the label and mark at smaller offsets.
			if (Enemy.player().selected != null && Enemy.player().selected.equals(this)
					&& this.state != 1) {
				int fillWidth;
				if (this.special) {

					// The scale uses the larger of maxHealth and health, so extra health never
					// overfills the bar, and 100L keeps the product in long. For a special actor
					// 40 wide with 30 of 120 health: 25 percent, width 62, fill 15.
					int barMax = this.maxHealth < this.health
							? this.health
							: this.maxHealth;
					int percent = (int) (this.health * 100L / barMax);
					int barWidth = this.width;
					barHeight = 4;
					if (this.rank == 1 || this.rank == 2 || this.rank == 3 || this.special) {
						barHeight = 6;
						barWidth += barWidth / 2;
					}

					barWidth += 2;
					fillWidth = barWidth * percent / 100;
					// A minimum fill of 2 keeps a sliver visible at very low health.
					if (fillWidth < 2) {
						fillWidth = 2;
					}

					// Types 140 and 160 raise the bar by 20 pixels.
					if (typeId == 140||typeId == 160) {
						barY = drawY - 20;
					}

					// Types 142 and 143 draw an image, anchored BOTTOM|HCENTER, instead of the
					// bar.
					if (typeId == 142||typeId == 143) {
						ImageDraw.draw(graphics, 988, this.posX,
							barY - this.height, 0, 33);
					} else {
						// White track, fill in the team color, black outline.
						graphics.setColor(16777215);
						graphics.fillRect(this.posX - barWidth / 2 - 1,
								barY - this.height - 12, barWidth, barHeight);
						graphics.setColor(this.getTeamColor());
						graphics.fillRect(this.posX - barWidth / 2 - 1,
								barY - this.height - 12, fillWidth, barHeight);
						graphics.setColor(0);
						graphics.drawRect(this.posX - barWidth / 2 - 1,
								barY - this.height - 12, barWidth, barHeight);

					}
				} else {
					int barMax = this.maxHealth;
					if (this.maxHealth < this.health) {
						barMax = this.health;
					}
					int percent = (int) (this.health * 100L / barMax);
					int barWidth = this.width;
					// Non-special types above 167 use half their width; for a 40-wide unranked
					// actor with 30 of 120 health: 20 wide, plus 2, so 22, with a fill of 5.
					if (this.typeId > 167) {
						barWidth = this.width / 2;
					}
					barHeight = 4;
					if (this.rank == 1 || this.rank == 2 || this.rank == 3 || this.special) {
						barHeight = 6;
						barWidth += barWidth / 2;
					}

					barWidth += 2;
					fillWidth = barWidth * percent / 100;
					if (fillWidth < 2) {
						fillWidth = 2;
					}

					if (typeId == 140||typeId == 160) {
						barY = drawY - 20;
					}
					if (typeId == 142||typeId == 143) {
							ImageDraw.draw(graphics, 988, this.posX,
									barY - this.height, 0, 33);
					} else {
						graphics.setColor(16777215);
						graphics.fillRect(this.posX - barWidth / 2 - 1,
								barY - this.height - 12, barWidth, barHeight);
						graphics.setColor(this.getTeamColor());
						graphics.fillRect(this.posX - barWidth / 2 - 1,
								barY - this.height - 12, fillWidth, barHeight);
						graphics.setColor(0);
						graphics.drawRect(this.posX - barWidth / 2 - 1,
								barY - this.height - 12, barWidth, barHeight);
					}
				}

				// The rank label sits 26 pixels above the top of the bar base; the mark icon goes
				// 2 pixels higher still.
				if (this.rank > 0) {
					if (this.rank == 1) {
						IconSet.plainFont.drawString(graphics,
								Constants.rankNames[this.rank],
								this.posX, barY - this.height - 26, 2, IconSet.textStyle);
					} else if (this.rank == 2) {
						IconSet.plainFont.drawString(graphics,
								Constants.rankNames[this.rank],
								this.posX, barY - this.height - 26, 2, IconSet.textStyle);
					} else if (this.rank == 3) {
						IconSet.boldFont.drawString(graphics,
							Constants.rankNames[this.rank],
							this.posX, barY - this.height - 26, 2, IconSet.textStyle);
					}

					if (this.marked) {
						ImageDraw.draw(graphics, 494, this.posX,
								barY - this.height - 28, 0, 33);
					}
				} else if (this.marked) {
						ImageDraw.draw(graphics, 494, this.posX,
								barY - this.height - 15, 0, 33);
				}
			} else if (this.rank > 0) {
				// Unselected labels use a 20-pixel offset, since no bar sits beneath them.
				if (this.rank == 1) {
					IconSet.plainFont.drawString(graphics,
							Constants.rankNames[this.rank],
							this.posX, drawY - this.height - 20, 2, IconSet.textStyle);
				} else if (this.rank == 2) {
					IconSet.plainFont.drawString(graphics,
							Constants.rankNames[this.rank],
							this.posX, drawY - this.height - 20, 2, IconSet.textStyle);
				} else if (this.rank == 3) {
					IconSet.boldFont.drawString(graphics,
							Constants.rankNames[this.rank],
							this.posX, drawY - this.height - 20, 2, IconSet.textStyle);
				}
				if (this.marked) {
						ImageDraw.draw(graphics, 494, this.posX,
								drawY - this.height - 22, 0, 33);
				}
			} else if (this.marked) {
					ImageDraw.draw(graphics, 494, this.posX,
							drawY - this.height - 5, 0, 33);
			}

			// Alternates two images each tick, centered on the body.
			if (this.stunned) {
				if (GameLoop.tick % 2 == 0) {
					ImageDraw.draw(graphics, 1082,
							this.posX, drawY - this.height / 2, 0,
							3);
				} else {
					ImageDraw.draw(graphics, 1084,
							this.posX, drawY - this.height / 2, 0,
							3);
				}
			}

			// Anchored BOTTOM|HCENTER at the feet.
			if (this.frozen) {
					ImageDraw.draw(graphics, 290, this.posX, drawY, 0,
							Graphics.BOTTOM | Graphics.HCENTER);
			}

			if (this.burning) {
				int flame;
				// Cycles three images every 6 ticks, two ticks each, above the head.
				if ((flame = GameLoop.tick % 6) == 0 || flame == 1) {
						ImageDraw.draw(graphics, 998, this.posX,
								drawY - this.height - 5, 0, 3);
				} else if (flame == 2 || flame == 3) {
						ImageDraw.draw(graphics, 999, this.posX,
								drawY - this.height - 5, 0, 3);
				} else if (flame == 4 || flame == 5) {
						ImageDraw.draw(graphics, 1000, this.posX,
								drawY - this.height - 5, 0, 3);
				}
			}

			if (this.cursed) {
				// A 16-tick cycle that shows four images at each of four spots around the body,
				// one image per tick at each spot.
				switch (GameLoop.tick % 16) {
				case 0:
						ImageDraw.draw(graphics, 1013, this.posX - this.width / 2,
								drawY - this.height + this.height / 4, 0, 3);
					break;
				case 1:
						ImageDraw.draw(graphics, 1014, this.posX - this.width / 2,
								drawY - this.height + this.height / 4, 0, 3);
					break;
				case 2:
						ImageDraw.draw(graphics, 1015, this.posX - this.width / 2,
								drawY - this.height + this.height / 4, 0, 3);
					break;
				case 3:
						ImageDraw.draw(graphics, 1016, this.posX - this.width / 2,
								drawY - this.height + this.height / 4, 0, 3);
					break;
				case 4:
						ImageDraw.draw(graphics, 1013, this.posX + this.width / 2,
								drawY - this.height, 0, 3);
					break;
				case 5:
						ImageDraw.draw(graphics, 1014, this.posX + this.width / 2,
								drawY - this.height, 0, 3);
					break;
				case 6:
						ImageDraw.draw(graphics, 1015, this.posX + this.width / 2,
								drawY - this.height, 0, 3);
					break;
				case 7:
						ImageDraw.draw(graphics, 1016, this.posX + this.width / 2,
								drawY - this.height, 0, 3);
						break;
				case 8:
						ImageDraw.draw(graphics, 1013, this.posX - this.width / 2,
								drawY, 0, 3);
						break;
				case 9:
						ImageDraw.draw(graphics, 1014, this.posX - this.width / 2,
								drawY, 0, 3);
						break;
				case 10:
						ImageDraw.draw(graphics, 1015, this.posX - this.width / 2,
								drawY, 0, 3);
						break;
				case 11:
						ImageDraw.draw(graphics, 1016, this.posX - this.width / 2,
								drawY, 0, 3);
						break;
				case 12:
						ImageDraw.draw(graphics, 1013, this.posX + this.width / 2,
								drawY - this.height / 4, 0, 3);
						break;
				case 13:
						ImageDraw.draw(graphics, 1014, this.posX + this.width / 2,
								drawY - this.height / 4, 0, 3);
						break;
				case 14:
						ImageDraw.draw(graphics, 1015, this.posX + this.width / 2,
								drawY - this.height / 4, 0, 3);
						break;
				case 15:
						ImageDraw.draw(graphics, 1016, this.posX + this.width / 2,
								drawY - this.height / 4, 0, 3);
						break;
				default:
						break;
					}
				}
			}
		}

	/**
	 * Teams 2 and 3 get their own fill colors; every other team value, including 0, 1 and
	 * negatives, gets the default.
	 */
	public final int getTeamColor() {
        if (this.team > 1) {
            if (this.team == 2) {
                return 0x80FF;
            }
            if (this.team == 3) {
                return 0x719563;
            }
        }
        return 0xFF0000;
    }

	/**
	 * Zeroes health and stamps lastHitTime. With a pushSource set, it only flags fleeing, and
	 * updateHurt or updateMove finish the death. Otherwise it dies at once with a -5 hop and speed
	 * -facing * 4, so an actor facing right drifts left at 4.
	 */
	public final void kill() {
        this.health = 0;
		lastHitTime = System.currentTimeMillis();
		if (this.pushSource != null) {
			this.fleeing = true;
            return;
        }
        this.fleeing = true;
        this.health = 0;
		this.state = 1;
		this.stateTicks = -5;
        this.speed = (-this.facing << 2);
		this.cooldown = 0;
	}

	/**
	 * Arms a cast that follows another actor; pair it with setEffect().
	 */
	public final void setEscort(Actor actor) {
		this.escortActor = actor;
	}

	/**
	 * Arms a cast that follows an enemy; pair it with setEffect().
	 */
	public final void setMoveTarget(Enemy enemy) {
		this.moveTarget = enemy;
	}

	/**
	 * Non-special actors close a quarter of the gap each tick (100 pixels takes steps of 25, 18,
	 * ...). They release on arrival within 20 by 20, or early when the followed actor is in state
	 * 1 or 0 or the enemy is in state 5 or 14. Special actors are forced into state 3, where
	 * updateCast plays their animation.
	 */
	private void updateFollow() {
		if (this.escortActor != null) {
			if (this.special) {
				this.state = 3;
			} else {
				int dx = this.escortActor.posX - this.posX;
				int dy = this.escortActor.posY - this.posY;
				this.posX += dx / 4;
				this.posY += dy / 4;
				this.facing = this.posX >= this.escortActor.posX ? -1
						: 1;
				if (this.escortActor.state == 1
						|| this.escortActor.state == 0
						|| MathUtil.abs(dx) < 20
							&& MathUtil.abs(dy) < 20) {
							if (this.projectileMode == 0) {
								// An effectId of -1 falls back to effect 59.
								EffectFactory.spawn(this.effectId ==-1?59:this.effectId,
										this.escortActor.posX,this.escortActor.posY,
										this.facing < 0?-1:1);
							} else if (this.projectileMode == 1 && this.effectId >= 0) {
								ProjectileFactory.create(this.effectId,
										this.escortActor.posX,this.escortActor.posY,
										(byte) 1, (short) -1, this.facing < 0 ? -1:1);
							}
					this.escortActor = null;
				}
			}
		}
		if (this.moveTarget != null) {
			if (this.special) {
				this.state = 3;
			} else {
				int dx = this.moveTarget.x - this.posX;
				int dy = this.moveTarget.y - this.posY;
				this.posX += dx / 4;
				this.posY += dy / 4;
				this.facing = this.posX >= this.moveTarget.x ? -1 : 1;
				if (this.moveTarget.state == 5 || this.moveTarget.state == 14
								|| MathUtil.abs(dx) < 20 && MathUtil.abs(dy) < 20) {
					if (this.projectileMode == 0) {
							EffectFactory.spawn(this.effectId ==-1?59:this.effectId,
									this.moveTarget.x,this.moveTarget.y,
									this.facing < 0?-1:1);
					} else if (this.projectileMode == 1 && this.effectId >= 0) {
							ProjectileFactory.create(this.effectId,
									this.moveTarget.x,this.moveTarget.y,
									(byte) 1, (short)-1, this.facing < 0 ? -1:1);
					}
					this.moveTarget = null;
				}
			}
		}

	}

	/**
	 * Sets up the next cast: effectId (-1 for none), the attackLists row to play, and whether to
	 * spawn an effect (0) or a projectile (1).
	 */
	public final void setEffect(short effectId, byte attackSlot, byte projectileMode) {
		this.effectId = effectId;
		this.attackSlot = attackSlot;
		this.projectileMode = projectileMode;
	}

	/**
	 * Plays a per-type impact, mostly on the player; types 164 to 166 use target, which update()
	 * sets to null after dealing damage. Types with no branch play nothing.
	 */
	public final void playHitEffect() {
		if (this.typeId == 116) {
			EffectFactory.spawnOn(84,
					Enemy.player(), 1);
		} else if (this.typeId == 115) {
			EffectFactory.spawnOn(81,
					Enemy.player(), 1);
		} else if (this.typeId == 138) {
			EffectFactory.spawnOn(90,
					Enemy.player(), 1);
		} else if (this.typeId == 139) {
			EffectFactory.spawnOn(91,
					Enemy.player(), 1);
		} else if (this.typeId != 140 && this.typeId != 161) {
			if (this.typeId == 141 || this.typeId == 162) {
				EffectFactory.spawnOn(121,
						Enemy.player(), 1);
			} else if (this.typeId == 144  || this.typeId == 163) {
				EffectFactory.spawnOn(121,
						Enemy.player(), 1);
			} else if (this.typeId == 160) {
				EffectFactory.spawnOn(124,
						Enemy.player(), 1);
			} else if (this.typeId == 164 || this.typeId == 165) {
				EffectFactory.spawnOn(126,
						this.target, 1);
			} else if (this.typeId == 166) {
				EffectFactory.spawnOn(103,
						this.target, 1);
			} else if (this.typeId == 166) {
				EffectFactory.spawnOn(105,
						this.target, 1);
			}

		} else {
			EffectFactory.spawnOn(110,
					Enemy.player(), 2);
		}
	}

	/**
	 * Cycles the type's walkFrames row by seed: typeId 170 at tick 7 reads row 2 {2, 2, 2, 2, 3,
	 * 3, 3, 3}, index 7, giving 3. Types 198 to 201, 203 and 204 always get 0. typeId must be at
	 * least 168.
	 */
	private int walkFrame(int seed) {
		int index = seed % walkFrames[this.typeId - 168].length;
		if(typeId != 198 && typeId != 199 && typeId != 200 && typeId != 201 && typeId != 203 && typeId != 204){
			return walkFrames[this.typeId - 168][index];
		}
		return 0;
	}

	/**
	 * Maps seed % 5 to a five-step sequence per type, and other types get 0: type 174 at tick 12
	 * gives step 2, which is image 7. Type 178 returns 0 on step 4.
	 */
	private int attackFrame(int seed){
	  int step = seed % 5;
	  switch (typeId) {
	  case 178:
	  	switch (step) {
		case 0:
			return 5;
		case 1:
			return 6;
		case 2:
			return 7;
		case 3:
			return 8;
		default:
			return 0;
		}
	  case 168:
	  	switch (step) {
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
			return 0;
		}
	  case 179:
	  	switch (step) {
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
			return 0;
		}
	  case 175:
	  	switch (step) {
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
			return 0;
		}
	  case 176:
	  	switch (step) {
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
			return 0;
		}
	  case 177:
		switch (step) {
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
				return 0;
			}
	  case 174:
		switch (step) {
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
			return 0;
		}
	  default:
			return 0;
		}
	}

	/**
	 * Carries out a cast that follows escortActor or moveTarget; moveTarget wins when both are
	 * set, and the aim is (0, 0) when neither is. Special actors play attackLists[attackSlot],
	 * release at the second-to-last frame, and go idle with both targets cleared once the row
	 * ends. Phase 1 walks home.
	 */
	private void updateCast() {
		if (this.stateTicks == 0) {
			int targetX = 0;
			int targetY = 0;
			if (this.escortActor != null) {
				targetX = this.escortActor.posX;
				targetY = this.escortActor.posY;
			}

			if (this.moveTarget != null) {
				targetX = this.moveTarget.x;
				targetY = this.moveTarget.y;
			}

			this.targetKind = this.attackSlot;
			this.facing = this.posX >= targetX ? -1 : 1;
			if (this.special) {
				++this.animIndex;
				if (this.animIndex >= spriteTypes[this.typeId].attackLists[this.targetKind].length) {
					this.animIndex = 0;
					this.state = 2;
					this.escortActor = null;
					this.moveTarget = null;
					this.stateTicks = 0;
					this.speed = 0;
				}

				// With a 6-frame row, the effect is released at index 4.
				if (this.animIndex == spriteTypes[this.typeId].attackLists[this.targetKind].length - 2) {
					if (this.projectileMode == 0) {
						EffectFactory.spawnFacing(this.effectId == -1 ? 59 : this.effectId, targetX, targetY, 1,(byte) (this.facing < 0 ? -1 : 1));
					} else if (this.projectileMode == 1 && this.effectId >= 0) {
						ProjectileFactory.create(this.effectId, targetX, targetY,(byte) 1, (short) -1, this.facing < 0 ? -1 : 1);
					}
				}

				this.frame = spriteTypes[this.typeId].attackLists[this.attackSlot][this.animIndex];
			}

			if (spriteTypes[this.typeId].behavior != 0 && !this.stunned && this.frozen && this.burning) {
				this.posX += (targetX - this.posX) / 3;
			}

			if (this.posX > this.homeX + spriteTypes[this.typeId].range) {
				this.stateTicks = 1;
			}

			if (this.posX < this.homeX - spriteTypes[this.typeId].range) {
				this.stateTicks = 1;
				return;
			}
		} else if (this.stateTicks == 1) {
			if (spriteTypes[this.typeId].behavior != 0 && !this.stunned && !this.frozen && !this.burning) {
				this.posX += (this.homeX - this.posX) / 4;
				this.posY += (this.homeY - this.posY) / 4;
			}

			if (MathUtil.abs(this.homeX - this.posX) < 5 && MathUtil.abs(this.homeY - this.posY) < 5) {
				this.state = 2;
				this.animIndex = 0;
				this.stateTicks = 0;
				this.speed = 0;
			}
		}
	}

	/**
	 * Scans from the last added actor to the first and returns the first match, or null when there
	 * is none.
	 */
	public static Actor findByKind(int kind) {
		for (int i = Assets.actors.size() - 1; i >= 0; --i) {
			Actor actor;
			if ((actor = (Actor) Assets.actors.elementAt(i)) != null && actor.kind == kind) {
				return actor;
			}
		}
		return null;
	}

	/**
	 * Also skips special actors. The key is compared against the stored short, so a key outside
	 * short range never matches: 70000 was stored as 4464.
	 */
	public static Actor findBySpawnKey(int spawnKey) {
		for (int i = Assets.actors.size() - 1; i >= 0; --i) {
			Actor actor;
			if ((actor = (Actor) Assets.actors.elementAt(i)) != null && actor.spawnKey == spawnKey && !actor.special) {
				return actor;
			}
		}
		return null;
	}

	/**
	 * Releases all static tables and shared state; cinitclone() and a fresh spriteTypes are needed
	 * before actors are built again.
	 */
	public static void clears(){
		spriteTypes = null;
		leader = null;
		spawned = null;
		healthBar = null;
		delayMs = 0;

		walkFrames = null;
		idleFrames = null;
		specialFrames = null;
	}
}
