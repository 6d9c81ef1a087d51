/*
 * Keeps the scroll state of a list or grid that the user drags with the pointer, driven by the
 * pointer flags that MainCanvas exposes. update() is called once per frame to follow a drag,
 * detect a tap or a press-and-hold on a cell, and start a fling on release; animate() then applies
 * fling momentum and eases the drawn offset toward the target. targetX/targetY hold the clamped
 * offset the view should settle on, while scrollX/scrollY hold the drawn offset, which may
 * overshoot during a drag. setBounds must run before the first tap, since cellSize is a divisor.
 */
package game3;

import h.main.MainCanvas;
import javax.microedition.lcdui.Graphics;

public final class Scroller
{
  public int scrollX;
  
  public int scrollY;
  
  public int viewX;
  
  public int viewY;
  
  public int viewW;
  
  public int viewH;
  
  public static Scroller current;
  
  /**
   * The last three pointer samples on the drag axis, newest at index 0; three are kept so the
   * release velocity spans three frames.
   */
  private int[] history;
  
  /**
   * Pointer position at press time; set to -1000 once a cell is chosen, so the hold test cannot
   * fire again and the release tap test fails.
   */
  private int lastPos;
  
  private boolean dragging;
  
  /**
   * True when this press stopped a running fling; such a press selects nothing and starts no new
   * fling.
   */
  private boolean blocked;
  
  public int cellSize;
  
  private int maxX;
  
  private int maxY;
  
  private int targetX;
  
  private int targetY;
  
  /**
   * Fling speed in hundredths of a pixel per frame; animate adds flingVel / 100 to the target.
   */
  private int flingVel;
  
  private int velX;
  
  private int velY;
  
  /**
   * Leftover sixteenths of a pixel from easing, kept between frames so slow moves still advance.
   */
  private int fracX;
  
  private int fracY;
  
  /**
   * Chosen cell index, or -1 when nothing is chosen.
   */
  private int snapIndex;
  
  private int columns;
  
  private boolean horizontal = true;
  
  /**
   * Frames since the press; more than 5 counts as a hold.
   */
  private int idleCount;
  
  static
  {
    Static.regClass(32);
    cinitclone();
  }
  
  public Scroller()
  {
    int[] samples = new int[3];
    history = samples;
  }
  
  public void reset()
  {
    scrollX = 0;
    scrollY = 0;
    maxX = 0;
    maxY = 0;
    viewW = 0;
    viewH = 0;
    targetX = 0;
    targetY = 0;
    velX = 0;
    velY = 0;
    fracX = 0;
    fracY = 0;
  }
  
  public void clipTo(Graphics g, int x, int y, int w, int h)
  {
    // The clip is set before the translation is reset, so x and y are read in the coordinates in
    // effect on entry; the content is then drawn shifted by the scroll offset.
    g.setClip(x, y, w, h - 1);
    g.translate(-g.getTranslateX(), -g.getTranslateY());
    g.translate(-scrollX, -scrollY);
  }
  
  public void clipTo(Graphics g)
  {
    g.setClip(viewX, viewY, viewW, viewH - 1);
    g.translate(-g.getTranslateX(), -g.getTranslateY());
    g.translate(-scrollX, -scrollY);
  }
  
  public ScrollResult update()
  {
    boolean moved = false;
    // When horizontal is true the Y axis is scrolled, and otherwise the X axis.
    if (horizontal) {
      moved = updateVertical();
    } else {
      moved = updateHorizontal();
    }
    ScrollResult r = new ScrollResult();
    r.index = snapIndex;
    // True only on the frame when a tap or a hold picked an index.
    r.selected = moved;
    r.dragging = dragging;
    return r;
  }
  
