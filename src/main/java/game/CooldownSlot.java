/*
 * Represents one timed effect drawn as an icon. render draws the image centred at a point. While
 * the time since startTime is below duration, render also covers the icon with an 18-pixel square
 * overlay, and isActive applies the same elapsed test. The attack, defense and speed getters that
 * consult Game return the Game-wide override value whenever the matching override flag is set, and
 * the stored stat otherwise.
 */
package game;

import javax.microedition.lcdui.Graphics;
import game.main.GameEngine;

public final class CooldownSlot {
   private int attack;
   private int defense;
   private int speed;
   public int level;
   public SlotIcon icon;
   public Modifier[] modifiers;
   public int radius;
   public long startTime;
   public int duration;
   public int damage;
   public short typeId;
   public boolean flashing = false;

   public final void render(int x, int y, Graphics g) {
      SpriteRenderer.drawSprite(g, this.icon.image, x, y, 0, DrawFlags.CENTER);
      long elapsed = System.currentTimeMillis() - this.startTime;
      // If duration is zero or less, the overlay is never drawn. Once time runs out, the next
      // render clears flashing so that it does not carry into a later start.
      if (elapsed < (long)this.duration) {
         g.setColor(3355443);
         int size = 18;
         // While flashing, the colour switches every three ticks: ticks % 6 values 3, 4 and 5 pick
         // the second colour, and 0, 1 and 2 keep the first.
         if (this.flashing && GameEngine.ticks % 6 > 2) {
            g.setColor(4473924);
         }

         // The cooldown overlay shrinks from the top as time passes.
         int progress = (int)(elapsed * (long)size / (long)this.duration);
         // The multiply happens in long before the divide, so precision is kept. Example: duration
         // 1000 and elapsed 500 give progress 500*18/1000 = 9, so the fill starts at y and covers
         // the lower 9 rows of the square from y-9 to y+8.
         g.fillRect(x - 9, y - 9 + progress, size, size - progress);
      } else {
         this.flashing = false;
      }

   }

   public final boolean isActive() {
      long elapsed = System.currentTimeMillis() - this.startTime;
      return elapsed < (long)this.duration;
   }

   public final void setAttack(int attack) {
      this.attack = attack;
   }

   public final void setDefense(int defense) {
      this.defense = defense;
   }

   public final void setSpeed(int speed) {
      this.speed = speed;
   }

   public final int getAttackBoosted() {
      if (Game.attackOverridden) {
         return Game.attackOverride;
      } else {
         return this.attack;
      }
   }

   /**
    * Returns the raw stored value and ignores Game.attackOverridden, unlike getAttackBoosted.
    */
   public final int getAttack() {
      return this.attack;
   }

   public final int getDefenseBoosted() {
      if (Game.defenseOverridden) {
         return Game.defenseOverride;
      } else {
         return this.defense;
      }
   }

   public final int getDefense() {
      return this.defense;
   }

   public final int getSpeed() {
      if (Game.speedOverridden) {
         return Game.speedOverride;
      } else {
         return this.speed;
      }
   }
}
