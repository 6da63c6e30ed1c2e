/*
 * Re-renders a tile request passed to process only when its stored state differs from a freshly
 * computed state key, which mixes the version of the tile's RenderParams, looked up in target,
 * with a hash of tileOverlay. refresh merges every provider's items into tileOverlay, and
 * recomputeKey must run after it for new items to change the key. Subclasses gate rendering
 * through isEnabled and draw through createIcon.
 */
package app.map;

import R.AppContext;
import graphics.Image;
import java.util.Vector;
import map.MapView;
import map.TileKey;
import map.RenderParams;
import map.RenderSource;
import map.TileLineRenderer;
import map.TileRequest;

/**
 * Tile layer that renders tiles for the items of its registered providers
 */
public abstract class AbstractTileLayer implements TrackController {

	/**
	 * Source of the render parameters looked up for each tile
	 */
	protected RenderSource target;

	/**
	 * Combined items of all providers, or null when none provide any
	 */
	protected PathRenderer tileOverlay;

	/**
	 * Hash of tileOverlay stored by recomputeKey, or 0 without one; it is the additive part of
	 * every state key.
	 */
	private int key;

	protected final TileLineRenderer renderer = new TileLineRenderer();

	/**
	 * Set by setEnabled; it only gates the params lookups, while the abstract isEnabled gates
	 * rendering.
	 */
	private boolean enabled = false;

	private final Vector providers = new Vector();

	// State key combining the tile's parameter value with the projection's hash
	private int computeKey(final TileRequest r) {
		// t1 stays 0 when disabled, when params are missing or invalid, and when they are empty;
		// e.g. version 3 with key 100 gives 29*3+100 = 187.
		int t1 = 0;
		if (enabled) {
			final RenderParams p = target.lookup(r.getKey().getBaseKey(), false);
			if (p != null && p.isValid()) {
				t1 = (p.isEmpty() ? 0 : (int) p.getVersion());
				p.setZoomCode(AppContext.services().settings().getZoomCode());
			}
		}
		return 29 * t1 + key;
	}

	private void applyItem(final TileRequest request, final RenderParams params, final int state) {
		// Only tryUpdate calls this, after seeing the request's state differ from state, so a
		// request holding any nonzero state is cleared and released, and only one at state 0 gets
		// a new image.
		if ((params == null && tileOverlay == null) || request.getState() != 0) {
			if (request.getState() != 0 && request.getState() != state) {
				request.clearState();
				request.release();
			}
		} else {
			final Image img = createIcon(request, params == null || params.isValid() ? params : null);
			// Without an image the request only records state as required; with one, image and
			// state are set together.
			if (img == null)
				request.setRequiredState(state);
			else
				request.setImage(img, state, true);
		}
	}

	private boolean tryUpdate(final TileRequest request, final boolean mappingMode) {
		RenderParams p = null;
		final TileKey k = request.getKey();
		boolean update = false;
		// Parameters are looked up only for zoom levels 9 to 20 inclusive. Otherwise p stays null
		// and only the combined items can cause a render.
		if (enabled && k.getZoom().level() >= 9 && k.getZoom().level() <= 20) {
			final TileKey ek = request.getKey().getBaseKey();
			p = target.lookup(ek, mappingMode);
		}
		// computeKey does its own lookup, always with mappingMode false, so p does not feed the
		// key.
		final int state = computeKey(request);
		if ((isEnabled() || request.needsRender()) && !request.isReleased() && request.getState() != state) {
			applyItem(request, p, state);
			update = true;
		}
		return update;
	}

	protected abstract boolean isEnabled();

	protected abstract Image createIcon(TileRequest request, RenderParams p);

	@Override
	public void clear() {
		target.prepare();
	}

	@Override
	public PathRenderer getProjection() {
		return tileOverlay;
	}

	@Override
	public boolean handleLongPress(final MapView v) {
		// A null tile array gives true here but false in handleTouch; an empty array gives true in
		// both.
		boolean ac = false;
		final TileKey[] tc = v.getTiles();
		if (tc == null)
			ac = true;
		else {
			for (int i = 0; i < tc.length; i++) {
				final TileKey k = tc[i];
				if (v.isVisible(k)) {
					final RenderParams p = target.lookup(k.getBaseKey(), false);
					if (p == null || !p.isValid() || (!p.isEmpty() && p.getVersion() != Long.MIN_VALUE))
						return false;
				}
			}
			ac = true;
		}
		return ac;
	}

	@Override
	public boolean handleTouch(final MapView v) {
		boolean ac = false;
		final TileKey[] tc = v.getTiles();
		if (tc == null)
			ac = false;
		else {
			for (int i = 0; i < tc.length; i++) {
				final TileKey k = tc[i];
				if (v.isVisible(k)) {
					final RenderParams p = target.lookup(k.getBaseKey(), false);
					if (p == null || !p.isValid()) {
						return false;
					}
				}
			}
			ac = true;
		}
		return ac;
	}

	@Override
	public void reset() {
		target.reset();
	}

	@Override
	public void setListener(final RenderSource source) {
		this.target = source;
	}

	@Override
	public boolean process(final TileRequest r, final boolean mappingMode) {
		return tryUpdate(r, mappingMode);
	}

	@Override
	public void recomputeKey() {
		key = tileOverlay == null ? 0 : tileOverlay.stateHash();
	}

	@Override
	public void setEnabled(final boolean enable) {
		enabled = enable;
	}

	@Override
	public void addOverlay(final ItemProvider p) {
		// Vector keeps duplicates, so a provider added twice contributes its items twice; items
		// reach tileOverlay only at the next refresh.
		providers.addElement(p);
	}

	@Override
	public void removeOverlay(final ItemProvider p) {
		providers.removeElement(p);
	}

	@Override
	public void refresh() {
		final ViewportConfig[][] cfgs = new ViewportConfig[providers.size()][];
		int t = 0;
		// A null getItems result leaves the slot null; null entries are dropped, e.g. [a, null, b]
		// becomes [a, b] and adds 2 to t.
		for (int i = 0, s1 = providers.size(); i < s1; i++) {
			ViewportConfig[] tcfgs = ((ItemProvider) providers.elementAt(i)).getItems();
			if (tcfgs != null) {
				int tc = 0;
				for (int j = 0, j2 = tcfgs.length; j < j2; j++)
					if (tcfgs[j] != null)
						tc++;
				if (tcfgs.length != tc) {
					final ViewportConfig[] ncfgs = new ViewportConfig[tc];
					int q = 0;
					for (int q2 = 0, q3 = tcfgs.length; q2 < q3; q2++)
						if (tcfgs[q2] != null) {
							ncfgs[q] = tcfgs[q2];
							q++;
						}
					tcfgs = ncfgs;
				}
				cfgs[i] = tcfgs;
				t += tcfgs.length;
			}
		}
		// With no items at all, the combined renderer is null rather than an empty renderer.
		if (t == 0)
			tileOverlay = null;
		else {
			final ViewportConfig[] cfg = new ViewportConfig[t];
			int s2 = 0;
			for (int i = 0; i < cfgs.length; i++)
				if (cfgs[i] != null) {
					System.arraycopy(cfgs[i], 0, cfg, s2, cfgs[i].length);
					s2 += cfgs[i].length;
				}
			tileOverlay = new PathRenderer(cfg);
		}
	}
}
