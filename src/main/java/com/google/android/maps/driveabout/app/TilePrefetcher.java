package com.google.android.maps.driveabout.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import app.core.CrashSafeThread;
import app.core.RouteSettings;
import app.core.Settings2;
import app.diagnostics.MapsLog;
import geo.Tile;
import app.navigation.DirectionsRequest;
import app.navigation.GuidanceStep;
import app.navigation.RouteGuidanceListener;
import app.navigation.RouteProgress;
import app.navigation.RouteStep;
import app.navigation.Trip;
import tiles.TileSource;

/**
 * Tile prefetching thread.
 * <p>
 * During active guidance, it iterates over the route and requests tiles from
 * the tile source.
 */
public class TilePrefetcher
    extends CrashSafeThread
    implements com.google.android.maps.driveabout.vector.LifecycleListener, RouteGuidanceListener {
  private final TileSource tileSource;
  private Looper looper;
  private Handler handler;

  private final RouteDirectionQueue tileQueue = new RouteDirectionQueue();
  /**
   * A batch runs only while active is true, idle is false and no request is pending.
   */
  private boolean idle = true;
  private boolean active;
  /**
   * Only one TIMER_EXPIRED message is queued at a time; scheduleIdle returns while this is set.
   */
  private boolean delayPending;

  /**
   * Tile requests sent but not yet reported through onTileLoaded.
   */
  private int pendingCount;
  private int errorCount;
  /**
   * Route index at the last posted step change, compared in onRerouteNeeded.
   */
  private int lastRouteIndex;

  private final StatusCallback statusCallback =
      new StatusCallback(this);

  /** Message indicates that the guidance route has changed. */
  private static final int NEW_ROUTE = 3;

  /** Message forms to post a step change message. */
  private static final int STEP_CHANGED = 4;

  /** The delay timer has expired, waking up the thread. */
  private static final int TIMER_EXPIRED = 5;

  /** Message posted when the guidance state changes. */
  private static final int STATE_CHANGED = 7;

  /**
   * Request from outside that tile queries should be done.
   */
  private static final int RESUME = 1;

  /**
   * Request from outside that tile queries should stop.
   */
  private static final int PAUSE = 2;

  /**
   * Time batch.
   */
  private static final int FRAMERATE_MS = 400;

  /**
   * Create a new prefetcher.
   * 
   * @param tileSource the source to load tiles from
   */
  public TilePrefetcher(TileSource tileSource) {
    super("TilePrefetcher");

    this.tileSource = tileSource;

    // The handler is built on the new thread; waiting here means sendMessage has a handler once
    // the constructor returns, unless interrupted.
    start();

    // Wait for handler to be initialized.
    try {
      synchronized (this) {
        // The loop covers spurious wakeups; execute() calls notifyAll after setting handler.
        while (handler == null) {
          wait();
        }
      }
    } catch (InterruptedException ex) {
      // Bail.
    }
  }

  /**
   * Post a message to the handler.
   * 
   * @param what Message to post.
   */
  private void postMessage(int what) {
    sendMessage(what, 0, null);
  }

  /**
   * Send a message to the handler.
   * 
   * @param what Message to send.
   * @param arg Argument to pass to the message (usually unused).
   * @param obj Object to pass in the {@code obj} field of the argument
   *        (usually unused).
   */
  /* package */ final void sendMessage(int what, int arg, Object obj) {
    // arg goes in arg1; arg2 is always 0.
    Message message = handler.obtainMessage(what, arg, 0, obj);
    handler.sendMessage(message);
  }

  /**
   * Post a message to the handler.
   * 
   * @param what Message to post.
   * @param obj Attached object.
   */
  private void postMessageWithArg(int what, Object obj) {
    sendMessage(what, 0, obj);
  }

  /**
   * Run idle processing now, or send a delayed timer-expired message after
   * the given delay.
   * 
   * @param delayMs Delay, in ms.
   */
  private void scheduleIdle(long delayMs) {
    // Nothing is scheduled unless prefetching is on, there is work, no timer is queued and no tile
    // is outstanding.
    if (!active || idle
        || delayPending || (pendingCount > 0)) {
      return;
    }

    // Delays of 4 ms or less run now: scheduleIdle(4) prefetches at once, scheduleIdle(5) posts a
    // timer.
    if (delayMs <= 4) {
      prefetchIfIdle();
    } else {
      Message message = handler.obtainMessage(TIMER_EXPIRED);
      handler.sendMessageDelayed(message, delayMs);
      // Set after posting so later calls return until onDelayExpired clears it.
      delayPending = true;
    }
  }

  /**
   * Handles a new route.
   * <p>
   * This is only called from the prefetch thread.
   * 
   * @param route new route
   */
  void onRouteChanged(Trip route) {
    // Feed the tile queue first: if the prefetcher is active, then the route
    // becomes part of the active request.
    idle = false;
    tileQueue.setRoute(route);

    // The route's first tile is requested at once with true as the third argument; batch requests
    // pass false.
    Tile tile = tileQueue.next();
    if (tile != null) {
      tileSource.request(tile, statusCallback, true);
      pendingCount += 1;
    }

    // If a tile was just requested, pendingCount is above zero and this returns at once, leaving
    // onTileLoaded to schedule; otherwise waits 20000 ms.
    scheduleIdle(20000);
  }

  /**
   * Handles a step change.
   * <p>
   * This is only called from the prefetch thread.
   * 
   * @param route active step
   * @param index index of new step
   */
  void onStepChanged(RouteStep route, int index) {
    // A null step or negative index leaves the queue and flags unchanged.
    if (route == null || index < 0) {
      return;
    }

    // Feed the tile queue first: if the prefetcher is active, then the route
    // becomes part of the active request.
    idle = false;
    tileQueue.onStepChanged(route, index);
    scheduleIdle((long) Settings2.getInstance().getBusyDelayMs());
  }

  /**
   * Activates prefetching.
   */
  /* package */ final void runSafely() {
    // Prefetching is on: scheduleIdle and prefetchIfIdle act only while active is set.
    active = true;
    scheduleIdle(20000);
  }

  /**
   * Receives notification from a tile provider that a request completed.
   * 
   * @param status status of the completed tile request
   */
  void onTileLoaded(int status) {
    // Each completion frees the outstanding count that blocks scheduleIdle.
    pendingCount -= 1;

    // A status of 0 is counted in errorCount.
    if (status == 0) {
      errorCount += 1;
    }

    RouteSettings s = Settings2.getInstance();
    // Any failure since the last batch switches to the busy delay; errorCount resets only in
    // prefetchBatch.
    scheduleIdle((errorCount == 0) ? s.getIdleDelayMs() : s.getBusyDelayMs());
  }

  /**
   * Pause message received.
   */
  /* package */ final void pause() {
    // Stops new scheduling; a queued timer still fires, but prefetchIfIdle then returns.
    active = false;
  }

  /**
   * Timer expired.
   */
  /* package */ final void onDelayExpired() {
    delayPending = false;
    prefetchIfIdle();
  }

  /**
   * Set the idle flag.
   */
  /* package */ final void setIdle() {
    // prefetchIfIdle does nothing until a route or step change clears this.
    idle = true;
  }

  /**
   * Idle processing.
   */
  private void prefetchIfIdle() {
    // Unless the prefetcher is active, or this isn't an idle signal, ignore.
    if (!active || idle || pendingCount != 0) {
      return;
    }

    // If there hasn't been a batch in a while, schedule one. Otherwise, delay.
    if (tileSource.getLoadTimeMs() >= FRAMERATE_MS) {
      prefetchBatch();
    } else {
      scheduleIdle(FRAMERATE_MS);
    }
  }

  /**
   * Submit a new batch of tile requests.
   */
  private void prefetchBatch() {
    // Errors are counted from this batch's start, so onTileLoaded picks its delay from recent
    // results.
    errorCount = 0;
    int batchSize = Settings2.getInstance().getBatchSize();

    for (int i = 0; i < batchSize; ++i) {
      Tile tile = tileQueue.next();
      // An empty queue ends the batch early and sets idle, so nothing more is scheduled until a
      // new route or step.
      if (tile == null) {
        idle = true;
        break;
      }
      tileSource.request(tile, statusCallback, false);
      pendingCount += 1;
    }
  }

  @Override
  public void execute() {
    try {
      // Background priority; a SecurityException is only logged and the thread carries on.
      android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
    } catch (SecurityException ex) {
      MapsLog.logException("Could not set thread priority", ex);
    }

    // The looper must be prepared on this thread before the handler is built, so messages are
    // handled here.
    Looper.prepare();
    looper = Looper.myLooper();
    handler = new BarMessageHandler(this);

    synchronized (this) {
      // Signal on the constructor waiting for the handler.
      notifyAll();
    }

    // Blocks handling messages until onDestroy quits the looper.
    Looper.loop();
  }

  /**
   * Guidance state changed.
   * 
   * @param state guidance state
   */
  @Override
  public void onStateChanged(RouteProgress state) {
    postMessage(STATE_CHANGED);
  }

  /**
   * Route response received.
   * 
   * @param request request object
   * @param state state at time of response
   */
  @Override
  public void onRouteResponse(DirectionsRequest request, RouteProgress state) {
    postMessage(STATE_CHANGED);
  }

  /**
   * Beginning guidance, post the new route and the current step.
   * 
   * @param state guidance state
   */
  @Override
  public void onGuidanceStart(RouteProgress state) {
    // The route is posted before the step, so the handler's queue receives them in that order.
    postMessageWithArg(NEW_ROUTE, state.getCurrentRoute());
    onGuidanceStop(state);
  }

  /**
   * Post the current step.
   * 
   * @param state guidance state
   */
  @Override
  public void onGuidanceStop(RouteProgress state) {
    // Records the route index for the check in onRerouteNeeded; meters travel in arg1, the step in
    // obj.
    lastRouteIndex = state.getRouteIndex();
    sendMessage(STEP_CHANGED, state.getMetersToNextStep(), state.getCurrentStep());
  }

  /**
   * Resume prefetching.
   */
  @Override
  public void onResume() {
    postMessage(RESUME);
  }

  /**
   * Step progression; ignored.
   */
  @Override
  public void onStepProgress(GuidanceStep step, int meters) {
  }

  /**
   * Step change; ignored.
   */
  @Override
  public void onStepChanged(GuidanceStep step, int meters) {
  }

  /**
   * Rerouting, post the current step so long as the route index has dropped
   * by at least 30000 since the last post.
   * 
   * @param state guidance state
   */
  @Override
  public void onRerouteNeeded(RouteProgress state) {
    if (state.getCurrentStep() == null) {
      return;
    }

    // Posts only if the route index dropped by 30000 or more since the last post: last 100000, now
    // 75000 gives 25000 and is skipped.
    if ((lastRouteIndex - state.getRouteIndex() < 30000)) {
      return;
    }

    lastRouteIndex = state.getRouteIndex();
    sendMessage(STEP_CHANGED, state.getMetersToNextStep(), state.getCurrentStep());
  }

  /**
   * Off route; ignored.
   * 
   * @param state guidance state
   */
  @Override
  public void onOffRoute(RouteProgress state) {
  }

  /**
   * Arrival.
   */
  @Override
  public void onArrival(RouteProgress state) {
    postMessage(STATE_CHANGED);
  }

  /**
   * Pause prefetching.
   */
  @Override
  public void onPause() {
    postMessage(PAUSE);
  }

  /**
   * Service shutdown; quits the looper.
   */
  @Override
  public void onDestroy() {
    if (looper != null) {
      // Ends Looper.loop() in execute(); if execute hasn't set looper yet, nothing happens.
      looper.quit();
    }
  }
}
