/*
 * Wraps an array of frame images, storing the passed array itself rather than a copy.
 */
package game;

import javax.microedition.lcdui.Image;

public final class SpriteSheet {
	public Image[] frames;

	public SpriteSheet(Image[] frames) {
		this.frames = frames;
	}
}
