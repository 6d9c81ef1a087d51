/*
 * A board-piece actor that takes its label and body sprites from a shared UnitType table and picks
 * a looping effect animation from the player's state. updateTarget assigns effect and frameIndex
 * only while effect is null, so an effect stays until clearHighlights resets every piece in
 * Images.boardPieces. draw then renders the piece in one of two ways: a single sprite for three
 * special kind types, or three frame parts placed by pose offsets. It then plays the effect,
 * advancing it every second input frame, and draws the label, raised higher when this piece is the
 * player's target.
 */
package game5;

import javax.microedition.lcdui.Graphics;

public final class BoardPiece extends Actor {
    public UnitType kind;
    /**
     * Shared lookup indexed by the constructor's kindIndex; it must be filled before any piece is
     * built, and clears() drops it.
     */
    public static UnitType[] kinds;

    static {
        Static.regClass(0);
        cinitclone();
    }

    /**
     * modeId is stored as typeId; a typeId of 15 makes draw skip the piece entirely.
     */
    public BoardPiece(int modeId, int px, int py, int kindIndex) {
        this.x = px;
        this.y = py;
        this.typeId = modeId;
        kind = kinds[kindIndex];
    }

    /**
     * A null effect lets the next updateTarget choose again, and frameIndex -1 keeps draw from
     * playing any effect frame until one is assigned.
     */
    public static void clearHighlights() {
        for (int i = 0; i < Images.boardPieces.size(); i++) {
            BoardPiece piece = (BoardPiece) Images.boardPieces.elementAt(i);
            piece.effect = null;
            piece.frameIndex = -1;
        }
    }

    @Override
    public final void updateTarget() {
        // Only an unassigned effect is recomputed; when no branch below matches, effect stays null
        // and the check repeats on the next call.
        if (effect == null) {
            // kind expected at each level (index = level)
            byte[] kindForLevel = { -1, 9, 9, 10, 10, 11, 11 };

            // if player is in mode 9-10 and kind matches level's kind
            if (Actor.player().mode >= 9 && Actor.player().mode <= 10 && Actor.player().stats.level > 0 && kindForLevel[Actor.player().stats.level] == kind.type) {
                // With a path in progress, the effect is set only on the final step: with 4 nodes
                // it is set at step 3, since 3 + 1 == 4.
                if (Actor.player().path != null) {
                    if (Actor.player().path != null && Actor.player().path.step + 1 == Actor.player().path.nodes.length) {
                        effect = Images.effectAnims[62];
                        frameIndex = 0;
                    }
                } else {
                    effect = Images.effectAnims[57];
                    frameIndex = 0;
                }
            } else {
                // Otherwise the piece is compared with Images.currentKind(). A match with no path
                // gives effect 57. A match with a path gives 62 on the last step and 57 before it.
                // A mismatch leaves effect null.
                byte kindIndex = Images.currentKind();
                if (Actor.player().path != null || kindIndex != kind.type) {
                    if (Actor.player().path != null && kindIndex == kind.type) {
                        if (Actor.player().path.step + 1 == Actor.player().path.nodes.length) {
                            effect = Images.effectAnims[62];
                        } else {
                            effect = Images.effectAnims[57];
                        }
                        frameIndex = 0;
                    }
                } else {
                    effect = Images.effectAnims[57];
                    frameIndex = 0;
                }
            }
        }
        // Runs whether or not an effect was chosen.
        super.updateTarget();
    }

