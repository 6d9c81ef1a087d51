/*
 * Base is the shared base for game screens: it holds the three soft-key buttons and the static
 * layout values used by every screen. show() makes this screen GameCanvas.currentScreen, and
 * handleInput() turns key slots 5, 12 and 13, or pointer taps on the bottom bar, into perform()
 * calls on those buttons. isPressed() does the hit test and records the touched slot in the static
 * pressedIndex. paint() draws the bar, giving priority first to an active speech bubble, then to
 * the visible chat panel, and only then to this screen's own buttons. The static block registers
 * the class and runs cinitclone(), and clears() zeroes the shared values.
 */
package game5;

import game5.main.GameCanvas;

import javax.microedition.lcdui.Graphics;

import lib.Canvas;

public class Base {
    public Button menuLeft;
    public Button menuMiddle;
    public Button menuRight;
    public static int margin;
    public static int buttonWidth;
    public static int buttonHeight;
    /**
     * The touched bottom-bar slot: 0 is left, 1 is middle, 2 is right and -1 is none; isPressed()
     * sets it and handleInput() resets it to -1 whenever it consumes a press.
     */
    public static int pressedIndex;

    public static void cinitclone() {
        // This depends on HudIcons.textFont already being loaded; ChatPanel sizes its chat field
        // from this value.
        margin = 8 + HudIcons.textFont.getHeight();
        buttonWidth = 70;
        buttonHeight = 22;
        pressedIndex = -1;
    }

    public void show() {
        // Stale keys and pointer state are cleared first so input meant for the previous screen
        // cannot fire this screen's buttons, and the previous screen gets hide() before it is
        // replaced.
        GameCanvas.clearKeys();
        GameCanvas.clearPointer();
        if (GameCanvas.currentScreen != null) {
            GameCanvas.currentScreen.hide();
        }
        GameCanvas.currentScreen = this;
        ((Canvas) GameCanvas.canvas).setFullScreenMode(true);
    }

    public void hide() {
    }

    public static void updateButtonHeight() {
        // cinitclone() sets 22, so buttons keep that height until this method is called.
        buttonHeight = GameCanvas.touchMode ? 26 : 24;
    }

    public void onShow() {
    }

    public void onKey(int keyCode) {
    }

    public void handleInput() {

        // The middle, left and right checks run in this order, and each clears its key flag,
        // pressedIndex and pointerClicked so one event cannot trigger a later check; the hit test
        // uses currentScreen's buttons, while perform() runs on this screen's own buttons.
        if (GameCanvas.keys[5] || isPressed(GameCanvas.currentScreen.menuMiddle)) {
            GameCanvas.keys[5] = false;
            pressedIndex = -1;
            GameCanvas.pointerClicked = false;
            if (this.menuMiddle != null) {
                this.menuMiddle.perform();
            }
        }

        if (GameCanvas.keys[12] || isPressed(GameCanvas.currentScreen.menuLeft)) {
            GameCanvas.keys[12] = false;
            pressedIndex = -1;
            GameCanvas.pointerClicked = false;
            // While the chat panel is visible, the left and right soft keys go to its send and
            // back buttons instead of this screen's buttons.
            if (ChatPanel.getInstance().visible) {
                if (ChatPanel.getInstance().sendButton != null) {
                    ChatPanel.getInstance().sendButton.perform();
                }
            } else if (this.menuLeft != null) {
                this.menuLeft.perform();
            }
        }

        if (GameCanvas.keys[13] || isPressed(GameCanvas.currentScreen.menuRight)) {
            GameCanvas.keys[13] = false;
            pressedIndex = -1;
            GameCanvas.pointerClicked = false;
            if (ChatPanel.getInstance().visible) {
                if (ChatPanel.getInstance().backButton != null) {
                    ChatPanel.getInstance().backButton.perform();
                }
            } else if (this.menuRight != null) {
                this.menuRight.perform();
            }
        }
    }

