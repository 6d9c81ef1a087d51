/*
 * Runs the same queue and phase machine as the bottom strip, but for a strip at the top of the
 * screen, below the top bar when there is one. enqueue does the duplicate check and merging
 * inline. Unlike the bottom strip, its merge loop does not stop at digits. Its fast-scroll
 * threshold is 160 pixels instead of 20, and in large layout bannerHeight is 20 while a message is
 * active and 0 once the queue runs dry.
 */
package game;

import java.util.Vector;

import game.main.GameEngine;
import javax.microedition.lcdui.Graphics;

public final class TopBanner {
	static private Vector queue;

	static private Message current;

	static private int phase;

	static private int phaseTicks;

	static private int slideX;

	static private int currentWidth;

	static private int baseX;

	/**
	 * Public, and changed by update in large layout, so its value depends on the current phase.
	 */
	static public int bannerHeight;

	static {
		Static.regClass(45);
		cinitclone();
	}

	static public void cinitclone() {
		queue = new Vector();
		phase = 5;
		baseX = 2;
		bannerHeight = 15;
	}

	public static void paint(Graphics graphics) {
		// The strip sits 16 pixels down when the top bar is shown.
		int Y = GameEngine.hasTopBar ? 16 : 0;
		int width = GameEngine.screenWidth;
		if (current != null) {
			graphics.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
			if (!GameEngine.largeLayout) {
				UiPainter.drawPanelBox(-6, Y - 4, width + 10, bannerHeight + 8, graphics);
			} else {
				graphics.setColor(0);
				graphics.fillRect(0, Y, width, bannerHeight);
			}
			// The clip is 5 pixels taller than the strip so text drawn at Y + 5 is not cut off.
			graphics.setClip(0, Y, width, bannerHeight + 5);
			current.font.drawText(graphics, current.text, slideX, Y + 5, 0);
		}
	}

	// Phases: 0 slide in, 2 hold, 3 scroll out, 4 pause, 5 take next message
	public static void update() {
		// Reapplied every tick because the empty-queue branch below sets it to 0.
		if (GameEngine.largeLayout) {
			bannerHeight = 20;
		}
		if (phase == 0) {
			slideX += (baseX - slideX) / 3;
			// Same snap as the bottom strip: the third-of-gap step truncates to 0 once the gap is
			// under 3.
			if (slideX - baseX < 3) {
				slideX = baseX + 2;
				phase = 2;
				phaseTicks = 0;
			}
		} else if (phase == 2) {
			if (++phaseTicks > current.duration) {
				phase = 3;
				phaseTicks = 0;
			}
		} else if (phase == 3) {
			// The text moves 2 pixels per tick until its right end is more than 160 pixels short
			// of the right edge.
			if (slideX + currentWidth < baseX + GameEngine.screenWidth - 160) {
				slideX -= 6;
			} else {
				slideX -= 2;
			}
			if (slideX + currentWidth < baseX) {
				phase = 4;
				phaseTicks = 0;
			}
		} else if (phase == 4) {
			if (++phaseTicks > 10) {
				phase = 5;
				phaseTicks = 0;
			}
		} else if (phase == 5) {
			if (queue.size() > 0) {
				Message message = (Message) queue.firstElement();
				queue.removeElementAt(0);
				// A dequeued repeat of the shown text is dropped, and the next tick tries the
				// following message.
				if (current != null && message.text.equals(current.text)) {
					return;
				}
				current = message;
				currentWidth = message.font.stringWidth(current.text);
				phaseTicks = 0;
				phase = 0;
				slideX = GameEngine.screenWidth;
			} else {
				current = null;
				if (GameEngine.largeLayout) {
					// In large layout an empty banner takes no height.
					bannerHeight = 0;
				}
			}
		}
	}

	public static void enqueue(String text, int duration, Fonts font) {
		boolean isDuplicate = false;
		if (current != null && current.text != null && text.equals(current.text)) {
			isDuplicate = true;
		} else if (queue.size() > 0 && text.equals(((Message) queue.lastElement()).text)) {
			isDuplicate = true;
		} else if (text.length() < 8) {
			// too short to merge by prefix
		} else if (current != null && current.text != null && phase < 3 && current.text.length() >= 8
				&& text.substring(0, 8).equals(current.text.substring(0, 8))) {
			int i;
			// Stops only at the first differing character, so shared digits are skipped over. For
			// example, "Picked up 2 arrows" then "Picked up 3 arrows" stops at index 10 and
			// appends "3 arrows".
			for (i = 7; i < text.length() && i < current.text.length()
					&& text.charAt(i) == current.text.charAt(i); ++i) {
			}
			String string = text.substring(i, text.length());
			current.text = String.valueOf(current.text) + ", " + string;
			currentWidth = current.font.stringWidth(current.text);
			phaseTicks = 0;
			isDuplicate = true;
		} else {
			String lastText;
			// The assignment inside the condition fetches the last queued text for both the length
			// test and the prefix test.
			if (queue.size() > 0 && (lastText = ((Message) queue.lastElement()).text).length() >= 8
					&& text.substring(0, 8).equals(lastText.substring(0, 8))) {
				int i;
				for (i = 7; i < text.length() && i < lastText.length() && text.charAt(i) == lastText.charAt(i); ++i) {
				}
				String string = text.substring(i, text.length());
				((Message) queue.lastElement()).text = String.valueOf(lastText) + ", " + string;
				isDuplicate = true;
			}
		}
		// Only text that was neither repeated nor merged is queued, dropping the oldest first when
		// more than ten are waiting.
		if (!isDuplicate) {
			if (GameEngine.screenWidth == 128) {
				baseX = 1;
			}
			if (queue.size() > 10) {
				queue.removeElementAt(0);
			}
			queue.addElement(new Message(text, font, duration));
		}
	}

	public static void clears() {
		// Leaves the queue null, so cinitclone must run again before the next enqueue or update.
		queue = null;
		current = null;
		phase = 0;
		phaseTicks = 0;
		slideX = 0;
		currentWidth = 0;
		baseX = 0;
		bannerHeight = 0;
	}
}
