/*
 * Serves as the base screen state, owning three soft buttons and the shared button geometry. enter
 * clears input, calls the previous task's exit and makes this the current task. handleInput maps
 * keys 5, 12 and 13, or taps on the matching bottom-bar slot, to the center, left and right
 * buttons. While the chat panel is visible, left and right go to its send and close instead.
 * isPressed hit-tests one button against the pointer, and paint draws the status bar and whichever
 * button trio currently owns the bar.
 */
package game3;

import h.main.GameCanvas;

import javax.microedition.lcdui.Graphics;

import lib.Canvas;

public class Task {

	public Timer leftButton, centerButton, rightButton;
    public static int buttonPad;
    public static int buttonWidth;
    public static int buttonHeight;
    /**
     * -1 means no slot, 0 left, 1 center and 2 right; isPressed sets it while the pointer is over
     * a slot.
     */
    public static int hoveredButton;		// currently hovered panel button

	static {
		Static.regClass(23);
		cinitclone();
	}

	public void enter() {
		// Input is cleared before the switch so that held keys or a pending tap do not carry into
		// the new task.
		GameCanvas.clearKeys();
		GameCanvas.clearPointer();
		if (GameCanvas.currentTask != null) GameCanvas.currentTask.exit();
		GameCanvas.currentTask = this;

		((Canvas)GameCanvas.canvas).setFullScreenMode( true );
	}

	public void exit() {}

	public static void updateLayout() {
		// Replaces the 22 set by cinitclone, giving a taller bar in touch mode.
		buttonHeight = (GameCanvas.touchMode)? 26 : 24;
	}

	public void onEvent(int eventButton) {}
	public void onLeave() {}

	public void handleInput() {
		if (GameCanvas.keys[5] || isPressed(GameCanvas.currentTask.centerButton)) {
			// Each handled action clears its key flag, the hover and pointerClicked, so one press
			// fires the button once.
			GameCanvas.keys[5] = false;

            hoveredButton = -1;
            GameCanvas.pointerClicked = false;
            if (centerButton != null)
            	centerButton.perform();
		}
		if (GameCanvas.keys[12] || isPressed(GameCanvas.currentTask.leftButton)) {
			GameCanvas.keys[12] = false;
            hoveredButton = -1;
            GameCanvas.pointerClicked = false;
            if (ChatPanel.getInstance().visible) {
                if (ChatPanel.getInstance().sendButton != null)
                    ChatPanel.getInstance().sendButton.perform();
			} else {
                if (leftButton != null)
                    leftButton.perform();
            }
		}
		if (GameCanvas.keys[13] || isPressed(GameCanvas.currentTask.rightButton)) {
			GameCanvas.keys[13] = false;
            hoveredButton = -1;
            GameCanvas.pointerClicked = false;
            if (ChatPanel.getInstance().visible) {
                if (ChatPanel.getInstance().closeButton != null)
                    ChatPanel.getInstance().closeButton.perform();
			} else {
                if (rightButton != null)
                    rightButton.perform();
            }
		}
	}

