/*
 * Base screen with left, center and right soft buttons. Clock.currentTicker holds the screen being
 * run, and enter swaps a screen in after clearing input and calling exit on the previous one.
 * handleInput turns soft-key flags or pointer taps into MenuItem.activate calls, and while the
 * chat panel is open it sends left and right to that panel's send and close buttons instead.
 * isPressed does the hit testing against either a button's own rectangle or the fixed bottom
 * slots. paint draws the divider and whichever set of slot icons currently applies, and the static
 * fields hold the shared slot sizes and the focused slot.
 */
package app.game;

import app.game.main.Clock;

import javax.microedition.lcdui.Graphics;

import lib.Canvas;

/**
 * One screen of the game with up to three soft-key buttons
 * (left, center and right).
 */
public class Ticker {
    //screen collaborators
    public MenuItem leftButton;
    public MenuItem centerButton;
    public MenuItem rightButton;

    /**
     * makes this ticker the current one
     */
    public void enter() {
        // Input left over from the previous screen is dropped so it cannot fire on this one.
        Clock.clearKeys();
        Clock.clearPointer();
        if (Clock.currentTicker != null) {
            Clock.currentTicker.exit();
        }
        Clock.currentTicker = this;
        ((Canvas) Clock.canvas).setFullScreenMode(true);
    }

    /**
     * called when another ticker takes over
     */
    public void exit() {
    }

    public void onKey(int keyCode) {
    }

    public void onHide() {
    }

    /**
     * fires the soft-key buttons from keys or touches
     */
    public void handleInput() {
        // Each branch clears the key flag and pointerReleased before activating, so one press or
        // tap fires a button once, and focusIndex is reset to no slot.
        if (Clock.keys[5] || isPressed(Clock.currentTicker.centerButton)) {
            Clock.keys[5] = false;
            focusIndex = -1;
            Clock.pointerReleased = false;
            if (centerButton != null) {
                centerButton.activate();
            }
        }
        // While the chat panel is active, the left and right soft keys drive its send and close
        // buttons instead of this screen's own.
        if (Clock.keys[12] || isPressed(Clock.currentTicker.leftButton)) {
            Clock.keys[12] = false;
            focusIndex = -1;
            Clock.pointerReleased = false;
            if (ChatPanel.getInstance().active) {
                if (ChatPanel.getInstance().sendButton != null) {
                    ChatPanel.getInstance().sendButton.activate();
                }
            } else {
                if (leftButton != null) {
                    leftButton.activate();
                }
            }

        }
        if (Clock.keys[13] || isPressed(Clock.currentTicker.rightButton)) {
            Clock.keys[13] = false;
            focusIndex = -1;
            Clock.pointerReleased = false;
            if (ChatPanel.getInstance().active) {
                if (ChatPanel.getInstance().closeButton != null) {
                    ChatPanel.getInstance().closeButton.activate();
                }
            } else {
                if (rightButton != null) {
                    rightButton.activate();
                }
            }
        }
    }

