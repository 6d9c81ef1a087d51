/*
 * A single shared chat input panel: a text box plus send and close buttons whose events, ids 8000
 * and 8001, come back to the panel itself. It opens only while no dialog is showing and paints
 * only while active. Sends go to the ChatListener at most once a second. The close button deletes
 * characters and shuts the panel once the box is empty.
 */
package app.ui;

import app.ui.main.GameScreen;

import javax.microedition.lcdui.Graphics;

public final class ChatPanel implements EventListener {

    static {
        Static.regClass(29);
        cinitclone();
    }

    private static ChatPanel instance;
    public boolean active = false;
    private long lastSendTime = 0;
    public String title;
    public ChatBox chatBox;
    public MessageBox sendButton;
    public MessageBox closeButton;
    public MessageBox extraButton;
    public ChatListener listener;

    public static void cinitclone() {
    }

    public static ChatPanel getInstance() {
        if (instance == null) {
            instance = new ChatPanel();
            return instance;
        }
        return instance;
    }

    protected ChatPanel() {
        // Button positions and the box size come from GameScreen and Task values read once here.
        // Those values must be set before the first getInstance, and later changes to them do not
        // move these buttons.
        this.sendButton = new MessageBox(StatusIcons.sendLabel, this, 8000, null, 1, GameScreen.screenHeight - Task.buttonHeight + 1);
        this.closeButton = new MessageBox(StatusIcons.closeLabel, this, 8001, null, GameScreen.screenWidth - 53, GameScreen.screenHeight - Task.buttonHeight + 1);
        this.extraButton = null;
        this.chatBox = new ChatBox();
        this.chatBox.name = "chat";
        this.chatBox.x = 16;
        this.chatBox.width = GameScreen.screenWidth - 32;
        this.chatBox.height = Task.barHeight + 2;
        this.chatBox.enabled = true;
        this.chatBox.setMaxLength(40);
    }

    public final void open(int maxNameLen, ChatListener listener, String title) {
        this.closeButton.label = StatusIcons.deleteLabel;
        this.title = title;
        // The box handles maxNameLen as a key first. The panel only opens, and only takes the new
        // listener, if the box then holds text.
        this.chatBox.handleKey(maxNameLen);
        if (!this.chatBox.getText().equals("") && GameScreen.dialog == null) {
            this.listener = listener;
            this.active = true;
        }
    }

    public final void openWith(String title) {
        this.closeButton.label = StatusIcons.deleteLabel;
        this.title = title;
        if (GameScreen.dialog == null) {
            this.active = true;
            if (GameScreen.touchMode) {
                this.chatBox.openEditor();
            }
        }
    }

    public final void paint(Graphics g) {
        if (this.active) {
            // The frame extends 14 beyond the box on each side, 18 above it for the title drawn at
            // y - 13, and 8 below it (y - 18 + height + 26).
            UiPainter.drawPanel(this.chatBox.x - 14,
                    this.chatBox.y - 18,
                    this.chatBox.width + 28,
                    this.chatBox.height + 26, g);
            IconSet.titleFont.drawString(g,
                    new StringBuffer("Chat ").append(this.title).toString(),
                    this.chatBox.x,
                    this.chatBox.y - 13, 0);
            this.chatBox.paint(g);
        }
    }

    public final void handleEvent(int type, Object data) {
        switch (type) {
            case 8000:
                if (this.listener != null) {
                    long now = System.currentTimeMillis();
                    // Ignore sends that come less than a second apart
                    if (now - this.lastSendTime < 1000L) {
                        return;
                    }
                    this.lastSendTime = now;
                    this.listener.sendChat(this.chatBox.getText(), this.title);
                    this.chatBox.setText("");
                    this.closeButton.label = StatusIcons.deleteLabel;
                    return;
                }
                return;
            case 8001:
                // Close works as a backspace: the panel only deactivates and calls closeChat when
                // this deletion empties the box.
                this.chatBox.deleteChar();
                if (this.chatBox.getText().equals("")) {
                    this.active = false;
                    if (this.listener != null) {
                        this.listener.closeChat();
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    public static void clears() {
        instance = null;
    }
}