	public static boolean isPressed(Timer button) {
        if (button == null) return false;

		// Buttons with both coordinates nonzero are tested on their own rectangle. pressed follows
		// pointerDown, and a click counts only when pointerUp and pointerClicked are both set.
		if (button.x != 0 && button.y != 0) {
			button.pressed = false;
			if (GameCanvas.isPointerIn(button.x, button.y, button.width, button.height)) {
                if (GameCanvas.pointerDown)
                    button.pressed = true;
				if (GameCanvas.pointerClicked && GameCanvas.pointerUp) {
					return true;
				}
			}
		}
		else {
			// Other buttons are matched by bottom-bar slot, each buttonWidth wide, with the area
			// reaching 5 pixels above and below the bar. With height 320 and buttonHeight 26, a
			// slot spans y 289 for 36 pixels.
			if (GameCanvas.popup != null)
			{
				// While a popup is open, only its buttons match. The center slot x is
				// (width-buttonWidth)>>1, so 85 for width 240 and width 70. The right slot also
				// accepts the chat panel's close button.
				if (GameCanvas.popup.centerButton != null && GameCanvas.isPointerIn(GameCanvas.width -buttonWidth >>1, GameCanvas.height -buttonHeight -5, buttonWidth, buttonHeight +10))
				{
					hoveredButton = 1;
					if (button == GameCanvas.popup.centerButton && GameCanvas.pointerUp && GameCanvas.pointerClicked)
					{
						return true;
					}
				}
				if (GameCanvas.popup.leftButton != null && GameCanvas.isPointerIn(0, GameCanvas.height -buttonHeight -5, buttonWidth, buttonHeight +10))
				{
					hoveredButton = 0;
					if (button == GameCanvas.popup.leftButton && GameCanvas.pointerUp && GameCanvas.pointerClicked)
					{
						return true;
					}
				}
				if (GameCanvas.popup.rightButton != null && GameCanvas.isPointerIn(GameCanvas.width -buttonWidth, GameCanvas.height -buttonHeight -5, buttonWidth, buttonHeight +10))
				{
					hoveredButton = 2;
					if ( ( button == GameCanvas.popup.rightButton || button == ChatPanel.getInstance().closeButton) &&GameCanvas.pointerUp && GameCanvas.pointerClicked)
					{
						return true;
					}
				}
			}
			else
			{
				if (button == GameCanvas.currentTask.leftButton && GameCanvas.isPointerIn(0, GameCanvas.height -buttonHeight -5, buttonWidth, buttonHeight +10))
				{
					hoveredButton = 0;
					if (GameCanvas.pointerUp && GameCanvas.pointerClicked)
					{
						return true;
					}
				}
				if (button == GameCanvas.currentTask.rightButton && GameCanvas.isPointerIn(GameCanvas.width -buttonWidth, GameCanvas.height -buttonHeight -5, buttonWidth, buttonHeight +10))
				{
					hoveredButton = 2;
					if (GameCanvas.pointerUp && GameCanvas.pointerClicked)
					{
						return true;
					}
				}
				// While a speech bubble is showing, a click on the center slot returns true for
				// whichever button is passed in.
				if ((button == GameCanvas.currentTask.centerButton || SpeechBubble.current != null )
						&& GameCanvas.isPointerIn(GameCanvas.width -buttonWidth>>1, GameCanvas.height -buttonHeight -5, buttonWidth, buttonHeight +10))
				{
					hoveredButton = 1;
					if (GameCanvas.pointerUp && GameCanvas.pointerClicked)
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	public void paint(Graphics g) {
        // Resets the translation and clip to the whole screen, one pixel taller, so the bar draws
        // in screen coordinates whatever earlier painting left set.
        g.translate( -g.getTranslateX() , -g.getTranslateY() );
        g.setClip( 0 ,0,GameCanvas.width,GameCanvas.height +1 );
        PanelDraw.drawStatusBar(g);

		// Priority goes to the speech bubble's next button alone, then to the chat panel's trio,
		// then to this task's buttons, which are drawn only when no popup or overlay is shown.
		if (SpeechBubble.current != null) {
		    PanelDraw.drawHudSlots(g, null, SpeechBubble.current.nextTimer, null);
		} else if (ChatPanel.getInstance().visible) {
			PanelDraw.drawHudSlots(g,
                ChatPanel.getInstance().sendButton,
                ChatPanel.getInstance().menuButton,
                ChatPanel.getInstance().closeButton
            );
		} else if (GameCanvas.popup == null && GameCanvas.overlay.shown == false) {
            PanelDraw.drawHudSlots(g, leftButton, centerButton, rightButton);
		}
	}

	public static void cinitclone() {
		// The padding is the small font height plus 8, and the height holds until updateLayout
		// replaces it.
		buttonPad = Text.smallFont.getHeight() +8;
		buttonWidth = 70;
		buttonHeight = 22;
		hoveredButton = -1;
	}

	public static void clears() {
		buttonPad = 0;
		buttonWidth = 0;
		buttonHeight = 0;
		hoveredButton = 0;
	}
}
