package task;

/**
 * A task that a Scheduler runs once, as soon as it can, on the Scheduler's thread. Subclasses put
 * the work in execute.
 */
public class BaseTask extends BaseCallback {

  public BaseTask(Scheduler scheduler) {
    super(scheduler);
  }

  public BaseTask(Scheduler scheduler, Runnable task) {
    super(scheduler, task);
  }
}
