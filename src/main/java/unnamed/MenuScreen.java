/*
 * Base menu screen holding left, center and right soft-key commands, plus static layout metrics
 * shared by all screens and the touch hit-test for soft keys and placed items. show() clears
 * pending input, hides the screen in main.gameManager.currentScreen and installs this one.
 * handleCommands() turns key slots 5, 12 and 13, or a tap on the matching command of the current
 * screen, into a command run, with SoftKeyOverride taking over left and right while active.
 * paint() draws the top bar, then soft keys from the chat composer, the override or this screen,
 * in that priority.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import lib.Canvas;

public class MenuScreen {

    public MenuItem leftCommand;

    public MenuItem centerCommand;

    public MenuItem rightCommand;

    // Top bar height (Title/Time area)
    public static int titleBarHeight;

    // Center / Touch area width
    public static int softKeyWidth;

    // Bottom bar height (Height for Soft Keys)
    public static int softKeyBarHeight;

    // Soft key under the pointer: 0 left, 1 center, 2 right, -1 none
    public static int pressedSoftKey;

    static {
	Static.regClass(23);
	cinitclone();
    }

    public static void cinitclone() {
	// Title font height plus 8 pixels of padding, e.g. 16 becomes 24; Fonts.titleFont must be
	// ready when this class loads.
	titleBarHeight = Fonts.titleFont.getHeight() + 8;
	softKeyWidth = 70;
	softKeyBarHeight = 22;
	pressedSoftKey = -1;
    }

    public void show() {
	// Input is cleared first so a key or tap still pending from the previous screen is not handled
	// by this one.
	main.gameManager.clearKeys();
	main.gameManager.clearPointer();
	if (main.gameManager.currentScreen != null) {
	    main.gameManager.currentScreen.hide();
	}
	main.gameManager.currentScreen = this;
	((Canvas)main.gameManager.canvas).setFullScreenMode(true);
    }

    public void hide() {
    }

    public static void updateLayout() {
	// Replaces the 22 set in cinitclone: 26 on touch screens, 24 otherwise; the soft-key hit boxes
	// in isCommandTouched use the new value only after this runs.
	softKeyBarHeight = main.gameManager.touchScreen ? 26 : 24;
    }

    public void keyPressed(int key) {
    }

    public void update() {
    }

    public void handleCommands() {
	// Key index 5 or a touch on the center command
    boolean conditionPassed = main.gameManager.keys[5] || isCommandTouched(main.gameManager.currentScreen.centerCommand);
    if (conditionPassed) {
	    // The key slot and pointerClicked are cleared before running, so the same press is not
	    // seen again next update, and the left and right checks below cannot match it, since every
	    // touch match needs pointerClicked.
	    main.gameManager.keys[5] = false;
	    pressedSoftKey = -1;
	    main.gameManager.pointerClicked = false;
	    if (centerCommand != null) {
		centerCommand.execute();
	    }

	}
	if (main.gameManager.keys[12] || isCommandTouched(main.gameManager.currentScreen.leftCommand)) {
	    main.gameManager.keys[12] = false;
	    pressedSoftKey = -1;
	    main.gameManager.pointerClicked = false;
	    // While the override is active its left command replaces this screen's; if that is null,
	    // nothing runs.
	    if (SoftKeyOverride.getInstance().active) {
		if (SoftKeyOverride.getInstance().leftCommand != null) {
		    SoftKeyOverride.getInstance().leftCommand.execute();
		}
	    } else if (leftCommand != null) {
		leftCommand.execute();
	    }

	}
	if (main.gameManager.keys[13] || isCommandTouched(main.gameManager.currentScreen.rightCommand)) {
	    main.gameManager.keys[13] = false;
	    pressedSoftKey = -1;
	    main.gameManager.pointerClicked = false;
	    if (SoftKeyOverride.getInstance().active) {
		if (SoftKeyOverride.getInstance().rightCommand != null) {
		    SoftKeyOverride.getInstance().rightCommand.execute();
		    return;
		}
	    } else if (rightCommand != null) {
		rightCommand.execute();
	    }

	}
    }

    /**
     * Returns true only on a completed tap (pointerClicked and pointerReleased) inside the item's
     * area; along the way it sets pressedSoftKey when the pointer is over a soft-key box and
     * updates highlighted on placed items.
     */
    public static boolean isCommandTouched(MenuItem uiitem) {
	if (uiitem == null) {
	    return false;
	}
	if (uiitem.x == 0 || uiitem.y == 0) {
	    // No own position: the item is one of the soft keys at the bottom
	    if (main.gameManager.dialog != null) {
		// Soft-key boxes are softKeyWidth wide and reach 5 pixels beyond the bar on both edges;
		// e.g. on 240x320 with bar 24: center x 85, left x 0, right x 170, all from y 291, 70 by
		// 34. With a dialog open these test the dialog's commands, and pressedSoftKey is set on
		// hover even when uiitem is another command.
		if (main.gameManager.dialog.centerCommand != null && main.gameManager.isPointerIn((main.gameManager.screenWidth - softKeyWidth) >> 1, main.gameManager.screenHeight - softKeyBarHeight - 5, softKeyWidth, softKeyBarHeight + 10)) {
		    pressedSoftKey = 1;
		    if (uiitem == main.gameManager.dialog.centerCommand && main.gameManager.pointerReleased && main.gameManager.pointerClicked) {
			return true;
		    }
		}
		if (main.gameManager.dialog.leftCommand != null && main.gameManager.isPointerIn(0, main.gameManager.screenHeight - softKeyBarHeight - 5, softKeyWidth, softKeyBarHeight + 10)) {
		    pressedSoftKey = 0;
		    if (uiitem == main.gameManager.dialog.leftCommand && main.gameManager.pointerReleased && main.gameManager.pointerClicked) {
			return true;
		    }
		}
		if (main.gameManager.dialog.rightCommand != null && main.gameManager.isPointerIn(main.gameManager.screenWidth - softKeyWidth, main.gameManager.screenHeight - softKeyBarHeight - 5, softKeyWidth, softKeyBarHeight + 10)) {
		    pressedSoftKey = 2;
		    // The right box also accepts the override's right command.
		    if ((uiitem == main.gameManager.dialog.rightCommand || uiitem == SoftKeyOverride.getInstance().rightCommand) && main.gameManager.pointerReleased && main.gameManager.pointerClicked) {
			return true;
		    }
		}
	    } else {
		if (uiitem == main.gameManager.currentScreen.leftCommand && main.gameManager.isPointerIn(0, main.gameManager.screenHeight - softKeyBarHeight - 5, softKeyWidth, softKeyBarHeight + 10)) {
		    pressedSoftKey = 0;
		    if (main.gameManager.pointerReleased && main.gameManager.pointerClicked) {
			return true;
		    }
		}
		if (uiitem == main.gameManager.currentScreen.rightCommand && main.gameManager.isPointerIn(main.gameManager.screenWidth - softKeyWidth, main.gameManager.screenHeight - softKeyBarHeight - 5, softKeyWidth, softKeyBarHeight + 10)) {
		    pressedSoftKey = 2;
		    if (main.gameManager.pointerReleased && main.gameManager.pointerClicked) {
			return true;
		    }
		}
		// While a chat composer is open, any unplaced item matches the center box, not only this
		// screen's center command.
		if ((uiitem == main.gameManager.currentScreen.centerCommand || ChatRouter.composer != null) && main.gameManager.isPointerIn((main.gameManager.screenWidth - softKeyWidth) >> 1, main.gameManager.screenHeight - softKeyBarHeight - 5, softKeyWidth, softKeyBarHeight + 10)) {
		    pressedSoftKey = 1;
		    if (main.gameManager.pointerReleased && main.gameManager.pointerClicked) {
			return true;
		    }
		}
	    }
	} else {
	    // Highlight is reset on each call and set again only while the pointer is held down inside
	    // the item.
	    uiitem.highlighted = false;
	    if (main.gameManager.isPointerIn(uiitem.x, uiitem.y, uiitem.width, uiitem.height)) {
		if (main.gameManager.pointerDown) {
		    uiitem.highlighted = true;
		}
		if (main.gameManager.pointerClicked && main.gameManager.pointerReleased) {
		    return true;
		}
	    }
	}
	return false;
    }

    public void paint(Graphics g) {
	// Reset translation to the screen origin
	g.translate(-g.getTranslateX(), -g.getTranslateY());
	// Clip to the full screen
	g.setClip(0, 0, main.gameManager.screenWidth, main.gameManager.screenHeight + 1);

	// The top bar is drawn in every case; the soft-key branches below are tried in priority order
	// and only the first that applies draws.
	BarRenderer.drawTopBar(g);

	if (ChatRouter.composer != null) {
	    // Only the center command is shown
	    MenuItem mi = ChatRouter.composer.sendCommand;
	    BarRenderer.drawSoftKeys(g, null, mi, null);
	    return;
	}
	if (SoftKeyOverride.getInstance().active) {
	    BarRenderer.drawSoftKeys(g, SoftKeyOverride.getInstance().leftCommand, SoftKeyOverride.getInstance().centerCommand, SoftKeyOverride.getInstance().rightCommand);
	    return;
	}
	// Without override or composer, no soft keys are drawn while a dialog or the popup is showing.
	if (main.gameManager.dialog == null && !main.gameManager.popup.visible) {
	    BarRenderer.drawSoftKeys(g, leftCommand, centerCommand, rightCommand);
	}
    }

    public static void clears() {
	// Zeroes the metrics; cinitclone must run again to restore the defaults.
	titleBarHeight = 0;
	softKeyWidth = 0;
	softKeyBarHeight = 0;
	pressedSoftKey = 0;
    }

}
