/*
 * Holds the encoded image bytes of one tile. On first draw it decodes them into an RGB_565 bitmap,
 * uploads that as a texture through a BitmapLoader, and then draws the texture on a unit quad.
 * Layers come from fromFeatures or fromBytes, and only those made by fromBytes draw in pass 2. The
 * loader is created lazily in draw and kept until release. A FadeTimer scales the quad's colour
 * until it reaches full strength, after which isFading reports false.
 */
package com.google.android.maps.driveabout.vector;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;

import javax.microedition.khronos.opengles.GL10;

/**
 * BitmapTileLayer is used to render arbitrary bitmaps to map tiles.
 *
 */
public class BitmapTileLayer implements Drawable2 {
  /**
   * The encoded image is kept for the layer's whole life, so the bitmap can be decoded again after
   * release drops the loader.
   */
  private final byte[] bytes;
  /**
   * draw reads this once into a local, so a release that nulls the field between the check and the
   * use cannot reach drawTexture.
   */
  private volatile BitmapLoader loader;
  /**
   * Null once the fade has reached full scale; non-null means the layer is still fading.
   */
  private FadeTimer fade;
  private final boolean drawInPass2;
  
  private BitmapTileLayer(byte[] bytes, boolean drawInPass2) {
    this.bytes = bytes;
    this.drawInPass2 = drawInPass2;
    // Every new layer starts with its own fade timer.
    fade = new FadeTimer();
  }
  
  /**
   * Produces a BitmapTileLayer from the next feature of the iterator.
   */
  public static BitmapTileLayer fromFeatures(geo.Tile tile,
                                             geometry.FeatureIterator iterator) {
    // The next feature must be an ImageFeature, or the cast throws.
    geometry.ImageFeature blob = (geometry.ImageFeature) iterator.next();
    // Layers built from features skip pass 2.
    return new BitmapTileLayer(blob.getBytes(), false);
  }

  /**
   * Create a BitmapTileLayer with data loaded directly.
   */
  public static BitmapTileLayer fromBytes(byte[] bytes) {
    return new BitmapTileLayer(bytes, true);
  }
  
  private void drawTexture(RenderContext context, Camera camera,
                           BitmapLoader loader) {
    GL10 gl = context.gl;
    // 16.16 fixed-point 1.0, the full colour scale used when no fade is running.
    int scale = 0x10000;
    
    loader.bind(gl);
    // Source at full weight over a destination scaled by one minus source alpha; GL_MODULATE
    // multiplies the texture by the colour set below, which is how the fade scale dims the quad.
    gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

    if (fade != null) {
      scale = fade.getFadeScale(context);
      // Once the timer reports full scale it is dropped, so later draws skip it and isFading turns
      // false.
      if (scale == 0x10000) {
        fade = null;
      }
    }

    // All four channels get the same scale, so the texture fades uniformly under this blend.
    context.gl.glColor4x(scale, scale, scale, scale);

    // State is applied before binding the quad's texture coordinates and vertices, then four
    // vertices are drawn as one triangle strip.
    context.applyState();
    TexCoordBuffer.UNIT_QUAD.bindTo(context);
    Geometry.QUAD.bindTo(context);
    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
  }
  
  Bitmap decode(RenderContext context) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // Purgeable, input-shareable decoding lets the platform reclaim the pixel memory, and RGB_565
    // uses two bytes per pixel.
    options.inPurgeable = true;
    options.inInputShareable = true;
    options.inPreferredConfig = Bitmap.Config.RGB_565;
    
    Bitmap bitmap =  null;
    
    try {
      // An OutOfMemoryError leaves bitmap null, so draw creates no loader and decodes again on a
      // later frame.
      bitmap = context.getDecoder().decode(bytes, options);
    } catch (OutOfMemoryError error) {
      // Leave as null
    }
    
    // On SDK 4 and older, a decoded 256x256 bitmap is copied into
    // a freshly created RGB_565 bitmap.
    if (Build.VERSION.SDK_INT <= 4) {
      if (bitmap != null
          && bitmap.getWidth() == 256
          && bitmap.getHeight() == 256) {
        Bitmap copy = null;
        try {
          copy = context.getDecoder()
              .create(256, 256, Bitmap.Config.RGB_565);
          Canvas canvas = new Canvas();
          canvas.setBitmap(copy);
          canvas.drawBitmap(bitmap, 0, 0, null);
        } catch (OutOfMemoryError error) {
          copy = null;
        }
        
        // The decoded bitmap is recycled whether or not the copy succeeded, so a failed copy makes
        // decode return null.
        bitmap.recycle();
        bitmap = copy;
      }
    }
    
    return bitmap;
  }
  
  /**
   * Frees only the texture; the bytes stay, so the next draw decodes and uploads again.
   */
  public void release() {
    if (loader != null) {
      loader.release();
      loader = null;
    }
  }
  
  @Override
  public void draw(RenderContext context,
                   Camera camera,
                   int pass,
                   int alpha) {
    // Drawing happens only for alpha 0 or below, never in pass 4, and in pass 2 only for layers
    // made by fromBytes.
    if (alpha > 0) {
      return;
    }

    if (pass == 4) {
      return;
    }

    if (pass == 2 && !drawInPass2) {
      return;
    }

    BitmapLoader loader = this.loader;
    if (loader == null) {
      // If awaitReady(20000) returns false, nothing is drawn this frame and a later draw tries
      // again.
      if (context.awaitReady(20000)) {
        Bitmap bitmap = decode(context);
        if (bitmap != null) {
          loader = new BitmapLoader(context);
          loader.setOpaque(true);
          loader.upload(bitmap);
          // The field is set only after the upload, so it never holds a loader whose upload has
          // not run.
          this.loader = loader;
          
          // The bitmap is recycled right after upload; from here on the layer draws from the
          // loader.
          bitmap.recycle();
        }
      }
    }

    if (loader != null) {
      drawTexture(context, camera, loader);
    }
  }


  /**
   * True until drawTexture first sees the fade timer report full scale.
   */
  public boolean isFading() {
    return fade != null;
  }
}
