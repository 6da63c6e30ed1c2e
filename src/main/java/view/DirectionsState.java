/*
 * Shows one map location, resolves it to a named place and, when the device is offline-capable,
 * loads a route image for it at the same time. bindItems resets state and calls startLookup, which
 * creates a MapImageLoader and enqueues a LocationReportRequest. Their answers arrive through
 * onResult and onUpdate, or onTick, and each of these calls checkComplete. checkComplete calls
 * handleNavigate once both requests have finished. The titles, extras and queryText set by the
 * lookup then feed the actions in visit: saving, directions, navigation, sharing and bookmarking.
 */
package view;

import app.consent.LocationReportRequest;
import app.consent.ProgressListener2;
import app.consent.ReportFactory;
import app.directions.ByteStream;
import app.directions.LineStyleFactory;
import app.directions.NavSettings;
import app.directions.Panorama;
import app.directions.ResponseHandler;
import app.directions.StringLookup;
import app.directions.TextJoiner;
import app.directions.TreeNode;
import app.directions.TreeNodeAdapter;
import app.directions.Waypoint;
import app.map.MapController;
import app.map.MapViewport;
import app.map.TimeFormat;
import app.map.TrackController;
import app.resolve.BaseResolver;
import app.resolve.NullResolver;
import app.server.Callback;
import app.server.MapImageLoader;
import app.server.StatsReporter;
import app.session.Bookmark;
import app.ui.WizardController;
import app.session.CacheAccess;
import R.AppContext;
import R.Log2;
import geo.Geometry;
import geo.E6Point;
import graphics.Image;
import input.KeyEventData;
import map.GeoMath;
import map.MapView;
import model.ItemAction;
import proto.ProtoCodec;
import proto.ProtoMessage;
import net.RequestQueue;
import util.StringUtil;

import java.util.Calendar;
import java.util.Vector;

