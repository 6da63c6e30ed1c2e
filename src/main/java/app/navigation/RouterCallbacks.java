/*
 * Forwards request queue events to the router's NavigationThread. Errors go to onNetworkError, and
 * completed or cancelled DirectionsRequests go to onRouteResponse; other event types are dropped.
 */
package app.navigation;

import net.Event;
import net.Listener;

class RouterCallbacks implements Listener {
  final Router router;
  RouterCallbacks(Router router) {
    this.router = router;
  }

  @Override
  public void onError(int error, boolean fatal, String msg) {
    router.routeHandler.onNetworkError(error, fatal);
  }
  @Override
  public void onRequestCompleted(Event e) {
    if (e instanceof DirectionsRequest) {
      DirectionsRequest request = (DirectionsRequest) e;
      router.routeHandler.onRouteResponse(request);
    }
  }
  @Override
  public void onRequestCancelled(Event e) {
    if (e instanceof DirectionsRequest) {
      DirectionsRequest request = (DirectionsRequest) e;
      // Cancelled requests are given status 4 and then reach the same handler method as completed
      // ones.
      request.setStatus(4);
      router.routeHandler.onRouteResponse(request);
    }
  }

}
