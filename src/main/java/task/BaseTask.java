package task;

/**
 * A task that a Callback runs once, as soon as it can, on the Callback's thread. Subclasses put
 * the work in execute.
 */
public class BaseTask extends BaseCallback {

  public BaseTask(Callback scheduler) {
    super(scheduler);
  }

  public BaseTask(Callback scheduler, Runnable task) {
    super(scheduler, task);
  }
}
