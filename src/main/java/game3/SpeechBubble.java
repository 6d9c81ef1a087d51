/*
 * Shows a speech bubble above an Actor, added to the shared entity list and removed when its
 * countdown ends or its owner takes another bubble. Multi-line text is shown one line at a time:
 * each Timer message 8000 replaces the bubble held in the static current with one for the next
 * line, until the last line clears the owner's bubble. Each bubble slides down into place over its
 * first frames.
 */
package game3;

import h.main.MainCanvas;
import javax.microedition.lcdui.Graphics;

public final class SpeechBubble extends Entity
  implements Listener
{
  public static SpeechBubble current;
  
  private Actor owner;
  
  private String[] lines;
  
  private int width = 100;
  
  private int height;
  
  private int timeout;
  
  private int duration;
  
  private int offsetY;
  
  private int lineIndex;
  
  private String[] allLines;
  
  private int anchorX;
  
  private int anchorY;
  
  public Timer nextTimer;
  
  static
  {
    Static.regClass(39);
    cinitclone();
  }
  
  public static void show(String text, int duration, Actor owner)
  {
    String[] lines = Utils.split(text, "\n", 0);
    if (lines.length == 1)
    {
      // A single line gets a fixed countdown of 1000 and is not stored in current, so the duration
      // argument is not used.
      create(lines[0], 1000, owner);
    }
    else
    {
      current = create(lines[0], duration, owner);
      current.lineIndex = 0;
      current.allLines = lines;
      current.nextTimer = new Timer(Scene.scheduler, current, 8000, null);
    }
  }
  
  public static SpeechBubble create(String text, int duration, Actor owner)
  {
    SpeechBubble bubble = new SpeechBubble();
    // Text shorter than 10 characters gets a narrow bubble, but on a 128-pixel-wide screen every
    // bubble is 128 wide; lines are wrapped 10 pixels inside the width.
    if (text.length() < 10) {
      bubble.width = 64;
    }
    if (MainCanvas.screenWidth == 128) {
      bubble.width = 128;
    }
    bubble.lines = Text.wrapFont.wrap(text, bubble.width - 10);
    bubble.timeout = duration;
    bubble.duration = duration;
    bubble.owner = owner;
    bubble.anchorX = owner.posX;
    bubble.anchorY = owner.posY;
    // Replacing the owner's bubble makes any older bubble remove itself on its next update.
    owner.speechBubble = bubble;
    bubble.offsetY = 7;
    entities.addElement(bubble);
    return bubble;
  }
  
  public void update()
  {
    if (owner != null)
    {
      anchorX = owner.posX;
      anchorY = owner.posY;
      height = (owner.height + 10);
    }
    if (timeout > 0) {
      timeout -= 1;
    }
    if (offsetY > 1) {
      offsetY -= 1;
    }
    // The bubble goes away when its owner has another bubble or none, or when the countdown
    // reaches 0, so a duration of 0 ends it on the first update.
    if (((owner != null) && (owner.speechBubble != null) && (owner.speechBubble != this)) || ((owner != null) && (owner.speechBubble == null)) || (timeout == 0))
    {
      effects.removeElement(this);
      entities.removeElement(this);
    }
  }
  
  public void draw(Graphics g)
  {
    int x = anchorX;
    int y = anchorY;
    g.setColor(16777215);
    g.fillRoundRect(x - width / 2 - 1, y - height - 15 + offsetY - lines.length * 12 - 10, width + 2, (lines.length + 1) * 12 + 1, 12, 12);
    
    g.setColor(0);
    g.drawRoundRect(x - width / 2 - 1, y - height - 15 + offsetY - lines.length * 12 - 10, width + 1, (lines.length + 1) * 12, 12, 12);
    
    Drawing.drawImage(g, 941, x - 3, y - height - 15 + offsetY + 2, 0, 17);
    for (int i = 0; i < lines.length; i++) {
      Text.normalFont.drawString(g, lines[i], x, y - height - 15 + offsetY + i * 12 - lines.length * 12 - 4, 2);
    }
  }
  
  public void onMessage(int msg, Object data)
  {
    if (msg == 8000)
    {
      // The static current is advanced rather than this instance; the next bubble inherits the
      // same timer and line list.
      int next = current.lineIndex + 1;
      if (next < current.allLines.length)
      {
        SpeechBubble next_b = create(current.allLines[next], current.duration, current.owner);
        next_b.lineIndex = next;
        next_b.allLines = current.allLines;
        next_b.nextTimer = current.nextTimer;
        current = next_b;
      }
      else
      {
        // Clearing the owner's bubble makes the last bubble remove itself on its next update.
        current.owner.speechBubble = null;
        current = null;
      }
    }
  }
  
  public static void cinitclone() {}
  
  public static void clears()
  {
    current = null;
  }
  
}
