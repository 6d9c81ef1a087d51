/*
 * Runs the new-character screen, where the player types a name and picks a gender and a class,
 * with a live preview built from three sprite sets. State is static and shared through a lazily
 * made singleton; show() seeds a pseudo-random gender and class from the frame counter. Each frame
 * handleInput moves focus among the rows and steps the values, update places the soft keys, and
 * paint draws the preview and labels. handleCommand either passes the name, gender and appearance
 * id to SpriteCache or goes back. clears() nulls everything, and cinitclone() must run again
 * before paint can find its tables.
 */
package game4;

import game4.main.GameCanvas;
import javax.microedition.lcdui.Graphics;

/**
 * Screen to create a new character.
 */
public final class CharCreateScreen extends Screen implements Listener
{
	private static CharCreateScreen instance;
	private static Panel formPanel;
	private static int genderIndex;
	private static int classIndex;
	private static int focusIndex2;
	/**
	 * Rows are indexed by gender and columns by class; each value is an index into
	 * GameData.spriteSets for the head and is also the appearance id sent on creation.
	 */
	private static int[][] appearanceTable;
	/**
	 * Per-gender sprite set indexes for the face part, read with genderIndex.
	 */
	private static int[] faceIds;
	private static int[] bodyIds;
	private int clickRow = 0;

	static
	{
		Static.regClass(11);
		cinitclone();
	}

	/**
	 * Refills the tables that clears() sets to null; the static block runs it only once per class
	 * load.
	 */
	public static void cinitclone() {
		appearanceTable = new int[][] {
			{11, 26, 27, 28},
			{2, 23, 24, 25}};
		faceIds = new int[] {9, 0};
		bodyIds = new int[] {10, 1};
	}

	public static CharCreateScreen getInstance() {
		if (instance == null)
			instance = new CharCreateScreen();
		return instance;
	}

	/** Lays out the character creation form. */
	public CharCreateScreen() {
		// A 128-wide screen gets a 128x120 panel at x 0, since (128 - 128) / 2 = 0. Other screens
		// get a centred 170x190 panel; with height 320, originY = (320 - 220) / 2 = 50.
		if (GameCanvas.screenWidth == 128)
		{
			GameData.setPanelSize(128, 120);
			GameData.originX = (GameCanvas.screenWidth - 128) / 2;
			GameData.originY = 0;
		}
		else
		{
			GameData.setPanelSize(170, 190);
			GameData.originX = (GameCanvas.screenWidth - 170) / 2;
			GameData.originY = (GameCanvas.screenHeight - 220) / 2;
		}
		genderIndex = 1;

		// Create the form panel to receive character name.
		formPanel = new Panel();
		formPanel.title = Resources.createTitle;
		formPanel.x = GameData.originX + 45;
		formPanel.y = GameData.originY + 62;
		formPanel.width = 100;
		if (GameCanvas.screenWidth == 128)
			formPanel.width = 60;
		formPanel.height = 26;
		formPanel.visible = true;
		formPanel.setFocus(0);

		genderIndex = 1;
		classIndex = 0;

		leftSoftKey = new Timer(Resources.createLabel, this, 8000, null);

		chatSoftKey = new Timer(Resources.cancelLabel, this, 8001, null);

		rightSoftKey = formPanel.timer;
	}

	public void show() {
		// Gender and class come from the frame count, so show() overrides the index set in the
		// constructor; at frame 13, gender is 13 % 2 = 1 and class is 13 % 4 = 1.
		genderIndex = GameCanvas.frameCount % 2;
		classIndex = GameCanvas.frameCount % 4;

		super.show();
	}

	public void onKey(int key) {
		formPanel.onKey(key);
	}

