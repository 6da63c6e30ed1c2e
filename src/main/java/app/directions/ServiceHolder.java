package app.directions;

import bridge.CallAdapter;
import bridge.CallHandler;
import task.Callback;

/**
 * Holds one shared Callback, built on first class initialisation. The class cannot be
 * instantiated.
 */
class ServiceHolder {
  static final Callback callback = new Callback(new CallAdapter(new CallHandler()));

  private ServiceHolder() {
  }
}
