/*
 * Anchor combinations for Graphics drawing calls; each constant sets where the given point sits on
 * what is drawn, e.g. CENTER puts it in the middle.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class DrawFlags {
	public static final int DEFAULT = Graphics.BOTTOM | Graphics.HCENTER;
	public static final int CENTER = Graphics.HCENTER | Graphics.VCENTER;
	public static final int TOP_HCENTER = Graphics.TOP | Graphics.HCENTER;
	public static final int TOP_RIGHT = Graphics.TOP | Graphics.RIGHT;
	public static final int BOTTOM_LEFT = Graphics.BOTTOM | Graphics.LEFT;
	public static final int BOTTOM_RIGHT = Graphics.BOTTOM | Graphics.RIGHT;
}
