/*
 * Holds the navigation screen's widgets, looked up once in onFinishInflate, and carries out the
 * NavigationView2 calls the navigation logic makes. These calls show steps, routes, distance and
 * road labels, switch between the map, directions list and step image, and show or hide buttons
 * and panels. Dialog work goes to the RmiController from setController and map work goes to the
 * NavigationMapView from setMapView, so each must be set before the calls that use it or they
 * throw NullPointerException. Two delayed runnables work on this view's state: an idle check
 * posted 5000 ms after interaction, and a route-summary hide posted 10000 ms after the summary
 * appears.
 */
package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.maps.driveabout.vector.MapController;
import com.google.android.maps.driveabout.vector.LayerUpdate;
import com.google.android.maps.driveabout.vector.MapViewListener;
import com.google.android.maps.driveabout.vector.PickListener;
import com.google.android.maps.driveabout.vector.VectorMapGestureListener;
import com.google.android.maps.driveabout.vector.ViewCallback;
import location.DriveAboutLocation;
import app.navigation.RouteOption;
import app.navigation.RouteStep;
import app.navigation.Waypoint;
import app.navigation.Trip;
import tiles.RequestManager;
import resource.ResourceRequest;
import road.RoadLabels;

/**
 * Root navigation layout that puts the map, the directions list and the step image in its
 * containers and passes dialog work to the RmiController. Methods that use controller need
 * setController first, and methods that use mapView need setMapView first.
 */
public class NavigationView extends RelativeLayout implements NavigationView2 {
  /**
   * True until the first onLayout, so the landscape label width is computed only once.
   */
  private boolean firstLayout;
  /**
   * Read from the configuration at construction and never updated; setDistance and onLayout branch
   * on it.
   */
  private final int orientation;
  private ViewGroup topContainer;
  private ViewGroup bottomContainer;
  private RelativeLayout bottomBar;
  private ListView listView;
  private NavigationImageView imageView;
  private TopBarView topBar;
  private TextView infoText;
  private View infoPanel;
  private View routeStatusView;
  private TextView routeStatusText;
  private View distancePanel;
  private ImageView turnIcon;
  private TextView distanceText;
  private SqueezedLabelView turnLabel;
  private View hintView;
  private View zoomPanel;
  private View overviewButton;
  private View trafficButton;
  private View zoomButton;
  private View voiceButton;
  private View closeButton;
  private ImageView toggleIcon;
  private NavigationMapView mapView;
  private View leftControl;
  private View rightControl;
  private ImageView overlayIcon;

  /**
   * Formats distances for the distance text and road names for the turn label.
   */
  private final DestinationFormatter formatter = DestinationFormatter.create();
  /**
   * Backs the directions list; setRoute and onStepChanged feed it.
   */
  private final DirectionsAdapter directionsAdapter = new DirectionsAdapter();

  /**
   * -1 means nothing has been shown yet; viewForMode maps it to null, so the first switchView has
   * no old view to hide.
   */
  private int currentMode = -1;
  private RmiController controller;
  /**
   * Set by setQuestionListener and handed to the dialog in showQuestion; it stays null if never
   * set.
   */
  private DialogInterface.OnClickListener questionListener;
  /**
   * Last non-null location passed to setLocation; a null argument leaves it unchanged.
   */
  Location lastLocation;
  RouteSummaryView routeSummary;
  /**
   * Kept alongside its attachment to the top bar's cancel button in setCancelListener.
   */
  View.OnClickListener cancelListener;
  /**
   * Uptime in milliseconds of the latest setIconState call, taken from SystemClock.uptimeMillis,
   * which does not advance during deep sleep.
   */
  long lastTouchTime;
  /**
   * The hide posted by showRouteSummary; hideRouteSummary removes it and resets it to null.
   */
  private Runnable summaryHideRunnable;
  /**
   * Non-null while an idle check is queued; setIconState schedules one only when this is null, and
   * setIdleState removes it and resets it to null.
   */
  private Runnable idleCheckRunnable;

  public NavigationView(Context context, AttributeSet attrs) {
    super(context, attrs);
    firstLayout = true;
    Configuration config = context.getResources().getConfiguration();
    orientation = config.orientation;
    DebugLog.log("/", orientation);
  }

