package com.google.googlenav.android.appwidget.latitude;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.googlenav.android.GmmAppState;

import app.directions.StringLookup;

/**
 * Returns a launcher shortcut that opens the Latitude list.
 */
public class LatitudeCreateShortcutActivity extends Activity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    GmmAppState.initializeStatics(this);
    GmmAppState.createServerSession(this);
    createShortcut();
  }

  private void createShortcut() {
    Uri data = new Uri.Builder().scheme("latitude").authority("latitude")
        .path("/list").build();
    Intent intent = new Intent(Intent.ACTION_VIEW, data);
    Intent leShortcut = new Intent();
    leShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
    leShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
        StringLookup.lookup(510));
    leShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent
        .ShortcutIconResource.fromContext(this,
            R.drawable.ic_launcher_latitude));
    // The caller that asked for a shortcut receives the extras only through this result, so
    // setResult has to come before finish.
    setResult(RESULT_OK, leShortcut);
    finish();
  }
}