	public void update() {
		// The idle counter wraps back to 100 once it passes screenWidth * 3 + 100, which is 820
		// for a 240-wide screen.
		if (++GameData.idleTicks > GameCanvas.screenWidth * 3 + 100)
			GameData.idleTicks = 100;
		// Wide screens pin the three soft keys 26 pixels above the bottom, at offsets -160, -35
		// and +88 from the centre.
		if (GameCanvas.largeScreen && GameCanvas.screenWidth >= 320)
		{
			if (chatSoftKey != null)
			{
				chatSoftKey.x = GameCanvas.screenWidth / 2 - 160;
				chatSoftKey.y = GameCanvas.screenHeight - 26;
			}
			if (leftSoftKey != null)
			{
				leftSoftKey.x = GameCanvas.screenWidth / 2 - 35;
				leftSoftKey.y = GameCanvas.screenHeight - 26;
			}
			if (rightSoftKey != null)
			{
				rightSoftKey.x = GameCanvas.screenWidth / 2 + 88;
				rightSoftKey.y = GameCanvas.screenHeight - 26;
			}
		}
	}

	public void handleInput() {
		// Up and down move focus through the menuLabels rows and wrap at both ends.
		if (GameCanvas.keyDown[2] && --focusIndex2 < 0)
			focusIndex2 = Resources.menuLabels.length - 1;

		if (GameCanvas.keyDown[8] && ++focusIndex2 >= Resources.menuLabels.length)
			focusIndex2 = 0;

		// Only the name row routes the right soft key to the form panel's timer; the gender row
		// clears it.
		if (focusIndex2 == 0)
		{
			// Character name, allow keyboard input.
			rightSoftKey = formPanel.timer;
			formPanel.refresh();
		}

		if (focusIndex2 == 1)
		{
			// Character gender.
			if ((GameCanvas.keyDown[4]) && --genderIndex < 0)
				genderIndex = Resources.genderNames.length - 1;

			if ((GameCanvas.keyDown[6]) && ++genderIndex > Resources.genderNames.length - 1)
				genderIndex = 0;

			rightSoftKey = null;
		}

		if (focusIndex2 == 2)
		{
			// Character class.
			if ((GameCanvas.keyDown[4]) && --classIndex < 0)
				classIndex = Resources.classNames[0].length - 1;

			if ((GameCanvas.keyDown[6]) && ++classIndex > Resources.classNames[0].length - 1)
				classIndex = 0;
		}

		if (GameCanvas.pointerReleased)
		{
			// The hit rows sit at originY + 65, 106 and 150, one for each label.
			if (GameCanvas.hitTest(GameData.originX + 5, GameData.originY + 65, GameData.panelWidth - 5, Screen.barWidth))
				focusIndex2 = 0;

			if (GameCanvas.hitTest(GameData.originX + 5, GameData.originY + 106, GameData.panelWidth - 5, Screen.barWidth))
			{
				// Click the label for switch gender then.
				if ((clickRow = 1) == focusIndex2 && --genderIndex < 0)
					genderIndex = Resources.genderNames.length - 1;
				else
					focusIndex2 = 1;
			}

			if (GameCanvas.hitTest(GameData.originX + 5, GameData.originY + 150, GameData.panelWidth - 5, Screen.barWidth))
			{
				// Click the label for switch class then.
				if ((clickRow = 2) == focusIndex2 && ++classIndex > Resources.classNames[0].length - 1)
					classIndex = 0;
				else
					focusIndex2 = 2;
			}
		}

		super.handleInput();

		// Keys and pointer are cleared after super.handleInput, so each press acts only once.
		GameCanvas.clearKeys();
		GameCanvas.clearPointer();
	}

