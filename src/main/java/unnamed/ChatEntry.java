/*
 * Stores one chat tab: a name, type, timestamp and its display lines. A message adds a header line
 * of "c3@" plus the sender, then the body wrapped at width 160 with each piece prefixed "c0".
 * Plain text adds its wrapped pieces with no prefix. Both keep the view pinned to the bottom when
 * the reader was already there, then trim the history.
 */
package unnamed;

public final class ChatEntry {

     public int type;

     public String name;

     public long timestamp;

     public MonsterList lines;

     public final void addMessage(String s, String s1) {
	  int i = 0;
	  // Checked before adding: true only when the chat is shown on this tab and scrolled to its
	  // current last line.
	  if (Level.chatVisible && ChatTabs.getInstance().currentTab() == this && Level.chatLine == this.lines.size() - 1) {
	       i = 1;
	  }
	  this.lines.addElement(new StringBuffer().append("c3@").append(s).toString());
	  MonsterList l = Fonts.chatFont.wrapText(s1, 160);
	  for (int i1 = 0; i1 < l.size(); i1++) {
	       this.lines.addElement(new StringBuffer().append("c0").append(l.elementAt(i1)).toString());
	  }
	  if (i != 0) {
	       Level.getInstance().scrollChatToEnd();
	  }
	  trimHistory();
     }

     // Limit each tab to 50 lines, keeping the first one
     private void trimHistory() {
	  while (this.lines.size() > 50) {
	       this.lines.removeElementAt(1);
	  }
     }

     public final void addText(String s) {
	  int i = 0;
	  if (Level.chatVisible && ChatTabs.getInstance().currentTab() == this && Level.chatLine == this.lines.size() - 1) {
	       i = 1;
	  }
	  MonsterList l = Fonts.chatFont.wrapText(s, 160);
	  for (int i1 = 0; i1 < l.size(); i1++) {
	       this.lines.addElement(l.elementAt(i1));
	  }
	  // go to bottom if at the bottom
	  if (i != 0) {
	       Level.getInstance().scrollChatToEnd();
	  }
	  trimHistory();
     }

     public ChatEntry() {
	  lines = new MonsterList();
     }

     public ChatEntry(String s, int i) {
	  lines = new MonsterList();
	  name = s;
	  type = i;
	  timestamp = 0;
     }

}
