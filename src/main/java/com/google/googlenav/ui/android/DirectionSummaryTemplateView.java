package com.google.googlenav.ui.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.map.TextLabel;
import app.map.Waypoint;

/**
 * A variant of TemplateView that allows any {@link TextLabel} to be bound, and
 * additionally shows the items of a {@link Waypoint}.
 */
public class DirectionSummaryTemplateView extends TemplateView {

  public DirectionSummaryTemplateView(Context context) {
    super(context);
  }

  public DirectionSummaryTemplateView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void setTemplate(TextLabel template) {
    // The suffix view is only filled and shown for a Waypoint. For any other label it keeps its
    // earlier text and visibility, because nothing resets it here.
    if (template != null && (template instanceof Waypoint)) {
      Waypoint waypoint = (Waypoint) template;
      TextView steps = (TextView) findViewById(R.id.Suffix);
      steps.setText(AndroidUi.toSpannable(waypoint.items));
      steps.setVisibility(VISIBLE);
    }
    super.setTemplate(template);
  }
}
