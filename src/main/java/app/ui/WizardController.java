package app.ui;

import app.directions.ClientCallback;
import app.directions.NavigationListener;
import app.directions.Panorama;
import app.directions.RequestKind;
import app.directions.ResultHandler;
import app.directions.TabInfo;
import app.directions.TreeNode;
import app.directions.UiEventQueue;
import app.map.MapController;
import app.map.PositionLayer;
import app.map.Visitor;
import app.photo.PhotoCache;
import input.KeyEventData;
import R.Log2;
import map.MapView;
import net.Request;
import server.LocationProviderSet;
import session.SessionController;
import view.LayerManager;
import view.NavigationLayer;

import java.io.IOException;
import java.util.Vector;

/**
 * The app's screen controller. It holds the services every screen is built from, creates the
 * screens through its ScreenRegistry, keeps the stack of started controllers (the one on top gets
 * the input), and passes result codes and refreshes to the map through the UI event queue.
 * Progress is shown by the registry's timed message screen and prompts by its dialog screen.
 */
public class WizardController {

  private final SessionController session;
  private final MapView mapView;
  private final LocationProviderSet providers;
  private final NavigationListener root;
  private final boolean simulationMode;
  private final ActionStack actions;
  private final ClientCallback sender;
  private final UiEventQueue events;
  private final PositionLayer position;
  private final PhotoCache photos;
  private final ScreenRegistry screens;

  /**
   * Started controllers, the current one last.
   */
  private final Vector controllers = new Vector();

  /**
   * The label applied when a request the current page waits for succeeds, or null.
   */
  private PageLabel label;

  /**
   * The handler the place picker was last opened for (sendFullMessage): a page (DirectionsWizard)
   * comes back when the picker ends (endPage).
   */
  private ActionHandler caller;

  public WizardController(SessionController session, MapView mapView, LocationProviderSet providers,
      NavigationListener root, boolean simulationMode, ActionStack actions, ClientCallback sender,
      UiEventQueue events, PositionLayer position, PhotoCache photos, ScreenFactory screens) {
    this.session = session;
    this.mapView = mapView;
    this.providers = providers;
    this.root = root;
    this.simulationMode = simulationMode;
    this.actions = actions;
    this.sender = sender;
    this.events = events;
    this.position = position;
    this.photos = photos;
    // Built last, as every screen it creates reads the services above from this controller.
    this.screens = screens.createView(this);
  }

  public SessionController getEventBus() {
    return session;
  }

  /**
   * Same as getEventBus.
   */
  public SessionController getSession() {
    return session;
  }

  public MapView getMapView() {
    return mapView;
  }

  public LocationProviderSet getLocationProviders() {
    return providers;
  }

  public NavigationListener getRoot() {
    return root;
  }

  /**
   * Same as getRoot.
   */
  public NavigationListener getApp() {
    return root;
  }

  public ClientCallback getNavigator() {
    return sender;
  }

  public PositionLayer getPositionLayer() {
    return position;
  }

  public PhotoCache getPhotoCache() {
    return photos;
  }

  public ActionStack getCommandQueue() {
    return actions;
  }

  public ScreenRegistry getScreens() {
    return screens;
  }

  public boolean isSimulationMode() {
    return simulationMode;
  }

  /**
   * Whether a location can be had: false when no provider is set up.
   */
  public boolean supportsLocation() {
    return providers != null && providers.hasProvider();
  }

  // ---- the controller stack

  /**
   * Makes the controller the current one: a controller already on the stack moves to the top.
   */
  public void setState(AbstractController controller) {
    controllers.removeElement(controller);
    controllers.addElement(controller);
  }

  /**
   * Drops the controllers that have finished, then asks for a redraw.
   */
  public void updateState() {
    for (int i = controllers.size() - 1; i >= 0; --i) {
      if (!((AbstractController) controllers.elementAt(i)).isStarted()) {
        controllers.removeElementAt(i);
      }
    }
    refresh();
  }

  /**
   * Restarts the current controller's clock, so its first tick does not count the time before it
   * began.
   */
  public void initHandler() {
    AbstractController current = getCurrentPage();
    if (current != null) {
      current.tick(null);
    }
  }

