/*
 * Runs one creature of the level as a per-frame state machine: update() advances it, draw() paints
 * it, and the static tables and finders serve every instance. The integer state selects the
 * behaviour: 0 hides it, 1 is a knocked-back arc, 2 a short pause, 3 an attack that approaches a
 * player or marker and then walks home, 4 a rest, 5 patrol through updateIdle, 6 a drop to
 * groundY, 7 a stun started by stun(), 8 a still frame and 9 a run through deathFrames. engage,
 * engageAt, setFollow, setChase and flee are the outside entry points that switch state between
 * frames. Per-type data comes from the static templates array indexed by type, which must be
 * assigned before any constructor runs. The frame tables, the MonsterList and the shared
 * randomDelay are built by cinitclone and dropped by clears.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Enemy
{
  /**
   * Indexed directly by type, with no bounds or null guard, in the constructor, getTemplate,
   * update and draw, so it must hold an entry for every type that is built.
   */
  public static MonsterTemplate[] templates;
  public int hp;
  public int maxHp;
  public int x;
  public int y;
  /**
   * Index into the template's frames for hostile enemies, or into frameDefs for friendly ones.
   * isReady and isVisible check it against frames.length only when the enemy is not friendly.
   */
  private int frameIndex;
  /**
   * Patrol and knockback use it as a +1/-1 step multiplier, but the chase and spell paths store 0
   * or 1 and then test for 0 to mean left. draw mirrors the sprite for any value that is not
   * positive.
   */
  public int facing = 1;
  /**
   * Vertical step sign for kind 4 and 5 patrol, flipped when y leaves the band around groundY.
   */
  private int verticalDir = 1;
  public int state;
  /**
   * Has a different meaning in each state: the per-frame fall speed added to y in states 1 and 6,
   * a tick counter in states 2 and 4, and a phase flag in state 3, where 0 means approach and 1
   * means walk home.
   */
  private int stateTimer;
  /**
   * Horizontal drift per frame in state 1. In state 3 it counts approach ticks instead, and once
   * it passes 12 a strike is forced.
   */
  private int velocity;
  /**
   * Frames left before another bounce can trigger in state 1. It stops the enemy from bouncing
   * twice off the same flagged tile.
   */
  private int hitCooldown;
  /**
   * Home point. Patrol and the attack leash both use spawnX plus or minus attackRange, and the
   * walk-home phase converges on spawnX and groundY.
   */
  public int spawnX;
  public int groundY;
  /**
   * Filled lazily by draw from frame 0 for hostile enemies and forced to 40 each draw for friendly
   * ones. Until the first draw it is 0, which affects the effect positions computed from it in
   * update.
   */
  public int width;
  public int height;
  /**
   * Countdown for the stun state. stun() sets it to 4 and updateStun resolves the stun once it
   * reaches 0.
   */
  private int pauseTimer;
  /**
   * A value of -1 exempts the enemy from the automatic switch to state 1 at zero hp. The value
   * modulo small numbers also staggers timing and speed between enemies, and findById looks
   * enemies up by it.
   */
  public short uid;
  public boolean marked;
  public boolean frozen;
  public boolean sparkling;
  public boolean stunned;
  public boolean poisoned;
  public int type;
  /**
   * Player chosen by engage. It stays set until the pending hit is delivered at the top of update,
   * and the spell branch of state 3 and castAttack dereference it.
   */
  private Player target;
  private TargetMarker marker;
  /**
   * Passed unchanged to takeHit and AttackSpawner. This class never assigns them.
   */
  public int attackX;
  public int attackY;
  public int tier;
  /**
   * 0 means attack the target player, 1 means attack the marker. The chase and spell paths
   * overwrite it with attackType and then use it as the row into attackFrames.
   */
  private int targetKind;
  /**
   * Values 1 to 3 draw a badge above the enemy. Any positive value makes automatic removal hand
   * the enemy to Respawner.
   */
  public short badgeTier;
  /**
   * Key used by findByTile. It is also forwarded to AttackSpawner by hostile ranged strikes.
   */
  public short spawnTile;
  /**
   * Friendly enemies take their frames from animFrames and attackFrames and are drawn from
   * frameDefs parts, and they skip the frame bounds checks in isReady and isVisible.
   */
  public boolean friendly;
  /**
   * Set by flee. Types 98 and 99 time their shrinking death from it: 400, 800 and 1200 ms in draw,
   * and state 0 after 1200 ms in update.
   */
  private long lastHitTime = 0L;
  /**
   * Index into animFrames during patrol or into an attackFrames row during attacks. Every path
   * that increments it wraps it against the row length first.
   */
  private int animFrame = 0;
  /**
   * When non-null, state 1 reads its weapon speed; otherwise Player.current() is used.
   */
  public static Player player;
  public static MonsterList monsters;
  /**
   * A single static slot, so each type 202 enemy replaces the reference left by the previous one.
   */
  private static Turret turret;
  /**
   * One shared value, redrawn by every constructor. State 2 uses it as the minimum wait after
   * lastStepTime for all enemies.
   */
  private static long randomDelay;
  private boolean autoRemove;
  /**
   * Starts true and is set true again by engage. If the enemy leaves state 3 while it is still
   * true, update delivers the hit it owed to target.
   */
  public boolean targetPending = true;
  /**
   * Time at which patrol last switched to the pause state. State 2 waits randomDelay ms past it
   * before patrolling again.
   */
  private long lastStepTime;
  /**
   * Assigned from outside. updateStun reads pushSpeed from it every push frame and at resolution,
   * and updateIdle reads it when retreating is set, so it must be non-null in those cases.
   */
  public Player pusher;
  public boolean retreating = false;
  /**
   * While leader or chaseTarget is set, state 3 hands control to updateChase, and updateFollow
   * steers the enemy toward that point every frame.
   */
  private Enemy leader;
  private Player chaseTarget;
  /**
   * Id of the effect or projectile fired by spells. In follow and chase a value of -1 falls back
   * to effect id 59, and a negative value in state 3 selects the ordinary attack path instead of
   * the spell path.
   */
  private short projectileId;
  private byte attackType;
  /**
   * 0 fires through EffectSpawner. 1 fires through ProjectileSpawner, but only when projectileId
   * is not negative.
   */
  private byte projectileKind;
  /**
   * Index into Player.bobOffsets, added to the drawn y. A value of -1 means no offset. Types 205
   * to 208 cycle it in draw, and kind 4 patrol resets it to -1 whenever it moves vertically.
   */
  private byte effectFrame = -1;
  private static byte[][] idleFrames;
  private static byte[][] moveFrames;
  private static byte[][] deathFrames;

  // Frame tables are indexed by (type - 168).
  public static void cinitclone() {
    // Built here so that a type 202 constructor can add its turret. After clears it is null again
    // until this method runs once more.
    monsters = new MonsterList();

    // pickFrame cycles each row by the global frame counter, so a repeated entry holds that frame
    // for an extra tick. For example, type 170 uses row 2 {2,2,2,2,3,3,3,3}, and at frame 13 the
    // index is 13 % 8 = 5, which gives frame 3.
    idleFrames = new byte[][] {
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
      { 0, 1 }
    };

    // Only consulted when an enemy of type 168 or above falls out of the level and is reset, to
    // pick its resting frame from the frame counter.
    moveFrames = new byte[][] {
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
      { 0 }
    };

    // State 9 walks a row and returns to state 8 once it lands on frame 1. Because the index is
    // taken modulo the row length, a type needs a non-empty row before it enters state 9. The
    // types sent to state 9 here are 168, 175, 176, 177 and 179, which map to rows 0, 7, 8, 9 and
    // 11, and all of them are filled.
    deathFrames = new byte[][] {
      { 5, 4, 3, 2, 1 },
      {},
      {},
      {},
      {},
      {},
      {},
      { 5, 4, 3, 2, 1 },
      { 5, 4, 3, 2, 1 },
      { 5, 4, 3, 2, 1 },
      {},
      { 5, 4, 3, 2, 1 },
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
      { 0 }
    };
  }

  /**
   * Copies the spawn data and fixes the home point. It can create a turret and start loading the
   * template's frames, so templates[type] must already exist.
   */
  public Enemy(short uid, boolean marked, boolean frozen, boolean sparkling, boolean stunned, boolean poisoned, int type, int tier, int hp, int spawnTile, int maxHp, short x, short y, byte state, byte badgeTier, boolean friendly, boolean autoRemove) {
    this.marked = marked;
    this.frozen = frozen;
    this.sparkling = sparkling;
    this.stunned = stunned;
    this.poisoned = poisoned;
    this.tier = tier;
    this.uid = uid;
    this.type = type;
    this.hp = hp;
    this.spawnTile = (short)spawnTile;
    // Both the current position and the home point start at the spawn coordinates.
    this.x = (this.spawnX = x);
    this.y = (this.groundY = y);
    // These types ignore the state argument and start in the still state 8.
    if ((type == 168) || (type == 179) || (type == 175) || (type == 177) || (type == 202))
    {
      this.state = 8;
    }
    else
    {
      this.state = state;
    }
    this.maxHp = maxHp;
    this.badgeTier = badgeTier;
    this.friendly = friendly;
    if (type == 202) {
      // The turret is placed 100 px above the home point and added to the shared MonsterList, with
      // this enemy recorded as its owner.
      turret = new Turret(this.spawnX, this.groundY - 100);
      monsters.addElement(turret);
      Turret.owner = this;
    }
    // An empty placeholder array is stored before the load is requested, so later enemies of the
    // same type do not request it again. While the array stays empty, isReady and isVisible report
    // false for hostile enemies of that type.
    if (templates[type].frames == null) {
      templates[type].frames = new Image[0];
      TemplateLoader.get().load(type);
    }
    // Static, so every new enemy changes the pause delay that all existing enemies use.
    randomDelay = MathUtil.randomBetween(2000, 3500);
    this.autoRemove = autoRemove;
  }

  /**
   * Gates update: a missing template, missing frames, a hostile frameIndex outside the loaded
   * frames, or state 0 all stop the whole frame's logic.
   */
  private boolean isReady()
  {
    if (templates[this.type] == null)
      return false;

    if (templates[this.type].frames == null)
      return false;

    if ((!this.friendly) && ((this.frameIndex >= templates[this.type].frames.length) || (templates[this.type].frames[this.frameIndex] == null)))
    {
      return false;
    }

    return this.state != 0;
  }

  /**
   * Order each frame: pin the player for type 219, check readiness, settle any owed hit, switch to
   * state 1 on zero hp, run the state, then run the follow and chase steering, then remove the
   * enemy if auto-removal applies.
   */
  public final void update()	{

    // Runs before the readiness check, so a type 219 enemy holds the current player at its home
    // point even while it is hidden or still loading.
    if ((Player.current().active) && (this.type == 219)) {
      Player.current().x = this.spawnX;
      Player.current().y = this.groundY;
    }

    // An enemy that is not ready skips everything below, including follow steering and
    // auto-removal.
    if (!isReady())
      return;

    // These three types drop back to the still state whenever no target player is held, which also
    // ends any attack they were in.
    if ((this.target == null) && ((this.type == 168) || (this.type == 179) || (this.type == 175))) {
      this.state = 8;
    }

    // Delivers a hit that was promised but not struck because the attack state ended early. The
    // target is then cleared so the hit lands only once.
    if ((this.state != 3) && (this.targetPending))
    {
      if (this.target != null)
      {
        this.target.takeHit(this.attackX, this.attackY, this.friendly, getTemplate().id);
        this.target = null;
      }
      this.targetPending = false;
    }

    // Any enemy with hp at 0 or below is forced into the knockback arc every frame, except the uid
    // -1 entity.
    if ((this.hp <= 0) && (this.uid != -1)) {
      this.state = 1;
    }
    switch (this.state)
    {
    // Knockback arc. stateTimer grows by 1 each frame and is added to y, so starting from -5 the
    // enemy rises 4, 3, 2 and 1 px (10 px in total) and then falls faster and faster.
    case 1:
      this.marked = false;
      this.frozen = false;
      this.sparkling = false;
      this.stunned = false;
      this.poisoned = false;
      // Types 98 and 99 do not fly; they stay in place and become hidden 1200 ms after
      // lastHitTime, matching their shrink timeline in draw.
      if ((this.type == 98) || (this.type == 99)) {
        if (System.currentTimeMillis() - this.lastHitTime > 1200L) {
          this.state = 0;
        }
      }
      else
      {
        this.stateTimer += 1;

        this.y += this.stateTimer;
        // With a weapon speed above 72, every 9th frame adds 5 to the size of the drift. Otherwise
        // every 2nd frame shrinks it by 1. Drift between -1 and 1 is never changed, so a drift of
        // 8 decays to 1 after 7 decrements, which is 14 frames.
        if (player != null) {
          if (player.weapon != null) {
            if (player.weapon.stats.speed > 72) {
              if (main.instance.frame % 9 == 0) {
                if (this.velocity > 1)
                  this.velocity += 5;
                else if (this.velocity < -1)
                  this.velocity -= 5;
              }
            }
            else if (main.instance.frame % 2 == 0) {
              if (this.velocity > 1)
                this.velocity -= 1;
              else if (this.velocity < -1)
                this.velocity += 1;
            }
          }
        }
        else if ((Player.current() != null) && (Player.current().weapon != null)) {
          if (Player.current().weapon.stats.speed > 72) {
            if (main.instance.frame % 9 == 0) {
              if (this.velocity > 1)
                this.velocity += 5;
              else if (this.velocity < -1)
                this.velocity -= 5;
            }
          }
          else if (main.instance.frame % 2 == 0) {
            if (this.velocity > 1)
              this.velocity -= 1;
            else if (this.velocity < -1) {
              this.velocity += 1;
            }
          }
        }

        this.x += this.velocity;

        // Picks the type-specific hurt pose shown during the arc. Unlisted types use 10 when
        // friendly and 2 otherwise.
        if ((this.type == 209) || (this.type == 210)) {
          this.frameIndex = 6;
        }
        else if ((this.type == 168) || (this.type == 176) || (this.type == 177) || (this.type == 179) || (this.type == 180) || (this.type == 191))
        {
          this.frameIndex = 7;
        }
        else if ((this.type == 178) || (this.type == 181) || (this.type == 183) || (this.type == 185) || (this.type == 188) || (this.type == 192) || (this.type == 194))
        {
          this.frameIndex = 4;
        }
        else if ((this.type == 173) || (this.type == 184)) {
          this.frameIndex = 6;
        } else if (this.type == 175) {
          this.frameIndex = 8;
        }
        else if ((this.type == 170) || (this.type == 195) || (this.type == 196) || (this.type == 197) || (this.type == 186) || (this.type == 189) || (this.type == 190))
        {
          this.frameIndex = 3;
        }
        else if (this.type == 187) {
          this.frameIndex = 9;
        } else if (this.type == 193) {
          this.frameIndex = 5;
        } else if (this.type == 174) {
          this.frameIndex = 10;
        }
        else {
          this.frameIndex = (this.friendly ? 10 : 2);
        }

        // Tiles are 24 px. The enemy keeps flying while it is above the bottom row and between the
        // left and right column limits. Height above the level is not bounded.
        if ((this.y <= Level.maxRow * 24) && (this.x >= Level.minCol * 24) && (this.x <= Level.maxCol * 24))
        {
          // A tile whose flags have bit 0x2 set bounces the enemy upward, with the bounce speed
          // capped at 4: a fall speed of 7 becomes -4, and a fall speed of 3 becomes -3. The
          // 16-frame cooldown stops it from bouncing again on the same tile.
          if ((this.hitCooldown == 0) && ((TileMap.flagsAt(this.x, this.y) & 0x2) == 2)) {
            this.stateTimer = (this.stateTimer > 4 ? -4 : -this.stateTimer);

            this.hitCooldown = 16;
          }

          if (this.hitCooldown > 0) {
            this.hitCooldown -= 1;
          }
        }
        else {
          // fell out of the level: reset and hide
          this.stateTimer = 0;
          this.velocity = 0;
          this.y = 0;
          this.x = 0;
          // hp is refilled from the template before hiding, so the zero-hp check above does not
          // immediately send it back to state 1.
          this.hp = getTemplate().respawnHp;
          this.state = 0;

          // moveFrames only has rows for types 168 and above, so lower types rest on frame 0.
          if (this.type < 168) {
            this.frameIndex = 0;
          } else {
            this.frameIndex = moveFrames[(this.type - 168)][(main.instance.frame % moveFrames[(this.type - 168)].length)];
          }
          this.pauseTimer = 0;
          // Returning here skips follow steering and auto-removal for the frame in which the enemy
          // is hidden.
          return;
        }
      }
      break;
    // Pause. For kinds 0 to 3, patrol resumes once stateTimer exceeds 10 + uid % 10 and
    // randomDelay ms have passed since lastStepTime. For uid 23 the threshold is 13, so patrol
    // resumes no earlier than the 14th tick.
    case 2:
      this.pauseTimer = 0;
      switch (getTemplate().kind)
      {
      case 0:
      case 1:
      case 2:
      case 3:
        if ((this.type == 209) || (this.type == 210)) {
          this.frameIndex = 1;
        }
        else if ((this.type == 173) || (this.type == 175) || (this.type == 176) || (this.type == 177) || (this.type == 179) || (this.type == 180) || (this.type == 181) || (this.type == 183) || (this.type == 184) || (this.type == 185))
        {
          this.frameIndex = 1;
        }
        else if ((this.type == 168) || (this.type == 179)) {
          this.frameIndex = 6;
        }
        else if (this.type == 174) { this.frameIndex = 4; } else {
          this.frameIndex = 0;
        }
        this.stateTimer += 1;
        if ((this.stateTimer > 10 + this.uid % 10) &&
          (System.currentTimeMillis() - (this.lastStepTime + randomDelay) >= 0L))
        {
          this.state = 5;
        }
        // Friendly enemies override the pose with a blink: frame 1 is shown only when the counter
        // modulo 101 is 0 or 1, and frame 0 otherwise.
        if (!this.friendly) break;
        this.frameIndex = (main.instance.frame % 101 > 1 ? 0 : 1);
        break;
      // Flying kinds pause for only a few ticks, leaving once stateTimer exceeds uid % 3. For a
      // uid that is not negative that is at most 3 ticks.
      case 4:
      case 5:
        if (this.friendly) {
          this.frameIndex = getTemplate().animFrames[this.animFrame];
        } else if (this.type < 168) {
          this.frameIndex = (main.instance.frame % 4 > 1 ? 0 : 1);
        } else {
          this.frameIndex = pickFrame(main.instance.frame);
        }
        this.stateTimer += 1;
        if (this.stateTimer > this.uid % 3) {
          this.state = 5;
        }
        break;
      default:
        break;
      }
      break;
    case 3:
      // Follow and chase attacks have their own animation and firing timing, and updateFollow does
      // the movement for them.
      if ((this.leader != null) || (this.chaseTarget != null)) {
        updateChase();
        break;
      }
      // A negative projectileId marks an ordinary engage. Otherwise the spell branch further down
      // is used.
      if (this.projectileId < 0) {
        if ((this.type == 209) || (this.type == 210) || (this.type == 176) || (this.type == 177) || (this.type == 179))
        {
          this.frameIndex = 6;
        } else if (this.type == 175) {
          this.frameIndex = 7;
        } else if ((this.type == 180) || (this.type == 181) || (this.type == 183) || (this.type == 184) || (this.type == 173) || (this.type == 188) || (this.type == 192) || (this.type == 194) || (this.type == 202))
        {
          this.frameIndex = 3;
        }
        else if (this.type == 193) {
          this.frameIndex = 4;
        }
        else if ((this.type == 187) || (this.type == 168) || (this.type == 175) || (this.type == 176) || (this.type == 179) || (this.type == 174))
        {
          this.frameIndex = pickVariant(main.instance.frame);
        }
        else
        {
          this.frameIndex = (main.instance.frame % 4 > 1 ? (getTemplate().kind == 5 ? 3 : 0) : 1);
        }

        // Approach tick: pick the attack pose, move, and test whether to strike. Once stateTimer
        // is 1 the enemy only walks home.
        if (this.stateTimer == 0) {
          int tx = 0; int ty = 0;
          // Reads the coordinates of the player or the marker. Any other targetKind leaves them at
          // 0,0, and the target or marker for the chosen kind must be non-null.
          if (this.targetKind == 0) {
            tx = this.target.x;
            ty = this.target.y;
          } else if (this.targetKind == 1) {
            tx = this.marker.x;
            ty = this.marker.y;
          }
          // Close-range pose, used when within 24 px horizontally or for the stationary kind 0.
          if ((MathUtil.abs(tx - this.x) < 24) || (MathUtil.abs(tx - this.x) < 5) || (getTemplate().kind == 0)) {
            if ((this.type == 168) && (this.type == 176) && (this.type == 177) && (this.type == 179))
              this.frameIndex = 6;
            else if (this.type == 175)
              this.frameIndex = 7;
            else if ((this.type == 180) || (this.type == 181) || (this.type == 183) || (this.type == 184) || (this.type == 173) || (this.type == 202))
            {
              this.frameIndex = 3;
            } else if ((this.type == 187) || (this.type == 168) || (this.type == 179) || (this.type == 174)) {
              this.frameIndex = pickVariant(main.instance.frame);
            } else if (getTemplate().frames.length == 3)
              this.frameIndex = 0;
            else {
              this.frameIndex = 3;
            }
          }
          // Friendly enemies use a wider 48 px reach for their close pose.
          if (this.friendly) {
            if ((MathUtil.abs(tx - this.x) < 48) || (MathUtil.abs(tx - this.x) < 10) || (getTemplate().kind == 0))
            {
              this.frameIndex = (getTemplate().frames.length == 3 ? 0 : 3);
            }
          }
          // Friendly enemies step through attackFrames row 0 when near the target (within 48 px
          // horizontally or 10 px vertically) and through row 1 otherwise, wrapping to 0 at the
          // end of the row.
          if (this.friendly) {
            this.animFrame += 1;
            if ((MathUtil.abs(tx - this.x) < 48) || (MathUtil.abs(ty - this.y) < 10)) {
              if (this.animFrame >= getTemplate().attackFrames[0].length) {
                this.animFrame = 0;
              }
              this.frameIndex = getTemplate().attackFrames[0][this.animFrame];
            }
            else {
              if (this.animFrame >= getTemplate().attackFrames[1].length) {
                this.animFrame = 0;
              }
              this.frameIndex = getTemplate().attackFrames[1][this.animFrame];
            }
          }

          // Poses 3, 6 and 7 end the approach. Because the strike test below also fires when
          // stateTimer is 1, the strike happens on this same tick.
          if ((this.frameIndex == 3) || (this.frameIndex == 6) || (this.frameIndex == 7)) {
            this.stateTimer = 1;
          }
          if ((getTemplate().kind != 0) && (!this.frozen) && (this.stunned) && (this.poisoned))
          {
            this.x += (tx - this.x) / 3;
          }

          // Leash: straying more than attackRange from spawnX ends the approach, and that also
          // triggers the strike test below.
          if (this.x > this.spawnX + getTemplate().attackRange) {
            this.stateTimer = 1;
          }
          if (this.x < this.spawnX - getTemplate().attackRange) {
            this.stateTimer = 1;
          }

          // Flying kinds close 1/20 of the vertical gap per tick, for example a 60 px gap gives a
          // 3 px step, unless frozen.
          if (((getTemplate().kind == 4) || (getTemplate().kind == 5)) && (!this.frozen)) {
            this.y += (ty - this.y) / 20;
          }
          // Counts approach ticks since engage reset it to 0, so a strike is forced on the 13th
          // tick at the latest.
          this.velocity += 1;
          // Strike when friendly and within 48x15 px, when within 12x12 px, after the tick limit,
          // after the approach has ended, or, for templates 166 and 167, when animFrame reaches
          // the second-to-last entry of attackFrames row 0.
          if (((this.friendly) && (MathUtil.abs(tx - this.x) < 48) && (MathUtil.abs(ty - this.y) < 15)) || ((MathUtil.abs(tx - this.x) < 12) && (MathUtil.abs(ty - this.y) < 12)) || (this.velocity > 12) || (this.stateTimer == 1) || ((templates != null) && (templates[this.type].attackFrames != null) && (this.animFrame == templates[this.type].attackFrames[0].length - 2) && ((getTemplate().id == 166) || (getTemplate().id == 167))))
          {
            // Marks the strike as done, so the following frames take the walk-home branch.
            this.stateTimer = 1;
            if (this.targetKind == 0) {
              // Friendly melee hit within 48x15 px: damage lands at once, then template-specific
              // effects play. A last argument of -1 mirrors an effect when the target is to the
              // left.
              if ((this.friendly) && (MathUtil.abs(tx - this.x) < 48) && (MathUtil.abs(ty - this.y) < 15))
              {
                this.target.takeHit(this.attackX, this.attackY, this.friendly, getTemplate().id);
                this.targetPending = false;

                if (getTemplate().id == 210) {
                  if (this.target.x > this.x)
                    EffectSpawner.spawn(142, this.x, this.y, 1);
                  else
                    EffectSpawner.spawn(142, this.x, this.y, 1, (byte)-1);
                }
                else if (getTemplate().id == 209) {
                  if (this.target.x > this.x)
                    EffectSpawner.spawn(108, this.x, this.y, 1);
                  else
                    EffectSpawner.spawn(108, this.x, this.y, 1, (byte)-1);
                }
                else if (getTemplate().id == 114) {
                  EffectSpawner.spawn(79, this.target, 3);
                } else if (getTemplate().id == 115) {
                  // For template 115 only the horizontal camera lock depends on the target being
                  // the current player; the vertical lock is cleared in every case.
                  if (this.target == Player.current()) {
                    Level.cameraLockX = 1;
                  }
                  Level.cameraLockY = 0;

                  // Three copies spaced 40 px apart at the enemy's home ground height, shifted by
                  // the tile map's origin.
                  EffectSpawner.spawn(81, this.target.x, this.groundY + TileMap.originY, 2);

                  EffectSpawner.spawn(81, this.target.x - 40, this.groundY + TileMap.originY, 2);

                  EffectSpawner.spawn(81, this.target.x + 40, this.groundY + TileMap.originY, 2);
                }
                else if (getTemplate().id == 116) {
                  if (this.target == Player.current()) {
                    Level.cameraLockX = 1;
                    Level.cameraLockY = 0;
                  }
                  if (this.target.x > this.x)
                    EffectSpawner.spawn(86, this.x, this.y - this.height / 2 + 5, 1);
                  else {
                    EffectSpawner.spawn(88, this.x, this.y - this.height / 2 + 5, 1);
                  }

                  EffectSpawner.spawn(87, this.target.x, this.target.y - this.target.bodyHalf / 2, 2);

                  EffectSpawner.spawn(87, this.target.x - 40, this.target.y - this.target.bodyHalf / 2, 2);

                  EffectSpawner.spawn(87, this.target.x + 40, this.target.y - this.target.bodyHalf / 2, 2);
                }
                else if (getTemplate().id == 138) {
                  if (this.target.x > this.x)
                    EffectSpawner.spawn(89, this.x + this.width / 2, this.y - this.height / 2 - 5, 1);
                  else {
                    EffectSpawner.spawn(89, this.x - this.width / 2, this.y - this.height / 2 - 5, 1, (byte)-1);
                  }

                  EffectSpawner.spawn(90, this.target, 2);
                } else if (getTemplate().id == 139) {
                  if (this.target == Player.current()) {
                    Level.cameraLockX = 1;
                    Level.cameraLockY = 0;
                  }
                  EffectSpawner.spawn(91, this.target, 2);
                }
                else if ((getTemplate().id == 140) || (getTemplate().id == 161)) {
                  if (this.target == Player.current()) {
                    Level.cameraLockX = 1;
                    Level.cameraLockY = 0;
                  }
                  EffectSpawner.spawn(112, this.target, 2);

                  EffectSpawner.spawn(109, this.target.x - 40, this.target.y - 40, 1);

                  EffectSpawner.spawn(109, this.target.x + 40, this.target.y - 40, 1);

                  EffectSpawner.spawn(109, this.target.x - 20, this.target.y, 2);

                  EffectSpawner.spawn(109, this.target.x + 20, this.target.y, 2);
                }
                else if ((getTemplate().id == 141) || (getTemplate().id == 162)) {
                  if (this.target.x > this.x)
                    EffectSpawner.spawn(108, this.x + this.width / 2, this.y, 1);
                  else
                    EffectSpawner.spawn(108, this.x - this.width / 2, this.y, 1, (byte)-1);
                  EffectSpawner.spawn(122, this.x, this.y, 1, (byte)this.facing);

                  EffectSpawner.spawn(91, this.target, 1);
                }
                else if ((getTemplate().id == 144) || (getTemplate().id == 163)) {
                  if (this.target == Player.current()) {
                    Level.cameraLockX = 1;
                    Level.cameraLockY = 0;
                  }
                  EffectSpawner.spawn(112, this.target, 2);

                  EffectSpawner.spawn(109, this.target.x - 40, this.target.y - 40, 1);

                  EffectSpawner.spawn(109, this.target.x + 40, this.target.y - 40, 1);

                  EffectSpawner.spawn(109, this.target.x - 20, this.target.y, 2);

                  EffectSpawner.spawn(109, this.target.x + 20, this.target.y, 2);
                }
                else if (getTemplate().id == 160) {
                  if (this.target.x > this.x)
                    EffectSpawner.spawn(123, this.x + this.width / 2, this.y - 5, 1);
                  else {
                    EffectSpawner.spawn(123, this.x - this.width / 2, this.y - 5, 1, (byte)-1);
                  }

                  EffectSpawner.spawn(91, this.target, 1);
                }
                else if ((getTemplate().id == 164) || (getTemplate().id == 165)) {
                  if (this.target.x > this.x)
                    EffectSpawner.spawn(125, this.x + this.width / 2, this.y, 1);
                  else {
                    EffectSpawner.spawn(125, this.x - this.width / 2, this.y, 1, (byte)-1);
                  }
                  EffectSpawner.spawn(90, this.target, 1);
                }
                else if (getTemplate().id == 167) {
                  if (this.target.x > this.x) {
                    EffectSpawner.spawn(125, this.x + this.width / 2, this.y, 1);
                  }
                  else {
                    EffectSpawner.spawn(125, this.x - this.width / 2, this.y, 1, (byte)-1);
                  }
                }
                else if (getTemplate().id == 166) {
                  if (this.target.x > this.x)
                    EffectSpawner.spawn(108, this.x + this.width / 2, this.y, 1);
                  else {
                    EffectSpawner.spawn(108, this.x - this.width / 2, this.y, 1, (byte)-1);
                  }
                }
                else if (getTemplate().id == 198) {
                  if (this.target.x > this.x)
                    EffectSpawner.spawn(143, this.x + this.width / 2, this.y, 1);
                  else {
                    EffectSpawner.spawn(143, this.x - this.width / 2, this.y, 1, (byte)-1);
                  }
                }
                else if (getTemplate().id == 199) {
                  if (this.target.x > this.x)
                    EffectSpawner.spawn(144, this.x + this.width / 2, this.y, 1);
                  else {
                    EffectSpawner.spawn(144, this.x - this.width / 2, this.y, 1, (byte)-1);
                  }
                }
                else if (getTemplate().id == 200) {
                  if (this.target.x > this.x)
                    EffectSpawner.spawn(142, this.x + this.width / 2, this.y, 1);
                  else {
                    EffectSpawner.spawn(142, this.x - this.width / 2, this.y, 1, (byte)-1);
                  }
                }
                else if (getTemplate().id == 201) {
                  if (this.target.x > this.x)
                    EffectSpawner.spawn(144, this.x + this.width / 2, this.y, 1);
                  else {
                    EffectSpawner.spawn(144, this.x - this.width / 2, this.y, 1, (byte)-1);
                  }
                }
                else if (getTemplate().id == 203) {
                  if (this.target.x > this.x) {
                    EffectSpawner.spawn(159, this.x + this.width / 2, this.y, 1);

                    EffectSpawner.spawn(156, this.target.x, this.target.y, 1);
                  }
                  else {
                    EffectSpawner.spawn(159, this.x - this.width / 2, this.y, 1, (byte)-1);

                    EffectSpawner.spawn(156, this.target.x, this.target.y, -1);
                  }
                }
                else if (getTemplate().id == 204) {
                  if (this.target.x > this.x) {
                    EffectSpawner.spawn(159, this.x + this.width / 2, this.y, 1);

                    EffectSpawner.spawn(173, this.target.x, this.target.y, 1);
                  }
                  else {
                    EffectSpawner.spawn(159, this.x - this.width / 2, this.y, 1, (byte)-1);

                    EffectSpawner.spawn(173, this.target.x, this.target.y, -1);
                  }
                }
              }
              else if ((MathUtil.abs(tx - this.x) >= 24) || (MathUtil.abs(ty - this.y) >= 15)) {
                if (!this.friendly) {
                  AttackSpawner.spawn(this.x - 5, this.y + this.facing * 10, this.friendly, this.spawnTile, getTemplate().id, this.attackX, this.attackY, this.target);
                }
                else if (getTemplate().id == 210) {
                  if (this.target.x > this.x) {
                    EffectSpawner.spawn(178, this.target.x, this.target.y, 1);
                  }
                  else {
                    EffectSpawner.spawn(178, this.target.x, this.target.y, 1, (byte)-1);
                  }
                }
                else if (getTemplate().id == 209) {
                  if (this.target.x > this.x) {
                    EffectSpawner.spawn(179, this.target.x, this.target.y, 1);
                  }
                  else
                    EffectSpawner.spawn(179, this.target.x, this.target.y, 1, (byte)-1);
                }
                  else if (getTemplate().id == 116) {
                    EffectSpawner.spawn(84, this.target, 2);
                    this.targetPending = false;
                    this.target.takeHit(this.attackX, this.attackY, this.friendly, getTemplate().id);
                  }
                  else if (getTemplate().id == 138) {
                    if (this.target == Player.current()) {
                      Level.cameraLockX = 1;
                      Level.cameraLockY = 0;
                    }
                    EffectSpawner.spawn(83, this.target, 2);
                    this.targetPending = false;
                    this.target.takeHit(this.attackX, this.attackY, this.friendly, getTemplate().id);
                  }
                  else if (getTemplate().id == 139) {
                    // The spawn x shifts by (facing - 1) * 30, which is 0 when facing right and
                    // -60 when facing left, so the attack starts on the side the enemy faces.
                    AttackSpawner.spawn(this.x + (this.facing - 1) * 30, this.y - 30, this.friendly, this.badgeTier, getTemplate().id, this.attackX, this.attackY, this.target);
                  }
                  else if ((getTemplate().id == 140) || (getTemplate().id == 161)) {
                    if (this.target == Player.current()) {
                      Level.cameraLockX = 1;
                      Level.cameraLockY = 0;
                    }
                    EffectSpawner.spawn(110, this.target, 2);

                    EffectSpawner.spawn(104, this.target.x - 20, this.target.y, 2);

                    EffectSpawner.spawn(104, this.target.x + 20, this.target.y, 2);
                    this.targetPending = false;
                    this.target.takeHit(this.attackX, this.attackY, this.friendly, getTemplate().id);
                  }
                  else if ((getTemplate().id == 141) || (getTemplate().id == 162)) {
                    if (this.target == Player.current()) {
                      Level.cameraLockX = 1;
                      Level.cameraLockY = 0;
                    }
                    EffectSpawner.spawn(121, this.target, 1);
                    this.targetPending = false;
                    this.target.takeHit(this.attackX, this.attackY, this.friendly, getTemplate().id);
                  }
                  else if ((getTemplate().id == 144) || (getTemplate().id == 163)) {
                    AttackSpawner.spawn(this.x + (this.facing - 1) * 15, this.y - 20, this.friendly, this.badgeTier, getTemplate().id, this.attackX, this.attackY, this.target);
                  }
                  else if (getTemplate().id == 160) {
                    EffectSpawner.spawn(124, this.target, 2);
                    this.targetPending = false;
                    this.target.takeHit(this.attackX, this.attackY, this.friendly, getTemplate().id);
                  }
                  else if ((getTemplate().id == 164) || (getTemplate().id == 165)) {
                    EffectSpawner.spawn(126, this.target, 1);
                    this.targetPending = false;
                    this.target.takeHit(this.attackX, this.attackY, this.friendly, getTemplate().id);
                  }
                  else if (getTemplate().id == 167) {
                    EffectSpawner.spawn(112, this.target.x + 5, this.target.y, 1);

                    EffectSpawner.spawn(112, this.target.x - 5, this.target.y, 1);
                    EffectSpawner.spawn(112, this.target, 1);
                    this.targetPending = false;
                    this.target.takeHit(this.attackX, this.attackY, this.friendly, getTemplate().id);
                  }
                  else if (getTemplate().id == 166) {
                    EffectSpawner.spawn(92, this.target.x + 5, this.target.y, 1);

                    EffectSpawner.spawn(92, this.target.x - 5, this.target.y, 1);
                    EffectSpawner.spawn(92, this.target, 1);
                    this.targetPending = false;
                    this.target.takeHit(this.attackX, this.attackY, this.friendly, getTemplate().id);
                  }
                  else if (getTemplate().id == 198) {
                    EffectSpawner.spawn(142, this.target.x + 5, this.target.y, 1);

                    EffectSpawner.spawn(142, this.target.x - 5, this.target.y, 1);
                    EffectSpawner.spawn(142, this.target, 1);
                    this.targetPending = false;
                    this.target.takeHit(this.attackX, this.attackY, this.friendly, getTemplate().id);
                  }
                  else if (getTemplate().id == 199) {
                    EffectSpawner.spawn(143, this.target.x + 5, this.target.y, 1);

                    EffectSpawner.spawn(143, this.target.x - 5, this.target.y, 1);
                    EffectSpawner.spawn(143, this.target, 1);
                    this.targetPending = false;
                    this.target.takeHit(this.attackX, this.attackY, this.friendly, getTemplate().id);
                  }
                  else if (getTemplate().id == 200) {
                    EffectSpawner.spawn(144, this.target.x + 5, this.target.y, 1);

                    EffectSpawner.spawn(144, this.target.x - 5, this.target.y, 1);
                    EffectSpawner.spawn(144, this.target, 1);
                    this.targetPending = false;
                    this.target.takeHit(this.attackX, this.attackY, this.friendly, getTemplate().id);
                  }
                  else if (getTemplate().id == 201) {
                    EffectSpawner.spawn(108, this.target.x + 5, this.target.y, 1);

                    EffectSpawner.spawn(108, this.target.x - 5, this.target.y, 1);
                    EffectSpawner.spawn(108, this.target, 1);
                    this.targetPending = false;
                    this.target.takeHit(this.attackX, this.attackY, this.friendly, getTemplate().id);
                  }
                  else if (getTemplate().id == 203) {
                    EffectSpawner.spawn(149, this.target.x + 5, this.target.y, 1);

                    EffectSpawner.spawn(149, this.target.x - 5, this.target.y, 1);
                    EffectSpawner.spawn(149, this.target, 1);
                    EffectSpawner.spawn(156, this.target, 1);
                    this.targetPending = false;
                    this.target.takeHit(this.attackX, this.attackY, this.friendly, getTemplate().id);
                  }
                  else if (getTemplate().id == 204) {
                    EffectSpawner.spawn(153, this.target.x + 5, this.target.y, 1);

                    EffectSpawner.spawn(153, this.target.x - 5, this.target.y, 1);
                    EffectSpawner.spawn(153, this.target, 1);
                    EffectSpawner.spawn(173, this.target, 1);
                    this.targetPending = false;
                    this.target.takeHit(this.attackX, this.attackY, this.friendly, getTemplate().id);
                  }
                else
                {
                  // The x offset (facing - 1) * 15 is 0 when facing right and -30 when facing
                  // left.
                  AttackSpawner.spawn(this.x + (this.facing - 1) * 15, this.y - 20, this.friendly, this.badgeTier, getTemplate().id, this.attackX, this.attackY, this.target);
                }

                // Whatever branch ran, the hit is no longer owed once a ranged attack or effect
                // has been sent.
                this.targetPending = false;
              }
              else {
                this.target.takeHit(this.attackX, this.attackY, this.friendly, getTemplate().id);
                this.targetPending = false;
              }
            }
            else if (this.targetKind == 1) {
              if ((MathUtil.abs(tx - this.x) < 24) && (MathUtil.abs(ty - this.y) < 15)) {
                this.marker.reached = true;
              }
              else if (this.friendly)
                AttackSpawner.spawn(this.x - 5, this.y + this.facing * 10 - 20, this.marker);
              else {
                AttackSpawner.spawn(this.x - 5, this.y + this.facing * 10, this.marker);
              }

              this.targetPending = false;
            }
          }

          // Turns toward the target as +1/-1 after every approach tick.
          this.facing = (this.x < tx ? 1 : -1);
          break;
        }
        // Walk home by a quarter of the remaining gap per frame: 40 px shrinks to 30, 23, 18, 14,
        // 11, 9, 7, 6, 5, 4, and stops under 5. A gap below 4 is already under the arrival limit,
        // so the walk cannot stall. While frozen, stunned or poisoned, or for kind 0, the enemy
        // does not move and stays in this phase until it is within 5 px.
        if (this.stateTimer == 1) {
          // walk back to the spawn point
          if ((getTemplate().kind != 0) && (!this.frozen) && (!this.stunned) && (!this.poisoned)) {
            this.x += (this.spawnX - this.x) / 4;
            this.y += (this.groundY - this.y) / 4;
          }
          if ((MathUtil.abs(this.spawnX - this.x) < 5) && (MathUtil.abs(this.groundY - this.y) < 5)) {
            this.state = 2;
            this.stateTimer = 0;
            this.velocity = 0;
          }
        }
        break;
      }
      // Spell attack (projectileId not negative): requires engage to have set target. The attack
      // row comes from attackType.
      if (this.stateTimer == 0) {
        int tx = this.target.x; int ty = this.target.y;
        this.targetKind = this.attackType;
        // Stores facing as 0 or 1 here, not +1/-1; later code treats 0 as left.
        this.facing = (this.x >= tx ? 0 : 1);

        // Friendly enemies play the attack row once, firing on its last frame. When the row ends
        // they return to the pause state and drop any leader or chase target.
        if (this.friendly) {
          this.animFrame += 1;
          if (this.animFrame >= getTemplate().attackFrames[this.targetKind].length) {
            this.animFrame = 0;
            this.state = 2;
            this.leader = null;
            this.chaseTarget = null;
            this.stateTimer = 0;
            this.velocity = 0;
          }
          if (this.animFrame == getTemplate().attackFrames[this.targetKind].length - 1) {
            if (this.projectileKind == 0)
              EffectSpawner.spawn(this.projectileId, tx, ty, 1, (byte)(this.facing == 0 ? -1 : 1));
            else if ((this.projectileKind == 1) &&
              (this.projectileId >= 0)) {
              ProjectileSpawner.spawn(this.projectileId, tx, ty, (byte)1, (short)-1, this.facing == 0 ? -1 : 1);
            }
          }

          this.frameIndex = getTemplate().attackFrames[this.attackType][this.animFrame];
        }
        else {
          // Hostile enemies spawn the effect on every frame they stay in this approach phase.
          EffectSpawner.spawn(this.projectileId, tx, ty, 1, (byte)(this.facing == 0 ? -1 : 1));
        }

        if ((getTemplate().kind != 0) && (!this.frozen) && (this.stunned) && (this.poisoned))
        {
          this.x += (tx - this.x) / 3;
        }

        if (this.x > this.spawnX + getTemplate().attackRange) {
          this.stateTimer = 1;
        }
        if (this.x < this.spawnX - getTemplate().attackRange)
          this.stateTimer = 1;
        break;
      }
      // Same walk-home rule as the ordinary attack, also resetting animFrame so the next attack
      // row starts from the beginning.
      if (this.stateTimer == 1) {
        if ((getTemplate().kind != 0) && (!this.frozen) && (!this.stunned) && (!this.poisoned)) {
          this.x += (this.spawnX - this.x) / 4;
          this.y += (this.groundY - this.y) / 4;
        }
        if ((MathUtil.abs(this.spawnX - this.x) < 5) && (MathUtil.abs(this.groundY - this.y) < 5)) {
          this.state = 2;
          this.animFrame = 0;
          this.stateTimer = 0;
          this.velocity = 0;
        }
      }
      break;
    // Rest after landing. After more than 40 + uid % 5 ticks the enemy is lifted 2 px off the row
    // it was snapped to and resumes patrol.
    case 4:
      this.pauseTimer = 0;
      this.frameIndex = 0;
      this.stateTimer += 1;
      if (this.stateTimer > 40 + this.uid % 5) {
        this.y -= 2;
        this.state = 5;
        this.stateTimer = 0;
      }
      break;
    case 5:
      try {
        // Only friendly enemies advance their patrol animation, once every 4 frames, wrapping over
        // animFrames. Any exception here, such as a template without animFrames, is swallowed so
        // patrol still runs.
        if ((main.instance.frame % 4 == 0) && (this.friendly)) {
          this.animFrame += 1;
          if (this.animFrame > getTemplate().animFrames.length - 1) {
            this.animFrame = 0;
          }
        }
      }
      catch (Exception localException) {
      }
      this.pauseTimer = 0;

      updateIdle();
      break;
    // Accelerating drop: the fall grows by 1 px per frame (1, 3, 6, 10 px in total) until groundY
    // is reached, then the enemy snaps to it and patrols.
    case 6:
      this.pauseTimer = 0;
      this.stateTimer += 1;
      this.y += this.stateTimer;
      if (this.y >= this.groundY) {
        this.y = this.groundY;
        this.stateTimer = 0;
        this.state = 5;
      }
      break;
    case 7:
      updateStun();
      break;
    case 8:
      this.frameIndex = 0;
      break;
    // For example, with row {5,4,3,2,1}, frame 22 gives index 2 and frame 3, and frame 24 gives
    // index 4 and frame 1, which returns the enemy to the still state.
    case 9:
      {
        int idx = main.instance.frame % deathFrames[(this.type - 168)].length;
        this.frameIndex = deathFrames[(this.type - 168)][idx];
        if (this.frameIndex == 1) {
          this.state = 8;
        }
        break;
      }
    default:
      break;
    }

    // Runs for every ready enemy after its state logic, so follow and chase movement add to
    // whatever the state did this frame.
    updateFollow();

    // Removes the enemy from the level list once its hp is gone, and passes enemies with a badge
    // to Respawner for later reuse.
    if ((this.autoRemove) && (this.hp <= 0)) {
      Level.enemies.removeElement(this);

      if (this.badgeTier > 0)
        Respawner.schedule(this);
    }
  }

  /**
   * Has no effect on an enemy with hp at or below 0. Otherwise updateStun pushes it for three
   * frames and resolves the stun on the fourth.
   */
  public final void stun()
  {
    if (this.hp > 0) {
      this.pauseTimer = 4;
      this.state = 7;
    }
  }

  /**
   * Starts a melee or ranged attack on a player. The approach counters are zeroed so a strike is
   * forced after at most 13 ticks, and the hit is marked as owed so it still lands if the attack
   * is interrupted.
   */
  public final void engage(Player target) {
    this.targetPending = true;
    this.target = target;
    this.stateTimer = 0;
    this.velocity = 0;
    this.state = 3;

    // Starting animation index per type. For types 187 and 174 it comes from pickVariant and so
    // depends on the frame counter.
    if ((this.type == 209) || (this.type == 210)) {
      this.animFrame = 0;
    }
    else if ((this.type == 168) || (this.type == 176) || (this.type == 177) || (this.type == 179))
    {
      this.animFrame = 6;
    }
    else if ((this.type == 169) || (this.type == 171) || (this.type == 172) || (this.type == 182))
    {
      this.animFrame = 2;
    } else if (this.type == 175) {
      this.animFrame = 7;
    } else if ((this.type == 181) || (this.type == 185) || (this.type == 188) || (this.type == 194) || (this.type == 192))
    {
      this.animFrame = 3;
    }
    else if ((this.type == 183) || (this.type == 170) || (this.type == 193))
    {
      this.animFrame = 4;
    }
    else if ((this.type == 187) || (this.type == 168) || (this.type == 175) || (this.type == 176) || (this.type == 179) || (this.type == 174))
    {
      this.animFrame = pickVariant(main.instance.frame);
    } else {
      this.animFrame = 0;
    }
    this.targetKind = 0;
  }

  /**
   * Attack aimed at a marker rather than a player. Marker coordinates are read on every approach
   * tick, and a close approach sets its reached flag instead of dealing damage.
   */
  public final void engageAt(TargetMarker marker) {
    this.marker = marker;
    this.stateTimer = 0;
    this.velocity = 0;
    this.state = 3;
    this.targetKind = 1;
  }

  /**
   * Chooses a hurt pose, then counts pauseTimer down. While it stays above 0 the enemy is pushed;
   * when it reaches 0 the stun resolves into either a knockback arc or a return to patrol.
   */
  private void updateStun()
  {
    // Friendly enemies take a pose from a per-template-id list, defaulting to 10, and hostile ones
    // take 2. The id checks that follow can override either value.
    this.frameIndex = (this.friendly ? getTemplate().id == 204 ? 9 : getTemplate().id == 203 ? 9 : getTemplate().id == 139 ? 4 : getTemplate().id == 160 ? 12 : 10 : 2);

    if ((getTemplate().id == 209) || (getTemplate().id == 210)) {
      this.frameIndex = 3;
    }
    else if (getTemplate().id == 141) {
      this.frameIndex = 13;
    }
    else if ((getTemplate().id == 169) || (getTemplate().id == 170) || (getTemplate().id == 171) || (getTemplate().id == 172) || (getTemplate().id == 182))
    {
      this.frameIndex = 3;
    }
    else if ((getTemplate().id == 168) || (getTemplate().id == 176) || (getTemplate().id == 177) || (getTemplate().id == 179) || (getTemplate().id == 180))
    {
      this.frameIndex = 7;
    }
    else if ((getTemplate().id == 173) || (getTemplate().id == 184)) {
      this.frameIndex = 6;
    }
    else if ((getTemplate().id == 181) || (getTemplate().id == 178) || (getTemplate().id == 185) || (getTemplate().id == 202))
    {
      this.frameIndex = 4;
    } else if (getTemplate().id == 174) {
      this.frameIndex = 10;
    } else if (getTemplate().id == 183) {
      this.frameIndex = 5;
    } else if (getTemplate().id == 175) {
      this.frameIndex = 8;
    }

    this.pauseTimer -= 1;
    if (this.pauseTimer > 0) {
      if (getTemplate().kind != 0) {
        // Moves 2 * pushSpeed px per frame in the push direction, for example pushSpeed -1 gives 2
        // px left, but only while inside the leash around spawnX. Kind 0 is never pushed.
        int tx = -this.pusher.pushSpeed << 1;
        if ((this.x > this.spawnX - getTemplate().attackRange) && (this.x < this.spawnX + getTemplate().attackRange))
        {
          this.x -= tx;
        }
      }
    }
    else {
      // A retreating enemy with a pusher, or one at exactly 0 hp, is launched into the arc with
      // drift 8 * pushSpeed and an initial rise of 10 px.
      if (((this.pusher != null) && (this.retreating)) || (this.hp == 0)) {
        this.state = 1;

        this.velocity = (this.pusher.pushSpeed << 3);
        this.stateTimer = -5;
        this.hitCooldown = 0;
      } else {
        // Otherwise patrol resumes facing against the push direction. If the pusher is within 24
        // px, the enemy pauses instead.
        this.state = 5;
        if (this.pusher != null) {
          this.facing = (-this.pusher.pushSpeed);
          if (MathUtil.abs(this.x - this.pusher.x) < 24) this.state = 2;
        }
        this.hitCooldown = 0;
        this.velocity = 0;
        this.stateTimer = 0;
        this.pauseTimer = 0;
      }
      // Cleared after either outcome, so each push needs a fresh pusher assignment.
      this.pusher = null;
    }
  }

  /**
   * Patrol movement for state 5, split by template kind. Any exception inside is swallowed.
   */
  private void updateIdle()
  {
    try
    {
      if (Config.paused) return;
      // A retreating enemy switches to the arc using its pusher's speed, but the rest of this
      // method still runs for the current frame.
      if (this.retreating) {
        this.state = 1;

        this.velocity = (this.pusher.pushSpeed << 3);
        this.stateTimer = -5;
        this.hitCooldown = 0;
      }

      // The stunned flag stops patrol completely. Frozen or poisoned enemies hold frame 0 and do
      // not move.
      if (this.stunned) return;
      if ((this.frozen) || (this.poisoned)) {
        this.frameIndex = 0;
      }
      else
      {
        byte speed;
        int attackOffset;
        switch (getTemplate().kind) {
        // Stationary kind. Type 176 goes straight into its death-frame sequence.
        case 0:
          if (this.type == 176) {
            this.state = 9;
          }
          this.frameIndex = 0;
          break;
        case 1:
        case 2:
        case 3:
          // moveSpeed 1 moves only on even frames. Speeds above 2 gain uid % 2 extra. Other speeds
          // lose 1 px on odd frames, so a speed of 2 alternates 2 and 1 px per frame.
          speed = getTemplate().moveSpeed;
          if (getTemplate().moveSpeed == 1) {
            if (main.instance.frame % 2 == 1) {
              return;
            }
          }
          else if (speed > 2)
            speed = (byte)(speed + this.uid % 2);
          else if (main.instance.frame % 2 == 1) {
            speed = (byte)(speed - 1);
          }

          this.x += speed * this.facing;

          // Pauses only when a random draw over the attack range equals exactly attackRange / 3,
          // so wider ranges pause less often per frame.
          attackOffset = MathUtil.randomBetween(0, getTemplate().attackRange);
          if (attackOffset == getTemplate().attackRange / 3) {
            this.state = 2;
            this.lastStepTime = System.currentTimeMillis();
          }

          // Leash edges reverse the walking direction. Types 168 and 177 also play their
          // death-frame sequence at each edge.
          if (this.x > this.spawnX + getTemplate().attackRange) {
            this.facing = -1;
            if ((this.type == 168) || (this.type == 177)) {
              this.state = 9;
              this.stateTimer = 0;
            }
          } else if (this.x < this.spawnX - getTemplate().attackRange) {
            this.facing = 1;
            if ((this.type == 168) || (this.type == 177)) {
              this.state = 9;
              this.stateTimer = 0;
            }
          }
          // Friendly enemies use their patrol animation. Hostile types below 168 flip between
          // frames 0 and 1 every two ticks, and higher types use idleFrames.
          if (this.friendly) {
            this.frameIndex = getTemplate().animFrames[this.animFrame];
          }
          else if (this.type < 168)
            this.frameIndex = (main.instance.frame % 4 > 1 ? 0 : 1);
          else
            this.frameIndex = pickFrame(main.instance.frame);
          break;
        case 4:
          // Flying kind: the horizontal speed gets uid % 2 extra.
          speed = (byte)(getTemplate().moveSpeed + this.uid % 2);
          this.x += speed * this.facing;

          // Vertical motion happens on 7 of every 10 frames. Types 205 to 208 are excluded here
          // and bob through draw's offset table instead.
          if ((main.instance.frame % 10 > 2) && (this.type != 205) && (this.type != 206) && (this.type != 207) && (this.type != 208))
          {
            this.effectFrame = -1;
            this.y += speed * this.verticalDir;
          }

          if (this.x > this.spawnX + getTemplate().attackRange) {
            this.facing = -1;
            if ((this.type == 179) || (this.type == 175)) {
              this.state = 9;
            }
            this.stateTimer = 0;
          } else if (this.x < this.spawnX - getTemplate().attackRange) {
            this.facing = 1;
            if ((this.type == 179) || (this.type == 175)) {
              this.state = 9;
            }
            this.stateTimer = 0;
          }

          // The band runs from 24 px below groundY to between 20 and 29 px above it, with the
          // upper limit varying with the frame counter.
          if (this.y > this.groundY + 24)
          {
            this.verticalDir = -1;
          }
          else if (this.y < this.groundY - (20 + main.instance.frame % 10))
          {
            this.verticalDir = 1;
          }

          if (this.friendly) {
            this.frameIndex = getTemplate().animFrames[this.animFrame];
          }
          else if (this.type < 168)
            this.frameIndex = (main.instance.frame % 4 > 1 ? 0 : 1);
          else
            this.frameIndex = pickFrame(main.instance.frame);
          break;
        case 5:
          // Like kind 4, but the vertical step also gains (frame + uid) % 2 px. The leash edges
          // pause the enemy unless it is type 179 or 175.
          speed = (byte)(getTemplate().moveSpeed + this.uid % 2);
          this.x += speed * this.facing;

          byte velY = (byte)(speed + (main.instance.frame + this.uid) % 2);

          if (main.instance.frame % 10 > 2) {
            this.y += velY * this.verticalDir;
          }

          if (this.x > this.spawnX + getTemplate().attackRange) {
            this.facing = -1;
            if ((this.type == 179) || (this.type == 175)) {
              this.state = 9;
            }
            else this.state = 2;

            this.stateTimer = 0;
          } else if (this.x < this.spawnX - getTemplate().attackRange) {
            this.facing = 1;
            if ((this.type == 179) || (this.type == 175)) {
              this.state = 9;
            }
            else this.state = 2;

            this.stateTimer = 0;
          }

          if (this.y > this.groundY + 24)
          {
            this.verticalDir = -1;
          }
          else if (this.y < this.groundY - (20 + main.instance.frame % 10))
          {
            this.verticalDir = 1;
          }

          // On a blocking tile the enemy always turns upward. On frames where the counter modulo
          // 10 is above 5 it also snaps down onto the tile row and lands in the rest state.
          if (TileMap.isBlocked(this.x, this.y, 2)) {
            if (main.instance.frame % 10 > 5) {
              this.y = TileMap.snapDown(this.y);

              this.state = 4;
              this.stateTimer = 0;
            }
            this.verticalDir = -1;
          }

          if (this.friendly) {
            this.frameIndex = getTemplate().animFrames[this.animFrame];
          }
          else if (this.type < 168)
            this.frameIndex = (main.instance.frame % 4 > 1 ? 3 : 1);
          else
            this.frameIndex = pickFrame(main.instance.frame);
          break;
        default:
          break;
        }
      }
    }
    catch (Exception localException) {
    }
  }

  /**
   * No null check, so callers rely on templates[type] existing.
   */
  public final MonsterTemplate getTemplate() {
    return templates[this.type];
  }

  /**
   * Off-view enemies are culled, with an extra 30 px allowed below the view for sprites drawn
   * upward from their feet. Hostile enemies also need a loaded frame. Types 179, 175 and 202 are
   * hidden in state 8, and type 176 is hidden on frames 0 and 1.
   */
  public final boolean isVisible()
  {
    if (this.x < Level.viewX) return false;
    if (this.x > Level.viewX + Level.viewW) return false;
    if (this.y < Level.viewY) return false;
    if (this.y > Level.viewY + Level.viewH + 30) return false;
    if (templates[this.type] == null) return false;

    if (!this.friendly)
    {
      if (this.frameIndex >= templates[this.type].frames.length)
        return false;

      if (templates[this.type].frames[this.frameIndex] == null)
        return false;

      if ((this.type == 179) || (this.type == 175) || (this.type == 202)) {
        if (this.state == 8) return false;
      } else if ((this.type == 176) && ((this.frameIndex == 1) || (this.frameIndex == 0))) {
        return false;
      }
    }

    return this.state != 0;
  }

  /**
   * Draws the sprite, then an optional health bar, badge and marked icon, then status overlays.
   * The overlays still draw if drawing the sprite threw.
   */
  public final void draw(Graphics g)	{

    if (!isVisible()) return;

    int modY = this.y;
    // Types 205 to 208 advance their bob index on every draw, wrapping over Player.bobOffsets, so
    // the offset changes per painted frame while y stays the same.
    if ((this.type == 205) || (this.type == 206) || (this.type == 207) || (this.type == 208))
    {
      this.effectFrame += 1;
      if (this.effectFrame > Player.bobOffsets.length - 1) {
        this.effectFrame = 0;
      }
    }
    if (this.effectFrame >= 0) {
      modY += Player.bobOffsets[this.effectFrame];
    }
    MonsterTemplate template = templates[this.type];

    // Hostile size is taken from frame 0 once and kept afterwards. Friendly enemies are always
    // treated as 40x40.
    if (!this.friendly)
    {
      if (this.width == 0)
        this.width = template.frames[0].getWidth();
      if (this.height == 0)
        this.height = template.frames[0].getHeight();
    }
    else {
      this.width = 40;
      this.height = 40;
    }
    try
    {
      // 2 is the MIDP mirror transform, used for any facing that is not positive, including the 0
      // stored by chase code. Type 219 is never mirrored.
      int flip = this.facing > 0 ? 0 : 2;
      if (this.type == 219) {
        flip = 0;
      }
      // Dying types 98 and 99 are cropped from the top over time: full height, then 3/5, then 1/3,
      // each for 400 ms, so a 50 px sprite shows 50, 30 and then 16 rows, and nothing after 1200
      // ms. An overlay cycles through three sprites with a gap on counter values 6 and 7.
      if (((this.type == 98) || (this.type == 99)) && (this.state == 1))
      {
        // dying animation: sprite shrinks over time
        long now = System.currentTimeMillis();
        if (now - this.lastHitTime < 400L)
          g.drawRegion(template.frames[this.frameIndex], 0, 0, template.frames[this.frameIndex].getWidth(), template.frames[this.frameIndex].getHeight(), flip, this.x, modY, DrawFlags.ANCHOR);
        else if (now - this.lastHitTime < 800L)
          g.drawRegion(template.frames[this.frameIndex], 0, 0, template.frames[this.frameIndex].getWidth(), template.frames[this.frameIndex].getHeight() * 3 / 5, flip, this.x, modY, DrawFlags.ANCHOR);
        else if (now - this.lastHitTime < 1200L) {
          g.drawRegion(template.frames[this.frameIndex], 0, 0, template.frames[this.frameIndex].getWidth(), template.frames[this.frameIndex].getHeight() / 3, flip, this.x, modY, DrawFlags.ANCHOR);
        }

        if (main.instance.frame % 8 < 2)
          SpriteDrawer.draw(g, 457, this.x, modY, 0, DrawFlags.ANCHOR);
        else if (main.instance.frame % 8 < 4)
          SpriteDrawer.draw(g, 458, this.x, modY, 0, DrawFlags.ANCHOR);
        else if (main.instance.frame % 8 < 6)
          SpriteDrawer.draw(g, 459, this.x, modY, 0, DrawFlags.ANCHOR);
      }
      else if (this.friendly)
      {
        // Friendly sprites are assembled from parts of sheet frames[0]. Facing right, each part is
        // anchored top-left at its offset. Facing left, the x offset is negated and the mirrored
        // part is anchored top-right, so the figure mirrors around x. Nothing is drawn if
        // frameDefs is null.
        if (getTemplate().frameDefs != null) {
          FrameDef fd = getTemplate().frameDefs[this.frameIndex];
          for (int i = 0; i < fd.offsetsX.length; i++) {
            byte regionId = fd.partIds[i];
            SpriteRegion r = getTemplate().regions[regionId];
            if (this.facing > 0)
              g.drawRegion(getTemplate().frames[0], r.srcX, r.srcY, r.w, r.h, 0, this.x + fd.offsetsX[i], modY + fd.offsetsY[i] - 1, 0x14);
            else {
              g.drawRegion(getTemplate().frames[0], r.srcX, r.srcY, r.w, r.h, 2, this.x - fd.offsetsX[i], modY + fd.offsetsY[i] - 1, 0x18);
            }
          }
        }
      }
      else if (this.type == 168) {
        if (this.state == 8) {
          g.drawRegion(template.frames[this.frameIndex], 0, 0, template.frames[this.frameIndex].getWidth(), template.frames[this.frameIndex].getHeight(), flip, this.x, modY, DrawFlags.ANCHOR);
        }
        else
          g.drawRegion(template.frames[this.frameIndex], 0, 0, template.frames[this.frameIndex].getWidth(), template.frames[this.frameIndex].getHeight(), flip, this.x, modY, DrawFlags.ANCHOR);
      }
      else {
        g.drawRegion(template.frames[this.frameIndex], 0, 0, template.frames[this.frameIndex].getWidth(), template.frames[this.frameIndex].getHeight(), flip, this.x, modY, DrawFlags.ANCHOR);
      }

    }
    catch (Exception e)
    {
      // A bad frame index or a missing image only logs the exception, and the overlays below still
      // draw.
      e.printStackTrace();
    }

    int modY2 = modY;
    // The bar appears only while the current player hovers this enemy and it is not in the
    // knockback state.
    if ((Player.current().hovered != null) && (Player.current().hovered.equals(this)) && (this.state != 1))
    {
      int maxH;
      int wp;
      if (this.friendly) {
        // The bar's scale is at least the current hp, so it never passes 100%; the long multiply
        // keeps hp * 100 from overflowing. With hp 30 and maxHp 120, wp is 25; a 40 px friendly
        // bar becomes 60 + 2 = 62 px wide, 6 px tall, with a fill of 15 px.
        maxH = this.maxHp < this.hp ? this.hp : this.maxHp;
        wp = (int)(this.hp * 100L / maxH);
        int w = this.width;
        int h = 4;
        if ((this.badgeTier == 1) || (this.badgeTier == 2) || (this.badgeTier == 3) || (this.friendly))
        {
          h = 6;
          w += w / 2;
        }
        w += 2;

        int actual = w * wp / 100;
        // The fill is at least 2 px, so a nearly dead enemy still shows some colour.
        if (actual < 2) actual = 2;

        if ((this.type == 140) || (this.type == 160))
        {
          modY2 = modY - 20;
        }
        // Types 142 and 143 show a fixed sprite instead of a bar.
        if ((this.type == 142) || (this.type == 143)) {
          SpriteDrawer.draw(g, 988, this.x, modY2 - this.height, 0, 33);
        } else {
          g.setColor(16777215);
          g.fillRect(this.x - w / 2 - 1, modY2 - this.height - 12, w, h);
          g.setColor(getHealthColor());
          g.fillRect(this.x - w / 2 - 1, modY2 - this.height - 12, actual, h);
          g.setColor(0);
          g.drawRect(this.x - w / 2 - 1, modY2 - this.height - 12, w, h);
        }
      }
      else {
        maxH = this.maxHp;
        if (this.maxHp < this.hp) maxH = this.hp;
        wp = (int)(this.hp * 100L / maxH);
        int w = this.width;
        // Hostile types 168 and above use half their width for the bar. For a 48 px sprite without
        // a badge that gives 24 + 2 = 26 px wide and 4 px tall.
        if (this.type > 167) w = this.width / 2;
        int h = 4;
        if ((this.badgeTier == 1) || (this.badgeTier == 2) || (this.badgeTier == 3) || (this.friendly))
        {
          h = 6;
          w += w / 2;
        }
        w += 2;

        int actual = w * wp / 100;
        if (actual < 2) actual = 2;

        if ((this.type == 140) || (this.type == 160))
        {
          modY2 = modY - 20;
        }
        if ((this.type == 142) || (this.type == 143)) {
          SpriteDrawer.draw(g, 988, this.x, modY2 - this.height, 0, 33);
        } else {
          g.setColor(16777215);
          g.fillRect(this.x - w / 2 - 1, modY2 - this.height - 12, w, h);
          g.setColor(getHealthColor());
          g.fillRect(this.x - w / 2 - 1, modY2 - this.height - 12, actual, h);
          g.setColor(0);
          g.drawRect(this.x - w / 2 - 1, modY2 - this.height - 12, w, h);
        }
      }

      // With the bar shown, the badge sits 26 px above the sprite top and the marked icon 28 px
      // above. A marked enemy without a badge gets its icon 15 px above.
      if (this.badgeTier > 0) {
        if (this.badgeTier == 1) {
          HudIcons.smallBadges.draw(g, Strings.badgeNames[this.badgeTier], this.x, modY2 - this.height - 26, 2, HudIcons.anchor);
        }
        else if (this.badgeTier == 2) {
          HudIcons.smallBadges.draw(g, Strings.badgeNames[this.badgeTier], this.x, modY2 - this.height - 26, 2, HudIcons.anchor);
        }
        else if (this.badgeTier == 3) {
          HudIcons.largeBadges.draw(g, Strings.badgeNames[this.badgeTier], this.x, modY2 - this.height - 26, 2, HudIcons.anchor);
        }
        if (this.marked) {
          SpriteDrawer.draw(g, 494, this.x, modY2 - this.height - 28, 0, 33);
        }

      }
      else if (this.marked) {
        SpriteDrawer.draw(g, 494, this.x, modY2 - this.height - 15, 0, 33);
      }

    }
    else if (this.badgeTier > 0) {
      if (this.badgeTier == 1) {
        HudIcons.smallBadges.draw(g, Strings.badgeNames[this.badgeTier], this.x, modY - this.height - 20, 2, HudIcons.anchor);
      }
      else if (this.badgeTier == 2) {
        HudIcons.smallBadges.draw(g, Strings.badgeNames[this.badgeTier], this.x, modY - this.height - 20, 2, HudIcons.anchor);
      }
      else if (this.badgeTier == 3) {
        HudIcons.largeBadges.draw(g, Strings.badgeNames[this.badgeTier], this.x, modY - this.height - 20, 2, HudIcons.anchor);
      }
      if (this.marked) {
        SpriteDrawer.draw(g, 494, this.x, modY - this.height - 22, 0, 33);
      }

    }
    else if (this.marked) {
      SpriteDrawer.draw(g, 494, this.x, modY - this.height - 5, 0, 33);
    }

    // Frozen swaps between two overlay sprites every frame, centred on the body.
    if (this.frozen) {
      if (main.instance.frame % 2 == 0)
        SpriteDrawer.draw(g, 1082, this.x, modY - this.height / 2, 0, 3);
      else {
        SpriteDrawer.draw(g, 1084, this.x, modY - this.height / 2, 0, 3);
      }
    }
    if (this.stunned) {
      SpriteDrawer.draw(g, 290, this.x, modY, 0, 33);
    }
    // Poisoned cycles through three sprites above the head, holding each for two frames.
    if (this.poisoned) {
      switch (main.instance.frame % 6)
      {
      case 0:
      case 1:
        SpriteDrawer.draw(g, 998, this.x, modY - this.height - 5, 0, 3);
        break;
      case 2:
      case 3:
        SpriteDrawer.draw(g, 999, this.x, modY - this.height - 5, 0, 3);
        break;
      case 4:
      case 5:
        SpriteDrawer.draw(g, 1000, this.x, modY - this.height - 5, 0, 3);
      }

    }

    // Sparkling runs a 16-frame cycle of four corner positions, each showing a four-sprite
    // animation: upper left, top right, bottom left, then a quarter down on the right.
    if (this.sparkling)
      switch (main.instance.frame % 16)
      {
      case 0:
        SpriteDrawer.draw(g, 1013, this.x - this.width / 2, modY - this.height + this.height / 4, 0, 3);
        break;
      case 1:
        SpriteDrawer.draw(g, 1014, this.x - this.width / 2, modY - this.height + this.height / 4, 0, 3);
        break;
      case 2:
        SpriteDrawer.draw(g, 1015, this.x - this.width / 2, modY - this.height + this.height / 4, 0, 3);
        break;
      case 3:
        SpriteDrawer.draw(g, 1016, this.x - this.width / 2, modY - this.height + this.height / 4, 0, 3);
        break;
      case 4:
        SpriteDrawer.draw(g, 1013, this.x + this.width / 2, modY - this.height, 0, 3);
        break;
      case 5:
        SpriteDrawer.draw(g, 1014, this.x + this.width / 2, modY - this.height, 0, 3);
        break;
      case 6:
        SpriteDrawer.draw(g, 1015, this.x + this.width / 2, modY - this.height, 0, 3);
        break;
      case 7:
        SpriteDrawer.draw(g, 1016, this.x + this.width / 2, modY - this.height, 0, 3);
        break;
      case 8:
        SpriteDrawer.draw(g, 1013, this.x - this.width / 2, modY, 0, 3);
        break;
      case 9:
        SpriteDrawer.draw(g, 1014, this.x - this.width / 2, modY, 0, 3);
        break;
      case 10:
        SpriteDrawer.draw(g, 1015, this.x - this.width / 2, modY, 0, 3);
        break;
      case 11:
        SpriteDrawer.draw(g, 1016, this.x - this.width / 2, modY, 0, 3);
        break;
      case 12:
        SpriteDrawer.draw(g, 1013, this.x + this.width / 2, modY - this.height / 4, 0, 3);
        break;
      case 13:
        SpriteDrawer.draw(g, 1014, this.x + this.width / 2, modY - this.height / 4, 0, 3);
        break;
      case 14:
        SpriteDrawer.draw(g, 1015, this.x + this.width / 2, modY - this.height / 4, 0, 3);
        break;
      case 15:
        SpriteDrawer.draw(g, 1016, this.x + this.width / 2, modY - this.height / 4, 0, 3);
      }
  }

  /**
   * Tiers 2 and 3 get their own bar colours. Every other tier, including values above 3, uses the
   * default.
   */
  public final int getHealthColor()
  {
    if (this.tier > 1) {
      if (this.tier == 2)
        return 33023;
      if (this.tier == 3) {
        return 7443811;
      }
    }
    return 16711680;
  }

  /**
   * Kills the enemy. With a pusher set, it only flags retreating and leaves the arc to updateStun.
   * Otherwise it launches the arc at once, drifting opposite to facing at 4 px per frame, so
   * facing 1 gives a drift of -4.
   */
  public final void flee() {
    this.hp = 0;
    this.lastHitTime = System.currentTimeMillis();
    if (this.pusher != null) {
      this.retreating = true;
      return;
    }

    this.retreating = true;

    this.hp = 0;
    this.state = 1;
    this.stateTimer = -5;
    this.velocity = (-this.facing << 2);
    this.hitCooldown = 0;
  }

  /**
   * While set, state 3 runs updateChase and updateFollow homes toward this enemy.
   */
  public final void setFollow(Enemy leader) {
    this.leader = leader;
  }

  public final void setChase(Player player) {
    this.chaseTarget = player;
  }

  /**
   * Moves a quarter of the gap per frame toward the leader or chase player and releases the stored
   * projectile once close enough. A gap of 100 px shrinks to 75, 57, 43, 33, 25 and then 19,
   * releasing after 6 frames. Friendly enemies are only forced into state 3, and updateChase
   * animates them.
   */
  private void updateFollow()
  {
    if (this.leader != null) {
      if (this.friendly) {
        this.state = 3;
      }
      else
      {
        int dx = this.leader.x - this.x;
        int dy = this.leader.y - this.y;
        this.x += dx / 4;
        this.y += dy / 4;
        this.facing = (this.x >= this.leader.x ? 0 : 1);
        // Also releases early if the leader is knocked back or hidden, so the effect does not
        // chase an enemy that is gone.
        if ((this.leader.state == 1) || (this.leader.state == 0) || ((MathUtil.abs(dx) < 20) && (MathUtil.abs(dy) < 20)))
        {
          if (this.projectileKind == 0)
            EffectSpawner.spawn(this.projectileId == -1 ? 59 : (int)this.projectileId, this.leader.x, this.leader.y, this.facing == 0 ? -1 : 1);
          else if ((this.projectileKind == 1) &&
            (this.projectileId >= 0)) {
            ProjectileSpawner.spawn(this.projectileId, this.leader.x, this.leader.y, (byte)1, (short)-1, this.facing == 0 ? -1 : 1);
          }

          // Cleared after the release, so each follow fires once.
          this.leader = null;
        }
      }
    }

    // Friendly enemies return here after being forced into state 3. When a leader and a chase
    // player are both set, both steps run in the same frame.
    if (this.chaseTarget != null) {
      if (this.friendly) {
        this.state = 3;
        return;
      }
      int dx = this.chaseTarget.x - this.x;
      int dy = this.chaseTarget.y - this.y;
      this.x += dx / 4;
      this.y += dy / 4;
      this.facing = (this.x >= this.chaseTarget.x ? 0 : 1);
      // Phase values 5 and 14 on the chased player also trigger the release.
      if ((this.chaseTarget.phase == 5) || (this.chaseTarget.phase == 14) || ((MathUtil.abs(dx) < 20) && (MathUtil.abs(dy) < 20)))
      {
        if (this.projectileKind == 0)
          EffectSpawner.spawn(this.projectileId == -1 ? 59 : (int)this.projectileId, this.chaseTarget.x, this.chaseTarget.y, this.facing == 0 ? -1 : 1);
        else if (this.projectileKind == 1) {
          if (this.projectileId >= 0)
            ProjectileSpawner.spawn(this.projectileId, this.chaseTarget.x, this.chaseTarget.y, (byte)1, (short)-1, this.facing == 0 ? -1 : 1);
        }
        this.chaseTarget = null;
      }
    }
  }

  /**
   * animation becomes the attackFrames row used by chase and spell attacks; mode picks the
   * spawner.
   */
  public final void setProjectile(short projectile, byte animation, byte mode) {
    this.projectileId = projectile;
    this.attackType = animation;
    this.projectileKind = mode;
  }

  /**
   * Plays a one-off effect by type, mostly on the current player. Types 164 to 166 aim at target
   * instead, which engage must have set.
   */
  public final void castAttack() {
    if (this.type == 116) {
      EffectSpawner.spawn(84, Player.current(), 1);
    } else if (this.type == 115) {
      EffectSpawner.spawn(81, Player.current(), 1);
    } else if (this.type == 138) {
      EffectSpawner.spawn(90, Player.current(), 1);
    } else if (this.type == 139) {
      EffectSpawner.spawn(91, Player.current(), 1);
    } else if ((this.type == 140) || (this.type == 161)) {
      EffectSpawner.spawn(110, Player.current(), 2);
    }
    else if ((this.type == 141) || (this.type == 162)) {
      EffectSpawner.spawn(121, Player.current(), 1);
    } else if ((this.type == 144) || (this.type == 163)) {
      EffectSpawner.spawn(121, Player.current(), 1);
    }
    else if (this.type == 160) {
      EffectSpawner.spawn(124, Player.current(), 1);
    }
    else if ((this.type == 164) || (this.type == 165)) {
      EffectSpawner.spawn(126, this.target, 1);
    } else if (this.type == 166) {
      EffectSpawner.spawn(103, this.target, 1);
    } else if (this.type == 166)
      EffectSpawner.spawn(105, this.target, 1);
  }

  /**
   * Only valid for types 168 and above, which all call sites check. The row lookup comes before
   * the exclusion test, so the excluded types 198 to 204 still need a row even though they always
   * get frame 0.
   */
  private int pickFrame(int seed)
  {
    int idx = seed % idleFrames[(this.type - 168)].length;
    if ((this.type == 198) || (this.type == 199) || (this.type == 200) || (this.type == 201) || (this.type == 203) || (this.type == 204))
    {
      return 0;
    }
    return idleFrames[(this.type - 168)][idx];
  }

  /**
   * Picks a frame from a per-type run of up to five frames using the counter modulo 5, for example
   * type 174 at frame 12 gives index 2 and frame 7. Type 178 has only four entries, so index 4
   * falls through to the shared default of 0, and unlisted types always get 0.
   */
  private int pickVariant(int seed)
  {
    int idx = seed % 5;
    if (this.type == 178) {
      switch (idx) { case 0:
        return 5;
      case 1:
        return 6;
      case 2:
        return 7;
      case 3:
        return 8; }
    }
    else if (this.type == 168) {
      switch (idx) { case 0:
        return 1;
      case 1:
        return 2;
      case 2:
        return 3;
      case 3:
        return 4;
      case 4:
        return 5; }
    }
    else if (this.type == 179) {
      switch (idx) { case 0:
        return 0;
      case 1:
        return 2;
      case 2:
        return 3;
      case 3:
        return 4;
      case 4:
        return 5; }
    }
    else if (this.type == 175) {
      switch (idx) { case 0:
        return 0;
      case 1:
        return 2;
      case 2:
        return 3;
      case 3:
        return 4;
      case 4:
        return 5; }
    }
    else if (this.type == 176) {
      switch (idx) { case 0:
        return 2;
      case 1:
        return 3;
      case 2:
        return 4;
      case 3:
        return 5;
      case 4:
        return 6; }
    }
    else if (this.type == 177) {
      switch (idx) { case 0:
        return 1;
      case 1:
        return 2;
      case 2:
        return 3;
      case 3:
        return 4;
      case 4:
        return 5; }
    }
    else if (this.type == 174) {
      switch (idx) { case 0:
        return 5;
      case 1:
        return 6;
      case 2:
        return 7;
      case 3:
        return 8;
      case 4:
        return 9; }
    }
    return 0;
  }

  /**
   * State 3 logic while following or chasing. Movement comes from updateFollow. This method
   * animates friendly enemies, enforces the leash and handles the walk home.
   */
  private void updateChase()
  {
    if (this.stateTimer == 0) {
      int tx = 0;
      int ty = 0;

      if (this.leader != null) {
        tx = this.leader.x;
        ty = this.leader.y;
      }

      // When both are set, the chase player overrides the leader as the aim point.
      if (this.chaseTarget != null) {
        tx = this.chaseTarget.x;
        ty = this.chaseTarget.y;
      }

      this.targetKind = this.attackType;

      this.facing = (this.x >= tx ? 0 : 1);

      if (this.friendly) {
        this.animFrame += 1;
        if (this.animFrame >= getTemplate().attackFrames[this.targetKind].length) {
          this.animFrame = 0;
          this.state = 2;

          this.leader = null;
          this.chaseTarget = null;
          this.stateTimer = 0;
          this.velocity = 0;
        }

        // Chase attacks fire on the second-to-last frame of the row, one frame earlier than the
        // spell branch in update.
        if (this.animFrame == getTemplate().attackFrames[this.targetKind].length - 2)
        {
          if (this.projectileKind == 0)
            EffectSpawner.spawn(this.projectileId == -1 ? 59 : (int)this.projectileId, tx, ty, 1, (byte)(this.facing == 0 ? -1 : 1));
          else if ((this.projectileKind == 1) &&
            (this.projectileId >= 0)) {
            ProjectileSpawner.spawn(this.projectileId, tx, ty, (byte)1, (short)-1, this.facing == 0 ? -1 : 1);
          }
        }

        this.frameIndex = getTemplate().attackFrames[this.attackType][this.animFrame];
      }
      if ((getTemplate().kind != 0) && (!this.frozen) && (this.stunned) && (this.poisoned))
      {
        this.x += (tx - this.x) / 3;
      }

      // Leaving the leash ends the approach. On the left edge the method returns straight away.
      if (this.x > this.spawnX + getTemplate().attackRange) {
        this.stateTimer = 1;
      }
      if (this.x < this.spawnX - getTemplate().attackRange) {
        this.stateTimer = 1;
        return;
      }
    }
    else if (this.stateTimer == 1) {
      // Same walk-home rule as the ordinary attack: a quarter of the gap per frame until within 5
      // px, frozen only by the status flags or kind 0.
      if ((getTemplate().kind != 0) && (!this.frozen) && (!this.stunned) && (!this.poisoned)) {
        this.x += (this.spawnX - this.x) / 4;
        this.y += (this.groundY - this.y) / 4;
      }
      if ((MathUtil.abs(this.spawnX - this.x) < 5) && (MathUtil.abs(this.groundY - this.y) < 5)) {
        this.state = 2;
        this.animFrame = 0;
        this.stateTimer = 0;
        this.velocity = 0;
      }
    }
  }

  /**
   * Scans Level.enemies from the end, so among duplicate uids the one with the highest index wins.
   * Null slots are skipped.
   */
  public static Enemy findById(int uid) {
    for (int i = Level.enemies.size() - 1; i >= 0; i--) {
      Enemy e = (Enemy)Level.enemies.elementAt(i);
      if ((e != null) && (e.uid == uid)) {
        return e;
      }
    }
    return null;
  }

  /**
   * Looks up only hostile enemies, scanning from the end of the list.
   */
  public static Enemy findByTile(int spawnRef) {
    for (int i = Level.enemies.size() - 1; i >= 0; i--) {
      Enemy e = (Enemy)Level.enemies.elementAt(i);
      if ((e != null) && (e.spawnTile == spawnRef) && (!e.friendly)) {
        return e;
      }
    }
    return null;
  }

  /**
   * Drops every static reference. cinitclone must run again and templates must be reassigned
   * before any enemy is built, updated or drawn.
   */
  public static void clears()
  {
    templates = null;
    player = null;
    monsters = null;
    turret = null;
    randomDelay = 0L;
    idleFrames = null;
    moveFrames = null;
    deathFrames = null;
  }

  static
  {
    // Registration with Static runs before the frame tables are built.
    Static.regClass(25);
    cinitclone();
  }
}
