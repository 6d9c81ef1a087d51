/*
 * Runs the new-character popup from one shared instance. The constructor sizes the popup and
 * builds the name field, and open picks a starting class and style from the frame counter. Each
 * frame, processInput moves between the name, class and style rows, and paint draws a preview from
 * the static part tables. The soft keys call handleEvent, which either sends the choice to
 * TemplateLoader or goes back to the login or slot screen. Most state is static, so it outlives
 * new instances until clears resets it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import main.GameCore;

// Takes player input to create a new character (name, class, visual setup).
public final class CreateCharScreen extends MenuScreen implements Listener {
    private static CreateCharScreen instance;
    /**
     * Name entry box; its actionButton becomes the centre soft key while the name row is selected.
     */
    private static ChatField charMenu;
    /**
     * Row index into partIdsTable, weaponIds, bodyIds and Strings.classNames; the tables have two
     * rows, so the valid values are 0 and 1.
     */
    private static int classIndex;
    private static int styleIndex;
    /**
     * Selected menu row: 0 is the name field, 1 the class, 2 the style; it wraps over
     * Strings.createOptions.length.
     */
    private static int menuIndex;
    private static int[][] partIdsTable;
    private static int[] weaponIds;
    private static int[] bodyIds;
    /**
     * Row hit by the latest pointer tap; comparing it with menuIndex tells a first tap, which only
     * selects the row, from a repeat tap, which changes the value.
     */
    private int focusIndex = 0;

    public static CreateCharScreen getInstance() {
        if (instance == null) instance = new CreateCharScreen();
        return instance;
    }

    public CreateCharScreen() {
        // A 128-wide screen gets a 128x120 popup at the top. Otherwise a 170x190 popup is centred,
        // e.g. width 240 gives popupX 35, with the vertical centring computed against 220.
        if (GameCore.screenWidth == 128) {
            Level.setPopupSize(128, 120);
            Level.popupX = (GameCore.screenWidth - 128) / 2;
            Level.popupY = 0;
        } else {
            Level.setPopupSize(170, 190);
            Level.popupX = (GameCore.screenWidth - 170) / 2;
            Level.popupY = (GameCore.screenHeight - 220) / 2;
        }
        classIndex = 1;
        charMenu = new ChatField();
        charMenu.title = Strings.nameLabel;
        charMenu.x = Level.popupX + 45;
        charMenu.y = Level.popupY + 62;
        charMenu.width = 100;
        if (GameCore.screenWidth == 128) charMenu.width = 60;
        charMenu.height = 26;
        charMenu.focused = true;
        charMenu.setInputMode(0);
        classIndex = 1;
        styleIndex = 0;
        leftKey = new Button(Strings.createText, this, 8000, null);
        rightKey = new Button(Strings.backText, this, 8001, null);
        centerKey = charMenu.actionButton;
    }

    public final void open() {
        // frameCount % 2 and % 4 give a varying start inside the 2x4 partIdsTable, e.g. frame 7
        // gives class 1, style 3, part id 25.
        classIndex = GameCore.frameCount % 2;
        styleIndex = GameCore.frameCount % 4;
        super.open();
    }

    // Forward key input to the name field
    public final void onKeyEvent(int keyCode) {
        charMenu.keyPressed(keyCode);
    }


    // Per-frame update
    public final void onShow() {
        // Pans the background one pixel per frame and wraps to 100 once it is past three screen
        // widths plus 100, e.g. past 820 on a 240-wide screen.
        Level.cameraX++;
        if (Level.cameraX > GameCore.screenWidth * 3 + 100) Level.cameraX = 100;
        // On wide touch screens the three buttons are re-pinned every frame, 26 pixels above the
        // bottom edge.
        if (GameCore.touchMode && GameCore.screenWidth >= 320) {
            if (rightKey != null) {
                rightKey.x = GameCore.screenWidth / 2 - 160;
                rightKey.y = GameCore.screenHeight - 26;
            }
            if (leftKey != null) {
                leftKey.x = GameCore.screenWidth / 2 - 35;
                leftKey.y = GameCore.screenHeight - 26;
            }
            if (centerKey != null) {
                centerKey.x = GameCore.screenWidth / 2 + 88;
                centerKey.y = GameCore.screenHeight - 26;
            }
        }
    }


    // Process inputs for character creation UI
    public final void processInput() {
        // Keys 2 and 8 move the row up and down with wrap-around; keys 4 and 6 then step the class
        // or style of the current row, also wrapping.
        if (GameCore.keyPressed[2] && --menuIndex < 0) {
            menuIndex = Strings.createOptions.length - 1;
        }
        if (GameCore.keyPressed[8] && ++menuIndex >= Strings.createOptions.length) {
            menuIndex = 0;
        }
        if (menuIndex == 0) {
            centerKey = charMenu.actionButton;
            charMenu.update();
        }
        if (menuIndex == 1) {
            if (GameCore.keyPressed[4] && --classIndex < 0) {
                classIndex = Strings.classNames.length - 1;
            }
            if (GameCore.keyPressed[6] && ++classIndex > Strings.classNames.length - 1) {
                classIndex = 0;
            }
            // The class row has no centre key; the style row leaves centerKey as it was.
            centerKey = null;
        }
        if (menuIndex == 2) {
            if (GameCore.keyPressed[4] && --styleIndex < 0) {
                styleIndex = Strings.styleNames[0].length - 1;
            }
            if (GameCore.keyPressed[6] && ++styleIndex > Strings.styleNames[0].length - 1) {
                styleIndex = 0;
            }
        }
        if (GameCore.pointerReleased) {
            // Pointer rows are fixed bands 65, 106 and 150 pixels below the popup top; a tap on
            // the name band only selects that row.
            if (GameCore.isPointerIn(Level.popupX + 5, Level.popupY + 65, Level.popupWidth - 5, MenuScreen.barHeight)) {
                menuIndex = 0;
            }
            if (GameCore.isPointerIn(Level.popupX + 5, Level.popupY + 106, Level.popupWidth - 5, MenuScreen.barHeight)) {
                // A tap on the class band selects that row, or steps the class backwards if the
                // row is already selected; the style band steps forwards instead.
                focusIndex = 1;
                if (focusIndex == menuIndex) {
                    if (--classIndex < 0) {
                        classIndex = Strings.classNames.length - 1;
                    }
                } else {
                    menuIndex = 1;
                }
            }
            if (GameCore.isPointerIn(Level.popupX + 5, Level.popupY + 150, Level.popupWidth - 5, MenuScreen.barHeight)) {
                focusIndex = 2;
                if (focusIndex == menuIndex) {
                    if (++styleIndex > Strings.styleNames[0].length - 1) {
                        styleIndex = 0;
                    }
                } else {
                    menuIndex = 2;
                }
            }
        }
        // Base processing runs after this screen's own handling, then keys and pointer are cleared
        // so the same press is not handled again next frame.
        super.processInput();
        GameCore.clearKeys();
        GameCore.clearPointer();
    }


    // Draw character creation UI and character preview
    public final void paint(Graphics g) {
        try {
            GameCore.paintBackground(g);
            Painter.paintFrame(Level.popupX, Level.popupY, Level.popupWidth, Level.popupHeight, g);
            int gap = 40;
            if (GameCore.screenWidth == 128) gap = 20;
            // The preview is built from three frames: partIdsTable picks by class and style,
            // weaponIds and bodyIds by class only.
            int mountFrame = partIdsTable[classIndex][styleIndex];
            int weaponFrame = weaponIds[classIndex];
            int bodyFrame = bodyIds[classIndex];
            Frame mount = Level.partFrames[mountFrame];
            Frame weapon = Level.partFrames[weaponFrame];
            Frame body = Level.partFrames[bodyFrame];
            int charX = GameCore.screenWidth / 2;
            int charY = Level.popupY + 50;
            // Each Player.partOffsets[0][k] entry holds a part index into the frame, an x offset
            // that is added and a y offset that is subtracted; the part's own offsets are then
            // added on top.
            SpriteDrawer.drawImage(g, mount.parts[Player.partOffsets[0][0][0]].imageId,
                    charX + Player.partOffsets[0][0][1] + mount.parts[Player.partOffsets[0][0][0]].offsetX,
                    charY - Player.partOffsets[0][0][2] + mount.parts[Player.partOffsets[0][0][0]].offsetY, 0, 0);
            SpriteDrawer.drawImage(g, weapon.parts[Player.partOffsets[0][1][0]].imageId,
                    charX + Player.partOffsets[0][1][1] + weapon.parts[Player.partOffsets[0][1][0]].offsetX,
                    charY - Player.partOffsets[0][1][2] + weapon.parts[Player.partOffsets[0][1][0]].offsetY, 0, 0);
            SpriteDrawer.drawImage(g, body.parts[Player.partOffsets[0][2][0]].imageId,
                    charX + Player.partOffsets[0][2][1] + body.parts[Player.partOffsets[0][2][0]].offsetX,
                    charY - Player.partOffsets[0][2][2] + body.parts[Player.partOffsets[0][2][0]].offsetY, 0, 0);
            charX = 0;
            while (charX < Strings.createOptions.length) {
                if (menuIndex == charX) {
                    // The selected row gets two markers that shift one pixel inwards on four of
                    // every seven frames.
                    SpriteDrawer.drawImage(g, 989,
                            Level.popupX + 10 + (GameCore.frameCount % 7 > 3 ? 1 : 0),
                            Level.popupY + 76 + charX * gap,
                            2, DrawFlags.mirror);
                    SpriteDrawer.drawImage(g, 989,
                            Level.popupX + Level.popupWidth - 15 - (GameCore.frameCount % 7 > 3 ? 1 : 0),
                            Level.popupY + 76 + charX * gap,
                            0, DrawFlags.mirror);
                }
                HudIcons.textFont.drawString(g, Strings.createOptions[charX],
                        Level.popupX + 20,
                        Level.popupY + 70 + charX * gap, 0);
                charX++;
            }
            HudIcons.textFont.drawString(g, Strings.classNames[classIndex],
                    Level.popupX + 90,
                    Level.popupY + 70 + gap, 2);
            HudIcons.textFont.drawString(g, Strings.styleNames[classIndex][styleIndex],
                    Level.popupX + 85,
                    Level.popupY + 70 + (gap << 1), 2);
            charMenu.paint(g);
            super.paint(g);
            g.setColor(0);
        } catch (Exception e) {
            System.out.println(new StringBuffer("CreateCharScr.paint(): 0").toString());
        }
    }


    // Handle selection events and transitions
    public final void handleEvent(int keyCode, Object actor) {
        switch (keyCode) {
            case 8000: // Create the character
                // Sends the typed name, the class index and the part id from partIdsTable, not the
                // style index.
                TemplateLoader.getInstance().createCharacter(charMenu.getText(), classIndex, partIdsTable[classIndex][styleIndex]);
                return;
            case 8001: // Go back
                // With no saved characters the slot screen would only reopen this screen, so back
                // leads to the login screen instead.
                if (SlotSelectScreen.getInstance().allEmpty) {
                    GameCore.loginScreen.open();
                    return;
                }
                SlotSelectScreen.getInstance().open();
                return;
            default:
                break;
        }
    }


    // Release resources
    public static void clears() {
        // Drops the instance and the part tables; cinitclone must run again before paint or create
        // can use the tables.
        instance = null;
        charMenu = null;
        classIndex = 0;
        styleIndex = 0;
        menuIndex = 0;
        partIdsTable = null;
        weaponIds = null;
        bodyIds = null;
    }


    static {
        Static.regClass(11);
        cinitclone();
    }

    public static void cinitclone() {
        partIdsTable = new int[][]{{11, 26, 27, 28}, {2, 23, 24, 25}};
        weaponIds = new int[]{9, 0};
        bodyIds = new int[]{10, 1};
    }
}