public class DirectionsState extends BaseNavigationScreen implements Callback, ProgressListener2,
    ResponseHandler {

  /**
   * Static, so each new instance overwrites it for every instance; the constructor sets it and
   * startLookup passes it to the route loader as its second dimension.
   */
  private static int cacheSize;
  private static int loadLimit;

  /**
   * Guards the check whether both lookups have finished.
   */
  private final Object lock = new Object();

  /**
   * Set in onUpdate to the encoded payload and null until then, as hasQuery reports; it is the
   * bookmark title and lookup key, the setting value and the fallback share text.
   */
  private String queryText;
  private String[] extras;
  private boolean hasExtras;
  private boolean keepWhenDone;
  private boolean isSaved;
  private boolean markedAsSaved;

  /**
   * Holds the name and alternate name from the lookup; it is null before a lookup answers, after
   * resetState and after onTick, so the readers in visit and getSummary check for null.
   */
  private String[] titles;
  private LocationReportRequest lookupTask;
  private MapImageLoader routeLoader;
  /**
   * True while the route loader has not answered; only startLookup sets it, and only when
   * offline-capable.
   */
  private boolean loading;
  /**
   * True from startLookup until onUpdate or onTick clears it, and isLookupPending returns it;
   * checkComplete waits while it is set.
   */
  private boolean lookupDone;
  private boolean hasDirectionsResult;
  
  /**
   * True when the screen had no extras at reset; only then is the route loader given loadLimit and
   * cacheSize as its dimensions.
   */
  private boolean routeReady;
  /**
   * Makes checkComplete call handleNavigate at most once per startLookup.
   */
  private boolean completed;

  public DirectionsState(MapController mapController, MapView mapView, TrackController trackController, ByteStream byteStream, boolean keepWhenDone,
      String[] extras, boolean isSaved) {
    super(mapController, mapView, trackController, byteStream, null, null);
    this.keepWhenDone = keepWhenDone;
    this.extras = extras;
    this.isSaved = isSaved;
    this.hasExtras = extras != null && extras.length > 0;
    // Takes the larger of a fixed app dimension and twice the default line width. For example, a
    // dimension of 40 and a width of 12 give max(40, 24) = 40, and loadLimit becomes 40 * 3 / 2 =
    // 60.
    cacheSize = Math.max(AppContext.getInstance().getDimension(
        32), LineStyleFactory.defaultStyle().getWidth() * 2);
    loadLimit = cacheSize * 3 / 2;
  }

  private static E6Point parseMapsUrl(String shareUrl) {
    E6Point point = null;
    // Accepts only the fixed share-link prefix followed by "lat,lng" in degrees, so "37.5,-122.25"
    // gives E6 values 37500000 and -122250000. A missing prefix, no comma, a comma at index 0 or
    // an unparseable number leaves the result null.
    if (shareUrl != null) {
      if (shareUrl.startsWith("http://maps.google.com/?q=")) {
        String suffix = shareUrl.substring("http://maps.google.com/?q=".length());
        int comma = suffix.indexOf(",");
        if (comma > 0) {
          String lat = suffix.substring(0, comma);
          String lng = suffix.substring(comma + 1);
          try {
            float latCoord = Float.parseFloat(lat);
            float lngCoord = Float.parseFloat(lng);
            // Scaling by 1E6 and casting truncates toward zero to whole micro-degrees.
            point = new E6Point((int) (latCoord * 1E6f),
                (int) (lngCoord * 1E6f));
          } catch (NumberFormatException e) {
          }
        }
      }
    }
    return point;
  }

  private void applyResults(Vector items) {
    // A null or empty vector leaves stepRoutes, the children and the extras unchanged. Each
    // element must be a ProtoMessage; each is parsed with kind 0, and the resulting array becomes
    // the current item's children.
    if (items != null && items.size() > 0) {
      stepRoutes = new Panorama[items.size()];
      Panorama base = getCurrentItem2();
      Panorama[] subItems = new Panorama[items.size()];
      for (int i = 0; i < items.size(); i++) {
        ProtoMessage sub = (ProtoMessage)items.elementAt(i);
        subItems[i] = ReportFactory.parseReport(sub, (byte) 0);
      }
      base.setChildren(subItems);

      // For an unsaved location the extras are rebuilt from the first title and the nav label of
      // the new children; onUpdate sets titles before calling this, so titles[0] exists.
      if (!isSaved) {
        String subTitle = titles[0];
        String label = PlaceCardFactory.buildNavLabel(base, placeNavButtons());
        extras = new String[] {subTitle, label};
        hasExtras = true;
      }
    }
  }

  private void checkComplete() {
    // The test and the completed flag sit under one lock. Navigation starts only when the loader
    // has stopped loading, the lookup is no longer pending and navigation has not already run.
    synchronized (lock) {
      if (loading || lookupDone || completed) {
        return;
      }
      completed = true;
      handleNavigate();
    }
  }

  private void resetState() {
    itemList.setKind((byte) 1);
    titles = null;
    hasDirectionsResult = false;
    lookupTask = null;
    routeLoader = null;
    // Without extras, startLookup passes loadLimit and cacheSize to the route loader; with extras
    // it does not.
    routeReady = !hasExtras; 
  }

  private void showDetails() {
    enterDetailState();
  }

  private void startLookup() {
    RequestQueue queue = RequestQueue.getInstance();
    // Clearing the old loader first lets the identity check in onResult drop answers from a loader
    // of an earlier lookup.
    routeLoader = null;
    lookupTask = null;
    lookupDone = false;
    completed = false;
    // Without offline capability no loader is created, loading is not set here, and only the
    // lookup gates completion.
    if (NavSettings.isOfflineCapable()) {
      loading = true;
      routeLoader = createRouteLoader(this, getLocation());
      if (routeReady) {
        routeLoader.setDimensions(loadLimit, cacheSize);
      }
    }
    // Marks the lookup as pending; onUpdate or onTick clears it, and checkComplete waits until
    // then.
    lookupDone = true;
    lookupTask = createLookupTask(getLocation());
    if (routeLoader != null) {
      routeLoader.setActive(false);
      routeLoader.deliver();
    }
    if (lookupTask != null) {
      queue.enqueue(lookupTask);
    }
  }

  @Override
  protected void bindItems(ByteStream stream) {
    itemList = stream;
    resetState();
    startLookup();
    updateState();
  }

  @Override
  protected void commitAndExit() { }

  /**
   * Point of the last item in itemList; it is the lookup position, the loader point and the target
   * of the saving, directions, sharing and bookmarking actions.
   */
  public E6Point getLocation() {
    return itemList.getLastItem().getLatLng();
  }

  @Override
  protected boolean hasNavButtons() {
    return false;
  }

  @Override
  protected boolean hasMenuButton() {
    return false;
  }

  protected boolean isLookupPending() {
    return lookupDone;
  }
  
  /**
   * Valid only after startLookup has created a loader, which needs offline capability;
   * canShowRoute checks that first.
   */
  protected Image getRouteImage() {
    return routeLoader.getImage();
  }

  protected MapImageLoader createRouteLoader(Callback callback, E6Point point) {
    return new MapImageLoader(callback, point);
  }

  protected LocationReportRequest createLookupTask(E6Point point) {
    return new LocationReportRequest(point.getLatE6(),
        point.getLngE6(), this);
  }

  @Override
  protected boolean isSelectable(Panorama item) {
    // Items become selectable only after the route loader has stopped loading and reported data.
    return !loading ? hasDirectionsResult : false;
  }

  @Override
  public void onResult(MapImageLoader response) {
    if (!isActive()) {
      return;
    }
    // The identity test ignores answers from a loader that a later startLookup replaced.
    if (response != null && response == routeLoader) {
      loading = false;
      hasDirectionsResult = response.hasData();
      checkComplete();
    }
  }
  
  @Override
  public int getItemWidth(TreeNode item) {
    return 0;
  }

  @Override
  public void onUpdate(ProtoMessage payload, Vector extraOverlays, long accuracy) {
    if (!isActive()) {
      return;
    }
    // A null task means onTick has already cleared the lookup, so a later answer is dropped.
    if (lookupTask == null) {
      return;
    }
    if (payload == null) {
      return;
    }
    lookupDone = false;

    Panorama base = ReportFactory.parseReport(payload, (byte) 0);
    // The new adapter keeps the display kind the old list had.
    byte state = itemList.getKind();
    itemList = new TreeNodeAdapter(base);
    itemList.setKind(state);
    notifyHost();

    String query1 = base.getNameFromProto();
    String query2 = base.getAltName();
    // When both names are empty, the first title falls back to a looked-up string and the second
    // title is empty.
    if (StringUtil.isEmpty(query1) && StringUtil.isEmpty(query2)) {
      String case_unknown = StringLookup.lookup(953);
      titles = new String[] {case_unknown, ""};
    } else {
      titles = new String[] {query1, query2};
    }
    queryText = ProtoCodec.encode(payload, 10);
    applyResults(extraOverlays);
    checkComplete();
  }

  @Override
  public void onTick(long delay) {
    // Ends the lookup with no result: titles stay null, so the actions fall back to plain
    // coordinates, and checkComplete may go on.
    lookupTask = null;
    lookupDone = false;
    titles = null;
    checkComplete();
  }

  @Override
  protected void drawItems(MapViewport g) {
  }

  @Override
  public void collectNearby(Vector out, E6Point point, int tolerance) {
  }

  @Override
  public boolean onChange(ItemAction button) {
    boolean handled;
    if (highlight != null && button == highlight) {
      showDetails();
      handled = true;
    } else {
      handled = super.onChange(button);
    }
    return handled;
  }

  /**
   * Handles this screen's action codes; unhandled codes, including 14, go to super.visit, and each
   * handled code other than -1 is logged with its value.
   */
  @Override
  public boolean visit(int v, int cl, Object stream) {
    boolean handled = false;
    switch (v) {
      case 1: {
        centerOnCurrent(false);
        enterListState();
        handled = true;
        break;
      }
      case 14: {
        handled = false;
        break;
      }
      case 4: {
        Calendar calendar = Calendar.getInstance();
        // Only saved locations get a title built from the current time and month-day; other
        // locations pass a null title.
        String title = isSaved ? StringUtil.format(
            StringLookup.lookup(806), TimeFormat.formatTime(calendar),
            TimeFormat.formatMonthDay(calendar)) : null;
        WizardController data = screen.getMapModel();
        // titles is null when the lookup has not answered.
        data.addNode((TreeNode)
            new Panorama(getLocation(), title, titles == null ? null : titles[0],
                titles == null ? null : titles[1], null, (byte) 0));
        handled = true;
        break;
      }
      case 412: {
        screen.showPlace(getLocation(), titles);
        enterListState();
        handled = true;
        break;
      }
      case 600: {
        enterListState();
        screen.showAt(getLocation());
        StatsReporter.reportNone();
        handled = true;
        break;
      }
      case 602: {
        enterListState();
        String url = getCurrentItem().getLatLng().toString();
        screen.openLink("9", url);
        handled = true;
        break;
      }
      case 603: {
        enterListState();
        // A saved location becomes the start of directions. Otherwise it is the end, named by both
        // titles when the lookup answered and by plain coordinates when it did not.
        if (isSaved) {
          Waypoint start = Waypoint.ofMapPoint(getLocation());
          screen.startDirections(start, null, screen.getViewState().getDisplayInfo());
          handled = true;
          break;
        }
        Waypoint end =
            titles == null ? Waypoint.ofCoordinates(getLocation()) : 
                Waypoint.ofNamedCoordinates(getLocation(), TextJoiner.combine(titles[0], titles[1]));
        screen.startDirections(null, end, screen.getViewState().getDisplayInfo());
        handled = true;
        break;
      }
      case 604: {
        Log2.logEvent((short) 69, "n", "c");
        enterListState();
        // Navigation names the end by the first title only.
        Waypoint end =
            titles == null ? Waypoint.ofCoordinates(getLocation()) : 
                Waypoint.ofNamedCoordinates(getLocation(), titles[0]);
        screen.startNavigation(end, 0, null);
        handled = true;
        break;
      }
      case 1500: {
        String subject =
            titles != null ? TextJoiner.combine(titles[0], titles[1]) : null;
        screen.share(getLocation(), subject, buildShareUrl());
        handled = true;
        break;
      }
      case 1400: {
        // Saves a flagged bookmark keyed by queryText, with the summary as its url and the point
        // as extras. It then drops the history entry for the same query and shows the bookmark.
        Bookmark bookmark = new Bookmark();
        bookmark.setTitle(queryText);
        bookmark.setUrl(getSummary());
        bookmark.setFlagged(true);
        bookmark.setExtras(GeoMath.pointToMessage(getLocation()));
        CacheAccess cache = screen.getNetworkState().getCache();
        cache.saveBookmark(bookmark);
        // Collapses the map panel only when nothing is selected.
        if (screen.getMapPanel().getSelection() == null) {
          screen.getMapPanel().setExpanded(false);
        }
        screen.getNetworkState().putSetting(
            "c", queryText);
        cache.removeHistoryEntry(queryText);
        screen.getMapPanel().showBookmark(queryText);
        handled = true;
        break;
      }
      case 1401: {
        CacheAccess cache = screen.getNetworkState().getCache();
        Bookmark bookmark = 
            cache.findBookmark(queryText);
        // A query with no stored bookmark still counts as handled.
        if (bookmark == null) {
          handled = true;
          break;
        }
        bookmark.setFlagged(false);
        cache.saveBookmark(bookmark);
        screen.getNetworkState().putSetting(
            "d", queryText);
        handled = true;
        break;
      }
    }
    if (v != -1 && handled) {
      Log2.logEvent((short) 16, "c", Log2.formatParams(new String[] {
          "a=s", "i=" + v }));
    }
    return !handled ? super.visit(v, cl, stream) : handled;
  }

  @Override
  protected boolean canShowCard(Geometry event) {
    return isSaved ? false : super.canShowCard(event);
  }

  @Override
  protected boolean canShowCardAlt(Geometry event) {
    return isSaved ? false : super.canShowCardAlt(event);
  }

  @Override
  protected boolean onKey(KeyEventData event) {
    boolean handled;
    // Key code 8 in list kind 1 returns to this screen but reports the key as unhandled, so it
    // still reaches other handlers.
    if (event.getKeyCode() == 8 && itemList.getKind() == 1) {
      screen.setCurrentScreen(this);
      handled = false;
    } else if (itemList.getKind() != 0 && event.getKeyCode() == 7 && itemList.getKind() == 1) {
      showDetails();
      handled = true;
    } else {
      handled = false;
    }
    return handled;
  }

  @Override
  protected void refreshScreen() {
    // Makes this screen current again when the first item no longer sits at the mapper's point.
    E6Point anchor = itemList.getItem(0).getLatLng();
    if (!anchor.equals(pointMapper.getPoint())) {
      screen.setCurrentScreen(this);
    }
  }

  @Override
  public int getKind() {
    return 13;
  }

  public String[] getTitles() {
    return titles;
  }

  public String[] getExtras() {
    return extras;
  }

  protected boolean hasExtras() {
    return this.hasExtras;
  }

  public void setEdited(boolean edited) {
    markedAsSaved = edited;
  }

  public boolean isSaved() {
    return isSaved;
  }

  public boolean isSavedAndEdited() {
    return isSaved && markedAsSaved;
  }

  protected boolean canShowRoute() {
    // The offline check comes first because routeLoader is only created when offline-capable; the
    // short-circuit keeps the last call from reaching a missing loader.
    return NavSettings.isOfflineCapable() && routeReady && !loading && routeLoader.isReady();
  }

  @Override
  public int getItemKind(TreeNode item) {
    return 0;
  }

  public String getSummary() {
    // Without a first title the point is given in degrees, so E6 values 37500000 and -122250000
    // give "37.5,-122.25".
    if (titles == null || StringUtil.isEmpty(titles[0])) {
      E6Point point = getLocation();
      return point.getLatE6() / 1E6f + "," + point.getLngE6() / 1E6f;
    }
    return titles[0];
  }

  @Override
  public void drawSelectionBox(MapViewport g) {
  }

  protected boolean hasQuery() {
    return queryText != null;
  }

  protected boolean isBookmarked() {
    Bookmark bookmark;
    // False without a query; otherwise true only for a stored bookmark that is still flagged,
    // which action 1400 sets and action 1401 clears.
    return !hasQuery() ? false :
        (bookmark = 
            screen.getNetworkState().getCache().findBookmark(
        queryText)) != null && bookmark.isFlagged();
  }

  @Override
  public void closeDialog() {
    // Closes the dialog and returns to this screen only when keepWhenDone was set at construction.
    if (keepWhenDone) {
      super.closeDialog();
      screen.setCurrentScreen(this);
    }
  }

  String buildShareUrl() {
    String result;
    // A link is rebuilt only when queryText has the coordinate share-link form and the lookup
    // produced titles; otherwise the query text itself is shared.
    E6Point coord = parseMapsUrl(queryText);
    if (coord == null || titles == null) {
      result = queryText;
    } else {
      StringBuffer query1Buf = null;
      StringBuffer query2Buf =  null;
      // Each non-empty title is escaped and its spaces become '+', so the titles "Cafe A&B" and
      // "Main St" join as "Cafe+A%26B+Main+St".
      if (!StringUtil.isEmpty(titles[0])) {
        query1Buf = escapeQuery(titles[0]);
        StringUtil.replaceInBuffer(" ", "+", query1Buf);
      }
      if (!StringUtil.isEmpty(titles[1])) {
        query2Buf = escapeQuery(titles[1]);
        StringUtil.replaceInBuffer(" ", "+", query2Buf);
      }
      StringBuffer usp = new
          StringBuffer("http://maps.google.com/");
      usp.append("maps?f=q&q=");
      if (query1Buf != null) {
        usp.append(query1Buf);
      }
      if (query2Buf != null) {
        if (query1Buf != null) {
          usp.append("+");
        }
        usp.append(query2Buf);
      }
      // The point parsed from queryText follows '@', then come the mapper's center and its
      // latitude and longitude spans.
      usp.append("@").append(coord.toString())
          .append("&sll=").append(pointMapper.getPoint().toString())
          .append("&sspn=")
          .append(StringUtil.formatCoord(pointMapper.getLatSpan()))
          .append(",").append(StringUtil.formatCoord(pointMapper.getLngSpan()));
      result = usp.toString();
    }
    return result;
  }
  
  /** The title with the link's reserved '%', '&' and '#' written as their escapes. */
  private static StringBuffer escapeQuery(String s) {
    StringBuffer buf = new StringBuffer(s);
    // '%' is replaced first so that the '%' in the later %26 and %23 escapes is not escaped again.
    StringUtil.replaceInBuffer("%", "%25", buf);
    StringUtil.replaceInBuffer("&", "%26", buf);
    StringUtil.replaceInBuffer("#", "%23", buf);
    return buf;
  }

  @Override
  protected BaseResolver createLayout() {
    return new NullResolver(this);
  }

  @Override
  public String getPrompt() {
    String message = null;
    // A prompt appears only while a highlight is active and the app is offline; otherwise the
    // result is null.
    if (isHighlightActive() && !AppContext.getInstance().isOnline()) {
      String prompt = StringUtil.join(StringLookup.lookup(641), " ");
      message = prompt;
    }
    return message;
  }

}
