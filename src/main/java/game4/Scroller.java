/*
 * Scroller tracks a one-axis scroll offset for a list or grid view, driven by GameCanvas pointer
 * input. configure sets the viewport, cell size, layout and maximum offset. Each frame, update
 * turns drags, taps, long presses and flings into target changes and a ScrollResult. animate then
 * decays any fling and eases the drawn position (posX/posY) toward the target. The two calls share
 * the target, position, fling and dragging state, so drags only settle when both run every frame.
 * clipTo and clipToView translate a Graphics by the current position so that content is drawn in
 * list coordinates.
 */
package game4;

import i.main.GameCanvas;
import javax.microedition.lcdui.Graphics;

public final class Scroller {
    public int viewH;
    public int viewY;
    /**
     * The point animate eases posY toward. It is kept within 0..maxY.
     */
    private int targetY;
    /**
     * The drawn offset. While dragging it may pass the 0..maxY limits for a rubber-band effect.
     */
    public int posY;
    private int maxY;
    private int speedY;
    /**
     * Fractional remainder of the easing step, in 1/16 pixels.
     */
    private int subY;
    public int viewW;
    public int viewX;
    private int targetX;
    public int posX;
    private int maxX;
    private int speedX;
    private int subX;
    public static Scroller instance;
    /**
     * Counts drag frames. After 5, an unmoved pointer counts as a long press.
     */
    private int idleFrames;
    /**
     * The pointer coordinate at the start of a touch. −1000 marks that the press has already been
     * turned into a selection.
     */
    private int lastPointer;
    /**
     * The last three pointer coordinates, newest at index 0, used for per-frame deltas and fling
     * speed.
     */
    private int pointerHistory[] = new int[3];
    private boolean dragging;
    /**
     * Set when a touch lands during a fling, so that touch only stops the fling instead of
     * selecting a cell.
     */
    private boolean flinging;
    /**
     * Fling speed in hundredths of a pixel per frame.
     */
    private int flingVelocity;
    /**
     * Index of the selected cell, or −1 for none.
     */
    private int snapIndex;
    public int cellSize;
    private int columns;
    private boolean vertical = true;

    static {
        Static.regClass(32);
        cinitclone();
    }

    /**
     * Zeros positions, targets, limits and the view size, but keeps viewX/viewY, cellSize,
     * columns, orientation and drag or fling state.
     */
    public final void reset() {
        this.targetX = 0;
        this.targetY = 0;
        this.posX = 0;
        this.posY = 0;
        this.speedX = 0;
        this.speedY = 0;
        this.subX = 0;
        this.subY = 0;
        this.maxX = 0;
        this.maxY = 0;
        this.viewW = 0;
        this.viewH = 0;
    }

    /**
     * Drops any existing translation before shifting by −pos, so calls do not pile up. The clip is
     * one pixel shorter than h.
     */
    public final void clipTo(Graphics g, int x, int y, int w, int h) {
        g.setClip(x, y, w, h - 1);
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.translate(-this.posX, -this.posY);
    }

    public final void clipToView(Graphics g) {
        g.setClip(this.viewX, this.viewY, this.viewW, this.viewH - 1);
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.translate(-this.posX, -this.posY);
    }

