/*
 * Exercises the in-game chat, speech bubbles, the server's notices and the two tickers, plus the
 * top-up entry, against the local server. Before each test a new account enters the world, so the
 * player changes each time. ChatTabs, ChatPanel, SpeechBubble, Notice and the banners are shared
 * singletons or statics that carry over between tests. Private fields are read by reflection
 * through field and fieldOf.
 */
package game;

import static org.junit.Assert.*;

import game.main.Device;
import game.main.GameEngine;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MessagesTest {
	Entity player;

	@BeforeClass
	public static void start() throws Exception {
		// Starts the local server and the emulated device once for the class.
		SignInTest.start();
	}

	@Before
	public void enterTheGame() throws Exception {
		WorldTest.enter();
		player = Entity.getPlayer();
	}

	/**
	 * Reads a private static field, which is why the owner passed to get is null.
	 */
	static Object field(Class type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	/**
	 * Each character is sent as a key press; with the chat closed, the first one opens the chat
	 * panel.
	 */
	static void type(String text) {
		for (int i = 0; i < text.length(); i++) {
			Device.key(text.charAt(i));
		}
	}

	@Test
	public void aTypedKeyOpensTheChatSendIsLimitedToOnceASecondAndDeletingTheLastCharacterCloses() throws Exception {
		ChatPanel chat = ChatPanel.getInstance();
		final ChatChannel world = ChatTabs.getInstance().currentTab();
		final int before = world.lines.size();
		type("hi");
		assertTrue(chat.active);
		assertEquals("hi", chat.chatInput.getText());
		// The left soft key sends the box and empties it at once.
		Device.key(-6);
		assertEquals("", chat.chatInput.getText());
		// One send adds two lines to the tab: a "c3@" sender header, then the text with a "c0"
		// prefix.
		WorldTest.waitFor(new SignInTest.Condition() {
			public boolean holds() {
				return world.lines.size() == before + 2;
			}
		});
		assertEquals("c3@" + player.name, world.lines.elementAt(before));
		assertEquals("c0hi", world.lines.elementAt(before + 1));
		type("yo");
		Device.key(-6);
		// within a second of the last send: kept in the box
		assertEquals("yo", chat.chatInput.getText());
		// Waiting out the one-second limit lets the same press send "yo", adding lines before+2
		// and before+3.
		Thread.sleep(1000);
		Device.key(-6);
		WorldTest.waitFor(new SignInTest.Condition() {
			public boolean holds() {
				return world.lines.size() == before + 4;
			}
		});
		// an empty box is sent as it is
		Thread.sleep(1000);
		// Sending the empty box still adds a header and a "c0" line, which brings the count to
		// before+6.
		Device.key(-6);
		WorldTest.waitFor(new SignInTest.Condition() {
			public boolean holds() {
				return world.lines.size() == before + 6;
			}
		});
		assertEquals("c0", world.lines.lastElement());
		type("ab");
		// With "ab" typed, the first right soft key press leaves "a" and the panel open; the
		// second removes the last character and closes it.
		Device.key(-7);
		assertTrue(chat.active);
		Device.key(-7);
		assertFalse(chat.active);
		assertFalse(Game.chatVisible);
	}

	@Test
	public void chatLinesLandInTheirTabTheViewSwitchesTabsScrollsAndFollowsTheEnd() throws Exception {
		ChatTabs tabs = ChatTabs.getInstance();
		// KEY_NUM0 toggles the chat view.
		Device.key(Canvas.KEY_NUM0);
		assertTrue(Game.chatVisible);
		ChatChannel world = tabs.currentTab();
		Device.ticks(30);
		// Once shown and ticked, the view's scroll sits on the last line's index.
		assertEquals(world.lines.size() - 1, Game.chatScroll);
		Device.key(GameEngine.instance.getKeyCode(Canvas.RIGHT));
		// The world tab is the first tab: right moves to index 1, and two lefts wrap past the
		// start to the last tab.
		assertSame(tabs.tabs.elementAt(1), tabs.currentTab());
		Device.key(GameEngine.instance.getKeyCode(Canvas.LEFT));
		Device.key(GameEngine.instance.getKeyCode(Canvas.LEFT));
		assertSame(tabs.tabs.lastElement(), tabs.currentTab());
		Device.key(GameEngine.instance.getKeyCode(Canvas.RIGHT));
		assertSame(world, tabs.currentTab());
		Device.ticks(30);
		for (int i = 0; i < 8; i++) {
			tabs.addMessage(world.name, "bot", "line " + i);
			Device.ticks(20);
		}
		assertEquals(world.lines.size() - 1, Game.chatScroll);
		Device.key(GameEngine.instance.getKeyCode(Canvas.UP));
		Device.ticks(20);
		// UP moves the view one line back, to size-2.
		assertEquals(world.lines.size() - 2, Game.chatScroll);
		// not at the end: a new line does not move the view
		tabs.addMessage(world.name, "bot", "more");
		Device.ticks(20);
		// "more" added two lines while the scroll stayed put, so the same index is now size-4.
		assertEquals(world.lines.size() - 4, Game.chatScroll);
		// a drag moves the lines
		int y = 12 + Fonts.text.getLineHeight() * 3;
		// The drag starts three lines into the view, which begins 12 px down, and moves 30 px
		// down, scrolling back toward older lines.
		Device.drag(20, y, y + 30);
		Device.ticks(20);
		assertTrue(Game.chatScroll < world.lines.size() - 4);
		// lines are drawn in the view
		int[] pixels = Device.paint();
		int lineY = 12 + Fonts.text.getLineHeight() * 5;
		boolean text = false;
		for (int x = 2; x < 60; x++) {
			// A pixel in the row that differs from the panel color means text was drawn there.
			text |= (pixels[lineY * GameEngine.screenWidth + x] & 0xffffff) != UiPainter.panelColor;
		}
		assertTrue(text);
		// keys go to the view while it shows
		int x = player.x;
		// While the chat view shows, arrow keys scroll or switch tabs instead of moving the
		// player.
		Device.key(GameEngine.instance.getKeyCode(Canvas.RIGHT));
		assertEquals(x, player.x);
		Device.key(Canvas.KEY_NUM0);
		assertFalse(Game.chatVisible);
		// A message for an unknown tab name appends a new tab at the end.
		tabs.addMessage("Lan", "Lan", "hello");
		assertEquals("Lan", ((ChatChannel)tabs.tabs.lastElement()).name);
		// past 50 lines the oldest go first, so each kept line stays under its sender
		ChatChannel log = new ChatChannel("log", 0);
		// 30 messages give 60 lines, and trimming to 50 drops the oldest 10, which is exactly 5
		// header and text pairs. So the kept lines start with bot5's header.
		for (int i = 0; i < 30; i++) {
			log.addMessage("bot" + i, "m" + i);
		}
		assertEquals(50, log.lines.size());
		assertEquals("c3@bot5", log.lines.elementAt(0));
		assertEquals("c0m5", log.lines.elementAt(1));
	}

	@Test
	public void aChatLineShowsOverItsSpeakerPagesTurnWithNextAndABubbleEndsAfterItsTime() throws Exception {
		type("hey");
		Device.key(-6);
		WorldTest.waitFor(new SignInTest.Condition() {
			public boolean holds() {
				return player.speechBubble != null;
			}
		});
		// Bubbles are drawn from the same Overlay.missiles list as missiles.
		assertTrue(Overlay.missiles.contains(player.speechBubble));
		Device.key(-7);
		Device.key(-7);
		Device.key(-7);
		// Two pages, each shown for 5 ticks.
		SpeechBubble.show("one\ntwo", 5, player);
		SpeechBubble first = SpeechBubble.current;
		Device.ticks(3);
		// After 3 ticks, select turns to the second page, which is a new bubble object attached to
		// the player.
		Device.key(-5);
		assertNotSame(first, SpeechBubble.current);
		assertSame(SpeechBubble.current, player.speechBubble);
		Device.ticks(2);
		// Two more ticks end the first bubble.
		assertFalse(Overlay.missiles.contains(first));
		SpeechBubble second = SpeechBubble.current;
		// the next line gets the whole time again
		assertTrue(Overlay.missiles.contains(second));
		Device.ticks(3);
		assertFalse(Overlay.missiles.contains(second));
		Device.key(-5);
		// With no page left, select ends the bubble.
		assertNull(SpeechBubble.current);
	}

	@Test
	public void theServersNoticesShowAndTheTickersQueueElevenAndMergeRepeats() throws Exception {
		// entering was told on the top ticker
		assertNotNull(field(TopBanner.class, "current"));
		final Creature slug = Creature.findByKind(1);
		Thread.sleep(500);
		// The wait below expects this attack to bring the kind-1 creature to zero health, and the
		// kill notice to show.
		Game.instance.attack(3, -1, 2);
		WorldTest.waitFor(new SignInTest.Condition() {
			public boolean holds() {
				return slug.health <= 0 && Notice.visible;
			}
		});
		assertEquals("Hạ Sên xanh", field(Notice.class, "message"));
		assertEquals("1 lần", field(Notice.class, "subtitle"));
		WorldTest.waitFor(new SignInTest.Condition() {
			public boolean holds() {
				return !BottomBanner.isIdle();
			}
		});
		// Ticks until the bottom ticker has shown everything, so the queue starts empty.
		while (!BottomBanner.isIdle()) {
			Device.ticks(1);
		}
		Vector queue = (Vector)field(BottomBanner.class, "queue");
		// 13 pushes into a queue that keeps 11 drop the oldest two, "a" and "b", leaving "c"
		// first.
		for (int i = 0; i < 13; i++) {
			BottomBanner.push("news " + (char)('a' + i) + " today");
		}
		assertEquals(11, queue.size());
		assertEquals("news c today", ((Message)queue.firstElement()).text);
		// the same text as the last queued one is dropped, and a text that starts like it is merged into it
		BottomBanner.push("news m today");
		// "news m today" equals the last queued text and is dropped. "news m tomorrow" shares
		// "news m to" with it, so ", " and the remaining "morrow" are appended to it.
		BottomBanner.push("news m tomorrow");
		assertEquals(11, queue.size());
		assertEquals("news m today, morrow", ((Message)queue.lastElement()).text);
		// One tick moves the queue's first message into the shown slot.
		Device.ticks(1);
		Message shown = (Message)field(BottomBanner.class, "current");
		assertEquals("news c today", shown.text);
		// The merge also applies to the shown message: the common part "news c to" leaves " go",
		// which is appended after ", ", giving two spaces.
		BottomBanner.push("news c to go");
		assertEquals("news c today,  go", shown.text);
	}

	@Test
	public void topUpAnswersUnpaidUnlessATestMakesItPaid() throws Exception {
		Device.key(-6);
		Vector menu = (Vector)fieldOf(Game.instance, "menu");
		// Steps down the game menu until the highlighted row is the top-up entry.
		while (menu.elementAt(((Integer)fieldOf(Game.instance, "menuRow")).intValue()) != Resources.btnTopUp) {
			Device.key(GameEngine.instance.getKeyCode(Canvas.DOWN));
		}
		Device.key(-6);
		// With no paid answer set, the SMS is treated as failed and the notice stays up.
		assertEquals(Resources.smsFailed, field(Notice.class, "message"));
		assertTrue(Notice.sticky);
		SmsSender.answerPaid(true);
		Utils.sendSms("NAP test", (short)8785);
		// Paid answers are switched off again so later tests see the unpaid default.
		SmsSender.answerPaid(false);
		assertEquals(Resources.smsSent, field(Notice.class, "message"));
	}

	/**
	 * Reads an instance field declared on the owner's own class; getDeclaredField does not find
	 * inherited fields.
	 */
	static Object fieldOf(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
