/*
 * Runs a queue of text messages that appear one at a time in a strip near the bottom of the
 * screen. Each message slides in from the right, holds, then scrolls off to the left. push and
 * enqueue add messages unless isDuplicate drops them or merges them into a message already
 * present. update advances a per-tick phase machine that takes the next message, and paint draws
 * the current one clipped to the strip. All state is static, and after clears nulls the queue,
 * cinitclone must run again before the next push, enqueue or update.
 */
package game;

import java.util.Vector;

import game.main.GameEngine;
import javax.microedition.lcdui.Graphics;

public final class BottomBanner {
	/**
	 * Pending Message objects, oldest first; the size check before adding keeps at most eleven.
	 */
	private static Vector queue;

	private static Message current;

	/**
	 * Starts at 5 so the first update takes a message from the queue.
	 */
	private static int phase;

	private static int phaseTicks;

	/**
	 * Left x of the current text in pixels; it is set to screenWidth when a message is taken.
	 */
	private static int slideX;

	private static int currentWidth;

	/**
	 * Resting left edge of the text: paint moves it to X + 2 in large layout, and push and enqueue
	 * set it to 1 on 128-pixel-wide screens.
	 */
	private static int baseX;

	private static int bannerHeight;

	static {
		Static.regClass(30);
		cinitclone();
	}

	static public void cinitclone() {
		queue = new Vector();
		phase = 5;
		baseX = 2;
		bannerHeight = 20;
	}

	public static void paint(Graphics graphics) {
		int X = baseX;
		int Y = GameEngine.screenHeight - 23;
		int width = GameEngine.screenWidth;
		if (GameEngine.largeLayout) {
			X = 80;
			width = GameEngine.screenWidth - 170;
			if (GameEngine.screenWidth >= 450) {
				X = 80 + 50;
				width = GameEngine.screenWidth - 260;
			}
			Y = GameEngine.screenHeight - 60;
			// For example, screenWidth 480 gives X 130, width 220 and baseX 132.
			baseX = X + 2;
		}
		// Nothing is drawn while a popup shows content, but update keeps advancing the phases.
		if (current != null && (GameEngine.popup == null || GameEngine.popup.content == null)) {
			graphics.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
			if (GameEngine.largeLayout) {
				UiPainter.drawPanelBox(X, Y - 4, width + 10, bannerHeight + 8, graphics);
			} else {
				graphics.setColor(0);
				graphics.fillRect(baseX - 2, Y, GameEngine.screenWidth + 2, bannerHeight);
			}
			graphics.setClip(X, Y, width, bannerHeight);
			current.font.drawText(graphics, current.text, slideX, Y + 3, 0);
		}
	}

	// Phases: 0 slide in, 2 hold, 3 scroll out, 4 pause, 5 take next message
	public static void update() {
		if (phase == 0) {
			// Each tick closes a third of the gap, truncated toward zero: from slideX 128 with
			// baseX 2 it goes 86, 58, 40, 28 and onward. Once the gap is under 3 the step would
			// round to 0, so the check below snaps and ends the phase.
			slideX += (baseX - slideX) / 3;
			if (slideX - baseX < 3) {
				slideX = baseX + 2;
				phase = 2;
				phaseTicks = 0;
			}
		} else if (phase == 2) {
			// Merges in isDuplicate reset phaseTicks, so appended text restarts the hold.
			if (++phaseTicks > current.duration) {
				phase = 3;
				phaseTicks = 0;
			}
		} else if (phase == 3) {
			// The text moves 2 pixels per tick while its right end is still at or beyond 20 pixels
			// short of the right edge, then 6 pixels per tick.
			if (slideX + currentWidth < baseX + GameEngine.screenWidth - 20) {
				slideX -= 6;
			} else {
				slideX -= 2;
			}
			if (slideX + currentWidth < baseX) {
				phase = 4;
				phaseTicks = 0;
			}
		} else if (phase == 4) {
			// The pause ends on the eleventh tick.
			if (++phaseTicks > 10) {
				phase = 5;
				phaseTicks = 0;
			}
		} else if (phase == 5) {
			if (queue.size() > 0) {
				Message message = (Message) queue.firstElement();
				queue.removeElementAt(0);
				// A dequeued copy of the shown text is dropped and phase stays 5, so the next tick
				// takes the following message.
				if (current != null && message.text.equals(current.text)) {
					return;
				}
				current = message;
				currentWidth = message.font.stringWidth(current.text);
				phaseTicks = 0;
				phase = 0;
				slideX = GameEngine.screenWidth;
			} else {
				// With the queue empty, current becomes null so paint draws nothing and isIdle can
				// report true.
				current = null;
			}
		}
	}

