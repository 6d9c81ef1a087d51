/*
 * Turns pointer drags over a rectangular view into a scroll offset along one axis. It detects taps
 * and long presses on the cell under the pointer, starts a fixed-speed fling on release and eases
 * the offset toward a target. Each frame the caller runs update(), which reads GameEngine's static
 * pointer state and returns a ScrollResult. It then runs animate(), which moves offsetX/offsetY
 * toward targetX/targetY, and clipToView() before drawing content in scrolled coordinates.
 * configure() must run first, because it sets the view, cell size, axis and the scroll limits that
 * every clamp uses.
 */
package game;

import game.main.GameEngine;
import javax.microedition.lcdui.Graphics;

public final class Scroller {
	
	/**
	 * Where the scroll is heading, kept inside 0..maxX and 0..maxY by drag, fling and centerOn.
	 * offsetX/offsetY may overshoot those limits while a drag is running.
	 */
	private int targetX;
	private int targetY;
	public int offsetX;
	public int offsetY;
	private int velX;
	private int velY;
	/**
	 * Easing carry in sixteenths of a pixel; animate masks it back to 0..15 after each step.
	 */
	private int subX;
	private int subY;
	public int viewX;
	public int viewY;
	public int viewWidth;
	public int viewHeight;
	private int maxX;
	private int maxY;
	public static Scroller instance;

	private int holdFrames;
	/**
	 * Pointer coordinate at press time. It is set to -1000 once a long press fires, so the
	 * equality test cannot fire again and the tap test on release fails on distance.
	 */
	private int anchorPos;
	/**
	 * Pointer coordinate on the last three frames, newest at index 0; feeds both the per-frame
	 * delta and the fling estimate.
	 */
	private int[] positionHistory = new int[3];
	private boolean dragging;
	private boolean wasFlinging;
	private int flingSpeed;
	/**
	 * Cell picked by a tap or long press, or -1 for none.
	 */
	private int targetIndex;
	public int cellSize;
	private int columns;
	private boolean vertical = true;
	
	static {
		Static.regClass(32);
		cinitclone();
	}
	
	public final void reset() {
		this.targetX = 0;
		this.targetY = 0;
		this.offsetX = 0;
		this.offsetY = 0;
		this.velX = 0;
		this.velY = 0;
		this.subX = 0;
		this.subY = 0;
		this.maxX = 0;
		this.maxY = 0;
		this.viewWidth = 0;
		this.viewHeight = 0;
	}
	
	/**
	 * The clip height is one less than requested. The clip is set before the translation is
	 * cleared, so x and y are read in the translation active on entry. The translation then
	 * becomes exactly minus the offset, so content drawn at content coordinates appears scrolled.
	 */
	public final void clipTo(Graphics g, int x, int y, int w, int h) {
		g.setClip(x, y, w, h - 1);
		int tx = g.getTranslateX();
		int ty = g.getTranslateY();
		g.translate(-tx, -ty);
		g.translate(-this.offsetX, -this.offsetY);
	}
	
	public final void clipToView(Graphics g) {
		g.setClip(this.viewX, this.viewY, this.viewWidth, this.viewHeight - 1);
		int tx = g.getTranslateX();
		int ty = g.getTranslateY();
		g.translate(-tx, -ty);
		g.translate(-this.offsetX, -this.offsetY);
	}
	
