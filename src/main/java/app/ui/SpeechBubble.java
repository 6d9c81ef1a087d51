/*
 * Shows wrapped text in a rounded bubble above an Enemy; the bubble follows the Enemy and rises
 * into place. It removes itself when its update countdown ends or when the target gets another
 * bubble. show splits the text on newlines: a single line becomes a one-off bubble, while several
 * lines are chained through the static current. On event 8000, onEvent replaces the bubble with
 * the next line, and after the last line it clears the target's bubble.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public final class SpeechBubble extends Overlay implements Listener {
	private int bubbleWidth = 100;
	private int ttl;
	private int duration;
	private int offsetY;
	private String[] lines;
	private int anchorX;
	private int anchorY;
	private int heightOffset;
	private Enemy target;
	private int lineIndex;
	private String[] allLines;
	public MenuItem timer;
	public static SpeechBubble current;

	static {
		Static.regClass(39);
		cinitclone();
	}

	public static void show(String text, int duration, Enemy target) {
		String[] parts = MathUtil.split(text, "\n", 0);
		if (parts.length == 1) {
			// A single line always gets a 1000-update lifetime and is not tracked in current.
			create(parts[0], 1000, target);
			return;
		}
		current = create(parts[0], duration, target);
		current.lineIndex = 0;
		current.allLines = parts;
		current.timer = new MenuItem(Constants.scheduler, current, 8000, null);
	}

	public static SpeechBubble create(String text, int duration, Enemy target) {
		SpeechBubble bubble = new SpeechBubble();
		if (text.length() < 10) {
			bubble.bubbleWidth = 64;
		}
		// A 128-pixel-wide screen overrides both widths.
		if (app.main.GameCanvas.screenWidth == 128) {
			bubble.bubbleWidth = 128;
		}
		bubble.lines = IconSet.bubbleFont.wrapText(text, bubble.bubbleWidth - 10);
		bubble.ttl = duration;
		bubble.duration = duration;
		bubble.target = target;
		bubble.anchorX = target.posX;
		bubble.anchorY = target.posY;
		// Claiming the target's slot makes any earlier bubble on it remove itself on its next
		// update.
		target.speechBubble = bubble;
		// Starts 7 pixels low and rises one pixel per update until it reaches 1.
		bubble.offsetY = 7;
		sprites.addElement(bubble);
		return bubble;
	}

	public final void update() {
		if (target != null) {
			anchorX = target.posX;
			anchorY = target.posY;
			heightOffset = target.height + 10;
		}
		if (ttl > 0) {
			ttl--;
		}
		if (offsetY > 1) {
			offsetY--;
		}
		// With a target, the bubble stays only while it is still that target's bubble and ttl is
		// nonzero; without a target, only ttl matters. A duration of 0 removes it on the first
		// update.
		if ((target == null || target.speechBubble == null || target.speechBubble == this) && (target == null || target.speechBubble != null) && ttl != 0) {
			return;
		}
		bullets.removeElement(this);
		sprites.removeElement(this);
	}

	public final void paint(Graphics g) {
		int cx = anchorX;
		int cy = anchorY;
		g.setColor(16777215);
		// The box is (lines + 1) * 12 pixels tall, sitting above the tail image. The fill is one
		// pixel wider than the outline because drawRoundRect covers width + 1 pixels.
		g.fillRoundRect(cx - bubbleWidth / 2 - 1, cy - heightOffset - 15 + offsetY - lines.length * 12 - 10, bubbleWidth + 2, (lines.length + 1) * 12 + 1, 12, 12);
		g.setColor(0);
		g.drawRoundRect(cx - bubbleWidth / 2 - 1, cy - heightOffset - 15 + offsetY - lines.length * 12 - 10, bubbleWidth + 1, (lines.length + 1) * 12, 12, 12);
		ImageDraw.draw(g, 941, cx - 3, cy - heightOffset - 15 + offsetY + 2, 0, 17);
		for (int i = 0; i < lines.length; i++) {
			IconSet.font.drawString(g, lines[i], cx, cy - heightOffset - 15 + offsetY + i * 12 - lines.length * 12 - 4, 2);
		}
	}

	public final void onEvent(int eventId, Object userData) {
		if (eventId != 8000) {
			return;
		}
		// Works on the static current rather than this, so whichever instance receives the event
		// advances the chain.
		int nextIdx = current.lineIndex + 1;
		if (nextIdx >= current.allLines.length) {
			current.target.speechBubble = null;
			current = null;
		} else {
			SpeechBubble next = create(current.allLines[nextIdx], current.duration, current.target);
			next.lineIndex = nextIdx;
			next.allLines = current.allLines;
			next.timer = current.timer;
			current = next;
		}
	}

	public static void cinitclone() {
	}

	public static void clears() {
		current = null;
	}
}
