package com.google.googlenav.android.appwidget.hotpot.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.net.Uri;
import android.widget.RemoteViews;

import app.placemark.MapsIntentLauncher;

import com.google.googlenav.android.appwidget.hotpot.HotpotService;
import com.google.googlenav.android.appwidget.hotpot.persistence.ListingRepository;

import java.util.Timer;
import java.util.TimerTask;

/**
 * {@link AppWidgetProvider} for the hotpot widget.
 */
public class HotpotWidgetProvider extends AppWidgetProvider {

  /** URI scheme for user actions on the widget. */
  private static final String WIDGET_BASE_SCHEME = "useraction";

  /** Sets the current listing. */
  public static final Uri setUri =
    Uri.parse(WIDGET_BASE_SCHEME + "://set");

  /** Rates the current listing. */
  public static final Uri rateUri =
    Uri.parse(WIDGET_BASE_SCHEME + "://rate");

  /** Switches the widget to another phase. */
  public static final Uri viewUri =
    Uri.parse(WIDGET_BASE_SCHEME + "://view");

  /**
   * Maps user-action URIs to the codes switched on in handleUserAction. The host names the action
   * and the path carries its argument.
   */
  private static final UriMatcher uriMatcher;
  public static final Uri placePageUri = Uri.parse(WIDGET_BASE_SCHEME + "://placepage");
  public static final Uri ratePageUri = Uri.parse(WIDGET_BASE_SCHEME + "://ratepage");

  static {
    uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    uriMatcher.addURI("set", "#", 0);
    uriMatcher.addURI("rate", "#", 1);
    uriMatcher.addURI("placepage", "#", 4);
    uriMatcher.addURI("ratepage", "#", 5);
    uriMatcher.addURI("view", "*", 2);
  }

  /**
   * Dispatches a user-action intent by its URI code. Codes with no case, including NO_MATCH, do
   * nothing.
   */
  public static void handleUserAction(Context context, Intent intent, WidgetState state,
      HotpotService service, ListingRepository repository, WidgetActions actions) {

    int type = uriMatcher.match(intent.getData());

    String argument = intent.getData().getPath();
    if (argument == null) {
      return;
    }

    // Leaves the bare argument, e.g. /12 becomes 12, which the numeric cases parse as an int.
    argument = argument.substring(1); // chop leading forward slash
    switch (type) {
      case 0: // set
        service.selectListing(Integer.parseInt(argument));
        refreshWidgets(context, state, repository, actions);
        break;

      case 1: // rate
        // The rating is applied before the phase changes, so the first refresh still renders in
        // the current phase.
        String detailsUrl = intent.getStringExtra("details-url");
        service.rateListing(Integer.parseInt(argument), detailsUrl);
        refreshWidgets(context, state, repository, actions);
        // After 2000 ms, the next refreshWidgets call renders the closing transition, which in
        // turn sets PLACE and schedules another refresh.
        state.setPhase(WidgetPhase.CLOSING_RATINGS);
        scheduleRefresh(actions, 2000L);
        break;

      case 2: // view
        WidgetPhase phase = WidgetPhase.parse(argument);
        if (phase != null) {
          state.setPhase(phase);
          refreshWidgets(context, state, repository, actions);
        }
        break;

      case 4: // placepage
        MapsIntentLauncher.launchBusinessDetails(
          context, repository, Integer.parseInt(argument));
        break;

      case 5: // ratepage
        MapsIntentLauncher.launchBusinessRatings(
          context, repository, Integer.parseInt(argument));
        // Set before the delayed refresh so that the refresh draws the place view.
        state.setPhase(WidgetPhase.PLACE);
        scheduleDefaultRefresh(actions, context);
        break;
    }

  }

  // Widget Creation
  // ---------------------------------------------------------------------------

  /**
   * Builds the views for the current state and updates all widgets.
   * @param context Context App context
   * @param state WidgetState
   * @param listings ListingRepository
   * @param actions WidgetActions
   */
  public static void refreshWidgets(Context context, WidgetState state,
      ListingRepository listings, WidgetActions actions) {

    // Every instance of this provider gets the same views; nothing here is per widget.
    ComponentName widget = new ComponentName(context, HotpotWidgetProvider.class);
    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    int [] appWidgetIds = appWidgetManager.getAppWidgetIds(widget);

    boolean hasNoListings = (listings.getCount() == 0);
    RemoteViews remoteViews = null;

    // With no listings the phase is neither read nor advanced, so a pending transition is still
    // due once listings exist.
    if (hasNoListings) {

      // Without listings, show either the pending or the empty layout.
      remoteViews = new RemoteViews(context.getPackageName(),
          state.isPending() ? R.layout.widget_pending : R.layout.widget_empty);

    } else {
      switch (state.getPhase()) {
        case PLACE:
          remoteViews = WidgetViewFactory.createPlaceView(context, listings, state, actions);
          break;
        case RATE:
          remoteViews = WidgetViewFactory.createRatingView(context, listings, state, actions);
          break;
        // Transition phases are drawn once. The state then moves to the target phase and a refresh
        // is scheduled widgetRefreshMS later to draw it.
        case OPENING_RATINGS:
          remoteViews = WidgetViewFactory.createOpeningRatingsView(context, listings, state, actions);
          state.setPhase(WidgetPhase.RATE);
          scheduleDefaultRefresh(actions, context);
          break;
        case CLOSING_RATINGS:
          remoteViews = WidgetViewFactory.createClosingRatingsView(context, listings, state, actions);
          state.setPhase(WidgetPhase.PLACE);
          scheduleDefaultRefresh(actions, context);
          break;
      }
    }

    // Stays null only for a phase with no case above, and then the widgets are left as they were.
    if (remoteViews != null) {
      appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
    }

  }

  /** Schedules widget refresh. */
  private static void scheduleRefresh(WidgetActions actions, long deltaMS) {
    // Each call creates its own Timer, and the task runs on that Timer's thread, not the main
    // thread. The Timer is cancelled once the task has run, which ends its thread.
    final Timer timer = new Timer();
    final RefreshTask task = new RefreshTask(actions);
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        try {
          task.run();
        } finally {
          timer.cancel();
        }
      }
    }, deltaMS);
  }

  /** Schedules a refresh using an integer from res/integer. */
  private static void scheduleDefaultRefresh(WidgetActions actions, Context context) {
    scheduleRefresh(actions, context.getResources().getInteger(R.integer.widgetRefreshMS));
  }

  /**
   * Lifecycle broadcasts and user actions are redirected to HotpotService, so for these actions
   * the onUpdate, onEnabled and onDisabled callbacks of this class are never reached.
   */
  @Override
  public void onReceive(Context context, Intent intent) {

    String action = intent.getAction();

    // All appwidget actions are handled by HotpotService
    if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)
        || AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)
        || AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(action)
        || "com.google.googlenav.android.appwidget.hotpot.USER_ACTION".equals(action)) {
      // Send action to HotpotService for processing
      intent.setClass(context, HotpotService.class);
      context.startService(intent);
    } else {
      // Other actions get the default handling
      super.onReceive(context, intent);
    }

  }
}
