/*
 * Lets the user pick a driving destination from a list of actions, voice results, contacts and
 * starred items, then hands the choice to navigation by launching a view intent and finishing.
 * onCreate builds the dialog controller and the result adapter, resumes an active route if there
 * is one, and otherwise either shows the disclaimer dialog or shows the result adapter and
 * registers an idle handler. initialize() reads a last known position, subscribes to GPS and
 * network updates and calls refreshAdapter(), which runs beginNavigation() to check feature
 * restrictions before it sets navigationStarted. Until that flag is set, onPause finishes the
 * activity and onNewIntent ignores search intents.
 */
package com.google.android.maps.driveabout.app;

import android.app.ListActivity;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Contacts;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ListAdapter;

import brut.gmm.Entry;
import brut.gmm.Preferences;
import com.google.android.maps.driveabout.vector.VectorGlobalState;
import app.core.IdleTask;
import app.diagnostics.MapsLog;
import app.directions.FeatureRestrictions;
import geo.E6Point;
import location.DriveAboutLocation;
import app.navigation.Waypoint;

import java.util.ArrayList;
import java.util.List;

public class DestinationActivity extends ListActivity {
  /**
   * 14,400,000 ms is four hours; findLastKnownPosition rejects a fallback fix that is this old or
   * older.
   */
  private static final long FOURHOUR_DELAY = 14400000;

  /**
   * 600,000 ms is ten minutes; a GPS fix younger than this is taken at once, without comparing it
   * to the network fix.
   */
  private static final long TENMINUTE_DELAY = 600000;

  /**
   * The result adapter is displayed by default, and is replaced by other
   * lists.
   */
  ItemListAdapter resultAdapter;

  /** Dialogs are managed using a controller. */
  RmiController dialogHelper;

  /** Searches for destination suggestions. */
  private DestinationHistory placeSearcher;
  /**
   * Stays null until initialize() runs, which is why onPause checks it before removing updates.
   */
  private LocationManager locationManager;
  private LocationListener locationListener;
  /**
   * beginNavigation and refreshAdapter dereference this, so it must be non-null before either of
   * them runs.
   */
  DriveAboutLocation currentPosition;
  private Handler handler;

  // Set once navigation is allowed to start.
  private boolean navigationStarted;
  /**
   * Set only at the end of a successful initialize(), so the error-dialog path leaves it false and
   * a later call repeats the whole check; onResume and onPause also use it.
   */
  private boolean initialized;

  /**
   * Volume keys go to this controller before any other key handling in onKeyDown and onKeyUp.
   */
  private final VolumeKeyController keyHandler = new VolumeKeyController();

  /**
   * Sent by resumeIfActive so that a route already in progress is reopened instead of picking a
   * new destination.
   */
  private static final Uri resumeUri =
      Uri.parse("google.navigation:resume=true");

  /**
   * Set on BACK down so that onKeyUp acts only on a back press whose down event this activity
   * received.
   */
  private boolean backPressed;

  /** Runs when the message queue goes idle. */
  private final IdleTask idleHandler = new DestinationNamedTask(this,
      "DestinationActivityIdleHandler");

  /**
   * Retries the navigation check.
   */
  private final Runnable retryRunnable = new DestinationRefreshTask(this);

  /** Computes the elapsed time for the given location. */
  private static long locationAgeMillis(Location location) {
    // A null location counts as Long.MAX_VALUE old, so it fails both age thresholds and never wins
    // a comparison; a fix stamped five minutes ago gives 300,000.
    return (location == null)
        ? Long.MAX_VALUE
        : System.currentTimeMillis() - location.getTime();
  }

  /**
   * Removes a not-to-be-displayed search prefix.
   */
  private String stripPrefix(String query, String prefix) {
    // Only the query is lowercased, so the prefix must already be lowercase; with prefix "go to ",
    // "Go to Paris" becomes "Paris", while a null or unmatched query comes back unchanged.
    return query != null && query.toLowerCase().startsWith(prefix)
        ? query.substring(prefix.length()).trim()
        : query;
  }

