/*
 * Speech bubbles drawn above a Player. Each bubble is added to Actor.missiles, follows its owner
 * every update, and removes itself when the owner's speechBubble points elsewhere or is null, or
 * when its timer reaches 0. Text containing newlines becomes a chain: one bubble per line, with a
 * MenuItem whose event 8000 reaches onEvent, which replaces the static current bubble with the
 * next line.
 */
package app.view;

import c.main.GameClock;
import javax.microedition.lcdui.Graphics;

public final class SpeechBubble extends Actor implements Listener {
    private int timeLeft;
    private int duration;
    private Player owner;
    private int anchorX;
    private int anchorY;
    private String[] textLines;
    private int bubbleWidth = 100;
    private int scrollOffset;
    private int anchorHeight;
    public static SpeechBubble current;
    private int lineIndex;
    private String[] allLines;
    public MenuItem nextBubble;

    public static void cinitclone() {
    }

    public static void show(String text, int duration, Player speaker) {
        String[] lines = MathUtil.splitString(text, "\n", 0);
        if(lines.length == 1) {
            create(lines[0], 1000, speaker);
        } else {
            current = create(lines[0], duration, speaker);
            current.lineIndex = 0;
            current.allLines = lines;
            current.nextBubble = new MenuItem(Constants.nextLabel, current, 8000, null);
        }
    }

    public static SpeechBubble create(String text, int duration, Player speaker) {
        SpeechBubble bubble = new SpeechBubble();
        // Width 64 is used for text under 10 characters. On a 128 pixel wide screen the width is
        // 128 in every case, because that check runs afterwards. Wrapping leaves 10 pixels of
        // margin.
        if(text.length() < 10) {
            bubble.bubbleWidth = 64;
        }

        if(GameClock.screenWidth == 128) {
            bubble.bubbleWidth = 128;
        }

        bubble.textLines = Hud.textFont.wrap(text, bubble.bubbleWidth - 10);
        bubble.timeLeft = duration;
        bubble.duration = duration;
        bubble.owner = speaker;
        bubble.anchorX = bubble.owner.x;
        bubble.anchorY = bubble.owner.y;
        // Taking over the owner's slot makes any earlier bubble of that owner remove itself on its
        // next update.
        speaker.speechBubble = bubble;
        // Counted down to 1 by update, so the bubble rises 6 pixels as it appears.
        bubble.scrollOffset = 7;
        Actor.missiles.addElement(bubble);
        return bubble;
    }

    public final void update() {
        if(owner != null) {
            anchorX = owner.x;
            anchorY = owner.y;
            anchorHeight = owner.height + 10;
        }

        if(timeLeft > 0) {
            --timeLeft;
        }

        if(scrollOffset > 1) {
            --scrollOffset;
        }

        // remove once the owner shows another bubble or none, or the time is up
        if(owner != null && owner.speechBubble != null && owner.speechBubble != this || owner != null && owner.speechBubble == null || timeLeft == 0) {
            Actor.sparks.removeElement(this);
            Actor.missiles.removeElement(this);
        }

    }

    public final void render(Graphics g) {
        int x = anchorX;
        int y = anchorY;
        g.setColor(16777215);
        // With 2 lines, anchorHeight 50 and scrollOffset 1, the box spans from y - 98 for 37
        // pixels. The tail frame sits at y - 62 and the text rows at y - 92 and y - 80. The fill
        // is one pixel wider and taller than the outline.
        g.fillRoundRect(x - bubbleWidth / 2 - 1, y - anchorHeight - 15 + scrollOffset - textLines.length * 12 - 10, bubbleWidth + 2, (textLines.length + 1) * 12 + 1, 12, 12);
        g.setColor(0);
        g.drawRoundRect(x - bubbleWidth / 2 - 1, y - anchorHeight - 15 + scrollOffset - textLines.length * 12 - 10, bubbleWidth + 1, (textLines.length + 1) * 12, 12, 12);
        Frames.draw(g, 941, x - 3, y - anchorHeight - 15 + scrollOffset + 2, 0, 17);

        for(int i = 0; i < textLines.length; ++i) {
            Hud.font.drawString(g, textLines[i], x, y - anchorHeight - 15 + scrollOffset + i * 12 - textLines.length * 12 - 4, 2);
        }

    }

    /**
     * Works on the static current, not on this instance. Past the last line, the owner's slot is
     * cleared, so the bubble removes itself on its next update. Otherwise the next bubble keeps
     * the owner, duration, lines and the same MenuItem.
     */
    public final void onEvent(int eventId, Object arg) {
        if(eventId == 8000) {
            int next = current.lineIndex + 1;
            if(next >= current.allLines.length) {
                current.owner.speechBubble = null;
                current = null;
            } else {
                SpeechBubble bubble;
                (bubble = create(current.allLines[next], current.duration, current.owner)).lineIndex = next;
                bubble.allLines = current.allLines;
                bubble.nextBubble = current.nextBubble;
                current = bubble;
            }
        }

    }

    public static void clears() {
        current = null;
    }

    static {
    	Static.regClass(39);
        cinitclone();
    }
}
