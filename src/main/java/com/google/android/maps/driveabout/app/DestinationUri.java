package com.google.android.maps.driveabout.app;

import android.net.Uri;

import app.navigation.RouteOption;
import app.navigation.Waypoint;
import geo.GeoPoint;
import util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A navigation uri ("google.navigation:ll=lat,lng&title=...&q=...&token=...") read into the route
 * it asks for, and built back from a route. A route with several waypoints lists each one's
 * parameters in turn, in the order ll, title, q, token: a parameter that does not come after the
 * current waypoint's last one starts the next waypoint.
 * Besides the waypoints, "index" names the waypoint the route starts from, "opt" carries route
 * options as option:index pairs, "cancel=true" ends navigation and "force=true" makes that cancel
 * reset the map's configuration.
 */
public class DestinationUri {
  private static final String SCHEME = "google.navigation";
  /** A waypoint's parameters, in the order they are written. */
  private static final List<String> WAYPOINT_KEYS = Arrays.asList("ll", "title", "q", "token");

  private final List<Map<String, String>> waypointParams = new ArrayList<Map<String, String>>();
  private final Map<String, String> params = new HashMap<String, String>();
  private final Waypoint[] waypoints;
  private final RouteOption[] options;

  public static boolean isSupportedScheme(String scheme) {
    return SCHEME.equals(scheme);
  }

  public DestinationUri(String url) {
    Uri uri = Uri.parse(url);
    if (isSupportedScheme(uri.getScheme()) && uri.getEncodedSchemeSpecificPart() != null) {
      Map<String, String> current = null;
      int lastKey = -1;
      for (String pair : uri.getEncodedSchemeSpecificPart().split("&")) {
        int eq = pair.indexOf('=');
        if (eq <= 0) {
          continue;
        }
        String key = pair.substring(0, eq);
        String value = Uri.decode(pair.substring(eq + 1).replace('+', ' '));
        int order = WAYPOINT_KEYS.indexOf(key);
        if (order >= 0) {
          if (current == null || order <= lastKey) {
            current = new HashMap<String, String>();
            waypointParams.add(current);
          }
          current.put(key, value);
          lastKey = order;
        } else {
          params.put(key, value);
        }
      }
    }
    waypoints = readWaypoints();
    options = readOptions(params.get("opt"));
  }

  /**
   * Waypoints whose "ll" does not parse are dropped, and with them the uri's route.
   */
  private Waypoint[] readWaypoints() {
    Waypoint[] result = new Waypoint[waypointParams.size()];
    for (int i = 0; i < result.length; i++) {
      Map<String, String> p = waypointParams.get(i);
      GeoPoint point = null;
      if (p.containsKey("ll")) {
        point = parsePoint(p.get("ll"));
        if (point == null) {
          return null;
        }
      } else if (!p.containsKey("q")) {
        // A title or token alone names no place.
        return null;
      }
      // An empty token only ends its waypoint (see build), so it reads as none.
      String token = p.get("token");
      result[i] = new Waypoint(p.get("q"), point, p.get("title"),
          StringUtil.isEmpty(token) ? null : token);
    }
    return result;
  }

