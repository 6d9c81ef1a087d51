/*
 * Three-slot save picker. handleInput moves currentIndex by keys or taps, and a tap release arms
 * pendingTimer. When that timer runs out, onRefresh calls loadSelected, which loads the named save
 * or opens character creation for an empty slot. The per-slot arrays are public and assigned
 * outside this screen, and a null name marks an empty slot. enter() sends the player straight to
 * CreateCharScreen when every slot is empty, and CreateCharScreen reads hasNoSaves to choose its
 * back target.
 */
package app.view;

import app.view.main.GameClock;
import javax.microedition.lcdui.Graphics;

public final class LoadGameScreen extends Updatable
        implements Listener {

    /**
     * Selected slot 0..2, or -1 after a release outside the slots, which cancels a pending load.
     */
    public int currentIndex;
    private int slotWidth;
    private int slotHeight;
    private int slotGap;
    private int startX;
    private int startY;

    public int[] headIds;
    public int[] bodyIds;
    public int[] legIds;
    public int[] weaponIds;
    public String[] values;
    public String[] names;
    public String[] descriptions;
    public byte[] tierIndices;
    private MenuItem loadButton;
    /**
     * Refresh countdown armed by a tap release; the load happens when it reaches 0.
     */
    private int pendingTimer;
    public static LoadGameScreen instance;
    public static String currentSaveName;
    public boolean hasNoSaves = true;

    static {
        Static.regClass(33);
        cinitclone();
    }

    public static void cinitclone() {
        currentSaveName = "";
    }

    public static LoadGameScreen getInstance() {
        if (instance == null) {
            instance = new LoadGameScreen();
        }
        return instance;
    }

    /**
     * Lays out three slots. startX centres three slot widths without the gaps and then shifts
     * left: a 176-wide non-touch screen gives (176 - 144) / 2 - 5 = 11. Touch screens wider than
     * 200 use 74x110 slots with gap 25, or gap 6 when narrower than 320.
     */
    public LoadGameScreen() {
        slotWidth = 48;
        slotHeight = 85;
        if (GameClock.screenWidth < 160) {
            slotWidth = 32;
        }
        slotGap = 7;
        startX = ((GameClock.screenWidth - (3 * slotWidth)) >> 1) - 5;
        startY = GameClock.halfHeight - (slotHeight >> 1) + 10;
        if ((GameClock.isTouchScreen) && (GameClock.screenWidth > 200)) {
            slotWidth = 74;
            slotGap = 25;
            slotHeight = 110;
            startX = ((GameClock.screenWidth - (3 * slotWidth)) >> 1) - 20;
            startY = GameClock.halfHeight - (slotHeight >> 1);
            if (GameClock.screenWidth < 320) {
                slotGap = 6;
                startX = ((GameClock.screenWidth - (3 * slotWidth)) >> 1) - 6;
            }
        }
        leftKey = null;
        // The select and centre keys both raise event 1000, so either one loads the highlighted
        // slot.
        loadButton = new MenuItem(Constants.selectLabel, this, 1000, null);
        centreKey = new MenuItem("", this, 1000, null);
        rightKey = new MenuItem(Constants.exitLabel, this, 1001, null);
        leftKey = loadButton;
        // Touch screens drop the left and centre keys, so slots are chosen by tapping and only the
        // exit key remains.
        if (GameClock.isTouchScreen) {
            centreKey = null;
            leftKey = null;
        }
        if ((GameClock.isTouchScreen) && (GameClock.screenWidth >= 320)) {
            rightKey.x = GameClock.screenWidth / 2 + 88;
            rightKey.y = GameClock.screenHeight - 26;
        }
    }

    /**
     * Indexes names with currentIndex, so it needs a value of 0..2; onRefresh checks for -1 before
     * calling. A filled slot records its name, asks SpriteCache to select it and shows the loading
     * text.
     */
    private void loadSelected() {
        if (names[currentIndex] != null) {
            currentSaveName = names[currentIndex];
            SpriteCache.getInstance().selectCharacter(names[currentIndex]);
            GameClock.showLoading(Constants.loadingText);
            GameClock.isLoading = true;
        } else {
            CreateCharScreen.getInstance().enter();
        }
    }

    public final void handleInput() {
        super.handleInput();
        // Key slots 6 and 4 step the slot right and left, wrapping over 0..2.
        if (GameClock.keyPressed[6]) {
            currentIndex++;
            if (currentIndex >= 3) {
                currentIndex = 0;
            }
        }
        if (GameClock.keyPressed[4]) {
            currentIndex--;
            if (currentIndex < 0) {
                currentIndex = 2;
            }
        }
        // While pressed, the slot under the pointer is found from the stride slotWidth + slotGap
        // and clamped to 0..2. With startX 11 and stride 55, pointerX 70 gives (70 - 11) / 55 = 1.
        if (GameClock.pointerDown) {
            if (GameClock.isPointerInRect(startX, startY, 3 * (slotWidth + slotGap), slotHeight)) {
                int val = (GameClock.pointerX - startX) / (slotWidth + slotGap);
                if (val > 2) {
                    val = 2;
                }
                if (val < 0) {
                    val = 0;
                }
                currentIndex = val;
            }
        }
        // Releasing inside the slot strip starts a five-refresh delay. Releasing elsewhere
        // deselects, and the -1 makes onRefresh skip the load.
        if (GameClock.pointerReleased) {
            if (GameClock.isPointerInRect(startX, startY, 3 * (slotWidth + slotGap), slotHeight)) {
                pendingTimer = 5;
            } else {
                currentIndex = -1;
            }
        }

        GameClock.clearKeys();
        GameClock.clearPointer();
    }

    public final void onRefresh() {
        GameImages.bgScroll++;
        if (GameImages.bgScroll > (GameClock.screenWidth * 3) + 100) {
            GameImages.bgScroll = 100;
        }
        // Loading starts on the refresh where the counter reaches 0, five refreshes after the
        // release, so the highlighted slot is painted in between.
        if (pendingTimer > 0) {
            pendingTimer--;
            if (pendingTimer == 0) {
                if (currentIndex >= 0) {
                    loadSelected();
                }
            }
        }
    }

    public final void enter() {
        // Resets Tiles, logs the server address and requests garbage collection before scanning
        // the slots; names must already be assigned because its length is read.
        Tiles.reset();
        System.out.println(new StringBuffer("Load data size: ").append(ServerConnection.getInstance().address).toString());
        System.gc();
        hasNoSaves = true;
        for (int i = 0; i < names.length; i++) {
            if (names[i] != null) {
                hasNoSaves = false;
                break;
            }
        }
        // With no saves, creation replaces this screen and super.enter() is skipped.
        if (hasNoSaves) {
            CreateCharScreen.getInstance().enter();
            return;
        }
        super.enter();
    }

    public final void paint(Graphics g) {
        GameClock.paintBackground(g);
        // The first pass paints the three slot boxes, giving the selected one the alternate fill.
        for (int i = 0; i < 3; i++) {
            if (currentIndex == i) {
                UiPainter.fillAltPanel(startX + (i * (slotWidth + slotGap)), startY, slotWidth, slotHeight, g);
            } else {
                UiPainter.fillPanel(startX + (i * (slotWidth + slotGap)), startY, slotWidth, slotHeight, g);
            }
            UiPainter.drawBorder(startX + (i * (slotWidth + slotGap)), startY, slotWidth, slotHeight, g);
        }

        for (int i = 0; i < 3; i++) {
            if (names[i] != null) {
                PartSet headSet = GameImages.partSets[headIds[i]];
                PartSet bodySet = GameImages.partSets[bodyIds[i]];
                PartSet legSet = GameImages.partSets[legIds[i]];
                PartSet weaponSet = GameImages.partSets[weaponIds[i]];
                // The head set falls back to the player's default set for the slot's tier when it
                // has no frames, fewer than 8 frames, or any frame that is null or whose image is
                // not loaded. The other three sets are used as stored.
                if (headSet.frames == null || headSet.frames.length < 8) {
                    headSet = Player.getInstance().defaultPartSet(tierIndices[i]);
                } else {
                    for (int j = 0; j < headSet.frames.length; j++) {
                        if (headSet.frames[j] != null && Frames.isLoaded(headSet.frames[j].imageId)) {
                            continue;
                        }
                        headSet = Player.getInstance().defaultPartSet(tierIndices[i]);
                        break;
                    }
                }
                int centerX = startX + (i * (slotWidth + slotGap)) + (slotWidth / 2);

                // Layers go weapon, head, body, legs. Non-touch screens draw the figure lower and
                // show details above the strip only for the selected slot. Touch screens label
                // every filled slot inside it.
                if (!GameClock.isTouchScreen) {
                    int centerY = startY + (slotHeight / 2) + 16;
                    Frames.draw(g, weaponSet.frames[Player.partFrameOffsets[0][3][0]].imageId,
                            centerX + Player.partFrameOffsets[0][3][1] + weaponSet.frames[Player.partFrameOffsets[0][3][0]].offsetX,
                            centerY - Player.partFrameOffsets[0][3][2] + weaponSet.frames[Player.partFrameOffsets[0][3][0]].offsetY,
                            0,
                            0);

                    Frames.draw(g, headSet.frames[Player.partFrameOffsets[0][0][0]].imageId,
                            centerX + Player.partFrameOffsets[0][0][1] + headSet.frames[Player.partFrameOffsets[0][0][0]].offsetX,
                            centerY - Player.partFrameOffsets[0][0][2] + headSet.frames[Player.partFrameOffsets[0][0][0]].offsetY,
                            0,
                            0);

                    Frames.draw(g, bodySet.frames[Player.partFrameOffsets[0][1][0]].imageId,
                            centerX + Player.partFrameOffsets[0][1][1] + bodySet.frames[Player.partFrameOffsets[0][1][0]].offsetX,
                            centerY - Player.partFrameOffsets[0][1][2] + bodySet.frames[Player.partFrameOffsets[0][1][0]].offsetY,
                            0,
                            0);

                    Frames.draw(g, legSet.frames[Player.partFrameOffsets[0][2][0]].imageId,
                            centerX + Player.partFrameOffsets[0][2][1] + legSet.frames[Player.partFrameOffsets[0][2][0]].offsetX,
                            centerY - Player.partFrameOffsets[0][2][2] + legSet.frames[Player.partFrameOffsets[0][2][0]].offsetY,
                            0,
                            0);
                    if (currentIndex == i) {
                        // Three lines at 45, 28 and 16 pixels above the slots: the name and value
                        // labels from charInfoLabels, then the description.
                        String saveDetail = new StringBuffer().append(Constants.charInfoLabels[0]).append(": ").append(names[i]).toString();
                        Hud.titleFont.drawString(g, saveDetail, GameClock.halfWidth, startY - 45, 2);
                        saveDetail = new StringBuffer().append(Constants.charInfoLabels[1]).append(": ").append(values[i]).toString();
                        Hud.textFont.drawString(g, saveDetail, GameClock.halfWidth, startY - 28, 2, Hud.textColor);
                        Hud.textFont.drawString(g, descriptions[i], GameClock.halfWidth, startY - 16, 2, Hud.textColor);
                    }
                } else {
                    int centerY = startY + (slotHeight / 2) - 5;
                    Frames.draw(g, weaponSet.frames[Player.partFrameOffsets[0][3][0]].imageId,
                            centerX + Player.partFrameOffsets[0][3][1] + weaponSet.frames[Player.partFrameOffsets[0][3][0]].offsetX,
                            centerY - Player.partFrameOffsets[0][3][2] + weaponSet.frames[Player.partFrameOffsets[0][3][0]].offsetY,
                            0,
                            0);

                    Frames.draw(g, headSet.frames[Player.partFrameOffsets[0][0][0]].imageId,
                            centerX + Player.partFrameOffsets[0][0][1] + headSet.frames[Player.partFrameOffsets[0][0][0]].offsetX,
                            centerY - Player.partFrameOffsets[0][0][2] + headSet.frames[Player.partFrameOffsets[0][0][0]].offsetY,
                            0,
                            0);

                    Frames.draw(g, bodySet.frames[Player.partFrameOffsets[0][1][0]].imageId,
                            centerX + Player.partFrameOffsets[0][1][1] + bodySet.frames[Player.partFrameOffsets[0][1][0]].offsetX,
                            centerY - Player.partFrameOffsets[0][1][2] + bodySet.frames[Player.partFrameOffsets[0][1][0]].offsetY,
                            0,
                            0);

                    Frames.draw(g, legSet.frames[Player.partFrameOffsets[0][2][0]].imageId,
                            centerX + Player.partFrameOffsets[0][2][1] + legSet.frames[Player.partFrameOffsets[0][2][0]].offsetX,
                            centerY - Player.partFrameOffsets[0][2][2] + legSet.frames[Player.partFrameOffsets[0][2][0]].offsetY,
                            0,
                            0);

                    Hud.titleFont.drawString(g, names[i], centerX, startY + (slotHeight / 2) + 5, 2);
                    Hud.textFont.drawString(g, new StringBuffer().append(Constants.charInfoLabels[1]).append(": ").append(values[i]).toString(),
                            centerX, startY + (slotHeight / 2) + 22, 2);
                    // Descriptions inside touch slots appear only on screens wider than 200.
                    if (GameClock.screenWidth > 200) {
                        Hud.textFont.drawString(g, descriptions[i], centerX, startY + (slotHeight / 2) + 34, 2);
                    }
                }
            }
        }

        super.paint(g);
    }

    /**
     * Event 1000 loads the highlighted slot; event 1001 logs out of the server connection and
     * returns to the login screen.
     */
    public final void onEvent(int eventId, Object arg1) {
        switch (eventId) {
            case 1000:
                loadSelected();
                break;
            case 1001:
                ServerConnection.getInstance().logout();
                GameClock.instance.returnToLogin();
            default:
                break;
        }
    }

    /**
     * cinitclone() is what sets currentSaveName back to an empty string after this.
     */
    public static void clears() {
        
        instance = null;
        currentSaveName = null;
    }
}