  /**
   * The controller on top of the stack, or null when none is started.
   */
  public AbstractController getCurrentPage() {
    return controllers.isEmpty() ? null : (AbstractController) controllers.lastElement();
  }

  /**
   * Queued after what the page queued itself: takes the current page off (finish2, its dialog
   * closing) once it has ended, having given code 1 (its key's, or its finish's dispatchMessage)
   * or saying so (isActive) after its finish, a row's visit, a key, a gesture or a tick. A picker
   * taken off returns to the page it was opened for (the caller's finish: DirectionsWizard shows
   * its form again), after any page it opened over itself (row 811's starred places page).
   */
  public void endPage(AbstractController from, int code) {
    events.postWith(RequestKind.RUN, (Runnable) () -> {
      AbstractController page = getCurrentPage();
      if (page != null && (page == from && code == 1 || page.isActive())) {
        page.finish2();
        if (page instanceof LocationSelectionWizard && caller instanceof Visitor) {
          ((Visitor) caller).finish();
        }
        endPage(null, 0);
      }
    });
  }

  /**
   * The controller under the current one, or null.
   */
  public AbstractController getPrevious() {
    int size = controllers.size();
    return size < 2 ? null : (AbstractController) controllers.elementAt(size - 2);
  }

  /**
   * Finishes every started controller, the current one first, and empties the back stack.
   */
  public void finishAll() {
    while (!controllers.isEmpty()) {
      AbstractController top = (AbstractController) controllers.lastElement();
      controllers.removeElementAt(controllers.size() - 1);
      top.finish2();
    }
    actions.clear();
  }

  public PageLabel getLabel() {
    return label;
  }

  public void setLabel(PageLabel label) {
    this.label = label;
  }

  // ---- messages to the map

  /**
   * Queues a result code (as a controller's handleKey returns) with the key it came from; the map
   * handles it on the UI pump.
   */
  public void dispatchMessage(int code, KeyEventData key) {
    events.enqueue(new Object[] {RequestKind.KEY, Integer.valueOf(code), key});
  }

  /**
   * Same as dispatchMessage.
   */
  public void dispatch(int code, KeyEventData key) {
    dispatchMessage(code, key);
  }

  /**
   * Same as dispatchMessage.
   */
  public void dispatchKey(int code, KeyEventData key) {
    dispatchMessage(code, key);
  }

  /**
   * Same as dispatchMessage.
   */
  public void sendKey(int code, KeyEventData key) {
    dispatchMessage(code, key);
  }

  /**
   * Queues a redraw; one already waiting makes this one redundant.
   */
  public void refresh() {
    events.flush();
  }

  /**
   * Same as refresh.
   */
  public void reload() {
    refresh();
  }

  // ---- progress

  /**
   * Shows the message on the timed message screen until hideProgress. Finishing it early cancels
   * the task, and the result decides what comes next; with a delay, the message stays at least
   * that many milliseconds.
   */
  public void showProgress(String message, Request task, ActionResult result, long delayMs) {
    screens.getTimedMessageScreen().setup(message, task, result, delayMs);
  }

  /**
   * Same as showProgress.
   */
  public void show(String message, Request task, ActionResult result, long delayMs) {
    showProgress(message, task, result, delayMs);
  }

  /**
   * Same as showProgress.
   */
  public void submitAction(String message, Request task, ActionResult result, long delayMs) {
    showProgress(message, task, result, delayMs);
  }

  /**
   * Closes the progress message once its delay has passed. Nothing happens when none is shown.
   */
  public void hideProgress() {
    if (screens.hasTimedMessageScreen()) {
      screens.getTimedMessageScreen().clearPending();
    }
  }

  /**
   * Same as hideProgress.
   */
  public void ensureStarted() {
    hideProgress();
  }

  /**
   * Same as hideProgress.
   */
  public void reset() {
    hideProgress();
  }

  /**
   * Same as hideProgress.
   */
  public void close() {
    hideProgress();
  }

  /**
   * Same as hideProgress.
   */
  public void flush() {
    hideProgress();
  }

  // ---- prompts

