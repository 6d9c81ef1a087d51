/*
 * Represents a map unit as a Target whose type comes from the static types table. tick gives the
 * unit a looping effect animation when it matches the player's mission step or ImageBank's active
 * unit type, and picks a different effect at the last entry of the player's sequence. paint draws
 * three special type ids as one fixed image each and all other types as three layered frames posed
 * by partOffsets, with the effect, name label and focus marker on top. clearEffects resets the
 * effect on every unit in ImageBank.units so tick can choose it again.
 */
package app.game;

import app.game.main.Clock;
import javax.microedition.lcdui.Graphics;

public final class Unit extends Target {
   public UnitType type;
   public static UnitType[] types;

   public Unit(int owner, int x, int y, int typeIndex) {
      this.x = x;
      this.y = y;
      this.owner = owner;
      // typeIndex must be a valid index into types, which has to be filled before any unit is
      // built.
      this.type = types[typeIndex];
   }

   public static void clearEffects() {
      for(int i = 0; i < ImageBank.units.size(); ++i) {
         Target unit = (Unit)ImageBank.units.elementAt(i);
         unit.effect = null;
         // An effectFrame of -1 keeps paint from drawing an effect.
         unit.effectFrame = -1;
      }

   }

   public final void tick() {
      // An effect is chosen only while none is set; once set, it stays until clearEffects.
      if (this.effect == null) {
         byte[] isAir = new byte[]{-1, 9, 9, 10, 10, 11, 11};
         // The table is indexed by the mission step, and its entry is compared with this unit's
         // type id; this happens only while the player's status is 9 or 10 and the step is above
         // 0.
         if (player().status >= 9 && player().status <= 10 && player().mission.step > 0 && isAir[player().mission.step] == this.type.id) {
            if (player().sequence != null) {
               // While a sequence runs, the effect appears only at its last entry; before that
               // nothing is set and the check repeats on the next tick.
               if (player().sequence != null && player().sequence.index + 1 == player().sequence.entries.length) {
                  this.effect = ImageBank.effectAnims[62];
                  this.effectFrame = 0;
               }
            } else {
               this.effect = ImageBank.effectAnims[57];
               this.effectFrame = 0;
            }
         } else {
            byte mode;
            // Outside those statuses the unit must match ImageBank.activeUnitType() instead, and
            // effect 62 again marks the sequence's last entry.
            if (player().sequence == null && (mode = ImageBank.activeUnitType()) == this.type.id) {
               this.effect = ImageBank.effectAnims[57];
               this.effectFrame = 0;
            } else if (player().sequence != null && (mode = ImageBank.activeUnitType()) == this.type.id) {
               if (player().sequence.index + 1 == player().sequence.entries.length) {
                  this.effect = ImageBank.effectAnims[62];
               } else {
                  this.effect = ImageBank.effectAnims[57];
               }

               this.effectFrame = 0;
            }
         }
      }

      super.tick();
   }

