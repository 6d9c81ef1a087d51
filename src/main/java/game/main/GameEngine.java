/*
 * GameMidlet constructs the engine and calls start, which installs the packet handler, shows the
 * hint screen and launches the loop thread. Each pass of run ticks the current screen and the
 * banners, then repaints and waits out the rest of a 60 ms frame. Key and pointer callbacks record
 * their state in static fields that screens read during ticks, and keyPressed also passes the code
 * straight to the current screen. Most state is static so other classes reach it directly; clears
 * and cinitclone reset it.
 */
package game.main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.BottomBanner;
import game.ChatPanel;
import game.DrawFlags;
import game.Fonts;
import game.HintScreen;
import game.Listener;
import game.Game;
import game.GameResources;
import game.LoginScreen;
import game.MenuScreen;
import game.NetworkClient;
import game.Notice;
import game.PacketHandler;
import game.Popup;
import game.PopupMenu;
import game.Resources;
import game.Screen;
import game.Settings;
import game.SpriteRenderer;
import game.Static;
import game.TopBanner;
import game.UiPainter;

// The canvas and its loop thread: ticks, key and pointer state, the current screen and what is drawn over it.
public final class GameEngine extends Canvas implements Listener, Runnable {
	public static GameEngine instance;
	public static GameEngine canvas;
	public static int screenWidth;
	public static int screenHeight;
	public static int centerX;
	public static int centerY;
	public static boolean touchScreen;
	public static boolean largeLayout;
	// a status bar above the screen pushes the top ticker down
	public static boolean hasTopBar;
	public static boolean loading;
	/**
	 * state is the one in effect; nextState is a requested one that syncState copies over.
	 */
	public static int state;
	public static int nextState;
	public static int ticks;
	/**
	 * Held flags by keyIndex slot: 0 to 9 for digits (arrows and fire share 2, 4, 5, 6, 8), 12 and
	 * 13 for codes -6 and -7; keyIndex never sets 10 or 11.
	 */
	public static boolean[] keyHeld;
	public static boolean pointerDown;
	public static boolean pointerPressed;
	public static boolean pointerReleased;
	public static int pointerX;
	public static int pointerY;
	public static Screen currentScreen;
	public static Screen dialog;
	public static Screen mainMenu;
	public static Screen languageMenu;
	public static Popup popup;
	public static PopupMenu popupMenu;
	public static Image[] uiSheets;
	public static int sheetWidth;
	public static int sheetHeight;
	static String message;
	public volatile boolean running;

	static {
		Static.regClass(47);
		cinitclone();
	}

	public static void cinitclone() {
		keyHeld = new boolean[14];
		popup = new Popup();
		popupMenu = new PopupMenu();
		sheetWidth = 8;
		sheetHeight = 8;
		uiSheets = new Image[] { Image.createImage(sheetWidth, sheetHeight), Image.createImage(16, 8) };
	}

	/**
	 * After this keyHeld is null, so cinitclone must run again before keyPressed or clearKeys are
	 * used.
	 */
	public static void clears() {
		instance = null;
		canvas = null;
		keyHeld = null;
		currentScreen = null;
		dialog = null;
		mainMenu = null;
		languageMenu = null;
		message = null;
		ticks = 0;
	}

	public GameEngine() {
		GameEngine.instance = this;
		GameEngine.canvas = this;
		setFullScreenMode(true);
		sizeChanged(getWidth(), getHeight());
		mainMenu = new LoginScreen();
		languageMenu = new MenuScreen(Resources.languages, 100);
	}

	public static GameEngine getInstance() {
		return instance;
	}

	/**
	 * tick and paint dereference currentScreen with no null check, so it must be set before this
	 * thread's first tick.
	 */
	public void start() {
		running = true;
		NetworkClient.getInstance().handler = new PacketHandler();
		new HintScreen().show();
		new Thread(this).start();
	}

	protected void sizeChanged(int w, int h) {
		screenWidth = w;
		screenHeight = h;
		centerX = w / 2;
		centerY = h / 2;
		// A small screen is laid out for keys, even where the emulator passes mouse clicks on as pointer events.
		largeLayout = w >= 240;
		// Example: 240 by 320 gives a centre of 120,160 and the large layout; a 176-wide screen
		// gets the key layout and no touch input even when pointer events exist.
		touchScreen = largeLayout && hasPointerEvents();
		Screen.updateSoftKeyHeight();
	}

