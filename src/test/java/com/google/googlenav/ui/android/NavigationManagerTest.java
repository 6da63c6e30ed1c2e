/*
 * Checks that drawing through a Graphics wrapping NavigationManager lands on the given canvas
 * under its current transform, and that the overlay's restore pops that transform. Native graphics
 * mode is what makes pixel reads real.
 */
package com.google.googlenav.ui.android;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import graphics.Graphics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NavigationManagerTest {
  /** Drawing lands on the target under its transform, and restore through it undoes that. */
  @Test
  public void drawsOnTheTurnedCanvasAndRestoresIt() {
    Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
    Canvas target = new Canvas(bitmap);
    // Saving before the translate means restore pops only the 10-pixel shift.
    target.save();
    target.translate(10, 0);
    NavigationManager overlay = new NavigationManager();
    overlay.setCanvas(target);
    Graphics g = new Graphics(overlay);
    g.setColor(0xFFFF0000);
    g.fillRect(0, 0, 2, 2);
    // The 2x2 rect at (0,0) shifted by 10 covers x 10..11, so x 0 stays transparent and reads as
    // 0.
    assertEquals(0xFFFF0000, bitmap.getPixel(10, 0));
    assertEquals(0, bitmap.getPixel(0, 0));
    overlay.restore();
    g.fillRect(0, 0, 2, 2);
    assertEquals(0xFFFF0000, bitmap.getPixel(0, 0));
  }
}
