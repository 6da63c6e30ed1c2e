/*
 * Static drawing helpers. drawBar outlines a rectangle in color c, swapping its width and height
 * when not downwards, draws nothing for delta 0, and resets the color to 0. drawTextList writes
 * header and audience lines, then the tail of the wrapped items text with numbered rows, using one
 * font created on first call and cached.
 */
package app.map;

import app.directions.LineStyleFactory;
import graphics.Canvas2;
import graphics.TextLayout;
import graphics.TextRenderer;

/**
 * Utilties for drawing text
 * 
 */
public class TextPainter {

	private static TextLayout font;

	private TextPainter() {
		return;
	}

	public static void drawBar(final Canvas2 g, final int c, final int px, final int py, final int pos, final int delta,
			final boolean downwards) {
		if (delta != 0) {
			g.setColor(c);
			if (downwards)
				g.drawRect(px, py, pos, delta);
			else
				g.drawRect(px, py, delta, pos);
			g.setColor(0);
		}
	}

	public static void drawTextList(final Canvas2 g, final int lines, final String[] headerText,
			final String[] audienceText, final String items) {
		if (font == null)
			font = LineStyleFactory.createStylePress(1, false, 0xffff0000);
		g.setFont(font);
		int y = 0;
		final int h = font.getHeight();
		for (int i = 0; i < headerText.length; i++) {
			g.drawString(headerText[i], 15, y);
			y += h;
		}
		for (int i = 0; i < audienceText.length; i++) {
			g.drawString(audienceText[i], 15, y);
			y += h;
		}
		final UIHelper ui = UIHelper.getInstance();
		final String[] rowlabels = TextRenderer.wrap(ui.getScreenWidth() - 25, Integer.MAX_VALUE, font, items, 0, true);
		final int lc = (lines - y) / h - 1;
		for (int i = Math.max(0, rowlabels.length - lc); i < rowlabels.length; i++) {
			g.drawString(String.valueOf(i % 100), 5, y);
			g.drawString(rowlabels[i], 25, y);
			y += h;
		}
	}
}
