/*
 * Service started for a server-initiated message. Each start sets up app statics, starts the
 * server request queue and opens a session. It then passes the intent wrapped in "remote_intent"
 * to every registered IntentHandler whose matches accepts it. Each start also takes a wake lock
 * for FriendServiceHelper.delayMillis. TimeoutHandler then releases the lock and stops the
 * service, and onDestroy pauses the session, stops the queue and releases the lock.
 */
package com.google.googlenav.android.networkinitiated;

import net.RequestQueue;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import app.directions.AccountSession;

import com.google.googlenav.android.GmmAppState;
import com.google.googlenav.friend.android.FriendServiceCallback;
import com.google.googlenav.friend.android.FriendServiceHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NetworkInitiatedService extends Service {
  private PowerManager.WakeLock wakeLock;
  private AccountSession sessionManager;
  private Handler handler;
  /**
   * Both fields refer to the same list, built in onCreate.
   */
  private List handlers;
  private List allHandlers;

  private void shutdown() {
    if (sessionManager != null) {
      sessionManager.pauseAll();
    }
    // getInstance is checked because the queue may never have been created if no start ran.
    if (RequestQueue.getInstance() != null) {
      RequestQueue.getInstance().stop();
    }
    releaseWakeLock();
  }

  private void startTimeout() {
    // The lock stays held until the delayed message fires after
    // FriendServiceHelper.delayMillis.
    wakeLock.acquire();
    handler.sendEmptyMessageDelayed(0, FriendServiceHelper.delayMillis);
  }

  final void releaseWakeLock() {
    // TimeoutHandler and onDestroy both call this, and the isHeld check makes a call that finds
    // the lock released do nothing.
    if (wakeLock.isHeld()) {
      wakeLock.release();
    }
  }

  void dispatchIntent(Intent intent) {
    // Every matching handler runs, not only the first, in the order added in onCreate.
    for (Iterator it = handlers.iterator(); it.hasNext();) {
      IntentHandler handler = (IntentHandler) it.next();
      if (handler.matches(intent)) {
        handler.handle(intent);
      }
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
        NetworkInitiatedService.class.getSimpleName());
    handler = new TimeoutHandler(this);
    handlers = new ArrayList();
    // Registration results are checked before location requests.
    handlers.add(new RegistrationIntentHandler(this));
    handlers.add(new LocationUpdater(this));
    allHandlers = handlers;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    shutdown();
  }

  @Override
  public void onStart(Intent intent, int startId) {
    super.onStart(intent, startId);
    GmmAppState.initializeStatics(this);
    // The queue's worker sends the handlers' requests (shutdown stops it again).
    GmmAppState.createServerSession(this).start();
    sessionManager = FriendServiceHelper.startSession(this, new FriendServiceCallback(this));
    // The real request arrives wrapped in the "remote_intent" extra. A sticky restart brings none.
    if (intent != null) {
      dispatchIntent((Intent) intent.getParcelableExtra("remote_intent"));
    }
    startTimeout();
  }
}
