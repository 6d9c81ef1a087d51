/*
 * Runs the new-character form: a name field, a class row and a variant row drawn over a panel,
 * with a preview figure built from three image frames. handleInput moves the highlighted row with
 * keys or taps, edits the class or variant on that row and forwards input to the name form when
 * row 0 is active. onHide advances the shared background scroll and lays out the soft buttons on
 * wide touch screens. The create command passes the name, class and chosen portrait frame to
 * SpriteCache. The back command returns to slot selection, or to the login screen when no slots
 * exist. All state is static and shared by the single instance.
 */
package app.game;

import app.game.main.Clock;
import javax.microedition.lcdui.Graphics;

public final class CreateCharScreen extends Ticker implements CommandListener {
	private static CreateCharScreen instance;
	private static FormPanel charForm;
	private static int classIndex;
	private static int variantIndex;
	private static int tabIndex;
	/**
	 * Only the pointer code writes this, so it can compare the tapped row with tabIndex.
	 */
	private int activeTab = 0;
	/**
	 * Rows are indexed by classIndex (2) and columns by variantIndex (4); each value is an index
	 * into ImageBank.frames used for the preview and sent with the create request.
	 */
	private static int[][] portraitTable;
	/**
	 * One frame index per class, drawn together with thirdIds and the chosen portrait to build the
	 * preview.
	 */
	private static int[] secondIds;
	private static int[] thirdIds;

	static {
		Static.regClass(11);
		cinitclone();
	}

	/**
	 * Kept apart from the static block so the tables can be rebuilt after clears sets them to
	 * null; paint and the create command index them without a null check.
	 */
	public static void cinitclone() {
		portraitTable = new int[][]{{11, 26, 27, 28}, {2, 23, 24, 25}};
		secondIds = new int[]{9, 0};
		thirdIds = new int[]{10, 1};
	}

	public static CreateCharScreen getInstance() {
		if (instance == null) {
			instance = new CreateCharScreen();
		}

		return instance;
	}

	/**
	 * On a 128-wide screen the panel is 128x120 at the top; otherwise it is 170x190 and centred,
	 * for example x = (240 - 170) / 2 = 35 on a 240-wide screen, which puts the name form at x 80.
	 */
	public CreateCharScreen() {
		if (Clock.screenWidth == 128) {
			ImageBank.setPanelSize(128, 120);
			ImageBank.panelX = (Clock.screenWidth - 128) / 2;
			ImageBank.panelY = 0;
		} else {
			ImageBank.setPanelSize(170, 190);
			ImageBank.panelX = (Clock.screenWidth - 170) / 2;
			ImageBank.panelY = (Clock.screenHeight - 220) / 2;
		}

		classIndex = 1;
		CreateCharScreen.charForm = new FormPanel();
		CreateCharScreen.charForm.title = Strings.nameLabel;
		CreateCharScreen.charForm.x = ImageBank.panelX + 45;
		CreateCharScreen.charForm.y = ImageBank.panelY + 62;
		CreateCharScreen.charForm.width = 100;
		if (Clock.screenWidth == 128) {
			CreateCharScreen.charForm.width = 60;
		}
		CreateCharScreen.charForm.height = 26;
		CreateCharScreen.charForm.focused = true;
		CreateCharScreen.charForm.setInputMode(0);
		CreateCharScreen.classIndex = 1;
		CreateCharScreen.variantIndex = 0;
		rightButton = new MenuItem(Strings.createLabel, this, 8000, null);
		leftButton = new MenuItem(Strings.backLabel, this, 8001, null);
		// The centre soft key is the name form's own button, so it acts on the form while row 0 is
		// active.
		centerButton = CreateCharScreen.charForm.actionButton;
	}

	/**
	 * Picks a starting look from the frame counter: tick 7 gives class 7 % 2 = 1 and variant 7 % 4
	 * = 3, which is portraitTable[1][3] = 25. Both results always fall inside the table.
	 */
	public final void enter() {
		classIndex = Clock.tick % 2;
		variantIndex = Clock.tick % 4;
		super.enter();
	}

	public final void onKey(int keyCode) {
		CreateCharScreen.charForm.keyPressed(keyCode);
	}

