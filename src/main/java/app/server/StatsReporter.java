package app.server;

import R.Log2;

/**
 * Static helpers that log the server-side usage events of the map screens as Log2 events: the
 * directions area (code 4) and the layers area (code 67).
 */
public class StatsReporter {
  private StatsReporter() {
  }

  /** A shared location was shown on the map with nothing further asked (DirectionsState, 600). */
  public static void reportNone() {
    Log2.log((short) 4, "n");
  }

  /** The steps of a route were asked for (EditorView, the done button). */
  public static void reportRequest() {
    Log2.log((short) 4, "r");
  }

  /** The size level of the layer item opened (NavigationLayer). */
  public static void reportSize(int size) {
    Log2.log((short) 67, "s", "s=" + size);
  }
}
