/*
 * Lets the player type a name, pick a race and a starting class, previews the matching character
 * sprite, and passes the choice to SaveManager. State sits in static fields shared by the single
 * instance: fieldIndex picks which of the three rows the keys act on, raceIndex and classIndex
 * index the preset frame tables, and panel holds the typed name. handleInput changes these indices
 * from keys or taps, paint reads them every frame to draw the preview and labels, and handleEvent
 * acts on the two buttons. cinitclone fills the preset tables from the static initializer, and
 * clears nulls them again.
 */
package game2;

import game2.main.GameState;
import javax.microedition.lcdui.Graphics;

/**
 * Screen used for initial character creation choices.
 */
public final class CharCreateScreen extends Screen implements GameListener {
    /**
     * Built lazily by instance(); clears sets it back to null, so the next call builds a fresh
     * screen with a new name panel.
     */
    private static CharCreateScreen instance;
    private static Panel panel;      // character name input
    private static int raceIndex;    // selected race
    private static int classIndex;  // selected initial class
    private static int fieldIndex;  // 0:name,1:race,2:class
    /**
     * Holds the row last tapped, and is compared with fieldIndex only inside the pointer handling.
     */
    private int activeRow = 0;

    public static CharCreateScreen instance() {
        if (instance == null) {
            instance = new CharCreateScreen();
        }
        return instance;
    }

    public CharCreateScreen() {
        // On 128-pixel-wide screens the panel is 128x120 at the top-left. Otherwise it is 170x190,
        // centred across and placed using a height of 220, so a 240x320 screen gives panelX 35 and
        // panelY 50.
        if (GameState.screenWidth == 128) {
            // compact view for 128px wide devices
            Registry.setPanelSize(128, 120);
            Registry.panelX = (GameState.screenWidth - 128) / 2;
            Registry.panelY = 0;
        } else {
            // wider panel for standard screens
            Registry.setPanelSize(170, 190);
            Registry.panelX = (GameState.screenWidth - 170) / 2;
            Registry.panelY = (GameState.screenHeight - 220) / 2;
        }
        raceIndex = 1;
        panel = new Panel();
        panel.title = Resources.TEXT_CHARACTER;
        // The name field sits 45 right of and 62 below the panel corner, and is 100 wide or 60 on
        // 128-wide screens.
        panel.posX = Registry.panelX + 45;
        panel.posY = Registry.panelY + 62;
        panel.width = 100;
        if (GameState.screenWidth == 128) {
            panel.width = 60;
        }
        panel.height = 26;
        panel.visible = true;
        panel.select(0);
        // Race 1 and class 0 are the defaults until enter() replaces them.
        raceIndex = 1;
        classIndex = 0;
        // Both buttons call back into handleEvent with their command numbers. The right soft
        // button starts as the panel's first item, so the name row can be edited at once.
        middleButton = new TimedEvent(Resources.TEXT_CREATE, this, 8000, null);
        leftButton = new TimedEvent(Resources.TEXT_NEXT, this, 8001, null);
        rightButton = panel.firstItem;
    }

    public final void enter() {
        // Picks a preset from the tick counter. For example, tick 7 gives race 1 and class 3,
        // which previews frame presetPartIds[1][3] = 25. The ranges match the two rows and four
        // columns of presetPartIds.
        raceIndex = GameState.tick % 2;
        classIndex = GameState.tick % 4;
        super.enter();
    }

    public final void onEnter() {
        // frameCount wraps back to 100 once it passes three screen widths plus 100, for example
        // past 820 on a 240-wide screen.
        if (++Registry.frameCount > GameState.screenWidth * 3 + 100) {
            Registry.frameCount = 100;
        }
        // On touch screens at least 320 wide, the three buttons line up 26 pixels above the bottom
        // edge. At 320 wide the left, middle and right buttons land at x 0, 125 and 248.
        if (GameState.isTouchScreen && GameState.screenWidth >= 320) {
            if (this.leftButton != null) {
                this.leftButton.x = GameState.screenWidth / 2 - 160;
                this.leftButton.y = GameState.screenHeight - 26;
            }
            if (this.middleButton != null) {
                this.middleButton.x = GameState.screenWidth / 2 - 35;
                this.middleButton.y = GameState.screenHeight - 26;
            }
            if (this.rightButton != null) {
                this.rightButton.x = GameState.screenWidth / 2 + 88;
                this.rightButton.y = GameState.screenHeight - 26;
            }
        }
    }

