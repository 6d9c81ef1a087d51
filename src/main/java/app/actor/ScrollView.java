/*
 * Turns pointer drags inside a rectangular view into scrolling along one axis, chosen by vertical,
 * and turns taps or holds into picks from a list or grid of equal cells. configure must run first,
 * because it sets the view, cell size and limits that update and glide divide and clamp by. Each
 * frame, update reads the shared MainGame pointer state and moves the offsets, and glide applies
 * any fling and eases the drawn offset toward the target. applyClip or applyViewClip then prepare
 * a Graphics so content drawn at its own coordinates appears scrolled.
 */
package app.actor;

import actor.main.MainGame;
import javax.microedition.lcdui.Graphics;

public final class ScrollView {
    public int scrollX;
    public int scrollY;
    /**
     * targetX and targetY are where the view settles, kept between 0 and the limit. scrollX and
     * scrollY are the drawn offsets, which can overshoot the limits while dragging and are eased
     * back by glide.
     */
    private int targetX;
    private int targetY;
    private int velocityX;
    private int velocityY;
    private int fracX;
    private int fracY;
    public int viewX;
    public int viewY;
    public int viewWidth;
    public int viewHeight;
    private int maxX;
    private int maxY;
    public int cellSize;
    private int columns;
    private boolean vertical;
    /**
     * Fling speed in hundredths of a pixel per glide call; a release sets it to 0 or to plus or
     * minus 1000.
     */
    private int flingVelocity;
    /**
     * Frames since the press, counted while dragging; movement does not reset it, only release
     * does.
     */
    private int stillFrames;
    private int selectedIndex;
    /**
     * Pointer coordinate at the press, set to -1000 once a hold has made a selection so the hold
     * test cannot fire again during that drag.
     */
    private int lastPosition;
    /**
     * The last three pointer samples on the active axis, newest first. A press sets all three to
     * the press point so the first delta is zero.
     */
    private int[] positionHistory;
    private boolean dragging;
    /**
     * True when the press stopped a running fling. Such a touch can still drag, but it never
     * selects or starts a new fling.
     */
    private boolean wasDragging;

    public static ScrollView instance;

    static {
        Static.regClass(32);
        cinitclone();
    }

    public ScrollView() {
        this.vertical = true;
        this.positionHistory = new int[3];
    }

    /**
     * Leaves view origin, cell size, columns, fling, drag state and selection untouched; until
     * configure runs again both limits are 0, so targets clamp to 0.
     */
    public final void reset() {
        this.scrollX = 0;
        this.scrollY = 0;
        this.targetX = 0;
        this.targetY = 0;
        this.velocityX = 0;
        this.velocityY = 0;
        this.fracX = 0;
        this.fracY = 0;
        this.maxX = 0;
        this.maxY = 0;
        this.viewWidth = 0;
        this.viewHeight = 0;
    }

    /**
     * The clip is set in the coordinates in force at the call, with one pixel trimmed from the
     * bottom. The translation is then reset to the origin and shifted by minus the scroll offset.
     */
    public final void applyClip(Graphics g, int x, int y, int width, int height) {
        g.setClip(x, y, width, height - 1);
        int translateX = g.getTranslateX();
        int translateY = g.getTranslateY();
        g.translate(-translateX, -translateY);
        g.translate(-this.scrollX, -this.scrollY);
    }

    public final void applyViewClip(Graphics g) {
        g.setClip(this.viewX, this.viewY, this.viewWidth, this.viewHeight - 1);
        int translateX = g.getTranslateX();
        int translateY = g.getTranslateY();
        g.translate(-translateX, -translateY);
        g.translate(-this.scrollX, -this.scrollY);
    }

