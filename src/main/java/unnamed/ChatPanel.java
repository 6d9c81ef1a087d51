package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCore;

/**
 * Chat overlay shared through getInstance. Button events 8000 (send) and 8001 (delete) arrive in
 * handleEvent.
 */
public final class ChatPanel implements Listener {
	// singleton instance for the in-game chat overlay
	private static ChatPanel instance = null;

	// input field used for the actual chat text
	public ChatField chatBox;

	// whether the overlay is currently visible
	public boolean visible = false;

	// callback that receives the typed text and the title
	public ChatListener listener;

	// time of the last sent chat message
	private long lastSendTime = 0;

	public Button sendButton = new Button(Strings.sendText, ChatPanel.this, 8000, null, 1, (GameCore.screenHeight - MenuScreen.itemHeight) + 1);

	public Button clearButton = new Button(Strings.backText, ChatPanel.this, 8001, null, (GameCore.screenWidth - 0x35), (GameCore.screenHeight - MenuScreen.itemHeight) + 1);

	public Button extraButton = null;

	// title shown above the chat overlay
	public String title;

	static {
		Static.regClass(29);
		cinitclone();
	}

	public static ChatPanel getInstance() {
		if (instance == null) {
			instance = new ChatPanel();
		}
		return instance;
	}

	protected ChatPanel() {
		// lay out the chat input box
		chatBox = new ChatField();
		chatBox.name = "chat";
		chatBox.x = 16;
		chatBox.width = (GameCore.screenWidth - 32);
		chatBox.height = MenuScreen.barHeight + 2;
		chatBox.focused = true;
		chatBox.setColumns(40);
	}

	// shows the overlay and remembers who receives the next message
	public final void open(int maxChars, ChatListener listener, String title) {
		clearButton.label = Strings.deleteText;
		this.title = title;
		this.chatBox.setMaxChars(maxChars);

		// The overlay opens, and the listener is replaced, only when the field already holds text
		// and no dialog is active.
		if (!chatBox.getText().equals("")) {
			if (GameCore.activeDialog == null) {
				this.listener = listener;
				visible = true;
			}
		}
	}

	// shows the overlay without changing the stored input text
	public final void show(String title) {
		clearButton.label = Strings.deleteText;

		this.title = title;

		if (GameCore.activeDialog == null) {
			visible = true;
			if (GameCore.directInput) {
				chatBox.activate();
			}
		}
	}

	public final void render(Graphics g) {
		if (!visible) return;

		Painter.drawPanel(this.chatBox.x - 14, this.chatBox.y - 18, this.chatBox.width + 28, this.chatBox.height + 26, g);

		String headerText = "Chat " + this.title;
		HudIcons.font.drawString(g, headerText, this.chatBox.x, this.chatBox.y - 13, 0);

		this.chatBox.render(g);
	}

	public final void handleEvent(int event, Object source) {
		switch (event) {
			case 8000:
				if (listener != null) {
					// throttle sends to one per second, forward the text and clear the field
					long now = System.currentTimeMillis();
					// A send within 1000 ms of the last one is dropped, and the text stays in the
					// field.
					if (now - lastSendTime < 1000L) return;
					lastSendTime = now;
					listener.sendMessage(chatBox.getText(), title);
					chatBox.setText("");
					clearButton.label = Strings.deleteText;
				}
				return;
			case 8001:
				// delete a character; on an empty field the overlay closes
				chatBox.deleteChar();
				if (chatBox.getText().equals("")) {
					visible = false;
					if (listener != null) {
						listener.onChatClosed();
					}
				}
				return;
			default:
				break;
		}
	}

	public static void cinitclone() {}

	/**
	 * The next getInstance call builds a fresh panel.
	 */
	public static void clears() {
		ChatPanel.instance = null;
	}
}
