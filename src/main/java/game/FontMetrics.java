package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import core.GameConfig;

/**
 * Bitmap font: a strip image of equal-width glyphs in the order of GameConfig.font.
 */
public final class FontMetrics {

	private static int glyphWidth, glyphHeight;

	/** Takes the glyph size from the loaded font strip. */
	public static void init() {
		glyphWidth = GameConfig.fontImage.getWidth() / GameConfig.font.length();
		glyphHeight = GameConfig.fontImage.getHeight();
	}

	public static int stringWidth(String str) {
		return str.length() * glyphWidth;
	}

	/**
	 * Draws str centred on x with its top at y, each glyph cut out of the strip by clipping.
	 * Lower case draws as upper case; a space or a character not in font leaves a gap.
	 */
	public static void drawString(Graphics g, String str, int x, int y, String font, Image image) {
		int clipX = g.getClipX(), clipY = g.getClipY();
		int clipW = g.getClipWidth(), clipH = g.getClipHeight();
		int left = x - stringWidth(str) / 2;
		for (int i = 0; i < str.length(); i++) {
			int glyph = font.indexOf(Character.toUpperCase(str.charAt(i)));
			if (glyph >= 0) {
				int gx = left + i * glyphWidth;
				g.clipRect(gx, y, glyphWidth, glyphHeight);
				g.drawImage(image, gx - glyph * glyphWidth, y, Graphics.TOP | Graphics.LEFT);
				g.setClip(clipX, clipY, clipW, clipH);
			}
		}
	}
}
