/*
 * A single instance, created when the class loads and dropped by clears, builds each request as a
 * ByteReader tagged with one of the type constants, fills it through its writer with
 * DataOutputStream fields and hands it to NetworkClient.getInstance().send. An IOException while
 * building is printed, and that request is not sent.
 */
package game;

import java.io.DataOutputStream;
import java.io.IOException;

// The request sender: builds each request to the server (ids and payloads as listed in stubs/server/GameServer.java).
public final class SpriteCache {
	/**
	 * Type ids tagged on each request; each must stay paired with the payload layout its method
	 * writes.
	 */
	public static final int LOGIN = 1;
	public static final int SELECT = 2;
	public static final int CREATE = 3;
	public static final int MOB_IMAGES = 4;
	public static final int ITEM = 5;
	public static final int ATTACK = 6;
	public static final int CHAT = 7;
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

	/**
	 * Returns null after clears until cinitclone runs again.
	 */
	public static SpriteCache getInstance() {
		return instance;
	}

	/**
	 * Payload: the account as writeUTF (a two-byte length, then the bytes), the password as a
	 * four-byte int, then the version string.
	 */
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

	/**
	 * Gender goes out as one byte, so only its low 8 bits are sent; the hair part id goes out as a
	 * full int.
	 */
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

	// Asks for the images of a mob kind.
	public final void load(int mobKind) {
		try {
			ByteReader packet = new ByteReader(MOB_IMAGES);
			packet.writer().writeInt(mobKind);
			NetworkClient.getInstance().send(packet);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Asks for the details of an item the player holds.
	public final void playEffect(int itemId, int n) {
		try {
			ByteReader packet = new ByteReader(ITEM);
			packet.writer().writeInt(itemId);
			packet.writer().writeInt(n);
			NetworkClient.getInstance().send(packet);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The payload is 11 bytes: int type, one byte of direction, two bytes of skill, int x; for
	 * example a direction of -1 goes out as 0xFF.
	 */
	public final void attack(int type, int direction, int skill, int x) {
		try {
			ByteReader packet = new ByteReader(ATTACK);
			DataOutputStream out = packet.writer();
			out.writeInt(type);
			out.writeByte(direction);
			out.writeShort(skill);
			out.writeInt(x);
			NetworkClient.getInstance().send(packet);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The text is written before the recipient name, as two UTF strings in that order.
	 */
	public final void chat(String text, String to) {
		try {
			ByteReader packet = new ByteReader(CHAT);
			packet.writer().writeUTF(text);
			packet.writer().writeUTF(to);
			NetworkClient.getInstance().send(packet);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
