/*
 * Starts the shortcut activity from a create-shortcut intent and checks the result it has already
 * set after setup, with no user input. The result must carry an OK code, a label and a shortcut
 * intent. That intent must resolve through the package manager to exactly one activity, the maps
 * activity.
 */
package com.google.googlenav.android.appwidget.latitude;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** The launcher's shortcut picker gets a shortcut that opens the friends list in the map. */
@RunWith(RobolectricTestRunner.class)
public class LatitudeCreateShortcutActivityTest {
  @Test
  public void returnsShortcutOpeningMapsActivity() {
    Activity activity = Robolectric.buildActivity(LatitudeCreateShortcutActivity.class,
        new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
    ShadowActivity shadow = Shadows.shadowOf(activity);

    assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    Intent result = shadow.getResultIntent();
    assertEquals("Latitude", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    Intent shortcut = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
    List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
        .queryIntentActivities(shortcut, 0);
    // Exactly one match means the shortcut's intent leads to a single activity, which the next
    // line names.
    assertEquals(1, found.size());
    assertEquals("com.google.android.maps.MapsActivity", found.get(0).activityInfo.name);
  }
}