  /**
   * Every child lookup happens here, after inflation, so none of the other methods may run before
   * this; each cast throws ClassCastException if the layout uses a different view type for that
   * id.
   */
  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    topContainer = (ViewGroup) findViewById(R.id.top_container);
    bottomContainer = (ViewGroup) findViewById(R.id.bottom_container);
    listView = (ListView) findViewById(R.id.list_view);
    // The adapter is attached once; later route and step changes reach the list through
    // directionsAdapter.
    listView.setAdapter(directionsAdapter);
    topBar = (TopBarView) findViewById(R.id.route_info);
    // The top bar writes its step and route text into these two views from this layout.
    topBar.setTextViews(
        (TextView) findViewById(R.id.step_text),
        (TextView) findViewById(R.id.route_text));
    infoText = (TextView) findViewById(R.id.info_text);
    infoPanel = findViewById(R.id.info_panel);
    routeStatusView = findViewById(R.id.route_status);
    routeSummary = (RouteSummaryView) findViewById(R.id.route_summary);
    distancePanel = findViewById(R.id.distance_panel);
    turnIcon = (ImageView) findViewById(R.id.turn_icon);
    distanceText = (TextView) findViewById(R.id.distance_text);
    turnLabel = (SqueezedLabelView) findViewById(R.id.turn_text);
    routeStatusText = (TextView) findViewById(R.id.route_status_text);
    imageView = (NavigationImageView) findViewById(R.id.image_view);
    bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);
    hintView = findViewById(R.id.nav_hint);
    zoomPanel = findViewById(R.id.zoom_panel);
    overviewButton = findViewById(R.id.overview_button);
    trafficButton = findViewById(R.id.traffic_button);
    zoomButton = findViewById(R.id.zoom_button);
    voiceButton = findViewById(R.id.voice_button);
    closeButton = findViewById(R.id.close_button);
    toggleIcon = (ImageView) findViewById(R.id.toggle_icon);
    leftControl = findViewById(R.id.left_control);
    rightControl = findViewById(R.id.right_control);
    overlayIcon = (ImageView) findViewById(R.id.overlay_icon);

    enableDrawingCaches();
  }

  /**
   * Enables the drawing cache on the child views.
   */
  private void enableDrawingCaches() {
    distanceText.setDrawingCacheEnabled(true);
    turnLabel.setDrawingCacheEnabled(true);
    turnIcon.setDrawingCacheEnabled(true);
    routeStatusText.setDrawingCacheEnabled(true);
    routeStatusView.setDrawingCacheEnabled(true);
    infoPanel.setDrawingCacheEnabled(true);
    hintView.setDrawingCacheEnabled(true);
    zoomPanel.setDrawingCacheEnabled(true);
    zoomButton.setDrawingCacheEnabled(true);
    voiceButton.setDrawingCacheEnabled(true);
    closeButton.setDrawingCacheEnabled(true);
    toggleIcon.setDrawingCacheEnabled(true);
    overviewButton.setDrawingCacheEnabled(true);
    trafficButton.setDrawingCacheEnabled(true);
    overlayIcon.setDrawingCacheEnabled(true);
    leftControl.setDrawingCacheEnabled(true);
    rightControl.setDrawingCacheEnabled(true);
  }

  /**
   * Posts to this view's message queue and keeps the reference so setIdleState can remove it
   * before it runs.
   */
  private void scheduleIdleCheck() {
    idleCheckRunnable = new IdleCheckRunnable(this);
    postDelayed(idleCheckRunnable, 5000);
  }

  /**
   * Uses the step paddings while the top bar shows a step and the plain map paddings otherwise,
   * converts them to pixels, and passes bottom then top to the map. Callers run it after changing
   * the top bar's content, because it reads isStepShowing.
   */
  private void updateMapPadding() {
    int bottomPaddingId;
    int topPaddingId;
    Resources res = getResources();
    if (topBar.isStepShowing()) {
      bottomPaddingId = R.dimen.step_bottom_padding;
      topPaddingId = R.dimen.step_top_padding;
    } else {
      bottomPaddingId = R.dimen.map_bottom_padding;
      topPaddingId = R.dimen.map_top_padding;
    }
    int bottomPadding = res.getDimensionPixelOffset(bottomPaddingId);
    int topPadding = res.getDimensionPixelOffset(topPaddingId);
    // No map is installed before setMapView or after removeMapView, and then the padding is only
    // computed.
    if (mapView != null) {
      mapView.setViewOffset(bottomPadding, topPadding);
    }
  }

  /**
   * Shows the top bar, resets the top container to the standard margin and pushes the bottom
   * container down by topMargin. Callers pass routes_top_margin for route lists and
   * top_container_margin for steps, messages and destination buttons; hideTopBar undoes both
   * margins.
   */
  private void showTopBar(int topMargin) {
    if (topBar.getVisibility() != View.VISIBLE) {
      topBar.setVisibility(View.VISIBLE);
    }
    ViewUtils.setTopMargin(topContainer,
        getResources().getDimensionPixelOffset(R.dimen.top_container_margin));
    ViewUtils.setTopMargin(bottomContainer, topMargin);
  }

  /**
   * Modes 1, 3 and 4 share the map view, 2 is the directions list and 5 the step image; any other
   * value, including the initial -1, gives null, as do the map modes when no map is installed.
   */
  private View viewForMode(int mode) {
    View v = null;
    switch (mode) {
      case 1:
      case 3:
      case 4:
        v = mapView;
        break;
      case 2:
        v = listView;
        break;
      case 5:
        v = imageView;
        break;
    }
    return v;
  }

  /**
   * Null before setMapView or after removeMapView.
   */
  public NavigationMapView getMapView() {
    return mapView;
  }

  public void refreshHelp() {
    controller.refreshHelp();
  }

  @Override
  public void hideProgress() {
    controller.dismissProgress();
  }

  @Override
  public void showProgress(int resourceId) {
    controller.showProgress(resourceId);
  }

  @Override
  public void setRecordingLevel(int index, float level) {
    controller.setRecordingLevel(index, level);
  }

  @Override
  public void showFatal(int resId, int titleId) {
    // The fatal dialog uses the yes string for its button, and both of its listeners wrap this
    // view.
    controller.showFatalDialog(resId, titleId, R.string.yes, false,
        new NavClickListener(this), new NavCancelListener(this));
  }

  @Override
  public void setTurnIcon(int pointType,
      int driveState, boolean hasValidRoute) {
    // Order matters: driveState 2 shows the inactive icon whatever the route, then a missing valid
    // route shows the unknown arrow, and only otherwise does pointType pick the icon. Example:
    // pointType 3 with driveState 0 and a valid route shows a right turn, while the same pointType
    // with driveState 2 shows the inactive icon.
    if (driveState == 2) {
      turnIcon.setImageResource(R.drawable.nav_turn_inactive);
    } else if (!hasValidRoute) {
      turnIcon.setImageResource(R.drawable.nav_arrow_unknown);
    } else {
      // Types 1 and 2 both show a left turn, and any type not listed shows straight ahead.
      switch (pointType) {
        case 1:
          // Fall Through
        case 2:
          turnIcon.setImageResource(R.drawable.nav_turn_left);
          break;
        case 3:
          turnIcon.setImageResource(R.drawable.nav_turn_right);
          break;
        case 4:
          turnIcon.setImageResource(R.drawable.nav_arrival_left);
          break;
        case 5:
          turnIcon.setImageResource(R.drawable.nav_arrival_right);
          break;
        default:
          turnIcon.setImageResource(R.drawable.nav_turn_straight);
          break;
      }
    }
  }

  @Override
  public void showRecording(int maxLevels,
      DialogInterface.OnClickListener clickListener,
      DialogInterface.OnCancelListener cancelListener) {
    controller.showRecordingDialog(
        maxLevels, clickListener, cancelListener);
  }

  @Override
  public void setDistance(int distance, boolean inNavigation) {
    // Three cases. A non-negative distance, for example 250, shows the panel with
    // formatDistance(250, false). A negative distance outside navigation shows the not-navigating
    // text. A negative distance during navigation empties or removes the panel, depending on
    // orientation.
    if (distance >= 0) {
      distancePanel.setVisibility(View.VISIBLE);
      distancePanel.setClickable(true);
      distanceText.setVisibility(View.VISIBLE);
      ViewUtils.setTextIfChanged(
          distanceText, formatter.formatDistance(distance, false));
    } else if (!inNavigation) {
      distancePanel.setVisibility(View.VISIBLE);
      distancePanel.setClickable(true);
      distanceText.setVisibility(View.VISIBLE);
      SpannableStringBuilder ssb =
          new SpannableStringBuilder(getContext().getString(R.string.not_navigating));
      // The span covers the whole string, drawing it at 0.6 of the normal text size.
      ssb.setSpan(new RelativeSizeSpan(0.6f), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      ViewUtils.setTextIfChanged(distanceText, ssb);
    } else {
      // The landscape branch leaves the panel's visibility as it was and only clears the text and
      // stops clicks, while portrait removes the panel with GONE.
      if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        // In landscape the panel stays in place and is only emptied.
        ViewUtils.setTextIfChanged(distanceText, "");
        distancePanel.setClickable(false);
      } else {
        distancePanel.setVisibility(View.GONE);
      }
    }
  }

  public void setProgressListeners(
      DialogInterface.OnCancelListener cancelListener,
      DialogInterface.OnKeyListener keyListener) {
    controller.setProgressListeners(cancelListener, keyListener);
  }

  public void setQuestionListener(DialogInterface.OnClickListener listener) {
    this.questionListener = listener;
  }

  @Override
  public void setLocation(Location location) {
    // A label is shown only for an on-road location with at least one road label; every other case
    // falls through to clear the label. A Location that is not a DriveAboutLocation throws
    // ClassCastException at the cast.
    if (location != null) {
      lastLocation = location;
      DriveAboutLocation driveAboutLocation = (DriveAboutLocation) location;
      RoadLabels source = driveAboutLocation.getSource();
      if (driveAboutLocation.isOnRoad() && source != null && source.size() > 0) {
        Drawable d = null;
        if (source.hasIcon(0)) {
          // Only the first label's icon is requested, and the request carries a LocationCallback
          // built from this view and the location.
          ResourceRequest request = RequestManager.get().request(
              source.getIconUrl(0), new LocationCallback(this, location));
          // Status 2 means the drawable is available.
          if (request.getStatus() == 2) {
            d = request.getDrawable();
          }
        }
        // Without a ready drawable the first label's text is shown through the formatter instead
        // of the icon.
        if (d != null) {
          SpannableStringBuilder ssb = new SpannableStringBuilder(source.getText(0));
          // The image span covers exactly the label text; with SPAN_EXCLUSIVE_EXCLUSIVE the
          // appended newline falls outside it.
          ssb.setSpan(new ImageLineSpan(d, 1.0f), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          ssb.append("\n");
          ViewUtils.setTextIfChanged(turnLabel, ssb);
        } else {
          ViewUtils.setTextIfChanged(turnLabel, formatter.formatDestination(source.getText(0)));
        }
        return;
      }
    }
    // Reached for a null location, an off-road location or one with no road labels.
    ViewUtils.setTextIfChanged(turnLabel, ""); 
  }

  @Override
  public void updateCamera(Location location, boolean animate) {
    mapView.updateCamera((DriveAboutLocation) location, animate);
  }

  public void setRouteSummaryListener(OnClickListener listener) {
    routeSummary.setOnClickListener(listener);
  }

  public void setStartStopListeners(OnClickListener startListener, OnClickListener stopListener) {
    leftControl.setOnClickListener(startListener);
    rightControl.setOnClickListener(stopListener);
  }

  public void setTopBarListeners(
      OnClickListener infoListener, OnClickListener turnListener, OnClickListener arrivalListener,
      RouteListener2 selectListener) {
    topBar.setOnClickListener(infoListener);
    topBar.getStepIcon().setOnClickListener(turnListener);
    topBar.getStepDescriptionIcon().setOnClickListener(arrivalListener);
    topBar.getRouteSelector().setSelectionListener(selectListener);
  }

  public void setMapKeyListener(OnKeyListener listener) {
    mapView.setOnKeyListener(listener);
  }

  public void setListItemClickListener(AdapterView.OnItemClickListener listener) {
    listView.setOnItemClickListener(listener);
  }

  public void setMapView(NavigationMapView mapView) {
    // Removing first keeps at most one map in the top container; index 0 makes it the first child
    // drawn, beneath the container's other children.
    removeMapView();
    topContainer.addView(mapView, 0);
    this.mapView = mapView;
    invalidate();
  }

  @Override
  public void showLayers(
      LayerNode masterLayer, LayerNode enabledLayer, int trafficFlags, boolean showWeather,
      boolean mapsVersionIgnorable, StateListener listener) {
    controller.showLayersDialog(masterLayer, enabledLayer, trafficFlags, showWeather,
        mapsVersionIgnorable, listener);
  }

  public void setLayerSource(LayerManager layerManager) {
    mapView.setLayerSource(layerManager);
  }

  public void setController(RmiController controller) {
    this.controller = controller;
  }

  @Override
  public void showRouteOverview(DriverState controller) {
    topBar.showRouteOverview(controller);
    // Route lists take the larger routes margin, like showRoutes, while steps and messages take
    // the standard one.
    showTopBar(getResources().getDimensionPixelOffset(R.dimen.routes_top_margin));
  }

  @Override
  public void showStep(DriverState controller, RouteStep step,
      boolean isMostRecent, boolean isLast) {
    // The top bar content changes before updateMapPadding runs, because the padding depends on
    // whether a step is showing.
    topBar.showStep(controller, step, isMostRecent, isLast);
    showTopBar(getResources().getDimensionPixelOffset(R.dimen.top_container_margin));
    updateMapPadding();
  }

  public void setPickListener(PickListener listener) {
    // The pick listener is added to the map as an overlay.
    mapView.addOverlay(listener);
  }

  @Override
  public void setMapController(MapController mapController) {
    mapView.setCamera(mapController);
  }

  public void setViewListener(MapViewListener listener) {
    mapView.setViewListener(listener);
  }

  @Override
  public void showInfo(LayerUpdate info) {
    mapView.showInfo(info);
  }

  @Override
  public void closeBubble() {
    mapView.hideInfo();
  }

  public void setGestureListener(VectorMapGestureListener gestureListener) {
    mapView.setMapListener(gestureListener);
  }

  public void removeCallback(ViewCallback callback) {
    mapView.removeMapItem(callback);
  }

  @Override
  public void setRouteStatus(CharSequence status) {
    // The status view and the status text are exclusive: whenever one becomes VISIBLE the other
    // becomes GONE.
    if (status == "__route_status") {
      routeStatusText.setVisibility(View.GONE);
      routeStatusView.setVisibility(View.VISIBLE);
    } else {
      routeStatusView.setVisibility(View.GONE);
      routeStatusText.setVisibility(View.VISIBLE);
      ViewUtils.setTextIfChanged(routeStatusText, status);
    }
  }

  @Override
  public void showMessage(String message) {
    showMessage(message, Toast.LENGTH_SHORT);
  }

  @Override
  public void showMessage(String message, int duration) {
    // View.post queues the toast for the UI thread, so this overload can be called from any
    // thread; the other overloads touch views directly.
    post(new ToastRunnable(this, message, duration));
  }

  @Override
  public void showMessage(String message, boolean canModify) {
    // Unlike the toast overloads, this message sits in the top bar and moves the containers and
    // map padding.
    topBar.showMessage(message, canModify);
    showTopBar(getResources().getDimensionPixelOffset(R.dimen.top_container_margin));
    updateMapPadding();
  }

  @Override
  public void showStepMarker(Trip currentRoute, RouteStep step, PickListener clickListener) {
    mapView.showStepMarker(currentRoute, step, clickListener);
  }

  @Override
  public void showRoutes(Trip currentRoute, Trip[] altRoutes) {
    topBar.showRoutes(currentRoute, altRoutes);
    showTopBar(getResources().getDimensionPixelOffset(R.dimen.routes_top_margin));
  }

  @Override
  public void showRoutes(Trip currentRoute, Trip[] altRoutes, boolean resetCamera) {
    // Draws the routes on the map, while the two-argument overload lists them in the top bar.
    mapView.showRoutes(currentRoute, altRoutes, resetCamera);
  }

  @Override
  public void onStepChanged(RouteStep step) {
    directionsAdapter.onStepChanged(step);
  }

  @Override
  public void setDistanceHighlight(boolean state) {
    distancePanel.setBackgroundResource(
        state ? R.drawable.nav_banner_background_highlight : R.drawable.nav_banner_background);
  }

  @Override
  public void setIconState(boolean showZoom, boolean showToggle, boolean showButtons) {
    // The top bar's third flag is always false here; setIdleState passes its idle flag in that
    // place.
    topBar.setIconVisibility(showZoom, showToggle, false);
    // The start and stop controls only appear here; setIdleState hides them again.
    if (showButtons) {
      ViewUtils.showView(rightControl, 0);
      ViewUtils.showView(leftControl, 0);
    }
    // Remember the last interaction for the idle check.
    lastTouchTime = SystemClock.uptimeMillis();
    if (idleCheckRunnable == null) {
      scheduleIdleCheck();
    }
  }

  @Override
  public void showMultiChoice(RouteOption[] displayOptions, RouteListener onSelected) {
    controller.showMultiChoiceDialog(displayOptions, onSelected);
  }

  @Override
  public void showListChoice(Waypoint[] titles,
      boolean cancelable, boolean returnEarly, RouteEventListener listener) {
    // With returnEarly the listener is wrapped in a ForwardingListener that also holds this view;
    // otherwise it goes to the dialog unchanged.
    RouteEventListener toPass = returnEarly ?
        new ForwardingListener(this, listener) : listener;
    controller.showListChoiceDialog(titles, 1, toPass);
  }

  @Override
  public boolean setRoute(Trip route) {
    return directionsAdapter.setRoute(route);
  }

  @Override
  public void dismissDestinations() {
    controller.dismissDestinations();
  }

  @Override
  public void switchView(int mode) {
    // Nothing to do when the mode is already shown.
    if (mode != currentMode) {
      // Get the old and the new view.
      View old = viewForMode(currentMode);
      View current = viewForMode(mode);
      if (current != old) {
        // The checks run in this order, so when entering and leaving special modes at once, the
        // earlier check wins: going from 2 to 5 hides the list with its animation and shows the
        // image without the zoom.
        if (mode == 2) {
          // Transition directions in.
          Animation a =
              AnimationUtils.loadAnimation(
                  getContext(), R.anim.place_details_in);
          // The old view is hidden only when the slide-in animation ends, so it stays visible
          // underneath while the list moves in.
          if (old != null) {
            a.setAnimationListener(new HideOnAnimationEnd(old));
          }
          listView.setVisibility(View.VISIBLE);
          listView.startAnimation(a);
        } else if (currentMode == 2) {
          ViewUtils.hideView(listView, R.anim.place_details_out);
          if (current != null) {
            current.setVisibility(View.VISIBLE);
          }
        } else if (mode == 5) {
          // Transition nav image in.
          if (old != mapView && old != null) {
            old.setVisibility(View.GONE);
          }
          ViewUtils.showView(current, R.anim.zoom_in);
        } else if (currentMode == 5) {
          // Transition nav image out.
          current.setVisibility(View.VISIBLE);
          if (old != null) {
            ViewUtils.hideView(old, R.anim.zoom_out);
          }
        } else {
          // Hard switch views.
          if (current != null) {
            current.setVisibility(View.VISIBLE);
          }
          if (old != null) {
            old.setVisibility(View.GONE);
          }
        }
      }
      // The map receives the mode even when it was already the shown view, which is how switching
      // between map modes takes effect.
      if (current == mapView && mapView != null) {
        mapView.setViewMode(mode);
      }
      // Updated even when the new mode maps to no view, so the next switch treats this mode as
      // current.
      currentMode  = mode;
    }
  }

  @Override
  public void scrollToTop() {
    listView.setSelectionFromTop(0, 0);
  }

  @Override
  public void hideInfoPanel() {
    ViewUtils.hideView(infoPanel, R.anim.route_info_out);
    // Hiding the info panel drops the bottom bar margin to a fixed 4, and showInfoPanel restores
    // the bottom_bar_margin dimension.
    ViewUtils.setBottomMargin(bottomBar, 4);
  }

  @Override
  public void showInfoPanel() {
    ViewUtils.showView(infoPanel, R.anim.route_info_in);
    ViewUtils.setBottomMargin(bottomBar,
        getResources().getDimensionPixelOffset(R.dimen.bottom_bar_margin));
  }

  @Override
  public void showOverlayIcon() {
    overlayIcon.setVisibility(View.VISIBLE);
  }

  @Override
  public void hideOverlayIcon() {
    overlayIcon.setVisibility(View.GONE);
  }

  @Override
  public void showQuestion() {
    controller.showQuestionDialog(questionListener);
  }

  @Override
  public void hideTopBar() {
    // Acts only when the bar is visible, then zeroes both container margins that showTopBar set.
    if (topBar.getVisibility() == View.VISIBLE) {
      topBar.setVisibility(View.GONE);
      ViewUtils.setTopMargin(topContainer, 0);
      ViewUtils.setTopMargin(bottomContainer, 0);
    }
  }

  @Override
  public void hideRouteSummary() {
    // Cancels a pending hide so it cannot fire after the summary is hidden.
    if (summaryHideRunnable != null) {
      removeCallbacks(summaryHideRunnable);
      summaryHideRunnable = null;
    }
    ViewUtils.hideView(routeSummary, R.anim.zoom_out);
  }

  @Override
  public void resumeMap() {
    mapView.resumeRendering();
  }

  @Override
  public void pauseMap() {
    mapView.pauseRendering();
  }

  @Override
  public void setMapLocation(Location oldLocation) {
    mapView.setCurrentLocation(oldLocation);
  }

  public void setImageClickListener(OnClickListener listener) {
    imageView.setOnClickListener(listener);
  }

  @Override
  public void showRouteSummary(DriverState controller) {
    // The route comes from the controller's current route at the moment of the call.
    routeSummary.bindRoute(controller.getCurrentRoute());
    routeSummary.setVisibility(View.VISIBLE);
    // Clears any animation still running on the summary, such as a zoom-out from hideRouteSummary,
    // so it appears at once.
    routeSummary.clearAnimation();
    // The summary hides 10000 ms later unless hideRouteSummary removes it first.
    summaryHideRunnable = new SummaryHideRunnable(this);
    postDelayed(summaryHideRunnable, 10000);
  }

  public void addCallback(ViewCallback callback) {
    mapView.addMapItem(callback);
  }

  @Override
  public void setInfoText(CharSequence text) {
    // Null and empty text both remove the info text from the layout with GONE.
    if (text == null || text.length() == 0) {
      infoText.setVisibility(View.GONE);
    } else {
      ViewUtils.setTextIfChanged(infoText, text);
      infoText.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void showRouteSegments(Trip route) {
    mapView.showRouteSegments(route);
  }

  @Override
  public void setStepImage(RouteStep step) {
    imageView.setStep(step);
  }

  @Override
  public void dismissRecording(boolean success) {
    controller.dismissRecordingDialog(success);
  }

  @Override
  public void showHint() {
    ViewUtils.showView(hintView, 0);
  }

  @Override
  public void setMapVisibility(int visibility) {
    mapView.setVisibility(visibility);
  }

  /**
   * Shows the map when it is hidden and hides it when it is shown.
   */
  public void toggleMapDisplay() {
    // INVISIBLE rather than GONE keeps the map's layout space while hidden.
    setMapVisibility(mapView.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
  }

  public void setHintClickListener(OnClickListener listener) {
    hintView.setOnClickListener(listener);
  }

  @Override
  public void setZoomEnabled(boolean zoomEnabled) {
    // A disabled zoom button is still made visible, only without clicks; hideZoom removes it.
    zoomButton.setEnabled(zoomEnabled);
    ViewUtils.showView(zoomButton, 0);
  }

  @Override
  public void hideHint() {
    ViewUtils.hideView(hintView, 0);
  }

  @Override
  public void setMapMode(int currentMode) {
    // Only the map receives this mode; the currentMode field used by switchView is not changed.
    mapView.setMapMode(currentMode);
  }

  public void setOverviewListener(OnClickListener listener) {
    overviewButton.setOnClickListener(listener);
  }

  @Override
  public void setVoiceEnabled(boolean voiceEnabled) {
    voiceButton.setEnabled(voiceEnabled);
    ViewUtils.showView(voiceButton, 0);
  }

  @Override
  public void hideZoom() {
    ViewUtils.hideView(zoomButton, 0);
  }

  public void setTrafficListener(OnClickListener listener) {
    trafficButton.setOnClickListener(listener);
  }

  @Override
  public void setToggleState(boolean embeddingLarge) {
    // The icon shows one image when the embedding is large and the other when it is not, and is
    // made visible in both cases.
    if (embeddingLarge) {
      toggleIcon.setImageResource(R.drawable.ic_navigation_more);
    } else {
      toggleIcon.setImageResource(R.drawable.ic_navigation_film);
    }
    ViewUtils.showView(toggleIcon, 0);
  }

  public void setToggleListener(OnClickListener listener) {
    // The overlay icon shares the toggle icon's listener, so both do the same thing when clicked.
    toggleIcon.setOnClickListener(listener);
    overlayIcon.setOnClickListener(listener);
  }

  @Override
  public void hideVoice() {
    ViewUtils.hideView(voiceButton, 0);
  }

  @Override
  public void setIdleState(boolean idle) {
    topBar.setIconVisibility(false, false, idle);
    // The start and stop controls animate out only when entering idle and vanish without animation
    // when leaving it.
    ViewUtils.hideView(leftControl, idle ? R.anim.zoom_out : 0);
    ViewUtils.hideView(rightControl, idle ? R.anim.zoom_out : 0);
    // Removing the pending check lets the next setIconState call schedule a fresh 5000 ms check.
    if (idleCheckRunnable != null) {
      removeCallbacks(idleCheckRunnable);
      idleCheckRunnable = null;
    }
  }

  @Override
  public void hideToggle() {
    ViewUtils.hideView(toggleIcon, 0);
  }

  public void setZoomListener(OnClickListener listener) {
    zoomButton.setOnClickListener(listener);
  }

  @Override
  public void setDestinationButtons(boolean agreed) {
    topBar.showDestinationButtons(agreed);
    showTopBar(getResources().getDimensionPixelOffset(R.dimen.top_container_margin));
    updateMapPadding();
  }

  @Override
  public void showZoomPanel() {
    ViewUtils.showView(zoomPanel, 0);
    // The zoom button moves in by zoom_margin while the zoom panel shows, and hideZoomPanel resets
    // that margin to 0.
    ViewUtils.setRightMargin(zoomButton,
        getResources().getDimensionPixelSize(R.dimen.zoom_margin));
  }

  public void setVoiceListener(OnClickListener listener) {
    voiceButton.setOnClickListener(listener);
  }

  @Override
  public void clearRoutes(boolean zoomToRoute) {
    mapView.clearRoutes(zoomToRoute);
  }

  @Override
  public void hideZoomPanel() {
    ViewUtils.hideView(zoomPanel, 0);
    ViewUtils.setRightMargin(zoomButton, 0);
  }

  public void setZoomPanelListener(OnClickListener listener) {
    zoomPanel.setOnClickListener(listener);
  }

  @Override
  public void refreshCamera(boolean animate) {
    mapView.refreshCamera(animate);
  }

  @Override
  public void showOverview() {
    ViewUtils.showView(overviewButton, 0);
  }

  public void setDistanceListener(OnClickListener listener) {
    distancePanel.setOnClickListener(listener);
  }

  @Override
  public void hideOverview() {
    ViewUtils.hideView(overviewButton, 0);
  }

  public void setPrimaryButtonListener(OnClickListener listener) {
    topBar.getPrimaryButton().setOnClickListener(listener);
  }

  @Override
  public void showTraffic() {
    ViewUtils.showView(trafficButton, 0);
  }

  public void setSecondaryListener(OnClickListener listener) {
    // One listener serves both the top bar's secondary button and the close button.
    topBar.getSecondaryButton().setOnClickListener(listener);
    closeButton.setOnClickListener(listener);
  }

  @Override
  public void hideTraffic() {
    ViewUtils.hideView(trafficButton, 0);
  }

  public void setCancelListener(OnClickListener listener) {
    topBar.getCancelButton().setOnClickListener(listener);
    cancelListener = listener;
  }

  @Override
  public void showClose() {
    ViewUtils.showView(closeButton, 0);
  }

  @Override
  public void hideClose() {
    ViewUtils.hideView(closeButton, 0);
  }

  /**
   * Navigation is finishing: ends the activity this view was inflated in.
   */
  @Override
  public void finish() {
    ((NavigationActivity) getContext()).finish();
  }

  /**
   * The step panel is the distance panel: the next turn's icon, distance and road name.
   */
  @Override
  public void showStepPanel() {
    ViewUtils.showView(distancePanel, 0);
  }

  @Override
  public void hideStepPanel() {
    ViewUtils.hideView(distancePanel, 0);
  }

  /**
   * The route selector in the top bar chooses among the alternate routes.
   */
  @Override
  public void setRequestRoutesEnabled(boolean enabled) {
    topBar.getRouteSelector().setEnabled(enabled);
  }

  @Override
  public void refreshLayout() {
    // requestLayout makes the views measure and lay out again, and invalidate makes them redraw.
    requestLayout();
    invalidate();
  }

  /**
   * Opens the options menu of the activity this view was inflated in.
   */
  @Override
  public void showMenu() {
    ((NavigationActivity) getContext()).openOptionsMenu();
  }

  public void removeMapView() {
    // Does nothing when no map is installed; afterwards the map-dependent methods need a new
    // setMapView.
    if (mapView != null) {
      topContainer.removeView(mapView);
      mapView = null;
      invalidate();
    }
  }

  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // Runs once: later size changes do not recompute the label width. Example: in landscape, a
    // width of 800 with min_dist_size 100 caps the turn label at 800 / 2 - 100 = 300.
    if (firstLayout) {
      // In landscape, limit the label to half of the view's width.
      if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        int minDistSize = getResources().getDimensionPixelOffset(R.dimen.min_dist_size);
        turnLabel.setMaxWidth(getWidth() / 2 - minDistSize);
      }
      firstLayout = false;
    }
  }
}
