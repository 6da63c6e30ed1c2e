/*
 * Shows the placemarks of one Settings2 data source as a map layer. An ItemList built from the
 * source holds the items, drawItem draws each item's style icon at its projected point, and
 * getIndexOf and collectNearby hit-test the list's itemsAt results. Painting and drawing happen
 * only while the source is active; when it is not, the hit tests first apply any pending refresh.
 * canCommit registers the layer with the style source, point mapper and ErrorLog, and onPause
 * undoes this and clears the list. readState rebuilds the source and list from a saved LAYER_INFO
 * message, and onDismiss writes the source back to the byte store under the layer key.
 */
package view;

import R.AppContext;
import R.ErrorLog;
import R.Log2;
import app.directions.ActivitySummary;
import app.directions.ByteStream;
import app.directions.ImageAnchor;
import app.directions.EventBuilder;
import app.directions.Panorama;
import app.directions.ItemList;
import app.directions.StringLookup;
import app.directions.TreeNode;
import geo.E6Point;
import graphics.Image;
import input.KeyEventData;
import app.layer.LayerEventHandler;
import app.core.Settings2;
import app.map.MapController;
import app.map.MapViewport;
import app.map.TrackController;
import app.map.UIHelper;
import app.photo.PhotoCache;
import app.photo.PhotoLoader;
import proto.ProtoMessage;
import proto.ProtoCodec;
import app.resolve.BaseResolver;
import app.resolve.CountResolver;
import proto.descriptors.MessageDescriptors;
import store.ByteCache;
import util.StringUtil;
import map.CacheListener;
import map.Callback;
import map.MapView;
import map.StyleSource;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;
import net.Request;

/**
 * Map layer of placemarks from a Settings2 data source. onRefresh only sets pendingUpdate; the
 * list is rebuilt later, in getIndexOf, collectNearby or resetLayout.
 */
public class PlacemarkLayer extends BaseNavigationScreen implements Callback {
	/**
	 * Built in every constructor with the data source, or with null in the source-less
	 * constructor. It issues the detail requests and reloads.
	 */
	private final LayerEventHandler eventHandler;
	private Settings2 dataSource;
	/**
	 * Set by the CacheListener constructors and by readState. The StyleSource constructor leaves
	 * it null, a case that onPause allows for.
	 */
	private CacheListener styleSource;
	/**
	 * Set by onRefresh and cleared only by applyPendingUpdate, so several refreshes between
	 * rebuilds collapse into one.
	 */
	private boolean pendingUpdate = false;

	public PlacemarkLayer(MapController mapController, MapView mapView, TrackController trackController, Settings2 dataSource_, CacheListener styleLoader, PhotoLoader photoLoader, PhotoCache photoCache) {
		super(mapController, mapView, trackController, new ItemList(dataSource_, styleLoader, mapView), photoCache, photoLoader);
		dataSource = dataSource_;
		styleSource = styleLoader;
		eventHandler = new LayerEventHandler(this, dataSource_);
	}

	/**
	 * This constructor leaves dataSource null and passes no item list; readState later sets both
	 * the source and the ItemList.
	 */
	public PlacemarkLayer(MapController mapController, MapView mapView, TrackController trackController, CacheListener styleLoader, PhotoLoader photoLoader, PhotoCache photoCache) {
		super(mapController, mapView, trackController, photoCache, photoLoader);
		styleSource = styleLoader;
		eventHandler = new LayerEventHandler(this, null);
	}

	protected PlacemarkLayer(MapController mapController, MapView mapView, TrackController trackController, Settings2 dataSource_, StyleSource styleProvider, PhotoLoader photoLoader, PhotoCache photoCache) {
		super(mapController, mapView, trackController, new ItemList(dataSource_, styleProvider, mapView), photoCache, photoLoader);
		dataSource = dataSource_;
		eventHandler = new LayerEventHandler(this, dataSource_);
	}
	
	@Override
	public void start() {
		setEnabledFlag(true);
		super.start();
	}

	@Override
	protected void commitAndExit() {
	}

	@Override
	public Settings2 getTree() { return dataSource; }

	public void closeLoader() {
		styleSource.close();
	}

	@Override
	protected boolean innerHeight() {
		return dataSource.getKind() != 2;
	}

	@Override
	public void onRefresh() {
		pendingUpdate = true;
	}
	
	/**
	 * Rebuilds the list (refresh) and clears the flag. If no item is left it closes the dialog, then
	 * tells the host, as TreeViewControl.applyPending does. Returns true only when this work ran.
	 */
	private boolean applyPendingUpdate() {
		boolean needUpdate = false;

		if (pendingUpdate) {
			ItemList routeList = getList();
			routeList.refresh();

			pendingUpdate = false;

			if (routeList.getLastItem() == null)
				closeDialog();

			notifyHost();
			
			needUpdate = true;
		}
		return needUpdate;
	}

	public ItemList getList() { return (ItemList)itemList; }

	@Override
	public String getLabel() { return dataSource.getName(); }

	@Override
	public Image getCursor() {
		ImageAnchor style = dataSource.getIcon(dataSource.getKindCode());
		// Without its own icon the layer shows the generic layer icon, as LayersScreen does.
		return style == null?UIHelper.getInstance().getLayersIcon():style.getImage();
	}

