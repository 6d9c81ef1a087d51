/*
 * ChatPanel is a lazily created, shared chat input panel. open() and openWithListener() show it
 * only when no dialog is open. Its send button (message 8000) and back button (message 8001) call
 * back into handleMessage(). Base.handleInput() and Base.paint() check visible and use these
 * buttons in place of the screen's soft keys. Sending is limited to one message per second and
 * passes the text and title to the listener. Back deletes one character and, once the text is
 * empty, hides the panel and calls the listener's onClose().
 */
package game5;

import game5.main.GameCanvas;

import javax.microedition.lcdui.Graphics;

public final class ChatPanel implements Listener {
    public Menu chat;
    public boolean visible;
    public ChatListener listener;
    private long lastSendTime;
    private static ChatPanel instance;
    public Button sendButton;
    public Button backButton;
    public Button extraButton;
    public String title;

    public static ChatPanel getInstance() {
        if (instance == null) {
            return instance = new ChatPanel();
        }
        return instance;
    }

    protected ChatPanel() {
        this.visible = false;
        this.lastSendTime = 0L;
        // The button positions use the screen size and Base.buttonHeight as they are when the
        // panel is built, so later changes to either have no effect until clears() forces a new
        // instance.
        this.sendButton = new Button(IconIds.sendCaption, this, 8000, null, 1, GameCanvas.screenHeight - Base.buttonHeight + 1);
        this.backButton = new Button(IconIds.backCaption, this, 8001, null, GameCanvas.screenWidth - 53, GameCanvas.screenHeight - Base.buttonHeight + 1);
        this.extraButton = null;
        this.chat = new Menu();
        this.chat.name = "chat";
        this.chat.x = 16;
        this.chat.width = GameCanvas.screenWidth - 32;
        this.chat.height = Base.margin + 2;
        this.chat.focused = true;
        this.chat.setMaxLength(40);
    }

    public final void openWithListener(final int sms_id, final ChatListener listener, final String text) {
        this.backButton.caption = IconIds.deleteCaption;
        this.title = text;
        // The key code is typed into the field first; the panel opens and keeps the listener only
        // if this gives non-empty text and no dialog is open.
        this.chat.keyPressed(sms_id);
        if(!this.chat.getText().equals("") && GameCanvas.currentDialog == null)
        {
            this.listener = listener;
            this.visible = true;
        }
    }

    public final void open(String s) {
        this.backButton.caption = IconIds.deleteCaption;
        this.title = s;
        if(GameCanvas.currentDialog == null) {
            this.visible = true;
            if(GameCanvas.touchMode) {
                // In touch mode the field's text box is opened straight away.
                this.chat.openTextBox();
            }
        }
    }

    public final void paint(final Graphics g) {
        if(this.visible) {
            // The frame reaches 14 pixels beyond the field at each side and 18 pixels above it,
            // leaving room for the title line.
            UiDraw.drawPanelFrame(this.chat.x - 14, this.chat.y - 18, this.chat.width + 28, this.chat.height + 26, g);
            HudIcons.titleFont.drawString(g, "Chat " + this.title, this.chat.x, this.chat.y - 13, 0);
            this.chat.paint(g);
        }
    }

    public final void handleMessage(final int n, final Object o) {
        switch(n) {
            case 8000: {
                if(this.listener != null) {
                    long currentTimeMillis;
                    // A second send within 1000 ms is ignored and the text is kept: sends at t and
                    // at t + 500 deliver only the first.
                    if((currentTimeMillis = System.currentTimeMillis()) - this.lastSendTime < 1000L) {
                        break;
                    }
                    this.lastSendTime = currentTimeMillis;
                    this.listener.onSend(this.chat.getText(), this.title);
                    this.chat.setText("");
                    this.backButton.caption = IconIds.deleteCaption;
                    break;
                }
                break;
            }
            case 8001: {
                // Each back press removes one character, so closing happens on the press that
                // empties the field.
                this.chat.deleteChar();
                if(this.chat.getText().equals("")) {
                    this.visible = false;
                    this.listener.onClose();
                }
                break;
            }
        }
    }

    public static void cinitclone() {
    }

    public static void clears() {
        // The next getInstance() then builds a fresh panel with buttons placed for the current
        // screen size.
        instance = null;
    }

    static {
        Static.regClass(29);
        cinitclone();
    }
}
