/*
 * A map unit built on Actor, whose look comes from a shared SpriteDef table chosen by index at
 * construction. think() picks an effect animation to show over the unit from the player's status,
 * quest stage and step sequence, or from Assets.activeUnitType(), and keeps it until resetAll
 * clears it. draw() renders most kinds from two leg parts and a body part placed by the current
 * pose, mirrored when facing is not 1, then the effect frame and the name, while kinds 13, 31 and
 * 27 draw a single image. When the unit is the player's target, an extra image is drawn above it.
 */
package game3;

import h.main.MainCanvas;
import javax.microedition.lcdui.Graphics;

public final class Unit extends Actor
{
  public SpriteDef spriteDef;
  
  public static SpriteDef[] defs;
  
  static
  {
    Static.regClass(0);
    cinitclone();
  }
  
  public Unit(int ft, int x, int y, int spriteId)
  {
    posX = x;
    posY = y;
    type = ft;
    spriteDef = defs[spriteId];
  }
  
  /**
   * Clearing the effect lets think() choose one again on every unit.
   */
  public static void resetAll()
  {
    for (int i = 0; i < Assets.units.size(); i++)
    {
      Unit u = (Unit)Assets.units.elementAt(i);
      u.effectAnim = null;
      u.effectFrame = -1;
    }
  }
  
  public void think()
  {
    if (effectAnim == null)
    {
      // Indexed by quest stage, so the stage must stay below 7 or the lookup fails.
      byte[] tasks = { -1, 9, 9, 10, 10, 11, 11 };
      if ((getPlayer().status >= 9) && (getPlayer().status <= 10) && (getPlayer().quest.stage > 0) && (tasks[getPlayer().quest.stage] == spriteDef.kind))
      {
        // With a step sequence running, effect 62 is shown only on its last step; on other steps
        // no effect is set.
        if (getPlayer().sequence != null)
        {
          if ((getPlayer().sequence != null) && (getPlayer().sequence.position + 1 == getPlayer().sequence.steps.length))
          {
            effectAnim = Assets.effectAnims[62];
            effectFrame = 0;
          }
        }
        else
        {
          effectAnim = Assets.effectAnims[57];
          effectFrame = 0;
        }
      }
      else
      {
        byte currentEventAsset = Assets.activeUnitType();
        // With no sequence, a unit of the active type gets effect 57; with a sequence it gets 62
        // on the last step and 57 before that.
        if ((getPlayer().sequence != null) || (currentEventAsset != spriteDef.kind))
        {
          if ((getPlayer().sequence != null) && (currentEventAsset == spriteDef.kind))
          {
            if (getPlayer().sequence.position + 1 == getPlayer().sequence.steps.length) {
              effectAnim = Assets.effectAnims[62];
            } else {
              effectAnim = Assets.effectAnims[57];
            }
            effectFrame = 0;
          }
        }
        else
        {
          effectAnim = Assets.effectAnims[57];
          effectFrame = 0;
        }
      }
    }
    super.think();
  }
  
