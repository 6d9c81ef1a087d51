/*
 * Abstract base for game objects that update and draw each tick. It holds four shared static
 * ActorList collections: cinitclone creates them when the class loads, and clears sets them to
 * null until cinitclone runs again.
 */
package app.view;

import javax.microedition.lcdui.Graphics;

public abstract class Actor {
	public static ActorList missiles;
	public static ActorList enemies;
	public static ActorList sparks;
	public static ActorList effects;

	static {
		Static.regClass(28);
		cinitclone();
	}

	public abstract void update();
	public abstract void render(Graphics g);

	public static void cinitclone() {
		missiles=new ActorList();
		enemies=new ActorList();
		sparks=new ActorList();
		effects=new ActorList();
	}

	public static void clears() {
		missiles=null;
		enemies=null;
		sparks=null;
		effects=null;
	}
}
