package unnamed;

public final class ChatTabs {

     public MonsterList tabs;

     public int selected;

      private static ChatTabs instance;

     public static boolean firstTabUnread;

     public static boolean secondTabUnread;

     public static boolean thirdTabUnread;

     public static boolean fourthTabUnread;

     public MonsterList names;

     public final void nextTab() {
	  this.selected++;
	  if (this.selected > this.tabs.size() - 1) {
	       this.selected = 0;
	  }
     }

     public final void previousTab() {
	  this.selected--;
	  if (this.selected < 0) {
	       this.selected = this.tabs.size() - 1;
	  }
     }

     public final void selectTab(int i) {
	  this.selected = i;
     }

     public final void selectTab(ChatEntry tab) {
	 this.selected = this.tabs.indexOf(tab);
     }

     public final void selectLastTab() {
	  this.selected = this.tabs.size() - 1;
     }

     public static ChatTabs getInstance() {
	  if (instance == null) {
	       instance = new ChatTabs();
	       return instance;
	  }
	  return instance;
     }

     public ChatTabs() {
	  tabs = new MonsterList();
	  selected = 0;
	  names = new MonsterList();
	  tabs.addElement(new ChatEntry(Strings.firstTabTexts[0], 0));
	  tabs.addElement(new ChatEntry(Strings.secondTabTexts[0], 1));
	  tabs.addElement(new ChatEntry(Strings.thirdTabTexts[0], 3));
	  tabs.addElement(new ChatEntry(Strings.fourthTabTexts[0], 4));
	  ChatEntry chatentry = findTab(Strings.thirdTabTexts[0]);
	  chatentry.addText(new StringBuffer().append("c8").append(Strings.thirdTabTexts[1]).toString());
	  chatentry.addText(new StringBuffer().append("c8").append(Strings.thirdTabTexts[2]).toString());
	  chatentry.addText(new StringBuffer().append("c8").append(Strings.thirdTabTexts[3]).toString());
	  findTab(Strings.secondTabTexts[0]).addText(new StringBuffer().append("c8").append(Strings.secondTabTexts[1]).toString());
	  findTab(Strings.fourthTabTexts[0]).addText(new StringBuffer().append("c8").append(Strings.fourthTabTexts[1]).toString());
	  findTab(Strings.firstTabTexts[0]).addText(new StringBuffer().append("c8").append(Strings.firstTabTexts[1]).toString());
     }

     public final ChatEntry findTab(String s) {
	  for (int i = 0; i < this.tabs.size(); i++) {
	       ChatEntry chatentry = (ChatEntry)this.tabs.elementAt(i);
	       if (chatentry.name.equals(s)) {
		    return chatentry;
	       }
	  }
	  return null;
     }

     // Adds a message to the named tab, creating the tab if needed
     public final void addMessage(String s, String s1, String s2) {
	  ChatEntry chatentry = findTab(s);
	  if (chatentry == null) {
	       chatentry = createTab(s);
	  }
	  chatentry.addMessage(s1, s2);
     }

     public final ChatEntry currentTab() {
	  return (ChatEntry)this.tabs.elementAt(this.selected);
     }

     public final ChatEntry createTab(String s) {
	  ChatEntry chatentry = new ChatEntry(s, 2);
	  if (!main.gameManager.touchScreen) {
	       chatentry.addText(new StringBuffer().append("c2").append(Strings.privateTabHint).toString());
	  }
	  this.tabs.addElement(chatentry);
	  return chatentry;
     }

     public final void addName(String s) {
	  for (int i = 0; i < this.names.size(); i++) {
	       if (this.names.elementAt(i).equals(s)) {
		    return;
	       }
	  }
	  this.names.addElement(s);
     }

     public final boolean hasName(String s) {
	  for (int i = 0; i < this.names.size(); i++) {
	       if (this.names.elementAt(i).equals(s)) {
		    return true;
	       }
	  }
	  return false;
     }

     public final void removeName(String s) {
	  for (int i = 0; i < this.names.size(); i++) {
	       if (this.names.elementAt(i).equals(s)) {
		    this.names.removeElementAt(i);
		    return;
	       }
	  }
     }

     public static void resetInstance() {
	  instance = null;
     }

     public static void cinitclone() {
     }

     public static void clears() {
	  instance = null;
	  firstTabUnread = false;
	  secondTabUnread = false;
	  thirdTabUnread = false;
	  fourthTabUnread = false;
     }

     static {
	Static.regClass(37);
	cinitclone();
     }

}
