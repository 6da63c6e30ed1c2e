package com.google.googlenav.android.appwidget.friends;

import net.RequestQueue;

import R.AppContext;
import app.consent.AbstractConsentTask;
import app.consent.PollScheduler;
import app.consent.StatsReporter;
import app.consent.StoredItem;
import app.directions.AppHolder;
import platform.BitmapImage;
import app.map.UIHelper;
import app.photo.PhotoCache;
import friends.FriendKey;
import stats.EventTimer;
import task.BaseCallback;
import task.BaseTask;
import view.FeatureSetManager;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.google.googlenav.android.GmmAppState;
import com.google.googlenav.android.networkinitiated.NetworkInitiatedService;
import com.google.googlenav.ui.android.AndroidUi;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Background service for updating the friends widgets.
 */
public class FriendsAppWidgetUpdateService extends Service {

  /**
   * Started in NOT_STARTED and stopped in FINISH, so it spans one update run.
   */
  private static EventTimer runningTracker =
      new EventTimer("latitude widget running",
          "wu", (short) 22);

  // Shared mutable state.
  final Object lock = new Object();
  /**
   * friends and selfFriend are written by FriendsUpdateListener and read by buildModel, both
   * holding lock. friends is either null or slotCount entries padded with trailing nulls.
   */
  List friends;
  StoredItem selfFriend;

  // Thread-safe.
  private final ConcurrentLinkedQueue pendingWidgetIds =
      new ConcurrentLinkedQueue();

  /**
   * Built at construction, which runs before onCreate starts AppHolder.
   */
  private final BaseCallback fetchTimer = createFetchTimer();
  private final BaseCallback locationTimer = createLocationTimer();
  /**
   * Set on the first ACTION_APPWIDGET_UPDATE and never cleared in this instance, so later update
   * broadcasts are ignored until the service is recreated.
   */
  private final AtomicBoolean updateStarted = new AtomicBoolean(false);
  /**
   * Consumed by getAndSet(false) in NOT_STARTED, so one request causes at most one location
   * update.
   */
  private final AtomicBoolean locationRequested = new AtomicBoolean(false);

  private WidgetViewBuilder renderer;
  FeatureSetManager friendsHelper;
  private FriendsUpdateListener updateListener;
  private com.google.googlenav.android.login.LoginHelper loginHelper;
  private AppWidgetManager widgetManager;
  PhotoCache photoCache;

  @Override
  public IBinder onBind(Intent intent) {
    // Started-only service; binding is not supported.
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // The same setup as the configure activity. It comes first because every helper below takes
    // AppHolder.getInstance().
    GmmAppState.initializeStatics(this);
    GmmAppState.createServerSession(this).start();
    AppHolder.getInstance().start();
    this.renderer = new WidgetViewBuilder(this);
    this.friendsHelper = new FeatureSetManager(AppHolder.getInstance());
    this.updateListener = new FriendsUpdateListener(this);
    this.loginHelper = new com.google.googlenav.android.login.LoginHelper(
        this, null);
    this.photoCache = new PhotoCache(null, loginHelper,
        AppHolder.getInstance(), true, Integer.MAX_VALUE);

    // An IllegalStateException from getInstance is taken to mean no UI is installed. An AndroidUi
    // is set only then, and an existing instance is kept.
    try {
      UIHelper.getInstance();
    } catch (IllegalStateException e) {
      UIHelper.setInstance(new AndroidUi());
    }

    this.widgetManager = AppWidgetManager.getInstance(this);
  }

