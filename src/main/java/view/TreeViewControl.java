/*
 * A map layer screen that puts a search result and an activity item list into one index space:
 * result entries take 0 to n-1, and list entries take n plus their list index. It hit-tests
 * points, collects nearby hits, steps the selection through the results and then the sorted list,
 * and re-sorts the list around the current item when details open. The settings give the key and
 * style values. The cache listener is attached on commit and detached on pause, and refresh
 * requests only set a flag that applyPending later consumes.
 */
package view;

import app.directions.ActivitySummary;
import app.directions.CompositeTreeNode;
import app.directions.EventBuilder;
import app.directions.ItemList;
import app.directions.Panorama;
import app.directions.SearchResult;
import app.directions.TreeNode;
import app.map.MapController;
import app.map.MapViewport;
import app.map.TrackController;
import app.photo.PhotoCache;
import app.photo.PhotoLoader;
import app.resolve.BaseResolver;
import app.resolve.SeasonalResolver;
import config.Helper;
import app.core.Settings2;
import R.Log2;
import net.Request;
import geo.E6Point;
import map.CacheListener;
import map.Callback;
import map.MapView;
import proto.ProtoMessage;

import java.util.Enumeration;
import java.util.Vector;

public class TreeViewControl
	extends StoreFinderScreen
	implements Callback
{

	/**
	 * Set by onRefresh and cleared only when applyPending actually refreshes the list.
	 */
	private boolean pendingUpdate;
	/**
	 * Returned by isVisible and changed only through setLocked.
	 */
	private boolean locked;
	private final Settings2 settings;
	private final CacheListener cacheListener;
	private final Helper helper;

	public TreeViewControl(
			MapController mapController,
			MapView mapView,
			TrackController trackController,
			CompositeTreeNode searchResult,
			Settings2 settings,
			CacheListener cacheListener,
			int maxLevel,
			PhotoCache photoCache,
			PhotoLoader photoLoader)
	{
		// The base constructor creates the layout through createLayout, so the SeasonalResolver
		// cast that follows holds.
		super(mapController, mapView, trackController, searchResult, maxLevel, photoCache, photoLoader);
		this.settings = settings;
		this.cacheListener = cacheListener;
		this.pendingUpdate = false;
		this.helper = new Helper(this, settings);
		((SeasonalResolver) this.layout).setLevel(maxLevel);
	}

	public void start() {
		// State keeping is turned on before the base start runs.
		setKeepState(true);
		super.start();
	}

	public Settings2 getTree() {
		return settings;
	}

	/**
	 * Only marks a refresh as due. The list is not touched until applyPending runs outside the
	 * sorted overview.
	 */
	public void onRefresh() {
		pendingUpdate = true;
	}

	public SearchResult getSearchResult() {
		// The search result is the composite root's first part, and the item list is its second.
		return (SearchResult) getRoot().getFirst();
	}

	public boolean isEnabled() {
		return true;
	}

	/**
	 * The cache listener is attached and registered only after the base check passes, so a refused
	 * commit registers nothing.
	 */
	public boolean canCommit() {
		if (!super.canCommit()) {
			return false;
		}
		cacheListener.attach(this);
		pointMapper.addCacheListener(cacheListener);
		return true;
	}

	/**
	 * Searches in three steps: first the current selection, then each result in order, then the
	 * list items at the point, whose index is offset by the result count. For example, with 4
	 * results, a list item at list index 2 returns 6.
	 */
	public int getIndexOf(E6Point point) {
		int index = this.itemList.getIndex();
		if (index >= 0
		    && canPlaceAt(this.itemList.getItem(index), point, null)) {
			return index;
		}
		SearchResult searchResult = getSearchResult();
		int searchLen = searchResult.getTotal();
		int i = 0;
		while (i < searchLen) {
			if (canPlaceAt(searchResult.getItem(i), point, null)) {
				return i;
			}
			i++;
		}
		int count = searchResult.getTotal();
		ItemList items = getItemList();
		Enumeration idList = items.itemsAt(point);
		// No items at the point gives -1, the same as finding no match.
		if (idList == null) {
			return -1;
		}
		while (idList.hasMoreElements()) {
			ActivitySummary activity = (ActivitySummary) idList.nextElement();
			if (canPlaceAt(activity, point, null)) {
				return count + items.indexOf(activity.getItemId());
			}
		}
		return -1;
	}

	public void fillEvent(EventBuilder evt, TreeNode parentNode, int selectionIndex) {
		// Source and routing are set before the base fills in the rest of the event.
		evt.setSource(getTree().getKey());
		evt.setRouting(true);
		super.fillEvent(evt, parentNode, selectionIndex);
	}

	public void onStyleSet(String styleName, ProtoMessage[] protoEvents) {
		// Only style values addressed to these settings' key are applied, and others are ignored.
		if (styleName.equals(settings.getKey())) {
			settings.setValues(protoEvents);
		}
	}

	public void collectNearby(Vector collector,
			E6Point point,
			int maxDistance) {
		SearchResult result = getSearchResult();
		int resultCount = result.getTotal();
		// With results of its own the layer's list items rank behind them (LayerManager.offset).
		boolean offsetEnabled = resultCount > 0;
		// Result hits keep their own index i and their raw distance.
		for (int i = 0; i < resultCount; i++) {
			TreeNode node = result.getItem(i);
			long distance = distanceTo(node, point);
			if (distance < maxDistance) {
				collector.addElement(FeatureHit.ofFeature(this, node, i, distance));
			}
		}
		// List items are indexed after all results.
		int offset = result.getTotal();
		ItemList itemList = getItemList();
		Enumeration items = itemList.itemsAt(point);
		if (items != null) {
			while (items.hasMoreElements()) {
				ActivitySummary activity = (ActivitySummary) items.nextElement();
				// Items already in the result are skipped, so no entry is reported twice.
				if (!result.containsId(activity.getItemId())) {
					long distance = distanceTo(activity, point);
					if (distance < maxDistance) {
						if (offsetEnabled) {
							// When results exist, list hits are pushed back by
							// LayerManager.offset. For example, with 3 results, a list item at
							// list index 1 and distance 10 is reported as index 4 at distance 10
							// plus the offset.
							distance += LayerManager.offset;
						}
						collector.addElement(FeatureHit.ofFeature(this,
								activity, offset + itemList.indexOf(activity.getItemId()),
								distance));
					}
				}
			}
		}
	}

	protected void drawItems(MapViewport mapView) {
		drawItems(mapView, getSearchResult());
	}

	/**
	 * Indexes 1 and 2 are enabled only while the tree settings are disabled. Case 1 falls through
	 * to the same test after the switch, and all other indexes defer to the base.
	 */
	public boolean isItemEnabled(int index) {
		switch (index) {
			default:
				return super.isItemEnabled(index);
			case 2:
				return !getTree().isEnabled();
			case 1:
		}
		return !getTree().isEnabled();
	}

	/**
	 * The item list held by the base is always the composite this class builds in setSearchResult.
	 */
	private CompositeTreeNode getRoot() {
		return (CompositeTreeNode) this.itemList;
	}

	public ItemList getItemList() {
		return (ItemList) getRoot().getItemList();
	}

	public boolean isVisible() {
		return locked;
	}

	protected void onPrepare() {
		// Before preparing, the list is sorted with no origin.
		getItemList().sortBy(null);
	}

	/**
	 * The step also becomes the resolver's level, as maxLevel does in the constructor.
	 */
	public void selectStep(int step) {
		super.selectStep(step);
		((SeasonalResolver) this.layout).setLevel(step);
	}

	protected Request getNavigationOverlay(Panorama panorama) {
		// Only layer items get an overlay request from the helper, and other panoramas get null.
		return panorama.isLayerItem() ? helper.buildEvent(panorama) : null;
	}

	/** The entry a page or key step goes to: nextIndex's walk (result, then sorted list). */
	@Override
	public int measure(boolean forward) {
		return nextIndex(forward);
	}

	/**
	 * Moves from the current index by one. Without a sorted list it uses the base measure; if the
	 * index falls below 0 it wraps to the last result, which is -1 when there are no results.
	 */
	public int nextIndex(boolean forward) {
		int num = this.itemList.getIndex() + (forward ? 1 : -1);
		SearchResult result = getSearchResult();
		int sizeR = result.getTotal();
		ItemList items = getItemList();
		ActivitySummary[] sorted = items.getSorted();
		if (sorted == null) {
			num = super.measure(forward);
		} else {
			int l = sorted.length;
			if (num < 0) {
				num = sizeR - 1;
			} else if (num >= sizeR) {
				// Past the results, it walks the sorted list from the selected sorted position and
				// skips any entry whose id is also in the result. For example, with 2 results, a
				// sorted length of 3 and a selected sorted position of 2, moving forward makes j
				// 3, which wraps to index 0.
				int j = items.getSelectedSortedIndex() + (forward ? 1 : -1);
				do {
					if (j < 0) {
						num = sizeR - 1;
						break;
					} else {
						if (j >= l) {
							num = 0;
							break;
						}
						String id = sorted[j].getItemId();
						if (result.containsId(id)) {
							j += (forward ? 1 : -1);
							// -1 marks a skipped entry and keeps the loop going.
							num = -1;
						} else {
							// A found list entry maps to the result count plus its list index, and
							// the helper selects it.
							num = sizeR + items.indexOf(id);
							helper.select((Panorama) this.itemList
									.getItem(num));
						}
					}
				} while (num == -1);
			}
		}
		return num;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	protected void setSearchResult(SearchResult searchResult) {
		// Only the result part is replaced, and the existing item list is carried into the new
		// composite.
		this.itemList = new CompositeTreeNode(searchResult, getItemList());
	}

	/**
	 * True only for a non-null panorama whose isLayerItem() holds and whose ActivitySummary is
	 * enabled.
	 */
	public boolean isSelected(int index) {
		Panorama panorama = (Panorama) this.itemList.getItem(index);
		return panorama != null && panorama.isLayerItem()
		       && ((ActivitySummary) panorama).isEnabled();
	}

	/**
	 * After detaching, the listener is removed from the point mapper only when nothing else is
	 * still attached. Then the item list is cleared.
	 */
	public void onPause() {
		super.onPause();
		cacheListener.detach(this);
		if (cacheListener.isEmpty()) {
			pointMapper.removeCacheListener(cacheListener);
		}
		getItemList().clear();
	}

	/**
	 * Runs only while active. It first applies any pending refresh, then sorts the list around an
	 * origin: the current item's position, or else the first top-level result's position, or else
	 * null.
	 */
	protected void onDetailsOpen() {
		if (isActive()) {
			applyPending();
			E6Point origin = getCurrentItem() != null ? getCurrentItem().getLatLng() : null;
			if (origin == null) {
				int ti = getSearchResult().firstTopLevelIndex();
				if (ti != -1) {
					origin = getSearchResult().getItem(ti).getLatLng();
				}
			}
			getItemList().sortBy(origin);
		}
	}

	protected BaseResolver createLayout() {
		return new SeasonalResolver(this);
	}

	/**
	 * Only layer items are logged with their type code and item id, and they are then passed to
	 * the helper.
	 */
	protected void logSelection() {
		Panorama panorama = (Panorama) getCurrentItem();
		if (panorama != null && panorama.isLayerItem()) {
			ActivitySummary activity = (ActivitySummary) panorama;
			Log2.log((short) 67, "o", Log2.format(new String[] {
			               "l=" + activity.getTypeCode(),
			               "i=" + activity.getItemId()
			       }));
			helper.select(panorama);
		}
	}

	/**
	 * The layout is always reset. A pending refresh runs only outside the sorted overview, closes
	 * the dialog if no item is left current, notifies the host and returns true.
	 */
	protected boolean applyPending() {
		super.resetLayout();
		boolean overview = getItemList().getSorted() != null;
		if (pendingUpdate && !overview) {
			getItemList().refresh();
			pendingUpdate = false;
			if (getCurrentItem() == null) {
				closeDialog();
			}
			notifyHost();
			return true;
		}
		return false;
	}
}
