/*
 * Gives layer-item panoramas one of four preloaded glyph images, chosen by a season code that
 * reset derives from the zoom scale. Other nodes fall back to BaseResolver.getItem. The images are
 * encoded from the active flag and level current when setLevel last ran.
 */
package app.resolve;

import app.directions.ImageAnchor;
import app.directions.Panorama;
import app.map.GlyphCodec;
import graphics.FontMetrics;
import view.BaseListScreen;

public class SeasonalResolver extends BaseResolver {

	/**
	 * Codes 16 to 19 match the glyph codes loaded in loadSeasons. It starts at 18, so autumn is
	 * used until reset runs.
	 */
	private byte season = 18;
	private ImageAnchor autumn;
	private ImageAnchor summer;
	private ImageAnchor spring;
	private ImageAnchor winter;
	private int level;

	public SeasonalResolver(BaseListScreen ctx) {
		super(ctx);
		this.setLevel(0);
	}

	/**
	 * The active flag is read only here. Images therefore keep the flag and level from the last
	 * setLevel call, including the one in the constructor.
	 */
	private void loadSeasons() {
		FontMetrics f = this.cache.getBottomOverlay();
		final boolean b = this.context.isActive();
		this.spring = ImageAnchor.create(
			f.getGlyph(GlyphCodec.encode(b, false, -1, this.level, 16)));
		this.summer = ImageAnchor.create(
			f.getGlyph(GlyphCodec.encode(b, false, -1, this.level, 17)));
		this.autumn = ImageAnchor.create(
			f.getGlyph(GlyphCodec.encode(b, false, -1, this.level, 18)));
		this.winter = ImageAnchor.create(
			f.getGlyph(GlyphCodec.encode(b, false, -1, this.level, 19)));
	}

	@Override
	public ImageAnchor getItem(int index) {
		final Panorama r = (Panorama)this.context.getItems2().getItem(index);
		if (r == null) return null;
		// Every node is cast to Panorama; only nodes with isLayerItem() true get a season image.
		if (!r.isLayerItem()) return super.getItem(index);
		ImageAnchor img = null;
		// Any code outside 16 to 19 falls back to autumn.
		switch (this.season) {
		case 16:
			img = this.spring;
			break;
		case 17:
			img = this.summer;
			break;
		case 18:
			img = this.autumn;
			break;
		case 19:
			img = this.winter;
			break;
		default:
			img = this.autumn;
			break;
		}
		return img;
	}

	@Override
	public void reset() {
		final int scale = this.context.getZoom().getScale();
		// Same scale bands as LevelResolver: scale 13 gives 17 (summer), and scale 20 gives 19
		// (winter).
		if (scale < 12)
			this.season = 16;
		else if (scale >= 12 && scale < 15)
			this.season = 17;
		else if (scale >= 15 && scale < 19)
			this.season = 18;
		else
			this.season = 19;
		super.reset();
	}

	/**
	 * Changes the level used in glyph encoding and reloads all four images.
	 */
	public void setLevel(int i) {
		this.level = i;
		this.loadSeasons();
	}

}
