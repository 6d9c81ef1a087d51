/*
 * Holds one skill's state: startTime and cooldownMs give a cooldown window that drawCooldown
 * shades and isCoolingDown tests. The speed, range and cost getters return Game's global override
 * when its flag is set, and the stored base value otherwise.
 */
package game4;

import game4.main.GameCanvas;

import javax.microedition.lcdui.Graphics;

public final class SkillSlot {
    public SkillTemplate template;
    public short typeId;
    public int baseValue;
    public int extraValue;
    public int cooldownMs;
    public long startTime;
    private int baseSpeed;
    private int baseRange;
    private int baseCost;
    public int stackCount;
    public Buff[] buffs;
    public boolean flashing = false;

    public final void drawCooldown(int x, int y, Graphics graphics) {
        SpriteRenderer.draw(graphics, this.template.icon, x, y, 0, DrawConstants.ANCHOR_CENTER);
        long elapsed;
        // While cooling down, an 18-pixel square centred on the icon is shaded from the bottom up:
        // with cooldownMs 3000 and 1500 ms elapsed, fillOffset is 9 and the lower 9 rows stay
        // dark. Flashing alternates the shade every 3 ticks and is cleared once the cooldown ends.
        if ((elapsed = System.currentTimeMillis() - this.startTime) < (long)this.cooldownMs) {
            graphics.setColor(3355443);
            if (this.flashing && GameCanvas.tick % 6 > 2) {
                graphics.setColor(4473924);
            }

            // the dark overlay shrinks from the top as the cooldown runs out
            int fillOffset = (int)(elapsed * 18L / (long)this.cooldownMs);
            graphics.fillRect(x - 9, y - 9 + fillOffset, 18, 18 - fillOffset);
        } else {
            this.flashing = false;
        }

    }

    public final boolean isCoolingDown() {
        return System.currentTimeMillis() - this.startTime < (long)this.cooldownMs;
    }

    public final void setBaseSpeed(int baseSpeed) {
        this.baseSpeed = baseSpeed;
    }

    public final void setBaseRange(int baseRange) {
        this.baseRange = baseRange;
    }

    public final void setBaseCost(int baseCost) {
        this.baseCost = baseCost;
    }

    public final int getSpeed() {
        return Game.hasSpeedOverride ? Game.speedOverride : this.baseSpeed;
    }

    /**
     * The base getters ignore the overrides and return what the setters stored.
     */
    public final int getBaseSpeed() {
        return this.baseSpeed;
    }

    public final int getRange() {
        return Game.hasRangeOverride ? Game.rangeOverride : this.baseRange;
    }

    public final int getBaseRange() {
        return this.baseRange;
    }

    public final int getCost() {
        return Game.hasCostOverride ? Game.costOverride : this.baseCost;
    }
}
