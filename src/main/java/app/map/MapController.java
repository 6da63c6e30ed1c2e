package app.map;

import android.os.Handler;
import android.os.Looper;
import app.consent.AbstractConsentTask;
import app.core.Settings2;
import app.directions.ActivitySummary;
import app.directions.Callback;
import app.directions.ChannelDescriptor;
import app.directions.ClientCallback;
import app.directions.ConfigBuilder;
import app.directions.FeatureRestrictions;
import app.directions.ModeValue;
import app.directions.Directions;
import app.directions.NavigationController;
import app.directions.NavigationListener;
import app.directions.PairedSelection;
import app.directions.Panorama;
import app.directions.RecentItemList;
import app.directions.RecentSearches;
import app.directions.RouteSession;
import app.directions.SearchResult;
import app.directions.StringLookup;
import app.directions.UiEventQueue;
import app.directions.Waypoint;
import app.input.GestureEvent;
import app.layers.LayerSettings;
import app.ui.ActionHandler;
import app.ui.ActionResult;
import app.ui.ActionStack;
import app.ui.WizardController;
import com.google.googlenav.ui.android.AndroidView;
import geo.Bounds;
import geo.E6Point;
import geo.ZoomLevel;
import graphics.Graphics;
import input.KeyEventData;
import input.Layer;
import java.util.Vector;
import map.BitmapLoader;
import map.CacheListener;
import map.GeoMath;
import map.MapView;
import map.TrafficSource;
import navigation.NavigationUri;
import places.LocalItemRegistry;
import proto.ProtoMessage;
import net.Event;
import net.Request;
import net.RequestQueue;
import server.LocationListener2;
import server.LocationProviderSet;
import app.session.AppSession;
import app.server.StepListEntry;
import app.session.StarringService;
import session.SessionController;
import util.StringUtil;
import view.BaseListScreen;
import view.EditorView;
import view.LayerManager;
import view.LocationPickerState;
import view.PlaceScreenFactory;
import view.PlacemarkLayer;
import view.RouteDetailLayer;
import view.StoreFinderScreen;

/**
 * Controller of the map screen. One instance is built by the application state from the
 * environment, the map view, the location providers and the place screen factory; the screens,
 * layers and listeners of the map screen reach each other through it.
 *
 * <p>The environment supplies the collaborators: the root navigation listener, the message view
 * (createRenderer), the session that runs posted work (createInput), the track settings
 * (createSettings) and the layer manager (getOverlay).
 *
 * <p>It is the screens' {@link ClientCallback}: the wizard controller, the overlays and the
 * directions classes get it from here, with the map view, providers, results and position layer
 * it holds. It is also the overlay marker an input handler is given (InputHandler.setHandler), as
 * the overlay controller hands its host to its input handler.
 */
public class MapController implements ClientCallback, OverlayMarker, LocationListener2 {

  /** Most screens kept open over the map; the oldest is dropped past this. */
  private static final int SCREEN_STACK_LIMIT = 8;

  private final AbstractGameConfig environment;
  private final MapView mapView;
  private final LocationProviderSet locationProviders;
  private final PlaceScreenFactory screenFactory;

  private final NavigationListener root;
  /** Shows titles and messages over the map and redraws it (the environment's createRenderer). */
  final NavigationView2 renderer;
  private final SessionController displayState;
  private final TrackController settings;

  /**
   * The tile layer's settings under the name the lifecycle listener refreshes them by while
   * navigation is enabled (the same track settings as settings).
   */
  final TrackController styleController;

  /** The map controller under the name the ride tracker's deferred flush reaches it by. */
  final MapController logger = this;

  /** The handler the place picker left with (setCallback), or null. */
  private ActionHandler placeHandler;

  /** The store finder the last directions were asked from (StoreFinderScreen.showDirections). */
  private StoreFinderScreen directionsSource;

  /** Layers of the map screen, also handed out as the map panel. */
  final LayerManager layers;

  /** The same layer manager, under the name the account listener refreshes it by. */
  final LayerManager layerHost;

  /**
   * Where navigation is allowed (channel 1) and the other per-channel restrictions, as stored under
   * "Restrictions"; the list screens check points against it before they offer navigation.
   */
  private final FeatureRestrictions restrictions = new FeatureRestrictions();

  /** Results waiting to be handled by the screens, newest on top. */
  private final ActionStack results = new ActionStack();

  /** UI requests from any thread, handled by this controller on the display session. */
  final UiEventQueue requests;

  /** Runs scheduled tasks, and the replies of tile reports, on the main thread. */
  private final task.Scheduler scheduler = new task.Scheduler(new Handler(Looper.getMainLooper()));

  /** Replies to the location requests of visited tiles run here. */
  final task.Scheduler reportHandler = scheduler;

  private final PositionLayer positionLayer;

  /** Turns the routes the directions screens ask for into started or shown routes. */
  private final NavigationController navigationController;

  /** Screens opened over the map, the current one last. */
  private final Vector screens = new Vector();

  /** Commands selected for the soft keys. */
  private final Vector commands = new Vector();

  /** The map's menu: its commands and which of them show (SettingsMenu.isCommandVisible). */
  private final SettingsMenu menu = new SettingsMenu(false, false);

  /** The zoom keys: '3' zooms in, '1' out, as do the alternate keys the settings name. */
  private final ZoomKeyHandler zoomKeys = new ZoomKeyHandler();

  /** The map's zoom controls over the zoom layer (the environment's controller). */
  private AbstractOverlay controls;

  /** Queued UI events, added and removed through the event queue. */
  private final Vector events = new Vector();

  /** Cleared on start; set while the controller runs in the foreground. */
  boolean active;

  private boolean running;
  private boolean busy;
  private boolean loading;
  private boolean enabled = true;
  /** Whether the last key press (KeyPostTask) was taken; its release then is too. */
  private boolean pressTaken;
  private boolean tracking;
  private boolean trackingEnabled;
  private boolean trafficEnabled;
  private boolean initialized;
  private boolean servicesLoaded;
  private int mapType;
  private int mapMode;
  private int state;
  private E6Point pendingMove;
  /** Spans an intent asked for before the map view had its size (setSpan). */
  private int[] pendingSpan;
  private String prompt;
  private String statusText;
  private Directions directions;
  private AndroidView drawListener;
  private final long sessionStartTime;
  private long lastSessionTime;
  /** The photos of the places and friends the store finder and placemark layers show. */
  private final app.photo.PhotoCache photoCache;
  /** The pictures of their pages (a place's activity, row 606), fetched through the queue. */
  private final app.photo.PhotoLoader photoLoader;

