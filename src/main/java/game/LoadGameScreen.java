/*
 * Character-select screen showing three save slots side by side. The constructor picks slot size
 * and spacing from screen width and touch support. The public per-slot arrays (names, part ids,
 * stats, descriptions, levels) are only read here, and a null name marks an empty slot. Keys or
 * pointer set selected; a pointer release inside the slots starts a five-tick countdown in onTick,
 * after which startLoad loads the named character through SpriteCache or opens CreateCharScreen
 * for an empty slot. show skips to character creation when no slot holds a name.
 */
package game;

import game.main.GameEngine;
import javax.microedition.lcdui.Graphics;

public final class LoadGameScreen extends Screen implements Listener {
    public static LoadGameScreen instance;
    /**
     * Slot i starts at slotX + i * (slotWidth + slotGap); all slots share slotY and slotHeight.
     */
    private int slotWidth;
    private int slotHeight;
    private int slotGap;
    private int slotX;
    private int slotY;
    /**
     * Slot index 0 to 2, or -1 after a release outside the slots, which stops any pending load.
     */
    public int selected;
    /**
     * Per-slot ids into Game.parts for the head, body, legs and ornament layers.
     */
    public int[] headIds;
    public int[] bodyIds;
    public int[] legIds;
    public int[] ornamentIds;
    public int[] stats;
    public String[] names;
    public String[] descriptions;
    public byte[] levels;
    private MenuItem actionButton;
    /**
     * Ticks left before a tapped slot loads; 0 means nothing is pending.
     */
    private int countdown;
    /**
     * Recomputed by show; CreateCharScreen's back button reads it to choose between this screen
     * and the main menu.
     */
    public boolean noSaves = true;
    /**
     * Name of the character passed to SpriteCache by the last load.
     */
    public static String selectedName;

    static  {
        // Registers the class with Static and sets selectedName to the empty string when the class
        // loads.
        Static.regClass(33);
        initStatics();
    }

    public static void initStatics() {
        selectedName = "";
    }

    public static LoadGameScreen getInstance() {
        if (instance == null) {
            instance = new LoadGameScreen();
        }
        return instance;
    }

    public LoadGameScreen() {
        // Default 48x85 slots (32 wide below 160 pixels) with a 7-pixel gap, centred and shifted 5
        // left; e.g. width 176 gives slotX (176 - 144) / 2 - 5 = 11.
        slotWidth = 48;
        slotHeight = 85;
        if (GameEngine.screenWidth < 160) {
            slotWidth = 32;
        }
        slotGap = 7;
        slotX = (GameEngine.screenWidth - 3 * slotWidth >> 1) - 5;
        slotY = GameEngine.centerY - (slotHeight >> 1) + 10;
        // Touch screens wider than 200 use 74x110 slots with a 25 gap, narrowed to 6 below 320;
        // e.g. width 240 gives slotX (240 - 222) / 2 - 6 = 3.
        if (GameEngine.touchScreen && GameEngine.screenWidth > 200) {
            slotWidth = 74;
            slotGap = 25;
            slotHeight = 110;
            slotX = (GameEngine.screenWidth - 3 * slotWidth >> 1) - 20;
            slotY = GameEngine.centerY - (slotHeight >> 1);
            if (GameEngine.screenWidth < 320) {
                slotGap = 6;
                slotX = (GameEngine.screenWidth - 3 * slotWidth >> 1) - 6;
            }
        }
        leftButton = null;
        // Keypad devices get a select button on the left and an empty centre button, both sending
        // 1000; touch devices keep only the right button (1001), since a tap on a slot loads it.
        actionButton = new MenuItem(Resources.btnSelect, this, 1000, null);
        centerButton = new MenuItem("", this, 1000, null);
        rightButton = new MenuItem(Resources.btnStart, this, 1001, null);
        leftButton = actionButton;
        if (GameEngine.touchScreen) {
            centerButton = null;
            leftButton = null;
        }
        if (GameEngine.touchScreen && GameEngine.screenWidth >= 320) {
            rightButton.x = GameEngine.screenWidth / 2 + 88;
            rightButton.y = GameEngine.screenHeight - 26;
        }
    }

