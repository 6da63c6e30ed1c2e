/*
 * Sets up the navigation screen and keeps NavigationService in step with the activity lifecycle.
 * onCreate picks the first screen: the disclaimer dialog, a restore from the stored intent after a
 * restart, or a LoadingView. startNavigation clears the loading view, starts the service and calls
 * startIfReady. Once neither the disclaimer nor the loading view is pending and GPS is on (or the
 * check is skipped), startIfReady takes the wake lock, disables the keyguard, creates the map view
 * and binds the service; onPause undoes these steps and onResume repeats them. Keys, menu items
 * and searches reach the service's navigator once it is connected, and pendingStop records a back
 * press or pause that comes before that.
 */
package com.google.android.maps.driveabout.app;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import brut.gmm.Entry;
import app.diagnostics.MapsLog;
import app.event.EventLog;
import geo.BoundingBox;
import map.MapState;
import navigation.NavigationUri;

/**
 * This Activity is responsible for setting up the navigation view and
 * starting the NavigationService.
 */
public class NavigationActivity extends Activity {

  /**
   * Captured once when the class loads, in elapsed-realtime milliseconds, so it stays the same
   * across activity instances in one process.
   */
  static long startTime = SystemClock.elapsedRealtime();
  NavigationView view;

  /**
   * Read in onCreate from SettingsActivity.isDisclaimerShown; while it is true, startIfReady does
   * nothing and onPause dismisses the dialogs and stops navigation.
   */
  boolean disclaimerShown;
  /**
   * Set when back is released, or the activity pauses, before navigationService is connected,
   * recording a stop asked for before the service was there to take it.
   */
  boolean pendingStop;

  /**
   * True until startIfReady resumes rendering, and true again after onPause pauses it.
   */
  boolean mapPaused = true;
  /**
   * Armed on back key down and checked on key up, so a back release whose press this activity
   * never saw is ignored; losing window focus also clears it.
   */
  private boolean backKeyDown = false;

  /**
   * Screen-bright wake lock that also wakes the device; startIfReady acquires it and onPause
   * releases it if held.
   */
  private PowerManager.WakeLock wakeLock;
  private KeyguardManager keyguardManager;
  /**
   * Non-null exactly while this activity has the keyguard disabled, which lets disableKeyguard and
   * releaseKeyguard be called repeatedly without stacking locks.
   */
  private KeyguardManager.KeyguardLock keyguardLock;

  /**
   * When true, startIfReady and onPause proceed as if the GPS provider were enabled.
   */
  private boolean skipGpsCheck;
  /**
   * Whether bindService has been called since the last unbind, so that onPause and stopNavigation
   * unbind at most once.
   */
  private boolean serviceBound;
  
  RmiController dialogController;
  private NavigationMapView mapView;
  /**
   * Started in onCreate, paused and resumed with the activity, and destroyed in onDestroy; the key
   * handlers offer every key to it first.
   */
  private final VolumeKeyController volumeKeyController = new VolumeKeyController();
  
  /**
   * One connection object serves every bind and unbind, because unbindService must receive the
   * same connection that was bound.
   */
  private final ServiceConnection serviceConnection =
      new NavigationServiceConnection(this);
  /**
   * Null until the service is connected; key handling, search and menu preparation check it before
   * reaching the navigator.
   */
  NavigationService navigationService;
  private LoadingView loadingView;

  public static long getStartTime() {
    return startTime;
  }

  /**
   * The UI action to perform once the navigator has this activity, numbered as the state's
   * handleEvent numbers them (0: none); it is performed once.
   */
  private int pendingEvent;

  public void setPendingEvent(int event) {
    pendingEvent = event;
  }

  /**
   * Hands out the event and resets it to 0, so each event is delivered once; a second call right
   * after returns 0.
   */
  public int getPendingEvent() {
    int event = pendingEvent;
    pendingEvent = 0;
    return event;
  }

  /**
   * loadingView is cleared first because startIfReady returns early while it is non-null; the
   * delegate is registered and the service started before binding is tried.
   */
  final void startNavigation(Intent intent) {
    loadingView = null;
    initApp();
    startNavigationService(intent);
    startIfReady();
  }
  
