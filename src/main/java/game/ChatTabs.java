/*
 * Keeps the chat channels shown as tabs, the index of the selected tab and a list of names, all
 * through one lazily created shared instance. The constructor builds four fixed channels from the
 * Resources text tables and seeds each with a line prefixed "c8". Further channels are created on
 * demand when a message arrives for a title no tab has yet. Navigation methods move the selected
 * index with wraparound. The four unread flags are static, so resetInstance keeps them while
 * clears resets them too.
 */
package game;

import java.util.Vector;

import game.main.GameEngine;

public final class ChatTabs {

     public Vector tabs;

     public int selected;

      private static ChatTabs instance;

     public static boolean firstTabUnread;

     public static boolean secondTabUnread;

     public static boolean thirdTabUnread;

     public static boolean fourthTabUnread;

     public Vector names;

     public final void nextTab() {
	  this.selected++;
	  // Wraps past the last tab back to the first, e.g. with 5 tabs, selected 4 becomes 5 and then
	  // 0.
	  if (this.selected > this.tabs.size() - 1) {
	       this.selected = 0;
	  }
     }

     public final void previousTab() {
	  this.selected--;
	  // Going back from the first tab lands on the last, e.g. with 5 tabs, 0 becomes 4.
	  if (this.selected < 0) {
	       this.selected = this.tabs.size() - 1;
	  }
     }

     public final void selectTab(int i) {
	  this.selected = i;
     }

     public final void selectTab(ChatChannel tab) {
	 this.selected = this.tabs.indexOf(tab);
     }

     public final void selectLastTab() {
	  // Points at the most recently added tab, such as one just made by createTab.
	  this.selected = this.tabs.size() - 1;
     }

     public static ChatTabs getInstance() {
	  // Built on the first call; later calls return the same object until resetInstance or clears
	  // sets it to null.
	  if (instance == null) {
	       instance = new ChatTabs();
	       return instance;
	  }
	  return instance;
     }

     public ChatTabs() {
	  tabs = new Vector();
	  selected = 0;
	  names = new Vector();
	  tabs.addElement(new ChatChannel(Resources.firstTabTexts[0], 0));
	  tabs.addElement(new ChatChannel(Resources.secondTabTexts[0], 1));
	  tabs.addElement(new ChatChannel(Resources.thirdTabTexts[0], 3));
	  tabs.addElement(new ChatChannel(Resources.fourthTabTexts[0], 4));
	  // Channels are looked up by title text, so seeding relies on findTab returning the first tab
	  // with that title.
	  ChatChannel chatentry = findTab(Resources.thirdTabTexts[0]);
	  chatentry.addLines(new StringBuffer().append("c8").append(Resources.thirdTabTexts[1]).toString());
	  chatentry.addLines(new StringBuffer().append("c8").append(Resources.thirdTabTexts[2]).toString());
	  chatentry.addLines(new StringBuffer().append("c8").append(Resources.thirdTabTexts[3]).toString());
	  findTab(Resources.secondTabTexts[0]).addLines(new StringBuffer().append("c8").append(Resources.secondTabTexts[1]).toString());
	  findTab(Resources.fourthTabTexts[0]).addLines(new StringBuffer().append("c8").append(Resources.fourthTabTexts[1]).toString());
	  findTab(Resources.firstTabTexts[0]).addLines(new StringBuffer().append("c8").append(Resources.firstTabTexts[1]).toString());
     }

     public final ChatChannel findTab(String s) {
	  // Linear search by equals over all tabs; returns null when none matches.
	  for (int i = 0; i < this.tabs.size(); i++) {
	       ChatChannel chatentry = (ChatChannel)this.tabs.elementAt(i);
	       if (chatentry.name.equals(s)) {
		    return chatentry;
	       }
	  }
	  return null;
     }

     // Adds a message to the named tab, creating the tab if needed
     public final void addMessage(String s, String s1, String s2) {
	  ChatChannel chatentry = findTab(s);
	  if (chatentry == null) {
	       chatentry = createTab(s);
	  }
	  chatentry.addMessage(s1, s2);
     }

     public final ChatChannel currentTab() {
	  return (ChatChannel)this.tabs.elementAt(this.selected);
     }

     public final ChatChannel createTab(String s) {
	  ChatChannel chatentry = new ChatChannel(s, 2);
	  // The private-tab hint line is added only on non-touch devices.
	  if (!GameEngine.touchScreen) {
	       chatentry.addLines(new StringBuffer().append("c2").append(Resources.privateTabHint).toString());
	  }
	  // New tabs go at the end, so the indices of existing tabs, and the selection, stay
	  // unchanged.
	  this.tabs.addElement(chatentry);
	  return chatentry;
     }

     public final void addName(String s) {
	  // Duplicates are ignored, so a name added twice is stored once.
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
	       // Removes only the first equal entry and stops.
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
	  // Unlike resetInstance, this also resets the four static unread flags.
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
