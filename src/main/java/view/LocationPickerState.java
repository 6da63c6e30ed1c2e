/*
 * Shows a list of places to pick from. The list holds either search results passed to show or
 * applyRoute, or the start and end alternatives of a Directions source passed to initialize. In
 * waypoint modes 1 to 3, a pick in the start list is stored and, unless the pick is finished, the
 * end list follows. The last pick writes the stored choices back to the source, and finish steps
 * back from the end list to the start list before closing. The mode also sets how a pick is read
 * (the sub-item page offset in mode 5) and whether the result callback runs (mode 4).
 */
package view;

import app.directions.ByteStream;
import app.directions.Directions;
import app.directions.Panorama;
import app.directions.RecentItemList;
import app.directions.ResultCallback;
import app.directions.SearchResult;
import app.directions.TreeNode;
import app.directions.Waypoint;
import app.map.MapController;
import app.map.TrackController;
import app.resolve.BaseResolver;
import app.resolve.SimpleCharResolver;
import R.Log2;
import geo.E6Point;
import input.KeyEventData;
import map.MapView;

public class LocationPickerState extends BaseListScreen {
  Directions dataSource;
  /**
   * True while the start alternatives are listed and false for the end list.
   */
  private boolean showingFirst;
  /**
   * True when only one alternatives list is shown, so a pick or back press ends the picker instead
   * of switching lists.
   */
  private boolean finished;
  private RecentItemList locationMemory;
  /**
   * Start and end picks are held here until the last pick writes them to dataSource.
   */
  private Waypoint selectedForward;
  private Waypoint selectedBackward;
  private int mode;
  private ResultCallback callback;
  /**
   * Size of the bounding box in E6 units, from computeSpan, used to fit the map.
   */
  private int spanLat;
  private int spanLng;
  private int index = 0;

  public LocationPickerState(MapController mapController, MapView mapView, TrackController trackController, ByteStream byteStream, int index) {
    super(mapController, mapView, trackController, byteStream);
    this.index = index;
    locationMemory = RecentItemList.open("locationMemory");
  }

  @Override
  public int getKind() {
    return 5;
  }

  public int getIndex() {
    return index;
  }

  @Override
  public boolean isDetailsEnabled() {
    return false;
  }

  @Override
  protected void refreshScreen() {
    // getIndexOf gives -1 when no item is at the mapped point. Otherwise that item's index is stored
    // and the list view is entered.
    int index = getIndexOf(pointMapper.getPoint());
    if (index != -1) {
      itemList.setCount(index);
      enterListState();
    } else {
      itemList.setKind((byte) 0);
      updateState();
    }
  }

  @Override
  protected BaseResolver createLayout() {
    return new SimpleCharResolver(this);
  }

  public boolean isShowingFirst() {
    return showingFirst;
  }

  @Override
  public int getItemWidth(TreeNode item) { return 0; }

  @Override
  public int getItemKind(TreeNode item) {
    return 0;
  }

  private void showAlternatives() {
    // Each waypoint becomes a kind 2 Panorama with its coordinates, name and query. The array is
    // wrapped as a result of type 3 and shown through applyRoute without fitting the map.
    Waypoint[] alternatives;
    if (showingFirst) {
      alternatives = dataSource.getStartAlternatives();
    } else {
      alternatives = dataSource.getEndAlternatives();
    }
    Panorama[] items = new Panorama[alternatives.length];
    for (int i = 0; i < alternatives.length; i++) {
      items[i] = new Panorama(alternatives[i].getCoordinates(), alternatives[i].getName(), alternatives[i].getQuery(), "", "", (byte) 2);
    }
    SearchResult mergedList = new SearchResult(items, null, -1, -1);
    mergedList.setResultType(3);
    applyRoute(mergedList, false, mode);
  }

  private void computeSpan() {
    // Items without a point are skipped; for example, latitudes 10000000 and 12500000 give spanLat
    // 2500000.
    int minLat = Integer.MAX_VALUE;
    int maxLat = Integer.MIN_VALUE;
    int minLng = Integer.MAX_VALUE;
    int maxLng = Integer.MIN_VALUE;
    for (int i = 0; i < itemList.getTotal(); i++) {
      E6Point latLng = itemList.getItem(i).getLatLng();
      if (latLng != null) {
        minLat = Math.min(latLng.getLatE6(), minLat);
        maxLat = Math.max(latLng.getLatE6(), maxLat);
        minLng = Math.min(latLng.getLngE6(), minLng);
        maxLng = Math.max(latLng.getLngE6(), maxLng);
      }
    }
    spanLat = maxLat - minLat;
    spanLng = maxLng - minLng;
  }

  public boolean isWaypointMode() {
    return mode == 1 || mode == 2 || mode == 3;
  }

