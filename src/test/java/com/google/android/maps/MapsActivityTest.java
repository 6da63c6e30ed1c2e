package com.google.android.maps;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The map, the program's start: it draws the server's tiles. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapsActivityTest extends MapScreenTest {
  @Test
  public void drawsTheTilesTheServerSends() throws Exception {
    MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
    assertEquals(Integer.toHexString(MAP_TILE), Integer.toHexString(centrePixel(activity)));
  }
}
