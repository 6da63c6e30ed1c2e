/*
 * Inflates a summary layout and fills its title, distance and via rows from one route through
 * bindRoute. bindRoute relies on the view lookups that the constructors make through init. The
 * title falls back to the road-based label shared with the route selector.
 */
package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.navigation.Trip;

/**
 * A view to display a summary of a route.
 */
public class RouteSummaryView extends LinearLayout {
  private DestinationFormatter formatter;
  private TextView titleView;
  private TextView distanceView;
  private View viaDivider;
  private TextView viaView;
  private View trafficView;
  private ImageView iconView;

  public RouteSummaryView(Context context) {
    super(context);
    init(context);
  }

  public RouteSummaryView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  private void init(Context context) {
    this.formatter = DestinationFormatter.getInstance();

    LayoutInflater inflater = (LayoutInflater)
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.route_summary_view, this, true);
    this.titleView = (TextView) findViewById(R.id.title);
    this.distanceView = (TextView) findViewById(R.id.distance);
    this.viaDivider = findViewById(R.id.via_divider);
    this.viaView = (TextView) findViewById(R.id.via);
    this.trafficView = findViewById(R.id.traffic);
    this.iconView = (ImageView) findViewById(R.id.icon);
  }

  /**
   * Binds the view to the given route.
   */
  public void bindRoute(Trip route) {
    // With no stored label, the title is built from stop index 0, using the route's own duration
    // as the base for the quarter-duration road threshold.
    String label = route.getLabel();
    if (label == null) {
      label = RouteSelectorView.buildRouteLabel(getContext(), route, 0,
          route.getDuration());
    }
    titleView.setText(getContext().getString(R.string.route_summary_title,
        label));
    // The distance text is produced by the shared formatter from the duration, cost and departure
    // type together.
    distanceView.setText(formatter.format(
        route.getDuration(), route.getCost(), route.getDepartureType()));
    String destinationName = route.getDestinationName();
    // The via text and its divider are shown or hidden together. A null or empty destination hides
    // both, so rebinding a route without one clears the via row left by an earlier route.
    if (destinationName != null && destinationName.length() != 0) {
      viaView.setVisibility(View.VISIBLE);
      viaDivider.setVisibility(View.VISIBLE);
      viaView.setText(getContext()
          .getString(R.string.route_summary_via, destinationName));
    } else {
      viaView.setVisibility(View.GONE);
      viaDivider.setVisibility(View.GONE);
    }
  }
}
