/*
 * Touch-driven scrolling for a list or grid along one axis, read from main.input once per frame.
 * configure must run first, to set the view rectangle, cellSize (used as a divisor) and the scroll
 * limit. During a drag, updateScroll moves both the target and the current offset. On release it
 * classifies the gesture as a tap, a hold selection or a fling, and reports it in a new
 * ScrollResult. applyInertia then decays any fling and eases the offset toward the target in 4-bit
 * fixed point. applyClip sets up a Graphics so content can be drawn in content coordinates.
 */
package game5;

import javax.microedition.lcdui.Graphics;

public final class ScrollPanel {
    /**
     * Position the offset eases toward, always clamped to 0..maxX / 0..maxY.
     */
    private int targetX;
    private int targetY;
    /**
     * Current drawn offset; during a drag it may pass the limits, and easing brings it back
     * afterwards.
     */
    public int scrollX;
    public int scrollY;
    private int velocityX;
    private int velocityY;
    /**
     * Fractional carry in sixteenths of a pixel, kept in 0..15 between frames.
     */
    private int subpixelX;
    private int subpixelY;
    public int viewX;
    public int viewY;
    public int viewWidth;
    public int viewHeight;
    private int maxX;
    private int maxY;
    public static ScrollPanel instance;
    /**
     * Frames the pointer has stayed down in this drag; more than 5 enables a hold selection.
     */
    private int idleFrames;
    /**
     * Pointer coordinate at press; set to -1000 once a selection is made so the hold test cannot
     * fire again in the same drag.
     */
    private int lastPointer;
    /**
     * Last three pointer samples on the scroll axis, index 0 newest.
     */
    private int[] pointerHistory = new int[3];
    private boolean dragging;
    /**
     * True when this touch began while a fling was running; such a touch only stops the fling and
     * never selects.
     */
    private boolean wasFlicking;
    /**
     * Fling speed in hundredths of a pixel per frame; 0 means no fling.
     */
    private int flingVelocity;
    /**
     * Selected cell index, or -1 for none.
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
     * View rectangle, cellSize, columns, orientation and drag state are left unchanged.
     */
    public final void resetPosition() {
        targetX = 0;
        targetY = 0;
        scrollX = 0;
        scrollY = 0;
        velocityX = 0;
        velocityY = 0;
        subpixelX = 0;
        subpixelY = 0;
        maxX = 0;
        maxY = 0;
        viewWidth = 0;
        viewHeight = 0;
    }

    /**
     * The clip is set in the coordinate system in effect at the call. The translation is then
     * reset to zero and set to minus the scroll offset, so content can be drawn at absolute
     * content coordinates.
     */
    public final void applyClipRect(Graphics g, int x, int y, int width, int height) {
        g.setClip(x, y, width, height - 1);
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.translate(-scrollX, -scrollY);
    }

    public final void applyClip(Graphics g) {
        g.setClip(viewX, viewY, viewWidth, viewHeight - 1);
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.translate(-scrollX, -scrollY);
    }

