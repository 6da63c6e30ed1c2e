package app.server;

/**
 * Told when a ServerResponse has finished loading (DirectionsState waits on its route image).
 */
public interface Callback {
  void onResult(ServerResponse response);
}
