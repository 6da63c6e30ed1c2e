package stats;

import R.AppContext;
import R.Log2;

/**
 * Times one activity (a directions request, a running service) and logs how long it took: start
 * (init) marks the beginning, stop (record) logs the milliseconds since then under the event code
 * and action, and cancel (dismiss) forgets the start without logging. A stop with no start logs
 * nothing.
 */
public class EventTimer {
  private final String name;
  private final String action;
  private final short code;
  /** Monotonic start time, or -1 while not started. */
  private long startTime = -1;

  public EventTimer(String name, String action, short code) {
    this.name = name;
    this.action = action;
    this.code = code;
  }

  public synchronized void start() {
    startTime = AppContext.getInstance().getClock().monotonicMillis();
  }

  public void init() {
    start();
  }

  public synchronized void stop() {
    if (startTime < 0) {
      return;
    }
    long elapsed = AppContext.getInstance().getClock().monotonicMillis() - startTime;
    startTime = -1;
    Log2.event(code, action, "" + elapsed);
  }

  public void record() {
    stop();
  }

  public synchronized void cancel() {
    startTime = -1;
  }

  public void dismiss() {
    cancel();
  }

  @Override
  public String toString() {
    return name;
  }
}
