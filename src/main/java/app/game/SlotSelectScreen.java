/*
 * Shows three character slots as columns. The player picks one with keys or by tapping, then
 * either loads that character or opens the creation screen when the slot is empty. A release
 * inside the slot strip starts a five-frame timer; onHide counts it down and then calls
 * confirmSelection, the same path the select command takes. enter sends the player straight to
 * CreateCharScreen when every slot name is null, and records this in slotsEmpty, which that screen
 * reads for its back command. The public per-slot arrays are indexed by slot 0 to 2.
 */
package app.game;

import game.main.Clock;
import javax.microedition.lcdui.Graphics;

public final class SlotSelectScreen extends Ticker implements CommandListener {
	private int buttonWidth2;
	private int buttonHeight2;
	private int slotGap;
	private int slotColStartX;
	private int slotColStartY;
	/**
	 * Ranges from 0 to 2. It is -1 after a release outside the strip, which stops both the
	 * highlight and the timed confirm.
	 */
	public int selectedSlot;
	/**
	 * These four arrays hold one ImageBank.frames index per slot for the four preview layers; the
	 * first falls back when its frame is incomplete.
	 */
	public int[] skillIndexA;
	public int[] skillIndexB;
	public int[] skillIndexC;
	public int[] skillIndexD;
	public int[] levels;
	public String[] slotNames;
	public String[] slotInfos;
	public byte[] slotIcons;
	private MenuItem confirmButton;
	/**
	 * Counts down in onHide; confirmSelection runs when it reaches zero.
	 */
	private int confirmTimer;
	public boolean slotsEmpty = true;
	public static String lastSelectedName;
	public static SlotSelectScreen instance;

	static {
		Static.regClass(33);
		cinitclone();
	}

	public static SlotSelectScreen getInstance() {
		if (instance == null) {
			instance = new SlotSelectScreen();
		}

		return instance;
	}

	public SlotSelectScreen() {
		int slotGap = 7;
		this.buttonWidth2 = 48;
		this.buttonHeight2 = 85;
		if (Clock.screenWidth < 160) {
			this.buttonWidth2 = 32;
		}
		// The shift binds after the subtraction, so this is (width - 3 * buttonWidth2) / 2 - 5; a
		// 176-wide screen gives (176 - 144) / 2 - 5 = 11.
		this.slotColStartX = (Clock.screenWidth - 3 * this.buttonWidth2 >> 1) - 5;
		this.slotColStartY = Clock.centerY - (this.buttonHeight2 >> 1) + 10;
		// Wide touch screens use larger 74x110 columns. Below 320 px the gap drops to 6, so a
		// 240-wide screen starts at (240 - 222) / 2 - 6 = 3.
		if (Clock.touchScreen && Clock.screenWidth > 200) {
			slotGap = 25;
			this.buttonWidth2 = 74;
			this.buttonHeight2 = 110;
			this.slotColStartX = (Clock.screenWidth - 3 * this.buttonWidth2 >> 1) - 20;
			this.slotColStartY = Clock.centerY - (this.buttonHeight2 >> 1);
			if (Clock.screenWidth < 320) {
				slotGap = 6;
				this.slotColStartX = (Clock.screenWidth - 3 * this.buttonWidth2 >> 1) - 6;
			}
		}
		this.slotGap = slotGap;
		leftButton = null;
		this.confirmButton = new MenuItem(Strings.selectLabel, this, 1000, null);
		// The blank right button carries the same command as the select button. Touch screens drop
		// both buttons and select by tapping.
		rightButton = new MenuItem("", this, 1000, null);
		centerButton = new MenuItem(Strings.exitLabel, this, 1001, null);
		leftButton = this.confirmButton;
		if (Clock.touchScreen) {
			leftButton = rightButton = null;
		}
		if (Clock.touchScreen && Clock.screenWidth >= 320) {
			centerButton.x = Clock.screenWidth / 2 + 88;
			centerButton.y = Clock.screenHeight - 26;
		}
	}

	/**
	 * Expects selectedSlot to be between 0 and 2; onHide checks this before calling. A named slot
	 * is remembered in lastSelectedName and requested from SpriteCache while a waiting message is
	 * shown.
	 */
	private void confirmSelection() {
		if (this.slotNames[this.selectedSlot] != null) {
			lastSelectedName = this.slotNames[this.selectedSlot];
			SpriteCache.getInstance().selectChar(this.slotNames[this.selectedSlot]);
			Clock.showWaiting(Strings.loadingText);
			Clock.waiting = true;
		} else {
			CreateCharScreen.getInstance().enter();
		}
	}

