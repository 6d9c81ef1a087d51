/*
 * Serves as the base for full-screen views with three soft-key buttons, and keeps the shared
 * soft-key geometry in static fields. show makes a screen current after clearing pending input and
 * hiding the previous screen. handleInput turns a held key or a tap on a soft-key area into one
 * button activation, diverting left and right to the chat panel while it is active. isPressed does
 * the pointer hit test, and paint draws whichever soft-key set has priority. cinitclone sets the
 * static defaults and clears zeroes them.
 */
package game;

import javax.microedition.lcdui.Graphics;

import javax.microedition.lcdui.Canvas;

import game.main.GameEngine;

public class Screen {
	public MenuItem leftButton;
	public MenuItem centerButton;
	public MenuItem rightButton;
	public static int lineHeight;
	public static int softKeyWidth;
	public static int softKeyHeight;
	public static int focusedKey;
	
	public static void cinitclone() {
		// Lines are the default font height plus 8 pixels of padding; soft keys start at 70 by 22
		// pixels, and -1 marks that no key is focused.
		Screen.lineHeight = Fonts.defaultFont.getHeight() + 8;
		Screen.softKeyWidth = 70;
		Screen.softKeyHeight = 22;
		Screen.focusedKey = -1;
	}
	
	public void show() {
		GameEngine.clearKeys();
		GameEngine.clearPointer();
		// The old screen is hidden before the current-screen reference changes, so at the time of
		// its hide call it is still the current screen.
		if (GameEngine.currentScreen != null) {
			GameEngine.currentScreen.hide();
		}
		GameEngine.currentScreen = this;
		((Canvas)GameEngine.canvas).setFullScreenMode(true);
	}
	
	public void hide() {
	}
	
	public static void updateSoftKeyHeight() {
		// Touch devices get a taller soft-key bar: 26 pixels against 24.
		Screen.softKeyHeight = (GameEngine.touchScreen ? 26 : 24);
	}
	
	public void onKey(final int n) {
	}
	
	public void onTick() {
	}
	
	public void handleInput() {
		if (GameEngine.keyHeld[0 + 5] || isPressed(GameEngine.currentScreen.centerButton)) {
			// Each trigger clears its held flag, the focus marker and the pointer-release flag, so
			// one press or tap activates at most once.
			GameEngine.keyHeld[0 + 5] = false;
			Screen.focusedKey = -1;
			GameEngine.pointerReleased = false;
			if (this.centerButton != null) {
				this.centerButton.activate();
			}
		}
		if (GameEngine.keyHeld[0 + 12] || isPressed(GameEngine.currentScreen.leftButton)) {
			GameEngine.keyHeld[0 + 12] = false;
			Screen.focusedKey = -1;
			GameEngine.pointerReleased = false;
			// While the chat panel is open, the left soft key sends chat instead of running this
			// screen's left button.
			if (ChatPanel.getInstance().active) {
				if (ChatPanel.getInstance().sendButton != null) {
					ChatPanel.getInstance().sendButton.activate();
				}
			}
			else if (this.leftButton != null) {
				this.leftButton.activate();
			}
		}
		if (GameEngine.keyHeld[0 + 13] || isPressed(GameEngine.currentScreen.rightButton)) {
			GameEngine.keyHeld[0 + 13] = false;
			Screen.focusedKey = -1;
			GameEngine.pointerReleased = false;
			// Likewise, while chat is open the right soft key goes to the chat panel's
			// delete/close button.
			if (ChatPanel.getInstance().active) {
				if (ChatPanel.getInstance().closeButton != null) {
					ChatPanel.getInstance().closeButton.activate();
				}
			}
			else if (this.rightButton != null) {
				this.rightButton.activate();
			}
		}
	}
	
