package app.directions;

import bridge.MainThreadHandler;
import bridge.CallHandler;
import task.Scheduler;

/**
 * Holds one shared Scheduler, built on first class initialisation. The class cannot be
 * instantiated.
 */
class ServiceHolder {
  static final Scheduler callback = new Scheduler(new MainThreadHandler(new CallHandler()));

  private ServiceHolder() {
  }
}
