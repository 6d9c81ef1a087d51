/*
 * Manages one static notice box drawn near the top centre of the screen. show stores a text, an
 * optional subtitle and a tick count, tick counts down once per call, and reset hides the box when
 * the count reaches zero. showNotice and showMessage make the notice sticky with 5000 ticks, and
 * paint leaves a sticky notice undrawn for its first ten ticks. Instances separately carry a
 * position, age, width and kind, and isInView tests that position against the game view.
 */
package game;

import game.main.GameEngine;
import javax.microedition.lcdui.Graphics;

public class Notice {
	public static Creature overlay;
	static boolean visible;
	private static String message;
	private static String subtitle;
	private static int timeLeft;
	public static boolean sticky;

	static {
		Static.regClass(46);
		cinitclone();
	}
    
    public int         posX;
    public int         posY;
    /**
     * Edges count as inside, the bottom edge is extended by 30 pixels, and an overlay in state 8
     * makes every position count as out of view.
     */
    public final boolean isInView() {
        if (posX < Game.viewX) {
            return(false);
        }
        if (posX > Game.viewX + Game.viewWidth) {
            return(false);
        }
        if (posY < Game.viewY) {
            return(false);
        }
        if (posY > (Game.viewY + Game.viewHeight) + 30) {
            return(false);
        }
        if ((overlay != null) && (overlay.state == 8)) {
            return(false);
        }

        return(true);
    }

    public int age = 0;
    public int width;
    public byte        kind = 0;

    public Notice(int x, int y) {
        posX = x;
        posY = y;
    }

	public static void show(String text1, String text2, int time) {
		// A null text is ignored, so any notice already showing stays as it is.
		if (text1 != null) {
			visible = true;
			message = text1;
			subtitle = text2;
			timeLeft = time;
		}
	}

	public static void showNotice() {
		show(Resources.noticeText, null, 5000);
		sticky = true;
	}

	public static void showMessage(String text) {
		show(text, null, 5000);
		sticky = true;
	}

	public static void paint(Graphics graphics) {
		String text = message;
		// When set, Stats.noticeOverride replaces the stored message for drawing.
		if (Stats.noticeOverride != null) {
			text = Stats.noticeOverride;
		}
		// A sticky notice with 5000 ticks stays hidden while timeLeft is 4991 or more, so it first
		// appears after ten ticks.
		if (visible && !(sticky && timeLeft > 4990)) {
			if (Game.noticesHidden) {
				return;
			}
			UiPainter.drawPanelBox(GameEngine.centerX - 64, 10, 128, 40, graphics);
			if (sticky) {
				// X is where the text would start if centred, and the icon goes 10 pixels left of
				// it.
				int X = GameEngine.centerX - Fonts.titleFont.stringWidth(text) / 2;
				GameEngine.drawIcon(X - 10, 30, graphics);
				Fonts.titleFont.drawText(graphics, text, GameEngine.centerX + 5, 23, 2);
			} else if (subtitle != null) {
				Fonts.titleFont.drawText(graphics, text, GameEngine.centerX, 18, 2);
				Fonts.small.drawText(graphics, subtitle, GameEngine.centerX, 32, 2);
			} else {
				Fonts.titleFont.drawText(graphics, text, GameEngine.centerX, 23, 2);
			}
		}
	}

	public static void tick() {
		// A count of 0 never reaches reset, so a notice shown with time 0 stays until reset or
		// clears.
		if (timeLeft > 0 && --timeLeft == 0) {
			reset();
		}
	}

	public static void reset() {
		message = "";
		subtitle = null;
		sticky = false;
		timeLeft = 0;
		visible = false;
	}

	public static void cinitclone() {
	}

	public static void clears() {
		overlay = null;

		visible = false;
		message = null;
		subtitle = null;
		timeLeft = 0;
		sticky = false;
	}
    
}
