package game4;

import game4.main.GameCanvas;
import javax.microedition.lcdui.Graphics;

public final class LoadGameScreen extends Screen implements Listener
{
	/**
	 * Created lazily by getInstance; clears() drops it.
	 */
	public static LoadGameScreen instance;
	private int slotWidth;
	private int slotHeight;
	private int slotGap;
	private int startX;
	private int startY;
	/** Currently selected save slot (-1 if none). */
	public int selected;

	// Save data are stored in arrays, indexed by slot.
	/** Character head ID of each slot in GameData.spriteSets. */
	public int[] headIds;
	/** Character body ID of each slot in GameData.spriteSets. */
	public int[] bodyIds;
	/** Character leg ID of each slot in GameData.spriteSets. */
	public int[] legIds;
	/** Character weapon ID of each slot in GameData.spriteSets. */
	public int[] weaponIds;
	/** Character level of each slot. */
	public int[] levels;
	/** Character name of each slot. */
	public String[] saveNames;
	/** Hint text shown for each slot. */
	public String[] saveHints;
	/** Character appearance of each slot. */
	public byte[] appearances;
	private Timer confirmButton; // Button to confirm the save selection.
	private int delayTicks;
	/** If there is no save slot used. */
	public boolean allEmpty = true;
	/** Name of character loaded from the selected save slot. */
	public static String selectedName;

	static
	{
		Static.regClass(33);
		cinitclone();
	}

	public static void cinitclone() {
		selectedName = "";
	}

	public static LoadGameScreen getInstance() {
		if (instance == null)
			instance = new LoadGameScreen();
		return instance;
	}

	/**
	 * Three slots side by side. For example a 176-wide small screen gives startX 11; a large
	 * 240-wide screen gives width 74, gap 6 and startX 3.
	 */
	public LoadGameScreen(){
		slotWidth = 48;
		slotHeight = 85;
		if (GameCanvas.screenWidth < 160)
			slotWidth = 32;
		slotGap = 7;
		startX = ((GameCanvas.screenWidth - 3 * slotWidth) >> 1) - 5;
		startY = GameCanvas.centerX - (slotHeight >> 1) + 10;
		if (GameCanvas.largeScreen && GameCanvas.screenWidth > 200)
		{
			slotWidth = 74;
			slotGap = 25;
			slotHeight = 110;
			startX = ((GameCanvas.screenWidth - 3 * slotWidth) >> 1) - 20;
			startY = GameCanvas.centerX - (slotHeight >> 1);
			if (GameCanvas.screenWidth < 320)
			{
				slotGap = 6;
				startX = ((GameCanvas.screenWidth - 3 * slotWidth) >> 1) - 6;
			}
		}

		chatSoftKey = null;
		// The left key shares command 1000 with the confirm button, so both load. Large screens
		// drop both and rely on tapping a slot.
		confirmButton = new Timer(Resources.loadLabel, this, 1000, null);
		leftSoftKey = new Timer("", this, 1000, null);
		rightSoftKey = new Timer(Resources.backLabel, this, 1001, null);
		chatSoftKey = confirmButton;

		if (GameCanvas.largeScreen)
		{
			leftSoftKey = null;
			chatSoftKey = null;
		}
		if (GameCanvas.largeScreen && GameCanvas.screenWidth >= 320)
		{
			rightSoftKey.x = GameCanvas.screenWidth / 2 + 88;
			rightSoftKey.y = GameCanvas.screenHeight - 26;
		}
	}

	/**
	 * Needs selected in 0..2; an empty slot opens character creation instead of loading.
	 */
	private void loadSelected() {
		if (saveNames[selected] != null)
		{
			selectedName = saveNames[selected];
			SpriteCache.getInstance().load(saveNames[selected]);
			GameCanvas.setScreen(Resources.loadScreenId);
			GameCanvas.repaintRequested = true;
		}
		else
			CharCreateScreen.getInstance().show();
	}

