/*
 * Provides one shared chat entry box, drawn as a framed title above an input field, with send and
 * close/back buttons whose ids are the cases in handleEvent. showFor or showWith opens it, and
 * only when no popup is up. Send passes the field text and the title to the owning ChatListener at
 * most once per second. Close deletes a character and hides the panel, notifying the owner, only
 * once the field is empty.
 */
package game3;

import h.main.GameCanvas;

import javax.microedition.lcdui.Graphics;

public final class ChatPanel implements Listener {

	private static ChatPanel instance;
    public OptionPanel chatField;
    public ChatListener owner;
    public Timer sendButton;
    public Timer menuButton;
    public Timer closeButton;
    public boolean visible = false;
    public String title;
    private long lastSendTime = 0;	// time when last message was sent

    static {
        Static.regClass(29);
        cinitclone();
    }

    public static ChatPanel getInstance() {
    	if (instance == null)
    		return instance = new ChatPanel();
    	return instance;
    }

    protected ChatPanel() {
    	// Both buttons sit on the bottom bar, one button height up from the screen bottom, and
    	// report to this panel as ids 8000 and 8001.
    	sendButton = new Timer(Resources.sendLabel, this, 8000, null, 1, GameCanvas.height-Task.buttonHeight+1);
    	closeButton = new Timer(Resources.closeLabel, this, 8001, null, GameCanvas.width-53, GameCanvas.height-Task.buttonHeight+1);
    	menuButton = null;
    	chatField = new OptionPanel();
        chatField.name = "chat";
        chatField.x = 16;
        chatField.width = GameCanvas.width - 32;
        chatField.height = Task.buttonPad+2;
        chatField.active = true;
        chatField.setMaxLength(40);
    }

    public final void showFor(String to) {
        closeButton.label = Resources.backLabel;
    	title = to;
    	if (GameCanvas.popup == null) {
    		visible = true;
            if (GameCanvas.touchMode) chatField.openEditor();
    	}
    }

    /**
     * The key goes to the field first, so the panel opens and takes this owner only if that key
     * left text in it; showFor leaves owner unchanged.
     */
    public final void showWith(int keyCode, ChatListener owner, String title) {
        closeButton.label = Resources.backLabel;
    	this.title = title;
        chatField.keyPressed(keyCode);
    	if (chatField.getText().equals("") == false && GameCanvas.popup == null) {
            this.owner = owner;
    		visible = true;
    	}
    }

    public final void paint(Graphics g) {
    	if (visible) {
			PanelDraw.drawWindowFrame(
				chatField.x - 14,
				chatField.y - 18,
    	        chatField.width + 28,
	            chatField.height + 26,
            g);

	        Text.titleFont.drawString(g, "Chat "+title, chatField.x, chatField.y - 13, 0);
	        chatField.paint(g);
    	}
    }

	public final void handleEvent(int id, Object src) {
		switch (id) {
			case 8000: {	// Send
                if (owner != null) {
		    		long now = System.currentTimeMillis();
		    		// A press within 1000 ms of the last accepted send is dropped, and its text
		    		// stays in the field.
		    		if (now-lastSendTime < 1000)
		    			return;	// We're sending too fast. Ignore action
		    		lastSendTime = now;
		    		owner.sendChat(chatField.getText(), title);
		    		chatField.setText("");
                    closeButton.label = Resources.backLabel;
                }
			} break;
		    case 8001: // exit
		        // Close acts as backspace: with "ab" in the field the first press leaves "a" and
		        // the second empties it and closes the panel.
		        chatField.deleteChar();
		        if (chatField.getText().equals("")) {
		            visible = false;
		            if (owner != null)
		                owner.onChatClosed();
		        }
		    break;
		}
	}

	public static void cinitclone() {
		// Do nothing
	}

	public static void clears() {
		instance = null;
	}
}
