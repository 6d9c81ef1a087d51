/*
 * Single shared chat input panel: a 40-character text box with send and back buttons that Screen
 * routes its left and right keys to while the panel is active. Typing through open, or calling
 * show, activates it. Send hands the text to the current ChatHandler and clears the box, and back
 * deletes one character, closing the panel and notifying the handler once the box is empty.
 */
package game2;

import javax.microedition.lcdui.Graphics;

import game2.main.GameState;

public final class ChatPanel implements GameListener {

    private static ChatPanel instance;
    public boolean active = false;
    public ChatHandler owner;
    private long lastSendTime = 0L;
    public Panel inputBox;
    public TimedEvent sendButton;
    public TimedEvent backButton;
    public TimedEvent menuButton;
    public String title;

    public static ChatPanel getInstance() {
        if (instance == null) {
            return instance = new ChatPanel();
        }
        return instance;
    }

    protected ChatPanel() {
        // Both buttons sit one pixel below the top of the bottom button row, and back is inset 53
        // px from the right edge.
        sendButton = new TimedEvent(Resources.sendText, this, 8000, null, 1, GameState.screenHeight - Screen.buttonHeight + 1);
        backButton = new TimedEvent(Resources.closeText, this, 8001, null, GameState.screenWidth - 53, GameState.screenHeight - Screen.buttonHeight + 1);
        menuButton = null;
        inputBox = new Panel();
        inputBox.name = "chat";
        inputBox.x = 16;
        inputBox.width = GameState.screenWidth - 32;
        inputBox.height = Screen.barHeight + 2;
        inputBox.focused = true;
        inputBox.setMaxLength(40);
    }

    public final void open(int type, ChatHandler handler, String targetTitle) {
        backButton.label = Resources.deleteText;
        title = targetTitle;
        // The key goes to the box first. The panel opens, and adopts the new handler, only if that
        // key left text in the box and no dialog is up.
        inputBox.keyPressed(type);

        if (!inputBox.getText().equals("") && GameState.dialog == null) {
            owner = handler;
            active = true;
        }
    }

    public final void show(String targetTitle) {
        backButton.label = Resources.deleteText;
        title = targetTitle;
        if (GameState.dialog == null) {
            active = true;
            if (GameState.touchScreen) {
                inputBox.openEditor();
            }
        }
    }

    public final void paint(Graphics graphics) {
        if (active) {
            PanelRenderer.drawPanel(inputBox.x - 14, inputBox.y - 18, inputBox.width + 28, inputBox.height + 26, graphics);
            Assets.titleFont.drawString(graphics, new StringBuffer("Chat ").append(title).toString(), inputBox.x, inputBox.y - 13, 0);
            inputBox.paint(graphics);
        }
    }

    public final void handleEvent(int eventId, Object data) {
        switch (eventId) {
            case 8000:
                if (owner != null) {
                    // lastSendTime moves only on accepted sends, so repeated presses stay rejected
                    // until a full second has passed since the last send that went through.
                    long now = System.currentTimeMillis();
                    // Ignore sends less than a second apart
                    if (now - lastSendTime < 1000L) {
                        return;
                    }
                    lastSendTime = now;
                    owner.sendChat(inputBox.getText(), title);
                    inputBox.setText("");
                    backButton.label = Resources.deleteText;
                }
                break;
            case 8001:
                // Back acts as backspace, and the panel closes only when this removes the last
                // character.
                inputBox.deleteChar();
                if (inputBox.getText().equals("")) {
                    active = false;
                    if (owner != null) {
                        owner.onChatClosed();
                    }
                }
                break;


        }
    }
    public static void cinitclone() {
    }
    static { Static.regClass(29); cinitclone(); }

    /**
     * Drops the singleton so the next getInstance call builds a new panel with fresh buttons and
     * an empty box.
     */
    public static void clears(){
    instance=null;

    }
}
