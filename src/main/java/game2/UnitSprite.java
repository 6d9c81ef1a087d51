/*
 * Draws a unit on the board. Three unit types are drawn as one fixed sprite; the rest are drawn as
 * three parts from their UnitType's frame sets, with an icon above, a marker when the unit is the
 * player's target, and a looping hint animation. updateHint picks the hint from the player's
 * phase, combo and path state and from the side to move. clearHints resets the hint on every
 * registered unit so it is chosen again, and paint both draws the hint and advances its frame.
 */
package game2;

import javax.microedition.lcdui.Graphics;

import game2.main.GameState;

public final class UnitSprite extends Entity {
    public static void cinitclone() {
    }

    public static void clears() {
        unitTypes = null;
    }

    /**
     * unitTypes must be filled before construction, since type indexes it; kind is stored
     * separately, and kind 15 is never painted.
     */
    public UnitSprite(int kind, int x, int y, int type) {
        this.posX = x;
        this.posY = y;
        this.kind = kind;
        this.unitType = unitTypes[type];
    }

    public static void clearHints() {
        for (int i = 0; i < Registry.unitSprites.size(); i++) {
            UnitSprite sprite;
            (sprite = (UnitSprite) Registry.unitSprites.elementAt(i)).hint = null;
            // hintFrame -1 keeps paint from drawing a hint until updateHint sets one.
            sprite.hintFrame = -1;
        }
    }

    public final void updateHint() {
        // Once set, a hint stays until clearHints.
        if (this.hint == null) {
            byte[] comboIds = new byte[]{-1, 9, 9, 10, 10, 11, 11};
            // In phases 9 and 10 with a combo running, only the unit whose type id matches the
            // table entry for the current combo count gets a hint: 57 while the player has no
            // path, 62 when the path's current step is its last, and none on earlier steps.
            if (player().phase >= 9 && player().phase <= 10 && player().combo.count > 0 && comboIds[player().combo.count] == this.unitType.id) {
                if (player().path == null) {
                    this.hint = Registry.hints[57];
                    this.hintFrame = 0;
                } else if (player().path.index + 1 == player().path.steps.length) {
                    this.hint = Registry.hints[62];
                    this.hintFrame = 0;
                }
            } else {
                // Otherwise the unit whose type id equals the side to move gets hint 57, or 62
                // when the path is at its last step.
                byte side = Registry.sideToMove();
                if (player().path == null && side == this.unitType.id) {
                    this.hint = Registry.hints[57];
                    this.hintFrame = 0;
                } else if (player().path != null && side == this.unitType.id) {
                    if (player().path.index + 1 == player().path.steps.length) {
                        this.hint = Registry.hints[62];
                    } else {
                        this.hint = Registry.hints[57];
                    }
                    this.hintFrame = 0;
                }
            }
        }
        super.updateHint();
    }

