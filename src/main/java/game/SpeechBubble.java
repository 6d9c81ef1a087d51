/*
 * Shows wrapped text in a rounded box above an entity and follows the entity each frame. It
 * removes itself when its frame countdown ends or when the entity's speechBubble no longer points
 * at it. Text with newlines becomes a sequence: show() displays the first line and keeps all lines
 * in the static current bubble. onEvent() then swaps in the next line on each event 8000, until
 * the last line clears the entity's bubble. Because create() always assigns target.speechBubble, a
 * newer bubble on the same entity retires the older one at its next update.
 */
package game;

import game.main.GameEngine;
import javax.microedition.lcdui.Graphics;

public final class SpeechBubble extends Overlay implements Listener {

	private int bubbleWidth = 100;
	private int duration;
	private int lineDuration;
	private int riseOffset;
	private String[] lines;
	private int anchorX;
	private int anchorY;
	private int targetHeight;
	private Entity target;
	private int lineIndex;
	private String[] allLines;
	public MenuItem nextButton;
	public static SpeechBubble current;
	
	static {
		Static.regClass(39);
		cinitclone();
	}
	
	public static void show(String text, int duration, Entity target) {
		String[] parts = MathUtil.splitString(text, "\n", 0);
		// A single line gets a fixed 1000-frame duration, is not made current and gets no next
		// button.
		if(parts.length == 1) {
			SpeechBubble.create(parts[0], 1000, target);
			return;
		}
		SpeechBubble.current = SpeechBubble.create(parts[0], duration, target);
		SpeechBubble.current.lineIndex = 0;
		SpeechBubble.current.allLines = parts;
		SpeechBubble.current.nextButton = new MenuItem(Resources.nextText, SpeechBubble.current, 8000, null);
	}
	
	public static SpeechBubble create(String text, int duration, Entity target) {
		SpeechBubble bubble = new SpeechBubble();
		// Width is 100 by default and 64 under ten characters, but always 128 on a 128-pixel
		// screen. Wrapping leaves a 10-pixel margin.
		if(text.length() < 10) {
			bubble.bubbleWidth = 64;
		}
		if(GameEngine.screenWidth == 128) {
			bubble.bubbleWidth = 128;
		}
		bubble.lines = Fonts.wrapper.wrap(text, bubble.bubbleWidth - 10);
		bubble.duration = duration;
		bubble.lineDuration = duration;
		bubble.target = target;
		bubble.anchorX = target.x;
		bubble.anchorY = target.y;
		target.speechBubble = bubble;
		// update counts this down from 7 to 1, so the bubble slides up six pixels after appearing.
		bubble.riseOffset = 7;
		Overlay.missiles.addElement(bubble);
		return bubble;
	}
	
	public final void update() {
		if(this.target != null) {
			this.anchorX = this.target.x;
			this.anchorY = this.target.y;
			this.targetHeight = this.target.height + 10;
		}
		if(this.duration > 0) {
			this.duration--;
		}
		if(this.riseOffset > 1) {
			this.riseOffset--;
		}
		// Expires when the target points at another bubble or at none, or when the countdown
		// reaches 0. A duration of 0 or less expires on the first update.
		boolean expired = this.target != null && this.target.speechBubble != null && this.target.speechBubble != this || this.target != null && this.target.speechBubble == null || this.duration == 0;
		if(expired) {
			Overlay.turrets.removeElement(this);
			Overlay.missiles.removeElement(this);
		}
	}
	
	public final void render(Graphics g) {
		int x = this.anchorX;
		int y = this.anchorY;
		g.setColor(16777215);
		// The box is (lines+1)*12 high and ends above the target's height plus margin. The fill is
		// one pixel wider and taller than the outline.
		g.fillRoundRect(x - this.bubbleWidth / 2 - 1, y - this.targetHeight - 15 + this.riseOffset - this.lines.length * 12 - 10, this.bubbleWidth + 2, (this.lines.length + 1) * 12 + 1, 12, 12);
		g.setColor(0);
		g.drawRoundRect(x - this.bubbleWidth / 2 - 1, y - this.targetHeight - 15 + this.riseOffset - this.lines.length * 12 - 10, this.bubbleWidth + 1, (this.lines.length + 1) * 12, 12, 12);
		SpriteRenderer.drawSprite(g, 941, x - 3, y - this.targetHeight - 15 + this.riseOffset + 2, 0, 17);
		
		int i = 0;
		while(i < this.lines.length) {
			Fonts.text.drawText(g, this.lines[i], x, y - this.targetHeight - 15 + this.riseOffset + i * 12 - this.lines.length * 12 - 4, 2);
			i++;
		}
	}
	
	public final void onEvent(int eventType, Object source) {
		if(eventType == 8000) {
			// Works on the static current, not on this. Past the last line, clearing the target's
			// bubble makes the displayed bubble expire at its next update.
			int next = SpeechBubble.current.lineIndex + 1;
			if(next >= SpeechBubble.current.allLines.length) {
				SpeechBubble.current.target.speechBubble = null;
				SpeechBubble.current = null;
				return;
			}
			// The next bubble reuses the original per-line duration and shares the line array and
			// button.
			SpeechBubble nextBubble = SpeechBubble.create(SpeechBubble.current.allLines[next], SpeechBubble.current.lineDuration, SpeechBubble.current.target);
			nextBubble.lineIndex = next;
			nextBubble.allLines = SpeechBubble.current.allLines;
			nextBubble.nextButton = SpeechBubble.current.nextButton;
			SpeechBubble.current = nextBubble;
		}
	}

	public static void cinitclone() {}

	public static void clears() {
		SpeechBubble.current = null;
	}
}
