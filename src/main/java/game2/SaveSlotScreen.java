/*
 * Shows three character slots side by side and lets the player pick one with keys or the pointer.
 * Picking an occupied slot loads that character; picking an empty one opens character creation.
 * Slot contents live in public parallel arrays (names, levels, part frame ids, class ids and
 * details) indexed 0 to 2, which must be filled before enter or paint runs; a null name marks an
 * empty slot. Input only moves selectedIndex or arms pendingTimer, onEnter counts the timer down
 * and confirms, and paint draws frames and labels from the arrays.
 */
package game2;

import game2.main.GameState;
import javax.microedition.lcdui.Graphics;

/**
 * Screen for selecting a saved character slot.
 */
public final class SaveSlotScreen extends Screen implements GameListener {
    public static SaveSlotScreen instance;
    private int slotWidth;
    private int slotHeight;
    private int slotGap;
    private int startX;
    private int startY;
    public int selectedIndex;
    public int[] headPartIds;
    public int[] torsoPartIds;
    public int[] legPartIds;
    public int[] weaponPartIds;
    public int[] levels;
    public String[] slotNames;
    public String[] slotDetails;
    public byte[] slotClassIds;
    private TimedEvent startButton;
    /**
     * Counts the frames left before a tapped slot is confirmed; 0 means nothing is pending.
     */
    private int pendingTimer;
    // true while no slot holds a character
    public boolean hasSaves = true;
    public static String currentName;

    public static SaveSlotScreen instance() {
        if (instance == null) {
            instance = new SaveSlotScreen();
        }
        return instance;
    }

    public SaveSlotScreen() {
        this.slotWidth = 48;
        this.slotHeight = 85;
        // Slots are 48x85, or 32 wide on screens narrower than 160, with a gap of 7.
        if (GameState.screenWidth < 160) {
            this.slotWidth = 32;
        }
        this.slotGap = 7;
        // The shift applies after the subtraction, so startX = (width - 3*slotWidth)/2 - 5. For
        // example, a 176-wide screen gives (176 - 144)/2 - 5 = 11.
        this.startX = (GameState.screenWidth - this.slotWidth * 3 >> 1) - 5;
        this.startY = GameState.baseY - (this.slotHeight >> 1) + 10;
        // Touch screens wider than 200 use 74x110 slots. At 240 wide the gap is 6 and startX =
        // (240 - 222)/2 - 6 = 3. At 360 wide the gap is 25 and startX = (360 - 222)/2 - 20 = 49.
        if (GameState.isTouchScreen && GameState.screenWidth > 200) {
            this.slotWidth = 74;
            this.slotGap = 25;
            this.slotHeight = 110;
            this.startX = (GameState.screenWidth - this.slotWidth * 3 >> 1) - 20;
            this.startY = GameState.baseY - (this.slotHeight >> 1);
            if (GameState.screenWidth < 320) {
                this.slotGap = 6;
                this.startX = (GameState.screenWidth - this.slotWidth * 3 >> 1) - 6;
            }
        }
        this.leftButton = null;
        // Confirm and the blank middle button both send 1000, and back sends 1001. On touch
        // screens only the back button remains, so choosing a slot depends on taps.
        this.startButton = new TimedEvent(Resources.TEXT_CONFIRM, this, 1000, null);
        this.middleButton = new TimedEvent("", this, 1000, null);
        this.rightButton = new TimedEvent(Resources.TEXT_BACK, this, 1001, null);
        this.leftButton = this.startButton;
        if (GameState.isTouchScreen) {
            this.middleButton = null;
            this.leftButton = null;
        }
        if (GameState.isTouchScreen && GameState.screenWidth >= 320) {
            this.rightButton.x = GameState.screenWidth / 2 + 88;
            this.rightButton.y = GameState.screenHeight - 26;
        }
    }

    private void confirmSelection() {
        // An occupied slot sets currentName, loads that slot and switches to the game screen. An
        // empty slot opens character creation instead.
        if (this.slotNames[this.selectedIndex] != null) {
            SaveSlotScreen.currentName = this.slotNames[this.selectedIndex];
            SaveManager.getInstance().selectSlot(this.slotNames[this.selectedIndex]);
            GameState.setScreen(Resources.SCREEN_GAME);
            GameState.screenChanged = true;
        } else {
            CharCreateScreen.instance().enter();
        }
    }

