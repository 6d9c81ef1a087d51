/*
 * Character creation screen: focus moves through the MENU_ROWS rows, where row 0 drives the text
 * menu, row 1 the race and row 2 the class, by keys or taps. A three-part figure is drawn from
 * sprite tables indexed by race and class. State is static and shared by the single instance from
 * getInstance: handleInput changes the indices, paint reads them for sprites and labels, and
 * onEvent hands the menu text, race and sprite id to ImageCache or goes back toward the save slot
 * screen. clears drops all of it and cinitclone rebuilds the tables.
 */
package game5;

import j.main.GameCanvas;
import javax.microedition.lcdui.Graphics;

public final class CharacterCreateScreen extends Base
    implements Listener
{
    private static CharacterCreateScreen instance;
    private static Menu menu;
    private static int raceIndex;
    private static int classIndex;
    private static int focusRow;
    /**
     * spriteTable[race][class] picks the top part's sprite set; sideSprites and bottomSprites pick
     * the middle and bottom parts by race alone. All three have two race entries, so raceIndex
     * must stay at 0 or 1 for paint and OK.
     */
    private static int spriteTable[][];
    private static int sideSprites[];
    private static int bottomSprites[];
    /**
     * Row hit by the last tap, compared with focusRow to tell a first tap, which focuses the row,
     * from a second tap, which changes its value.
     */
    private int pressedRow;

    public static CharacterCreateScreen getInstance()
    {
        if(instance == null)
            instance = new CharacterCreateScreen();
        return instance;
    }

    public CharacterCreateScreen()
    {
        pressedRow = 0;
        // 128-wide screens get a 128x120 panel at the top edge; other widths get a 170x190 panel
        // centred horizontally and offset by a 220-pixel height, so a 240x320 screen gives panelX
        // 35, panelY 50.
        if(GameCanvas.screenWidth == 128)
        {
            Images.layout(128, 120);
            Images.panelX = (GameCanvas.screenWidth - 128) / 2;
            Images.panelY = 0;
        } else
        {
            Images.layout(170, 190);
            Images.panelX = (GameCanvas.screenWidth - 170) / 2;
            Images.panelY = (GameCanvas.screenHeight - 220) / 2;
        }
        raceIndex = 1;
        menu = new Menu();
        menu.title = IconIds.MENU_TITLE;
        menu.x = Images.panelX + 45;
        menu.y = Images.panelY + 62;
        menu.width = 100;
        if(GameCanvas.screenWidth == 128)
            menu.width = 60;
        menu.rowHeight = 26;
        menu.centered = true;
        // raceIndex - raceIndex is always 0, so the menu starts on its first entry.
        menu.select(raceIndex - raceIndex);
        raceIndex = 1;
        classIndex = 0;
        // OK raises event 8000 and Back raises 8001, both handled in onEvent; the right softkey
        // starts as the menu's current selection.
        menuMiddle = new Button(IconIds.BTN_OK, this, 8000, null);
        menuLeft = new Button(IconIds.BTN_BACK, this, 8001, null);
        menuRight = menu.selected;
    }

    public final void show()
    {
        // The frame counter seeds the choice: frame % 2 gives race 0 or 1 and frame % 4 gives
        // class 0 to 3, matching the 2x4 spriteTable; frame 13 yields race 1, class 1.
        raceIndex = GameCanvas.frame % 2;
        classIndex = GameCanvas.frame % 4;
        super.show();
    }

    public final void onKey(int keyCode)
    {
        menu.onKey(keyCode);
    }

    public final void onShow()
    {
        // The shared animation tick wraps back to 100 once it passes three screen widths plus 100;
        // on a 240-wide screen it reaches 820 and the next call resets it to 100.
        if(++Images.tick > GameCanvas.screenWidth * 3 + 100)
            Images.tick = 100;
        // On large screens at least 320 wide, the softkeys sit 26 pixels above the bottom; at
        // width 320, left lands at x 0, middle at 125 and right at 248.
        if(GameCanvas.largeScreen && GameCanvas.screenWidth >= 320)
        {
            if(menuLeft != null)
            {
                menuLeft.x = GameCanvas.screenWidth / 2 - 160;
                menuLeft.y = GameCanvas.screenHeight - 26;
            }
            if(menuMiddle != null)
            {
                menuMiddle.x = GameCanvas.screenWidth / 2 - 35;
                menuMiddle.y = GameCanvas.screenHeight - 26;
            }
            if(menuRight != null)
            {
                menuRight.x = GameCanvas.screenWidth / 2 + 88;
                menuRight.y = GameCanvas.screenHeight - 26;
            }
        }
    }

    public final void handleInput()
    {
        // Key 2 moves focus to the previous row and key 8 to the next, wrapping at both ends, so
        // going back from row 0 lands on the last row.
        if(GameCanvas.keys[2])
        {
            focusRow--;
            if(focusRow < 0)
                focusRow = IconIds.MENU_ROWS.length - 1;
        }
        if(GameCanvas.keys[8])
        {
            focusRow++;
            if(focusRow >= IconIds.MENU_ROWS.length)
                focusRow = 0;
        }
        // While row 0 has focus, every frame copies the menu's selection into the right softkey
        // and advances the menu.
        if(focusRow == 0)
        {
            menuRight = menu.selected;
            menu.advance();
        }
        // Keys 4 and 6 step the race down and up, wrapping over RACE_NAMES; focusing this row
        // hides the right softkey.
        if(focusRow == 1)
        {
            if(GameCanvas.keys[4])
            {
                raceIndex--;
                if(raceIndex < 0)
                    raceIndex = IconIds.RACE_NAMES.length - 1;
            }
            if(GameCanvas.keys[6])
            {
                raceIndex++;
                if(raceIndex > IconIds.RACE_NAMES.length - 1)
                    raceIndex = 0;
            }
            menuRight = null;
        }
        // Class wraps over the length of CLASS_NAMES[0]; this row leaves the right softkey as it
        // was, so it stays hidden when focus arrives from row 1.
        if(focusRow == 2)
        {
            if(GameCanvas.keys[4])
            {
                classIndex--;
                if(classIndex < 0)
                    classIndex = IconIds.CLASS_NAMES[0].length - 1;
            }
            if(GameCanvas.keys[6])
            {
                classIndex++;
                if(classIndex > IconIds.CLASS_NAMES[0].length - 1)
                    classIndex = 0;
            }
        }
        // tapping a row focuses it; tapping the focused row cycles its value
        if(GameCanvas.pointerReleased)
        {
            // Each tap strip is Base.margin tall and starts 5 pixels inside the panel; the menu
            // strip only focuses row 0, while a second tap on the race strip steps the race down
            // and a second tap on the class strip steps the class up.
            if(GameCanvas.inRegion(Images.panelX + 5, Images.panelY + 65, Images.panelWidth - 5, Base.margin))
                focusRow = 0;
            if(GameCanvas.inRegion(Images.panelX + 5, Images.panelY + 106, Images.panelWidth - 5, Base.margin))
            {
                pressedRow = 1;
                if(pressedRow == focusRow)
                {
                    raceIndex--;
                    if(raceIndex < 0)
                        raceIndex = IconIds.RACE_NAMES.length - 1;
                } else
                {
                    focusRow = 1;
                }
            }
            if(GameCanvas.inRegion(Images.panelX + 5, Images.panelY + 150, Images.panelWidth - 5, Base.margin))
            {
                pressedRow = 2;
                if(pressedRow == focusRow)
                {
                    classIndex++;
                    if(classIndex > IconIds.CLASS_NAMES[0].length - 1)
                        classIndex = 0;
                } else
                {
                    focusRow = 2;
                }
            }
        }
        // Keys and pointer are cleared only after super.handleInput has run, so the base class
        // still sees this frame's input.
        super.handleInput();
        GameCanvas.clearKeys();
        GameCanvas.clearPointer();
    }

    public final void paint(Graphics g)
    {
        try
        {
            GameCanvas.paint(g);
            UiDraw.drawPanelFrame(Images.panelX, Images.panelY, Images.panelWidth, Images.panelHeight, g);
            int spacing = 40;
            if(GameCanvas.screenWidth == 128)
                spacing = 20;
            // Top, middle and bottom sprite sets come from the same tables the OK event uses, so
            // the figure shown matches the sprite id that gets applied.
            int spriteIdx = spriteTable[raceIndex][classIndex];
            int sideIdx = sideSprites[raceIndex];
            int bottomIdx = bottomSprites[raceIndex];
            SpriteSet bodyTop = Images.spriteSets[spriteIdx];
            SpriteSet bodyMid = Images.spriteSets[sideIdx];
            SpriteSet bodyBot = Images.spriteSets[bottomIdx];
            int drawX = GameCanvas.screenWidth / 2;
            int drawY = Images.panelY + 50;
            // Each part reads boneOffsets[0][n] as part index, dx, dy: x adds dx and the part's
            // offsetX, y subtracts dy and adds offsetY. With drawX 120, drawY 100, dx 3, dy 10 and
            // part offsets -8, -20, the image goes to 115, 70.
            SpriteDraw.drawImage(g, bodyTop.parts[Actor.boneOffsets[0][0][0]].image, (drawX + Actor.boneOffsets[0][0][1]) + bodyTop.parts[Actor.boneOffsets[0][0][0]].offsetX, (drawY - Actor.boneOffsets[0][0][2]) + bodyTop.parts[Actor.boneOffsets[0][0][0]].offsetY, 0, 0);
            SpriteDraw.drawImage(g, bodyMid.parts[Actor.boneOffsets[0][1][0]].image, (drawX + Actor.boneOffsets[0][1][1]) + bodyMid.parts[Actor.boneOffsets[0][1][0]].offsetX, (drawY - Actor.boneOffsets[0][1][2]) + bodyMid.parts[Actor.boneOffsets[0][1][0]].offsetY, 0, 0);
            SpriteDraw.drawImage(g, bodyBot.parts[Actor.boneOffsets[0][2][0]].image, (drawX + Actor.boneOffsets[0][2][1]) + bodyBot.parts[Actor.boneOffsets[0][2][0]].offsetX, (drawY - Actor.boneOffsets[0][2][2]) + bodyBot.parts[Actor.boneOffsets[0][2][0]].offsetY, 0, 0);
            for(int row = 0; row < IconIds.MENU_ROWS.length; row++)
            {
                if(focusRow == row)
                {
                    // The focused row gets an arrow on each side that shifts 1 pixel inward when
                    // frame % 7 is 4, 5 or 6, so the arrows bob for three of every seven frames.
                    SpriteDraw.drawIcon(g, 989, Images.panelX + 10 + (GameCanvas.frame % 7 > 3 ? 1 : 0), (Images.panelY + 76) + row * spacing, 2, DrawFlags.mirror);
                    SpriteDraw.drawIcon(g, 989, ((Images.panelX + Images.panelWidth) - 15) - (GameCanvas.frame % 7 > 3 ? 1 : 0), (Images.panelY + 76) + row * spacing, 0, DrawFlags.mirror);
                }
                HudIcons.text.draw(g, IconIds.MENU_ROWS[row], Images.panelX + 20, Images.panelY + 70 + row * spacing, 0);
            }

            HudIcons.text.draw(g, IconIds.RACE_NAMES[raceIndex], Images.panelX + 90, Images.panelY + 70 + spacing, 2);
            // Class names are looked up per race, so the row of CLASS_NAMES used follows
            // raceIndex.
            HudIcons.text.draw(g, IconIds.CLASS_NAMES[raceIndex][classIndex], Images.panelX + 85, Images.panelY + 70 + (spacing << 1), 2);
            menu.paint(g);
            super.paint(g);
            g.setColor(0);
        }
        catch(Exception e)
        {
            // Any exception during drawing is only logged, and the rest of this frame is skipped.
            System.out.println(new StringBuffer("CreateCharScr.paint(): 0").toString());
        }
    }

    public final void onEvent(int eventId, Object source)
    {
        switch(eventId)
        {
        case 8000:
            // OK passes the menu text, the race and the top-part sprite id for the chosen race and
            // class to ImageCache.apply.
            ImageCache.getInstance().apply(menu.getText(), raceIndex, spriteTable[raceIndex][classIndex]);
            return;

        case 8001:
            // ready is true when the slot screen found no named slot or has not been shown; then
            // Back goes to GameCanvas.pendingScreen, since SaveSlotScreen.show would send the
            // player straight back here.
            if(SaveSlotScreen.getInstance().ready)
            {
                GameCanvas.pendingScreen.show();
                return;
            } else
            {
                SaveSlotScreen.getInstance().show();
                return;
            }
        }
    }

    /**
     * All static state is released and the sprite tables become null, so cinitclone must run again
     * before the screen is painted or confirmed.
     */
    public static void clears()
    {
        instance = null;
        menu = null;
        raceIndex = 0;
        classIndex = 0;
        focusRow = 0;
        spriteTable = null;
        sideSprites = null;
        bottomSprites = null;
    }

    public static void cinitclone()
    {
        spriteTable = (new int[][] {
            {
                11, 26, 27, 28
            }, {
                2, 23, 24, 25
            }
        });
        sideSprites = (new int[] {
            9, 0
        });
        bottomSprites = (new int[] {
            10, 1
        });
    }

    static
    {
        // At class load the class registers under id 11 and fills its tables once.
        Static.regClass(11);
        cinitclone();
    }
}