  /**
   * The service gets a copy carrying all extras of the incoming intent, redirected to
   * NavigationService. A maps URL that asks for navigation (nav=1: the go-home shortcut's) is
   * handed on as the navigation URI the map's intent handler makes of it (AndroidIntentHandler),
   * the only form the service takes; the shortcut's URL has no viewport (sll, sspn) to add.
   */
  private void startNavigationService(Intent intent) {
    // The copy keeps action, data and every extra; only the target component changes to the
    // service.
    Intent startServiceIntent = new Intent(intent);
    startServiceIntent.setClass(this, NavigationService.class);
    Uri data = intent.getData();
    // Example: a hierarchical URI with nav=1 and daddr=X becomes the search URI built from X with
    // no viewport. Any other data is passed on unchanged, and the isHierarchical check keeps
    // getQueryParameter, which throws on opaque URIs, from being called on them.
    if (data != null && data.isHierarchical() && "1".equals(data.getQueryParameter("nav"))) {
      startServiceIntent.setData(Uri.parse(
          NavigationUri.buildSearchUri(data.getQueryParameter("daddr"), null, null)));
    }
    startService(startServiceIntent);
  }

  /**
   * A non-null loadingView holds back startIfReady until startNavigation clears it; the
   * IntentLaunchCallback keeps the intent for that later start.
   */
  final void showLoading(Intent intent) {
    loadingView = new LoadingView(this);
    loadingView.setTrigger(new IntentLaunchCallback(this, intent));
    setContentView(loadingView);
  }

  /**
   * Re-enables the keyguard only if this activity disabled it, then drops the lock so the next
   * disableKeyguard makes a fresh one.
   */
  private void releaseKeyguard() {
    if (keyguardLock != null) {
      keyguardLock.reenableKeyguard();
      keyguardLock = null;
    }
  }

  /**
   * keyguardManager is set in onCreate, before any lifecycle path that reaches this method.
   */
  private void disableKeyguard() {
    if (keyguardLock == null) {
      keyguardLock = keyguardManager.newKeyguardLock("NavigationActivity");
      keyguardLock.disableKeyguard();
    }
  }

  /**
   * Used when a saved state carries the restart marker: it re-registers with the delegate and
   * resends the stored intent to the service without showing the loading view, so the following
   * onResume can bind at once.
   */
  private void restoreFromIntent() {
    initApp();
    startNavigationService(getIntent());
  }
  
  /**
   * install may be called repeatedly (it initializes once per process), so every start path can
   * call this; it then points the shared delegate at this activity, which onDestroy clears again.
   */
  private void initApp() {
    NavigationApplicationDelegate.install(getApplication());
    NavigationApplicationDelegate delegate =
        NavigationApplicationDelegate.getInstance();
    delegate.setActivity(this);
  }
  
  private void onMapViewCreated() {
  }
  
  private void enableDithering() {
    WindowManager.LayoutParams params = getWindow().getAttributes();
    params.flags |= WindowManager.LayoutParams.FLAG_DITHER;
    getWindow().setAttributes(params);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    Entry.setContext(this);
    Entry.waitForDebugger();

    super.onCreate(savedInstanceState);

    volumeKeyController.start(this);

    enableDithering();

    // We must set before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);

    // Typed keys start a local search.
    setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);

    // Leave the window without a default background.
    getWindow().setBackgroundDrawable(null);

