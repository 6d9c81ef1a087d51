/*
 * Animates a pointer sprite that glides toward whatever the Player has targeted, then hands
 * control back to the Player. update runs once per frame and eases posX and posY toward a point a
 * quarter of the target's height above its origin. Once the cursor settles, update clears the
 * Player's cursor and target and runs any pending action. render picks a sprite frame from the
 * direction to the target using the three static tables built in cinitclone and nulled by clears.
 */
package app.actor;

import javax.microedition.lcdui.Graphics;

public final class Cursor {
   public int timer = 0;
   public int posX;
   public int posY;
   private int targetX;
   private int targetY;
   private int velX;
   private int velY;
   private int remX;
   private int remY;
   private Player world;
   private SpriteSheet sprites = null;
   private static byte[] frameIndexMap;
   private static int[] angleLimits;
   private static int[] frameOffsets;

   static {
      Static.regClass(40);
      cinitclone();
   }

   /**
    * render reads the tables together: angleLimits bounds consecutive angle ranges, and the index
    * of the matching range selects an entry in both frameIndexMap and frameOffsets.
    */
   public static void cinitclone() {
      byte[] frameIndices = new byte[25];
      frameIndices[1] = 1;
      frameIndices[2] = 2;
      frameIndices[3] = 1;
      frameIndices[5] = 1;
      frameIndices[6] = 2;
      frameIndices[7] = 1;
      frameIndices[9] = 1;
      frameIndices[10] = 2;
      frameIndices[11] = 1;
      frameIndices[13] = 1;
      frameIndices[14] = 2;
      frameIndices[15] = 1;
      frameIndices[17] = 1;
      frameIndices[18] = 2;
      frameIndices[19] = 1;
      frameIndices[21] = 1;
      frameIndices[22] = 2;
      frameIndices[23] = 1;
      frameIndexMap = frameIndices;
      int[] die = new int[18];
      die[1] = 15;
      die[2] = 37;
      die[3] = 52;
      die[4] = 75;
      die[5] = 105;
      die[6] = 127;
      die[7] = 142;
      die[8] = 165;
      die[9] = 195;
      die[10] = 217;
      die[11] = 232;
      die[12] = 255;
      die[13] = 285;
      die[14] = 307;
      die[15] = 322;
      die[16] = 345;
      die[17] = 370;
      angleLimits = die;
      int[] _frameOffsets = new int[16];
      _frameOffsets[3] = 7;
      _frameOffsets[4] = 6;
      _frameOffsets[5] = 6;
      _frameOffsets[6] = 6;
      _frameOffsets[7] = 2;
      _frameOffsets[8] = 2;
      _frameOffsets[9] = 3;
      _frameOffsets[10] = 3;
      _frameOffsets[11] = 4;
      _frameOffsets[12] = 5;
      _frameOffsets[13] = 5;
      _frameOffsets[14] = 5;
      _frameOffsets[15] = 1;
      frameOffsets = _frameOffsets;
   }

   public Cursor(Player w, SpriteSheet h) {
      this.world = w;
      this.sprites = h;
   }

   public final void update() {
      if(this.world.targetActor != null || this.world.targetObject != null) {
         if(this.world.targetActor != null) {
            this.targetX = this.world.targetActor.x;
            this.targetY = this.world.targetActor.y - this.world.targetActor.height / 4;
         } else if(this.world.targetObject != null) {
            this.targetX = this.world.targetObject.x;
            this.targetY = this.world.targetObject.y - this.world.targetObject.height / 4;
         }

         int distX = this.targetX - this.posX;
         int distY = this.targetY - this.posY;
         int speed = 4;
         if(distX + distY < 60) {
            speed = 3;
         } else if(distX + distY < 30) {
            speed = 2;
         }

         // Within 4 pixels the axis snaps to the target; otherwise it moves by a fixed-point step.
         // With remX at 0, a gap of 40 and speed 4, velX is 160, posX advances 160 >> 4 = 10, and
         // remX & 15 carries 0 to the next frame; a gap of -40 moves -10.
         if(this.posX != this.targetX) {
            if(distX > 0 && distX < 5) {
               this.posX = this.targetX;
            } else if(distX < 0 && distX > -5) {
               this.posX = this.targetX;
            } else {
               this.velX = this.targetX - this.posX << 2;
               this.remX += this.velX;
               this.posX += this.remX >> speed;
               this.remX &= 15;
            }
         }

         if(this.posY != this.targetY) {
            if(distY > 0 && distY < 5) {
               this.posY = this.targetY;
            } else if(distY < 0 && distY > -5) {
               this.posY = this.targetY;
            } else {
               this.velY = this.targetY - this.posY << 2;
               this.remY += this.velY;
               this.posY += this.remY >> speed;
               this.remY &= 15;
            }
         }

         // The acceptance box is the target point plus or minus a quarter of the target's width
         // and height.
         int minX = 0;
         int minY = 0;
         int maxX = 0;
         int maxY = 0;
         if(this.world.targetActor != null) {
            minX = this.targetX - this.world.targetActor.width / 4;
            maxX = this.targetX + this.world.targetActor.width / 4;
            minY = this.targetY - this.world.targetActor.height / 4;
            maxY = this.targetY + this.world.targetActor.height / 4;
         } else if(this.world.targetObject != null) {
            minX = this.targetX - this.world.targetObject.width / 4;
            maxX = this.targetX + this.world.targetObject.width / 4;
            minY = this.targetY - this.world.targetObject.height / 4;
            maxY = this.targetY + this.world.targetObject.height / 4;
         }

         // timer counts down once per update; at zero the cursor finishes after this step, so a
         // cursor started with timer 0 moves only once.
         if(this.timer > 0) {
            --this.timer;
         }

         // keep moving until the timer runs out and the cursor is inside the target area
         if(this.timer != 0 && (this.posX < minX || this.posX > maxX || this.posY < minY || this.posY > maxY)) {
            return;
         }
      }

      // Reached when there is no target, once timer is zero, or when the cursor is inside the box;
      // the cursor detaches from the Player before the pending action runs.
      this.world.cursor = null;
      this.targetY = this.targetX = this.posY = this.posX = this.velX = this.velY = this.remX = this.remY = 0;
      this.world.clearTarget();
      if(this.world.pendingAction) {
         this.world.performAction();
      }

   }

   public final void render(Graphics g) {
      int ang = GameMath.atan2(this.targetX - this.posX, -(this.targetY - this.posY));
      int f = 0;

      // The first range containing ang gives f; no match, or a match at index 16, leaves f at 0.
      for(int i = 0; i < angleLimits.length - 1; ++i) {
         if(ang >= angleLimits[i] && ang <= angleLimits[i + 1]) {
            f = i < 16?i:0;
            break;
         }
      }

      Draw.drawImage(g, this.sprites.frames[frameIndexMap[f]], this.posX, this.posY, frameOffsets[f], 3);
   }

   public static void clears() {
      frameIndexMap = null;
      angleLimits = null;
      frameOffsets = null;
   }
}