    public final void paint(Graphics g) {
        if (isOnScreen() && this.kind != 15) {
            UnitSprite sprite = this;
            // A hidden unit is drawn by the superclass's paint, and none of the drawing below
            // runs.
            if (this.hidden != 0) {
                super.paint(g);
            } else if (this.unitType != null) {
                // Types 13, 31 and 27 are single sprites at the unit's position, with the target
                // marker drawn just above its height; type 13 also prints Stats.count above
                // itself.
                if (this.unitType.id == 13) {
                    if (player().target != null && player().target.equals(this)) {
                        Painter.sprite(g, 988, this.posX, this.posY - this.height - 1, 0, 33);
                    }
                    Painter.sprite(g, 1060, this.posX, this.posY, 0, 33);
                    Assets.SmallFont.drawString(g, String.valueOf(Stats.count), this.posX, this.posY - 10 - 2 - Assets.Font.getHeight(), 2);
                } else if (sprite.unitType.id == 31) {
                    if (player().target != null && player().target.equals(sprite)) {
                        Painter.sprite(g, 988, sprite.posX, sprite.posY - sprite.height - 1, 0, 33);
                    }
                    Painter.sprite(g, 1291, sprite.posX, sprite.posY, 0, 33);
                } else if (sprite.unitType.id == 27) {
                    if (player().target != null && player().target.equals(sprite)) {
                        Painter.sprite(g, 988, sprite.posX, sprite.posY - sprite.height - 1, 0, 33);
                    }
                    Painter.sprite(g, 1224, sprite.posX, sprite.posY, 0, 33);
                } else {
                    // partLayout[pose][n] holds the part index into frame set n, then its x and y
                    // offsets; y offsets are subtracted, so larger values draw higher.
                    FrameSet partA = Registry.frames[this.unitType.frameA];
                    FrameSet partB = Registry.frames[this.unitType.frameB];
                    FrameSet partC = Registry.frames[this.unitType.frameC];
                    // facing 1 draws the parts as-is, otherwise mirrored
                    if (this.facing == 1) {
                        Painter.sprite(g, partA.parts[this.partLayout[this.pose][0][0]].image, this.posX + this.partLayout[this.pose][0][1] + partA.parts[this.partLayout[this.pose][0][0]].offsetX, this.posY - this.partLayout[this.pose][0][2] + partA.parts[this.partLayout[this.pose][0][0]].offsetY, 0, 0);
                        Painter.sprite(g, partB.parts[this.partLayout[this.pose][1][0]].image, this.posX + this.partLayout[this.pose][1][1] + partB.parts[this.partLayout[this.pose][1][0]].offsetX, this.posY - this.partLayout[this.pose][1][2] + partB.parts[this.partLayout[this.pose][1][0]].offsetY, 0, 0);
                        Painter.sprite(g, partC.parts[this.partLayout[this.pose][2][0]].image, this.posX + this.partLayout[this.pose][2][1] + partC.parts[this.partLayout[this.pose][2][0]].offsetX, this.posY - this.partLayout[this.pose][2][2] + partC.parts[this.partLayout[this.pose][2][0]].offsetY, 0, 0);
                    } else {
                        // The mirrored path subtracts the x offsets, flipping each part's
                        // placement about posX.
                        Painter.sprite(g, partA.parts[this.partLayout[this.pose][0][0]].image, this.posX - this.partLayout[this.pose][0][1] - partA.parts[this.partLayout[this.pose][0][0]].offsetX, this.posY - this.partLayout[this.pose][0][2] + partA.parts[this.partLayout[this.pose][0][0]].offsetY, 2, 24);
                        Painter.sprite(g, partB.parts[this.partLayout[this.pose][1][0]].image, this.posX - this.partLayout[this.pose][1][1] - partB.parts[this.partLayout[this.pose][1][0]].offsetX, this.posY - this.partLayout[this.pose][1][2] + partB.parts[this.partLayout[this.pose][1][0]].offsetY, 2, 24);
                        Painter.sprite(g, partC.parts[this.partLayout[this.pose][2][0]].image, this.posX - this.partLayout[this.pose][2][1] - partC.parts[this.partLayout[this.pose][2][0]].offsetX, this.posY - this.partLayout[this.pose][2][2] + partC.parts[this.partLayout[this.pose][2][0]].offsetY, 2, 24);
                    }
                    if (this.hintFrame >= 0 && this.hint != null && this.hidden == 0) {
                        Painter.sprite(g, this.hint.frames[this.hintFrame].image, this.posX + this.hint.frames[this.hintFrame].offsetX, this.posY + this.hint.frames[this.hintFrame].offsetY, 0, 3);
                        // The hint moves on one frame every second game frame and loops; because
                        // paint advances it, it only animates while the unit is drawn.
                        if (GameState.frameCount % 2 == 0) {
                            this.hintFrame++;
                            if (this.hintFrame >= this.hint.frames.length) {
                                this.hintFrame = 0;
                            }
                        }
                    }
                    // For the player's target the icon is drawn 4 px higher to leave room for the
                    // marker.
                    if (player().target != null && player().target.equals(this)) {
                        Assets.Sprites.draw(g, this.unitType.icon, this.posX, this.posY - this.height - Assets.Font.getHeight() - 7, 2, Assets.shadow);
                        Painter.sprite(g, 988, this.posX, this.posY - this.height - 2, 0, 33);
                    } else {
                        Assets.Sprites.draw(g, this.unitType.icon, this.posX, this.posY - this.height - 3 - Assets.Font.getHeight(), 2, Assets.shadow);
                    }
                }
            }
        }
    }

    static {
        Static.regClass(0);
        cinitclone();
    }

    public UnitType unitType;
    public static UnitType[] unitTypes;
}
