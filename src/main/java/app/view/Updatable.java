/*
 * Base screen class that holds a screen's three soft-key buttons and shared button metrics, and
 * turns key presses or pointer taps into button fires. enter makes a screen current after calling
 * exit on the previous one. handleInput maps key states 5, 12 and 13 to the centre, left and right
 * buttons. While the chat panel is visible, left and right go to its Send and Close buttons
 * instead. isPressed hit-tests a button under the pointer, and paint draws the bottom bar with the
 * buttons of whichever layer is on top.
 */
package app.view;

import javax.microedition.lcdui.Graphics;

import lib.Canvas;
import app.view.main.GameClock;

public class Updatable {

	public Button leftKey;
	public Button centreKey;
	public Button rightKey;
	public static int itemWidth;
	public static int buttonWidth;
	public static int buttonHeight;
	public static int selectedButton;

	public void enter() {
		GameClock.resetKeys();
		GameClock.restoreInputState();
		if (GameClock.currentScreen != null) {
			GameClock.currentScreen.exit();
		}
		// Assigned only after exit, so exit runs on the outgoing screen and not on this one.
		GameClock.currentScreen = this;
		((Canvas) GameClock.canvas).setFullScreenMode(true);
	}

	public void exit() {
	}

	public static void updateButtonHeight() {
		Updatable.buttonHeight = (GameClock.touchMode ? 26 : 24);
	}

	public void onTick(final int n) {
	}

	public void onRefresh() {
	}

	public void handleInput() {
		// Each branch clears its key flag and pointerReleased, which stops the same press from
		// matching again on the next call.
		if (GameClock.keyStates[5] || isPressed(GameClock.currentScreen.centreKey)) {
			GameClock.keyStates[5] = false;
			Updatable.selectedButton = -1;
			GameClock.pointerReleased = false;
			if (this.centreKey != null) {
				this.centreKey.fire();
			}
		}
		if (GameClock.keyStates[12] || isPressed(GameClock.currentScreen.leftKey)) {
			GameClock.keyStates[12] = false;
			Updatable.selectedButton = -1;
			GameClock.pointerReleased = false;
			if (ChatPanel._getInstance().visible) {
				if (ChatPanel._getInstance().sendButton != null) {
					ChatPanel._getInstance().sendButton.fire();
				}
			} else if (this.leftKey != null) {
				this.leftKey.fire();
			}
		}
		if (GameClock.keyStates[13] || isPressed(GameClock.currentScreen.rightKey)) {
			GameClock.keyStates[13] = false;
			Updatable.selectedButton = -1;
			GameClock.pointerReleased = false;
			if (ChatPanel._getInstance().visible) {
				if (ChatPanel._getInstance().closeButton != null) {
					ChatPanel._getInstance().closeButton.fire();
				}
			} else if (this.rightKey != null) {
				this.rightKey.fire();
			}
		}
	}