	public static void push(String text) {
		if (isDuplicate(text)) {
			return;
		}
		if (GameEngine.screenWidth == 128) {
			baseX = 1;
		}
		// Drops the oldest waiting message when more than ten are queued.
		if (queue.size() > 10) {
			queue.removeElementAt(0);
		}
		queue.addElement(new Message(text));
	}

	// Texts sharing their first 8 characters with the shown or last queued one are merged instead of queued
	private static boolean isDuplicate(String text) {
		// Returns true both for exact repeats and for merges; a merge edits the shown or last
		// queued message in place.
		if (current != null && current.text != null && text.equals(current.text)) {
			return true;
		}
		if (queue.size() > 0 && text.equals(((Message) queue.lastElement()).text)) {
			return true;
		}
		if (text.length() < 8) {
			return false;
		}
		String text2;
		// Merging into the shown message only happens before it starts scrolling out. For example,
		// "Picked up 2 arrows" shown and "Picked up 3 arrows" arriving: the loop from index 7
		// stops at the digit at index 10, giving "Picked up 2 arrows, 3 arrows".
		if (current != null && current.text != null && phase < 3 && current.text.length() >= 8
				&& text.substring(0, 8).equals(current.text.substring(0, 8))) {
			int i;
			for (i = 7; i < text.length() && i < current.text.length(); ++i) {
				// A digit ends the shared part even when both texts have the same digit there.
				if ((text.charAt(i) >= '0' && text.charAt(i) <= '9') || text.charAt(i) != current.text.charAt(i)) {
					break;
				}
			}
			text2 = text.substring(i, text.length());
			current.text = String.valueOf(current.text) + ", " + text2;
			currentWidth = current.font.stringWidth(current.text);
			phaseTicks = 0;
			return true;
		}
		// The queued message is not on screen yet, so no width or tick reset is needed.
		if (queue.size() <= 0) {
			return false;
		}
		String lastText = ((Message) queue.lastElement()).text;
		if (lastText.length() < 8) {
			return false;
		}
		if (text.substring(0, 8).equals(lastText.substring(0, 8))) {
			int i;
			for (i = 7; i < text.length() && i < lastText.length(); ++i) {
				if ((text.charAt(i) >= '0' && text.charAt(i) <= '9') || text.charAt(i) != lastText.charAt(i)) {
					break;
				}
			}
			text2 = text.substring(i, text.length());
			((Message) queue.lastElement()).text = String.valueOf(lastText) + ", " + text2;
			return true;
		}
		return false;
	}

	public static void enqueue(String text, int duration, Fonts font) {
		if (isDuplicate(text)) {
			return;
		}
		if (GameEngine.screenWidth == 128) {
			baseX = 1;
		}
		if (queue.size() > 10) {
			queue.removeElementAt(0);
		}
		queue.addElement(new Message(text, font, duration));
	}

	public static boolean isIdle() {
		// True only while waiting in phase 5 with nothing queued.
		if (phase == 5 && queue.size() == 0) {
			return true;
		}
		return false;
	}

	public static void clears() {
		// Leaves the queue null, so update and the adders fail until cinitclone runs again.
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