    public final void handleInput() {
        // keyDown[2] and keyDown[8] step fieldIndex back and forward through the rows, wrapping at
        // both ends of CATEGORY_LABELS.
        if (GameState.keyDown[2] && --fieldIndex < 0) {
            fieldIndex = Resources.CATEGORY_LABELS.length - 1;
        }
        if (GameState.keyDown[8] && ++fieldIndex >= Resources.CATEGORY_LABELS.length) {
            fieldIndex = 0;
        }
        // While the name row is active, the right button is the panel's first item and the panel
        // is reset every frame.
        if (fieldIndex == 0) {
            this.rightButton = panel.firstItem;
            panel.reset();
        }
        if (fieldIndex == 1) {
            if (GameState.keyDown[4] && --raceIndex < 0) {
                raceIndex = Resources.RACE_NAMES.length - 1;
            }
            if (GameState.keyDown[6] && ++raceIndex > Resources.RACE_NAMES.length - 1) {
                raceIndex = 0;
            }
            // The race row removes the right button; the class row leaves it as it was.
            this.rightButton = null;
        }
        if (fieldIndex == 2) {
            if (GameState.keyDown[4] && --classIndex < 0) {
                // Class wrapping uses the length of CLASS_NAMES[0] for every race.
                classIndex = Resources.CLASS_NAMES[0].length - 1;
            }
            if (GameState.keyDown[6] && ++classIndex > Resources.CLASS_NAMES[0].length - 1) {
                classIndex = 0;
            }
        }
        // Tapping a row's bar selects that row. Tapping the race row while it is already selected
        // steps the race back by one, and tapping the selected class row steps the class forward
        // by one; both wrap.
        if (GameState.pointerPressed) {
            if (GameState.isPointerInside(Registry.panelX + 5, Registry.panelY + 65, Registry.panelWidth - 5, Screen.barHeight)) {
                fieldIndex = 0;
            }
            if (GameState.isPointerInside(Registry.panelX + 5, Registry.panelY + 106, Registry.panelWidth - 5, Screen.barHeight)) {
                this.activeRow = 1;
                if (this.activeRow == fieldIndex) {
                    if (--raceIndex < 0) {
                        raceIndex = Resources.RACE_NAMES.length - 1;
                    }
                } else {
                    fieldIndex = 1;
                }
            }
            if (GameState.isPointerInside(Registry.panelX + 5, Registry.panelY + 150, Registry.panelWidth - 5, Screen.barHeight)) {
                this.activeRow = 2;
                if (this.activeRow == fieldIndex) {
                    if (++classIndex > Resources.CLASS_NAMES[0].length - 1) {
                        classIndex = 0;
                    }
                } else {
                    fieldIndex = 2;
                }
            }
        }
        // Base input handling runs after the row logic. The pointer and key flags are then
        // cleared, so each press acts only once.
        super.handleInput();
        GameState.clearPointer();
        GameState.clearKeys();
    }

