/*
 * Drives sign-in, character creation, slot picking and reconnecting through key presses and taps
 * against an in-process GameServer. Its static helpers (waitFor, signIn, create, enterGame and
 * assertMessageBelow) are also used by other test classes to reach the game. Before each test,
 * loggedOut returns the engine to the logged-out main menu. Accounts created by one test stay on
 * the server for later tests in the same class: "anna" is reused as a taken name.
 */
package game;

import static org.junit.Assert.*;

import game.main.Device;
import game.main.GameEngine;
import game.main.GameMidlet;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import server.GameServer;

public class SignInTest {
	/**
	 * Every call to start replaces this with a new server and points the "game.port" property at
	 * it.
	 */
	static GameServer server;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 makes the system choose a free port, which port() then reports.
		server = new GameServer(0).start();
		System.setProperty("game.port", String.valueOf(server.port()));
		Device.start();
	}

	public interface Condition {
		boolean holds();
	}

	/**
	 * Polls every 10 ms, up to 800 times (about 8 s), without ticking the device. On failure it
	 * reports the engine's current message.
	 */
	static void waitFor(Condition condition) throws InterruptedException {
		for (int i = 0; i < 800 && !condition.holds(); i++) {
			Thread.sleep(10);
		}
		assertTrue("message: " + Device.message(), condition.holds());
	}

	static void retype(String text) {
		// Twelve right soft key presses come before the typing, emptying a field that holds up to
		// twelve characters.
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

	/**
	 * Fills the account field, moves down to the password field, moves back up and confirms with
	 * the left soft key. It then waits for the SIGNED_IN state, so it fails for a wrong password.
	 */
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

	static void waitForScreen(final Screen screen) throws InterruptedException {
		waitFor(new Condition() {
			public boolean holds() {
				return GameEngine.currentScreen == screen;
			}
		});
	}

	static void waitForMessage(final String text) throws InterruptedException {
		waitFor(new Condition() {
			public boolean holds() {
				return text.equals(Device.message());
			}
		});
	}

	// The engine's message is drawn on a panel box between y and the soft keys: painting it changes nothing above y.
	static void assertMessageBelow(int y) {
		String text = Device.message();
		// Paints with and without the message and compares the pixel arrays from both ends. The
		// first and last differing indices, divided by the screen width, give the rows the message
		// box covers. For example, at width 240, index 48250 is row 201.
		int[] with = Device.paint();
		GameEngine.showMessage(null);
		int[] without = Device.paint();
		GameEngine.showMessage(text);
		int first = 0, last = with.length - 1;
		while (first < last && with[first] == without[first]) first++;
		while (last > first && with[last] == without[last]) last--;
		int w = GameEngine.screenWidth;
		assertTrue(first / w + " " + last / w, first / w > y && last / w < GameEngine.screenHeight - Screen.softKeyHeight);
		// Four rows down and four pixels right of the first changed pixel must be the panel fill,
		// not its edge.
		assertEquals(UiPainter.panelColor, with[first + 4 * w + 4] & 0xffffff);
	}

	// Types the name (row 0 is tapped first), moves to gender and style and steps each once to the right, confirms.
	static void enterCharacter(String name) {
		assertTrue(GameEngine.currentScreen instanceof CreateCharScreen);
		// Row 0, the name field, is tapped first so the typing goes there.
		Device.tap(Game.originX + 10, Game.originY + 70);
		retype(name);
		Device.key(GameEngine.instance.getKeyCode(Canvas.DOWN));
		Device.key(GameEngine.instance.getKeyCode(Canvas.RIGHT));
		Device.key(GameEngine.instance.getKeyCode(Canvas.DOWN));
		Device.key(GameEngine.instance.getKeyCode(Canvas.RIGHT));
		Device.key(-5);
	}

	static void create(String name) throws InterruptedException {
		enterCharacter(name);
		waitForScreen(LoadGameScreen.getInstance());
	}

	static void enterGame(String name) throws InterruptedException {
		LoadGameScreen slots = LoadGameScreen.getInstance();
		// Steps right until the highlighted slot holds the name; it does not stop if no slot has
		// it.
		while (!name.equals(slots.names[slots.selected])) {
			Device.key(GameEngine.instance.getKeyCode(Canvas.RIGHT));
		}
		Device.key(-6);
		waitFor(new Condition() {
			public boolean holds() {
				return GameEngine.state == GameResources.IN_GAME;
			}
		});
	}

	@Before
	public void loggedOut() {
		if (GameEngine.state != GameResources.LOGGED_OUT) {
			// Logs out and returns to the menu only when needed, so every test starts at
			// LOGGED_OUT.
			NetworkClient.getInstance().logout();
			GameEngine.instance.returnToMenu();
		}
	}

	@Test
	public void signInOpensCharacterCreationForANewAccountAndTheSlotsOnceItHasOne() throws Exception {
		signIn("anna", "123");
		assertTrue(GameEngine.currentScreen instanceof CreateCharScreen);
		create("Anna");
		assertSame(LoadGameScreen.getInstance(), GameEngine.currentScreen);
		assertEquals("Anna", LoadGameScreen.getInstance().names[0]);
		loggedOut();
		signIn("anna", "123");
		assertSame(LoadGameScreen.getInstance(), GameEngine.currentScreen);
	}

	@Test
	public void noServerOrAWrongPasswordIsToldBelowTheFields() throws Exception {
		// The first sign-in creates the account with password "1".
		signIn("carl", "1");
		loggedOut();
		GameEngine.mainMenu.show();
		Device.key(GameEngine.instance.getKeyCode(Canvas.DOWN));
		// Appends "2" to whatever the password field holds, so the tries below no longer match the
		// account's password.
		type("2");
		int port = GameMidlet.port;
		// Opening and closing a server socket yields a port with nothing listening, so the first
		// try cannot connect.
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		GameMidlet.port = closed.getLocalPort();
		closed.close();
		Device.key(-6);
		waitForMessage("Không kết nối được");
		// The real port is restored so the next Select reaches the server and gets the
		// wrong-password reply.
		GameMidlet.port = port;
		// below the password field
		assertMessageBelow(GameEngine.centerY + 20);
		Device.key(-6);
		waitForMessage("Sai mật khẩu");
		assertMessageBelow(GameEngine.centerY + 20);
		assertEquals(GameResources.LOGGED_OUT, GameEngine.state);
	}

	@Test
	public void creationSendsNameGenderAndStyleAndRefusesEmptyOrTakenNames() throws Exception {
		signIn("dora", "7");
		// The starting gender and style follow the tick count taken here.
		int ticks = GameEngine.ticks;
		enterCharacter("");
		waitForMessage("Tên trống");
		// below the style row, the last one
		assertMessageBelow(Game.originY + 150 + Fonts.small.getHeight());
		create("Dora");
		// both tries stepped gender and style once
		int tab = ticks % 2;
		// Two steps return the gender to its start (tab = ticks % 2) and move the style two of
		// four places. For example, with ticks = 7, tab 1 and index (3 + 2) % 4 = 1 give head 23
		// and body 0.
		int[][] hair = { { 11, 26, 27, 28 }, { 2, 23, 24, 25 } };
		LoadGameScreen slots = LoadGameScreen.getInstance();
		assertEquals(hair[tab][(ticks % 4 + 2) % 4], slots.headIds[0]);
		assertEquals(new int[] { 9, 0 }[tab], slots.bodyIds[0]);
		// an empty slot opens the creation screen; Back returns to the slots, a taken name is refused
		Device.key(GameEngine.instance.getKeyCode(Canvas.LEFT));
		// Left from slot 0 wraps to slot 2, which is empty, so Select opens creation.
		Device.key(-6);
		assertTrue(GameEngine.currentScreen instanceof CreateCharScreen);
		enterCharacter("Anna");
		waitForMessage("Tên đã có");
		// On the creation screen, the left soft key acts as Back to the slots.
		Device.key(-6);
		assertSame(slots, GameEngine.currentScreen);
	}

	@Test
	public void slotsArePickedByKeysOrTapsAndTheRightKeyLogsOut() throws Exception {
		signIn("emil", "5");
		create("Emil");
		LoadGameScreen slots = LoadGameScreen.getInstance();
		slots.selected = 0;
		Device.key(GameEngine.instance.getKeyCode(Canvas.LEFT));
		// Three slots that wrap: left from 0 goes to 2, and right from 2 goes back to 0.
		assertEquals(2, slots.selected);
		Device.key(GameEngine.instance.getKeyCode(Canvas.RIGHT));
		assertEquals(0, slots.selected);
		Device.key(GameEngine.instance.getKeyCode(Canvas.RIGHT));
		// Slot 1 is empty, so select opens creation there.
		Device.key(-5);
		assertTrue(GameEngine.currentScreen instanceof CreateCharScreen);
		create("Ella");
		assertEquals("Ella", slots.names[1]);
		// The right soft key on the slots logs out and disconnects.
		Device.key(-7);
		assertSame(GameEngine.mainMenu, GameEngine.currentScreen);
		assertFalse(NetworkClient.getInstance().connected);
		signIn("emil", "5");
		// a tap outside the slots clears the pick, and Select then loads nothing
		Device.tap(2, 2);
		assertEquals(-1, slots.selected);
		Device.key(-6);
		assertSame(slots, GameEngine.currentScreen);
		assertFalse(GameEngine.loading);
		// a tap on the second slot picks it and starts the countdown to load it
		int slotWidth = 48, slotX = (GameEngine.screenWidth - 3 * slotWidth >> 1) - 5;
		// Three 48-px slots are centered and shifted 5 px left; the tap lands 12 px into the
		// second slot. At width 240 that is 43 + 48 + 12 = 103.
		Device.tap(slotX + slotWidth + 7 + 5, GameEngine.centerY);
		assertEquals(1, slots.selected);
		assertEquals(GameResources.SIGNED_IN, GameEngine.state);
		// Loading starts only after a few ticks, and the state stays SIGNED_IN until the server
		// places the character.
		Device.ticks(5);
		assertTrue(GameEngine.loading);
		assertEquals("Ella", LoadGameScreen.selectedName);
		waitFor(new Condition() {
			public boolean holds() {
				return GameEngine.state == GameResources.IN_GAME;
			}
		});
	}

	@Test
	public void aDroppedConnectionInTheGameReconnectsAndSelectsTheCharacterAgain() throws Exception {
		signIn("fred", "9");
		create("Fred");
		enterGame("Fred");
		NetworkClient client = NetworkClient.getInstance();
		// Closing the input stream ends the connection from the client's side.
		client.input.close();
		waitFor(new Condition() {
			public boolean holds() {
				return NetworkClient.reconnecting;
			}
		});
		waitForMessage("Mất kết nối, đang nối lại...");
		// y 0 allows the box anywhere above the soft keys.
		assertMessageBelow(0);
		// Gives reconnecting up to 15 s before checking that the client is connected and back
		// IN_GAME.
		for (int i = 0; i < 15 && NetworkClient.reconnecting; i++) {
			Thread.sleep(1000);
		}
		assertFalse(NetworkClient.reconnecting);
		assertTrue(client.connected);
		assertEquals(GameResources.IN_GAME, GameEngine.state);
	}
}
