/*
 * Combines a visibility test for a positioned instance with one static banner that shows a title
 * and an optional subtitle for a countdown of ticks. show stores the text and starts the timer,
 * tick counts it down and calls reset at zero, and render draws the panel while it is active. When
 * TileMap.overrideText is set, render shows it in place of the stored text. clears also drops the
 * blocker, which reset leaves alone.
 */
package game5;

import game5.main.GameCanvas;
import javax.microedition.lcdui.Graphics;

public class Companion {
   public int posX;
   public int posY;
   public int frames = 0;
   public byte alpha = 0;
   public int height;
   public static Unit blocker;
   static boolean active;
   private static String text;
   private static String subText;
   private static int timer;
   public static boolean shown;

   /**
    * True only when the position lies inside the Images view rectangle, allowing 30 extra pixels
    * below its bottom edge, and the blocker is absent or not in state 8. For example, with viewY
    * 100 and viewHeight 200, posY 330 passes and 331 fails.
    */
   public final boolean isVisible() {
      if (this.posX < Images.viewX) {
         return false;
      } else if (this.posX > Images.viewX + Images.viewWidth) {
         return false;
      } else if (this.posY < Images.viewY) {
         return false;
      } else if (this.posY > Images.viewY + Images.viewHeight + 30) {
         return false;
      } else {
         return Companion.blocker == null || Companion.blocker.state != 8;
      }
   }

   public Companion(int posX, int posY) {
      this.posX = posX;
      this.posY = posY;
   }

   /**
    * A null text is ignored and leaves any banner already showing untouched. This overload never
    * changes shown, so the other overloads set it afterwards.
    */
   public static void show(String text, String subText, int timer) {
      if (text != null) {
         Companion.active = true;
         Companion.text = text;
         Companion.subText = subText;
         Companion.timer = timer;
      }
   }

   public static void showDefault() {
      show(IconIds.defaultText, null, 5000);
      shown = true;
   }

   public static void show(String text) {
      show(text, null, 5000);
      Companion.shown = true;
   }

   public static void render(Graphics graphics) {
      String label = Companion.text;
      if (TileMap.overrideText != null) {
         label = TileMap.overrideText;
      }

      // With shown set, the timer starts at 5000, so the panel stays hidden for the first ten
      // ticks until the timer reaches 4990.
      if (Companion.active && (!Companion.shown || Companion.timer <= 4990) && !Images.hideBanner) {
         UiDraw.drawPanelFrame(GameCanvas.centerX - 64, 10, 128, 40, graphics);
         if (Companion.shown) {
            // The icon is placed to the left of the text, at half the text width plus 10 pixels
            // left of centre.
            GameCanvas.drawIcon(GameCanvas.centerX - HudIcons.largeFont.width(label) / 2 - 10, 30, graphics);
            HudIcons.largeFont.draw(graphics, label, GameCanvas.centerX + 5, 23, 2);
         } else if (Companion.subText != null) {
            HudIcons.largeFont.draw(graphics, label, GameCanvas.centerX, 18, 2);
            HudIcons.smallFont.draw(graphics, Companion.subText, GameCanvas.centerX, 32, 2);
         } else {
            HudIcons.largeFont.draw(graphics, label, GameCanvas.centerX, 23, 2);
         }
      }
   }

   public static void tick() {
      if (Companion.timer > 0) {
         --Companion.timer;
         // Only the tick that makes the timer exactly zero calls reset. A timer that starts at
         // zero never triggers it.
         if (Companion.timer == 0) {
            reset();
         }
      }
   }

   public static void reset() {
      // reset leaves the text empty rather than null, whereas clears sets it to null.
      Companion.text = "";
      Companion.subText = null;
      Companion.shown = false;
      Companion.timer = 0;
      Companion.active = false;
   }

   public static void cinitclone() {
   }

   public static void clears() {
      Companion.blocker = null;
      Companion.active = false;
      Companion.text = null;
      Companion.subText = null;
      Companion.timer = 0;
      Companion.shown = false;
   }

   static {
      Static.regClass(46);
      cinitclone();
   }
}
