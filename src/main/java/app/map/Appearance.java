package app.map;

import graphics.Image;

/**
 * Base type given to IconProvider; the one image it stores is named font.
 */
public class Appearance {

	private Image font;
	
	public void setFont(Image image) {
		font = image;
	}

	public Image getFont() {
		return font;
	}
}
