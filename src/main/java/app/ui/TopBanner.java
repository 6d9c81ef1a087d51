/*
 * Shows queued text messages one at a time in a strip at the top of the screen, below the top bar
 * when it is shown, with the same slide-in, hold, scroll-out and pause cycle as BannerQueue.
 * enqueue drops repeats and joins related lines before queueing, update advances the cycle once
 * per frame, and paint draws the current message.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public final class TopBanner {
    private static Roster queue;
    private static Message current;
    private static int state;
    private static int stateTicks;
    private static int slideX;
    private static int width;
    private static int targetX;
    /**
     * In wide layouts update sets this to 20 each frame and back to 0 whenever it finds nothing to
     * show, so readers see 0 while the banner is empty.
     */
    public static int height;

    static {
        Static.regClass(45);
        cinitclone();
    }

    public static void cinitclone() {
		TopBanner.queue = new Roster();
		TopBanner.state = 5;
		TopBanner.targetX = 2;
		TopBanner.height = 15;
	}

    public static void paint(Graphics g) {
        int y = game.main.GameScreen.topBarShown ? 16 : 0;
        int bannerWidth = game.main.GameScreen.width;
        if(current != null) {
            g.setClip(0, 0, game.main.GameScreen.width, game.main.GameScreen.height);
            // Narrow layouts get a panel and wide layouts a plain black band, the reverse of
            // BannerQueue.
            if(!game.main.GameScreen.wideLayout) {
                UiPainter.drawPanel(-6, y - 4, bannerWidth + 10, height + 8, g);
            } else {
                g.setColor(0);
                g.fillRect(0, y, bannerWidth, height);
            }

            g.setClip(0, y, bannerWidth, height + 5);
            current.font.drawString(g, current.text, slideX, y + 5, 0);
        }

    }

    // States: 0 slide in, 2 hold, 3 scroll out, 4 pause, 5 take the next queued message.
    public static void update() {
        if(game.main.GameScreen.wideLayout) {
            height = 20;
        }

        if(state == 0) {
            slideX += (targetX - slideX) / 3;
            if(slideX - targetX < 3) {
                slideX = targetX + 2;
                state = 2;
                stateTicks = 0;
            }
        } else if(state == 2) {
            ++stateTicks;
            if (stateTicks > current.displayTicks) {
                state = 3;
                stateTicks = 0;
            }
        } else if(state == 3) {
            // The 2 px phase here lasts while the text's right end is at or beyond targetX +
            // screen width - 160, a much wider margin than the bottom banner's 20.
            if(slideX + width < targetX + game.main.GameScreen.width - 160) {
                slideX -= 6;
            } else {
                slideX -= 2;
            }

            if(slideX + width < targetX) {
                state = 4;
                stateTicks = 0;
            }
        } else if(state == 4) {
            ++stateTicks;
            if(stateTicks > 10) {
                state = 5;
                stateTicks = 0;
            }
        } else if(state == 5) {
            if(queue.size() > 0) {
                Message next = (Message)queue.firstElement();
                queue.removeElementAt(0);
                // A repeat of the message just shown is dropped and state stays 5, so the next
                // frame tries the following entry.
                if(current == null || !next.text.equals(current.text)) {
                    current = next;
                    width = next.font.stringWidth(current.text);
                    stateTicks = 0;
                    state = 0;
                    slideX = game.main.GameScreen.width;
                }
            } else {
                current = null;
                if(game.main.GameScreen.wideLayout) {
                    height = 0;
                }
            }
        }

    }

    public static void enqueue(String line, int mode, IconSet font) {
        boolean skipAdd = false;
        String lineCopy = line;
        // Exact repeats of the shown or last queued line are skipped regardless of length; only
        // lines of eight or more characters are merged.
        if(current != null && current.text != null && line.equals(current.text)) {
            skipAdd = true;
        } else if(queue.size() > 0 && line.equals(((Message)queue.lastElement()).text)) {
            skipAdd = true;
        } else if(line.length() >= 8) {
            // Fold a line sharing its first eight characters into the shown or last queued one.
            String piece;
            if(current != null && current.text != null && state < 3 && current.text.length() >= 8 && line.substring(0, 8).equals(current.text.substring(0, 8))) {
                int index = 7;

                // Unlike BannerQueue, digits do not stop the scan: shown "Found item 13" and new
                // "Found item 15" stop at index 12 and append only "5", giving "Found item 13, 5".
                while(index < lineCopy.length() && index < current.text.length() && lineCopy.charAt(index) == current.text.charAt(index)) {
                    ++index;
                }

                piece = lineCopy.substring(index, lineCopy.length());
                current.text = String.valueOf(current.text) + ", " + piece;
                // Width is recomputed so scroll-out runs until the longer text is fully off, and
                // state is set to hold even during slide-in, stopping the slide where it is.
                width = current.font.stringWidth(current.text);
                state = 2;
                stateTicks = 0;
                skipAdd = true;
            } else if(queue.size() > 0) {
                // Merging into the last queued line needs no width update, since update computes
                // width when it takes that line.
                piece = ((Message)queue.lastElement()).text;
                if(piece.length() >= 8 && line.substring(0, 8).equals(piece.substring(0, 8))) {
                    int index = 7;

                    while(index < lineCopy.length() && index < piece.length() && lineCopy.charAt(index) == piece.charAt(index)) {
                        ++index;
                    }

                    String suffix = lineCopy.substring(index, lineCopy.length());
                    ((Message)queue.lastElement()).text = String.valueOf(piece) + ", " + suffix;
                    skipAdd = true;
                }
            }
        }

        if(!skipAdd) {
            if(game.main.GameScreen.width == 128) {
                targetX = 1;
            }

            // Eleven entries at most: the oldest is dropped before adding another.
            if(queue.size() > 10) {
                queue.removeElementAt(0);
            }

            queue.addElement(new Message(line, font, mode));
        }
    }

	public static void clears() {
		// Nulling the queue means cinitclone must run again before enqueue or update.
		TopBanner.queue = null;
	    TopBanner.current = null;
	    TopBanner.state = 0;
	    TopBanner.stateTicks = 0;
	    TopBanner.slideX = 0;
	    TopBanner.width = 0;
	    TopBanner.targetX = 0;
	    TopBanner.height = 0;
	}
}
