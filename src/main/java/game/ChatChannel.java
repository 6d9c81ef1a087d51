/*
 * Stores one chat tab's scrollback as display lines. Messages and plain text are word-wrapped to
 * width 160 and appended, and the view follows new lines only when this channel is the visible tab
 * and was already scrolled to its last line. History is then cut to the newest 50 lines.
 */
package game;

import java.util.Vector;

public final class ChatChannel {
	public int type;
	public String name;
	public Vector lines;
	public long timestamp;
	
	public ChatChannel(final String name, final int type) {
		this.lines = new Vector();
		this.name = name;
		this.type = type;
		this.timestamp = 0L;
	}
	
	public ChatChannel() {
		this.lines = new Vector();
	}
	
	public final void addMessage(final String s, final String s2) {
		// The at-bottom test must run before anything is appended, because it compares the scroll
		// position with the old last index.
		boolean atBottom = false;
		if (Game.chatVisible && ChatTabs.getInstance().currentTab() == this && Game.chatScroll == this.lines.size() - 1) {
			atBottom = true;
		}
		// Each message becomes one marked header line holding the sender text, followed by one
		// differently marked line per wrapped piece of the body.
		this.lines.addElement(new StringBuffer().append("c3@").append(s).toString());
		final Vector wrapped = Fonts.text.wrapText(s2, 160);
		for (int i = 0; i < wrapped.size(); ++i) {
			this.lines.addElement(new StringBuffer().append("c0").append(wrapped.elementAt(i)).toString());
		}
		if (atBottom) {
			Game.getInstance().scrollToBottom();
		}
		this.trimHistory();
	}
	
	// Drops the oldest lines once more than 50 are stored.
	private void trimHistory() {
		while (this.lines.size() > 50) {
			this.lines.removeElementAt(0);
		}
	}
	
	public final void addLines(final String s) {
		boolean atBottom = false;
		if (Game.chatVisible && ChatTabs.getInstance().currentTab() == this && Game.chatScroll == this.lines.size() - 1) {
			atBottom = true;
		}
		final Vector wrapped = Fonts.text.wrapText(s, 160);
		for (int i = 0; i < wrapped.size(); ++i) {
			this.lines.addElement(wrapped.elementAt(i));
		}
		if (atBottom) {
			Game.getInstance().scrollToBottom();
		}
		this.trimHistory();
	}
}
