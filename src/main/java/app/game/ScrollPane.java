/*
 * Scrolls a list or grid of equal-sized cells along one axis under pointer control. setup fixes
 * the view rectangle and the scroll limit, and handleInput turns each frame's pointer state into
 * drags, taps, long-press selections and flings. animate then moves the drawn offset toward the
 * target position, and callers draw through clip or applyClip so content shifts by that offset.
 * The target is the clamped position the pane settles at, while the offset is what is drawn and
 * may overshoot the limits during a drag.
 */
package app.game;

import app.game.main.Clock;
import javax.microedition.lcdui.Graphics;

public final class ScrollPane {
   public int viewX;
   public int viewY;
   public int viewWidth;
   public int viewHeight;
   public int offsetX;
   public int offsetY;
   public int cellSize;
   private int targetX;
   private int targetY;
   private int velocityX;
   private int velocityY;
   private int fracX;
   private int fracY;
   private int maxX;
   private int maxY;
   private int columns;
   private boolean vertical = true;
   public static ScrollPane sp;
   /**
    * The last three pointer coordinates on the scroll axis, newest first (X in horizontal mode);
    * they feed the fling speed.
    */
   private int[] posY;
   private boolean dragging;
   /**
    * True when a press landed during a running fling; such a press only stops the motion and never
    * selects.
    */
   private boolean fling;
   /**
    * Fling speed in hundredths of a pixel per frame.
    */
   private int dragSpeed;
   private int dragPeriod;
   /**
    * Pointer coordinate at the press; it is set to -1000 once a selection is made, so the hold and
    * tap tests stop matching.
    */
   private int dragPos;
   private int selected;

   public final void reset() {
      this.targetY = 0;
      this.targetX = 0;
      this.offsetY = 0;
      this.offsetX = 0;
      this.velocityY = 0;
      this.velocityX = 0;
      this.fracY = 0;
      this.fracX = 0;
      this.maxY = 0;
      this.maxX = 0;
      this.viewHeight = 0;
      this.viewWidth = 0;
   }

   public ScrollPane() {
      this.posY = new int[3];
      this.dragging = false;
      this.fling = false;
      this.dragSpeed = 0;
      this.dragPeriod = 0;
      this.dragPos = 0;
   }

   public final void clip(Graphics g, int x, int y, int w, int h) {
      // The clip is one pixel shorter than h, and the translation is reset to zero before shifting
      // by the offset, so repeated calls do not add up.
      g.setClip(x, y, w, h - 1);
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      g.translate(-this.offsetX, -this.offsetY);
   }

   public final void applyClip(Graphics g) {
      g.setClip(this.viewX, this.viewY, this.viewWidth, this.viewHeight - 1);
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      g.translate(-this.offsetX, -this.offsetY);
   }

