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
 * Server -> client
 *   10 CHAR_LIST  3 slots: boolean used; if used: UTF name, int head, int body, int legs, int ornament,
 *                 int stat, UTF description, byte level
 *   11 ERROR      UTF text
 *   12 ENTER_GAME UTF name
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
	public static final int LOGIN = 1, SELECT = 2, CREATE = 3;
	public static final int CHAR_LIST = 10, ERROR = 11, ENTER_GAME = 12;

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

	final class Session {
		final Socket socket;
		Account account;
		Hero hero;

		Session(Socket socket) {
			this.socket = socket;
		}

		void closed() {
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
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				new DataOutputStream(bytes).writeUTF(hero.name);
				session.send(ENTER_GAME, bytes);
				return;
			}
			}
		}
	}
}
