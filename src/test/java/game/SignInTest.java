package game;

import static org.junit.Assert.*;

import game.main.Device;
import game.main.GameEngine;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import server.GameServer;

public class SignInTest {
	static GameServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new GameServer(0).start();
		System.setProperty("game.port", String.valueOf(server.port()));
		Device.start();
	}

	interface Condition {
		boolean holds();
	}

	static void waitFor(Condition condition) throws InterruptedException {
		for (int i = 0; i < 800 && !condition.holds(); i++) {
			Thread.sleep(10);
		}
		assertTrue(condition.holds());
	}

	static void retype(String text) {
		for (int i = 0; i < 12; i++) {
			Device.key(-7);
		}
		type(text);
	}

	static void type(String text) {
		for (int i = 0; i < text.length(); i++) {
			Device.key(text.charAt(i));
		}
	}

	static void signIn(String account, String password) throws InterruptedException {
		GameEngine.mainMenu.show();
		retype(account);
		Device.key(GameEngine.instance.getKeyCode(Canvas.DOWN));
		retype(password);
		Device.key(GameEngine.instance.getKeyCode(Canvas.UP));
		Device.key(-6);
		waitFor(new Condition() {
			public boolean holds() {
				return GameEngine.state == GameResources.SIGNED_IN;
			}
		});
	}

	static void create(String name, int gender) throws InterruptedException {
		assertTrue(GameEngine.currentScreen instanceof CreateCharScreen);
		type(name);
		Device.key(GameEngine.instance.getKeyCode(Canvas.DOWN));
		if (gender == 0) {
			Device.key(GameEngine.instance.getKeyCode(Canvas.LEFT));
		}
		Device.key(-5);
		waitFor(new Condition() {
			public boolean holds() {
				return GameEngine.currentScreen == LoadGameScreen.getInstance();
			}
		});
	}

	@Before
	public void loggedOut() {
		if (GameEngine.state != GameResources.LOGGED_OUT) {
			NetworkClient.getInstance().logout();
			GameEngine.instance.returnToMenu();
		}
	}

	@Test
	public void signInOpensCharacterCreationForANewAccountAndTheSlotsOnceItHasOne() throws Exception {
		signIn("anna", "123");
		assertTrue(GameEngine.currentScreen instanceof CreateCharScreen);
		create("Anna", 1);
		assertSame(LoadGameScreen.getInstance(), GameEngine.currentScreen);
		assertEquals("Anna", LoadGameScreen.getInstance().names[0]);
		loggedOut();
		signIn("anna", "123");
		assertSame(LoadGameScreen.getInstance(), GameEngine.currentScreen);
	}
}
