/*
 * Save slot picker: three slots show each stored character as a layered figure with its name, a
 * value and a detail line, read from per-slot arrays at indexes 0 to 2. Keys 4 and 6 or a touch
 * choose a slot; a touch release inside the strip starts a five-call countdown in onShow that then
 * confirms, while event 1000 confirms at once. Confirming a named slot loads that character and
 * opens the game screen, and an empty slot opens character creation. show skips the screen when no
 * slot has a name, recording that in ready for the creation screen's back button.
 */
package game5;

import j.main.GameCanvas;
import javax.microedition.lcdui.Graphics;

public final class SaveSlotScreen extends Base
    implements Listener
{
    public static SaveSlotScreen instance;
    /**
     * Slot size, gap and the top-left corner of the three-slot strip, fixed by the constructor
     * from the screen size.
     */
    private int slotWidth;
    private int slotHeight;
    private int slotGap;
    private int left;
    private int top;
    /**
     * Selected slot 0 to 2, or -1 for none; confirmSelection ignores -1 and paint then highlights
     * nothing.
     */
    public int selectedIndex;
    public int headSprites[];
    public int bodySprites[];
    public int legSprites[];
    public int weaponSprites[];
    /**
     * Per-slot data; a null name marks an empty slot, and the sprite, value, detail and level
     * entries are read only for named slots.
     */
    public int values[];
    public String names[];
    public String details[];
    public byte levels[];
    private Button okButton;
    /**
     * onShow calls left before a touch release confirms the slot; 0 means idle.
     */
    private int countdown;
    /**
     * True initially and whenever show finds no named slot; CharacterCreateScreen reads it for its
     * back button.
     */
    public boolean ready;
    /**
     * Name of the character last confirmed.
     */
    public static String selectedName;

    public static SaveSlotScreen getInstance()
    {
        if(instance == null)
            instance = new SaveSlotScreen();
        return instance;
    }

    public SaveSlotScreen()
    {
        ready = true;
        slotWidth = 48;
        slotHeight = 85;
        if(GameCanvas.screenWidth < 160)
            slotWidth = 32;
        slotGap = 7;
        // Centres three slot widths, gaps not counted, then shifts 5 left; >> binds looser than -,
        // so on a 176-wide screen (176 - 144) >> 1 = 16 and left is 11.
        left = (GameCanvas.screenWidth - slotWidth * 3 >> 1) - 5;
        top = (GameCanvas.centerY - (slotHeight >> 1)) + 10;
        // Large screens wider than 200 use bigger slots; below 320 the gap drops to 6, so width
        // 240 gives left (240 - 222 >> 1) - 6 = 3, while width 360 gives 69 - 20 = 49.
        if(GameCanvas.largeScreen && GameCanvas.screenWidth > 200)
        {
            slotWidth = 74;
            slotGap = 25;
            slotHeight = 110;
            left = (GameCanvas.screenWidth - slotWidth * 3 >> 1) - 20;
            top = GameCanvas.centerY - (slotHeight >> 1);
            if(GameCanvas.screenWidth < 320)
            {
                slotGap = 6;
                left = (GameCanvas.screenWidth - slotWidth * 3 >> 1) - 6;
            }
        }
        menuLeft = null;
        // Play and the blank middle button both raise event 1000; Delete raises 1001.
        okButton = new Button(IconIds.BTN_PLAY, this, 1000, null);
        menuMiddle = new Button("", this, 1000, null);
        menuRight = new Button(IconIds.BTN_DELETE, this, 1001, null);
        menuLeft = okButton;
        // Large screens keep only the Delete softkey, placed at the bottom at width / 2 + 88 when
        // at least 320 wide.
        if(GameCanvas.largeScreen)
        {
            menuMiddle = null;
            menuLeft = null;
        }
        if(GameCanvas.largeScreen && GameCanvas.screenWidth >= 320)
        {
            menuRight.x = GameCanvas.screenWidth / 2 + 88;
            menuRight.y = GameCanvas.screenHeight - 26;
        }
    }

    private void confirmSelection()
    {
        // -1, set by a release outside the strip, makes confirming do nothing.
        if(selectedIndex < 0)
            return;
        if(names[selectedIndex] != null)
        {
            // The name is kept in selectedName and handed to ImageCache.load before switching to
            // the game screen with the loading flag set.
            selectedName = names[selectedIndex];
            ImageCache.getInstance().load(names[selectedIndex]);
            GameCanvas.setScreen(IconIds.SCREEN_GAME);
            GameCanvas.loading = true;
        } else
        {
            // An empty slot opens character creation instead.
            CharacterCreateScreen.getInstance().show();
        }
    }

    public final void handleInput()
    {
        // Base input runs first; keys 6 and 4 then step right and left, wrapping 2 to 0 and 0 to
        // 2, and from -1 key 6 gives 0 while key 4 gives 2.
        super.handleInput();
        if(GameCanvas.keys[6])
        {
            selectedIndex++;
            if(selectedIndex >= 3)
                selectedIndex = 0;
        }
        if(GameCanvas.keys[4])
        {
            selectedIndex--;
            if(selectedIndex < 0)
                selectedIndex = 2;
        }
        if(GameCanvas.pointerDown && GameCanvas.inRegion(left, top, 3 * (slotWidth + slotGap), slotHeight))
        {
            // The slot is the pointer's offset divided by the slot pitch, clamped to 0..2; with
            // left 11, width 48 and gap 7, x 70 gives 59 / 55 = 1.
            int i = (GameCanvas.pointerX - left) / (slotWidth + slotGap);
            if(i > 2)
                i = 2;
            if(i < 0)
                i = 0;
            selectedIndex = i;
        }
        // releasing inside the slots confirms after a short delay, outside clears the selection
        if(GameCanvas.pointerReleased)
            if(GameCanvas.inRegion(left, top, 3 * (slotWidth + slotGap), slotHeight))
                countdown = 5;
            else
                selectedIndex = -1;
        // Input is cleared after handling so the next frame starts with no pending keys or
        // pointer.
        GameCanvas.clearKeys();
        GameCanvas.clearPointer();
    }

    public final void onShow()
    {
        if(++Images.tick > GameCanvas.screenWidth * 3 + 100)
            Images.tick = 100;
        // Confirmation fires on the fifth call after a release, and only if a slot is still
        // selected, so a later release outside the strip cancels it.
        if(countdown > 0)
        {
            countdown--;
            if(countdown == 0 && selectedIndex >= 0)
                confirmSelection();
        }
    }

    public final void show()
    {
        // The tile map is cleared and garbage collection is requested before slots are checked.
        TileMap.clear();
        System.out.println(new StringBuffer("Load data size: ").append(ServerConnection.getInstance().address).toString());
        System.gc();
        ready = true;
        // ready stays true only if every entry of names is null, so names must be set before show
        // runs.
        for(int slot = 0; slot < names.length; slot++)
            if(names[slot] != null)
            {
                ready = false;
                break;
            }

        // With no named slot, this screen is never shown and creation opens directly.
        if(ready)
        {
            CharacterCreateScreen.getInstance().show();
        } else
        {
            super.show();
        }
    }

    public final void paint(Graphics g)
    {
        GameCanvas.paint(g);
        // Every slot frame is drawn, the selected one with a filled panel and the rest with the
        // plain background.
        for(int slot = 0; slot < 3; slot++)
        {
            if(selectedIndex == slot)
                UiDraw.fillPanel(left + slot * (slotWidth + slotGap), top, slotWidth, slotHeight, g);
            else
                UiDraw.fillBackground(left + slot * (slotWidth + slotGap), top, slotWidth, slotHeight, g);
            UiDraw.drawFrameBorder(left + slot * (slotWidth + slotGap), top, slotWidth, slotHeight, g);
        }

        for(int slot = 0; slot < 3; slot++)
        {
            // Empty slots keep only their frame.
            if(names[slot] == null)
                continue;
            SpriteSet headSet = Images.spriteSets[headSprites[slot]];
            SpriteSet bodySet = Images.spriteSets[bodySprites[slot]];
            SpriteSet legSet = Images.spriteSets[legSprites[slot]];
            SpriteSet weaponSet = Images.spriteSets[weaponSprites[slot]];
            // fall back to the default head when the set is incomplete or not loaded yet
            if(headSet.parts == null || headSet.parts.length < 8)
            {
                Actor.getInstance();
                headSet = Actor.spriteFor(levels[slot]);
            } else
            {
                for(int part = 0; part < headSet.parts.length; part++)
                    if(headSet.parts[part] == null || !SpriteDraw.isReady(headSet.parts[part].image))
                    {
                        Actor.getInstance();
                        headSet = Actor.spriteFor(levels[slot]);
                        break;
                    }

            }
            // The figure is centred in its slot: slot 1 with left 11, width 48 and gap 7 gives x
            // 11 + 55 + 24 = 90.
            int drawX = left + slot * (slotWidth + slotGap) + slotWidth / 2;
            if(!GameCanvas.largeScreen)
            {
                // Small screens draw the figure 16 pixels below the slot's middle and show text
                // only for the selected slot, above the strip.
                int drawY = (top + slotHeight / 2) - 3 + 19;
                // The weapon part is drawn first, so the head, body and legs drawn after it lie on
                // top; each position uses the anchor, the boneOffsets dx and dy and the part's own
                // offsets.
                SpriteDraw.drawImage(g, weaponSet.parts[Actor.boneOffsets[0][3][0]].image, (drawX + Actor.boneOffsets[0][3][1]) + weaponSet.parts[Actor.boneOffsets[0][3][0]].offsetX, (drawY - Actor.boneOffsets[0][3][2]) + weaponSet.parts[Actor.boneOffsets[0][3][0]].offsetY, 0, 0);
                SpriteDraw.drawImage(g, headSet.parts[Actor.boneOffsets[0][0][0]].image, (drawX + Actor.boneOffsets[0][0][1]) + headSet.parts[Actor.boneOffsets[0][0][0]].offsetX, (drawY - Actor.boneOffsets[0][0][2]) + headSet.parts[Actor.boneOffsets[0][0][0]].offsetY, 0, 0);
                SpriteDraw.drawImage(g, bodySet.parts[Actor.boneOffsets[0][1][0]].image, (drawX + Actor.boneOffsets[0][1][1]) + bodySet.parts[Actor.boneOffsets[0][1][0]].offsetX, (drawY - Actor.boneOffsets[0][1][2]) + bodySet.parts[Actor.boneOffsets[0][1][0]].offsetY, 0, 0);
                SpriteDraw.drawImage(g, legSet.parts[Actor.boneOffsets[0][2][0]].image, (drawX + Actor.boneOffsets[0][2][1]) + legSet.parts[Actor.boneOffsets[0][2][0]].offsetX, (drawY - Actor.boneOffsets[0][2][2]) + legSet.parts[Actor.boneOffsets[0][2][0]].offsetY, 0, 0);
                if(selectedIndex == slot)
                {
                    // First label with the name, then the second label with the slot's value, then
                    // the detail line, at 45, 28 and 16 pixels above the strip.
                    HudIcons.header.draw(g, new StringBuffer(String.valueOf(IconIds.FIELD_LABELS[0])).append(": ").append(names[slot]).toString(), GameCanvas.textCenterX, top - 45, 2);
                    HudIcons.text.draw(g, new StringBuffer(String.valueOf(IconIds.FIELD_LABELS[1])).append(": ").append(values[slot]).toString(), GameCanvas.textCenterX, top - 28, 2, HudIcons.color);
                    HudIcons.text.draw(g, details[slot], GameCanvas.textCenterX, top - 16, 2, HudIcons.color);
                }
            } else
            {
                // Large screens draw the figure 5 pixels above the slot's middle, with the name,
                // value and detail below it inside the slot.
                int drawY = top + slotHeight / 2 - 5;
                SpriteDraw.drawImage(g, weaponSet.parts[Actor.boneOffsets[0][3][0]].image, (drawX + Actor.boneOffsets[0][3][1]) + weaponSet.parts[Actor.boneOffsets[0][3][0]].offsetX, (drawY - Actor.boneOffsets[0][3][2]) + weaponSet.parts[Actor.boneOffsets[0][3][0]].offsetY, 0, 0);
                SpriteDraw.drawImage(g, headSet.parts[Actor.boneOffsets[0][0][0]].image, (drawX + Actor.boneOffsets[0][0][1]) + headSet.parts[Actor.boneOffsets[0][0][0]].offsetX, (drawY - Actor.boneOffsets[0][0][2]) + headSet.parts[Actor.boneOffsets[0][0][0]].offsetY, 0, 0);
                SpriteDraw.drawImage(g, bodySet.parts[Actor.boneOffsets[0][1][0]].image, (drawX + Actor.boneOffsets[0][1][1]) + bodySet.parts[Actor.boneOffsets[0][1][0]].offsetX, (drawY - Actor.boneOffsets[0][1][2]) + bodySet.parts[Actor.boneOffsets[0][1][0]].offsetY, 0, 0);
                SpriteDraw.drawImage(g, legSet.parts[Actor.boneOffsets[0][2][0]].image, (drawX + Actor.boneOffsets[0][2][1]) + legSet.parts[Actor.boneOffsets[0][2][0]].offsetX, (drawY - Actor.boneOffsets[0][2][2]) + legSet.parts[Actor.boneOffsets[0][2][0]].offsetY, 0, 0);
                HudIcons.header.draw(g, names[slot], drawX, top + slotHeight / 2 + 5, 2);
                HudIcons.text.draw(g, new StringBuffer(String.valueOf(IconIds.FIELD_LABELS[1])).append(": ").append(values[slot]).toString(), drawX, top + slotHeight / 2 + 22, 2);
                // Details are left out on large screens 200 wide or less.
                if(GameCanvas.screenWidth > 200)
                    HudIcons.text.draw(g, details[slot], drawX, top + slotHeight / 2 + 34, 2);
            }
        }

        // Base painting runs after the slots, so whatever it draws lies on top of them.
        super.paint(g);
    }

    public final void onEvent(int eventId, Object source)
    {
        switch(eventId)
        {
        case 1000:
            confirmSelection();
            return;

        case 1001:
            // Delete disconnects from the server before restarting the game canvas.
            ServerConnection.getInstance().disconnect();
            GameCanvas.restart();
            return;
        }
    }

    public static void clears()
    {
        // Dropping the instance makes the next getInstance recompute the geometry for the current
        // screen; selectedName stays null until cinitclone runs again.
        instance = null;
        selectedName = null;
    }

    public static void cinitclone()
    {
        selectedName = "";
    }

    static
    {
        // At class load the class registers under id 33 and sets selectedName to a non-null value.
        Static.regClass(33);
        cinitclone();
    }
}
