/*
 * A background service that receives widget, alarm and location intents and forwards controller
 * work to a dedicated handler thread. onCreate builds that thread, the wake lock, the system
 * services, the preference-backed widget state, the listing repository and the controller, so the
 * other methods rely on it having run. postMessage raises pendingCount and acquires the wake lock.
 * Controller callbacks call onRequestComplete, and when the count reaches zero, or the five-minute
 * message 3 fires, resetPending releases the lock. The polling interval follows the age of the
 * last stored fix and uses either a handler message or an RTC alarm.
 */
package com.google.googlenav.android.appwidget.hotpot;

import R.Clock;

import R.AppContext;
import layers.PlatformLocationProvider;
import app.placemark.Placemark;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.text.format.DateUtils;

import com.google.googlenav.android.GmmAppState;
import com.google.googlenav.android.appwidget.hotpot.persistence.CursorListingRepository;
import com.google.googlenav.android.appwidget.hotpot.persistence.ListingRepository;
import com.google.googlenav.android.appwidget.hotpot.widget.HotpotWidgetProvider;
import com.google.googlenav.android.appwidget.hotpot.widget.PreferencesWidgetState;
import com.google.googlenav.android.appwidget.hotpot.widget.RatingSelection;
import com.google.googlenav.android.appwidget.hotpot.widget.WidgetActions;
import com.google.googlenav.android.appwidget.hotpot.widget.WidgetState;
import com.google.googlenav.android.login.LoginHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The service that sits behind the hotpot widget and connects it to the network.
 */
public class HotpotService extends Service implements ControllerListener {

  /**
   * Assigned in onCreate and read by methods that may run on other threads; volatile makes the
   * assignment visible across threads.
   */
  private volatile Looper looper;

  private volatile ControllerHandler handler;

  private PowerManager powerManager;
  private WakeLock wakeLock;

  private AlarmManager alarmManager;
  private LocationManager locationManager;

  private WidgetState widgetState;
  private ListingRepository listings;
  HotpotController controller;
  WidgetActions actions;

  /**
   * Number of posted requests not yet reported complete. It is guarded by this object's monitor,
   * because every method that reads or writes it is synchronized.
   */
  private int pendingCount = 0;

  /**
   * Posted with what set to 1, so ControllerHandler passes it to the controller. Removing the
   * earlier message 3 before sending a new one restarts the timeout with each request.
   */
  private synchronized void postMessage(int requestType, Object data) {
    Message msg = handler.obtainMessage();
    msg.what = 1;
    msg.arg1 = requestType;
    msg.obj = data;
    pendingCount++;
    // The wake lock is not reference counted, so repeated acquires need only the single release in
    // resetPending.
    wakeLock.acquire();

    // If the request takes longer than 5 minutes, reset the pending state
    handler.removeMessages(3);
    handler.sendEmptyMessageDelayed(3, 300000);
    handler.sendMessage(msg);
  }

  /**
   * Registers the same PendingIntent with each matching provider, using zero minimum time and
   * distance, so any fix starts the service with the polled action.
   */
  private void requestProviderUpdates(PendingIntent scheduledUpdate) {
    // Request updates from every enabled provider except GPS.
    for (String providerId : locationManager.getAllProviders()) {
      LocationProvider provider = locationManager.getProvider(providerId);
      if (provider == null || LocationManager.GPS_PROVIDER.equals(providerId)) {
        continue;
      }
      if (!locationManager.isProviderEnabled(providerId)) {
        continue;
      }
      locationManager.requestLocationUpdates(providerId,
          0, 0, scheduledUpdate);
    }
  }

  /**
   * Runs when the widget disabled action arrives: it wipes the stored widget state and listings
   * before the alarm and polling are cancelled.
   */
  private void disable(Context context) {
    widgetState.reset();
    listings.clearAll();
    // Stop the alarm now that we have no one to wake
    alarmManager.cancel(actions.updateIntent());
    // Disable the location update polling while no one is listening
    locationManager.removeUpdates(pollIntent());
    // Stop the service
    stopSelf();
  }

  /**
   * A null extra is ignored. Otherwise the location is wrapped in a Placemark under the
   * location_fix key and posted as request type 0, which the controller handles as a location fix.
   */
  private synchronized void handleLocation(Location location) {
    if (location == null) {
      return;
    }

    // Stop polling once a fix has arrived
    locationManager.removeUpdates(pollIntent());
    Map<String, Object> data = new HashMap<String, Object>();
    data.put("location_fix", new Placemark(location, 
        PlatformLocationProvider.format(location)));
    postMessage(0, data);
  }

  /**
   * Any queued handler poll (message 2) and the alarm are cleared first, so only one next poll is
   * ever scheduled.
   */
  private void scheduleNextPoll() {
    handler.removeMessages(2);
    PendingIntent updateIntent = actions.updateIntent();
    alarmManager.cancel(updateIntent);
    Placemark lastKnown = widgetState.getLocation();
    if (lastKnown == null) {
      // No location fix yet, so there is nothing to schedule
      return;
    }

    Clock clock = AppContext.getInstance().getClock();
    // The age of the stored fix picks the interval: under 15 minutes gives one minute, under an
    // hour gives 5 minutes, and anything older gives an hour. For example, a fix 20 minutes old
    // gives 5 minutes.
    long age = clock.getCurrentTimeMillis() - lastKnown.getTime();
    long nextPoll = DateUtils.HOUR_IN_MILLIS;
    if (age < DateUtils.MINUTE_IN_MILLIS * 15) {
      nextPoll = DateUtils.MINUTE_IN_MILLIS;
    } else if (age < DateUtils.HOUR_IN_MILLIS) {
      nextPoll = 5 * DateUtils.MINUTE_IN_MILLIS;
    }

    // Only the one-minute interval while the screen is on uses a handler message. Every other case
    // uses an RTC alarm, which does not wake the device; for example, a 5-minute poll always goes
    // to the alarm.
    if (powerManager.isScreenOn() && nextPoll <= DateUtils.MINUTE_IN_MILLIS) {
      handler.sendEmptyMessageDelayed(2,
          nextPoll);
    } else {
      alarmManager.set(AlarmManager.RTC,
          clock.getCurrentTimeMillis() + nextPoll, updateIntent);
    }
  }