  private boolean updateHorizontal()
  {
    boolean moved = false;
    if (MainCanvas.pointerDown)
    {
      // A new drag starts only inside the view; history is filled with the current position so the
      // first delta is zero.
      if ((!dragging) && (MainCanvas.pointerIn(viewX,viewY,viewW,viewH)))
      {
        for (int i = 0; i < this.history.length; i++) {
          this.history[i] = MainCanvas.pointerX;
        }
        lastPos = MainCanvas.pointerX;
        dragging = true;
        snapIndex = -1;
        blocked = (flingVel != 0);
        flingVel = 0;
      }
      else if (dragging)
      {
        idleCount += 1;
        if ((idleCount > 5) && (lastPos == MainCanvas.pointerX) && (!blocked))
        {
          lastPos = -1000;
          // Index is the content coordinate under the pointer divided by cellSize, e.g. targetX
          // 40, pointerX 70, viewX 10, cellSize 30 gives (40 + 70 - 10) / 30 = 3.
          snapIndex = ((targetX + MainCanvas.pointerX - viewX) / cellSize);
        }
        int delta = MainCanvas.pointerX - history[0];
        // Any movement after a hold cancels the selection.
        if ((delta != 0) && (snapIndex != -1)) {
          snapIndex = -1;
        }
        for (int i = history.length - 1; i > 0; i--) {
          history[i] = history[(i - 1)];
        }
        history[0] = MainCanvas.pointerX;
        targetX -= delta;
        if (targetX < 0) {
          targetX = 0;
        }
        if (targetX > maxX) {
          targetX = maxX;
        }
        // Past either end the drawn offset moves at half speed, e.g. a delta of 7 becomes 3, while
        // the target stays clamped to the range.
        if ((scrollX < 0) || (scrollX > maxX)) {
          delta /= 2;
        }
        scrollX -= delta;
      }
    }
    if ((MainCanvas.pointerReleased) && (dragging))
    {
      int diff = MainCanvas.pointerX - history[0];
      MainCanvas.pointerReleased = false;
      // A tap moved less than 20 pixels since both the last frame and the press; after a hold
      // lastPos is -1000, so this test fails and the next branch reports the hold instead.
      if ((Utils.abs(diff) < 20) && (Utils.abs(MainCanvas.pointerX - lastPos) < 20) && (!blocked))
      {
        flingVel = 0;
        targetX = scrollX;
        lastPos = -1000;
        snapIndex = ((targetX + MainCanvas.pointerX - viewX) / cellSize);
        idleCount = 0;
        moved = true;
      }
      else if ((snapIndex != -1) && (idleCount > 5))
      {
        idleCount = 0;
        moved = true;
      }
      else if ((snapIndex == -1) && (!blocked))
      {
        if (scrollX < 0)
        {
          targetX = 0;
        }
        else if (scrollX > maxX)
        {
          targetX = maxX;
        }
        else
        {
          // The sum telescopes to pointerX - history[2]; only a move of more than 10 pixels over
          // it flings, always at speed 10, so flingVel is -1000, 0 or 1000.
          int veldiff = MainCanvas.pointerX - history[0] + (history[0] - history[1]) + (history[1] - history[2]);
          
          int vel = 0;
          if (veldiff > 10) {
            vel = 10;
          } else if (veldiff < -10) {
            vel = -10;
          }
          flingVel = (-vel * 100);
        }
      }
      dragging = false;
      idleCount = 0;
      // The release flag is consumed so it is handled only once.
      MainCanvas.pointerReleased = false;
    }
    return moved;
  }
  
  private boolean updateVertical()
  {
    boolean moved = false;
    if (MainCanvas.pointerDown)
    {
      if ((!dragging) && (MainCanvas.pointerIn(viewX,viewY,viewW,viewH)))
      {
        for (int i = 0; i < this.history.length; i++) {
          this.history[i] = MainCanvas.pointerY;
        }
        lastPos = MainCanvas.pointerY;
        dragging = true;
        snapIndex = -1;
        blocked = (flingVel != 0);
        flingVel = 0;
      }
      else if (dragging)
      {
        idleCount += 1;
        if ((idleCount > 5) && (lastPos == MainCanvas.pointerY) && (!blocked))
        {
          lastPos = -1000;
          if (columns > 1)
          {
            int cell_y = (targetY + MainCanvas.pointerY - viewY) / cellSize;
            int cell_x = (targetX + MainCanvas.pointerX - viewX) / cellSize;
            // For a grid the row and column are combined row-major, e.g. columns 4, row 2, column
            // 1 gives index 9.
            snapIndex = (cell_y * columns + cell_x);
          }
          else
          {
            snapIndex = ((targetY + MainCanvas.pointerY - viewY) / cellSize);
          }
        }
        int delta = MainCanvas.pointerY - history[0];
        if ((delta != 0) && (snapIndex != -1)) {
          snapIndex = -1;
        }
        for (int i = history.length - 1; i > 0; i--) {
          history[i] = history[(i - 1)];
        }
        history[0] = MainCanvas.pointerY;
        targetY -= delta;
        if (targetY < 0) {
          targetY = 0;
        }
        if (targetY > maxY) {
          targetY = maxY;
        }
        if ((scrollY < 0) || (scrollY > maxY)) {
          delta /= 2;
        }
        scrollY -= delta;
      }
    }
    if ((MainCanvas.pointerReleased) && (dragging))
    {
      int diff = MainCanvas.pointerY - history[0];
      MainCanvas.pointerReleased = false;
      if ((Utils.abs(diff) < 20) && (Utils.abs(MainCanvas.pointerY - lastPos) < 20) && (!blocked))
      {
        flingVel = 0;
        targetY = scrollY;
        lastPos = -1000;
        if (columns > 1)
        {
          int cell_y = (targetY + MainCanvas.pointerY - viewY) / cellSize;
          int cell_x = (targetX + MainCanvas.pointerX - viewX) / cellSize;
          snapIndex = (cell_y * columns + cell_x);
        }
        else
        {
          snapIndex = ((targetY + MainCanvas.pointerY - viewY) / cellSize);
        }
        idleCount = 0;
        moved = true;
      }
      else if ((snapIndex != -1) && (idleCount > 5))
      {
        idleCount = 0;
        moved = true;
      }
      else if ((snapIndex == -1) && (!blocked))
      {
        if (scrollY < 0)
        {
          targetY = 0;
        }
        else if (scrollY > maxY)
        {
          targetY = maxY;
        }
        else
        {
          int veldiff = MainCanvas.pointerY - history[0] + (history[0] - history[1]) + (history[1] - history[2]);
          
          int vel = 0;
          if (veldiff > 10) {
            vel = 10;
          } else if (veldiff < -10) {
            vel = -10;
          }
          flingVel = (-vel * 100);
        }
      }
      dragging = false;
      idleCount = 0;
      MainCanvas.pointerReleased = false;
    }
    return moved;
  }
  
