/*
 * Runs one map creature as a per-frame state machine and draws it with its HP bar, rank icon and
 * status overlays. update() first handles pending hits and death, then runs the branch for the
 * current state, which reads the per-kind SpriteInfo (mode, range, step, cycle, seqs) for movement
 * and frame choice, and then applies follow movement through updateFollow(). engage() and moveTo()
 * start an attack on a Player or an Enemy, stagger() and stun() push the mob into the hit or dying
 * states, and setFollow()/setGoal() make it close in on another mob or player. The shared sprites
 * array, the actors list and the frame tables (rows indexed by kind - 168) are static:
 * cinitclone() builds the tables and list, and clears() drops them, so sprites must be filled
 * before any Mob is constructed. Living mobs are kept in GameImages.mobs, which the static finders
 * scan.
 */
package app.view;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.view.main.GameClock;

public final class Mob {

	/**
	 * Current position in world pixels; homeX/homeY keep the spawn point, which patrol range
	 * checks and the return-home movement are measured against.
	 */
	public int x;
	public int y;
	public int homeX;
	public int homeY;
	/**
	 * Zero until render fills it from frame 0's image size for non-allied mobs; allied mobs are
	 * forced to 40x40. Used to place the HP bar, icons and effects.
	 */
	public int width;
	public int height;

	/**
	 * State codes handled in update(): 0 reset and inactive (isLoaded then fails, so update stops
	 * early), 1 dying, 2 pause, 3 attacking, 4 resting, 5 patrol, 6 dropping home, 7 hit recoil, 8
	 * hidden, 9 look around.
	 */
	public int state;
	/**
	 * Set by engage(); if the state leaves 3 before an attack has cleared it, the next update
	 * delivers one hit to the pending target and then clears both.
	 */
	public boolean idle = true;
	/**
	 * findById() looks mobs up by this value, and several timers vary per mob through typeId % 10,
	 * % 5, % 3 or % 2; a value of -1 stops hp <= 0 from forcing the dying state.
	 */
	public short typeId;
	/**
	 * Key used by findAlive() and passed along when a non-allied mob fires a HomingMissile.
	 */
	public short spawnId;
	public int hp;
	public int maxHp;
	/**
	 * Set only by stun(), which also zeroes hp; patrol() and recoil() read it to switch the mob
	 * into the dying state.
	 */
	public boolean stunned = false;
	/**
	 * Index into sprites; kinds 168 and above also pick rows in the static frame tables at kind -
	 * 168.
	 */
	public int kind;
	/**
	 * 1 means facing right; render mirrors the image for any value not above zero, which covers
	 * both -1 from patrol and the 0 some attack paths store for left.
	 */
	public int facing = 1;
	/**
	 * Picks the HP bar fill color in getBarColor().
	 */
	public int level;

	/**
	 * Grade 1 to 3 (see the GRADE constants) picks the rank icon and a taller, wider HP bar; any
	 * value above zero also makes the mob drop loot when it is removed.
	 */
	public short rank;
	/**
	 * Allied mobs animate through the sprite's cycle and seqs arrays and are drawn from parts cut
	 * out of frames[0] rather than from whole frame images.
	 */
	public boolean allied;
	/**
	 * Draws the mark icon above the mob; the dying state clears this and the other status flags
	 * below.
	 */
	public boolean marked;

	/**
	 * In patrol, poisoned stops all movement and shielded or burning pin frame 0; in attacks, the
	 * lunge toward the target needs poisoned and burning without shielded, while the return home
	 * needs none of the three.
	 */
	public boolean shielded;
	public boolean enraged;
	public boolean poisoned;
	public boolean burning;

	/**
	 * Damage bounds passed to Player.attack() and HomingMissile.spawn() on every strike.
	 */
	public int attackMin;

	public int attackMax;

	/**
	 * Index into sprites[kind].frames, or into sprites[kind].parts for allied mobs.
	 */
	private int frame;
	/**
	 * 0 when the attack aims at target (a Player), 1 when it aims at waypoint (an Enemy); the
	 * projectile and chase paths copy targetType into it to choose a seqs row.
	 */
	private int targetMode;
	/**
	 * Position within the sprite's cycle or seqs row for allied animation; engage() also seeds it
	 * per kind.
	 */
	private int frameSeq = 0;

	/**
	 * Per-state counter: in dying it is the fall speed added to y each frame (a negative start
	 * makes the body hop up first), in attacks 0 means approaching and 1 means returning home,
	 * elsewhere it counts frames.
	 */
	private int stateTimer;
	/**
	 * Horizontal speed while dying; during an attack approach it instead counts frames, ending the
	 * approach once it passes CHASE_RANGE.
	 */
	private int velocityX;
	/**
	 * +1 or -1 vertical bobbing direction for the floating and flying patrol modes.
	 */
	private int verticalDir = 1;
	/**
	 * Frames left before the dying body may bounce off a flagged tile again.
	 */
	private int cooldown;
	/**
	 * Frames of hit recoil left; stagger() sets it and every other state zeroes it.
	 */
	private int holdTimer;
	/**
	 * Time at which patrol switched into pause; pause will not resume patrol until nextTime
	 * milliseconds after it.
	 */
	private long lastStrike;

	/**
	 * Set by stun(); kinds 98 and 99 use the time since it both to end their dying state and to
	 * shrink their drawn image.
	 */
	private long hitTime = 0;
	/**
	 * Approach frames allowed before an attack strikes regardless of distance; counted in
	 * velocityX, so the strike comes on the 13th frame at the latest.
	 */
	private static final int CHASE_RANGE = 12;

	/**
	 * Player whose pushPower drives knockback; recoil() reads it without a null check while
	 * holdTimer is above zero for moving sprite modes, so it must be set before stagger() for
	 * those mobs, and recoil clears it when the hit ends.
	 */
	public Player pushedBy;
	/**
	 * Player struck by the attack state; the projectile attack path reads it directly, so that
	 * path needs engage() to have set it.
	 */
	private Player target;

	/**
	 * Enemy approached in targetMode 1; its reached flag is set once the mob is within 24 by 15
	 * pixels.
	 */
	private Enemy waypoint;
	/**
	 * Mob or player this mob closes in on through updateFollow() and chase(); each is cleared when
	 * the approach finishes.
	 */
	private Mob leader;
	private Player goal;

	/**
	 * Attack settings from setAttack(): projectileKind 0 spawns an Effects entry, 1 spawns a Bolts
	 * entry only when projectileId is not negative, and a negative projectileId also sends attack
	 * state 3 down its melee path.
	 */
	private short projectileId;
	private byte targetType;
	private byte projectileKind;

	/**
	 * Shared by all mobs and re-rolled by every constructor, so the pause length in use is the one
	 * drawn for the most recently created mob.
	 */
	private static long nextTime;

	/**
	 * Preferred source of the player's sprite range when a dying mob's knockback speed is
	 * adjusted; when null, Player.current() is used instead.
	 */
	public static Player hero;
	/**
	 * Shared actor list created in cinitclone(); kind 202 mobs add a Marker to it.
	 */
	public static ActorList actors;
	/**
	 * Most recent Marker created by a kind 202 mob.
	 */
	private static Marker lastMarker;

	/**
	 * Taken from the constructor's solo flag; when true, update() removes the mob from
	 * GameImages.mobs once hp drops to zero or below.
	 */
	private boolean removeWhenDead;

	/**
	 * -1 means no vertical offset when drawn; kinds 205 to 208 step it through Player.chOffsets in
	 * render, and floating patrol resets it to -1 for every other kind.
	 */
	private byte effectFrame = -1;
	/**
	 * Per-kind sprite data indexed by kind; must be filled before any Mob is constructed, because
	 * the constructor reads sprites[kind].
	 */
	public static SpriteInfo[] sprites;

	// animation tables, indexed by kind - 168
	private static byte[][] frameCycle;
	/**
	 * Gives the frame a dying mob shows after it falls off the map and resets; repeated entries
	 * hold each frame for two ticks.
	 */
	private static byte[][] idleFrames;
	/**
	 * Read by the look-around state 9, which steps through the row by tick and goes back to hidden
	 * state 8 as soon as frame 1 comes up.
	 */
	private static byte[][] patrolFrames;

	static {
		// Runs once at class load: registers the class, then builds the shared tables through
		// cinitclone().
		Static.regClass(25);
		cinitclone();
	}

	/**
	 * Creates a fresh actors list and the three frame tables; it can be called again after
	 * clears() to rebuild them. Rows are indexed by kind - 168 and read with tick modulo row
	 * length, so a row such as { 0, 0, 1, 1, 2, 2, 3, 3 } at tick 5 yields 5 % 8 = 5, which is
	 * frame 2.
	 */
	public static void cinitclone() {
		actors = new ActorList();

		frameCycle = new byte[][] {
				{ 3, 4, 5, 6 },
				{ 0 },
				{ 2, 2, 2, 2, 3, 3, 3, 3 },
				{ 0, 1 },
				{ 0, 1 },
				{ 3, 4, 5 },
				{ 0 },
				{ 3, 3, 4, 4, 5, 5 },
				{ 0 },
				{ 3, 4, 5 },
				{ 0, 1, 2, 3, 4 },
				{ 3, 4, 5 },
				{ 4, 5, 6 },
				{ 0 },
				{ 0, 1 },
				{ 0, 1 },
				{ 3, 3, 4, 4, 5, 5 },
				{ 0, 1, 2 },
				{ 0, 1, 2 },
				{ 5, 6, 7, 8 },
				{ 0, 1, 2 },
				{ 0, 1, 2 },
				{ 0, 1, 2 },
				{ 3, 4, 5, 6 },
				{ 0, 1, 2 },
				{ 0, 1, 2, 3 },
				{ 0, 1, 2 },
				{ 0, 1, 2 },
				{ 0, 1, 2 },
				{ 0, 1, 2 },
				{ 0 },
				{ 0 },
				{ 0 },
				{ 0 },
				{ 0, 1, 2 },
				{ 0 },
				{ 0 },
				{ 0, 0, 1, 1, 2, 2 },
				{ 0, 0, 1, 1, 2, 2, 3, 3, 4, 4 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 1 },
				{ 0, 1 } };

		// One row per kind from 168 upward, used only when a dying mob resets.
		idleFrames = new byte[][] {
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0 } };