  /**
   * Marks the widget pending and starts location polling; the first fix arrives as a
   * location_update_polled intent.
   */
  private void enable(Context context) {
    widgetState.setPending(true);
    requestProviderUpdates(pollIntent());
  }
  
  /**
   * Request code 0 and flags 0 produce an equal PendingIntent on every call, which lets
   * removeUpdates cancel what requestProviderUpdates registered.
   */
  private PendingIntent pollIntent() {
    Intent intent = new Intent(this, HotpotService.class);
    intent.setAction("location_update_polled");
    return PendingIntent.getService(HotpotService.this, 0, intent, 0);
  }

  final synchronized boolean hasPending() {
    return pendingCount > 0;
  }

  /**
   * True when at least one instance of the widget provider is placed; onStartCommand uses it to
   * ignore most actions once all widgets are removed.
   */
  private boolean hasWidgets() {
    ComponentName thisWidget = new ComponentName(this,
        HotpotWidgetProvider.class);
    AppWidgetManager manager = AppWidgetManager.getInstance(this);
    int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);
    return appWidgetIds.length > 0;
  }

  /**
   * Counts one finished request. Reaching zero or going below it drops the timeout message and
   * releases the wake lock.
   */
  @Override
  public synchronized void onRequestComplete() {
    pendingCount--;
    if (pendingCount <= 0) {
      resetPending();
    }
  }

  /**
   * Posts request type 2 with the chosen index; HotpotController checks the range before using it.
   */
  public void selectListing(int index) {
    Map<String, Object> data = new HashMap<String, Object>();
    data.put("additional_data_listing", Integer.valueOf(index));
    postMessage(2, data);
  }

  /**
   * The listing comes from the widget state's current index, not from the caller. The selection is
   * recorded before posting, and RatingSubmitCallback clears it when the submit ends.
   */
  public void rateListing(int rating, String detailsUrl) {
    Map<String, Object> data = new HashMap<String, Object>();
    data.put("additional_data_listing",
        widgetState.getListingIndex());
    data.put("additional_data_star_rating", rating);
    widgetState.setSelection(new RatingSelection(detailsUrl, rating));
    postMessage(1, data);
  }

  /**
   * Binding is not supported; the service is only driven through startService intents.
   */
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    // All controller work runs on this thread's looper, off the main thread.
    HandlerThread pollingThread = new HandlerThread("Hotpot-Controller");
    pollingThread.start();
    this.looper = pollingThread.getLooper();
    this.handler = new ControllerHandler(this, this.looper);
    this.powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
    this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, 
        HotpotService.class.getSimpleName());
    this.wakeLock.setReferenceCounted(false);
    this.alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    this.locationManager = (LocationManager) 
        getSystemService(Context.LOCATION_SERVICE);

    this.widgetState = new PreferencesWidgetState(
        getSharedPreferences("hotpot-prefs", MODE_PRIVATE));
    this.listings = new CursorListingRepository(this);
    this.actions = new PendingIntentFactory(this);
    this.controller = new HotpotController(listings, widgetState, this, actions);
  }

  /**
   * Releases the wake lock and ends the handler thread; messages still queued on the looper are
   * dropped.
   */
  @Override
  public void onDestroy() {
    resetPending();
    looper.quit();
  }

  /**
   * Also called by ControllerHandler on message 3 and by onDestroy. Removing message 3 stops a
   * stale timeout from firing later.
   */
  final synchronized void resetPending() {
    pendingCount = 0;
    if (wakeLock.isHeld()) {
      wakeLock.release();
    }
    handler.removeMessages(3);
  }

  /**
   * Every non-null intent first sets up the app statics, the server session and the login helper.
   * Enable and disable are handled even with no widgets placed, while the other actions need at
   * least one widget. A null intent does nothing.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      GmmAppState.initializeStatics(this);
      // Started here: outside the map screen nothing else sends what the controller submits.
      GmmAppState.createServerSession(this).start();
      new LoginHelper(this, null);

      String action = intent.getAction();
      if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)) {
        enable(this);
      } else if (AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(action)) {
        disable(this);
      } else if (hasWidgets()) {
        // Both location actions read the fix from the KEY_LOCATION_CHANGED extra.
        if ("location_update_stationary".equals(action)) {
          handleLocation((Location)intent.getParcelableExtra(
              LocationManager.KEY_LOCATION_CHANGED));
        } else if ("location_update_polled".equals(action)) {
          handleLocation((Location)intent.getParcelableExtra(
              LocationManager.KEY_LOCATION_CHANGED));
        } else if ("force_location_update".equals(action)) {
          requestProviderUpdates(pollIntent());
        } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE
            .equals(intent.getAction())) {
          // Redraws the widgets from stored state, then schedules the next poll from the stored
          // fix's age.
          HotpotWidgetProvider.refreshWidgets(this, 
              widgetState, listings, actions);
          scheduleNextPoll();
        } else if ("com.google.googlenav.android.appwidget.hotpot.USER_ACTION".equals(action)) {
          HotpotWidgetProvider.handleUserAction(getBaseContext(), intent,
              widgetState, this, listings, actions);
        }
      }
    }
    // Don't restart the service if it is killed
    return Service.START_NOT_STICKY;
  }

}
