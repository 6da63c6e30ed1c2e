/*
 * Callback handed a single Panorama result through onPlacemark.
 */
package app.directions;

public interface ResultCallback {
  void onPlacemark(Panorama placemark);
}
