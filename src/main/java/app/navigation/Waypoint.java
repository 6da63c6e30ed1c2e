/*
 * Describes a route endpoint as an address, a point, a title and a token, plus a label and a type
 * code that can be changed later. It can be built from a message (fields 1 address, 2 point, 3
 * token, 5 type), from its parts, from a point alone, or by copying another waypoint. toBundle
 * writes the same field numbers back. equals and hashCode cover all six fields, including the
 * changeable label and type, so changing either one changes the hash of a waypoint already stored
 * in a hash-based collection.
 */
package app.navigation;

import proto.ProtoMessage;
import app.core.CoordinateConverter;
import proto.descriptors.MessageDescriptors;
import geo.GeoPoint;

public class Waypoint {

    private final String address;
    private final GeoPoint point;
    private final String title;
    private final String token;
    private String label;
    private int type;

    public Waypoint(ProtoMessage bundle, String title) {
        this(bundle.getString(1), CoordinateConverter.toGeoPoint(bundle.getMessage(2)), title,
                bundle.getString(3));
        // Set after delegating, because the four-argument constructor resets type to 0.
        this.type = bundle.getInt(5);
    }

    public Waypoint(String address, GeoPoint point, String title, String token) {
        this.address = address;
        this.point = point;
        this.title = title;
        this.token = token;
        this.type = 0;
    }

    public Waypoint(Waypoint waypoint) {
        // The copy shares the point and string references and keeps the label and type, unlike the
        // four-argument constructor, which leaves the label null.
        this(waypoint, waypoint.title);
    }

    public Waypoint(Waypoint waypoint, String title) {
        this.address = waypoint.address;
        this.point = waypoint.point;
        this.title = title;
        this.token = waypoint.token;
        this.label = waypoint.label;
        this.type = waypoint.type;
    }

    public Waypoint(GeoPoint point) {
        // A point-only waypoint has type 0, so isTypeSet returns false.
        this(null, point, null, null);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isTypeSet() {
        // 0 is the unset type code.
        return type != 0;
    }

    public GeoPoint getPoint() {
        return this.point;
    }

    public String getAddress() {
        return this.address;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison: a subclass instance never equals a plain Waypoint.
        if (getClass() != obj.getClass())
            return false;
        Waypoint other = (Waypoint) obj;
        if (address == null) {
            if (other.address != null)
                return false;
        } else if (!address.equals(other.address))
            return false;
        if (type != other.type)
            return false;
        if (point == null) {
            if (other.point != null)
                return false;
        } else if (!point.equals(other.point))
            return false;
        if (title == null) {
            if (other.title != null)
                return false;
        } else if (!title.equals(other.title))
            return false;
        if (token == null) {
            if (other.token != null)
                return false;
        } else if (!token.equals(other.token))
            return false;
        if (label == null) {
            if (other.label != null)
                return false;
        } else if (!label.equals(other.label))
            return false;
        return true;
    }

    public String getTitle() {
        return title;
    }

    public String getToken() {
        return token;
    }

    public ProtoMessage toBundle() {
        ProtoMessage bundle = new ProtoMessage(MessageDescriptors.WAYPOINT);
        // Title and label are not written, so a waypoint rebuilt from this bundle takes its title
        // from the constructor argument and has no label.
        if (this.address != null) {
            bundle.setString(1, this.address);
        }
        if (this.point != null) {
            bundle.setMessage(2, CoordinateConverter.toMessage(this.point));
            // The type is written only alongside a point.
            bundle.setInt(5, this.type);
        }
        if (token != null) {
            bundle.setString(3, this.token);
        }
        return bundle;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the same six fields as equals, so equal waypoints produce equal hashes.
        result = prime * result
                + ((this.address == null) ? 0 : this.address.hashCode());
        result = prime * result + this.type;
        result = prime * result + ((this.point == null) ? 0 : this.point.hashCode());
        result = prime * result + ((this.title == null) ? 0 : this.title.hashCode());
        result = prime * result + ((this.token == null) ? 0 : this.token.hashCode());
        result = prime * result + ((this.label == null) ? 0 : this.label.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "[addr:" + this.address + " point:" + this.point + " type:" + this.type + " title:" + this.title + " token:" + this.token + "]";
    }
}