	/**
	 * Both branches run the same logic, one on pointerY/targetY/offsetY and the other on
	 * pointerX/targetX/offsetX. Only the vertical branch uses columns to compute a grid index.
	 */
	public final ScrollResult update() {
		if(this.vertical) {
			Scroller s = this;
			int x = this.viewX;
			int y = this.viewY;
			int w = this.viewWidth;
			int h = this.viewHeight;
			if(GameEngine.pointerDown) {
				// A press that starts inside the view begins a drag, and the history is filled so
				// the first delta is 0. If the press interrupts a running fling, wasFlinging
				// blocks tap, long press and a new fling for this gesture.
				if(!s.dragging && GameEngine.isPointerIn(x, y, w, h)) {
					int i = 0;
					while(i < s.positionHistory.length) {
						s.positionHistory[i] = GameEngine.pointerY;
						i++;
					}
					s.anchorPos = GameEngine.pointerY;
					s.dragging = true;
					s.targetIndex = -1;
					s.wasFlinging = s.flingSpeed != 0;
					s.flingSpeed = 0;
				} else if(s.dragging) {
					s.holdFrames++;
					// A long press is more than five held frames with the pointer exactly at the
					// anchor. The index adds the scroll target to the pointer's place in the view.
					// For example, targetY 40, pointerY 70, viewY 30 and cellSize 20 give row
					// (40+40)/20 = 4; with 3 columns and col 1 the index is 13.
					if(s.holdFrames > 5 && s.anchorPos == GameEngine.pointerY && !s.wasFlinging) {
						s.anchorPos = -1000;
						if(s.columns > 1) {
							int row = (s.targetY + GameEngine.pointerY - y) / s.cellSize;
							int col = (s.targetX + GameEngine.pointerX - x) / s.cellSize;
							s.targetIndex = row * s.columns + col;
						} else {
							s.targetIndex = (s.targetY + GameEngine.pointerY - y) / s.cellSize;
						}
					}
					int delta = GameEngine.pointerY - s.positionHistory[0];
					// Any movement after a long press cancels its pending selection.
					if(delta != 0 && s.targetIndex != -1) {
						s.targetIndex = -1;
					}
					int i = s.positionHistory.length - 1;
					while(i > 0) {
						s.positionHistory[i] = s.positionHistory[i - 1];
						i--;
					}
					s.positionHistory[0] = GameEngine.pointerY;
					// The target follows the finger and is clamped, while the offset follows
					// unclamped. Beyond either limit the offset moves half as far, and animate
					// pulls it back to the clamped target after release.
					s.targetY -= delta;
					if(s.targetY < 0) {
						s.targetY = 0;
					}
					if(s.targetY > s.maxY) {
						s.targetY = s.maxY;
					}
					if(s.offsetY < 0 || s.offsetY > s.maxY) {
						delta /= 2;
					}
					s.offsetY -= delta;
				}
			}
			boolean snapped = false;
			if(GameEngine.pointerReleased) {
				if(s.dragging) {
					int delta = GameEngine.pointerY - s.positionHistory[0];
					// The release is consumed only when a drag was active; releases outside a drag
					// leave the flag set.
					GameEngine.pointerReleased = false;
					// A tap moves under 20 pixels in the last frame and under 20 from the press
					// point. The target is snapped to the current offset so no easing follows the
					// tap.
					if(MathUtil.absolute(delta) < 20 && MathUtil.absolute(GameEngine.pointerY - s.anchorPos) < 20 && !s.wasFlinging) {
						s.flingSpeed = 0;
						s.targetY = s.offsetY;
						s.anchorPos = -1000;
						if(s.columns > 1) {
							int row = (s.targetY + GameEngine.pointerY - y) / s.cellSize;
							int col = (s.targetX + GameEngine.pointerX - x) / s.cellSize;
							s.targetIndex = row * s.columns + col;
						} else {
							s.targetIndex = (s.targetY + GameEngine.pointerY - y) / s.cellSize;
						}
						s.holdFrames = 0;
						snapped = true;
					} else if(s.targetIndex != -1 && s.holdFrames > 5) {
						s.holdFrames = 0;
						snapped = true;
					} else if(s.targetIndex == -1 && !s.wasFlinging) {
						// Releasing while overshot aims at the nearest limit, and animate eases
						// the offset back.
						if(s.offsetY < 0) {
							s.targetY = 0;
						} else if(s.offsetY > s.maxY) {
							s.targetY = s.maxY;
						} else {
							// The three differences telescope to pointerY minus
							// positionHistory[2], the movement over the last three frames. Only
							// direction counts: past 10 pixels either way the fling is a fixed
							// 1000, opposite to the finger. For example, dy = -30 gives flingSpeed
							// 1000, so targetY grows.
							int dy = GameEngine.pointerY - s.positionHistory[0] + (s.positionHistory[0] - s.positionHistory[1]) + (s.positionHistory[1] - s.positionHistory[2]);
							int sign = 0;
							if(dy > 10) {
								sign = 10;
							} else if(dy < -10) {
								sign = -10;
							}
							s.flingSpeed = -sign * 100;
						}
					}
					s.dragging = false;
					s.holdFrames = 0;
					GameEngine.pointerReleased = false;
				}
			}
			// A new result object is built on every call.
			ScrollResult result = new ScrollResult();
			result.index = s.targetIndex;
			result.clicked = snapped;
			result.dragging = s.dragging;
			return result;
		} else {
			Scroller s = this;
			int x = this.viewX;
			int y = this.viewY;
			int w = this.viewWidth;
			int h = this.viewHeight;
			if(GameEngine.pointerDown) {
				if(!s.dragging && GameEngine.isPointerIn(x, y, w, h)) {
					int i = 0;
					while(i < s.positionHistory.length) {
						s.positionHistory[i] = GameEngine.pointerX;
						i++;
					}
					s.anchorPos = GameEngine.pointerX;
					s.dragging = true;
					s.targetIndex = -1;
					s.wasFlinging = s.flingSpeed != 0;
					s.flingSpeed = 0;
				} else if(s.dragging) {
					s.holdFrames++;
					if(s.holdFrames > 5 && s.anchorPos == GameEngine.pointerX && !s.wasFlinging) {
						s.anchorPos = -1000;
						s.targetIndex = (this.targetX + GameEngine.pointerX - x) / s.cellSize;
					}
					int delta = GameEngine.pointerX - s.positionHistory[0];
					if(delta != 0 && s.targetIndex != -1) {
						s.targetIndex = -1;
					}
					int i = s.positionHistory.length - 1;
					while(i > 0) {
						s.positionHistory[i] = s.positionHistory[i - 1];
						i--;
					}
					s.positionHistory[0] = GameEngine.pointerX;
					s.targetX -= delta;
					if(s.targetX < 0) {
						s.targetX = 0;
					}
					if(s.targetX > s.maxX) {
						s.targetX = s.maxX;
					}
					if(s.offsetX < 0 || s.offsetX > s.maxX) {
						delta /= 2;
					}
					s.offsetX -= delta;
				}
			}
			boolean snapped = false;
			if(GameEngine.pointerReleased) {
				if(s.dragging) {
					int delta = GameEngine.pointerX - s.positionHistory[0];
					GameEngine.pointerReleased = false;
					if(MathUtil.absolute(delta) < 20 && MathUtil.absolute(GameEngine.pointerX - s.anchorPos) < 20 && !s.wasFlinging) {
						s.flingSpeed = 0;
						s.targetX = s.offsetX;
						s.anchorPos = -1000;
						s.targetIndex = (this.targetX + GameEngine.pointerX - x) / s.cellSize;
						s.holdFrames = 0;
						snapped = true;
					} else if(s.targetIndex != -1 && s.holdFrames > 5) {
						s.holdFrames = 0;
						snapped = true;
					} else if(s.targetIndex == -1 && !s.wasFlinging) {
						if(s.offsetX < 0) {
							s.targetX = 0;
						} else if(s.offsetX > s.maxX) {
							s.targetX = s.maxX;
						} else {
							int dx = GameEngine.pointerX - s.positionHistory[0] + (s.positionHistory[0] - s.positionHistory[1]) + (s.positionHistory[1] - s.positionHistory[2]);
							int sign = 0;
							if(dx > 10) {
								sign = 10;
							} else if(dx < -10) {
								sign = -10;
							}
							s.flingSpeed = -sign * 100;
						}
					}
					s.dragging = false;
					s.holdFrames = 0;
					GameEngine.pointerReleased = false;
				}
			}
			ScrollResult result = new ScrollResult();
			result.index = s.targetIndex;
			result.clicked = snapped;
			result.dragging = s.dragging;
			return result;
		}
	}
	