    public final void paint(Graphics g) {
        try {
            GameState.drawScene(g);
            PanelRenderer.drawPanel(Registry.panelX, Registry.panelY, Registry.panelWidth, Registry.panelHeight, g);
            // Rows are 40 pixels apart, or 20 on 128-wide screens. Labels go at panelY + 70 +
            // row*spacing and the arrows 6 pixels lower.
            int spacing = 40;
            if (GameState.screenWidth == 128) {
                spacing = 20;
            }
            // The body frame depends on both race and class; the other two frames depend only on
            // race.
            int body = presetPartIds[raceIndex][classIndex];
            int head = presetSlotIds[raceIndex];
            int weapon = presetWeaponIds[raceIndex];
            Frame bodyFrame = Registry.frames[body];
            Frame headFrame = Registry.frames[head];
            Frame weaponFrame = Registry.frames[weapon];
            int centerX = GameState.screenWidth / 2;
            int baseY = Registry.panelY + 50;
            // draw the character preview
            Painter.drawSprite(g, bodyFrame.parts[Entity.partOffsets[0][0][0]].imageId,
                    centerX + Entity.partOffsets[0][0][1] + bodyFrame.parts[Entity.partOffsets[0][0][0]].offsetX,
                    baseY - Entity.partOffsets[0][0][2] + bodyFrame.parts[Entity.partOffsets[0][0][0]].offsetY, 0, 0);
            Painter.drawSprite(g, headFrame.parts[Entity.partOffsets[0][1][0]].imageId,
                    centerX + Entity.partOffsets[0][1][1] + headFrame.parts[Entity.partOffsets[0][1][0]].offsetX,
                    baseY - Entity.partOffsets[0][1][2] + headFrame.parts[Entity.partOffsets[0][1][0]].offsetY, 0, 0);
            Painter.drawSprite(g, weaponFrame.parts[Entity.partOffsets[0][2][0]].imageId,
                    centerX + Entity.partOffsets[0][2][1] + weaponFrame.parts[Entity.partOffsets[0][2][0]].offsetX,
                    baseY - Entity.partOffsets[0][2][2] + weaponFrame.parts[Entity.partOffsets[0][2][0]].offsetY, 0, 0);
            int row = 0;
            while (row < Resources.CATEGORY_LABELS.length) {
                if (fieldIndex == row) {
                    // The selected row gets an arrow on each side. Both arrows move one pixel
                    // inward on ticks where tick % 7 is 4, 5 or 6.
                    Painter.drawSprite(g, 989, Registry.panelX + 10 + (GameState.tick % 7 > 3 ? 1 : 0), Registry.panelY + 76 + row * spacing, 2, Anchors.ANCHOR_DEFAULT);
                    Painter.drawSprite(g, 989, Registry.panelX + Registry.panelWidth - 15 - (GameState.tick % 7 > 3 ? 1 : 0), Registry.panelY + 76 + row * spacing, 0, Anchors.ANCHOR_DEFAULT);
                }
                Assets.fontNormal.drawText(g, Resources.CATEGORY_LABELS[row], Registry.panelX + 20, Registry.panelY + 70 + row * spacing, 0);
                ++row;
            }
            Assets.fontNormal.drawText(g, Resources.RACE_NAMES[raceIndex], Registry.panelX + 90, Registry.panelY + 70 + spacing, 2);
            // The class name is looked up under the current race's row of CLASS_NAMES.
            Assets.fontNormal.drawText(g, Resources.CLASS_NAMES[raceIndex][classIndex], Registry.panelX + 85, Registry.panelY + 70 + (spacing << 1), 2);
            panel.paint(g);
            super.paint(g);
            g.setColor(0);
        } catch (Exception exc) {
            System.out.println(new StringBuffer("CreateCharScr.paint(): 0").toString());
        }
    }

    public final void handleEvent(int command, Object data) {
        switch (command) {
            case 8000: {
                // Stores the typed name, the race and the preset body frame id as a new slot; the
                // frame id is passed, not the class index.
                SaveManager.getInstance().createSlot(panel.getValue(), raceIndex, presetPartIds[raceIndex][classIndex]);
                break;
            }
            case 8001: {
                // hasSaves is true when every slot name is null. In that case the game start runs
                // directly; otherwise the slot list is shown.
                if (SaveSlotScreen.instance().hasSaves) {
                    GameState.gameStart.start();
                } else {
                    SaveSlotScreen.instance().enter();
                }
                break;
            }
        }
    }

    /**
     * Forwards a key to the name panel.
     */
    public final void onKey(int keyCode) {
        panel.onKey(keyCode);
    }

    /**
     * Resets all static state. cinitclone must run again before paint, because paint indexes the
     * preset tables.
     */
    public static void clears() {
        instance = null;
        panel = null;
        raceIndex = 0;
        classIndex = 0;
        fieldIndex = 0;
        presetPartIds = null;
        presetSlotIds = null;
        presetWeaponIds = null;
    }

    /**
     * Frame id drawn in part slot 0, per race and class.
     */
    private static int[][] presetPartIds;
    /** Frame id drawn in part slot 1, per race. */
    private static int[] presetSlotIds;
    /** Frame id drawn in part slot 2, per race. */
    private static int[] presetWeaponIds;

    public static void cinitclone() {
        // Two rows, one per race, of four frame ids, one per class. Entry 1 of presetSlotIds keeps
        // Java's default of 0.
        presetPartIds = new int[][]{{11, 26, 27, 28}, {2, 23, 24, 25}};
        int[] slotTable = new int[2];
        slotTable[0] = 9;
        presetSlotIds = slotTable;
        presetWeaponIds = new int[]{10, 1};
    }

    static {
        // Registers the class under id 11 before the tables are filled.
        Static.regClass(11);
        CharCreateScreen.cinitclone();
    }
}
