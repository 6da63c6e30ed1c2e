/*
 * Runs as an alarm-driven service. When terms are accepted and the hourly privacy check is due, it
 * drains the shared RequestQueue, enqueues a sync task and holds a partial wake lock for a fixed
 * delay while the queue works. If either condition fails, it stops at once. Session callbacks
 * switch the reporting privacy mode through FriendServiceHelper, and onDestroy pauses the session
 * and shuts down the queue.
 */
package com.google.googlenav.friend.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.SystemClock;

import app.consent.RmiConfirmRequest;
import app.consent.ResponseListener;
import app.consent.TermsAcceptanceTask;

import app.directions.AccountSession;

import geo.E6Point;

import net.RequestQueue;

import proto.ProtoMessage;

import R.AppContext;

import com.google.googlenav.android.GmmAppState;

public class BackgroundFriendService extends Service implements ResponseListener {

  /**
   * Static per process, so scheduleAlarm arms the repeating alarm only once until the process
   * restarts.
   */
  private static volatile boolean alarmScheduled;

  volatile boolean busy;

  private Handler handler;

  private WakeLock wakeLock;

  private AccountSession session;

  private void releaseResources() {
    if (session != null) {
      session.pauseAll();
    }
    RequestQueue q = RequestQueue.getInstance();
    if (q != null) {
      q.shutdown();
    }
  }

  public static void scheduleAlarm(Context context) {
    if (!alarmScheduled) {
      PendingIntent serviceIntent = PendingIntent.getService(context, 0,
        new Intent(context, BackgroundFriendService.class), 0);

      AlarmManager alarmManager =
        (AlarmManager) context.getSystemService(ALARM_SERVICE);

      // Canceling first replaces any alarm already armed with an equal PendingIntent.
      alarmManager.cancel(serviceIntent);

      // The first alarm fires one interval from now and then repeats every 3,240,000 ms (54
      // minutes). The wakeup clock type fires even while the device sleeps.
      alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
          SystemClock.elapsedRealtime() + FriendServiceHelper.getAlarmInterval(),
          FriendServiceHelper.getAlarmInterval(), serviceIntent);

      alarmScheduled = true;
    }
  }

  /**
   * force ignores busy. The isHeld check avoids releasing a lock that was never acquired, which
   * the platform rejects with an exception.
   */
  void stopIfIdle(boolean force) {
    if (force || !busy) {

      if (wakeLock != null && wakeLock.isHeld()) {
        wakeLock.release();
      }

      stopSelf();
    }
  }

  /**
   * While the enqueued task runs, busy turns a non-forced stopIfIdle into a no-op.
   */
  private void startSync() {
    busy = true;
    RequestQueue q = RequestQueue.getInstance();
    q.enqueue(new ServiceTaskCallback(this, this, null, true));
  }

  /**
   * Pairs the wake lock with message 0, sent to the handler after delayMillis (15 s by default).
   */
  private void scheduleTimeout() {
    wakeLock.acquire();

    handler.sendEmptyMessageDelayed(0, FriendServiceHelper.delayMillis);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
    this.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
        BackgroundFriendService.class.getSimpleName());

    this.handler = new ServiceRefreshHandler(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    releaseResources();
  }

  @Override
  public void onSessionResult(
      E6Point point, Long timestamp, ProtoMessage response,
      boolean success, RmiConfirmRequest request) {
    FriendServiceHelper.resumeTracking(this);
  }

  @Override
  public void onLoginResult(
      boolean success, RmiConfirmRequest request) {
    FriendServiceHelper.stopTracking(this);
  }

  @Override
  public void onStatusResult(
      boolean success, RmiConfirmRequest request) {
    FriendServiceHelper.pauseTracking(this);
  }

  @Override
  public void onStart(Intent intent, int startId) {
    super.onStart(intent, startId);

    GmmAppState.initializeStatics(this);
    AppContext.getInstance().getServiceInitializer().initialize();

    GmmAppState.createServerSession(this);
    session = FriendServiceHelper.startSession(
        this, new FriendServiceCallback(this));

    if (!TermsAcceptanceTask.isTermsAccepted()) {
      stopIfIdle(true);

    } else if (!FriendServiceHelper.isPrivacyCheckDue(this)) {
      stopIfIdle(true);

    } else {

      FriendServiceHelper.drainQueue();

      RequestQueue.getInstance().prepare();

      // Checks the due time again after the queue has been drained, before starting the sync.
      if (FriendServiceHelper.isPrivacyCheckDue(this)) {
        startSync();
      }

      RequestQueue.getInstance().processNext();

      scheduleTimeout();
    }
  }
}
