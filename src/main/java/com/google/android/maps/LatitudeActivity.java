/*
 * Opens the latitude list URI in whichever activity handles it, then finishes at once, acting only
 * as a redirect.
 */
package com.google.android.maps;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Sends users to the latitude list page and closes itself.
 */
public class LatitudeActivity extends Activity {
  private static final Uri LIST_URI =
      new Uri.Builder().scheme("latitude").authority("latitude").path("/list")
          .build();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    startActivity(new Intent(Intent.ACTION_VIEW, LIST_URI));
    // Finishing inside onCreate shows no UI of its own.
    finish();
  }
}
