/*
 * Polls friends' locations by enqueuing a search request, throttled by a clock and held back while
 * paused. Lifecycle callbacks drive a repeating timer: onStop, and onResume once terms are
 * accepted, run an immediate poll through schedule. After each result, onResultUpdated restarts
 * the timer only when the scheduler is idle and not paused and the result flag is false. run stops
 * the timer and polls again, so each cycle is one poll followed by re-arming on its result.
 * onStart and onPause cancel the timer.
 */
package app.consent;

import app.directions.AppHolder;
import app.directions.ConfigBuilder;
import app.directions.LifecycleListener;
import app.directions.ListenerRegistry;
import app.directions.SearchResult;
import geo.Bounds;
import R.AppContext;
import net.RequestQueue;
import task.BaseCallback;
import task.Scheduler;

public class PollScheduler implements ListenerRegistry, LifecycleListener, Runnable {
    private final LocationSharingManager target;
    private long lastRun;
    /**
     * Set true by schedule and false by onStart; a result re-arms the timer only while it is true.
     */
    private volatile boolean idle;
    private final BaseCallback limiter;
    private boolean paused = false;
    /**
     * Set by the first requestUpdate and never cleared in this class.
     */
    static volatile boolean running;

    public PollScheduler(LocationSharingManager target, Scheduler callback) {
        this.target = target;
        // The limiter is built around this Runnable and the given scheduler.
        limiter = new BaseCallback(callback, this);
    }

    public static void requestUpdate(ListenerRegistry listener) {
        ForwardingListener wrapper = new ForwardingListener(listener);
        ConfigBuilder builder = new ConfigBuilder()
                .setBounds(Bounds.getCurrent())
                .setEnabled(false)
                .setMode(7)
                .setListener(wrapper);
        SearchResult message = new SearchResult(builder.build(), null);
        RequestQueue.getInstance().enqueue(message);
        running = true;
    }

    public static boolean isRunning() {
        return running;
    }

    private void schedule() {
        idle = true;
        paused = false;
        tryPoll(this, 0);
    }

    private void startPolling() {
        // The first delay and the repeat interval are both 120000.
        limiter.setDelay(120000);
        limiter.setInterval(120000);
        limiter.start();
    }

    private void stopPolling() {
        AppHolder.getInstance().cancel(limiter);
    }

    @Override
    public void onStart() {
        idle = false;
        stopPolling();
    }

    @Override
    public void onStop() {
        schedule();
    }

    @Override
    public void onPause() {
        paused = true;
        stopPolling();
    }

    @Override
    public void onResume() {
        paused = false;
        if (TermsAcceptanceTask.isTermsAccepted()) {
            // When not idle, a poll runs right away; when idle, only the timer is re-armed.
            if (!idle) {
                schedule();
            } else {
                startPolling();
            }
        }
    }

    @Override
    public void onResultLoaded(SearchResult result) {
    }

    @Override
    public void onResultUpdated(SearchResult result, boolean flag) {
        stopPolling();
        if (idle && !flag && !paused) {
            startPolling();
        }
    }

    /**
     * When paused or throttled, the listener gets onResultLoaded(null) and no request is sent. lastRun
     * is read and updated under the lock, so concurrent callers within the interval send only one
     * request.
     */
    public void tryPoll(ListenerRegistry listener, long interval) {
        if (paused) {
            if (listener != null) {
                listener.onResultLoaded(null);
            }
        } else {
            synchronized (this) {
                long now = AppContext.getInstance().getClock().now();
                // With interval 0 the check always passes unless the clock has gone backwards. For
                // example, lastRun 1000, now 1500 and interval 1000 give 500 < 1000, so no request
                // is sent.
                if (now - lastRun < interval) {
                    if (listener != null) {
                        listener.onResultLoaded(null);
                    }
                    return;
                }
                lastRun = now;
            }
            // The location refresh runs outside the lock, before the request is enqueued.
            if (target != null) {
                target.refreshLocation(false, false);
            }
            requestUpdate(listener);
        }
    }

    /**
     * Polls the friends' locations now, past the throttle (tryPoll with interval 0); the listener,
     * when given, gets the result.
     */
    public void update(ListenerRegistry listener) {
        tryPoll(listener, 0);
    }

    @Override
    public void onReset() {
    }

    @Override
    public void run() {
        stopPolling();
        tryPoll(this, 0);
    }
}
