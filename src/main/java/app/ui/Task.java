/*
 * Base screen with left, center and right soft buttons on a bottom bar. show swaps this in as
 * GameScreen.currentScreen, and handleInput turns key flags 5, 12 and 13, or taps found by
 * isButtonPressed, into button fires. Left and right go to the chat panel's send and close while
 * it is active. paint draws buttons from a speech bubble, the chat panel or this screen, in that
 * order of priority.
 */
package app.ui;

import app.ui.main.GameScreen;

import javax.microedition.lcdui.Graphics;

import lib.Canvas;

public class Task {

    static {
        Static.regClass(23);
        cinitclone();
    }

    /**
     * Bar font height plus 8; ChatPanel sizes its text box from it.
     */
    public static int barHeight;
    public static int buttonWidth;
    public static int buttonHeight;
    /**
     * The soft key zone under the pointer: -1 none, 0 left, 1 center, 2 right.
     */
    public static int hoverIndex;
    public MessageBox leftButton;
    public MessageBox centerButton;
    public MessageBox rightButton;

    public static void cinitclone() {
        barHeight = IconSet.barFont.getHeight() + 8;
        buttonWidth = 70;
        buttonHeight = 22;
        hoverIndex = -1;
    }

    public void show() {
        // Clearing input first stops a key or tap meant for the old screen from reaching this one.
        GameScreen.clearKeys();
        GameScreen.clearPointer();
        if (GameScreen.currentScreen != null) {
            GameScreen.currentScreen.hide();
        }
        GameScreen.currentScreen = this;
        ((Canvas) GameScreen.canvas).setFullScreenMode(true);
    }

    /**
     * hide, onKey and onPause do nothing here; subclasses may override them.
     */
    public void hide() {
    }

    public static void updateButtonHeight() {
        // Replaces the 22 set by cinitclone. ChatPanel buttons that are already built keep the
        // height they read.
        buttonHeight = GameScreen.touchMode ? 26 : 24;
    }

    public void onKey(int key) {
    }

    public void onPause() {
    }

    public void handleInput() {
        // Hit tests use the current screen's buttons while fires use this object's own; they are
        // the same objects when this screen is current.
        if (GameScreen.keys[5] || isButtonPressed(GameScreen.currentScreen.centerButton)) {
            // Clearing the key flag and pointerTapped makes one press fire only once.
            GameScreen.keys[5] = false;
            hoverIndex = -1;
            GameScreen.pointerTapped = false;
            if (centerButton != null) {
                centerButton.fire();
            }
        }
        if (GameScreen.keys[12] || isButtonPressed(GameScreen.currentScreen.leftButton)) {
            GameScreen.keys[12] = false;
            hoverIndex = -1;
            GameScreen.pointerTapped = false;
            // While chat is open, the left key sends the message and the right key deletes a
            // character through the close button, instead of firing this screen's buttons.
            if (ChatPanel.getInstance().active) {
                if (ChatPanel.getInstance().sendButton != null) {
                    ChatPanel.getInstance().sendButton.fire();
                }
            } else if (leftButton != null) {
                leftButton.fire();
            }
        }
        if (GameScreen.keys[13] || isButtonPressed(GameScreen.currentScreen.rightButton)) {
            GameScreen.keys[13] = false;
            hoverIndex = -1;
            GameScreen.pointerTapped = false;
            if (ChatPanel.getInstance().active) {
                if (ChatPanel.getInstance().closeButton != null) {
                    ChatPanel.getInstance().closeButton.fire();
                }
            } else if (rightButton != null) {
                rightButton.fire();
            }
        }
    }

