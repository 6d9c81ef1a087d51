/*
 * Keeps one chat channel's scrollback as a list of display lines. Each incoming text is
 * word-wrapped to 160 pixels of the small font and appended, the list is capped at 50 entries, and
 * the view is pinned to the bottom only when the reader was already there.
 */
package game2;

public final class ChatLog {
    public int type;
    public String name;
    public ActorList messages;
    public long lastUpdate;

    public ChatLog(String name, int type) {
        messages = new ActorList();
        this.name = name;
        this.type = type;
        lastUpdate = 0L;
    }

    public ChatLog() {
        messages = new ActorList();
    }

    public final void addMessage(String sender, String message) {
        boolean shouldScroll = false;

        // This is checked before appending. New lines are followed only if the chat is shown, this
        // log is the one on screen and the scroll position sits on the current last line.
        if (Registry.chatVisible && ScreenManager.getInstance().getActiveLog() == this && Registry.scrollIndex == messages.size() - 1) {
            shouldScroll = true;
        }

        messages.addElement(new StringBuffer("c3@").append(sender).toString());
        ActorList lines = Assets.SmallFont.wrapText(message, 160);

        for (int i = 0; i < lines.size(); i++) {
            messages.addElement(new StringBuffer("c0").append(lines.elementAt(i)).toString());
        }

        if (shouldScroll) {
            Registry.getInstance().scrollToBottom();
        }

        trimMessages();
    }

    /**
     * Removes entries at index 1 until 50 remain, so entry 0 is never removed.
     */
    private void trimMessages() {
        while (messages.size() > 50) {
            messages.removeElementAt(1);
        }
    }

    public final void addLines(String text) {
        boolean shouldScroll = false;

        if (Registry.chatVisible && ScreenManager.getInstance().getActiveLog() == this && Registry.scrollIndex == messages.size() - 1) {
            shouldScroll = true;
        }

        ActorList lines = Assets.SmallFont.wrapText(text, 160);

        for (int i = 0; i < lines.size(); i++) {
            messages.addElement(lines.elementAt(i));
        }

        if (shouldScroll) {
            Registry.getInstance().scrollToBottom();
        }

        trimMessages();
    }
}
