/*
 * Builds the list of activity items shown for the current map view. It gathers the loaded tile
 * results for the view's tiles from the result cache, takes each result's bucket for the
 * configured category, and keeps one item per id. Items passed to addItem or replaceItem are kept
 * in cachedById, and refresh reuses those same objects, copying fresh sort, span and geometry data
 * onto them. A listener registered with setListener is released once the view is back on the
 * captured bounds and its visible tiles are loaded, and it gets update() only if no item is on
 * screen. setCount picks the selection, and sortBy builds a sorted copy whose position of the
 * selection is tracked.
 */
package app.directions;

import geo.Bounds;
import geo.E6Point;
import app.geometry.Point;
import app.map.UIHelper;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import map.MapView;
import map.NodeCache;
import map.TileKey;
import map.ResultCache;
import app.core.Settings2;
import util.Comparator2;
import util.Sorter;

public class ItemList implements ByteStream {
	/**
	 * Comparator shared by every sortBy call; the static initializer sets it to a
	 * PriorityComparator.
	 */
	private static final Comparator2 sortOrder;
	private final MapView source;
	/**
	 * One-entry memo for itemsAt: the last tile key looked up and its cached result, dropped
	 * whenever the key changes.
	 */
	private TileKey lastKey;
	private NodeCache lastResult;
	private final Settings2 settings;
	/**
	 * Maps item id to its Integer position in items; refresh rebuilds it and addItem extends it.
	 */
	private final Hashtable indexById;
	/**
	 * Items handed in through addItem or replaceItem, keyed by id; refresh reuses these objects,
	 * and only clear empties the table.
	 */
	private final Hashtable cachedById;
	private Vector items;
	private ResultCache cache;
	private Refreshable listener;
	/**
	 * View snapshot that maybeRelease compares against; set together with keys and nulled together
	 * once the listener is released.
	 */
	private Bounds bounds;
	private TileKey[] keys;
	private String category;
	/**
	 * Kind stamped onto every item that refresh adds; getKind and setKind use fetchMode instead.
	 */
	private byte mode;
	private byte fetchMode;
	/**
	 * Normally equal to items.size(); getTotal returns it and setCount checks its argument against
	 * it.
	 */
	private int count;
	private int selectedIndex;
	private ActivitySummary selected;
	private ActivitySummary[] sorted;
	private int selectedSortedIndex;

	public ItemList(final Settings2 settings, final ResultCache cache, final MapView source) {
		this.count = 0;
		this.indexById = new Hashtable();
		this.cache = cache;
		this.source = source;
		this.settings = settings;
		// Category and mode are read once here, and every later refresh uses these copies.
		this.category = settings.getCategory();
		this.mode = settings.getMode();
		this.items = new Vector();
		this.count = 0;
		this.cachedById = new Hashtable();
		this.bounds = source.getView();
		// maybeRelease waits for the view and tiles captured here, and again at each setListener.
		this.keys = source.getTiles();
	}

	/**
	 * True when p is the selected item's id at a different position; callers check that selected
	 * is non-null first.
	 */
	private boolean isDirectionChange(final ActivitySummary p) {
		return this.selected.getItemId().equals(p.getItemId()) && !this.selected.getLatLng()
				.equals(p.getLatLng());
	}

	private byte getQueryType() {
		// When the setting is off, a fixed query type replaces the zoom code, and every cache
		// lookup in the class uses this same type.
		return this.settings.isEnabled() ? this.source.getZoomCode() : 8;
	}

	private Vector collectResults() {
		final TileKey[] regions = this.source.getTiles();
		final byte qtype = this.getQueryType();
		final Vector results = new Vector();
		// Tiles are walked from last to first and missing or unloaded results are skipped; refresh
		// walks the vector backwards again, so for tiles [A,B,C] the results are [C,B,A] and items
		// come out in A, B, C order.
		for (int i = regions.length - 1; i >= 0; --i) {
			final NodeCache result = this.cache.get(TileKey.of(qtype, regions[i]));
			if (result != null && result.isLoaded()) {
				results.addElement(result);
			}
		}
		return results;
	}

