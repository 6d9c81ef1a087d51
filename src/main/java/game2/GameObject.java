/*
 * Base for objects that update and draw themselves each frame, with four shared static ActorLists
 * that subclasses add to and remove from; cinitclone creates the lists empty and clears sets them
 * to null.
 */
package game2;

import javax.microedition.lcdui.Graphics;

public abstract class GameObject
{
	static
	{
		Static.regClass(28);
		cinitclone();
	}
	public static ActorList actors;
	public static ActorList bullets;
	public static ActorList particles;
	public static ActorList enemies;

  public abstract void update();

  public abstract void render(Graphics graphics);
  
  public static void cinitclone()
  {
    actors = new ActorList();
    bullets = new ActorList();
    particles = new ActorList();
    enemies = new ActorList();
  }
  
  public static void clears()
  {
	  actors = null;
	  bullets = null;
	  particles = null;
	  enemies = null;
  }
  
}
