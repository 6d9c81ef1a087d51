/*
 * A singleton chat-input overlay made of a 40-character text field with Send and Close buttons,
 * both of which post their action ids back to this panel through onEvent. open and openFor show it
 * for a channel unless a dialog is up. A send passes the text and channel name to the ChatHandler.
 * Close deletes one character, and once the text is empty it hides the panel and notifies the
 * handler.
 */
package app.view;

import javax.microedition.lcdui.Graphics;

import app.view.main.GameClock;

public final class ChatPanel implements ActionListener {

	private static ChatPanel instance;

	public boolean visible;

	public CharPanel input;
	public ChatHandler chatHandler;

	public String channelName;
	private long lastSendTime;

	public Button sendButton;
	public Button closeButton;
	public Button extraButton;

	public static ChatPanel _getInstance() {
		return ((instance == null) ? (ChatPanel.instance = new ChatPanel())
				: ChatPanel.instance);
	}

	protected ChatPanel() {
		this.visible = false;
		this.lastSendTime = 0L;
		this.extraButton = null;
		// Ids 8000 and 8001 are the two cases handled in onEvent; both buttons sit on the bottom
		// row, one buttonHeight up from the screen edge.
		this.sendButton = new Button(Constants.sendText, this, 8000, null, 1,
				GameClock.screenHeight - Updatable.buttonHeight + 1);
		this.closeButton = new Button(Constants.closeText, this, 8001, null, GameClock.screenWidth
				- 53, GameClock.screenHeight - Updatable.buttonHeight + 1);

		this.input = new CharPanel();
		this.input.name = "chat";
		this.input.x = 16;
		this.input.width = GameClock.screenWidth - 32;
		this.input.height = Updatable.itemWidth + 2;
		this.input.editable = true;
		this.input.setMaxLength(40);
	}

	public final void openFor(int limit, ChatHandler handler, String channel) {
		this.closeButton.label = Constants.deleteText;
		this.channelName = channel;
		this.input.handleKey(limit);
		// The panel opens, and the handler is kept, only if the key left text in the field and no
		// dialog is showing.
		if (!this.input.getText().equals("") && GameClock.dialog == null) {
			this.chatHandler = handler;
			this.visible = true;
		}
	}

	public final void open(String channel) {
		this.closeButton.label = Constants.deleteText;
		this.channelName = channel;
		if (GameClock.dialog == null) {
			this.visible = true;
			if (GameClock.touchMode) {
				this.input.showEditor();
			}
		}
	}

	public final void paint(Graphics g) {
		if (this.visible) {
			UiPainter.drawPanel(this.input.x - 14, this.input.y - 18,
					this.input.width + 28, this.input.height + 26, g);
			Hud.titleFont.drawString(g, "Chat " + this.channelName, this.input.x,
					this.input.y - 13, 0);
			this.input.paint(g);
		}
	}

	@Override
	public final void onEvent(int actionId, Object object) {
		switch (actionId) {
		case 8000:
			if (this.chatHandler != null) {
				final long now;
				// Ignore sends less than a second apart
				if ((now = System.currentTimeMillis()) - this.lastSendTime < 1000L) {
					// A rejected press returns early, so the typed text stays and lastSendTime is
					// not moved.
					return;
				}
				this.lastSendTime = now;
				this.chatHandler.sendMessage(this.input.getText(), this.channelName);
				this.input.setText("");
				this.closeButton.label = Constants.deleteText;
				return;
			}
			break;
		case 8001:
			this.input.deleteChar();
			if (this.input.getText().equals("")) {
				this.visible = false;
				if (this.chatHandler != null) {
					this.chatHandler.onChatClosed();
				}
			}
			break;
		}
	}

	public static void cinitclone() {
	}

	public static void clears() {
		// The next _getInstance then builds a fresh panel with new buttons and an empty field.
		ChatPanel.instance = null;
	}

	static {
		Static.regClass(29);
		cinitclone();
	}
}
