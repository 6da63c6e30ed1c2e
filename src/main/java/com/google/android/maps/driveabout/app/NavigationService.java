/*
 * Runs a navigation session as an Android service. onCreate builds the request queue, location
 * manager, speech and vibration alerts, driver state, UI event handler and view controller. It
 * wires them together and registers receivers for connectivity, battery and dock broadcasts. Every
 * start intent goes through onStart, which may swap in an intent rebuilt from a recorded event
 * log. onStart then parses the destination URI and hands waypoints to the driver state only when
 * the destination or route index changed. The last destination URI and the chime setting are kept
 * in shared preferences, so a service created with no activity can restart the interrupted route.
 * The service and its activity each track whether the other is still alive, and the process exits
 * once both are gone.
 */
package com.google.android.maps.driveabout.app;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.IBinder;

import app.speech.AlertProvider;
import app.speech.ResourceAlertFactory;
import app.speech.SpeechAlertProvider;
import app.speech.VibrationAlerts;

import brut.gmm.Entry;

import com.google.android.maps.driveabout.vector.VectorGlobalState;
import com.google.android.maps.driveabout.vector.ViewPointSender;

import app.event.EventLog;
import app.eventlog.EventLogPlayerThread;
import app.eventlog.FileEventLog;
import app.eventlog.NavigationEventLog;
import app.eventlog.RandomUIEventInjector;
import app.eventlog.RingBufferEventLog;
import location.LocationManager2;
import app.diagnostics.MapsLog;
import app.navigation.NavigationThread;
import app.navigation.RouteOption;
import app.navigation.Waypoint;
import net.RequestQueue;
import tiles.MapTileStore;
import tiles.TileStoreRegistry;

import java.io.File;

public class NavigationService extends Service {
  private final BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
  private final BroadcastReceiver dockReceiver = new DockReceiver(this);
  private final BroadcastReceiver powerStateReceiver = new PowerStateReceiver(this);
  private final IBinder binder = new LocalBinder(this);
  private DestinationHistory destinationHistory;
  private RequestQueue requestQueue;
  private boolean isServiceAlive;
  private TilePrefetcher tilePrefetcher;
  AlertProvider alertProvider;
  private ResourceAlertFactory resourceAlertFactory;
  private VibrationAlerts vibrationAlerts;
  AlertController speechController;
  private ForegroundNotification foregroundNotification;
  private NavigationViewController viewController;

  private LocationManager2 locationManager;
  private RingBufferEventLog eventLog;
  boolean isFeatureTest;
  boolean isRerouting;
  /**
   * The last destination URL and route index accepted by onStart, compared against each new intent
   * to skip repeated requests for the same route.
   */
  private String lastUrl;
  private int lastRouteIndex;
  /**
   * Starts true, so the first onActivityResume with a real activity attaches it and clears the
   * flag.
   */
  private boolean isActivityPaused = true;

  DriverState driverState;
  UIEventHandler navigator;

  /**
   * Moves the driver state to a step and records the index in the event log when one is set.
   */
  private void setRouteIndex(int index) {
    driverState.setStepIndex(index);
    if (eventLog != null)
      eventLog.setRoute(null, index);
  }