  /**
   * Shows a prompt with a title and a text on the dialog screen; the listener learns how it ends.
   */
  public void showMessage(String title, String text, ResultHandler listener) {
    screens.getDialogScreen().show(title, text, listener);
  }

  /**
   * Same as showMessage.
   */
  public void showConfirmation(String title, String text, ResultHandler listener) {
    showMessage(title, text, listener);
  }

  /**
   * Same as showMessage.
   */
  public void register(String title, String text, ResultHandler listener) {
    showMessage(title, text, listener);
  }

  /**
   * Same as showMessage; the callback only marks who asked.
   */
  public void showConfirm(String title, String text, ResultHandler listener, Callback callback) {
    showMessage(title, text, listener);
  }

  /**
   * Same as showConfirm.
   */
  public void showMessageDetailed(String title, String text, ResultHandler listener, Callback callback) {
    showMessage(title, text, listener);
  }

  /**
   * A confirmation on the dialog screen with its own choice labels (null for the defaults): the
   * listener is shown on the first choice, hidden on the second and reset on back. The flag is
   * not read; every caller passes true and none shows what it means.
   */
  public void showConfirmation(String title, String text, String accept, String decline,
      boolean flag, StateListener listener) {
    screens.getDialogScreen().show(title, text, accept, decline, listener);
  }

  /**
   * Same as the six-argument showConfirmation.
   */
  public void queueItem(String title, String text, String accept, String decline, boolean flag,
      StateListener listener) {
    showConfirmation(title, text, accept, decline, flag, listener);
  }

  /**
   * Asks for the terms on the terms screen; the listener gets the choice (value 1), a decline or
   * back.
   */
  public void showDialog(ChoiceListener listener) {
    screens.getTermsScreen().setListener(listener);
  }

  /**
   * Shows the page at url, carrying the cookie, on the auth screen; the listener is told when it
   * shows, what is chosen and when it hides.
   */
  public void openPage(String title, String url, String cookie, ScreenController listener) {
    screens.getAuthRequestController().configure(title, url, cookie, listener);
  }

  /**
   * Closes the prompt, if one is showing.
   */
  public void closeDialog() {
    if (screens.hasDialogScreen()) {
      screens.getDialogScreen().finish2();
    }
  }

  /**
   * Same as closeDialog.
   */
  public void startLoading() {
    closeDialog();
  }

  // ---- pages

  /**
   * Opens page pageId of the page list screen; the listener gets its taps and selections. The
   * screen is there only with location and the maps feature enabled; otherwise nothing opens.
   */
  public void showPrompt(int pageId, ActionListener listener) {
    PageListScreen screen = screens.getPageListScreen();
    if (screen != null) {
      screen.setup(pageId, listener);
    }
  }

  /**
   * Same as showPrompt.
   */
  public void runTask(int pageId, ActionListener listener) {
    showPrompt(pageId, listener);
  }

  /**
   * Walks the items one at a time on the invite screen; the listener gets the ones picked. Like
   * showPrompt, it needs location and the maps feature.
   */
  public void queueList(Vector items, ResultListener2 listener) {
    FriendInviteScreen screen = screens.getFriendInviteScreen();
    if (screen != null) {
      screen.begin(items, listener);
    }
  }

  /**
   * Opens the location selection wizard; see LocationSelectionWizard.init for the arguments.
   */
  public void sendFullMessage(String title, int flags, boolean isNew, geo.E6Point initialLocation,
      String itemTitle, ActionHandler callback, int resultCode, String nameText, String inputTitle,
      String emptyText, String hintText, String pendingRouteText, String destinationName,
      String targetName, byte styleCode) {
    caller = callback;
    screens.getLocationSelectionWizard().init(title, flags, isNew, initialLocation, itemTitle, callback,
        resultCode, nameText, inputTitle, emptyText, hintText, pendingRouteText, destinationName,
        targetName, styleCode);
  }

