/*
 * Pairs a system font of one size and style with a colour. The shared instances are statics that
 * cinitclone sets and clears nulls. Each instance draws, measures and wraps text. The outlined
 * drawText paints the outline font four times, offset one pixel left, right, up and down, and then
 * draws itself on top. wrapText fills lines word by word and splits any word too wide on its own,
 * and wrap returns the same lines as an array.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// A font face with its colour. drawText aligns 0 left, 1 right, 2 centre; a second Fonts draws an outline in its colour.
public final class Fonts {
	public static Fonts small;
	public static Fonts regular;
	public static Fonts large;
	public static Fonts titleFont;
	public static Fonts text;
	public static Fonts wrapper;
	public static Fonts defaultFont;
	public static Fonts highlight;
	public static Fonts number;
	public static Fonts label;
	public static Fonts labelStyle;
	public static Fonts anchor;
	private Font font;
	private int color;

	static {
		Static.regClass(49);
		cinitclone();
	}

	public static void cinitclone() {
		small = new Fonts(Font.SIZE_SMALL, Font.STYLE_PLAIN, 0xffffff);
		regular = new Fonts(Font.SIZE_MEDIUM, Font.STYLE_PLAIN, 0xffffff);
		large = new Fonts(Font.SIZE_MEDIUM, Font.STYLE_BOLD, 0xffff00);
		titleFont = new Fonts(Font.SIZE_SMALL, Font.STYLE_BOLD, 0xffff00);
		text = new Fonts(Font.SIZE_SMALL, Font.STYLE_PLAIN, 0);
		wrapper = text;
		defaultFont = regular;
		highlight = new Fonts(Font.SIZE_SMALL, Font.STYLE_PLAIN, 0x000000);
		number = new Fonts(Font.SIZE_SMALL, Font.STYLE_BOLD, 0xffffff);
		label = new Fonts(Font.SIZE_SMALL, Font.STYLE_PLAIN, 0xffff80);
		labelStyle = highlight;
		anchor = new Fonts(Font.SIZE_SMALL, Font.STYLE_PLAIN, 0x800000);
	}

	public static void clears() {
		small = null;
		regular = null;
		large = null;
		titleFont = null;
		text = null;
		wrapper = null;
		defaultFont = null;
		highlight = null;
		number = null;
		label = null;
		labelStyle = null;
		anchor = null;
	}

	private Fonts(int size, int style, int color) {
		this.font = Font.getFont(Font.FACE_SYSTEM, style, size);
		this.color = color;
	}

	public final void drawText(Graphics g, String s, int x, int y, int align) {
		g.setFont(this.font);
		g.setColor(this.color);
		// Y is always the top edge, and any align value other than 0 or 1 centres the text.
		g.drawString(s, x, y, Graphics.TOP | (align == 0 ? Graphics.LEFT : align == 1 ? Graphics.RIGHT : Graphics.HCENTER));
	}

	public final void drawText(Graphics g, String s, int x, int y, int align, Fonts outline) {
		outline.drawText(g, s, x - 1, y, align);
		outline.drawText(g, s, x + 1, y, align);
		outline.drawText(g, s, x, y - 1, align);
		outline.drawText(g, s, x, y + 1, align);
		drawText(g, s, x, y, align);
	}

	public final int stringWidth(String s) {
		return this.font.stringWidth(s);
	}

	public final int getHeight() {
		return this.font.getHeight();
	}

	public final int getLineHeight() {
		return this.font.getHeight() + 2;
	}

	// Breaks the text into lines no wider than width, at spaces where it can.
	public final Vector wrapText(String s, int width) {
		Vector lines = new Vector();
		StringBuffer line = new StringBuffer();
		int i = 0;
		while (i < s.length()) {
			// Each word keeps its trailing space so joined words stay spaced; the last word has
			// none.
			int end = s.indexOf(' ', i);
			String word = end < 0 ? s.substring(i) : s.substring(i, end + 1);
			i = end < 0 ? s.length() : end + 1;
			// A new line starts when adding this word, trimmed, would exceed width; an empty line
			// always takes the word.
			if (line.length() > 0 && this.font.stringWidth(line.toString() + word.trim()) > width) {
				lines.addElement(line.toString().trim());
				line.setLength(0);
			}
			// A word wider than width on its own is cut into fitting pieces, each pushed as its
			// own line. The cut never goes below 1 character, so a single glyph wider than width
			// still goes out.
			while (this.font.stringWidth(word.trim()) > width && word.length() > 1) {
				int cut = word.length() - 1;
				while (cut > 1 && this.font.stringWidth(word.substring(0, cut)) > width) {
					cut--;
				}
				lines.addElement(word.substring(0, cut));
				word = word.substring(cut);
			}
			line.append(word);
		}
		// Empty input still yields one empty line, so callers always get at least one entry.
		if (line.length() > 0 || lines.size() == 0) {
			lines.addElement(line.toString().trim());
		}
		return lines;
	}

	public final String[] wrap(String s, int width) {
		Vector lines = wrapText(s, width);
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