    /**
     * Returns the selected index (-1 when nothing is picked), whether a selection completed on
     * this frame's release, and whether a drag is still in progress.
     */
    public final ScrollResult update() {
        boolean selected = false;
        if (this.vertical) {
            ScrollView sv;
            int local_vx;
            int local_vy;
            int local_vw;
            int local_vh;

            sv = this;
            local_vx = this.viewX;
            local_vy = this.viewY;
            local_vw = this.viewWidth;
            local_vh = this.viewHeight;

            if (MainGame.active) {
                // A press starts a drag only inside the view; the drag then keeps tracking even
                // after the pointer leaves it.
                if (!sv.dragging && MainGame.isPointerInside(local_vx, local_vy, local_vw, local_vh)) {
                    for (int hi = 0; hi < sv.positionHistory.length; hi++) {
                        sv.positionHistory[hi] = MainGame.pointerY;
                    }
                    sv.lastPosition = MainGame.pointerY;
                    sv.dragging = true;
                    sv.selectedIndex = -1;
                    sv.wasDragging = sv.flingVelocity != 0;
                    sv.flingVelocity = 0;
                } else if (sv.dragging) {
                    sv.stillFrames++;

                    // Hold selection: more than 5 frames into the drag, with the pointer at its
                    // press position on this frame.
                    if (sv.stillFrames > 5 && sv.lastPosition == MainGame.pointerY && !sv.wasDragging) {
                        sv.lastPosition = -1000;
                        if (sv.columns > 1) {
                            // The content position under the pointer is divided by the cell size.
                            // With targetY 40, pointerY 130, viewY 100 and cellSize 30 the row is
                            // 2. With 3 columns, targetX 0, pointerX 70 and viewX 10 the column is
                            // 2, giving index 8.
                            int row = (sv.targetY + MainGame.pointerY - local_vy) / sv.cellSize;
                            int col = (sv.targetX + MainGame.pointerX - local_vx) / sv.cellSize;
                            sv.selectedIndex = row * sv.columns + col;
                        } else {
                            sv.selectedIndex = (sv.targetY + MainGame.pointerY - local_vy) / sv.cellSize;
                        }
                    }

                    int deltaY = MainGame.pointerY - sv.positionHistory[0];
                    if (deltaY != 0) {
                        if (sv.selectedIndex != -1) {
                            sv.selectedIndex = -1;
                        }
                    }

                    for (int hi = sv.positionHistory.length - 1; hi > 0; hi--) {
                        sv.positionHistory[hi] = sv.positionHistory[hi - 1];
                    }
                    sv.positionHistory[0] = MainGame.pointerY;

                    // The target stays clamped while the drawn offset follows the finger. Past
                    // either limit it moves at half speed, an overshoot that glide later eases
                    // back.
                    sv.targetY -= deltaY;
                    if (sv.targetY < 0) sv.targetY = 0;
                    if (sv.targetY > sv.maxY) sv.targetY = sv.maxY;
                    if (sv.scrollY < 0 || sv.scrollY > sv.maxY) {
                        deltaY /= 2;
                    }
                    sv.scrollY -= deltaY;
                }
            }

            boolean picked = false;
            // Release consumes MainGame.pointerReleased and resolves the drag as a tap, a
            // completed hold, or a possible fling.
            if (MainGame.pointerReleased && sv.dragging) {
                int dy = MainGame.pointerY - sv.positionHistory[0];
                MainGame.pointerReleased = false;

                // Tap: under 20 pixels in the last frame and from the press point. Because a hold
                // sets lastPosition to -1000, this test fails for on-screen pointers after a hold,
                // and the next branch handles it.
                if (GameMath.abs(dy) < 20 && GameMath.abs(MainGame.pointerY - sv.lastPosition) < 20 && !sv.wasDragging) {
                    sv.flingVelocity = 0;
                    // Snapping the target to the drawn offset stops easing, so the index below
                    // comes from the position the user sees.
                    sv.targetY = sv.scrollY;
                    sv.lastPosition = -1000;
                    if (sv.columns > 1) {
                        int r2 = (sv.targetY + MainGame.pointerY - local_vy) / sv.cellSize;
                        int c2 = (sv.targetX + MainGame.pointerX - local_vx) / sv.cellSize;
                        sv.selectedIndex = r2 * sv.columns + c2;
                    } else {
                        sv.selectedIndex = (sv.targetY + MainGame.pointerY - local_vy) / sv.cellSize;
                    }
                    sv.stillFrames = 0;
                    picked = true;
                } else if (sv.selectedIndex != -1 && sv.stillFrames > 5) {
                    sv.stillFrames = 0;
                    picked = true;
                } else if (sv.selectedIndex == -1 && !sv.wasDragging) {
                    if (sv.scrollY < 0) {
                        sv.targetY = 0;
                    } else if (sv.scrollY > sv.maxY) {
                        sv.targetY = sv.maxY;
                    } else {
                        // The three deltas add up to the pointer's travel over the last three
                        // samples. Only more than 10 pixels counts, and it always gives the same
                        // speed: a 15-pixel move toward larger pointerY gives vel 10 and
                        // flingVelocity -1000, so the target decreases.
                        int acc = (MainGame.pointerY - sv.positionHistory[0])
                                + (sv.positionHistory[0] - sv.positionHistory[1])
                                + (sv.positionHistory[1] - sv.positionHistory[2]);
                        int vel;
                        if (acc > 10) {
                            vel = 10;
                        } else if (acc < -10) {
                            vel = -10;
                        } else {
                            vel = 0;
                        }
                        sv.flingVelocity = -vel * 100;
                    }
                }

                sv.dragging = false;
                sv.stillFrames = 0;
                MainGame.pointerReleased = false;
            }

            ScrollResult result = new ScrollResult();
            result.index = sv.selectedIndex;
            result.selected = picked;
            result.dragging = sv.dragging;
            return result;
        }

        // Horizontal mode repeats the vertical logic on pointerX and targetX, always treating the
        // cells as a single row.
        int viewX = this.viewX;
        int viewY = this.viewY;
        int viewWidth = this.viewWidth;
        int viewHeight = this.viewHeight;

        if (MainGame.active) {
            if (!this.dragging && MainGame.isPointerInside(viewX, viewY, viewWidth, viewHeight)) {
                for (int i = 0; i < this.positionHistory.length; i++) {
                    this.positionHistory[i] = MainGame.pointerX;
                }
                this.lastPosition = MainGame.pointerX;
                this.dragging = true;
                this.selectedIndex = -1;
                this.wasDragging = this.flingVelocity != 0;
                this.flingVelocity = 0;
            } else if (this.dragging) {
                this.stillFrames++;

                if (this.stillFrames > 5 && this.lastPosition == MainGame.pointerX && !this.wasDragging) {
                    this.lastPosition = -1000;
                    this.selectedIndex = (this.targetX + MainGame.pointerX - viewX) / this.cellSize;
                }

                int deltaX = MainGame.pointerX - this.positionHistory[0];
                if (deltaX != 0 && this.selectedIndex != -1) {
                    this.selectedIndex = -1;
                }

                for (int i = this.positionHistory.length - 1; i > 0; i--) {
                    this.positionHistory[i] = this.positionHistory[i - 1];
                }
                this.positionHistory[0] = MainGame.pointerX;

                this.targetX -= deltaX;
                if (this.targetX < 0) {
                    this.targetX = 0;
                }
                if (this.targetX > this.maxX) {
                    this.targetX = this.maxX;
                }

                if (this.scrollX < 0 || this.scrollX > this.maxX) {
                    deltaX /= 2;
                }
                this.scrollX -= deltaX;
            }
        }

        if (MainGame.pointerReleased && this.dragging) {
            int dx = MainGame.pointerX - this.positionHistory[0];
            MainGame.pointerReleased = false;

            if (GameMath.abs(dx) < 20 && GameMath.abs(MainGame.pointerX - this.lastPosition) < 20 && !this.wasDragging) {
                this.flingVelocity = 0;
                this.targetX = this.scrollX;
                this.lastPosition = -1000;
                this.selectedIndex = (this.targetX + MainGame.pointerX - viewX) / this.cellSize;
                this.stillFrames = 0;
                selected = true;
            } else if (this.selectedIndex != -1 && this.stillFrames > 5) {
                this.stillFrames = 0;
                selected = true;
            } else if (this.selectedIndex == -1 && !this.wasDragging) {
                if (this.scrollX < 0) {
                    this.targetX = 0;
                } else if (this.scrollX > this.maxX) {
                    this.targetX = this.maxX;
                } else {
                    int acc = (MainGame.pointerX - this.positionHistory[0])
                            + (this.positionHistory[0] - this.positionHistory[1])
                            + (this.positionHistory[1] - this.positionHistory[2]);
                    int vel;
                    if (acc > 10) {
                        vel = 10;
                    } else if (acc < -10) {
                        vel = -10;
                    } else {
                        vel = 0;
                    }
                    this.flingVelocity = -vel * 100;
                }
            }

            this.dragging = false;
            this.stillFrames = 0;
            MainGame.pointerReleased = false;
        }

        ScrollResult result = new ScrollResult();
        result.index = this.selectedIndex;
        result.selected = selected;
        result.dragging = this.dragging;
        return result;
    }