    public final ScrollResult update() {
        if (this.vertical) {
            int delta;
            int viewX = this.viewX;
            int viewY = this.viewY;
            int viewW = this.viewW;
            int viewH = this.viewH;
            boolean snapped = false;

            // Touch scrolling logic
            if (GameCanvas.pointerDown) {
                // A new touch must start inside the view. Filling the history with the current
                // coordinate makes the first delta zero.
                if (!this.dragging && GameCanvas.pointerIn(viewX, viewY, viewW, viewH)) {
                    int i = 0;
                    while (i < this.pointerHistory.length) {
                        this.pointerHistory[i] = GameCanvas.pointerY;
                        i++;
                    }
                    this.lastPointer = GameCanvas.pointerY;
                    this.dragging = true;
                    this.snapIndex = -1;
                    this.flinging = this.flingVelocity != 0;
                    this.flingVelocity = 0;
                } else if (this.dragging) {
                    this.idleFrames++;
                    // Long press: more than 5 frames with the pointer exactly at its press point.
                    // In a grid with targetY 40, pointer 30 below viewY, cellSize 35, pointer 50
                    // right of viewX, targetX 0 and 3 columns: row (40+30)/35 = 2, col 50/35 = 1,
                    // index 2·3+1 = 7.
                    if (this.idleFrames > 5 && this.lastPointer == GameCanvas.pointerY && !this.flinging) {
                        this.lastPointer = -1000;
                        if (this.columns > 1) {
                            int row = (this.targetY + GameCanvas.pointerY - viewY) / this.cellSize;
                            int col = (this.targetX + GameCanvas.pointerX - viewX) / this.cellSize;
                            this.snapIndex = (row * this.columns) + col;
                        } else {
                            this.snapIndex = (this.targetY + GameCanvas.pointerY - viewY) / this.cellSize;
                        }
                    }
                    // Any movement after a long press cancels its selection.
                    delta = GameCanvas.pointerY - this.pointerHistory[0];
                    if (delta != 0 && this.snapIndex != -1) {
                        this.snapIndex = -1;
                    }
                    int i2 = this.pointerHistory.length - 1;
                    while (i2 > 0) {
                        this.pointerHistory[i2] = this.pointerHistory[i2 - 1];
                        i2--;
                    }
                    this.pointerHistory[0] = GameCanvas.pointerY;
                    // The target is clamped, but pos is not. Outside the limits pos moves only
                    // half the delta, which gives the drag resistance.
                    this.targetY -= delta;
                    if (this.targetY < 0) {
                        this.targetY = 0;
                    }
                    if (this.targetY > this.maxY) {
                        this.targetY = this.maxY;
                    }
                    if (this.posY < 0 || this.posY > this.maxY) {
                        delta /= 2;
                    }
                    this.posY -= delta;
                }
            }

            // Touch release logic
            if (GameCanvas.pointerReleased && this.dragging) {
                delta = GameCanvas.pointerY - this.pointerHistory[0];
                GameCanvas.pointerReleased = false;
                // Tap: under 20 pixels of movement both in the last frame and since the press. It
                // stops scrolling, parks the target at pos and selects the cell under the pointer.
                if (MathUtil.abs(delta) < 20 && MathUtil.abs(GameCanvas.pointerY - this.lastPointer) < 20 && !this.flinging) {
                    this.flingVelocity = 0;
                    this.targetY = this.posY;
                    this.lastPointer = -1000;
                    if (this.columns > 1) {
                        int row = (this.targetY + GameCanvas.pointerY - viewY) / this.cellSize;
                        int col = (this.targetX + GameCanvas.pointerX - viewX) / this.cellSize;
                        this.snapIndex = (row * this.columns) + col;
                    } else {
                        this.snapIndex = (this.targetY + GameCanvas.pointerY - viewY) / this.cellSize;
                    }
                    this.idleFrames = 0;
                    snapped = true;
                } else if (this.snapIndex != -1 && this.idleFrames > 5) {
                    this.idleFrames = 0;
                    snapped = true;
                } else if (this.snapIndex == -1 && !this.flinging) {
                    if (this.posY < 0) {
                        this.targetY = 0;
                    } else if (this.posY > this.maxY) {
                        this.targetY = this.maxY;
                    } else {
                        int velocity = delta + (this.pointerHistory[0] - this.pointerHistory[1]) + (this.pointerHistory[1] - this.pointerHistory[2]);
                        int adjustedVelocity = velocity > 10 ? 10 : (velocity < -10 ? -10 : 0);
                        this.flingVelocity = -adjustedVelocity * 100;
                    }
                }
                this.dragging = false;
                this.idleFrames = 0;
                GameCanvas.pointerReleased = false;
            }

            // A new result is returned on every call. snapped is true only on the release frame
            // that confirms a selection.
            ScrollResult result = new ScrollResult();
            result.snapIndex = this.snapIndex;
            result.snapped = snapped;
            result.dragging = this.dragging;
            return result;
        } else {
            // Horizontal scrolling logic
            int delta;
            // The horizontal branch mirrors the vertical one on X, but snapIndex is just the
            // column, with no row or columns term.
            int viewX = this.viewX;
            int viewY = this.viewY;
            int viewW = this.viewW;
            int viewH = this.viewH;
            boolean snapped = false;

            if (GameCanvas.pointerDown) {
                if (!this.dragging && GameCanvas.pointerIn(viewX, viewY, viewW, viewH)) {
                    int i = 0;
                    while (i < this.pointerHistory.length) {
                        this.pointerHistory[i] = GameCanvas.pointerX;
                        i++;
                    }
                    this.lastPointer = GameCanvas.pointerX;
                    this.dragging = true;
                    this.snapIndex = -1;
                    this.flinging = this.flingVelocity != 0;
                    this.flingVelocity = 0;
                } else if (this.dragging) {
                    this.idleFrames++;
                    if (this.idleFrames > 5 && this.lastPointer == GameCanvas.pointerX && !this.flinging) {
                        this.lastPointer = -1000;
                        this.snapIndex = (this.targetX + GameCanvas.pointerX - viewX) / this.cellSize;
                    }
                    delta = GameCanvas.pointerX - this.pointerHistory[0];
                    if (delta != 0 && this.snapIndex != -1) {
                        this.snapIndex = -1;
                    }
                    int i2 = this.pointerHistory.length - 1;
                    while (i2 > 0) {
                        this.pointerHistory[i2] = this.pointerHistory[i2 - 1];
                        i2--;
                    }
                    this.pointerHistory[0] = GameCanvas.pointerX;
                    this.targetX -= delta;
                    if (this.targetX < 0) {
                        this.targetX = 0;
                    }
                    if (this.targetX > this.maxX) {
                        this.targetX = this.maxX;
                    }
                    if (this.posX < 0 || this.posX > this.maxX) {
                        delta /= 2;
                    }
                    this.posX -= delta;
                }
            }

            if (GameCanvas.pointerReleased && this.dragging) {
                delta = GameCanvas.pointerX - this.pointerHistory[0];
                GameCanvas.pointerReleased = false;
                if (MathUtil.abs(delta) < 20 && MathUtil.abs(GameCanvas.pointerX - this.lastPointer) < 20 && !this.flinging) {
                    this.flingVelocity = 0;
                    this.targetX = this.posX;
                    this.lastPointer = -1000;
                    this.snapIndex = (this.targetX + GameCanvas.pointerX - viewX) / this.cellSize;
                    this.idleFrames = 0;
                    snapped = true;
                } else if (this.snapIndex != -1 && this.idleFrames > 5) {
                    this.idleFrames = 0;
                    snapped = true;
                } else if (this.snapIndex == -1 && !this.flinging) {
                    if (this.posX < 0) {
                        this.targetX = 0;
                    } else if (this.posX > this.maxX) {
                        this.targetX = this.maxX;
                    } else {
                        int velocity = delta + (this.pointerHistory[0] - this.pointerHistory[1]) + (this.pointerHistory[1] - this.pointerHistory[2]);
                        int adjustedVelocity = velocity > 10 ? 10 : (velocity < -10 ? -10 : 0);
                        this.flingVelocity = -adjustedVelocity * 100;
                    }
                }
                this.dragging = false;
                this.idleFrames = 0;
                GameCanvas.pointerReleased = false;
            }

            ScrollResult result = new ScrollResult();
            result.snapIndex = this.snapIndex;
            result.snapped = snapped;
            result.dragging = this.dragging;
            return result;
        }
    }

