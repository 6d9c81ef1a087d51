/*
 * Provides one shared chat input overlay: a 40-character editable Panel with send and close
 * buttons whose commands come back through onCommand. open and show set the title and make the
 * overlay visible unless the canvas has soft keys. Send hands the text and title to the
 * ChatListener and clears the field. Close deletes a character and, once the text is empty, hides
 * the overlay and calls onClose.
 */
package game4;

import javax.microedition.lcdui.Graphics;

import game4.main.GameCanvas;

public final class ChatPanel implements Listener
{
    private static ChatPanel instance;

    public Panel input;

    public boolean visible = false;

    public ChatListener listener;

    private long lastSendTime = 0L;
    /**
     * Button positions come from the canvas size and Screen.buttonHeight at the moment the
     * singleton is built, and do not change afterwards.
     */
    public MenuItem sendButton = new MenuItem(Resources.SEND, this, ChatPanel.SEND, null, 1, GameCanvas.height - Screen.buttonHeight + 1);
    public MenuItem closeButton = new MenuItem(Resources.CLOSE, this, ChatPanel.CLOSE, null, GameCanvas.width - 53, GameCanvas.height - Screen.buttonHeight + 1);
    public MenuItem actionButton = null;
    public String title;
    private static final int SEND = 8000;
    private static final int CLOSE = 8001;
    
    static
    {
        Static.regClass( 29 );
        cinitclone();
    }

    public static void cinitclone()
    {
    }

    public static ChatPanel getInstance()
    {
        if(instance == null)
            return instance = new ChatPanel();
        else
            return instance;
    }

    protected ChatPanel()
    {
        input = new Panel();
        input.title = "chat";
        input.x = 16;
        input.width = GameCanvas.width - 32;
        input.height = Screen.barWidth + 2;
        input.editable = true;
        input.setMaxLength(40);
    }

    public final void open(int inputType, ChatListener listener, String title)
    {
        closeButton.text = Resources.CHAT_STATE;
        this.title = title;
        input.setInputType(inputType);
        // With empty input text or soft keys present it returns before storing the listener, so
        // visible stays as it was and the old listener is kept.
        if(input.getText().equals("") || GameCanvas.softKeys != null)
            return;
        this.listener = listener;
        visible = true;
    }

    public final void show(String title)
    {
        closeButton.text = Resources.CHAT_STATE;
        this.title = title;
        if(GameCanvas.softKeys != null)
        {
            return;
        } else
        {
            visible = true;
            if(GameCanvas.chatEnabled)
            {
                input.clear();
                return;
            } else
            {
                return;
            }
        }
    }

    public final void paint(Graphics g)
    {
        if(visible)
        {
            // The frame reaches 14 px past the field on each side and 18 px above it, which leaves
            // room for the title drawn 13 px above the field.
            PanelPainter.drawFilledFrame(input.x - 14, input.y - 18, input.width + 28, input.height + 26, g);
            Hud.text.drawText(g, (new StringBuffer("Chat ")).append(title).toString(), input.x, input.y - 13, 0);
            input.paint(g);
        }
    }

    public final void onCommand(int cmdId, Object caller)
    {
        switch(cmdId)
        {
        case 8000:
            if(listener != null)
            {
                long currentTime = System.currentTimeMillis();
                // Sends less than 1000 ms apart are dropped without clearing the text; a send at
                // 5000 ms blocks another until 6000 ms.
                if(currentTime - lastSendTime < 1000L)
                    return;
                lastSendTime = currentTime;
                listener.send(input.getText(), title);
                input.setText("");
                closeButton.text = Resources.CHAT_STATE;
                return;
            }
            break;

        case 8001:
            // Close acts as backspace first, and only when that leaves the text empty does the
            // panel hide and notify the listener.
            input.backspace();
            if(input.getText().equals(""))
            {
                visible = false;
                if(listener != null)
                    listener.onClose();
            }
            break;
        }
    }

    public static void clears()
    {
        // The next getInstance call builds a fresh panel with new buttons.
        instance = null;
    }

}
