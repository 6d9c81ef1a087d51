/*
 * Holds one chat channel's scrollback as a list of display lines, wrapping incoming text to 160
 * pixels and capping the list at 50 entries. Both add methods first check whether the chat view
 * shows this log scrolled to its last line. The view then follows the new lines only if the reader
 * was already at the bottom.
 */
package app.actor;

public final class ChatLog {
   public String name;
   public int kind;
   public long timestamp;
   public ActorList lines;

   public ChatLog(String name, int type) {
      this.lines = new ActorList();
      this.name = name;
      this.kind = type;
      this.timestamp = 0L;
   }

   public ChatLog() {
      this.lines = new ActorList();
   }

   public final void addMessage(String from, String msg) {
      int inverseLines = 0;
      if(Assets.chatShown && ScreenManager.getInstance().getCurrentLog() == this && Assets.chatLine == this.lines.size() - 1) {
         inverseLines = 1;
      }

      // The sender line is tagged "c3@" and each wrapped body line "c0", while addRaw stores
      // wrapped lines untagged.
      this.lines.addElement(new StringBuffer("c3@").append(from).toString());
      ActorList lines = Hud.textFont.wrap(msg, 160);

      for(int i = 0; i < lines.size(); ++i) {
         this.lines.addElement(new StringBuffer("c0").append(lines.elementAt(i)).toString());
      }

      if(inverseLines != 0) {
         Assets.getInstance().scrollToBottom();
      }

      this.trimHistory();
   }

   private void trimHistory() {
      // Removes from index 1, so the entry at index 0 stays while the oldest lines after it are
      // dropped.
      while(this.lines.size() > 50) {
         this.lines.removeElementAt(1);
      }

   }

   public final void addRaw(String s) {
      int inverseLines = 0;
      if(Assets.chatShown && ScreenManager.getInstance().getCurrentLog() == this && Assets.chatLine == this.lines.size() - 1) {
         inverseLines = 1;
      }

      ActorList lines = Hud.textFont.wrap(s, 160);

      for(int i = 0; i < lines.size(); ++i) {
         this.lines.addElement(lines.elementAt(i));
      }

      if(inverseLines != 0) {
         Assets.getInstance().scrollToBottom();
      }

      this.trimHistory();
   }
}
