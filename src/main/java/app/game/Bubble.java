/*
 * Shows speech bubbles above a Target. A message is split on newlines into pages, and each page
 * becomes a Bubble that follows its target and slides up into place. A bubble removes itself when
 * its time runs out or when the target gets another bubble. For messages with several pages, the
 * static current points at the page on screen, and a shared MenuItem with id 8000 calls onEvent to
 * replace that page with the next one.
 */
package app.game;

import app.game.main.Clock;
import javax.microedition.lcdui.Graphics;

public final class Bubble extends EntityGroup implements Listener {
   private Target target;
   private int width = 100;
   private int x;
   private int y;
   private int page;
   private int duration;
   private int lift;
   private String[] lines;
   private String[] pages;
   private int slide;
   public MenuItem menuItem;
   public static Bubble current;

   public static void show(String msg, int duration, Target target) {
      String[] s;
      if ((s = TrigMath.splitString(msg, "\n", 0)).length == 1) {
         // A single-page message ignores the given duration, lasts 1000 update calls and does not
         // become current.
         create(s[0], 1000, target);
      } else {
         current = create(s[0], duration, target);
         current.page = 0;
         current.pages = s;
         current.menuItem = new MenuItem(Const.moreLabel, current, 8000, null);
      }

   }

   public static Bubble create(String text, int duration, Target target) {
      Bubble highScore = new Bubble();
      // Width is 64 for texts under 10 characters and 100 otherwise; a 128-pixel-wide screen
      // forces 128 in both cases, and text wraps 10 pixels narrower than the box.
      if (text.length() < 10) {
         highScore.width = 64;
      }

      if (Clock.screenWidth == 128) {
         highScore.width = 128;
      }

      highScore.lines = IconRenderer.wrapFont.wrap(text, highScore.width - 10);
      highScore.duration = duration;
      highScore.target = target;
      highScore.x = target.x;
      highScore.y = target.y;
      // Setting target.bubble makes any earlier bubble on the same target remove itself in its
      // next update.
      target.bubble = highScore;
      // update lowers slide from 7 to 1, so the bubble rises 6 pixels over its first frames.
      highScore.slide = 7;
      missiles.addElement(highScore);
      return highScore;
   }

   public final void update() {
      if (this.target != null) {
         this.x = this.target.x;
         this.y = this.target.y;
         this.lift = this.target.height + 10;
      }

      // A duration that starts negative never reaches 0, so only the target check can remove such
      // a bubble.
      if (this.duration > 0) {
         --this.duration;
      }

      if (this.slide > 1) {
         --this.slide;
      }

      // gone once the target shows another bubble or none, or the time is up
      if (this.target != null && this.target.bubble != null && this.target.bubble != this || this.target != null && this.target.bubble == null || this.duration == 0) {
         effectList.removeElement(this);
         missiles.removeElement(this);
      }

   }

   public final void render(Graphics g) {
      int bx = this.x;
      int by = this.y;
      g.setColor(16777215);
      // Example: with two lines, lift 30 and slide 1, the box top is 78 pixels above y and the box
      // is 37 pixels tall. The outline is one pixel narrower and shorter because drawRoundRect
      // covers one pixel more than fillRoundRect.
      g.fillRoundRect(bx - this.width / 2 - 1, by - this.lift - 15 + this.slide - this.lines.length * 12 - 10, this.width + 2, (this.lines.length + 1) * 12 + 1, 12, 12);
      g.setColor(0);
      g.drawRoundRect(bx - this.width / 2 - 1, by - this.lift - 15 + this.slide - this.lines.length * 12 - 10, this.width + 1, (this.lines.length + 1) * 12, 12, 12);
      Draw.drawImage(g, 941, bx - 3, by - this.lift - 15 + this.slide + 2, 0, 17);

      for(int line = 0; line < this.lines.length; ++line) {
         IconRenderer.font.draw(g, this.lines[line], bx, by - this.lift - 15 + this.slide + line * 12 - this.lines.length * 12 - 4, 2);
      }

   }

   public final void onEvent(int i, Object obj) {
      // advance to the next page of a multi-line message
      if (i == 8000) {
         // Uses current rather than this, so it follows whichever page was shown last. After the
         // last page, target.bubble is cleared, which removes that bubble on its next update.
         i = current.page + 1;
         if (i >= current.pages.length) {
            current.target.bubble = null;
            current = null;
         } else {
            Bubble next = create(current.pages[i], current.duration, current.target);
            next.page = i;
            next.pages = current.pages;
            next.menuItem = current.menuItem;
            current = next;
         }
      }

   }

   public static void cinitclone() {
   }

   public static void clears() {
      current = null;
   }

   static {
      Static.regClass(39);
      cinitclone();
   }
}
