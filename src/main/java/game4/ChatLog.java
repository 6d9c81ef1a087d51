/*
 * Holds one chat channel's scrollback as a list of display strings, appending incoming text
 * wrapped at width 160 by the HUD wrapper. addMessage adds a sender line tagged "c3@" and then
 * body lines tagged "c0", while addLines adds untagged wrapped lines; both then cap the list at 50
 * entries.
 */
package game4;

public final class ChatLog
{
    public int type;
    public String name;
    public long lastTime;
    public EffectList messages;

    public ChatLog(String name, int type)
    {
        messages = new EffectList();
        this.name = name;
        this.type = type;
        lastTime = 0L;
    }

    public ChatLog()
    {
        messages = new EffectList();
    }

    public final void addMessage(String npcName, String message)
    {
        // Decided before appending, so it compares against the old last index: the view is
        // refreshed only if the reader was already at the bottom of this log.
        boolean atEnd = false;
        if(GameData.chatActive && ScreenManager.getInstance().getCurrentLog() == this && GameData.chatCursor == messages.size() - 1)
            atEnd = true;
        messages.addElement((new StringBuffer("c3@")).append(npcName).toString());
        EffectList tempMessages = Hud.wrapper.wrap(message, 160);
        for(int i = 0; i < tempMessages.size(); i++)
            messages.addElement((new StringBuffer("c0")).append(tempMessages.elementAt(i)).toString());

        if(atEnd)
            GameData.getChatView().refreshView();
        trimHistory();
    }

    private void trimHistory()
    {
        // Removes at index 1, so entry 0 is kept; at 53 entries, three removals bring the list
        // back to 50.
        while(messages.size() > 50)
            messages.removeElementAt(1);
    }

    public final void addLines(String message)
    {
        boolean atEnd = false;
        if(GameData.chatActive && ScreenManager.getInstance().getCurrentLog() == this && GameData.chatCursor == messages.size() - 1)
            atEnd = true;
        EffectList tempMessages = Hud.wrapper.wrap(message, 160);
        for(int i = 0; i < tempMessages.size(); i++)
            messages.addElement(tempMessages.elementAt(i));

        if(atEnd)
            GameData.getChatView().refreshView();
        trimHistory();
    }
}