	/**
	 * Returns true only on a completed tap, meaning pointerPressed and pointerReleased are both
	 * set over the button's area. As a side effect it updates highlighted or selectedButton.
	 */
	public static boolean isPressed(final Button pressed) {
		if (pressed == null) {
			return false;
		}
		// Buttons with their own position are hit-tested directly, the others sit in the soft-key bar
		if (pressed.x != 0 && pressed.y != 0) {
			// The highlight is cleared on each call and set again only while the pointer is held
			// down inside the button.
			pressed.highlighted = false;
			if (GameClock.pointerIn(pressed.x, pressed.y, pressed.width, pressed.height)) {
				if (GameClock.pointerDown) {
					pressed.highlighted = true;
				}
				if (GameClock.pointerReleased && GameClock.pointerPressed) {
					return true;
				}
			}
			return false;
		} else {
			// With a dialog open, the dialog's keys own the three bottom slots; the right slot
			// also accepts the chat panel's close button.
			if (GameClock.dialog != null) {
				if (GameClock.dialog.centreKey != null
						&& GameClock.pointerIn((GameClock.screenWidth - Updatable.buttonWidth) >> 1, GameClock.screenHeight
								- Updatable.buttonHeight - 5,
								Updatable.buttonWidth, Updatable.buttonHeight
										+ 10)) {
					Updatable.selectedButton = 1;
					if (pressed == GameClock.dialog.centreKey && GameClock.pointerPressed && GameClock.pointerReleased) {
						return true;
					}
				}
				if (GameClock.dialog.leftKey != null
						&& GameClock.pointerIn(0, GameClock.screenHeight - Updatable.buttonHeight
								- 5, Updatable.buttonWidth,
								Updatable.buttonHeight + 10)) {
					Updatable.selectedButton = 0;
					if (pressed == GameClock.dialog.leftKey && GameClock.pointerPressed && GameClock.pointerReleased) {
						return true;
					}
				}
				if (GameClock.dialog.rightKey != null
						&& GameClock.pointerIn(GameClock.screenWidth - Updatable.buttonWidth,
								GameClock.screenHeight - Updatable.buttonHeight - 5,
								Updatable.buttonWidth, Updatable.buttonHeight
										+ 10)) {
					Updatable.selectedButton = 2;
					if ((pressed == GameClock.dialog.rightKey || pressed == ChatPanel
							._getInstance().closeButton) && GameClock.pointerPressed && GameClock.pointerReleased) {
						return true;
					}
				}
			} else {
				if (pressed == GameClock.currentScreen.leftKey
						&& GameClock.pointerIn(0, GameClock.screenHeight - Updatable.buttonHeight
								- 5, Updatable.buttonWidth,
								Updatable.buttonHeight + 10)) {
					Updatable.selectedButton = 0;
					if (GameClock.pointerPressed && GameClock.pointerReleased) {
						return true;
					}
				}
				if (pressed == GameClock.currentScreen.rightKey
						&& GameClock.pointerIn(GameClock.screenWidth - Updatable.buttonWidth,
								GameClock.screenHeight - Updatable.buttonHeight - 5,
								Updatable.buttonWidth, Updatable.buttonHeight
										+ 10)) {
					Updatable.selectedButton = 2;
					if (GameClock.pointerPressed && GameClock.pointerReleased) {
						return true;
					}
				}
				// While a speech bubble is shown, any button passed here counts as pressed by a
				// tap on the centre slot.
				if ((pressed == GameClock.currentScreen.centreKey || SpeechBubble.current != null)
						&& GameClock.pointerIn((GameClock.screenWidth - Updatable.buttonWidth) >> 1,
								GameClock.screenHeight - Updatable.buttonHeight - 5,
								Updatable.buttonWidth, Updatable.buttonHeight
										+ 10)) {
					Updatable.selectedButton = 1;
					if (GameClock.pointerPressed && GameClock.pointerReleased) {
						return true;
					}
				}
			}
			return false;
		}
	}

	public void paint(final Graphics g) {
		// Undoes any translation left by earlier drawing and clips to the full screen plus one
		// row, so the bar draws at absolute coordinates.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, GameClock.screenWidth, GameClock.screenHeight + 1);
		UiPainter.drawBottomBar(g);
		// The speech bubble comes first, then the chat panel, then the screen's own keys, which
		// are hidden while a dialog or the overlay is visible.
		if (SpeechBubble.current != null) {
			UiPainter.drawSlots(g, null, SpeechBubble.current.button, null);
		} else if (ChatPanel._getInstance().visible) {
			UiPainter.drawSlots(g, ChatPanel._getInstance().sendButton, ChatPanel
					._getInstance().extraButton,
					ChatPanel._getInstance().closeButton);
		} else if (GameClock.dialog == null && !GameClock.overlay.visible) {
			UiPainter.drawSlots(g, this.leftKey, this.centreKey, this.rightKey);
		}
	}

	public static void clears() {
		Updatable.itemWidth = 0;
		Updatable.buttonWidth = 0;
		Updatable.buttonHeight = 0;
		Updatable.selectedButton = 0;
	}

	public static void cinitclone() {
		// itemWidth reads Hud.smallFont, so that font must exist when this static initializer
		// runs.
		Updatable.itemWidth = Hud.smallFont.getHeight() + 8;
		Updatable.buttonWidth = 70;
		Updatable.buttonHeight = 22;
		Updatable.selectedButton = -1;
	}

	static {
		Static.regClass(23);
		cinitclone();
	}
}