	// Notifies the listener once the view matches the saved bounds and all its tiles are loaded.
	private void maybeRelease() {
		if (this.listener == null || this.bounds == null || this.keys == null) {
			return;
		}
		// Center and zoom must both match the snapshot, so a view that has moved keeps the
		// listener waiting, and each refresh tries again.
		if (!this.bounds.getCenter().equals(this.source.getCenter())
				|| !this.bounds.getZoom().equals(this.source.getZoom()) || !this.allKeysReady()) {
			return;
		}
		// Release happens whether or not update() runs, so a listener fires at most once per
		// setListener.
		if (!this.hasItemInBounds()) {
			this.listener.update();
		}
		this.listener = null;
		this.bounds = null;
		this.keys = null;
	}

	private boolean allKeysReady() {
		if (this.keys == null) {
			return false;
		}
		final byte qtype = this.getQueryType();
		for (int i = this.keys.length - 1; i >= 0; --i) {
			final TileKey key = this.keys[i];
			// Hidden tiles and tiles the view no longer shows are not waited for, so an empty key
			// array counts as ready.
			if (!key.isHidden() && this.source.isVisible(key)) {
				final NodeCache result = this.cache.get(TileKey.of(qtype, key));
				if (result == null || !result.isLoaded()) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Checks whether any item in the category lies on screen, in pixel offsets with inclusive
	 * edges: on a 240 by 320 screen, (240, 0) counts and (241, 0) does not.
	 */
	private boolean hasItemInBounds() {
		final int maxX = UIHelper.getInstance().getScreenWidth();
		final int maxY = UIHelper.getInstance().getScreenHeight();
		final Vector results = this.collectResults();
		for (int i = results.size() - 1; i >= 0; --i) {
			final NodeCache result = (NodeCache) results.elementAt(i);
			final Hashtable bucket = result.getBucket(this.category);
			if (bucket != null) {
				for (final Enumeration e = bucket.elements(); e.hasMoreElements(); ) {
					final ActivitySummary p = (ActivitySummary) e.nextElement();
					final Point pt = this.source.toOffsetPoint(p.getLatLng());
					if (pt.x >= 0 && pt.x <= maxX && pt.y >= 0 && pt.y <= maxY) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private void updateSelectedSortedIndex() {
		this.selectedSortedIndex = -1;
		if (this.sorted != null && this.selected != null) {
			// The loop does not stop at a match, so if an id appears twice the last position wins;
			// the index stays -1 when nothing matches.
			for (int i = 0; i < this.sorted.length; ++i) {
				if (this.sorted[i].getItemId().equals(this.selected.getItemId())) {
					this.selectedSortedIndex = i;
				}
			}
		}
	}

	public int indexOf(final String itemId) {
		return this.indexById.containsKey(itemId) ? ((Integer) this.indexById.get(itemId)).intValue() : -1;
	}

	/**
	 * Returns the category bucket of the tile holding point, or null when the tile is not cached
	 * or has no bucket. A loaded memo is reused, while an unloaded one is fetched from the cache
	 * again.
	 */
	public Enumeration itemsAt(final E6Point point) {
		final TileKey key = TileKey.of(this.getQueryType(), point, this.source.getZoom());
		if (!key.equals(this.lastKey)) {
			this.lastKey = key;
			this.lastResult = null;
		}
		if (this.lastResult == null || !this.lastResult.isLoaded()) {
			this.lastResult = this.cache.get(this.lastKey);
			if (this.lastResult == null) {
				return null;
			}
		}
		final Hashtable bucket = this.lastResult.getBucket(this.category);
		return (bucket == null) ? null : bucket.elements();
	}

	public void refresh() {
		this.maybeRelease();
		// When the zoom is not available, items and count are emptied, but indexById, sorted and
		// the selection stay as they were.
		if (!this.settings.isAvailable(this.source.getZoom().getValue())) {
			this.items.removeAllElements();
			this.count = 0;
			return;
		}
		final Vector results = this.collectResults();
		this.indexById.clear();
		final Vector newItems = new Vector();
		for (int i = results.size() - 1; i >= 0; --i) {
			final NodeCache result = (NodeCache) results.elementAt(i);
			final Hashtable bucket = result.getBucket(this.category);
			if (bucket != null) {
				for (final Enumeration e = bucket.elements(); e.hasMoreElements(); ) {
					ActivitySummary p = (ActivitySummary) e.nextElement();
					// Swapping in the cached object keeps object identity across refreshes, so
					// edits made through replaceItem or the selection survive.
					final ActivitySummary cached = (ActivitySummary) this.cachedById.get(p.getItemId());
					if (cached != null) {
						cached.setSortKey(p.getSortKey());
						cached.setEndIndex(p.getEndIndex());
						cached.setSpanCount(p.getSpanCount());
						cached.setGeometry(p.getGeometryRef());
						p = cached;
					}
					// When the same id appears in several tiles, the first one visited keeps its
					// slot; later copies are still checked for a direction change.
					if (!this.indexById.containsKey(p.getItemId())) {
						p.setKind(this.mode);
						final int index = newItems.size();
						this.indexById.put(p.getItemId(), new Integer(index));
						newItems.addElement(p);
					}
					// If the selection's id shows up at another position, the selection takes that
					// copy's geometry.
					if (this.selected != null && this.isDirectionChange(p)) {
						this.selected.setGeometry(p.getGeometryRef());
					}
				}
			}
		}
		// The new vector replaces the old one whole rather than being merged into it.
		this.items = newItems;
		this.count = newItems.size();
	}

	@Override
	public void setKind(final byte n) {
		this.fetchMode = n;
	}

	/**
	 * Appends at position count, so it assumes count still equals items.size().
	 */
	public void addItem(final ActivitySummary p) {
		this.cachedById.put(p.getItemId(), p);
		this.items.addElement(p);
		this.indexById.put(p.getItemId(), new Integer(this.count));
		++this.count;
	}

	/**
	 * Captures the current view and tiles; maybeRelease waits until the view matches these again.
	 */
	public void setListener(final Refreshable listener) {
		this.listener = listener;
		this.bounds = this.source.getView();
		this.keys = this.source.getTiles();
	}

	/**
	 * Finds the old item by checking the selection first and then searching items linearly. The
	 * replacement inherits the old item's fields. If the id is not found, the replacement goes
	 * only into cachedById and appears after the next refresh.
	 */
	public void replaceItem(final String itemId, final ActivitySummary replacement) {
		ActivitySummary old = null;
		boolean restoreSelected = false;
		if (this.selected != null && this.selected.getItemId().equals(itemId)) {
			old = this.selected;
			restoreSelected = true;
		} else {
			for (int size = this.items.size(), i = 0; i < size; ++i) {
				final ActivitySummary item = (ActivitySummary) this.items.elementAt(i);
				if (itemId.equals(item.getItemId())) {
					old = item;
					break;
				}
			}
		}
		if (old != null) {
			replacement.setSortKey(old.getSortKey());
			replacement.setEndIndex(old.getEndIndex());
			replacement.setSpanCount(old.getSpanCount());
			replacement.setLevel(old.getLevel());
			replacement.setDepth(old.getDepth());
			replacement.setDescription(old.getTitle());
			replacement.setLinks(old.getLinks());
			replacement.setEndTime(old.getEndTime());
			replacement.setGeometry(old.getGeometryRef());
			replacement.setDistance(old.getDistance());
			replacement.setSummary(old.getSummary());
			replacement.setElevation(old.getElevation());
			replacement.setCadence(old.getCadence());
			replacement.setUnit(old.getUnit());
			replacement.setCategory(old.getCategoryName());
			replacement.setSource(old.getSource());
			replacement.setItems(old.getItems());
		}
		if (restoreSelected) {
			this.selected = replacement;
		}
		this.cachedById.put(itemId, replacement);
		// The stored index can point past the end of items, for example after the unavailable-zoom
		// branch empties items but keeps indexById; the exception is swallowed, and the
		// replacement then lives only in cachedById.
		try {
			final Integer index = (Integer) this.indexById.get(itemId);
			if (index != null) {
				this.items.setElementAt(replacement, index);
			}
		} catch (ArrayIndexOutOfBoundsException ex) {
		}
	}

	@Override
	public void setCount(final int n) {
		// Values at or above the total leave everything unchanged. A negative value such as -1
		// passes this test, getItem returns null, and the selection is cleared.
		if (n < this.getTotal()) {
			this.selectedIndex = n;
			final Panorama item = (Panorama) this.getItem(this.selectedIndex);
			// Only items whose isLayerItem is true become the selected item.
			if (item != null && item.isLayerItem()) {
				this.selected = (ActivitySummary) item;
			} else {
				this.selected = null;
			}
			this.updateSelectedSortedIndex();
		}
	}

	@Override
	public TreeNode getItem(final int n) {
		TreeNode item = null;
		try {
			// An index out of range yields null instead of an exception.
			item = (TreeNode) this.items.elementAt(n);
		} catch (ArrayIndexOutOfBoundsException ex) {
		}
		return item;
	}

	/**
	 * Looks in the tile under the selection for the same id at another position and takes the
	 * geometry of the first such entry.
	 */
	public void syncSelectedDirection() {
		if (this.selected != null) {
			final Enumeration itemss = this.itemsAt(this.selected.getLatLng());
			if (itemss != null) {
				while (itemss.hasMoreElements()) {
					final ActivitySummary p = (ActivitySummary) itemss.nextElement();
					if (this.isDirectionChange(p)) {
						this.selected.setGeometry(p.getGeometryRef());
						break;
					}
				}
			}
		}
	}

	public void sortBy(final E6Point pt) {
		if (pt == null) {
			this.sorted = null;
			this.selectedSortedIndex = -1;
		} else {
			// Each item's enabled flag records whether it lies exactly at pt. The sorted array is
			// a separate copy, so the order of items and the positions in indexById are not
			// changed.
			this.sorted = new ActivitySummary[this.items.size()];
			for (int i = 0; i < this.sorted.length; ++i) {
				final ActivitySummary item = (ActivitySummary) this.items.elementAt(i);
				item.setEnabled(pt.equals(item.getLatLng()));
				this.sorted[i] = item;
			}
			Sorter.sort(this.sorted, ItemList.sortOrder);
			this.updateSelectedSortedIndex();
		}
	}

	@Override
	public int getValue(final int n) {
		return n;
	}

	/**
	 * Leaves indexById, the selection and selectedIndex untouched.
	 */
	public void clear() {
		this.cachedById.clear();
		this.items.removeAllElements();
		this.count = 0;
		this.sorted = null;
	}

	public int getSelectedSortedIndex() {
		return this.selectedSortedIndex;
	}

	public ActivitySummary[] getSorted() {
		return this.sorted;
	}

	@Override
	public int getIndex() {
		return this.selectedIndex;
	}

	@Override
	public byte getKind() {
		return this.fetchMode;
	}

	@Override
	public TreeNode getLastItem() {
		// Prefers the cachedById instance for the selected id, so an object from replaceItem is
		// returned even if selected still holds an older one.
		return (this.selected == null) ? null
				: ((this.cachedById.get(this.selected.getItemId()) != null)
				? ((ActivitySummary) this.cachedById.get(this.selected.getItemId())) : this.selected);
	}

	@Override
	public int getTotal() {
		return this.count;
	}

	static {
		sortOrder = new PriorityComparator();
	}
}
