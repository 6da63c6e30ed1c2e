/*
 * Shows a RouteList of placemarks as a layer and switches between its list and detail states. The
 * list's kind carries the state: enterListState sets 1 when an index is selected and 0 otherwise,
 * and enterDetailState records the placemark's name with the screen's network state. Key 7, the
 * back command and visit code 1 post events, and finish pops the screen's latest ActionResult to
 * handle codes 13, 6 and 8. reset remembers the current item's name so that getSelectedIndex can
 * find it again after the list changes.
 */
package view;

import R.AppContext;
import app.directions.ByteStream;
import app.directions.ImageAnchor;
import app.directions.Panorama;
import app.directions.RouteList;
import app.directions.StringLookup;
import app.directions.TreeNode;
import geo.E6Point;
import input.KeyEventData;
import app.map.MapController;
import app.map.MapViewport;
import app.map.TrackController;
import app.photo.PhotoCache;
import app.photo.PhotoLoader;
import app.resolve.BaseResolver;
import app.resolve.LevelResolver;
import app.ui.ActionResult;
import util.StringUtil;
import map.MapView;
import app.directions.Command;
import model.Component;

public class PlacemarkListLayer extends BaseNavigationScreen {
	/**
	 * Name of the current item at the last reset; getSelectedIndex looks it up in the RouteList.
	 */
	protected String selectedName;
	
	protected PlacemarkListLayer(MapController mapController, MapView mapView, TrackController trackController, PhotoCache photoCache, PhotoLoader photoLoader) {
		super(mapController, mapView, trackController, photoCache, photoLoader);
		
		// The list is built on the map controller's network state; bindItems may replace it later.
		itemList = new RouteList(mapController.getNetworkState());
	}

	@Override
	protected boolean setCurrentView(Component component) {
		return false;
	}

	@Override
	public void reset() {
		Panorama markerRef = (Panorama)getCurrentItem();
		if (markerRef != null)
			selectedName = markerRef.getName();
		
		super.reset();
	}

	@Override
	public void paintItem(MapViewport tile, String itemName) {
		// Drawing is skipped when getItem returns null for the looked-up index. Otherwise the
		// layout for that index is anchored at the item's projected point.
		int selectedIndex = indexOfName(itemName);
		TreeNode item = getItems2().getItem(selectedIndex);
		if (item != null) {
			E6Point point = item.getLatLng();
			pointMapper.fillViewPoint(point, tempPoint);

			ImageAnchor.draw(getLayoutOf(selectedIndex), tile, tempPoint.x, tempPoint.y);
		}
	}

	public int indexOfName(String itemName) {
		return ((RouteList)getItems2()).indexOf(itemName);
	}

	@Override
	public void finish() {
		// Nothing happens while the screen is busy. Otherwise one result is popped, even when its
		// code is not one handled below.
		if (screen.isBusy())
			return;
		
		ActionResult result = screen.getResults().pop();
		switch (result.getCode()) {
		case 13:
			screen.stopRouting();
			enterListState();
			break;
		case 6:
			// Code 6 selects the index carried as an Integer payload when it is below the list
			// total, so payload 3 with a total of 5 selects item 3, centres the map on it and
			// posts event 0.
			if (result.getPayload() != null && result.getPayload() instanceof Integer) {
				int descKey = ((Integer)result.getPayload()).intValue();
				if (descKey < itemList.getTotal()) {
					itemList.setCount(descKey);
					openSelectedPlacemark();
					postEvent(0, null);
				}
			}
			break;
		case 8:
			// Code 8 closes with the current index as its payload.
			postAndClose(0, new Integer(itemList.getIndex()));
			break;
		}
	}

	@Override
	public boolean isItemEnabled(int index) {
		switch (index) {
		case 1:
		case 2:
			return false;
		default:
			return super.isItemEnabled(index);
		}
	}

	@Override
	public boolean visit(int src, int index, Object trg) {
		switch (src) {
		case 1:
			// Visit code 1 closes with event 6 and the current index.
			postAndClose(6, new Integer(itemList.getIndex()));
			break;
		default:
			return super.visit(src, index, trg);
		}
		
		return true;
	}

