/*
 * An immutable route endpoint that records how it was made as a source code plus optional query,
 * coordinates, fingerprint, name, panorama id and placemark. Factories set the source and fill the
 * matching fields, and the is... predicates test that code. Two message forms split the state: the
 * static toMessage writes query, coordinates and fingerprint, and the instance toMessage writes
 * source, name and placemark. fromMessageWithPlacemark rebuilds a waypoint from that pair. equals
 * and hashCode cover all seven fields.
 */
package app.directions;

import app.consent.StoredItem;
import geo.E6Point;
import map.GeoMath;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;
import util.StringUtil;

public class Waypoint {
  /**
   * Source 2 with every field null, built during class initialisation through ofMapPoint.
   */
  private static final Waypoint EMPTY = ofMapPoint((E6Point)null);

  private final int source;
  private final String query;
  private final E6Point coordinates;
  private final String fingerprint;
  private final String name;
  private final String streetViewPanoramaId;
  private final Panorama placemark;

  private Waypoint(int source, String query, E6Point coordinates, String fingerprint, String name, String streetViewPanoramaId, Panorama placemark) {
    this.source = source;
    this.query = query;
    this.coordinates = coordinates;
    this.fingerprint = fingerprint;
    this.name = name;
    this.streetViewPanoramaId = streetViewPanoramaId;
    this.placemark = placemark;
  }

  public static ProtoMessage toMessage(Waypoint om) {
    ProtoMessage pm = new ProtoMessage(MessageDescriptors.WAYPOINT_LOCATION);
    // A null waypoint, or one with nothing set, yields an empty message; empty strings are omitted
    // like nulls.
    if (om != null) {
      if (om.getCoordinates() != null) {
        pm.setMessage(2, GeoMath.pointToMessage(om.getCoordinates()));
      }

      if (!StringUtil.isEmpty(om.getQuery())) {
        pm.setString(1, om.getQuery());
      }

      if (!StringUtil.isEmpty(om.getFingerprint())) {
        pm.setString(3, om.getFingerprint());
      }
    }

    return pm;
  }

  public static Waypoint getEmpty() {
    return EMPTY;
  }

  /**
   * Copies the placemark's query, coordinates, fingerprint, name and panorama id and keeps the
   * placemark too; placemark has to be non-null.
   */
  private static Waypoint fromSource(int source, Panorama placemark) {
    return new Waypoint(source, placemark.getQuery(), placemark.getLatLng(),
                        placemark.getFingerprint(), placemark.getName(), placemark.getPanoId(), placemark);
  }

  public static Waypoint ofCoordinates(E6Point coordinates) {
    return ofNamedCoordinates(coordinates, (String)null);
  }

  public static Waypoint ofNamedCoordinates(E6Point coordinates, String name) {
    return new Waypoint(1, (String)null, coordinates, (String)null, name, (String)null, (Panorama)null);
  }

  public static Waypoint fromMessage(ProtoMessage pm, ProtoMessage overridePm) {
    // Builds a source 3 waypoint from fields 1, 2 and 3 of pm and field 15 of overridePm; both
    // messages have to be non-null.
    String fingerprint = pm.getString(1);
    String name = pm.getString(3);
    String query = overridePm.getString(15);
    return ofResolved(fingerprint, GeoMath.messageToPoint(pm.getMessage(2)), name, (String)null, query);
  }

  public static Waypoint fromRouteStop(StoredItem item) {
    return new Waypoint(6, (String)null, item.getRequest(), (String)null, item.getName(), (String)null, (Panorama)null);
  }

  public static Waypoint withNames(Waypoint waypoint, String fingerprint, String name) {
    return new Waypoint(waypoint.source, waypoint.query, waypoint.coordinates, waypoint.fingerprint, fingerprint, name, waypoint.placemark);
  }

  public static Waypoint fromCoordinates(Panorama placemark) {
    return fromSource(7, placemark);
  }

  public static Waypoint fromFavorite(Panorama placemark) {
    // Same source 4 as ofFavorite, so both build equal waypoints from the same placemark.
    return fromSource(4, placemark);
  }

  public static Waypoint ofQuery(String query) {
    return new Waypoint(0, query, (E6Point)null, (String)null, (String)null, (String)null, (Panorama)null);
  }

  public static Waypoint ofQueryAt(String query, E6Point coordinates) {
    return new Waypoint(5, query, coordinates, (String)null, (String)null, (String)null, (Panorama)null);
  }

  /**
   * Source 3 is shared with from(Panorama), so both count as query-only in isQueryOnly.
   */
  public static Waypoint ofResolved(String query, E6Point coordinates, String fingerprint, String name, String streetViewPanoramaId) {
    return new Waypoint(3, query, coordinates, fingerprint, name, streetViewPanoramaId, (Panorama)null);
  }

  private static boolean equalsNullSafe(Object a, Object b) {
    // Both null count as equal, a null on one side only as unequal.
    if (a == null && b == null) {
      return true;
    } else if (a == null) {
      return false;
    } else {
      return a.equals(b);
    }
  }

  public static Waypoint ofMapPoint(E6Point coordinates) {
    return new Waypoint(2, (String)null, coordinates, (String)null, (String)null, (String)null, (Panorama)null);
  }

