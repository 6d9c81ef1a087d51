/*
 * A map unit that extends Player and picks an overhead effect animation based on the current
 * player's stage, stage progress, quest step and target unit type. It then draws itself either
 * through Player's drawing or as three layered frame parts with a name label, a target marker and
 * the looping effect. The static typeTable must be filled before any constructor runs, since each
 * instance copies its UnitType from it by index. clearAll drops every sprite's effect in
 * GameImages.mapSprites so that the next update chooses it again, and clears releases the table.
 */
package app.view;

import c.main.GameClock;
import javax.microedition.lcdui.Graphics;

public final class MapSprite extends Player {
    public UnitType typeInfo;
    /**
     * Lookup shared by every instance; the constructor reads it by typeIndex, so it must hold an
     * entry at that index before any MapSprite is built.
     */
    public static UnitType[] typeTable;

    public static void cinitclone() {
    }

    public MapSprite(int kind, int x, int y, int typeIndex) {
        this.x = x;
        this.y = y;
        this.kind = kind;
        typeInfo = typeTable[typeIndex];
    }

    /**
     * Setting effect to null is what lets update choose an effect again. The frame is set to -1 so
     * draw skips the effect until update assigns a new one and resets the frame to 0.
     */
    public static void clearAll() {
        for(int i = 0; i < GameImages.mapSprites.size(); ++i) {
            MapSprite sprite;
            (sprite = (MapSprite)GameImages.mapSprites.elementAt(i)).effect = null;
            sprite.effectFrame = -1;
        }

    }

    /**
     * An effect is only chosen while none is set; once assigned, it stays until clearAll clears
     * it. Effect 62 is used when the active quest is on its last step, meaning step + 1 ==
     * steps.length (for example step 2 of 3). Effect 57 is used otherwise.
     */
    public final void update() {
        if(effect == null) {
            // unit type expected for each stage progress value
            byte[] stageTypes = {-1, 9, 9, 10, 10, 11, 11};
            byte targetType;
            // In stages 9 and 10 with progress above zero, the progress value indexes stageTypes.
            // For example, progress 3 gives type 10, so only sprites whose typeId is 10 qualify.
            if(Player.current().stage >= 9 && Player.current().stage <= 10 && Player.current().stageInfo.progress > 0 && stageTypes[Player.current().stageInfo.progress] == typeInfo.typeId) {
                // With a quest active and not on its last step, nothing is assigned here, and the
                // targetUnitType branch below is not consulted either.
                if(Player.current().quest != null) {
                    if(Player.current().quest != null && Player.current().quest.step + 1 == Player.current().quest.steps.length) {
                        effect = GameImages.effects[62];
                        effectFrame = 0;
                    }
                } else {
                    effect = GameImages.effects[57];
                    effectFrame = 0;
                }
            } else {
                // Outside the stage case, the sprite is marked when its typeId equals the type
                // returned by GameImages.targetUnitType().
                targetType = GameImages.targetUnitType();
                if(Player.current().quest == null && targetType == typeInfo.typeId) {
                    effect = GameImages.effects[57];
                    effectFrame = 0;
                } else if(Player.current().quest != null && targetType == typeInfo.typeId) {
                    if(Player.current().quest.step + 1 == Player.current().quest.steps.length) {
                        effect = GameImages.effects[62];
                    } else {
                        effect = GameImages.effects[57];
                    }

                    effectFrame = 0;
                }
            }
        }

        super.update();
    }