    public final void glide() {
        if (this.flingVelocity != 0 && !this.dragging) {
            if (this.vertical) {
                // The fling moves the target by whole pixels. Starting at 1000, the speed decays
                // to 900, 810 and so on, and stops after 22 calls and 81 pixels if no limit is
                // reached. At a limit only the target is clamped, and the easing below brings the
                // offset back.
                this.targetY += this.flingVelocity / 100;
                if (this.targetY < 0) {
                    this.targetY = 0;
                } else if (this.targetY > this.maxY) {
                    this.targetY = this.maxY;
                } else {
                    this.scrollY = this.targetY;
                }
            } else {
                this.targetX += this.flingVelocity / 100;
                if (this.targetX < 0) {
                    this.targetX = 0;
                } else if (this.targetX > this.maxX) {
                    this.targetX = this.maxX;
                } else {
                    this.scrollX = this.targetX;
                }
            }
            this.flingVelocity = this.flingVelocity * 9 / 10;
            if (this.flingVelocity < 100 && this.flingVelocity > -100) {
                this.flingVelocity = 0;
            }
        }

        if (this.scrollX != this.targetX && !this.dragging) {
            // Each call moves about a quarter of the remaining gap, counted in sixteenths of a
            // pixel, and keeps the low four bits as carry. A gap of 40 moves 10. A gap of 3 adds
            // 12 sixteenths and moves nothing, then moves 1 pixel on the next call with 8 left
            // over.
            this.velocityX = (this.targetX - this.scrollX) << 2;
            this.fracX += this.velocityX;
            this.scrollX += this.fracX >> 4;
            this.fracX &= 0xF;
        }

        if (this.scrollY != this.targetY && !this.dragging) {
            this.velocityY = (this.targetY - this.scrollY) << 2;
            this.fracY += this.velocityY;
            this.scrollY += this.fracY >> 4;
            this.fracY &= 0xF;
        }
    }

