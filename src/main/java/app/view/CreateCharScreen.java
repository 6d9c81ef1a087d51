/*
 * Character-creation screen with a name field, a gender row and a style row, and the chosen look
 * drawn as a three-layer figure above them. The selections live in static fields. handleInput
 * moves the menu cursor and cycles the values, paint reads the same indexes into the id tables,
 * and the create key passes name, gender and body-part id to SpriteCache. The static initializer
 * fills the id tables through cinitclone and clears() empties them, so cinitclone must run again
 * after clears() before paint or onEvent index them.
 */
package app.view;

import app.view.main.GameClock;
import javax.microedition.lcdui.Graphics;

public final class CreateCharScreen extends Updatable
        implements Listener {

    private static CreateCharScreen instance;

    private static CharPanel charPanel;
    private static int genderIndex;
    private static int styleIndex;
    private static int menuIndex;
    /**
     * Body-part ids indexed [gender][style]: two rows of four, matching the 0..1 and 0..3 ranges
     * that enter() picks.
     */
    private static int[][] bodyPartIds;
    private static int[] faceIds;
    private static int[] hairIds;
    private int lastMenu;

    static {
        Static.regClass(11);
        cinitclone();
    }

    public static void cinitclone() {

        bodyPartIds = new int[][]{{11, 26, 27, 28}, {2, 23, 24, 25}};
        // Only index 0 is set here; index 1 keeps the array default.
        int[] faceIdArray = new int[2];
        faceIdArray[0] = 9;

        hairIds = new int[]{10, 1};
        faceIds = faceIdArray;

    }
    
    /**
     * Sizes the panel by screen width. A 240x320 screen gets a 170x190 panel at (35, 50), while
     * 128-wide screens get 128x120 at the top-left corner. The name field sits 45 and 62 pixels
     * inside the panel.
     */
    public CreateCharScreen() {
        lastMenu = 0;
        if (GameClock.screenWidth == 128) {
            GameImages.setPanelSize(128, 120);
            GameImages.panelX = (GameClock.screenWidth - 128) / 2;
            GameImages.panelY = 0;
        } else {
            GameImages.setPanelSize(170, 190);
            GameImages.panelX = (GameClock.screenWidth - 170) / 2;
            GameImages.panelY = (GameClock.screenHeight - 220) / 2;
        }
        genderIndex = 1;
        charPanel = new CharPanel();
        charPanel.label = Constants.namePrompt;
        charPanel.x = GameImages.panelX + 45;
        charPanel.y = GameImages.panelY + 62;
        charPanel.width = 100;
        if (GameClock.screenWidth == 128) {
            charPanel.width = 60;
        }
        charPanel.height = 26;
        charPanel.focused = true;
        charPanel.setInputMode(0);
        genderIndex = 1;
        styleIndex = 0;
        centreKey = new MenuItem(Constants.createLabel, this, 8000, null);
        leftKey = new MenuItem(Constants.backLabel, this, 8001, null);
        // handleInput clears this key on the gender row and restores it only on the name row.
        rightKey = charPanel.okCommand;
    }
    
    public static CreateCharScreen getInstance() {
        if (instance == null) {
            instance = new CreateCharScreen();
        }
        return instance;
    }

    public final void enter() {
        // Picks a starting look from the clock tick. Tick 13 gives gender 1 and style 1, which
        // paint and onEvent map to body part bodyPartIds[1][1] = 23.
        genderIndex = GameClock.tick % 2;
        styleIndex = GameClock.tick % 4;

        super.enter();
    }

    public final void onTick(int elapsed) {
        charPanel.keyPressed(elapsed);
    }

    public final void onRefresh() {
        // Scrolls the shared background one step per refresh and wraps it to 100 once it passes
        // three screen widths plus 100, which is 820 on a 240-wide screen.
        GameImages.bgScroll++;
        if (GameImages.bgScroll > (GameClock.screenWidth * 3) + 100) {
            GameImages.bgScroll = 100;
        }
        // On touch screens at least 320 wide, the three soft keys are placed 26 pixels above the
        // bottom edge around the screen centre.
        if ((GameClock.isTouchScreen) && (GameClock.screenWidth >= 320)) {
            if (leftKey != null) {
                leftKey.x = GameClock.screenWidth / 2 - 160;
                leftKey.y = GameClock.screenHeight - 26;
            }
            if (centreKey != null) {
                centreKey.x = GameClock.screenWidth / 2 - 35;
                centreKey.y = GameClock.screenHeight - 26;
            }
            if (rightKey != null) {
                rightKey.x = GameClock.screenWidth / 2 + 88;
                rightKey.y = GameClock.screenHeight - 26;
            }
        }
    }

    public final void handleInput() {
        // Key slots 2 and 8 move the cursor back and forward through createMenuLabels, wrapping at
        // both ends.
        if (GameClock.keyPressed[2]) {
            menuIndex--;
            if (menuIndex < 0) {
                menuIndex = Constants.createMenuLabels.length - 1;
            }
        }
        if (GameClock.keyPressed[8]) {
            menuIndex++;
            if (menuIndex >= Constants.createMenuLabels.length) {
                menuIndex = 0;
            }
        }
        // Row 0 is the name field: it is updated and supplies the right key only while selected.
        if (menuIndex == 0) {
            rightKey = charPanel.okCommand;
            charPanel.update();
        }
        if (menuIndex == 1) {
            if (GameClock.keyPressed[4]) {
                genderIndex--;
                if (genderIndex < 0) {
                    genderIndex = Constants.genderNames.length - 1;
                }
            }
            if (GameClock.keyPressed[6]) {
                genderIndex++;
                if (genderIndex > Constants.genderNames.length - 1) {
                    genderIndex = 0;
                }
            }
            rightKey = null;
        }
        // The style range comes from styleNames[0] while paint reads styleNames[genderIndex], so
        // every gender row is cycled over the same count.
        if (menuIndex == 2) {
            if (GameClock.keyPressed[4]) {
                styleIndex--;
                if (styleIndex < 0) {
                    styleIndex = Constants.styleNames[0].length - 1;
                }
            }
            if (GameClock.keyPressed[6]) {
                styleIndex++;
                if (styleIndex > Constants.styleNames[0].length - 1) {
                    styleIndex = 0;
                }
            }
        }
        // A tap on a row's strip (65, 106 or 150 pixels below the panel top) selects that row. A
        // tap on the gender or style row that is already selected also steps its value: gender
        // backward, style forward.
        if (GameClock.pointerReleased) {
            if (GameClock.isPointerInRect(GameImages.panelX + 5, GameImages.panelY + 65, GameImages.panelWidth - 5, Updatable.itemWidth)) {
                menuIndex = 0;
            }
            if (GameClock.isPointerInRect(GameImages.panelX + 5, GameImages.panelY + 106, GameImages.panelWidth - 5, Updatable.itemWidth)) {
                lastMenu = 1;
                if (lastMenu == menuIndex) {
                    genderIndex--;
                    if (genderIndex < 0) {
                        genderIndex = Constants.genderNames.length - 1;
                    }
                } else {
                    menuIndex = 1;
                }
            }
            if (GameClock.isPointerInRect(GameImages.panelX + 5, GameImages.panelY + 150, GameImages.panelWidth - 5, Updatable.itemWidth)) {
                lastMenu = 2;
                if (lastMenu == menuIndex) {
                    styleIndex++;
                    if (styleIndex > Constants.styleNames[0].length - 1) {
                        styleIndex = 0;
                    }
                } else {
                    menuIndex = 2;
                }
            }
        }
        // super.handleInput() runs before the clearing calls, so it still sees this frame's keys
        // and pointer.
        super.handleInput();
        GameClock.clearKeys();
        GameClock.clearPointer();
    }

    public final void paint(Graphics g) {
        // Any exception while drawing is caught and printed, so the rest of that frame is skipped
        // but the screen keeps running.
        try {
            GameClock.paintBackground(g);
            UiPainter.drawPanel(GameImages.panelX, GameImages.panelY, GameImages.panelWidth, GameImages.panelHeight, g);
            int rowSpacing = 40;
            int faceId;
            // Rows are 40 pixels apart, or 20 on 128-wide screens; labels, arrows and values all
            // use this spacing.
            if (GameClock.screenWidth == 128) {
                rowSpacing = 20;
            }
            // Layers are drawn body part, then face, then hair, so later ones cover earlier ones.
            // Each uses its Player.partFrameOffsets entry: [0] is the frame index, [1] is added to
            // x, and [2] is subtracted from baseY.
            int i = bodyPartIds[genderIndex][styleIndex];
            faceId = faceIds[genderIndex];
            int hairId = hairIds[genderIndex];
            PartSet charSet1 = GameImages.partSets[i];
            PartSet charSet2 = GameImages.partSets[faceId];
            PartSet charSet3 = GameImages.partSets[hairId];

            int centerX = GameClock.screenWidth / 2;
            int baseY = GameImages.panelY + 50;

            Frames.draw(g, charSet1.frames[Player.partFrameOffsets[0][0][0]].imageId,
                    centerX + Player.partFrameOffsets[0][0][1] + charSet1.frames[Player.partFrameOffsets[0][0][0]].offsetX,
                    baseY - Player.partFrameOffsets[0][0][2] + charSet1.frames[Player.partFrameOffsets[0][0][0]].offsetY,
                    0,
                    0);

            Frames.draw(g, charSet2.frames[Player.partFrameOffsets[0][1][0]].imageId,
                    centerX + Player.partFrameOffsets[0][1][1] + charSet2.frames[Player.partFrameOffsets[0][1][0]].offsetX,
                    baseY - Player.partFrameOffsets[0][1][2] + charSet2.frames[Player.partFrameOffsets[0][1][0]].offsetY,
                    0,
                    0);

            Frames.draw(g, charSet3.frames[Player.partFrameOffsets[0][2][0]].imageId,
                    centerX + Player.partFrameOffsets[0][2][1] + charSet3.frames[Player.partFrameOffsets[0][2][0]].offsetX,
                    baseY - Player.partFrameOffsets[0][2][2] + charSet3.frames[Player.partFrameOffsets[0][2][0]].offsetY,
                    0,
                    0);
            for (i = 0; i < Constants.createMenuLabels.length; i++) {
                if (menuIndex == i) {
                    // Image 989 marks both sides of the selected row and moves one pixel inward
                    // while tick % 7 is 4, 5 or 6.
                    Frames.draw(g, 989, GameImages.panelX + 10 + ((GameClock.tick % 7 > 3) ? 1 : 0), GameImages.panelY + 76 + (i * rowSpacing), 2, DrawFlags.normal);
                    Frames.draw(g, 989, GameImages.panelX + GameImages.panelWidth - 15 - ((GameClock.tick % 7 > 3) ? 1 : 0), GameImages.panelY + 76 + (i * rowSpacing), 0, DrawFlags.normal);
                }
                Hud.textFont.drawString(g, Constants.createMenuLabels[i], GameImages.panelX + 20, GameImages.panelY + 70 + (i * rowSpacing), 0);
            }

            Hud.textFont.drawString(g, Constants.genderNames[genderIndex], GameImages.panelX + 90, GameImages.panelY + 70 + rowSpacing, 2);
            // The style name list is chosen by gender; rowSpacing << 1 places it on row 2.
            Hud.textFont.drawString(g, Constants.styleNames[genderIndex][styleIndex], GameImages.panelX + 85, GameImages.panelY + 70 + (rowSpacing << 1), 2);
            charPanel.paint(g);
            super.paint(g);
            g.setColor(0);
        } catch (Exception ex) {
            System.out.println(new StringBuffer("CreateCharScr.paint(): 0").toString());
        }
    }

    public final void onEvent(int eventId, Object arg1) {
        switch (eventId) {
            case 8000: {
                // Sends the typed name, the gender and the body-part id, for example 23 for gender
                // 1 and style 1.
                SpriteCache.getInstance().createCharacter(charPanel.getText(), genderIndex, bodyPartIds[genderIndex][styleIndex]);
                break;
            }
            case 8001: {
                // Back goes to the login screen when there are no saves, because
                // LoadGameScreen.enter() would otherwise send the player straight back here.
                if (LoadGameScreen.getInstance().hasNoSaves) {

                    GameClock.loginScreen.enter();

                } else {
                    LoadGameScreen.getInstance().enter();
                }
                break;
            }
        }
    }

    public static void clears() {

        instance = null;
        charPanel = null;
        genderIndex = 0;
        styleIndex = 0;
        menuIndex = 0;
        bodyPartIds = null;
        faceIds = null;
        hairIds = null;
    }
}