  public static Waypoint fromMessageWithPlacemark(ProtoMessage pm, ProtoMessage overridePm) {
    int source = pm.getInt(1);
    String name = pm.getString(2);
    // Field 3 is optional; without it the placemark stays null.
    Panorama placemark = pm.has(3) ? new Panorama(pm.getMessage(3)) : null;

    String query = overridePm.getString(1);
    String fingerprint = overridePm.getString(3);
    E6Point coordinates = GeoMath.messageToPoint(overridePm.getMessage(2));
    // Neither toMessage writes the panorama id, so it comes back null here.
    return new Waypoint(source, query, coordinates, fingerprint, name, (String)null, placemark);
  }

  public static Waypoint from(Panorama placemark) {
    return fromSource(3, placemark);
  }

  public static Waypoint ofFavorite(Panorama placemark) {
    return fromSource(4, placemark);
  }

  public ProtoMessage toMessage() {
    ProtoMessage result = new ProtoMessage(MessageDescriptors.WAYPOINT_STATE);
    // The source is always written, the name only when non-empty.
    result.setInt(1, source);
    if (!StringUtil.isEmpty(name)) {
      result.setString(2, name);
    }

    // The placemark proto is written only when the placemark holds one.
    if (placemark != null && placemark.hasProto()) {
      result.setMessage(3, placemark.getProtoRef());
    }

    return result;
  }

  public Waypoint withCoordinates(E6Point coordinates) {
    // Keeps every field but the placemark, which is dropped.
    return new Waypoint(source, query, coordinates, fingerprint, name, streetViewPanoramaId, (Panorama)null);
  }

  public boolean isQueryOnly() {
    // True for sources 0, 3, 4 and 5 and for any code no factory uses.
    return !isCurrentLocation() && !isMapPoint() && !isStopKind() && !isPlacemarkKind();
  }

  public int getSource() {
    return source;
  }

  public String getQuery() {
    return query;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (!(obj instanceof Waypoint)) {
      return false;
    } else {
      Waypoint other = (Waypoint)obj;
      // Compares the source too, so waypoints at the same coordinates but made by different
      // factories are unequal.
      return source == other.source && equalsNullSafe(query, other.query) && equalsNullSafe(coordinates, other.coordinates) && equalsNullSafe(fingerprint, other.fingerprint) && equalsNullSafe(name, other.name) && equalsNullSafe(streetViewPanoramaId, other.streetViewPanoramaId) && equalsNullSafe(placemark, other.placemark);
    }
  }

  public E6Point getCoordinates() {
    return coordinates;
  }

  public String getFingerprint() {
    return fingerprint;
  }

  public String getName() {
    return name;
  }

  public String getStreetViewPanoramaId() {
    return streetViewPanoramaId;
  }

  public Panorama getPlacemark() {
    return placemark;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Uses the same fields as equals, combined with the 31 multiplier, so equal waypoints hash
    // alike.
    result = 31 * result + source;
    result = 31 * result + (query == null?0:query.hashCode());
    result = 31 * result + (coordinates == null?0:coordinates.hashCode());
    result = 31 * result + (fingerprint == null?0:fingerprint.hashCode());
    result = 31 * result + (name == null?0:name.hashCode());
    result = 31 * result + (streetViewPanoramaId == null?0:streetViewPanoramaId.hashCode());
    result = 31 * result + (placemark == null?0:placemark.hashCode());
    return result;
  }

  /**
   * Source codes by factory: 0 ofQuery, 1 ofNamedCoordinates, 2 ofMapPoint, 3 ofResolved and
   * from(Panorama), 4 fromFavorite, 5 ofQueryAt, 6 fromRouteStop, 7 fromCoordinates.
   */
  public boolean isQuery() {
    return source == 0;
  }

  public boolean isCurrentLocation() {
    return source == 1;
  }

  public boolean isMapPoint() {
    return source == 2;
  }

  public boolean isPlacemarkKind() {
    // Source 7 comes from fromCoordinates.
    return source == 7;
  }

  public boolean isCoordinatesNamed() {
    // Source 5 comes from ofQueryAt, a query plus coordinates.
    return source == 5;
  }

  public boolean isStopKind() {
    // Source 6 comes from fromRouteStop.
    return source == 6;
  }

  @Override
  public String toString() {
    StringBuffer b = new StringBuffer();
    b.append("Waypoint {");
    // Lists only the non-null fields after the source.
    b.append("source=" + source);
    if (query != null) {
      b.append(", query=\"" + query + "\"");
    }

    if (coordinates != null) {
      b.append(", coordinates=" + coordinates);
    }

    if (fingerprint != null) {
      b.append(", fingerprint=\"" + fingerprint + "\"");
    }

    if (name != null) {
      b.append(", name=\"" + name + "\"");
    }

    if (streetViewPanoramaId != null) {
      b.append(", streetViewPanoramaId=\"" + streetViewPanoramaId + "\"");
    }

    if (placemark != null) {
      b.append(", placemark=\"" + placemark + "\"");
    }

    b.append("}");
    return b.toString();
  }
}