	@Override
	public boolean canCommit() {
		// The layer joins the style source, the point mapper takes the source as a cache listener,
		// the list listener is installed, and then ErrorLog registers the layer. onPause reverses
		// the style source, point mapper and ErrorLog steps.
		styleSource.register(this);
		pointMapper.addCacheListener(styleSource);
		registerListener();
		ErrorLog.register(this);
		return true;
	}

	@Override
	public int getIndexOf(E6Point point) {
		// Only an inactive source has its pending refresh applied here, because resetLayout
		// applies it only for an active one.
		if (!dataSource.isActive())
			applyPendingUpdate();

		int index = itemList.getIndex();
		// keep the current selection while it still matches the point, else search the hits
		if (index < 0 || !canPlaceAt(itemList.getItem(index), point, null)) {
			ItemList routeList = getList();
			Enumeration listEnum = routeList.itemsAt(point);
			if (listEnum != null) {
				ActivitySummary markerRef;
				// Returns the first result that is really hit, in itemsAt order, or -1 once
				// the results run out. A null enumeration also ends in -1.
				do {
					if (!listEnum.hasMoreElements())
						return -1;
					markerRef = (ActivitySummary)listEnum.nextElement();
				} while (!canPlaceAt(markerRef, point, null));
				// The hit is mapped back to a list position through its item id.
				return routeList.indexOf(markerRef.getItemId());
			}
			index = -1;
		}
		return index;
	}

	@Override
	public int getItemWidth(TreeNode currentItem) {
		return 0;
	}

	@Override
	public void fillEvent(EventBuilder details, TreeNode item, int index) {
		super.fillEvent(details, item, index);
		// The base fills the event first, then the source is overwritten with the data source's
		// title.
		details.setSource(getTree().getTitle());
	}

	@Override
	protected void bindItems(ByteStream navModel) {
		itemList = navModel;
	}

	@Override
	public void onStyleSet(String styleId, ProtoMessage[] styles) {
		// Styles are stored only when the id matches this source's title; style loads for other
		// ids are ignored.
		if (styleId.equals(dataSource.getTitle()))
			dataSource.setStyles(styles);
	}

	@Override
	public void collectNearby(Vector results, E6Point overlayEvent, int hitMargin) {
		if (!dataSource.isActive())
			applyPendingUpdate();

		ItemList routeList = getList();
		
		Enumeration listEnum = routeList.itemsAt(overlayEvent);
		if (listEnum != null) {
			while (listEnum.hasMoreElements()) {
				ActivitySummary markerRef = (ActivitySummary)listEnum.nextElement();
				// Only hits strictly closer than hitMargin are kept, so with a margin of 10 a
				// distance of 9 is added and 10 is not. Each hit carries its list index and
				// distance.
				long distance = distanceTo(markerRef, overlayEvent);
				if (distance < hitMargin)
					results.addElement(FeatureHit.ofFeature(this, markerRef, routeList.indexOf(markerRef.getItemId()), distance));
			}
		}
	}

	@Override
	protected void drawItems(MapViewport viewport) {
		if (dataSource.isActive())
			super.drawItems(viewport);
	}

	@Override
	protected void drawItem(MapViewport viewport, TreeNode item) {
		int iconSet = ((ActivitySummary)item).getStyleIndex();
		// Items with style index -1, or with no position, are not drawn.
		if (iconSet == -1)
			return;

		E6Point pos = item.getLatLng();
		if (pos == null)
			return;
			
		pointMapper.fillViewPoint(pos, tempPoint);
		Image icon = dataSource.getIcon(iconSet).getImage();
		// The icon is centred on the point and then moved 4 down, so a 16x16 icon at (100,50) is
		// drawn at (92,46).
		viewport.getCanvas().drawTo(icon, tempPoint.x - icon.getWidth() / 2, 4 + tempPoint.y - icon.getHeight() / 2);
	}

	@Override
	public boolean isItemEnabled(int index) {
		switch (index) {
		case 1:
		case 2:
			// Items 1 and 2 are disabled while the tree is open.
			return !getTree().isOpen();
		default:
			return super.isItemEnabled(index);
		}
	}

	@Override
	public boolean visit(int src, int index, Object trg) {
		switch (src) {
		case 504:
			ActivitySummary activatedRef = (ActivitySummary)getCurrentItem();
			// A NullPointerException from marking or reloading is logged with the list index. In
			// that case dirty is not set, yet the event still counts as handled.
			try {
				activatedRef.setDirty(true);
				eventHandler.reloadDetails(activatedRef);
				dirty = true;
			} catch (NullPointerException e) {
				Log2.error("UI - null placemark " + activatedRef + " at " + getItems2().getIndex(), e);
			}
			break;

		default:
			return super.visit(src, index, trg);
		}

		return true;
	}

	@Override
	protected boolean onKey(KeyEventData evt) {
		// Key 7 enters the detail state only in list kind 1. Every other key returns false without
		// reaching the base.
		boolean discard = evt.getKeyCode() == 7;
		if (discard && itemList.getKind() == 1) {
			logAction(itemList.getIndex(), "s", "k");
			enterDetailState();
			return true;
		}

		return false;
	}