	/**
	 * Called every frame. It advances the shared background scroll and wraps it back to 100 once
	 * it passes three screen widths plus 100.
	 */
	public final void onHide() {
		if (++ImageBank.scrollX > Clock.screenWidth * 3 + 100) {
			ImageBank.scrollX = 100;
		}

		// Places the three buttons along the bottom, 26 px above the edge, relative to the centre.
		// On a 320-wide screen the left button is at x 0, the right at 125 and the centre at 248.
		if (Clock.touchScreen && Clock.screenWidth >= 320) {
			if (leftButton != null) {
				leftButton.x = Clock.screenWidth / 2 - 160;
				leftButton.y = Clock.screenHeight - 26;
			}
			if (rightButton != null) {
				rightButton.x = Clock.screenWidth / 2 - 35;
				rightButton.y = Clock.screenHeight - 26;
			}
			if (centerButton != null) {
				centerButton.x = Clock.screenWidth / 2 + 88;
				centerButton.y = Clock.screenHeight - 26;
			}
		}
	}

	public final void handleInput() {
		// Key slots 2 and 8 step the highlighted row backward or forward through Strings.menuRows,
		// wrapping at both ends.
		if (Clock.keyPressed[2] && --tabIndex < 0) {
			tabIndex = Strings.menuRows.length - 1;
		}
		if (Clock.keyPressed[8] && ++tabIndex >= Strings.menuRows.length) {
			tabIndex = 0;
		}
		// Row 0 gives the name form the centre button and its per-frame update. Row 1 removes the
		// centre button so it cannot edit the hidden form.
		if (tabIndex == 0) {
			centerButton = CreateCharScreen.charForm.actionButton;
			CreateCharScreen.charForm.update();
		}
		if (tabIndex == 1) {
			if (Clock.keyPressed[4] && --classIndex < 0) {
				classIndex = Strings.classNames.length - 1;
			}
			if (Clock.keyPressed[6] && ++classIndex > Strings.classNames.length - 1) {
				classIndex = 0;
			}
			centerButton = null;
		}
		if (tabIndex == 2) {
			if (Clock.keyPressed[4] && --variantIndex < 0) {
				variantIndex = Strings.variantNames[0].length - 1;
			}
			if (Clock.keyPressed[6] && ++variantIndex > Strings.variantNames[0].length - 1) {
				variantIndex = 0;
			}
		}
		// A tap on a row that is not highlighted only selects it. A tap on the row that is already
		// highlighted changes its value: the class steps backward, the variant steps forward, and
		// both wrap around.
		if (Clock.pointerReleased) {
			if (Clock.isPointerIn(ImageBank.panelX + 5, ImageBank.panelY + 65, ImageBank.panelWidth - 5, Ticker.lineHeight)) {
				tabIndex = 0;
			}
			if (Clock.isPointerIn(ImageBank.panelX + 5, ImageBank.panelY + 106, ImageBank.panelWidth - 5, Ticker.lineHeight)) {
				this.activeTab = 1;
				if (this.activeTab == tabIndex) {
					if (--classIndex < 0) {
						classIndex = Strings.classNames.length - 1;
					}
				} else {
					tabIndex = 1;
				}
			}
			if (Clock.isPointerIn(ImageBank.panelX + 5, ImageBank.panelY + 150, ImageBank.panelWidth - 5, Ticker.lineHeight)) {
				this.activeTab = 2;
				if (this.activeTab == tabIndex) {
					if (++variantIndex > Strings.variantNames[0].length - 1) {
						variantIndex = 0;
					}
				} else {
					tabIndex = 2;
				}
			}
		}

		// Keys and pointer are cleared only after the base class has also read them, so each press
		// acts in one frame only.
		super.handleInput();
		Clock.resetKeys();
		Clock.resetPointer();
	}