  /**
   * Runs core initialization after we know that Maps is available.
   */
  final void initialize() {
    // Makes repeated calls no-ops once setup has finished.
    if (initialized) {
      return;
    }

    NavigationApplicationDelegate.install(getApplication());

    // If Maps isn't installed, show an error dialog.
    if (!NavigationApplicationDelegate.isMapsInstalled(this)) {
      showErrorDialog();
      return;
    }

    // beginNavigation dismisses this progress dialog once navigation is allowed.
    dialogHelper.showProgress(R.string.progress_finding_location);

    // Listen for user location changes.
    locationListener = new ResultForwarder(this);
    // The manager must exist before findLastKnownPosition and registerLocationUpdates, since both
    // use it.
    locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

    currentPosition = findLastKnownPosition();
    // With no usable fix, the list keeps its initial items until a location update arrives.
    if (currentPosition != null) {
      refreshAdapter();
    }
    registerLocationUpdates();

    StarredItemsList.queryStarredItems(this);

    initialized = true;
  }

  /**
   * Handles the selected action.
   */
  void handleAction(int position) {
    // The position here is the string resource id of the chosen action, not a list index; ids not
    // listed are ignored.
    switch (position) {
    case R.string.destination_type:
      onSearchRequested();
      break;
    case R.string.destination_speak:
      startVoiceRecognition();
      break;
    case R.string.destination_contacts:
      // This swaps in a child list; a back press in onKeyUp returns to resultAdapter.
      setListAdapter(ItemListAdapter.newAdaptive(this));
      break;
    case R.string.destination_starred:
      setListAdapter(ItemListAdapter.newSimple(this));
      break;
    }
  }

  /**
   * Navigates to the given query.
   */
  void searchAndNavigate(String query, int action) {
    // The waypoint carries only the query text, with no coordinates.
    navigateTo(new Waypoint(query, null, null, null), action);
  }

  /**
   * Displays the given location selections.
   */
  void showSuggestions(List suggestions) {
    // Each element is cast to String, so a non-String element throws ClassCastException.
    Waypoint[] choices = new Waypoint[suggestions.size()];
    for (int i = 0; i < choices.length; ++i) {
      choices[i] = new Waypoint((String) suggestions.get(i), null, null, null);
    }
    dialogHelper.showListChoiceDialog(choices, 2,
        new DestinationRouteEventListener(this));
  }

  /**
   * Dispatches to navigation for the given waypoint.
   */
  void navigateTo(Waypoint waypoint, int action) {
    DebugLog.log("D", action);
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // The activity finishes even if the launch fails, because launchIntent only logs a missing
    // target.
    intent.setData(DestinationUri.build(waypoint, 0));
    launchIntent(intent);
    finish();
  }

  /**
   * Resumes a running navigation, if there is one.
   */
  private boolean resumeIfActive(Intent intent) {
    // Only MAIN launches or relaunches from recent tasks may resume; any other intent returns
    // false here.
    if (!Intent.ACTION_MAIN.equals(intent.getAction())
        && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
      return false;
    }
    NavigationApplicationDelegate controller = NavigationApplicationDelegate.getInstance();
    // With no delegate or no current route there is nothing to resume, so normal startup
    // continues.
    if (controller == null || controller.getRoute() == null) {
      return false;
    }
    launchIntent(new Intent(Intent.ACTION_VIEW).setData(resumeUri));
    finish();
    return true;
  }

