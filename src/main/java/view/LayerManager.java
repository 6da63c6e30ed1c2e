package view;

import java.util.Vector;

import geo.E6Point;
import geo.ZoomLevel;
import graphics.Canvas2;
import input.Layer;
import layers.LayerInfoListener;

import app.consent.LocationSharingManager;
import app.consent.PollScheduler;
import app.consent.PollingTask;
import app.consent.TermsAcceptanceTask;
import app.consent.TrackCache;
import app.directions.ActivityRecord;
import app.directions.ActivitySummary;
import app.directions.AppHolder;
import app.directions.Panorama;
import app.directions.TimestampedKey;
import app.directions.RouteList;
import app.directions.SearchResult;
import app.map.MapController;
import app.map.PositionLayer;
import app.map.TrackController;
import app.photo.PhotoCache;
import app.photo.PhotoLoader;
import app.ui.WizardController;
import friends.SuggestedFriendsManager;
import map.MapView;
import settings.Registry;
import server.LocationProviderSet;
import session.SessionController;
import xml.Element;

/**
 * The layers shown over the map, bottom to top; the last one shown is the active screen. One layer
 * at a time may have its bubble expanded (the selection). Every change of the list is mirrored to
 * the LayerInfoListener: it is cleared, then told about each layer still on the map.
 */
public class LayerManager {
  /**
   * Added to the squared pixel distance of a hit on a layer that is not active (FeatureHit), so
   * the active layer's items win: a hit 100 pixels farther away.
   */
  public static int inactiveLayerPenalty = 100 * 100;
  /** Added likewise to the distance of a tree layer's items when its offset is on (TreeViewControl). */
  public static int offset = 100 * 100;

  /** Told when the layer button is tapped (TapHandler): the layers menu opens. */
  final StatusSink statusSink = new StatusSink();

  /** Opens the layers menu of the manager whose layer button was tapped. */
  static class StatusSink {
    void notifyChanged(LayerManager manager, boolean tapped) {
      if (tapped) {
        manager.openLayersMenu();
      }
    }
  }

  private final Vector layers = new Vector();
  /**
   * The layers offered in the layers menu besides those shown (RouteOptionsScreen lists both): the
   * placemark layers taken off the map, which its row 1003 shows again.
   */
  private final Vector secondaryLayers = new Vector();
  private final LayerInfoListener infoListener;
  /** The layer whose bubble is open, or null. */
  private BaseListScreen selection;

  /** The map screen's controller, map and tile layer the layers are built on; null when not given. */
  final MapController mapController;
  final MapView mapView;
  final TrackController trackController;
  final PhotoLoader photoLoader;

  /** The other collaborators PlaceScreenFactory hands over for the layers; null when not given. */
  private final LocationProviderSet locationProviders;
  private final LocationSharingManager sharingManager;
  private final PollScheduler pollScheduler;
  private final TrackCache trackCache;
  private final PollingTask pollingTask;
  private final SessionController session;
  private final PositionLayer positionLayer;
  private final PhotoCache photoCache;
  private final PhotoCache photoCache2;
  /** The photo cache of the layers built for public updates (LatitudeUpdateListener): the second one given. */
  final PhotoCache updatesPhotoCache;
  private final WizardController wizardController;
  private final Element element;

  public LayerManager(LayerInfoListener infoListener) {
    this(null, null, null, null, null, null, null, null, null, null, null, null, null, null,
        infoListener, null, null);
  }

