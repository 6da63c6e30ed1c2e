package net;

/**
 * Something the request queue carries and reports to its listeners: a request on its way to the
 * server. A listener that gets one passes it to the thread where its outcome should be handled and
 * runs dispatchResult there when the reply arrived, or dispatchUi when the request was given up.
 */
public abstract class Event {
  private volatile boolean cancelled;

  /**
   * False once the request has been removed from its queue or given up.
   */
  public boolean isActive() {
    return !cancelled;
  }

  /**
   * Marks this event as no longer wanted; the queue drops it without sending it.
   */
  public void setCancelled() {
    cancelled = true;
  }

  /**
   * Runs the handling of a completed request.
   */
  public abstract void dispatchResult();

  /**
   * Runs the handling of a request that was given up.
   */
  public abstract void dispatchUi();

  /**
   * Same as dispatchResult.
   */
  public void update() {
    dispatchResult();
  }

  /**
   * Same as dispatchUi.
   */
  public void release() {
    dispatchUi();
  }
}