	public void handleInput() {
		super.handleInput();

		// Wraps within 0..2. From -1, key 6 gives 0 and key 4 gives 2.
		if (GameCanvas.keyDown[6])
		{
			// Go to next slot and loop.
			if (++selected >= 3)
				selected = 0;
		}
		if (GameCanvas.keyDown[4])
		{
			// Go to previous slot and loop.
			if (--selected < 0)
				selected = 2;
		}

		if (GameCanvas.pointerHeld && GameCanvas.hitTest(startX, startY,
			3 * (slotWidth + slotGap), slotHeight))
		{
			// Slot from pointer x; with width 48 and gap 7, an offset of 60 gives 60 / 55 = 1.
			// Clamped to 0..2.
			int i = (GameCanvas.pointerX - startX) / (slotWidth + slotGap);
			if (i > 2)
				i = 2;
			if (i < 0)
				i = 0;
			selected = i;
		}

		// A release inside starts a 5-update delay; a release outside clears the selection so the
		// delayed load is skipped.
		if (GameCanvas.pointerReleased)
		{
			// Click a slot to choose save.
			if (GameCanvas.hitTest(startX, startY,
				3 * (slotWidth + slotGap), slotHeight))
				delayTicks = 5;
			else
				selected = -1;
		}


		GameCanvas.clearKeys();
		GameCanvas.clearPointer();
	}

	public void update() {
		if (++GameData.idleTicks > GameCanvas.screenWidth * 3 + 100)
			GameData.idleTicks = 100;

		// The counter only decrements while it is positive, and the load waits until it reaches
		// zero with a slot still selected.
		if (delayTicks > 0 && --delayTicks == 0 && selected >= 0)
		{
			// Touch then release to select a slot.
			loadSelected();
		}
	}

	public void show() {
		// saveNames must be filled before this runs. With no saves, character creation is shown
		// and this screen never is.
		PlayerStats.reset();

		System.out.println("Load data size: " + NetClient.getInstance().statusText);
		System.gc();
		allEmpty = true;
		for (int i = 0; i < saveNames.length; i++)
		{
			if (saveNames[i] != null)
			{
				allEmpty = false;
				break;
			}
		}
		if (allEmpty)
		{
			// Create new char first.
			CharCreateScreen.getInstance().show();
		}
		else
		{
			// Display the save screen first.
			super.show();
		}
	}