  /**
   * The map screen's layer manager, as PlaceScreenFactory builds it, with the collaborators the
   * layers over the map are built with (in the order FriendsLayer and SearchLayer take them: map
   * controller, map view, tile layer). The terms task is told about this manager.
   */
  public LayerManager(MapController mapController, MapView mapView, TrackController trackController,
      LocationProviderSet locationProviders, LocationSharingManager sharingManager,
      PollScheduler pollScheduler, TrackCache trackCache, PollingTask pollingTask,
      SessionController session, PositionLayer positionLayer, PhotoCache photoCache,
      PhotoCache photoCache2, PhotoLoader photoLoader, WizardController wizardController,
      LayerInfoListener infoListener, TermsAcceptanceTask termsTask, Element element) {
    this.mapController = mapController;
    this.mapView = mapView;
    this.trackController = trackController;
    this.locationProviders = locationProviders;
    this.sharingManager = sharingManager;
    this.pollScheduler = pollScheduler;
    this.trackCache = trackCache;
    this.pollingTask = pollingTask;
    this.session = session;
    this.positionLayer = positionLayer;
    this.photoCache = photoCache;
    this.photoCache2 = photoCache2;
    this.updatesPhotoCache = photoCache2;
    this.photoLoader = photoLoader;
    this.wizardController = wizardController;
    this.infoListener = infoListener;
    this.element = element;
    if (termsTask != null) {
      termsTask.setSession(this);
    }
  }

  /** The listener told about the layers shown over the map (the one given at construction), or null. */
  public LayerInfoListener getLayerListener() {
    return infoListener;
  }

  /** Opens the layers screen over this manager (WizardController.handleRequest, button 1000's path). */
  public void openLayersMenu() {
    wizardController.handleRequest(this);
  }

  /** The key under which a layer's model is cached while its screen is dismissed. */
  public static String layerKey(BaseListScreen layer) {
    return "LAYER_" + layer.getKind();
  }

  /** The layer whose bubble is open over the map, or null. */
  public BaseListScreen getSelection() {
    return selection;
  }

  /**
   * Opening expands the active layer's bubble; closing closes the selected layer's dialog and
   * clears the selection.
   */
  public void setExpanded(boolean expanded) {
    if (expanded) {
      selection = getActiveScreen();
    } else if (selection != null) {
      selection.closeDialog();
      selection = null;
    }
  }

  /** The topmost layer, or null when the map shows none. */
  public BaseListScreen getActiveScreen() {
    return layers.isEmpty() ? null : (BaseListScreen) layers.lastElement();
  }

  public BaseListScreen getCurrentView() {
    return getActiveScreen();
  }

  /** The layers shown over the map, bottom to top. */
  public Vector getPrimaryLayers() {
    return layers;
  }

  /** The layers offered besides the shown ones; RouteOptionsScreen lists them after the shown ones. */
  public Vector getSecondaryLayers() {
    return secondaryLayers;
  }

  /** The offered layer is shown again: it leaves the offered layers for the map. */
  public void removeOption(BaseListScreen layer) {
    secondaryLayers.removeElement(layer);
    addLayer(layer);
  }

  /** Adds the layer at the top, unless it is already shown. */
  public void addLayer(BaseListScreen layer) {
    if (!layers.contains(layer)) {
      layers.addElement(layer);
      syncLayerInfo();
      layer.onAttach();
    }
  }

  /** Gives the layer the focus (BaseListScreen.setFocused); the layers on the map lose it. */
  public void focusLayer(BaseListScreen layer) {
    for (int i = 0; i < layers.size(); i++) {
      ((BaseListScreen) layers.elementAt(i)).setFocused(false);
    }
    layer.setFocused(true);
  }

  /** Brings the layer to the top (adding it when absent) and makes it the active screen. */
  public void showLayer(BaseListScreen layer) {
    boolean attached = layers.removeElement(layer);
    layers.addElement(layer);
    syncLayerInfo();
    if (!attached) {
      layer.onAttach();
    }
  }

  public void showSearchLayer(SearchLayer layer) {
    showLayer(layer);
  }

  /**
   * Takes the layer off the map; a placemark layer (a layer's settings, as the layers screen turns
   * on: MapController.showLayer) is then offered in the layers menu, to be shown again.
   */
  public void removeLayer(BaseListScreen layer) {
    if (layers.removeElement(layer)) {
      if (selection == layer) {
        selection = null;
      }
      if (layer instanceof PlacemarkLayer) {
        secondaryLayers.addElement(layer);
      }
      syncLayerInfo();
    }
  }