    /**
     * Fling: the target moves by velocity/100 per frame and pos follows directly while inside the
     * limits. At a limit the target is clamped and easing takes over.
     */
    public final void animate() {
        if (this.flingVelocity != 0 && !this.dragging) {
            if (this.vertical) {
                this.targetY += this.flingVelocity / 100;
                if (this.targetY < 0) {
                    this.targetY = 0;
                } else if (this.targetY > this.maxY) {
                    this.targetY = this.maxY;
                } else {
                    this.posY = this.targetY;
                }
            } else {
                this.targetX += this.flingVelocity / 100;
                if (this.targetX < 0) {
                    this.targetX = 0;
                } else if (this.targetX > this.maxX) {
                    this.targetX = this.maxX;
                } else {
                    this.posX = this.targetX;
                }
            }
            // The fling loses 10% per frame and stops below one pixel per frame, so 1000 decays
            // 900, 810, 729… until under 100.
            this.flingVelocity = (this.flingVelocity * 9) / 10;
            if (this.flingVelocity < 100 && this.flingVelocity > -100) {
                this.flingVelocity = 0;
            }
        }
        // Ease towards the target in 1/16 pixel steps, keeping the remainder
        if (this.posX != this.targetX && !this.dragging) {
            // Each step moves a quarter of the distance (×4 in 1/16 units) and carries the
            // remainder. For a distance of 10: sub 40 gives +2 with 8 kept, then distance 8 gives
            // 8+32 = 40, again +2. For −10, sub −40 gives −3 and keeps 8, since the shift floors.
            this.speedX = (this.targetX - this.posX) << 2;
            this.subX += this.speedX;
            this.posX += this.subX >> 4;
            this.subX &= 15;
        }
        if (this.posY != this.targetY && !this.dragging) {
            this.speedY = (this.targetY - this.posY) << 2;
            this.subY += this.speedY;
            this.posY += this.subY >> 4;
            this.subY &= 15;
        }
    }