  public MapController(AbstractGameConfig environment, MapView mapView,
      LocationProviderSet locationProviders, PlaceScreenFactory screenFactory) {
    this.environment = environment;
    this.mapView = mapView;
    this.locationProviders = locationProviders;
    this.screenFactory = screenFactory;
    this.root = environment.createRoot();
    this.renderer = environment.createRenderer();
    this.displayState = environment.createInput();
    this.settings = environment.createSettings();
    this.styleController = settings;
    // The tile layer draws the traffic's lines over the map's tiles while traffic is on
    // (setTrafficEnabled); the map is drawn again when a tile's lines come.
    settings.setListener(new TrafficSource(new Runnable() {
      public void run() {
        displayState.advance();
      }
    }));
    mapView.addTileLayer(settings);
    this.requests = new UiEventQueue(this, displayState);
    this.positionLayer = new PositionLayer(locationProviders, this, mapView);
    this.navigationController =
        new NavigationController(locationProviders, mapView, positionLayer, this);
    // The map's layers are built by the screen factory over this controller's collaborators; the
    // environment's manager only carries the listener told about the layers shown.
    // The friends layer (LayerManager.createFriendsLayer) takes the user's shared fix, the poller
    // of the friends' locations over it and the friends' photos.
    app.consent.LocationSharingManager sharing = new app.consent.LocationSharingManager();
    this.layers = screenFactory.create(this, mapView, settings, locationProviders, sharing,
        new app.consent.PollScheduler(sharing, app.directions.AppHolder.getInstance()), null,
        null, displayState, positionLayer, new app.photo.PhotoCache(displayState,
        app.directions.AccountSession.getInstance(), app.directions.AppHolder.getInstance(), true,
        Integer.MAX_VALUE), null, null, getMapModel(),
        environment.getOverlay().getLayerListener(), null, null);
    this.layerHost = layers;
    this.photoCache = new app.photo.PhotoCache(displayState,
        app.directions.AccountSession.getInstance(), app.directions.AppHolder.getInstance(), true,
        Integer.MAX_VALUE);
    this.photoLoader = new app.photo.PhotoLoader(Integer.MAX_VALUE, displayState);
    this.sessionStartTime = System.currentTimeMillis();
    this.lastSessionTime = R.AppContext.getInstance().getInt("LastSessionTime", 0) * 1000L;
    // The position layer hears of each fix of the best provider.
    locationProviders.addListener(this);
    // The server's feature flags decide which commands the menu shows: an update refilters it.
    serverconfig.ServerControlledParametersManager.setListener(menu);
    // The map hears of the account's sign-out and of its sign-in's end.
    app.directions.AccountSession.getInstance().setGlobalListener(new LifecycleListener(this));
    // The posts' terms task, which a place's activity page, its check-in and the post page read.
    WizardController model = getMapModel();
    app.consent.BuzzTermsManager.getInstance(model.getEventBus(), model, model.getNavigator());
    // The map's start: the registry and the services read, the map view's updates enabled.
    requests.postWith(app.directions.RequestKind.RUN, new StartupTask(this));
  }

  // ---- terms and accounts ----

  /**
   * Stores the terms as accepted, under the setting the terms task reads; used where the device
   * shows no acceptance screen of its own.
   */
  public static void acceptTermsAndConditions() {
    AbstractConsentTask.saveFlag(true, "TERMS_ACCEPTED_SETTING");
  }

  public void acceptTerms() {
    acceptTermsAndConditions();
  }

  // ---- lifecycle ----

  /** Runs once, before the services are loaded. */
  void initialize() {
    if (initialized) {
      return;
    }
    initialized = true;
    mapView.enableUpdates();
  }

  void loadServices() {
    restrictions.ensureLoaded();
    servicesLoaded = true;
  }

  public boolean isReady() {
    return initialized && servicesLoaded;
  }

  public void setRunning(boolean running) {
    this.running = running;
    if (!running) {
      mapView.disableUpdates();
      displayState.stop();
    }
  }

  public void setActive(boolean active) {
    this.active = active;
    mapView.setPaused(!active);
  }

  public boolean isPaused() {
    return mapView.isPaused();
  }

