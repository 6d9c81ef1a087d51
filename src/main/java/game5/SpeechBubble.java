/*
 * Speech bubbles tied to an actor: a white rounded box with wrapped text drawn above the actor's
 * head that follows it each update. A bubble removes itself when its timer runs out or its owner's
 * speech field no longer points to it. Text containing newlines is shown one segment at a time.
 * show builds the first bubble and a MenuItem that sends message 8000. Each message creates the
 * next segment's bubble as the static current, and that bubble replaces owner.speech, which
 * retires its predecessor.
 */
package game5;

import javax.microedition.lcdui.Graphics;

public final class SpeechBubble extends SpriteLayer implements Listener {
    private int textWidth;
    private int timer;
    private int duration;
    private int yOffset;
    private String[] lines;
    private int anchorX;
    private int anchorY;
    private int anchorHeight;
    private Actor owner;
    private int lineIndex;
    private String[] allLines;
    public MenuItem animation;
    public static SpeechBubble current;

    static {
        Static.regClass(39);
        cinitclone();
    }

    public SpeechBubble() {
        textWidth = 100;
    }

    public static void show(String text, int defaultDuration, Actor speaker) {
        String[] allLines = TrigUtil.splitString(text, "\n", 0);
        // A single segment always gets duration 1000, whatever defaultDuration is, and does not
        // become current.
        if (allLines.length == 1) {
            create(allLines[0], 1000, speaker);
        } else {
            current = create(allLines[0], defaultDuration, speaker);
            current.lineIndex = 0;
            current.allLines = allLines;
            current.animation = new MenuItem(IconIds.NEXT, current, 8000, null);
        }
    }

    public static SpeechBubble create(String text, int duration, Actor owner) {
        SpeechBubble bubble = new SpeechBubble();
        // Short texts get a 64-pixel box; a 128-wide screen forces 128. Wrapping leaves 10 pixels
        // of margin.
        if (text.length() < 10) {
            bubble.textWidth = 64;
        }
        if (main.input.screenWidth == 128) {
            bubble.textWidth = 128;
        }
        bubble.lines = HudIcons.textWrapper.wrap(text, bubble.textWidth - 10);
        bubble.timer = duration;
        bubble.duration = duration;
        bubble.owner = owner;
        bubble.anchorX = owner.x;
        bubble.anchorY = owner.y;
        // Replacing owner.speech makes any earlier bubble of this actor remove itself on its next
        // update.
        owner.speech = bubble;
        // Drops by one per update down to 1, so the bubble slides up 6 pixels as it appears.
        bubble.yOffset = 7;
        SpriteLayer.bullets.addElement(bubble);
        return bubble;
    }

    public final void update() {
        if (owner != null) {
            anchorX = owner.x;
            anchorY = owner.y;
            anchorHeight = owner.height + 10;
        }
        if (timer > 0) {
            timer--;
        }
        if (yOffset > 1) {
            yOffset--;
        }
        // Removed when another bubble has taken the owner, the owner's speech was cleared, or the
        // timer reached 0.
        if (owner != null && owner.speech != null && owner.speech != this || owner != null && owner.speech == null || timer == 0) {
            SpriteLayer.enemies.removeElement(this);
            SpriteLayer.bullets.removeElement(this);
        }
    }

    public final void paint(Graphics g) {
        int cx = anchorX;
        int cy = anchorY;
        g.setColor(16777215);
        // The box is one line taller than the text, (lines + 1) * 12, and its bottom sits about 25
        // pixels above anchorY minus the owner's height plus 10.
        g.fillRoundRect(cx - textWidth / 2 - 1, cy - anchorHeight - 15 + yOffset - lines.length * 12 - 10, textWidth + 2, (lines.length + 1) * 12 + 1, 12, 12);
        g.setColor(0);
        g.drawRoundRect(cx - textWidth / 2 - 1, cy - anchorHeight - 15 + yOffset - lines.length * 12 - 10, textWidth + 1, (lines.length + 1) * 12, 12, 12);
        SpriteDraw.draw(g, 941, cx - 3, cy - anchorHeight - 15 + yOffset + 2, 0, 17);
        for (int i = 0; i < lines.length; i++) {
            HudIcons.font.drawText(g, lines[i], cx, cy - anchorHeight - 15 + yOffset + i * 12 - lines.length * 12 - 4, 2);
        }
    }

    public final void onMessage(int msgId, Object data) {
        if (msgId == 8000) {
            // The step uses the static current chain, not this, so the segment index and lines
            // carry over from the latest bubble.
            int nextIndex = current.lineIndex;
            nextIndex++;
            if (nextIndex >= current.allLines.length) {
                // After the last segment, clearing owner.speech lets that bubble remove itself on
                // its next update.
                current.owner.speech = null;
                current = null;
                return;
            }
            SpeechBubble next = create(current.allLines[nextIndex], current.duration, current.owner);
            next.lineIndex = nextIndex;
            next.allLines = current.allLines;
            next.animation = current.animation;
            current = next;
        }
    }

    public static void cinitclone() {}

    public static void clears() {
        current = null;
    }
}
