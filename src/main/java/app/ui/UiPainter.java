/*
 * Draws the shared UI chrome with MIDP Graphics: the soft-key labels along the bottom, the bottom
 * bar, tiled text frames, bordered panels and flat fills. Large screens get button images and
 * corner ornaments taken from GameScreen and ChatState, while small screens get plain text and
 * lines. The static colours and bar height are set by cinitclone from the static initializer and
 * zeroed by clears.
 */
package app.ui;

import app.ui.main.GameScreen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UiPainter {
	public static int panelColor;
	public static int accentColor;
	public static int shadowColor;
	public static int highlightColor;
	public static int whiteColor;
	public static int barHeight;

	public static void drawMessageSlots(Graphics g, MenuItem left, MenuItem middle, MenuItem right) {
		// The large icon set is used on large screens, and yOff then pushes labels 3 pixels down
		// instead of 1.
		IconSet npotFont = GameScreen.largeScreen ? IconSet.large : IconSet.normal;

		int yOff = GameScreen.largeScreen ? 3 : 1;
		// On large screens a slot whose label measures zero width is skipped; small screens skip
		// only null items.
		if (GameScreen.largeScreen) {
			// left slot
			if (left != null && npotFont.stringWidth(left.label) > 0) {
				// An item with a positive width and height paints itself; otherwise a stock button
				// image is drawn, chosen by whether Task.hoverIndex matches the slot (0 left, 1
				// middle, 2 right).
				if (left.width > 0 && left.height > 0) {
					left.paint(g);
				} else {
					if (Task.hoverIndex == 0) {
						g.drawImage(ChatState.buttonSelected, 1, GameScreen.screenHeight - Task.buttonHeight + 1, 0);
					} else {
						g.drawImage(ChatState.buttonNormal, 1, GameScreen.screenHeight - Task.buttonHeight + 1, 0);
					}
					// Each label is drawn with anchor 2 about 35 pixels right of its button's left
					// edge, so label and button line up.
					npotFont.drawString(g, left.label, 35,
							GameScreen.screenHeight - Task.buttonHeight + 4 + yOff, 2);
				}
			}

			// middle slot
			if (middle != null && npotFont.stringWidth(middle.label) > 0) {
				if (middle.width > 0 && middle.height > 0) {
					middle.paint(g);
				} else {
					if (Task.hoverIndex == 1) {
						g.drawImage(ChatState.buttonSelected, GameScreen.centerX - 35, GameScreen.screenHeight - Task.buttonHeight + 1, 0);
					} else {
						g.drawImage(ChatState.buttonNormal, GameScreen.centerX - 35, GameScreen.screenHeight - Task.buttonHeight + 1, 0);
					}
					npotFont.drawString(g, middle.label, GameScreen.centerX,
							GameScreen.screenHeight - Task.buttonHeight + 4 + yOff, 2);
				}
			}

			// right slot
			if (right != null && npotFont.stringWidth(right.label) > 0) {
				if (right.width > 0 && right.height > 0) {
					right.paint(g);
				} else {
					if (Task.hoverIndex == 2) {
						g.drawImage(ChatState.buttonSelected, GameScreen.screenWidth - 71, GameScreen.screenHeight - Task.buttonHeight + 1, 0);
					} else {
						g.drawImage(ChatState.buttonNormal, GameScreen.screenWidth - 71, GameScreen.screenHeight - Task.buttonHeight + 1, 0);
					}
					npotFont.drawString(g, right.label, GameScreen.screenWidth - 35,
							GameScreen.screenHeight - Task.buttonHeight + 4 + yOff, 2);
				}
			}

		} else {

			// Small screens draw text only: anchor 0 at x 5 for the left label, 2 at centerX for
			// the middle and 1 at screenWidth - 5 for the right.
			if (left != null) {
				npotFont.drawString(g, left.label, 5, GameScreen.screenHeight - Task.buttonHeight + 4 + yOff, 0);
			}
			if (middle != null) {
				npotFont.drawString(g, middle.label, GameScreen.centerX,
						GameScreen.screenHeight - Task.buttonHeight + 4 + yOff, 2);
			}
			if (right != null) {
				if (right.icon != null) {
					// An icon on the right item replaces its label; anchor 10 is Graphics.VCENTER
					// | Graphics.RIGHT, so it sits 5 pixels in and centred 11 above the bottom.
					g.drawImage(right.icon, GameScreen.screenWidth - 5, GameScreen.screenHeight - 11, 10);
				} else {
					npotFont.drawString(g, right.label, GameScreen.screenWidth - 5,
							GameScreen.screenHeight - Task.buttonHeight + 4 + yOff, 1);
				}
			}
		}
	}

	public static void drawBottomBar(Graphics g) {
		if (!GameScreen.largeScreen) {
			// Example with barHeight 24: black fills from screenHeight - 24 for 25 rows, and the
			// grey line is row screenHeight - 23, one below the bar's top.
			g.setColor(0);
			g.fillRect(0, GameScreen.screenHeight - barHeight, GameScreen.screenWidth, barHeight + 1);
			g.setColor(0x888888);
			g.fillRect(0, GameScreen.screenHeight - (barHeight - 1), GameScreen.screenWidth, 1);
		}
	}

	public static void drawFramedText(Graphics g, boolean highlighted, int x, int y,
			int width, int height, int textX, int textY, String text) {
		g.setColor(0);
		// The frame strip holds 29 by 27 tiles stacked vertically: left cap, middle and right cap
		// at y 0, 27, 54 for normal and 81, 108, 135 for highlighted.
		if (highlighted) {
			g.drawRegion(ChatState.frameStrip, 0, 81, 29, 27, 0, x, y, 0);
			g.drawRegion(ChatState.frameStrip, 0, 135, 29, 27, 0, x + width - 29, y, 0);
			// The middle tile at width - 58 fills the remainder when width is not a multiple of
			// 29: width 100 gives one loop tile at x + 29, this one at x + 42 and the right cap at
			// x + 71, covering all 100 pixels.
			g.drawRegion(ChatState.frameStrip, 0, 108, 29, 27, 0, x + width - 58, y, 0);
			for (int i = 0; i < (width - 58) / 29; i++) {
				g.drawRegion(ChatState.frameStrip, 0, 108, 29, 27, 0, x + 29 + i * 29, y, 0);
			}
		} else {
			g.drawRegion(ChatState.frameStrip, 0, 0, 29, 27, 0, x, y, 0);
			g.drawRegion(ChatState.frameStrip, 0, 54, 29, 27, 0, x + width - 29, y, 0);
			g.drawRegion(ChatState.frameStrip, 0, 27, 29, 27, 0, x + width - 58, y, 0);
			for (int i = 0; i < (width - 58) / 29; i++) {
				g.drawRegion(ChatState.frameStrip, 0, 27, 29, 27, 0, x + 29 + i * 29, y, 0);
			}
		}
		// Text is clipped to the frame's inside, and the clip is still in place when the method
		// returns.
		g.setClip(x + 3, y + 1, width - 4, height - 4);
		IconSet.normal.drawString(g, text, textX, textY, 0);
	}

	/**
	 * Same tiled frame as drawFramedText but with no height or clip, so the text may run past the
	 * frame.
	 */
	public static void drawFramedLabel(Graphics g, boolean highlighted, int x, int y,
			int width, int textX, int textY, String text) {
		g.setColor(0);
		if (highlighted) {
			g.drawRegion(ChatState.frameStrip, 0, 81, 29, 27, 0, x, y, 0);
			g.drawRegion(ChatState.frameStrip, 0, 135, 29, 27, 0, x + width - 29, y, 0);
			g.drawRegion(ChatState.frameStrip, 0, 108, 29, 27, 0, x + width - 58, y, 0);
			for (int i = 0; i < (width - 58) / 29; i++) {
				g.drawRegion(ChatState.frameStrip, 0, 108, 29, 27, 0, x + 29 + i * 29, y, 0);
			}
		} else {
			g.drawRegion(ChatState.frameStrip, 0, 0, 29, 27, 0, x, y, 0);
			g.drawRegion(ChatState.frameStrip, 0, 54, 29, 27, 0, x + width - 29, y, 0);
			g.drawRegion(ChatState.frameStrip, 0, 27, 29, 27, 0, x + width - 58, y, 0);
			for (int i = 0; i < (width - 58) / 29; i++) {
				g.drawRegion(ChatState.frameStrip, 0, 27, 29, 27, 0, x + 29 + i * 29, y, 0);
			}
		}
		IconSet.normal.drawString(g, text, textX, textY, 0);
	}

	public static void drawTextBox(Graphics g, int x, int y, int width, int height,
			String[] lines, Image headerImg) {
		drawPanel(x, y, width, height, g);

		// The first baseline sits at y + 20 minus one line height, and each line is centred on x +
		// width / 2 and moved down a line height.
		int lineY = y + 20 - IconSet.normal.getHeight();
		for (int i = 0; i < lines.length; i++) {
			IconSet.normal.drawString(g, lines[i], x + width / 2, lineY, 2);
			lineY += IconSet.normal.getHeight();
		}
	}

	/**
	 * Fills the area, then draws three one-pixel rings: drawRect covers width + 1 pixels, so for
	 * width 10 the inner ring spans x to x + 9, the light one x - 1 to x + 10 and the black one x
	 * - 2 to x + 11.
	 */
	public static void drawPanel(int x, int y, int width, int height, Graphics g) {
		// interior fill
		g.setColor(panelColor);
		g.fillRect(x, y, width, height);

		// outer black border
		g.setColor(0);
		g.drawRect(x - 2, y - 2, width + 3, height + 3);

		// light grey border
		g.setColor(0xD4D4D4);
		g.drawRect(x - 1, y - 1, width + 1, height + 1);

		// dark grey inner border
		g.setColor(0x574949);
		g.drawRect(x, y, width - 1, height - 1);

		// Anchor 20 is Graphics.TOP | Graphics.LEFT; the other three corner copies use cornerWidth
		// by cornerHeight regions placed 4 pixels outside the sides and 3 outside top and bottom.
		if (GameScreen.largeScreen) {
			// top-left bracket
			g.drawImage(GameScreen.frameImages[0], x - 4, y - 3, 20);

			// top-right bracket (flipped horizontal)
			g.drawRegion(GameScreen.frameImages[0], 0, 0, GameScreen.cornerWidth, GameScreen.cornerHeight, 2, x + width + 4, y - 3, DrawFlags.topRight);

			// bottom-left bracket (flipped vertical)
			g.drawRegion(GameScreen.frameImages[0], 0, 0, GameScreen.cornerWidth, GameScreen.cornerHeight, 1, x - 4, y + height + 3, DrawFlags.bottomLeft);

			// bottom-right bracket (flipped both)
			g.drawRegion(GameScreen.frameImages[0], 0, 0, GameScreen.cornerWidth, GameScreen.cornerHeight, 3, x + width + 4, y + height + 3, DrawFlags.bottomRight);

			// ornament centered on top edge
			g.drawImage(GameScreen.frameImages[1], x + width / 2, y - 4, DrawFlags.topCenter);
		}
	}

	/**
	 * Same borders and ornaments as drawPanel without the fill, for framing content already drawn.
	 */
	public static void drawFrame(int x, int y, int width, int height, Graphics g) {
		// outer black border
		g.setColor(0);
		g.drawRect(x - 2, y - 2, width + 3, height + 3);

		// light grey border
		g.setColor(0xD4D4D4);
		g.drawRect(x - 1, y - 1, width + 1, height + 1);

		// dark grey inner border
		g.setColor(0x574949);
		g.drawRect(x, y, width - 1, height - 1);

		if (GameScreen.largeScreen) {
			// top-left bracket
			g.drawImage(GameScreen.frameImages[0], x - 4, y - 3, 20);

			// top-right bracket (flipped horizontal)
			g.drawRegion(GameScreen.frameImages[0], 0, 0, GameScreen.cornerWidth, GameScreen.cornerHeight, 2, x + width + 4, y - 3, DrawFlags.topRight);

			// bottom-left bracket (flipped vertical)
			g.drawRegion(GameScreen.frameImages[0], 0, 0, GameScreen.cornerWidth, GameScreen.cornerHeight, 1, x - 4, y + height + 3, DrawFlags.bottomLeft);

			// bottom-right bracket (flipped both)
			g.drawRegion(GameScreen.frameImages[0], 0, 0, GameScreen.cornerWidth, GameScreen.cornerHeight, 3, x + width + 4, y + height + 3, DrawFlags.bottomRight);

			// ornament centered on top edge
			g.drawImage(GameScreen.frameImages[1], x + width / 2, y - 4, DrawFlags.topCenter);
		}
	}

	public static void fillPanel(int x, int y, int width, int height, Graphics g) {
		g.setColor(panelColor);
		g.fillRect(x, y, width, height);
	}

	public static void fillAccent(int x, int y, int width, int height, Graphics g) {
		g.setColor(accentColor);
		g.fillRect(x, y, width, height);
	}

	public static void clears() {
		panelColor = 0;
		accentColor = 0;
		shadowColor = 0;
		highlightColor = 0;
		whiteColor = 0;
		barHeight = 0;
	}

	static {
		Static.regClass(22);
		cinitclone();
	}

	public static void cinitclone() {
		panelColor = 6562304;
		accentColor = 9581056;
		shadowColor = 3937280;
		highlightColor = 15224576;
		whiteColor = 16777215;
		barHeight = 24;
	}
}
