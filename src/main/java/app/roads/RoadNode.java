package app.roads;

import java.util.ArrayList;

import geo.LatLng;
import geo.SourceInfo;

/**
 * A node of the road graph map matching walks: one straight piece of a road, from a start point to
 * an end point, with the road it belongs to, the links to the pieces that can follow it, and a
 * payload the matcher hangs on it for one fix (its {@code Candidate}).
 */
public class RoadNode {

  private final LatLng start;

  private final LatLng end;

  private final SourceInfo source;

  private final ArrayList links;

  private Object payload;

  /**
   * @param start first point of the piece, in the direction of travel
   * @param end last point of the piece
   * @param source the road the piece lies on, in the same direction
   * @param links the {@link NodeLink}s leaving this piece
   */
  public RoadNode(LatLng start, LatLng end, SourceInfo source, ArrayList links) {
    this.start = start;
    this.end = end;
    this.source = source;
    this.links = links;
  }

  /** The start point of the piece (the matcher projects fixes between this and the end point). */
  public LatLng getStart() {
    return start;
  }

  /** The end point of the piece. */
  public LatLng getEnd() {
    return end;
  }

  /** The direction of travel along the piece, in degrees. */
  public double getHeading() {
    return LatLng.bearing(start, end);
  }

  public SourceInfo getSource() {
    return source;
  }

  /** The {@link NodeLink}s leaving this piece. */
  public ArrayList getLinks() {
    return links;
  }

  public Object getPayload() {
    return payload;
  }

  public void setPayload(Object payload) {
    this.payload = payload;
  }
}