	public void paint(Graphics g) {
		GameCanvas.drawBackground(g);

		// Draw the boxes.
		for (int i = 0; i < 3; i++)
		{
			if (selected == i)
				PanelPainter.fillAltPanel(startX + i * (slotWidth + slotGap), startY, slotWidth, slotHeight, g);
			else
				PanelPainter.fillPanel(startX + i * (slotWidth + slotGap), startY, slotWidth, slotHeight, g);
			
			PanelPainter.drawFrameBorder(startX + i * (slotWidth + slotGap), startY, slotWidth, slotHeight, g);
		}

		// Draw the characters, names and levels.
		for (int i = 0; i < 3; i++)
		{
			if (saveNames[i] == null)
				continue;

			
			SpriteSet head = GameData.spriteSets[headIds[i]];
			SpriteSet body = GameData.spriteSets[bodyIds[i]];
			SpriteSet leg = GameData.spriteSets[legIds[i]];
			SpriteSet weapon = GameData.spriteSets[weaponIds[i]];

			// Make sure all the pictures of the head are cached.
			boolean allLoaded = true;
			// The saved head is used only if it has at least 8 parts, all present and loaded;
			// otherwise the slot's appearance head is drawn.
			if (head.parts != null && head.parts.length >= 8)
			{
				for (int j = 0; j < head.parts.length; j++)
				{
					if (head.parts[j] == null ||
						!SpriteRenderer.isLoaded(head.parts[j].spriteId))
					{
						allLoaded = false;
						break;
					}
				}
			}
			else
				allLoaded = false;

			if (!allLoaded)
			{
				// Use the head of the slot's appearance.
				Actor.getPlayer();
				head = Actor.getAppearance(appearances[i]);
			}

			int cx = startX + i * (slotWidth + slotGap) + (slotWidth >> 1);
			// Small screens show details above the slots for the selected slot only; large screens
			// show them under every slot.
			if (!GameCanvas.largeScreen)
			{
				int cy = startY + (slotHeight >> 1) + 16;

				// Character weapon.
				SpriteRenderer.drawSprite(g, weapon.parts[Actor.frameTable[0][3][0]].spriteId,
					cx + Actor.frameTable[0][3][1] + weapon.parts[Actor.frameTable[0][3][0]].offsetX,
					cy - Actor.frameTable[0][3][2] + weapon.parts[Actor.frameTable[0][3][0]].offsetY, 0, 0);
				 // Character head.
				SpriteRenderer.drawSprite(g, head.parts[Actor.frameTable[0][0][0]].spriteId,
					cx + Actor.frameTable[0][0][1] + head.parts[Actor.frameTable[0][0][0]].offsetX,
					cy - Actor.frameTable[0][0][2] + head.parts[Actor.frameTable[0][0][0]].offsetY, 0, 0);
				// Character body.
				SpriteRenderer.drawSprite(g, body.parts[Actor.frameTable[0][1][0]].spriteId,
					cx + Actor.frameTable[0][1][1] + body.parts[Actor.frameTable[0][1][0]].offsetX,
					cy - Actor.frameTable[0][1][2] + body.parts[Actor.frameTable[0][1][0]].offsetY, 0, 0);
				// Character legs.
				SpriteRenderer.drawSprite(g, leg.parts[Actor.frameTable[0][2][0]].spriteId,
					cx + Actor.frameTable[0][2][1] + leg.parts[Actor.frameTable[0][2][0]].offsetX,
					cy - Actor.frameTable[0][2][2] + leg.parts[Actor.frameTable[0][2][0]].offsetY, 0, 0);

				if (selected == i)
				{
					Hud.smallText.drawText(g, Resources.infoLabels[0] + ": " + saveNames[i],
						GameCanvas.textCenterX, startY - 45, 2);
					Hud.text.drawText(g, Resources.infoLabels[1] + ": " + levels[i],
						GameCanvas.textCenterX, startY - 28, 2, Hud.textColor);
					
					// Draw the slot's hint.
					Hud.text.drawText(g, saveHints[i],
						GameCanvas.textCenterX, startY - 16, 2, Hud.textColor);
				}
			}
			else
			{
				int cy = startY + (slotHeight >> 1) - 5;

				// Character weapon.
				SpriteRenderer.drawSprite(g, weapon.parts[Actor.frameTable[0][3][0]].spriteId,
					cx + Actor.frameTable[0][3][1] + weapon.parts[Actor.frameTable[0][3][0]].offsetX,
					cy - Actor.frameTable[0][3][2] + weapon.parts[Actor.frameTable[0][3][0]].offsetY, 0, 0);
				 // Character head.
				SpriteRenderer.drawSprite(g, head.parts[Actor.frameTable[0][0][0]].spriteId,
					cx + Actor.frameTable[0][0][1] + head.parts[Actor.frameTable[0][0][0]].offsetX,
					cy - Actor.frameTable[0][0][2] + head.parts[Actor.frameTable[0][0][0]].offsetY, 0, 0);
				 // Character body.
				SpriteRenderer.drawSprite(g, body.parts[Actor.frameTable[0][1][0]].spriteId,
					cx + Actor.frameTable[0][1][1] + body.parts[Actor.frameTable[0][1][0]].offsetX,
					cy - Actor.frameTable[0][1][2] + body.parts[Actor.frameTable[0][1][0]].offsetY, 0, 0);
				// Character legs.
				SpriteRenderer.drawSprite(g, leg.parts[Actor.frameTable[0][2][0]].spriteId,
					cx + Actor.frameTable[0][2][1] + leg.parts[Actor.frameTable[0][2][0]].offsetX,
					cy - Actor.frameTable[0][2][2] + leg.parts[Actor.frameTable[0][2][0]].offsetY, 0, 0);

				Hud.smallText.drawText(g, saveNames[i], cx, startY + (slotHeight >> 1) + 5, 2);
				Hud.text.drawText(g, Resources.infoLabels[1] + ": " + levels[i], cx, startY + (slotHeight >> 1) + 22, 2);

				if (GameCanvas.screenWidth > 200)
				{
					// Draw the slot's hint.
					Hud.text.drawText(g, saveHints[i], cx, startY + (slotHeight >> 1) + 34, 2);
				}
			}
		}

		super.paint(g);
	}

	public void handleCommand(int command, Object arg) {
		switch (command)
		{
		case 1000:
			if (selected >= 0)
				loadSelected();
			break;
		case 1001:
			NetClient.getInstance().resetSession();
			GameCanvas.quit();
			break;
		}
	}

	/**
	 * Only static fields are reset; the slot arrays go with the dropped instance.
	 */
	public static void clears(){
		instance = null;
		selectedName = null;
	}
}
