/*
 * Exposes an item's name, its timestamp and a LocationInfo attribute.
 */
package app.directions;

public interface Descriptor {
   String getName();

   long getTimestamp();

   LocationInfo getAttribute();
}
