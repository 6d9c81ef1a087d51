/*
 * Touch-driven kinetic scrolling for a row or grid of equally sized cells inside a viewport. Each
 * frame the caller runs step, which reads GameClock pointer state and returns a ScrollResult with
 * the chosen cell, whether it was confirmed, and whether a drag is active. animate then applies
 * fling momentum and eases the drawn scroll position toward a resting target. applyClip or
 * applyClipRect set up the Graphics so content can be drawn in its own coordinates. configure must
 * run first, because cellSize is a divisor and the max scroll values bound every clamp. The scroll
 * pair is what is drawn and may overshoot the bounds while dragging, whereas the target pair is
 * always clamped, so easing pulls an overshoot back.
 */
package app.view;

import c.main.GameClock;
import javax.microedition.lcdui.Graphics;

public final class ScrollView {
    public int scrollX;
    public int scrollY;
    private int velocityX;
    private int velocityY;
    /**
     * Sub-pixel remainder of the easing in animate, kept in the low 4 bits (0..15).
     */
    private int fractionX;
    private int fractionY;
    public int viewX;
    public int viewY;
    public int viewWidth;
    public int viewHeight;
    /**
     * Resting position that animate eases scrollX/scrollY toward; drags, flings, centerOn and edge
     * snaps change this rather than the drawn position.
     */
    private int targetX;
    private int targetY;
    /**
     * Largest allowed target on each axis, never negative after configure.
     */
    private int maxScrollX;
    private int maxScrollY;
    public static ScrollView current;

    /**
     * Only the scroll, target, limit and size values return to zero. View origin, drag state,
     * fling velocity, selection, cellSize and columns keep their values.
     */
    public final void reset() {
        fractionY = 0;
        fractionX = 0;
        velocityY = 0;
        velocityX = 0;
        maxScrollX = 0;
        maxScrollY = 0;
        scrollY = 0;
        scrollX = 0;
        targetY = 0;
        targetX = 0;
        viewWidth = 0;
        viewHeight = 0;
    }

    /**
     * The clip is set in whatever translation is in force on entry and is one row shorter than
     * height. The translation is then reset to the origin and shifted by the negative scroll
     * offset.
     */
    public final void applyClipRect(Graphics graphics, int x, int y, int width, int height) {
        graphics.setClip(x, y, width, height - 1);
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        graphics.translate(-scrollX, -scrollY);
    }

    public final void applyClip(Graphics g) {
        g.setClip(viewX, viewY, viewWidth, viewHeight - 1);
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.translate(-scrollX, -scrollY);
    }

    /**
     * Frames counted while a drag continues. Above 5 with an unmoved pointer, the press counts as
     * a hold.
     */
    private int idleFrames;
    /**
     * Pointer coordinate where the drag began; set to -1000 once a cell has been picked so the
     * hold test cannot match again during that drag.
     */
    private int lastPosition;
    /**
     * Pointer positions of the last three frames, newest in slot 0.
     */
    private int[] positionHistory = new int[3];
    private boolean dragging;
    /**
     * True when the drag began while a fling was running. That touch then only stops the fling and
     * never selects a cell.
     */
    private boolean wasFlinging;
    /**
     * Fling speed in hundredths of a pixel per frame, applied by animate.
     */
    private int flingVelocity;
    /**
     * Index of the picked cell, or -1 for none.
     */
    private int selectedIndex;
    public int cellSize;
    /**
     * Above 1, the vertical mode maps the pointer to a grid cell row by row; the horizontal mode
     * ignores it.
     */
    private int columns;
    private boolean vertical = true;