    /**
     * Callers check selected >= 0 first because it indexes names. A named slot records its name,
     * asks SpriteCache to load it, shows the loading text and sets GameEngine.loading.
     */
    private final void startLoad() {
        if (this.names[this.selected] != null) {
            selectedName = this.names[this.selected];
            SpriteCache.getInstance().loadCharacter(this.names[this.selected]);
            GameEngine.showMessage(Resources.loadingText);
            GameEngine.loading = true;
        } else CreateCharScreen.getInstance().show();
    }

    public final void handleInput() {
        super.handleInput();
        // keyHeld[6] and keyHeld[4] step through slots 0 to 2 with wraparound.
        if (GameEngine.keyHeld[6]) {
            ++this.selected;
            if (this.selected >= 3) {
                this.selected = 0;
            }
        }
        if (GameEngine.keyHeld[4]) {
            --this.selected;
            if (this.selected < 0) {
                this.selected = 2;
            }
        }
        // While pressed inside the slot strip, the slot is the pointer offset divided by the slot
        // pitch, clamped to 0..2; e.g. slotX 11, pitch 55, pointerX 130 gives 119 / 55 = 2.
        if (GameEngine.pointerDown && GameEngine.isPointerIn(this.slotX, this.slotY,
                    3 * (this.slotWidth + this.slotGap), this.slotHeight)) {
            int index;
            if ((index = (GameEngine.pointerX - this.slotX) / (this.slotWidth + this.slotGap)) > 2) {
                index = 2;
            }
            if (index < 0) {
                index = 0;
            }
            this.selected = index;
        }
        // Releasing inside arms the countdown; releasing outside clears the selection, so a
        // running countdown ends without loading.
        if (GameEngine.pointerReleased) {
            if (GameEngine.isPointerIn(this.slotX, this.slotY, 3 * (this.slotWidth + this.slotGap), this.slotHeight)) {
                this.countdown = 5;
            } else this.selected = -1;
        }
        GameEngine.clearKeys();
        GameEngine.clearPointer();
    }

    public final void onTick() {
        if (++Game.tick > GameEngine.screenWidth * 3 + 100) {
            Game.tick = 100;
        }
        // The load fires only on the tick the countdown reaches 0, and only if a slot is still
        // selected then.
        if (this.countdown > 0) {
            --this.countdown;
            if (this.countdown == 0 && this.selected >= 0) {
                this.startLoad();
            }
        }
    }

    public final void show() {
        // Resets Stats, then any non-null name clears noSaves; with no names the creation screen
        // is shown in place of this one.
        Stats.reset();
        System.out.println("Load data size: " + NetworkClient.getInstance().address);
        System.gc();
        this.noSaves = true;
        for (int i = 0; i < this.names.length; ++i) {
            if (this.names[i] != null) {
                this.noSaves = false;
                break;
            }
        }
        if (this.noSaves) CreateCharScreen.getInstance().show(); else super.show();
    }