		// Empty rows belong to kinds that do not use the look-around state.
		patrolFrames = new byte[][] {
				{ 5, 4, 3, 2, 1 },
				{}, {}, {}, {}, {}, {},
				{ 5, 4, 3, 2, 1 },
				{ 5, 4, 3, 2, 1 },
				{ 5, 4, 3, 2, 1 },
				{},
				{ 5, 4, 3, 2, 1 },
				{}, {}, {}, {}, {}, {}, {}, {}, {}, {},
				{}, {}, {}, {}, {}, {}, {}, {}, {}, {},
				{}, {}, {}, {}, {}, {}, {}, {}, {},
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0, 0, 1, 1, 2, 2, 3, 3 },
				{ 0 } };
	}

	/**
	 * Copies the spawn data, recording the start position as home, and requests sprite images for
	 * this kind if they are not loaded yet; the width and height are left at zero for render to
	 * fill.
	 */
	public Mob(short typeId, boolean marked, boolean shielded,
			boolean enraged, boolean poisoned, boolean burning, int kind,
			int level, int hp, int spawnId, int maxHp,
			short x, short y, byte state, byte rank, boolean allied, boolean solo) {
		this.marked = marked;
		this.shielded = shielded;
		this.enraged = enraged;
		this.poisoned = poisoned;
		this.burning = burning;
		this.level = level;
		this.typeId = typeId;
		this.kind = kind;
		this.hp = hp;
		this.spawnId = (short) spawnId;
		this.x = x;
		this.homeX = x;
		this.y = y;
		this.homeY = y;

		// These kinds start hidden in state 8 whatever state the caller passes.
		if (kind == 168 || kind == 179 || kind == 175 || kind == 177
				|| kind == 202) {
			this.state = 8;
		} else {
			this.state = state;
		}

		this.maxHp = maxHp;

		this.rank = rank;
		this.allied = allied;
		// Kind 202 places a Marker 100 pixels above its home, adds it to the shared actors list
		// and registers itself as the Marker owner.
		if (kind == 202) {
			lastMarker = new Marker(this.homeX, this.homeY - 100);

			actors.addElement(lastMarker);
			Marker.owner = this;
		}
		// An empty frames array marks the load as requested so the cache is asked only once, and
		// it makes isLoaded() and isVisible() reject every frame until the real images arrive.
		if (sprites[kind].frames == null) {
			sprites[kind].frames = new Image[0];
			SpriteCache.instance().load(kind);
		}

		// Re-rolls the shared pause length used by every mob's pause state.
		nextTime = TrigMath.randomRange(2000, 3500);
		removeWhenDead = solo;
	}

	/**
	 * Reports whether update() may run the state machine: the sprite and its frames must exist,
	 * the current frame must be loaded for non-allied mobs (allied mobs draw from parts instead),
	 * and the state must not be 0.
	 */
	private boolean isLoaded() {

		if (sprites[kind] == null) {
			return false;
		}
		if (sprites[this.kind].frames == null) {
			return false;
		}
		if (!this.allied) {
			if (this.frame >= sprites[this.kind].frames.length) {
				return false;
			}
			if (sprites[this.kind].frames[this.frame] == null) {
				return false;
			}
		}
		if (this.state == 0) {
			return false;
		}
		return true;
	}

	/**
	 * Advances this mob by one frame. The pre-switch steps run in a fixed order: the hit left
	 * pending by engage() is delivered before the death check, and the death check runs before the
	 * switch so a mob whose hp reached zero dies in the same frame.
	 */
	public final void update() {

		// Kind 219 pins the living current player to this mob's home every frame, and does so
		// before the load check, so it applies even while sprites are still loading.
		if (Player.current().alive && kind == 219) {
			Player.current().x = homeX;
			Player.current().y = homeY;
		}

		if (!isLoaded()) {
			return;
		}

		// Because this runs every frame, kinds 168, 179 and 175 return to hidden state 8 whenever
		// they have no target, whatever state earlier code chose.
		if (target == null
				&& (kind == 168 || kind == 179 || kind == 175)) {
			state = 8;
		}

		// Settles a hit left pending by engage() once the state has moved away from attacking, so
		// the target is struck once and forgotten.
		if (state != 3 && idle) {
			if (target != null) {
				target.attack(attackMin, attackMax, allied,
						this.getSprite().id);
				target = null;
			}
			idle = false;
		}
		// Forces dying for any mob whose hp is zero or below unless its typeId is -1; this
		// overrides whatever state was set before.
		if (this.hp <= 0 && this.typeId != -1) {
			state = 1;
		}

		switch (state) {

		case 1: // dying

			// Dying removes every status effect, so the overlays stop drawing at once.
			marked = false;
			shielded = false;
			enraged = false;
			poisoned = false;
			burning = false;

			// Kinds 98 and 99 do not fall: they stay in place while render shrinks their image and
			// switch to state 0 once 1200 ms have passed since stun() set hitTime.
			if ((kind == 98) || (kind == 99)) {

				if ((System.currentTimeMillis() - hitTime) > 1200l) {
					state = 0;
				}

				break;
			}

			// The fall speed grows by one each frame and is added to y; starting from -5 the body
			// moves -4, -3, -2, -1 and 0 pixels, rising 10 pixels in total, before it falls faster
			// each frame.
			stateTimer++;
			this.y += this.stateTimer;

			// With the player's sprite range above 72, the speed grows by 5 in its current
			// direction every 9th tick; otherwise it decays by 1 on every even tick until it
			// reaches magnitude 1. Speeds of -1, 0 or 1 are left unchanged, so a body with no
			// sideways speed drops straight.
			if (hero != null) {
				if (hero.mob != null) {
					if (hero.mob.sprite.range > 72) {
						if (GameClock.tick % 9 == 0) {
							if (this.velocityX > 1) {
								this.velocityX += 5;
							} else if (this.velocityX < -1) {
								this.velocityX -= 5;
							}
						}
					} else if (GameClock.tick % 2 == 0) {
						if (this.velocityX > 1) {
							this.velocityX--;
						} else if (this.velocityX < -1) {
							this.velocityX++;
						}
					}
				}
			} else if (Player.current() != null && Player.current().mob != null) {
				if (Player.current().mob.sprite.range > 72) {
					if (GameClock.tick % 9 == 0) {
						if (this.velocityX > 1) {
							this.velocityX += 5;
						} else if (this.velocityX < -1) {
							this.velocityX -= 5;
						}
					}
				} else if (GameClock.tick % 2 == 0) {
					if (this.velocityX > 1) {
						this.velocityX--;
					} else if (this.velocityX < -1) {
						this.velocityX++;
					}
				}
			}

			this.x += this.velocityX;

			// Dying pose per kind; kinds not listed show frame 10 when allied and 2 otherwise.
			if (this.kind == 209 || this.kind == 210)
			{
				this.frame = 6;
			} else if ((this.kind == 168) || (this.kind == 176)
					|| (this.kind == 177) || (this.kind == 179)
					|| (this.kind == 180) || (this.kind == 191)) {
				this.frame = 7;
			} else if ((this.kind == 178) || (this.kind == 181)
					|| (this.kind == 183) || (this.kind == 185)
					|| (this.kind == 188) || (this.kind == 192)
					|| (this.kind == 194)) {
				this.frame = 4;
			} else if ((this.kind == 173) || (this.kind == 184)) {
				this.frame = 6;
			} else if (this.kind == 175) {
				this.frame = 8;
			} else if ((this.kind == 170) || (this.kind == 195)
					|| (this.kind == 196) || (this.kind == 197)
					|| (this.kind == 186) || (this.kind == 189)
					|| (this.kind == 190)) {
				this.frame = 3;
			} else if (this.kind == 187) {
				this.frame = 9;
			} else if (this.kind == 193) {
				this.frame = 5;
			} else if (this.kind == 174) 
			{
				this.frame = 10;
			} else {
				this.frame = allied ? 10 : 2;
			}

			// fell out of the map: reset and hide
			if (this.y > (GameImages.tileMaxY * 24)
					|| this.x < (GameImages.tileMinX * 24)
					|| this.x > (GameImages.tileMaxX * 24)) {

				// Resets the body to 0,0 with its sprite's base hp and state 0, which makes
				// isLoaded() fail so update() stops running the state machine for it.
				this.stateTimer = 0;
				this.velocityX = 0;
				this.y = 0;
				this.x = 0;
				this.hp = this.getSprite().baseHp;
				this.state = 0;
				if (this.kind < 168) {
					this.frame = 0;
				} else {
					// Kinds from 168 up take an idle frame by tick; for example kind 168 at tick
					// 11 reads 11 % 8 = 3 in its row, which is frame 1.
					this.frame = idleFrames[this.kind
							- 168][GameClock.tick % idleFrames[this.kind - 168].length];
				}

				this.holdTimer = 0;
				return;
			}

			// A body entering a tile whose flags have bit 2 set bounces: fall speed 7 becomes -4
			// and 3 becomes -3, so the upward speed is capped at 4. The 16-frame cooldown keeps it
			// from bouncing again while still inside the same tile.
			if (this.cooldown == 0
					&& (Tiles.flagsAt(this.x, this.y) & 2) == 2) {
				this.stateTimer = this.stateTimer > 4 ? -4 : -this.stateTimer;
				this.cooldown = 16;
			}
			if (this.cooldown > 0) {
				this.cooldown--;
			}

			break;

		// Pause only acts for sprite modes 0 to 5; a mode outside that range leaves the mob in
		// pause with its frame unchanged.
		case 2: // pause
			this.holdTimer = 0;
			switch (this.sprites[this.kind].mode) {
				case 0:
				case 1:
				case 2:
				case 3:

					// Pose shown while pausing, chosen per kind; unlisted kinds use frame 0.
					if (this.kind == 209 || this.kind == 210) {
						this.frame = 1;
					} else if (this.kind == 173 || this.kind == 175
							|| this.kind == 176 || this.kind == 177
							|| this.kind == 179 || this.kind == 180
							|| this.kind == 181 || this.kind == 183
							|| this.kind == 184 || this.kind == 185) {
						this.frame = 1;
					} else if (this.kind == 168 || this.kind == 179) {
						this.frame = 6;
					} else if (this.kind == 174) {
						this.frame = 4;
					} else {
						this.frame = 0;
					}

					// Leaves for patrol after more than 10 + typeId % 10 frames and only once
					// nextTime ms have passed since lastStrike; with typeId 23 the count must pass
					// 13, and it keeps growing if the time has not yet elapsed.
					if ((++this.stateTimer) > (10 + this.typeId % 10)) {

						if (System.currentTimeMillis() - (this.lastStrike + nextTime) >= 0) {
							this.state = 5;
						}
					}

					// Allied mobs blink: frame 1 shows only on the two ticks of every 101 where
					// tick % 101 is 0 or 1.
					if (this.allied) {
						this.frame = GameClock.tick % 101 > 1 ? 0 : 1;
					}

					break;

				case 4:
				case 5:

					// Hovering modes keep animating through the pause; kinds below 168 alternate
					// frames 0 and 1 every two ticks.
					if (this.allied) {
						this.frame = this.sprites[this.kind].cycle[this.frameSeq];
					} else {

						if (this.kind < 168) {
							this.frame = GameClock.tick % 4 > 1 ? 0 : 1;
						} else {
							this.frame = this.frameFor(GameClock.tick);
						}
					}

					// Hovering pauses are short: with typeId 7 the threshold is 7 % 3 = 1, so
					// patrol resumes on the second frame.
					if ((++this.stateTimer) > (this.typeId % 3)) {
						this.state = 5;
					}

					break;
			}

			break;

		case 3: // attacking

			// While following a leader or goal, chase() drives the attack instead of the code
			// below.
			if (this.leader != null || this.goal != null) {
				this.chase();
				break;
			}
			// A negative projectileId selects the direct-hit path; otherwise the projectile path
			// further down runs.
			if (this.projectileId < 0) {
				// Picks the approach frame per kind; unlisted kinds alternate frame 1 with frame
				// 0, or with 3 when the sprite mode is 5.
				if (this.kind == 209 || this.kind == 210 || this.kind == 176 || this.kind == 177 || this.kind == 179) {
					this.frame = 6;
				} else if (this.kind == 175) {
					this.frame = 7;
				} else if (this.kind == 180 || this.kind == 181 || this.kind == 183 || this.kind == 184
						|| this.kind == 173 || this.kind == 188 || this.kind == 192 || this.kind == 194
						|| this.kind == 202) {
					this.frame = 3;
				} else if (this.kind == 193) {
					this.frame = 4;
				} else if (this.kind == 187 || this.kind == 168 || this.kind == 175 || this.kind == 176
						|| this.kind == 179 || this.kind == 174) {
					this.frame = this.pickFrame(GameClock.tick);
				} else {
					this.frame = GameClock.tick % 4 > 1 ? (this.sprites[this.kind].mode == 5 ? 3 : 0) : 1;
				}
				// Approach phase: each frame moves the mob and may strike, and it ends by setting
				// stateTimer to 1.
				if (this.stateTimer == 0) {
					int tX = 0;
					int tY = 0;
					// targetMode 0 aims at the player target and 1 at the waypoint; any other
					// value leaves the aim at 0,0.
					if (this.targetMode == 0) {
						tX = this.target.x;
						tY = this.target.y;
					} else if (this.targetMode == 1) {
						tX = this.waypoint.x;
						tY = this.waypoint.y;
					}
					// Within 24 pixels horizontally, or for stationary mode 0 sprites, the mob
					// switches to its strike frame.
					if (TrigMath.absValue(tX - this.x) < 24 || TrigMath.absValue(tX - this.x) < 5
							|| this.sprites[this.kind].mode == 0) {
						if (this.kind == 168 && this.kind == 176 && this.kind == 177 && this.kind == 179) {
							this.frame = 6;
						} else if (this.kind == 175) {
							this.frame = 7;
						} else if (this.kind == 180 || this.kind == 181 || this.kind == 183 || this.kind == 184
								|| this.kind == 173 || this.kind == 202) {
							this.frame = 3;
						} else if (this.kind == 187 || this.kind == 168 || this.kind == 179 || this.kind == 174) {
							this.frame = this.pickFrame(GameClock.tick);
						} else if (this.sprites[this.kind].frames.length == 3) {
							this.frame = 0;
						} else {
							this.frame = 3;
						}
					}
					// Allied mobs use a wider 48-pixel strike distance.
					if (this.allied && (TrigMath.absValue(tX - this.x) < 48 || TrigMath.absValue(tX - this.x) < 10
							|| this.sprites[this.kind].mode == 0)) {
						this.frame = this.sprites[this.kind].frames.length == 3 ? 0 : 3;
					}
					// Allied animation steps through seqs row 0 when near the target and row 1
					// otherwise, wrapping to the start when the row runs out.
					if (this.allied) {
						this.frameSeq++;
						if (TrigMath.absValue(tX - this.x) < 48 || TrigMath.absValue(tY - this.y) < 10) {
							if (this.frameSeq >= this.sprites[this.kind].seqs[0].length) {
								this.frameSeq = 0;
							}
							this.frame = this.sprites[this.kind].seqs[0][this.frameSeq];
						} else {
							if (this.frameSeq >= this.sprites[this.kind].seqs[1].length) {
								this.frameSeq = 0;
							}
							this.frame = this.sprites[this.kind].seqs[1][this.frameSeq];
						}
					}
					// Strike frames end the approach immediately, and because the strike test
					// below includes stateTimer == 1, the strike happens in this same frame.
					if (this.frame == 3 || this.frame == 6 || this.frame == 7) {
						this.stateTimer = 1;
					}
					// Lunge by a third of the horizontal gap; a 90-pixel gap moves the mob 30
					// pixels.
					if (this.sprites[this.kind].mode != 0 && !this.shielded && this.poisoned && this.burning) {
						this.x += (tX - this.x) / 3;
					}
					// Leaving home plus or minus the sprite range ends the approach, so the mob
					// never chases past its patrol area.
					if (this.x > this.homeX + this.sprites[this.kind].range) {
						this.stateTimer = 1;
					}
					if (this.x < this.homeX - this.sprites[this.kind].range) {
						this.stateTimer = 1;
					}
					// Floating and flying modes drift a twentieth of the vertical gap each frame;
					// a 100-pixel gap moves 5 pixels.
					if ((this.sprites[this.kind].mode == 4 || this.sprites[this.kind].mode == 5) && !this.shielded) {
						this.y += (tY - this.y) / 20;
					}
					// Counts approach frames toward CHASE_RANGE.
					this.velocityX++;
					// Strikes when an allied mob is within 48 by 15 pixels, when any mob is within
					// 12 by 12, after more than CHASE_RANGE frames, when a strike frame already
					// ended the approach, or when allied sprites 166 and 167 reach the
					// second-to-last entry of seqs row 0. Setting stateTimer to 1 makes each
					// approach strike only once.
					if (((this.allied && TrigMath.absValue(tX - this.x) < 48 && TrigMath.absValue(tY - this.y) < 15)
							|| (TrigMath.absValue(tX - this.x) < 12 && TrigMath.absValue(tY - this.y) < 12)
							|| this.velocityX > CHASE_RANGE || this.stateTimer == 1 || (sprites != null && this.sprites[this.kind].seqs != null && this.frameSeq == this.sprites[this.kind].seqs[0].length - 2 && (this.getSprite().id == 166 || this.getSprite().id == 167)))) {
						this.stateTimer = 1;
						if (this.targetMode == 0) {
							// Three tiers for a player target: allied mobs within 48 by 15 hit
							// directly and spawn effects chosen by sprite id; any mob within 24 by
							// 15 hits directly; anything farther attacks at range.
							if (this.allied && TrigMath.absValue(tX - this.x) < 48
									&& TrigMath.absValue(tY - this.y) < 15) {
								this.target.attack(this.attackMin, this.attackMax, this.allied,
										this.getSprite().id);
								this.idle = false;
								// Most effects are spawned with a -1 direction byte when the
								// target is to the left, mirroring them toward it.
								if (this.getSprite().id == 210) {
									if (this.target.x > this.x) {
										Effects.spawn(142, this.x, this.y, 1);
									} else {
										Effects.spawn(142, this.x, this.y, 1, (byte) (-1));
									}
								} else if (this.getSprite().id == 209) {
									if (this.target.x > this.x) {
										Effects.spawn(108, this.x, this.y, 1);
									} else {
										Effects.spawn(108, this.x, this.y, 1, (byte) (-1));
									}
								} else if (this.getSprite().id == 114) {
									Effects.spawn(79, this.target, 3);
								} else if (this.getSprite().id == 115) {
									// lockX and lockY are set only when the victim is the current
									// player, except for sprite 115, which sets lockY for any
									// victim.
									if (this.target == Player.current()) {
										GameImages.lockX = 1;
									}
									GameImages.lockY = 0;
									// Three effects land at the target's x and 40 pixels to either
									// side, all at this mob's home height offset by Tiles.offsetY.
									Effects.spawn(81, this.target.x, this.homeY + Tiles.offsetY, 2);
									Effects.spawn(81, this.target.x - 40, this.homeY + Tiles.offsetY, 2);
									Effects.spawn(81, this.target.x + 40, this.homeY + Tiles.offsetY, 2);
								} else if (this.getSprite().id == 116) {
									if (this.target == Player.current()) {
										GameImages.lockX = 1;
										GameImages.lockY = 0;
									}
									if (this.target.x > this.x) {
										Effects.spawn(86, this.x, this.y - this.height / 2 + 5, 1);
									} else {
										Effects.spawn(88, this.x, this.y - this.height / 2 + 5, 1);
									}
									Effects.spawn(87, this.target.x, this.target.y - this.target.bodyOffset / 2, 2);
									Effects.spawn(87, this.target.x - 40, this.target.y - this.target.bodyOffset / 2, 2);
									Effects.spawn(87, this.target.x + 40, this.target.y - this.target.bodyOffset / 2, 2);
								} else if (this.getSprite().id == 138) {
									if (this.target.x > this.x) {
										Effects.spawn(89, this.x + this.width / 2, this.y - this.height / 2 - 5, 1);
									} else {
										Effects.spawn(89, this.x - this.width / 2, this.y - this.height / 2 - 5, 1,
												(byte) (-1));
									}
									Effects.spawn(90, this.target, 2);
								} else if (this.getSprite().id == 139) {
									if (this.target == Player.current()) {
										GameImages.lockX = 1;
										GameImages.lockY = 0;
									}
									Effects.spawn(91, this.target, 2);
								} else if (this.getSprite().id == 140 || this.getSprite().id == 161) {
									if (this.target == Player.current()) {
										GameImages.lockX = 1;
										GameImages.lockY = 0;
									}
									Effects.spawn(112, this.target, 2);
									Effects.spawn(109, this.target.x - 40, this.target.y - 40, 1);
									Effects.spawn(109, this.target.x + 40, this.target.y - 40, 1);
									Effects.spawn(109, this.target.x - 20, this.target.y, 2);
									Effects.spawn(109, this.target.x + 20, this.target.y, 2);
								} else if (this.getSprite().id == 141 || this.getSprite().id == 162) {
									if (this.target.x > this.x) {
										Effects.spawn(108, this.x + this.width / 2, this.y, 1);
									} else {
										Effects.spawn(108, this.x - this.width / 2, this.y, 1, (byte) (-1));
									}
									Effects.spawn(122, this.x, this.y, 1, (byte) this.facing);
									Effects.spawn(91, this.target, 1);
								} else if (this.getSprite().id == 144 || this.getSprite().id == 163) {
									if (this.target == Player.current()) {
										GameImages.lockX = 1;
										GameImages.lockY = 0;
									}
									Effects.spawn(112, this.target, 2);
									Effects.spawn(109, this.target.x - 40, this.target.y - 40, 1);
									Effects.spawn(109, this.target.x + 40, this.target.y - 40, 1);
									Effects.spawn(109, this.target.x - 20, this.target.y, 2);
									Effects.spawn(109, this.target.x + 20, this.target.y, 2);
								} else if (this.getSprite().id == 160) {
									if (this.target.x > this.x) {
										Effects.spawn(123, this.x + this.width / 2, this.y - 5, 1);
									} else {
										Effects.spawn(123, this.x - this.width / 2, this.y - 5, 1, (byte) (-1));
									}
									Effects.spawn(91, this.target, 1);
								} else if (this.getSprite().id == 164 || this.getSprite().id == 165) {
									if (this.target.x > this.x) {
										Effects.spawn(125, this.x + this.width / 2, this.y, 1);
									} else {
										Effects.spawn(125, this.x - this.width / 2, this.y, 1, (byte) (-1));
									}
									Effects.spawn(90, this.target, 1);
								} else if (this.getSprite().id == 166) {
									if (this.target.x > this.x) {
										Effects.spawn(108, this.x + this.width / 2, this.y, 1);
									} else {
										Effects.spawn(108, this.x - this.width / 2, this.y, 1, (byte) (-1));
									}
								} else if (this.getSprite().id == 167) {
									if (this.target.x > this.x) {
										Effects.spawn(125, this.x + this.width / 2, this.y, 1);
									} else {
										Effects.spawn(125, this.x - this.width / 2, this.y, 1, (byte) (-1));
									}
								} else if (this.getSprite().id == 198) {
									if (this.target.x > this.x) {
										Effects.spawn(143, this.x + this.width / 2, this.y, 1);
									} else {
										Effects.spawn(143, this.x - this.width / 2, this.y, 1, (byte) (-1));
									}
								} else if (this.getSprite().id == 199) {
									if (this.target.x > this.x) {
										Effects.spawn(144, this.x + this.width / 2, this.y, 1);
									} else {
										Effects.spawn(144, this.x - this.width / 2, this.y, 1, (byte) (-1));
									}
								} else if (this.getSprite().id == 200) {
									if (this.target.x > this.x) {
										Effects.spawn(142, this.x + this.width / 2, this.y, 1);
									} else {
										Effects.spawn(142, this.x - this.width / 2, this.y, 1, (byte) (-1));
									}
								} else if (this.getSprite().id == 201) {
									if (this.target.x > this.x) {
										Effects.spawn(144, this.x + this.width / 2, this.y, 1);
									} else {
										Effects.spawn(144, this.x - this.width / 2, this.y, 1, (byte) (-1));
									}
								} else if (this.getSprite().id == 203) {
									if (this.target.x > this.x) {
										Effects.spawn(159, this.x + this.width / 2, this.y, 1);
										Effects.spawn(156, this.target.x, this.target.y, 1);
									} else {
										Effects.spawn(159, this.x - this.width / 2, this.y, 1, (byte) (-1));
										Effects.spawn(156, this.target.x, this.target.y, -1);
									}
								} else if (this.getSprite().id == 204) {
									if (this.target.x > this.x) {
										Effects.spawn(159, this.x + this.width / 2, this.y, 1);

										Effects.spawn(173, this.target.x, this.target.y, 1);
									} else {
										Effects.spawn(159, this.x - this.width / 2, this.y, 1, (byte) (-1));

										Effects.spawn(173, this.target.x, this.target.y, -1);
									}
								}
							} else if (TrigMath.absValue(tX - this.x) < 24 && TrigMath.absValue(tY - this.y) < 15) {
								this.target.attack(this.attackMin, this.attackMax, this.allied,
										this.getSprite().id);
								this.idle = false;
							} else {
								// Ranged attack: non-allied mobs always fire a homing missile from
								// 5 pixels left of their x and 10 pixels down in the facing
								// direction.
								if (!this.allied) {
									HomingMissile.spawn(this.x - 5, this.y + this.facing * 10, this.allied,
											this.spawnId, this.getSprite().id, this.attackMin, this.attackMax, this.target);
								} else if (this.getSprite().id == 210) {
									if (this.target.x > this.x) {
										Effects.spawn(178, this.target.x, this.target.y, 1);
									} else {
										Effects.spawn(178, this.target.x, this.target.y, 1, (byte) (-1));
									}
								} else if (this.getSprite().id == 209) {
									if (this.target.x > this.x) {
										Effects.spawn(179, this.target.x, this.target.y, 1);
									} else {
										Effects.spawn(179, this.target.x, this.target.y, 1, (byte) (-1));
									}
								} else {
									// Sprites 114 and 115 fire missiles; the other listed sprites
									// spawn effects on the target and hit at once, while unlisted
									// sprites do nothing here apart from clearing idle below.
									if (this.getSprite().id != 114 && this.getSprite().id != 115) {
										if (this.getSprite().id == 116) {
											Effects.spawn(84, this.target, 2);
											this.idle = false;
											this.target.attack(this.attackMin, this.attackMax, this.allied,
													this.getSprite().id);
										} else if (this.getSprite().id == 138) {
											if (this.target == Player.current()) {
												GameImages.lockX = 1;
												GameImages.lockY = 0;
											}
											Effects.spawn(83, this.target, 2);
											this.idle = false;
											this.target.attack(this.attackMin, this.attackMax, this.allied,
													this.getSprite().id);
										} else if (this.getSprite().id == 139) {
											// The origin shift (facing - 1) * 30 is 0 facing right
											// and -60 facing left; sprites 144 and 163 use 15,
											// giving 0 or -30.
											HomingMissile.spawn(this.x + (this.facing - 1) * 30, this.y - 30,
													this.allied, this.rank, this.getSprite().id, this.attackMin,
													this.attackMax, this.target);
										} else if (this.getSprite().id == 140 || this.getSprite().id == 161) {
											if (this.target == Player.current()) {
												GameImages.lockX = 1;
												GameImages.lockY = 0;
											}
											Effects.spawn(110, this.target, 2);
											Effects.spawn(104, this.target.x - 20, this.target.y, 2);
											Effects.spawn(104, this.target.x + 20, this.target.y, 2);
											this.idle = false;
											this.target.attack(this.attackMin, this.attackMax, this.allied,
													this.getSprite().id);
										} else if (this.getSprite().id == 141 || this.getSprite().id == 162) {
											if (this.target == Player.current()) {
												GameImages.lockX = 1;
												GameImages.lockY = 0;
											}
											Effects.spawn(121, this.target, 1);
											this.idle = false;
											this.target.attack(this.attackMin, this.attackMax, this.allied,
													this.getSprite().id);
										} else if (this.getSprite().id == 144 || this.getSprite().id == 163) {
											HomingMissile.spawn(this.x + (this.facing - 1) * 15, this.y - 20,
													this.allied, this.rank, this.getSprite().id, this.attackMin,
													this.attackMax, this.target);
										} else if (this.getSprite().id == 160) {
											Effects.spawn(124, this.target, 2);
											this.idle = false;
											this.target.attack(this.attackMin, this.attackMax, this.allied,
													this.getSprite().id);
										} else if (this.getSprite().id == 164 || this.getSprite().id == 165) {
											Effects.spawn(126, this.target, 1);
											this.idle = false;
											this.target.attack(this.attackMin, this.attackMax, this.allied,
													this.getSprite().id);
										} else if (this.getSprite().id == 167) {
											Effects.spawn(112, this.target.x + 5, this.target.y, 1);
											Effects.spawn(112, this.target.x - 5, this.target.y, 1);
											Effects.spawn(112, this.target, 1);
											this.idle = false;
											this.target.attack(this.attackMin, this.attackMax, this.allied,
													this.getSprite().id);
										} else if (this.getSprite().id == 166) {
											Effects.spawn(92, this.target.x + 5, this.target.y, 1);
											Effects.spawn(92, this.target.x - 5, this.target.y, 1);
											Effects.spawn(92, this.target, 1);
											this.idle = false;
											this.target.attack(this.attackMin, this.attackMax, this.allied,
													this.getSprite().id);
										} else if (this.getSprite().id == 198) {
											Effects.spawn(142, this.target.x + 5, this.target.y, 1);
											Effects.spawn(142, this.target.x - 5, this.target.y, 1);
											Effects.spawn(142, this.target, 1);
											this.idle = false;
											this.target.attack(this.attackMin, this.attackMax, this.allied,
													this.getSprite().id);
										} else if (this.getSprite().id == 199) {
											Effects.spawn(143, this.target.x + 5, this.target.y, 1);
											Effects.spawn(143, this.target.x - 5, this.target.y, 1);
											Effects.spawn(143, this.target, 1);
											this.idle = false;
											this.target.attack(this.attackMin, this.attackMax, this.allied,
													this.getSprite().id);
										} else if (this.getSprite().id == 200) {
											Effects.spawn(144, this.target.x + 5, this.target.y, 1);
											Effects.spawn(144, this.target.x - 5, this.target.y, 1);
											Effects.spawn(144, this.target, 1);
											this.idle = false;
											this.target.attack(this.attackMin, this.attackMax, this.allied,
													this.getSprite().id);
										} else if (this.getSprite().id == 201) {
											Effects.spawn(108, this.target.x + 5, this.target.y, 1);
											Effects.spawn(108, this.target.x - 5, this.target.y, 1);
											Effects.spawn(108, this.target, 1);
											this.idle = false;
											this.target.attack(this.attackMin, this.attackMax, this.allied,
													this.getSprite().id);
										} else if (this.getSprite().id == 203) {
											Effects.spawn(149, this.target.x + 5, this.target.y, 1);
											Effects.spawn(149, this.target.x - 5, this.target.y, 1);
											Effects.spawn(149, this.target, 1);
											
											Effects.spawn(156, this.target, 1);
											this.idle = false;
											this.target.attack(this.attackMin, this.attackMax, this.allied,
													this.getSprite().id);
										} else if (this.getSprite().id == 204) {
											Effects.spawn(153, this.target.x + 5, this.target.y, 1);
											Effects.spawn(153, this.target.x - 5, this.target.y, 1);
											Effects.spawn(153, this.target, 1);
											
											Effects.spawn(173, this.target, 1);
											this.idle = false;
											this.target.attack(this.attackMin, this.attackMax, this.allied,
													this.getSprite().id);
										}
									} else {
										HomingMissile.spawn(this.x + (this.facing - 1) * 15, this.y - 20,
												this.allied, this.rank, this.getSprite().id, this.attackMin,
												this.attackMax, this.target);
									}
								}
								this.idle = false;
							}
						} else if (this.targetMode == 1) {
							if (TrigMath.absValue(tX - this.x) < 24 && TrigMath.absValue(tY - this.y) < 15) {
								this.waypoint.reached = true;
							} else if (this.allied) {
								HomingMissile.spawn(this.x - 5, this.y + this.facing * 10 - 20, this.waypoint);
							} else {
								HomingMissile.spawn(this.x - 5, this.y + this.facing * 10, this.waypoint);
							}
							this.idle = false;
						}
					}
					// Facing is updated only after the strike, so offsets computed this frame
					// still used the previous facing.
					this.facing = this.x < tX ? 1 : -1;
				} else if (this.stateTimer == 1) {
					if (this.sprites[this.kind].mode != 0 && !this.shielded && !this.poisoned && !this.burning) {
						this.x += (this.homeX - this.x) / 4;
						this.y += (this.homeY - this.y) / 4;
					}
					if (TrigMath.absValue(this.homeX - this.x) < 5 && TrigMath.absValue(this.homeY - this.y) < 5) {
						this.state = 2;
						this.stateTimer = 0;
						this.velocityX = 0;
					}
				}
			} else {
				// Projectile path: aims at target, so engage() must have set it.
				if (this.stateTimer == 0) {
					int tX = this.target.x;
					int tY = this.target.y;
					// targetType chooses which seqs row animates the cast; the facing stored here
					// is 0 for left, which the spawns turn into a -1 direction.
					this.targetMode = this.targetType;
					this.facing = this.x >= tX ? 0 : 1;
					// Allied casts play the seqs row once: after its last entry the mob pauses and
					// drops any leader or goal, and the effect or bolt spawns when the last entry
					// is reached.
					if (this.allied) {
						this.frameSeq++;
						if (this.frameSeq >= this.sprites[this.kind].seqs[this.targetMode].length) {
							this.frameSeq = 0;
							this.state = 2;
							this.leader = null;
							this.goal = null;
							this.stateTimer = 0;
							this.velocityX = 0;
						}
						if (this.frameSeq == this.sprites[this.kind].seqs[this.targetMode].length - 1) {
							if (this.projectileKind == 0) {
								Effects.spawn(this.projectileId, tX, tY, 1,
										(byte) (this.facing == 0 ? -1 : 1));
							} else if (this.projectileKind == 1 && this.projectileId >= 0) {
								Bolts.spawn(this.projectileId, tX, tY, (byte) 1, (short) (-1),
										this.facing == 0 ? -1 : 1);
							}
						}
						this.frame = this.sprites[this.kind].seqs[this.targetType][this.frameSeq];
					} else {
						// Non-allied mobs spawn the effect on every update while the approach
						// phase lasts, since only leaving the range ends it here.
						Effects.spawn(this.projectileId, tX, tY, 1, (byte) (this.facing == 0 ? -1 : 1));
					}
					if (this.sprites[this.kind].mode != 0 && !this.shielded && this.poisoned && this.burning) {
						this.x += (tX - this.x) / 3;
					}
					if (this.x > this.homeX + this.sprites[this.kind].range) {
						this.stateTimer = 1;
					}
					if (this.x < this.homeX - this.sprites[this.kind].range) {
						this.stateTimer = 1;
					}
				} else if (this.stateTimer == 1) {
					if (this.sprites[this.kind].mode != 0 && !this.shielded && !this.poisoned && !this.burning) {
						this.x += (this.homeX - this.x) / 4;
						this.y += (this.homeY - this.y) / 4;
					}
					if (TrigMath.absValue(this.homeX - this.x) < 5 && TrigMath.absValue(this.homeY - this.y) < 5) {
						this.state = 2;
						this.frameSeq = 0;
						this.stateTimer = 0;
						this.velocityX = 0;
					}
				}
			}
			break;

		// Resting on the ground after a flying mob lands; after more than 40 + typeId % 5 frames
		// it lifts 2 pixels and resumes patrol.
		case 4: // resting on the ground

			this.holdTimer = 0;
			this.frame = 0;

			if ((++this.stateTimer) > (40 + this.typeId % 5))
			{
				this.y -= 2;
				this.state = 5;
				this.stateTimer = 0;
			}

			break;

		case 5: // patrol

			try {
				// Allied patrol advances the animation every 4th tick and wraps at the end of
				// cycle; any exception, such as a missing cycle, is ignored and leaves frameSeq as
				// it was.
				if (GameClock.tick % 4 == 0 && this.allied) {
					this.frameSeq++;
					if (this.frameSeq > this.sprites[this.kind].cycle.length - 1) {
						this.frameSeq = 0;
					}
				}
			} catch (Exception e) {
			}

			this.holdTimer = 0;
			this.patrol();

			break;

		// Falls with speed growing by one each frame (1, 2, 3 pixels and so on) and is clamped to
		// home height before patrol resumes.
		case 6: // drop back to home height

			this.holdTimer = 0;
			this.stateTimer++;
			this.y += this.stateTimer;

			if (this.y >= this.homeY) {
				this.y = this.homeY;
				this.stateTimer = 0;
				this.state = 5;
			}

			break;

		// Hit recoil runs until holdTimer runs out.
		case 7: // hit

			this.recoil();

			break;

		// Hidden mobs show frame 0; isVisible() skips drawing kinds 179, 175 and 202 in this
		// state, while kind 168 is still drawn.
		case 8: // hidden

			this.frame = 0;

			break;

		// Row kind - 168 is read by tick, so this state is meant for kinds 168 and above.
		case 9: // look around

			int frameIdx = GameClock.tick % patrolFrames[this.kind - 168].length;
			this.frame = patrolFrames[this.kind - 168][frameIdx];

			if (this.frame == 1) {
				this.state = 8;
			}

			break;
		}

		// Follow movement runs after every state branch, including hidden and dying states.
		this.updateFollow();

		// Runs while hp is zero or below; a ranked mob drops loot when it is removed from the mob
		// list.
		if (this.removeWhenDead && this.hp <= 0) {
			GameImages.mobs.removeElement(this);

			if (this.rank > 0) {
				Drops.dropFrom(this);
			}
		}
	}

	/**
	 * Only living mobs react; holdTimer 4 gives three frames of knockback (3, 2, 1 left) and
	 * recoil ends on the fourth.
	 */
	public final void stagger() {
		if (this.hp > 0) {
			this.holdTimer = 4;
			this.state = 7;
		}
	}

	/**
	 * Starts an attack on a player: the approach begins from scratch, and idle = true lets
	 * update() deliver the hit if the state changes before the attack lands. frameSeq is seeded
	 * per kind; kinds 187 and 174 reach the tick-based pickFrame start, since the other kinds in
	 * that group match earlier branches.
	 */
	public final void engage(Player e) {
		this.idle = true;
		this.target = e;
		this.stateTimer = 0;
		this.velocityX = 0;
		this.state = 3;
		if (this.kind == 209 || this.kind == 210) {
			this.frameSeq = 0;
		} else if (this.kind == 168 || this.kind == 176 || this.kind == 177
				|| this.kind == 179) {
			this.frameSeq = 6;
		} else if (this.kind == 169 || this.kind == 171 || this.kind == 172
				|| this.kind == 182) {
			this.frameSeq = 2;
		} else if (this.kind == 175) {
			this.frameSeq = 7;
		} else if (this.kind == 181 || this.kind == 185 || this.kind == 188
				|| this.kind == 194 || this.kind == 192) {
			this.frameSeq = 3;
		} else if (this.kind == 183 || this.kind == 170 || this.kind == 193) {
			this.frameSeq = 4;
		} else if (this.kind == 187 || this.kind == 168 || this.kind == 175
				|| this.kind == 176 || this.kind == 179 || this.kind == 174) {
			this.frameSeq = this.pickFrame(GameClock.tick);
		} else {
			this.frameSeq = 0;
		}
		this.targetMode = 0;
	}

	/**
	 * Starts an approach toward an Enemy waypoint; target and idle are left untouched.
	 */
	public final void moveTo(Enemy e) {
		this.waypoint = e;
		this.stateTimer = 0;
		this.velocityX = 0;
		this.state = 3;
		this.targetMode = 1;
	}

	// enemy reaction to attack
	private void recoil() {

		// Hit pose: allied mobs pick a frame by sprite id and others use 2, then the listed sprite
		// ids override it with their own frame.
		this.frame = this.allied ? (this.getSprite().id == 204 
				? 9
				: (this.getSprite().id == 203 ? 9
				: (this.getSprite().id == 139 ? 4
				: (this.getSprite().id == 160 ? 12 : 10))))
				: 2;

		if (this.getSprite().id == 209 || this.getSprite().id == 210) {
			this.frame = 3;
		} else if (this.getSprite().id == 141) {
			this.frame = 13;
		} else if (this.getSprite().id == 169 || this.getSprite().id == 170
				|| this.getSprite().id == 171 || this.getSprite().id == 172
				|| this.getSprite().id == 182) {
			this.frame = 3;
		} else if ((this.getSprite().id == 168 || this.getSprite().id == 176
				|| this.getSprite().id == 177 || this.getSprite().id == 179
				|| this.getSprite().id == 180)) {
			this.frame = 7;
		} else if ((this.getSprite().id == 173 || this.getSprite().id == 184)) {
			this.frame = 6;
		} else if ((this.getSprite().id == 181 || this.getSprite().id == 178
				|| this.getSprite().id == 185 || this.getSprite().id == 202)) {
			this.frame = 4;
		} else if (this.getSprite().id == 183) {
			this.frame = 5;
		} else if (this.getSprite().id == 174) {
			this.frame = 10;
		} else if (this.getSprite().id == 175) {
			this.frame = 8;
		}

		// Decremented first, so holdTimer 4 gives pushes while it reads 3, 2 and 1.
		this.holdTimer--;

		if (this.holdTimer > 0) {
			if (this.sprites[this.kind].mode != 0) {

				// The shift binds before the minus and x -= k then adds, so each frame moves x by
				// twice pushPower; pushPower 3 pushes 6 pixels. The push stops at the edge of the
				// home range.
				int k = -this.pushedBy.pushPower << 1;

				if (this.x > this.homeX - this.sprites[this.kind].range
						&& this.x < this.homeX + this.sprites[this.kind].range) {

					this.x -= k;
				}
			}
		} else {
			// A stunned mob, or one at exactly zero hp, dies with sideways speed pushPower << 3
			// (pushPower 3 gives 24) and a fall speed of -5 for the upward hop.
			if ((this.pushedBy != null && this.stunned) || this.hp == 0) {
				this.state = 1;
				this.velocityX = this.pushedBy.pushPower << 3;
				this.stateTimer = -5;
				this.cooldown = 0;
			} else {
				// A surviving mob resumes patrol facing -pushPower, or pauses instead when it is
				// within 24 pixels of the player who pushed it.
				this.state = 5;

				if (this.pushedBy != null) {
					this.facing = -this.pushedBy.pushPower;

					if (TrigMath.absValue(this.x - this.pushedBy.x) < 24) {
						this.state = 2;
					}
				}

				this.cooldown = 0;
				this.velocityX = 0;
				this.stateTimer = 0;
				this.holdTimer = 0;
			}

			this.pushedBy = null;
		}
	}

	// enemy ordinary movement
	private void patrol() {

		// Any exception thrown during a movement step is swallowed, ending that frame's movement
		// silently.
		try {
			if (GameState.paused) {
				return;
			}

			// No return follows, so the rest of this step still runs; stun() left hp at zero, so
			// the next update re-enters dying anyway.
			if (this.stunned) {
				this.state = 1;
				this.velocityX = this.pushedBy.pushPower << 3;
				this.stateTimer = -5;
				this.cooldown = 0;
			}

			// Poisoned mobs keep their last frame and do not move.
			if (this.poisoned) {
				return;
			}

			if (this.shielded || this.burning) {
				this.frame = 0;
				return;
			}

			switch (this.sprites[this.kind].mode) {

			case 0:

				// standing still
				if (this.kind == 176) {
					// Kind 176 switches to its look-around animation instead of standing.
					this.state = 9;
				}

				this.frame = 0;

				return;

			case 1:
			case 2:
			case 3:

				// walking
			{

				// Pixels per frame: step 1 moves only on even ticks, a step above 2 adds typeId %
				// 2 (step 3 with typeId 5 gives 4), and step 2 loses one on odd ticks, giving 2,
				// 1, 2, 1.
				byte j = this.sprites[this.kind].step;

				if (this.sprites[this.kind].step == 1) {

					if (GameClock.tick % 2 == 1) {
						return;
					}
				} else if (j > 2) {
					j += this.typeId % 2;
				}
				else {
					if (GameClock.tick % 2 == 1) {
						j--;
					}
				}

				this.x += j * this.facing;

				// The mob pauses when the random draw over 0 to range equals range / 3, so a wider
				// range makes a pause less likely each frame; lastStrike starts the pause timer.
				if (TrigMath.randomRange(0, this.sprites[this.kind].range) == this.sprites[this.kind].range / 3) {
					this.state = 2;
					this.lastStrike = System.currentTimeMillis();
				}

				// Turning at either edge of home plus or minus range keeps the patrol inside that
				// band; kinds 168 and 177 also look around there.
				if (this.x > this.homeX + this.sprites[this.kind].range) {
					this.facing = -1;

					if (this.kind == 168 || this.kind == 177) {
						this.state = 9;
						this.stateTimer = 0;
					}
				} else if (this.x < this.homeX - this.sprites[this.kind].range) {
					this.facing = 1;

					if (this.kind == 168 || this.kind == 177) {
						this.state = 9;
						this.stateTimer = 0;
					}
				}

				if (!this.allied) {
					if (this.kind < 168) {
						// Kinds below 168 show frame 1 when tick % 4 is 0 or 1 and frame 0 when it
						// is 2 or 3.
						this.frame = GameClock.tick % 4 > 1 ? 0 : 1;
					} else {
						this.frame = this.frameFor(GameClock.tick);
					}
				} else {
					this.frame = this.sprites[this.kind].cycle[this.frameSeq];
				}

				return;
			}

			case 4:

				// walking and floating
			{

				// The byte cast keeps the step small; typeId % 2 makes odd-numbered mobs one pixel
				// faster.
				byte k = (byte) (this.sprites[this.kind].step + this.typeId % 2);

				this.x += k * this.facing;

				// Bobs vertically on 7 of every 10 ticks (tick % 10 from 3 to 9); kinds 205 to 208
				// get their bob from render's chOffsets instead.
				if (GameClock.tick % 10 > 2 && (this.kind != 205 && this.kind != 206 && this.kind != 207 && this.kind != 208)) {
					this.effectFrame = -1;
					this.y += k * this.verticalDir;
				}

				if (this.x > this.homeX + this.sprites[this.kind].range) {
					this.facing = -1;

					if (this.kind == 179 || this.kind == 175) {
						this.state = 9;
					}

					this.stateTimer = 0;
				} else if (this.x < this.homeX - this.sprites[this.kind].range) {
					this.facing = 1;

					if (this.kind == 179 || this.kind == 175) {
						this.state = 9;
					}

					this.stateTimer = 0;
				}

				// Turns up once more than 24 pixels below home and down once above a ceiling
				// between 20 and 29 pixels over home, which varies with tick % 10.
				if (this.y > this.homeY + 24) {
					this.verticalDir = -1;
				} else if (this.y < this.homeY - (20 + GameClock.tick % 10)) {
					this.verticalDir = 1;
				}

				if (!this.allied) {
					if (this.kind < 168) {
						this.frame = GameClock.tick % 4 > 1 ? 0 : 1;
					} else {
						this.frame = this.frameFor(GameClock.tick);
					}
				} else {
					this.frame = this.sprites[this.kind].cycle[this.frameSeq];
				}

				return;
			}

			case 5:

				// walking and flying
			{

				// Flying speed: the vertical step adds (tick + typeId) % 2 to the horizontal one,
				// so vertical motion alternates between two speeds.
				byte k = (byte) (this.sprites[this.kind].step + this.typeId % 2);

				this.x += k * this.facing;

				k += (byte) ((GameClock.tick + this.typeId) % 2);

				if (GameClock.tick % 10 > 2) {

					this.y += k * this.verticalDir;
				}

				// At the range edges flyers pause, except kinds 179 and 175, which look around.
				if (this.x > this.homeX + this.sprites[this.kind].range) {
					this.facing = -1;

					if (this.kind == 179 || this.kind == 175) {
						this.state = 9;
					} else {
						this.state = 2;
					}

					this.stateTimer = 0;
				} else if (this.x < this.homeX - this.sprites[this.kind].range) {
					this.facing = 1;

					if (this.kind == 179 || this.kind == 175) {
						this.state = 9;
					} else {
						this.state = 2;
					}

					this.stateTimer = 0;
				}

				if (this.y > this.homeY + 24) {
					this.verticalDir = -1;
				} else if (this.y < this.homeY - (20 + GameClock.tick % 10)) {
					this.verticalDir = 1;
				}

				// touching the ground
				if (Tiles.isBlocked(this.x, this.y, 2)) {

					// On blocked ground the flyer lands only on ticks with tick % 10 from 6 to 9,
					// snapping y and resting in state 4; on other ticks it is just sent upward.
					if (GameClock.tick % 10 > 5) {

						// land and rest
						this.y = Tiles.snapY(this.y);
						this.state = 4;
						this.stateTimer = 0;
					}

					this.verticalDir = -1;
				}

				if (!this.allied) {
					if (this.kind < 168) {
						// Kinds below 168 alternate frames 3 and 1 every two ticks while flying.
						this.frame = GameClock.tick % 4 > 1 ? 3 : 1;
					} else {
						this.frame = this.frameFor(GameClock.tick);
					}
				} else {
					this.frame = this.sprites[this.kind].cycle[this.frameSeq];
				}

				return;
			}
			}
		} catch (Exception e) {
		}
	}

	// enemy graphics data
	public final SpriteInfo getSprite() {
		// Shared per-kind sprite data; every mob of the same kind gets the same object.
		return this.sprites[this.kind];
	}

	// enemy draw condition
	public final boolean isVisible() {
		// Draw test: the mob must be inside the view, with 30 pixels of slack below the bottom
		// edge, its frame must be loaded (checked only for non-allied mobs), and state 0 is never
		// drawn.
		if (this.x < GameImages.viewX) {
			return false;
		}
		if (this.x > GameImages.viewX + GameImages.viewWidth) {
			return false;
		}
		if (this.y < GameImages.viewY) {
			return false;
		}
		if (this.y > GameImages.viewY + GameImages.viewHeight + 30) {
			return false;
		}

		if (this.sprites[this.kind] == null) {
			return false;
		}

		if (!this.allied) {
			if (this.frame >= this.sprites[this.kind].frames.length) {
				return false;
			}
			if (this.sprites[this.kind].frames[this.frame] == null) {
				return false;
			}
			// Kinds 179, 175 and 202 are invisible while hidden, and kind 176 while on frames 0
			// and 1.
			if (this.kind == 179 || this.kind == 175 || this.kind == 202) {
				if (this.state == 8) {
					return false;
				}
			} else if (kind == 176) {
				if (this.frame == 1 || this.frame == 0) {
					return false;
				}
			}
		}

		if (this.state == 0) {
			return false;
		}

		return true;
	}

	// enemy draw
	public final void render(Graphics g) {
		if (this.isVisible()) {
			// yc is the drawing height; only the effectFrame offset changes it, never the stored
			// y.
			int yc = this.y;
			// Kinds 205 to 208 advance the offset once per render call and wrap back to 0 after
			// the last chOffsets entry.
			if((kind == 205)||(kind == 206)||(kind == 207)||(kind == 208)){
				effectFrame++;
				if(effectFrame > Player.chOffsets.length - 1){
					effectFrame = 0;
				}
			}
			if(effectFrame >= 0){
				yc += Player.chOffsets[effectFrame];
			}

			SpriteInfo sprite = this.sprites[this.kind];

			// Size is taken once from frame 0 and kept afterward, so later frames do not resize
			// the HP bar.
			if (!this.allied) {
				if (this.width == 0) {
					this.width = sprite.frames[0].getWidth();
				}
				if (this.height == 0) {
					this.height = sprite.frames[0].getHeight();
				}
			} else {
				this.width = 40;
				this.height = 40;
			}

			try {

				// mirror when facing left
				int mirror = this.facing > 0 ? 0 : 2;

				// Transform 2 is the MIDP mirror transform; kind 219 is never mirrored.
				if (this.kind == 219) {
					mirror = 0;
				}

				// The dying kinds 98 and 99 shrink in steps from the top: full height for 400 ms,
				// 3/5 until 800 ms, 1/3 until 1200 ms, then nothing; a 50-pixel frame draws 50, 30
				// and then 16 rows.
				if (((this.kind == 98) || (this.kind == 99)) && this.state == 1) {
					long curTime;

					if ((curTime = System.currentTimeMillis())
							- this.hitTime < 400l) {

						g.drawRegion(sprite.frames[this.frame], 0, 0,
								sprite.frames[this.frame].getWidth(),
								sprite.frames[this.frame].getHeight(),
								mirror, this.x, yc, DrawFlags.anchor);
					} else if (curTime - this.hitTime < 800l) {
						g.drawRegion(sprite.frames[this.frame], 0, 0,
								sprite.frames[this.frame].getWidth(), 3 * sprite.frames[this.frame].getHeight() / 5,
										mirror, this.x, yc, DrawFlags.anchor);
					} else if (curTime - this.hitTime < 1200l) {
						g.drawRegion(sprite.frames[this.frame], 0, 0,
								sprite.frames[this.frame].getWidth(), sprite.frames[this.frame].getHeight() / 3,
										mirror, this.x, yc, DrawFlags.anchor);
					}

					// The overlay cycles three frames over 6 of every 8 ticks and is skipped when
					// tick % 8 is 6 or 7.
					if (GameClock.tick % 8 < 2) {
						Frames.draw(g,
								457,
								this.x, yc, 0, DrawFlags.anchor);
					} else if (GameClock.tick % 8 < 4) {
						Frames.draw(g,
								458,
								this.x, yc, 0, DrawFlags.anchor);
					} else if (GameClock.tick % 8 < 6) {
						Frames.draw(g,
								459,
								this.x, yc, 0, DrawFlags.anchor);
					}

				} else {

					if (allied) {

						// Allied mobs are composed from parts: parts[frame] lists rect indices
						// with dx, dy offsets, and each rect is cut from the atlas in frames[0].
						// Anchor 20 is TOP|LEFT; when facing left the part is mirrored, dx is
						// negated and anchor 24 (TOP|RIGHT) pins its right edge at x - dx.
						if (getSprite().parts != null) {

							FrameRegion r = getSprite().parts[frame];
							int i = 0;

							while (i < r.dx.length) {
								byte p = r.rects[i];
								Rect rect = getSprite().rects[p];
								if (this.facing > 0) {
									g.drawRegion(
											getSprite().frames[0], rect.x, rect.y,
											rect.w, rect.h,
											0, (this.x + r.dx[i]),
											yc + r.dy[i] - 1,
											20);
								} else {
									g.drawRegion(
											getSprite().frames[0], rect.x, rect.y,
											rect.w, rect.h,
											2, (this.x - r.dx[i]),
											yc + r.dy[i] - 1,
											24);
								}
								i++;
							}
						}

					} else if (kind == 168) {
						if (this.state == 8) {
							g.drawRegion(sprite.frames[this.frame], 0, 0,
									sprite.frames[this.frame].getWidth(), sprite.frames[this.frame].getHeight(),
									mirror, this.x, yc, DrawFlags.anchor);

						} else {
							g.drawRegion(sprite.frames[this.frame], 0, 0,
									sprite.frames[this.frame].getWidth(), sprite.frames[this.frame].getHeight(),
											mirror, this.x, yc, DrawFlags.anchor);
						}

						// default draw
					} else {
						g.drawRegion(sprite.frames[this.frame], 0, 0,
								sprite.frames[this.frame].getWidth(), sprite.frames[this.frame].getHeight(),
										mirror, this.x, yc, DrawFlags.anchor);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// enemy HP bar
			int yt = (yc);
			// The HP bar is drawn only for the current player's locked target and never while it
			// is dying; other mobs get only rank and mark icons.
			if (Player.current().lockedTarget != null
					&& Player.current().lockedTarget.equals(this)
					&& this.state != 1) {

				if (this.allied) {
					// Using the larger of hp and maxHp caps the bar at 100%, and the long product
					// keeps hp * 100 from overflowing. Example: hp 30 of 120 gives 25%; the allied
					// 40-pixel width is enlarged to 60 and then 62, so the fill is 62 * 25 / 100 =
					// 15 pixels.
					int m = this.maxHp < this.hp ? this.hp : this.maxHp; 

					int percent = (int) (((long) this.hp) * 100 / m);
					int barWidth = this.width;
					int barHeight = 4;

					if (this.rank == Mob.GRADE_ELITE
							|| this.rank == Mob.GRADE_RARE
							|| this.rank == Mob.GRADE_MYTHIC || this.allied) {
						barHeight = 6;
						barWidth += (barWidth / 2);
					}

					barWidth += 2;
					int fill = (barWidth * percent / 100);

					// A minimum of 2 pixels keeps a sliver visible for a nearly dead mob.
					if (fill < 2) {
						fill = 2;
					}

					// Kinds 140 and 160 draw their bar 20 pixels higher.
					if ((this.kind == 140) || (this.kind == 160)) {
						yt = yc - 20;
					}
					
					// Kinds 142 and 143 draw a frame in place of the bar.
					if((kind == 142)||(kind == 143)){
						Frames.draw(g, 988, x, yt - this.height,
								0, 33);
					}else{
						// White background, fill in the level color, then a black outline, all 12
						// pixels above the sprite's top.
						g.setColor(0xFFFFFF);
						g.fillRect(this.x - barWidth / 2 - 1, yt - this.height
								- 12, barWidth, barHeight);
						g.setColor(getBarColor());
						g.fillRect(this.x - barWidth / 2 - 1, yt - this.height
								- 12, fill, barHeight);
						g.setColor(0x000000);
						g.drawRect(this.x - barWidth / 2 - 1, yt - this.height
								- 12, barWidth, barHeight);
					}
				} else {
					// Example: a kind 170 mob 64 pixels wide gets a 32-pixel bar (34 with the
					// margin); at 10 of 40 hp that is 25%, an 8-pixel fill.
					int m = this.maxHp;

					if (this.maxHp < this.hp) {
						m = this.hp;
					}

					int percent = (int) (((long) this.hp) * 100 / m);
					int barWidth = this.width;

					if (this.kind > 167) {
						barWidth = this.width / 2;
					}

					int barHeight = 4;

					if (this.rank == Mob.GRADE_ELITE
							|| this.rank == Mob.GRADE_RARE
							|| this.rank == Mob.GRADE_MYTHIC || this.allied) {
						barHeight = 6;
						barWidth += (barWidth / 2);
					}

					barWidth += 2;
					int fill = (barWidth * percent / 100);

					if (fill < 2) {
						fill = 2;
					}

					if ((this.kind == 140) || (this.kind == 160)) {
						yt = yc - 20;
					}
					
					if((kind == 142)||(kind == 143)){
						Frames.draw(g, 988, x, yt - this.height,
								0, 33);
					}else{
						g.setColor(0xFFFFFF);
						g.fillRect(this.x - barWidth / 2 - 1, yt - this.height
								- 12, barWidth, barHeight);
						g.setColor(getBarColor());
						g.fillRect(this.x - barWidth / 2 - 1, yt - this.height
								- 12, fill, barHeight);
						g.setColor(0x000000);
						g.drawRect(this.x - barWidth / 2 - 1, yt - this.height
								- 12, barWidth, barHeight);
					}
				}

				// Icons sit 26 pixels above the top when a bar is shown; the mark goes higher on
				// ranked mobs to clear the rank icon.
				if (this.rank > 0) { // rank label
					if (this.rank == Mob.GRADE_ELITE) {
						Hud.bigIcons.draw(
								g,
								Constants.rankIcons[this.rank], this.x,
										yt
										- this.height - 26, 2, Hud.iconFlags);
					} else
						if (this.rank == Mob.GRADE_RARE) {
							Hud.bigIcons.draw(
									g,
									Constants.rankIcons[this.rank], this.x, yt
											- this.height - 26, 2,
											Hud.iconFlags);
						} else {
							if (this.rank == Mob.GRADE_MYTHIC) {
								Hud.smallIcons.draw(
										g,
										Constants.rankIcons[this.rank], this.x,
												yt
												- this.height - 26, 2,
												Hud.iconFlags);
							}
						}

					if (this.marked) { // mark icon
						Frames.draw(
								g,
								494, this.x, yt - this.height - 28,
										0,
										33);
					}
				} else {
					if (this.marked) { // mark icon
						Frames.draw(
								g,
								494, this.x, yt - this.height - 15,
										0,
										33);
					}
				}
			} else
				if (this.rank > 0) { // rank label
				if (this.rank == Mob.GRADE_ELITE) {
					Hud.bigIcons.draw(
							g,
							Constants.rankIcons[this.rank], this.x,
							yt - this.height - 20, 2, Hud.iconFlags);
				} else
					if (this.rank == Mob.GRADE_RARE) {
						Hud.bigIcons.draw(
								g,
								Constants.rankIcons[this.rank], this.x,
										yt - this.height - 20, 2,
										Hud.iconFlags);
					} else {
						if (this.rank == Mob.GRADE_MYTHIC) {
							Hud.smallIcons.draw(
									g,
									Constants.rankIcons[this.rank], this.x, yt
											- this.height - 20, 2,
											Hud.iconFlags);
						}
					}

				if (this.marked) { // mark icon
					Frames.draw(g, 494,
							this.x, yt - this.height - 22, 0,
							33);
				}
			} else {
				if (this.marked) { // mark icon
					Frames.draw(g, 494,
							this.x, yt - this.height - 5, 0,
							33);
				}
			}

			// shield effect
			if (this.shielded) {

				// The shield alternates between two frames every tick, centered on the body.
				if (GameClock.tick % 2 == 0) {
					Frames.draw(g, 1082, this.x, yc
							- this.height / 2, 0, 3);
				} else {
					Frames.draw(g, 1084, this.x, yc
							- this.height / 2, 0, 3);
				}
			}

			// poison effect
			if (this.poisoned) {
				// The poison overlay is drawn at the mob's feet.
				Frames.draw(g, 290, this.x,
						yc, 0, 33);
			}

			if (this.burning) {

				int m;
				// Burning cycles three frames over 6 ticks, two ticks each: remainders 0 and 1, 2
				// and 3, then 4 and 5.
				if ((m = GameClock.tick % 6) != 0 && m != 1) {
					if (m != 2 && m != 3) {
						if (m == 4 || m == 5) {
							Frames.draw(g, 1000, this.x,
									yc - this.height - 5, 0, 3);
						}
					} else {
						Frames.draw(g, 999, this.x, yc
								- this.height - 5, 0, 3);
					}
				} else {
					Frames.draw(g, 998, this.x, yc
							- this.height - 5, 0, 3);
				}
			}

			// enrage effect
			if (this.enraged) {
				// Enrage uses a 16-tick cycle of four frames, shown at four spots in turn: upper
				// left, top right, lower left, then right just above the feet.
				switch (GameClock.tick % 16) {

				case 0:

					Frames.draw(g,
							1013,
							this.x
							- this.width / 2, yc - this.height
							+ this.height / 4, 0, 3);

					break;

				case 1:

					Frames.draw(g,
							1014,
							this.x - this.width / 2, yc - this.height
							+ this.height / 4, 0, 3);

					break;

				case 2:

					Frames.draw(g,
							1015,
							this.x - this.width / 2, yc - this.height
							+ this.height / 4, 0, 3);

					break;

				case 3:

					Frames.draw(g,
							1016,
							this.x - this.width / 2, yc - this.height
							+ this.height / 4, 0, 3);

					break;

				case 4:

					Frames.draw(g,
							1013,
							this.x + this.width / 2, yc - this.height,
							0, 3);

					break;

				case 5:

					Frames.draw(g,
							1014,
							this.x + this.width / 2, yc - this.height,
							0, 3);

					break;

				case 6:

					Frames.draw(g,
							1015,
							this.x + this.width / 2, yc - this.height,
							0, 3);

					break;

				case 7:

					Frames.draw(g,
							1016,
							this.x + this.width / 2, yc - this.height,
							0, 3);

					break;

				case 8:

					Frames.draw(g,
							1013,
							this.x - this.width / 2, yc, 0, 3);

					break;

				case 9:

					Frames.draw(g,
							1014,
							this.x - this.width / 2, yc, 0, 3);

					break;

				case 10:

					Frames.draw(g,
							1015,
							this.x - this.width / 2, yc, 0, 3);

					break;

				case 11:

					Frames.draw(g,
							1016,
							this.x - this.width / 2, yc, 0, 3);

					break;

				case 12:

					Frames.draw(g,
							1013,
							this.x + this.width / 2, yc - this.height
							/ 4, 0, 3);

					break;

				case 13:

					Frames.draw(g,
							1014,
							this.x + this.width / 2, yc - this.height
							/ 4, 0, 3);

					break;

				case 14:

					Frames.draw(g,
							1015,
							this.x + this.width / 2, yc - this.height
							/ 4, 0, 3);

					break;

				case 15:

					Frames.draw(g,
							1016,
							this.x + this.width / 2, yc - this.height
							/ 4, 0, 3);

					break;
				}
			}
		}
	}

	/**
	 * Rank values compared with the rank field; they choose icons and the larger HP bar.
	 */
	public static final short GRADE_ELITE = 1;
	public static final short GRADE_RARE = 2;
	public static final short GRADE_MYTHIC = 3;

	/**
	 * Levels 2 and 3 get their own colors; any other level, including those above 3, falls through
	 * to red.
	 */
	public final int getBarColor() {
		if (this.level > 1) {
			if (this.level == 2) {
				return 0x0080FF;
			}
			if (this.level == 3) {
				return 0x719563;
			}
		}
		return 0xFF0000;// default red
	}

	/**
	 * Kills the mob at once. With a pusher set, only the flag is raised, and recoil() or patrol()
	 * later turns it into dying with the pusher's knockback. Otherwise it dies now with a -5 hop
	 * and sideways speed (-facing) << 2, which is -4 facing right, 4 facing left and 0 at facing
	 * 0.
	 */
	public final void stun() {
		this.hp = 0;
		this.hitTime = System.currentTimeMillis();

		if (this.pushedBy != null) {
			this.stunned = true;
			return;
		}

		this.stunned = true;
		this.hp = 0;
		this.state = 1;
		this.stateTimer = -5;
		this.velocityX = -this.facing << 2;
		this.cooldown = 0;
	}

	/**
	 * Makes the mob close in on another mob; updateFollow() and chase() clear it on arrival.
	 */
	public final void setFollow(Mob m) {
		this.leader = m;
	}

	/**
	 * Makes the mob close in on a player; updateFollow() and chase() clear it on arrival.
	 */
	public final void setGoal(Player p) {
		this.goal = p;
	}

	/**
	 * Allied followers are simply put into attack state 3 so chase() runs the approach. Non-allied
	 * ones move a ChasePower fraction of the gap each frame (dx 100 moves 25) and fire their
	 * projectile at the leader when it is dying or inactive, or once within 20 by 20 pixels, then
	 * stop following. The goal is handled the same way in the same frame, ending when its stateId
	 * is 5 or 14 or when within 20 pixels.
	 */
	private void updateFollow() {
		int dx;
		int dy;

		if (this.leader != null) {
			if (this.allied) {
				this.state = 3;
			} else {
				dx = this.leader.x - this.x;
				dy = this.leader.y - this.y;
				this.x += dx / ChasePower;
				this.y += dy / ChasePower;
				this.facing = this.x >= this.leader.x ? 0 : 1;

				if (this.leader.state == 1 || this.leader.state == 0
						|| (TrigMath.absValue(dx) < 20 && TrigMath.absValue(dy) < 20)) {
					if (this.projectileKind == 0) {
						Effects.spawn(this.projectileId == -1 ? 59
								: this.projectileId, this.leader.x, this.leader.y,
								this.facing == 0 ? -1 : 1);
					} else if (this.projectileKind == 1 && this.projectileId >= 0) {
						Bolts.spawn(this.projectileId, this.leader.x,
								this.leader.y, (byte) 1, (short) (-1),
								this.facing == 0 ? -1 : 1);
					}
					this.leader = null;
				}
			}
		}

		if (this.goal != null) {
			if (this.allied) {
				this.state = 3;
			} else {
				dx = this.goal.x - this.x;
				dy = this.goal.y - this.y;
				this.x += dx / ChasePower;
				this.y += dy / ChasePower;
				this.facing = this.x >= this.goal.x ? 0 : 1;

				if (this.goal.stateId == 5 || this.goal.stateId == 14
						|| (TrigMath.absValue(dx) < 20 && TrigMath.absValue(dy) < 20)) {
					if (this.projectileKind == 0) {
						Effects.spawn(this.projectileId == -1 ? 59
								: this.projectileId, this.goal.x, this.goal.y,
								this.facing == 0 ? -1 : 1);
					} else if (this.projectileKind == 1 && this.projectileId >= 0) {
						Bolts.spawn(this.projectileId, this.goal.x, this.goal.y,
								(byte) 1, (short) (-1), this.facing == 0 ? -1 : 1);
					}
					this.goal = null;
				}
			}
		}
	}

	/**
	 * Configures the projectile used by casts and follows; setting a non-negative id also sends
	 * attack state 3 down the projectile path.
	 */
	public final void setAttack(short id, byte targetType, byte attackType) {
		this.projectileId = id;
		this.targetType = targetType;
		this.projectileKind = attackType;
	}

	/**
	 * Spawns a cast effect chosen by kind, on the current player for most kinds and on target for
	 * kinds 164 to 166; unlisted kinds spawn nothing.
	 */
	public final void castSpell() {
		if (this.kind == 116) {
			Effects.spawn(84, Player.current(), 1);
		} else if (this.kind == 115) {
			Effects.spawn(81, Player.current(), 1);
		} else if (this.kind == 138) {
			Effects.spawn(90, Player.current(), 1);
		} else if (this.kind == 139) {
			Effects.spawn(91, Player.current(), 1);
		} else if (this.kind == 140 || this.kind == 161) {
			Effects.spawn(110, Player.current(), 2);
		} else if (this.kind == 141 || this.kind == 162) {
			Effects.spawn(121, Player.current(), 1);
		} else if (this.kind == 144 || this.kind == 163) {
			Effects.spawn(121, Player.current(), 1);
		} else if (this.kind == 160) {
			Effects.spawn(124, Player.current(), 1);
		} else if (this.kind == 164 || this.kind == 165) {
			Effects.spawn(126, this.target, 1);
		} else if (this.kind == 166) {
			Effects.spawn(103, this.target, 1);
		} else if (this.kind == 166) {
			Effects.spawn(105, this.target, 1);
		}
	}

	// find mob with given type id
	public static Mob findById(int id) {
		// Scans from the end, so when several mobs share a typeId the one added last is returned;
		// null entries are skipped and null means no match.
		for (int i = GameImages.mobs.size() - 1; i >= 0; i--) {
			Mob m;
			if ((m = (Mob) GameImages.mobs.elementAt(i)) != null
					&& m.typeId == id) {
				return m;
			}
		}
		return null;
	}

	// find non-allied mob with given spawn id
	public static Mob findAlive(int id) {
		// Scans from the end like findById(), skipping null entries.
		for (int i = GameImages.mobs.size() - 1; i >= 0; i--) {
			Mob m;
			if ((m = (Mob) GameImages.mobs.elementAt(i)) != null
					&& m.spawnId == id) {
				if (m.allied) {
					continue;
				}
				return m;
			}
		}
		return null;
	}

	/**
	 * Reads the kind's frameCycle row by tick; kind 170 uses row 2 { 2, 2, 2, 2, 3, 3, 3, 3 }, so
	 * tick 13 gives 13 % 8 = 5, frame 3. The listed kinds from 198 to 204 always get frame 0.
	 */
	private int frameFor(int tick) {
		int frameIdx = tick % frameCycle[this.kind - 168].length;

		if (this.kind == 198 || this.kind == 199 || this.kind == 200
				|| this.kind == 201 || this.kind == 203 || this.kind == 204) {
			return 0;
		}

		return frameCycle[this.kind - 168][frameIdx];
	}

	/**
	 * Maps tick % 5 to a frame for the listed kinds; kind 168 at tick 12 gives remainder 2 and
	 * frame 3. Kind 178 falls through to 0 on remainder 4, as does any unlisted kind.
	 */
	private int pickFrame(int tick) {
		int spawnModulated = tick % 5;

		if (this.kind == 178) {

			switch (spawnModulated) {

			case 0:
				return 5;
			case 1:
				return 6;
			case 2:
				return 7;
			case 3:
				return 8;
			}
		} else if (this.kind == 168) {

			switch (spawnModulated) {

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
			}
		} else if (this.kind == 179) {

			switch (spawnModulated) {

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
			}
		} else if (this.kind == 175) {

			switch (spawnModulated) {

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
			}
		} else if (this.kind == 176) {

			switch (spawnModulated) {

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
			}
		} else if (this.kind == 177) {

			switch (spawnModulated) {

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
			}
		} else if (this.kind == 174) {

			switch (spawnModulated) {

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
			}
		}

		return 0;
	}

	/**
	 * Follow-attack used by attack state 3 while a leader or goal is set: it aims at the goal when
	 * both exist. Allied mobs play the seqs row for targetType and fire at its second-to-last
	 * entry; when the row ends they pause and drop both follow targets. The range and return-home
	 * rules match the attack state.
	 */
	private void chase() 
	{

		int tX;
		int tY;

        if (stateTimer == 0) 
        {
            tX = tY = 0;
			if (leader != null) 
			{
				tX = leader.x;
				tY = leader.y;
			}
			if (goal != null) 
			{
				tX = goal.x;
				tY = goal.y;
			}
			targetMode = targetType;
			// Here facing is -1 or 1, and the spawn direction treats any value below 1 as left.
			facing = x >= tX ? -1 : 1;

			if (allied) 
			{
				frameSeq++;
				if (frameSeq >= sprites[kind].seqs[targetMode].length) 
				{
					frameSeq = 0;
					state = 2;
					leader = null;
					goal = null;
					stateTimer = 0;
					velocityX = 0;
				}

				if (frameSeq == sprites[kind].seqs[targetMode].length - 2) 
				{
					if (projectileKind == 0) 
					{
						Effects.spawn(projectileId == -1 ? 59 : projectileId, tX, tY, 1, (byte) (facing < 1 ? -1 : 1));
					} 
					else if (projectileKind == 1 && projectileId >= 0) 
					{
						Bolts.spawn(projectileId, tX, tY, (byte) 1, (short) (-1),
								facing < 1 ? -1 : 1);
					}
				}

				frame = sprites[kind].seqs[targetType][frameSeq];
			}
			if (sprites[kind].mode != 0 && !shielded && poisoned && burning) 
			{
				x += (tX - x) / 3; 
			}
			if (x > homeX + sprites[kind].range) 
			{
				stateTimer = 1;
			}
			if (x < homeX - sprites[kind].range) 
			{
				stateTimer = 1;
			}
		} 
        else if (stateTimer == 1) 
        {
			if (sprites[kind].mode != 0 && !shielded && !poisoned && !burning) 
			{
				x += (homeX - x) / 4; 
				y += (homeY - y) / 4; 
			}
			if (TrigMath.absValue(homeX - x) < 5 && TrigMath.absValue(homeY - y) < 5) 
			{
				state = 2;
				frameSeq = 0;
				stateTimer = 0;
				velocityX = 0;
			}
		}
	}

	/**
	 * Divisor for follow movement: each frame covers a quarter of the remaining gap.
	 */
	public static final int ChasePower = 4;

	/**
	 * Drops every shared reference; sprites must be reassigned and cinitclone() rerun before mobs
	 * are created or updated again, since the constructor indexes sprites and kind 202 adds to
	 * actors.
	 */
	public static void clears(){
		sprites = null;
		hero = null;
		actors = null;
		lastMarker = null;
		nextTime = 0;
		frameCycle = null;
		idleFrames = null;
		patrolFrames = null;
	}
}
