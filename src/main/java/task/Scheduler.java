package task;

import android.os.Handler;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs scheduled tasks (BaseCallback, BaseTask) one at a time, on a worker thread of its own or on
 * the thread of a Handler, such as the UI thread's.
 */
public class Scheduler {
  private final Handler handler;
  private ScheduledThreadPoolExecutor worker;

  /**
   * Runs tasks on a worker thread of its own.
   */
  public Scheduler() {
    this.handler = null;
    start();
  }

  /**
   * Runs tasks on the handler's thread.
   */
  public Scheduler(Handler handler) {
    this.handler = handler;
  }

  /**
   * Starts the worker thread again after stop; tasks scheduled meanwhile were dropped.
   */
  public synchronized void start() {
    if (handler == null && worker == null) {
      worker = new ScheduledThreadPoolExecutor(1, r -> {
        Thread thread = new Thread(r, "Callback");
        thread.setDaemon(true);
        return thread;
      });
      worker.setRemoveOnCancelPolicy(true);
    }
  }

  /**
   * Stops the worker thread; tasks not yet run are dropped.
   */
  public synchronized void stop() {
    if (worker != null) {
      worker.shutdownNow();
      worker = null;
    }
  }

  /**
   * Runs task once after delay milliseconds.
   *
   * @return what cancel needs, or null when the scheduler is stopped
   */
  synchronized Object schedule(final BaseCallback task, long delay) {
    if (handler != null) {
      Runnable posted = task::fire;
      handler.postDelayed(posted, delay);
      return posted;
    }
    if (worker == null) {
      return null;
    }
    return worker.schedule(task::fire, delay, TimeUnit.MILLISECONDS);
  }

  synchronized void unschedule(Object scheduled) {
    if (scheduled instanceof ScheduledFuture) {
      ((ScheduledFuture) scheduled).cancel(false);
    } else if (scheduled != null && handler != null) {
      handler.removeCallbacks((Runnable) scheduled);
    }
  }

  /**
   * Stops the task; it does not run again.
   */
  public void cancel(BaseCallback task) {
    task.cancel();
  }

  public void unregister(BaseCallback task) {
    cancel(task);
  }
}
