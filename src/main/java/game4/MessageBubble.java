/*
 * Speech bubbles float above an actor, and text containing newlines becomes a sequence of pages.
 * show creates the first page. For multi-page text it keeps that bubble in the static current
 * along with a Timer that has current as its listener and id 8000, and onMessage either replaces
 * current with a bubble for the next page or ends the sequence by clearing the owner's message.
 * Each bubble joins the missiles list, follows its owner in update and removes itself when time
 * runs out or when the owner's message no longer points to it.
 */
package game4;

import i.main.GameCanvas;
import javax.microedition.lcdui.Graphics;

public final class MessageBubble extends Effect implements Listener
{
	/**
	 * Only multi-page sequences set this, and onMessage always reads pages from it, not from the
	 * receiving bubble.
	 */
	public static MessageBubble current;
	private int bubbleWidth = 100;
	private int timeLeft;
	private int anchorX;
	private int anchorY;
	private int anchorOffset;
	private int offsetY;
	private String[] lines;
	private Actor owner;
	private String[] pages;
	private int pageIndex;
	public Timer next;
	
	/**
	 * A single page ignores duration and always lasts 1000 updates.
	 */
	public static void show(String text, int duration, Actor owner) 
	{
		String[] pages = MathUtil.split(text, "\n", 0);
		
		if (pages.length == 1) 
		{
			create(pages[0], 1000, owner);
			return;
		}
		
		current = create(pages[0], duration, owner);
		current.pageIndex = 0;
		current.pages = pages;
		current.next = new Timer(Resources.timers, current, 8000, null);
	}

	/**
	 * The width is 100, or 64 for text under 10 characters, and a 128-wide screen forces 128 over
	 * both. Text wraps at width minus 10. Setting owner.message makes any older bubble on that
	 * owner remove itself in its next update.
	 */
	public static MessageBubble create(String text, int duration, Actor owner) 
	{
		MessageBubble bubble = new MessageBubble();
		
		if (text.length() < 10)
			bubble.bubbleWidth = 64;
			
		if (GameCanvas.screenWidth == 128)
			bubble.bubbleWidth = 128;
			
		bubble.lines = Hud.wrapper.wrap(text, bubble.bubbleWidth - 10);
		bubble.timeLeft = duration;
		bubble.owner = owner;
		bubble.anchorX = owner.x;
		bubble.anchorY = owner.y;
		owner.message = bubble;
		// offsetY drops by one per update down to 1, so a new bubble slides up 6 pixels.
		bubble.offsetY = 7;
		missiles.addElement(bubble);
		
		return bubble;
	}

	public final void update() {
		if (this.owner != null) {
			this.anchorX = this.owner.x;
			this.anchorY = this.owner.y;
			this.anchorOffset = this.owner.headOffset + 10;
		}
		
		if (this.timeLeft > 0)
			this.timeLeft--;
			
		if (this.offsetY > 1)
			this.offsetY--;
			
		// Removed once its owner shows another message, once the owner's message was cleared, or
		// once timeLeft reaches zero.
		if (this.owner != null && this.owner.message != null && this.owner.message != this
				|| (this.owner != null && this.owner.message == null) || this.timeLeft == 0) {
			sparkEffects.removeElement(this);
			missiles.removeElement(this);
		}
	}

	/**
	 * base = y − anchorOffset − 15 + offsetY. The box top is base − lines·12 − 10 and the height
	 * is (lines+1)·12, so 2 lines give a 36-pixel box above the tail sprite at base.
	 */
	public final void draw(Graphics g) {
		int x = this.anchorX;
		int y = this.anchorY;
		g.setColor(16777215);
		g.fillRoundRect(x - (this.bubbleWidth / 2) - 1, (y - this.anchorOffset - 15 + this.offsetY)
				- (this.lines.length * 12) - 10, this.bubbleWidth + 2, ((this.lines.length + 1) * 12) + 1, 12, 12);
		g.setColor(0);
		g.drawRoundRect(x - (this.bubbleWidth / 2) - 1, (y - this.anchorOffset - 15 + this.offsetY)
				- (this.lines.length * 12) - 10, this.bubbleWidth + 1, (this.lines.length + 1) * 12, 12, 12);
		SpriteRenderer.draw(g, 941, x - 3, (y - this.anchorOffset - 15 + this.offsetY) + 2, 0, 17);
		for (int i = 0; i < this.lines.length; i++)
			Hud.font.draw(g, this.lines[i], x, ((y - this.anchorOffset - 15 + this.offsetY) + (i * 12)) - (this.lines.length * 12) - 4, 2);
	}

	public final void onMessage(int msgId, Object data) {
		if (msgId == 8000) {
			int nextPage = current.pageIndex;
			nextPage++;
			if (nextPage >= current.pages.length) {
				current.owner.message = null;
				current = null;
			} else {
				// The next page inherits the remaining time and the same Timer, and its create
				// call makes the old bubble remove itself.
				MessageBubble next = create(current.pages[nextPage], current.timeLeft, current.owner);
				next.pageIndex = nextPage;
				next.pages = current.pages;
				next.next = current.next;
				current = next;
				return;
			}
		}
	}

	public static void  clears() 
	{
		MessageBubble.current = null;
	}
  
	public static void  cinitclone()
	{
	}
  
	static 
	{
		Static.regClass(39);
		MessageBubble.cinitclone();
	}
}