    public static boolean isButtonPressed(MessageBox button) {
        if (button == null) {
            return false;
        }

        // Buttons with their own position are hit-tested directly
        if (button.x != 0 && button.y != 0) {
            button.highlighted = false;
            if (!GameScreen.isPointerIn(button.x, button.y, button.width, button.height)) {
                return false;
            }
            if (GameScreen.pointerHeld) {
                button.highlighted = true;
            }
            if (!GameScreen.pointerTapped || !GameScreen.pointerReleased) {
                return false;
            }
            return true;
        }

        if (GameScreen.dialog != null) {
            // Soft key zones are buttonWidth wide and reach 5 above the button height and 5 below
            // the screen; with a height of 320 and buttonHeight 24 they span y 291 to 325. Each
            // zone sets hoverIndex even when the tested button is not the one it holds.
            if (GameScreen.dialog.centerButton != null
                    && GameScreen.isPointerIn((GameScreen.screenWidth - buttonWidth) >> 1,
                            GameScreen.screenHeight - buttonHeight - 5,
                            buttonWidth,
                            buttonHeight + 10)) {
                hoverIndex = 1;
                if (button == GameScreen.dialog.centerButton && GameScreen.pointerReleased && GameScreen.pointerTapped) {
                    return true;
                }
            }
            if (GameScreen.dialog.leftButton != null
                    && GameScreen.isPointerIn(0, GameScreen.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                hoverIndex = 0;
                if (button == GameScreen.dialog.leftButton && GameScreen.pointerReleased && GameScreen.pointerTapped) {
                    return true;
                }
            }
            if (GameScreen.dialog.rightButton != null
                    && GameScreen.isPointerIn(GameScreen.screenWidth - buttonWidth,
                            GameScreen.screenHeight - buttonHeight - 5,
                            buttonWidth,
                            buttonHeight + 10)) {
                hoverIndex = 2;
                // The dialog's right zone also accepts the chat close button.
                if ((button == GameScreen.dialog.rightButton || button == ChatPanel.getInstance().closeButton)
                        && GameScreen.pointerReleased && GameScreen.pointerTapped) {
                    return true;
                }
            }
        } else {
            if (button == GameScreen.currentScreen.leftButton
                    && GameScreen.isPointerIn(0, GameScreen.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                hoverIndex = 0;
                if (GameScreen.pointerReleased && GameScreen.pointerTapped) {
                    return true;
                }
            }
            if (button == GameScreen.currentScreen.rightButton
                    && GameScreen.isPointerIn(GameScreen.screenWidth - buttonWidth,
                            GameScreen.screenHeight - buttonHeight - 5,
                            buttonWidth,
                            buttonHeight + 10)) {
                hoverIndex = 2;
                if (GameScreen.pointerReleased && GameScreen.pointerTapped) {
                    return true;
                }
            }
            // While a speech bubble is shown, any button tapped in the center zone counts.
            if ((button == GameScreen.currentScreen.centerButton || SpeechBubble.current != null)
                    && GameScreen.isPointerIn((GameScreen.screenWidth - buttonWidth) >> 1,
                            GameScreen.screenHeight - buttonHeight - 5,
                            buttonWidth,
                            buttonHeight + 10)) {
                hoverIndex = 1;
                if (GameScreen.pointerReleased && GameScreen.pointerTapped) {
                    return true;
                }
            }
        }

        return false;
    }

    public void paint(Graphics g) {
        // Undoing any translation and clipping to the full screen plus one row keeps the bar in
        // place whatever earlier painting left behind.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight + 1);
        UiPainter.drawBottomBar(g);

        if (SpeechBubble.current != null) {
            // A speech bubble passes only its timer, as the center slot, and leaves the side slots
            // empty.
            UiPainter.drawMessageSlots(g, null, SpeechBubble.current.timer, null);
            return;
        }
        if (ChatPanel.getInstance().active) {
            UiPainter.drawMessageSlots(g,
                    ChatPanel.getInstance().sendButton,
                    ChatPanel.getInstance().extraButton,
                    ChatPanel.getInstance().closeButton);
            return;
        }
        if (GameScreen.dialog == null && !GameScreen.menu.open) {
            UiPainter.drawMessageSlots(g, leftButton, centerButton, rightButton);
        }
    }

    public static void clears() {
        barHeight = 0;
        buttonWidth = 0;
        buttonHeight = 0;
        hoverIndex = 0;
    }
}
