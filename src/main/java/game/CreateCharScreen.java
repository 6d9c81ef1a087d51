/*
 * Character-creation screen kept as a singleton, with most of its state in static fields that
 * initStatics fills and clearStatics resets. The constructor sizes the Game panel area by screen
 * width and builds a text-entry ChatBox plus confirm and back buttons. handleInput moves among
 * menu rows (name box, tab, style) by keys or pointer, changing tab and subIndex. paint draws a
 * preview figure from partTable, headPart and weaponPart indexed by those two values. On confirm,
 * onEvent passes the typed name, tab and chosen part id to SpriteCache.createCharacter; on back it
 * goes to the load screen or the main menu.
 */
package game;

import game.main.GameEngine;
import javax.microedition.lcdui.Graphics;

public final class CreateCharScreen extends Screen implements Listener {
    private static CreateCharScreen instance;
    private static ChatBox panel;
    private static int tab;
    private static int subIndex;
    private static int rowIndex;
    /**
     * Indexed [tab][subIndex]; the chosen value is both the head part drawn in paint and the id
     * sent on confirm. Each tab has four entries.
     */
    private static int[][] partTable;
    /**
     * Per-tab part id, indexed by tab, drawn as the second (body) layer of the preview.
     */
    private static int[] headPart;
    /**
     * Per-tab part id, indexed by tab, drawn as the third (legs) layer of the preview.
     */
    private static int[] weaponPart;
    /**
     * Row hit by the last pointer release; tapping the row that is already selected cycles its
     * value instead of just selecting it.
     */
    private int pressedRow = 0;

    static  {
        // Registers the class with Static and fills the part tables when the class loads.
        Static.regClass(11);
        initStatics();
    }

    /**
     * clearStatics nulls these tables, and paint and onEvent index them, so this must run again
     * before the screen is reused after a clear.
     */
    public static void initStatics() {
        partTable = new int[][]{{11, 26, 27, 28}, {2, 23, 24, 25}};
        headPart = new int[]{9, 0};
        weaponPart = new int[]{10, 1};
    }

    /**
     * Lazily creates the single instance; the constructor's layout is computed once, from the
     * screen size at that moment.
     */
    public static CreateCharScreen getInstance() {
        if (instance == null) {
            instance = new CreateCharScreen();
        }
        return instance;
    }

    /**
     * A 128-pixel-wide screen gets a 128x120 panel at the top edge. Any other width gets 170x190,
     * centred horizontally and placed vertically as if the panel were 220 tall; e.g. 240x320 gives
     * originX 35 and originY 50.
     */
    public CreateCharScreen() {
        if (GameEngine.screenWidth == 128) {
            Game.setSize(128, 120);
            Game.originX = (GameEngine.screenWidth - 128) / 2;
            Game.originY = 0;
        } else {
            Game.setSize(170, 190);
            Game.originX = (GameEngine.screenWidth - 170) / 2;
            Game.originY = (GameEngine.screenHeight - 220) / 2;
        }
        tab = 1;
        panel = new ChatBox();
        panel.title = Resources.headerTitle;
        panel.x = Game.originX + 45;
        panel.y = Game.originY + 62;
        panel.width = 100;
        // The name box shrinks from 100 to 60 pixels wide on 128-pixel screens.
        if (GameEngine.screenWidth == 128) {
            panel.width = 60;
        }

        panel.height = 26;
        panel.visible = true;
        panel.init(0);
        tab = 1;
        subIndex = 0;
        // Confirm and back route to onEvent as 8000 and 8001; the right soft button is the
        // ChatBox's own button.
        centerButton = new MenuItem(Resources.btnConfirm, this, 8000, null);
        leftButton = new MenuItem(Resources.btnBack, this, 8001, null);
        rightButton = panel.button;
    }

    public final void show() {
        // Starts on a tab and style taken from the tick counter; e.g. ticks 13 gives tab 1 and
        // subIndex 1.
        tab = GameEngine.ticks % 2;
        subIndex = GameEngine.ticks % 4;
        super.show();
    }

    public final void onKey(final int key) {
        // Every key goes to the name box for text entry; row navigation is read from keyHeld in
        // handleInput instead.
        panel.onKey(key);
    }

