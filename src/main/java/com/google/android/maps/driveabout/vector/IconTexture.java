package com.google.android.maps.driveabout.vector;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * A GL texture made from one bitmap. GL wants power-of-two sizes, so a bitmap of another size is
 * drawn into the top-left corner of a larger one; getMaxU/getMaxV tell how much of the texture the
 * image covers. Textures are shared by reference count: retain() takes a reference, release()
 * drops one, and the GL texture is deleted when the last one goes.
 */
public class IconTexture {
  private final RenderContext context;
  private int textureId;
  private int refCount = 1;
  private boolean filtered;
  private boolean clamp;
  private int width;
  private int height;
  private int textureWidth;
  private int textureHeight;
  private float scale = 1.0f;

  public IconTexture(RenderContext context) {
    this.context = context;
  }

  /**
   * Linear filtering when on, nearest texel when off. Takes effect at the next setBitmap.
   */
  public void setFiltered(boolean filtered) {
    this.filtered = filtered;
  }

  /**
   * Clamp to the edge instead of repeating. Takes effect at the next setBitmap.
   */
  public void setClamp(boolean clamp) {
    this.clamp = clamp;
  }

  /**
   * How many screen pixels one texel stands for, for textures drawn at another resolution.
   */
  public void setScale(float scale) {
    this.scale = scale;
  }

  public float getScale() {
    return scale;
  }

  /** Loads a drawable resource into this texture. */
  public void load(Resources res, int resId) {
    Bitmap bitmap = decodeResource(res, resId);
    setBitmap(bitmap);
    bitmap.recycle();
  }

  /**
   * Uploads the bitmap to a new GL texture, replacing the one this object held. The bitmap is
   * not kept.
   */
  public void setBitmap(Bitmap bitmap) {
    GL10 gl = context.gl;
    deleteTexture();
    width = bitmap.getWidth();
    height = bitmap.getHeight();
    textureWidth = computeTextureSize(width, 1);
    textureHeight = computeTextureSize(height, 1);
    int[] ids = new int[1];
    gl.glGenTextures(1, ids, 0);
    textureId = ids[0];
    gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
    int filter = filtered ? GL10.GL_LINEAR : GL10.GL_NEAREST;
    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, filter);
    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, filter);
    int wrap = clamp ? GL10.GL_CLAMP_TO_EDGE : GL10.GL_REPEAT;
    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, wrap);
    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, wrap);
    if (textureWidth == width && textureHeight == height) {
      GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
    } else {
      Bitmap padded = Bitmap.createBitmap(textureWidth, textureHeight,
          bitmap.hasAlpha() ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
      new Canvas(padded).drawBitmap(bitmap, 0, 0, null);
      GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, padded, 0);
      padded.recycle();
    }
  }

  /** Makes this the current 2D texture. */
  public void bind(GL10 gl) {
    gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
  }

  public void retain() {
    refCount++;
  }

  /**
   * Drops a reference; the last one deletes the GL texture.
   */
  public void release() {
    if (refCount > 0 && --refCount == 0) {
      deleteTexture();
    }
  }

  private void deleteTexture() {
    if (textureId != 0) {
      context.gl.glDeleteTextures(1, new int[] {textureId}, 0);
      textureId = 0;
    }
  }

  /** Width of the image in pixels. */
  public int getWidth() {
    return width;
  }

  /** Height of the image in pixels. */
  public int getHeight() {
    return height;
  }

  /** The right edge of the image in texture coordinates. */
  public float getMaxU() {
    return textureWidth == 0 ? 0 : (float) width / textureWidth;
  }

  /** The bottom edge of the image in texture coordinates. */
  public float getMaxV() {
    return textureHeight == 0 ? 0 : (float) height / textureHeight;
  }

  /** Texture memory in bytes, at four bytes a texel. */
  public int getSizeBytes() {
    return textureWidth * textureHeight * 4;
  }

  /**
   * The smallest power of two at least {@code size} and at least {@code min}.
   */
  public static int computeTextureSize(int size, int min) {
    int n = Integer.highestOneBit(Math.max(1, min));
    if (n < min) {
      n <<= 1;
    }
    while (n < size) {
      n <<= 1;
    }
    return n;
  }

  /**
   * Decodes a drawable at its own pixel size, without density scaling, as textures want it.
   */
  public static Bitmap decodeResource(Resources res, int resId) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inScaled = false;
    return BitmapFactory.decodeResource(res, resId, options);
  }

  /**
   * Decodes a drawable scaled for the screen, for icons shown in views.
   */
  public static Bitmap loadBitmap(Resources res, int resId) {
    return BitmapFactory.decodeResource(res, resId);
  }
}
