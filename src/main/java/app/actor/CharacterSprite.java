/*
 * Draws and animates map characters whose look comes from a UnitType in the shared bodyTable.
 * update starts an overlay animation whenever none is running, chosen from the local player's
 * state, equipped slot and path, or from a random roll matching the body's kind; Player.update
 * then runs. render draws three kinds as one fixed icon and all others as three layered frame
 * parts placed by poseOffsets and mirrored by facing. It then draws the looping overlay and the
 * body icon, with a marker when the local player targets this sprite.
 */
package app.actor;

import actor.main.MainGame;
import javax.microedition.lcdui.Graphics;

public final class CharacterSprite extends Player {
    public UnitType body;
    public static UnitType[] bodyTable;

	static {
		Static.regClass(0);
		cinitclone();
	}

    public CharacterSprite(int id, int x, int y, int typeIndex) {
        this.x = x;
        this.y = y;
        this.id = id;
        this.body = bodyTable[typeIndex];
    }

    /**
     * Every element of Assets.sprites is cast to CharacterSprite; a null anim with frame -1 stops
     * the overlay being drawn and lets the next update pick a fresh one.
     */
    public static void resetAll() {
        for (int i = 0; i < Assets.sprites.size(); ++i) {
            CharacterSprite spr = (CharacterSprite) Assets.sprites.elementAt(i);
            spr.anim = null;
            spr.frame = -1;
        }
    }

    @Override
    public final void update() {
        if (anim == null) {
            // Maps equipment slots 1 to 6 onto kinds 9, 9, 10, 10, 11 and 11; index 0 is never
            // read because the slot must be positive. For example, slot 3 matches a body of kind
            // 10.
            byte[] classMap = { -1, 9, 9, 10, 10, 11, 11 };

            if (Player.localPlayer().state >= 9 && Player.localPlayer().state <= 10
                    && Player.localPlayer().equipment.slot > 0
                    && classMap[Player.localPlayer().equipment.slot] == body.kind) {

                // While the local player has a path, animation 62 starts only once it is on the
                // path's final node; without a path, animation 57 starts at once.
                if (Player.localPlayer().path != null) {
                    if (Player.localPlayer().path != null
                            && Player.localPlayer().path.index + 1 == Player.localPlayer().path.nodes.length) {
                        anim = Assets.animations[62];
                        frame = 0;
                    }
                } else {
                    anim = Assets.animations[57];
                    frame = 0;
                }
            } else {
                // Outside that case a fresh roll is taken on each update with no running
                // animation. The first roll equal to the body's kind starts 62 on a path's final
                // node and 57 otherwise.
                byte roll = Assets.nextRoll();

                if (Player.localPlayer().path == null && roll == body.kind) {
                    anim = Assets.animations[57];
                    frame = 0;
                } else if (Player.localPlayer().path != null && roll == body.kind) {
                    if (Player.localPlayer().path.index + 1 == Player.localPlayer().path.nodes.length) {
                        anim = Assets.animations[62];
                    } else {
                        anim = Assets.animations[57];
                    }
                    frame = 0;
                }
            }
        }
        super.update();
    }

