/*
 * Starts LatitudeActivity under Robolectric and checks that setting it up starts a view of the
 * latitude list link and finishes the activity itself.
 */
package com.google.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LatitudeActivityTest {
  @Test
  public void opensTheLatitudeListAndFinishes() {
    Activity activity = Robolectric.buildActivity(LatitudeActivity.class).setup().get();
    // Takes the first intent the activity started from Robolectric's record of started activities.
    Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, next.getAction());
    assertEquals("latitude://latitude/list", next.getDataString());
    assertTrue(activity.isFinishing());
  }
}