    public final void onTick() {
        // Game.tick counts up and wraps back to 100 once it passes three screen widths plus 100.
        if (++Game.tick > GameEngine.screenWidth * 3 + 100) {
            Game.tick = 100;
        }
        // On touch screens at least 320 wide, the three soft buttons are re-placed along the
        // bottom edge around the screen centre on every tick.
        if (GameEngine.touchScreen && GameEngine.screenWidth >= 320) {
            if (leftButton != null) {
                leftButton.x = GameEngine.screenWidth / 2 - 160;
                leftButton.y = GameEngine.screenHeight - 26;
            }
            if (centerButton != null) {
                centerButton.x = GameEngine.screenWidth / 2 - 35;
                centerButton.y = GameEngine.screenHeight - 26;
            }
            if (rightButton != null) {
                rightButton.x = GameEngine.screenWidth / 2 + 88;
                rightButton.y = GameEngine.screenHeight - 26;
            }
        }
    }

    public final void handleInput() {
        // keyHeld[2] and keyHeld[8] step rowIndex back and forward, wrapping at both ends of
        // menuRows.
        if (GameEngine.keyHeld[2] && --rowIndex < 0) {
            rowIndex = Resources.menuRows.length - 1;
        }
        if (GameEngine.keyHeld[8] && ++rowIndex >= Resources.menuRows.length) {
            rowIndex = 0;
        }
        // Only the name row gives the ChatBox focus and its right button; row 1 removes the right
        // button.
        if (rowIndex == 0) {
            rightButton = panel.button;
            panel.select();
        }
        if (rowIndex == 1) {
            // On row 1, keyHeld[4] and keyHeld[6] cycle the tab through tabNames with wraparound;
            // row 2 does the same for subIndex against styleNames[0].
            if (GameEngine.keyHeld[4] && --tab < 0) {
                tab = Resources.tabNames.length - 1;
            }
            if (GameEngine.keyHeld[6] && ++tab > Resources.tabNames.length - 1) {
                tab = 0;
            }
            rightButton = null;
        }
        if (rowIndex == 2) {
            if (GameEngine.keyHeld[4] && --subIndex < 0) {
                subIndex = Resources.styleNames[0].length - 1;
            }
            if (GameEngine.keyHeld[6] && ++subIndex > Resources.styleNames[0].length - 1) {
                subIndex = 0;
            }
        }
        // A tap selects the row under it; tapping row 1 or row 2 while it is already selected
        // steps the tab back or the style forward instead.
        if (GameEngine.pointerReleased) {
            if (GameEngine.isPointerIn(Game.originX + 5, Game.originY + 65, Game.panelWidth - 5, Screen.lineHeight)) {
                rowIndex = 0;
            }
            if (GameEngine.isPointerIn(Game.originX + 5, Game.originY + 106, Game.panelWidth - 5, Screen.lineHeight)) {
                this.pressedRow = 1;
                if (this.pressedRow == rowIndex) {
                    if (--tab < 0) {
                        tab = Resources.tabNames.length - 1;
                    }
                } else {
                    rowIndex = 1;
                }
            }
            if (GameEngine.isPointerIn(Game.originX + 5, Game.originY + 150, Game.panelWidth - 5, Screen.lineHeight)) {
                this.pressedRow = 2;
                if (this.pressedRow == rowIndex) {
                    if (++subIndex > Resources.styleNames[0].length - 1) {
                        subIndex = 0;
                    }
                } else {
                    rowIndex = 2;
                }
            }
        }
        // Base handling runs before key and pointer state is cleared, so it still sees this
        // frame's input.
        super.handleInput();
        GameEngine.clearKeys();
        GameEngine.clearPointer();
    }

