/*
 * Immutable holder for an E6Point, a name and an integer id, created only within this package.
 */
package app.consent;

import geo.E6Point;

public class PlaceRecord {
    public final E6Point point;
    public final String name;
    public final int id;

    PlaceRecord(E6Point point, String name, int id) {
        this.point = point;
        this.name = name;
        this.id = id;
    }
}
