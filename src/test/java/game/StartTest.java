/*
 * Checks the first start: the hint screen shows for 7 ticks, then the language menu appears
 * because no "indLanguage" setting is stored. KEY_NUM8 moves to the second language, and the left
 * soft key stores index 1 and opens the main menu.
 */
package game;

import static org.junit.Assert.*;

import game.main.Device;
import game.main.GameEngine;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {
	@BeforeClass
	public static void start() throws Exception {
		Device.start();
	}

	@Test
	public void hintLeadsToLanguageMenuThenMainMenuOnceALanguageIsStored() {
		assertTrue(Device.firstScreen instanceof HintScreen);
		assertEquals(-1, Settings.indexOf("indLanguage"));
		Device.ticks(7);
		assertSame(GameEngine.languageMenu, GameEngine.currentScreen);
		Device.key(Canvas.KEY_NUM8);
		Device.key(-6);
		assertEquals(1, Settings.indexOf("indLanguage"));
		assertSame(GameEngine.mainMenu, GameEngine.currentScreen);
		// a later start (statics reset) skips the language menu
		HintScreen.clears();
		// After HintScreen.clears, a new hint screen still shows at tick 5 and goes straight to
		// the main menu by tick 7.
		new HintScreen().show();
		Device.ticks(5);
		assertTrue(GameEngine.currentScreen instanceof HintScreen);
		Device.ticks(2);
		assertSame(GameEngine.mainMenu, GameEngine.currentScreen);
	}
}