    @Override
    public final void handleInput() {
        int clamped;
        // Here base input runs before the slot logic, not after it.
        super.handleInput();
        // keyDown[6] and keyDown[4] cycle selectedIndex through 0 to 2, wrapping at both ends.
        if (GameState.keyDown[6]) {
            this.selectedIndex = this.selectedIndex + 1;
            if (this.selectedIndex >= 3) {
                this.selectedIndex = 0;
            }
        }
        if (GameState.keyDown[4]) {
            --this.selectedIndex;
            if (this.selectedIndex < 0) {
                this.selectedIndex = 2;
            }
        }
        // While the pointer is held, column = (pointerX - startX) / (slotWidth + slotGap), clamped
        // to 0..2. With startX 3, width 74, gap 6 and pointerX 170, that gives 167/80 = 2. The hit
        // area also covers the gap after the third slot.
        if (GameState.pointerHeld && GameState.isPointerInside(this.startX, this.startY, 3 * (this.slotWidth + this.slotGap), this.slotHeight)) {
            int column = (GameState.pointerX - this.startX) / (this.slotWidth + this.slotGap);
            if (column > 2) {
                column = 2;
            }
            if ((clamped = column) < 0) {
                clamped = 0;
            }
            this.selectedIndex = clamped;
        }
        // A press inside the slot strip arms a 5-frame confirm. A press elsewhere sets the
        // selection to -1, which also blocks the timed confirm.
        if (GameState.pointerPressed) {
            if (GameState.isPointerInside(this.startX, this.startY, 3 * (this.slotWidth + this.slotGap), this.slotHeight)) {
                this.pendingTimer = 5;
            } else {
                this.selectedIndex = -1;
            }
        }
        GameState.clearPointer();
        GameState.clearKeys();
    }

    public final void onEnter() {
        if (++Registry.frameCount > GameState.screenWidth * 3 + 100) {
            Registry.frameCount = 100;
        }
        // The timed confirm fires on the frame the timer reaches 0, and only if a slot is
        // selected.
        if (this.pendingTimer > 0) {
            --this.pendingTimer;
            if (this.pendingTimer == 0 && this.selectedIndex >= 0) {
                this.confirmSelection();
            }
        }
    }

    @Override
    public final void enter() {
        Stats.reset();
        System.out.println(new StringBuffer("Load data size: ").append(ServerConnection.getInstance().lastHost).toString());
        System.gc();
        // hasSaves stays true only if every name is null. In that case character creation opens
        // and this screen is not entered.
        this.hasSaves = true;
        for (int i = 0; i < this.slotNames.length; ++i) {
            if (this.slotNames[i] == null) continue;
            this.hasSaves = false;
            break;
        }
        if (this.hasSaves) {
            CharCreateScreen.instance().enter();
            return;
        }
        super.enter();
    }

