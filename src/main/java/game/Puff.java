package game;

import javax.microedition.lcdui.Graphics;

// A puff of a missile's trail; kinds 2 to 5 give its size.
public final class Puff {
	public int age;
	private int x;
	private int y;
	private int kind;

	public Puff(int x, int y, int kind) {
		this.x = x;
		this.y = y;
		this.kind = kind;
	}

	public final void update() {
		this.age++;
	}

	public final void render(Graphics g) {
		int size = this.kind + this.age;
		g.setColor(0xc0c0c0);
		g.fillArc(this.x - size / 2, this.y - size / 2, size, size, 0, 360);
	}
}
