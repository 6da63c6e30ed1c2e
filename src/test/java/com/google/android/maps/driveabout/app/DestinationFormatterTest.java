/*
 * Checks the destination formatter's text output: rounded distances and times, titles that fall
 * back from a waypoint's title to its address, and labels joined from terms. The shared instance
 * is set up through initialize before getInstance in each test.
 */
package com.google.android.maps.driveabout.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.TextPaint;
import org.robolectric.RuntimeEnvironment;
import app.navigation.Waypoint;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DestinationFormatterTest {
  private DestinationFormatter formatter;

  @Before
  public void setUp() {
    DestinationFormatter.initialize(RuntimeEnvironment.getApplication());
    formatter = DestinationFormatter.getInstance();
  }

  @Test
  public void formatsDistancesAndTimes() {
    // 287 m comes out as 290 m, 2345 m as 2.3 km, and 1609 m as 1.0 mi when the second argument is
    // 2.
    assertEquals("290 m", formatter.formatDistance(287, 1, true).toString());
    assertEquals("2.3 km", formatter.formatDistance(2345, 1, false).toString());
    assertEquals("1.0 mi", formatter.formatDistance(1609, 2, false).toString());
    // A negative distance gives empty text rather than a number.
    assertEquals("", formatter.formatDistance(-1, false).toString());
    // Ten seconds shows as 1 min, not 0. 3900 s (65 min) shows as 1 h 5 min. With the flag true,
    // 4260 s (71 min) shows as 1 h 10 min.
    assertEquals("1 min", formatter.formatTime(10, false).toString());
    assertEquals("1 h 5 min", formatter.formatTime(3900, false).toString());
    assertEquals("1 h 10 min", formatter.formatTime(4260, true).toString());
  }

  @Test
  public void titlesFallBackFromTitleToAddress() {
    android.content.Context context = RuntimeEnvironment.getApplication();
    Waypoint titled = new Waypoint("1 Main St", null, "Home", null);
    // The address is padded with spaces so the test can check that the title comes back trimmed.
    Waypoint bare = new Waypoint(" 1 Main St ", null, null, null);
    assertEquals("Home", DestinationFormatter.formatTitle(context, titled));
    assertEquals("1 Main St", DestinationFormatter.formatSubtitle(context, titled));
    assertEquals("1 Main St", DestinationFormatter.formatTitle(context, bare));
    // With no title, the address becomes the title, and the subtitle is null rather than a repeat
    // of it.
    assertNull(DestinationFormatter.formatSubtitle(context, bare));
    assertEquals("Destination",
        DestinationFormatter.formatTitle(context, new Waypoint(null, null, null, null)));
  }

  @Test
  public void labelsTakeTermsWhileTheyFit() {
    TextPaint paint = new TextPaint();
    java.util.List<CharSequence> items = Arrays.<CharSequence>asList("A1", "B2", "C3");
    // A count of 2 keeps only two of the three terms, joined by a newline. With the sixth argument
    // true, the terms are joined by a comma and a space instead.
    assertEquals("A1\nB2", formatter.formatLabel(items, 2, 10000, paint, false, false, null).toString());
    assertEquals("A1, B2, C3", formatter.formatLabel(items, 3, 10000, paint, false, true, null).toString());
    assertEquals("A1", formatter.formatLabel(items, 3, 10000, paint, true, true, null).toString());
    // Even with a width of 0, the first term is still kept.
    assertEquals("A1", formatter.formatLabel(items, 3, 0, paint, false, true, null).toString());
  }
}
