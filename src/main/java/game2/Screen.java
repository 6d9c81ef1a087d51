/*
 * Base class for game screens, plus the shared logic for the three soft buttons on the bottom bar.
 * enter makes a screen current after hiding the previous one. handleInput turns key slots 12, 5
 * and 13, or a pointer release over a slot, into a button's enter call, and paint draws the bar.
 * While the ChatPanel is active its send and back buttons take the left and right slots, and
 * dialogs and speech bubbles also change how slots are matched.
 */
package game2;

import javax.microedition.lcdui.Graphics;

import game2.main.GameState;
import lib.Canvas;

public class Screen {
    public TimedEvent leftButton;
    public TimedEvent middleButton;
    public TimedEvent rightButton;
    public static int barHeight;
    public static int buttonWidth;
    public static int buttonHeight;
    public static int selectedButton;

    public Screen() {
    }

    public void enter() {
        // Input left over from the previous screen is discarded so it cannot fire on this one.
        GameState.clearKeys();
        GameState.clearPointer();

        if (GameState.currentScreen != null) {
            GameState.currentScreen.hide();
        }

        GameState.currentScreen = this;
        ((Canvas) GameState.canvas).setFullScreenMode(true);
    }

    public void onEnter() {
    }

    public void hide() {
    }

    public void handleInput() {
        // Each branch clears its key flag, pointerPending and the slot highlight before firing, so
        // one press enters a button only once.
        if (GameState.keys[5] || isPressed(GameState.currentScreen.middleButton)) {
            GameState.keys[5] = false;
            selectedButton = -1;
            GameState.pointerPending = false;
            if (middleButton != null) {
                middleButton.enter();
            }
        }

        if (GameState.keys[12] || isPressed(GameState.currentScreen.leftButton)) {
            GameState.keys[12] = false;
            selectedButton = -1;
            GameState.pointerPending = false;
            // While chat is active, the screen's own left and right buttons are not entered.
            if (ChatPanel.getInstance().active) {
                if (ChatPanel.getInstance().sendButton != null) {
                    ChatPanel.getInstance().sendButton.enter();
                }
            } else if (leftButton != null) {
                leftButton.enter();
            }
        }

        if (GameState.keys[13] || isPressed(GameState.currentScreen.rightButton)) {
            GameState.keys[13] = false;
            selectedButton = -1;
            GameState.pointerPending = false;
            if (ChatPanel.getInstance().active) {
                if (ChatPanel.getInstance().backButton != null) {
                    ChatPanel.getInstance().backButton.enter();
                }
            } else if (rightButton != null) {
                rightButton.enter();
            }
        }
    }

    public void onKey(int keyCode) {
    }
    public static void updateBarHeight() {
        // Overrides the 22 set in cinitclone: 26 on touch screens, 24 otherwise.
        buttonHeight = GameState.touchScreen ? 26 : 24;
    }

    /**
     * Returns true only on a pending pointer release over the button's area. As a side effect it
     * sets selectedButton to the slot under the pointer (0 left, 1 middle, 2 right), even when no
     * release happened.
     */
    public static boolean isPressed(TimedEvent button) {
        if (button == null) {
            return false;
        }

        // Buttons with their own bounds are hit-tested directly
        if (button.x != 0 && button.y != 0) {
            button.highlighted = false;
            if (GameState.isPointerIn(button.x, button.y, button.width, button.height)) {
                if (GameState.pointerDown) {
                    button.highlighted = true;
                }
                if (GameState.pointerPending && GameState.pointerReleased) {
                    return true;
                }
            }
            return false;
        }

        if (GameState.dialog != null) {
            // Each slot is buttonWidth wide and reaches 5 px above and below the button row. With
            // a 240 px screen and width 70, the middle slot starts at x 85.
            if (GameState.dialog.middleButton != null && GameState.isPointerIn((GameState.screenWidth - buttonWidth) >> 1, GameState.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                selectedButton = 1;
                if (button == GameState.dialog.middleButton && GameState.pointerReleased && GameState.pointerPending) {
                    return true;
                }
            }

            if (GameState.dialog.leftButton != null && GameState.isPointerIn(0, GameState.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                selectedButton = 0;
                if (button == GameState.dialog.leftButton && GameState.pointerReleased && GameState.pointerPending) {
                    return true;
                }
            }

            if (GameState.dialog.rightButton != null && GameState.isPointerIn(GameState.screenWidth - buttonWidth, GameState.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                selectedButton = 2;
                // The right slot also answers for the chat back button while a dialog is showing.
                if ((button == GameState.dialog.rightButton || button == ChatPanel.getInstance().backButton) && GameState.pointerReleased && GameState.pointerPending) {
                    return true;
                }
            }
        } else {
            if (button == GameState.currentScreen.leftButton && GameState.isPointerIn(0, GameState.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                selectedButton = 0;
                if (GameState.pointerReleased && GameState.pointerPending) {
                    return true;
                }
            }

            if (button == GameState.currentScreen.rightButton && GameState.isPointerIn(GameState.screenWidth - buttonWidth, GameState.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                selectedButton = 2;
                if (GameState.pointerReleased && GameState.pointerPending) {
                    return true;
                }
            }

            // While a speech bubble is shown, any button tested here matches the middle slot.
            if ((button == GameState.currentScreen.middleButton || SpeechBubble.current != null) && GameState.isPointerIn((GameState.screenWidth - buttonWidth) >> 1, GameState.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                selectedButton = 1;
                if (GameState.pointerReleased && GameState.pointerPending) {
                    return true;
                }
            }
        }
        return false;
    }

    public void paint(Graphics graphics) {
        // Removes any translation left by earlier drawing, and the clip is one row taller than the
        // screen.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight + 1);
        PanelRenderer.drawHudBar(graphics);

        // Only one button row is drawn, in this priority: speech bubble, then chat panel, then the
        // screen's own buttons when no dialog or popup menu is visible.
        if (SpeechBubble.current != null) {
            PanelRenderer.drawSlotsRow(graphics, null, SpeechBubble.current.button, null);
        } else if (ChatPanel.getInstance().active) {
            PanelRenderer.drawSlotsRow(graphics, ChatPanel.getInstance().sendButton, ChatPanel.getInstance().menuButton, ChatPanel.getInstance().backButton);
        } else if (GameState.dialog == null && !GameState.popupMenu.visible) {
            PanelRenderer.drawSlotsRow(graphics, leftButton, middleButton, rightButton);
        }
    }
    public static void cinitclone() {
        barHeight = Assets.normalFont.getHeight() + 8;
        buttonWidth = 70;
        buttonHeight = 22;
        selectedButton = -1;
    }
    static { Static.regClass(23); cinitclone(); }

/**
 * Zeroes the layout values, so selectedButton becomes 0 rather than the -1 that cinitclone sets.
 */
public static void clears(){
    barHeight=  0;
        buttonWidth = 0 ;
        buttonHeight=  0;
        selectedButton =  0;
}
}
