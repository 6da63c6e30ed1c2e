/*
 * Route operations: start and end waypoints, track points and center, a zoom fitting a map view,
 * and the route message.
 */
package app.directions;

import geo.E6Point;
import geo.ZoomLevel;
import map.MapView;
import proto.ProtoMessage;

public interface RouteSession {
  int getLegCount(int index);

  ZoomLevel fitZoom(MapView view);

  void setStartWaypoint(Waypoint waypoint);

  Waypoint getEndWaypoint();

  void setEndWaypoint(Waypoint waypoint);

  E6Point[] getPoints();

  E6Point getCenter();

  ProtoMessage getRouteMessage();

  Waypoint getStartWaypoint();
}
