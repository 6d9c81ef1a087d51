/*
 * Holds the wrapped display lines of one chat conversation. addMessage stores a tagged sender line
 * and then the text split at width 160 into tagged lines, while addText stores the split lines
 * untagged. Both scroll to the bottom only when this log is the open one with its last line
 * selected, and both then trim the log to 50 lines.
 */
package game3;

public final class ChatLog {
    public String name;
    public EntityList lines;
    public int kind;
    public long lastTime;

    public ChatLog(String name, int kind) {
        lines = new EntityList();
        this.name = name;
        this.kind = kind;
        this.lastTime = 0;
    }

    public ChatLog() {
        lines = new EntityList();
    }

    public final void addMessage(String from, String text) {
        // This is checked before appending, so the view follows new lines only if the selection
        // was on the last line before they arrived.
        boolean scroll = false;
    	if (Assets.chatLogOpen
        && ScreenManager.getInstance().getCurrentLog() == this
        && Assets.selectedIndex == lines.size()-1)
    		scroll = true;

    	lines.addElement("c3@"+from);

    	EntityList list = Text.chatFont.splitLines(text, 160);
    	for (int i = 0; i < list.size(); i++)
    		lines.addElement("c0"+list.elementAt(i));
    	
    	if (scroll)
    		Assets.getInstance().scrollToBottom();
        trimHistory();
    }

    private void trimHistory() {
        while (lines.size() > 50)
            lines.removeElementAt(1);
    }

    public final void addText(String text) {
        boolean scroll = false;
    	if (Assets.chatLogOpen
        && ScreenManager.getInstance().getCurrentLog() == this
        && Assets.selectedIndex == lines.size()-1)
    		scroll = true;

    	EntityList list = Text.chatFont.splitLines(text, 160);
    	for (int i = 0; i < list.size(); i++)
    		lines.addElement(list.elementAt(i));

    	if (scroll)
    		Assets.getInstance().scrollToBottom();
        trimHistory();
    }

}
