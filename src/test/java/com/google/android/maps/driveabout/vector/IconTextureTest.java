package com.google.android.maps.driveabout.vector;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IconTextureTest {
  /** GL textures take power-of-two sides: the next one up, never below the minimum. */
  @Test
  public void textureSizeIsPowerOfTwoAtLeastMinimum() {
    assertEquals(256, IconTexture.computeTextureSize(170, 64));
    assertEquals(64, IconTexture.computeTextureSize(20, 64));
    assertEquals(128, IconTexture.computeTextureSize(128, 1));
  }
}
