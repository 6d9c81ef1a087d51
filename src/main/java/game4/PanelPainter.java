/*
 * Static drawing routines for the MIDP interface: a row of up to three bottom buttons, a dark bar
 * behind them in portrait, tiled text panels cut from GameData.panelSheet, and framed fill boxes.
 * GameCanvas.landscape switches fonts, button style and the corner ornaments taken from
 * GameCanvas.panelImages. The fill colours and bar height are static fields set by cinitclone when
 * the class loads and zeroed by clears.
 */
package game4;

import game4.main.GameCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PanelPainter {
    public static int panelFillColor;
    public static int altPanelFillColor;
    public static int shadowColor;
    public static int highlightColor;
    public static int whiteColor;
    public static int barHeight;

    /**
     * Skips any null button. Portrait prints labels only, in the small font, and shows the right
     * button's icon instead of its label when it has one. Landscape uses the large font and a text
     * offset of 3 instead of 1.
     */
    public static void drawSlotRow(Graphics graphics, Timer leftButton, Timer centerButton, Timer rightButton) {
        Hud font = GameCanvas.landscape ? Hud.large : Hud.small;
        int textOffset = GameCanvas.landscape ? 3 : 1;
        if (!GameCanvas.landscape) {
            if (leftButton != null) {
                // Text sits Screen.buttonHeight above the bottom plus 4 and textOffset: with a
                // 320-pixel canvas, a 20-pixel button height and the portrait offset 1, y is 305.
                font.drawText(graphics, leftButton.label, 5, GameCanvas.canvasHeight - Screen.buttonHeight + 4 + textOffset, 0);
            }

            if (centerButton != null) {
                font.drawText(graphics, centerButton.label, GameCanvas.middleX, GameCanvas.canvasHeight - Screen.buttonHeight + 4 + textOffset, 2);
            }

            if (rightButton != null) {
                if (rightButton.icon != null) {
                    graphics.drawImage(rightButton.icon, GameCanvas.canvasWidth - 5, GameCanvas.canvasHeight - 11, 10);
                } else {
                    font.drawText(graphics, rightButton.label, GameCanvas.canvasWidth - 5, GameCanvas.canvasHeight - Screen.buttonHeight + 4 + textOffset, 1);
                }
            }
        } else {
            // A button whose label measures zero width is not drawn. One with a positive animation
            // width and height draws itself; otherwise a slot image is drawn, highlighted when
            // Screen.focusIndex matches its position (0 left, 1 centre, 2 right).
            if (leftButton != null && font.textWidth(leftButton.label) > 0) {
                if (leftButton.animWidth > 0 && leftButton.animHeight > 0) {
                    leftButton.draw(graphics);
                } else {
                    if (Screen.focusIndex == 0) {
                        graphics.drawImage(GameData.highlightSlot, 1, GameCanvas.canvasHeight - Screen.buttonHeight + 1, 0);
                    } else {
                        graphics.drawImage(GameData.plainSlot, 1, GameCanvas.canvasHeight - Screen.buttonHeight + 1, 0);
                    }

                    // The left slot starts at x 1 with its label at 35; the centre and right slots
                    // follow the same pattern from middleX - 35 and canvasWidth - 71.
                    font.drawText(graphics, leftButton.label, 35, GameCanvas.canvasHeight - Screen.buttonHeight + 4 + textOffset, 2);
                }
            }

            if (centerButton != null && font.textWidth(centerButton.label) > 0) {
                if (centerButton.animWidth > 0 && centerButton.animHeight > 0) {
                    centerButton.draw(graphics);
                } else {
                    if (Screen.focusIndex == 1) {
                        graphics.drawImage(GameData.highlightSlot, GameCanvas.middleX - 35, GameCanvas.canvasHeight - Screen.buttonHeight + 1, 0);
                    } else {
                        graphics.drawImage(GameData.plainSlot, GameCanvas.middleX - 35, GameCanvas.canvasHeight - Screen.buttonHeight + 1, 0);
                    }

                    font.drawText(graphics, centerButton.label, GameCanvas.middleX, GameCanvas.canvasHeight - Screen.buttonHeight + 4 + textOffset, 2);
                }
            }

            if (rightButton != null && font.textWidth(rightButton.label) > 0) {
                if (rightButton.animWidth > 0 && rightButton.animHeight > 0) {
                    rightButton.draw(graphics);
                } else {
                    if (Screen.focusIndex == 2) {
                        graphics.drawImage(GameData.highlightSlot, GameCanvas.canvasWidth - 71, GameCanvas.canvasHeight - Screen.buttonHeight + 1, 0);
                    } else {
                        graphics.drawImage(GameData.plainSlot, GameCanvas.canvasWidth - 71, GameCanvas.canvasHeight - Screen.buttonHeight + 1, 0);
                    }

                    font.drawText(graphics, rightButton.label, GameCanvas.canvasWidth - 35, GameCanvas.canvasHeight - Screen.buttonHeight + 4 + textOffset, 2);
                }
            }
        }

    }

    /**
     * Portrait only: fills barHeight + 1 rows from canvasHeight - barHeight, then a one-pixel line
     * on the bar's second row. With barHeight 24 on a 320-pixel canvas, the bar starts at 296 and
     * the line is at 297.
     */
    public static void drawBottomBar(Graphics graphics) {
        if (!GameCanvas.landscape) {
            graphics.setColor(0);
            graphics.fillRect(0, GameCanvas.canvasHeight - barHeight, GameCanvas.canvasWidth, barHeight + 1);
            graphics.setColor(8947848);
            graphics.fillRect(0, GameCanvas.canvasHeight - (barHeight - 1), GameCanvas.canvasWidth, 1);
        }

    }

    /**
     * Builds a panel from 29 by 27 tiles of panelSheet: a left cap, as many middle tiles as fit
     * after both caps, one more middle tile flush against the right cap, then the right cap. The
     * highlighted style reads the same tiles 81 pixels lower in the sheet, and height only sizes
     * the text clip.
     */
    public static void drawTextPanel(Graphics graphics, boolean highlighted, int x, int y, int width, int height, int textX, int textY, String text) {
        graphics.setColor(0);
        int column;
        if (highlighted) {
            graphics.drawRegion(GameData.panelSheet, 0, 81, 29, 27, 0, x, y, 0);
            graphics.drawRegion(GameData.panelSheet, 0, 135, 29, 27, 0, x + width - 29, y, 0);
            graphics.drawRegion(GameData.panelSheet, 0, 108, 29, 27, 0, x + width - 58, y, 0);

            // Example: width 150 gives (150 - 58) / 29 = 3 loop tiles at x+29, x+58 and x+87,
            // ending at x+116. The extra tile at x+92 overlaps them and the right cap at x+121
            // ends at x+150, so no gap remains for widths not divisible by 29.
            for(column = 0; column < (width - 58) / 29; ++column) {
                graphics.drawRegion(GameData.panelSheet, 0, 108, 29, 27, 0, x + 29 + column * 29, y, 0);
            }
        } else {
            graphics.drawRegion(GameData.panelSheet, 0, 0, 29, 27, 0, x, y, 0);
            graphics.drawRegion(GameData.panelSheet, 0, 54, 29, 27, 0, x + width - 29, y, 0);
            graphics.drawRegion(GameData.panelSheet, 0, 27, 29, 27, 0, x + width - 58, y, 0);

            for(column = 0; column < (width - 58) / 29; ++column) {
                graphics.drawRegion(GameData.panelSheet, 0, 27, 29, 27, 0, x + 29 + column * 29, y, 0);
            }
        }

        // The clip keeps text inside the panel border and is left in place, so later drawing on
        // this Graphics stays clipped until the caller resets it.
        graphics.setClip(x + 3, y + 1, width - 4, height - 4);
        Hud.small.drawText(graphics, text, textX, textY, 0);
    }

    /**
     * Draws the same tiles as drawTextPanel but sets no clip, so text may run past the panel.
     */
    public static void drawSmallTextPanel(Graphics graphics, boolean highlighted, int x, int y, int width, int textX, int textY, String text) {
        graphics.setColor(0);
        int column;
        if (highlighted) {
            graphics.drawRegion(GameData.panelSheet, 0, 81, 29, 27, 0, x, y, 0);
            graphics.drawRegion(GameData.panelSheet, 0, 135, 29, 27, 0, x + width - 29, y, 0);
            graphics.drawRegion(GameData.panelSheet, 0, 108, 29, 27, 0, x + width - 58, y, 0);

            for(column = 0; column < (width - 58) / 29; ++column) {
                graphics.drawRegion(GameData.panelSheet, 0, 108, 29, 27, 0, x + 29 + column * 29, y, 0);
            }
        } else {
            graphics.drawRegion(GameData.panelSheet, 0, 0, 29, 27, 0, x, y, 0);
            graphics.drawRegion(GameData.panelSheet, 0, 54, 29, 27, 0, x + width - 29, y, 0);
            graphics.drawRegion(GameData.panelSheet, 0, 27, 29, 27, 0, x + width - 58, y, 0);

            for(column = 0; column < (width - 58) / 29; ++column) {
                graphics.drawRegion(GameData.panelSheet, 0, 27, 29, 27, 0, x + 29 + column * 29, y, 0);
            }
        }

        Hud.small.drawText(graphics, text, textX, textY, 0);
    }

    public static void drawListBox(Graphics graphics, int x, int y, int width, int height, String[] lines, Image icon) {
        drawFilledFrame(x, y, width, height, graphics);
        // Lines are placed one lineHeight apart at x + width / 2, the first at y + 20 minus one
        // lineHeight: with lineHeight 12 and y 100 they go at 108, 120, 132.
        int lineY = y + 20 - Hud.small.lineHeight();

        for(int lineIndex = 0; lineIndex < lines.length; ) {
            Hud.small.drawText(graphics, lines[lineIndex], x + width / 2, lineY, 2);
            ++lineIndex;
            lineY += Hud.small.lineHeight();
        }

    }

    /**
     * Fills the box with panelFillColor, then draws three one-pixel rings: the outermost spans x -
     * 2 to x + width + 1, and the innermost lies on the fill's own edge. In landscape, ornaments
     * are added at each corner and above the top centre.
     */
    public static void drawFilledFrame(int x, int y, int width, int height, Graphics graphics) {
        graphics.setColor(panelFillColor);
        graphics.fillRect(x, y, width, height);
        graphics.setColor(0);
        graphics.drawRect(x - 2, y - 2, width + 3, height + 3);
        graphics.setColor(13948116);
        graphics.drawRect(x - 1, y - 1, width + 1, height + 1);
        graphics.setColor(5720393);
        graphics.drawRect(x, y, width - 1, height - 1);
        if (GameCanvas.landscape) {
            graphics.drawImage(GameCanvas.panelImages[0], x - 4, y - 3, 20);
            // One corner image serves all four corners: drawRegion's transform argument mirrors or
            // rotates it, and each copy is anchored at its own corner 4 pixels out horizontally
            // and 3 vertically.
            graphics.drawRegion(GameCanvas.panelImages[0], 0, 0, GameCanvas.panelImageW, GameCanvas.panelImageH, 2, x + width + 4, y - 3, DrawConstants.ANCHOR_TOP_RIGHT);
            graphics.drawRegion(GameCanvas.panelImages[0], 0, 0, GameCanvas.panelImageW, GameCanvas.panelImageH, 1, x - 4, y + height + 3, DrawConstants.ANCHOR_BOTTOM_LEFT);
            graphics.drawRegion(GameCanvas.panelImages[0], 0, 0, GameCanvas.panelImageW, GameCanvas.panelImageH, 3, x + width + 4, y + height + 3, DrawConstants.ANCHOR_BOTTOM_RIGHT);
            graphics.drawImage(GameCanvas.panelImages[1], x + width / 2, y - 4, DrawConstants.ANCHOR_TOP_CENTER);
        }

    }

    /**
     * Draws the same rings and landscape ornaments as drawFilledFrame but leaves the inside
     * unfilled.
     */
    public static void drawFrameBorder(int x, int y, int width, int height, Graphics graphics) {
        graphics.setColor(0);
        graphics.drawRect(x - 2, y - 2, width + 3, height + 3);
        graphics.setColor(13948116);
        graphics.drawRect(x - 1, y - 1, width + 1, height + 1);
        graphics.setColor(5720393);
        graphics.drawRect(x, y, width - 1, height - 1);
        if (GameCanvas.landscape) {
            graphics.drawImage(GameCanvas.panelImages[0], x - 4, y - 3, 20);
            graphics.drawRegion(GameCanvas.panelImages[0], 0, 0, GameCanvas.panelImageW, GameCanvas.panelImageH, 2, x + width + 4, y - 3, DrawConstants.ANCHOR_TOP_RIGHT);
            graphics.drawRegion(GameCanvas.panelImages[0], 0, 0, GameCanvas.panelImageW, GameCanvas.panelImageH, 1, x - 4, y + height + 3, DrawConstants.ANCHOR_BOTTOM_LEFT);
            graphics.drawRegion(GameCanvas.panelImages[0], 0, 0, GameCanvas.panelImageW, GameCanvas.panelImageH, 3, x + width + 4, y + height + 3, DrawConstants.ANCHOR_BOTTOM_RIGHT);
            graphics.drawImage(GameCanvas.panelImages[1], x + width / 2, y - 4, DrawConstants.ANCHOR_TOP_CENTER);
        }

    }

    public static void fillPanel(int x, int y, int width, int height, Graphics graphics) {
        graphics.setColor(panelFillColor);
        graphics.fillRect(x, y, width, height);
    }

    public static void fillAltPanel(int x, int y, int width, int height, Graphics graphics) {
        graphics.setColor(altPanelFillColor);
        graphics.fillRect(x, y, width, height);
    }

    public static void clears() {
        panelFillColor = 0;
        altPanelFillColor = 0;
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
        panelFillColor = 6562304;
        altPanelFillColor = 9581056;
        shadowColor = 3937280;
        highlightColor = 15224576;
        whiteColor = 16777215;
        barHeight = 24;
    }
}
