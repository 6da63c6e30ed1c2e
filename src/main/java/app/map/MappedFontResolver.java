package app.map;

import app.photo.PhotoLoader;
import graphics.Image;

public class MappedFontResolver implements IconProvider {

	private final PhotoLoader lookup;
	private final Image fallback;

	public MappedFontResolver(PhotoLoader lookup) {
		this(lookup, UIHelper.getInstance().getBuzzPhotoLoadingIcon());
	}

	public MappedFontResolver(PhotoLoader lookup, Image fallback) {
		this.lookup = lookup;
		this.fallback = fallback;
	}

	/**
	 * The appearance must be a SegmentRef. A cache miss returns the fallback, which defaults to
	 * the photo-loading icon.
	 */
	@Override
	public Image getIcon(Appearance appearance) {
		SegmentRef ref = (SegmentRef) appearance;
		Image image = lookup.getCached(ref);
		return image == null ? fallback : image;
	}

}