	/**
	 * Returns true only on a completed tap, meaning pointerPressed and pointerReleased are both
	 * set while the pointer is inside the item's area. As a side effect it records in focusedKey
	 * which soft key the pointer is over (0 left, 1 centre, 2 right), even when no tap has
	 * completed.
	 */
	public static boolean isPressed(final MenuItem item) {
		if (item == null) {
			return false;
		}
		// Items without own coordinates are matched against the soft key areas at the bottom.
		if (item.x == 0 || item.y == 0) {
			// With a dialog up, positionless items are compared with the dialog's buttons rather
			// than the current screen's.
			if (GameEngine.dialog != null) {
				// Each soft-key hit box is softKeyWidth wide and extends 5 pixels above and below
				// the bar. The centre box starts at (screenWidth - softKeyWidth) >> 1, for example
				// 85 on a 240-pixel-wide screen with 70-pixel keys.
				if (GameEngine.dialog.centerButton != null && GameEngine.isPointerIn(GameEngine.screenWidth - Screen.softKeyWidth >> 1, GameEngine.screenHeight - Screen.softKeyHeight - 5, Screen.softKeyWidth, Screen.softKeyHeight + 10)) {
					Screen.focusedKey = 1;
					if ((item == GameEngine.dialog.centerButton) && GameEngine.pointerPressed && GameEngine.pointerReleased) {
						return true;
					}
				}
				if (GameEngine.dialog.leftButton != null && GameEngine.isPointerIn(0, GameEngine.screenHeight - Screen.softKeyHeight - 5, Screen.softKeyWidth, Screen.softKeyHeight + 10)) {
					Screen.focusedKey = 0;
					if ((item == GameEngine.dialog.leftButton) && GameEngine.pointerPressed && GameEngine.pointerReleased) {
						return true;
					}
				}
				if (GameEngine.dialog.rightButton != null && GameEngine.isPointerIn(GameEngine.screenWidth - Screen.softKeyWidth, GameEngine.screenHeight - Screen.softKeyHeight - 5, Screen.softKeyWidth, Screen.softKeyHeight + 10)) {
					Screen.focusedKey = 2;
					if (((item == GameEngine.dialog.rightButton) || item == ChatPanel.getInstance().closeButton) && GameEngine.pointerPressed && GameEngine.pointerReleased) {
						return true;
					}
				}
			} else {
				if (item == GameEngine.currentScreen.leftButton && GameEngine.isPointerIn(0, GameEngine.screenHeight - Screen.softKeyHeight - 5, Screen.softKeyWidth, Screen.softKeyHeight + 10)) {
					Screen.focusedKey = 0;
					if (GameEngine.pointerPressed && GameEngine.pointerReleased) {
						return true;
					}
				}
				if (item == GameEngine.currentScreen.rightButton && GameEngine.isPointerIn(GameEngine.screenWidth - Screen.softKeyWidth, GameEngine.screenHeight - Screen.softKeyHeight - 5, Screen.softKeyWidth, Screen.softKeyHeight + 10)) {
					Screen.focusedKey = 2;
					if (GameEngine.pointerPressed && GameEngine.pointerReleased) {
						return true;
					}
				}
				// While a speech bubble is shown, a tap on the centre area counts for any
				// positionless item passed in.
				if ((item == GameEngine.currentScreen.centerButton || SpeechBubble.current != null) && GameEngine.isPointerIn(GameEngine.screenWidth - Screen.softKeyWidth >> 1, GameEngine.screenHeight - Screen.softKeyHeight - 5, Screen.softKeyWidth, Screen.softKeyHeight + 10)) {
					Screen.focusedKey = 1;
					if (GameEngine.pointerPressed && GameEngine.pointerReleased) {
						return true;
					}
				}
			}
		} else {
			// Positioned items are highlighted only while the pointer is held down inside them;
			// the flag is reset on every call.
			item.highlighted = false;
			if (GameEngine.isPointerIn(item.x, item.y, item.width, item.height)) {
				if (GameEngine.pointerDown) {
					item.highlighted = true;
				}
				if (GameEngine.pointerReleased && GameEngine.pointerPressed) {
					return true;
				}
			}
		}
		return false;
	}
	
	public void paint(final Graphics graphics) {
		// Undoes any translation left by earlier drawing and clips to the full screen plus one row
		// before drawing the soft keys.
		graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
		graphics.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight + 1);
		UiPainter.drawDivider(graphics);
		// Only one soft-key set is drawn, in priority order: speech bubble, then chat panel, then
		// this screen's buttons, which stay hidden while a dialog or popup menu is showing.
		if (SpeechBubble.current != null) {
			UiPainter.drawSlots(graphics, null, SpeechBubble.current.nextButton, null);
			return;
		}
		if (ChatPanel.getInstance().active) {
			UiPainter.drawSlots(graphics, ChatPanel.getInstance().sendButton, ChatPanel.getInstance().extraButton, ChatPanel.getInstance().closeButton);
			return;
		}
		if (GameEngine.dialog == null && !GameEngine.popupMenu.visible) {
			UiPainter.drawSlots(graphics, this.leftButton, this.centerButton, this.rightButton);
		}
	}
	
	static {
		Static.regClass(23);
		cinitclone();
	}
	
	public static void clears() {
		Screen.lineHeight = 0;
		Screen.softKeyWidth = 0;
		Screen.softKeyHeight = 0;
		Screen.focusedKey = 0;
	}
}