   public final void paint(Graphics g) {
      // Units with owner 15 are never drawn, and a nonzero specialState hands drawing to Target.
      if (this.isVisible() && this.owner != 15) {
         if (this.specialState != 0) {
            super.paint(g);
         } else if (this.type != null) {
            // Types 13, 31 and 27 use one image each and get no effect or name label; type 13 also
            // shows MapLoader.count above it.
            if (this.type.id == 13) {
               if (player().focused != null && player().focused.equals(this)) {
                  Draw.drawImage(g, 988, this.x, this.y - this.height - 1, 0, 33);
               }

               Draw.drawImage(g, 1060, this.x, this.y, 0, 33);
               IconRenderer.numberFont.draw(g, String.valueOf(MapLoader.count), this.x, this.y - 10 - 2 - IconRenderer.font.getHeight(), 2);
            } else if (this.type.id == 31) {
               if (player().focused != null && player().focused.equals(this)) {
                  Draw.drawImage(g, 988, this.x, this.y - this.height - 1, 0, 33);
               }

               Draw.drawImage(g, 1291, this.x, this.y, 0, 33);
            } else if (this.type.id == 27) {
               if (player().focused != null && player().focused.equals(this)) {
                  Draw.drawImage(g, 988, this.x, this.y - this.height - 1, 0, 33);
               }

               Draw.drawImage(g, 1224, this.x, this.y, 0, 33);
            } else {
               Frame back = ImageBank.frames[this.type.backLayer];
               Frame middle = ImageBank.frames[this.type.midLayer];
               Frame front = ImageBank.frames[this.type.frontLayer];
               // facing 1 draws as is, otherwise mirrored around x
               if (this.facing == 1) {
                  // Each partOffsets[pose][layer] row holds a part index and an x and y shift. The
                  // y shift is subtracted, so a positive value raises the part, while the part's
                  // own dx and dy are added.
                  Draw.drawImage(g, back.parts[partOffsets[this.pose][0][0]].image, this.x + partOffsets[this.pose][0][1] + back.parts[partOffsets[this.pose][0][0]].dx, this.y - partOffsets[this.pose][0][2] + back.parts[partOffsets[this.pose][0][0]].dy, 0, 0);
                  Draw.drawImage(g, middle.parts[partOffsets[this.pose][1][0]].image, this.x + partOffsets[this.pose][1][1] + middle.parts[partOffsets[this.pose][1][0]].dx, this.y - partOffsets[this.pose][1][2] + middle.parts[partOffsets[this.pose][1][0]].dy, 0, 0);
                  Draw.drawImage(g, front.parts[partOffsets[this.pose][2][0]].image, this.x + partOffsets[this.pose][2][1] + front.parts[partOffsets[this.pose][2][0]].dx, this.y - partOffsets[this.pose][2][2] + front.parts[partOffsets[this.pose][2][0]].dy, 0, 0);
               } else {
                  // The mirrored form negates both x shifts, the table's and the part's.
                  Draw.drawImage(g, back.parts[partOffsets[this.pose][0][0]].image, this.x - partOffsets[this.pose][0][1] - back.parts[partOffsets[this.pose][0][0]].dx, this.y - partOffsets[this.pose][0][2] + back.parts[partOffsets[this.pose][0][0]].dy, 2, 24);
                  Draw.drawImage(g, middle.parts[partOffsets[this.pose][1][0]].image, this.x - partOffsets[this.pose][1][1] - middle.parts[partOffsets[this.pose][1][0]].dx, this.y - partOffsets[this.pose][1][2] + middle.parts[partOffsets[this.pose][1][0]].dy, 2, 24);
                  Draw.drawImage(g, front.parts[partOffsets[this.pose][2][0]].image, this.x - partOffsets[this.pose][2][1] - front.parts[partOffsets[this.pose][2][0]].dx, this.y - partOffsets[this.pose][2][2] + front.parts[partOffsets[this.pose][2][0]].dy, 2, 24);
               }

               if (this.effectFrame >= 0 && this.effect != null && this.specialState == 0) {
                  Draw.drawImage(g, this.effect.frames[this.effectFrame].image, this.x + this.effect.frames[this.effectFrame].offsetX, this.y + this.effect.frames[this.effectFrame].offsetY, 0, 3);
                  // The effect advances on every second tick and wraps, so each frame shows for
                  // two ticks; because this happens in paint, frames move only while the unit is
                  // painted.
                  if (Clock.tick % 2 == 0) {
                     ++this.effectFrame;
                     if (this.effectFrame >= this.effect.frames.length) {
                        this.effectFrame = 0;
                     }
                  }
               }

               // The focused unit's label sits 4 pixels higher, to make room for the marker image
               // drawn just above its height.
               if (player().focused != null && player().focused.equals(this)) {
                  IconRenderer.labelFont.drawOutlined(g, this.type.name, this.x, this.y - this.height - IconRenderer.font.getHeight() - 7, 2, IconRenderer.labelOutline);
                  Draw.drawImage(g, 988, this.x, this.y - this.height - 2, 0, 33);
               } else {
                  IconRenderer.labelFont.drawOutlined(g, this.type.name, this.x, this.y - this.height - 3 - IconRenderer.font.getHeight(), 2, IconRenderer.labelOutline);
               }
            }

         }
      }
   }

   public static void cinitclone() {
   }

   public static void clears() {
      types = null;
   }

   static {
      Static.regClass(0);
      cinitclone();
   }
}
