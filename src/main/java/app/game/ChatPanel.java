/*
 * Singleton chat input overlay: a ChatBox inside a framed panel, with send and close soft buttons
 * that report back to this panel as message ids 8000 and 8001. It opens through openWithController
 * or openWithChannel, and on send handleMessage forwards the typed text to the ChatListener.
 * Ticker routes its left and right soft keys to these buttons while active is true.
 */
package app.game;

import app.game.main.Clock;

import javax.microedition.lcdui.Graphics;

/**
 * Chat panel modal: send button + close button over a single ChatBox.
 */
public final class ChatPanel implements Listener {

    private static ChatPanel instance;
    public ChatBox input;
    public boolean active = false;
    public ChatListener controller;
    private long lastSendTime = 0L;
    /**
     * Send sits in the bottom-left corner and close in the bottom-right, each one button height
     * above the bottom edge, less one unit.
     */
    public MenuItem sendButton = new MenuItem(Constants.sendLabel, this, 8000, null, 1, Clock.screenHeight - Ticker.buttonHeight + 1);
    public MenuItem closeButton = new MenuItem(Constants.closeLabel, this, 8001, null, Clock.screenWidth - 53, Clock.screenHeight - Ticker.buttonHeight + 1);
    public MenuItem backButton = null;
    public String channel;

    static {
        Static.regClass(29);
        cinitclone();
    }

    protected ChatPanel() {
        input = new ChatBox();
        input.name = "chat";
        input.x = 16;
        input.width = Clock.screenWidth - 32;
        input.height = Ticker.sideWidth + 2;
        input.enabled = true;
        // The input spans the screen minus 16 units on each side and accepts up to 40 characters.
        input.setMaxLength(40);
    }

    public static ChatPanel getInstance() {
        if (instance == null) {
            instance = new ChatPanel();
        }
        return instance;
    }

    public final void openWithController(int type, ChatListener controller, String ch) {
        closeButton.label = Constants.clearLabel;
        channel = ch;
        // The key that opened the panel goes into the box first; the panel becomes active only if
        // that produced text and no dialog is open.
        input.handleKey(type);
        if (input.getText().equals("") || Clock.dialog != null) {
            return;
        }
        this.controller = controller;
        active = true;
    }

    public final void openWithChannel(String ch) {
        closeButton.label = Constants.clearLabel;
        channel = ch;
        if (Clock.dialog != null) {
            return;
        }
        active = true;
        if (Clock.touchScreen) {
            input.showKeyboard();
        }
    }

    public final void paint(Graphics g) {
        if (active) {
            // The frame extends 14 units beside the input and 18 above it, which leaves room for
            // the channel title drawn 13 above.
            Painter.drawFramedPanel(input.x - 14, input.y - 18, input.width + 28, input.height + 26, g);
            Font.FontPainter.drawString(g, "Chat " + channel, input.x, input.y - 13, 0);
            input.paint(g);
        }
    }

    public final void handleMessage(int id, Object o) {
        switch (id) {
            case 8000: {
                if (controller == null) {
                    break;
                }
                // ignore sends less than a second apart
                long now = System.currentTimeMillis();
                // Sends within 1000 ms of the previous one are dropped without clearing the text.
                if (now - lastSendTime < 1000L) {
                    break;
                }
                lastSendTime = now;
                controller.sendChat(input.getText(), channel);
                input.setText("");
                closeButton.label = Constants.clearLabel;
                break;
            }
            case 8001: {
                // Close works as backspace: each press deletes one character, and the panel closes
                // and tells the controller only when the box is empty afterwards.
                input.backspace();
                if (input.getText().equals("")) {
                    active = false;
                    if (controller != null) {
                        controller.onChatClosed();
                    }
                    break;
                }
                break;
            }
            default:
                break;
        }
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }
}
