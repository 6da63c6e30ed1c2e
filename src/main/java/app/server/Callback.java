package app.server;

/**
 * Told when a MapImageLoader has finished loading (DirectionsState waits on its route image).
 */
public interface Callback {
  void onResult(MapImageLoader response);
}