	/**
	 * flingSpeed is in hundredths of a pixel per frame. While inside the limits the offset jumps
	 * straight to the target. Integer decay by 9/10 gives 1000, 900, 810, 729, that is steps of
	 * 10, 9, 8, 7 pixels, until the magnitude drops below 100.
	 */
	public final void animate() {
		if(this.flingSpeed != 0 && !this.dragging) {
			if(this.vertical) {
				this.targetY += this.flingSpeed / 100;
				
				if(this.targetY < 0) {
					this.targetY = 0;
				} else if(this.targetY > this.maxY) {
					this.targetY = this.maxY;
				} else {
					this.offsetY = this.targetY;
				}
			} else {
				this.targetX += this.flingSpeed / 100;
				
				if(this.targetX < 0) {
					this.targetX = 0;
				} else if(this.targetX > this.maxX) {
					this.targetX = this.maxX;
				} else {
					this.offsetX = this.targetX;
				}
			}
			
			this.flingSpeed = this.flingSpeed * 9 / 10;
			if(this.flingSpeed < 100 && this.flingSpeed > -100) {
				this.flingSpeed = 0;
			}
		}
		
		// Velocity is four times the gap in sixteenths, so each frame moves about a quarter of the
		// gap plus the carried fraction. Gap 100 gives sub 400, offset +25, carry 0; then gap 75
		// gives sub 300, offset +18, carry 12. Skipped while dragging so the finger controls the
		// offset.
		if(this.offsetX != this.targetX && !this.dragging) {
			this.velX = this.targetX - this.offsetX << 2;
			this.subX += this.velX;
			this.offsetX += this.subX >> 4;
			this.subX &= 15;
		}
		
		if(this.offsetY != this.targetY && !this.dragging) {
			this.velY = this.targetY - this.offsetY << 2;
			this.subY += this.velY;
			this.offsetY += this.subY >> 4;
			this.subY &= 15;
		}
	}
	
