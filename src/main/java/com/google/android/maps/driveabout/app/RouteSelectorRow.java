/*
 * Binds one route entry of a route selector to its row view, showing or hiding distance, time,
 * title and an optional extra view from a Trip's values. Selection recolors the text. The row
 * starts hidden and forwards clicks to a RouteSelectClickListener built with this row and the
 * selector view, so callers must show it with setVisibility.
 */
package com.google.android.maps.driveabout.app;

import android.view.View;
import android.widget.TextView;

import app.navigation.Trip;

class RouteSelectorRow {
    /**
     * Trip last given to setRoute.
     */
    Trip route;
    final RouteSelectorView selectorView;
    private final boolean formatTitle;
    private final TextView distanceView;
    private final View extraView;
    private final View rowView;
    private final TextView timeView;
    private final TextView titleView;

    RouteSelectorRow(RouteSelectorView selectorView2, View rowView2, boolean formatTitle2) {
        this.selectorView = selectorView2;
        this.rowView = rowView2;
        this.titleView = (TextView) rowView2.findViewById(R.id.routeName);
        this.distanceView = (TextView) rowView2.findViewById(R.id.routeDistance);
        this.timeView = (TextView) rowView2.findViewById(R.id.routeDuration);
        // May be null; each use below checks it.
        this.extraView = rowView2.findViewById(R.id.extra);
        this.rowView.setVisibility(View.GONE);
        this.rowView.setOnClickListener(new RouteSelectClickListener(this, selectorView2));
        this.formatTitle = formatTitle2;
    }

    public void setVisibility(int visibility) {
        this.rowView.setVisibility(visibility);
    }

    public void setDistance(int distance, int departureType) {
        // A negative value hides the view instead of formatting it.
        if (distance < 0) {
            this.distanceView.setVisibility(View.GONE);
            return;
        }
        this.distanceView.setVisibility(View.VISIBLE);
        ViewUtils.setTextIfChanged(this.distanceView, this.selectorView.formatter.formatDistance(distance, departureType, false));
    }

    public void setTime(int cost, boolean directOnly) {
        // Direct-only routes hide the time and show the extra view instead; otherwise the extra
        // view is hidden.
        if (directOnly) {
            this.timeView.setVisibility(View.GONE);
            if (this.extraView != null) {
                this.extraView.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        if (cost < 0) {
            this.timeView.setVisibility(View.GONE);
        } else {
            this.timeView.setVisibility(View.VISIBLE);
            ViewUtils.setTextIfChanged(this.timeView, this.selectorView.formatter.formatTime(cost, false));
        }
        if (this.extraView != null) {
            this.extraView.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title) {
        if (title == null) {
            this.titleView.setVisibility(View.GONE);
            return;
        }
        this.titleView.setVisibility(View.VISIBLE);
        // When enabled, the title is wrapped in the via_route string resource.
        if (this.formatTitle) {
            title = this.selectorView.getContext().getString(R.string.via_route, new Object[]{title});
        }
        ViewUtils.setTextIfChanged(this.titleView, title);
    }

    public void setRoute(Trip route2) {
        this.route = route2;
        setDistance(route2.getDuration(), route2.getDepartureType());
        setTime(route2.getCost(), route2.isDirectOnly());
        // Without a label, a title is built by RouteSelectorView.buildRouteLabel.
        if (route2.getLabel() == null) {
            setTitle(RouteSelectorView.buildRouteLabel(this.selectorView.getContext(), this.route, 0, route2.getDuration()));
        } else {
            setTitle(route2.getLabel());
        }
    }

    public void setSelected(boolean selected) {
        // One color, chosen by selected, is applied to all three text views.
        int color = this.rowView.getResources().getColor(selected ? R.color.route_text_selected : R.color.route_text_unselected);
        this.titleView.setTextColor(color);
        this.timeView.setTextColor(color);
        this.distanceView.setTextColor(color);
        this.rowView.setSelected(selected);
    }

    public void setClickable(boolean clickable) {
        this.rowView.setClickable(clickable);
    }
}