    /**
     * The horizontal branch mirrors stepVertical on the x axis and only reports single-row
     * indices.
     */
    public final ScrollResult step() {
        if(vertical) {
            return stepVertical(viewX, viewY, viewWidth, viewHeight);
        } else {
            ScrollResult result = new ScrollResult();
            int left = viewX;
            int top = viewY;
            int width = viewWidth;
            int height = viewHeight;
            boolean claimed = false;
            if(GameClock.pointerDown) {
                int i;
                // A drag can only begin inside the viewport; once begun, it follows the pointer
                // anywhere.
                if(!dragging && GameClock.pointerIn(left, top, width, height)) {
                    // a new drag starts: seed the history with the current pointer position
                    for(i = 0; i < positionHistory.length; ++i) {
                        positionHistory[i] = GameClock.pointerX;
                    }

                    lastPosition = GameClock.pointerX;
                    dragging = true;
                    selectedIndex = -1;
                    // Zeroing the velocity makes any touch halt a running fling at once.
                    wasFlinging = flingVelocity != 0;
                    flingVelocity = 0;
                } else if(dragging) {
                    ++idleFrames;
                    int delta;
                    if(idleFrames > 5 && lastPosition == GameClock.pointerX && !wasFlinging) {
                        // pointer held still: pick the cell under it
                        lastPosition = -1000;
                        // Cell index is content position over cellSize. For example, targetX 120,
                        // pointerX 50, left 10 and cellSize 40 give (120 + 50 - 10) / 40 = 4.
                        selectedIndex = (targetX + GameClock.pointerX - left) / cellSize;
                    }

                    // Movement since the previous frame; any movement drops a pending selection.
                    delta = GameClock.pointerX - positionHistory[0];
                    if(delta != 0 && selectedIndex != -1) {
                        selectedIndex = -1;
                    }

                    for(i = positionHistory.length - 1; i > 0; --i) {
                        positionHistory[i] = positionHistory[i - 1];
                    }

                    positionHistory[0] = GameClock.pointerX;
                    // The target is clamped, but scrollX is not, so the drawn content can be
                    // pulled past either edge.
                    targetX -= delta;
                    if(targetX < 0) {
                        targetX = 0;
                    }

                    if(targetX > maxScrollX) {
                        targetX = maxScrollX;
                    }

                    // dragging beyond the edges moves at half speed
                    if(scrollX < 0 || scrollX > maxScrollX) {
                        // Integer division rounds toward zero, so a move of 9 pixels becomes 4 and
                        // a move of 1 becomes 0.
                        delta /= 2;
                    }

                    scrollX -= delta;
                }
            }

            // pointerReleased is cleared so the same release is not seen again by later code in
            // the frame.
            if(GameClock.pointerReleased && dragging) {
                int delta = positionHistory[0] - GameClock.pointerX;
                GameClock.pointerReleased = false;
                // A tap needs less than 20 pixels of movement in the last frame and less than 20
                // from the start. After a hold has set lastPosition to -1000, this test fails and
                // the hold branch below confirms instead.
                if(MathUtil.absValue(delta) < 20 && MathUtil.absValue(lastPosition - GameClock.pointerX) < 20 && !wasFlinging) {
                    // treated as a tap on a cell
                    flingVelocity = 0;
                    targetX = scrollX;
                    lastPosition = -1000;
                    selectedIndex = (targetX + GameClock.pointerX - left) / cellSize;
                    idleFrames = 0;
                    claimed = true;
                } else if(selectedIndex != -1 && idleFrames > 5) {
                    claimed = true;
                    idleFrames = 0;
                } else if(selectedIndex == -1 && !wasFlinging) {
                    int step = 0;
                    if(scrollX < 0) {
                        // After an overshoot, the target is set to the nearer edge, and animate
                        // eases the content back.
                        targetX = 0;
                    } else if(scrollX > maxScrollX) {
                        targetX = maxScrollX;
                    } else {
                        // fling in the direction of the recent motion
                        delta = GameClock.pointerX - positionHistory[0] + (positionHistory[0] - positionHistory[1]) + (positionHistory[1] - positionHistory[2]);
                        if(delta > 10) {
                            step = 10;
                        } else if(delta < -10) {
                            step = -10;
                        }

                        flingVelocity = -step * 100;
                    }
                }

                dragging = false;
                idleFrames = 0;
                GameClock.pointerReleased = false;
            }

            result.selectedIndex = selectedIndex;
            result.confirmed = claimed;
            result.dragging = dragging;
            return result;
        }
    }

