/*
 * Checks how a Screen routes soft keys and taps to its MenuItems, and how an open chat panel takes
 * the soft keys. The test class is itself the listener: onEvent records the last item id and
 * onChatClosed sets a flag. Before each test, a new Screen with items 1, 2 and 3 on the left,
 * center and right soft keys is shown.
 */
package game;

import static org.junit.Assert.*;

import game.main.Device;
import game.main.GameEngine;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ScreenTest implements Listener, ChatListener {
	private int event = -1;
	private boolean closed;

	public void onEvent(int id, Object data) {
		event = id;
	}

	public void onChatMessage(String text, String to) {
	}

	public void onChatClosed() {
		closed = true;
	}

	@BeforeClass
	public static void start() throws Exception {
		Device.start();
	}

	@Before
	public void showScreen() {
		Screen screen = new Screen();
		screen.leftButton = new MenuItem("L", this, 1, null);
		screen.centerButton = new MenuItem("C", this, 2, null);
		screen.rightButton = new MenuItem("R", this, 3, null);
		screen.show();
	}

	@Test
	public void softKeysAndTapsOnTheirAreasReachTheItems() {
		// Five pixels above the bottom edge lies inside the soft key bar.
		int bottom = GameEngine.screenHeight - 5;
		Device.key(-6);
		assertEquals(1, event);
		Device.tap(GameEngine.centerX, bottom);
		assertEquals(2, event);
		Device.tap(GameEngine.screenWidth - 5, bottom);
		assertEquals(3, event);
		event = -1;
		// A tap mid-screen is on no item, so event keeps the -1 set just before.
		Device.tap(GameEngine.centerX, GameEngine.centerY);
		assertEquals(-1, event);
	}

	@Test
	public void anItemWithItsOwnPlaceIsTappedThere() {
		// The item's own place is at 30,40, so a press at 31,41 falls on it and one at 5,5 does
		// not.
		MenuItem item = new MenuItem("B", this, 4, null, 30, 40);
		Device.press(31, 41);
		assertTrue(Screen.isPressed(item));
		Device.press(5, 5);
		assertFalse(Screen.isPressed(item));
		// Releases the pointer so the press does not carry into later tests.
		GameEngine.clearPointer();
	}

	@Test
	public void whileChatIsOpenTheSoftKeysGoToTheChatPanel() {
		ChatPanel chat = ChatPanel.getInstance();
		chat.open('a', this, "all");
		assertTrue(chat.active);
		// The right soft key closes the chat instead of reaching the screen's right item.
		Device.key(-7);
		assertEquals(-1, event);
		assertFalse(chat.active);
		assertTrue(closed);
	}

	@Test
	public void theSoftKeyBarAndFramedPanelsAreDrawn() {
		GameEngine.languageMenu.show();
		int[] pixels = Device.paint();
		int w = GameEngine.screenWidth;
		// One pixel below the top of the soft key bar is the bar's gray edge.
		assertEquals(0x888888, pixels[(GameEngine.screenHeight - UiPainter.barHeight + 1) * w + 10] & 0xffffff);
		assertEquals(UiPainter.panelColor, pixels[(GameEngine.centerY + Screen.lineHeight / 2) * w + 24] & 0xffffff);
	}
}
