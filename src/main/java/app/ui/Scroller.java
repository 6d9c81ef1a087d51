/*
 * Turns pointer drags inside a rectangular view into a scroll offset along one axis, with fling
 * momentum, an overscroll that eases back, and tap or long-press selection of a fixed-size item.
 * Each frame, updateOnTouch reads the pointer state kept in GameCanvas and moves the target and
 * scroll positions. animate then decays any fling and eases the scroll position toward the target.
 * applyClip and applyViewClip shift a Graphics so content drawn in content coordinates lands
 * inside the view. configure has to run first so that itemSize is nonzero before any selection
 * divides by it.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public final class Scroller {
	/**
	 * Where the scroll should settle; drags, flings and centerOn clamp it to 0..max.
	 */
	private int targetX, targetY;
	/**
	 * Drawn offset; during a drag it may leave 0..max, which gives a rubber-band overscroll that
	 * animate pulls back.
	 */
	public int scrollX, scrollY;
	private int stepX, stepY;
	/**
	 * Sub-pixel remainders in sixteenths, carried between animate calls and kept in 0..15.
	 */
	private int fracX, fracY;
	public int viewX, viewY;
	public int viewWidth, viewHeight;
	/**
	 * Largest scroll offset per axis, set by configure and never negative.
	 */
	private int maxX, maxY;
	public static Scroller instance;
	/**
	 * Frames the pointer has been held during the current drag; reset on release.
	 */
	private int idleFrames;
	/**
	 * Pointer coordinate at touch-down; set to -1000 once a long-press selection fires, so it
	 * cannot fire again and the release is not taken as a tap.
	 */
	private int lastPosition;
	/**
	 * Last three pointer coordinates along the scroll axis, newest first; their differences
	 * estimate the release speed.
	 */
	private int[] positionHistory = new int[3];
	private boolean dragging;
	/**
	 * True when the current touch landed during a fling; such a touch only stops the fling and
	 * selects nothing.
	 */
	private boolean flinging;
	/**
	 * Fling speed in hundredths of a pixel per frame, signed in the direction the target moves.
	 */
	private int flingVelocity;
	/**
	 * Index of the item picked by a tap or long press, or -1.
	 */
	private int snapIndex;
	public int itemSize;
	/**
	 * Items per row in vertical grid mode; above 1, a selection becomes row * columns + col.
	 */
	private int columns;
	private boolean vertical = true;

	static {
		Static.regClass(32);
		cinitclone();
	}

	/**
	 * Zeroes positions, limits and view size; the view origin, item size, columns, and drag and
	 * fling state keep their values.
	 */
	public final void reset() {
		scrollX = scrollY = 0;
		targetX = targetY = 0;
		stepX = stepY = 0;
		fracX = fracY = 0;
		maxX = maxY = 0;
		viewWidth = viewHeight = 0;
	}

	/**
	 * The clip is set under the translation in effect on entry and is one pixel short in height.
	 * The translation is then reset to the origin and moved by minus the scroll offset, so content
	 * drawn at (scrollX, scrollY) appears at the screen origin.
	 */
	public final void applyClip(Graphics g, int nx, int ny, int nw, int nh) {
		g.setClip(nx, ny, nw, nh - 1);
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.translate(-scrollX, -scrollY);
	}

	public final void applyViewClip(Graphics g) {
		g.setClip(viewX, viewY, viewWidth, viewHeight - 1);
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.translate(-scrollX, -scrollY);
	}

	/**
	 * Called once per frame. It returns a new ScrollResult holding the selection index, whether
	 * this frame ended in a tap or a long-press pick, and whether a drag is running. The two
	 * branches mirror each other, but only the vertical one handles grids.
	 */
	public final ScrollResult updateOnTouch() {
		boolean wasDragging = false;
		if (!vertical) {
			int vx = viewX, vy = viewY, vw = viewWidth, vh = viewHeight;
			if (app.main.GameCanvas.pointerDown) {
				if (!dragging && app.main.GameCanvas.pointerIn(vx, vy, vw, vh)) {
					for (int i = 0; i < positionHistory.length; i++) {
						positionHistory[i] = app.main.GameCanvas.pointerX;
					}
					lastPosition = app.main.GameCanvas.pointerX;
					dragging = true;
					snapIndex = -1;
					// A touch during a fling stops the fling and is remembered, so it cannot also
					// select.
					flinging = flingVelocity != 0;
					flingVelocity = 0;
				} else if (dragging) {
					idleFrames++;
					// holding still on one spot selects the item under the pointer
					if (idleFrames > 5 && lastPosition == app.main.GameCanvas.pointerX && !flinging) {
						lastPosition = -1000;
						// Maps the pointer to content coordinates and divides by item size, e.g.
						// (120 + 70 - 40) / 30 = 5.
						snapIndex = (targetX + app.main.GameCanvas.pointerX - vx) / itemSize;
					}
					// Any motion since the last frame drops a long-press selection.
					int delta = app.main.GameCanvas.pointerX - positionHistory[0];
					if (delta != 0 && snapIndex != -1) {
						snapIndex = -1;
					}
					for (int i = positionHistory.length - 1; i > 0; i--) {
						positionHistory[i] = positionHistory[i - 1];
					}
					positionHistory[0] = app.main.GameCanvas.pointerX;
					// The target follows the finger and is clamped, while scrollX moves at half
					// speed past either end, so the content stretches and then springs back after
					// release.
					targetX -= delta;
					if (targetX < 0) {
						targetX = 0;
					}
					if (targetX > maxX) {
						targetX = maxX;
					}
					if (scrollX < 0 || scrollX > maxX) {
						delta /= 2;
					}
					scrollX -= delta;
				}
			}
			if (app.main.GameCanvas.pointerReleased && dragging) {
				// The tap test also needs the pointer within 20 of touch-down, which fails after a
				// long press because lastPosition became -1000.
				int delta = app.main.GameCanvas.pointerX - positionHistory[0];
				app.main.GameCanvas.pointerReleased = false;
				if (MathUtil.abs(delta) < 20 && MathUtil.abs(app.main.GameCanvas.pointerX - lastPosition) < 20 && !flinging) {
					flingVelocity = 0;
					// A tap freezes the scroll where it is and selects the item under the pointer.
					targetX = scrollX;
					lastPosition = -1000;
					snapIndex = (targetX + app.main.GameCanvas.pointerX - vx) / itemSize;
					wasDragging = true;
					idleFrames = 0;
				} else if (snapIndex != -1 && idleFrames > 5) {
					wasDragging = true;
					idleFrames = 0;
				} else if (snapIndex == -1 && !flinging) {
					// Released past an end: aim at that end and let animate ease back.
					if (scrollX < 0) {
						targetX = 0;
					} else if (scrollX > maxX) {
						targetX = maxX;
					} else {
						// vel sums the motion over the last three frames. Only magnitudes above 10
						// start a fling, and always at 1000, e.g. vel 15 gives capped 10 and
						// flingVelocity -1000.
						int vel = delta + (positionHistory[0] - positionHistory[1]) + (positionHistory[1] - positionHistory[2]);
						int capped = vel > 10 ? 10 : vel < -10 ? -10 : 0;
						flingVelocity = -capped * 100;
					}
				}
				dragging = false;
				idleFrames = 0;
				app.main.GameCanvas.pointerReleased = false;
			}
		} else {
			int vx = viewX, vy = viewY, vw = viewWidth, vh = viewHeight;
			if (app.main.GameCanvas.pointerDown) {
				if (!dragging && app.main.GameCanvas.pointerIn(vx, vy, vw, vh)) {
					for (int i = 0; i < positionHistory.length; i++) {
						positionHistory[i] = app.main.GameCanvas.pointerY;
					}
					lastPosition = app.main.GameCanvas.pointerY;
					dragging = true;
					snapIndex = -1;
					flinging = flingVelocity != 0;
					flingVelocity = 0;
				} else if (dragging) {
					idleFrames++;
					// holding still on one spot selects the item under the pointer
					if (idleFrames > 5 && lastPosition == app.main.GameCanvas.pointerY && !flinging) {
						lastPosition = -1000;
						if (columns > 1) {
							// Row comes from the vertical content position and column from targetX
							// plus the horizontal pointer offset, e.g. 3 columns, row 2, col 1
							// gives 7.
							int row = (targetY + app.main.GameCanvas.pointerY - vy) / itemSize;
							int col = (targetX + app.main.GameCanvas.pointerX - vx) / itemSize;
							snapIndex = row * columns + col;
						} else {
							snapIndex = (targetY + app.main.GameCanvas.pointerY - vy) / itemSize;
						}
					}
					int delta = app.main.GameCanvas.pointerY - positionHistory[0];
					if (delta != 0 && snapIndex != -1) {
						snapIndex = -1;
					}
					for (int i = positionHistory.length - 1; i > 0; i--) {
						positionHistory[i] = positionHistory[i - 1];
					}
					positionHistory[0] = app.main.GameCanvas.pointerY;
					targetY -= delta;
					if (targetY < 0) {
						targetY = 0;
					}
					if (targetY > maxY) {
						targetY = maxY;
					}
					if (scrollY < 0 || scrollY > maxY) {
						delta /= 2;
					}
					scrollY -= delta;
				}
			}
			if (app.main.GameCanvas.pointerReleased && dragging) {
				int delta = app.main.GameCanvas.pointerY - positionHistory[0];
				app.main.GameCanvas.pointerReleased = false;
				if (MathUtil.abs(delta) < 20 && MathUtil.abs(app.main.GameCanvas.pointerY - lastPosition) < 20 && !flinging) {
					flingVelocity = 0;
					targetY = scrollY;
					lastPosition = -1000;
					if (columns > 1) {
						int row = (targetY + app.main.GameCanvas.pointerY - vy) / itemSize;
						int col = (targetX + app.main.GameCanvas.pointerX - vx) / itemSize;
						snapIndex = row * columns + col;
					} else {
						snapIndex = (targetY + app.main.GameCanvas.pointerY - vy) / itemSize;
					}
					wasDragging = true;
					idleFrames = 0;
				} else if (snapIndex != -1 && idleFrames > 5) {
					wasDragging = true;
					idleFrames = 0;
				} else if (snapIndex == -1 && !flinging) {
					if (scrollY < 0) {
						targetY = 0;
					} else if (scrollY > maxY) {
						targetY = maxY;
					} else {
						int vel = delta + (positionHistory[0] - positionHistory[1]) + (positionHistory[1] - positionHistory[2]);
						int capped = vel > 10 ? 10 : vel < -10 ? -10 : 0;
						flingVelocity = -capped * 100;
					}
				}
				dragging = false;
				idleFrames = 0;
				app.main.GameCanvas.pointerReleased = false;
			}
		}
		ScrollResult result = new ScrollResult();
		result.selectedIndex = snapIndex;
		result.clicked = wasDragging;
		result.dragging = dragging;
		return result;
	}

	public final void animate() {
		if (flingVelocity != 0 && !dragging) {
			if (!vertical) {
				// Inside the limits a fling moves scroll and target together; at a limit only the
				// target is clamped, and the easing below brings scrollX there.
				targetX += flingVelocity / 100;
				if (targetX < 0) {
					targetX = 0;
				} else if (targetX > maxX) {
					targetX = maxX;
				} else {
					scrollX = targetX;
				}
			} else {
				targetY += flingVelocity / 100;
				if (targetY < 0) {
					targetY = 0;
				} else if (targetY > maxY) {
					targetY = maxY;
				} else {
					scrollY = targetY;
				}
			}
			// Loses a tenth per frame (1000, 900, 810, ...) and stops below 100, which is under
			// one pixel per frame.
			flingVelocity = flingVelocity * 9 / 10;
			if (flingVelocity < 100 && flingVelocity > -100) {
				flingVelocity = 0;
			}
		}
		// ease the scroll position toward the target in 1/16 fixed-point steps
		if (scrollX != targetX && !dragging) {
			// Each frame moves a quarter of the remaining gap: the gap times 4 goes into the
			// sixteenths accumulator, whole pixels are applied, and the low four bits are kept.
			// For example, scroll 0 with target 100 moves +25; the next gap of 75 gives 300, so
			// +18 with remainder 12. The arithmetic shift rounds negatives down, so the remainder
			// stays in 0..15 in both directions.
			stepX = (targetX - scrollX) << 2;
			fracX += stepX;
			scrollX += fracX >> 4;
			fracX &= 15;
		}
		if (scrollY != targetY && !dragging) {
			stepY = (targetY - scrollY) << 2;
			fracY += stepY;
			scrollY += fracY >> 4;
			fracY &= 15;
		}
	}

	/**
	 * Sets the limit only for the chosen axis, as itemCount * gridSize minus the view length, e.g.
	 * 10 items of 30 in a 200-pixel view give maxY 100. The other axis keeps its old limit, and
	 * scroll and target are not touched.
	 */
	public final void configure(int itemCount, int gridSize, int nx, int ny, int nw, int nh, boolean pvertical, int cols) {
		viewX = nx;
		viewY = ny;
		itemSize = gridSize;
		viewWidth = nw;
		viewHeight = nh;
		vertical = pvertical;
		columns = cols;
		if (pvertical) {
			maxY = itemCount * gridSize - nh;
		} else {
			maxX = itemCount * gridSize - nw;
		}
		// Content shorter than the view cannot scroll.
		if (maxY < 0) {
			maxY = 0;
		}
		if (maxX < 0) {
			maxX = 0;
		}
	}

	/**
	 * Treats index as a pixel position and aims the target so an item there sits mid-view, e.g.
	 * 300 - (200 - 40) / 2 = 220, then clamps it; animate performs the move.
	 */
	public final void centerOn(int index) {
		if (!vertical) {
			targetX = index - (viewWidth - itemSize) / 2;
			if (targetX < 0) {
				targetX = 0;
			}
			if (targetX > maxX) {
				targetX = maxX;
			}
		} else {
			targetY = index - (viewHeight - itemSize) / 2;
			if (targetY < 0) {
				targetY = 0;
			}
			if (targetY > maxY) {
				targetY = maxY;
			}
		}
	}

	public static void cinitclone() {
	}

	public static void clears() {
		instance = null;
	}

}
