/*
 * Callback that buttons and screens invoke with an event id and data.
 */
package game;

public interface Listener {
	/**
	 * The id tells which button or row fired.
	 */
	void onEvent(int id, Object data);
}
