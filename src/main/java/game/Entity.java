package game;

// A character on the map.
public class Entity {
	public int x;
	public int y;
	public int height;
	public SpeechBubble speechBubble;
}
