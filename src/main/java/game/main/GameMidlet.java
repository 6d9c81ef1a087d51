/*
 * startApp reads the server address each time it runs, builds and starts the engine only on the
 * first call, then shows it; destroyApp stops the loop by clearing running.
 */
package game.main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMidlet extends MIDlet {
	public static GameMidlet instance;
	// The server: the app properties Game-Host and Game-Port, else the system properties game.host and game.port,
	// else this machine.
	public static String host;
	public static int port;

	public GameMidlet() {
		GameMidlet.instance = this;
	}

	private String setting(String property, String systemProperty, String otherwise) {
		String value = getAppProperty(property);
		if (value == null) {
			value = System.getProperty(systemProperty);
		}
		return value != null ? value : otherwise;
	}

	protected void startApp() {
		host = setting("Game-Host", "game.host", "127.0.0.1");
		// A non-numeric port makes parseInt throw NumberFormatException out of startApp.
		port = Integer.parseInt(setting("Game-Port", "game.port", "19128"));
		// A later startApp, such as after a pause, reuses the engine already built.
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
