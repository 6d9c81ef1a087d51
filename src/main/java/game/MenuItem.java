/*
 * A labelled button that passes the id and data fixed at construction to its listener when
 * activated. The six-argument constructor also places it as a soft key 52 pixels wide and one
 * pixel shorter than Screen.softKeyHeight. drawItem paints its framed label, highlighted or not.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// A soft key or button: activating it hands its id and data to its listener.
public class MenuItem {
	public String label;
	public Image icon;
	public int x;
	public int y;
	public int width;
	public int height;
	public boolean highlighted;
	private Listener listener;
	private int id;
	private Object data;

	public MenuItem(String label, Listener listener, int id, Object data) {
		this.label = label;
		this.listener = listener;
		this.id = id;
		this.data = data;
	}

	public MenuItem(String label, Listener listener, int id, Object data, int x, int y) {
		this(label, listener, id, data);
		this.x = x;
		this.y = y;
		this.width = 52;
		this.height = Screen.softKeyHeight - 1;
	}

	public void activate() {
		this.listener.onEvent(this.id, this.data);
	}

	public void drawItem(Graphics g) {
		UiPainter.drawFramedLabel(g, this.highlighted, this.x, this.y, this.width, this.x + 6, this.y + 4, this.label);
	}
}