    /**
     * max = itemCount·cellSize − view length, and never below 0. For example, 10 cells of 30 in a
     * 200-high view give maxY 100. Only the chosen axis is recomputed, and the position is left
     * unchanged.
     */
    public final void configure(int itemCount, int cellSize, int viewX, int viewY, int viewW, int viewH, boolean vertical, int columns) {
        this.viewX = viewX;
        this.viewY = viewY;
        this.cellSize = cellSize;
        this.viewW = viewW;
        this.viewH = viewH;
        this.vertical = vertical;
        this.columns = columns;
        if (vertical) {
            this.maxY = (itemCount * cellSize) - viewH;
        } else {
            this.maxX = (itemCount * cellSize) - viewW;
        }
        if (this.maxY < 0) {
            this.maxY = 0;
        }
        if (this.maxX < 0) {
            this.maxX = 0;
        }
    }

    /**
     * targetPos is a cell's pixel start. With viewH 200 and cellSize 40, 300 becomes target 220,
     * centring the cell, then it is clamped to 0..maxY.
     */
    public final void centerOn(int targetPos) {
        if (this.vertical) {
            this.targetY = targetPos - ((this.viewH - this.cellSize) / 2);
            if (this.targetY < 0) {
                this.targetY = 0;
            }
            if (this.targetY > this.maxY) {
                this.targetY = this.maxY;
            }
        } else {
            this.targetX = targetPos - ((this.viewW - this.cellSize) / 2);
            if (this.targetX < 0) {
                this.targetX = 0;
            }
            if (this.targetX > this.maxX) {
                this.targetX = this.maxX;
            }
        }
    }

    public static void cinitclone() {
    }

    /**
     * Drops the shared instance. Any later use of it has to assign a new Scroller.
     */
    public static void clears() {
        instance = null;
    }
}
