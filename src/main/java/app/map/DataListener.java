/*
 * Declares two callbacks, each receiving the MapViewport that gained or lost an item.
 */
package app.map;

public interface DataListener {
    void onItemAdded(MapViewport viewport);

    void onItemRemoved(MapViewport viewport);
}
