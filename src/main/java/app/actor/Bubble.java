/*
 * Shows wrapped speech-bubble text above a Player. Each bubble joins Entity.projectiles and
 * follows its anchor on update. It counts its duration down and removes itself once its anchor
 * holds another bubble or none, or the duration reaches zero. Text with several newline-separated
 * pages is shown one page at a time: a MenuItem timer calls onEvent with code 8000, which creates
 * the next page's bubble and makes it the static current one, so the previous bubble drops out on
 * its next update.
 */
package app.actor;

import actor.main.MainGame;
import javax.microedition.lcdui.Graphics;

public final class Bubble extends Entity implements Listener {

    private int duration;
    private int anchorX;
    private int anchorY;
    private String[] lines;
    private int offsetY;
    private int heightOffset;
    private Player anchor;
    /**
     * Box width in pixels: 100 by default, 64 for text under 10 characters, and 128 on a
     * 128-pixel-wide screen, which overrides both.
     */
    private int width = 100;
    private int pageIndex;
    private String[] pages;
    public MenuItem timer;
    public static Bubble current;

	static {
		Static.regClass(39);
		cinitclone();
	}

    public Bubble() {
    }

    public static void show(String text, int duration, Player player) {
        String[] pages = GameMath.split(text, "\n", 0);

        // A single page ignores the given duration, lasts 1000 update ticks and gets no timer;
        // several pages use the given duration and a timer.
        if (pages.length == 1) {
            create(pages[0], 1000, player);
        } else {
            current = create(pages[0], duration, player);
            current.pageIndex = 0;
            current.pages = pages;
            current.timer = new MenuItem(Constants.TIMER, current, 8000, null);
        }
    }

    public static Bubble create(String text, int duration, Player player) {
        Bubble bubble = new Bubble();

        if (text.length() < 10) {
            bubble.width = 64;
        }

        if (MainGame.screenWidth == 128) {
            bubble.width = 128;
        }

        bubble.lines = Hud.textWrapper.wrap(text, bubble.width - 10);
        bubble.duration = duration;
        bubble.anchor = player;
        bubble.anchorX = player.x;
        bubble.anchorY = player.y;
        player.bubble = bubble;
        bubble.offsetY = 7;

        Entity.projectiles.addElement(bubble);
        return bubble;
    }

    @Override
    public final void update() {
        if (anchor != null) {
            anchorX = anchor.x;
            anchorY = anchor.y;
            heightOffset = anchor.height + 10;
        }

        if (duration > 0) {
            duration--;
        }

        if (offsetY > 1) {
            offsetY--;
        }

        if ((anchor != null && anchor.bubble != null && anchor.bubble != this)
                || (anchor != null && anchor.bubble == null)
                || duration == 0) {
            explosions.removeElement(this);
            projectiles.removeElement(this);
        }
    }

    @Override
    public final void render(Graphics g) {
        // With two lines, anchorY 100, heightOffset 30 and offsetY 1, the base is 56, the box
        // spans 22 to 59, and the text rows sit at 28 and 40.
        int x = anchorX;
        int y = anchorY;

        g.setColor(0xFFFFFF);
        g.fillRoundRect(x - width / 2 - 1,
                (y - heightOffset - 15 + offsetY) - lines.length * 12 - 10,
                width + 2, (lines.length + 1) * 12 + 1,
                12, 12);

        g.setColor(0);
        g.drawRoundRect(x - width / 2 - 1,
                (y - heightOffset - 15 + offsetY) - lines.length * 12 - 10,
                width + 1, (lines.length + 1) * 12,
                12, 12);

        IconDrawer.draw(g, 941, x - 3, (y - heightOffset - 15 + offsetY) + 2,
                0, 17);

        for (int ln = 0; ln < lines.length; ln++) {
            Hud.font.draw(g, lines[ln], x,
                    (y - heightOffset - 15 + offsetY) + ln * 12 - lines.length * 12 - 4, 2);
        }
    }

	/**
	 * Works on the static current bubble, not on this one. The next page keeps current's remaining
	 * duration. After the last page, clearing the anchor's bubble makes the shown bubble remove
	 * itself.
	 */
	public void onEvent(int action, Object extra) {
		if (action == 8000) {
			int next = current.pageIndex;
			++next;

			if (next >= current.pages.length) {
				current.anchor.bubble = null;
				current = null;
			} else {
				Bubble chained = create(current.pages[next], current.duration, current.anchor);
				chained.pageIndex = next;
				chained.pages = current.pages;
				chained.timer = current.timer;
				current = chained;
			}
		}
	}

	public static void cinitclone() {}

	public static void clears() {
		current = null;
	}
}
