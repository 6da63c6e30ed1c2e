package data;

import place.PlaceDetails;
import place.PlaceLocation;

/**
 * A located result that carries the place items (segments) filed under it.
 */
public interface Route extends PlaceLocation {
  PlaceDetails[] getSegments();
}
