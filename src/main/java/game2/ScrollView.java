/*
 * Scrolls a one-axis list or a grid of fixed-size cells inside a view rectangle by pointer
 * dragging, and reports a tap or a held press as a cell index. A caller sets the view and scroll
 * limits with configure(). Each frame it then calls update() to read the shared pointer state in
 * GameState, step() to run any fling and ease posX/posY toward the target offset, and applyClip()
 * before drawing content in content coordinates. update() consumes GameState.pointerReleased, so a
 * release is acted on once.
 */
package game2;

import javax.microedition.lcdui.Graphics;

import game2.main.GameState;

public final class ScrollView {
    public static void cinitclone() {
    }

    /**
     * Only the shared static slot is cleared; each instance keeps its own scroll state.
     */
    public static void clears() {
        activeScroll = null;
    }

    /**
     * Zeroes offsets, easing state and limits, but leaves viewX/viewY, cellSize, columns,
     * orientation, fling, snap and drag state unchanged, so configure() is needed before further
     * use.
     */
    public final void reset() {
        this.targetX = 0;
        this.targetY = 0;
        this.posX = 0;
        this.posY = 0;
        this.velX = 0;
        this.velY = 0;
        this.accX = 0;
        this.accY = 0;
        this.maxX = 0;
        this.maxY = 0;
        this.viewW = 0;
        this.viewH = 0;
    }

    public final void applyClipAt(Graphics graphics, int x, int y, int w, int h) {
        Graphics graphics2 = graphics;
        // Undoes any translation already on the Graphics, so the clip below is in absolute screen
        // coordinates.
        graphics2.translate(-graphics2.getTranslateX(), -graphics2.getTranslateY());
        // The clip stops one pixel short of the given height.
        graphics.setClip(x, y, w, h - 1);
        // After this, content drawn at its own coordinate appears shifted by the scroll offset,
        // e.g. with posY 40 a row drawn at y 40 lands at the top of the clip.
        graphics.translate(-this.posX, -this.posY);
    }

    /**
     * Same as applyClipAt but uses the rectangle stored by configure().
     */
    public final void applyClip(Graphics graphics) {
        Graphics graphics2 = graphics;
        graphics2.translate(-graphics2.getTranslateX(), -graphics2.getTranslateY());
        graphics.setClip(this.viewX, this.viewY, this.viewW, this.viewH - 1);
        graphics.translate(-this.posX, -this.posY);
    }

