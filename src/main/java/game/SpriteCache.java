package game;

import java.io.DataOutputStream;
import java.io.IOException;

// The request sender: builds each request to the server (ids and payloads as listed in stubs/server/GameServer.java).
public final class SpriteCache {
	public static final int LOGIN = 1;
	public static final int SELECT = 2;
	public static final int CREATE = 3;
	private static SpriteCache instance;

	static {
		Static.regClass(51);
		cinitclone();
	}

	public static void cinitclone() {
		instance = new SpriteCache();
	}

	public static void clears() {
		instance = null;
	}

	public static SpriteCache getInstance() {
		return instance;
	}

	public final void sendHello(String account, int password, String version) {
		try {
			ByteReader packet = new ByteReader(LOGIN);
			DataOutputStream out = packet.writer();
			out.writeUTF(account);
			out.writeInt(password);
			out.writeUTF(version);
			NetworkClient.getInstance().send(packet);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void loadCharacter(String name) {
		try {
			ByteReader packet = new ByteReader(SELECT);
			packet.writer().writeUTF(name);
			NetworkClient.getInstance().send(packet);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void createCharacter(String name, int gender, int hairPartId) {
		try {
			ByteReader packet = new ByteReader(CREATE);
			DataOutputStream out = packet.writer();
			out.writeUTF(name);
			out.writeByte(gender);
			out.writeInt(hairPartId);
			NetworkClient.getInstance().send(packet);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