  /**
   * Clearing both keys means a later onCreate without an activity finds no destination and stops
   * the service. onDestroy calls this.
   */
  public static void clearInterruptedState(Context context) {
    SharedPreferences sharedPrefs = context.getSharedPreferences("DriveAbout", MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPrefs.edit();
    editor.remove("InterruptedDestination");
    editor.remove("InterruptedChimeBeforeSpeech");
    editor.commit();
  }

  private void saveInterruptedDestination(Uri uri) {
    SharedPreferences sharedPrefs = getSharedPreferences("DriveAbout", MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPrefs.edit();
    editor.putString("InterruptedDestination", uri.toString());
    editor.commit();
  }

  private void setRoute(Waypoint[] waypoints, int startingWaypoint, RouteOption[] options) {
    driverState.setRouteData(waypoints, startingWaypoint, options);
    if (eventLog != null)
      eventLog.setRoute(waypoints, startingWaypoint);
  }

  /**
   * During a feature test or a reroute the driver state may not suspend, and updates resume if
   * there is a current step. Otherwise suspending is allowed. In that case, but only while the
   * activity is paused and driving has not stopped, a current step schedules a location request
   * and no current step pauses navigation.
   */
  final void updateNavigationState() {
    if ((isFeatureTest) || (isRerouting)) {
      driverState.disallowSuspend();
      if (driverState.hasCurrentStep()) {
        driverState.resumeUpdates();
      }
    } else {
      driverState.allowSuspend();
      if ((!isActivityPaused) || (driverState.isStopped()))
        return;
      if (driverState.hasCurrentStep())
        driverState.scheduleLocationRequest();
      else
        driverState.pauseNavigation();
    }
  }

  /**
   * The saved URI is replayed through onStart as a VIEW intent flagged as a user reroute, so the
   * duplicate check there cannot drop it. Chime suppression is restored after the route is set.
   * With nothing saved, the service stops itself.
   */
  private void restoreInterruptedNavigation() {
    SharedPreferences sharedPrefs = getSharedPreferences("DriveAbout", MODE_PRIVATE);
    String url = sharedPrefs.getString("InterruptedDestination", null);
    boolean suppressed = sharedPrefs.getBoolean("InterruptedChimeBeforeSpeech", false);

    foregroundNotification.cancel();

    if (url != null) {
      Intent intent = new Intent("android.intent.action.VIEW");
      intent.setData(Uri.parse(url));
      intent.putExtra("UserRequestedReroute", true);
      onStart(intent, 0);
      speechController.setSuppressed(suppressed);
    } else {
      stopSelf();
    }
  }

  /**
   * Cancels the notification and tears down the shared vector map state, then ends the whole
   * process.
   */
  private void exitApp() {
    foregroundNotification.cancel();
    VectorGlobalState.destroy();

    System.exit(0);
  }

  public void updateOrientation() {
    Configuration config = getResources().getConfiguration();
    // Television is checked first, so a configuration matching both is forced to day (1).
    if (ConfigurationUiMode.isTelevision(config)) {
      driverState.setForcedDaylight(1);
    } else if (ConfigurationUiMode.isCar(config)) {
      driverState.setForcedDaylight(0);
    } else {
      driverState.clearForcedDaylight();
    }
  }

  /**
   * Stored as well as applied, so restoreInterruptedNavigation can apply it again after a restart.
   */
  public void saveChimeState(boolean isSuppressed) {
    speechController.setSuppressed(isSuppressed);
    SharedPreferences sharedPrefs = getSharedPreferences("DriveAbout", MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPrefs.edit();
    editor.putBoolean("InterruptedChimeBeforeSpeech", isSuppressed);
    editor.commit();
  }

  public boolean isPaused() {
    return isActivityPaused;
  }

  public void onActivityPause() {
    // The guard makes repeated pause calls no-ops, so the navigator is paused only once per
    // resume.
    if (!isActivityPaused) {
      MapsLog.logDebug("NavigationService", "onActivityPause");
      navigator.onPause();
      isActivityPaused = true;
    }
  }

  public void onActivityResume() {
    if (isActivityPaused) {
      NavigationActivity activity = NavigationApplicationDelegate.getInstance().getActivity();
      MapsLog.logDebug("NavigationService", "onActivityResume: " + (activity == null ? "no activity" : "real activity"));
      // The navigator is attached even when the delegate has no activity, but the service counts
      // as resumed only with a real one. A later call can therefore attach it.
      navigator.attachActivity(activity);
      if (activity != null) {
        isActivityPaused = false;
      }
      updateRingerVolume();
    }
  }

  public void updateRingerVolume() {
    AudioManager manager = (AudioManager) getSystemService("audio");
    // Any ringer mode other than normal makes the navigator quit. In normal mode the system stream
    // is raised to its maximum, with flags 0 so no volume UI is shown.
    if (manager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
      navigator.onQuit();
    } else {
      manager.setStreamVolume(AudioManager.STREAM_SYSTEM, manager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM), 0);
    }
  }

  public void onActivityPauseCompleted() {
    MapsLog.logDebug("NavigationService", "onActivityPauseCompleted");
    // If the service was already destroyed while the activity was still showing, the activity
    // pausing is what ends the process.
    if (!isServiceAlive) {
      MapsLog.logDebug("NavigationService", "Activity paused, no service. Exiting.");
      exitApp();
    }
  }

  public void onActivityDestroy() {
    MapsLog.logDebug("NavigationService", "onActivityDestroy");
    navigator.detach();
  }

  /**
   * Finishing the activity when one exists leaves the service running; without one, the service
   * stops itself.
   */
  public void showActivityOrStop() {
    NavigationActivity view = NavigationApplicationDelegate.getInstance().getActivity();
    if (view != null) {
      view.finish();
    } else {
      stopSelf();
    }
  }

  public UIEventHandler getNavigator() {
    return navigator;
  }

  /**
   * Debug logging is turned off, and the location manager reads from a player thread loaded with
   * the file's events. The returned intent carries the log's recorded action, plus its destination
   * URI for a VIEW action, and is addressed to this service.
   */
  private Intent createReplayIntent(String eventLogFile, boolean isFeatureTest, int seed) {
    File file = new File(eventLogFile);
    MapsLog.logDebug("NavigationService", "Got REPLAY_LOG intent: " + file);
    this.isFeatureTest = isFeatureTest;

    DebugLog.setEnabled(false);

    NavigationEventLog replayLog = new FileEventLog(this, file);
    EventLogPlayerThread player = new EventLogPlayerThread();
    this.locationManager.setPlaybackSource(player);

    // A seed of 0 means a time-based seed; a negative seed disables random UI events.
    if (seed >= 0) {
      if (seed == 0)
        seed = (int) (System.currentTimeMillis() / 1000L);
      new RandomUIEventInjector(this.navigator, seed, 30, 10);
    }

    player.loadBatch(replayLog);
    Intent intent = new Intent(replayLog.getAction());
    if ("android.intent.action.VIEW".equals(replayLog.getAction())) {
      intent.setData(replayLog.getDestinationUri());
    }

    intent.setClass(this, NavigationService.class);
    return intent;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  @Override
  public void onCreate() {
    // The delegate is installed first, because later steps in this method use its instance.
    NavigationApplicationDelegate.install(getApplication());
    super.onCreate();
    MapsLog.logDebug("NavigationService", "onCreate");
    destinationHistory = new DestinationHistory(this);
    requestQueue = RequestQueue.getInstance();

    // At most two requests run at once.
    requestQueue.setEnabled(true);
    requestQueue.setConcurrency(2);
    DebugLog.setEnabled(true);
    DebugLog.logFlag(false);

    NavigationThread router = new NavigationThread(requestQueue);

    locationManager = new LocationManager2(this);
    navigator = new UIEventHandler();
    SpeechAlertProvider googleTts = new SpeechAlertProvider(this);
    googleTts.initialize(new ServiceTickListener(this));
    alertProvider = googleTts;
    resourceAlertFactory = new ResourceAlertFactory(this);
    vibrationAlerts = new VibrationAlerts(this);
    speechController =
        new AlertController(this, this.alertProvider, this.resourceAlertFactory, this.vibrationAlerts,
            new AudioFocusHelper(this));
    LayerManager sources = new LayerManager(this, this.requestQueue);
    foregroundNotification = new ForegroundNotification(this);
    driverState = new DriverState();
    viewController =
        new NavigationViewController(this, speechController, sources, foregroundNotification,
            new ViewPointSender(RequestQueue.getInstance()));

    driverState.initialize(this, navigator, router, locationManager, destinationHistory);
    navigator.initialize(this, viewController, router, driverState, eventLog);

    MapTileStore store = (MapTileStore) TileStoreRegistry.getStore("map");
    tilePrefetcher = new TilePrefetcher(store);
    // Route updates from the router also reach the prefetcher.
    router.setUpdateListener(tilePrefetcher);
    tilePrefetcher.onResume();
    registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

    registerReceiver(powerStateReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));

    IntentFilter dockFilter = new IntentFilter("android.intent.action.DOCK_EVENT");
    // The high priority lets this receiver get dock broadcasts ahead of lower-priority receivers
    // of ordered broadcasts.
    dockFilter.setPriority(1000);
    registerReceiver(dockReceiver, dockFilter);

    // No attached activity means the service was created on its own, so the interrupted route, if
    // any, is resumed.
    if (NavigationApplicationDelegate.getInstance().getActivity() == null) {
      restoreInterruptedNavigation();
    }

    NavigationApplicationDelegate.getInstance().setService(this);
    // Marks the service alive, so onActivityPauseCompleted does not end the process while the
    // service runs.
    this.isServiceAlive = true;
    Entry.postCreateNavigationService();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clearing the saved destination means a later onCreate does not restore this route.
    clearInterruptedState(this);
    unregisterReceiver(connectivityReceiver);
    unregisterReceiver(dockReceiver);
    unregisterReceiver(powerStateReceiver);
    tilePrefetcher.onDestroy();
    driverState.flushUpdates();
    alertProvider.release();
    resourceAlertFactory.release();
    requestQueue.shutdown();
    // With the activity already paused, nothing is left to wait for, so the process exits.
    // Otherwise isServiceAlive is set to false, so the activity's own pause completion ends the
    // process.
    if (isActivityPaused) {
      MapsLog.logDebug("NavigationService", "Service destroyed and activity paused. Exiting.");
      exitApp();
    } else {
      MapsLog.logDebug("NavigationService", "Service destroyed. Waiting for activity.");
      foregroundNotification.cancel();
      this.isServiceAlive = false;
    }
    NavigationApplicationDelegate.getInstance().setService(null);
  }

  /**
   * Restarted after its process was killed, the service gets onCreate only (which restores the
   * interrupted route), as on the releases onStart was written for: START_STICKY would hand
   * onStart a null intent.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    onStart(intent, startId);
    return START_STICKY_COMPATIBILITY;
  }

  @Override
  public void onStart(Intent startIntent, int startId) {
    MapsLog.logDebug("NavigationService", "onStart. Intent: " + startIntent);
    // The request queue is resumed on every start, before any route request is made.
    requestQueue.resume();
    updateOrientation();
    // An event_log extra turns this start into a replay. The seed defaults to -1, which means no
    // random UI events.
    String replayLog = startIntent.getStringExtra("event_log");
    Intent intent;
    if (replayLog != null) {
      intent = createReplayIntent(replayLog, startIntent.getBooleanExtra("is_feature_test", false),
          startIntent.getIntExtra("random_ui_seed", -1));
    } else {
      intent = startIntent;
    }

    if ("com.google.android.maps.driveabout.FreeDrive".equals(intent.getAction())) {
      MapsLog.logError("Action not supported");
      showActivityOrStop();
    } else {
      if (("com.google.android.maps.driveabout.FreeDrive".equals(intent.getAction()))
          && (!driverState.hasCurrentStep())) {
        setRouteIndex(0);
      } else if (("android.intent.action.VIEW".equals(intent.getAction()))
          && (intent.getData() != null)
          && DestinationUri.isSupportedScheme(intent.getData().getScheme())) {
        String url = intent.getDataString();

        DestinationUri destination = new DestinationUri(url);
        if (destination.isValid()) {
          // A cancel URI sets no route. With the force flag it also resets the view controller's
          // route configuration.
          if (destination.isCancel()) {
            if (destination.isForce()) {
              RouteConfig nc = this.viewController.getRouteConfig();
              nc.reset();
            }
          } else {
            Waypoint[] waypoints = destination.getWaypoints();
            int routeIdx = destination.getRouteIndex();
            RouteOption[] routeOptions = destination.getOptions();
            boolean reRoute = intent.getBooleanExtra("UserRequestedReroute", false);
            NavListeners listener = this.viewController.getRouteListener();
            Intent lastValidIntent = listener.getCurrentIntent();

            // A route is set when a reroute was asked for, when the route index changed, or when
            // the URL differs from both the last accepted one and the current intent's. For
            // example, the same URL sent twice with the same index and no reroute flag is ignored
            // the second time.
            if ((reRoute)
                || (routeIdx != lastRouteIndex)
                || ((!url.equals(lastUrl)) && (!url.equals(lastValidIntent.getDataString())))) {
              lastUrl = url;
              lastRouteIndex = routeIdx;

              // The URI is saved before the route is set, so a restarted service can replay it.
              saveInterruptedDestination(intent.getData());
              if (destination.hasSearch()) {
                SearchActivity
                    .saveSearch(this, destination.getSearchTarget().getAddress());
              }
              setRoute(waypoints, routeIdx, routeOptions);
            }
          }
        } else {
          MapsLog.logDebug("NavigationService", "Unable to parse URI: " + url);
        }
      }
      // With still no current step, the destination could not be used, so the activity is finished
      // or the service stopped. Otherwise updates start; with no activity attached,
      // onActivityResume attaches the navigator without one.
      if ((!driverState.hasCurrentStep())
          && (!"com.google.android.maps.driveabout.FreeDrive".equals(intent.getAction()))) {
        MapsLog.logInfo("Unable to get destination from intent: " + intent);
        showActivityOrStop();
      } else {
        driverState.startUpdates();
        if (NavigationApplicationDelegate.getInstance().getActivity() == null)
          onActivityResume();
      }
    }
  }
}