  public void animate()
  {
    if ((flingVel != 0) && (!dragging))
    {
      if (horizontal)
      {
        // The scroll follows the fling only while the target is inside the range; once clamped,
        // easing below brings it there.
        targetY += flingVel / 100;
        if (targetY < 0) {
          targetY = 0;
        } else if (targetY > maxY) {
          targetY = maxY;
        } else {
          scrollY = targetY;
        }
      }
      else
      {
        targetX += flingVel / 100;
        if (targetX < 0) {
          targetX = 0;
        } else if (targetX > maxX) {
          targetX = maxX;
        } else {
          scrollX = targetX;
        }
      }
      // Speed decays by a tenth per frame, e.g. 1000, 900, 810, 729, and stops once it falls below
      // 100.
      flingVel = (flingVel * 9 / 10);
      if ((flingVel < 100) && (flingVel > -100)) {
        flingVel = 0;
      }
    }
    // ease toward the target, keeping the remainder in 1/16 pixel steps
    if ((scrollX != targetX) && (!dragging))
    {
      // Each frame moves a quarter of the remaining gap: a gap of 20 gives 80 sixteenths, a step
      // of 5 pixels and no remainder.
      this.velX = ((targetX - scrollX << 2));
      this.fracX += this.velX;
      this.scrollX += (this.fracX >> 4);
      this.fracX &= 0xF;
    }
    if ((scrollY != targetY) && (!dragging))
    {
      this.velY = ((targetY - scrollY << 2));
      this.fracY += this.velY;
      this.scrollY += (this.fracY >> 4);
      this.fracY &= 0xF;
    }
  }
  
  public void setBounds(int itemCount, int cellSize, int viewX, int viewY, int viewW, int viewH, boolean horizontal, int columns)
  {
    this.viewX = viewX;
    this.viewY = viewY;
    this.cellSize = cellSize;
    this.viewW = viewW;
    this.viewH = viewH;
    this.horizontal = horizontal;
    this.columns = columns;
    if (horizontal) {
      // Only the scrolled axis gets a new limit, e.g. 10 items of 30 pixels in a 200-pixel view
      // give 100; the other limit keeps its last value.
      maxY = (itemCount * cellSize - viewH);
    } else {
      maxX = (itemCount * cellSize - viewW);
    }
    if (maxY < 0) {
      maxY = 0;
    }
    if (maxX < 0) {
      maxX = 0;
    }
  }
  
  public void centerOn(int index)
  {
    if (horizontal)
    {
      // The argument is used as a pixel position: half the spare view height is subtracted, e.g.
      // 300 - (200 - 40) / 2 = 220, then clamped; only the target moves and animate eases the view
      // there.
      targetY = (index - (viewH - cellSize) / 2);
      if (targetY < 0) {
        targetY = 0;
      }
      if (targetY > maxY) {
        targetY = maxY;
      }
    }
    else
    {
      targetX = (index - (viewW - cellSize) / 2);
      if (targetX < 0) {
        targetX = 0;
      }
      if (targetX > maxX) {
        targetX = maxX;
      }
    }
  }
  
  public static void cinitclone() {}
  
  public static void clears()
  {
    current = null;
  }
  
}