  private boolean hasActivityFor(String action) {
    Intent intent = new Intent(action);
    // True if at least one activity matches the action with the default category.
    return getPackageManager().queryIntentActivities(intent,
        PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
  }

  /**
   * Translates an item into a view mode.
   */
  static int mapState(NavAction item) {
    // Extras 1, 2 and 3 map to the same mode; any other value gives mode 0.
    int mode = 0;
    switch (item.getExtra()) {
    case 1:
      mode = 1;
      break;
    case 2:
      mode = 2;
      break;
    case 3:
      mode = 3;
      break;
    }
    return mode;
  }

  /**
   * Starts getting location updates.
   */
  private void registerLocationUpdates() {
    // Both providers report every 10,000 ms with a zero minimum distance, through the same
    // listener wrapped by Entry.preRequestLocationUpdates.
    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 0,
        Entry.preRequestLocationUpdates(locationListener));
    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 0,
        Entry.preRequestLocationUpdates(locationListener));
  }

  void launchIntent(Intent intent) {
    try {
      // A missing target is logged instead of crashing, so callers go on to their next step, such
      // as finish().
      startActivity(intent);
    } catch (ActivityNotFoundException e) {
      MapsLog.logError("Unable to start activity: " + intent);
    }
  }

  /**
   * Restarts Google Maps in direction finder (old-school) mode.
   */
  final void openMapsActivity() {
    // Launches a directions view URI aimed at an explicit class, then closes this activity.
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse("http://maps.google.com/?myl=saddr&dirflg=d&daddr="));
    intent.setClassName("com.example.googlemaps", "com.google.android.maps.MapsActivity");
    launchIntent(intent);
    finish();
  }

  /**
   * Starts free drive.
   */
  private void openFreeDrive() {
    Intent intent = new Intent("com.google.android.maps.driveabout.FreeDrive");
    // The intent is aimed explicitly at NavigationActivity, and this activity stays open.
    intent.setClass(this, NavigationActivity.class);
    launchIntent(intent);
  }

  /**
   * Opens the system screen for adding a contact.
   */
  private void insertContact() {
    Intent intent = new Intent(Intent.ACTION_INSERT);
    // SDK levels below 5 use the older Contacts.People URI.
    if (Build.VERSION.SDK_INT < 5) {
      intent.setData(Contacts.People.CONTENT_URI);
    } else {
      intent.setData(ContactSuggestionSource.CONTACTS_URI);
    }
    launchIntent(intent);
  }

  /**
   * Calls the voice recognition built-in intent activity.
   */
  private void startVoiceRecognition() {
    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
    // Asks for up to 10 candidates; request code 1 is the one onActivityResult handles.
    intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 10);
    startActivityForResult(intent, 1);
  }

  /**
   * Prefers a GPS fix younger than ten minutes; otherwise takes the newer of
   * the GPS and network fixes, if it is younger than four hours.
   */
  private DriveAboutLocation findLastKnownPosition() {
    Location gps = locationManager
        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
    Entry.onGetLastKnownLocation(gps);
    Location network = locationManager
        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    Entry.onGetLastKnownLocation(network);
    Location fallback;
    // Example: GPS 20 minutes old and network 2 minutes old fails this test, picks network as the
    // younger fallback and returns it because it is under four hours; with no GPS fix and a
    // network fix five hours old, the method returns null.
    if (gps != null && locationAgeMillis(gps) < TENMINUTE_DELAY) {
      return new DriveAboutLocation(gps);
    } else if (locationAgeMillis(gps) < locationAgeMillis(network)) {
      fallback = gps;
    } else {
      fallback = network;
    }
    if (locationAgeMillis(fallback) < FOURHOUR_DELAY) {
      return new DriveAboutLocation(fallback);
    }
    return null;
  }

  // Checks navigation and passes the current position to the result list.
  final void refreshAdapter() {
    // The adapter gets the position even when beginNavigation only shows a dialog or schedules a
    // retry.
    beginNavigation();
    resultAdapter.onPositionChanged(currentPosition.toGeoPoint());
  }

  /**
   * Marks navigation as started if it is allowed here, retrying or
   * complaining otherwise.
   */
  final void beginNavigation() {
    // Restrictions are checked only when Preferences.isIntNaviEnabled() is false; otherwise
    // navigation starts at once.
    if (!Preferences.isIntNaviEnabled()) {
      E6Point userPoint = currentPosition.toPoint();
      FeatureRestrictions restrictions =
          NavigationApplicationDelegate.getInstance().getFeatureRestrictions();
      if (!restrictions.applyRestriction(1,
          userPoint, false)) {
        // If isAllowed(1) is true, the unavailable dialog is shown; otherwise the progress dialog
        // stays up and retryRunnable runs again 200 ms later.
        if (restrictions.isAllowed(1)) {
          showNavigationDialog();
        } else {
          dialogHelper.showProgress(R.string.progress_waiting_for_location);
          handler.postDelayed(retryRunnable, 200);
        }
        // Returns without setting navigationStarted, so onPause will still finish the activity.
        return;
      }
    }
    DebugLog.log("e");
    dialogHelper.dismissProgress();
    navigationStarted = true;
  }

  /**
   * Informs the user that navigation isn't available here.
   */
  private void showNavigationDialog() {
    DestinationRetryListener retryListener = new DestinationRetryListener(this);
    DestinationDialogCancelListener cancelListener = new DestinationDialogCancelListener(
        this);
    // Offers retry and cancel listeners built with this activity.
    dialogHelper.showFatalDialog(R.string.navigation_unavailable_message,
        R.string.navigation_unavailable_title,
        R.string.retry, true, retryListener, cancelListener);
  }

  /**
   * Determines if we can listen for speech.
   */
  private boolean canRecognizeSpeech() {
    return hasActivityFor(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
  }

  /**
   * Shows the disclaimer dialog.
   */
  private void showPostLoginDialog() {
    // Installs the delegate here as well, because this path runs from onCreate, where initialize()
    // is not reached.
    NavigationApplicationDelegate.install(getApplication());
    dialogHelper.showCheckboxDialog(new DestinationDisclaimerListener(this),
        new DestinationExitListener(this));
  }

  /**
   * Shows an error dialog.
   */
  private void showErrorDialog() {
    dialogHelper.showInfoDialog(new OpenLocationSettingsListener(this),
        new FinishOnCancelListener(this), null);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode,
      Intent intent) {
    // Cancelled or failed results and a null intent are ignored.
    if (intent == null || resultCode != RESULT_OK) {
      return;
    }
    if (requestCode == 1) {
      ArrayList<String> strings = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
      if (strings == null || strings.size() == 0) {
        return;
      }
      // Lowercased once here to match the lowercased query compared in stripPrefix.
      String searchHint = getString(R.string.destination_speech_prefix).toLowerCase();
      ArrayList query = new ArrayList(strings.size());
      // Keeps the recognizer's order and drops results that are empty after stripping.
      for (String string : strings) {
        string = stripPrefix(string, searchHint);
        if (!TextUtils.isEmpty(string)) {
          query.add(string);
        }
      }
      if (query.size() != 0) {
        String first = (String) query.get(0);
        // The first candidate is shown in the countdown, and the full list goes to the callback.
        dialogHelper.showCountdownDialog(first, new SearchResultCallback(this, first, query));
      }
    }
  }

  @Override protected void onCreate(Bundle state) {
    // Entry is given the context and the debugger wait runs before super.onCreate.
    Entry.setContext(this);
    Entry.waitForDebugger();
    super.onCreate(state);
    keyHandler.start(this);
    // Must come before getListView(), which sets the content view; a window feature cannot be
    // requested after that.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    // Typing starts a local search.
    setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);

    // Enables debug logging.
    DebugLog.setEnabled(true);

    VectorGlobalState.initialize(this);

    // Initialize the members used for tracking our current state.
    handler = new Handler();
    placeSearcher = new DestinationHistory(this);
    dialogHelper = new RmiController(this);
    dialogHelper.setProgressListeners(new DestinationCancelListener(this),
        null);
    resultAdapter = ItemListAdapter.newInstance(this, placeSearcher,
        canRecognizeSpeech());

    // Sets up our list selection callback.
    getListView().setOnItemClickListener(new DestinationItemClickListener(this));

    // A resumed route returns early, so neither the adapter nor the idle handler is installed.
    if (resumeIfActive(getIntent())) {
      return;
    }

    // If isDisclaimerShown returns true, the dialog is shown and the list stays empty here;
    // otherwise the result list is shown and the idle handler is registered.
    if (SettingsActivity.isDisclaimerShown(this)) {
      showPostLoginDialog();
    } else {
      setListAdapter(resultAdapter);
      Looper.myQueue().addIdleHandler(idleHandler);
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu optionsMenu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.destination, optionsMenu);
    return true;
  }

  @Override public void onDestroy() {
    // Closed once and cleared so that this block does not run a second time.
    if (placeSearcher != null) {
      placeSearcher.close();
      placeSearcher = null;
    }
    dialogHelper.dismissAll();
    // Removes a pending retry so beginNavigation does not run after destroy.
    handler.removeCallbacks(retryRunnable);
    keyHandler.pause();
    super.onDestroy();
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyHandler.onKeyDown(keyCode, event)) {
      return true;
    }

    // BACK is consumed on key down; the action happens on key up.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      backPressed = true;
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (keyHandler.isHandledKey(keyCode, event)) {
      return true;
    }

    if (keyCode == KeyEvent.KEYCODE_BACK && backPressed) {
      backPressed = false;
      // If we're in the child adapter, back means "return to the main list".
      // Otherwise, the back button actually exits.
      if (getListAdapter() != resultAdapter) {
        // Inside a child list, back returns to the main list; on the main list it exits.
        setListAdapter(resultAdapter);
      } else {
        finish();
      }
    }

    return super.onKeyUp(keyCode, event);
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    if (resumeIfActive(intent)) {
      return;
    }

    // Intents are ignored until navigation has been allowed.
    if (navigationStarted) {
      if (Intent.ACTION_SEARCH.equals(intent.getAction())
          && intent.hasExtra(SearchManager.QUERY)) {
        final String query =
            intent.getStringExtra(SearchManager.QUERY);
        if (!TextUtils.isEmpty(query)) {
          // A non-empty search query starts navigation at once with action 5, which navigateTo
          // logs.
          searchAndNavigate(query, 5);
        }
      } else {
        // Any other intent returns the screen to the main list.
        setListAdapter(resultAdapter);
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case R.id.menu_free_drive:
      openFreeDrive();
      break;
    case R.id.menu_insert_contact:
      insertContact();
      break;
    default:
      return false;
    }
    return true;
  }

  @Override
  public void onPause() {
    super.onPause();
    keyHandler.destroy();
    // Leaving before navigation was allowed closes the activity.
    if (!navigationStarted) {
      finish();
    }
    // The idle handler is removed only if initialize() never completed.
    if (!initialized) {
      Looper.myQueue().removeIdleHandler(idleHandler);
    }
    if (locationManager != null) {
      // Updates stop while paused; onResume registers them again once initialized is true.
      locationManager.removeUpdates(locationListener);
    }
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    // Free drive is always hidden, and insert-contact shows only while a BaseContextLayer adapter
    // is displayed.
    menu.findItem(R.id.menu_free_drive).setVisible(false);
    if (getListAdapter() instanceof BaseContextLayer) {
      menu.findItem(R.id.menu_insert_contact).setVisible(true);
    } else {
      menu.findItem(R.id.menu_insert_contact).setVisible(false);
    }
    return true;
  }

  @Override public void onResume() {
    super.onResume();
    keyHandler.resume();
    if (initialized) {
      registerLocationUpdates();
    }
  }

  @Override public void setListAdapter(ListAdapter adapter) {
    super.setListAdapter(adapter);
    // The text filter is on for child lists and off for the main list.
    getListView().setTextFilterEnabled(adapter != resultAdapter);
    getListView().requestFocus();
  }
}
