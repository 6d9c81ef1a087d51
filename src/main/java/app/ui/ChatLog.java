/*
 * Stores one chat channel's lines and appends new messages to them. Both add methods note whether
 * this log is shown and scrolled to its last line, wrap the text to a width of 160 with the chat
 * font, scroll back to the bottom if it was there, and then trim the log to 50 lines.
 */
package app.ui;

public final class ChatLog {

    public String name;
    public int level;
    public long timestamp;
    public Roster lines;

    public ChatLog(String name, int level) {
        this.lines = new Roster();
        this.name = name;
        this.level = level;
        this.timestamp = 0;
    }

    public ChatLog() {
        this.lines = new Roster();
    }

    public final void addPrefixedLine(String prefix, String message) {
        boolean wasAtBottom = false;
        // Checked before appending, because adding lines changes size() and the last index would
        // no longer match scrollIndex.
        if (Assets.chatOpen && ScreenManager.getInstance().getActiveLog() == this
                && Assets.scrollIndex == lines.size() - 1) {
            wasAtBottom = true;
        }

        // The prefix takes a line of its own marked c3@, and each wrapped line below it is marked
        // c0.
        lines.addElement(new StringBuffer("c3@").append(prefix).toString());
        Roster wrapped = IconSet.chatFont.wrapText(message, 160);
        for (int i = 0; i < wrapped.size(); i++) {
            lines.addElement(new StringBuffer("c0").append(wrapped.elementAt(i)).toString());
        }

        if (wasAtBottom) {
            Assets.getInstance().scrollToBottom();
        }

        trimLines();
    }

    // Keeps the first line and drops the oldest ones after it
    private void trimLines() {
        while (lines.size() > 50) {
            lines.removeElementAt(1);
        }
    }

    public final void addLine(String message) {
        boolean wasAtBottom = false;
        if (Assets.chatOpen && ScreenManager.getInstance().getActiveLog() == this
                && Assets.scrollIndex == lines.size() - 1) {
            wasAtBottom = true;
        }

        Roster wrapped = IconSet.chatFont.wrapText(message, 160);
        for (int i = 0; i < wrapped.size(); i++) {
            lines.addElement(wrapped.elementAt(i));
        }

        if (wasAtBottom) {
            Assets.getInstance().scrollToBottom();
        }

        trimLines();
    }
}
