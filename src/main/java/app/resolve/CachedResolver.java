/*
 * Builds one image on the first getItem call and returns it for every later index, since nothing
 * shown clears it. The context must be an OverlayLayer.
 */
package app.resolve;

import app.directions.ImageAnchor;
import app.map.UIHelper;
import graphics.Image;
import graphics.ImageUtils;
import view.BaseListScreen;
import view.OverlayLayer;

public class CachedResolver extends SeasonalResolver {

	private ImageAnchor cached;

	public CachedResolver(BaseListScreen ctx) {
		super(ctx);
	}

	@Override
	public ImageAnchor getItem(int index) {
		if (this.cached == null) {
			// If the overlay has an anchor at 0, its image is drawn at a scaled offset of 3 onto a
			// copy of the stock mark. Otherwise the seasonal result for this first index is
			// cached.
			final ImageAnchor bm = ((OverlayLayer)this.context).getOverlayIcons().getAnchor(0x0);
			if (bm != null) {
				int w = UIHelper.scale(3);
				int h = UIHelper.scale(3);
				final Image layer = ImageUtils.copy(
					this.cache.getImageStore().getImage(UIHelper.STOCK_MARK_11));
				// draw the icon onto a copy of the stock image
				layer.getCanvas().drawImage(bm.getImage(), w, h);
				this.cached = ImageAnchor.createAt(layer, layer.getWidth(),
								   layer.getHeight());
			} else {
				this.cached = super.getItem(index);
			}
		}
		return this.cached;
	}

}