    /**
     * Buttons that have their own x and y get a rectangle test, while the others are tested
     * against fixed slots that are buttonWidth wide and buttonHeight + 10 tall, starting 5 pixels
     * above the bar; for example, on a 240x320 screen with buttonHeight 24 the slots start at y
     * 291, with the middle slot at x (240 - 70) >> 1 = 85 and the right slot at x 170.
     */
    public static boolean isPressed(Button button) {
        if (button == null) {
            return false;
        }
        // Soft keys without their own position use the bottom bar slots.
        if (button.x == 0 || button.y == 0) {
            // With a dialog open, pressedIndex follows the pointer over any slot the dialog fills,
            // even when it is not the button being tested, so the highlight tracks the finger; a
            // click and release over the slot returns true only for the matching dialog button.
            if (GameCanvas.currentDialog != null) {
                if (GameCanvas.currentDialog.menuMiddle != null && GameCanvas.isPointerIn(GameCanvas.screenWidth - buttonWidth >> 1, GameCanvas.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 5 + 5)) {
                    pressedIndex = 1;
                    if (button == GameCanvas.currentDialog.menuMiddle && GameCanvas.pointerReleased && GameCanvas.pointerClicked) {
                        return true;
                    }
                }
                if (GameCanvas.currentDialog.menuLeft != null && GameCanvas.isPointerIn(0, GameCanvas.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 5 + 5)) {
                    pressedIndex = 0;
                    if (button == GameCanvas.currentDialog.menuLeft && GameCanvas.pointerReleased && GameCanvas.pointerClicked) {
                        return true;
                    }
                }
                if (GameCanvas.currentDialog.menuRight != null && GameCanvas.isPointerIn(GameCanvas.screenWidth - buttonWidth, GameCanvas.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 5 + 5)) {
                    pressedIndex = 2;
                    // In the right slot, the chat panel's back button also counts as a match.
                    if ((button == GameCanvas.currentDialog.menuRight || button == ChatPanel.getInstance().backButton) && GameCanvas.pointerReleased && GameCanvas.pointerClicked) {
                        return true;
                    }
                }
            } else {
                if (button == GameCanvas.currentScreen.menuLeft && GameCanvas.isPointerIn(0, GameCanvas.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 5 + 5)) {
                    pressedIndex = 0;
                    if (GameCanvas.pointerReleased && GameCanvas.pointerClicked) {
                        return true;
                    }
                }
                if (button == GameCanvas.currentScreen.menuRight && GameCanvas.isPointerIn(GameCanvas.screenWidth - buttonWidth, GameCanvas.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 5 + 5)) {
                    pressedIndex = 2;
                    if (GameCanvas.pointerReleased && GameCanvas.pointerClicked) {
                        return true;
                    }
                }
                // While a speech bubble is shown, a tap on the middle slot counts for whatever
                // button is passed in.
                if ((button == GameCanvas.currentScreen.menuMiddle || SpeechBubble.current != null) && GameCanvas.isPointerIn(GameCanvas.screenWidth - buttonWidth >> 1, GameCanvas.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 5 + 5)) {
                    pressedIndex = 1;
                    if (GameCanvas.pointerReleased && GameCanvas.pointerClicked) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            // The pressed flag is reset on every call and set again only while the pointer is down
            // inside the button, so it lasts only as long as the touch does.
            button.pressed = false;
            if (GameCanvas.isPointerIn(button.x, button.y, button.width, button.height)) {
                if (GameCanvas.pointerPressed) {
                    button.pressed = true;
                }
                if (GameCanvas.pointerClicked && GameCanvas.pointerReleased) {
                    return true;
                }
            }
            return false;
        }
    }

    public void paint(final Graphics graphics) {
        // The translation is reset to the origin and the clip widened to the full screen plus one
        // row, so a translate or clip left by earlier drawing does not shift the bar.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight + 1);
        UiDraw.drawSeparator(graphics);
        if (SpeechBubble.current != null) {
            UiDraw.drawPlayerSlots(graphics, null, SpeechBubble.current.animation, null);
            return;
        }
        if (ChatPanel.getInstance().visible) {
            UiDraw.drawPlayerSlots(graphics, ChatPanel.getInstance().sendButton, ChatPanel.getInstance().extraButton, ChatPanel.getInstance().backButton);
            return;
        }
        // When a dialog or popup is active, nothing is drawn for this screen's buttons.
        if (GameCanvas.currentDialog == null && !GameCanvas.popup.active) {
            UiDraw.drawPlayerSlots(graphics, this.menuLeft, this.menuMiddle, this.menuRight);
        }
    }

    public static void clears() {
        // After this, pressedIndex is 0 rather than -1 until cinitclone() runs again.
        margin = 0;
        buttonWidth = 0;
        buttonHeight = 0;
        pressedIndex = 0;
    }

    static {
        Static.regClass(23);
        cinitclone();
    }
}