	public final void paint(Graphics g) {
		try {
			Clock.paintBackground(g);
			Painter.paintPanel(ImageBank.panelX, ImageBank.panelY, ImageBank.panelWidth, ImageBank.panelHeight, g);
			// Row spacing: 40 px, or 20 px on 128-wide screens. The class row is drawn at +h and
			// the variant row at +2h.
			int h = 40;
			if (Clock.screenWidth == 128) {
				h = 20;
			}
			// Each preview layer k uses Actor.partOffsets[0][k]. Entry [0] picks the frame part,
			// [1] is added to x and [2] is subtracted from y, together with the part's own
			// offsets.
			int portraitId = portraitTable[classIndex][variantIndex];
			int id2 = secondIds[classIndex];
			int id3 = thirdIds[classIndex];
			Frame portraitFrame = ImageBank.frames[portraitId];
			Frame id2Frame = ImageBank.frames[id2];
			Frame id3Frame = ImageBank.frames[id3];
			int portraitCenterX = Clock.screenWidth / 2;
			int portraitY = ImageBank.panelY + 50;
			Draw.drawImage(g, portraitFrame.parts[Actor.partOffsets[0][0][0]].imageId, portraitCenterX + Actor.partOffsets[0][0][1]
					+ portraitFrame.parts[Actor.partOffsets[0][0][0]].offsetX, portraitY
					- Actor.partOffsets[0][0][2] + portraitFrame.parts[Actor.partOffsets[0][0][0]].offsetY, 0, 0);
			Draw.drawImage(g, id2Frame.parts[Actor.partOffsets[0][1][0]].imageId, portraitCenterX + Actor.partOffsets[0][1][1]
					+ id2Frame.parts[Actor.partOffsets[0][1][0]].offsetX, portraitY
					- Actor.partOffsets[0][1][2] + id2Frame.parts[Actor.partOffsets[0][1][0]].offsetY, 0, 0);
			Draw.drawImage(g, id3Frame.parts[Actor.partOffsets[0][2][0]].imageId, portraitCenterX + Actor.partOffsets[0][2][1]
					+ id3Frame.parts[Actor.partOffsets[0][2][0]].offsetX, portraitY
					- Actor.partOffsets[0][2][2] + id3Frame.parts[Actor.partOffsets[0][2][0]].offsetY, 0, 0);
			for (int row = 0; row < Strings.menuRows.length; ++row) {
				if (tabIndex == row) {
					// The two arrows move 1 px inward and outward, since tick % 7 > 3 holds on 3
					// of every 7 ticks.
					Draw.drawImage(g, 989, ImageBank.panelX + 10 + (Clock.tick % 7 > 3 ? 1 : 0), ImageBank.panelY
							+ 76 + row * h, 2, DrawFlags.arrowFlag);
					Draw.drawImage(g, 989, ImageBank.panelX + ImageBank.panelWidth - 15 - (Clock.tick % 7 > 3 ? 1 : 0),
							ImageBank.panelY + 76 + row * h, 0, DrawFlags.arrowFlag);
				}
				IconRenderer.plainFont.drawString(g, Strings.menuRows[row], ImageBank.panelX + 20, ImageBank.panelY + 70 + row
						* h, 0);
			}
			IconRenderer.plainFont.drawString(g, Strings.classNames[classIndex], ImageBank.panelX + 90, ImageBank.panelY + 70
					+ h, 2);
			IconRenderer.plainFont.drawString(g, Strings.variantNames[classIndex][variantIndex], ImageBank.panelX + 85,
					ImageBank.panelY + 70 + (h << 1), 2);
			CreateCharScreen.charForm.paint(g);
			super.paint(g);
			g.setColor(0);
		} catch (Exception e) {
			// Any exception while painting is caught here and printed, so it does not propagate
			// out of paint.
			System.out.println("CreateCharScr.paint(): 0");
		}
	}

	public final void handleEvent(int commandId, Object caller) {
		switch (commandId) {
			// Sends the typed name, the class index and the portrait frame index from the table,
			// not the variant index.
			case 8000 :
				SpriteCache.getInstance().createChar(CreateCharScreen.charForm.getText(), classIndex,
						portraitTable[classIndex][variantIndex]);
				break;
			case 8001 :
				// Back goes to the login screen when SlotSelectScreen found no characters on its
				// last enter; otherwise it goes back to slot selection.
				if (SlotSelectScreen.getInstance().slotsEmpty) {
					Clock.loginScreen.enter();
				} else {
					SlotSelectScreen.getInstance().enter();
				}
				break;
			default :
				break;
		}
	}

	/**
	 * Resets all statics. The tables stay null until cinitclone runs again.
	 */
	public static void clears() {
		instance = null;
		charForm = null;
		classIndex = 0;
		variantIndex = 0;
		tabIndex = 0;
		portraitTable = null;
		secondIds = null;
		thirdIds = null;
	}
}