    /**
     * The parameters shadow the view fields and receive the same values from step.
     */
    private ScrollResult stepVertical(int viewX, int viewY, int viewWidth, int viewHeight) {
        ScrollResult result = new ScrollResult();
        boolean claimed = false;
        if(GameClock.pointerDown) {
            int i;
            if(!dragging && GameClock.pointerIn(viewX, viewY, viewWidth, viewHeight)) {
                // a new drag starts: seed the history with the current pointer position
                for(i = 0; i < positionHistory.length; ++i) {
                    positionHistory[i] = GameClock.pointerY;
                }

                lastPosition = GameClock.pointerY;
                dragging = true;
                selectedIndex = -1;
                wasFlinging = flingVelocity != 0;
                flingVelocity = 0;
            } else if(dragging) {
                ++idleFrames;
                int delta;
                if(idleFrames > 5 && lastPosition == GameClock.pointerY && !wasFlinging) {
                    // pointer held still: pick the cell under it
                    lastPosition = -1000;
                    // Grid index is row * columns + column. For example, with cellSize 32, targetY
                    // 64, a pointer 40 below viewY and 70 right of viewX, the row is 104 / 32 = 3
                    // and the column is 70 / 32 = 2, giving 3 * 3 + 2 = 11 for 3 columns.
                    if(columns > 1) {
                        delta = (targetY + GameClock.pointerY - viewY) / cellSize;
                        i = (targetX + GameClock.pointerX - viewX) / cellSize;
                        selectedIndex = delta * columns + i;
                    } else {
                        selectedIndex = (targetY + GameClock.pointerY - viewY) / cellSize;
                    }
                }

                delta = GameClock.pointerY - positionHistory[0];
                if(delta != 0 && selectedIndex != -1) {
                    selectedIndex = -1;
                }

                for(i = positionHistory.length - 1; i > 0; --i) {
                    positionHistory[i] = positionHistory[i - 1];
                }

                positionHistory[0] = GameClock.pointerY;
                targetY -= delta;
                if(targetY < 0) {
                    targetY = 0;
                }

                if(targetY > maxScrollY) {
                    targetY = maxScrollY;
                }

                // dragging beyond the edges moves at half speed
                if(scrollY < 0 || scrollY > maxScrollY) {
                    delta /= 2;
                }

                scrollY -= delta;
            }
        }

        // Same release rules as the horizontal branch, with the movement measured on y.
        if(GameClock.pointerReleased && dragging) {
            int delta = GameClock.pointerY - positionHistory[0];
            int column;
            GameClock.pointerReleased = false;
            if(MathUtil.absValue(delta) < 20 && MathUtil.absValue(GameClock.pointerY - lastPosition) < 20 && !wasFlinging) {
                // treated as a tap on a cell
                flingVelocity = 0;
                targetY = scrollY;
                lastPosition = -1000;
                if(columns > 1) {
                    delta = (targetY + GameClock.pointerY - viewY) / cellSize;
                    column = (targetX + GameClock.pointerX - viewX) / cellSize;
                    selectedIndex = delta * columns + column;
                } else {
                    selectedIndex = (targetY + GameClock.pointerY - viewY) / cellSize;
                }

                idleFrames = 0;
                claimed = true;
            } else if(selectedIndex != -1 && idleFrames > 5) {
                claimed = true;
                idleFrames = 0;
            } else if(selectedIndex == -1 && !wasFlinging) {
                if(scrollY < 0) {
                    targetY = 0;
                } else if(scrollY > maxScrollY) {
                    targetY = maxScrollY;
                } else {
                    // fling in the direction of the recent motion
                    delta = GameClock.pointerY - positionHistory[0] + (positionHistory[0] - positionHistory[1]) + (positionHistory[1] - positionHistory[2]);
                    int step = 0;
                    if(delta > 10) {
                        step = 10;
                    } else if(delta < -10) {
                        step = -10;
                    }

                    flingVelocity = -step * 100;
                }
            }

            dragging = false;
            idleFrames = 0;
            GameClock.pointerReleased = false;
        }

        result.selectedIndex = selectedIndex;
        result.confirmed = claimed;
        result.dragging = dragging;
        return result;
    }