  public void draw(Graphics g)
  {
    if ((isVisible()) && (type != 15))
    {
      // While an action is running the Actor drawing is used instead.
      if (actionState != 0)
      {
        super.draw(g);
      }
      else if (spriteDef != null)
      {
        if (spriteDef.kind == 13)
        {
          if ((getPlayer().target != null) && (getPlayer().target.equals(this))) {
            Drawing.drawImage(g, 988, posX, posY - height - 1, 0, 33);
          }
          Drawing.drawImage(g, 1060, posX, posY, 0, 33);
          // The total is raised above the image by 12 pixels plus the normal font height.
          Text.numberFont.drawString(g, String.valueOf(Stats.total), posX, posY - 10 - 2 - Text.normalFont.getHeight(), 2);
          return;
        }
        if (spriteDef.kind == 31)
        {
          if ((getPlayer().target != null) && (getPlayer().target.equals(this))) {
            Drawing.drawImage(g, 988, posX, posY - height - 1, 0, 33);
          }
          Drawing.drawImage(g, 1291, posX, posY, 0, 33);
          return;
        }
        if (spriteDef.kind == 27)
        {
          if ((getPlayer().target != null) && (getPlayer().target.equals(this))) {
            Drawing.drawImage(g, 988, posX, posY - height - 1, 0, 33);
          }
          Drawing.drawImage(g, 1224, posX, posY, 0, 33);
          return;
        }
        Part leg1 = Assets.parts[spriteDef.legPart1];
        Part leg2 = Assets.parts[spriteDef.legPart2];
        Part body = Assets.parts[spriteDef.bodyPart];
        if (facing == 1)
        {
          // Each pose row holds a piece index and x and y offsets per part; the y offset is
          // subtracted, so larger values lift the piece.
          Drawing.drawImage(g, leg1.pieces[poseOffsets[pose][0][0]].imageId, posX + poseOffsets[pose][0][1] + leg1.pieces[poseOffsets[pose][0][0]].dx, posY - poseOffsets[pose][0][2] + leg1.pieces[poseOffsets[pose][0][0]].dy, 0, 0);
          
          Drawing.drawImage(g, leg2.pieces[poseOffsets[pose][1][0]].imageId, posX + poseOffsets[pose][1][1] + leg2.pieces[poseOffsets[pose][1][0]].dx, posY - poseOffsets[pose][1][2] + leg2.pieces[poseOffsets[pose][1][0]].dy, 0, 0);
          
          Drawing.drawImage(g, body.pieces[poseOffsets[pose][2][0]].imageId, posX + poseOffsets[pose][2][1] + body.pieces[poseOffsets[pose][2][0]].dx, posY - poseOffsets[pose][2][2] + body.pieces[poseOffsets[pose][2][0]].dy, 0, 0);
        }
        else
        {
          // Mirrored drawing negates both x offsets and passes other drawing flags.
          Drawing.drawImage(g, leg1.pieces[poseOffsets[pose][0][0]].imageId, posX - poseOffsets[pose][0][1] - leg1.pieces[poseOffsets[pose][0][0]].dx, posY - poseOffsets[pose][0][2] + leg1.pieces[poseOffsets[pose][0][0]].dy, 2, 24);
          
          Drawing.drawImage(g, leg2.pieces[poseOffsets[pose][1][0]].imageId, posX - poseOffsets[pose][1][1] - leg2.pieces[poseOffsets[pose][1][0]].dx, posY - poseOffsets[pose][1][2] + leg2.pieces[poseOffsets[pose][1][0]].dy, 2, 24);
          
          Drawing.drawImage(g, body.pieces[poseOffsets[pose][2][0]].imageId, posX - poseOffsets[pose][2][1] - body.pieces[poseOffsets[pose][2][0]].dx, posY - poseOffsets[pose][2][2] + body.pieces[poseOffsets[pose][2][0]].dy, 2, 24);
        }
        if ((effectFrame >= 0) && (effectAnim != null) && (actionState == 0))
        {
          Drawing.drawImage(g, effectAnim.frames[effectFrame].image, posX + effectAnim.frames[effectFrame].offsetX, posY + effectAnim.frames[effectFrame].offsetY, 0, 3);
          // The effect advances on even frame counts only, so at half the frame rate, and loops.
          if (MainCanvas.frameCount % 2 == 0)
          {
            effectFrame += 1;
            if (effectFrame >= effectAnim.frames.length) {
              effectFrame = 0;
            }
          }
        }
        // When targeted the name is drawn 4 pixels higher to make room for the extra image.
        if ((getPlayer().target != null) && (getPlayer().target.equals(this)))
        {
          Text.nameFont.drawString(g, spriteDef.name, posX, posY - height - Text.normalFont.getHeight() - 7, 2, Text.nameColor);
          Drawing.drawImage(g, 988, posX, posY - height - 2, 0, 33);
        }
        else
        {
          Text.nameFont.drawString(g, spriteDef.name, posX, posY - height - 3 - Text.normalFont.getHeight(), 2, Text.nameColor);
        }
      }
    }
  }
  
  public static void cinitclone() {}
  
  public static void clears()
  {
    defs = null;
  }
  
}