    public final void paint(Graphics g) {
        GameEngine.drawBackground(g);
        int i;
        for (i = 0; i < 3; ++i) {
            // The selected slot gets the header fill and the others the panel fill; every slot
            // gets a border.
            if (this.selected == i) {
                UiPainter.fillHeader(
                        this.slotX + i * (this.slotWidth + this.slotGap), this.slotY, this.slotWidth, this.slotHeight, g);
            } else UiPainter.fillPanel(this.slotX + i * (this.slotWidth + this.slotGap),
                    this.slotY, this.slotWidth, this.slotHeight, g);
            UiPainter.drawBorder(this.slotX + i * (this.slotWidth + this.slotGap), this.slotY, this.slotWidth, this.slotHeight, g);
        }
        // Each non-empty slot draws ornament, head, body and legs in that order, with frame index
        // and offsets from Entity.partOffsets[0][layer].
        for (i = 0; i < 3; ++i) {
            if (this.names[i] != null) {
                SpritePart head = Game.parts[this.headIds[i]];
                final SpritePart body = Game.parts[this.bodyIds[i]];
                final SpritePart legs = Game.parts[this.legIds[i]];
                final SpritePart ornament = Game.parts[this.ornamentIds[i]];
                // fall back to a default head when its images are incomplete
                if (head.pieces != null && head.pieces.length >= 8) {
                    // A head with fewer than eight pieces, or with any null piece or unloaded
                    // piece image, is replaced by the player's pickPart for this slot's level.
                    for (int p = 0; p < head.pieces.length; ++p) {
                        if (head.pieces[p] == null || !SpriteRenderer.isLoaded(head.pieces[p].imageId)) {
                            head = Entity.getPlayer().pickPart(this.levels[i]);
                            break;
                        }
                    }
                } else head = Entity.getPlayer().pickPart(this.levels[i]);
                final int centerX = this.slotX + i * (this.slotWidth + this.slotGap) + this.slotWidth / 2;
                // Keypad layout draws the figure 16 pixels below slot centre and prints the
                // selected slot's name, stat and description above the strip; touch layout draws
                // it 5 above centre and prints each slot's text inside its slot.
                if (!GameEngine.touchScreen) {
                    final int baseY = this.slotY + this.slotHeight / 2 + 16;
                    SpriteRenderer.drawSprite(g, ornament.pieces[Entity.partOffsets[0][3][0]].imageId,
                            centerX + Entity.partOffsets[0][3][1] + ornament.pieces[Entity.partOffsets[0][3][0]].offsetX,
                            baseY - Entity.partOffsets[0][3][2] + ornament.pieces[Entity.partOffsets[0][3][0]].offsetY,
                            0, 0);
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
                    if (this.selected == i) {
                        Fonts.large.drawText(g, Resources.slotLabels[0] + ": " + this.names[i],
                                GameEngine.centerX, this.slotY - 45, 2);
                        Fonts.small.drawText(g, Resources.slotLabels[1] + ": " + this.stats[i],
                                GameEngine.centerX, this.slotY - 28, 2, Fonts.highlight);
                        Fonts.small.drawText(g, this.descriptions[i],
                                GameEngine.centerX, this.slotY - 16, 2, Fonts.highlight);
                    }
                } else {
                    final int baseY = this.slotY + this.slotHeight / 2 - 5;
                    SpriteRenderer.drawSprite(g, ornament.pieces[Entity.partOffsets[0][3][0]].imageId,
                            centerX + Entity.partOffsets[0][3][1] + ornament.pieces[Entity.partOffsets[0][3][0]].offsetX,
                            baseY - Entity.partOffsets[0][3][2] + ornament.pieces[Entity.partOffsets[0][3][0]].offsetY,
                            0, 0);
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
                    Fonts.large.drawText(g, this.names[i],
                            centerX, this.slotY + this.slotHeight / 2 + 5, 2);
                    Fonts.small.drawText(g, Resources.slotLabels[1] + ": " + this.stats[i],
                            centerX, this.slotY + this.slotHeight / 2 + 22, 2);
                    // The description is shown only on screens wider than 200.
                    if (GameEngine.screenWidth > 200) {
                        Fonts.small.drawText(g, this.descriptions[i],
                                centerX, this.slotY + this.slotHeight / 2 + 34, 2);
                    }
                }
            }
        }
        super.paint(g);
    }

    public final void onEvent(int id, Object data) {
        // 1000 loads the selected slot unless the selection was cleared; 1001 logs the network
        // client out and returns to the menu.
        switch (id) {
            case 1000:
                if (this.selected >= 0) {
                    this.startLoad();
                }
                break;
            case 1001:
                NetworkClient.getInstance().logout();
                GameEngine.instance.returnToMenu();
                break;
            default:
                break;
        }

    }

    /**
     * selectedName becomes null here, not the empty string that initStatics sets.
     */
    public static void clearStatics() {
        instance = null;
        selectedName = null;
    }
}
