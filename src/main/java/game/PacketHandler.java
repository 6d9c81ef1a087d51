/*
 * Decodes one received packet. onMessage reads the body through a DataInputStream and switches on
 * the command byte, updating the character slots, engine state, mobs, items, chat and banners.
 * Each case must read fields in the exact order and widths they were written, since the stream has
 * no field markers. readCharacterList switches engine state only when not reconnecting, while
 * enterGame always does and clears reconnecting. Both wake threads waiting on NetworkClient.
 * Unknown command bytes are ignored.
 */
package game;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import game.main.GameEngine;

// Dispatches the server's packets (ids and payloads as listed in stubs/server/GameServer.java).
public final class PacketHandler {
	public static final int CHAR_LIST = 10;
	public static final int ERROR = 11;
	public static final int ENTER_GAME = 12;
	public static final int MOB_IMAGES = 13;
	public static final int MOB_HURT = 14;
	public static final int MOB_DIE = 15;
	public static final int MOB_RESPAWN = 16;
	public static final int MOB_ATTACK = 17;
	public static final int ITEM_INFO = 18;
	public static final int CHAT_LINE = 19;
	public static final int NOTICE = 20;

	public final void onMessage(ByteReader packet) throws IOException {
		DataInputStream in = packet.getInputStream();
		switch (packet.type) {
		case CHAR_LIST:
			readCharacterList(in);
			break;
		case ERROR:
			GameEngine.loading = false;
			GameEngine.showMessage(in.readUTF());
			break;
		case ENTER_GAME:
			enterGame(in);
			break;
		case MOB_IMAGES: {
			SpriteDef def = Creature.sprites[in.readShort()];
			// Count, width and height are single signed bytes; the images are blank mutable ones
			// of that size and replace the def's whole image array.
			Image[] images = new Image[in.readByte()];
			int width = in.readByte();
			int height = in.readByte();
			for (int i = 0; i < images.length; i++) {
				images[i] = Image.createImage(width, height);
			}
			def.images = images;
			break;
		}
		case MOB_HURT: {
			// Mobs are found by kind; the pending target is set to the player before stun() runs.
			Creature mob = Creature.findByKind(in.readShort());
			mob.health = in.readInt();
			mob.pendingTarget = Entity.getPlayer();
			mob.stun();
			break;
		}
		case MOB_DIE: {
			Creature mob = Creature.findByKind(in.readShort());
			mob.pendingTarget = Entity.getPlayer();
			mob.retreat();
			break;
		}
		case MOB_RESPAWN: {
			Creature mob = Creature.findByKind(in.readShort());
			mob.health = in.readInt();
			mob.retreating = false;
			mob.x = mob.spawnX;
			mob.y = mob.spawnY - 48;
			mob.state = 6;
			break;
		}
		case MOB_ATTACK: {
			Creature mob = Creature.findByKind(in.readShort());
			mob.targetX = in.readInt();
			mob.targetY = 0;
			mob.setSpawnAction((short)-1, (byte)0, (byte)0);
			mob.attachTo(Entity.getPlayer());
			break;
		}
		case CHAT_LINE: {
			String tab = in.readUTF();
			String from = in.readUTF();
			String text = in.readUTF();
			ChatTabs.getInstance().addMessage(tab, from, text);
			// The speaker is the player if the sender name matches, otherwise the first unit view
			// whose sprite name matches. A line from anyone else is still added to its tab but
			// shows no bubble.
			Entity speaker = from.equals(Entity.getPlayer().name) ? Entity.getPlayer() : null;
			for (int i = 0; speaker == null && i < Game.unitViews.size(); i++) {
				UnitView npc = (UnitView)Game.unitViews.elementAt(i);
				if (npc.sprite.name.equals(from)) {
					speaker = npc;
				}
			}
			if (speaker != null) {
				SpeechBubble.show(text, 300, speaker);
			}
			break;
		}
		case NOTICE: {
			int kind = in.readByte();
			String text = in.readUTF();
			// Kind 0 carries a second string and shows a notice with duration 60, kind 1 goes to
			// the top banner with 40, and any other kind goes to the bottom banner.
			if (kind == 0) {
				Notice.show(text, in.readUTF(), 60);
			} else if (kind == 1) {
				TopBanner.enqueue(text, 40, Fonts.regular);
			} else {
				BottomBanner.push(text);
			}
			break;
		}
		case ITEM_INFO: {
			int id = in.readInt();
			Item[] items = Entity.getPlayer().members;
			for (int i = 0; i < items.length; i++) {
				// Only the first held item with that id gets info, and the weight int is read only
				// on a match; with no match it stays unread and the rest of the body is unused.
				if (items[i].id == id) {
					items[i].info = new ItemInfo();
					items[i].info.weight = in.readInt();
					break;
				}
			}
			break;
		}
		}
	}