  @Override
  public void onStart(Intent intent, int startId) {
    // Each branch only queues widget ids or posts a state; the state machine runs later through
    // postState.
    if (intent == null) {
      // Restarted without an intent: tell the service to finish.
      postState(FriendsUpdateState.FINISH);
      return;
    }
    if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(intent.getAction())) {
      addProviderWidgetIds(intent);
    } else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(
        intent.getAction())) {
      // Deleting one widget only reports stats; the service is not stopped here.
      StatsReporter.reportWd();
    } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(
        intent.getAction())) {
      // Only start an update once.
      if (!updateStarted.getAndSet(true)) {
        // Only ids from the first update broadcast are queued; later ones are dropped together
        // with their broadcast.
        addWidgetIdsFromIntent(intent);
        postState(FriendsUpdateState.NOT_STARTED);
      }
    } else if (AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(
        intent.getAction())) {
      // Exit as soon as all widgets are deleted.
      postState(FriendsUpdateState.FINISH);
    } else if ("com.google.googlenav.friend.android.FriendServiceHelper.SIGNED_IN_OUT".equals(
        intent.getAction())) {
      // Update once sign-in (or sign-out) has completed.
      addProviderWidgetIds(intent);
      // This branch does not consult updateStarted, so every sign-in change posts NOT_STARTED
      // again.
      postState(FriendsUpdateState.NOT_STARTED);
    } else {
      // Started in some other way: tell the service to finish.
      postState(FriendsUpdateState.FINISH);
    }
  }

  /**
   * Order of preference: the single EXTRA_APPWIDGET_ID, then EXTRA_APPWIDGET_IDS, then every id
   * bound to the intent's component. Repeats are allowed here, and pushToWidgets renders each id
   * once.
   */
  private void addWidgetIdsFromIntent(Intent intent) {
    if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
      pendingWidgetIds.add(intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    } else {
      int[] ids;
      if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {
        ids = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
      } else {
        ids = widgetManager.getAppWidgetIds(intent.getComponent());
      }
      int count = ids.length;
      for (int i = 0; i < count; i++) {
        pendingWidgetIds.add(ids[i]);
      }
    }
  }

  /**
   * Queues every id bound to FriendsAppWidgetProvider; the intent is not read. Ids accumulate
   * across calls.
   */
  private void addProviderWidgetIds(Intent intent) {
    ComponentName thisWidget =
        new ComponentName(this, FriendsAppWidgetProvider.class.getName());
    int[] ids = widgetManager.getAppWidgetIds(thisWidget);
    int count = ids.length;
    for (int i = 0; i < count; i++) {
      pendingWidgetIds.add(ids[i]);
    }
  }

  /**
   * Sends a message to the main thread to post the given state.
   */
  void postState(FriendsUpdateState state) {
    // FriendsUpdateListener posts FETCHED and FAILED through here rather than calling advanceState
    // directly.
    new BaseTask(
        AppHolder.getInstance(), new StateUpdateRunnable(this, state)).schedule();
  }

  /**
   * Advances the widget update as much as possible given the supplied
   * state and shared mutable state, and returns the new state.
   */
  final FriendsUpdateState advanceState(FriendsUpdateState state) {
    FriendsUpdateState newState;
    // Blocks the calling thread while holding the queue's monitor until in-flight requests finish
    // or fail to reach the server (failed requests wait in the queue for the worker's retries).
    // This way resolveState reads the final hasNetworkError. The loop re-checks isBusy after each
    // wake-up.
    RequestQueue networkQueue = RequestQueue.getInstance();
    synchronized (networkQueue) {
      while (networkQueue.isBusy() && !networkQueue.hasNetworkError()) {
        networkQueue.waitUntilIdle();
      }
      // Any active state may be replaced by NOT_SIGNED_IN_FAILURE or FAILED; FINISH and STOPPED
      // pass through unchanged.
      state = resolveState(state);
    }

    switch (state) {
      case NOT_SIGNED_IN_FAILURE:
        WidgetModel notSignedIn = buildModel(FetchResult.NOT_SIGNED_IN);
        // isReadyToUpdate is false on this path, so pushToWidgets picks the sign-in layout and the
        // empty model is not drawn.
        pushToWidgets(notSignedIn, true);
        newState = FriendsUpdateState.FINISH;
        break;
      case NOT_STARTED:
        // Each NOT_STARTED restarts the tracker and the 30 s fetch timeout. The stored model is
        // then pushed with updateComplete false, which keeps the in-progress view and clears the
        // timestamp.
        runningTracker.start();
        // Start the fetch timeout.
        fetchTimer.start();

        // Render the stored friend list.
        pushToWidgets(buildModel(FetchResult.CACHED), false);

        newState = locationRequested.getAndSet(false) ?
            FriendsUpdateState.NEEDS_LOCATION_UPDATE :
            FriendsUpdateState.NEEDS_FETCH;
        break;
      case NEEDS_LOCATION_UPDATE:
        // Request a location update.

        // Start the location update timer.
        locationTimer.start();
        // The locationTimer started above bounds the wait to 15 s, the same timeout passed with
        // the request. UPDATED_LOCATION cancels it.
        requestLocationUpdate();
        newState = FriendsUpdateState.UPDATING_LOCATION;
        break;
      case UPDATING_LOCATION:
        // Ignore if we are already waiting for a location update.
        newState = FriendsUpdateState.UPDATING_LOCATION;
        break;
      case UPDATED_LOCATION:
        // A location that arrives before the timer fires stops it, so the fetch is not triggered
        // twice from this path.
        locationTimer.cancel();
        newState = FriendsUpdateState.NEEDS_FETCH;
        break;
      case NEEDS_FETCH:
        // Step 2: execute the friend location fetch.
        PollScheduler.requestUpdate(updateListener);

        // The result comes back through updateListener, which posts FETCHED or FAILED.
        newState = FriendsUpdateState.FETCHING;
        break;
      case FETCHING:
        // Ignore.
        newState = FriendsUpdateState.FETCHING;
        break;
      case FETCHED:
        WidgetModel model = buildModel(FetchResult.COMPLETE);
        pushToWidgets(model, true /* finished */);
        // Widgets are pushed before saving. If save fails, it rethrows as RuntimeException only
        // after the widgets already show the new data.
        model.save();
        newState = FriendsUpdateState.FINISH;
        break;
      case FAILED:
        // A failed fetch falls back to the persisted model but still marks the update finished.
        pushToWidgets(buildModel(FetchResult.CACHED), true);
        newState = FriendsUpdateState.FINISH;
        break;
      case FINISH:
        fetchTimer.cancel();
        runningTracker.stop();

        // After this, STOPPED absorbs any later posts to this instance.
        stopSelf();
        newState = FriendsUpdateState.STOPPED;
        break;
      case STOPPED:
        // No-op.
        newState = FriendsUpdateState.STOPPED;
        break;
      default:
        // This should never be reached.
        newState = FriendsUpdateState.STOPPED;
    }
    return newState;
  }

  private WidgetModel buildModel(FetchResult result) {
    WidgetModel model;
    // COMPLETE snapshots the shared fields under lock, then builds avatars without holding it.
    if (result == FetchResult.COMPLETE) {
      // Copy the friend data
      List csFriends;
      StoredItem selfCopy;
      synchronized (lock) {
        if (this.friends != null) {
          // The list is copied, but the StoredItem objects inside are shared.
          csFriends = new ArrayList();
          csFriends.addAll(this.friends);
        } else {
          csFriends = null;
        }
        selfCopy = selfFriend;
      }

      // Convert the avatar images into framework bitmaps
      List avatars = null;
      if (csFriends != null) {
        // avatars stays index-aligned with csFriends. A null friend, or an image that is missing
        // or not ready, yields null, so showFriends can index both lists by slot.
        avatars = new ArrayList();
        int count = csFriends.size();
        for (int i = 0; i < count; i++) {
          StoredItem friend = (StoredItem) csFriends.get(i);
          if (friend == null ||
              photoCache.getImage(new FriendKey(friend.getItemKey(), 0)) == null) {
            avatars.add(null);
          } else {
            if (!photoCache.getImage(new FriendKey(friend.getItemKey(), 0)).isReady()) {
              avatars.add(null);
            } else {
              // The image content must be a BitmapImage, or this cast throws.
              avatars.add(((BitmapImage)
                   photoCache.getImage(new FriendKey(friend.getItemKey(), 0)).getContent()).getBitmap());
            }
          }
        }
      }

      // Stamped with the AppContext clock, the same clock hasFreshLocation compares against.
      model = new WidgetModel(csFriends, selfCopy, avatars,
          AppContext.getInstance().getClock().currentTimeMillis());
    } else if (result == FetchResult.NOT_SIGNED_IN) {
      // Long.MIN_VALUE marks "no update time"; fillTimestamp and save both skip it.
      model = new WidgetModel(null, null, null, Long.MIN_VALUE);
    } else {
      // Load a fresh widget model object from the persisted state.
      model = WidgetModel.load();
      // Used for CACHED and FAILED. A missing or corrupt record gives an empty model.
      if (model == null) {
        model = new WidgetModel(null, null, null, Long.MIN_VALUE);
      }
    }
    return model;
  }

  /**
   * Skips past any states which the service can't perform in the current
   * environment.
   */
  private FriendsUpdateState resolveState(FriendsUpdateState state) {
    RequestQueue networkQueue = RequestQueue.getInstance();
    // Terminal states are never redirected, so FINISH always reaches stopSelf.
    boolean updateActive = (state != FriendsUpdateState.FINISH &&
                            state != FriendsUpdateState.STOPPED);

    // Sign-in is checked before network errors: without an auth token and accepted terms, the
    // sign-in view wins even if the network also failed.
    if (!isReadyToUpdate() && updateActive) {
      return FriendsUpdateState.NOT_SIGNED_IN_FAILURE;
    } else if (networkQueue.hasNetworkError() && updateActive) {
      return FriendsUpdateState.FAILED;
    }
    return state;
  }

  private void pushToWidgets(WidgetModel data, boolean updateComplete) {
    // Render the friend data to every widget and push the result to
    // AppWidgetManager.
    AppWidgetManager appWidgetManager =
        AppWidgetManager.getInstance(this /* context */);

    // Copy all the widget IDs out of the pending queue.
    Queue allWidgetIds = new ConcurrentLinkedQueue();
    // Ids are copied, not removed, so every later push re-renders all widgets queued so far.
    synchronized (pendingWidgetIds) {
      allWidgetIds.addAll(pendingWidgetIds);
    }
    
    List appliedWidgetIds = new ArrayList();
    while (true) {
      try {
        // remove() throws NoSuchElementException on an empty queue, which ends the loop below.
        int id = ((Integer) allWidgetIds.remove()).intValue();
        // contains boxes id to Integer; ids queued several times are rendered once.
        if (appliedWidgetIds.contains(id)) {
          continue;
        }
        // The layout choice re-reads sign-in state for each widget instead of trusting the state
        // that led here.
        renderer.updateWidget(appWidgetManager, id, data, isReadyToUpdate(),
            updateComplete);
        appliedWidgetIds.add(id);
      } catch (NoSuchElementException e) {
        // Thrown by remove() once the queue is empty.
        break;
      }
    }
  }

  private void requestLocationUpdate() {
    // The PendingIntent that sends this service an update once the
    // location has been updated.
    Intent intent = new Intent(this, FriendsAppWidgetUpdateService.class);
    intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this intent and
    // replaces its extras.
    PendingIntent pendingIntent =
        PendingIntent.getService(getApplicationContext(), 0 /* requestCode */,
            intent, PendingIntent.FLAG_UPDATE_CURRENT);

    // Intent for a GPS location update handled by the
    // NetworkInitiatedService.
    Intent localIntent = new Intent("updateLocation");
    localIntent.putExtra("op", "updateLocation");
    localIntent.putExtra(
        "com.google.googlenav.android.networkinitiated.NetworkInitiatedHandler.PENDING_INTENT",
        pendingIntent);
    // 15000 ms, the same delay as locationTimer.
    localIntent.putExtra("timeout", 15000L);
    localIntent.putExtra("useGps", true);

    Intent networkInitiatedServiceIntent =
        new Intent(getApplicationContext(), NetworkInitiatedService.class);
    networkInitiatedServiceIntent.setAction(
        "com.google.googlenav.android.networkinitiated.action.LOCAL_INTENT");
    networkInitiatedServiceIntent.putExtra("remote_intent", localIntent);
    startService(networkInitiatedServiceIntent);
  }

  private boolean isReadyToUpdate() {
    // Both a stored auth token and the accepted-terms flag are required.
    boolean loggedIn =
        loginHelper.loadAuthToken() != null;
    boolean termsAccepted =
        AbstractConsentTask.readFlag("TERMS_ACCEPTED_SETTING");
    return loggedIn && termsAccepted;
  }
  
  private BaseCallback createFetchTimer() {
    BaseCallback timer = new FailedFetchCallback(this, AppHolder.getInstance());
    // 30000 ms fetch timeout, started in NOT_STARTED and cancelled in FINISH.
    timer.setDelay(30000L);
    return timer;
  }
  
  private BaseCallback createLocationTimer() {
    BaseCallback timer = new NeedsFetchCallback(this, AppHolder.getInstance());
    // 15000 ms location wait, started in NEEDS_LOCATION_UPDATE and cancelled in UPDATED_LOCATION.
    timer.setDelay(15000L);
    return timer;
  }
}
