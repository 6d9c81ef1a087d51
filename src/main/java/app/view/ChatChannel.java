/*
 * Stores one chat channel's display lines: addMessage adds a "c3@"-prefixed sender line plus
 * "c0"-prefixed body lines wrapped at width 160, and addLines adds wrapped lines with no prefix.
 * Both keep the view at the end if it was already there, and both cap history at 50 lines.
 */
package app.view;

public final class ChatChannel {

	public int type;
	public String name;
	public long timestamp;
	public ActorList messages;

	public ChatChannel(final String name, final int type) {
		this.messages = new ActorList();
		this.name = name;
		this.type = type;
		this.timestamp = 0L;
	}

	public ChatChannel() {
		this.messages = new ActorList();
	}

	public final void addMessage(final String userName, final String message) {
		boolean atEnd = false;
		// Only a reader who is on this channel and scrolled to its last line gets scrolled along
		// after the append.
		if (ChatState.visible && ScreenManager.getInstance().getActiveChannel() == this
				&& ChatState.scrollIndex == this.messages.size() - 1) {
			atEnd = true;
		}
		this.messages.addElement("c3@" + userName);
		final ActorList wrapped;
		final int size = (wrapped = Hud.chatFont.wrapText(message, 160)).size();
		for (int i = 0; i < size; ++i) {
			this.messages.addElement("c0" + wrapped.elementAt(i));
		}
		if (atEnd) {
			ChatState.getInstance().scrollToEnd();
		}
		this.trimHistory();
	}

	private void trimHistory() {
		// Removal is always at index 1, so the first line stays while the oldest lines after it
		// drop.
		while (this.messages.size() > 50) {
			this.messages.removeElementAt(1);
		}
	}

	public final void addLines(final String s) {
		boolean atEnd = false;
		if (ChatState.visible && ScreenManager.getInstance().getActiveChannel() == this
				&& ChatState.scrollIndex == this.messages.size() - 1) {
			atEnd = true;
		}
		final ActorList wrapped;
		final int size = (wrapped = Hud.chatFont.wrapText(s, 160)).size();
		for (int i = 0; i < size; ++i) {
			this.messages.addElement(wrapped.elementAt(i));
		}
		if (atEnd) {
			ChatState.getInstance().scrollToEnd();
		}
		this.trimHistory();
	}
}