	@Override
	protected boolean onKey(KeyEventData evt) {
		// Key 7 in list kind 1 posts event 8, and key 8 runs finish when results are queued. Any
		// other key is left unhandled.
		if (itemList.getKind() != 0 && evt.getKeyCode() == 7 && itemList.getKind() == 1) {
			postEvent(8, null);
			return true;
		}
		if (evt.getKeyCode() == 8 && screen.getResults().hasEntries()) {
			finish();
			return true;
		}
		return false;
	}

	@Override
	public boolean onCommand(Command command) {
		if (backCommand != null && command == backCommand) {
			postEvent(8, null);
			return true;
		}
		return super.onCommand(command);
	}

	/**
	 * Sets the list's mode, the kind enterListState (1) and enterDetailState (2) set, without
	 * updating the state.
	 */
	public void setMode(byte mode) {
		itemList.setKind(mode);
	}

	@Override
	public int getKind() {
		return 2;
	}

	@Override
	public void onPause() {
		((RouteList)itemList).dispose();
		
		super.onPause();
	}

	@Override
	public int getItemKind(TreeNode currentItem) {
		int offY = getItemOffsetY(currentItem);
		// Offset 0 gives 0; otherwise the result is 2 - offY/2, so 2 gives 1 and 4 gives 0.
		return offY == 0 ? 0 : 2 - offY / 2;
	}

	@Override
	protected void bindItems(ByteStream navModel) {
		itemList = navModel;
		// Binding a new model selects -1 and refreshes.
		selectIndexAndRefresh(-1);
	}

	@Override
	protected int getSelectedIndex() {
		int idx = ((RouteList)getItems2()).indexOf(selectedName);
		// -2 when the remembered name is no longer in the list
		return idx < 0 ? -2 : idx;
	}

	@Override
	public TreeNode getCurrentItem() {
		return itemList.getLastItem();
	}

	@Override
	public int getItemWidth(TreeNode currentItem) {
		return 0;
	}

	@Override
	protected void enterDetailState() {
		// The name is removed from the network state, touched in its session and logged with "o"
		// before the base detail state runs; a null last item throws at getName.
		Panorama markerRef = (Panorama)itemList.getLastItem();
		String markerName = markerRef.getName();
		screen.getNetworkState().removeEntry(markerName);
		screen.getNetworkState().getSession().touch(markerName);
		screen.getNetworkState().logEvent("o", markerRef.getName());
		super.enterDetailState();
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
	protected void enterListState() {
		if (itemList.getIndex() >= 0)
			itemList.setKind((byte)1);
		else
			itemList.setKind((byte)0);
		
		updateState();
	}

	public void openSelectedPlacemark() {
		Panorama entry = (Panorama)getCurrentItem();
		if (entry == null)
			return;
		
		E6Point pos = entry.getLatLng();
		// Only an item with a position resets the screen selection and centres the map on it.
		if (pos != null) {
			screen.resetSelection();
			pointMapper.centerOn(pos);
		}
	}

	@Override
	protected BaseResolver createLayout() {
		return new LevelResolver(this);
	}

	@Override
	protected void onBeforeClose() {
		Panorama selectedPlacemark = (Panorama)itemList.getLastItem();
		// Closing only logs the last item's name with "v".
		screen.getNetworkState().logEvent("v", selectedPlacemark.getName());
	}

	@Override
	protected void refreshScreen() {
		int descKey = getIndexOf(pointMapper.getFocusPoint());
		// The focus-point result is selected even when it is -1, but only a hit enters the list
		// state.
		selectIndexAndRefresh(descKey);
		if (descKey != -1)
			enterListState();
	}

	@Override
	public String getPrompt() { return AppContext.getInstance().isOffline() || !isHighlightActive() ? super.getPrompt() : StringUtil.join(StringLookup.lookup(641), " "); }

	@Override
	protected boolean isActive2() {
		return true;
	}
}
