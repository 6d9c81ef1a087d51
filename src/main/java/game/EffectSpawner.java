package game;

import javax.microedition.lcdui.Graphics;

// A one-shot effect animation at a point or on an Entity, played loops times (4 frames of image ids 3000 + id * 4;
// the art is missing, so they draw as blank placeholders). dir -1 mirrors it.
public final class EffectSpawner extends Overlay {
	private int id;
	private int x;
	private int y;
	private Entity target;
	private int loops;
	private int frame;
	private byte dir;

	public static void spawn(int id, Entity target, int loops) {
		EffectSpawner effect = new EffectSpawner(id, target.x, target.y, loops, (byte)1);
		effect.target = target;
		Overlay.particles.addElement(effect);
	}

	public static void spawn(int id, int x, int y, int loops) {
		Overlay.particles.addElement(new EffectSpawner(id, x, y, loops, (byte)1));
	}

	public static void spawn(int id, int x, int y, int loops, byte dir) {
		Overlay.particles.addElement(new EffectSpawner(id, x, y, loops, dir));
	}

	private EffectSpawner(int id, int x, int y, int loops, byte dir) {
		this.id = id;
		this.x = x;
		this.y = y;
		this.loops = loops;
		this.dir = dir;
	}

	public final void update() {
		if (this.target != null) {
			this.x = this.target.x;
			this.y = this.target.y - this.target.height / 2;
		}
		if (++this.frame >= 4 * this.loops) {
			Overlay.particles.removeElement(this);
		}
	}

	public final void render(Graphics g) {
		SpriteRenderer.drawSprite(g, 3000 + this.id * 4 + this.frame % 4, this.x, this.y, this.dir < 0 ? 2 : 0, DrawFlags.CENTER);
	}
}