	@Override
	protected boolean readState(DataInput dataInput) throws IOException {
		try {
			ProtoMessage memento = ProtoCodec.read(MessageDescriptors.LAYER_INFO, dataInput);
			dataSource = new Settings2(memento);
			// A new CacheListener is created only when the max id is not -1; otherwise styleSource
			// keeps its previous value, which may be null.
			if (dataSource.getMaxId() != -1L)
				styleSource = new CacheListener();

			itemList = new ItemList(dataSource, styleSource, pointMapper);
			return true;
		} catch (IOException e) {
			Log2.warn("UI-CL load", e);
			throw e;
		}
	}

	@Override
	protected boolean needsRefreshFor(Panorama event) {
		return event.isRoot();
	}

	@Override
	public int getKind() {
		return 6;
	}

	@Override
	public int getItemKind(TreeNode currentItem) {
		// Integer division maps offset 0 to 1, 2 to 0 and 4 to -1.
		return 1 - getItemOffsetY(currentItem) / 2;
	}
	
	@Override
	public void paint(MapViewport viewport) {
		if (dataSource.isActive())
			super.paint(viewport);
	}

	@Override
	protected Request getNavigationOverlay(Panorama ref) {
		return eventHandler.getDetailsRequest(ref);
	}

	@Override
	protected boolean resetLayout() {
		// The layout is reset first, as the base does. An active source refreshes and reports whether it did. An
		// inactive one only rebuilds the list (refresh) in kind 1, and the result is false.
		layout.reset();
		boolean update = false;
		if (dataSource.isActive())
			update = applyPendingUpdate();
		else if (itemList.getKind() == 1)
			getList().refresh();
		return update;
	}

	@Override
	protected BaseResolver createLayout() {
		return new CountResolver(this);
	}

	@Override
	public boolean isClosable() {
		return true;
	}

	@Override
	public boolean isPinned() {
		return true;
	}

	@Override
	protected boolean hasTagLevel(Panorama ref) { return ref.hasLinks(); }

	@Override
	public void onPause() {
		ErrorLog.unregister(this);
		
		// The layer unregisters from the style source; the point mapper is unregistered only when
		// no layer uses the source any more. The list is cleared before the base pause.
		if (styleSource != null) {
			styleSource.unregister(this);
			if (styleSource.isEmpty())
				pointMapper.removeCacheListener(styleSource);
		}

		getList().clear();
		
		super.onPause();
	}

	@Override
	protected boolean hasNavButtons() {
		return false;
	}
	
	@Override
	protected boolean hasMenuButton() {
		return false;
	}

	@Override
	protected void refreshScreen() {
		// On a hit, the item under the focus point is posted with event 0 and the close runs
		// before the list count is set. With no hit, the list kind drops to 0. Both paths log with
		// the index and end in updateState.
		int descKey = getIndexOf(pointMapper.getFocusPoint());
		if (descKey != -1) {
			logAction(descKey, "o", "h");
			postAndClose(0, null);
			itemList.setCount(descKey);
		} else {
			logAction(descKey, "c", "h");
			itemList.setKind((byte)0);
		}
		updateState();
	}

	@Override
	protected void onBeforeClose() {
		// Details are requested only for a visible last item, after its layer key and item id are
		// logged.
		Panorama selectedPlacemark = (Panorama)getItems2().getLastItem();
		if (selectedPlacemark == null)
			return;

		if (selectedPlacemark.isVisible()){
			ActivitySummary placemark = (ActivitySummary)selectedPlacemark;
			Log2.log((short)67, "o", Log2.join(new String[]{"l=" + placemark.getLayerKey(), "i=" + placemark.getItemId()}));
			eventHandler.requestDetails(selectedPlacemark);
		}
	}

	/**
	 * The base prompt is used when offline or when no highlight is active; otherwise the prompt is
	 * string 641 joined with a space.
	 */
	@Override
	public String getPrompt() { return AppContext.getInstance().isOffline() || !isHighlightActive() ? super.getPrompt() : StringUtil.join(StringLookup.lookup(641), " "); }

	protected void registerListener() {
		// Each call installs a new LayerNoticeCommand as the list's listener.
		getList().setListener(new LayerNoticeCommand(this));
	}
	
	@Override
	protected void onDismiss() {
		super.onDismiss();
		ByteCache store = AppContext.getInstance().getStore();
		final String key = LayerManager.layerKey(this);
		// The source is turned into a proto and written to the store under the layer key. On an IO
		// error or out of memory, the key is removed instead, so no earlier copy remains under it.
		try {
			ProtoMessage serializeTo = dataSource.toProto();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			ProtoCodec.write(new DataOutputStream(buffer), serializeTo);
			store.put( buffer.toByteArray(), key);
		} catch (IOException e) {
			Log2.error("UI-CL Error saving LayerInfo", e);
			store.remove(key);
		} catch (OutOfMemoryError e) {
			Log2.error("UI-CL OOME saving LayerInfo", e);
			store.remove(key);
		}
	}
}
