/*
 * Static drawing helpers for screen chrome: the soft-key bar, bordered panel boxes, and buttons
 * built from 29×27 tiles of a button sheet. The colours and bar height are static fields that
 * cinitclone sets and clears zeroes. Several helpers branch on GameEngine.largeLayout. The small
 * layout draws a plain bar with text, while the large layout adds button backgrounds and corner
 * pieces from GameEngine.uiSheets.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import game.main.GameEngine;

public final class UiPainter {
   public static int panelColor;
   public static int headerColor;
   public static int shadowColor;
   public static int borderColor;
   public static int textColor;
   public static int barHeight;

   /**
    * Used only in the small layout. It fills barHeight+1 rows in black at the bottom, then draws a
    * one-pixel line one row below the bar's top. For example, barHeight 24 on a 320-high screen
    * fills from y 296 and puts the line at y 297.
    */
   public static void drawDivider(Graphics g) {
      if (!GameEngine.largeLayout) {
         g.setColor(0);
         g.fillRect(0, GameEngine.screenHeight - barHeight, GameEngine.screenWidth, barHeight + 1);
         g.setColor(8947848);
         g.fillRect(0, GameEngine.screenHeight - (barHeight - 1), GameEngine.screenWidth, 1);
      }
   }

   /**
    * Draws up to three soft-key labels; a null item leaves its slot empty.
    */
   public static void drawSlots(Graphics g, MenuItem leftItem, MenuItem centerItem, MenuItem rightItem) {
      Fonts font = GameEngine.largeLayout ? Fonts.large : Fonts.regular;
      // Text sits two pixels lower in the large layout than in the small one.
      int textOffset = GameEngine.largeLayout ? 3 : 1;
      int labelWidth;
      if (!GameEngine.largeLayout) {
         if (leftItem != null) {
            font.drawText(g, leftItem.label, 5, GameEngine.screenHeight - Screen.softKeyHeight + 4 + textOffset, 0);
         }

         if (centerItem != null) {
            font.drawText(g, centerItem.label, GameEngine.centerX, GameEngine.screenHeight - Screen.softKeyHeight + 4 + textOffset, 2);
         }

         if (rightItem != null) {
            // The icon takes precedence over the label. Anchor 10 is Graphics.RIGHT|VCENTER, so
            // the icon's right edge sits 5 px from the screen edge and its centre 11 px above the
            // bottom.
            if (rightItem.icon != null) {
               g.drawImage(rightItem.icon, GameEngine.screenWidth - 5, GameEngine.screenHeight - 10 - 1, 10);
            } else {
               font.drawText(g, rightItem.label, GameEngine.screenWidth - 5, GameEngine.screenHeight - Screen.softKeyHeight + 4 + textOffset, 1);
            }
         }
      } else {
         // Slots with their own size draw themselves; the rest get the default button background.
         if (leftItem != null) {
            labelWidth = font.stringWidth(leftItem.label);
            // A label that measures zero width hides the whole slot in the large layout,
            // background included.
            if (labelWidth > 0) {
               if (leftItem.width <= 0 || leftItem.height <= 0) {
                  // focusedKey 0, 1 and 2 select the left, centre and right slot for the focused
                  // background.
                  if (Screen.focusedKey == 0) {
                     g.drawImage(GameResources.bgFocused, 1, GameEngine.screenHeight - Screen.softKeyHeight + 1, 0);
                  } else {
                     g.drawImage(GameResources.bgNormal, 1, GameEngine.screenHeight - Screen.softKeyHeight + 1, 0);
                  }

                  font.drawText(g, leftItem.label, 35, GameEngine.screenHeight - Screen.softKeyHeight + 4 + textOffset, 2);
               } else {
                  leftItem.drawItem(g);
               }
            }
         }

         if (centerItem != null) {
            labelWidth = font.stringWidth(centerItem.label);
            if (labelWidth > 0) {
               if (centerItem.width <= 0 || centerItem.height <= 0) {
                  if (Screen.focusedKey == 1) {
                     g.drawImage(GameResources.bgFocused, GameEngine.centerX - 35, GameEngine.screenHeight - Screen.softKeyHeight + 1, 0);
                  } else {
                     g.drawImage(GameResources.bgNormal, GameEngine.centerX - 35, GameEngine.screenHeight - Screen.softKeyHeight + 1, 0);
                  }

                  font.drawText(g, centerItem.label, GameEngine.centerX, GameEngine.screenHeight - Screen.softKeyHeight + 4 + textOffset, 2);
               } else {
                  centerItem.drawItem(g);
               }
            }
         }

         if (rightItem != null) {
            labelWidth = font.stringWidth(rightItem.label);
            if (labelWidth > 0) {
               if (rightItem.width <= 0 || rightItem.height <= 0) {
                  if (Screen.focusedKey == 2) {
                     // screenWidth - 68 - 3 starts this background 71 px in from the right edge,
                     // and its label is drawn at screenWidth - 35.
                     g.drawImage(GameResources.bgFocused, GameEngine.screenWidth - 68 - 3, GameEngine.screenHeight - Screen.softKeyHeight + 1, 0);
                  } else {
                     g.drawImage(GameResources.bgNormal, GameEngine.screenWidth - 68 - 3, GameEngine.screenHeight - Screen.softKeyHeight + 1, 0);
                  }

                  font.drawText(g, rightItem.label, GameEngine.screenWidth - 35, GameEngine.screenHeight - Screen.softKeyHeight + 4 + textOffset, 2);
               } else {
                  rightItem.drawItem(g);
               }
            }
         }
      }

   }

   /**
    * Fills first so the border lands on top. The three rectangles nest one pixel apart. With x 10
    * and width 100, the outer rectangle spans 8..111, the middle 9..110 and the inner 10..109; the
    * same holds vertically.
    */
   public static void drawPanelBox(int x, int y, int width, int height, Graphics g) {
      g.setColor(panelColor);
      g.fillRect(x, y, width, height);
      g.setColor(0);
      g.drawRect(x - 2, y - 2, width + 3, height + 3);
      g.setColor(13948116);
      g.drawRect(x - 1, y - 1, width + 1, height + 1);
      g.setColor(5720393);
      g.drawRect(x, y, width - 1, height - 1);
      // The first sheet is drawn at all four corners: plain at top-left, then with transforms 2, 1
      // and 3 (TRANS_MIRROR, TRANS_MIRROR_ROT180, TRANS_ROT180) at the other three. The second
      // sheet is centred above the top edge.
      if (GameEngine.largeLayout) {
         g.drawImage(GameEngine.uiSheets[0], x - 4, y - 3, 20);
         g.drawRegion(GameEngine.uiSheets[0], 0, 0, GameEngine.sheetWidth, GameEngine.sheetHeight, 2, x + width + 4, y - 3, DrawFlags.TOP_RIGHT);
         g.drawRegion(GameEngine.uiSheets[0], 0, 0, GameEngine.sheetWidth, GameEngine.sheetHeight, 1, x - 4, y + height + 3, DrawFlags.BOTTOM_LEFT);
         g.drawRegion(GameEngine.uiSheets[0], 0, 0, GameEngine.sheetWidth, GameEngine.sheetHeight, 3, x + width + 4, y + height + 3, DrawFlags.BOTTOM_RIGHT);
         g.drawImage(GameEngine.uiSheets[1], x + width / 2, y - 4, DrawFlags.TOP_HCENTER);
      }

   }

   public static void fillPanel(int x, int y, int width, int height, Graphics g) {
      g.setColor(panelColor);
      g.fillRect(x, y, width, height);
   }

   /**
    * Same as fillPanel but filled with headerColor.
    */
   public static void fillHeader(int x, int y, int width, int height, Graphics g) {
      g.setColor(headerColor);
      g.fillRect(x, y, width, height);
   }

   /**
    * Draws the same three-ring border and large-layout corners as drawPanelBox, without filling
    * the inside.
    */
   public static void drawBorder(int x, int y, int width, int height, Graphics g) {
      g.setColor(0);
      g.drawRect(x - 2, y - 2, width + 3, height + 3);
      g.setColor(13948116);
      g.drawRect(x - 1, y - 1, width + 1, height + 1);
      g.setColor(5720393);
      g.drawRect(x, y, width - 1, height - 1);
      if (GameEngine.largeLayout) {
         g.drawImage(GameEngine.uiSheets[0], x - 4, y - 3, 20);
         g.drawRegion(GameEngine.uiSheets[0], 0, 0, GameEngine.sheetWidth, GameEngine.sheetHeight, 2, x + width + 4, y - 3, DrawFlags.TOP_RIGHT);
         g.drawRegion(GameEngine.uiSheets[0], 0, 0, GameEngine.sheetWidth, GameEngine.sheetHeight, 1, x - 4, y + height + 3, DrawFlags.BOTTOM_LEFT);
         g.drawRegion(GameEngine.uiSheets[0], 0, 0, GameEngine.sheetWidth, GameEngine.sheetHeight, 3, x + width + 4, y + height + 3, DrawFlags.BOTTOM_RIGHT);
         g.drawImage(GameEngine.uiSheets[1], x + width / 2, y - 4, DrawFlags.TOP_HCENTER);
      }

   }

   /**
    * Draws a panel box and then one centred line per entry, with no wrapping. The first line
    * starts one line height above y + 20. For example, with a line height of 12 the lines go at y
    * 8, 20, 32 and so on relative to y.
    */
   public static void drawTextLines(Graphics g, int x, int y, int width, int height, String[] lines, Image image) {
      drawPanelBox(x, y, width, height, g);
      int lineY = y + 20 - Fonts.regular.getLineHeight();

      for(int i = 0; i < lines.length; ++i) {
         Fonts.regular.drawText(g, lines[i], x + width / 2, lineY, 2);
         lineY += Fonts.regular.getLineHeight();
      }

   }

   /**
    * Builds a one-tile-high button. Highlighted tiles come from sheet rows 81, 108 and 135 (left
    * cap, middle, right cap), and normal ones from rows 0, 27 and 54. With width 116, the loop
    * draws 2 middle tiles at x+29 and x+58, the fixed middle tile also lands at x+58, and the
    * right cap goes at x+87.
    */
   public static void drawFramedLabel(Graphics g, boolean highlighted, int x, int y, int width, int textX, int textY, String text) {
      g.setColor(0);
      if (highlighted) {
         g.drawRegion(GameResources.buttonSheet, 0, 81, 29, 27, 0, x, y, 0);
         g.drawRegion(GameResources.buttonSheet, 0, 135, 29, 27, 0, x + width - 29, y, 0);
         g.drawRegion(GameResources.buttonSheet, 0, 108, 29, 27, 0, x + width - 29 * 2, y, 0);

         for(int i = 0; i < (width - 29 * 2) / 29; ++i) {
            g.drawRegion(GameResources.buttonSheet, 0, 108, 29, 27, 0, x + 29 + i * 29, y, 0);
         }
      } else {
         g.drawRegion(GameResources.buttonSheet, 0, 0, 29, 27, 0, x, y, 0);
         g.drawRegion(GameResources.buttonSheet, 0, 54, 29, 27, 0, x + width - 29, y, 0);
         g.drawRegion(GameResources.buttonSheet, 0, 27, 29, 27, 0, x + width - 29 * 2, y, 0);

         for(int i = 0; i < (width - 29 * 2) / 29; ++i) {
            g.drawRegion(GameResources.buttonSheet, 0, 27, 29, 27, 0, x + 29 + i * 29, y, 0);
         }
      }

      Fonts.regular.drawText(g, text, textX, textY, 0);
   }

   /**
    * Uses the same tiles as drawFramedLabel. height only sizes the text clip, while the frame
    * stays one 27-pixel tile tall.
    */
   public static void drawFramedPanel(Graphics g, boolean highlighted, int x, int y, int width, int height, int textX, int textY, String text) {
      g.setColor(0);
      if (highlighted) {
         g.drawRegion(GameResources.buttonSheet, 0, 81, 29, 27, 0, x, y, 0);
         g.drawRegion(GameResources.buttonSheet, 0, 135, 29, 27, 0, x + width - 29, y, 0);
         g.drawRegion(GameResources.buttonSheet, 0, 108, 29, 27, 0, x + width - 29 * 2, y, 0);

         for(int i = 0; i < (width - 29 * 2) / 29; ++i) {
            g.drawRegion(GameResources.buttonSheet, 0, 108, 29, 27, 0, x + 29 + i * 29, y, 0);
         }
      } else {
         g.drawRegion(GameResources.buttonSheet, 0, 0, 29, 27, 0, x, y, 0);
         g.drawRegion(GameResources.buttonSheet, 0, 54, 29, 27, 0, x + width - 29, y, 0);
         g.drawRegion(GameResources.buttonSheet, 0, 27, 29, 27, 0, x + width - 29 * 2, y, 0);

         for(int i = 0; i < (width - 29 * 2) / 29; ++i) {
            g.drawRegion(GameResources.buttonSheet, 0, 27, 29, 27, 0, x + 29 + i * 29, y, 0);
         }
      }

      // Keep the text inside the frame.
      g.setClip(x + 3, y + 1, width - 4, height - 4);
      // The clip stays set after return, so a caller drawing elsewhere afterwards has to reset it.
      Fonts.regular.drawText(g, text, textX, textY, 0);
   }

   /**
    * Zeroes every style value. Drawing before cinitclone runs again uses colour 0 and a zero bar
    * height.
    */
   public static void clears() {
      panelColor = 0;
      headerColor = 0;
      shadowColor = 0;
      borderColor = 0;
      textColor = 0;
      barHeight = 0;
   }

   static {
      Static.regClass(22);
      cinitclone();
   }

   /**
    * Default style values, applied at class load and after clears.
    */
   public static void cinitclone() {
      panelColor = 6562304;
      headerColor = 9581056;
      shadowColor = 3937280;
      borderColor = 15224576;
      textColor = 16777215;
      barHeight = 24;
   }
}
