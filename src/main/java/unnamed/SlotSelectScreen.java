/*
 * Shows three character slots from one shared instance. The constructor lays them out for the
 * screen size and touch mode, and processInput moves the highlight with keys or the pointer. A
 * pointer release inside the slots arms a short countdown, which onShow runs down before calling
 * enterSlot. The select button calls enterSlot at once. enterSlot either asks TemplateLoader to
 * load the named character or opens CreateCharScreen for an empty slot. open skips straight to
 * creation when every slot is empty.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import main.GameCore;

// Slot select menu: lets user choose from 3 saved characters.
public final class SlotSelectScreen extends MenuScreen implements Listener {
    public static SlotSelectScreen instance;

    /**
     * Highlighted slot, 0 to 2, or -1 after a release outside the slots; -1 leaves no slot
     * highlighted or entered.
     */
    public int selectedIndex2;
    /**
     * The per-slot part frame indices, stats, names and info lines are public and not assigned in
     * this class; names needs at least three entries before open or paint.
     */
    public int[] headIndices;
    public int[] bodyIndices;
    public int[] legIndices;
    public int[] weaponIndices;
    public int[] stats;
    public String[] names;
    public String[] infos;

    private int slotWidth;
    private int slotHeight;
    private int slotGap;
    private int slotsX;
    private int slotsY;
    /**
     * Frames left before a pointer release enters the selected slot; 0 means idle.
     */
    private int confirmDelay;
    /**
     * Per-slot value passed to Player.defaultHead when the saved head cannot be drawn.
     */
    public byte[] bodyStyles;
    /**
     * Recomputed by open; CreateCharScreen reads it to decide where its back key leads.
     */
    public boolean allEmpty = true;
    private Button enterButton;
    public static String selectedName;

    static {
        Static.regClass(33);
        cinitclone();
    }

    public static void cinitclone() {
        selectedName = "";
    }

    public static SlotSelectScreen getInstance() {
        if (instance == null) instance = new SlotSelectScreen();
        return instance;
    }

    public SlotSelectScreen() {
        // Non-touch layout: on a 176-wide screen, slots are 48x85 with a 7-pixel gap, and slotsX =
        // ((176 - 144) >> 1) - 5 = 11, so the three slots sit roughly centred.
        slotWidth = 48;
        slotHeight = 85;
        if (GameCore.screenWidth < 160) slotWidth = 32;
        slotGap = 7;
        slotsX = ((GameCore.screenWidth - slotWidth * 3) >> 1) - 5;
        slotsY = GameCore.centerY - (slotHeight >> 1) + 10;
        // Wide touch screens use 74x110 slots. Below 320 wide the gap shrinks to 6, e.g. width 240
        // gives slotsX = ((240 - 222) >> 1) - 6 = 3.
        if (GameCore.touchMode && GameCore.screenWidth > 200) {
            slotWidth = 74;
            slotGap = 25;
            slotHeight = 110;
            slotsX = ((GameCore.screenWidth - slotWidth * 3) >> 1) - 20;
            slotsY = GameCore.centerY - (slotHeight >> 1);
            if (GameCore.screenWidth < 320) {
                slotGap = 6;
                slotsX = ((GameCore.screenWidth - slotWidth * 3) >> 1) - 6;
            }
        }
        rightKey = null;
        // enterButton and the blank left key both send 1000; in touch mode both soft keys are
        // removed, leaving only the exit key.
        enterButton = new Button(Strings.selectText, this, 1000, null);
        leftKey = new Button("", this, 1000, null);
        centerKey = new Button(Strings.exitText, this, 1001, null);
        rightKey = enterButton;
        if (GameCore.touchMode) {
            leftKey = null;
            rightKey = null;
        }
        if (GameCore.touchMode && GameCore.screenWidth >= 320) {
            centerKey.x = GameCore.screenWidth / 2 + 88;
            centerKey.y = GameCore.screenHeight - 26;
        }
    }

    // Enter the game with the selected character, or create one for an empty slot
    private void enterSlot() {
        // A named slot stores the name in selectedName, requests that character and shows the
        // waiting screen; an empty slot opens character creation instead.
        if (names[selectedIndex2] != null) {
            selectedName = names[selectedIndex2];
            TemplateLoader.getInstance().selectCharacter(names[selectedIndex2]);
            GameCore.showWaiting(Strings.waitText);
            GameCore.waiting = true;
        } else CreateCharScreen.getInstance().open();
    }


    // Process inputs for slot selection
    public final void processInput() {
        // Base processing runs first; keys 6 and 4 then move right and left through the three
        // slots with wrap-around.
        super.processInput();
        if (GameCore.keyPressed[6]) {
            selectedIndex2++;
            if (selectedIndex2 >= 3) selectedIndex2 = 0;
        }
        if (GameCore.keyPressed[4]) {
            selectedIndex2--;
            if (selectedIndex2 < 0) selectedIndex2 = 2;
        }
        // The slot under the pointer is its offset divided by the slot pitch, e.g. pitch 55 and
        // pointerX = slotsX + 60 gives slot 1. The clamp covers the trailing gap that the hit area
        // includes after the third slot.
        if (GameCore.pointerDown && GameCore.isPointerIn(slotsX, slotsY, 3 * (slotWidth + slotGap), slotHeight)) {
            int index = (GameCore.pointerX - slotsX) / (slotWidth + slotGap);
            if (index > 2) index = 2;
            if (index < 0) index = 0;
            selectedIndex2 = index;
        }
        // A release inside the slots starts the confirm countdown; a release elsewhere clears the
        // selection.
        if (GameCore.pointerReleased) {
            if (GameCore.isPointerIn(slotsX, slotsY, 3 * (slotWidth + slotGap), slotHeight)) {
                confirmDelay = 5;
            } else {
                selectedIndex2 = -1;
            }
        }
        GameCore.clearKeys();
        GameCore.clearPointer();
    }


    // Update per-frame state
    public final void onShow() {
        Level.cameraX++;
        if (Level.cameraX > GameCore.screenWidth * 3 + 100) Level.cameraX = 100;
        // The countdown reaches zero on the fifth frame after a release and enters the slot only
        // if one is still selected.
        if (confirmDelay > 0) {
            confirmDelay--;
            if (confirmDelay == 0 && selectedIndex2 >= 0) enterSlot();
        }
    }


    // Open slot selection menu
    public final void open() {
        // Clears the tile map and asks for garbage collection before the menu is shown.
        TileMap.clear();
        System.out.println(new StringBuffer("Load data size: ").append(SocketClient.getInstance().address).toString());
        System.gc();
        allEmpty = true;
        // allEmpty stays true only if every name is null, and in that case open goes straight to
        // character creation.
        for (int i = 0; i < names.length; i++) {
            if (names[i] != null) {
                allEmpty = false;
                break;
            }
        }
        if (allEmpty) CreateCharScreen.getInstance().open();
        else super.open();
    }


    // Draw slot selection UI and avatars
    public final void paint(Graphics g) {
        GameCore.paintBackground(g);
        int i;
        // Draw slots
        for (i = 0; i < 3; i++) {
            if (selectedIndex2 == i) {
                Painter.paintSelectedBox(slotsX + i * (slotWidth + slotGap), slotsY, slotWidth, slotHeight, g);
            } else {
                Painter.paintBox(slotsX + i * (slotWidth + slotGap), slotsY, slotWidth, slotHeight, g);
            }
            Painter.paintBorder(slotsX + i * (slotWidth + slotGap), slotsY, slotWidth, slotHeight, g);
        }
        // Draw each character's avatar in slots
        for (i = 0; i < 3; i++) {
            if (names[i] != null) {
                Frame head = Level.partFrames[headIndices[i]];
                Frame body = Level.partFrames[bodyIndices[i]];
                Frame leg = Level.partFrames[legIndices[i]];
                Frame weapon = Level.partFrames[weaponIndices[i]];
                int j = 0;
                // Fall back to the default head while the head images are not ready
                if (head.parts != null && head.parts.length >= 8) {
                    while (j < head.parts.length) {
                        if (head.parts[j] == null || !SpriteDrawer.isLoaded(head.parts[j].imageId)) {
                            head = Player.getInstance().defaultHead(bodyStyles[i]);
                            break;
                        }
                        j++;
                    }
                } else {
                    head = Player.getInstance().defaultHead(bodyStyles[i]);
                }
                // Avatars are centred horizontally in their slot.
                int x = slotsX + i * (slotWidth + slotGap) + slotWidth / 2;
                int y;
                // Without touch the avatar sits lower and details for the selected slot appear
                // above the row. With touch every slot shows its name and stat below its avatar,
                // plus the info line on screens over 200 wide.
                if (!GameCore.touchMode) {
                    y = slotsY + slotHeight / 2 + 16;
                    // Parts are drawn weapon, head, body, leg, so each later part covers the
                    // earlier ones where they overlap.
                    SpriteDrawer.drawImage(g, weapon.parts[Player.partOffsets[0][3][0]].imageId,
                            x + Player.partOffsets[0][3][1] + weapon.parts[Player.partOffsets[0][3][0]].offsetX,
                            y - Player.partOffsets[0][3][2] + weapon.parts[Player.partOffsets[0][3][0]].offsetY, 0, 0);
                    SpriteDrawer.drawImage(g, head.parts[Player.partOffsets[0][0][0]].imageId,
                            x + Player.partOffsets[0][0][1] + head.parts[Player.partOffsets[0][0][0]].offsetX,
                            y - Player.partOffsets[0][0][2] + head.parts[Player.partOffsets[0][0][0]].offsetY, 0, 0);
                    SpriteDrawer.drawImage(g, body.parts[Player.partOffsets[0][1][0]].imageId,
                            x + Player.partOffsets[0][1][1] + body.parts[Player.partOffsets[0][1][0]].offsetX,
                            y - Player.partOffsets[0][1][2] + body.parts[Player.partOffsets[0][1][0]].offsetY, 0, 0);
                    SpriteDrawer.drawImage(g, leg.parts[Player.partOffsets[0][2][0]].imageId,
                            x + Player.partOffsets[0][2][1] + leg.parts[Player.partOffsets[0][2][0]].offsetX,
                            y - Player.partOffsets[0][2][2] + leg.parts[Player.partOffsets[0][2][0]].offsetY, 0, 0);
                    if (selectedIndex2 == i) {
                        HudIcons.titleFont.drawString(g, new StringBuffer(
                                String.valueOf(Strings.infoLabels[0])).append(": ").append(names[i]).toString(),
                                GameCore.centerX, slotsY - 45, 2);
                        HudIcons.textFont.drawColoredString(g, new StringBuffer(
                                String.valueOf(Strings.infoLabels[1])).append(": ").append(stats[i]).toString(),
                                GameCore.centerX, slotsY - 28, 2, HudIcons.hintColor);
                        HudIcons.textFont.drawColoredString(g, infos[i], GameCore.centerX, slotsY - 16, 2, HudIcons.hintColor);
                    }
                } else {
                    y = slotsY + slotHeight / 2 - 5;
                    SpriteDrawer.drawImage(g, weapon.parts[Player.partOffsets[0][3][0]].imageId,
                            x + Player.partOffsets[0][3][1] + weapon.parts[Player.partOffsets[0][3][0]].offsetX,
                            y - Player.partOffsets[0][3][2] + weapon.parts[Player.partOffsets[0][3][0]].offsetY, 0, 0);
                    SpriteDrawer.drawImage(g, head.parts[Player.partOffsets[0][0][0]].imageId,
                            x + Player.partOffsets[0][0][1] + head.parts[Player.partOffsets[0][0][0]].offsetX,
                            y - Player.partOffsets[0][0][2] + head.parts[Player.partOffsets[0][0][0]].offsetY, 0, 0);
                    SpriteDrawer.drawImage(g, body.parts[Player.partOffsets[0][1][0]].imageId,
                            x + Player.partOffsets[0][1][1] + body.parts[Player.partOffsets[0][1][0]].offsetX,
                            y - Player.partOffsets[0][1][2] + body.parts[Player.partOffsets[0][1][0]].offsetY, 0, 0);
                    SpriteDrawer.drawImage(g, leg.parts[Player.partOffsets[0][2][0]].imageId,
                            x + Player.partOffsets[0][2][1] + leg.parts[Player.partOffsets[0][2][0]].offsetX,
                            y - Player.partOffsets[0][2][2] + leg.parts[Player.partOffsets[0][2][0]].offsetY, 0, 0);
                    HudIcons.titleFont.drawString(g, names[i], x, slotsY + slotHeight / 2 + 5, 2);
                    HudIcons.textFont.drawString(g, new StringBuffer(
                            String.valueOf(Strings.infoLabels[1])).append(": ").append(stats[i]).toString(),
                            x, slotsY + slotHeight / 2 + 22, 2);
                    if (GameCore.screenWidth > 200) {
                        HudIcons.textFont.drawString(g, infos[i], x, slotsY + slotHeight / 2 + 34, 2);
                    }
                }
            }
        }
        super.paint(g);
    }

    // Handle button press in slot screen
    public final void handleEvent(int keyCode, Object actor) {
        switch (keyCode) {
            case 1000: // Enter selected character
                enterSlot();
                break;
            case 1001: // Exit app
                // Closes the socket connection before quitting the app.
                SocketClient.getInstance().shutdown();
                GameCore.instance.quit();
                break;
        }
    }


    // Release resources for slot selection menu
    public static void clears() {
        // Drops the shared instance so the next getInstance builds a fresh layout.
        instance = null;
        selectedName = null;
    }
}
