/*
 * Runs the same queue, merge and slide state machine as a strip at the top of the screen, starting
 * 16 pixels down when topBanner is set. Merging is inline in push, and its scan does not stop at
 * digits. Fast slide-out begins 160 pixels from the right edge. On wide screens, bannerHeight is
 * 20 and drops to 0 whenever the queue runs dry. It is public so other code can read it.
 */
package game5;

import game5.main.GameCanvas;
import javax.microedition.lcdui.Graphics;

public final class MessageStrip {
   private static EntityList queue;
   private static Message current;
   private static int state;
   private static int stateTicks;
   private static int slideX;
   private static int slideWidth;
   private static int baseX;
   public static int bannerHeight;

   public static void cinitclone() {
      queue = new EntityList();
      state = 5;
      baseX = 2;
      bannerHeight = 15;
   }

   public static void render(Graphics graphics) {
      int y = GameCanvas.topBanner ? 16 : 0;
      int w = GameCanvas.width;
      if (current != null) {
         graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
         // Narrow screens get a panel frame, and wide screens a plain black fill.
         if (!GameCanvas.wide) {
            UiDraw.drawPanelFrame(-6, y - 4, w + 10, bannerHeight + 8, graphics);
         } else {
            graphics.setColor(0);
            graphics.fillRect(0, y, w, bannerHeight);
         }

         // The clip extends 5 pixels below the strip so text drawn at y + 5 is not cut off.
         graphics.setClip(0, y, w, bannerHeight + 5);
         current.icon.draw(graphics, current.text, slideX, y + 5, 0);
      }
   }

   // States: 0 slide in, 2 hold, 3 slide out, 4 pause, 5 take the next queued message
   public static void update() {
      // Restores the wide height every tick after it was collapsed to 0 below.
      if (GameCanvas.wide) {
         bannerHeight = 20;
      }

      if (state == 0) {
         slideX += (baseX - slideX) / 3;
         if (slideX - baseX < 3) {
            slideX = baseX + 2;
            state = 2;
            stateTicks = 0;
            return;
         }
      } else if (state == 2) {
         ++stateTicks;
         if (stateTicks > current.duration) {
            state = 3;
            stateTicks = 0;
            return;
         }
      } else if (state == 3) {
         // Text stays on the slow 2-pixel step until its right end is 160 pixels short of the
         // right edge.
         if (slideX + slideWidth < baseX + GameCanvas.width - 160) {
            slideX -= 6;
         } else {
            --slideX;
            --slideX;
         }

         if (slideX + slideWidth < baseX) {
            state = 4;
            stateTicks = 0;
            return;
         }
      } else if (state == 4) {
         ++stateTicks;
         if (stateTicks > 10) {
            state = 5;
            stateTicks = 0;
            return;
         }
      } else if (state == 5) {
         if (queue.size() > 0) {
            Message next = (Message)queue.firstElement();
            queue.removeElementAt(0);
            if (current != null && next.text.equals(current.text)) {
               return;
            }

            current = next;
            slideWidth = next.icon.width(current.text);
            stateTicks = 0;
            state = 0;
            slideX = GameCanvas.width;
         } else {
            current = null;
            if (GameCanvas.wide) {
               // Collapses the wide strip while nothing is showing; the next update sets it back
               // to 20.
               bannerHeight = 0;
            }
         }
      }
   }

   public static void push(String text, int duration, HudIcons icon) {
      boolean merged = false;
      if (current != null && current.text != null && text.equals(current.text)) {
         merged = true;
      } else if (queue.size() > 0 && text.equals(((Message)queue.lastElement()).text)) {
         merged = true;
      } else if (text.length() >= 8) {
         String lastText;
         int i;
         if (current != null && current.text != null && state < 3 && current.text.length() >= 8 && text.substring(0, 8).equals(current.text.substring(0, 8))) {
            // Also matches digits. "Gained 120 gold" merged into "Gained 130 gold" scans to index
            // 8, so the result is "Gained 130 gold, 20 gold".
            for(i = 7; i < text.length() && i < current.text.length() && text.charAt(i) == current.text.charAt(i); ++i) {
            }

            lastText = text.substring(i, text.length());
            current.text = current.text + ", " + lastText;
            // Restarts the hold of the message that just grew.
            state = 2;
            stateTicks = 0;
            merged = true;
         } else if (queue.size() > 0 && (lastText = ((Message)queue.lastElement()).text).length() >= 8 && text.substring(0, 8).equals(lastText.substring(0, 8))) {
            for(i = 7; i < text.length() && i < lastText.length() && text.charAt(i) == lastText.charAt(i); ++i) {
            }

            String suffix = text.substring(i, text.length());
            ((Message)queue.lastElement()).text = lastText + ", " + suffix;
            merged = true;
         }
      }

      if (!merged) {
         if (GameCanvas.width == 128) {
            baseX = 1;
         }

         // Keeps at most 11 messages waiting by dropping the oldest.
         if (queue.size() > 10) {
            queue.removeElementAt(0);
         }

         queue.addElement(new Message(text, icon, duration));
      }

   }

   /**
    * Leaves the queue null, so cinitclone must run before push or update again.
    */
   public static void clears() {
      queue = null;
      current = null;
      state = 0;
      stateTicks = 0;
      slideX = 0;
      slideWidth = 0;
      baseX = 0;
      bannerHeight = 0;
   }

   static {
      Static.regClass(45);
      cinitclone();
   }
}