  public FriendsLayer getFriendsLayer() {
    return (FriendsLayer) find(FriendsLayer.class);
  }

  /**
   * Builds the friends layer on this manager's controller, map, session, tile layer, photo cache and
   * loader, shared fix, poller, tracks and position layer, with the terms task, the saved friends
   * lists (feature sets) and the suggested friends; with add set it is put on the map, so
   * getFriendsLayer finds it afterwards.
   */
  public FriendsLayer createFriendsLayer(boolean add) {
    FriendsLayer layer = new FriendsLayer(mapController, mapView, session, trackController, photoCache,
        photoLoader, sharingManager, pollScheduler, trackCache, positionLayer, new SearchResult(),
        TermsAcceptanceTask.getInstance(session, wizardController, mapController),
        new FeatureSetManager(AppHolder.getInstance()),
        new SuggestedFriendsManager(AppHolder.getInstance()));
    if (add) {
      addLayer(layer);
    }
    return layer;
  }

  public PlacemarkListLayer getPlacemarkLayer() {
    return (PlacemarkListLayer) find(PlacemarkListLayer.class);
  }

  /**
   * Builds a placemark layer on this manager's controller, map, tile layer, photo cache and loader
   * (ChatRoomPage makes one when getPlacemarkLayer finds none); with add set it is put on the map,
   * so getPlacemarkLayer finds it afterwards.
   */
  public PlacemarkListLayer createPlacemarkLayer(boolean add) {
    PlacemarkListLayer layer = new PlacemarkListLayer(mapController, mapView, trackController, photoCache, photoLoader);
    if (add) {
      addLayer(layer);
    }
    return layer;
  }

  public SearchLayer getSearchLayer() {
    return (SearchLayer) find(SearchLayer.class);
  }

  public EditorView getEditor() {
    return (EditorView) find(EditorView.class);
  }

  /** The search result goes to the search layer, which is then shown; without one nothing happens. */
  public void showResult(SearchResult result) {
    SearchLayer searchLayer = getSearchLayer();
    if (searchLayer != null) {
      searchLayer.setItems(result);
      showLayer(searchLayer);
    }
  }

  /**
   * Selects the bookmark of that title in the placemark layer and shows the layer. A title the
   * layer doesn't hold, or no placemark layer, does nothing.
   */
  public void showBookmark(String title) {
    PlacemarkListLayer placemarks = getPlacemarkLayer();
    if (placemarks == null) {
      return;
    }
    int position = ((RouteList) placemarks.getItems2()).indexOf(title);
    if (position != -1) {
      placemarks.selectIndexAndRefresh(position);
      showLayer(placemarks);
      placemarks.updateState();
    }
  }

  /**
   * Shows the search result as a store finder list over the map (MapController.createStoreFinder),
   * started on top and handed the result (it moves the map to it, selects one and opens the list);
   * with replace the store finder lists shown before (kind 0) are taken off first. Returns the list,
   * to which the caller dispatches its command.
   */
  public BaseListScreen show(SearchResult result, boolean replace) {
    if (replace) {
      ensureLayerType(this, 0);
    }
    StoreFinderScreen list = mapController.createStoreFinder(result, false);
    showLayer(list);
    list.start();
    list.onResultReceived(result);
    return list;
  }

  /**
   * Sets the list mode of the active layer (BaseListScreen's kinds: 1 item shown, 2 details, 3
   * the list) and brings its views up to date; without a layer nothing happens.
   */
  public void setMode(int mode) {
    BaseListScreen top = getActiveScreen();
    if (top != null) {
      top.getItems2().setKind((byte) mode);
      top.updateState();
    }
  }

  /**
   * Makes the shown layer at that index (bottom first) the selection, with its bubble open; an
   * index out of range clears the selection.
   */
  public void setSelection(int index) {
    if (index >= 0 && index < layers.size()) {
      selection = (BaseListScreen) layers.elementAt(index);
    } else {
      setExpanded(false);
    }
  }