    /**
     * The two branches are identical except for the axis; only the vertical one maps a selection
     * to a grid cell using columns.
     */
    public final ScrollResult updateScroll() {
        if (vertical) {
            ScrollPanel inst = this;
            int vx = this.viewX;
            int vy = this.viewY;
            int vw = this.viewWidth;
            int vh = this.viewHeight;
            if (main.input.pointerDown) {
                // Filling the history with the press coordinate makes the first drag difference
                // zero, so nothing jumps on touch-down.
                if (!dragging && main.input.inRect(vx, vy, vw, vh)) {
                    for (int i = 0; i < inst.pointerHistory.length; i++) {
                        inst.pointerHistory[i] = main.input.pointerY;
                    }
                    inst.lastPointer = main.input.pointerY;
                    inst.dragging = true;
                    inst.snapIndex = -1;
                    inst.wasFlicking = (inst.flingVelocity != 0);
                    inst.flingVelocity = 0;
                } else if (dragging) {
                    // A pointer still at its press coordinate for more than 5 frames selects the
                    // cell under it, in content coordinates. With cellSize 20, targetY 40,
                    // pointerY 75 and vy 15, the row is 100/20 = 5. With 3 columns and column 2,
                    // the index is 5*3+2 = 17.
                    idleFrames++;
                    if (idleFrames > 5 && lastPointer == main.input.pointerY && !wasFlicking) {
                        lastPointer = -1000;
                        if (columns > 1) {
                            int row = (targetY + main.input.pointerY - vy) / cellSize;
                            int col = (targetX + main.input.pointerX - vx) / cellSize;
                            snapIndex = row * columns + col;
                        } else {
                            snapIndex = (targetY + main.input.pointerY - vy) / cellSize;
                        }
                    }
                    int diff = main.input.pointerY - pointerHistory[0];
                    // Any movement cancels a pending hold selection.
                    if (diff != 0 && snapIndex != -1) {
                        snapIndex = -1;
                    }
                    for (int i = pointerHistory.length - 1; i > 0; i--) {
                        inst.pointerHistory[i] = inst.pointerHistory[i - 1];
                    }
                    inst.pointerHistory[0] = main.input.pointerY;
                    // The target is clamped, but the offset is not. Past a limit the offset moves
                    // only half the finger distance, and easing pulls it back to the clamped
                    // target after release.
                    inst.targetY -= diff;
                    if (inst.targetY < 0) {
                        inst.targetY = 0;
                    }
                    if (inst.targetY > inst.maxY) {
                        inst.targetY = inst.maxY;
                    }
                    if (inst.scrollY < 0 || inst.scrollY > inst.maxY) {
                        diff /= 2;
                    }
                    inst.scrollY -= diff;
                }
            }

            boolean tapReleased = false;
            if (main.input.released && inst.dragging) {
                int delta = main.input.pointerY - inst.pointerHistory[0];
                main.input.released = false;
                // A tap means moving less than 20 pixels since both the last sample and the press.
                // Copying scrollY into targetY stops any easing so the selected cell is computed
                // at the position the user saw.
                if (TrigUtil.abs(delta) < 20 && TrigUtil.abs(main.input.pointerY - inst.lastPointer) < 20 && !inst.wasFlicking) {
                    inst.flingVelocity = 0;
                    inst.targetY = inst.scrollY;
                    inst.lastPointer = -1000;
                    if (inst.columns > 1) {
                        int row = (inst.targetY + main.input.pointerY - vy) / inst.cellSize;
                        int col = (inst.targetX + main.input.pointerX - vx) / inst.cellSize;
                        inst.snapIndex = row * inst.columns + col;
                    } else {
                        inst.snapIndex = (inst.targetY + main.input.pointerY - vy) / inst.cellSize;
                    }
                    inst.idleFrames = 0;
                    tapReleased = true;
                } else if (inst.snapIndex != -1 && inst.idleFrames > 5) {
                    inst.idleFrames = 0;
                    tapReleased = true;
                } else if (inst.snapIndex == -1 && !inst.wasFlicking) {
                    if (inst.scrollY < 0) {
                        inst.targetY = 0;
                    } else if (inst.scrollY > inst.maxY) {
                        inst.targetY = inst.maxY;
                    } else {
                        int avgDelta = (main.input.pointerY - inst.pointerHistory[0])
                                + (inst.pointerHistory[0] - inst.pointerHistory[1])
                                + (inst.pointerHistory[1] - inst.pointerHistory[2]);
                        int clampedDelta = 0;
                        if (avgDelta > 10) {
                            clampedDelta = 10;
                        } else if (avgDelta < -10) {
                            clampedDelta = -10;
                        }
                        inst.flingVelocity = -clampedDelta * 100;
                    }
                }
                inst.dragging = false;
                inst.idleFrames = 0;
                // Consuming the release keeps other input handlers from acting on the same
                // pointer-up.
                main.input.released = false;
            }
            ScrollResult result = new ScrollResult();
            result.snapIndex = inst.snapIndex;
            result.snapped = tapReleased;
            result.dragging = inst.dragging;
            return result;
        }

        // Horizontal version: the same logic on pointerX, targetX and maxX; selection is a
        // single-row index with no column math.
        ScrollPanel inst = this;
        int vx2 = this.viewX;
        int vy2 = this.viewY;
        int vw2 = this.viewWidth;
        int vh2 = this.viewHeight;
        if (main.input.pointerDown) {
            if (!dragging && main.input.inRect(vx2, vy2, vw2, vh2)) {
                for (int i = 0; i < inst.pointerHistory.length; i++) {
                    inst.pointerHistory[i] = main.input.pointerX;
                }
                inst.lastPointer = main.input.pointerX;
                inst.dragging = true;
                inst.snapIndex = -1;
                inst.wasFlicking = (inst.flingVelocity != 0);
                inst.flingVelocity = 0;
            } else if (dragging) {
                idleFrames++;
                if (idleFrames > 5 && lastPointer == main.input.pointerX && !wasFlicking) {
                    lastPointer = -1000;
                    snapIndex = (targetX + main.input.pointerX - vx2) / cellSize;
                }
                int diff2 = main.input.pointerX - pointerHistory[0];
                if (diff2 != 0 && snapIndex != -1) {
                    snapIndex = -1;
                }
                for (int i = pointerHistory.length - 1; i > 0; i--) {
                    inst.pointerHistory[i] = inst.pointerHistory[i - 1];
                }
                inst.pointerHistory[0] = main.input.pointerX;
                inst.targetX -= diff2;
                if (inst.targetX < 0) {
                    inst.targetX = 0;
                }
                if (inst.targetX > inst.maxX) {
                    inst.targetX = inst.maxX;
                }
                if (inst.scrollX < 0 || inst.scrollX > inst.maxX) {
                    diff2 /= 2;
                }
                inst.scrollX -= diff2;
            }
        }

        boolean tapReleased2 = false;
        if (main.input.released && inst.dragging) {
            int delta2 = main.input.pointerX - inst.pointerHistory[0];
            main.input.released = false;
            if (TrigUtil.abs(delta2) < 20 && TrigUtil.abs(main.input.pointerX - inst.lastPointer) < 20 && !inst.wasFlicking) {
                inst.flingVelocity = 0;
                inst.targetX = inst.scrollX;
                inst.lastPointer = -1000;
                inst.snapIndex = (inst.targetX + main.input.pointerX - vx2) / inst.cellSize;
                inst.idleFrames = 0;
                tapReleased2 = true;
            } else if (inst.snapIndex != -1 && inst.idleFrames > 5) {
                inst.idleFrames = 0;
                tapReleased2 = true;
            } else if (inst.snapIndex == -1 && !inst.wasFlicking) {
                if (inst.scrollX < 0) {
                    inst.targetX = 0;
                } else if (inst.scrollX > inst.maxX) {
                    inst.targetX = inst.maxX;
                } else {
                    int avgDelta2 = (main.input.pointerX - inst.pointerHistory[0])
                            + (inst.pointerHistory[0] - inst.pointerHistory[1])
                            + (inst.pointerHistory[1] - inst.pointerHistory[2]);
                    int clampedDelta2 = 0;
                    if (avgDelta2 > 10) {
                        clampedDelta2 = 10;
                    } else if (avgDelta2 < -10) {
                        clampedDelta2 = -10;
                    }
                    inst.flingVelocity = -clampedDelta2 * 100;
                }
            }
            inst.dragging = false;
            inst.idleFrames = 0;
            main.input.released = false;
        }
        ScrollResult result2 = new ScrollResult();
        result2.snapIndex = inst.snapIndex;
        result2.snapped = tapReleased2;
        result2.dragging = inst.dragging;
        return result2;
    }

