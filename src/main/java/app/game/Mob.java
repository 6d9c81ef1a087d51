/*
 * Holds one enemy's state, advances it once per tick through a numbered state machine, and draws
 * it with MIDP Graphics. update() gates on isRendering(), delivers any queued hit, then dispatches
 * on state: 0 inactive, 1 knocked out, 2 standing, 3 attacking, 4 resting, 5 wandering, 6
 * dropping, 7 hurt, 8 held on frame 0, 9 shouting. engage(), setMoveTarget(), flinch() and kill()
 * move a mob into states 3, 3, 7 and 1, and updateChase() runs after every state step. All
 * instances share the static def table indexed by kind and the frame tables indexed by kind - 168.
 * clears() nulls the statics, and cinitclone() rebuilds only the frame tables and adds.
 */
package app.game;

import app.game.main.Clock;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Mob {

	/**
	 * Sprite definitions indexed by kind and shared by every mob; it must be non-null before any
	 * Mob is constructed, because the constructor dereferences def[kind].
	 */
	public static SpriteDef[] def;
	public int hp;
	public int maxHp;
	public int posX;
	public int posY;
	/**
	 * Index into def[kind].images for plain sprites, or into frameDefs for composite sprites;
	 * isRendering and isOnScreen reject an index past the image array.
	 */
	private int frame;
	/**
	 * Usually 1 or -1 and multiplied into steps, but the effect-attack and chase paths store 0 for
	 * "facing left"; render mirrors whenever the value is not positive, so both encodings draw the
	 * same way.
	 */
	public int facing = 1;
	/**
	 * Vertical step sign for flying behaviors 4 and 5, flipped at the groundY + 24 and groundY -
	 * (20..29) limits in idle().
	 */
	private int verticalDir = 1;
	/**
	 * Current state-machine value; 0 makes isRendering false, so an inactive mob skips update
	 * entirely.
	 */
	public int state;
	/**
	 * Multi-use per state: fall speed in states 1 and 6, tick count in states 2 and 4, and the
	 * phase in state 3 (0 approaching or animating, 1 returning home).
	 */
	private int counter;
	/**
	 * Horizontal speed while knocked out; in the direct attack it instead counts approach ticks,
	 * forcing the strike once it passes 12.
	 */
	private int driftX;
	/**
	 * Ticks left before another bounce can trigger in state 1, so one floor contact does not
	 * reverse the fall on consecutive ticks.
	 */
	private int bounceTimer;
	/**
	 * Spawn point that wandering and attacks are limited to (homeX ± def range), and the point the
	 * return phase eases back to.
	 */
	public int homeX;
	public int groundY;
	/**
	 * Filled lazily in render from the first image, or fixed at 40 for composite sprites; the bar
	 * and status overlays are placed from these.
	 */
	public int width;
	public int height;
	/**
	 * Ticks left in state 7; flinch sets 4, and updateHurt decrements before testing, so a flinch
	 * gives three push ticks and resolves on the fourth call.
	 */
	private int hurtTimer;
	public short id;
	public boolean marked;
	public boolean stunned;
	public boolean shocked;
	public boolean rooted;
	public boolean dazed;
	public int kind;
	/**
	 * Victim of a mode-0 attack; state 3 reads its position without a null check, so engage must
	 * come first.
	 */
	private Target target;
	/**
	 * Destination of a mode-1 move, set by setMoveTarget and marked done on arrival.
	 */
	private Base base;
	public int baseDamage;
	public int hitType;
	public int rank;
	// 0 = attacking a Target, 1 = attacking a Base; also reused as the effect sequence index
	private int mode;
	public short eliteLevel;
	/**
	 * Matched by findBySpawnId, which skips composite mobs.
	 */
	public short spawnId;
	// drawn from frame definitions and sprite regions instead of whole images
	public boolean composite;
	/**
	 * Set by kill; the kinds 98/99 fade in update and render is timed from it.
	 */
	private long deathTime = 0L;
	/**
	 * Step within animFrames or a sequence for composite sprites; engage also seeds it with a
	 * per-kind pose number before the attack starts stepping it.
	 */
	private int frameIdx = 0;
	/**
	 * When set, its weapon range decides the knockout drift in state 1 instead of Target.get()'s.
	 */
	public static Target lead;
	/**
	 * Shared list the constructor appends a Boss to for kind 202; it is separate from
	 * ImageBank.adds, which the finders scan.
	 */
	public static ObjectList adds;
	private static Boss boss;
	/**
	 * Shared by every mob and re-rolled between 2000 and 3500 ms by each constructor, so the most
	 * recently built mob sets the standing delay for all.
	 */
	private static long idleDelay;
	/**
	 * When true, update removes the mob from ImageBank.adds once hp drops to 0 or below.
	 */
	private boolean removeOnDeath;
	/**
	 * Queued melee hit: engage sets it, attack paths that strike clear it, and if the mob leaves
	 * state 3 while it is still set, update delivers the hit to target at the top of the next
	 * tick.
	 */
	public boolean hitPending = true;
	/**
	 * Time the mob stopped to stand; state 2 waits idleDelay ms from here before wandering again.
	 */
	private long idleStart;
	/**
	 * Set elsewhere before a flinch; updateHurt and idle read its facing for push direction and
	 * knockout drift, and updateHurt clears it when the hurt state ends.
	 */
	public Target attacker;
	public boolean dying = false;
	/**
	 * While either follow field is set, state 3 animates through updateMove and updateChase moves
	 * or fires toward it.
	 */
	private Mob followMob;
	private Target followTarget;
	/**
	 * Filled by setAttack. effectId starts at 0, so the direct-attack branch of state 3 needs a
	 * negative id; effectKind 0 spawns an EffectSpawner effect and 1 a ProjectileFx.
	 */
	private short effectId;
	private byte effectSequence;
	private byte effectKind;
	/**
	 * Index into Target.bobOffsets for the drawn y offset; -1 means no bob. render advances it for
	 * kinds 205-208, and idle behavior 4 resets it for the other kinds.
	 */
	private byte bobIndex = -1;
	/**
	 * Per-kind frame cycles indexed by kind - 168 and sampled with Clock.tick modulo the row
	 * length.
	 */
	private static byte[][] moveFrames;
	private static byte[][] respawnFrames;
	private static byte[][] shoutFrames;

	static {
		// Registration comes first, then the tables are built; the same build can be rerun through
		// cinitclone after clears.
		Static.regClass(25);
		cinitclone();
	}

	/**
	 * Recreates adds and the three frame tables. It does not restore def, lead or boss, so a
	 * caller reusing the class after clears must supply def again.
	 */
	public static void cinitclone() {
		adds = new ObjectList();
		// Walking frames used by moveFrame. Example: kind 170 uses row 2, {2,2,2,2,3,3,3,3}; at
		// tick 13 the index is 13 % 8 = 5, giving frame 3. Repeated entries hold a frame for
		// several ticks.
		moveFrames = new byte[][]{
			{3, 4, 5, 6},
			{0},
			{2, 2, 2, 2, 3, 3, 3, 3},
			{0, 1},
			{0, 1},
			{3, 4, 5},
			{0},
			{3, 3, 4, 4, 5, 5},
			{0},
			{3, 4, 5},
			{0, 1, 2, 3, 4},
			{3, 4, 5},
			{4, 5, 6},
			{0},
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
			{0},
			{0},
			{0},
			{0},
			{0, 1, 2},
			{0},
			{0},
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
		// Frame chosen when a knocked-out mob of kind 168 or above leaves the map and is reset to
		// state 0.
		respawnFrames = new byte[][]{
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
			{0}
		};
		// Frames for state 9, which returns to state 8 when the cycle reaches frame 1. Example:
		// row {5,4,3,2,1} at tick 24 gives index 4, frame 1, ending the shout.
		shoutFrames = new byte[][]{
			{5, 4, 3, 2, 1},
			{},
			{},
			{},
			{},
			{},
			{},
			{5, 4, 3, 2, 1},
			{5, 4, 3, 2, 1},
			{5, 4, 3, 2, 1},
			{},
			{5, 4, 3, 2, 1},
			{},
			{},
			{},
			{},
			{},
			{},
			{},
			{},
			{},
			{},
			{},
			{},
			{},
			{},
			{},
			{},
			{},
			{},
			{},
			{},
			{},
			{},
			{},
			{},
			{},
			{},
			{},
			{},
			{},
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
			{0}
		};
	}

	/**
	 * Copies spawn data, taking x/y as both the current and the home position. Kind 202 also
	 * creates its Boss 100 px above the ground point. The first mob of each kind triggers the
	 * image load, and every construction re-rolls the shared idleDelay.
	 */
	public Mob(short id, boolean marked, boolean stunned, boolean shocked, boolean rooted, boolean dazed, int kind, int rank, int hp, int spawnId, int maxHp, short x, short y, byte initialState, byte eliteLevel, boolean composite, boolean removeOnDeath) {
		this.marked = marked;
		this.stunned = stunned;
		this.shocked = shocked;
		this.rooted = rooted;
		this.dazed = dazed;
		this.rank = rank;
		this.id = id;
		this.kind = kind;
		this.hp = hp;
		this.spawnId = (short) spawnId;
		this.posX = x;
		this.homeX = x;
		this.posY = y;
		this.groundY = y;
		// These kinds always start parked in state 8 whatever initialState says.
		if (kind != 168 && kind != 179 && kind != 175 && kind != 177 && kind != 202) {
			this.state = initialState;
		} else {
			this.state = 8;
		}

		this.maxHp = maxHp;
		this.eliteLevel = eliteLevel;
		this.composite = composite;
		// The Boss is placed 100 px above the home point, joins the shared adds list, and gets
		// this mob as its owner.
		if (kind == 202) {
			Mob.boss = new Boss(this.homeX, this.groundY - 100);
			Mob.adds.addElement(Mob.boss);
			Boss.owner = this;
		}

		// An empty array marks the kind as already requested, so later mobs of the same kind skip
		// the load call; until real images arrive, a non-composite mob fails isRendering because
		// frame 0 is past the empty array.
		if (def[kind].images == null) {
			def[kind].images = new Image[0];
			SpriteCache.instance().load(kind);
		}

		// Re-rolled for every mob but stored statically, so only the last value is in effect.
		Mob.idleDelay = TrigMath.randomRange(2000, 3500);
		this.removeOnDeath = removeOnDeath;
	}

	/**
	 * Gate for update: needs a definition, an image array, a usable frame image for plain sprites,
	 * and a non-zero state. Composite sprites skip the frame check because they draw from regions.
	 */
	private boolean isRendering() {
		if (def[this.kind] == null) {
			return false;
		} else if (def[this.kind].images == null) {
			return false;
		} else if (!this.composite && (this.frame >= def[this.kind].images.length || def[this.kind].images[this.frame] == null)) {
			return false;
		} else {
			return this.state != 0;
		}
	}

	/**
	 * Runs once per game tick. It delivers a queued hit, forces the knockout state on zero hp,
	 * runs the current state's step, then the chase step, and finally removes the mob if it was
	 * flagged to vanish on death.
	 */
	public final void update() {
		// In ghost mode, kind 219 pins the player Target to its own home point each tick.
		if (Target.get().ghostMode && this.kind == 219) {
			Target.get().posX = this.homeX;
			Target.get().posY = this.groundY;
		}

		if (this.isRendering()) {
			// These kinds park in state 8 whenever they have no victim, which also overrides a
			// mode-1 move set without a target.
			if (this.target == null && (this.kind == 168 || this.kind == 179 || this.kind == 175)) {
				this.state = 8;
			}

			// A hit queued by engage lands once the mob is outside state 3, for example after
			// being flinched mid-approach; clearing target prevents a second delivery.
			if (this.state != 3 && this.hitPending) {
				if (this.target != null) {
					this.target.hit(this.baseDamage, this.hitType, this.composite, this.def().id);
					this.target = null;
				}

				this.hitPending = false;
			}

			// Mobs with id -1 are exempt, so they keep their state at zero hp.
			if (this.hp <= 0 && this.id != -1) {
				this.state = 1;
			}

			switch (this.state) {
				case 1:
					// knocked out: fly off and fall, or fade away for kinds 98 and 99
					this.marked = false;
					this.stunned = false;
					this.shocked = false;
					this.rooted = false;
					this.dazed = false;
					// counter acts as vertical speed, incremented before use. Starting from -5 as
					// kill and updateHurt set it, the mob rises 4+3+2+1 = 10 px over four ticks,
					// pauses a tick, then falls faster each tick.
					if (this.kind != 98 && this.kind != 99) {
						++this.counter;
						this.posY += this.counter;
						// Long-range weapons (range over 72) push driftX further out by 5 every
						// ninth tick; otherwise the drift decays by 1 every second tick toward ±1.
						// Example: driftX 8 under a short weapon reaches 1 after 14 ticks, and
						// values from -1 to 1 are left alone.
						if (Mob.lead != null) {
							if (Mob.lead.weapon != null) {
								if (Mob.lead.weapon.def.range > 72) {
									if (Clock.tick % 9 == 0) {
										if (this.driftX > 1) {
											this.driftX += 5;
										} else if (this.driftX < -1) {
											this.driftX -= 5;
										}
									}
								} else if (Clock.tick % 2 == 0) {
									if (this.driftX > 1) {
										--this.driftX;
									} else if (this.driftX < -1) {
										++this.driftX;
									}
								}
							}
						} else if (Target.get() != null && Target.get().weapon != null) {
							if (Target.get().weapon.def.range > 72) {
								if (Clock.tick % 9 == 0) {
									if (this.driftX > 1) {
										this.driftX += 5;
									} else if (this.driftX < -1) {
										this.driftX -= 5;
									}
								}
							} else if (Clock.tick % 2 == 0) {
								if (this.driftX > 1) {
									--this.driftX;
								} else if (this.driftX < -1) {
									++this.driftX;
								}
							}
						}

						// Drift is applied after the adjustment, so a weapon's effect shows on the
						// same tick.
						this.posX += this.driftX;
						// Picks the knocked-out pose per kind; composite sprites use frame 10 and
						// other plain sprites frame 2.
						if (this.kind != 209 && this.kind != 210) {
							if (this.kind != 168 && this.kind != 176 && this.kind != 177 && this.kind != 179 && this.kind != 180 && this.kind != 191) {
								if (this.kind != 178 && this.kind != 181 && this.kind != 183 && this.kind != 185 && this.kind != 188 && this.kind != 192 && this.kind != 194) {
									if (this.kind != 173 && this.kind != 184) {
										if (this.kind == 175) {
											this.frame = 8;
										} else if (this.kind != 170 && this.kind != 195 && this.kind != 196 && this.kind != 197 && this.kind != 186 && this.kind != 189 && this.kind != 190) {
											if (this.kind == 187) {
												this.frame = 9;
											} else if (this.kind == 193) {
												this.frame = 5;
											} else if (this.kind == 174) {
												this.frame = 10;
											} else {
												this.frame = this.composite ? 10 : 2;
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

						// Map limits are stored scaled down by 24; only the bottom, left and right
						// edges are tested, so a mob flung upward stays active.
						if (this.posY <= ImageBank.maxY * 24 && this.posX >= ImageBank.minX * 24 && this.posX <= ImageBank.maxX * 24) {
							// A tile with flag bit 2 reverses the fall speed, capped at -4.
							// Example: counter 7 becomes -4, counter 3 becomes -3. The 16-tick
							// timer blocks another bounce while the mob is still touching that
							// tile.
							if (this.bounceTimer == 0 && (TileMap.flags(this.posX, this.posY) & 2) == 2) {
								this.counter = this.counter > 4 ? -4 : -this.counter;
								this.bounceTimer = 16;
							}

							if (this.bounceTimer > 0) {
								--this.bounceTimer;
							}
							break;
						}

						// left the map: reset for respawn
						this.counter = 0;
						this.driftX = 0;
						this.posY = 0;
						this.posX = 0;
						// Health is restored from the definition's baseHealth, not from maxHp.
						this.hp = this.def().baseHealth;
						this.state = 0;
						// Older kinds rest on frame 0; kinds 168 and up take a frame from
						// respawnFrames at the current tick.
						if (this.kind < 168) {
							this.frame = 0;
						} else {
							this.frame = respawnFrames[this.kind - 168][Clock.tick % respawnFrames[this.kind - 168].length];
						}

						this.hurtTimer = 0;
						return;
					}

					// Kinds 98 and 99 do not move; they go inactive 1200 ms after death, which is
					// when render's three-step fade finishes.
					if (System.currentTimeMillis() - this.deathTime > 1200L) {
						this.state = 0;
					}
					break;
				case 2:
					// standing
					this.hurtTimer = 0;
					// Behaviors 0-3 show a standing pose, and 4-5 keep their flying animation
					// while waiting.
					switch (Mob.def[this.kind].behavior) {
						case 0:
						case 1:
						case 2:
						case 3:
							if (this.kind != 209 && this.kind != 210) {
								if (this.kind != 173 && this.kind != 175 && this.kind != 176 && this.kind != 177 && this.kind != 179 && this.kind != 180 && this.kind != 181 && this.kind != 183 && this.kind != 184 && this.kind != 185) {
									if (this.kind != 168 && this.kind != 179) {
										if (this.kind == 174) {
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

							// Both conditions must hold: more than 10 + id % 10 ticks, and
							// idleDelay ms since idleStart. Example: id 23 needs counter above 13.
							if (++this.counter > 10 + this.id % 10 && System.currentTimeMillis() - (this.idleStart + Mob.idleDelay) >= 0L) {
								this.state = 5;
							}

							// Composite sprites blink: frame 1 when tick % 101 is 0 or 1,
							// otherwise frame 0.
							if (this.composite) {
								this.frame = Clock.tick % 101 > 1 ? 0 : 1;
							}
							break;
						case 4:
						case 5:
							if (this.composite) {
								this.frame = def[this.kind].animFrames[this.frameIdx];
							} else if (this.kind < 168) {
								this.frame = Clock.tick % 4 > 1 ? 0 : 1;
							} else {
								this.frame = this.moveFrame(Clock.tick);
							}

							// Flying mobs wait only past id % 3 ticks, so they barely pause.
							// Example: id 7 resumes when counter exceeds 1.
							if (++this.counter > this.id % 3) {
								this.state = 5;
							}
							break;
						default:
							break;
					}
					break;
				case 3:
					// attacking
					if (this.followMob == null && this.followTarget == null) {
						// Direct attack on target or base. Every path in this branch ends in
						// break, so updateMove is reached only when a follow target is set.
						if (this.effectId < 0) {
							if (this.kind != 209 && this.kind != 210 && this.kind != 176 && this.kind != 177 && this.kind != 179) {
								if (this.kind == 175) {
									this.frame = 7;
								} else if (this.kind != 180 && this.kind != 181 && this.kind != 183 && this.kind != 184 && this.kind != 173 && this.kind != 188 && this.kind != 192 && this.kind != 194 && this.kind != 202) {
									if (this.kind == 193) {
										this.frame = 4;
									} else if (this.kind != 187 && this.kind != 168 && this.kind != 175 && this.kind != 176 && this.kind != 179 && this.kind != 174) {
										this.frame = Clock.tick % 4 > 1 ? (Mob.def[this.kind].behavior == 5 ? 3 : 0) : 1;
									} else {
										this.frame = this.pickAttackFrame(Clock.tick);
									}
								} else {
									this.frame = 3;
								}
							} else {
								this.frame = 6;
							}

							// Approach tick: chooses a pose, may close in, decides whether to
							// strike, and always faces the target afterwards.
							if (this.counter == 0) {
								int targetX = 0;
								int targetY = 0;
								// mode 0 reads the Target, mode 1 the Base; any other value leaves
								// the aim at 0,0.
								if (this.mode == 0) {
									targetX = this.target.posX;
									targetY = this.target.posY;
								} else if (this.mode == 1) {
									targetX = this.base.x;
									targetY = this.base.y;
								}

								// Within 24 px horizontally, or for stationary behavior 0, the mob
								// takes its strike pose. Plain sprites with exactly three images
								// use frame 0 for this and others frame 3.
								if (TrigMath.abs(targetX - this.posX) < 24 || TrigMath.abs(targetX - this.posX) < 5 || Mob.def[this.kind].behavior == 0) {
									if (this.kind == 168 || this.kind == 176 || this.kind == 177 || this.kind == 179) {
										this.frame = 6;
									} else if (this.kind == 175) {
										this.frame = 7;
									} else if (this.kind != 180 && this.kind != 181 && this.kind != 183 && this.kind != 184 && this.kind != 173 && this.kind != 202) {
										if (this.kind != 187 && this.kind != 168 && this.kind != 179 && this.kind != 174) {
											if (Mob.def[this.kind].images.length == 3) {
												this.frame = 0;
											} else {
												this.frame = 3;
											}
										} else {
											this.frame = this.pickAttackFrame(Clock.tick);
										}
									} else {
										this.frame = 3;
									}
								}

								// Composite sprites use a wider 48 px reach for the strike pose.
								if (this.composite && (TrigMath.abs(targetX - this.posX) < 48 || TrigMath.abs(targetX - this.posX) < 10 || Mob.def[this.kind].behavior == 0)) {
									this.frame = Mob.def[this.kind].images.length == 3 ? 0 : 3;
								}

								// Composite frames step through sequence 1 when the target is far
								// on both axes (at least 48 x and 10 y) and through sequence 0
								// otherwise, wrapping to the start when the step runs past the
								// end.
								if (this.composite) {
									++this.frameIdx;
									if (TrigMath.abs(targetX - this.posX) >= 48 && TrigMath.abs(targetY - this.posY) >= 10) {
										if (this.frameIdx >= Mob.def[this.kind].sequences[1].length) {
											this.frameIdx = 0;
										}

										this.frame = Mob.def[this.kind].sequences[1][this.frameIdx];
									} else {
										if (this.frameIdx >= Mob.def[this.kind].sequences[0].length) {
											this.frameIdx = 0;
										}

										this.frame = Mob.def[this.kind].sequences[0][this.frameIdx];
									}
								}

								// Frames 3, 6 and 7 are strike poses; setting counter to 1 also
								// satisfies the strike test below, so the hit happens on this same
								// tick and the mob then returns home.
								if (this.frame == 3 || this.frame == 6 || this.frame == 7) {
									this.counter = 1;
								}

								if (Mob.def[this.kind].behavior != 0 && !this.stunned && this.rooted && this.dazed) {
									this.posX += (targetX - this.posX) / 3;
								}

								// Crossing either edge of homeX ± range ends the approach and
								// triggers the strike test.
								if (this.posX > this.homeX + Mob.def[this.kind].range) {
									this.counter = 1;
								}

								if (this.posX < this.homeX - Mob.def[this.kind].range) {
									this.counter = 1;
								}

								// Flying behaviors close 1/20 of the vertical gap per tick;
								// example: a 100 px gap moves 5 px.
								if ((Mob.def[this.kind].behavior == 4 || Mob.def[this.kind].behavior == 5) && !this.stunned) {
									this.posY += (targetY - this.posY) / 20;
								}

								// driftX counts approach ticks here, so the strike is forced on
								// the 13th tick at the latest.
								++this.driftX;
								// Strike when any holds: composite in 48×15 reach, any mob within
								// 12×12, approach timed out, counter already 1, or def ids 166/167
								// at the second-to-last step of sequence 0.
								if (this.composite && TrigMath.abs(targetX - this.posX) < 48 && TrigMath.abs(targetY - this.posY) < 15
										|| TrigMath.abs(targetX - this.posX) < 12 && TrigMath.abs(targetY - this.posY) < 12 || this.driftX > 12 || this.counter == 1
										|| Mob.def != null && Mob.def[this.kind].sequences != null && this.frameIdx == Mob.def[this.kind].sequences[0].length - 2
										&& (this.def().id == 166 || this.def().id == 167)) {
									this.counter = 1;
									// Composite mobs in 48×15 reach hit directly and add per-id
									// effects; other cases hit in melee or fire from range below.
									if (this.mode == 0) {
										// Effects that depend on side spawn a mirrored variant
										// (extra byte -1) when the target is to the left.
										if (this.composite && TrigMath.abs(targetX - this.posX) < 48 && TrigMath.abs(targetY - this.posY) < 15) {
											this.target.hit(this.baseDamage, this.hitType, this.composite, this.def().id);
											this.hitPending = false;
											if (this.def().id == 210) {
												if (this.target.posX > this.posX) {
													EffectSpawner.spawn(142, this.posX, this.posY, 1);
												} else {
													EffectSpawner.spawn(142, this.posX, this.posY, 1, (byte) -1);
												}
											} else if (this.def().id == 209) {
												if (this.target.posX > this.posX) {
													EffectSpawner.spawn(108, this.posX, this.posY, 1);
												} else {
													EffectSpawner.spawn(108, this.posX, this.posY, 1, (byte) -1);
												}
											} else if (this.def().id == 114) {
												EffectSpawner.spawn(79, this.target, 3);
											} else if (this.def().id == 115) {
												if (this.target == Target.get()) {
													// For id 115 the flash flag is raised only when the
													// victim is the player, while its tick is reset
													// whichever Target is hit.
													ImageBank.hitFlash = 1;
												}

												ImageBank.hitFlashTick = 0;
												EffectSpawner.spawn(81, this.target.posX, this.groundY + TileMap.offsetY, 2);
												EffectSpawner.spawn(81, this.target.posX - 40, this.groundY + TileMap.offsetY, 2);
												EffectSpawner.spawn(81, this.target.posX + 40, this.groundY + TileMap.offsetY, 2);
											} else if (this.def().id == 116) {
												if (this.target == Target.get()) {
													ImageBank.hitFlash = 1;
													ImageBank.hitFlashTick = 0;
												}

												if (this.target.posX > this.posX) {
													EffectSpawner.spawn(86, this.posX, this.posY - this.height / 2 + 5, 1);
												} else {
													EffectSpawner.spawn(88, this.posX, this.posY - this.height / 2 + 5, 1);
												}

												EffectSpawner.spawn(87, this.target.posX, this.target.posY - this.target.bodyHeight / 2, 2);
												EffectSpawner.spawn(87, this.target.posX - 40, this.target.posY - this.target.bodyHeight / 2, 2);
												EffectSpawner.spawn(87, this.target.posX + 40, this.target.posY - this.target.bodyHeight / 2, 2);
											} else if (this.def().id == 138) {
												if (this.target.posX > this.posX) {
													EffectSpawner.spawn(89, this.posX + this.width / 2, this.posY - this.height / 2 - 5, 1);
												} else {
													EffectSpawner.spawn(89, this.posX - this.width / 2, this.posY - this.height / 2 - 5, 1, (byte) -1);
												}

												EffectSpawner.spawn(90, this.target, 2);
											} else if (this.def().id == 139) {
												if (this.target == Target.get()) {
													ImageBank.hitFlash = 1;
													ImageBank.hitFlashTick = 0;
												}

												EffectSpawner.spawn(91, this.target, 2);
											} else if (this.def().id != 140 && this.def().id != 161) {
												if (this.def().id != 141 && this.def().id != 162) {
													if (this.def().id != 144 && this.def().id != 163) {
														if (this.def().id == 160) {
															if (this.target.posX > this.posX) {
																EffectSpawner.spawn(123, this.posX + this.width / 2, this.posY - 5, 1);
															} else {
																EffectSpawner.spawn(123, this.posX - this.width / 2, this.posY - 5, 1, (byte) -1);
															}

															EffectSpawner.spawn(91, this.target, 1);
														} else if (this.def().id != 164 && this.def().id != 165) {
															if (this.def().id == 167) {
																if (this.target.posX > this.posX) {
																	EffectSpawner.spawn(125, this.posX + this.width / 2, this.posY, 1);
																} else {
																	EffectSpawner.spawn(125, this.posX - this.width / 2, this.posY, 1, (byte) -1);
																}
															} else if (this.def().id == 166) {
																if (this.target.posX > this.posX) {
																	EffectSpawner.spawn(108, this.posX + this.width / 2, this.posY, 1);
																} else {
																	EffectSpawner.spawn(108, this.posX - this.width / 2, this.posY, 1, (byte) -1);
																}
															} else if (this.def().id == 198) {
																if (this.target.posX > this.posX) {
																	EffectSpawner.spawn(143, this.posX + this.width / 2, this.posY, 1);
																} else {
																	EffectSpawner.spawn(143, this.posX - this.width / 2, this.posY, 1, (byte) -1);
																}
															} else if (this.def().id == 199) {
																if (this.target.posX > this.posX) {
																	EffectSpawner.spawn(144, this.posX + this.width / 2, this.posY, 1);
																} else {
																	EffectSpawner.spawn(144, this.posX - this.width / 2, this.posY, 1, (byte) -1);
																}
															} else if (this.def().id == 200) {
																if (this.target.posX > this.posX) {
																	EffectSpawner.spawn(142, this.posX + this.width / 2, this.posY, 1);
																} else {
																	EffectSpawner.spawn(142, this.posX - this.width / 2, this.posY, 1, (byte) -1);
																}
															} else if (this.def().id == 201) {
																if (this.target.posX > this.posX) {
																	EffectSpawner.spawn(144, this.posX + this.width / 2, this.posY, 1);
																} else {
																	EffectSpawner.spawn(144, this.posX - this.width / 2, this.posY, 1, (byte) -1);
																}
															} else if (this.def().id == 203) {
																if (this.target.posX > this.posX) {
																	EffectSpawner.spawn(159, this.posX + this.width / 2, this.posY, 1);
																	EffectSpawner.spawn(156, this.target.posX, this.target.posY, 1);
																} else {
																	EffectSpawner.spawn(159, this.posX - this.width / 2, this.posY, 1, (byte) -1);
																	EffectSpawner.spawn(156, this.target.posX, this.target.posY, -1);
																}
															} else if (this.def().id == 204) {
																if (this.target.posX > this.posX) {
																	EffectSpawner.spawn(159, this.posX + this.width / 2, this.posY, 1);
																	EffectSpawner.spawn(173, this.target.posX, this.target.posY, 1);
																} else {
																	EffectSpawner.spawn(159, this.posX - this.width / 2, this.posY, 1, (byte) -1);
																	EffectSpawner.spawn(173, this.target.posX, this.target.posY, -1);
																}
															}
														} else {
															if (this.target.posX > this.posX) {
																EffectSpawner.spawn(125, this.posX + this.width / 2, this.posY, 1);
															} else {
																EffectSpawner.spawn(125, this.posX - this.width / 2, this.posY, 1, (byte) -1);
															}

															EffectSpawner.spawn(90, this.target, 1);
														}
													} else {
														if (this.target == Target.get()) {
															ImageBank.hitFlash = 1;
															ImageBank.hitFlashTick = 0;
														}

														EffectSpawner.spawn(112, this.target, 2);
														EffectSpawner.spawn(109, this.target.posX - 40, this.target.posY - 40, 1);
														EffectSpawner.spawn(109, this.target.posX + 40, this.target.posY - 40, 1);
														EffectSpawner.spawn(109, this.target.posX - 20, this.target.posY, 2);
														EffectSpawner.spawn(109, this.target.posX + 20, this.target.posY, 2);
													}
												} else {
													if (this.target.posX > this.posX) {
														EffectSpawner.spawn(108, this.posX + this.width / 2, this.posY, 1);
													} else {
														EffectSpawner.spawn(108, this.posX - this.width / 2, this.posY, 1, (byte) -1);
													}

													EffectSpawner.spawn(122, this.posX, this.posY, 1, (byte) this.facing);
													EffectSpawner.spawn(91, this.target, 1);
												}
											} else {
												if (this.target == Target.get()) {
													ImageBank.hitFlash = 1;
													ImageBank.hitFlashTick = 0;
												}

												EffectSpawner.spawn(112, this.target, 2);
												EffectSpawner.spawn(109, this.target.posX - 40, this.target.posY - 40, 1);
												EffectSpawner.spawn(109, this.target.posX + 40, this.target.posY - 40, 1);
												EffectSpawner.spawn(109, this.target.posX - 20, this.target.posY, 2);
												EffectSpawner.spawn(109, this.target.posX + 20, this.target.posY, 2);
											}
										} else if (TrigMath.abs(targetX - this.posX) >= 24 || TrigMath.abs(targetY - this.posY) >= 15) {
											// Plain sprites fire a Missile carrying spawnId;
											// composite ids below pass eliteLevel in that
											// position, and some spawn an effect and apply the hit
											// immediately instead.
											if (!this.composite) {
												Missile.launch(this.posX - 5, this.posY + this.facing * 10, this.composite, this.spawnId, this.def().id, this.baseDamage, this.hitType, this.target);
											} else if (this.def().id == 210) {
												if (this.target.posX > this.posX) {
													EffectSpawner.spawn(178, this.target.posX, this.target.posY, 1);
												} else {
													EffectSpawner.spawn(178, this.target.posX, this.target.posY, 1, (byte) -1);
												}
											} else if (this.def().id == 209) {
												if (this.target.posX > this.posX) {
													EffectSpawner.spawn(179, this.target.posX, this.target.posY, 1);
												} else {
													EffectSpawner.spawn(179, this.target.posX, this.target.posY, 1, (byte) -1);
												}
											} else if (this.def().id == 114 || this.def().id == 115) {
												Missile.launch(this.posX + (this.facing - 1) * 15, this.posY - 20, this.composite, this.eliteLevel, this.def().id, this.baseDamage, this.hitType, this.target);
											} else if (this.def().id == 116) {
												EffectSpawner.spawn(84, this.target, 2);
												this.hitPending = false;
												this.target.hit(this.baseDamage, this.hitType, this.composite, this.def().id);
											} else if (this.def().id == 138) {
												if (this.target == Target.get()) {
													ImageBank.hitFlash = 1;
													ImageBank.hitFlashTick = 0;
												}

												EffectSpawner.spawn(83, this.target, 2);
												this.hitPending = false;
												this.target.hit(this.baseDamage, this.hitType, this.composite, this.def().id);
											} else if (this.def().id == 139) {
												Missile.launch(this.posX + (this.facing - 1) * 30, this.posY - 30, this.composite, this.eliteLevel, this.def().id, this.baseDamage, this.hitType, this.target);
											} else if (this.def().id != 140 && this.def().id != 161) {
												if (this.def().id != 141 && this.def().id != 162) {
													if (this.def().id != 144 && this.def().id != 163) {
														if (this.def().id == 160) {
															EffectSpawner.spawn(124, this.target, 2);
															this.hitPending = false;
															this.target.hit(this.baseDamage, this.hitType, this.composite, this.def().id);
														} else if (this.def().id != 164 && this.def().id != 165) {
															if (this.def().id == 167) {
																EffectSpawner.spawn(112, this.target.posX + 5, this.target.posY, 1);
																EffectSpawner.spawn(112, this.target.posX - 5, this.target.posY, 1);
																EffectSpawner.spawn(112, this.target, 1);
																this.hitPending = false;
																this.target.hit(this.baseDamage, this.hitType, this.composite, this.def().id);
															} else if (this.def().id == 166) {
																EffectSpawner.spawn(92, this.target.posX + 5, this.target.posY, 1);
																EffectSpawner.spawn(92, this.target.posX - 5, this.target.posY, 1);
																EffectSpawner.spawn(92, this.target, 1);
																this.hitPending = false;
																this.target.hit(this.baseDamage, this.hitType, this.composite, this.def().id);
															} else if (this.def().id == 198) {
																EffectSpawner.spawn(142, this.target.posX + 5, this.target.posY, 1);
																EffectSpawner.spawn(142, this.target.posX - 5, this.target.posY, 1);
																EffectSpawner.spawn(142, this.target, 1);
																this.hitPending = false;
																this.target.hit(this.baseDamage, this.hitType, this.composite, this.def().id);
															} else if (this.def().id == 199) {
																EffectSpawner.spawn(143, this.target.posX + 5, this.target.posY, 1);
																EffectSpawner.spawn(143, this.target.posX - 5, this.target.posY, 1);
																EffectSpawner.spawn(143, this.target, 1);
																this.hitPending = false;
																this.target.hit(this.baseDamage, this.hitType, this.composite, this.def().id);
															} else if (this.def().id == 200) {
																EffectSpawner.spawn(144, this.target.posX + 5, this.target.posY, 1);
																EffectSpawner.spawn(144, this.target.posX - 5, this.target.posY, 1);
																EffectSpawner.spawn(144, this.target, 1);
																this.hitPending = false;
																this.target.hit(this.baseDamage, this.hitType, this.composite, this.def().id);
															} else if (this.def().id == 201) {
																EffectSpawner.spawn(108, this.target.posX + 5, this.target.posY, 1);
																EffectSpawner.spawn(108, this.target.posX - 5, this.target.posY, 1);
																EffectSpawner.spawn(108, this.target, 1);
																this.hitPending = false;
																this.target.hit(this.baseDamage, this.hitType, this.composite, this.def().id);
															} else if (this.def().id == 203) {
																EffectSpawner.spawn(149, this.target.posX + 5, this.target.posY, 1);
																EffectSpawner.spawn(149, this.target.posX - 5, this.target.posY, 1);
																EffectSpawner.spawn(149, this.target, 1);
																EffectSpawner.spawn(156, this.target, 1);
																this.hitPending = false;
																this.target.hit(this.baseDamage, this.hitType, this.composite, this.def().id);
															} else if (this.def().id == 204) {
																EffectSpawner.spawn(153, this.target.posX + 5, this.target.posY, 1);
																EffectSpawner.spawn(153, this.target.posX - 5, this.target.posY, 1);
																EffectSpawner.spawn(153, this.target, 1);
																EffectSpawner.spawn(173, this.target, 1);
																this.hitPending = false;
																this.target.hit(this.baseDamage, this.hitType, this.composite, this.def().id);
															}
														} else {
															EffectSpawner.spawn(126, this.target, 1);
															this.hitPending = false;
															this.target.hit(this.baseDamage, this.hitType, this.composite, this.def().id);
														}
													} else {
														Missile.launch(this.posX + (this.facing - 1) * 15, this.posY - 20, this.composite, this.eliteLevel, this.def().id, this.baseDamage, this.hitType, this.target);
													}
												} else {
													if (this.target == Target.get()) {
														ImageBank.hitFlash = 1;
														ImageBank.hitFlashTick = 0;
													}

													EffectSpawner.spawn(121, this.target, 1);
													this.hitPending = false;
													this.target.hit(this.baseDamage, this.hitType, this.composite, this.def().id);
												}
											} else {
												if (this.target == Target.get()) {
													ImageBank.hitFlash = 1;
													ImageBank.hitFlashTick = 0;
												}

												EffectSpawner.spawn(110, this.target, 2);
												EffectSpawner.spawn(104, this.target.posX - 20, this.target.posY, 2);
												EffectSpawner.spawn(104, this.target.posX + 20, this.target.posY, 2);
												this.hitPending = false;
												this.target.hit(this.baseDamage, this.hitType, this.composite, this.def().id);
											}

											// Cleared for every ranged path so the top of update
											// does not also apply a direct hit.
											this.hitPending = false;
										} else {
											// Close-range melee: damage is applied directly.
											this.target.hit(this.baseDamage, this.hitType, this.composite, this.def().id);
											this.hitPending = false;
										}
									} else if (this.mode == 1) {
										// Within 24×15 of the base it is marked done; otherwise a
										// Missile is fired at it, 20 px higher for composite
										// sprites.
										if (TrigMath.abs(targetX - this.posX) < 24 && TrigMath.abs(targetY - this.posY) < 15) {
											this.base.done = true;
										} else if (this.composite) {
											Missile.launch(this.posX - 5, this.posY + this.facing * 10 - 20, this.base);
										} else {
											Missile.launch(this.posX - 5, this.posY + this.facing * 10, this.base);
										}

										this.hitPending = false;
									}
								}

								// Facing here uses ±1, unlike the effect-attack path below.
								this.facing = this.posX < targetX ? 1 : -1;
								break;
							}

							// Return phase: each tick covers a quarter of the remaining gap.
							// Example: 40 px shrinks 30, 23, 18, 14, 11, 9, 7, 6, 5, 4 over ten
							// ticks; quartering stalls below 4 px, which the 5 px arrival test
							// covers.
							if (this.counter == 1) {
								// Stationary behavior 0 and stunned, rooted or dazed mobs do not
								// move back, so they stay in state 3 until they end up within 5
								// px.
								if (Mob.def[this.kind].behavior != 0 && !this.stunned && !this.rooted && !this.dazed) {
									this.posX += (this.homeX - this.posX) / 4;
									this.posY += (this.groundY - this.posY) / 4;
								}

								if (TrigMath.abs(this.homeX - this.posX) < 5 && TrigMath.abs(this.groundY - this.posY) < 5) {
									this.state = 2;
									this.counter = 0;
									this.driftX = 0;
								}
							}
							break;
						}

						// Effect attack with no follow target: aims at target, plays sequence
						// effectSequence, and fires the stored effect.
						if (this.counter == 0) {
							int targetX = this.target.posX;
							int targetY = this.target.posY;
							// mode is reused as the sequence index here; the 0/1 meaning for
							// Target or Base no longer applies.
							this.mode = this.effectSequence;
							// 0 means the target is to the left (or at the same x), and is turned
							// into direction -1 for the spawned effect.
							this.facing = this.posX >= targetX ? 0 : 1;
							// Composite sprites step one frame per tick; on the last frame they
							// fire once, and past the end they reset to standing and drop any
							// follow targets.
							if (this.composite) {
								++this.frameIdx;
								if (this.frameIdx >= Mob.def[this.kind].sequences[this.mode].length) {
									this.frameIdx = 0;
									this.state = 2;
									this.followMob = null;
									this.followTarget = null;
									this.counter = 0;
									this.driftX = 0;
								}

								// The compare runs after the possible reset, so it uses the frame
								// index already wrapped to 0.
								if (this.frameIdx == Mob.def[this.kind].sequences[this.mode].length - 1) {
									if (this.effectKind == 0) {
										EffectSpawner.spawn(this.effectId, targetX, targetY, 1, (byte) (this.facing == 0 ? -1 : 1));
									} else if (this.effectKind == 1 && this.effectId >= 0) {
										ProjectileFx.spawn(this.effectId, targetX, targetY, (byte) 1, (short) -1, this.facing == 0 ? -1 : 1);
									}
								}

								this.frame = Mob.def[this.kind].sequences[this.effectSequence][this.frameIdx];
							} else {
								EffectSpawner.spawn(this.effectId, targetX, targetY, 1, (byte) (this.facing == 0 ? -1 : 1));
							}

							if (Mob.def[this.kind].behavior != 0 && !this.stunned && this.rooted && this.dazed) {
								this.posX += (targetX - this.posX) / 3;
							}

							if (this.posX > this.homeX + Mob.def[this.kind].range) {
								this.counter = 1;
							}

							if (this.posX < this.homeX - Mob.def[this.kind].range) {
								this.counter = 1;
							}
							break;
						}

						// Return home after the effect attack, as in the direct branch, also
						// resetting frameIdx so the next attack starts its sequence from the
						// beginning.
						if (this.counter == 1) {
							if (Mob.def[this.kind].behavior != 0 && !this.stunned && !this.rooted && !this.dazed) {
								this.posX += (this.homeX - this.posX) / 4;
								this.posY += (this.groundY - this.posY) / 4;
							}

							if (TrigMath.abs(this.homeX - this.posX) < 5 && TrigMath.abs(this.groundY - this.posY) < 5) {
								this.state = 2;
								this.frameIdx = 0;
								this.counter = 0;
								this.driftX = 0;
							}
						}
						break;
					}

					// Follow targets are set, so the sequence and effect are aimed at them instead
					// of target.
					this.updateMove();
					break;
				case 4:
					// resting on the ground
					this.hurtTimer = 0;
					this.frame = 0;
					// Rests at least 40 + id % 5 ticks, then lifts 2 px and resumes wandering with
					// a fresh counter.
					if (++this.counter > 40 + this.id % 5) {
						this.posY -= 2;
						this.state = 5;
						this.counter = 0;
					}
					break;
				case 5:
					// wandering
					try {
						// Composite wandering frames advance every fourth tick and wrap; any
						// exception here is ignored so the movement step still runs.
						if (Clock.tick % 4 == 0 && this.composite && ++this.frameIdx > def[this.kind].animFrames.length - 1) {
							this.frameIdx = 0;
						}
					} catch (Exception e) {
					}

					this.hurtTimer = 0;
					this.idle();
					break;
				case 6:
					// dropping back to the ground
					this.hurtTimer = 0;
					++this.counter;
					this.posY += this.counter;
					// Same accelerating fall as the knockout, but it lands exactly on groundY and
					// resumes wandering.
					if (this.posY >= this.groundY) {
						this.posY = this.groundY;
						this.counter = 0;
						this.state = 5;
					}
					break;
				case 7:
					this.updateHurt();
					break;
				case 8:
					this.frame = 0;
					break;
				case 9:
					// Only valid for kinds 168 and up; the row cycles until frame 1 shows, then
					// the mob parks in state 8.
					this.frame = Mob.shoutFrames[this.kind - 168][Clock.tick % Mob.shoutFrames[this.kind - 168].length];
					if (this.frame == 1) {
						this.state = 8;
					}
					break;
				default:
					break;
			}

			// The chase step runs after every state step, even on the tick a state just changed.
			this.updateChase();
			// Removal uses ImageBank.adds, the list the finders scan; elite mobs drop loot as they
			// are removed.
			if (this.removeOnDeath && this.hp <= 0) {
				ImageBank.adds.removeElement(this);
				if (this.eliteLevel > 0) {
					Dropper.drop(this);
				}
			}
		}
	}

	/**
	 * Ignored once hp is 0 or less, so a dead mob is never pulled back into the hurt state.
	 */
	public final void flinch() {
		if (this.hp > 0) {
			this.hurtTimer = 4;
			this.state = 7;
		}
	}

	/**
	 * Starts a direct attack on target: queues a hit, resets the phase and tick counters, and
	 * seeds frameIdx with a per-kind pose. The last pickAttackFrame branch is reached only by
	 * kinds 187 and 174, since the other kinds it lists are matched earlier.
	 */
	public final void engage(Target target) {
		this.hitPending = true;
		this.target = target;
		this.counter = 0;
		this.driftX = 0;
		this.state = 3;
		if (this.kind != 209 && this.kind != 210) {
			if (this.kind == 168 || this.kind == 176 || this.kind == 177 || this.kind == 179) {
				this.frameIdx = 6;
			} else if (this.kind == 169 || this.kind == 171 || this.kind == 172 || this.kind == 182) {
				this.frameIdx = 2;
			} else if (this.kind == 175) {
				this.frameIdx = 7;
			} else if (this.kind == 181 || this.kind == 185 || this.kind == 188 || this.kind == 194 || this.kind == 192) {
				this.frameIdx = 3;
			} else if (this.kind == 183 || this.kind == 170 || this.kind == 193) {
				this.frameIdx = 4;
			} else if (this.kind == 187 || this.kind == 168 || this.kind == 175 || this.kind == 176 || this.kind == 179 || this.kind == 174) {
				this.frameIdx = this.pickAttackFrame(Clock.tick);
			} else {
				this.frameIdx = 0;
			}
		} else {
			this.frameIdx = 0;
		}

		// mode 0 makes state 3 read target rather than base.
		this.mode = 0;
	}

	/**
	 * Starts a mode-1 move toward base. Unlike engage it leaves target and hitPending unchanged,
	 * so a hit queued earlier still lands.
	 */
	public final void setMoveTarget(Base base) {
		this.base = base;
		this.counter = 0;
		this.driftX = 0;
		this.state = 3;
		this.mode = 1;
	}

	/**
	 * Hurt step. It chooses a pose by def id (composite default 10, plain default 2, then per-id
	 * overrides), pushes the mob while hurtTimer lasts, and on expiry either knocks it out or
	 * sends it wandering or standing.
	 */
	private void updateHurt() {
		this.frame = this.composite ? (this.def().id == 204 ? 9 : this.def().id == 203 ? 9 : this.def().id == 139 ? 4 : this.def().id == 160 ? 12 : 10) : 2;
		if (this.def().id != 209 && this.def().id != 210) {
			if (this.def().id == 141) {
				this.frame = 13;
			} else if (this.def().id != 169 && this.def().id != 170 && this.def().id != 171 && this.def().id != 172 && this.def().id != 182) {
				if (this.def().id != 168 && this.def().id != 176 && this.def().id != 177 && this.def().id != 179 && this.def().id != 180) {
					if (this.def().id != 173 && this.def().id != 184) {
						if (this.def().id != 181 && this.def().id != 178 && this.def().id != 185 && this.def().id != 202) {
							if (this.def().id == 174) {
								this.frame = 10;
							} else if (this.def().id == 183) {
								this.frame = 5;
							} else if (this.def().id == 175) {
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

		// Decrement before the test: a flinch value of 4 gives three push ticks, and the fourth
		// call resolves the state.
		--this.hurtTimer;
		if (this.hurtTimer > 0) {
			if (Mob.def[this.kind].behavior != 0) {
				// pushed away from the attacker while inside the home range
				int push = -this.attacker.facing << 1;
				// The push moves the mob 2 px the way the attacker faces, but only strictly inside
				// homeX ± range, so it is never shoved past its patrol edge. Example: attacker
				// facing 1 raises posX by 2.
				if (this.posX > this.homeX - Mob.def[this.kind].range && this.posX < this.homeX + Mob.def[this.kind].range) {
					this.posX -= push;
					return;
				}
			}
		} else {
			// A dying mob hit by an attacker, or any mob at exactly 0 hp, is knocked out flying
			// the attacker's way at 8 px per tick with a 10 px hop.
			if (this.attacker != null && this.dying || this.hp == 0) {
				this.state = 1;
				this.driftX = this.attacker.facing << 3;
				this.counter = -5;
				this.bounceTimer = 0;
			} else {
				// Survivors wander facing the attacker, or stand if it is within 24 px
				// horizontally; all timers are cleared so the next state starts clean.
				this.state = 5;
				if (this.attacker != null) {
					this.facing = -this.attacker.facing;
					if (TrigMath.abs(this.posX - this.attacker.posX) < 24) {
						this.state = 2;
					}
				}

				this.bounceTimer = 0;
				this.driftX = 0;
				this.counter = 0;
				this.hurtTimer = 0;
			}

			this.attacker = null;
		}
	}

	/**
	 * Wandering step for state 5. It respects pause, rooting and stuns, then moves by the
	 * definition's behavior: 0 stationary, 1-3 walking, 4-5 flying, with 5 also landing on flagged
	 * tiles. Exceptions are swallowed so a bad definition cannot stop the tick.
	 */
	public final void idle() {
		try {
			if (GameState.paused) {
				return;
			}

			// A mob marked dying is converted to the knockout state here, but the method
			// continues, so movement below can still run this tick.
			if (this.dying) {
				this.state = 1;
				this.driftX = this.attacker.facing << 3;
				this.counter = -5;
				this.bounceTimer = 0;
			}

			if (this.rooted) {
				return;
			}

			// Stunned or dazed mobs fall through to frame 0 without moving.
			if (!this.stunned && !this.dazed) {
				switch (Mob.def[this.kind].behavior) {
					case 0:
						if (this.kind == 176) {
							this.state = 9;
						}

						this.frame = 0;
						return;
					case 1:
					case 2:
					case 3: {
						// Speed 1 moves only on even ticks; above 2 odd ids move 1 px faster;
						// speed 2 drops to 1 on odd ticks. Example: speed 2 alternates 2 and 1,
						// averaging 1.5 px per tick.
						byte step = Mob.def[this.kind].speed;
						if (Mob.def[this.kind].speed == 1) {
							if (Clock.tick % 2 == 1) {
								return;
							}
						} else if (step > 2) {
							step += this.id % 2;
						} else if (Clock.tick % 2 == 1) {
							step--;
						}

						this.posX += step * this.facing;
						// Random chance to stop and stand; idleStart is stamped so state 2 waits
						// the shared idleDelay before moving again.
						if (TrigMath.randomRange(0, Mob.def[this.kind].range) == Mob.def[this.kind].range / 3) {
							this.state = 2;
							this.idleStart = System.currentTimeMillis();
						}

						// Turning at the patrol edges; kinds 168 and 177 shout (state 9) when they
						// turn.
						if (this.posX > this.homeX + Mob.def[this.kind].range) {
							this.facing = -1;
							if (this.kind == 168 || this.kind == 177) {
								this.state = 9;
								this.counter = 0;
							}
						} else if (this.posX < this.homeX - Mob.def[this.kind].range) {
							this.facing = 1;
							if (this.kind == 168 || this.kind == 177) {
								this.state = 9;
								this.counter = 0;
							}
						}

						if (!this.composite) {
							if (this.kind < 168) {
								this.frame = Clock.tick % 4 > 1 ? 0 : 1;
								return;
							}

							this.frame = this.moveFrame(Clock.tick);
							return;
						}

						this.frame = Mob.def[this.kind].animFrames[this.frameIdx];
						return;
					}
					case 4: {
						// Odd ids fly 1 px faster than even ones.
						byte step = (byte) (Mob.def[this.kind].speed + this.id % 2);
						this.posX += step * this.facing;
						// Kinds 205-208 keep a steady height because render bobs them with
						// Target.bobOffsets; the others move vertically on 7 of every 10 ticks and
						// drop their bob offset.
						if (Clock.tick % 10 > 2 && this.kind != 205 && this.kind != 206 && this.kind != 207 && this.kind != 208) {
							this.bobIndex = -1;
							this.posY += step * this.verticalDir;
						}

						if (this.posX > this.homeX + Mob.def[this.kind].range) {
							this.facing = -1;
							if (this.kind == 179 || this.kind == 175) {
								this.state = 9;
							}

							this.counter = 0;
						} else if (this.posX < this.homeX - Mob.def[this.kind].range) {
							this.facing = 1;
							if (this.kind == 179 || this.kind == 175) {
								this.state = 9;
							}

							this.counter = 0;
						}

						// Larger y is lower: the mob may sink 24 px below groundY and rises to a
						// ceiling of 20-29 px above it, which varies with the tick. Example: at
						// tick 37 the ceiling is groundY - 27.
						if (this.posY > this.groundY + 24) {
							this.verticalDir = -1;
						} else if (this.posY < this.groundY - (20 + Clock.tick % 10)) {
							this.verticalDir = 1;
						}

						if (!this.composite) {
							if (this.kind < 168) {
								this.frame = Clock.tick % 4 > 1 ? 0 : 1;
								return;
							}

							this.frame = this.moveFrame(Clock.tick);
							return;
						}

						this.frame = Mob.def[this.kind].animFrames[this.frameIdx];
						return;
					}
					case 5: {
						// The vertical step adds 1 on alternate ticks, offset by id, so
						// neighbouring mobs do not move in lockstep.
						byte step = (byte) (Mob.def[this.kind].speed + this.id % 2);
						this.posX += step * this.facing;
						byte verticalStep = (byte) (step + (Clock.tick + this.id) % 2);
						if (Clock.tick % 10 > 2) {
							this.posY += verticalStep * this.verticalDir;
						}

						if (this.posX > this.homeX + Mob.def[this.kind].range) {
							this.facing = -1;
							// Behavior 5 stops to stand at a patrol edge instead of turning and
							// continuing; kinds 179 and 175 shout instead.
							if (this.kind != 179 && this.kind != 175) {
								this.state = 2;
							} else {
								this.state = 9;
							}

							this.counter = 0;
						} else if (this.posX < this.homeX - Mob.def[this.kind].range) {
							this.facing = 1;
							if (this.kind != 179 && this.kind != 175) {
								this.state = 2;
							} else {
								this.state = 9;
							}

							this.counter = 0;
						}

						if (this.posY > this.groundY + 24) {
							this.verticalDir = -1;
						} else if (this.posY < this.groundY - (20 + Clock.tick % 10)) {
							this.verticalDir = 1;
						}

						// On a tile with flag 2 the mob heads upward, and on ticks with tick % 10
						// above 5 it snaps to the tile and rests in state 4.
						if (TileMap.hasFlag(this.posX, this.posY, 2)) {
							if (Clock.tick % 10 > 5) {
								this.posY = TileMap.snapToTile(this.posY);
								this.state = 4;
								this.counter = 0;
							}

							this.verticalDir = -1;
						}

						if (!this.composite) {
							if (this.kind < 168) {
								this.frame = Clock.tick % 4 > 1 ? 3 : 1;
								return;
							}

							this.frame = this.moveFrame(Clock.tick);
							return;
						}

						this.frame = Mob.def[this.kind].animFrames[this.frameIdx];
						break;
					}
					default:
						break;
				}
				return;
			}

			this.frame = 0;
		} catch (Exception e) {
			// Any exception ends the step with the mob unchanged from wherever it stopped.
			return;
		}
	}

	/**
	 * Indexes the shared table on every call, so it always reflects the current def array.
	 */
	public final SpriteDef def() {
		return def[this.kind];
	}

	/**
	 * Visible when inside the view rectangle, with 30 extra pixels allowed below the bottom edge,
	 * and in a drawable state. Plain sprites also need a loaded frame; kinds 179, 175 and 202 are
	 * hidden while parked in state 8, and kind 176 on frames 0 and 1.
	 */
	public final boolean isOnScreen() {
		if (this.posX < ImageBank.viewX) {
			return false;
		} else if (this.posX > ImageBank.viewX + ImageBank.viewWidth) {
			return false;
		} else if (this.posY < ImageBank.viewY) {
			return false;
		} else if (this.posY > ImageBank.viewY + ImageBank.viewHeight + 30) {
			return false;
		} else if (def[this.kind] == null) {
			return false;
		} else {
			if (!this.composite) {
				if (this.frame >= def[this.kind].images.length) {
					return false;
				}

				if (def[this.kind].images[this.frame] == null) {
					return false;
				}

				if (this.kind != 179 && this.kind != 175 && this.kind != 202) {
					if (this.kind == 176) {
						if (this.frame == 1 || this.frame == 0) {
							return false;
						}
					}
				} else if (this.state == 8) {
					return false;
				}
			}

			return this.state != 0;
		}
	}

	/**
	 * Draws the sprite, then, when this mob is the player's focus, a health bar with elite and
	 * mark icons above it, then overlays for stun, root, daze and shock. Nothing is drawn when
	 * isOnScreen fails.
	 */
	public final void render(Graphics g) {
		if (this.isOnScreen()) {
			int drawY = this.posY;
			// The bob index advances once per render call rather than per update tick, wrapping at
			// the end of Target.bobOffsets.
			if (this.kind == 205 || this.kind == 206 || this.kind == 207 || this.kind == 208) {
				++this.bobIndex;
				if (this.bobIndex > Target.bobOffsets.length - 1) {
					this.bobIndex = 0;
				}
			}

			if (this.bobIndex >= 0) {
				drawY += Target.bobOffsets[this.bobIndex];
			}

			SpriteDef sprite = Mob.def[this.kind];
			if (!this.composite) {
				// Plain sprite size is taken once from the first image and kept; composite sprites
				// use a fixed 40×40 box.
				if (this.width == 0) {
					this.width = sprite.images[0].getWidth();
				}

				if (this.height == 0) {
					this.height = sprite.images[0].getHeight();
				}
			} else {
				this.width = 40;
				this.height = 40;
			}

			try {
				// 0 and 2 are the MIDP Sprite transforms for no change and horizontal mirror; kind
				// 219 is never mirrored.
				int transform = this.facing > 0 ? 0 : 2;
				if (this.kind == 219) {
					transform = 0;
				}

				// Everything except a knocked-out kind 98 or 99 takes the normal drawing path.
				if (this.kind != 98 && this.kind != 99 || this.state != 1) {
					if (this.composite) {
						// A composite frame is a list of parts, each a region of images[0] placed
						// at its own offset from the mob position.
						if (this.def().frameDefs != null) {
							FrameDef frameDef = this.def().frameDefs[this.frame];
							for (int part = 0; part < frameDef.xOffsets.length; ++part) {
								byte regionIndex = frameDef.regionIndex[part];
								Region region = this.def().regions[regionIndex];
								if (this.facing > 0) {
									g.drawRegion(this.def().images[0], region.srcX, region.srcY, region.width, region.height, 0, this.posX + frameDef.xOffsets[part], drawY + frameDef.yOffsets[part] - 1, 20);
								} else {
									// Mirrored parts subtract the x offset and use anchor
									// TOP|RIGHT (24) instead of TOP|LEFT (20), so each part lands
									// at its mirrored position.
									g.drawRegion(this.def().images[0], region.srcX, region.srcY, region.width, region.height, 2, this.posX - frameDef.xOffsets[part], drawY + frameDef.yOffsets[part] - 1, 24);
								}
							}
						}
					} else if (this.kind == 168) {
						if (this.state == 8) {
							g.drawRegion(sprite.images[this.frame], 0, 0, sprite.images[this.frame].getWidth(), sprite.images[this.frame].getHeight(), transform, this.posX, drawY, DrawFlags.anchor);
						} else {
							g.drawRegion(sprite.images[this.frame], 0, 0, sprite.images[this.frame].getWidth(), sprite.images[this.frame].getHeight(), transform, this.posX, drawY, DrawFlags.anchor);
						}
					} else {
						g.drawRegion(sprite.images[this.frame], 0, 0, sprite.images[this.frame].getWidth(), sprite.images[this.frame].getHeight(), transform, this.posX, drawY, DrawFlags.anchor);
					}
				} else {
					// fading out after death
					long now;
					// Shown at full height for 400 ms, then 3/5 of the height until 800 ms, then
					// 1/3 until 1200 ms, after which only the overlay below is drawn.
					if ((now = System.currentTimeMillis()) - this.deathTime < 400L) {
						g.drawRegion(sprite.images[this.frame], 0, 0, sprite.images[this.frame].getWidth(), sprite.images[this.frame].getHeight(), transform, this.posX, drawY, DrawFlags.anchor);
					} else if (now - this.deathTime < 800L) {
						g.drawRegion(sprite.images[this.frame], 0, 0, sprite.images[this.frame].getWidth(), 3 * sprite.images[this.frame].getHeight() / 5, transform, this.posX, drawY, DrawFlags.anchor);
					} else if (now - this.deathTime < 1200L) {
						g.drawRegion(sprite.images[this.frame], 0, 0, sprite.images[this.frame].getWidth(), sprite.images[this.frame].getHeight() / 3, transform, this.posX, drawY, DrawFlags.anchor);
					}

					// Overlay cycles three sprites two ticks each and is absent on ticks 6 and 7
					// of every 8.
					if (Clock.tick % 8 < 2) {
						SpriteRenderer.draw(g, 457, this.posX, drawY, 0, DrawFlags.anchor);
					} else if (Clock.tick % 8 < 4) {
						SpriteRenderer.draw(g, 458, this.posX, drawY, 0, DrawFlags.anchor);
					} else if (Clock.tick % 8 < 6) {
						SpriteRenderer.draw(g, 459, this.posX, drawY, 0, DrawFlags.anchor);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			int barY = drawY;
			// The bar appears only for the player's current focus target and never during
			// knockout.
			if (Target.get().focusTarget != null && Target.get().focusTarget.equals(this) && this.state != 1) {
				if (this.composite) {
					// Using the larger of maxHp and hp keeps the percentage at most 100; the
					// multiply is done in long so large hp values cannot overflow.
					int max = this.maxHp < this.hp ? this.hp : this.maxHp;
					int percent = (int) (this.hp * 100L / max);
					int barWidth = this.width;
					int barHeight = 4;
					// The composite condition always holds in this branch, so composite bars are
					// always 6 px high and 1.5 times wider. Example: width 40 gives 60 + 2 = 62
					// px; at hp 30 of 120 (25%) the fill is 62 * 25 / 100 = 15 px.
					if (this.eliteLevel == 1 || this.eliteLevel == 2 || this.eliteLevel == 3 || this.composite) {
						barHeight = 6;
						barWidth += barWidth / 2;
					}

					barWidth += 2;
					int fill;
					// At least 2 px are filled so a nearly empty bar stays visible.
					if ((fill = barWidth * percent / 100) < 2) {
						fill = 2;
					}

					// Kinds 140 and 160 draw their bar and icons 20 px higher.
					if (this.kind == 140 || this.kind == 160) {
						barY = drawY - 20;
					}

					// Kinds 142 and 143 show sprite 988 instead of a bar: background fill, a fill
					// sized by health in getBarColor's colour, then an outline.
					if (this.kind != 142 && this.kind != 143) {
						g.setColor(16777215);
						g.fillRect(this.posX - barWidth / 2 - 1, barY - this.height - 12, barWidth, barHeight);
						g.setColor(this.getBarColor());
						g.fillRect(this.posX - barWidth / 2 - 1, barY - this.height - 12, fill, barHeight);
						g.setColor(0);
						g.drawRect(this.posX - barWidth / 2 - 1, barY - this.height - 12, barWidth, barHeight);
					} else {
						SpriteRenderer.draw(g, 988, this.posX, barY - this.height, 0, 33);
					}
				} else {
					int max = this.maxHp;
					if (this.maxHp < this.hp) {
						max = this.hp;
					}

					int percent = (int) (this.hp * 100L / max);
					int barWidth = this.width;
					// Plain sprites of kind 168 and up start from half their width before any
					// elite widening.
					if (this.kind > 167) {
						barWidth = this.width / 2;
					}

					int barHeight = 4;
					if (this.eliteLevel == 1 || this.eliteLevel == 2 || this.eliteLevel == 3 || this.composite) {
						barHeight = 6;
						barWidth += barWidth / 2;
					}

					barWidth += 2;
					int fill;
					if ((fill = barWidth * percent / 100) < 2) {
						fill = 2;
					}

					if (this.kind == 140 || this.kind == 160) {
						barY = drawY - 20;
					}

					if (this.kind != 142 && this.kind != 143) {
						g.setColor(16777215);
						g.fillRect(this.posX - barWidth / 2 - 1, barY - this.height - 12, barWidth, barHeight);
						g.setColor(this.getBarColor());
						g.fillRect(this.posX - barWidth / 2 - 1, barY - this.height - 12, fill, barHeight);
						g.setColor(0);
						g.drawRect(this.posX - barWidth / 2 - 1, barY - this.height - 12, barWidth, barHeight);
					} else {
						SpriteRenderer.draw(g, 988, this.posX, barY - this.height, 0, 33);
					}
				}

				// Elite icons sit 26 px above the sprite top when a bar is shown, and the mark
				// moves up to clear them.
				if (this.eliteLevel > 0) {
					if (this.eliteLevel == 1) {
						IconRenderer.large.draw(g, Constants.statusIcons[this.eliteLevel], this.posX, barY - this.height - 26, 2, IconRenderer.anchor);
					} else if (this.eliteLevel == 2) {
						IconRenderer.large.draw(g, Constants.statusIcons[this.eliteLevel], this.posX, barY - this.height - 26, 2, IconRenderer.anchor);
					} else if (this.eliteLevel == 3) {
						IconRenderer.small.draw(g, Constants.statusIcons[this.eliteLevel], this.posX, barY - this.height - 26, 2, IconRenderer.anchor);
					}

					if (this.marked) {
						SpriteRenderer.draw(g, 494, this.posX, barY - this.height - 28, 0, 33);
					}
				} else if (this.marked) {
					SpriteRenderer.draw(g, 494, this.posX, barY - this.height - 15, 0, 33);
				}
			} else if (this.eliteLevel > 0) {
				if (this.eliteLevel == 1) {
					IconRenderer.large.draw(g, Constants.statusIcons[this.eliteLevel], this.posX, drawY - this.height - 20, 2, IconRenderer.anchor);
				} else if (this.eliteLevel == 2) {
					IconRenderer.large.draw(g, Constants.statusIcons[this.eliteLevel], this.posX, drawY - this.height - 20, 2, IconRenderer.anchor);
				} else if (this.eliteLevel == 3) {
					IconRenderer.small.draw(g, Constants.statusIcons[this.eliteLevel], this.posX, drawY - this.height - 20, 2, IconRenderer.anchor);
				}

				if (this.marked) {
					SpriteRenderer.draw(g, 494, this.posX, drawY - this.height - 22, 0, 33);
				}
			} else if (this.marked) {
				SpriteRenderer.draw(g, 494, this.posX, drawY - this.height - 5, 0, 33);
			}

			// Status overlays are drawn centred (anchor HCENTER|VCENTER, 3) except the root
			// sprite, which sits at the feet with BOTTOM|HCENTER (33).
			if (this.stunned) {
				if (Clock.tick % 2 == 0) {
					SpriteRenderer.draw(g, 1082, this.posX, drawY - this.height / 2, 0, 3);
				} else {
					SpriteRenderer.draw(g, 1084, this.posX, drawY - this.height / 2, 0, 3);
				}
			}

			if (this.rooted) {
				SpriteRenderer.draw(g, 290, this.posX, drawY, 0, 33);
			}

			// Daze cycles three sprites, two ticks each, above the head.
			if (this.dazed) {
				switch (Clock.tick % 6) {
					case 0:
					case 1:
						SpriteRenderer.draw(g, 998, this.posX, drawY - this.height - 5, 0, 3);
						break;
					case 2:
					case 3:
						SpriteRenderer.draw(g, 999, this.posX, drawY - this.height - 5, 0, 3);
						break;
					case 4:
					case 5:
						SpriteRenderer.draw(g, 1000, this.posX, drawY - this.height - 5, 0, 3);
				}
			}

			// Shock cycles 16 ticks: four sprite frames at each of four spots around the body,
			// moving on every fourth tick.
			if (this.shocked) {
				switch (Clock.tick % 16) {
					case 0:
						SpriteRenderer.draw(g, 1013, this.posX - this.width / 2, drawY - this.height + this.height / 4, 0, 3);
						return;
					case 1:
						SpriteRenderer.draw(g, 1014, this.posX - this.width / 2, drawY - this.height + this.height / 4, 0, 3);
						return;
					case 2:
						SpriteRenderer.draw(g, 1015, this.posX - this.width / 2, drawY - this.height + this.height / 4, 0, 3);
						return;
					case 3:
						SpriteRenderer.draw(g, 1016, this.posX - this.width / 2, drawY - this.height + this.height / 4, 0, 3);
						return;
					case 4:
						SpriteRenderer.draw(g, 1013, this.posX + this.width / 2, drawY - this.height, 0, 3);
						return;
					case 5:
						SpriteRenderer.draw(g, 1014, this.posX + this.width / 2, drawY - this.height, 0, 3);
						return;
					case 6:
						SpriteRenderer.draw(g, 1015, this.posX + this.width / 2, drawY - this.height, 0, 3);
						return;
					case 7:
						SpriteRenderer.draw(g, 1016, this.posX + this.width / 2, drawY - this.height, 0, 3);
						return;
					case 8:
						SpriteRenderer.draw(g, 1013, this.posX - this.width / 2, drawY, 0, 3);
						return;
					case 9:
						SpriteRenderer.draw(g, 1014, this.posX - this.width / 2, drawY, 0, 3);
						return;
					case 10:
						SpriteRenderer.draw(g, 1015, this.posX - this.width / 2, drawY, 0, 3);
						return;
					case 11:
						SpriteRenderer.draw(g, 1016, this.posX - this.width / 2, drawY, 0, 3);
						return;
					case 12:
						SpriteRenderer.draw(g, 1013, this.posX + this.width / 2, drawY - this.height / 4, 0, 3);
						return;
					case 13:
						SpriteRenderer.draw(g, 1014, this.posX + this.width / 2, drawY - this.height / 4, 0, 3);
						return;
					case 14:
						SpriteRenderer.draw(g, 1015, this.posX + this.width / 2, drawY - this.height / 4, 0, 3);
						return;
					case 15:
						SpriteRenderer.draw(g, 1016, this.posX + this.width / 2, drawY - this.height / 4, 0, 3);
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Bar colour by rank: ranks 2 and 3 have their own colours, and any other rank gets the
	 * default.
	 */
	public final int getBarColor() {
		if (this.rank > 1) {
			if (this.rank == 2) {
				return 33023;
			}

			if (this.rank == 3) {
				return 7443811;
			}
		}

		return 16711680;
	}

	/**
	 * Marks the mob dead and timestamps it. If an attacker is set, only the flags change, and the
	 * hurt or wander step launches the knockout using the attacker's facing; otherwise it is
	 * knocked out at once.
	 */
	public final void kill() {
		this.hp = 0;
		this.deathTime = System.currentTimeMillis();
		if (this.attacker != null) {
			this.dying = true;
			return;
		}

		this.dying = true;
		this.hp = 0;
		this.state = 1;
		this.counter = -5;
		// Drift opposes the mob's own facing at 4 px per tick; example: facing 1 gives driftX -4,
		// so it flies left. counter -5 gives the usual 10 px hop.
		this.driftX = -this.facing << 2;
		this.bounceTimer = 0;
	}

	/**
	 * Sets the mob to chase or strike; updateChase and updateMove read it and clear it when the
	 * effect fires.
	 */
	public final void follow(Mob mob) {
		this.followMob = mob;
	}

	/**
	 * Target counterpart of follow, handled the same way by updateChase and updateMove.
	 */
	public final void setTargetPoint(Target target) {
		this.followTarget = target;
	}

	/**
	 * Runs every tick after the state step. Composite mobs are forced into state 3 so updateMove
	 * plays the attack sequence; plain mobs glide a quarter of the gap toward the followee and
	 * fire once on arrival.
	 */
	private void updateChase() {
		if (this.followMob != null) {
			if (this.composite) {
				this.state = 3;
			} else {
				int dx = this.followMob.posX - this.posX;
				int dy = this.followMob.posY - this.posY;
				this.posX += dx / 4;
				this.posY += dy / 4;
				this.facing = this.posX >= this.followMob.posX ? 0 : 1;
				// Fires within 20 px on both axes, or at once if the followed mob is knocked out
				// or inactive; effect id -1 falls back to effect 59.
				if (this.followMob.state == 1 || this.followMob.state == 0 || TrigMath.abs(dx) < 20 && TrigMath.abs(dy) < 20) {
					if (this.effectKind == 0) {
						EffectSpawner.spawn(this.effectId == -1 ? 59 : this.effectId, this.followMob.posX, this.followMob.posY, this.facing == 0 ? -1 : 1);
					} else if (this.effectKind == 1 && this.effectId >= 0) {
						ProjectileFx.spawn(this.effectId, this.followMob.posX, this.followMob.posY, (byte) 1, (short) -1, this.facing == 0 ? -1 : 1);
					}

					this.followMob = null;
				}
			}
		}

		// Processed independently of followMob, so both can fire on the same tick.
		if (this.followTarget != null) {
			if (this.composite) {
				this.state = 3;
				return;
			}

			int dx = this.followTarget.posX - this.posX;
			int dy = this.followTarget.posY - this.posY;
			this.posX += dx / 4;
			this.posY += dy / 4;
			this.facing = this.posX >= this.followTarget.posX ? 0 : 1;
			// Target phases 5 and 14 end the chase immediately, as knockout does for followed
			// mobs.
			if (this.followTarget.phase == 5 || this.followTarget.phase == 14 || TrigMath.abs(dx) < 20 && TrigMath.abs(dy) < 20) {
				if (this.effectKind == 0) {
					EffectSpawner.spawn(this.effectId == -1 ? 59 : this.effectId, this.followTarget.posX, this.followTarget.posY, this.facing == 0 ? -1 : 1);
				} else if (this.effectKind == 1 && this.effectId >= 0) {
					ProjectileFx.spawn(this.effectId, this.followTarget.posX, this.followTarget.posY, (byte) 1, (short) -1, this.facing == 0 ? -1 : 1);
				}

				this.followTarget = null;
			}
		}
	}

	/**
	 * Stores the effect used by the effect attack and the follow paths: which effect, which
	 * animation sequence to play, and whether it is an EffectSpawner effect (0) or a ProjectileFx
	 * (1).
	 */
	public final void setAttack(short effectId, byte effectSequence, byte effectKind) {
		this.effectId = effectId;
		this.effectSequence = effectSequence;
		this.effectKind = effectKind;
	}

	/**
	 * Spawns a per-kind effect without animation or damage, mostly on the player Target.get();
	 * kinds 164-166 aim at this mob's own target instead. Kinds not listed spawn nothing.
	 */
	public final void castSkill() {
		if (this.kind == 116) {
			EffectSpawner.spawn(84, Target.get(), 1);
			return;
		}

		if (this.kind == 115) {
			EffectSpawner.spawn(81, Target.get(), 1);
			return;
		}

		if (this.kind == 138) {
			EffectSpawner.spawn(90, Target.get(), 1);
			return;
		}

		if (this.kind == 139) {
			EffectSpawner.spawn(91, Target.get(), 1);
			return;
		}

		if (this.kind != 140 && this.kind != 161) {
			if (this.kind == 141 || this.kind == 162) {
				EffectSpawner.spawn(121, Target.get(), 1);
				return;
			}

			if (this.kind == 144 || this.kind == 163) {
				EffectSpawner.spawn(121, Target.get(), 1);
				return;
			}

			if (this.kind == 160) {
				EffectSpawner.spawn(124, Target.get(), 1);
				return;
			}

			if (this.kind == 164 || this.kind == 165) {
				EffectSpawner.spawn(126, this.target, 1);
				return;
			}

			if (this.kind == 166) {
				EffectSpawner.spawn(103, this.target, 1);
				return;
			}

			if (this.kind == 166) {
				EffectSpawner.spawn(105, this.target, 1);
				return;
			}
		} else {
			EffectSpawner.spawn(110, Target.get(), 2);
		}
	}

	/**
	 * Walking frame for kinds 168 and up, sampled from moveFrames by tick; ids 198-201, 203 and
	 * 204 always get frame 0. Example: kind 168 at tick 6 uses row 0, {3,4,5,6}, index 2, frame 5.
	 */
	private int moveFrame(int tick) {
		int index = tick % moveFrames[this.kind - 168].length;
		if (this.kind != 198 && this.kind != 199 && this.kind != 200 && this.kind != 201 && this.kind != 203 && this.kind != 204) {
			return moveFrames[this.kind - 168][index];
		}

		return 0;
	}

	/**
	 * Five-step attack cycle keyed on tick % 5 for a handful of kinds; kind 178 returns 0 on step
	 * 4, and any other kind always gets 0. Example: kind 174 at tick 12 is step 2, frame 7.
	 */
	private int pickAttackFrame(int tick) {
		int step = tick % 5;
		if (this.kind == 178) {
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
					break;
			}
		} else if (this.kind == 168) {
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
					break;
			}
		} else if (this.kind == 179) {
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
					break;
			}
		} else if (this.kind == 175) {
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
					break;
			}
		} else if (this.kind == 176) {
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
					break;
			}
		} else if (this.kind == 177) {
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
					break;
			}
		} else if (this.kind == 174) {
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
					break;
			}
		}

		return 0;
	}

	/**
	 * Effect attack aimed at a follow target, called from state 3. It mirrors the effect-attack
	 * branch but uses ±1 facing, fires on the second-to-last frame, and substitutes effect 59 for
	 * id -1.
	 */
	private void updateMove() {
		if (this.counter == 0) {
			int targetX = 0;
			int targetY = 0;
			if (this.followMob != null) {
				targetX = this.followMob.posX;
				targetY = this.followMob.posY;
			}

			// When both follow fields are set, followTarget's position wins; with neither, the aim
			// is 0,0.
			if (this.followTarget != null) {
				targetX = this.followTarget.posX;
				targetY = this.followTarget.posY;
			}

			this.mode = this.effectSequence;
			// Facing is ±1 here and passed straight to the spawners, unlike the 0/1 encoding in
			// the effect-attack branch.
			this.facing = this.posX >= targetX ? -1 : 1;
			if (this.composite) {
				++this.frameIdx;
				if (this.frameIdx >= Mob.def[this.kind].sequences[this.mode].length) {
					this.frameIdx = 0;
					this.state = 2;
					this.followMob = null;
					this.followTarget = null;
					this.counter = 0;
					this.driftX = 0;
				}

				// Fires one frame before the last, so the effect appears just before the sequence
				// ends and resets the mob to standing.
				if (this.frameIdx == Mob.def[this.kind].sequences[this.mode].length - 2) {
					if (this.effectKind == 0) {
						EffectSpawner.spawn(this.effectId == -1 ? 59 : this.effectId, targetX, targetY, 1, (byte) this.facing);
					} else if (this.effectKind == 1 && this.effectId >= 0) {
						ProjectileFx.spawn(this.effectId, targetX, targetY, (byte) 1, (short) -1, this.facing);
					}
				}

				this.frame = Mob.def[this.kind].sequences[this.effectSequence][this.frameIdx];
			}

			if (Mob.def[this.kind].behavior != 0 && !this.stunned && this.rooted && this.dazed) {
				this.posX += (targetX - this.posX) / 3;
			}

			if (this.posX > this.homeX + Mob.def[this.kind].range) {
				this.counter = 1;
			}

			if (this.posX < this.homeX - Mob.def[this.kind].range) {
				this.counter = 1;
				return;
			}
		} else if (this.counter == 1) {
			if (Mob.def[this.kind].behavior != 0 && !this.stunned && !this.rooted && !this.dazed) {
				this.posX += (this.homeX - this.posX) / 4;
				this.posY += (this.groundY - this.posY) / 4;
			}

			if (TrigMath.abs(this.homeX - this.posX) < 5 && TrigMath.abs(this.groundY - this.posY) < 5) {
				this.state = 2;
				this.frameIdx = 0;
				this.counter = 0;
				this.driftX = 0;
			}
		}
	}

	/**
	 * Scans ImageBank.adds from the end, so the most recently added match wins when ids repeat.
	 * Every entry is cast to Mob; null entries are skipped.
	 */
	public static Mob findById(int id) {
		for (int index = ImageBank.adds.size() - 1; index >= 0; index--) {
			Mob mob;
			if ((mob = (Mob) ImageBank.adds.elementAt(index)) != null && mob.id == id) {
				return mob;
			}
		}

		return null;
	}

	/**
	 * Same backward scan as findById, but composite mobs are never returned.
	 */
	public static Mob findBySpawnId(int spawnId) {
		for (int index = ImageBank.adds.size() - 1; index >= 0; index--) {
			Mob mob;
			if ((mob = (Mob) ImageBank.adds.elementAt(index)) != null && mob.spawnId == spawnId && !mob.composite) {
				return mob;
			}
		}

		return null;
	}

	/**
	 * Drops every static reference for shutdown or reuse; cinitclone restores only the frame
	 * tables and adds, so def must be supplied again before constructing mobs.
	 */
	public static void clears() {
		def = null;
		lead = null;
		adds = null;
		boss = null;
		idleDelay = 0L;
		moveFrames = null;
		respawnFrames = null;
		shoutFrames = null;
	}
}
