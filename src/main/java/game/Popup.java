/*
 * Holds a popup's content; GameEngine keeps one instance in its popup field.
 */
package game;

public final class Popup {
	public Object content;
}