	public final void handleInput() {
		// The base class reads input first, because the key and pointer state is cleared at the
		// end of this method.
		super.handleInput();

		// Key slots 6 and 4 step through the three slots, wrapping at both ends.
		if (Clock.keyPressed[6]) {
			++this.selectedSlot;
			if (this.selectedSlot >= 3) {
				this.selectedSlot = 0;
			}
		}
		if (Clock.keyPressed[4]) {
			--this.selectedSlot;
			if (this.selectedSlot < 0) {
				this.selectedSlot = 2;
			}
		}
		if (Clock.pointerDown
				&& Clock.isPointerIn(this.slotColStartX, this.slotColStartY, 3 * (this.buttonWidth2 + this.slotGap), this.buttonHeight2)) {
			// The column comes from the pointer offset divided by the column pitch and is clamped
			// to 0 to 2. With start 3, width 74 and gap 6, pointerX 170 gives 167 / 80 = 2.
			int col = (Clock.pointerX - this.slotColStartX) / (this.buttonWidth2 + this.slotGap);
			if (col > 2) {
				col = 2;
			}
			if (col < 0) {
				col = 0;
			}
			this.selectedSlot = col;
		}
		if (Clock.pointerReleased) {
			if (Clock.isPointerIn(this.slotColStartX, this.slotColStartY, 3 * (this.buttonWidth2 + this.slotGap), this.buttonHeight2)) {
				this.confirmTimer = 5;
			} else {
				this.selectedSlot = -1;
			}
		}

		Clock.resetKeys();
		Clock.resetPointer();
	}

	public final void onHide() {
		if (++ImageBank.scrollX > Clock.screenWidth * 3 + 100) {
			ImageBank.scrollX = 100;
		}

		if (this.confirmTimer > 0) {
			--this.confirmTimer;
			// A tap is acted on only after five frames, and only if no later release outside the
			// strip has cleared the selection.
			if (this.confirmTimer == 0 && this.selectedSlot >= 0) {
				confirmSelection();
			}
		}
	}

	public final void enter() {
		TileMap.reset();
		System.out.println("Load data size: " + ServerConnection.getInstance().name);
		System.gc();
		// Recomputed on every entry, because CreateCharScreen reads it to choose where its back
		// command goes.
		this.slotsEmpty = true;

		for (int i = 0; i < this.slotNames.length; ++i) {
			if (this.slotNames[i] != null) {
				this.slotsEmpty = false;
				break;
			}
		}

		if (this.slotsEmpty) {
			CreateCharScreen.getInstance().enter();
		} else {
			super.enter();
		}
	}

