/*
 * Implements an icon timer. It keeps a start time and duration, draws a dark overlay that shrinks
 * as time passes, and exposes three values that GameState can override globally.
 */
package game3;

import game3.main.GameCanvas;

import javax.microedition.lcdui.Graphics;

public final class TimerBar {
    public FrameSet frame;
    public short typeId;
    public int priority;
    public int speed;
    public int durationMs;
    public long startTime;

    public boolean blinking = false;
    private int valueA;
    private int valueB;
    private int valueC;

    public int hitCount;
    public TimerSegment[] segments;
    public TimerBar() {
    }

 
    public final void drawBlink(int x, int y, Graphics g) {
       Drawing.drawImage(g, this.frame.image, x, y, 0, DrawAnchors.iconCenter);
        // overlay shrinks while the timer runs
        long delta;
        // The overlay is an 18 x 18 square centered on x, y whose top edge moves down with elapsed
        // time. With durationMs 3000 and 1500 ms elapsed, filled is 9, so the lower 9 rows stay
        // dark.
        if ((delta = System.currentTimeMillis() - this.startTime) < this.durationMs) {
            g.setColor(0x333333);
            // bright/dim alternation when blinking
            if (this.blinking && (GameCanvas.tick % 6) > 2) {
                g.setColor(0x444444);
            }

            int filled = (int) ((delta * (18)) / this.durationMs);
            g.fillRect(x - 9, y - 9 + filled, 18, 18 - filled);
            return;
        }
        // Once the duration has passed, the blink flag is cleared, so blinking stops until it is
        // set again.
        this.blinking = false;
    }

    public final boolean isTimerActive() {
        if ((System.currentTimeMillis() - this.startTime) < this.durationMs) {
            return true;
        }
        return false;
    }

    public final void setValueA(int value) {
        this.valueA = value;
    }

    public final void setValueB(int value) {
        this.valueB = value;
    }

    public final void setValueC(int value) {
        this.valueC = value;
    }

    public final int getEffectiveA() {
        // Each getEffective method returns the matching GameState override while that override's
        // flag is on, and the stored value otherwise.
        if (GameState.overrideAOn) {
            return GameState.overrideA;
        }
        return this.valueA;
    }

    public final int getValueA() {
        return this.valueA;
    }

    public final int getEffectiveB() {
        if (GameState.overrideBOn) {
            return GameState.overrideB;
        }
        return this.valueB;
    }

    public final int getValueB() {
        return this.valueB;
    }

    public final int getEffectiveC() {
        if (GameState.overrideCOn) {
            return GameState.overrideC;
        }
        return this.valueC;
    }


}
