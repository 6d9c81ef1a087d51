package game;

// A point a mob attacks or a missile flies to; hit is set once it is reached.
public final class Base {
	public int x;
	public int y;
	public boolean hit;

	public Base(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