    @Override
    public final void draw(Graphics g) {
        if (!isAlive() || typeId == 15) {
            return;
        }
        // While deathTimer is nonzero the base Actor drawing is used instead, skipping parts,
        // effect and label.
        if (deathTimer != 0) {
            super.draw(g);
            return;
        }
        if (kind == null) {
            return;
        }
        // Kind types 13, 31 and 27 are each one fixed sprite, with sprite 988 drawn above when
        // this piece is the player's target; type 13 also prints TileMap.count above itself.
        if (kind.type == 13) {
            if (Actor.player().target != null && Actor.player().target.equals(this)) {
                SpriteDraw.draw(g, 988, x, y - height - 1, 0, 33);
            }
            SpriteDraw.draw(g, 1060, x, y, 0, 33);
            HudIcons.largeFont.drawText(g, String.valueOf(TileMap.count), x, y - 10 - 2 - HudIcons.font.getHeight(), 2);
            return;
        }
        if (kind.type == 31) {
            if (Actor.player().target != null && Actor.player().target.equals(this)) {
                SpriteDraw.draw(g, 988, x, y - height - 1, 0, 33);
            }
            SpriteDraw.draw(g, 1291, x, y, 0, 33);
            return;
        }
        if (kind.type == 27) {
            if (Actor.player().target != null && Actor.player().target.equals(this)) {
                SpriteDraw.draw(g, 988, x, y - height - 1, 0, 33);
            }
            SpriteDraw.draw(g, 1224, x, y, 0, 33);
            return;
        }
        // Each part's sprite comes from Actor.offsets[pose][n][0], shifted horizontally by [n][1]
        // and upward by [n][2], plus the frame part's own offsets.
        Frame part1 = Images.frameSets[kind.partOne];
        Frame part2 = Images.frameSets[kind.partTwo];
        Frame part3 = Images.frameSets[kind.partThree];

        // When mirrored is not 1, horizontal offsets are subtracted instead of added, and the last
        // two draw arguments change from 0, 0 to 2, 24.
        if (mirrored == 1) {
            SpriteDraw.draw(g,
                part1.parts[Actor.offsets[pose][0][0]].spriteId,
                x + Actor.offsets[pose][0][1] + part1.parts[Actor.offsets[pose][0][0]].offsetX,
                y - Actor.offsets[pose][0][2] + part1.parts[Actor.offsets[pose][0][0]].offsetY, 0, 0);
            SpriteDraw.draw(g,
                part2.parts[Actor.offsets[pose][1][0]].spriteId,
                x + Actor.offsets[pose][1][1] + part2.parts[Actor.offsets[pose][1][0]].offsetX,
                y - Actor.offsets[pose][1][2] + part2.parts[Actor.offsets[pose][1][0]].offsetY, 0, 0);
            SpriteDraw.draw(g,
                part3.parts[Actor.offsets[pose][2][0]].spriteId,
                x + Actor.offsets[pose][2][1] + part3.parts[Actor.offsets[pose][2][0]].offsetX,
                y - Actor.offsets[pose][2][2] + part3.parts[Actor.offsets[pose][2][0]].offsetY, 0, 0);
        } else {
            SpriteDraw.draw(g,
                part1.parts[Actor.offsets[pose][0][0]].spriteId,
                x - Actor.offsets[pose][0][1] - part1.parts[Actor.offsets[pose][0][0]].offsetX,
                y - Actor.offsets[pose][0][2] + part1.parts[Actor.offsets[pose][0][0]].offsetY, 2, 24);
            SpriteDraw.draw(g,
                part2.parts[Actor.offsets[pose][1][0]].spriteId,
                x - Actor.offsets[pose][1][1] - part2.parts[Actor.offsets[pose][1][0]].offsetX,
                y - Actor.offsets[pose][1][2] + part2.parts[Actor.offsets[pose][1][0]].offsetY, 2, 24);
            SpriteDraw.draw(g,
                part3.parts[Actor.offsets[pose][2][0]].spriteId,
                x - Actor.offsets[pose][2][1] - part3.parts[Actor.offsets[pose][2][0]].offsetX,
                y - Actor.offsets[pose][2][2] + part3.parts[Actor.offsets[pose][2][0]].offsetY, 2, 24);
        }

        // frameIndex advances only on even frameCounter values and wraps to 0: with 4 frames, each
        // frame shows for two counter ticks and the loop repeats every 8.
        if (frameIndex >= 0 && effect != null && deathTimer == 0) {
            SpriteDraw.draw(g,
                effect.frames[frameIndex].spriteId,
                x + effect.frames[frameIndex].offsetX,
                y + effect.frames[frameIndex].offsetY, 0, 3);
            if (main.input.frameCounter % 2 == 0) {
                frameIndex++;
                if (frameIndex >= effect.frames.length) {
                    frameIndex = 0;
                }
            }
        }

        // When targeted, the label sits 4 pixels higher (-7 versus -3) so the marker sprite fits
        // between it and the piece.
        if (Actor.player().target != null && Actor.player().target.equals(this)) {
            HudIcons.sprites.draw(g, kind.sprite, x, y - height - HudIcons.font.getHeight() - 7, 2, HudIcons.palette);
            SpriteDraw.draw(g, 988, x, y - height - 2, 0, 33);
        } else {
            HudIcons.sprites.draw(g, kind.sprite, x, y - height - 3 - HudIcons.font.getHeight(), 2, HudIcons.palette);
        }
    }

    public static void cinitclone() {}

    /**
     * After this call the constructor fails until kinds is filled again.
     */
    public static void clears() {
        kinds = null;
    }
}
