package game;

import javax.microedition.lcdui.Graphics;

import game.main.GameEngine;

// A character on the map; getPlayer() is the player's own. NPCs (UnitView) extend it.
public class Entity {
	// [pose][part: head, body, legs, ornament][piece index, dx, dy]
	public static int[][][] partOffsets;
	public static int[] bobOffsets;
	public static int pose;
	// auto-play is on; the left and right keys are held
	public static boolean canAttack;
	public static boolean leftHeld;
	public static boolean rightHeld;
	private static Entity player;
	public String name;
	public int x;
	public int y;
	public int width = 16;
	public int height = 30;
	public int hp;
	public int maxHp;
	public int state;
	// the direction it faces or moves, -1 or 1
	public int speed = 1;
	public int facing = 1;
	public int faction;
	public int altState;
	public int effectFrame = -1;
	public boolean alive = true;
	public boolean pendingAction;
	public int[] partIds = new int[3];
	public Item[] members = new Item[0];
	public Item weapon;
	public SpeechBubble speechBubble;
	public SmoothCursor cursor;
	public Creature lockedTarget;
	public Creature lockedObject;
	public Entity selected;
	public Entity lockedActor;
	public Goal goal = new Goal();
	public Task task;
	public EffectDef effect;
	// where the player walks to (strike), -1 when it stays
	public int walkX = -1;

	static {
		Static.regClass(54);
		cinitclone();
	}

	public static void cinitclone() {
		partOffsets = new int[][][] { { { 0, 0, 24 }, { 1, 0, 14 }, { 2, 0, 4 }, { 3, 0, 18 } } };
		bobOffsets = new int[] { 0, -1, -2, -1 };
		player = new Entity();
	}

	public static void clears() {
		partOffsets = null;
		bobOffsets = null;
		player = null;
	}

	public static Entity getPlayer() {
		return player;
	}

	// The stock head shown while a character's own head images are not all loaded.
	public SpritePart pickPart(int level) {
		return Game.parts[2];
	}

	public void hit(int damage, int damage2, boolean special, int kind) {
		if (!this.alive) {
			return;
		}
		this.hp -= damage + damage2;
		if (this.hp <= 0) {
			this.hp = 0;
			this.alive = false;
		}
	}

	// The cursor reached what it flew to: that mob is now the locked target.
	public void onCursorReleased() {
		this.lockedTarget = this.lockedObject;
	}

	// The attack that was asked for while the target was still being locked.
	public void runPendingAction() {
		this.pendingAction = false;
		if (this.lockedTarget != null) {
			Game.instance.attack(this.lockedTarget.kind, this.lockedTarget.x < this.x ? 3 : 5, 0);
		}
	}

	public void updateState() {
		if (this.cursor != null) {
			this.cursor.follow();
		}
		if (this.walkX >= 0 && this.alive) {
			int step = this.walkX - this.x;
			if (step > 4 || step < -4) {
				this.speed = this.facing = step > 0 ? 1 : -1;
				this.x += 4 * this.speed;
			} else {
				this.walkX = -1;
			}
		}
		if ((Stats.flagsAt(this.x, this.y) & 2) == 2) {
			this.y = Stats.snapY(this.y);
		} else if (this.y < Game.bottom * 24) {
			this.y += 6;
		}
	}

	public boolean isVisible() {
		return this.x > Game.viewX - 40 && this.x < Game.viewX + Game.viewWidth + 40 && this.y > Game.viewY && this.y < Game.viewY + Game.viewHeight + 40;
	}

	public void render(Graphics g) {
		for (int part = 0; part < 3; part++) {
			PartPiece piece = Game.parts[this.partIds[part]].pieces[partOffsets[pose][part][0]];
			SpriteRenderer.drawSprite(g, piece.imageId, this.x + this.facing * (partOffsets[pose][part][1] + piece.offsetX), this.y - partOffsets[pose][part][2] + piece.offsetY, this.facing < 0 ? 2 : 0, 0);
		}
		if (this == player && Game.hitFlag == 1 && GameEngine.ticks % 2 == 0) {
			g.setColor(0xff0000);
			g.drawRect(this.x - this.width / 2, this.y - this.height, this.width, this.height);
		}
		Fonts.small.drawText(g, this.name, this.x, this.y - this.height - 14, 2, Fonts.highlight);
	}
}