	/**
	 * Only the scrolling axis's limit is recomputed; the other keeps its earlier value, which
	 * reset() zeroes. For example, 10 cells of 20 in a 150-pixel view give maxY 50, and content
	 * shorter than the view gives 0.
	 */
	public final void configure(int count, int cellSize, int vx, int vy, int vw, int vh, boolean vertical, int columns) {
		this.viewX = vx;
		this.viewY = vy;
		this.cellSize = cellSize;
		this.viewWidth = vw;
		this.viewHeight = vh;
		this.vertical = vertical;
		this.columns = columns;
		
		if(vertical) {
			this.maxY = count * cellSize - vh;
		} else {
			this.maxX = count * cellSize - vw;
		}
		
		if(this.maxY < 0) {
			this.maxY = 0;
		}
		if(this.maxX < 0) {
			this.maxX = 0;
		}
	}
	
	/**
	 * Aims so the cell at pos sits centred: pos 100, view 150 and cell 20 give 100 - 65 = 35
	 * before clamping. Only the target changes; animate eases toward it.
	 */
	public final void centerOn(int pos) {
		if(this.vertical) {
			this.targetY = pos - (this.viewHeight - this.cellSize) / 2;
			if(this.targetY < 0) {
				this.targetY = 0;
			}
			if(this.targetY > this.maxY) {
				this.targetY = this.maxY;
			}
		} else {
			this.targetX = pos - (this.viewWidth - this.cellSize) / 2;
			if(this.targetX < 0) {
				this.targetX = 0;
			}
			if(this.targetX > this.maxX) {
				this.targetX = this.maxX;
			}
		}
	}

	public static void cinitclone() {}

	/**
	 * Drops the shared instance.
	 */
	public static void clears() {
		Scroller.instance = null;
	}
}
