/*
 * Serves as the base for full-screen views with three soft-key slots along the bottom bar: chat at
 * the left edge, the left soft key in the centre and the right soft key at the right edge.
 * handleInput turns key flags 5, 12 and 13, or a completed tap hit-tested by isPressed, into
 * activating the matching MenuItem. While the chat panel is visible, the chat and right slots go
 * to its send and close buttons instead. isPressed also records the slot under the pointer in
 * focusIndex. show hides the current GameCanvas.screen and installs this one in full-screen mode,
 * and paint draws the bar with whichever button row applies.
 */
package game4;

import javax.microedition.lcdui.Graphics;

import game4.main.GameCanvas;
import lib.Canvas;

public class Screen {
   public MenuItem leftSoftKey;
   public MenuItem rightSoftKey;
   public MenuItem chatSoftKey;
   public static int barWidth;
   public static int buttonWidth;
   public static int buttonHeight;
   public static int focusIndex;

   static {
      Static.regClass(23);
      cinitclone();
   }

   public static void cinitclone() {
      // Bar height is the HUD font height plus 8 px of padding.
      barWidth = Hud.font.getHeight() + 8;
      buttonWidth = 70;
      buttonHeight = 22;
      // -1 means no slot is focused; isPressed sets 0 for the chat slot, 1 for the centre slot and
      // 2 for the right slot.
      focusIndex = -1;
   }

   public void update() {
   }

   public void handleInput() {
      if(GameCanvas.keys[5] || isPressed(GameCanvas.screen.leftSoftKey)) {
         // Clearing the key flag and selectDown consumes the press, so the same input does not
         // fire again on the next call.
         GameCanvas.keys[5] = false;
         focusIndex = -1;
         GameCanvas.selectDown = false;
         if(this.leftSoftKey != null) {
            this.leftSoftKey.activate();
         }
      }

      if(GameCanvas.keys[12] || isPressed(GameCanvas.screen.chatSoftKey)) {
         GameCanvas.keys[12] = false;
         focusIndex = -1;
         GameCanvas.selectDown = false;
         // While the chat panel is open, the chat slot sends its text instead of running this
         // screen's chat key.
         if(ChatPanel.getInstance().visible) {
            if(ChatPanel.getInstance().sendButton != null) {
               ChatPanel.getInstance().sendButton.activate();
            }
         } else if(this.chatSoftKey != null) {
            this.chatSoftKey.activate();
         }
      }

      if(GameCanvas.keys[13] || isPressed(GameCanvas.screen.rightSoftKey)) {
         GameCanvas.keys[13] = false;
         focusIndex = -1;
         GameCanvas.selectDown = false;
         if(ChatPanel.getInstance().visible) {
            if(ChatPanel.getInstance().closeButton != null) {
               ChatPanel.getInstance().closeButton.activate();
               return;
            }
         } else if(this.rightSoftKey != null) {
            this.rightSoftKey.activate();
            return;
         }
      }

   }

