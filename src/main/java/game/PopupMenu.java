/*
 * Holds whether a popup menu is shown; GameEngine keeps one in popupMenu.
 */
package game;

public final class PopupMenu {
	public boolean visible;
}