    /**
     * Nothing is drawn when the sprite is hidden or kind is 15. A non-zero drawMode hands drawing
     * to Player.
     */
    public final void draw(Graphics g) {
        if(isVisible() && kind != 15) {
            if(drawMode != 0) {
                super.draw(g);
            } else {
                if(typeInfo != null) {
                    // Types 13, 31 and 27 are drawn as one fixed frame at the anchor. The target
                    // marker is drawn one pixel above the sprite's height only when this sprite is
                    // the current player's target.
                    if(typeInfo.typeId == 13) {
                        if(Player.current().target != null && Player.current().target.equals(this)) {
                            Frames.draw(g, 988, x, y - height - 1, 0, 33);
                        }

                        Frames.draw(g, 1060, x, y, 0, 33);
                        // Type 13 also shows Tiles.count centred above the frame, 12 pixels plus
                        // one font height above y.
                        Hud.numberFont.drawString(g, String.valueOf(Tiles.count), x, y - 10 - 2 - Hud.font.getHeight(), 2);
                    } else if(typeInfo.typeId == 31) {
                        if(Player.current().target != null && Player.current().target.equals(this)) {
                            Frames.draw(g, 988, x, y - height - 1, 0, 33);
                        }

                        Frames.draw(g, 1291, x, y, 0, 33);
                    } else if(typeInfo.typeId == 27) {
                        if(Player.current().target != null && Player.current().target.equals(this)) {
                            Frames.draw(g, 988, x, y - height - 1, 0, 33);
                        }

                        Frames.draw(g, 1224, x, y, 0, 33);
                    } else {
                        // Each poseOffsets[pose][layer] row holds a part index, an x offset and a
                        // y offset. The y offset is subtracted, so positive values move the part
                        // up.
                        Frame base = GameImages.frames[typeInfo.baseLayer];
                        Frame middle = GameImages.frames[typeInfo.middleLayer];
                        Frame top = GameImages.frames[typeInfo.topLayer];
                        if(facing == 1) {
                            // Facing 1 adds both the pose x offset and the part's offsetX. The
                            // other facing subtracts them so the mirrored parts land on the
                            // opposite side of x.
                            Frames.draw(g, base.parts[Player.poseOffsets[pose][0][0]].image, x + Player.poseOffsets[pose][0][1] + base.parts[Player.poseOffsets[pose][0][0]].offsetX, y - Player.poseOffsets[pose][0][2] + base.parts[Player.poseOffsets[pose][0][0]].offsetY, 0, 0);
                            Frames.draw(g, middle.parts[Player.poseOffsets[pose][1][0]].image, x + Player.poseOffsets[pose][1][1] + middle.parts[Player.poseOffsets[pose][1][0]].offsetX, y - Player.poseOffsets[pose][1][2] + middle.parts[Player.poseOffsets[pose][1][0]].offsetY, 0, 0);
                            Frames.draw(g, top.parts[Player.poseOffsets[pose][2][0]].image, x + Player.poseOffsets[pose][2][1] + top.parts[Player.poseOffsets[pose][2][0]].offsetX, y - Player.poseOffsets[pose][2][2] + top.parts[Player.poseOffsets[pose][2][0]].offsetY, 0, 0);
                        } else {
                            // mirrored drawing for the other facing
                            Frames.draw(g, base.parts[Player.poseOffsets[pose][0][0]].image, x - Player.poseOffsets[pose][0][1] - base.parts[Player.poseOffsets[pose][0][0]].offsetX, y - Player.poseOffsets[pose][0][2] + base.parts[Player.poseOffsets[pose][0][0]].offsetY, 2, 24);
                            Frames.draw(g, middle.parts[Player.poseOffsets[pose][1][0]].image, x - Player.poseOffsets[pose][1][1] - middle.parts[Player.poseOffsets[pose][1][0]].offsetX, y - Player.poseOffsets[pose][1][2] + middle.parts[Player.poseOffsets[pose][1][0]].offsetY, 2, 24);
                            Frames.draw(g, top.parts[Player.poseOffsets[pose][2][0]].image, x - Player.poseOffsets[pose][2][1] - top.parts[Player.poseOffsets[pose][2][0]].offsetX, y - Player.poseOffsets[pose][2][2] + top.parts[Player.poseOffsets[pose][2][0]].offsetY, 2, 24);
                        }

                        // The effect loops: effectFrame advances on even values of
                        // GameClock.frameCount, so each image shows for two frames, and it wraps
                        // back to 0 after the last image.
                        if(effectFrame >= 0 && effect != null && drawMode == 0) {
                            Frames.draw(g, effect.frames[effectFrame].image, x + effect.frames[effectFrame].dx, y + effect.frames[effectFrame].dy, 0, 3);
                            // advance the effect animation every other frame
                            if(GameClock.frameCount % 2 == 0) {
                                ++effectFrame;
                                if(effectFrame >= effect.frames.length) {
                                    effectFrame = 0;
                                }
                            }
                        }

                        // When targeted, the name sits 4 pixels higher (7 instead of 3 above
                        // height plus font height) to leave room for the marker drawn at height +
                        // 2.
                        if(Player.current().target != null && Player.current().target.equals(this)) {
                            Hud.nameFont.drawOutlined(g, typeInfo.name, x, y - height - Hud.font.getHeight() - 7, 2, Hud.outlineColor);
                            Frames.draw(g, 988, x, y - height - 2, 0, 33);
                        } else {
                            Hud.nameFont.drawOutlined(g, typeInfo.name, x, y - height - 3 - Hud.font.getHeight(), 2, Hud.outlineColor);
                        }
                    }
                }
            }
        }

    }

    /**
     * After this, no new MapSprite can be built until typeTable is assigned again.
     */
    public static void clears() {
        typeTable = null;
    }

    static {
    	Static.regClass(0);
        cinitclone();
    }
}