    /**
     * Only the chosen axis's limit is recomputed; the other keeps its previous value. cellSize
     * must be nonzero, because update divides by it.
     */
    public final void configure(int itemCount, int cellSize, int viewX, int viewY,
                                int viewWidth, int viewHeight, boolean vertical, int columns) {
        this.viewX = viewX;
        this.viewY = viewY;
        this.cellSize = cellSize;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.vertical = vertical;
        this.columns = columns;

        if (vertical) {
            // For example, 10 cells of 30 in a 120-pixel view give a limit of 180; content shorter
            // than the view gives 0 after the floor below.
            this.maxY = itemCount * cellSize - viewHeight;
        } else {
            this.maxX = itemCount * cellSize - viewWidth;
        }

        if (this.maxY < 0) {
            this.maxY = 0;
        }
        if (this.maxX < 0) {
            this.maxX = 0;
        }
    }

    /**
     * The argument is used directly as a pixel offset: half of the view minus one cell is
     * subtracted and the result clamped, so 200 in a 120-pixel view with 30-pixel cells targets
     * 155.
     */
    public final void centerAt(int itemIndex) {
        if (this.vertical) {
            this.targetY = itemIndex - (this.viewHeight - this.cellSize) / 2;
            if (this.targetY < 0) {
                this.targetY = 0;
            }
            if (this.targetY > this.maxY) {
                this.targetY = this.maxY;
            }
        } else {
            this.targetX = itemIndex - (this.viewWidth - this.cellSize) / 2;
            if (this.targetX < 0) {
                this.targetX = 0;
            }
            if (this.targetX > this.maxX) {
                this.targetX = this.maxX;
            }
        }
    }

    public static void cinitclone() {}

    public static void clears() {
        instance = null;
    }
}
