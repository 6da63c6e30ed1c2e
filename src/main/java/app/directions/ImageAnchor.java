/*
 * Pairs an image with one of its pixels and draws the image so that pixel lands on a given screen
 * point of a MapViewport. Factories choose that pixel as the center, bottom center, top left or an
 * explicit position, and draw subtracts it from the screen point.
 */
package app.directions;

import app.map.MapViewport;
import graphics.Image;

/**
 * Immutable image plus the pixel of it that should sit on a screen point.
 */
public class ImageAnchor {
	private final Image image;
	private final int x;
	private final int y;

	private ImageAnchor(Image image, int x, int y) {
		if (image == null)
			throw new IllegalArgumentException("Image must not be null");
		this.image = image;
		this.x = x;
		this.y = y;
	}

	public static ImageAnchor create(Image image) {
		// Integer division rounds down: a 15x10 image anchors at (7, 5).
		return new ImageAnchor(image, image.getWidth() / 2, image.getHeight() / 2);
	}

	public static ImageAnchor createAt(Image image, int x, int y) {
		return new ImageAnchor(image, x, y);
	}

	public static ImageAnchor createBottomCenter(Image image) {
		// y equals the height, so the image's bottom edge rests on the point.
		return new ImageAnchor(image, image.getWidth() / 2, image.getHeight());
	}

	public static ImageAnchor createTopLeft(Image image) {
		return new ImageAnchor(image, 0, 0);
	}

	public static void draw(ImageAnchor anchor, MapViewport viewport, int screenX, int screenY) {
		// A missing viewport, drawable or anchor draws nothing, without an error.
		if (viewport == null || viewport.getDrawable() == null || anchor == null)
			return;
		viewport.getDrawable().drawImage(anchor.getImage(), screenX - anchor.getX(), screenY - anchor.getY());
	}

	/** The image as a row glyph (ItemHolder.ofGlyph takes it): same as getImage. */
	public Image getGlyph() {
		return getImage();
	}

	public Image getImage() {
		return this.image;
	}

	public int getX() {
		return this.x;
	}

	public int getY() {
		return this.y;
	}

	public int getWidth() {
		return this.image.getWidth();
	}

	public int getHeight() {
		return this.image.getHeight();
	}
}
