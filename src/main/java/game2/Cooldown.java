/*
 * Shows and times one cooldown icon. draw paints the sprite and shades the part whose time has not
 * yet run out, and isCoolingDown applies the same time test. The effective* getters return a
 * global override from GameSession when its flag is set, and otherwise the stored size.
 */
package game2;

import game2.main.GameState;

import javax.microedition.lcdui.Graphics;

public final class Cooldown {
	public SpriteDef sprite;
	public int xPos;
	private int width;
	public int yPos;
	private int height;
	private int depth;
	public long startTime;
	public int duration;
	public int stackCount;
	public Effect slots[];
	public boolean highlighted;
	public short typeId;

	public Cooldown() {
		highlighted = false;
	}

	public final void draw(int x, int y, Graphics g) {
		Painter.drawSprite(g, sprite.image, x, y, 0, Anchors.middle);
		long elapsed;
		// The cooldown is still running while less than duration ms have passed since startTime.
		if ((elapsed = System.currentTimeMillis() - startTime) < (long) duration) {
			g.setColor(0x333333);
			// With blinkCounter % 6 above 2, the shade is lighter for three of every six counter
			// values, so a highlighted icon blinks.
			if (highlighted && GameState.blinkCounter % 6 > 2) {
				g.setColor(0x444444);
			}
			// shade the part of the 18x18 icon that is still cooling down
			int l;
			// l grows from 0 to 18 as time passes, so the shade shrinks from the top down. For
			// example, with duration 1000 and elapsed 250, l = 4 and rows 4 to 17 are shaded, 14
			// pixels high.
			g.fillRect(x - 9, (y - 9) + (l = (int) ((elapsed * 18L) / (long) duration)), 18, 18 - l);
			return;
		} else {
			// Highlighting ends once the cooldown has run out.
			highlighted = false;
			return;
		}
	}

	public final boolean isCoolingDown() {
		if ((System.currentTimeMillis() - startTime) < (long) duration) {
			return true;
		} else {
			return false;
		}
	}

	public final void setWidth(int i) {
		width = i;
	}

	public final void setHeight(int i) {
		height = i;
	}

	public final void setDepth(int i) {
		depth = i;
	}

	public final int effectiveWidth() {
		if (GameSession.useWidthOverride) {
			return GameSession.widthOverride;
		} else {
			return width;
		}
	}

	public final int getWidth() {
		return width;
	}

	public final int effectiveHeight() {
		if (GameSession.useHeightOverride) {
			return GameSession.heightOverride;
		} else {
			return height;
		}
	}

	public final int getHeight() {
		return height;
	}

	public final int effectiveDepth() {
		if (GameSession.useDepthOverride) {
			return GameSession.depthOverride;
		} else {
			return depth;
		}
	}
}
