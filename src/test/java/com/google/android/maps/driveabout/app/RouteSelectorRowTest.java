/*
 * Builds one route selector row on the inflated route_selector_row layout and checks that its
 * distance and time setters each fill their own text view with formatted text.
 */
package com.google.android.maps.driveabout.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RouteSelectorRowTest {

  @Test
  public void distanceAndTimeGoToTheirOwnViews() {
    Context context = RuntimeEnvironment.getApplication();
    // The formatter is set up with the application context before any row formats a value.
    DestinationFormatter.initialize(context);
    View rowView = LayoutInflater.from(context).inflate(R.layout.route_selector_row, null);
    RouteSelectorRow row = new RouteSelectorRow(new RouteSelectorView(context), rowView, false);
    // 2345 metres is asserted to read 2.3 km, and 3900 seconds, which is 65 minutes, to read 1 h 5
    // min.
    row.setDistance(2345, 1);
    row.setTime(3900, false);
    assertEquals("2.3 km",
        ((TextView) rowView.findViewById(R.id.routeDistance)).getText().toString());
    assertEquals("1 h 5 min",
        ((TextView) rowView.findViewById(R.id.routeDuration)).getText().toString());
  }
}
