/*
 * Holds per-instance screen points that test whether they fall inside the current view, plus one
 * shared centred status panel with a title, optional subtitle and frame countdown. show sets the
 * panel's text and timeout, tick counts down once per frame and calls reset at zero, and paint
 * draws the panel while visible.
 */
package app.ui;

import game.main.GameScreen;

import javax.microedition.lcdui.Graphics;

public class HealthBar {

    public int posX;

    public int posY;

    public int anchor = 0;

    public byte flags = 0;

    public int counter;

    public static Actor overlay;

    static boolean visible;

    private static String text;

    private static String subText;

    private static int timeoutTicks;

    public static boolean persistent;

    static {
        Static.regClass(46);
        cinitclone();
    }

    // True while the point lies inside the visible view area.
    public final boolean isVisible() {
      // The view rectangle comes from Assets; points up to 30 px below its bottom still count, and
      // every point counts as hidden while the overlay actor is in state 8.
      if(posX < Assets.viewX) {
         return false;
      } else if(posX > Assets.viewX + Assets.viewWidth) {
         return false;
      } else if(posY < Assets.viewY) {
         return false;
      } else if(posY > Assets.viewY + Assets.viewHeight + 30) {
         return false;
      } else {
         return overlay != null && overlay.state == 8? false:true;
      }
   }

    public HealthBar(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    public static void show(String newText, String newSubText, int ticks) {
        // A null title is ignored and leaves the panel as it was.
        if(newText != null) {
            visible = true;
            text = newText;
            subText = newSubText;
            timeoutTicks = ticks;
        }
    }

    public static void showDefault() {
        // Persistent messages start at 5000 ticks; paint waits until ten ticks have passed (4990)
        // before drawing them.
        show(StatusIcons.statusText, null, 5000);
        persistent = true;
    }

    public static void showPersistent(String newText) {
        show(newText, null, 5000);
        persistent = true;
    }

    public static void paint(Graphics g) {
        String message = text;

        // TileMap.overrideText, when set, replaces the title in every layout.
        if(TileMap.overrideText != null) {
            message = TileMap.overrideText;
        }

        if(visible && (!persistent || timeoutTicks <= 4990)) {
            if(!Assets.hudHidden) {
                UiPainter.drawPanel(GameScreen.centerX - 64, 10, 128, 40, g);
                if(persistent) {
                    GameScreen.drawIndicator(GameScreen.centerX - IconSet.boldFont.stringWidth(message) / 2 - 10, 30, g);
                    IconSet.boldFont.drawString(g, message, GameScreen.centerX + 5, 23, 2);
                } else if(subText != null) {
                    IconSet.boldFont.drawString(g, message, GameScreen.centerX, 18, 2);
                    IconSet.smallFont.drawString(g, subText, GameScreen.centerX, 32, 2);
                } else {
                    IconSet.boldFont.drawString(g, message, GameScreen.centerX, 23, 2);
                }
            }

        }
    }

    public static void tick() {
        // A timeout of zero or less is never counted down, so such a message stays until reset is
        // called.
        if (timeoutTicks > 0 && --timeoutTicks == 0) {
            reset();
        }
    }

    public static void reset() {
        // reset leaves the title as an empty string, while clears sets it to null.
        text = "";
        subText = null;
        persistent = false;
        timeoutTicks = 0;
        HealthBar.visible = false;
    }

    public static void cinitclone() {}
    
    public static void clears() {
		HealthBar.overlay = null;
	    HealthBar.visible = false;
	    HealthBar.text = null;
	    HealthBar.subText = null;
	    HealthBar.timeoutTicks = 0;
	    HealthBar.persistent = false;
	}
}