   public final ScrollResult handleInput() {
      if (this.vertical) {
         int iIndex = this.viewX;
         int oX = this.viewY;
         int iWidth = this.viewWidth;
         int iHeight = this.viewHeight;
         if (Clock.pointerDown) {
            int i;
            if (!this.dragging && Clock.pointerIn(iIndex, oX, iWidth, iHeight)) {
               for(i = 0; i < this.posY.length; ++i) {
                  this.posY[i] = Clock.pointerY;
               }

               this.dragPos = Clock.pointerY;
               this.dragging = true;
               this.selected = -1;
               // A press while dragSpeed is still nonzero counts as stopping a fling, which blocks
               // any selection until release.
               this.fling = this.dragSpeed != 0;
               this.dragSpeed = 0;
            } else if (this.dragging) {
               ++this.dragPeriod;
               // holding still for a while selects the cell under the pointer
               if (this.dragPeriod > 5 && this.dragPos == Clock.pointerY && !this.fling) {
                  // Moving dragPos away from the pointer makes the hold selection fire only once
                  // per press.
                  this.dragPos = -1000;
                  if (this.columns > 1) {
                     // Example: targetY 50, pointer y 90, viewY 20 and cellSize 40 give row 3;
                     // targetX 0, pointer x 45 and viewX 5 give column 1, so with 4 columns
                     // selected is 13.
                     i = (this.targetY + Clock.pointerY - oX) / this.cellSize;
                     int j = (this.targetX + Clock.pointerX - iIndex) / this.cellSize;
                     this.selected = i * this.columns + j;
                  } else {
                     this.selected = (this.targetY + Clock.pointerY - oX) / this.cellSize;
                  }
               }

               // i is the pointer movement since the last frame, and any movement cancels a hold
               // selection.
               if ((i = Clock.pointerY - this.posY[0]) != 0 && this.selected != -1) {
                  this.selected = -1;
               }

               for(int k = this.posY.length - 1; k > 0; --k) {
                  this.posY[k] = this.posY[k - 1];
               }

               this.posY[0] = Clock.pointerY;
               // The target follows the drag but stays within 0..maxY, while offsetY moves freely,
               // so the view can be pulled past an edge and animate later eases it back.
               this.targetY -= i;
               if (this.targetY < 0) {
                  this.targetY = 0;
               }

               if (this.targetY > this.maxY) {
                  this.targetY = this.maxY;
               }

               // dragging past the edges moves at half speed
               if (this.offsetY < 0 || this.offsetY > this.maxY) {
                  i /= 2;
               }

               this.offsetY -= i;
            }
         }

         boolean dropped = false;
         if (Clock.pointerReleased && this.dragging) {
            // A release counts as a tap when the last frame moved under 20 pixels, the whole drag
            // stayed within 20 pixels of the press and no fling was stopped. The tap selects the
            // cell under the release point and freezes targetY at the current offset.
            int result = Clock.pointerY - this.posY[0];
            Clock.pointerReleased = false;
            if (TrigMath.abs(result) < 20 && TrigMath.abs(Clock.pointerY - this.dragPos) < 20 && !this.fling) {
               this.dragSpeed = 0;
               this.targetY = this.offsetY;
               this.dragPos = -1000;
               if (this.columns > 1) {
                  int i = (this.targetY + Clock.pointerY - oX) / this.cellSize;
                  int j = (this.targetX + Clock.pointerX - iIndex) / this.cellSize;
                  this.selected = i * this.columns + j;
               } else {
                  this.selected = (this.targetY + Clock.pointerY - oX) / this.cellSize;
               }

               this.dragPeriod = 0;
               dropped = true;
            } else if (this.selected != -1 && this.dragPeriod > 5) {
               this.dragPeriod = 0;
               dropped = true;
            } else if (this.selected == -1 && !this.fling) {
               // A drag that ended past an edge snaps back to that edge instead of flinging.
               if (this.offsetY < 0) {
                  this.targetY = 0;
               } else if (this.offsetY > this.maxY) {
                  this.targetY = this.maxY;
               } else {
                  // movement over the last frames decides the fling direction
                  int dSpeed = Clock.pointerY - this.posY[0] + (this.posY[0] - this.posY[1]) + (this.posY[1] - this.posY[2]);
                  int tDSpeed;
                  // The three terms sum to pointerY - posY[2]. Only a movement beyond 10 pixels
                  // starts a fling, always at 10 pixels per frame, with the same sign the drag
                  // applied to targetY.
                  if (dSpeed > 10) {
                     tDSpeed = 10;
                  } else if (dSpeed < -10) {
                     tDSpeed = -10;
                  } else {
                     tDSpeed = 0;
                  }

                  this.dragSpeed = -tDSpeed * 100;
               }
            }

            this.dragging = false;
            this.dragPeriod = 0;
            Clock.pointerReleased = false;
         }

         // pos is -1 until something is selected and keeps the last selection between presses;
         // done is true only on the release that confirms a selection.
         ScrollResult scrollResult;
         (scrollResult = new ScrollResult()).pos = this.selected;
         scrollResult.done = dropped;
         scrollResult.dragging = this.dragging;
         return scrollResult;
      } else {
         int iIndex = this.viewX;
         int oX = this.viewY;
         int iWidth = this.viewWidth;
         int iHeight = this.viewHeight;
         if (Clock.pointerDown) {
            int i;
            if (!this.dragging && Clock.pointerIn(iIndex, oX, iWidth, iHeight)) {
               for(i = 0; i < this.posY.length; ++i) {
                  this.posY[i] = Clock.pointerX;
               }

               this.dragPos = Clock.pointerX;
               this.dragging = true;
               this.selected = -1;
               this.fling = this.dragSpeed != 0;
               this.dragSpeed = 0;
            } else if (this.dragging) {
               ++this.dragPeriod;
               if (this.dragPeriod > 5 && this.dragPos == Clock.pointerX && !this.fling) {
                  this.dragPos = -1000;
                  this.selected = (this.targetX + Clock.pointerX - iIndex) / this.cellSize;
               }

               if ((i = Clock.pointerX - this.posY[0]) != 0 && this.selected != -1) {
                  this.selected = -1;
               }

               for(int k = this.posY.length - 1; k > 0; --k) {
                  this.posY[k] = this.posY[k - 1];
               }

               this.posY[0] = Clock.pointerX;
               this.targetX -= i;
               if (this.targetX < 0) {
                  this.targetX = 0;
               }

               if (this.targetX > this.maxX) {
                  this.targetX = this.maxX;
               }

               if (this.offsetX < 0 || this.offsetX > this.maxX) {
                  i /= 2;
               }

               this.offsetX -= i;
            }
         }

         boolean dropped = false;
         if (Clock.pointerReleased && this.dragging) {
            int result = Clock.pointerX - this.posY[0];
            Clock.pointerReleased = false;
            if (TrigMath.abs(result) < 20 && TrigMath.abs(Clock.pointerX - this.dragPos) < 20 && !this.fling) {
               this.dragSpeed = 0;
               this.targetX = this.offsetX;
               this.dragPos = -1000;
               this.selected = (this.targetX + Clock.pointerX - iIndex) / this.cellSize;
               this.dragPeriod = 0;
               dropped = true;
            } else if (this.selected != -1 && this.dragPeriod > 5) {
               this.dragPeriod = 0;
               dropped = true;
            } else if (this.selected == -1 && !this.fling) {
               if (this.offsetX < 0) {
                  this.targetX = 0;
               } else if (this.offsetX > this.maxX) {
                  this.targetX = this.maxX;
               } else {
                  int dSpeed = Clock.pointerX - this.posY[0] + (this.posY[0] - this.posY[1]) + (this.posY[1] - this.posY[2]);
                  int cDSpeed;
                  if (dSpeed > 10) {
                     cDSpeed = 10;
                  } else if (dSpeed < -10) {
                     cDSpeed = -10;
                  } else {
                     cDSpeed = 0;
                  }

                  this.dragSpeed = -cDSpeed * 100;
               }
            }

            this.dragging = false;
            this.dragPeriod = 0;
            Clock.pointerReleased = false;
         }

         ScrollResult scrollResult;
         (scrollResult = new ScrollResult()).pos = this.selected;
         scrollResult.done = dropped;
         scrollResult.dragging = this.dragging;
         return scrollResult;
      }
   }