    /**
     * Call once per frame after updateScroll; does nothing to the offset while a drag is active.
     */
    public final void applyInertia() {
        if (flingVelocity != 0 && !dragging) {
            if (vertical) {
                // A fling moves the target by velocity/100 pixels. When the target hits a limit it
                // is clamped and the offset is left to ease toward it rather than jump.
                targetY += flingVelocity / 100;
                if (targetY < 0) {
                    targetY = 0;
                } else if (targetY > maxY) {
                    targetY = maxY;
                } else {
                    scrollY = targetY;
                }
            } else {
                targetX += flingVelocity / 100;
                if (targetX < 0) {
                    targetX = 0;
                } else if (targetX > maxX) {
                    targetX = maxX;
                } else {
                    scrollX = targetX;
                }
            }
            // Integer decay by a tenth per frame, 1000 to 900 to 810 and so on; below 100 in
            // magnitude the fling ends, since it would move less than one pixel.
            flingVelocity = flingVelocity * 9 / 10;
            if (flingVelocity < 100 && flingVelocity > -100) {
                flingVelocity = 0;
            }
        }
        if (scrollX != targetX && !dragging) {
            // Parsed as (target - scroll) << 2, so a quarter of the remaining distance, in
            // sixteenths, is added to the carry. A gap of 10 gives 40, moves 2 pixels and keeps 8.
            // A gap of -10 gives -40: the arithmetic shift moves -3, and the mask keeps 8.
            velocityX = targetX - scrollX << 2;
            subpixelX += velocityX;
            scrollX += subpixelX >> 4;
            subpixelX &= 0xF;
        }
        if (scrollY != targetY && !dragging) {
            velocityY = targetY - scrollY << 2;
            subpixelY += velocityY;
            scrollY += subpixelY >> 4;
            subpixelY &= 0xF;
        }
    }

    /**
     * senses selects the vertical axis. Only that axis's limit is recomputed: 12 cells of 20 in a
     * 180-high view give maxY 60. Either limit is floored at 0 when the content fits.
     */
    public final void configure(int contentSize, int cellSize, int panelX, int panelY, int panelWidth, int panelHeight, boolean senses, int colCount) {
        viewX = panelX;
        viewY = panelY;
        this.cellSize = cellSize;
        viewWidth = panelWidth;
        viewHeight = panelHeight;
        vertical = senses;
        columns = colCount;
        if (senses) {
            maxY = contentSize * cellSize - panelHeight;
        } else {
            maxX = contentSize * cellSize - panelWidth;
        }
        if (maxY < 0) {
            maxY = 0;
        }
        if (maxX < 0) {
            maxX = 0;
        }
    }

    /**
     * The argument is used directly as a content offset in pixels, shifted back by half the view
     * minus one cell and clamped. With 200, a 180-high view and cellSize 20, the target is 200 -
     * 80 = 120, limited to maxY.
     */
    public final void centerOn(int index) {
        if (vertical) {
            targetY = index - (viewHeight - cellSize) / 2;
            if (targetY < 0) {
                targetY = 0;
            }
            if (targetY > maxY) {
                targetY = maxY;
            }
        } else {
            targetX = index - (viewWidth - cellSize) / 2;
            if (targetX < 0) {
                targetX = 0;
            }
            if (targetX > maxX) {
                targetX = maxX;
            }
        }
    }

    public static void cinitclone() {}

    public static void clears() {
        instance = null;
    }
}