    /**
     * Handles one frame of pointer input along the configured axis, with the vertical and
     * horizontal branches mirroring each other. The ScrollResult carries the current snapIndex (-1
     * for none), whether a tap or held press was completed on this call, and whether a drag is
     * still in progress.
     */
    public final ScrollResult update() {
        ScrollResult result;
        boolean settled = false;

        if (this.vertical) {
            ScrollView sv = this;
            int vx = this.viewX;
            int vy = this.viewY;
            int vw = this.viewW;
            int vh = this.viewH;

            if (GameState.pointerDown) {
                if (!this.dragging && GameState.isPointerIn(vx, vy, vw, vh)) {
                    // seed the pointer history so the fling estimate starts from rest
                    for (int idx = 0; idx < sv.history.length; idx++) {
                        sv.history[idx] = GameState.pointerY;
                    }
                    sv.lastPos = GameState.pointerY;
                    sv.dragging = true;
                    sv.snapIndex = -1;
                    // A press that stops a running fling is marked, and such a press can never
                    // select a cell.
                    sv.wasDragging = sv.flingVelocity != 0;
                    sv.flingVelocity = 0;
                } else if (this.dragging) {
                    int delta;
                    this.idleFrames++;
                    // A hold is detected after more than five frames while the pointer sits
                    // exactly where the press began; -1000 then replaces lastPos so the hold fires
                    // once and the release is not also taken as a tap.
                    if (this.idleFrames > 5 && this.lastPos == GameState.pointerY && !this.wasDragging) {
                        this.lastPos = -1000;
                        if (this.columns > 1) {
                            // Cell index from the content coordinate under the pointer: with
                            // targetY 100, pointerY 130, vy 10 and cellSize 40, row is 220/40 = 5.
                            int row = (this.targetY + GameState.pointerY - vy) / this.cellSize;
                            int col = (this.targetX + GameState.pointerX + -vx) / this.cellSize;
                            this.snapIndex = row * this.columns + col;
                        } else {
                            this.snapIndex = (this.targetY + GameState.pointerY - vy) / this.cellSize;
                        }
                    }
                    // delta is the movement since the previous frame; any movement cancels a
                    // selection made by a hold.
                    if ((delta = GameState.pointerY - this.history[0]) != 0 && this.snapIndex != -1) {
                        this.snapIndex = -1;
                    }
                    // Shifts the history so index 0 always holds the newest coordinate.
                    for (int col = this.history.length - 1; col > 0; col--) {
                        sv.history[col] = sv.history[col - 1];
                    }
                    sv.history[0] = GameState.pointerY;
                    // The target is clamped to [0, maxY] but posY is not, so the view can
                    // overshoot while dragging at half speed and step() later eases it back to the
                    // target.
                    this.targetY -= delta;
                    if (this.targetY < 0) {
                        this.targetY = 0;
                    }
                    if (this.targetY > this.maxY) {
                        this.targetY = this.maxY;
                    }
                    // resist dragging past the ends
                    if (this.posY < 0 || this.posY > this.maxY) {
                        delta /= 2;
                    }
                    this.posY -= delta;
                }
            }

            if (GameState.pointerReleased && this.dragging) {
                int delta = GameState.pointerY - this.history[0];
                GameState.pointerReleased = false;
                // A tap needs under 20 pixels of motion both in the last frame and since the press
                // began.
                if (MathUtil.abs(delta) < 20 && MathUtil.abs(GameState.pointerY - this.lastPos) < 20 && !this.wasDragging) {
                    this.flingVelocity = 0;
                    // Freezes the scroll where it is, so any overshoot remains until a later
                    // target change.
                    this.targetY = this.posY;
                    this.lastPos = -1000;
                    if (this.columns > 1) {
                        int row = (this.targetY + GameState.pointerY - vy) / this.cellSize;
                        int col = (this.targetX + GameState.pointerX + -vx) / this.cellSize;
                        this.snapIndex = row * this.columns + col;
                    } else {
                        this.snapIndex = (this.targetY + GameState.pointerY - vy) / this.cellSize;
                    }
                    this.idleFrames = 0;
                    settled = true;
                } else if (this.snapIndex != -1 && this.idleFrames > 5) {
                    this.idleFrames = 0;
                    settled = true;
                } else if (this.snapIndex == -1 && !this.wasDragging) {
                    if (this.posY < 0) {
                        this.targetY = 0;
                    } else if (this.posY > this.maxY) {
                        this.targetY = this.maxY;
                    } else {
                        int drift;
                        int push;
                        // The sum telescopes to pointerY minus history[2], the motion over the
                        // last three frames.
                        if ((drift = GameState.pointerY - this.history[0] + (this.history[0] - this.history[1]) + (this.history[1] - this.history[2])) > 10) {
                            push = 10;
                        } else if (drift < -10) {
                            push = -10;
                        } else {
                            push = 0;
                        }
                        // A fling always starts at plus or minus 1000, i.e. 10 pixels per step,
                        // opposite to the finger motion, or not at all.
                        this.flingVelocity = -push * 100;
                    }
                }
                // A release after a press that stopped a fling falls through to here only, leaving
                // the target where the drag put it.
                this.dragging = false;
                this.idleFrames = 0;
                GameState.pointerReleased = false;
            }

            result = new ScrollResult();
            result.snapIndex = this.snapIndex;
            result.settled = settled;
            result.dragging = this.dragging;
            return result;
        }

        ScrollView sv = this;
        int vx = this.viewX;
        int vy = this.viewY;
        int vw = this.viewW;
        int vh = this.viewH;

        if (GameState.pointerDown) {
            if (!this.dragging && GameState.isPointerIn(vx, vy, vw, vh)) {
                // seed the pointer history so the fling estimate starts from rest
                for (int idx = 0; idx < sv.history.length; idx++) {
                    sv.history[idx] = GameState.pointerX;
                }
                sv.lastPos = GameState.pointerX;
                sv.dragging = true;
                sv.snapIndex = -1;
                sv.wasDragging = sv.flingVelocity != 0;
                sv.flingVelocity = 0;
            } else if (this.dragging) {
                int delta;
                this.idleFrames++;
                if (this.idleFrames > 5 && this.lastPos == GameState.pointerX && !this.wasDragging) {
                    this.lastPos = -1000;
                    // Horizontal mode has no grid, so the index is a column alone.
                    this.snapIndex = (this.targetX + GameState.pointerX + -vx) / this.cellSize;
                }
                if ((delta = GameState.pointerX - this.history[0]) != 0 && this.snapIndex != -1) {
                    this.snapIndex = -1;
                }
                for (int col = this.history.length - 1; col > 0; col--) {
                    sv.history[col] = sv.history[col - 1];
                }
                sv.history[0] = GameState.pointerX;
                this.targetX -= delta;
                if (this.targetX < 0) {
                    this.targetX = 0;
                }
                if (this.targetX > this.maxX) {
                    this.targetX = this.maxX;
                }
                // resist dragging past the ends
                if (this.posX < 0 || this.posX > this.maxX) {
                    delta /= 2;
                }
                this.posX -= delta;
            }
        }

        if (GameState.pointerReleased && this.dragging) {
            int delta = GameState.pointerX - this.history[0];
            GameState.pointerReleased = false;
            if (MathUtil.abs(delta) < 20 && MathUtil.abs(GameState.pointerX - this.lastPos) < 20 && !this.wasDragging) {
                this.flingVelocity = 0;
                this.targetX = this.posX;
                this.lastPos = -1000;
                this.snapIndex = (this.targetX + GameState.pointerX + -vx) / this.cellSize;
                this.idleFrames = 0;
                settled = true;
            } else if (this.snapIndex != -1 && this.idleFrames > 5) {
                this.idleFrames = 0;
                settled = true;
            } else if (this.snapIndex == -1 && !this.wasDragging) {
                if (this.posX < 0) {
                    this.targetX = 0;
                } else if (this.posX > this.maxX) {
                    this.targetX = this.maxX;
                } else {
                    int drift;
                    int push;
                    if ((drift = GameState.pointerX - this.history[0] + (this.history[0] - this.history[1]) + (this.history[1] - this.history[2])) > 10) {
                        push = 10;
                    } else if (drift < -10) {
                        push = -10;
                    } else {
                        push = 0;
                    }
                    this.flingVelocity = -push * 100;
                }
            }
            this.dragging = false;
            this.idleFrames = 0;
            GameState.pointerReleased = false;
        }

        result = new ScrollResult();
        result.snapIndex = this.snapIndex;
        result.settled = settled;
        result.dragging = this.dragging;
        return result;
    }