  /**
   * Shows a bubble at the point: a one-place store finder list over the map (as the navigation
   * controller shows a searched point), its title the first line and its address the others,
   * started on top with its bubble open; with replace the lists shown before (kind 0) are taken
   * off first. Returns the list (PositionLayer pins its hint).
   */
  public StoreFinderScreen showBubble(E6Point point, String id, boolean replace, String[] lines) {
    String title = lines != null && lines.length > 0 ? lines[0] : null;
    StringBuffer address = new StringBuffer();
    for (int i = 1; lines != null && i < lines.length; i++) {
      if (i > 1) {
        address.append('\n');
      }
      address.append(lines[i]);
    }
    Panorama place = new Panorama(point, id, title, address.toString(), null, (byte) 10);
    SearchResult result = new SearchResult(new Panorama[] {place}, mapView.getView().centerOn(point),
        mapView.getViewXSpan(), mapView.getViewYSpan());
    if (replace) {
      ensureLayerType(this, 0);
    }
    StoreFinderScreen bubble = mapController.createStoreFinder(result, false);
    showLayer(bubble);
    bubble.start();
    setExpanded(true);
    return bubble;
  }

  /**
   * Puts a place just posted on the map: its bubble at the point, titled with the place's name over
   * the post's name (PostUpdateWizard, after the upload succeeded). The lists shown stay.
   */
  public void addPlace(E6Point point, String name, ActivityRecord record, TimestampedKey photo) {
    showBubble(point, record.getId(), false, new String[] {name, record.getLabel()});
  }

  /**
   * Launches the layer of a public update (SearchLayer's "launch layer"): the update's details
   * layer (NavigationScreen, kind 17) over the public updates' settings, its origin item the
   * update's place (type code as the item's type, the update's id, the name given), shown on top
   * and started in place of the one shown before. The photo key is not needed: the layer loads the
   * update's photos itself.
   */
  public NavigationScreen load(int type, String name, ActivityRecord record, TimestampedKey photo) {
    E6Point point = record.getAttribute() != null ? record.getAttribute().getPoint() : null;
    ActivitySummary origin = new ActivitySummary(String.valueOf(type), record.getId(), point, name);
    NavigationScreen details = new NavigationScreen(mapController, mapView, trackController,
        Registry.getInstance().getSettings("LatitudePublicUpdates"), updatesPhotoCache, photoLoader, origin,
        wizardController, record);
    ensureLayerType(this, 17);
    showLayer(details);
    details.start();
    return details;
  }

  /** The poller of the tracked friends' history lists (TermsAcceptanceTask updates it). */
  public PollingTask getHistory() {
    return pollingTask;
  }

  /** The poller of the friends' locations and status (TermsAcceptanceTask updates it). */
  public PollScheduler getStatus() {
    return pollScheduler;
  }

  /**
   * The friends layer, which takes the friends' messages (FriendsLayer.setValue, e.g. 320 after a
   * location was posted); null when it is not on the map.
   */
  public FriendsLayer getPreferences() {
    return getFriendsLayer();
  }

  /** Sets the map's type (0 map, 1 satellite: MapController.setMapType). */
  public void setLayerType(int type) {
    mapController.setMapType(type);
  }

  /** Whether recent places are kept (the recent-places lab, 12, is on). */
  public boolean isRecentEnabled() {
    return app.labs.UnreleasedLabRecent.INSTANCE.isEnabled();
  }

  /**
   * Runs a menu command (a key binding such as KeyBindings.lastKey) as if chosen on the map: the
   * active layer takes it first (BaseListScreen.isBoundKey); otherwise a command with a code is
   * queued to the map as that code. True when someone took it.
   */
  public boolean dispatchKey(Layer command) {
    BaseListScreen top = getActiveScreen();
    if (top != null && top.isBoundKey(command)) {
      return true;
    }
    if (wizardController != null && command.getValue() instanceof Integer) {
      wizardController.dispatchMessage(((Integer) command.getValue()).intValue(), null);
      return true;
    }
    return false;
  }

