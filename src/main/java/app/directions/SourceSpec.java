/*
 * Describes a route endpoint by source kind: 0 is a text query, 1 is a lat/lon pair, and 2, 3 and
 * 4 are accepted through the int constructor. toRequest turns a spec into a Waypoint according to
 * that kind.
 */
package app.directions;

import geo.E6Point;

public class SourceSpec {

    private final String name;
    private final E6Point location;
    private final int source;

    /**
     * Only 2, 3 and 4 are accepted; any other value throws IllegalArgumentException after the
     * fields are set. The location is (0, 0) and the name is null.
     */
    public SourceSpec(int source) {
        this(null, 0, 0, source);
        switch (source) {
            case 2:
            case 4:
            case 3:
                break; // OK
            default:
                throw new IllegalArgumentException("Invalid source: " + source);
        }
    }

    /**
     * Kind 1 with no name.
     */
    public SourceSpec(int lat, int lon) {
        this(null, lat, lon, 1);
    }

    public SourceSpec(String query) {
        this(query, 0, 0, 0);
    }

    private SourceSpec(String query, int lat, int lon, int type) {
        name = query;
        location = new E6Point(lat, lon);
        source = type;
    }

    public String getName() {
        return name;
    }

    public E6Point getLocation() {
        return location;
    }

    public int getSource() {
        return source;
    }

    /**
     * Kind 0 gives a query with no location, 1 a query with the stored point (its name is null
     * from the lat/lon constructor), 2 an empty waypoint, and 3 the stored coordinates. Kind 4
     * matches no case and returns null.
     */
    public Waypoint toRequest() {
        Waypoint swp = null;
        switch (source) {
            case 0: {
                swp = Waypoint.ofQueryAt(name, null);
                break;
            }
            case 1: {
                swp = Waypoint.ofQueryAt(name, location);
                break;
            }
            case 2: {
                swp = Waypoint.getEmpty();
                break;
            }
            case 3: {
                swp = Waypoint.ofCoordinates(location);
                break;
            }
        }

        return swp;
    }

}
