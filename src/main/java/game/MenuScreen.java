/*
 * Lists rows centred vertically on the screen and keeps a selected index. Key slots 2 and 8 move
 * the selection up and down, wrapping at both ends. Releasing the pointer over a row selects and
 * activates it at once. Activation, from the soft key or a tap, passes firstId plus the row index
 * to GameEngine.instance.
 */
package game;

import javax.microedition.lcdui.Graphics;

import game.main.GameEngine;

// A list of rows (the language menu): up/down or a tap picks a row, Select hands firstId + row to the engine.
public final class MenuScreen extends Screen implements Listener {
	private String[] rows;
	private int firstId;
	private int selected;

	public MenuScreen(String[] rows, int firstId) {
		this.rows = rows;
		this.firstId = firstId;
		this.leftButton = new MenuItem(Resources.btnSelect, this, 0, null);
		this.centerButton = this.leftButton;
	}

	public final void onEvent(int id, Object data) {
		GameEngine.instance.onEvent(this.firstId + this.selected, null);
	}

	private int rowY(int row) {
		// Rows are stacked lineHeight apart around centerY, e.g. 3 rows at lineHeight 20 start at
		// centerY-30, centerY-10 and centerY+10.
		return GameEngine.centerY - this.rows.length * Screen.lineHeight / 2 + row * Screen.lineHeight;
	}

	public final void handleInput() {
		super.handleInput();
		if (GameEngine.keyHeld[2] && --this.selected < 0) {
			this.selected = this.rows.length - 1;
		}
		if (GameEngine.keyHeld[8] && ++this.selected >= this.rows.length) {
			this.selected = 0;
		}
		for (int row = 0; row < this.rows.length; row++) {
			if (GameEngine.pointerReleased && GameEngine.isPointerIn(20, rowY(row), GameEngine.screenWidth - 40, Screen.lineHeight)) {
				this.selected = row;
				onEvent(0, null);
			}
		}
		GameEngine.clearKeys();
		GameEngine.clearPointer();
	}

	public final void paint(Graphics g) {
		UiPainter.drawPanelBox(20, rowY(0) - 4, GameEngine.screenWidth - 40, this.rows.length * Screen.lineHeight + 8, g);
		for (int row = 0; row < this.rows.length; row++) {
			if (row == this.selected) {
				UiPainter.fillHeader(22, rowY(row), GameEngine.screenWidth - 44, Screen.lineHeight, g);
			}
			Fonts.regular.drawText(g, this.rows[row], GameEngine.centerX, rowY(row) + 4, 2);
		}
		super.paint(g);
	}
}