  /** Rebuilds the layers that need it, and mirrors the list again. */
  public void refresh() {
    refreshItems();
    syncLayerInfo();
  }

  /** Rebuilds each layer whose items changed. */
  public void refreshItems() {
    for (int i = 0; i < layers.size(); i++) {
      ((BaseListScreen) layers.elementAt(i)).refreshIfNeeded();
    }
  }

  /** Every layer rereads its settings, then rebuilds as needed. */
  public void refreshAll() {
    for (int i = 0; i < layers.size(); i++) {
      ((BaseListScreen) layers.elementAt(i)).refreshFromConfig();
    }
    refresh();
  }

  /** The map's zoom changed: every layer lays its items out again (BaseListScreen.resetLayout). */
  public void resetLayouts() {
    for (int i = 0; i < layers.size(); i++) {
      ((BaseListScreen) layers.elementAt(i)).resetLayout();
    }
  }

  /** Every layer drops its items, views and selection; the layers stay on the map. */
  public void reset() {
    selection = null;
    for (int i = 0; i < layers.size(); i++) {
      ((BaseListScreen) layers.elementAt(i)).reset();
    }
    syncLayerInfo();
  }

  /**
   * Makes room for a layer of that kind: the layers of that kind (BaseListScreen.getKind) shown on
   * the manager's map are taken off, so the one built next is the only one.
   */
  static void ensureLayerType(LayerManager manager, int kind) {
    for (int i = manager.layers.size() - 1; i >= 0; i--) {
      BaseListScreen layer = (BaseListScreen) manager.layers.elementAt(i);
      if (layer.getKind() == kind) {
        manager.removeLayer(layer);
      }
    }
  }

  private BaseListScreen find(Class type) {
    for (int i = layers.size() - 1; i >= 0; i--) {
      if (type.isInstance(layers.elementAt(i))) {
        return (BaseListScreen) layers.elementAt(i);
      }
    }
    return null;
  }

  /** Mirrors the layers shown to the listener; a layer's start (BaseListScreen) calls it too. */
  void syncLayerInfo() {
    infoListener.clearLayerInfo();
    for (int i = 0; i < layers.size(); i++) {
      infoListener.updateLayerInfo((BaseListScreen) layers.elementAt(i));
    }
  }

  /**
   * True when the point hits the icon of an item shown at itemPoint. The icon is width by height
   * pixels (byteWidth by byteHeight for alignment 3), placed as BaseListScreen.distanceTo anchors
   * it: alignment 0 stands it on the point (centred above it), 2 above it and to its left, 3
   * likewise with the byte sizes; any other centres it on the point. The pixels are those of the map the layers lie on, at
   * its zoom; with no layer on the map nothing is hit. The canvas is not drawn on.
   */
  public boolean canPlaceAt(E6Point point, E6Point itemPoint, int alignment, int width,
      int height, int byteWidth, int byteHeight, Canvas2 canvas) {
    BaseListScreen top = getActiveScreen();
    if (point == null || itemPoint == null || top == null) {
      return false;
    }
    ZoomLevel zoom = top.pointMapper.getZoom();
    int w = alignment == 3 ? byteWidth : width;
    int h = alignment == 3 ? byteHeight : height;
    // The icon's centre, relative to the item's point.
    int centreX = alignment == 2 || alignment == 3 ? -w / 2 : 0;
    int centreY = alignment == 0 || alignment == 2 || alignment == 3 ? -h / 2 : 0;
    int dx = point.getPixelX(zoom) - itemPoint.getPixelX(zoom) - centreX;
    int dy = point.getPixelY(zoom) - itemPoint.getPixelY(zoom) - centreY;
    return Math.abs(dx) <= w / 2 && Math.abs(dy) <= h / 2;
  }
}
