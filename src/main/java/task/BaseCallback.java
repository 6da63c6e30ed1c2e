package task;

/**
 * A task that a Scheduler runs after a delay, once or a number of times a period apart. Running it
 * runs execute (by default the Runnable it was given) and then onComplete.
 */
public class BaseCallback implements Runnable {
  private final Scheduler scheduler;
  private final Runnable task;
  private long delay;
  private long period;
  private int repeat;
  private int runs;
  private Object scheduled;
  private boolean cancelled;

  public BaseCallback(Scheduler scheduler) {
    this(scheduler, null);
  }

  /**
   * @param task what execute runs; null runs onExpired instead
   */
  public BaseCallback(Scheduler scheduler, Runnable task) {
    this.scheduler = scheduler;
    this.task = task;
  }

  /**
   * Milliseconds from schedule to the first run.
   */
  public void setDelay(long delay) {
    this.delay = delay;
  }

  public void setInitialDelay(long delay) {
    setDelay(delay);
  }

  /**
   * Milliseconds between runs; 0 runs once.
   */
  public void setPeriod(long period) {
    this.period = period;
  }

  public void setInterval(long period) {
    setPeriod(period);
  }

  /**
   * How many times a periodic task runs; 0 repeats until cancelled.
   */
  public void setRepeat(int repeat) {
    this.repeat = repeat;
  }

  /**
   * Schedules the first run; a task already scheduled starts over.
   */
  public synchronized void schedule() {
    scheduler.unschedule(scheduled);
    cancelled = false;
    runs = 0;
    scheduled = scheduler.schedule(this, delay);
  }

  public void start() {
    schedule();
  }

  /**
   * Stops the task before its next run.
   */
  public synchronized void cancel() {
    cancelled = true;
    scheduler.unschedule(scheduled);
    scheduled = null;
  }

  /**
   * One run on the scheduler's thread, and the next one scheduled.
   */
  void fire() {
    synchronized (this) {
      if (cancelled) {
        return;
      }
      runs++;
      boolean again = period > 0 && (repeat <= 0 || runs < repeat);
      scheduled = again ? scheduler.schedule(this, period) : null;
    }
    run();
  }

  @Override
  public void run() {
    execute();
    onComplete();
  }

  public void execute() {
    if (task != null) {
      task.run();
    } else {
      onExpired();
    }
  }

  /**
   * What a task given no Runnable does when it runs.
   */
  public void onExpired() {
  }

  /**
   * Called after each run.
   */
  public void onComplete() {
  }
}
