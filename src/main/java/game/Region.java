/*
 * The source rectangle of one region: x, y, width, height.
 */
package game;

public final class Region {
	public int srcX;
	public int srcY;
	public int srcW;
	public int srcH;
}