	private void readCharacterList(DataInputStream in) throws IOException {
		LoadGameScreen slots = LoadGameScreen.getInstance();
		// Three slots are always allocated; an empty slot is a single false boolean and leaves its
		// name and description null and its numbers 0.
		slots.names = new String[3];
		slots.headIds = new int[3];
		slots.bodyIds = new int[3];
		slots.legIds = new int[3];
		slots.ornamentIds = new int[3];
		slots.stats = new int[3];
		slots.descriptions = new String[3];
		slots.levels = new byte[3];
		for (int i = 0; i < 3; i++) {
			if (in.readBoolean()) {
				slots.names[i] = in.readUTF();
				slots.headIds[i] = in.readInt();
				slots.bodyIds[i] = in.readInt();
				slots.legIds[i] = in.readInt();
				slots.ornamentIds[i] = in.readInt();
				slots.stats[i] = in.readInt();
				slots.descriptions[i] = in.readUTF();
				slots.levels[i] = in.readByte();
			}
		}
		// Waiters are woken before the screen changes; during a reconnect the current screen and
		// state are kept.
		NetworkClient.notifyWaiters();
		if (!NetworkClient.reconnecting) {
			GameEngine.clearScreen();
			slots.show();
			GameEngine.state = GameResources.SIGNED_IN;
			GameEngine.nextState = GameResources.SIGNED_IN;
		}
	}

	private void enterGame(DataInputStream in) throws IOException {
		Game.instance.shutdown();
		Entity player = Entity.getPlayer();
		player.name = in.readUTF();
		player.x = in.readInt();
		player.y = in.readInt();
		player.hp = in.readInt();
		player.maxHp = in.readInt();
		player.alive = player.hp > 0;
		player.walkX = -1;
		for (int i = 0; i < 3; i++) {
			player.partIds[i] = in.readInt();
		}
		player.members = new Item[in.readByte()];
		for (int i = 0; i < player.members.length; i++) {
			player.members[i] = new Item(in.readInt());
		}
		int weapon = in.readByte();
		player.weapon = weapon >= 0 ? player.members[weapon] : null;
		Creature.playerRef = player;
		Game.left = in.readInt();
		Game.right = in.readInt();
		Game.bottom = in.readInt();
		// Columns come before rows in the stream, and each row is then read as that many raw
		// bytes, e.g. 40 columns by 12 rows take 480 bytes.
		int columns = in.readShort();
		Stats.tiles = new byte[in.readShort()][columns];
		for (int row = 0; row < Stats.tiles.length; row++) {
			in.readFully(Stats.tiles[row]);
		}
		player.goal.kind = in.readByte();
		Game.questTypeId = in.readByte();
		int step = in.readByte();
		int steps = in.readByte();
		player.task = null;
		// A negative step means no task; otherwise the task holds the step and an empty steps
		// array of the given length.
		if (step >= 0) {
			player.task = new Task();
			player.task.step = step;
			player.task.steps = new Object[steps];
		}
		UnitView.spriteTypes = new UnitType[in.readByte()];
		for (int i = 0; i < UnitView.spriteTypes.length; i++) {
			UnitType type = UnitView.spriteTypes[i] = new UnitType();
			type.typeId = in.readByte();
			type.name = in.readUTF();
			type.basePart = in.readInt();
			type.middlePart = in.readInt();
			type.topPart = in.readInt();
		}
		for (int n = in.readByte(); n > 0; n--) {
			Game.unitViews.addElement(new UnitView(in.readByte(), in.readInt(), in.readInt(), in.readByte()));
		}
		// Defs persist between game entries and are updated in place; the table has 256 slots
		// indexed directly by kind.
		if (Creature.sprites == null) {
			Creature.sprites = new SpriteDef[256];
		}
		for (int n = in.readByte(); n > 0; n--) {
			int kind = in.readShort();
			SpriteDef def = Creature.sprites[kind];
			if (def == null) {
				def = Creature.sprites[kind] = new SpriteDef();
			}
			def.kind = kind;
			def.state = in.readUTF();
			def.mode = in.readByte();
			def.speed = in.readByte();
			def.range = in.readInt();
			def.defaultHealth = in.readInt();
		}
		for (int n = in.readByte(); n > 0; n--) {
			short id = in.readShort();
			int kind = in.readShort();
			int level = in.readByte();
			int health = in.readInt();
			int maxHealth = in.readInt();
			short x = in.readShort();
			short y = in.readShort();
			byte bounty = in.readByte();
			Game.creatures.addElement(new Creature(id, false, false, false, false, false, kind, level, health, kind, maxHealth, x, y, (byte)5, bounty, false, false));
		}
		Game.instance.skills = new CooldownSlot[in.readByte()];
		for (int i = 0; i < Game.instance.skills.length; i++) {
			CooldownSlot slot = Game.instance.skills[i] = new CooldownSlot();
			slot.typeId = in.readShort();
			slot.icon = new SlotIcon();
			slot.icon.image = in.readInt();
			slot.duration = in.readInt();
			slot.damage = in.readInt();
			EffectRegistry.register(slot);
		}
		// Loading, state and reconnecting are cleared only after enter() has set up the new world,
		// and waiting threads are woken last.
		Game.instance.enter();
		GameEngine.clearScreen();
		GameEngine.loading = false;
		GameEngine.state = GameResources.IN_GAME;
		GameEngine.nextState = GameResources.IN_GAME;
		NetworkClient.reconnecting = false;
		NetworkClient.notifyWaiters();
	}
}
