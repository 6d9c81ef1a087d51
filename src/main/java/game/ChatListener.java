/*
 * Receives what a chat input produces: the text with its to value, or the close.
 */
package game;

public interface ChatListener {
	void onChatMessage(String text, String to);

	void onChatClosed();
}
