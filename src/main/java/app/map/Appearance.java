package app.map;

import graphics.Image;

/**
 * Base type given to IconProvider; it stores one image.
 */
public class Appearance {

	private Image image;
	
	public void setImage(Image image) {
		this.image = image;
	}

	public Image getImage() {
		return image;
	}
}
