/*
 * Edits one line of text held in a StringBuffer capped at maxLength. onKey turns key codes into
 * edits. In mode 1 only digits and backspace count. Otherwise digit keys cycle letters by
 * multi-tap, keys from space upward insert themselves, and 8 or -8 delete. On touch screens
 * openTextBox shows a native TextBox, and commandAction copies its string back through setText and
 * returns to the game canvas. paint draws the box, the text and a cursor that blinks with the
 * engine tick.
 */
package game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import game.main.GameEngine;
import game.main.GameMidlet;

// Single-line text field: number keys type letters by multi-tap, other printable keys type themselves,
// its button deletes the last character; on touch screens a native TextBox takes the text.
public final class ChatBox implements Listener, CommandListener {
	/**
	 * The index is the digit, and each entry is that key's cycle ending with the digit itself,
	 * e.g. key 2 gives a, b, c, 2.
	 */
	private static final String[] KEY_LETTERS = { " 0", ".,?!1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9" };
	public String name;
	public String title;
	public int x;
	public int y;
	public int width;
	public int height;
	public boolean focused;
	public boolean visible;
	public MenuItem button;
	private StringBuffer text = new StringBuffer();
	private int maxLength = 20;
	private int mode;
	/**
	 * -1 means no multi-tap run is open, so the next digit key starts a new character.
	 */
	private int lastKey = -1;
	private long lastKeyTime;
	private int tapIndex;
	private TextBox textBox;

	public ChatBox() {
		this.button = new MenuItem(Constants.textClose, this, 8002, null);
	}

	// mode 0 takes any text, 1 digits only
	public final void init(int mode) {
		this.mode = mode;
		this.text.setLength(0);
		this.lastKey = -1;
	}

	public final void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public final void onKey(int keyCode) {
		long now = System.currentTimeMillis();
		if (this.mode == 1) {
			// Digits past maxLength are dropped, and keys other than backspace are ignored.
			if (keyCode >= '0' && keyCode <= '9' && this.text.length() < this.maxLength) {
				this.text.append((char)keyCode);
			} else if (keyCode == 8 || keyCode == -8) {
				deleteChar();
			}
		} else if (keyCode >= '0' && keyCode <= '9') {
			String letters = KEY_LETTERS[keyCode - '0'];
			// The same key within 1000 ms replaces the last character with the next letter,
			// wrapping: pressing 2 quickly gives a, then b, then c, and a fourth press gives 2.
			if (keyCode == this.lastKey && now - this.lastKeyTime < 1000L && this.text.length() > 0) {
				this.tapIndex = (this.tapIndex + 1) % letters.length();
				this.text.setCharAt(this.text.length() - 1, letters.charAt(this.tapIndex));
			} else if (this.text.length() < this.maxLength) {
				this.tapIndex = 0;
				this.text.append(letters.charAt(0));
			}
			this.lastKey = keyCode;
			this.lastKeyTime = now;
		} else if (keyCode >= ' ' && this.text.length() < this.maxLength) {
			this.text.append((char)keyCode);
			this.lastKey = -1;
		} else if (keyCode == 8 || keyCode == -8) {
			deleteChar();
		}
	}

	public final String getText() {
		return this.text.toString();
	}

	public final void setText(String s) {
		this.text.setLength(0);
		// Longer input is cut to maxLength, so a native TextBox string keeps the same limit.
		this.text.append(s.length() > this.maxLength ? s.substring(0, this.maxLength) : s);
		this.lastKey = -1;
	}

	public final void deleteChar() {
		if (this.text.length() > 0) {
			this.text.setLength(this.text.length() - 1);
		}
		this.lastKey = -1;
	}

	public final void select() {
		this.focused = true;
	}

	public final void openTextBox() {
		this.textBox = new TextBox(this.title != null ? this.title : this.name, getText(), this.maxLength, this.mode == 1 ? TextField.NUMERIC : TextField.ANY);
		this.textBox.addCommand(new Command(Resources.btnSelect, Command.OK, 1));
		this.textBox.setCommandListener(this);
		Display.getDisplay(GameMidlet.instance).setCurrent(this.textBox);
	}

	public final void commandAction(Command c, Displayable d) {
		setText(this.textBox.getString());
		Display.getDisplay(GameMidlet.instance).setCurrent(GameEngine.instance);
	}

	/**
	 * The id is ignored, so every event deletes the last character.
	 */
	public final void onEvent(int id, Object data) {
		deleteChar();
	}

	public final void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(this.x, this.y, this.width, this.height);
		g.setColor(0);
		g.drawRect(this.x, this.y, this.width - 1, this.height - 1);
		Fonts.text.drawText(g, getText(), this.x + 3, this.y + 2, 0);
		// The cursor blinks with a period of 8 ticks, shown on ticks 0-3 and hidden on 4-7.
		if (this.focused && GameEngine.ticks % 8 < 4) {
			int cursorX = this.x + 4 + Fonts.text.stringWidth(getText());
			g.drawLine(cursorX, this.y + 3, cursorX, this.y + this.height - 4);
		}
	}
}