	public void paint(Graphics g) {
		try
		{
			GameCanvas.drawBackground(g);
			PanelPainter.drawFilledFrame(GameData.originX, GameData.originY, GameData.panelWidth, GameData.panelHeight, g);
			
			// Row height of the labels.
			int lineHeight = 40;
			if(GameCanvas.screenWidth == 128){
				lineHeight = 20;
			}
			 

			// Draw character appearance.
			int idx = appearanceTable[genderIndex][classIndex];
			int id = faceIds[genderIndex];
			int boby = bodyIds[genderIndex];
			SpriteSet head = GameData.spriteSets[idx];
			SpriteSet ler = GameData.spriteSets[id];
			SpriteSet tor = GameData.spriteSets[boby];

			int cx = GameCanvas.screenWidth / 2;
			int cy = GameData.originY + 50;
			// Character head.
			SpriteRenderer.drawSprite(g, head.parts[Actor.frameTable[0][0][0]].spriteId,
				cx + Actor.frameTable[0][0][1] + head.parts[Actor.frameTable[0][0][0]].offsetX,
				cy - Actor.frameTable[0][0][2] + head.parts[Actor.frameTable[0][0][0]].offsetY, 0, 0);
			// Character a part of face.
			SpriteRenderer.drawSprite(g, ler.parts[Actor.frameTable[0][1][0]].spriteId,
				cx + Actor.frameTable[0][1][1] + ler.parts[Actor.frameTable[0][1][0]].offsetX,
				cy - Actor.frameTable[0][1][2] + ler.parts[Actor.frameTable[0][1][0]].offsetY, 0, 0);
			// Character body.
			SpriteRenderer.drawSprite(g, tor.parts[Actor.frameTable[0][2][0]].spriteId,
				cx + Actor.frameTable[0][2][1] + tor.parts[Actor.frameTable[0][2][0]].offsetX,
				cy - Actor.frameTable[0][2][2] + tor.parts[Actor.frameTable[0][2][0]].offsetY, 0, 0);

			// Draw arrows and labels.
			for (int i = 0; i < Resources.menuLabels.length; i++)
			{
				// Draw the arrows.
				if (focusIndex2 == i)
				{
                    // The arrows shift by one pixel on frames 4 to 6 of each 7-frame cycle.
                    SpriteRenderer.drawSprite(g, 989, GameData.originX + 10 + (GameCanvas.frameCount % 7 > 3? 1: 0),
                            GameData.originY + 76 + i * lineHeight, 2,DrawConstants.defaultFlags);
                    SpriteRenderer.drawSprite(g, 989, GameData.originX + GameData.panelWidth - 15 - (GameCanvas.frameCount % 7 > 3? 1: 0),
                            GameData.originY + 76 + i * lineHeight, 0,DrawConstants.defaultFlags);

				}
				// Draw labels.
				Hud.text.drawText(g, Resources.menuLabels[i],GameData.originX + 20,GameData.originY + 70 + i * lineHeight, 0);
			}

			// Draw gender.
			Hud.text.drawText(g, Resources.genderNames[genderIndex],
					GameData.originX + 90,GameData.originY + 70 + lineHeight, 2);

			// Draw class.
			Hud.text.drawText(g, Resources.classNames[genderIndex][classIndex],
					GameData.originX + 85,GameData.originY + 70 + (lineHeight << 1), 2);

			// Draw the form panel (character name entry).
			formPanel.paint(g);

			super.paint(g);
			g.setColor(0x000000);
		}
		catch (Exception e)
		{
			// Any drawing failure, such as tables left null by clears(), is swallowed here and
			// only logs a fixed message.
			System.out.println("CreateCharScr.paint(): " + 0);
		}
	}

	public void handleCommand(int command, Object arg) {
		switch (command)
		{
		case 8000:
			// Create new character.
			SpriteCache.getInstance().setAppearance(
				formPanel.getSelected(), genderIndex,
				appearanceTable[genderIndex][classIndex]);
			break;
		// Cancel returns to the screen manager when there are no saves, because
		// LoadGameScreen.show() would send control straight back here.
		case 8001:
			if (LoadGameScreen.getInstance().allEmpty){
				GameCanvas.screenManager.show();
			}else
				LoadGameScreen.getInstance().show();

			break;
		}
	}

	public static void clears(){
		instance = null;
		formPanel = null;
		genderIndex = 0;
		classIndex = 0;
		focusIndex2 = 0;
		appearanceTable = null;
		faceIds = null;
		bodyIds = null;
	}
}