  /**
   * Saves the view and pauses the map before an external request takes the screen.
   */
  public void saveAndPause() {
    mapView.saveView();
    mapView.setPaused(true);
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public long getSessionStartTime() {
    return sessionStartTime;
  }

  public long getLastSessionTime() {
    return lastSessionTime;
  }

  // ---- collaborators ----

  public LayerManager getMapPanel() {
    return layers;
  }

  /** The layer manager; PositionLayer resets its layers before the camera zooms. */
  public LayerManager getLayerHost() {
    return layerHost;
  }

  /**
   * The stored feature restrictions: the list screens ask (applyRestriction(1, point, false), as
   * the navigation availability provider does) whether navigation is allowed at a point.
   */
  public FeatureRestrictions getPaintBuffer() {
    return restrictions;
  }

  /**
   * The controller that runs searches near a source (startNavigation: query, label, source,
   * spans, flags) and the routes the directions screens ask for.
   */
  public NavigationController getSearchHost() {
    return navigationController;
  }

  public SessionController getDisplayState() {
    return displayState;
  }

  /** Work posted here runs on the display session. */
  public SessionController getTaskRunner() {
    return displayState;
  }

  public ActionStack getResults() {
    return results;
  }

  public NavigationListener getNavigationRoot() {
    return root;
  }

  public TrackController getSettings() {
    return settings;
  }

  public LocationProviderSet getLocationProviders() {
    return locationProviders;
  }

  public PlaceScreenFactory getScreenFactory() {
    return screenFactory;
  }

  public PositionLayer getPositionLayer() {
    return positionLayer;
  }

  public MapView getViewState() {
    return mapView;
  }

  public NavigationController getNavigationController() {
    return navigationController;
  }

  /**
   * The starred places: their bookmarks cache, its listeners and the star/unstar reports. The
   * application keeps them in the starring service.
   */
  public AppSession getNetworkState() {
    return StarringService.getInstance().getStarredStore();
  }

  /**
   * Those told when the account signs in or out: the starred places relay the account's
   * lifecycle (StarringService registers them with the AccountSession) to the listeners added here.
   */
  public AppSession getAccountListeners() {
    return getNetworkState();
  }

  /** Reads the stored category definition again. */
  public void reloadCategories() {
    LocalItemRegistry.getInstance().reload();
  }

  // ---- camera ----

  public void centerOn(E6Point point) {
    centerOn(point, false);
  }

  /**
   * Centres the map on the point; with updateZoom the zoom is raised to the least level that
   * shows the point's region.
   */
  public void centerOn(E6Point point, boolean updateZoom) {
    if (point == null) {
      return;
    }
    if (updateZoom) {
      int min = MapView.minZoomFor(point);
      if (mapView.getZoom().getLevel() < min) {
        mapView.setZoomLevel(ZoomLevel.of(min));
      }
    }
    mapView.centerOn(point);
  }

  public void moveTo(E6Point point, boolean updateZoom) {
    centerOn(point, updateZoom);
  }

  public void scrollToPoint(E6Point point, boolean updateZoom) {
    centerOn(point, updateZoom);
  }

  public void showAt(E6Point point) {
    centerOn(point, true);
  }

  public void showPoint(E6Point point) {
    centerOn(point, false);
  }

  /** Stops a pending move, keeping the map where it is now. */
  public void stopMotion() {
    pendingMove = null;
  }

  /** Remembers a point that the map moves to when it is next shown. */
  public void setPendingMove(E6Point point) {
    pendingMove = point;
  }

  public void setZoomLevel(int level) {
    mapView.setZoomLevel(ZoomLevel.of(level));
  }

  public int getZoomLevel() {
    return mapView.getZoom().getLevel();
  }

  public int getMapHeight() {
    return mapView.getHeight();
  }

  /**
   * Fits the view to the given spans in E6 degrees. Before the view has its size (an intent
   * handled in the map's onCreate) the spans are kept and fitted once it has (setViewSize).
   */
  public void setSpan(int latSpan, int lngSpan) {
    if (mapView.getWidth() == 0 || mapView.getHeight() == 0) {
      pendingSpan = new int[] {latSpan, lngSpan};
    } else {
      mapView.snapTo(latSpan, lngSpan);
    }
  }

  /** A map view has its size: the zoom controls are built in it, through the touch UI. */
  public void setViewSize(int width, int height) {
    mapView.setSize(width, height);
    getControls().createFilters();
    if (pendingSpan != null) {
      int[] span = pendingSpan;
      pendingSpan = null;
      setSpan(span[0], span[1]);
    }
  }

  /**
   * Shows the part of a route between two point indices, centred between them: EditorView passes
   * the point indices of the step shown and of the step chosen (the rows between them are not used).
   */
  public void showLegs(E6Point[] points, int total, int target, int distance) {
    if (points == null || points.length == 0) {
      return;
    }
    int from = Math.max(0, Math.min(total, points.length - 1));
    int to = Math.max(0, Math.min(target, points.length - 1));
    E6Point[] leg = new E6Point[Math.abs(to - from) + 1];
    for (int i = 0; i < leg.length; i++) {
      leg[i] = points[Math.min(from, to) + i];
    }
    E6Point center = leg[leg.length / 2];
    mapView.setZoomLevel(mapView.viewFitting(leg, center));
    mapView.centerOn(center);
  }

  public void resetView() {
    if (pendingMove != null) {
      mapView.centerOn(pendingMove);
      pendingMove = null;
    }
    requestRepaint();
  }

  /**
   * Sets the map type (0 map, 1 satellite, as the intent and URL handlers pass them).
   *
   * @return true if the type changed (the intent handler counts a changed type as a view hint)
   */
  public boolean setMapType(int mapType) {
    boolean changed = this.mapType != mapType;
    this.mapType = mapType;
    // The view's mode is the type of tiles it asks for (MapView.getZoomCode: 1 satellite).
    Bounds view = mapView.getView();
    mapView.setView(new Bounds(view.getCenter(), view.getZoom(), mapType, view.isMarked()));
    mapView.clearCache();
    requestRepaint();
    return changed;
  }

  public void setMapMode(int mapMode) {
    this.mapMode = mapMode;
    setMapType(mapMode);
  }

  /** Shows or hides the traffic over the map: the tile layer draws it while it is enabled. */
  public void setTrafficEnabled(boolean trafficEnabled) {
    this.trafficEnabled = trafficEnabled;
    settings.setEnabled(trafficEnabled);
    requestRepaint();
  }

  // ---- tracking ----

  // ---- LocationListener2: the best provider's fixes reach the position layer

  public void onLocation(E6Point point, LocationProviderSet providers) {
    positionLayer.onLocationUpdate();
    // A search or route waiting for a fix goes on with it.
    refreshSearchHost();
    requestRepaint();
  }

  public void onStatus(int status, LocationProviderSet providers) {
    refreshStatus();
  }

  public boolean isDead() {
    return false;
  }

  /** Asks every location provider for a fresh fix. */
  public void refreshLocationSource() {
    locationProviders.refreshAll();
  }

  /** Stops the providers that are not fixed and stops following the location. */
  public void stopUpdates() {
    tracking = false;
    locationProviders.stopNonFixed();
  }

  public void refreshStatus() {
    renderer.refresh();
  }

  public void setTracking(boolean tracking) {
    this.tracking = tracking;
  }

  public void setTrackingEnabled(boolean trackingEnabled) {
    this.trackingEnabled = trackingEnabled;
    this.tracking = trackingEnabled;
  }

  /** Moves the map to the last known location while tracking is on. */
  public void followLocation() {
    E6Point location = locationProviders.getBestLocation();
    if (tracking && location != null) {
      mapView.centerOn(location);
    }
  }

  public boolean isLocationEnabled() {
    return trackingEnabled;
  }

  /**
   * Ends the measuring of a path (the recorder's stop button): the track recorder stops recording
   * and drops its points, and the tile layer joins its providers' items again without its path.
   */
  public void stopRouteService() {
    TrackRecorder.getInstance().stopRecording();
    settings.refresh();
  }

  // ---- screens ----

  /** Makes the screen the current one, moving it to the top when already open. */
  public void setCurrentScreen(BaseListScreen screen) {
    screens.removeElement(screen);
    screens.addElement(screen);
    if (screens.size() > SCREEN_STACK_LIMIT) {
      screens.removeElementAt(0);
    }
    refreshScreen();
  }

  public BaseListScreen getCurrentScreen() {
    return screens.isEmpty() ? null : (BaseListScreen) screens.lastElement();
  }

  /**
   * Takes the screen off, also off the map's layers (a list or a step card shows there: EditorView
   * .open), its dialogs and card closed.
   */
  public void removeScreen(BaseListScreen screen) {
    screens.removeElement(screen);
    layers.removeLayer(screen);
    screen.reset();
  }

  /** Closes the screen and returns to the one under it. */
  public void closeScreen(BaseListScreen screen) {
    removeScreen(screen);
    refreshScreen();
  }

  public void closeLayer(BaseListScreen layer) {
    closeScreen(layer);
  }

  /** Closes every screen and shows the bare map. */
  public void returnToMap() {
    screens.removeAllElements();
    refreshScreen();
  }

  /** The picked location becomes the pending move, and the picker closes. */
  public void handlePickerResult(LocationPickerState picker) {
    Panorama picked = picker.getPickedItem();
    if (picked != null) {
      setPendingMove(picked.getLatLng());
    }
    closeScreen(picker);
  }

  /** True while a bubble is open over the map. */
  public boolean hasPopup() {
    return layers.getSelection() != null;
  }

  /**
   * The map shows while the application is in the foreground: the screens draw their selection
   * and buttons over it (BaseListScreen.paint). The message view's isVisible is never true.
   */
  public boolean isShown() {
    return !R.AppContext.getInstance().isPaused();
  }

  public boolean isSplitMode() {
    return R.AppContext.getInstance().isTwoPane() && !screens.isEmpty();
  }

  public void refreshScreen() {
    renderer.refresh();
  }

  public void refresh() {
    refreshScreen();
  }

  public void requestRepaint() {
    mapView.setRefreshing(true);
    renderer.refresh();
    // The display session (the Android view host) draws the map view again.
    displayState.advance();
  }

  /**
   * Draws a frame: the map tiles, the zoom layer, the layers over the map bottom to top, then the
   * position marker, as the wallpaper draws its map; the zoom controls show what the zoom allows.
   */
  public void paint(Graphics g) {
    mapView.draw(g, true, true, true, true, false);
    MapViewport viewport = MapViewport.create(g, mapView.getWidth(), mapView.getHeight());
    // The zoom layer's frames run a zoom's animation and fade to their end; its image is built
    // for the view's size.
    DraggableView zoomLayer = environment.createView(mapView, this);
    zoomLayer.updateAnchor(mapView.getWidth(), mapView.getHeight());
    zoomLayer.getClipArea(mapView.getWidth(), mapView.getHeight());
    zoomLayer.paint(viewport);
    Vector shown = layers.getPrimaryLayers();
    for (int i = 0; i < shown.size(); i++) {
      ((BaseListScreen) shown.elementAt(i)).paint(viewport);
    }
    positionLayer.drawPosition(viewport, 0, false);
    positionLayer.drawIfNavigating(viewport);
    // The current page is ticked (a frame more while it asks: the picker's point waits for its
    // deadline) and draws over the map (the picker's prompt); the tick may end it.
    app.ui.AbstractController page = getMapModel().getCurrentPage();
    if (page != null) {
      if (page.refresh(false)) {
        displayState.advance();
        getMapModel().endPage(page, 0);
      }
      page.onMessage(viewport);
    }
    getControls().drawOverlay(viewport);
  }

  /**
   * A zoom gesture or zoom step goes to the map's zoom layer, the environment's primary view.
   *
   * @return true if it was handled
   */
  public boolean handleEvent(ModeValue event) {
    return environment.createView(mapView, this).isTraversable(event);
  }

  /** Set by the view that draws the map; told when a frame is drawn. */
  public void setDrawListener(AndroidView drawListener) {
    this.drawListener = drawListener;
  }

  public void onViewDrawn() {
    mapView.setRefreshing(false);
  }

  // ---- messages and progress ----

  public void showMessage(String message) {
    renderer.showMessage(message);
  }

  public void showToast(String message) {
    renderer.showMessage(message);
  }

  public void showNotice(String message) {
    renderer.showMessage(message);
  }

  public void showAlert(String title, String message, boolean modal) {
    if (title != null) {
      renderer.showTitle(title);
    }
    renderer.showMessage(message);
  }

  public void setPrompt(String prompt) {
    this.prompt = prompt;
    if (prompt != null) {
      renderer.showTitle(prompt);
    }
  }

  public void showStatus(String statusText) {
    this.statusText = statusText;
    renderer.showMessage(statusText);
  }

  public void setBusy(boolean busy) {
    this.busy = busy;
  }

  public boolean isBusy() {
    return busy;
  }

  public void endUpdate() {
    busy = false;
  }

  public void stopLoading() {
    loading = false;
    busy = false;
  }

  public void hideProgress() {
    stopLoading();
  }

  public void dismissProgress() {
    stopLoading();
  }

  // ---- layers ----

  public void showLayers() {
    layers.refresh();
  }

  public void updateLayers() {
    displayState.post(new ViewRefreshTask(this));
  }

  public void refreshLayers() {
    updateLayers();
  }

  public void clearOverlays() {
    layers.reset();
  }

  public void clearSelection() {
    layers.setExpanded(false);
  }

  public void resetSelection() {
    clearSelection();
  }

  public void showResults(Panorama result) {
    layers.showBookmark(result.getTitle());
  }

  public void appendResults(Panorama result) {
    layers.showBookmark(result.getTitle());
  }

  public void resetStyle() {
    layers.refreshAll();
  }

  // ---- events ----

  public void addEvent(Event event) {
    events.addElement(event);
  }

  public void removeEvent(Event event) {
    events.removeElement(event);
  }

  public void updateState(int state) {
    this.state = state;
  }

  /**
   * A key goes to the current page first (its code: 1 or 2 ended, 3 taken, 4 or 5 not taken; an
   * ended page is taken off: WizardController.endPage); one it leaves goes on (passKey).
   */
  public boolean handleKey(KeyEventData key) {
    app.ui.AbstractController page = getMapModel().getCurrentPage();
    int code = page == null ? 4 : page.handleKey(key);
    getMapModel().endPage(page, code);
    return code < 4 || passKey(key);
  }

  /**
   * A code queued to the map (WizardController.dispatchMessage): a page's code ends the current
   * page as its key's does (WizardController.endPage); the value of a chosen command (findBinding)
   * runs that command; the key of a code that leaves it (4, 5) goes on (passKey), not back to the
   * page that gave the code.
   */
  public boolean handleKey(int code, KeyEventData key) {
    Layer command = findBinding(KeyEventData.forAction(code));
    getMapModel().endPage(getMapModel().getCurrentPage(), code);
    return enabled && (command != null ? runCommand(command) : code < 4 || passKey(key));
  }

  /**
   * A key the current page leaves goes to the current screen, then to the top layer on the map (a
   * route's step card takes back there); the map handles what they leave.
   */
  private boolean passKey(KeyEventData key) {
    BaseListScreen screen = getCurrentScreen();
    BaseListScreen layer = layers.getActiveScreen();
    return screen != null && screen.dispatchKey(key) || layer != null && layer.dispatchKey(key)
        || positionLayer.handleZeroKey(key);
  }

  /**
   * A key press the screens and the map's layers leave may be a zoom key: the map zooms about its
   * centre as its zoom controls do. Presses only: a release goes through handleKeyEvent.
   */
  void zoomByKey(KeyEventData key) {
    int step = zoomKeys.classifyKey(key, false);
    if (step != 0) {
      getControls().activate(step < 0);
    }
  }

  /**
   * The map's zoom controls, made once the map and its zoom layer are set up: the zoom taps and
   * the zoom keys go to them.
   */
  private AbstractOverlay getControls() {
    if (controls == null) {
      controls = environment.createController(mapView, this);
    }
    return controls;
  }

  /**
   * A gesture goes to the current page first (its code as a key's: the picker's map mode takes a
   * tap, and leaves a drag), then to the current screen, if any; one they leave goes to the map's
   * zoom controls (a double tap zooms in about its point), then to the map's primary view (the
   * environment's zoom layer), which pans the map with drags.
   */
  public boolean handleGesture(GestureEvent gesture) {
    app.ui.AbstractController page = getMapModel().getCurrentPage();
    int code = page == null ? 4 : page.handleEvent(gesture);
    getMapModel().endPage(page, code);
    BaseListScreen screen = getCurrentScreen();
    if (code < 4 || screen != null && screen.handleGesture(gesture)) {
      return true;
    }
    if (!getControls().handleEvent(gesture)) {
      environment.createView(mapView, this).handleEvent(gesture, false);
    }
    return true;
  }

  /**
   * A key's release (its press came through postKeyEvent): the current screen or top layer takes
   * it (handleKeyCode: the store finder's armed back). A release whose press was taken is taken
   * too, so Android's own back doesn't also leave the map.
   */
  public boolean handleKeyEvent(KeyEventData key) {
    BaseListScreen screen = getCurrentScreen() != null ? getCurrentScreen() : layers.getActiveScreen();
    boolean taken = pressTaken || screen != null && screen.handleKeyCode(key);
    pressTaken = false;
    return taken;
  }

  public void postKeyEvent(KeyEventData key) {
    displayState.post(new KeyPostTask(this, key));
  }

  public boolean dispatchKey(int code, KeyEventData key) {
    return handleKey(code, key);
  }

  /** The selected command whose value is the key's code, or null. */
  public Layer findBinding(KeyEventData key) {
    for (int i = 0; i < commands.size(); i++) {
      Layer command = (Layer) commands.elementAt(i);
      if (command.getValue() instanceof Integer
          && ((Integer) command.getValue()).intValue() == key.getCode()) {
        return command;
      }
    }
    return null;
  }

  /**
   * Runs a command chosen from the map's menu (OverlayController.handleStyle): the current screen
   * controller takes it first (priorityOf 3); the about and settings commands open their screens
   * (the registry's about screen, DiagnosticsScreen with the version, and its settings screen); the
   * layers command (firstKey: RouteOptionsScreen's title 529, and its '2' closes that menu) opens
   * the layers menu over the map's layers; skipKey (ChatRoomPage's title 836) opens the starred
   * places page over the starred places and the map's layers, and muteKey (the text of that page's
   * row 1404) does what the row does; any other goes to the map panel, as GestureLab replays a
   * command there (one with a value comes back through handleKey), and one the panel doesn't take
   * runs here (runCommand). The command is kept for findBinding.
   */
  public void selectCommand(Layer command) {
    if (!commands.contains(command)) {
      commands.addElement(command);
    }
    app.ui.AbstractController current = getMapModel().getCurrentPage();
    if (current != null && current.priorityOf(command) == 3) {
      return;
    }
    if (KeyBindings.aboutKey.equals(command)) {
      getMapModel().getScreens().getDiagnosticsScreen().begin();
    } else if (KeyBindings.settingsKey.equals(command)) {
      getMapModel().getScreens().getPlacesBrowser().begin();
    } else if (KeyBindings.firstKey.equals(command)) {
      getMapModel().getScreens().getRouteOptionsScreen().setHost(layers);
    } else if (KeyBindings.skipKey.equals(command)) {
      getMapModel().getScreens().getChatRoomPage().attach(getNetworkState(), layers);
    } else if (KeyBindings.muteKey.equals(command)) {
      getNetworkState().prompt();
    } else if (!layers.dispatchKey(command)) {
      runCommand(command);
    }
  }

  /** Opens the places screen (the registry's PlacesScreen), where the places entry starts. */
  public void showPlaces() {
    getMapModel().getScreens().getPlacesScreen().begin();
  }

  /**
   * Runs a map command through its handler: quitKey (the menu's '0' command, SettingsMenu) moves
   * to my location as the '0' key does (PositionLayer.handleZeroKey; LocationSelectionWizard takes
   * quitKey the same way); lastKey (value 1004) opens the directions screen. False for a command
   * the map has no handler for.
   */
  private boolean runCommand(Layer command) {
    if (KeyBindings.quitKey.equals(command)) {
      positionLayer.refreshGuidance(false);
    } else if (KeyBindings.lastKey.equals(command)) {
      startDirections(null, null, getRouteOptions());
    } else {
      return false;
    }
    return true;
  }

  /**
   * The map's menu (the overlay's command menu): its commands shown now. The settings command
   * takes the about command's place in the alternate menu layout (the setting KeyBindings reads).
   */
  public Layer[] getMenuCommands() {
    menu.setAlternate(R.AppContext.getInstance().isAlternateMenuLayout());
    return menu.getCommands();
  }

  /** Runs the tasks that were held until the map was first drawn. */
  public task.Scheduler getPendingTasks() {
    return scheduler;
  }

  /** Runs the controller's scheduled tasks on the main thread. */
  public task.Scheduler getCallback() {
    return scheduler;
  }

  /** Replies to status reports run here. */
  public task.Scheduler getStatusHost() {
    return scheduler;
  }

  /**
   * Takes up the result a screen just pushed (WizardController.showCurrentItem): result 1 is the
   * directions screen's request with both ends set, whose route of the chosen travel mode is asked
   * for (DirectionsWizard.clearPending) as a directions link's is (openRoute).
   */
  public void complete() {
    busy = false;
    if (results.peek().getCode() == 1) {
      results.pop();
      openRoute(getMapModel().getScreens().getDirectionsWizard().getRequest());
    }
    refreshScreen();
  }

  public void setDirections(Directions directions) {
    this.directions = directions;
  }

  public Directions getDirections() {
    return directions;
  }

  /** Handles a posted key (a press) on the display session; a zoom key the map leaves zooms. */
  static class KeyPostTask implements Runnable {
    final MapController owner;
    final KeyEventData key;

    KeyPostTask(MapController owner, KeyEventData key) {
      this.owner = owner;
      this.key = key;
    }

    @Override
    public void run() {
      owner.pressTaken = owner.handleKey(key);
      if (!owner.pressTaken) {
        owner.zoomByKey(key);
      }
    }
  }

  // ---- members the list screens call ----

  /**
   * Opens the URL outside the map through the root navigation listener; a failure is only logged.
   */
  public void openUrl(String url) {
    try {
      root.openUrl(url);
    } catch (java.io.IOException ex) {
      R.Log2.logError("openUrl", ex);
    }
  }

  /** Shows the outcome of a request to the user. */
  public void report(String message) {
    showMessage(message);
  }

  /**
   * Shows a layer's item (a google.layeritemdetails: link): the map moves to its point and the
   * item (ActivitySummary: layer id, item id, point, title) opens on a layer of its own
   * (RouteDetailLayer, with its details), which asks for its details.
   */
  public void showLatLngPlace(String layerId, String itemId, E6Point point, String title) {
    showAt(point);
    RouteDetailLayer layer = new RouteDetailLayer(this, mapView, settings, new CacheListener(),
        photoLoader, new ActivitySummary(layerId, itemId, point, title), true);
    layers.showLayer(layer);
    layer.start();
  }

  /**
   * Shares a place: the subject and the link (which carries the point) go out through the root
   * navigation listener's send chooser, with no recipients, as a shared placemark does.
   */
  public void share(E6Point point, String subject, String url) {
    root.showItems(null, subject, url);
  }

  // ---- the screens' client callback ----

  public void refreshView() {
    requestRepaint();
  }

  public int innerHeight() {
    return getMapHeight();
  }

  /** True while a screen is open over the map, which back returns from. */
  public boolean canNavigateBack() {
    return !screens.isEmpty();
  }

  /**
   * Shows the progress message of a request, which the caller sends (as BaseNavigationScreen's link
   * task does); hideProgress ends it. The result and the value are not used here.
   */
  public void postResult(String name, Request completion, ActionResult result, long value) {
    loading = true;
    busy = true;
    showMessage(name);
  }

  public void setPaused(boolean paused) {
    mapView.setPaused(paused);
  }

  public void showTitle(String title) {
    renderer.showTitle(title);
  }

  public void clearCache() {
    mapView.clearCache();
    requestRepaint();
  }

  public void stop() {
    setRunning(false);
  }

  /** The directions become the controller's, and the map is drawn again with them. */
  public void showRoute(Directions directions) {
    setDirections(directions);
    requestRepaint();
  }

  public void removeRoute(Directions directions) {
    if (this.directions == directions) {
      setDirections(null);
      requestRepaint();
    }
  }

  /** The editor dropped the directions it was showing. */
  public void cancelRoute(Directions directions) {
    removeRoute(directions);
  }

  /** The route the origin was taken from is gone: the controller shows none. */
  public void clearRoute() {
    removeRoute(directions);
  }

  /**
   * Sends the directions request for a route whose two ends are set, and shows it as the
   * controller's route.
   */
  public void startRoute(Directions directions) {
    showRoute(directions);
    // Once the reply is read, the directions screen lists the route's steps (RouteDisplay).
    RequestQueue.getInstance().addListener(
        new RouteDisplay(this, directions, RequestQueue.getInstance()));
    RequestQueue.getInstance().enqueue(directions);
  }

  /**
   * Asks for a route: the navigation controller waits for a location fix where a leg needs one,
   * then starts or shows it (startRoute / showRoute).
   */
  public void openRoute(RouteSession route) {
    navigationController.handleRoute(route);
  }

  /**
   * Starts turn-by-turn navigation to the waypoint: its google.navigation: link, with the travel
   * mode and the allowed road features, is opened outside the map.
   */
  public void startNavigation(Waypoint destination, int travelMode, ProtoMessage[] roadFeatures) {
    openUrl(NavigationUri.buildUri(destination, travelMode, roadFeatures));
  }

  // ---- route options and layers the option screens set and read ----

  /**
   * The layers menu's rows 1012 and 1013 (exclusive, the current one again gives 0) are the map's
   * type: 1 satellite, 2 terrain, as MapView's modes and the rows' log events ("s", "n", the letters
   * MapView.reportLoadProgress gives satellite and terrain tiles).
   */
  public int getTravelMode() {
    return mapType;
  }

  public void setTravelMode(int travelMode) {
    setMapType(travelMode);
  }

  /** The layers menu's satellite row (1009): on while the map shows satellite tiles. */
  public boolean isAvoidOption() {
    return mapType == 1;
  }

  public void setAvoidOption(boolean avoidOption) {
    if (avoidOption != isAvoidOption()) {
      setMapType(avoidOption ? 1 : 0);
    }
  }

  /** The layers menu's row 1010 (log event "t"): the traffic over the map, the 2D map's layer. */
  public boolean isModeEnabled() {
    return isTrafficEnabled();
  }

  public void setModeEnabled(boolean modeEnabled) {
    setTrafficEnabled(modeEnabled);
  }

  /**
   * The layers screen's row 526 (its "underground" row) is the traffic that the route options'
   * row 526 turns off (isTrafficEnabled): the same string, action 1016 and log event.
   */
  public boolean isUndergroundShown() {
    return isTrafficEnabled();
  }

  /** Shows or hides the traffic (the layers screen's row 526), as setTrafficEnabled. */
  public void setUnderground(boolean undergroundShown) {
    setTrafficEnabled(undergroundShown);
  }

  /**
   * An editor of the directions over the map, with this controller's map view, track settings
   * and providers.
   */
  public EditorView createEditor(Directions directions) {
    return new EditorView(this, mapView, settings, locationProviders, directions);
  }

  public void showError(String message) {
    renderer.showMessage(message);
  }

  public boolean isTrafficEnabled() {
    return trafficEnabled;
  }

  public void post(ActionResult result) {
    results.push(result);
  }

  /**
   * Runs the search the channel describes: a search request over this controller's map view (its
   * view and spans stand in where the channel gives none) goes on the request queue; its result
   * goes to the channel's listener and is shown over the map (SearchDisplay: the results as the
   * store finder list, or the reply's message).
   */
  public void addChannel(ChannelDescriptor channel) {
    // The search is around the view it is sent with: a move the intent handler left pending is
    // made first.
    resetView();
    ChannelDescriptor shown =
        new ConfigBuilder(channel).setListener(new SearchDisplay(this, channel.listener)).build();
    RequestQueue.getInstance().enqueue(new SearchResult(shown, mapView));
  }

  /**
   * A placemark layer over the store's settings (StoreFinderScreen passes the request it builds for
   * the store), built as the layer manager builds its settings layers (LatitudeUpdateListener: this
   * controller, the map, the tile layer, the settings and a new style cache); with add set it is
   * put on the map. It gets this controller's photo cache and photo loader.
   */
  public PlacemarkLayer createPlacemarkLayer(Settings2 settings, boolean add) {
    PlacemarkLayer layer = new PlacemarkLayer(this, mapView, this.settings, settings,
        new CacheListener(), photoLoader, photoCache);
    if (add) {
      layers.addLayer(layer);
    }
    return layer;
  }

  /**
   * Shows the status line of a request being started (HistoryController passes the text before it
   * enqueues the request; the request's listener then shows the outcome with showMessage).
   */
  public void logEvent(String event) {
    showStatus(event);
  }

  /**
   * Drops the search or route the navigation controller waits on a location fix for (its progress
   * message is the timed message screen, whose result 15 resets the navigator).
   */
  public void reset() {
    navigationController.reset();
  }

  public void clear() {
    clearRoute();
  }

  public void resetRoute() {
    clearRoute();
  }

  public void showDirections(Directions directions) {
    showRoute(directions);
  }

  /** The destination name is the prompt over the map; cleared it shows none. */
  public void clearDestination() {
    setPrompt(null);
  }

  public void notifyDestination(String name) {
    setPrompt(name);
  }

  /** The zoom layer has reloaded the tiles at the new zoom: the layers lay out again and the map is drawn again. */
  public void onZoomEnd() {
    layers.resetLayouts();
    requestRepaint();
  }

  /**
   * True when a layer of that id is on the map: a placemark layer whose settings carry the id, as
   * the layer info mirror reads a shown layer's id (LayerInfoSyncer).
   */
  public boolean isLayerShown(String layerId) {
    Vector shown = layers.getPrimaryLayers();
    for (int i = 0; i < shown.size(); i++) {
      Object layer = shown.elementAt(i);
      if (layer instanceof PlacemarkLayer) {
        Settings2 settings = ((PlacemarkLayer) layer).getTree();
        if (settings != null && layerId.equals(settings.getLayerId())) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Puts the layer of these settings on the map, on top: a placemark layer over the layer known by
   * its id, as createPlacemarkLayer builds one. The flag is not used here.
   */
  public void showLayer(LayerSettings settings, boolean flag) {
    // The row's name goes with the id: the layer list (LayerInfoSyncer) mirrors it.
    layers.showLayer(
        createPlacemarkLayer(new Settings2(settings.getId(), settings.getName()), false));
  }

  // ---- members the screens and layers call ----

  /**
   * The screens' controller, as the environment builds it once (getOrCreateScreen) from this
   * controller's map view, providers, results, event queue and position layer, with this
   * controller as its callback. The app runs no simulation, and no photo cache is held here.
   */
  public WizardController getMapModel() {
    return environment.getOrCreateScreen(mapView, locationProviders, false, results, this,
        requests, positionLayer, null);
  }

  /**
   * Opens the directions screen with the route's two ends (a null start is filled with the
   * device's position when one is known, as the directions wizard fills a missing origin) and the
   * map's view state, which goes with the directions request.
   */
  public void startDirections(Waypoint start, Waypoint end, ProtoMessage viewState) {
    getMapModel().getScreens().getDirectionsWizard()
        .setRequest(new PairedSelection(start, end, viewState));
  }

  /**
   * The map's current viewport (centre, size and zoom), which goes with a directions request as
   * its view state: the place sheets pass it with the route's ends, as NavigationLayer builds it
   * for startDirections.
   */
  public ProtoMessage getRouteOptions() {
    return GeoMath.toViewState(mapView.getCenter(), mapView.getWidth(), mapView.getHeight(),
        getZoomLevel());
  }

  /** The starred places, whose bookmarks tell which entries are starred. */
  public AppSession getUserData() {
    return getNetworkState();
  }

  /**
   * Shows the progress message while the event runs, as postResult does for a request;
   * closeEvent ends it.
   */
  public void showEvent(String name, Event event, ActionResult result, long value) {
    loading = true;
    busy = true;
    showMessage(name);
  }

  public void closeEvent() {
    hideProgress();
  }

  /** Opens the search UI, reporting where it was started from (WizardController.tryOpen). */
  public void openPage(String source) {
    root.matches(null, source);
  }

  /** Opens the search UI near the query, reporting where it was started from. */
  public void openListing(String source, String query) {
    root.matches(query, source);
  }

  /** Same as openListing: the search UI near the query, with its source. */
  public void openLink(String source, String query) {
    root.matches(query, source);
  }

  /**
   * A result is waiting after the top screen closed: the screen now current takes it, as its
   * finish pops the results.
   */
  public void runNextTask() {
    BaseListScreen screen = getCurrentScreen();
    if (screen != null) {
      screen.finish();
    }
  }

  /**
   * Continues the search or route that waits for a location fix, once one is had or the wait has
   * passed (called after the location source is refreshed).
   */
  public void refreshSearchHost() {
    navigationController.checkPendingReroute();
  }

  /** Shows a message of the ride tracker. */
  public void log(String message) {
    showMessage(message);
  }

  /** Ends the ride: the editor's dialog, open while the ride runs, is closed. */
  public void endSession() {
    EditorView editor = layers.getEditor();
    if (editor != null) {
      editor.closeDialog();
    }
  }

  // ---- the store finder, the place picker and the directions editor (ClientCallback) ----

  /**
   * The store finder screen over the search result, with this controller's map view, track
   * settings, photo cache and photo loader; with add set it is put on the map, as
   * createPlacemarkLayer puts its layer.
   */
  public StoreFinderScreen createStoreFinder(SearchResult result, boolean add) {
    StoreFinderScreen finder =
        new StoreFinderScreen(this, mapView, settings, result, 0, photoCache, photoLoader);
    if (add) {
      layers.addLayer(finder);
    }
    return finder;
  }

  /**
   * Centres the map on the point and hands the handler on to the place picker opened there (the
   * location selection wizard, with the texts PostPage's send dialog opens it with); the picker
   * reports the place chosen to the handler.
   */
  public void centerOn(E6Point point, ActionHandler handler) {
    centerOn(point);
    getMapModel().sendFullMessage(StringLookup.lookup(133), 8, true, point,
        StringLookup.lookup(133), handler, 0, StringLookup.lookup(201), StringLookup.lookup(201),
        StringLookup.lookup(692), StringLookup.lookup(690), null, StringLookup.lookup(775),
        StringLookup.lookup(1017), (byte) 10);
  }

  /**
   * The controller holds the application's one provider set (the screens' WizardController.getPrefs
   * is the same); a screen attaching providers asks each for a fresh fix, and the search or route
   * waiting for one goes on when it is had.
   */
  public void setLocationProviders(LocationProviderSet providers) {
    providers.refreshAll();
    refreshSearchHost();
  }

  /**
   * Keeps the handler the place picker left with (its row 811) and opens the starred places page
   * over the map for it: the starred place picked there is reported to the handler (onEvent). The
   * page and the picker under it, both ended, are taken off, and the handler's page comes back
   * (WizardController.endPage).
   */
  public void setCallback(ActionHandler handler) {
    this.placeHandler = handler;
    app.ui.ChatRoomPage page = getMapModel().getScreens().getChatRoomPage();
    page.setListener(handler);
    page.attach(getNetworkState(), layers);
  }

  /** The handler the place picker left with, or null. */
  public ActionHandler getPlaceHandler() {
    return placeHandler;
  }

  /**
   * An editor of the directions over the map (createEditor). It replaces the map's earlier step
   * card (the map has one: getMapPanel().getEditor()), which goes with its waiting result, the one
   * DirectionsScreen posted for it, as the card's back takes them (EditorView.finish).
   */
  public EditorView forDirections(Directions directions) {
    EditorView earlier = layers.getEditor();
    if (earlier != null) {
      results.pop();
      removeScreen(earlier);
    }
    return createEditor(directions);
  }

  // ---- members the list screens, layers and labs call ----

  /**
   * The screens' navigator is this controller: it holds the screen stack (getCurrentScreen,
   * closeScreen) and shows results and points on the map.
   */
  public MapController getNavigator() {
    return this;
  }

  /** Closes the current screen, returning to the one under it (or to the bare map). */
  public void close() {
    BaseListScreen screen = getCurrentScreen();
    if (screen != null) {
      closeScreen(screen);
    }
  }

  /**
   * Shows the search result on the map through the layer manager (a store list with nothing
   * loaded, StoreFinderScreen passes mode 5, as it submits its next page). The mode is not used
   * here.
   */
  public void showResult(SearchResult result, int mode) {
    layers.showResult(result);
  }

  /**
   * Moves the map to the point (source 2: a located item, as NavigationLayer passes it), raising
   * the zoom with updateZoom.
   *
   * @return true if there was a point to move to
   */
  public boolean moveTo(int source, E6Point point, boolean updateZoom) {
    if (point == null) {
      return false;
    }
    centerOn(point, updateZoom);
    return true;
  }

  /**
   * Saves the map's view (centre and zoom, MapView.saveView) so the next start opens there; false
   * leaves the stored view as it is. The list screens' close button saves it.
   */
  public void saveLocationMemory(boolean save) {
    if (save) {
      mapView.saveView();
    }
  }

  /**
   * The application's context: its store, settings and language (the list screens read
   * isDragEnabled, the menus getLocale and whether a block is stored).
   */
  public R.AppContext getStorage() {
    return R.AppContext.getInstance();
  }

  /** The map's tile loader, which holds the overlays drawn over the tiles. */
  public BitmapLoader getOverlayHost() {
    return mapView.getTileCache();
  }

  /**
   * The results waiting to be handled by the screens, under the name the search layer reads them
   * by (its status is the top result's code; start drops the results of an earlier run).
   */
  public ActionStack getTaskQueue() {
    return results;
  }

  /**
   * Runs a search for the query, labelled (string 754) with the title, as the navigation
   * controller sends a search; the source is where it was started from and is not sent.
   */
  public void search(String query, String title, String source) {
    ConfigBuilder search = new ConfigBuilder().setQuery(query);
    if (!StringUtil.isEmpty(title)) {
      search.setTag(StringUtil.labeled(StringLookup.lookup(754), title));
    }
    addChannel(search.build());
  }

  /**
   * Opens street view at the point, on the panorama of that id when one is given, outside the map
   * through the root navigation listener.
   */
  public void openPanorama(String panoId, E6Point point) {
    StringBuffer url = new StringBuffer("google.streetview:cbll=");
    url.append(point.getLatitudeE6() / 1e6).append(',').append(point.getLongitudeE6() / 1e6);
    if (!StringUtil.isEmpty(panoId)) {
      url.append("&panoid=").append(panoId);
    }
    openUrl(url.toString());
  }

  /** Opens the place screen on the item, as openPlace does for a place not opened by cid. */
  public void showDetails(Panorama item) {
    openPlace(item, false);
  }

  /**
   * Opens the place screen on the placemark (WizardController.showStreetView); fromCid tells
   * whether it was opened by cid.
   */
  public void openPlace(Panorama item, boolean fromCid) {
    getMapModel().showStreetView(item, this, fromCid);
  }

  /**
   * Opens the directions screen with the waypoint as one end: index 2 makes it the start, any other
   * the destination (NavigationLayer passes 0 and 2 for its two directions rows); the other end is
   * filled with the device's position (startDirections).
   */
  public void openWaypoint(Waypoint waypoint, int index, ProtoMessage viewState) {
    if (index == 2) {
      startDirections(waypoint, null, viewState);
    } else {
      startDirections(null, waypoint, viewState);
    }
  }

  /** Shows the route step at the index: the map moves to its point. */
  public void showSteps(int index, StepListEntry[] steps) {
    if (steps != null && index >= 0 && index < steps.length && steps[index] != null) {
      centerOn(steps[index].point, true);
    }
  }

  /** Opens the directions screen on the directions (their summary). */
  public void openSummary(Directions directions) {
    getMapModel().getScreens().getDirectionsScreen().setDirections(directions);
  }

  /** The editor's "all values" row: the directions screen on the directions. */
  public void openValues(Directions directions) {
    openSummary(directions);
  }

  /** The editor's averages row: the directions screen on the directions. */
  public void openAverages(Directions directions) {
    openSummary(directions);
  }

  /** The edited directions become the route shown. */
  public void applyRoute(Directions directions) {
    showRoute(directions);
  }

  /** The directions screen takes the directions, which stores them (persistDirections). */
  public void storeRoute(Directions directions) {
    getMapModel().getScreens().getDirectionsScreen().setDirections(directions);
  }

  /** Drops the search or route waiting for a location fix, and the route shown. */
  public void stopRouting() {
    navigationController.reset();
    clearRoute();
  }

  /**
   * The queued callback is told the outcome of the controller's update: its state (updateState)
   * and whether it is ready.
   */
  public void handleCallback(Callback callback) {
    callback.onUpdate(state, isReady());
  }

  /** The ride tracker's deferred flush: the map is drawn again with the messages it logged. */
  public void flush() {
    requestRepaint();
  }

  /** Opens an app URL (the intent handler's gmm links) through the root navigation listener. */
  public void loadUrl(String url) {
    openUrl(url);
  }

  /** Empties the recent locations and the recent category searches. */
  public void clearRecent() {
    RecentItemList locations = RecentItemList.open("locationMemory");
    while (locations.size() > 0) {
      locations.remove(locations.getItem(0));
    }
    RecentSearches searches = RecentSearches.getInstance("categoryMemory");
    while (searches.size() > 0) {
      searches.removeSearch(searches.getItemName(0));
    }
  }

  /** The starred places of the signed-in account are read again. */
  public void refreshAccountState() {
    getNetworkState().refresh();
  }

  /** The screens' controller, whose menu is rebuilt after the account changes. */
  public WizardController getHome() {
    return getMapModel();
  }

  /** The layout is done: the pending move is made and the map is drawn (resetView). */
  public void completeLayout() {
    resetView();
  }

  /** The scale lab was turned on: the map is drawn again with its scale bar. */
  public void refreshScale() {
    requestRepaint();
  }

  /** Remembers the store finder the directions were asked from. */
  public void setDirectionsSource(StoreFinderScreen source) {
    this.directionsSource = source;
  }

  /** Sends the search request for the next page of results; mode and flag are not used here. */
  public void submitSearch(SearchResult search, int mode, boolean flag) {
    RequestQueue.getInstance().enqueue(search);
  }

  /**
   * The controller keeps no error log of its own: errors go to the static R.ErrorLog, which has
   * no instances.
   */
  public R.ErrorLog getErrorLog() {
    return null;
  }

  /** Shows the place at the point: the map moves there and the place of the first title is selected. */
  public void showPlace(E6Point point, String[] titles) {
    showAt(point);
    layers.showBookmark(titles != null && titles.length > 0 ? titles[0] : null);
  }

  /**
   * Shows the area: the zoom is set to the level that fits its points, around the map's centre;
   * with recenter the map first moves to the point in the middle of the list (StoreFinderScreen
   * centres on the result's locator itself and passes false).
   */
  public void showArea(E6Point[] area, boolean recenter) {
    if (area == null || area.length == 0) {
      return;
    }
    if (recenter) {
      mapView.centerOn(area[area.length / 2]);
    }
    mapView.setZoomLevel(mapView.viewFitting(area, mapView.getCenter()));
    requestRepaint();
  }
}
