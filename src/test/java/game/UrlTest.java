/*
 * Checks that the game menu's update entry hands the update URL to the device and the MIDlet stops
 * being the current one. A MicroEmulator message listener collects every text the emulator shows,
 * and the test waits until one arrives.
 */
package game;

import static org.junit.Assert.*;

import game.main.Device;
import game.main.GameEngine;
import game.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

public class UrlTest {
	@BeforeClass
	public static void start() throws Exception {
		SignInTest.start();
	}

	@Test
	public void theUpdateEntryHandsTheUrlToTheDeviceAndTheMidletExits() throws Exception {
		final Vector said = new Vector();
		// The listener runs on whatever thread the emulator reports from, so texts are gathered in
		// a Vector.
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable throwable) {
				said.addElement(text);
			}
		});
		WorldTest.enter();
		assertSame(GameMidlet.instance, MIDletBridge.getCurrentMIDlet());
		Device.key(-6);
		Vector menu = (Vector)MessagesTest.fieldOf(Game.instance, "menu");
		// Steps down until the highlighted row is the update entry.
		while (menu.elementAt(((Integer)MessagesTest.fieldOf(Game.instance, "menuRow")).intValue()) != Resources.btnUpdate) {
			Device.key(GameEngine.instance.getKeyCode(Canvas.DOWN));
		}
		Device.key(-6);
		WorldTest.waitFor(new SignInTest.Condition() {
			public boolean holds() {
				return said.size() > 0;
			}
		});
		assertTrue(((String)said.elementAt(0)).endsWith(Resources.updateUrl));
		// The MIDlet has exited, so the bridge no longer returns the game's instance.
		assertNotSame(GameMidlet.instance, MIDletBridge.getCurrentMIDlet());
	}
}
