/*
 * Shows a word-wrapped speech bubble above an entity and follows it on each update until its time
 * runs out or the entity's speech reference moves on. create builds and registers a bubble and
 * makes it the owner's speech, which is how an earlier bubble of that owner is retired. show
 * splits the text on newlines. For several pages it keeps the first bubble in the static current
 * and starts a timer with id 8000, which onEvent handles by replacing current with the next page.
 */
package game2;

import javax.microedition.lcdui.Graphics;

import game2.main.GameState;

public final class SpeechBubble extends GameObject implements GameListener {
    public static void cinitclone() {
    }

    public static void clears() {
        current = null;
    }

    /**
     * A single page is shown for a fixed 1000 updates and is neither stored in current nor given a
     * timer; the duration argument is used only for text with several pages.
     */
    public static void show(String text, int duration, Entity owner) {
        String[] parts;
        if ((parts = MathUtil.split(text, "\n", 0)).length == 1) {
            create(parts[0], 1000, owner);
        } else {
            current = create(parts[0], duration, owner);
            current.pages = parts;
            current.pageIndex = 0;
            current.pageTimer = new TimedEvent(Scheduler.instance, current, 8000, null);
        }
    }

    public static SpeechBubble create(String text, int dur, Entity owner) {
        SpeechBubble bubble = new SpeechBubble();
        // Width is 100 by default, 64 for text under 10 characters, and 128 on a 128-pixel-wide
        // screen whatever the text; lines wrap 10 px narrower than the bubble.
        if (text.length() < 10) {
            bubble.width = 64;
        }
        if (GameState.screenWidth == 128) {
            bubble.width = 128;
        }
        bubble.lines = Assets.TextWrapper.wrap(text, bubble.width - 10);
        bubble.duration = dur;
        bubble.owner = owner;
        bubble.anchorX = owner.posX;
        bubble.anchorY = owner.posY;
        // Making this the owner's speech makes any bubble the owner showed before remove itself on
        // its next update.
        owner.speech = bubble;
        // Starts 7 px low; update lifts it 1 px per update until yOffset reaches 1.
        bubble.yOffset = 7;
        actors.addElement(bubble);
        return bubble;
    }

    public final void update() {
        if (this.owner != null) {
            this.anchorX = this.owner.posX;
            this.anchorY = this.owner.posY;
            this.anchorHeight = this.owner.height + 10;
        }
        // duration counts updates down; a bubble created with 0 is removed on its first update.
        if (this.duration > 0) {
            this.duration--;
        }
        if (this.yOffset > 1) {
            this.yOffset--;
        }
        // drop the bubble once its owner shows another one, has none, or time runs out
        if ((this.owner != null && this.owner.speech != null && this.owner.speech != this)
                || (this.owner != null && this.owner.speech == null)
                || this.duration == 0) {
            particles.removeElement(this);
            actors.removeElement(this);
        }
    }

    public final void render(Graphics graphics) {
        int x = this.anchorX;
        int y = this.anchorY;
        graphics.setColor(16777215);
        // The box top is lines * 12 + 10 px above the base y - anchorHeight - 15 + yOffset, and
        // the box is (lines + 1) * 12 + 1 px tall: two lines span base - 34 to base + 3, with text
        // rows at base - 28 and base - 16 and the tail sprite at base + 2.
        graphics.fillRoundRect(x - this.width / 2 - 1, y - this.anchorHeight - 15 + this.yOffset - this.lines.length * 12 - 10, this.width + 2, (this.lines.length + 1) * 12 + 1, 12, 12);
        graphics.setColor(0);
        graphics.drawRoundRect(x - this.width / 2 - 1, y - this.anchorHeight - 15 + this.yOffset - this.lines.length * 12 - 10, this.width + 1, (this.lines.length + 1) * 12, 12, 12);
        Painter.sprite(graphics, 941, x - 3, y - this.anchorHeight - 15 + this.yOffset + 2, 0, 17);
        for (int idx = 0; idx < this.lines.length; idx++) {
            Assets.Font.drawString(graphics, this.lines[idx], x, y - this.anchorHeight - 15 + this.yOffset + idx * 12 - this.lines.length * 12 - 4, 2);
        }
    }

    /**
     * Works on the static current, not on the bubble the event was delivered to.
     */
    public final void onEvent(int id, Object data) {
        if (id == 8000) {
            // advance to the next page, or close the bubble after the last one
            int page = current.pageIndex;
            if (++page >= current.pages.length) {
                // Clearing the owner's speech makes the last page's bubble remove itself on its
                // next update.
                current.owner.speech = null;
                current = null;
            } else {
                SpeechBubble next;
                (next = create(current.pages[page], current.duration, current.owner)).pageIndex = page;
                next.pages = current.pages;
                next.pageTimer = current.pageTimer;
                current = next;
            }
        }
    }

    static {
        Static.regClass(39);
        cinitclone();
    }

    private int width = 100;
    private String[] lines;
    private int duration;
    private int anchorX;
    private int anchorY;
    private int anchorHeight;
    private int yOffset;
    private String[] pages;
    private int pageIndex;
    public TimedEvent pageTimer;
    private Entity owner;
    public static SpeechBubble current;
}