    public final void paint(final Graphics g) {
        try {
            GameEngine.drawBackground(g);
            UiPainter.drawPanelBox(Game.originX, Game.originY, Game.panelWidth, Game.panelHeight, g);
            // Rows sit at originY + 70 + row * yOffset, so with 40 rows 0 to 2 fall at 70, 110 and
            // 150 below originY.
            int yOffset = 40;
            if (GameEngine.screenWidth == 128) {
                yOffset = 20;
            }
            // Preview is centred on the screen, 50 pixels below originY; each layer's frame index
            // and x/y offsets come from Entity.partOffsets[0][layer].
            final int headId = partTable[tab][subIndex];
            final int partA = headPart[tab];
            final int partC = weaponPart[tab];
            final SpritePart head = Game.parts[headId];
            final SpritePart body = Game.parts[partA];
            final SpritePart legs = Game.parts[partC];
            final int centerX = GameEngine.screenWidth / 2;
            final int baseY = Game.originY + 50;
            SpriteRenderer.drawSprite(g, head.pieces[Entity.partOffsets[0][0][0]].imageId,
                    centerX + Entity.partOffsets[0][0][1] + head.pieces[Entity.partOffsets[0][0][0]].offsetX,
                    baseY - Entity.partOffsets[0][0][2] + head.pieces[Entity.partOffsets[0][0][0]].offsetY,
                    0, 0);
            SpriteRenderer.drawSprite(g, body.pieces[Entity.partOffsets[0][1][0]].imageId,
                    centerX + Entity.partOffsets[0][1][1] + body.pieces[Entity.partOffsets[0][1][0]].offsetX,
                    baseY - Entity.partOffsets[0][1][2] + body.pieces[Entity.partOffsets[0][1][0]].offsetY,
                    0, 0);
            SpriteRenderer.drawSprite(g, legs.pieces[Entity.partOffsets[0][2][0]].imageId,
                    centerX + Entity.partOffsets[0][2][1] + legs.pieces[Entity.partOffsets[0][2][0]].offsetX,
                    baseY - Entity.partOffsets[0][2][2] + legs.pieces[Entity.partOffsets[0][2][0]].offsetY,
                    0, 0);
            for (int row = 0; row < Resources.menuRows.length; ++row) {
                if (rowIndex == row) {
                    // Arrows flank the selected row and move one pixel inward while ticks % 7 is
                    // above 3, so they pulse.
                    SpriteRenderer.drawSprite(g, 989, Game.originX + 10 + (GameEngine.ticks % 7 > 3 ? 1 : 0), Game.originY + 76 + row * yOffset, 2, DrawFlags.DEFAULT);
                    SpriteRenderer.drawSprite(g, 989, Game.originX + Game.panelWidth - 15 - (GameEngine.ticks % 7 > 3 ? 1 : 0), Game.originY + 76 + row * yOffset, 0, DrawFlags.DEFAULT);
                }
                Fonts.small.drawText(g, Resources.menuRows[row], Game.originX + 20, Game.originY + 70 + row * yOffset, 0);
            }
            // Current tab name is drawn on row 1 and current style name on row 2.
            Fonts.small.drawText(g, Resources.tabNames[tab], Game.originX + 90, Game.originY + 70 + yOffset, 2);
            Fonts.small.drawText(g, Resources.styleNames[tab][subIndex], Game.originX + 85, Game.originY + 70 + (yOffset << 1), 2);
            panel.paint(g);
            super.paint(g);
            g.setColor(0);
        } catch (Exception ex) {
            System.out.println("CreateCharScr.paint(): " + 0);
        }
    }

    public final void onEvent(final int id, final Object data) {
        switch (id) {
            case 8000:
                // Sends the typed name, the tab and partTable[tab][subIndex], the same head id
                // shown in the preview.
                SpriteCache.getInstance().createCharacter(panel.getText(), tab, partTable[tab][subIndex]);
                break;
            case 8001:
                // With no saved characters, going back to LoadGameScreen would redirect straight
                // here, so the main menu is shown instead.
                if (LoadGameScreen.getInstance().noSaves) {
                    GameEngine.mainMenu.show();
                    break;
                }
                LoadGameScreen.getInstance().show();
                break;
            default:
                break;
        }

    }

    /**
     * getInstance rebuilds the instance afterwards, but the tables stay null until initStatics
     * runs.
     */
    public static void clearStatics() {
        instance = null;
        panel = null;
        tab = 0;
        subIndex = 0;
        rowIndex = 0;
        partTable = null;
        headPart = null;
        weaponPart = null;
    }
}