  private static GeoPoint parsePoint(String latLng) {
    int comma = latLng.indexOf(',');
    if (comma < 0) {
      return null;
    }
    try {
      double lat = Double.parseDouble(latLng.substring(0, comma).trim());
      double lng = Double.parseDouble(latLng.substring(comma + 1).trim());
      if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
        return null;
      }
      return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lng * 1E6));
    } catch (NumberFormatException e) {
      return null;
    }
  }

  /**
   * Options that are not two numbers are skipped.
   */
  private static RouteOption[] readOptions(String opt) {
    List<RouteOption> result = new ArrayList<RouteOption>();
    if (opt != null) {
      for (String item : opt.split(",")) {
        int colon = item.indexOf(':');
        if (colon < 0) {
          continue;
        }
        try {
          result.add(new RouteOption(Integer.parseInt(item.substring(0, colon)),
              Integer.parseInt(item.substring(colon + 1))));
        } catch (NumberFormatException e) {
          // skipped
        }
      }
    }
    return result.toArray(new RouteOption[result.size()]);
  }

  /**
   * A cancel is valid by itself; anything else needs at least one waypoint that reads, and a
   * starting index within the route.
   */
  public boolean isValid() {
    if (isCancel()) {
      return true;
    }
    int index = getRouteIndex();
    return waypoints != null && waypoints.length > 0 && index >= 0 && index < waypoints.length;
  }

  public boolean isCancel() {
    return "true".equals(params.get("cancel"));
  }

  public boolean isForce() {
    return "true".equals(params.get("force"));
  }

  public Waypoint[] getWaypoints() {
    return waypoints;
  }

  /**
   * The waypoint the route starts from; 0 when the uri does not say or says something else than
   * a number.
   */
  public int getRouteIndex() {
    return StringUtil.parseInt(params.get("index"), 0);
  }

  public RouteOption[] getOptions() {
    return options;
  }

  /**
   * Whether the destination is a search query rather than a place on the map.
   */
  public boolean hasSearch() {
    Waypoint target = getSearchTarget();
    return target != null && target.getPoint() == null && target.getAddress() != null;
  }

  /**
   * The destination: the route's last waypoint, or null when there is none.
   */
  public Waypoint getSearchTarget() {
    if (waypoints == null || waypoints.length == 0) {
      return null;
    }
    return waypoints[waypoints.length - 1];
  }

  /**
   * The uri for a route through these waypoints, started from waypoint routeIndex.
   */
  public static Uri build(Waypoint[] route, int routeIndex) {
    StringBuilder b = new StringBuilder(SCHEME).append(':');
    Waypoint previous = null;
    for (Waypoint waypoint : route) {
      if (previous != null && waypoint.getPoint() == null
          && StringUtil.isEmpty(previous.getToken())
          && b.charAt(b.length() - 1) != ':') {
        // An empty token closes the previous waypoint, so this one's parameters start a new one.
        b.append("&token=");
      }
      appendWaypoint(b, waypoint);
      previous = waypoint;
    }
    if (routeIndex != 0) {
      b.append("&index=").append(routeIndex);
    }
    return Uri.parse(b.toString());
  }

  /**
   * The uri for a route to one waypoint.
   */
  public static Uri build(Waypoint waypoint, int routeIndex) {
    return build(new Waypoint[] {waypoint}, routeIndex);
  }

  private static void appendWaypoint(StringBuilder b, Waypoint waypoint) {
    GeoPoint point = waypoint.getPoint();
    if (point != null) {
      append(b, "ll", StringUtil.formatCoordinate(point.getLatitude()) + ","
          + StringUtil.formatCoordinate(point.getLongitude()));
    }
    append(b, "title", waypoint.getTitle());
    append(b, "q", waypoint.getAddress());
    append(b, "token", waypoint.getToken());
  }

  private static void append(StringBuilder b, String key, String value) {
    if (value == null || value.length() == 0) {
      return;
    }
    if (b.charAt(b.length() - 1) != ':') {
      b.append('&');
    }
    b.append(key).append('=').append(Uri.encode(value, ","));
  }

  /**
   * The travel mode the uri asks for: 2 (walking) for "mode=w", else 0.
   */
  public int getTravelMode() {
    return "w".equals(params.get("mode")) ? 2 : 0;
  }

  /**
   * The uri for a route through these waypoints with a travel mode; only mode 2 is written, as
   * "mode=w", the way navigation.NavigationUri writes it.
   */
  public static Uri build(Waypoint[] route, int routeIndex, int travelMode) {
    Uri uri = build(route, routeIndex);
    return travelMode == 2 ? Uri.parse(uri + "&mode=w") : uri;
  }
}
