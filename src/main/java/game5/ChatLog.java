/*
 * ChatLog holds one conversation as a list of display lines. addMessage() adds a header line for
 * the sender tagged "c3@", then the message wrapped to 160 pixels with each line tagged "c0",
 * while addLines() adds wrapped lines with no tag. Both methods scroll the chat view to the end
 * only if it was open on this log and already at its last line, then trim the log to 50 lines.
 */
package game5;

public final class ChatLog {
    public EntityList lines;
    public int type;
    public String sender;
    public long timestamp;

    public ChatLog(String sender, int type) {
        this.lines = new EntityList();
        this.sender = sender;
        this.type = type;
        this.timestamp = 0L;
    }

    public ChatLog() {
        this.lines = new EntityList();
    }

    public final void addMessage(final String from, final String s) {
        boolean b = false;
        // This check runs before anything is added, because afterwards the size no longer matches
        // the scroll index.
        if(Images.chatOpen && ScreenManager.getInstance().getCurrentChat() == this && Images.chatScrollIndex == this.lines.size() - 1) {
            b = true;
        }
        this.lines.addElement("c3@" + from);
        final EntityList wrapped = HudIcons.chatFont.splitLines(s, 160);
        for(int i = 0; i < wrapped.size(); ++i) {
            this.lines.addElement("c0" + wrapped.elementAt(i));
        }
        if(b) {
            Images.getInstance().scrollChatToEnd();
        }
        this.trim();
    }

    private void trim() {
        while(this.lines.size() > 50) {
            // Removing index 1 each time always keeps element 0 and drops the oldest line after
            // it.
            this.lines.removeElementAt(1);
        }
    }

    public final void addLines(final String s) {
        boolean b = false;
        if(Images.chatOpen && ScreenManager.getInstance().getCurrentChat() == this && Images.chatScrollIndex == this.lines.size() - 1) {
            b = true;
        }
        final EntityList wrapped = HudIcons.chatFont.splitLines(s, 160);
        for(int i = 0; i < wrapped.size(); ++i) {
            this.lines.addElement(wrapped.elementAt(i));
        }
        if(b) {
            Images.getInstance().scrollChatToEnd();
        }
        this.trim();
    }
}