	public final void paint(Graphics g) {
		Clock.paintBackground(g);

		// Box backgrounds and borders are drawn for all three columns, whether or not the slot
		// holds a character.
		for (int i = 0; i < 3; ++i) {
			if (this.selectedSlot == i) {
				Painter.paintSelectedBox(this.slotColStartX + i * (this.buttonWidth2 + this.slotGap), this.slotColStartY, this.buttonWidth2,
						this.buttonHeight2, g);
			} else {
				Painter.paintBox(this.slotColStartX + i * (this.buttonWidth2 + this.slotGap), this.slotColStartY, this.buttonWidth2,
						this.buttonHeight2, g);
			}

			Painter.paintBorder(this.slotColStartX + i * (this.buttonWidth2 + this.slotGap), this.slotColStartY, this.buttonWidth2,
					this.buttonHeight2, g);
		}

		for (int i = 0; i < 3; ++i) {
			if (this.slotNames[i] != null) {
				Frame frame0 = ImageBank.frames[this.skillIndexA[i]];
				Frame frame1 = ImageBank.frames[this.skillIndexB[i]];
				Frame frame2 = ImageBank.frames[this.skillIndexC[i]];
				Frame frame3 = ImageBank.frames[this.skillIndexD[i]];
				// Use the fallback frame when the first frame is incomplete or any of its images is not loaded
				if (frame0.parts == null || frame0.parts.length < 8) {
					frame0 = Actor.getInstance().getFallbackFrame(this.slotIcons[i]);
				} else {
					boolean missingPart = false;

					for (int part = 0; part < frame0.parts.length; ++part) {
						if (frame0.parts[part] == null || !Draw.isLoaded(frame0.parts[part].imageId)) {
							missingPart = true;
							break;
						}
					}

					if (missingPart) {
						frame0 = Actor.getInstance().getFallbackFrame(this.slotIcons[i]);
					}
				}

				// The figure is centred in its column. Layer 3 is drawn first, so layers 0 to 2
				// cover it.
				int px = this.slotColStartX + i * (this.buttonWidth2 + this.slotGap) + this.buttonWidth2 / 2;
				// Without touch, the figure sits 16 px below the column's middle and the selected
				// slot's name, level and info are printed above the strip at the screen centre.
				if (!Clock.touchScreen) {
					int py = this.slotColStartY + this.buttonHeight2 / 2 + 16;
					Draw.drawImage(g, frame3.parts[Actor.partOffsets[0][3][0]].imageId, px + Actor.partOffsets[0][3][1] + frame3.parts[Actor.partOffsets[0][3][0]].offsetX, py
							- Actor.partOffsets[0][3][2] + frame3.parts[Actor.partOffsets[0][3][0]].offsetY, 0, 0);
					Draw.drawImage(g, frame0.parts[Actor.partOffsets[0][0][0]].imageId, px + Actor.partOffsets[0][0][1] + frame0.parts[Actor.partOffsets[0][0][0]].offsetX, py
							- Actor.partOffsets[0][0][2] + frame0.parts[Actor.partOffsets[0][0][0]].offsetY, 0, 0);
					Draw.drawImage(g, frame1.parts[Actor.partOffsets[0][1][0]].imageId, px + Actor.partOffsets[0][1][1] + frame1.parts[Actor.partOffsets[0][1][0]].offsetX, py
							- Actor.partOffsets[0][1][2] + frame1.parts[Actor.partOffsets[0][1][0]].offsetY, 0, 0);
					Draw.drawImage(g, frame2.parts[Actor.partOffsets[0][2][0]].imageId, px + Actor.partOffsets[0][2][1] + frame2.parts[Actor.partOffsets[0][2][0]].offsetX, py
							- Actor.partOffsets[0][2][2] + frame2.parts[Actor.partOffsets[0][2][0]].offsetY, 0, 0);
					if (this.selectedSlot == i) {
						IconRenderer.boldFont.drawString(g, Strings.infoLabels[0] + ": " + this.slotNames[i], Clock.centerX, this.slotColStartY - 45, 2);
						IconRenderer.plainFont.drawString(g, Strings.infoLabels[1] + ": " + this.levels[i], Clock.centerX, this.slotColStartY - 28, 2,
								IconRenderer.borderColor);
						IconRenderer.plainFont.drawString(g, this.slotInfos[i], Clock.centerX, this.slotColStartY - 16, 2, IconRenderer.borderColor);
					}
				} else {
					// On touch screens every slot shows its name and level under a raised figure.
					// The info line is shown only on screens wider than 200 px.
					int py = this.slotColStartY + this.buttonHeight2 / 2 - 5;
					Draw.drawImage(g, frame3.parts[Actor.partOffsets[0][3][0]].imageId, px + Actor.partOffsets[0][3][1] + frame3.parts[Actor.partOffsets[0][3][0]].offsetX, py
							- Actor.partOffsets[0][3][2] + frame3.parts[Actor.partOffsets[0][3][0]].offsetY, 0, 0);
					Draw.drawImage(g, frame0.parts[Actor.partOffsets[0][0][0]].imageId, px + Actor.partOffsets[0][0][1] + frame0.parts[Actor.partOffsets[0][0][0]].offsetX, py
							- Actor.partOffsets[0][0][2] + frame0.parts[Actor.partOffsets[0][0][0]].offsetY, 0, 0);
					Draw.drawImage(g, frame1.parts[Actor.partOffsets[0][1][0]].imageId, px + Actor.partOffsets[0][1][1] + frame1.parts[Actor.partOffsets[0][1][0]].offsetX, py
							- Actor.partOffsets[0][1][2] + frame1.parts[Actor.partOffsets[0][1][0]].offsetY, 0, 0);
					Draw.drawImage(g, frame2.parts[Actor.partOffsets[0][2][0]].imageId, px + Actor.partOffsets[0][2][1] + frame2.parts[Actor.partOffsets[0][2][0]].offsetX, py
							- Actor.partOffsets[0][2][2] + frame2.parts[Actor.partOffsets[0][2][0]].offsetY, 0, 0);
					IconRenderer.boldFont.drawString(g, this.slotNames[i], px, this.slotColStartY + this.buttonHeight2 / 2 + 5, 2);
					IconRenderer.plainFont.drawString(g, Strings.infoLabels[1] + ": " + this.levels[i], px, this.slotColStartY + this.buttonHeight2 / 2
							+ 22, 2);
					if (Clock.screenWidth > 200) {
						IconRenderer.plainFont.drawString(g, this.slotInfos[i], px,
								this.slotColStartY + this.buttonHeight2 / 2 + 34, 2);
					}
				}
			}
		}

		super.paint(g);
	}

	public final void handleEvent(int commandId, Object caller) {
		switch (commandId) {
			case 1000 :
				confirmSelection();
				break;
			// Exit closes the server connection before leaving the screen.
			case 1001 :
				ServerConnection.getInstance().close();
				Clock.instance.goBack();
		}
	}

	/**
	 * Clears the singleton and the remembered name; cinitclone restores the name's initial value.
	 */
	public static void clears() {
		instance = null;
		lastSelectedName = null;
	}

	public static void cinitclone() {
		lastSelectedName = "";
	}
}
