/*
 * Draws the framed UI pieces: the soft-key row, a bottom bar, sprite-sheet label frames, and
 * bordered panels. The look depends on GameState.touchMode, which switches the font, adds tiles
 * and corner ornaments, and hides the bar. Shared fill colours and the bar height are static
 * fields, set by cinitclone at class load and zeroed by clears.
 */
package game2;

import game2.main.GameState;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PanelRenderer {
    public static int panelFill;
    public static int highlightFill;
    public static int shadowFill;
    public static int accentFill;
    public static int whiteColor;
    /**
     * Bar height in pixels used by drawHudBar; cinitclone sets it to 24.
     */
    public static int headerHeight;

    /**
     * Draws up to three soft-key slots (left, middle, right) along the screen bottom; a null slot
     * is skipped. In touch mode a slot whose label measures zero width is also skipped.
     */
    public static void drawSlotsRow(Graphics g, TimedEvent left, TimedEvent middle, TimedEvent right) {
        Assets font = GameState.touchMode ? Assets.compact : Assets.normal;
        // Text sits 3 px lower in touch mode, 1 px otherwise, below the row top plus 4.
        int yOff = GameState.touchMode ? 3 : 1;
        if (!GameState.touchMode) {
            if (left != null) {
                font.drawText(g, left.label, 5, GameState.screenHeight - Screen.buttonHeight + 4 + yOff, 0);
            }
            if (middle != null) {
                font.drawText(g, middle.label, GameState.rightX, GameState.screenHeight - Screen.buttonHeight + 4 + yOff, 2);
            }
            if (right != null) {
                if (right.icon != null) {
                    // Anchor 10 is VCENTER|RIGHT, so the icon's right edge sits 5 px from the
                    // screen edge, centred 11 px above the bottom.
                    g.drawImage(right.icon, GameState.screenWidth - 5, GameState.screenHeight - 11, 10);
                } else {
                    font.drawText(g, right.label, GameState.screenWidth - 5, GameState.screenHeight - Screen.buttonHeight + 4 + yOff, 1);
                }
            }
        } else {
            if (left != null && font.measureText(left.label) > 0) {
                // A slot with ticks still left draws itself instead of the tile, and falls back to
                // the tile once ticksLeft or totalTicks reaches zero.
                if (left.ticksLeft > 0 && left.totalTicks > 0) {
                    left.draw(g);
                } else {
                    // Screen.selectedButton picks which of slots 0, 1 and 2 gets the highlight
                    // tile.
                    if (Screen.selectedButton == 0) {
                        g.drawImage(Registry.highlightTile, 1, GameState.screenHeight - Screen.buttonHeight + 1, 0);
                    } else {
                        g.drawImage(Registry.plainTile, 1, GameState.screenHeight - Screen.buttonHeight + 1, 0);
                    }
                    // The label x is 34 px right of the tile at x = 1. The middle and right slots
                    // keep offsets of 35 and 36 px from their tiles.
                    font.drawText(g, left.label, 35, GameState.screenHeight - Screen.buttonHeight + 4 + yOff, 2);
                }
            }
            if (middle != null && font.measureText(middle.label) > 0) {
                if (middle.ticksLeft > 0 && middle.totalTicks > 0) {
                    middle.draw(g);
                } else {
                    if (Screen.selectedButton == 1) {
                        g.drawImage(Registry.highlightTile, GameState.rightX - 35, GameState.screenHeight - Screen.buttonHeight + 1, 0);
                    } else {
                        g.drawImage(Registry.plainTile, GameState.rightX - 35, GameState.screenHeight - Screen.buttonHeight + 1, 0);
                    }
                    font.drawText(g, middle.label, GameState.rightX, GameState.screenHeight - Screen.buttonHeight + 4 + yOff, 2);
                }
            }
            if (right != null && font.measureText(right.label) > 0) {
                if (right.ticksLeft > 0 && right.totalTicks > 0) {
                    right.draw(g);
                } else {
                    if (Screen.selectedButton == 2) {
                        g.drawImage(Registry.highlightTile, GameState.screenWidth - 71, GameState.screenHeight - Screen.buttonHeight + 1, 0);
                    } else {
                        g.drawImage(Registry.plainTile, GameState.screenWidth - 71, GameState.screenHeight - Screen.buttonHeight + 1, 0);
                    }
                    font.drawText(g, right.label, GameState.screenWidth - 35, GameState.screenHeight - Screen.buttonHeight + 4 + yOff, 2);
                }
            }
        }
    }

    /**
     * Does nothing in touch mode.
     */
    public static void drawHudBar(Graphics g) {
        if (GameState.touchMode) {
            return;
        }
        g.setColor(0);
        // The black bar is headerHeight + 1 rows tall, so it reaches one row past the bottom. With
        // headerHeight 24 it starts at screenHeight - 24.
        g.fillRect(0, GameState.screenHeight - headerHeight, GameState.screenWidth, headerHeight + 1);
        g.setColor(0x888888);
        // The grey line is the bar's second row, at screenHeight - 23 for the default height.
        g.fillRect(0, GameState.screenHeight - (headerHeight - 1), GameState.screenWidth, 1);
    }

    /**
     * Builds a frame from 29x27 cells stacked in panelSheet: rows 0, 27 and 54 hold the left,
     * middle and right pieces for the unselected look, and rows 81, 108 and 135 for the selected
     * look. h only sets the text clip.
     */
    public static void drawFramedPanel(Graphics g, boolean selected, int x, int y, int w, int h, int tx, int ty, String text) {
        int i;
        g.setColor(0);
        if (selected) {
            g.drawRegion(Registry.panelSheet, 0, 81, 29, 27, 0, x, y, 0);
            g.drawRegion(Registry.panelSheet, 0, 135, 29, 27, 0, (x + w) - 29, y, 0);
            // This middle cell ends where the right cap begins, covering the gap that whole cells
            // leave. With w = 120, (120 - 58) / 29 = 2 cells go at x + 29 and x + 58, and this one
            // at x + 62 overlaps them.
            g.drawRegion(Registry.panelSheet, 0, 108, 29, 27, 0, (x + w) - 58, y, 0);
            // When w is below 87 the count is 0 and only the fixed cells are drawn.
            for (i = 0; i < (w - 58) / 29; i++) {
                g.drawRegion(Registry.panelSheet, 0, 108, 29, 27, 0, x + 29 + (i * 29), y, 0);
            }
        } else {
            g.drawRegion(Registry.panelSheet, 0, 0, 29, 27, 0, x, y, 0);
            g.drawRegion(Registry.panelSheet, 0, 54, 29, 27, 0, (x + w) - 29, y, 0);
            g.drawRegion(Registry.panelSheet, 0, 27, 29, 27, 0, (x + w) - 58, y, 0);
            for (i = 0; i < (w - 58) / 29; i++) {
                g.drawRegion(Registry.panelSheet, 0, 27, 29, 27, 0, x + 29 + (i * 29), y, 0);
            }
        }
        // The clip stays at this inner rectangle after return, so the caller must reset it before
        // drawing elsewhere.
        g.setClip(x + 3, y + 1, w - 4, h - 4);
        Assets.normal.drawText(g, text, tx, ty, 0);
    }

    /**
     * Same frame as drawFramedPanel with a fixed 27 px height. The text is drawn without changing
     * the clip.
     */
    public static void drawFramedLabel(Graphics g, boolean selected, int x, int y, int w, int tx, int ty, String text) {
        int i;
        g.setColor(0);
        if (selected) {
            g.drawRegion(Registry.panelSheet, 0, 81, 29, 27, 0, x, y, 0);
            g.drawRegion(Registry.panelSheet, 0, 135, 29, 27, 0, (x + w) - 29, y, 0);
            g.drawRegion(Registry.panelSheet, 0, 108, 29, 27, 0, (x + w) - 58, y, 0);
            for (i = 0; i < (w - 58) / 29; i++) {
                g.drawRegion(Registry.panelSheet, 0, 108, 29, 27, 0, x + 29 + (i * 29), y, 0);
            }
        } else {
            g.drawRegion(Registry.panelSheet, 0, 0, 29, 27, 0, x, y, 0);
            g.drawRegion(Registry.panelSheet, 0, 54, 29, 27, 0, (x + w) - 29, y, 0);
            g.drawRegion(Registry.panelSheet, 0, 27, 29, 27, 0, (x + w) - 58, y, 0);
            for (i = 0; i < (w - 58) / 29; i++) {
                g.drawRegion(Registry.panelSheet, 0, 27, 29, 27, 0, x + 29 + (i * 29), y, 0);
            }
        }
        Assets.normal.drawText(g, text, tx, ty, 0);
    }

    /**
     * Fills and borders a panel, then stacks the lines at the horizontal centre x + w / 2, one
     * lineHeight apart.
     */
    public static void drawTextBox(Graphics g, int x, int y, int w, int h, String[] lines, Image bg) {
        drawPanel(x, y, w, h, g);
        // Starting one line height above y + 20 puts the first line near the top border.
        int ty = (y + 20) - Assets.normal.lineHeight();
        for (int i = 0; i < lines.length; i++) {
            Assets.normal.drawText(g, lines[i], x + (w / 2), ty, 2);
            ty += Assets.normal.lineHeight();
        }
    }

    /**
     * Fills the area with panelFill, then draws three nested 1 px rings outside-in: black at
     * x-2..x+w+1, light grey at x-1..x+w, dark brown at x..x+w-1. drawRect covers w+1 pixels,
     * hence the w + 3, w + 1 and w - 1 sizes.
     */
    public static void drawPanel(int x, int y, int w, int h, Graphics g) {
        g.setColor(panelFill);
        g.fillRect(x, y, w, h);
        g.setColor(0);
        g.drawRect(x - 2, y - 2, w + 3, h + 3);
        g.setColor(0xD4D4D4);
        g.drawRect(x - 1, y - 1, w + 1, h + 1);
        g.setColor(0x574949);
        g.drawRect(x, y, w - 1, h - 1);
        if (GameState.touchMode) {
            // corner and top ornaments, mirrored for each corner
            g.drawImage(GameState.panelImages[0], x - 4, y - 3, 20);
            // Transforms 2, 1 and 3 are MIRROR, MIRROR_ROT180 and ROT180, which turn the one
            // top-left corner image into the other three corners.
            g.drawRegion(GameState.panelImages[0], 0, 0, GameState.panelCellW, GameState.panelCellH, 2, (x + w) + 4, y - 3, Anchors.topRight);
            g.drawRegion(GameState.panelImages[0], 0, 0, GameState.panelCellW, GameState.panelCellH, 1, x - 4, (y + h) + 3, Anchors.bottomLeft);
            g.drawRegion(GameState.panelImages[0], 0, 0, GameState.panelCellW, GameState.panelCellH, 3, (x + w) + 4, (y + h) + 3, Anchors.bottomRight);
            // The second ornament is centred on the top edge, 4 px above it.
            g.drawImage(GameState.panelImages[1], x + (w / 2), y - 4, Anchors.topCenter);
        }
    }

    /**
     * The same three rings and touch ornaments as drawPanel without the fill, so the content
     * already drawn inside stays visible.
     */
    public static void drawOutline(int x, int y, int w, int h, Graphics g) {
        g.setColor(0);
        g.drawRect(x - 2, y - 2, w + 3, h + 3);
        g.setColor(0xD4D4D4);
        g.drawRect(x - 1, y - 1, w + 1, h + 1);
        g.setColor(0x574949);
        g.drawRect(x, y, w - 1, h - 1);
        if (GameState.touchMode) {
            g.drawImage(GameState.panelImages[0], x - 4, y - 3, 20);
            g.drawRegion(GameState.panelImages[0], 0, 0, GameState.panelCellW, GameState.panelCellH, 2, (x + w) + 4, y - 3, Anchors.topRight);
            g.drawRegion(GameState.panelImages[0], 0, 0, GameState.panelCellW, GameState.panelCellH, 1, x - 4, (y + h) + 3, Anchors.bottomLeft);
            g.drawRegion(GameState.panelImages[0], 0, 0, GameState.panelCellW, GameState.panelCellH, 3, (x + w) + 4, (y + h) + 3, Anchors.bottomRight);
            g.drawImage(GameState.panelImages[1], x + (w / 2), y - 4, Anchors.topCenter);
        }
    }

    public static void fillPanel(int x, int y, int w, int h, Graphics g) {
        g.setColor(panelFill);
        g.fillRect(x, y, w, h);
    }

    public static void fillHighlight(int x, int y, int w, int h, Graphics g) {
        g.setColor(highlightFill);
        g.fillRect(x, y, w, h);
    }

    /**
     * Zeroes every colour and the bar height. cinitclone must run again before drawing.
     */
    public static void clears() {
        panelFill = 0;
        highlightFill = 0;
        shadowFill = 0;
        accentFill = 0;
        whiteColor = 0;
        headerHeight = 0;
    }

    public static void cinitclone() {
        panelFill = 0x642200;
        highlightFill = 0x923200;
        shadowFill = 0x3C1400;
        accentFill = 0xE84F00;
        whiteColor = 0xFFFFFF;
        headerHeight = 24;
    }

    static {
        // Registers the class with Static, then loads the default colours.
        Static.regClass(22);
        cinitclone();
    }
}