    /**
     * Call once per frame after step. Both phases are skipped while a drag is in progress, so the
     * finger alone moves the content.
     */
    public final void animate() {
        if(flingVelocity != 0 && !dragging) {
            if(vertical) {
                // The first frame moves velocity / 100 pixels. When the target hits an edge, it is
                // clamped, scroll is left for the easing to bring in, and the decay still runs.
                targetY += flingVelocity / 100;
                if(targetY < 0) {
                    targetY = 0;
                } else if(targetY > maxScrollY) {
                    targetY = maxScrollY;
                } else {
                    scrollY = targetY;
                }
            } else {
                targetX += flingVelocity / 100;
                if(targetX < 0) {
                    targetX = 0;
                } else if(targetX > maxScrollX) {
                    targetX = maxScrollX;
                } else {
                    scrollX = targetX;
                }
            }

            // Each frame keeps 90 percent with integer truncation, so 1000 falls to 94 after 22
            // frames and is then zeroed.
            flingVelocity = flingVelocity * 9 / 10;
            if(flingVelocity < 100 && flingVelocity > -100) {
                flingVelocity = 0;
            }
        }

        // ease the scroll position toward the target, keeping 4 fractional bits
        if(scrollX != targetX && !dragging) {
            // Each frame moves about a quarter of the remaining distance: (target - scroll) * 4 /
            // 16. For example, from 0 toward 100 the steps are +25, then 300 / 16 = +18 with 12
            // carried in fractionX. The arithmetic shift and the & 15 mask keep the carry
            // consistent for negative distances as well.
            velocityX = targetX - scrollX << 2;
            fractionX += velocityX;
            scrollX += fractionX >> 4;
            fractionX = fractionX & 15;
        }

        if(scrollY != targetY && !dragging) {
            velocityY = targetY - scrollY << 2;
            fractionY += velocityY;
            scrollY += fractionY >> 4;
            fractionY = fractionY & 15;
        }
    }

    /**
     * Only the active axis limit is recomputed; the other keeps its earlier value. Both are
     * clamped at 0.
     */
    public final void configure(int numItems, int cellSize, int viewX, int viewY, int viewWidth, int viewHeight, boolean vertical, int columns) {
        this.viewX = viewX;
        this.viewY = viewY;
        this.cellSize = cellSize;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.vertical = vertical;
        this.columns = columns;
        if(vertical) {
            // For example, 10 items of 40 pixels in a 160 pixel view give a max scroll of 400 -
            // 160 = 240. Content shorter than the view gives 0.
            maxScrollY = numItems * cellSize - viewHeight;
        } else {
            maxScrollX = numItems * cellSize - viewWidth;
        }

        if(maxScrollY < 0) {
            maxScrollY = 0;
        }

        if(maxScrollX < 0) {
            maxScrollX = 0;
        }

    }

    /**
     * Only the target changes; animate eases toward it. For example, item 5 with cellSize 40 in a
     * 160 pixel view gives 200 - 60 = 140, clamped to the limits.
     */
    public final void centerOn(int itemIndex) {
        if(vertical) {
            targetY = itemIndex * cellSize - (viewHeight - cellSize) / 2;
            if(targetY < 0) {
                targetY = 0;
            }

            if(targetY > maxScrollY) {
                targetY = maxScrollY;
            }

        } else {
            targetX = itemIndex * cellSize - (viewWidth - cellSize) / 2;
            if(targetX < 0) {
                targetX = 0;
            }

            if(targetX > maxScrollX) {
                targetX = maxScrollX;
            }

        }
    }

    public static void cinitclone() {
    }

    static {
    	Static.regClass(32);
        cinitclone();
    }

    public static void clears() {
        current = null;
    }
}
