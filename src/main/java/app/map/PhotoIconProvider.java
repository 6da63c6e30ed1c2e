package app.map;

import app.photo.PhotoLoader;
import graphics.Image;

public class PhotoIconProvider implements IconProvider {

	private final PhotoLoader lookup;
	private final Image fallback;

	public PhotoIconProvider(PhotoLoader lookup) {
		this(lookup, UIHelper.getInstance().getBuzzPhotoLoadingIcon());
	}

	public PhotoIconProvider(PhotoLoader lookup, Image fallback) {
		this.lookup = lookup;
		this.fallback = fallback;
	}

	/**
	 * The appearance must be a PhotoRef. A cache miss returns the fallback, which defaults to
	 * the photo-loading icon.
	 */
	@Override
	public Image getIcon(Appearance appearance) {
		PhotoRef ref = (PhotoRef) appearance;
		Image image = lookup.getCached(ref);
		return image == null ? fallback : image;
	}

}
