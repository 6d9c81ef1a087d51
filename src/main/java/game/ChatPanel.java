/*
 * Runs one shared chat input overlay. open or showWithTitle activates it unless a dialog is
 * showing, and paint draws it in a framed box under a title. The two soft-key buttons feed
 * onEvent: event 8000 sends the text to the registered ChatListener, and event 8001 deletes a
 * character, closing the panel once the box is empty. While the panel is active, Screen routes the
 * left and right soft keys to these buttons.
 */
package game;

import javax.microedition.lcdui.Graphics;

import game.main.GameEngine;

public final class ChatPanel implements Listener {
	private static ChatPanel instance;
	public ChatBox chatInput;
	public boolean active = false;
	public ChatListener handler;
	private long lastSendTime = 0L;
	public MenuItem sendButton;
	public MenuItem closeButton;
	public MenuItem extraButton;
	public String title;
	
	protected ChatPanel() {
		// Ids 8000 and 8001 are the event numbers onEvent switches on. Both buttons sit on the
		// soft-key row at the bottom of the screen.
		this.sendButton = new MenuItem(Constants.textSend, this, 8000, null, 1, GameEngine.screenHeight - Screen.softKeyHeight + 1);
		this.closeButton = new MenuItem(Constants.textDelete, this, 8001, null, GameEngine.screenWidth - 53, GameEngine.screenHeight - Screen.softKeyHeight + 1);
		this.extraButton = null;
		this.chatInput = new ChatBox();
		this.chatInput.name = "chat";
		this.chatInput.x = 16;
		// The input is inset 16 pixels on each side and holds at most 40 characters.
		this.chatInput.width = GameEngine.screenWidth - 32;
		this.chatInput.height = Screen.lineHeight + 2;
		this.chatInput.focused = true;
		this.chatInput.setMaxLength(40);
	}
	
	public static ChatPanel getInstance() {
		if (ChatPanel.instance != null) {
			return ChatPanel.instance;
		}
		return ChatPanel.instance = new ChatPanel();
	}
	
	public final void open(final int i, final ChatListener handler, final String title) {
		this.closeButton.label = Constants.textClose;
		this.title = title;
		// The key is typed first, so the panel only opens when that key actually put text in the
		// box and no dialog is showing.
		this.chatInput.onKey(i);
		if (!this.chatInput.getText().equals("") && GameEngine.dialog == null) {
			this.handler = handler;
			this.active = true;
		}
	}
	
	public final void showWithTitle(final String title) {
		this.closeButton.label = Constants.textClose;
		this.title = title;
		if (GameEngine.dialog == null) {
			this.active = true;
			if (GameEngine.touchScreen) {
				this.chatInput.openTextBox();
			}
		}
	}
	
	public final void paint(final Graphics graphics) {
		if (this.active) {
			// The frame reaches 14 pixels past the input on each side, 18 above it (room for the
			// title drawn 13 above) and 8 below it.
			UiPainter.drawPanelBox(this.chatInput.x - 14, this.chatInput.y - 18, this.chatInput.width + 28, this.chatInput.height + 26, graphics);
			Fonts.titleFont.drawText(graphics, new StringBuffer().append("Chat ").append(this.title).toString(), this.chatInput.x, this.chatInput.y - 13, 0);
			this.chatInput.paint(graphics);
		}
	}
	
	public final void onEvent(final int n, final Object o) {
		switch (n) {
		case 8000: {
			if (this.handler != null) {
				final long currentTimeMillis = System.currentTimeMillis();
				// Sending is limited to one message per second.
				if (currentTimeMillis - this.lastSendTime < 1000L) {
					return;
				}
				this.lastSendTime = currentTimeMillis;
				this.handler.onChatMessage(this.chatInput.getText(), this.title);
				// After a send the box is emptied but the panel stays active; it closes only
				// through the delete button once the text is empty.
				this.chatInput.setText("");
				this.closeButton.label = Constants.textClose;
				break;
			}
			break;
		}
		case 8001: {
			this.chatInput.deleteChar();
			if (this.chatInput.getText().equals("")) {
				this.active = false;
				if (this.handler != null) {
					this.handler.onChatClosed();
				}
				break;
			}
			break;
		}
		}
	}
	
	public static void cinitclone() {
	}
	
	public static void clears() {
		ChatPanel.instance = null;
	}
	
	static {
		Static.regClass(29);
		cinitclone();
	}
}