  @Override
  public boolean visit(int v, int cl, Object stream) {
    // Actions are accepted only while the list is in kind 3.
    if (itemList.getKind() != 3) {
      return false;
    }
    switch (v) {
      case 100:
        // cl is the picked row: in mode 5 it sets the sub-item page offset, and otherwise it
        // selects that index.
        if (!hasSuggestion() && itemList.getKind() == 3) {
          if (mode == 5) {
            getSearchResult().setPageOffset(cl);
          } else {
            selectIndexAndRefresh(cl);
          }
        }
        // The picked alternative is stored for whichever list is shown, and query-only picks are
        // added to the recent locations.
        if (isWaypointMode()) {
          Waypoint item;
          if (showingFirst) {
            item = dataSource.getStartAlternatives()[cl];
            selectedForward = item;
          } else {
            item = dataSource.getEndAlternatives()[cl];
            selectedBackward = item;
          }
          if (item != null && item.isQueryOnly()) {
            locationMemory.add(item);
          }
          // While both lists are still pending, the start pick switches to the end list and
          // returns here. Otherwise the stored picks replace the source's start and end, and its
          // modified flag is cleared.
          if (!finished && showingFirst) {
            logSelection(false);
            showingFirst = false;
            showAlternatives();
            return true;
          } else {
            if (selectedForward != null) {
              dataSource.setStartLocation(selectedForward);
            }
            if (selectedBackward != null) {
              dataSource.setEndLocation(selectedBackward);
            }
            dataSource.clearModified();
          }
        }
        logSelection(false);
        screen.handlePickerResult(this);
        // The callback gets the last item only in mode 4.
        if (callback != null && mode == 4) {
          callback.onPlacemark((Panorama) itemList.getLastItem());
        }
        screen.setCurrentScreen(this);
        return true;
      case 101:
        // Marks the result as taken from cache, removes this screen and makes it current.
        getSearchResult().setFromCache(true);
        screen.removeScreen(this);
        screen.setCurrentScreen(this);
        return true;
    }
    return false;
  }

  private void logSelection(boolean abort) {
    // r is the page offset in mode 5, "b" for an abort, and otherwise the selected index.
    String s = mode == 5 ? String.valueOf(getSearchResult().getPageOffset()) :
          abort ? "b" : String.valueOf(itemList.getIndex());
    String[] attrs = { "m=" + getModeCode(), "r=" + s };
    Log2.logEvent((short) 56, "e", Log2.formatParams(attrs));
  }

  private String getModeCode() {
    // Gives s for mode 0, m for mode 5 and w for every other mode.
    return nextButtonX() ?
          mode == 0 ? "s" : "m" : "w";
  }

  @Override
  protected boolean onKey(KeyEventData event) {
    if (event.getKeyCode() == 8) {
      finish();
      return true;
    } else if (event.getChar() == '*') {
      return true;
    }
    return false;
  }

  @Override
  public void finish() {
    logSelection(true);
    // Back from the end list of a two-list pick returns to the start list; every other case closes
    // the screen.
    if (isWaypointMode() && !finished && !showingFirst) {
      showingFirst = true;
      showAlternatives();
    } else {
      screen.closeScreen(this);
      screen.setCurrentScreen(this);
    }
  }

  public void show(SearchResult mergedList, ResultCallback callback, int mode) {
    // applyRoute clears the callback, so the callback must be assigned after it.
    applyRoute(mergedList, false, mode);
    this.callback = callback;
  }

  public void applyRoute(SearchResult what, boolean extra, int mode) {
    this.mode = mode;
    // A null result only changes the mode.
    if (what == null) {
      return;
    }
    setItems(what);
    logShown();
    // Mode 5 keeps its own page offset instead of selecting row 0.
    if (mode != 5) {
      selectIndexAndRefresh(0);
    }
    // Fitting the map needs the span computed before snapTo.
    if (extra) {
      computeSpan();
      screen.resetView();
      pointMapper.setCenter(getCurrentItem().getLatLng());
      pointMapper.snapTo(spanLat, spanLng);
    }
    callback = null;
    clearHighlight();
    commitAndExit();
  }

  @Override
  protected void bindItems(ByteStream stream) {
    itemList = stream;
    // The state is refreshed only for a SearchResult whose items all have status 2; the first item
    // with another status returns early.
    if (stream instanceof SearchResult) {
      for (int i = 0; i < stream.getTotal(); i++) {
        if (stream.getItem(i).getStatus() != 2) {
          return;
        }
      }
      updateState();
    }
  }

  public void initialize(Directions dataSource, int mode) {
    this.dataSource = dataSource;
    this.mode = mode;
    selectedForward = null;
    selectedBackward = null;
    // Mode 2 shows only the start list and mode 3 only the end list. Mode 1 with both lists
    // present gives showingFirst true and finished false, so the start list comes before the end
    // list; with no start list it opens directly on the end list.
    showingFirst = (mode == 2);
    if (mode == 1) {
      boolean start = dataSource.getStartAlternatives() != null;
      boolean end = dataSource.getEndAlternatives() != null;
      showingFirst = start;
      finished = !start || !end;
    } else {
      finished = true;
    }
    showAlternatives();
  }

  public Directions getDirections() {
    return dataSource;
  }

  public String getSelectedLabel() {
    String label;
    // A suggestion, unless the result is a refresh, wins over the selected row's label.
    if (hasSuggestion()) {
      label = getSearchResult().getSuggestion();
    } else {
      int index = itemList.getIndex();
      label = ((Panorama) itemList.getItem(index)).getLabelText();
    }
    return label;
  }

  public Panorama getPickedItem() {
    if (mode == 5) {
      SearchResult mergedList = getSearchResult();
      // Mode 5 picks from the sub items at the page offset instead of from the list.
      return mergedList.getSubItems()[mergedList.getPageOffset()];
    } else {
      return (Panorama) itemList.getLastItem();
    }
  }

  public boolean nextButtonX() {
    return mode == 0 || mode == 5;
  }

  public boolean showsSubItems() {
    return getSearchResult().hasSubItems() && mode == 5;
  }

  public boolean hasSuggestion() {
    SearchResult mergedList = getSearchResult();
    return !mergedList.isRefresh() && mergedList.hasSuggestion();
  }

  public SearchResult getSearchResult() {
    return (SearchResult) itemList;
  }

  public int getMode() {
    return mode;
  }

  private void logShown() {
    int versionCode = mode == 5 ?
        getSearchResult().getSubItems().length :
        itemList.getTotal();
    String[] attrs = { "m=" + getModeCode(), "c=" + versionCode };
    Log2.logEvent((short) 56, "s", Log2.formatParams(attrs));
  }
}