    @Override
    public final void render(Graphics g) {
        // A sprite with id 15 is never drawn here, and a nonzero hideTimer hands drawing to
        // Player.render.
        if (isAlive() && id != 15) {
            if (hideTimer != 0) {
                super.render(g);
                return;
            }

            if (body != null) {
                // Kinds 13, 31 and 27 are drawn as one icon with the target marker above; kind 13
                // also prints TileMap.cost. None of the three draws the overlay animation or the
                // body icon.
                if (body.kind == 13) {
                    if (Player.localPlayer().target != null && Player.localPlayer().target.equals(this)) {
                        IconDrawer.draw(g, 988, x, y - height - 1, 0, 33);
                    }
                    IconDrawer.draw(g, 1060, x, y, 0, 33);
                    Hud.digits.draw(g, String.valueOf(TileMap.cost),
                            x, y - 10 - 2 - Hud.font.height(), 2);
                    return;
                }

                if (body.kind == 31) {
                    if (Player.localPlayer().target != null && Player.localPlayer().target.equals(this)) {
                        IconDrawer.draw(g, 988, x, y - height - 1, 0, 33);
                    }
                    IconDrawer.draw(g, 1291, x, y, 0, 33);
                    return;
                }

                if (body.kind == 27) {
                    if (Player.localPlayer().target != null && Player.localPlayer().target.equals(this)) {
                        IconDrawer.draw(g, 988, x, y - height - 1, 0, 33);
                    }
                    IconDrawer.draw(g, 1224, x, y, 0, 33);
                    return;
                }

                Frame tf1 = Assets.frames[body.frame1];
                Frame tf2 = Assets.frames[body.frame2];
                Frame tf3 = Assets.frames[body.frame3];

                // Each poseOffsets[pose][n] holds a part index into frame n plus x and y offsets.
                // With offsets {3, 4, 10}, a part with dx 2 and dy -5, and the sprite at 50,80,
                // facing 1 draws at 56,65; any other facing draws at 44,65 with the mirrored
                // drawing arguments.
                if (facing == 1) {
                    IconDrawer.draw(g, tf1.parts[poseOffsets[pose][0][0]].icon,
                            x + poseOffsets[pose][0][1] + tf1.parts[poseOffsets[pose][0][0]].dx,
                            y - poseOffsets[pose][0][2] + tf1.parts[poseOffsets[pose][0][0]].dy, 0, 0);

                    IconDrawer.draw(g, tf2.parts[poseOffsets[pose][1][0]].icon,
                            x + poseOffsets[pose][1][1] + tf2.parts[poseOffsets[pose][1][0]].dx,
                            y - poseOffsets[pose][1][2] + tf2.parts[poseOffsets[pose][1][0]].dy, 0, 0);

                    IconDrawer.draw(g, tf3.parts[poseOffsets[pose][2][0]].icon,
                            x + poseOffsets[pose][2][1] + tf3.parts[poseOffsets[pose][2][0]].dx,
                            y - poseOffsets[pose][2][2] + tf3.parts[poseOffsets[pose][2][0]].dy, 0, 0);
                } else {
                    IconDrawer.draw(g, tf1.parts[poseOffsets[pose][0][0]].icon,
                            x - poseOffsets[pose][0][1] - tf1.parts[poseOffsets[pose][0][0]].dx,
                            y - poseOffsets[pose][0][2] + tf1.parts[poseOffsets[pose][0][0]].dy, 2, 24);

                    IconDrawer.draw(g, tf2.parts[poseOffsets[pose][1][0]].icon,
                            x - poseOffsets[pose][1][1] - tf2.parts[poseOffsets[pose][1][0]].dx,
                            y - poseOffsets[pose][1][2] + tf2.parts[poseOffsets[pose][1][0]].dy, 2, 24);

                    IconDrawer.draw(g, tf3.parts[poseOffsets[pose][2][0]].icon,
                            x - poseOffsets[pose][2][1] - tf3.parts[poseOffsets[pose][2][0]].dx,
                            y - poseOffsets[pose][2][2] + tf3.parts[poseOffsets[pose][2][0]].dy, 2, 24);
                }

                // The frame counter advances inside render, on even MainGame.frameCount values
                // only, so each animation frame shows for two game frames and the sequence loops
                // until anim is cleared.
                if (frame >= 0 && anim != null && hideTimer == 0) {
                    IconDrawer.draw(g, anim.frames[frame].icon,
                            x + anim.frames[frame].dx, y + anim.frames[frame].dy, 0, 3);
                    if (MainGame.frameCount % 2 == 0) {
                        frame++;
                        if (frame >= anim.frames.length) {
                            frame = 0;
                        }
                    }
                }

                // A targeted sprite lifts its body icon 4 pixels higher than usual to make room
                // for the target marker, and returns before the normal icon.
                if (Player.localPlayer().target != null && Player.localPlayer().target.equals(this)) {
                    Hud.icons.draw(g, body.icon, x, y - height - Hud.font.height() - 7, 2, Hud.iconAnchor);
                    IconDrawer.draw(g, 988, x, y - height - 2, 0, 33);
                    return;
                }

                Hud.icons.draw(g, body.icon, x, y - height - 3 - Hud.font.height(), 2, Hud.iconAnchor);
            }
        }
    }

	public static void cinitclone() {}

	public static void clears() {
		bodyTable = null;
	}
}