    /**
     * true when the pointer hits the area of the given button
     */
    public static boolean isPressed(MenuItem menuItem) {
        if (menuItem == null) {
            return false;
        }
        // A button whose x and y are both nonzero has its own rectangle: it is highlighted while
        // the pointer is held over it and fires on a tap released inside it. Other buttons fall
        // back to the fixed bottom slots.
        if (menuItem.x != 0 && menuItem.y != 0) {
            menuItem.highlighted = false;
            if (Clock.isPointerIn(menuItem.x, menuItem.y, menuItem.width, menuItem.height)) {
                if (Clock.pointerHeld) {
                    menuItem.highlighted = true;
                }
                if (Clock.pointerReleased && Clock.pointerTapped) {
                    return true;
                }
            }
            return false;
        }
        // While a dialog is open the slots belong to the dialog's buttons, and focusIndex follows
        // the slot under the pointer (0 left, 1 center, 2 right) even when no tap fires. The right
        // slot also accepts the chat close button.
        if (Clock.dialog != null) {
            if (Clock.dialog.centerButton != null) {
                // Slot rectangles are buttonWidth wide and reach 5 units above and below the
                // button row. The center x is (screenWidth - buttonWidth) >> 1, because minus
                // binds tighter than shift; for example, 240 and 70 give 85.
                if (Clock.isPointerIn(Clock.screenWidth - buttonWidth >> 1, Clock.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                    focusIndex = 1;
                    if (menuItem == Clock.dialog.centerButton && Clock.pointerTapped && Clock.pointerReleased) {
                        return true;
                    }
                }
            }
            if (Clock.dialog.leftButton != null) {
                if (Clock.isPointerIn(0, Clock.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                    focusIndex = 0;
                    if (menuItem == Clock.dialog.leftButton && Clock.pointerTapped && Clock.pointerReleased) {
                        return true;
                    }
                }
            }
            if (Clock.dialog.rightButton != null) {
                if (Clock.isPointerIn(Clock.screenWidth - buttonWidth, Clock.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                    focusIndex = 2;
                    if ((menuItem == Clock.dialog.rightButton || menuItem == ChatPanel.getInstance().closeButton) && Clock.pointerTapped && Clock.pointerReleased) {
                        return true;
                    }
                }
            }
        } else {
            if (menuItem == Clock.currentTicker.leftButton) {
                if (Clock.isPointerIn(0, Clock.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                    focusIndex = 0;
                    if (Clock.pointerTapped && Clock.pointerReleased) {
                        return true;
                    }
                }
            }
            if (menuItem == Clock.currentTicker.rightButton) {
                if (Clock.isPointerIn(Clock.screenWidth - buttonWidth, Clock.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                    focusIndex = 2;
                    if (Clock.pointerTapped && Clock.pointerReleased) {
                        return true;
                    }
                }
            }
            // While Gameplay.current is set, the center slot is tested for any item, matching the
            // menu button that paint draws there during gameplay.
            if (menuItem == Clock.currentTicker.centerButton || Gameplay.current != null) {
                if (Clock.isPointerIn(Clock.screenWidth - buttonWidth >> 1, Clock.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                    focusIndex = 1;
                    if (Clock.pointerTapped && Clock.pointerReleased) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void paint(Graphics g) {
        // Undoes any translation left by earlier drawing so the bar is drawn in screen
        // coordinates; the clip reaches one row past the screen height.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, Clock.screenWidth, Clock.screenHeight + 1);
        Painter.drawDivider(g);
        // During gameplay only its menu button is shown, and an open chat panel shows its own
        // buttons. This screen's buttons are drawn only when no dialog or popup is shown.
        if (Gameplay.current != null) {
            Painter.drawSlotIcons(g, null, Gameplay.current.menuButton, null);
        } else {
            if (ChatPanel.getInstance().active) {
                Painter.drawSlotIcons(g, ChatPanel.getInstance().sendButton, ChatPanel.getInstance().backButton, ChatPanel.getInstance().closeButton);
            } else {
                if (Clock.dialog == null && !Clock.popup.shown) {
                    Painter.drawSlotIcons(g, leftButton, centerButton, rightButton);
                }
            }
        }
    }

    /**
     * Shared layout values: sideWidth is the text height plus 8, and it also sets the chat input's
     * height.
     */
    public static int sideWidth;
    public static int buttonWidth;
    public static int buttonHeight;
    /**
     * The slot under the pointer as set by isPressed, or -1 for none.
     */
    public static int focusIndex;

    public static void cinitclone() {
        sideWidth = Font.TextPainter.getHeight() + 8;
        buttonWidth = 70;
        buttonHeight = 22;
        focusIndex = -1;
    }

    public static void updateButtonHeight() {
        // Replaces the initial 22: 26 on touch screens and 24 otherwise.
        buttonHeight = Clock.touchScreen ? 26 : 24;
    }

    public static void clears() {
        sideWidth = 0;
        buttonWidth = 0;
        buttonHeight = 0;
        focusIndex = 0;
    }

    static {
        Static.regClass(23);
        cinitclone();
    }
}
