/*
 * Keeps the text lines of one chat conversation. Each incoming message is word-wrapped to width
 * 160 and appended, and the oldest lines are dropped once there are more than 50. When the chat
 * view shows this log with its selection on the last line, appending also scrolls the view to the
 * new end so it keeps following.
 */
package app.game;

/**
 * Chat history of one conversation; splits incoming text into lines
 * and keeps at most 50 of them.
 */
public final class ChatLog {

    public ObjectList lines = new ObjectList();
    public String name;
    public int type;
    public long time;

    public ChatLog(String name, int t) {
        this.name = name;
        type = t;
        time = 0;
    }

    public ChatLog() {
    }

    public final void addMessage(String sender, String message) {
        boolean messageboxFull;
        messageboxFull = false;
        // Checked before appending, because the index of the last line changes once lines are
        // added.
        if (ChatState.visible
                && ScreenManager.getInstance().getActiveLog() == this
                && ChatState.selectedLine == this.lines.size() - 1) {
            messageboxFull = true;
        }
        // The sender header is tagged c3@ and body lines are tagged c0; addLines appends wrapped
        // text with no tag.
        this.lines.addElement("c3@" + sender);
        ObjectList messages = Font.chatFont.wrap(message, 160);
        int i = 0;
        while (i < messages.size()) {
            lines.addElement("c0" + messages.elementAt(i));
            i++;
        }
        if (messageboxFull) {
            ChatState.getInstance().scrollToEnd();
        }
        this.trimHistory();
    }

    private void trimHistory() {
        // Drops lines from the front, so the newest 50 remain.
        while (this.lines.size() > 50) {
            this.lines.removeElementAt(0);
        }
    }

    public final void addLines(String message) {
        boolean messageboxFull = false;
        if (ChatState.visible
                && ScreenManager.getInstance().getActiveLog() == this
                && ChatState.selectedLine == this.lines.size() - 1) {
            messageboxFull = true;
        }
        ObjectList messages = Font.chatFont.wrap(message, 160);
        int i = 0;
        while (i < messages.size()) {
            this.lines.addElement(messages.elementAt(i));
            i++;
        }
        if (messageboxFull) {
            ChatState.getInstance().scrollToEnd();
        }
        trimHistory();
    }
}
