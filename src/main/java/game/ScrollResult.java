/*
 * The result of one scroll-list update: an index and click and drag flags.
 */
package game;

public final class ScrollResult {
	public int index;
	public boolean clicked;
	public boolean dragging;
}
