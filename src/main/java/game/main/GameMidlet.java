package game.main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMidlet extends MIDlet {
	public static GameMidlet instance;

	public GameMidlet() {
		GameMidlet.instance = this;
	}

	protected void startApp() {
		if (GameEngine.instance == null) {
			new GameEngine().start();
		}
		Display.getDisplay(this).setCurrent(GameEngine.instance);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		GameEngine.instance.running = false;
	}
}