  /**
   * sendFullMessage with no preselected location and result code 0.
   */
  public void sendShortMessage(String title, int flags, boolean isNew, String itemTitle,
      ActionHandler callback, String nameText, String inputTitle, String emptyText, String hintText,
      String pendingRouteText, String destinationName, String targetName, byte styleCode) {
    sendFullMessage(title, flags, isNew, null, itemTitle, callback, 0, nameText, inputTitle,
        emptyText, hintText, pendingRouteText, destinationName, targetName, styleCode);
  }

  /**
   * Opens the category search form (CategoryListScreen.configure, the same values in its order)
   * at the point, over the bounds with the offset and count.
   */
  public void openList(geo.E6Point point, String title, String subtitle, geo.Bounds bounds,
      int offset, int count) {
    screens.getCategoryListScreen().configure(point, title, bounds, offset, count, subtitle);
  }

  /**
   * Opens the layers screen over the layer manager (RouteOptionsScreen's button 1000, labelled
   * with the layers screen's root title 591).
   */
  public void handleRequest(LayerManager layers) {
    screens.getLayersScreen().setLayerManager(layers);
  }

  /**
   * Opens the page of layer lists (FileListPage, titled 600 as the layers screen row that leads
   * here); it loads the lists, or reuses ones up to 15 minutes old.
   */
  public void openTraffic() {
    screens.getFileListPage().begin();
  }

  /**
   * Has the map take up its current screen again once the pump runs, so the screen reads the
   * result just pushed on the action stack.
   */
  public void showCurrentItem() {
    events.post(RequestKind.COMPLETE);
  }

  /**
   * Opens the placemark sender on the item (request 4 of a layer's item); it takes only
   * placemarks.
   */
  public void show(TreeNode item) {
    screens.getPlacemarkSender().setTarget(item);
  }

  /**
   * Same as show.
   */
  public void addNode(TreeNode item) {
    show(item);
  }

  /**
   * Opens the place screen on the placemark (request 1700, whose page answers 1701-1704) for the
   * map controller; fromCid tells whether it was opened by cid.
   */
  public void showStreetView(Panorama item, MapController controller, boolean fromCid) {
    screens.getPlaceScreen().setData(item, controller, fromCid);
  }

  /**
   * Opens the post page (request 2100, whose page answers 2101-2105) for the map controller, on
   * the placemark as its contact.
   */
  public void zoomTo(MapController controller, Panorama item) {
    screens.getPostPage().setAccount(controller, item);
  }

  /**
   * The place card layer the map shows: the topmost NavigationLayer of the map controller's
   * layers, or null when none is shown. A place changed in place (activated, its review account
   * set) is marked there with setDirty(true) and its card rebuilt with rebuild.
   */
  public NavigationLayer getMenu() {
    Vector layers = ((MapController) sender).getMapPanel().getPrimaryLayers();
    for (int i = layers.size() - 1; i >= 0; --i) {
      if (layers.elementAt(i) instanceof NavigationLayer) {
        return (NavigationLayer) layers.elementAt(i);
      }
    }
    return null;
  }

  // ---- the app around the map

  /**
   * Opens the owner's page of a place (the tab key on a place card) outside the map.
   */
  public void openTab(TabInfo tab) {
    openUrl(tab.getUrl());
  }

  /**
   * Opens the search UI, reporting where it was started from.
   */
  public void tryOpen(String source) {
    root.matches(null, source);
  }

  /**
   * Opens the search UI near the query (null for none), reporting where it was started from.
   */
  public void validateLogin(String source, String query) {
    root.matches(query, source);
  }

  /**
   * Opens the search UI from a history screen; it reports no source. The listener only marks who
   * asked (ButtonListener has no members).
   */
  public void openSearch(ButtonListener listener) {
    root.matches(null, null);
  }

  /**
   * Opens the page that picks the order the history lists its items in (ascending or
   * descending). The listener only marks who asked (UiStateListener has no members).
   */
  public void openFilter(UiStateListener listener) {
    screens.getSortOrderPage().begin();
  }

  /**
   * Opens the URL outside the map; a failure is only logged.
   */
  public void openUrl(String url) {
    try {
      root.openUrl(url);
    } catch (IOException ex) {
      Log2.logError("openUrl", ex);
    }
  }

  /**
   * Same as openUrl.
   */
  public void sendText(String url) {
    openUrl(url);
  }
}