	public void run() {
		while (running) {
			long start = System.currentTimeMillis();
			tick();
			repaint();
			serviceRepaints();
			// A tick that took 45 ms sleeps 15; one that took 58 ms or more still sleeps the
			// minimum of 5.
			long left = 60 - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(left > 5 ? left : 5);
			} catch (InterruptedException e) {
			}
		}
	}

	// One step of the loop: the current screen's tick and input.
	public void tick() {
		ticks++;
		// Read once, so onTick and handleInput go to the same screen even if currentScreen is
		// replaced in between.
		Screen screen = currentScreen;
		if (screen instanceof HintScreen) {
			((HintScreen)screen).updateHint();
		}
		screen.onTick();
		screen.handleInput();
		TopBanner.update();
		BottomBanner.update();
		Notice.tick();
	}

	protected void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		currentScreen.paint(g);
		TopBanner.paint(g);
		BottomBanner.paint(g);
		// Resetting the clip makes the notice and everything after it draw against the whole
		// screen, whatever clip the earlier painters left.
		g.setClip(0, 0, screenWidth, screenHeight);
		Notice.paint(g);
		// In a box above the soft keys, below the rows of the menus; the chat input is drawn over it.
		if (message != null) {
			String[] lines = Fonts.regular.wrap(message, screenWidth - 28);
			// Example: two wrapped lines at a 14-px line height give a 34-px box whose top sits 40
			// px above the soft keys.
			int height = lines.length * Fonts.regular.getLineHeight() + 6;
			UiPainter.drawTextLines(g, 10, screenHeight - Screen.softKeyHeight - height - 6, screenWidth - 20, height, lines, null);
		}
		ChatPanel.getInstance().paint(g);
	}

	/**
	 * Example: the digit 5 key maps to 5, a code whose game action is UP maps to 2, and any other
	 * positive code gives -1.
	 */
	public static int keyIndex(int keyCode) {
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			return keyCode - KEY_NUM0;
		}
		if (keyCode == -6) {
			return 12;
		}
		if (keyCode == -7) {
			return 13;
		}
		// arrows and fire have negative codes; a positive code is a typed character
		switch (keyCode < 0 ? instance.getGameAction(keyCode) : 0) {
		case UP:
			return 2;
		case LEFT:
			return 4;
		case FIRE:
			return 5;
		case RIGHT:
			return 6;
		case DOWN:
			return 8;
		}
		return -1;
	}

	protected void keyPressed(int keyCode) {
		int index = keyIndex(keyCode);
		if (index >= 0) {
			// Entries set here stay true until clearKeys clears them all.
			keyHeld[index] = true;
		}
		currentScreen.onKey(keyCode);
	}

	protected void pointerPressed(int x, int y) {
		pointerX = x;
		pointerY = y;
		pointerDown = true;
		pointerPressed = true;
		pointerReleased = false;
	}

	protected void pointerDragged(int x, int y) {
		pointerX = x;
		pointerY = y;
	}

	protected void pointerReleased(int x, int y) {
		pointerX = x;
		pointerY = y;
		pointerDown = false;
		pointerReleased = true;
	}

	public static boolean isPointerIn(int x, int y, int w, int h) {
		// The rectangle is half-open: x 10 and w 20 cover pointer x 10 to 29.
		return pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h;
	}

	public static void clearKeys() {
		for (int i = 0; i < keyHeld.length; i++) {
			keyHeld[i] = false;
		}
	}

	public static void clearPointer() {
		// A tap that both starts and ends between two ticks leaves both flags set until this is
		// next called.
		if (pointerReleased) {
			pointerPressed = false;
			pointerReleased = false;
		}
	}

	public static void clearScreen() {
		dialog = null;
		message = null;
	}

	public static void showMessage(String text) {
		message = text;
	}

	// Sky with a band of hills that scrolls with Game.tick.
	public static void drawBackground(Graphics g) {
		g.setColor(0x4080c0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(0x306030);
		// The 90-px arcs start every 60 px, so they overlap; the start shifts left as Game.tick
		// grows and wraps every 60, e.g. tick 75 starts at -75.
		for (int x = -(Game.tick % 60) - 60; x < screenWidth + 60; x += 60) {
			g.fillArc(x, screenHeight * 2 / 3, 90, 60, 0, 180);
		}
		g.fillRect(0, screenHeight * 2 / 3 + 30, screenWidth, screenHeight);
	}

	public static void drawIcon(int x, int y, Graphics g) {
		SpriteRenderer.drawSprite(g, 1459, x, y, 0, DrawFlags.CENTER);
	}

	public void returnToMenu() {
		// Both state fields are set so that a later syncState cannot bring back the old state.
		state = GameResources.LOGGED_OUT;
		nextState = GameResources.LOGGED_OUT;
		loading = false;
		clearScreen();
		mainMenu.show();
	}

	// A state change that was asked for is taken as done.
	public static void syncState() {
		state = nextState;
	}

	public static void onDisconnect() {
		showMessage(Resources.reconnectText);
	}

	public void onEvent(int id, Object data) {
		// Ids from 100 pick a language: id 102 stores index 2 under indLanguage and shows the main
		// menu again.
		if (id >= 100 && id < 100 + Resources.languages.length) {
			Settings.setInt("indLanguage", id - 100);
			mainMenu.show();
		}
		if (id == 88827) {
			Notice.showMessage(Resources.smsSent);
		}
		if (id == 88828) {
			Notice.showMessage(Resources.smsFailed);
		}
	}
}