    /**
     * Call once per frame after update(); neither fling nor easing runs while a drag is in
     * progress.
     */
    public final void step() {
        if (this.flingVelocity != 0 && !this.dragging) {
            if (this.vertical) {
                // flingVelocity is in hundredths of a pixel per step.
                this.targetY += this.flingVelocity / 100;
                if (this.targetY < 0) {
                    this.targetY = 0;
                } else if (this.targetY > this.maxY) {
                    this.targetY = this.maxY;
                } else {
                    // Inside the limits the position jumps straight to the target; at a limit the
                    // easing below brings it there.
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
            // Decays by a tenth each step: 1000 moves 10, then 900 moves 9, then 810 moves 8, and
            // values between -100 and 100 end the fling.
            this.flingVelocity = this.flingVelocity * 9 / 10;
            if (this.flingVelocity < 100 && this.flingVelocity > -100) {
                this.flingVelocity = 0;
            }
        }
        // ease the position toward the target in 1/16 fixed-point steps
        if (this.posX != this.targetX && !this.dragging) {
            // Moves a quarter of the remaining distance per step in 1/16 fixed point: target 100
            // from pos 0 gives vel 400 and a move of 25, then vel 300 gives 18 with 12 carried in
            // accX.
            this.velX = this.targetX - this.posX << 2;
            this.accX += this.velX;
            this.posX += this.accX >> 4;
            // Keeps the sixteenths remainder, 0 to 15 even for negative sums, so small distances
            // still close over several steps.
            this.accX &= 15;
        }
        if (this.posY != this.targetY && !this.dragging) {
            this.velY = this.targetY - this.posY << 2;
            this.accY += this.velY;
            this.posY += this.accY >> 4;
            this.accY &= 15;
        }
    }

    /**
     * Sets the maximum scroll for the chosen axis from rows cells: rows 10, cellSize 40, viewH 150
     * gives maxY 250.
     */
    public final void configure(int rows, int cellSize, int viewX, int viewY, int viewW, int viewH, boolean vertical, int columns) {
        this.viewX = viewX;
        this.viewY = viewY;
        this.cellSize = cellSize;
        this.viewW = viewW;
        this.viewH = viewH;
        this.vertical = vertical;
        this.columns = columns;
        if (vertical) {
            this.maxY = rows * cellSize - viewH;
        } else {
            this.maxX = rows * cellSize - viewW;
        }
        // Both limits are clamped to zero so content shorter than the view does not scroll; the
        // limit of the unused axis keeps its previous value.
        if (this.maxY < 0) {
            this.maxY = 0;
        }
        if (this.maxX < 0) {
            this.maxX = 0;
        }
    }

    /**
     * Sets the target so a cell starting at content position pos sits in the middle of the view:
     * pos 200, viewH 150, cellSize 40 gives 145, then clamped to the limits; posX/posY follow
     * through step().
     */
    public final void centerOn(int pos) {
        if (this.vertical) {
            this.targetY = pos - (this.viewH - this.cellSize) / 2;
            if (this.targetY < 0) {
                this.targetY = 0;
            }
            if (this.targetY > this.maxY) {
                this.targetY = this.maxY;
            }
        } else {
            this.targetX = pos - (this.viewW - this.cellSize) / 2;
            if (this.targetX < 0) {
                this.targetX = 0;
            }
            if (this.targetX > this.maxX) {
                this.targetX = this.maxX;
            }
        }
    }

    static {
        Static.regClass(32);
        cinitclone();
    }

    public int cellSize;
    public int posX;
    public int posY;
    public int viewX;
    public int viewY;
    public int viewW;
    public int viewH;
    /**
     * Target scroll offset that step() eases posX/posY toward.
     */
    private int targetX;
    private int targetY;
    private int velX;
    private int velY;
    /**
     * Sixteenths left over from the last easing move.
     */
    private int accX;
    private int accY;
    private int maxX;
    private int maxY;
    private int columns;
    private int flingVelocity;
    /**
     * Cell chosen by a tap or hold, or -1 for none.
     */
    private int snapIndex;
    /**
     * Pointer coordinate where the press began along the scroll axis, or -1000 once a tap or hold
     * has used it.
     */
    private int lastPos;
    /**
     * Frames the pointer has been held during the current drag.
     */
    private int idleFrames;
    /**
     * Last three pointer coordinates along the scroll axis, newest first.
     */
    private int[] history = new int[3];
    private boolean vertical = true;
    private boolean dragging;
    private boolean wasDragging;
    public static ScrollView activeScroll;
}
