/*
 * Drives the directions shortcut picker as a launcher would. The activity is started from a
 * create-shortcut intent, and the test fills in the destination and name, picks walking and
 * presses create. It then reads back the result the activity set before it finished. The returned
 * shortcut intent is checked by its query parameters and by the activity the package manager
 * resolves it to.
 */
package com.google.googlenav.android.appwidget.gohome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import brut.googlemaps.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** The shortcut picker's directions shortcut: destination and name in, a map intent out. */
@RunWith(RobolectricTestRunner.class)
public class GoHomeCreateShortcutActivityTest {
  @Test
  public void returnsDirectionsShortcutToMapsActivity() {
    GoHomeCreateShortcutActivity activity = Robolectric.buildActivity(
        GoHomeCreateShortcutActivity.class, new Intent(Intent.ACTION_CREATE_SHORTCUT))
        .setup().get();
    Button create = activity.findViewById(R.id.createShortcutButton);
    // Create stays disabled while the fields are empty, and it must be enabled once the
    // destination and name below are set.
    assertFalse(create.isEnabled());
    activity.destinationField.setText("Rijksmuseum");
    activity.nameField.setText(" Museum ");
    assertTrue(create.isEnabled());
    // Walking: no navigation, so the map screen opens.
    activity.findViewById(R.id.walkingMapRadioButton).performClick();
    create.performClick();

    ShadowActivity shadow = Shadows.shadowOf(activity);
    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    Intent result = shadow.getResultIntent();
    // The name was typed with spaces around it, so this checks that the shortcut's label is the
    // trimmed name.
    assertEquals("Museum", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    Intent shortcut = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
    Uri data = shortcut.getData();
    assertEquals("Rijksmuseum", data.getQueryParameter("daddr"));
    // The walking choice made above shows up as the shortcut's direction flag.
    assertEquals("w", data.getQueryParameter("dirflg"));
    assertEquals("com.google.android.maps.MapsActivity",
        RuntimeEnvironment.getApplication().getPackageManager()
            .resolveActivity(shortcut, 0).activityInfo.name);
  }
}
