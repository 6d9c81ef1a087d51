/*
 * Runs the single chat input box, a text field with send and clear soft buttons. Task redirects
 * soft-key input to these buttons while the panel is active. open or openFor activates the panel,
 * render draws it framed under a title, and handleEvent receives events 8000 and 8001 from the two
 * MenuItems built in the constructor. Sending passes the text and label to the ChatListener
 * recorded by open, and emptying the box closes the panel and notifies that listener.
 */
package app.actor;

import javax.microedition.lcdui.Graphics;

import app.actor.main.MainGame;

public final class ChatPanel implements ActionListener {
   private static ChatPanel instance;
   public boolean active = false;
   public ListMenu box;
   public String label;
   public ChatListener owner;
   public MenuItem sendButton;
   public MenuItem closeButton;
   public MenuItem menuButton;
   private long lastSendTime;

   static {
      Static.regClass(29);
      cinitclone();
   }

   public static ChatPanel getInstance() {
      return instance == null?(instance = new ChatPanel()):instance;
   }

   protected ChatPanel() {
      this.lastSendTime = 0L;

      this.sendButton = new MenuItem(Constants.sendLabel, this, 8000, (Object)null, 1, MainGame.screenHeight - Task.buttonHeight + 1);
      this.closeButton = new MenuItem(Constants.closeLabel, this, 8001, (Object)null, MainGame.screenWidth - 53, MainGame.screenHeight - Task.buttonHeight + 1);
      this.menuButton = null;
      this.box = new ListMenu();
      this.box.name = "chat";
      this.box.x = 16;
      this.box.width = MainGame.screenWidth - 32;
      this.box.height = Task.barOffset + 2;
      this.box.editable = true;
      this.box.setMaxLength(40);
   }

   /**
    * The key goes to the box first; the panel opens, and records listener as owner, only if that
    * key left text in the box and no popup is showing.
    */
   public final void open(int key, ChatListener listener, String title) {
      this.closeButton.label = Constants.clearLabel;
      this.label = title;
      this.box.handleKey(key);
      if(!this.box.getText().equals("") && MainGame.popup == null) {
         this.owner = listener;
         this.active = true;
      }

   }

   /**
    * Unlike open, this leaves owner unchanged, so sends go to whichever listener was set earlier,
    * or nowhere if none was.
    */
   public final void openFor(String name) {
      this.closeButton.label = Constants.clearLabel;
      this.label = name;
      if(MainGame.popup == null) {
         this.active = true;
         if(MainGame.touchScreen) {
            this.box.openEditor();
         }
      }

   }

   public final void render(Graphics g) {
      if(this.active) {
         int x = this.box.x - 14;
         int y = this.box.y - 18;
         int layoutWidth = this.box.width + 28;
         int layoutHeight = this.box.height + 26;
         HudPainter.drawFrame(x, y, layoutWidth, layoutHeight, g);
         Hud.titleFont.drawString(g, new StringBuffer("Chat ").append(this.label).toString(), this.box.x, this.box.y - 13, 0);
         this.box.paint(g);
      }

   }

   public final void handleEvent(int event, Object param) {
      switch(event) {
      case 8000:
         if(this.owner != null) {
            long currentTime;
            // at most one message per second
            if((currentTime = System.currentTimeMillis()) - this.lastSendTime < 1000L) {
               return;
            }

            this.lastSendTime = currentTime;
            this.owner.sendChat(this.box.getText(), this.label);
            this.box.setText("");
            this.closeButton.label = Constants.clearLabel;
         }
         break;
      // The close button works as backspace: each press removes one character, and the panel
      // deactivates only when the box ends up empty.
      case 8001:
         this.box.deleteChar();
         if(this.box.getText().equals("")) {
            this.active = false;
            if(this.owner != null) {
               this.owner.closeChat();
            }
         }
      }

   }

   public static void cinitclone() {}

   /**
    * Dropping the instance makes the next getInstance build a new panel with fresh buttons and an
    * empty box.
    */
   public static void clears() {
      instance = null;
   }
}
