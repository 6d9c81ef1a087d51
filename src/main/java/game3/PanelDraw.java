/*
 * Provides static drawing helpers for the soft-key bar, a plain status bar, title strips tiled
 * from a frame atlas, and bordered message windows. Most helpers branch on GameCanvas.decorated,
 * which switches between skinned images and plain text or rectangles. Colors and bar height are
 * static fields: cinitclone sets them and clears zeroes them.
 */
package game3;

import game3.main.GameCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class PanelDraw {

    // панельные цвета: рамка / фон / акценты / выделение / белый / высота бара
    public static int frameColor;    // 0x642200
    public static int backColor;     // 0x923200
    public static int accentColor;   // 0x3C1400
    public static int highlightColor; // 0xE84F00
    public static int whiteColor;    // 0xFFFFFF
    public static int barHeight;

    static {
        Static.regClass(22);
        cinitclone();
    }
    /**
     * Restores the default palette and a 24-pixel bar height. The static initializer runs it, and
     * it can be called again after clears.
     */
    public static void cinitclone() {
        frameColor = 0x642200;
        backColor = 0x923200;
        accentColor = 0x3C1400;
        highlightColor = 0xE84F00;
        whiteColor = 0xFFFFFF;
        barHeight = 24;
    }
    // рисует три слота кнопок (лево / центр / право)
    public static void drawHudSlots(Graphics g, MenuItem left, MenuItem center, MenuItem right) {
        // шрифт слота зависит от режима оформления
        Text font = GameCanvas.decorated ? Text.decoratedFont : Text.defaultFont;
        // The text y for every slot is screenHeight - buttonHeight + 4 + yShift; with screenHeight
        // 320 and buttonHeight 24, plain mode gives 301.
        int yShift = GameCanvas.decorated ? 3 : 1;

        // In plain mode only null hides a slot, so an empty label is still drawn. Text goes at x
        // 5, centerX and screenWidth - 5, with anchors 0, 2 and 1.
        if (!GameCanvas.decorated) {
            // без оформления: простой текст в трёх позициях
            if (left != null)
                font.drawString(g, left.label, 5, GameCanvas.screenHeight - Task.buttonHeight + 4 + yShift, 0);
            if (center != null)
                font.drawString(g, center.label, GameCanvas.centerX, GameCanvas.screenHeight - Task.buttonHeight + 4 + yShift, 2);
            if (right != null) {
                // The right slot shows its icon instead of the label whenever it has one,
                // right-aligned and vertically centered 11 px above the bottom edge.
                if (right.icon != null) {
                    // значок вместо текста
                    g.drawImage(right.icon, GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 11, Graphics.RIGHT | Graphics.VCENTER);
                } else {
                    font.drawString(g, right.label, GameCanvas.screenWidth - 5, GameCanvas.screenHeight - Task.buttonHeight + 4 + yShift, 1);
                }
            }
        } else {
            // с оформлением: фоновые скины кнопок
            if (left != null && font.stringWidth(left.label) > 0) {
                // A slot with positive width and height paints itself. Otherwise the stock skin is
                // drawn, and it is highlighted when Task.hoveredButton equals the slot index 0, 1
                // or 2.
                if (left.width > 0 && left.height > 0) {
                    // кнопка с собственным изображением
                    left.paint(g);
                } else {
                    // рисуем стандартный фон и центрированный текст
                    if (Task.hoveredButton == 0) {
                        g.drawImage(Assets.buttonHighlighted, 1, GameCanvas.screenHeight - Task.buttonHeight + 1, 0);
                    } else {
                        g.drawImage(Assets.buttonNormal, 1, GameCanvas.screenHeight - Task.buttonHeight + 1, 0);
                    }
                    // Each label sits 34 to 35 px right of its skin's x: left skin at 1 with text
                    // at 35, center skin at centerX - 35 with text at centerX, right skin at
                    // screenWidth - 71 with text at screenWidth - 35.
                    font.drawString(g, left.label, 35, GameCanvas.screenHeight - Task.buttonHeight + 4 + yShift, 2);
                }
            }
            if (center != null && font.stringWidth(center.label) > 0) {
                if (center.width > 0 && center.height > 0) {
                    center.paint(g);
                } else {
                    if (Task.hoveredButton == 1) {
                        g.drawImage(Assets.buttonHighlighted, GameCanvas.centerX - 35, GameCanvas.screenHeight - Task.buttonHeight + 1, 0);
                    } else {
                        g.drawImage(Assets.buttonNormal, GameCanvas.centerX - 35, GameCanvas.screenHeight - Task.buttonHeight + 1, 0);
                    }
                    font.drawString(g, center.label, GameCanvas.centerX, GameCanvas.screenHeight - Task.buttonHeight + 4 + yShift, 2);
                }
            }
            if (right != null && font.stringWidth(right.label) > 0) {
                if (right.width > 0 && right.height > 0) {
                    right.paint(g);
                } else {
                    if (Task.hoveredButton == 2) {
                        g.drawImage(Assets.buttonHighlighted, GameCanvas.screenWidth - 71, GameCanvas.screenHeight - Task.buttonHeight + 1, 0);
                    } else {
                        g.drawImage(Assets.buttonNormal, GameCanvas.screenWidth - 71, GameCanvas.screenHeight - Task.buttonHeight + 1, 0);
                    }
                    font.drawString(g, right.label, GameCanvas.screenWidth - 35, GameCanvas.screenHeight - Task.buttonHeight + 4 + yShift, 2);
                }
            }
        }
    }
    // простой тёмный статус-бар, только без оформления
    public static void drawStatusBar(Graphics g) {
        if (GameCanvas.decorated) return;
        g.setColor(0x000000);
        // The black band covers barHeight + 1 rows starting at screenHeight - barHeight, and a
        // 1-px grey line lies on its second row; with barHeight 24 and screenHeight 320, the band
        // starts at y 296 and the line is at y 297.
        g.fillRect(0, GameCanvas.screenHeight - barHeight, GameCanvas.screenWidth, barHeight + 1);
        g.setColor(0x888888);
        g.fillRect(0, GameCanvas.screenHeight - (barHeight - 1), GameCanvas.screenWidth, 1);
    }

    // окно с рамкой из атласа и заголовком
    // active — другой набор кадров рамки
    public static void drawFramedPanel(Graphics g, boolean active, int x, int y, int w, int h, int cx, int cy, String title) {
        g.setColor(0x0);
        // Tiles are 29 x 27. The active set uses atlas y 81 for the left cap, 108 for the middle
        // and 135 for the right cap; the normal set uses 0, 27 and 54.
        if (active) {
            // активная рамка, рисуем с углов и повтора средней части
            g.drawRegion(Assets.frameAtlas, 0, 81, 29, 27, 0, x, y, 0);
            g.drawRegion(Assets.frameAtlas, 0, 135, 29, 27, 0, x + w - 29, y, 0);
            // This extra middle tile fills the gap that the integer division leaves before the
            // right cap. For w 150, the loop covers x + 29 to x + 116, this tile covers x + 92 to
            // x + 121, and the cap starts at x + 121.
            g.drawRegion(Assets.frameAtlas, 0, 108, 29, 27, 0, x + w - 58, y, 0);
            for (int i = 0; i < (w - 58) / 29; i++)
                g.drawRegion(Assets.frameAtlas, 0, 108, 29, 27, 0, x + 29 + i * 29, y, 0);
        } else {
            // обычная рамка
            g.drawRegion(Assets.frameAtlas, 0, 0, 29, 27, 0, x, y, 0);
            g.drawRegion(Assets.frameAtlas, 0, 54, 29, 27, 0, x + w - 29, y, 0);
            g.drawRegion(Assets.frameAtlas, 0, 27, 29, 27, 0, x + w - 58, y, 0);
            for (int i = 0; i < (w - 58) / 29; i++)
                g.drawRegion(Assets.frameAtlas, 0, 27, 29, 27, 0, x + 29 + i * 29, y, 0);
        }
        // The clip is narrowed to the frame interior and stays set after return, so anything the
        // caller draws next is clipped too until it resets the clip.
        g.setClip(x + 3, y + 1, w - 4, h - 4);
        Text.defaultFont.drawString(g, title, cx, cy, 0);
    }


    /**
     * Draws the same tiled strip as drawFramedPanel but takes no height and leaves the clip
     * unchanged, so the title uses whatever clip the caller set.
     */
    public static void drawFramedLabel(Graphics g, boolean active, int x, int y, int w, int cx, int cy, String title) {
        g.setColor(0x0);
        if (active) {
            g.drawRegion(Assets.frameAtlas, 0, 81, 29, 27, 0, x, y, 0);
            g.drawRegion(Assets.frameAtlas, 0, 135, 29, 27, 0, x + w - 29, y, 0);
            g.drawRegion(Assets.frameAtlas, 0, 108, 29, 27, 0, x + w - 58, y, 0);
            for (int i = 0; i < (w - 58) / 29; i++)
                g.drawRegion(Assets.frameAtlas, 0, 108, 29, 27, 0, x + 29 + i * 29, y, 0);
        } else {
            g.drawRegion(Assets.frameAtlas, 0, 0, 29, 27, 0, x, y, 0);
            g.drawRegion(Assets.frameAtlas, 0, 54, 29, 27, 0, x + w - 29, y, 0);
            g.drawRegion(Assets.frameAtlas, 0, 27, 29, 27, 0, x + w - 58, y, 0);
            for (int i = 0; i < (w - 58) / 29; i++)
                g.drawRegion(Assets.frameAtlas, 0, 27, 29, 27, 0, x + 29 + i * 29, y, 0);
        }
        Text.defaultFont.drawString(g, title, cx, cy, 0);
    }
    
 // box — массив строк, выводятся по центру; gif не используется
    public static void drawMessageBox(Graphics g, int x, int y, int w, int h, String[] box, Image gif) {
        drawWindowFrame(x, y, w, h, g);
        // The first line is drawn at y + 20 - lineHeight, so a 12-px font puts it at y + 8. Each
        // later line is one lineHeight lower, with no wrapping and no clipping to h; an empty
        // array draws only the frame.
        int k = y + 20 - Text.defaultFont.lineHeight();
        int i = 0;
        while (i < box.length) {
        	Text.defaultFont.drawString(g, box[i], x + w / 2, k, 2);
            i++;
            k += Text.defaultFont.lineHeight();
        }
    }

    // draws the double-bordered window frame with a filled interior.
    public static void drawWindowFrame(int x, int y, int w, int h, Graphics g) {
        // 1. fill interior BEFORE the outer edge
        g.setColor(PanelDraw.frameColor);   // 0x642200
        g.fillRect(x, y, w, h);

        // 2. outer black dropshadow
        g.setColor(0x000000);
        // drawRect covers w + 1 by h + 1 pixels, so the three rects nest one pixel apart: the dark
        // rim spans x to x + w - 1, the grey x - 1 to x + w, and the black x - 2 to x + w + 1.
        g.drawRect(x - 2, y - 2, w + 3, h + 3);
        
        // 3. light grey border
        g.setColor(0xD4D4D4);
        g.drawRect(x - 1, y - 1, w + 1, h + 1);
        
        // 4. inner dark border (on top of fill, so it shows as a 1px rim)
        g.setColor(0x574949);
        g.drawRect(x, y, w - 1, h - 1);

        // 5. corner ornaments (only in decorated mode)
        if (GameCanvas.decorated) {
            // One image serves all four corners: as-is at top-left, mirrored at top-right,
            // mirrored and rotated 180 at bottom-left, and rotated 180 at bottom-right. Each sits
            // 4 px outside the box sideways and 3 px vertically; cornerImages[1] is placed at the
            // top midpoint, 4 px above the top edge.
            g.drawImage(GameCanvas.cornerImages[0], x - 4, y - 3, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(GameCanvas.cornerImages[0], 0, 0, GameCanvas.cornerWidth, GameCanvas.cornerHeight,
                    Sprite.TRANS_MIRROR, x + w + 4, y - 3, DrawAnchors.cornerTopRight);
            g.drawRegion(GameCanvas.cornerImages[0], 0, 0, GameCanvas.cornerWidth, GameCanvas.cornerHeight,
                    Sprite.TRANS_MIRROR_ROT180, x - 4, y + h + 3, DrawAnchors.cornerBottomLeft);
            g.drawRegion(GameCanvas.cornerImages[0], 0, 0, GameCanvas.cornerWidth, GameCanvas.cornerHeight,
                    Sprite.TRANS_ROT180, x + w + 4, y + h + 3, DrawAnchors.cornerBottomRight);
            g.drawImage(GameCanvas.cornerImages[1], x + w / 2, y - 4, DrawAnchors.ornamentTop);
        }
    }

    // Same frame, but draws borders only — does NOT fill the interior.
    public static void drawWindowBorder(int x, int y, int w, int h, Graphics g) {
        // The rect sizes match drawWindowFrame, so fillFrame followed by this call draws the same
        // pixels as drawWindowFrame.
        g.setColor(0x000000);
        g.drawRect(x - 2, y - 2, w + 3, h + 3);
        g.setColor(0xD4D4D4);
        g.drawRect(x - 1, y - 1, w + 1, h + 1);
        g.setColor(0x574949);
        g.drawRect(x, y, w - 1, h - 1);
        if (GameCanvas.decorated) {
            g.drawImage(GameCanvas.cornerImages[0], x - 4, y - 3, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(GameCanvas.cornerImages[0], 0, 0, GameCanvas.cornerWidth, GameCanvas.cornerHeight,
                    Sprite.TRANS_MIRROR, x + w + 4, y - 3, DrawAnchors.cornerTopRight);
            g.drawRegion(GameCanvas.cornerImages[0], 0, 0, GameCanvas.cornerWidth, GameCanvas.cornerHeight,
                    Sprite.TRANS_MIRROR_ROT180, x - 4, y + h + 3, DrawAnchors.cornerBottomLeft);
            g.drawRegion(GameCanvas.cornerImages[0], 0, 0, GameCanvas.cornerWidth, GameCanvas.cornerHeight,
                    Sprite.TRANS_ROT180, x + w + 4, y + h + 3, DrawAnchors.cornerBottomRight);
            g.drawImage(GameCanvas.cornerImages[1], x + w / 2, y - 4, DrawAnchors.ornamentTop);
        }
    }

    // Fills the window interior (frameColor).
    public static void fillFrame(int x, int y, int w, int h, Graphics g) {
        g.setColor(PanelDraw.frameColor);
        g.fillRect(x, y, w, h);
    }

    // Fills an arbitrary background using backColor.
    public static void fillBackground(int x, int y, int w, int h, Graphics g) {
        g.setColor(PanelDraw.backColor);
        g.fillRect(x, y, w, h);
    }



	public static void clears() {
		// After clears, every color is 0 (black) and the bar height is 0 until cinitclone restores
		// them.
		frameColor = 0;
		backColor = 0;
		accentColor = 0;
		highlightColor = 0;
		whiteColor = 0;
		barHeight = 0;
	}
}
