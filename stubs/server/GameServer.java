/*
 * Stand-in game server (the real one is not rebuilt). Plain TCP on 127.0.0.1, state in memory, answers computed
 * from what the client sent. Start: java -cp target/classes server.GameServer [port]   (default 19128)
 *
 * Framing (NetworkClient, no key is ever sent so it stays plain): [cmd int8][len uint16 BE][body]
 *
 * Client -> server
 *   1  LOGIN    UTF account, int password, UTF version     -> CHAR_LIST, or ERROR on a wrong password
 *   2  SELECT   UTF name                                   -> ENTER_GAME, or ERROR
 *   3  CREATE   UTF name, byte gender, int hairPartId      -> CHAR_LIST, or ERROR (empty, taken, no free slot)
 *   4  MOB_IMAGES int kind                                 -> MOB_IMAGES
 *   5  ITEM     int itemId, int n                          -> ITEM_INFO
 *   6  ATTACK   int mobKind (-1 any), byte side (3 left, 5 right, else both), short skill, int playerX
 *               -> the nearest living mob of that kind within 120 px loses hp: MOB_HURT and MOB_ATTACK (it hits
 *                  back), or MOB_DIE, a notice box and a bottom ticker line of the kill, and 5 s later MOB_RESPAWN
 *   7  CHAT     UTF text, UTF tab                          -> CHAT_LINE to every hero in the game
 * Server -> client
 *   10 CHAR_LIST  3 slots: boolean used; if used: UTF name, int head, int body, int legs, int ornament,
 *                 int stat, UTF description, byte level
 *   11 ERROR      UTF text
 *   12 ENTER_GAME player: UTF name, int x, int y, int hp, int maxHp, int head, int body, int legs,
 *                   byte items, int[items] ids, byte weapon index
 *                 map: int left, int right, int bottom (tiles), short columns, short rows, byte[rows][columns]
 *                   flags (2 = ground)
 *                 quest: byte goal kind, byte NPC type of the quest, byte task step (-1 none), byte steps
 *                 NPC types: byte n, each byte typeId, UTF name, int base, int middle, int top part
 *                 NPCs: byte n, each byte faction, int x, int y, byte type index
 *                 mob kinds: byte n, each short kind, UTF name, byte mode, byte speed, int range, int health
 *                 mobs: byte n, each short id, short kind, byte level, int health, int maxHealth, short x,
 *                   short y, byte bounty
 *                 skills: byte n, each short typeId, int icon, int cooldown ms, int damage
 *   13 MOB_IMAGES short kind, byte frames, byte width, byte height   (the art is missing: blank images)
 *   14 MOB_HURT   short id, int hp
 *   15 MOB_DIE    short id
 *   16 MOB_RESPAWN short id, int hp
 *   17 MOB_ATTACK short id, int damage
 *   18 ITEM_INFO  int id, int weight
 *   19 CHAT_LINE  UTF tab, UTF from, UTF text   (also the NPC's greeting when a hero enters, paged by "\n")
 *   20 NOTICE     byte kind (0 box, 1 top ticker, 2 bottom ticker), UTF text, for a box UTF subtitle;
 *                 a hero entering is told to every hero on the top ticker
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

public final class GameServer implements Runnable {
	public static final int LOGIN = 1, SELECT = 2, CREATE = 3, MOB_IMAGES = 4, ITEM = 5, ATTACK = 6, CHAT = 7;
	public static final int CHAR_LIST = 10, ERROR = 11, ENTER_GAME = 12, IMAGES = 13, MOB_HURT = 14, MOB_DIE = 15,
			MOB_RESPAWN = 16, MOB_ATTACK = 17, ITEM_INFO = 18, CHAT_LINE = 19, NOTICE = 20;
	static final String WORLD_TAB = "Thế giới";
	// the map: 40 x 10 tiles, ground on row 8
	static final int COLUMNS = 40, ROWS = 10, GROUND_ROW = 8;
	// mob kinds: kind, name, mode, speed, patrol range, health, frames
	static final Object[][] MOB_KINDS = { { new Integer(3), "Sên xanh", new Integer(1), new Integer(1), new Integer(40), new Integer(30) },
			{ new Integer(7), "Dơi đỏ", new Integer(4), new Integer(2), new Integer(60), new Integer(20) } };
	// mobs: kind, x, bounty
	static final int[][] MOBS = { { 3, 150, 0 }, { 3, 300, 0 }, { 7, 420, 1 } };
	// NPC types: typeId, name, parts; NPCs: type index, x
	static final Object[][] NPC_TYPES = { { new Integer(5), "Bà Lan", new Integer(2), new Integer(0), new Integer(1) } };
	static final int[][] NPCS = { { 0, 60 } };
	// items the hero holds (the first is the weapon) and their weights
	static final int[][] ITEMS = { { 101, 80 }, { 205, 1 } };

	static final class Hero {
		String name;
		int gender, hair, level = 1;

		int stat() {
			return 10 + level * 5;
		}
	}

	static final class Account {
		int password;
		Hero[] slots = new Hero[3];
	}

	private final Hashtable accounts = new Hashtable();
	private final Hashtable heroes = new Hashtable();
	private final java.util.Vector inGame = new java.util.Vector();
	private final ServerSocket listener;

	public GameServer(int port) throws IOException {
		listener = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	public int port() {
		return listener.getLocalPort();
	}

	public void close() throws IOException {
		listener.close();
	}

	public static void main(String[] args) throws IOException {
		GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 19128);
		System.out.println("stand-in game server on 127.0.0.1:" + server.port());
		server.run();
	}

	public GameServer start() {
		Thread thread = new Thread(this);
		thread.setDaemon(true);
		thread.start();
		return this;
	}

	public void run() {
		while (!listener.isClosed()) {
			try {
				final Socket socket = listener.accept();
				Thread session = new Thread(new Runnable() {
					public void run() {
						serve(socket);
					}
				});
				session.setDaemon(true);
				session.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket socket) {
		Session session = new Session(socket);
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				int cmd = in.readByte();
				byte[] body = new byte[in.readUnsignedShort()];
				in.readFully(body);
				handle(session, cmd, new DataInputStream(new java.io.ByteArrayInputStream(body)));
			}
		} catch (IOException e) {
			session.closed();
		}
	}

	static final class Mob {
		int id, kind, x, hp, maxHp;
	}

	final class Session {
		final Socket socket;
		Account account;
		Hero hero;
		Mob[] mobs;

		Session(Socket socket) {
			this.socket = socket;
		}

		int kills;

		void closed() {
			synchronized (GameServer.this) {
				inGame.removeElement(this);
			}
			try {
				socket.close();
			} catch (IOException e) {
			}
		}

		synchronized void send(int cmd, ByteArrayOutputStream body) throws IOException {
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeByte(cmd);
			out.writeShort(body.size());
			body.writeTo(out);
			out.flush();
		}
	}

	private static ByteArrayOutputStream error(String text) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new DataOutputStream(bytes).writeUTF(text);
		return bytes;
	}

	private ByteArrayOutputStream charList(Account account) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int i = 0; i < 3; i++) {
			Hero hero = account.slots[i];
			out.writeBoolean(hero != null);
			if (hero != null) {
				out.writeUTF(hero.name);
				out.writeInt(hero.hair);
				out.writeInt(hero.gender == 0 ? 9 : 0);
				out.writeInt(hero.gender == 0 ? 10 : 1);
				out.writeInt(hero.gender == 0 ? 12 : 3);
				out.writeInt(hero.stat());
				out.writeUTF((hero.gender == 0 ? "Nam" : "Nữ") + ", cấp " + hero.level);
				out.writeByte(hero.level);
			}
		}
		return bytes;
	}

	private void handle(Session session, int cmd, DataInputStream in) throws IOException {
		synchronized (this) {
			switch (cmd) {
			case LOGIN: {
				String name = in.readUTF();
				int password = in.readInt();
				Account account = (Account)accounts.get(name);
				if (account == null) {
					account = new Account();
					account.password = password;
					accounts.put(name, account);
				}
				if (account.password != password) {
					session.send(ERROR, error("Sai mật khẩu"));
					return;
				}
				session.account = account;
				session.send(CHAR_LIST, charList(account));
				return;
			}
			case CREATE: {
				String name = in.readUTF().trim();
				int gender = in.readByte();
				int hair = in.readInt();
				Account account = session.account;
				int free = -1;
				for (int i = 2; i >= 0; i--) {
					if (account != null && account.slots[i] == null) {
						free = i;
					}
				}
				if (account == null || name.length() == 0 || heroes.containsKey(name) || free < 0) {
					session.send(ERROR, error(name.length() == 0 ? "Tên trống" : free < 0 ? "Hết chỗ" : "Tên đã có"));
					return;
				}
				Hero hero = new Hero();
				hero.name = name;
				hero.gender = gender;
				hero.hair = hair;
				account.slots[free] = hero;
				heroes.put(name, hero);
				session.send(CHAR_LIST, charList(account));
				return;
			}
			case MOB_IMAGES: {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(bytes);
				out.writeShort(in.readInt());
				out.writeByte(4);
				out.writeByte(24);
				out.writeByte(24);
				session.send(IMAGES, bytes);
				return;
			}
			case ITEM: {
				int id = in.readInt();
				for (int i = 0; i < ITEMS.length; i++) {
					if (ITEMS[i][0] == id) {
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						DataOutputStream out = new DataOutputStream(bytes);
						out.writeInt(id);
						out.writeInt(ITEMS[i][1]);
						session.send(ITEM_INFO, bytes);
					}
				}
				return;
			}
			case ATTACK:
				attack(session, in.readInt(), in.readByte(), in.readShort(), in.readInt());
				return;
			case SELECT: {
				String name = in.readUTF();
				Hero hero = (Hero)heroes.get(name);
				boolean own = false;
				for (int i = 0; session.account != null && i < 3; i++) {
					own |= session.account.slots[i] == hero && hero != null;
				}
				if (!own) {
					session.send(ERROR, error("Không có nhân vật"));
					return;
				}
				session.hero = hero;
				session.send(ENTER_GAME, enterGame(session, hero));
				if (!inGame.contains(session)) {
					inGame.addElement(session);
				}
				broadcast(NOTICE, strings(new Object[] { new Integer(1), hero.name + " vào game" }));
				session.send(CHAT_LINE, strings(new Object[] { WORLD_TAB, NPC_TYPES[0][1], "Chào " + hero.name + "!\nHãy diệt " + MOBS.length + " con vật giúp ta." }));
				return;
			}
			case CHAT: {
				String text = in.readUTF();
				String tab = in.readUTF();
				if (session.hero != null) {
					broadcast(CHAT_LINE, strings(new Object[] { tab, session.hero.name, text }));
				}
				return;
			}
			}
		}
	}

	private ByteArrayOutputStream enterGame(Session session, Hero hero) throws IOException {
		session.mobs = new Mob[MOBS.length];
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeUTF(hero.name);
		out.writeInt(100);
		out.writeInt(GROUND_ROW * 24);
		out.writeInt(50 + hero.level * 50);
		out.writeInt(50 + hero.level * 50);
		out.writeInt(hero.hair);
		out.writeInt(hero.gender == 0 ? 9 : 0);
		out.writeInt(hero.gender == 0 ? 10 : 1);
		out.writeByte(ITEMS.length);
		for (int i = 0; i < ITEMS.length; i++) {
			out.writeInt(ITEMS[i][0]);
		}
		out.writeByte(0);
		out.writeInt(0);
		out.writeInt(COLUMNS);
		out.writeInt(ROWS);
		out.writeShort(COLUMNS);
		out.writeShort(ROWS);
		for (int row = 0; row < ROWS; row++) {
			for (int column = 0; column < COLUMNS; column++) {
				out.writeByte(row >= GROUND_ROW ? 2 : 0);
			}
		}
		// quest: none taken yet, given by NPC type 5
		out.writeByte(0);
		out.writeByte(5);
		out.writeByte(-1);
		out.writeByte(0);
		out.writeByte(NPC_TYPES.length);
		for (int i = 0; i < NPC_TYPES.length; i++) {
			out.writeByte(((Integer)NPC_TYPES[i][0]).intValue());
			out.writeUTF((String)NPC_TYPES[i][1]);
			for (int p = 2; p < 5; p++) {
				out.writeInt(((Integer)NPC_TYPES[i][p]).intValue());
			}
		}
		out.writeByte(NPCS.length);
		for (int i = 0; i < NPCS.length; i++) {
			out.writeByte(1);
			out.writeInt(NPCS[i][1]);
			out.writeInt(GROUND_ROW * 24);
			out.writeByte(NPCS[i][0]);
		}
		out.writeByte(MOB_KINDS.length);
		for (int i = 0; i < MOB_KINDS.length; i++) {
			out.writeShort(((Integer)MOB_KINDS[i][0]).intValue());
			out.writeUTF((String)MOB_KINDS[i][1]);
			out.writeByte(((Integer)MOB_KINDS[i][2]).intValue());
			out.writeByte(((Integer)MOB_KINDS[i][3]).intValue());
			out.writeInt(((Integer)MOB_KINDS[i][4]).intValue());
			out.writeInt(((Integer)MOB_KINDS[i][5]).intValue());
		}
		out.writeByte(MOBS.length);
		for (int i = 0; i < MOBS.length; i++) {
			Mob mob = session.mobs[i] = new Mob();
			mob.id = i + 1;
			mob.kind = MOBS[i][0];
			mob.x = MOBS[i][1];
			mob.hp = mob.maxHp = health(mob.kind);
			out.writeShort(mob.id);
			out.writeShort(mob.kind);
			out.writeByte(1);
			out.writeInt(mob.hp);
			out.writeInt(mob.maxHp);
			out.writeShort(mob.x);
			out.writeShort(mob.kind == 7 ? GROUND_ROW * 24 - 40 : GROUND_ROW * 24);
			out.writeByte(MOBS[i][2]);
		}
		// skills: typeId, icon, cooldown, damage
		out.writeByte(2);
		out.writeShort(1);
		out.writeInt(1399);
		out.writeInt(3000);
		out.writeInt(25);
		out.writeShort(2);
		out.writeInt(1400);
		out.writeInt(6000);
		out.writeInt(40);
		return bytes;
	}

	private static int health(int kind) {
		for (int i = 0; i < MOB_KINDS.length; i++) {
			if (((Integer)MOB_KINDS[i][0]).intValue() == kind) {
				return ((Integer)MOB_KINDS[i][5]).intValue();
			}
		}
		return 1;
	}

	private static ByteArrayOutputStream mobEvent(int id, int value, boolean withValue) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(id);
		if (withValue) {
			out.writeInt(value);
		}
		return bytes;
	}

	// The nearest living mob of the kind on the asked side within 120 px loses 10 hp (a skill: 25 or 40).
	private void attack(final Session session, int kind, int side, int skill, int x) throws IOException {
		if (session.mobs == null) {
			return;
		}
		Mob target = null;
		for (int i = 0; i < session.mobs.length; i++) {
			Mob mob = session.mobs[i];
			int distance = Math.abs(mob.x - x);
			boolean onSide = side == 3 ? mob.x <= x : side == 5 ? mob.x >= x : true;
			if (mob.hp > 0 && (kind == -1 || mob.kind == kind) && onSide && distance <= 120 && (target == null || distance < Math.abs(target.x - x))) {
				target = mob;
			}
		}
		if (target == null) {
			return;
		}
		target.hp -= skill == 1 ? 25 : skill == 2 ? 40 : 10;
		if (target.hp > 0) {
			session.send(MOB_HURT, mobEvent(target.id, target.hp, true));
			session.send(MOB_ATTACK, mobEvent(target.id, 3 + target.kind / 2, true));
			return;
		}
		target.hp = 0;
		session.send(MOB_DIE, mobEvent(target.id, 0, false));
		String name = "";
		for (int i = 0; i < MOB_KINDS.length; i++) {
			if (((Integer)MOB_KINDS[i][0]).intValue() == target.kind) {
				name = (String)MOB_KINDS[i][1];
			}
		}
		session.kills++;
		session.send(NOTICE, strings(new Object[] { new Integer(0), "Hạ " + name, session.kills + " lần" }));
		broadcast(NOTICE, strings(new Object[] { new Integer(2), session.hero.name + " hạ " + name }));
		final Mob dead = target;
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(5000L);
					synchronized (GameServer.this) {
						dead.hp = dead.maxHp;
						session.send(MOB_RESPAWN, mobEvent(dead.id, dead.hp, true));
					}
				} catch (Exception e) {
				}
			}
		}).start();
	}

	// A body of a byte (Integer) and UTF strings.
	private static ByteArrayOutputStream strings(Object[] values) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int i = 0; i < values.length; i++) {
			if (values[i] instanceof Integer) {
				out.writeByte(((Integer)values[i]).intValue());
			} else {
				out.writeUTF((String)values[i]);
			}
		}
		return bytes;
	}

	private void broadcast(int cmd, ByteArrayOutputStream body) {
		for (int i = 0; i < inGame.size(); i++) {
			try {
				((Session)inGame.elementAt(i)).send(cmd, body);
			} catch (IOException e) {
			}
		}
	}
}
