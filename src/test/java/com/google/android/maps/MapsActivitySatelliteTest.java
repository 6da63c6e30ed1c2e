package com.google.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import geo.E6Point;
import map.MapView;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import standin.MapServer;

/** A map URL asking for the satellite view: the map shows satellite tiles. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapsActivitySatelliteTest {
  @BeforeClass
  public static void startServer() throws Exception {
    MapsActivityTest.startServer();
  }

  @Before
  public void pointAtServer() {
    new MapsActivityTest().pointAtServer();
  }

  @AfterClass
  public static void stopServer() {
    MapsActivityTest.stopServer();
  }

  @Test
  public void aSatelliteMapUrlShowsSatelliteTiles() throws Exception {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?t=k"));
    MapsActivity activity = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
    assertEquals(Integer.toHexString(MapsActivityTest.SATELLITE_TILE), Integer.toHexString(MapsActivityTest.centrePixel(activity)));
  }}
