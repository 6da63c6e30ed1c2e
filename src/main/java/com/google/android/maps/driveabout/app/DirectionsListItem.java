/*
 * Shows one route step as a maneuver icon, a title, the distance from the end of the previous
 * step, and lane notes, all filled in by updateViews. setStep and setUnits redraw only when their
 * value changes. onStateChanged posts an ItemViewUpdater to the view instead of redrawing inside
 * the callback. updateViews dereferences step, so a step must be set before the units change.
 */
package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import state.StateChange;
import state.StateListener;
import app.navigation.ManeuverIcons;
import app.navigation.RouteStep;

import java.util.List;

/**
 * This view shows one step in the route directions list.
 */
public class DirectionsListItem extends FrameLayout
    implements StateListener {
  private TextView distanceView;
  private TextView titleView;
  private TextView notesView;
  private ImageView iconView;
  private RouteStep step;
  private int units;
  private DestinationFormatter formatter;

  public DirectionsListItem(Context context) {
    super(context);
    inflateLayout(context);
  }

  public DirectionsListItem(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflateLayout(context);
  }

  final void updateViews() {
    iconView.setImageDrawable(ManeuverIcons.getDrawable(getContext(), step));
    ViewUtils.setTextIfChanged(titleView, formatter.formatTitle(step, this));
    // The first step has no previous step, so its distance row is hidden.
    if (step.getPreviousStep() != null) {
      ViewUtils.setTextIfChanged(distanceView, formatter.formatDistance(
          step.getPreviousStep().getEndIndex(), units));
      distanceView.setVisibility(VISIBLE);
    } else {
      distanceView.setVisibility(GONE);
    }
    // Lanes are joined one per line; for example, ["Left lane", "Right lane"] gives "Left
    // lane\nRight lane".
    StringBuilder notes = new StringBuilder();
    for (String lane : (List<String>) step.getLanes()) {
      if (notes.length() > 0) {
        notes.append('\n');
      }
      notes.append(lane);
    }
    // With no lanes the notes row is hidden instead of showing empty text.
    if (notes.length() > 0) {
      ViewUtils.setTextIfChanged(notesView, notes.toString());
      notesView.setVisibility(VISIBLE);
    } else {
      notesView.setVisibility(GONE);
    }
  }

  private void inflateLayout(Context context) {
    LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.directions_list_item, this, true);
    titleView = (TextView) findViewById(R.id.title);
    distanceView = (TextView) findViewById(R.id.distance);
    notesView = (TextView) findViewById(R.id.notes);
    iconView = (ImageView) findViewById(R.id.icon);
    formatter = DestinationFormatter.getInstance();
  }

  public void setUnits(int units) {
    if (units != this.units) {
      this.units = units;
      updateViews();
    }
  }

  public void setStep(RouteStep step) {
    // Compared by reference, so an equal but different step object still triggers a redraw.
    if (step != this.step) {
      this.step = step;
      updateViews();
    }
  }

  @Override
  public void onStateChanged(StateChange stateChange) {
    post(new ItemViewUpdater(this));
  }

  public void setHighlighted(boolean isTopItem) {
    // The top item gets the highlight color; any other item has its background cleared.
    if (isTopItem) {
      setBackgroundColor(getContext().getResources().getColor(
          R.color.highlighted_item_background));
    } else {
      setBackgroundDrawable(null);
    }
  }
}
