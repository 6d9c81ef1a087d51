/*
 * Holds a single int value, image, for a slot icon.
 */
package game;

public final class SlotIcon {
	public int image;
}