   public static boolean isPressed(MenuItem button) {
      if(button == null) {
         return false;
      } else if(button.x != 0 && button.y != 0) {
         button.hovered = false;
         if(GameCanvas.inBounds(button.x, button.y, button.width, button.height)) {
            if(GameCanvas.hover) {
               button.hovered = true;
            }

            // A press counts only when selectDown and selectUp are both set, meaning a completed
            // tap inside the rectangle.
            if(GameCanvas.selectDown && GameCanvas.selectUp) {
               return true;
            }
         }

         return false;
      } else {
         if(GameCanvas.softKeys != null) {
            // The shift binds after the subtraction, so the centre slot starts at (width -
            // buttonWidth) / 2, which is 85 on a 240-wide screen. Each slot's hit area reaches 5
            // px above and below the button.
            if(GameCanvas.softKeys.leftKey != null && GameCanvas.inBounds(GameCanvas.width - buttonWidth >> 1, GameCanvas.height - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
               focusIndex = 1;
               if(button == GameCanvas.softKeys.leftKey && GameCanvas.selectUp && GameCanvas.selectDown) {
                  return true;
               }
            }

            if(GameCanvas.softKeys.chatKey != null && GameCanvas.inBounds(0, GameCanvas.height - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
               focusIndex = 0;
               if(button == GameCanvas.softKeys.chatKey && GameCanvas.selectUp && GameCanvas.selectDown) {
                  return true;
               }
            }

            if(GameCanvas.softKeys.rightKey != null && GameCanvas.inBounds(GameCanvas.width - buttonWidth, GameCanvas.height - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
               focusIndex = 2;
               // The right slot also accepts the chat panel's close button, so close can be tapped
               // while soft keys are present.
               if((button == GameCanvas.softKeys.rightKey || button == ChatPanel.getInstance().closeButton) && GameCanvas.selectUp && GameCanvas.selectDown) {
                  return true;
               }
            }
         } else {
            if(button == GameCanvas.screen.chatSoftKey && GameCanvas.inBounds(0, GameCanvas.height - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
               focusIndex = 0;
               if(GameCanvas.selectUp && GameCanvas.selectDown) {
                  return true;
               }
            }

            if(button == GameCanvas.screen.rightSoftKey && GameCanvas.inBounds(GameCanvas.width - buttonWidth, GameCanvas.height - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
               focusIndex = 2;
               if(GameCanvas.selectUp && GameCanvas.selectDown) {
                  return true;
               }
            }

            // While a message bubble is showing, any button checked here matches the centre slot.
            if((button == GameCanvas.screen.leftSoftKey || MessageBubble.current != null) && GameCanvas.inBounds(GameCanvas.width - buttonWidth >> 1, GameCanvas.height - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
               focusIndex = 1;
               if(GameCanvas.selectUp && GameCanvas.selectDown) {
                  return true;
               }
            }
         }

         return false;
      }
   }

   public void show() {
      GameCanvas.clearMenus();
      GameCanvas.resetLayout();
      if(GameCanvas.screen != null) {
         GameCanvas.screen.hide();
      }

      GameCanvas.screen = this;
      ((Canvas)GameCanvas.canvas).setFullScreenMode(true);
   }

   public void hide() {
   }

   public static void updateButtonHeight() {
      // Replaces the default of 22 with 26 when chat is enabled and 24 otherwise.
      buttonHeight = GameCanvas.chatEnabled?26:24;
   }

   public void paint(Graphics g) {
      // Undoes any translation left by earlier drawing and opens the clip to the whole screen plus
      // one row.
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      g.setClip(0, 0, GameCanvas.width, GameCanvas.height + 1);
      PanelPainter.drawBottomBar(g);
      // Only one button row is drawn, by priority: first the bubble's next button in the centre,
      // then the chat panel's send, action and close buttons, then this screen's own keys, and
      // those only when there are no soft keys and the overlay is not hidden.
      if(MessageBubble.current != null) {
         PanelPainter.drawSlotRow(g, (MenuItem)null, MessageBubble.current.next, (MenuItem)null);
      } else if(ChatPanel.getInstance().visible) {
         PanelPainter.drawSlotRow(g, ChatPanel.getInstance().sendButton, ChatPanel.getInstance().actionButton, ChatPanel.getInstance().closeButton);
      } else if(GameCanvas.softKeys == null && !GameCanvas.overlay.hidden) {
         PanelPainter.drawSlotRow(g, this.chatSoftKey, this.leftSoftKey, this.rightSoftKey);
      }

   }

   public void onKey(int keyCode) {
   }

   public static void clears() {
      barWidth = 0;
      buttonWidth = 0;
      buttonHeight = 0;
      // focusIndex is set to 0 here rather than -1; cinitclone restores -1.
      focusIndex = 0;
   }
}
