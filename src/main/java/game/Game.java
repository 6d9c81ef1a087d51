/*
 * Drives the map screen in three parts: handleInput turns keys and taps into walking, target
 * locking, attacks, skill use, chat scrolling and auto-play menu moves; onTick moves the player,
 * then mobs, NPCs and overlays, runs the chosen auto-play action and re-centres the view; paint
 * draws the world under a translation by the view offset, then the HUD, chat and menu in screen
 * coordinates. The static lists, the view rectangle and the single instance are shared with
 * Entity, Dropper and the overlays, which reach the game through Game.instance. Every attack
 * request passes through attack(), which lets at most one through per 500 ms. Locking a mob takes
 * two steps: lock() sets lockedObject and starts a cursor, and Entity.onCursorReleased later
 * copies it to lockedTarget.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.main.GameEngine;

// The in-game screen: the map, the player, NPCs, mobs and the effects over them, the skill bar, the target lock and
// the auto-play menu. Its statics also hold the panel geometry of the screens drawn over the map and the part table.
public final class Game extends Screen implements Listener, ChatListener {
	/**
	 * Created last in cinitclone and set to null by clears; Dropper and Entity call into the game
	 * through this field.
	 */
	public static Game instance;
	public static int originX;
	public static int originY;
	public static int panelWidth;
	public static int panelHeight;
	/**
	 * Counts onTick calls; clears resets it to 0.
	 */
	public static int tick;
	/**
	 * Entity.render indexes this by partIds and each part's pieces by partOffsets[pose][part][0],
	 * so those indices must stay below 32 and 8.
	 */
	public static SpritePart[] parts;
	/**
	 * Top-left world pixel of the view, recomputed at the end of onTick and clamped to the map;
	 * paint translates by its negative.
	 */
	public static int viewX;
	public static int viewY;
	public static int viewWidth;
	public static int viewHeight;
	// map bounds in 24-px tiles
	public static int left;
	public static int right;
	public static int bottom;
	/**
	 * Mobs; onTick walks this from the end, so an update that removes its own element does not
	 * make the loop skip the next one.
	 */
	public static Vector creatures;
	public static Vector unitViews;
	/**
	 * Indexed directly by effect id; only slots 57 and 62 are filled, and every other slot stays
	 * null.
	 */
	public static EffectDef[] effects;
	public static Image missileImage;
	/**
	 * At 1 the player's outline blinks red on even engine ticks; onTick clears it once hitCount
	 * passes 6, which from a hitCount of 0 takes 7 ticks.
	 */
	public static int hitFlag;
	public static int hitCount;
	public static boolean attackOverridden;
	public static boolean defenseOverridden;
	public static boolean speedOverridden;
	public static int attackOverride;
	public static int defenseOverride;
	public static int speedOverride;
	// the NPC type the active quest is given by
	public static byte questTypeId;
	// the chat view is shown; the last line of the current tab it shows
	public static boolean chatVisible;
	public static int chatScroll;
	public static boolean noticesHidden;
	/**
	 * Its act() runs once per onTick; it is set by the menu's select row and cleared by shutdown
	 * or Dropper.cancel.
	 */
	public Dropper autoAction;
	/**
	 * All slots are drawn, but only the first two have keys, keyHeld indices 1 and 3.
	 */
	public CooldownSlot[] skills = new CooldownSlot[0];
	/**
	 * Three 9x9 images that every lock cursor made by lock() is built from.
	 */
	private SpriteSheet cursorSheet;
	// the auto-play menu's rows while it is open: Dropper actions, then the stop entry
	private Vector menu;
	private int menuRow;
	/**
	 * Time in ms of the last attack sent; useSkill sets it to 0 so the throttle in attack never
	 * drops a skill.
	 */
	private long lastAttack;
	private Scroller chatScroller = new Scroller();
	/**
	 * Whether the chat view was shown before the chat input opened; onChatClosed restores
	 * chatVisible from it.
	 */
	private boolean chatWasVisible;

	static {
		Static.regClass(53);
		cinitclone();
	}

	public static void cinitclone() {
		// 32 body parts of 8 pieces each; the art is missing, so each piece is an image id with no image.
		parts = new SpritePart[32];
		for (int i = 0; i < parts.length; i++) {
			PartPiece[] pieces = new PartPiece[8];
			for (int p = 0; p < pieces.length; p++) {
				// Part i, piece p gets image id 2000 + i * 8 + p; for example part 3, piece 5 is
				// 2029, and every piece is offset by -8, -8.
				pieces[p] = new PartPiece(2000 + i * 8 + p, -8, -8);
			}
			parts[i] = new SpritePart(pieces);
		}
		// 63 slots, so ids 0 to 62 index the array without any mapping.
		effects = new EffectDef[63];
		effects[57] = new EffectDef(new PartPiece[] { new PartPiece(1057, 0, -50), new PartPiece(1058, 0, -52) });
		effects[62] = new EffectDef(new PartPiece[] { new PartPiece(1062, 0, -50), new PartPiece(1063, 0, -52) });
		missileImage = Image.createImage(31, 69);
		creatures = new Vector();
		unitViews = new Vector();
		instance = new Game();
	}

	/**
	 * Only tick is reset among the numbers; the view, map bounds, hit and override fields keep
	 * their values across a clears and cinitclone.
	 */
	public static void clears() {
		instance = null;
		parts = null;
		effects = null;
		missileImage = null;
		creatures = null;
		unitViews = null;
		tick = 0;
	}

	/**
	 * closeMenu puts the Menu and Lock soft keys in place and leaves no menu open.
	 */
	public Game() {
		this.cursorSheet = new SpriteSheet(new Image[] { Image.createImage(9, 9), Image.createImage(9, 9), Image.createImage(9, 9) });
		closeMenu();
	}

	public static Game getInstance() {
		return instance;
	}

	public static void setSize(int width, int height) {
		panelWidth = width;
		panelHeight = height;
	}

	// Items whose details the server has not sent yet are asked for (NotifyTask).
	public static boolean shouldNotify(Item item) {
		return item.info == null;
	}

	public static byte currentTypeId() {
		return questTypeId;
	}

	// The world data is in: show the map and ask for the items' details.
	public final void enter() {
		// The view takes the screen size only here, so until enter has run, onTick clamps the view
		// with a width and height of 0.
		viewWidth = GameEngine.screenWidth;
		viewHeight = GameEngine.screenHeight;
		show();
		// The item details are requested on a separate thread, so enter returns without waiting
		// for them.
		new Thread(new NotifyTask(this)).start();
	}

	/**
	 * Empties every shared list and drops each reference the player holds to mobs, NPCs, the
	 * cursor and speech bubbles, so nothing from the old map stays locked or drawn.
	 */
	public final void shutdown() {
		creatures.removeAllElements();
		unitViews.removeAllElements();
		Overlay.missiles.removeAllElements();
		Overlay.particles.removeAllElements();
		Overlay.turrets.removeAllElements();
		Overlay.sprites.removeAllElements();
		this.autoAction = null;
		Entity.canAttack = false;
		Entity player = Entity.getPlayer();
		player.cursor = null;
		player.speechBubble = null;
		SpeechBubble.current = null;
		player.lockedTarget = null;
		player.lockedObject = null;
		player.lockedActor = null;
		player.selected = null;
		closeMenu();
	}

	// Attack request (mob type or -1, side, skill), at most one each half second.
	public final void attack(int type, int direction, int skill) {
		// Example: calls at 1000 ms and 1300 ms send only the first, since 300 < 500; a call at
		// 1500 ms goes through. Requests that arrive too early are dropped, not queued.
		long now = System.currentTimeMillis();
		if (now - this.lastAttack >= 500L) {
			this.lastAttack = now;
			SpriteCache.getInstance().attack(type, direction, skill, Entity.getPlayer().x);
		}
	}

	public final void onTick() {
		tick++;
		Entity player = Entity.getPlayer();
		// The player moves first, so homeX and homeY below hold its current tile (x 100 gives tile
		// 4) before the mobs and the auto-play action read them.
		player.updateState();
		Stats.homeX = player.x / 24;
		Stats.homeY = player.y / 24;
		for (int i = creatures.size() - 1; i >= 0; i--) {
			((Creature)creatures.elementAt(i)).update();
		}
		for (int i = 0; i < unitViews.size(); i++) {
			((UnitView)unitViews.elementAt(i)).updateState();
		}
		Vector[] lists = { Overlay.missiles, Overlay.particles, Overlay.turrets, Overlay.sprites };
		for (int l = 0; l < lists.length; l++) {
			for (int i = lists[l].size() - 1; i >= 0; i--) {
				// Re-checks the size because an update may remove more elements than its own,
				// which would otherwise leave i past the end.
				if (i < lists[l].size()) {
					((Overlay)lists[l].elementAt(i)).update();
				}
			}
		}
		if (this.autoAction != null) {
			this.autoAction.act();
		}
		if (hitFlag == 1 && ++hitCount > 6) {
			hitFlag = 0;
		}
		// Centres the player and clamps the view to the map; for example, left 0, right 20,
		// viewWidth 240 and player.x 400 give min(280, 240) = 240, then max(0, 240) = 240. On a
		// map narrower than the view, max wins and the view sits at left * 24.
		viewX = Math.max(left * 24, Math.min(player.x - viewWidth / 2, right * 24 - viewWidth));
		// Puts the player two thirds of the way down the view; viewHeight 300 and y 500 give 500 -
		// 200 = 300 before the clamp to the map's bottom.
		viewY = Math.max(0, Math.min(player.y - viewHeight * 2 / 3, bottom * 24 - viewHeight));
	}

	public final void onKey(int keyCode) {
		ChatPanel chat = ChatPanel.getInstance();
		// While the chat input is active it gets every key; otherwise a positive key code that
		// maps to no game key opens the chat input, as long as no menu is open.
		if (chat.active) {
			chat.chatInput.onKey(keyCode);
		} else if (keyCode > 0 && GameEngine.keyIndex(keyCode) < 0 && this.menu == null) {
			// Saved so onChatClosed can hide the chat view again if the key only opened it for
			// typing.
			this.chatWasVisible = chatVisible;
			chatVisible = true;
			// Places the input 6 px above the soft-key bar.
			chat.chatInput.y = GameEngine.screenHeight - Screen.softKeyHeight - chat.chatInput.height - 6;
			chat.open(keyCode, this, ChatTabs.getInstance().currentTab().name);
		}
	}

	public final void onChatMessage(String text, String to) {
		SpriteCache.getInstance().chat(text, to);
	}

	public final void onChatClosed() {
		chatVisible = this.chatWasVisible;
	}

	private int chatLineHeight() {
		return Fonts.text.getLineHeight();
	}

	// The chat view's list: 5 lines under the tab name.
	private void configureChat() {
		// Rebuilt on each use so the scroller always has the current tab's line count as lines
		// arrive.
		int lineHeight = chatLineHeight();
		this.chatScroller.configure(ChatTabs.getInstance().currentTab().lines.size(), lineHeight, 0, 12 + lineHeight, GameEngine.screenWidth, 5 * lineHeight, true, 1);
	}

	// Shows the given line at the bottom of the chat view.
	private void scrollChatTo(int line) {
		configureChat();
		this.chatScroller.centerOn((line + 1) * chatLineHeight() - 5 * chatLineHeight() / 2 - chatLineHeight() / 2);
	}

	public final void scrollToBottom() {
		scrollChatTo(ChatTabs.getInstance().currentTab().lines.size() - 1);
	}

	private void updateChat() {
		ChatTabs tabs = ChatTabs.getInstance();
		// Keys 4 and 6 switch the tab, and the new tab opens at its newest line.
		if (GameEngine.keyHeld[4] || GameEngine.keyHeld[6]) {
			if (GameEngine.keyHeld[4]) {
				tabs.previousTab();
			} else {
				tabs.nextTab();
			}
			scrollToBottom();
		}
		// Keys 2 and 8 move the view by one line from chatScroll, the last line shown.
		if (GameEngine.keyHeld[2]) {
			scrollChatTo(chatScroll - 1);
		}
		if (GameEngine.keyHeld[8]) {
			scrollChatTo(chatScroll + 1);
		}
		// Consumed here so nothing later in the same handleInput acts on them again.
		GameEngine.keyHeld[4] = GameEngine.keyHeld[6] = GameEngine.keyHeld[2] = GameEngine.keyHeld[8] = false;
		configureChat();
		if (this.chatScroller.update().clicked) {
			// a tap on the chat lines opens the chat input
			this.chatWasVisible = true;
			ChatPanel chat = ChatPanel.getInstance();
			chat.chatInput.y = GameEngine.screenHeight - Screen.softKeyHeight - chat.chatInput.height - 6;
			chat.handler = this;
			chat.showWithTitle(tabs.currentTab().name);
		}
		this.chatScroller.animate();
		// The index of the line at the bottom of the view; for example, offsetY 30 and a line
		// height of 10 give (30 + 50) / 10 - 1 = 7. The min caps it at the tab's last line, so an
		// empty tab gives -1.
		int last = (this.chatScroller.offsetY + 5 * chatLineHeight()) / chatLineHeight() - 1;
		chatScroll = Math.min(tabs.currentTab().lines.size() - 1, last);
	}

	public final void handleInput() {
		Entity player = Entity.getPlayer();
		// Key 0 toggles the chat view unless typing is under way; when shown, it opens at the
		// newest line.
		if (GameEngine.keyHeld[0] && !ChatPanel.getInstance().active) {
			chatVisible = !chatVisible;
			if (chatVisible) {
				scrollToBottom();
			}
		}
		// The centre soft key is the bubble's next button while a bubble is open, otherwise the
		// left button while the menu is open, otherwise none.
		this.centerButton = SpeechBubble.current != null ? SpeechBubble.current.nextButton : this.menu != null ? this.leftButton : null;
		boolean typing = ChatPanel.getInstance().active;
		if (typing) {
			// While typing, the arrow keys are dropped so they cannot also switch tabs or scroll
			// the chat.
			GameEngine.keyHeld[4] = GameEngine.keyHeld[6] = GameEngine.keyHeld[2] = GameEngine.keyHeld[8] = false;
		}
		// Only one mode handles keys: the chat view when no menu is open, then the menu, then play
		// controls when not typing.
		if (chatVisible && this.menu == null) {
			updateChat();
		} else if (this.menu != null) {
			// Both directions wrap: up from row 0 goes to the last row, and down from the last row
			// goes to row 0.
			if (GameEngine.keyHeld[2] && --this.menuRow < 0) {
				this.menuRow = this.menu.size() - 1;
			}
			if (GameEngine.keyHeld[8] && ++this.menuRow >= this.menu.size()) {
				this.menuRow = 0;
			}
		} else if (!typing) {
			Entity.leftHeld = GameEngine.keyHeld[4];
			Entity.rightHeld = GameEngine.keyHeld[6];
			if ((Entity.leftHeld || Entity.rightHeld) && player.alive) {
				// Walking by key cancels any walk Dropper.strike set, and a dead player does not
				// move.
				player.walkX = -1;
				player.speed = player.facing = Entity.leftHeld ? -1 : 1;
				// Moves 8 px per call, twice the 4 px step of a strike walk, and keeps x within
				// left * 24 to right * 24 - 1.
				player.x = Math.max(left * 24, Math.min(player.x + 8 * player.speed, right * 24 - 1));
			}
			// while a paged speech bubble is open the fire key turns its page
			if (GameEngine.keyHeld[5] && SpeechBubble.current == null) {
				if (player.lockedTarget != null) {
					attack(player.lockedTarget.kind, player.lockedTarget.x < player.x ? 3 : 5, 0);
				} else {
					// With no target yet, the attack is remembered for Entity.runPendingAction,
					// and the next mob is locked unless a lock is already on its way.
					player.pendingAction = true;
					if (player.lockedObject == null) {
						lockNext();
					}
				}
			}
			for (int slot = 0; slot < this.skills.length && slot < 2; slot++) {
				if (GameEngine.keyHeld[slot * 2 + 1]) {
					useSkill(this.skills[slot]);
				}
			}
			// Taps on the soft-key bar are skipped; other taps become world coordinates by adding
			// the view offset.
			if (GameEngine.pointerReleased && GameEngine.pointerY < GameEngine.screenHeight - Screen.softKeyHeight) {
				tapAt(GameEngine.pointerX + viewX, GameEngine.pointerY + viewY);
			}
		}
		super.handleInput();
		GameEngine.clearKeys();
		GameEngine.clearPointer();
	}

	/**
	 * A skill still cooling down only flashes its slot. Otherwise, with a target, it starts the
	 * cooldown and sends its typeId past the throttle; with no target nothing happens.
	 */
	private void useSkill(CooldownSlot slot) {
		Entity player = Entity.getPlayer();
		if (slot.isActive()) {
			slot.flashing = true;
		} else if (player.lockedTarget != null) {
			slot.startTime = System.currentTimeMillis();
			this.lastAttack = 0L;
			attack(player.lockedTarget.kind, player.lockedTarget.x < player.x ? 3 : 5, slot.typeId);
		}
	}

	/**
	 * Mobs are tried before NPCs and the first hit wins. A living mob is hit within 20 px sideways
	 * and from 40 px above to 5 px below its y; an NPC is hit within 16 px sideways and over its
	 * own height.
	 */
	private void tapAt(int x, int y) {
		for (int i = 0; i < creatures.size(); i++) {
			Creature c = (Creature)creatures.elementAt(i);
			if (c.health > 0 && MathUtil.absolute(c.x - x) < 20 && y > c.y - 40 && y < c.y + 5) {
				lock(c, null);
				return;
			}
		}
		for (int i = 0; i < unitViews.size(); i++) {
			UnitView npc = (UnitView)unitViews.elementAt(i);
			if (MathUtil.absolute(npc.x - x) < 16 && y > npc.y - npc.height && y < npc.y + 5) {
				lock(null, npc);
				return;
			}
		}
	}

	// Starts the cursor towards a mob, or selects an NPC.
	private void lock(Creature mob, Entity npc) {
		Entity player = Entity.getPlayer();
		// Cleared so attacks wait until the cursor reaches the new mob; an NPC lock leaves both
		// mob fields null.
		player.lockedTarget = null;
		player.lockedObject = mob;
		player.lockedActor = npc;
		player.selected = npc;
		// The new cursor starts 20 px above the player's y, with a timeout of 30, and replaces any
		// cursor still in flight.
		player.cursor = new SmoothCursor(player, this.cursorSheet);
		player.cursor.posX = player.x;
		player.cursor.posY = player.y - 20;
		player.cursor.timeout = 30;
	}

	// Locks the next living mob in view after the one locked now.
	private void lockNext() {
		Entity player = Entity.getPlayer();
		// indexOf gives -1 when nothing is locked, so the search starts at 0; otherwise it starts
		// after the locked mob and wraps, trying that mob last. Example: 4 mobs with index 2
		// locked are tried in the order 3, 0, 1, 2. An empty list skips the loop, so there is no
		// modulo by zero.
		int start = creatures.indexOf(player.lockedObject) + 1;
		for (int n = 0; n < creatures.size(); n++) {
			Creature c = (Creature)creatures.elementAt((start + n) % creatures.size());
			if (c.health > 0 && c.x >= viewX && c.x <= viewX + viewWidth) {
				lock(c, null);
				return;
			}
		}
	}

	private void closeMenu() {
		this.menu = null;
		this.leftButton = new MenuItem(Resources.btnMenu, this, 1, null);
		this.rightButton = new MenuItem(Resources.btnLock, this, 2, null);
	}

	/**
	 * The ids are those given to the soft keys: 1 Menu, 2 Lock, 3 Select and 4 Back.
	 */
	public final void onEvent(int id, Object data) {
		switch (id) {
		case 1: {
			// Rows: one AutoAttack, then one TargetedAttack for each distinct mob kind on the map
			// in first-seen order, then the stop, top-up and update strings.
			this.menu = new Vector();
			this.menu.addElement(new AutoAttack());
			Vector kinds = new Vector();
			for (int i = 0; i < creatures.size(); i++) {
				Integer kind = new Integer(((Creature)creatures.elementAt(i)).kind);
				if (!kinds.contains(kind)) {
					kinds.addElement(kind);
					TargetedAttack action = new TargetedAttack();
					action.type = kind.intValue();
					this.menu.addElement(action);
				}
			}
			this.menu.addElement(Resources.btnStop);
			this.menu.addElement(Resources.btnTopUp);
			this.menu.addElement(Resources.btnUpdate);
			this.menuRow = 0;
			this.leftButton = new MenuItem(Resources.btnSelect, this, 3, null);
			this.rightButton = new MenuItem(Resources.btnBack, this, 4, null);
			break;
		}
		case 2:
			lockNext();
			break;
		case 3: {
			Object row = this.menu.elementAt(this.menuRow);
			if (row instanceof TargetedAttack) {
				((TargetedAttack)row).setAction(((TargetedAttack)row).type, Stats.homeX, Stats.homeY);
			} else if (row instanceof Dropper) {
				((Dropper)row).resetPosition();
			}
			if (row instanceof Dropper) {
				this.autoAction = (Dropper)row;
				Entity.canAttack = true;
			} else if (row == Resources.btnTopUp) {
				// The SMS text is topUpText followed by the account name.
				Utils.sendSms(Resources.topUpText + ServerInfo.host, Resources.topUpNumber);
			} else if (row == Resources.btnUpdate) {
				Utils.openUrl(Resources.updateUrl);
			} else if (this.autoAction != null) {
				this.autoAction.cancel();
			}
			// Every choice, including the top-up and update rows, closes the menu and restores the
			// Menu and Lock keys.
			closeMenu();
			break;
		}
		case 4:
			closeMenu();
			break;
		}
	}

	/**
	 * Indexed by the digit after 'c'.
	 */
	private static final int[] CHAT_COLORS = { 0xffffff, 0xffff00, 0x80ff80, 0xffa040, 0x80c0ff, 0xff8080, 0xc0c0c0, 0xffffff, 0xa0a0a0, 0xffffff };

	// The current tab's name and its lines; a line may start with a colour code "c0".."c9", "@" marks a sender.
	private void paintChat(Graphics g) {
		ChatChannel tab = ChatTabs.getInstance().currentTab();
		int lineHeight = chatLineHeight();
		UiPainter.fillPanel(0, 12, GameEngine.screenWidth, 6 * lineHeight + 2, g);
		Fonts.titleFont.drawText(g, "< " + tab.name + " >", GameEngine.centerX, 12, 2);
		this.chatScroller.clipToView(g);
		for (int i = 0; i < tab.lines.size(); i++) {
			String line = (String)tab.lines.elementAt(i);
			int color = 0;
			// Example: "c2@x: hi" draws "x: hi" in 0x80ff80, and "c5ok" draws "ok" in 0xff8080. A
			// line without a code is drawn white.
			if (line.length() > 1 && line.charAt(0) == 'c' && line.charAt(1) >= '0' && line.charAt(1) <= '9') {
				color = CHAT_COLORS[line.charAt(1) - '0'];
				line = line.substring(line.length() > 2 && line.charAt(2) == '@' ? 3 : 2);
			}
			g.setColor(color == 0 ? 0xffffff : color);
			g.drawString(line, 2, 12 + lineHeight + i * lineHeight, Graphics.TOP | Graphics.LEFT);
		}
		MathUtil.resetClip(g);
	}

	/**
	 * The drawing order sets the layering: sky, solid tiles (flag 2), NPCs, mobs, the player,
	 * turrets, sprites, particles, missiles, then the cursor, all in world coordinates.
	 */
	public final void paint(Graphics g) {
		g.setColor(0x80c0ff);
		g.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
		g.translate(-viewX, -viewY);
		g.setColor(0x607030);
		// Only the visible tiles are drawn, and the loop also stops at the edges of the tile
		// array.
		for (int row = viewY / 24; row < Stats.tiles.length && row * 24 < viewY + viewHeight; row++) {
			for (int column = viewX / 24; column < Stats.tiles[row].length && column * 24 < viewX + viewWidth; column++) {
				if ((Stats.tiles[row][column] & 2) == 2) {
					g.fillRect(column * 24, row * 24, 24, 24);
				}
			}
		}
		for (int i = 0; i < unitViews.size(); i++) {
			((UnitView)unitViews.elementAt(i)).render(g);
		}
		for (int i = 0; i < creatures.size(); i++) {
			((Creature)creatures.elementAt(i)).draw(g);
		}
		Entity player = Entity.getPlayer();
		player.render(g);
		Vector[] lists = { Overlay.turrets, Overlay.sprites, Overlay.particles, Overlay.missiles };
		for (int l = 0; l < lists.length; l++) {
			for (int i = 0; i < lists[l].size(); i++) {
				((Overlay)lists[l].elementAt(i)).render(g);
			}
		}
		if (player.cursor != null) {
			player.cursor.paint(g);
		}
		// Undoes the view translation, so the HUD, chat and menu below use screen coordinates.
		g.translate(viewX, viewY);
		g.setColor(0);
		g.fillRect(2, 2, 52, 6);
		g.setColor(0xff0000);
		// The bar is 50 px wide at full health; hp 30 of 120 gives 12 px, and a maxHp of 0 draws
		// an empty bar instead of dividing by zero.
		g.fillRect(3, 3, player.maxHp > 0 ? 50 * player.hp / player.maxHp : 0, 4);
		for (int i = 0; i < this.skills.length; i++) {
			// Slots are laid out right to left, 22 px apart, above the soft-key bar.
			this.skills[i].render(GameEngine.screenWidth - 14 - i * 22, GameEngine.screenHeight - Screen.softKeyHeight - 14, g);
		}
		if (this.autoAction != null) {
			Fonts.small.drawText(g, this.autoAction.toString(), GameEngine.screenWidth - 2, 2, 1, Fonts.highlight);
		}
		if (chatVisible) {
			paintChat(g);
		}
		if (this.menu != null) {
			// Centres the menu's rows vertically around centerY.
			int top = GameEngine.centerY - this.menu.size() * Screen.lineHeight / 2;
			UiPainter.drawPanelBox(14, top - 4, GameEngine.screenWidth - 28, this.menu.size() * Screen.lineHeight + 8, g);
			for (int row = 0; row < this.menu.size(); row++) {
				if (row == this.menuRow) {
					UiPainter.fillHeader(16, top + row * Screen.lineHeight, GameEngine.screenWidth - 32, Screen.lineHeight, g);
				}
				Fonts.regular.drawText(g, this.menu.elementAt(row).toString(), GameEngine.centerX, top + row * Screen.lineHeight + 4, 2);
			}
		}
		super.paint(g);
	}
}
