/*
 * Shows either up to three selectable route rows or a single summary row for the chosen route,
 * with all rows inflated from one layout. setRoutes picks the mode from how many routes it
 * receives. updateSelection refreshes the summary title, distance and time from the route stored
 * by setRoutes, so setRoutes must run first. buildRouteLabel names a route after its main roads,
 * and the route summary view uses it as well.
 */
package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import app.navigation.StepInstruction;
import app.navigation.Trip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A view with route selector rows for one or more routes and either a text
 * summary of the route title.
 */
public class RouteSelectorView extends LinearLayout {
  /**
   * The maximum number of rows.
   */
  private static final int MAX_ROUTES = 3;

  DestinationFormatter formatter;

  /**
   * Route selection listener.
   */
  RouteListener2 selectionListener;

  /**
   * Route rows.
   */
  private final RouteSelectorRow[] routeItems =
      new RouteSelectorRow[MAX_ROUTES];

  /**
   * Route summary row.
   */
  private RouteSelectorRow summaryItem;

  /**
   * All routes.
   */
  private Trip[] routes;

  /**
   * Route.
   */
  private Trip route;

  /**
   * Selected route index.
   */
  private int selectedIndex;
  
  /**
   * Create instance
   */
  public RouteSelectorView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public RouteSelectorView(Context context) {
    super(context);
    init(context);
  }

  /**
   * Walks stop pairs starting one before the departure index, pairing each stop's road name with
   * the next stop's duration. A road is listed once if its duration exceeds a quarter of
   * departureTime; with departureTime 1200 the bar is 300, so a 400 leg counts. Two or more listed
   * roads are joined with the via string. Otherwise the road with the longest leg is used, and
   * with no named road the shortest-route string is returned.
   */
  static String buildRouteLabel(
      Context context, Trip route, int departureIndex, int departureTime) {
    List<String> names = new ArrayList<String>();
    String bestName = null;
    // Starts at 0, so only positive durations can select a best name.
    float bestDetourDuration = 0;
    if (departureIndex > 0) {
      --departureIndex;
    }
    for (int i = departureIndex; i < route.getStopCount() - 1; ++i) {
      StepInstruction step = route.getStop(i).getStep();
      if (step == null || step.getRoadName() == null) {
        continue;
      }
      float detourDuration = route.getStop(i + 1).getDuration();
      if (detourDuration > bestDetourDuration) {
        bestDetourDuration = detourDuration;
        bestName = step.getRoadName();
      }
      // List all relevant roads on this route.
      if (detourDuration > (departureTime * 0.25f) &&
          !names.contains(step.getRoadName())) {
        names.add(step.getRoadName());
      }
    }
    String label;
    if (names.size() > 1) {
      label = TextUtils.join(context.getString(R.string.route_label_via), names);
    } else if (bestName != null) {
      label = bestName;
    } else {
      label = context.getString(R.string.route_label_shortest);
    }
    return label;
  }

  /**
   * The three route rows are bound to the layout slots in order; the summary row is built with
   * true and made non-clickable.
   */
  private void init(Context context) {
    this.formatter = DestinationFormatter.getInstance();

    LayoutInflater inflater = (LayoutInflater)
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.route_selector_view, this, true);
    this.routeItems[0] = new RouteSelectorRow(this,
        findViewById(R.id.route_item1), false);
    this.routeItems[1] = new RouteSelectorRow(this,
        findViewById(R.id.route_item2), false);
    this.routeItems[2] = new RouteSelectorRow(this,
        findViewById(R.id.route_item3), false);
    this.summaryItem = new RouteSelectorRow(this,
        findViewById(R.id.route_summary_item), true);
    summaryItem.setClickable(false);
  }

  public void updateSelection(int departureIndex, int detourDuration,
      int departureTime) {
    // selectedIndex starts at 0, so a first call with index 0 leaves the summary title unchanged.
    if (departureIndex != selectedIndex) {
      selectedIndex = departureIndex;
      summaryItem.setTitle(buildRouteLabel(getContext(), route,
          departureIndex, detourDuration));
    }
    summaryItem.setDistance(detourDuration, route.getDepartureType());
    summaryItem.setTime(departureTime, false);
    summaryItem.setVisibility(VISIBLE);
  }

  public void setSelectionListener(RouteListener2 selectionListener) {
    this.selectionListener = selectionListener;
  }

  /**
   * Sets the routes to display.
   *
   * @param route the selected route
   * @param routes the routes to display
   */
  public void setRoutes(Trip route, Trip[] routes) {
    if (this.route == route && Arrays.equals(this.routes, routes)) {
      return; // Nothing changed
    }

    this.route = route;
    this.routes = routes;
    // With several routes, rows are shown for the first three and the row holding the same object
    // as route is marked selected. Rows 1 and 2 are hidden first so that a slot left over from a
    // longer list stays hidden. One route or none shows only the summary row.
    if (routes.length > 1) {
      // Hide the second and third rows.
      routeItems[1].setVisibility(GONE);
      routeItems[2].setVisibility(GONE);

      for (int i = 0; i < Math.min(MAX_ROUTES, routes.length); ++i) {
        this.routeItems[i].setVisibility(VISIBLE);
        this.routeItems[i].setRoute(routes[i]);
        this.routeItems[i].setSelected(route == routes[i]);
      }
      summaryItem.setVisibility(GONE);
    } else {
      for (int i = 0; i < MAX_ROUTES; ++i) {
        this.routeItems[i].setVisibility(GONE);
      }
      summaryItem.setRoute(route);
      summaryItem.setVisibility(VISIBLE);
    }
  }
}
