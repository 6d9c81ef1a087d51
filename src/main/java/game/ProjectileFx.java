/*
 * spawn adds each effect to the shared Overlay.particles list; update moves it and removes it from
 * that list once its count runs out.
 */
package game;

import javax.microedition.lcdui.Graphics;

// An effect that flies 8 px a tick in direction dir for loops * 8 ticks.
public final class ProjectileFx extends Overlay {
	private int id;
	private int x;
	private int y;
	private int dir;
	private int ticks;

	public static void spawn(int id, int x, int y, byte loops, short target, int dir) {
		ProjectileFx fx = new ProjectileFx();
		fx.id = id;
		fx.x = x;
		fx.y = y;
		fx.dir = dir;
		fx.ticks = loops * 8;
		Overlay.particles.addElement(fx);
	}

	public final void update() {
		this.x += this.dir * 8;
		if (--this.ticks <= 0) {
			Overlay.particles.removeElement(this);
		}
	}

	public final void render(Graphics g) {
		// The frame cycles through four sprites per id, e.g. id 2 with 5 ticks left draws 3000 + 8
		// + 1 = 3009; transform 2 mirrors it when flying left.
		SpriteRenderer.drawSprite(g, 3000 + this.id * 4 + this.ticks % 4, this.x, this.y, this.dir < 0 ? 2 : 0, DrawFlags.CENTER);
	}
}
