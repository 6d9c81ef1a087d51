/*
 * Queues short text messages and shows one at a time in a strip along the top of the screen. post
 * filters or merges each message into the queue or the message already showing. update runs once
 * per tick as a state machine: 5 takes the next message, 0 slides it in from the right, 2 holds
 * it, 3 slides it out to the left and 4 pauses. draw paints whatever update left in current at
 * slideX. cinitclone must run before post or update, and again after clears, because clears leaves
 * the queue null.
 */
package app.actor;

import app.actor.main.MainGame;
import javax.microedition.lcdui.Graphics;

/**
 * Sideways-slide message ticker along the top of the screen, below the top
 * bar when one is shown.
 */
public final class TopTicker {
    private static ActorList messages;
    private static Message current;

    private static int state;
    private static int stateTimer;
    private static int slideX;
    private static int currentWidth;
    private static int targetX;
    public static int panelHeight;

    public static void cinitclone() {
        messages = new ActorList();
        state = 5;
        targetX = 2;
        panelHeight = 15;
    }

    static {
        Static.regClass(45);
        cinitclone();
    }

    /**
     * Draws the panel background with the clip reset to the full canvas, then
     * clips to the panel and draws the current text.
     */
    public static void draw(Graphics g) {
        int y = MainGame.hasTopBar ? 16 : 0;
        int drawWidth = MainGame.width;
        if (current == null) return;

        g.setClip(0, 0, MainGame.width, MainGame.height);
        if (!MainGame.wideScreen) {
            HudPainter.drawFrame(-6, y - 4, drawWidth + 10, panelHeight + 8, g);
        } else {
            g.setColor(0);
            g.fillRect(0, y, drawWidth, panelHeight);
        }
        g.setClip(0, y, drawWidth, panelHeight + 5);
        current.font.drawText(g, current.text, slideX, y + 5, 0);
    }

    public static void update() {
        // In the wide-screen layout the height is reset to 20 each tick, undoing the collapse to 0
        // when the queue empties.
        if (MainGame.wideScreen) {
            panelHeight = 20;
        }
        if (state == 0) {
            // Integer easing covers a third of the remaining gap per tick. With width 176 and
            // targetX 2, slideX goes 176, 118, 80, 54 and so on until it is within 3 of the
            // target, then snaps to targetX + 2.
            slideX += (targetX - slideX) / 3;
            if (slideX - targetX < 3) {
                slideX = targetX + 2;
                state = 2;
                stateTimer = 0;
                return;
            }
        } else if (state == 2) {
            stateTimer++;
            if (stateTimer > current.holdTime) {
                state = 3;
                stateTimer = 0;
            }
        } else if (state == 3) {
            // Fast 6-pixel steps apply while the text's right end is left of targetX + width -
            // 160; otherwise it moves 2 pixels.
            if (slideX + currentWidth < targetX + MainGame.width - 160) {
                slideX -= 6;
            } else {
                slideX -= 2;
            }
            // The message is finished only once its whole width has passed left of targetX.
            if (slideX + currentWidth < targetX) {
                state = 4;
                stateTimer = 0;
            }
        } else if (state == 4) {
            stateTimer++;
            if (stateTimer > 10) {
                state = 5;
                stateTimer = 0;
            }
        } else if (state == 5) {
            if (messages.size() > 0) {
                Message msg = (Message) messages.firstElement();
                messages.removeElementAt(0);
                // A repeat of the showing text is dropped and the state stays 5, so the next tick
                // fetches again.
                if (current != null && msg.text.equals(current.text)) return;
                current = msg;
                currentWidth = msg.font.measure(current.text);
                stateTimer = 0;
                state = 0;
                slideX = MainGame.width;
            } else {
                current = null;
                if (MainGame.wideScreen) {
                    // The panel collapses while nothing is queued.
                    panelHeight = 0;
                }
            }
        }
    }

    public static void post(String text, int color, Hud font) {
        boolean skip = false;
        // An exact repeat of the showing text or of the last queued text is ignored.
        if (current != null && current.text != null && text.equals(current.text)) {
            skip = true;
        } else if (messages.size() > 0
                && text.equals(((Message) messages.lastElement()).text)) {
            skip = true;
        }
        if (!skip) {
            if (text.length() >= 8) {
                String msgText;
                int i;
                // Example: showing "Gained 10 gold" and posting "Gained 15 gold" share "Gained 1".
                // The scan stops at index 8 ('0' vs '5'), so the showing text becomes "Gained 10
                // gold, 5 gold".
                if (current != null && current.text != null && state < 3
                        && current.text.length() >= 8
                        && text.substring(0, 8).equals(current.text.substring(0, 8))) {
                    i = 7;
                    while ((i < text.length()) && (i < current.text.length())) {
                        if (text.charAt(i) != current.text.charAt(i)) break;
                        i++;
                    }
                    msgText = text.substring(i, text.length());
                    current.text = new StringBuffer(String.valueOf(current.text)).append(", ").append(msgText).toString();
                    // The hold restarts, even if the text was still sliding in.
                    state = 2;
                    stateTimer = 0;
                    skip = true;
                } else if (messages.size() > 0) {
                    String msgText2 = ((Message) messages.lastElement()).text;
                    if ((msgText2.length() >= 8) && (text.substring(0, 8).equals(msgText2.substring(0, 8)))) {
                        i = 7;
                        while ((i < text.length()) && (i < msgText2.length())) {
                            if (text.charAt(i) != msgText2.charAt(i)) break;
                            i++;
                        }
                        msgText = text.substring(i, text.length());
                        // The merged text is built but not stored.
                        new StringBuffer(String.valueOf(msgText2)).append(", ").append(msgText);
                        // A text sharing its first 8 characters with the last queued message is
                        // discarded.
                        skip = true;
                    }
                }
            }
        }
        if (!skip) {
            if (MainGame.width == 128) {
                targetX = 1;
            }
            // Dropping the oldest entry first caps the queue at 11 messages.
            if (messages.size() > 10) messages.removeElementAt(0);
            messages.addElement(new Message(text, font, color));
        }
    }

    public static void clears() {
        // post and update need cinitclone before they can use the queue again.
        messages = null;
        current = null;
        state = 0;
        stateTimer = 0;
        slideX = 0;
        currentWidth = 0;
        targetX = 0;
        panelHeight = 0;
    }
}