    wakeLock = ((PowerManager) getSystemService(POWER_SERVICE))
        .newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                     PowerManager.ACQUIRE_CAUSES_WAKEUP,
                     "NavigationActivity");

    // A true disclaimer flag wins over everything else; the restart branch reads the marker that
    // onSaveInstanceState writes, and a fresh launch with null saved state shows the loading view.
    disclaimerShown = SettingsActivity.isDisclaimerShown(this);
    dialogController = new RmiController(this);

    if (disclaimerShown) {
      showDisclaimer();
    } else {
      if (savedInstanceState != null && 
          savedInstanceState.getBoolean("IsActivityRestart", false)) {
        restoreFromIntent();
      } else {
        showLoading(getIntent());
      }
    }    
  }

  private void showDisclaimer() {
    // A local time, separate from the static startTime it shadows, recorded when the dialog is
    // shown and handed to DisclaimerAcceptListener.
    long startTime = SystemClock.elapsedRealtime();
    dialogController.showCheckboxDialog(new DisclaimerAcceptListener(this, startTime),
                                new NavigationCancelListener(this));
  }
  
  final void openLocationSettings() {
    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
  }
  
  private void showGpsDialog() {
    dialogController.showInfoDialog(new NavigationClickListener(this),
                                    new CancelListener2(this),
                                    null);
  }
  
  /**
   * Returns without effect while the disclaimer or the loading view is pending, so onResume can
   * call it unconditionally. With GPS off and no skip, it shows the GPS dialog and binds nothing.
   */
  private void startIfReady() {
    if (disclaimerShown || loadingView != null) {
      return;
    }

    if (skipGpsCheck || NavigationApplicationDelegate.isGpsEnabled(this)) {
      wakeLock.acquire();

      disableKeyguard();

      // The map view outlives pause and resume; only the first ready call creates it.
      if (mapView == null) {
        mapView = new NavigationMapView(this);
        onMapViewCreated();
      }

      // BIND_AUTO_CREATE creates the service if it is not already running.
      bindService(new Intent(this, NavigationService.class), serviceConnection, BIND_AUTO_CREATE);
      serviceBound = true;

      DebugLog.log(")");
      mapView.resumeRendering();
      mapPaused = false;
    } else {
      showGpsDialog();
    }
  }

  /**
   * Needs mapView from startIfReady. The new layout gets the dialog controller and the shared map
   * view, which is made visible and gets its gestures set up.
   */
  final void inflateNavigationView() {
    view = (NavigationView)(getLayoutInflater().inflate(R.layout.navigation, null));
    view.setController(dialogController);
    view.setMapView(mapView);

    mapView.setVisibility(View.VISIBLE);
    mapView.initGestures();
  }
  
  public NavigationView getNavigationView() {
    return view;
  }

  public RmiController getDialogController() {
    return dialogController;
  }

  /**
   * Both stopService and unbindService are needed, because a service that is started and also
   * bound is destroyed only when stopped and no longer bound; finish then closes the activity.
   */
  public void stopNavigation() {
    Intent intent = new Intent();
    intent.setClass(this, NavigationService.class);
    MapsLog.logDebug("NavigationActivity", "Stopping service.");
    stopService(intent);
    if (serviceBound) {
      unbindService(serviceConnection);
      serviceBound = false;
    }
    finish();
  }
  
  @Override
  public void onConfigurationChanged(Configuration config) {
    super.onConfigurationChanged(config);

    // Inflate a new NavigationView for the new configuration.
    if (view != null) {
      // The map view is detached from the old layout first so the same instance can be placed in
      // the newly inflated one; the navigator is attached to the new view before it becomes the
      // content view.
      view.removeMapView();
      inflateNavigationView();
      if (navigationService != null) {
        navigationService.getNavigator().attachView(view);
        navigationService.updateOrientation();
      }
      setContentView(view);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // The delegate's activity reference is cleared last; getInstance is null only if install never
    // ran in this process.
    volumeKeyController.destroy();
    
    if (mapView != null) {
      mapView.release();
    }

    if (navigationService != null) {
      navigationService.onActivityDestroy();
    }

    NavigationApplicationDelegate delegate = 
        NavigationApplicationDelegate.getInstance();
    if (delegate != null) {
      delegate.setActivity(null);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean result = false;
    // The volume controller gets first refusal. Back only arms backKeyDown and is consumed, the
    // action following on key up. The key code set in RmiPreference, when its one-button mode is
    // on and supported, calls the navigator's tryStart once the service is connected; other keys
    // get default handling, which includes the typed-key local search.
    if (volumeKeyController.onKeyDown(keyCode, event)) {
      result = true;
    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
      backKeyDown = true;
      result = true;
    } else if (navigationService != null && RmiPreference.isOneButtonRmi(this) && 
               RmiPreference.isRmiSupported(this) && keyCode == RmiPreference.getRmiRequestCode(this)) {
      DebugLog.log("I", true);
      result = navigationService.getNavigator().tryStart();
    } else {
      result = super.onKeyDown(keyCode, event);
    }
    return result;
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    boolean result = false;
    if (volumeKeyController.isHandledKey(keyCode, event)) {
      result = true;
    } else if (keyCode == KeyEvent.KEYCODE_BACK && backKeyDown) {
      backKeyDown = false;
      if (navigationService != null) {
        navigationService.getNavigator().exitIfIdle();
        result = true;
      } else {
        // The service is not connected yet: remember the stop request.
        pendingStop = true;
        result = true;
      }
    } else {
      result = super.onKeyUp(keyCode, event);
    }
    return result;
  }

  /**
   * Called in response to a low memory warning from the system.
   */
  @Override
  public void onLowMemory() {
    // Does nothing before startIfReady has created the map view.
    if (this.mapView != null) {
      this.mapView.releaseRendering();
    }
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Only the stored copy loses the UserRequestedReroute extra, so a restart that resends
    // getIntent() through restoreFromIntent carries no reroute request; the service still gets the
    // original intent with it.
    Intent myIntent = new Intent(intent);

    // Remove the reroute request from the stored intent.
    myIntent.removeExtra("UserRequestedReroute");
    setIntent(myIntent);

    startNavigationService(intent);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Any throwable, checked ones included, goes out unwrapped through rethrow, so callers see its
    // own type.
    try {
      // Call client code to handle menu selections.
      boolean result = Entry.onMainMenuItemSelected(item);

      // Handle Google Maps Navigation menu selections.
      if (!result) {
        // The navigator items rely on onPrepareOptionsMenu, which shows no menu until
        // navigationService is connected.
        switch (item.getItemId()) {
          case R.id.menu_item_search:
            onSearchRequested();
            break;
          case R.id.navigation_reroute:
          case R.id.navigation_restart:
            navigationService.getNavigator().restart();
            break;
          case R.id.navigation_orientation:
            navigationService.getNavigator().toggleOrientation();
            break;
          case R.id.navigation_bounds:
            // The bounds of the area the map view currently shows are handed to the navigator's
            // showLayers.
            BoundingBox bounds = view.getMapView().getMapState().getBoundingBox();
            navigationService.getNavigator().showLayers(bounds);
            break;
          case R.id.navigation_tts_on:
            navigationService.getNavigator().setVoiceEnabled(true);
            break;
          case R.id.navigation_tts_off:
            navigationService.getNavigator().setVoiceEnabled(false);
            break;
          case R.id.menu_item_stop:
            stopNavigation();
            break;
          case R.id.navigation_recenter:
            navigationService.getNavigator().resetView();
            break;
          case R.id.menu_item_slabel_std:
            navigationService.getNavigator().setMode(2);
            break;
          case R.id.menu_item_slabel_ii:
            navigationService.getNavigator().setMode(0);
            break;
          case R.id.menu_item_rmi:
            DebugLog.log("I", false);
            // With the warning preference set, the confirm dialog's ExitConfirmListener follows;
            // otherwise tryStart runs directly, as with the one-button key.
            if (RmiPreference.isRmiWarningShown(this)) {
              dialogController.showConfirmDialog(new ExitConfirmListener(this));
            } else {
              // Don't show confirm dialog.
              navigationService.getNavigator().tryStart();
            }
            break;
          case R.id.menu_item_settings:
            DebugLog.log("A");
            startActivity(new Intent(this, SettingsActivity.class));
            break;
          case R.id.menu_item_terms:
            Uri terms = Uri.parse(MapsLog.getTermsUrl());
            startActivity(new Intent(Intent.ACTION_VIEW, terms));
            break;
          case R.id.menu_item_privacy:
            Uri privacy = Uri.parse(MapsLog.getPrivacyUrl());
            startActivity(new Intent(Intent.ACTION_VIEW, privacy));
            break;
          case R.id.menu_item_legal_notices:
            Uri legalNotices = Uri.parse(MapsLog.getLegalNoticesUrl());
            startActivity(new Intent(Intent.ACTION_VIEW, legalNotices));
            break;
          case R.id.menu_item_provide_feedback:
            Uri supportMapsUrl = Uri.parse(MapsLog.getSupportUrl());
            startActivity(new Intent(Intent.ACTION_VIEW, supportMapsUrl));
            break;
          case R.id.navigation_map:
            view.toggleMapDisplay();
            break;
          case R.id.navigation_follow:
            navigationService.getNavigator().setFollowing(true);
            break;
          case R.id.navigation_no_follow:
            navigationService.getNavigator().setFollowing(false);
            break;
          case R.id.menu_item_event_log:
            EventLog.getInstance().dump();
            break;
          default:
            break;
        }
      }

      return result;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  public void onPause() {
    // Undoes startIfReady: the keyguard comes back, the service hears of the pause, rendering
    // pauses, the wake lock goes and the service is unbound before onActivityPauseCompleted is
    // called.
    super.onPause();

    volumeKeyController.pause();
    
    releaseKeyguard();

    if (navigationService != null) {
      navigationService.onActivityPause();
    } else if (!disclaimerShown
        && (NavigationApplicationDelegate.isGpsEnabled(this) || skipGpsCheck)) {
      // User has exited NavigationActivity before navigationService has started.
      pendingStop = true;
    }

    if (mapView != null) {
      mapView.pauseRendering();
    }

    // The isHeld check skips the release when startIfReady never acquired the lock, for example
    // with GPS off; releasing an unheld wake lock throws.
    if (wakeLock.isHeld()) {
      wakeLock.release();
    }

    DebugLog.log("(");
    if (serviceBound) {
      unbindService(serviceConnection);
      serviceBound = false;
    }
    mapPaused = true;

    if (navigationService != null) {
      navigationService.onActivityPauseCompleted();
    }

    // Pausing while the disclaimer is up counts as leaving navigation: its dialogs are dismissed
    // and stopNavigation finishes the activity.
    if (disclaimerShown) {
      // Dismiss the disclaimer dialog and stop navigation.
      dialogController.dismissAll();
      stopNavigation();
    }
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.navigation, menu);
    return true;
  }

  /**
   * Dynamically set the visibility of the menu so that certain menu items appear
   * only under certain circumstances.
   */
  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    if (navigationService != null) {
      // The navigator decides which items show, through a MenuVisibility wrapper around the menu.
      MenuVisibility menuVisibility = new MenuVisibility(menu);
      navigationService.getNavigator().prepareOptionsMenu(menuVisibility, this);
      return true;
    } else {
      // Don't show any menu options as the service is not connected yet.
      return false;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    volumeKeyController.resume();
    // Every resume passes through startIfReady, so coming back from the location settings screen
    // or another app binds again here.
    startIfReady();
  }
  
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    
    // Marks a restart so that onCreate restores from the intent.
    outState.putBoolean("IsActivityRestart", true);
  }
  
  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    // Losing focus drops an armed back press so its release is not acted on; regaining focus lets
    // the connected service refresh its ringer volume.
    if (!hasFocus) {
      backKeyDown = false;
    } else if (navigationService != null) {
      navigationService.updateRingerVolume();
    }
  }

  /**
   * Reaches the platform's startSearch past the override below, for callers holding this activity.
   */
  final void superStartSearch(String search, boolean goHome, Bundle options, boolean globalSearch) {
    super.startSearch(search, goHome, options, globalSearch);
  }
  
  @Override
  public void startSearch(String search, boolean goHome,
                          Bundle options, boolean globalSearch) {
    // Ignored until both the navigation view and the service exist. A null options bundle becomes
    // an empty one, the navigator searches with the current map state, and ResultCallback2 keeps
    // the original search arguments.
    if (view == null || navigationService == null) {
      return;
    }

    options = (options == null) ? new Bundle() : options;

    MapState mapState = view.getMapView().getMapState();
    ResultCallback2 callback = new ResultCallback2(this, search, goHome, globalSearch);
    navigationService.getNavigator().search(options, mapState, callback);
  }

  // Rethrows any throwable without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased at run time, so the throwable propagates unchanged even if it is
    // checked; the RuntimeException return type lets the call site be written as a throw
    // statement.
    throw (T) thrown;
  }
}
