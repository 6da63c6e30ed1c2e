/*
 * Lifecycle, result and error notifications from a voice search listener; errors pass a map view.
 */
package app.voice;

import map.MapView;

public interface ListenerCallbacks {

  public void onStart();
  
  public void onStop();

  public void onError(MapView mapView);

  public void onResult(VoiceSearchEvent event);

  public void onCancel();
  
  public void onPause();

  public void onResume();
  
}