    @Override
    public final void paint(Graphics g) {
        int slot;
        GameState.drawScene(g);
        // The first pass draws all three slot backgrounds, highlighting the selected one. The
        // second pass draws the contents of occupied slots only.
        for (slot = 0; slot < 3; ++slot) {
            if (this.selectedIndex == slot) {
                PanelRenderer.fillHighlight(this.startX + slot * (this.slotWidth + this.slotGap), this.startY, this.slotWidth, this.slotHeight, g);
            } else {
                PanelRenderer.fillPanel(this.startX + slot * (this.slotWidth + this.slotGap), this.startY, this.slotWidth, this.slotHeight, g);
            }
            PanelRenderer.drawOutline(this.startX + slot * (this.slotWidth + this.slotGap), this.startY, this.slotWidth, this.slotHeight, g);
        }
        for (slot = 0; slot < 3; ++slot) {
            if (this.slotNames[slot] == null) continue;
            Frame headFrame = Registry.frames[this.headPartIds[slot]];
            Frame torsoFrame = Registry.frames[this.torsoPartIds[slot]];
            Frame legFrame = Registry.frames[this.legPartIds[slot]];
            Frame weaponFrame = Registry.frames[this.weaponPartIds[slot]];
            // The head frame falls back to the class frame when it has fewer than 8 parts, or when
            // any part is null or its image is not loaded.
            if (headFrame.parts == null || headFrame.parts.length < 8) {
                Entity.getPlayer();
                headFrame = Entity.getClassFrame(this.slotClassIds[slot]);
            } else {
                for (int part = 0; part < headFrame.parts.length; ++part) {
                    if (headFrame.parts[part] != null && Painter.isLoaded(headFrame.parts[part].imageId)) continue;
                    Entity.getPlayer();
                    headFrame = Entity.getClassFrame(this.slotClassIds[slot]);
                    break;
                }
            }
            int slotCenterX = this.startX + slot * (this.slotWidth + this.slotGap) + this.slotWidth / 2;
            // Without touch, sprites sit 16 pixels below the slot middle. Only the selected slot's
            // name, level and details are shown, above the slots and centred on the screen.
            if (!GameState.isTouchScreen) {
                int spriteY = this.startY + this.slotHeight / 2 + 16;
                // The weapon layer is drawn first, so head, torso and legs overlap it. The layers
                // use Entity.partOffsets[0][3], [0][0], [0][1] and [0][2] in that order.
                Painter.drawSprite(g, weaponFrame.parts[Entity.partOffsets[0][3][0]].imageId, slotCenterX + Entity.partOffsets[0][3][1] + weaponFrame.parts[Entity.partOffsets[0][3][0]].offsetX, spriteY - Entity.partOffsets[0][3][2] + weaponFrame.parts[Entity.partOffsets[0][3][0]].offsetY, 0, 0);
                Painter.drawSprite(g, headFrame.parts[Entity.partOffsets[0][0][0]].imageId, slotCenterX + Entity.partOffsets[0][0][1] + headFrame.parts[Entity.partOffsets[0][0][0]].offsetX, spriteY - Entity.partOffsets[0][0][2] + headFrame.parts[Entity.partOffsets[0][0][0]].offsetY, 0, 0);
                Painter.drawSprite(g, torsoFrame.parts[Entity.partOffsets[0][1][0]].imageId, slotCenterX + Entity.partOffsets[0][1][1] + torsoFrame.parts[Entity.partOffsets[0][1][0]].offsetX, spriteY - Entity.partOffsets[0][1][2] + torsoFrame.parts[Entity.partOffsets[0][1][0]].offsetY, 0, 0);
                Painter.drawSprite(g, legFrame.parts[Entity.partOffsets[0][2][0]].imageId, slotCenterX + Entity.partOffsets[0][2][1] + legFrame.parts[Entity.partOffsets[0][2][0]].offsetX, spriteY - Entity.partOffsets[0][2][2] + legFrame.parts[Entity.partOffsets[0][2][0]].offsetY, 0, 0);
                if (this.selectedIndex == slot) {
                    Assets.fontSmall.drawText(g, new StringBuffer(String.valueOf(Resources.SLOT_INFO_LABELS[0])).append(": ").append(this.slotNames[slot]).toString(), GameState.centerX, this.startY - 45, 2);
                    Assets.fontNormal.drawText(g, new StringBuffer(String.valueOf(Resources.SLOT_INFO_LABELS[1])).append(": ").append(this.levels[slot]).toString(), GameState.centerX, this.startY - 28, 2, Assets.textColor);
                    Assets.fontNormal.drawText(g, this.slotDetails[slot], GameState.centerX, this.startY - 16, 2, Assets.textColor);
                }
                continue;
            }
            // On touch screens the sprite sits 5 pixels above the slot middle, and the name and
            // level go under it in each occupied slot. Details appear only on screens wider than
            // 200.
            int spriteY = this.startY + this.slotHeight / 2 - 5;
            Painter.drawSprite(g, weaponFrame.parts[Entity.partOffsets[0][3][0]].imageId, slotCenterX + Entity.partOffsets[0][3][1] + weaponFrame.parts[Entity.partOffsets[0][3][0]].offsetX, spriteY - Entity.partOffsets[0][3][2] + weaponFrame.parts[Entity.partOffsets[0][3][0]].offsetY, 0, 0);
            Painter.drawSprite(g, headFrame.parts[Entity.partOffsets[0][0][0]].imageId, slotCenterX + Entity.partOffsets[0][0][1] + headFrame.parts[Entity.partOffsets[0][0][0]].offsetX, spriteY - Entity.partOffsets[0][0][2] + headFrame.parts[Entity.partOffsets[0][0][0]].offsetY, 0, 0);
            Painter.drawSprite(g, torsoFrame.parts[Entity.partOffsets[0][1][0]].imageId, slotCenterX + Entity.partOffsets[0][1][1] + torsoFrame.parts[Entity.partOffsets[0][1][0]].offsetX, spriteY - Entity.partOffsets[0][1][2] + torsoFrame.parts[Entity.partOffsets[0][1][0]].offsetY, 0, 0);
            Painter.drawSprite(g, legFrame.parts[Entity.partOffsets[0][2][0]].imageId, slotCenterX + Entity.partOffsets[0][2][1] + legFrame.parts[Entity.partOffsets[0][2][0]].offsetX, spriteY - Entity.partOffsets[0][2][2] + legFrame.parts[Entity.partOffsets[0][2][0]].offsetY, 0, 0);
            Assets.fontSmall.drawText(g, this.slotNames[slot], slotCenterX, this.startY + this.slotHeight / 2 + 5, 2);
            Assets.fontNormal.drawText(g, new StringBuffer(String.valueOf(Resources.SLOT_INFO_LABELS[1])).append(": ").append(this.levels[slot]).toString(), slotCenterX, this.startY + this.slotHeight / 2 + 22, 2);
            if (GameState.screenWidth > 200) {
                Assets.fontNormal.drawText(g, this.slotDetails[slot], slotCenterX, this.startY + this.slotHeight / 2 + 34, 2);
            }
        }
        super.paint(g);
    }

    @Override
    public final void handleEvent(int command, Object data) {
        switch (command) {
            case 1000: {
                this.confirmSelection();
                break;
            }
            case 1001: {
                // Back closes the server connection before exiting.
                ServerConnection.getInstance().shutdown();
                GameState.exit();
                break;
            }
        }
    }

    /**
     * Drops the singleton and the current name; cinitclone sets the name back to an empty string.
     */
    public static void clears() {
        SaveSlotScreen.instance = null;
        SaveSlotScreen.currentName = null;
    }

    public static void cinitclone() {
        SaveSlotScreen.currentName = "";
    }

    static {
        // Registers the class under id 33, then initialises the static name.
        Static.regClass(33);
        SaveSlotScreen.cinitclone();
    }
}