   public final void animate() {
      if (this.dragSpeed != 0 && !this.dragging) {
         if (this.vertical) {
            // A fling moves the target by whole pixels, and the offset jumps along while it stays
            // in range; once a limit is hit, easing takes over.
            this.targetY += this.dragSpeed / 100;
            if (this.targetY < 0) {
               this.targetY = 0;
            } else if (this.targetY > this.maxY) {
               this.targetY = this.maxY;
            } else {
               this.offsetY = this.targetY;
            }
         } else {
            this.targetX += this.dragSpeed / 100;
            if (this.targetX < 0) {
               this.targetX = 0;
            } else if (this.targetX > this.maxX) {
               this.targetX = this.maxX;
            } else {
               this.offsetX = this.targetX;
            }
         }

         // Example: 1000 decays to 900, 810, 729 and so on, and drops below 100 after 22 frames,
         // which ends the fling.
         this.dragSpeed = this.dragSpeed * 9 / 10;
         if (this.dragSpeed < 100 && this.dragSpeed > -100) {
            this.dragSpeed = 0;
         }
      }

      // ease the offset towards the target in 1/16 fixed-point steps
      if (this.offsetX != this.targetX && !this.dragging) {
         // Each step is a quarter of the remaining distance: a distance of 40 gives 160, which
         // moves 10 pixels. The low four bits carry over, so a distance of 1 still closes after
         // four frames.
         this.velocityX = this.targetX - this.offsetX << 2;
         this.fracX += this.velocityX;
         this.offsetX += this.fracX >> 4;
         this.fracX &= 15;
      }

      if (this.offsetY != this.targetY && !this.dragging) {
         this.velocityY = this.targetY - this.offsetY << 2;
         this.fracY += this.velocityY;
         this.offsetY += this.fracY >> 4;
         this.fracY &= 15;
      }

   }

   /**
    * Only the limit of the scrolling axis is recomputed. Example: 10 cells of 40 in a 300-pixel
    * view give maxY 100, while content shorter than the view gives 0 and cannot scroll.
    */
   public final void setup(int count, int cellSize, int viewX, int viewY, int viewWidth, int viewHeight, boolean vertical, int columns) {
      this.viewX = viewX;
      this.viewY = viewY;
      this.cellSize = cellSize;
      this.viewWidth = viewWidth;
      this.viewHeight = viewHeight;
      this.vertical = vertical;
      this.columns = columns;
      if (vertical) {
         this.maxY = count * cellSize - viewHeight;
      } else {
         this.maxX = count * cellSize - viewWidth;
      }

      if (this.maxY < 0) {
         this.maxY = 0;
      }

      if (this.maxX < 0) {
         this.maxX = 0;
      }

   }

   public final void scrollTo(int pos) {
      if (this.vertical) {
         // Centers a cell that starts at pixel pos: with a 300-pixel view and 40-pixel cells, pos
         // 200 gives target 70 before clamping, and animate then carries the offset there.
         this.targetY = pos - (this.viewHeight - this.cellSize) / 2;
         if (this.targetY < 0) {
            this.targetY = 0;
         }

         if (this.targetY > this.maxY) {
            this.targetY = this.maxY;
         }
      } else {
         this.targetX = pos - (this.viewWidth - this.cellSize) / 2;
         if (this.targetX < 0) {
            this.targetX = 0;
         }

         if (this.targetX > this.maxX) {
            this.targetX = this.maxX;
         }
      }

   }

   public static void cinitclone() {
   }

   public static void clears() {
      sp = null;
   }

   static {
      Static.regClass(32);
      cinitclone();
   }
}
