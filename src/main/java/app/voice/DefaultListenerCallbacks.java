package app.voice;

import map.MapView;

/**
 * The callbacks of a configuration that has no voice search listener of its own: every event
 * of the search is let pass without effect.
 */
public class DefaultListenerCallbacks implements ListenerCallbacks {

  public void onStart() {
  }

  public void onStop() {
  }

  public void onError(MapView mapView) {
  }

  public void onResult(VoiceSearchEvent event) {
  }

  public void onCancel() {
  }

  public void onPause() {
  }

  public void onResume() {
  }
}
