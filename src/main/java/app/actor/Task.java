/*
 * Base class for the game's screens and the shared soft-key bar at the bottom of the display. show
 * makes a task current, handleInput turns soft keys and taps into activations of the left, middle
 * and right MenuItems, and render draws the bar with whichever button set owns it. While the
 * ChatPanel is active, the left and right keys act on its send and close buttons. A popup or
 * Bubble changes which buttons isTapped accepts. The static fields hold the bar layout and the
 * highlighted slot shared by all tasks.
 */
package app.actor;

import javax.microedition.lcdui.Graphics;

import lib.Canvas;
import app.actor.main.MainGame;

public class Task {
   public MenuItem rightButton;
   public MenuItem middleButton;
   public MenuItem leftButton;
   public static int barOffset;
   public static int buttonWidth;
   public static int buttonHeight;
   public static int selected;

   static {
      Static.regClass(23);
      cinitclone();
   }

   public static void cinitclone() {
      barOffset = Hud.barFont.getHeight() + 8;
      buttonWidth = 70;
      buttonHeight = 22;
      selected = -1;
   }

   /**
    * Pending keys and pointer state are cleared so the new task ignores input meant for the old
    * one, and the old task's onHide runs before it is replaced.
    */
   public void show() {
      MainGame.clearKeys();
      MainGame.clearPointer();
      if(MainGame.currentTask != null) {
         MainGame.currentTask.onHide();
      }

      MainGame.currentTask = this;
      ((Canvas)MainGame.canvas).setFullScreenMode(true);
   }

   public void onHide() {}

   public static void updateButtonHeight() {
      buttonHeight = MainGame.touchScreen?26:24;
   }

   public void onKeyPressed(int key) {}

   public void onUpdate() {}

   public void handleInput() {
      // Keys 5, 12 and 13 map to middle, left and right. Each branch clears its key flag and
      // pointerReleased so the same press is not handled again on the next update.
      if(MainGame.keys[5] || isTapped(MainGame.currentTask.middleButton)) {
         MainGame.keys[5] = false;
         selected = -1;
         MainGame.pointerReleased = false;
         if(this.middleButton != null) {
            this.middleButton.activate();
         }
      }

      if(MainGame.keys[12] || isTapped(MainGame.currentTask.leftButton)) {
         MainGame.keys[12] = false;
         selected = -1;
         MainGame.pointerReleased = false;
         if(ChatPanel.getInstance().active) {
            if(ChatPanel.getInstance().sendButton != null) {
               ChatPanel.getInstance().sendButton.activate();
            }
         } else if(this.leftButton != null) {
            this.leftButton.activate();
         }
      }

      if(MainGame.keys[13] || isTapped(MainGame.currentTask.rightButton)) {
         MainGame.keys[13] = false;
         selected = -1;
         MainGame.pointerReleased = false;
         if(ChatPanel.getInstance().active) {
            if(ChatPanel.getInstance().closeButton != null) {
               ChatPanel.getInstance().closeButton.activate();
            }
         } else if(this.rightButton != null) {
            this.rightButton.activate();
         }
      }

   }

   // Checks whether the pointer hit the given button, either at its own bounds or at its soft-key slot.
   public static boolean isTapped(MenuItem menuItem) {
      // A button with nonzero x and y is tested against its own rectangle and marked pressed while
      // the pointer is down; it counts as tapped only when the pointer was tapped and released
      // inside.
      if(menuItem == null) {
         return false;
      } else if(menuItem.x != 0 && menuItem.y != 0) {
         menuItem.pressed = false;
         if(MainGame.isPointerIn(menuItem.x, menuItem.y, menuItem.width, menuItem.height)) {
            if(MainGame.pointerDown) {
               menuItem.pressed = true;
            }

            if(MainGame.pointerReleased && MainGame.pointerTapped) {
               return true;
            }
         }

         return false;
      } else {
         // Otherwise fixed bottom slots are tested, each buttonWidth wide and extended 5 pixels
         // above and below buttonHeight. With screenWidth 240 and buttonWidth 70, left spans x 0
         // to 70, middle 85 to 155 and right 170 to 240. selected records the slot under the
         // pointer even without a tap.
         if(MainGame.popup != null) {
            if(MainGame.popup.middleButton != null && MainGame.isPointerIn(MainGame.screenWidth - buttonWidth >> 1, MainGame.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
               selected = 1;
               if(menuItem == MainGame.popup.middleButton && MainGame.pointerTapped && MainGame.pointerReleased) {
                  return true;
               }
            }

            if(MainGame.popup.leftButton != null && MainGame.isPointerIn(0, MainGame.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
               selected = 0;
               if(menuItem == MainGame.popup.leftButton && MainGame.pointerTapped && MainGame.pointerReleased) {
                  return true;
               }
            }

            if(MainGame.popup.rightButton != null && MainGame.isPointerIn(MainGame.screenWidth - buttonWidth, MainGame.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
               selected = 2;
               // Under a popup the right slot also accepts the chat panel's close button.
               if((menuItem == MainGame.popup.rightButton || menuItem == ChatPanel.getInstance().closeButton) && MainGame.pointerTapped && MainGame.pointerReleased) {
                  return true;
               }
            }
         } else {
            if(menuItem == MainGame.currentTask.leftButton && MainGame.isPointerIn(0, MainGame.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
               selected = 0;
               if(MainGame.pointerTapped && MainGame.pointerReleased) {
                  return true;
               }
            }

            if(menuItem == MainGame.currentTask.rightButton && MainGame.isPointerIn(MainGame.screenWidth - buttonWidth, MainGame.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
               selected = 2;
               if(MainGame.pointerTapped && MainGame.pointerReleased) {
                  return true;
               }
            }

            // While a Bubble is showing, the middle slot accepts any button passed in.
            if((menuItem == MainGame.currentTask.middleButton || Bubble.current != null) && MainGame.isPointerIn(MainGame.screenWidth - buttonWidth >> 1, MainGame.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
               selected = 1;
               if(MainGame.pointerTapped && MainGame.pointerReleased) {
                  return true;
               }
            }
         }

         return false;
      }
   }

   public void render(Graphics g) {
      // Undoes any translation left by earlier drawing and clips to the full screen plus one row.
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      g.setClip(0, 0, MainGame.screenWidth, MainGame.screenHeight + 1);
      HudPainter.drawBar(g);
      // Bubble buttons take precedence over the chat panel, and the task's own buttons appear only
      // when no popup or overlay is active.
      if(Bubble.current != null) {
         HudPainter.drawStatusIcons(g, (MenuItem)null, Bubble.current.button, (MenuItem)null);
      } else if(ChatPanel.getInstance().active) {
         HudPainter.drawStatusIcons(g, ChatPanel.getInstance().sendButton, ChatPanel.getInstance().menuButton, ChatPanel.getInstance().closeButton);
      } else if(MainGame.popup == null && !MainGame.overlay.active) {
         HudPainter.drawStatusIcons(g, this.leftButton, this.middleButton, this.rightButton);
      }

   }

   public static void clears() {
      // Resets every static to 0, including selected, which cinitclone sets to -1.
      barOffset = buttonWidth = buttonHeight = selected = 0;
   }
}
