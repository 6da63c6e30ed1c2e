package app.map;

/**
 * A photo to fetch: the key the image service knows it by, and the widest it is wanted. The
 * PhotoLoader caches each key and width apart; PhotoIconProvider draws the cached image.
 */
public class PhotoRef extends Appearance {
	private final String imageKey;
	private final int maxWidth;

	public PhotoRef(String imageKey, int maxWidth) {
		super();
		this.imageKey = imageKey;
		this.maxWidth = maxWidth;
	}

	public String getImageKey() {
		return imageKey;
	}

	public int getMaxWidth() {
		return maxWidth;
	}
}
