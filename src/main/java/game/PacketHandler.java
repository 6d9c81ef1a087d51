package game;

import java.io.DataInputStream;
import java.io.IOException;

import game.main.GameEngine;

// Dispatches the server's packets (ids and payloads as listed in stubs/server/GameServer.java).
public final class PacketHandler {
	public static final int CHAR_LIST = 10;
	public static final int ERROR = 11;
	public static final int ENTER_GAME = 12;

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
		}
	}

	private void readCharacterList(DataInputStream in) throws IOException {
		LoadGameScreen slots = LoadGameScreen.getInstance();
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
		NetworkClient.notifyWaiters();
		if (!NetworkClient.reconnecting) {
			GameEngine.clearScreen();
			slots.show();
			GameEngine.state = GameResources.SIGNED_IN;
			GameEngine.nextState = GameResources.SIGNED_IN;
		}
	}

	private void enterGame(DataInputStream in) throws IOException {
		in.readUTF();
		GameEngine.clearScreen();
		GameEngine.loading = false;
		GameEngine.state = GameResources.IN_GAME;
		GameEngine.nextState = GameResources.IN_GAME;
		NetworkClient.reconnecting = false;
		NetworkClient.notifyWaiters();
	}
}
