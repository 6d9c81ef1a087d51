package game;

// A news ticker text with its font and how many ticks it holds.
public final class Message {
	public String text;
	public Fonts font;
	public int duration;

	public Message(String text) {
		this(text, Fonts.regular, 60);
	}

	public Message(String text, Fonts font, int duration) {
		this.text = text;
		this.font = font;
		this.duration = duration;
	}
}
