package com.google.android.maps.driveabout.vector;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * A layer of sprites on the map (markers, route labels), drawn back to front with textures shared
 * by bitmap. A tap on a sprite is told to every callback added.
 */
public class Feature extends ListenableLayer implements OverlayManager {
  /**
   * The sprite quad standing on the ground: x across and z up, in the corner order of
   * LabelSprite's texture coordinates, so the top of the bitmap is at z = 1.
   */
  private static final Geometry SPRITE_QUAD = new Geometry(4);

  static {
    SPRITE_QUAD.addVertex(0, 0, 1);
    SPRITE_QUAD.addVertex(0, 0, 0);
    SPRITE_QUAD.addVertex(1, 0, 1);
    SPRITE_QUAD.addVertex(1, 0, 0);
  }

  private final int layerOrder;
  private final ArrayList sprites = new ArrayList();
  private final HashMap textures = new HashMap();
  private final ArrayList callbacks = new ArrayList();
  /** The sprite pressed by the last touch down, or null. */
  private LabelSprite pressed;

  public Feature(int layerOrder) {
    super(null);
    this.layerOrder = layerOrder;
  }

  @Override
  public int getLayerOrder() {
    return layerOrder;
  }

  /** Textures of the sprites' bitmaps, by bitmap. */
  HashMap getTextures() {
    return textures;
  }

  public synchronized void add(LabelSprite sprite) {
    if (!sprites.contains(sprite)) {
      sprite.setCache(this);
      sprites.add(sprite);
    }
  }

  /** Adds a callback told of every sprite tapped. */
  public synchronized void add(ViewCallback callback) {
    if (!callbacks.contains(callback)) {
      callbacks.add(callback);
    }
  }

  /** Takes away a callback added with add. */
  public synchronized void remove(ViewCallback callback) {
    callbacks.remove(callback);
  }

  @Override
  public void addItem(LabelSprite item) {
    add(item);
  }

  public synchronized void remove(LabelSprite sprite) {
    if (sprites.contains(sprite)) {
      removeSprite(sprite);
    }
  }

  /** Takes away every sprite; a pressed one stays until it is let go. */
  public void clear() {
    removeItems(null, false);
  }

  @Override
  public synchronized void removeItems(ItemFilter filter, boolean now) {
    List copy = new ArrayList(sprites);
    for (int i = 0; i < copy.size(); i++) {
      LabelSprite sprite = (LabelSprite) copy.get(i);
      if (filter == null || filter.accept(sprite)) {
        if (!now && sprite.isActive()) {
          sprite.setPendingRelease(true);
        } else {
          removeSprite(sprite);
        }
      }
    }
  }

  /**
   * Drops the sprite and its texture references; a texture no other sprite uses leaves the cache.
   */
  synchronized void removeSprite(LabelSprite sprite) {
    sprites.remove(sprite);
    if (pressed == sprite) {
      pressed = null;
    }
    sprite.freeIconTexture();
    sprite.freeHighlightTexture();
    forgetUnused(sprite.getIcon());
    forgetUnused(sprite.getHighlightBitmap());
  }

  private void forgetUnused(Bitmap bitmap) {
    if (bitmap == null) {
      return;
    }
    for (int i = 0; i < sprites.size(); i++) {
      LabelSprite other = (LabelSprite) sprites.get(i);
      if (other.getIcon() == bitmap || other.getHighlightBitmap() == bitmap) {
        return;
      }
    }
    textures.remove(bitmap);
  }

  @Override
  public synchronized boolean update(Camera camera) {
    for (int i = 0; i < sprites.size(); i++) {
      ((LabelSprite) sprites.get(i)).updateScale(camera);
    }
    Collections.sort(sprites);
    return true;
  }

  @Override
  public synchronized void draw(RenderContext context, Camera camera, int where, int pass) {
    if (sprites.isEmpty()) {
      return;
    }
    context.applyState();
    GL10 gl = context.gl;
    gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
    SPRITE_QUAD.bindTo(context);
    for (int i = 0; i < sprites.size(); i++) {
      ((LabelSprite) sprites.get(i)).draw(context, camera, where, pass);
    }
  }

  /** The front sprite under the pixel, or null. */
  private LabelSprite findSprite(int x, int y, Camera camera) {
    for (int i = sprites.size() - 1; i >= 0; i--) {
      LabelSprite sprite = (LabelSprite) sprites.get(i);
      if (sprite.hitTest(x, y, camera)) {
        return sprite;
      }
    }
    return null;
  }

  /** A touch down presses the sprite under it. */
  @Override
  public synchronized boolean onTap(int x, int y, Camera camera) {
    letGo();
    LabelSprite sprite = findSprite(x, y, camera);
    if (sprite == null) {
      return false;
    }
    pressed = sprite;
    sprite.press();
    return true;
  }

  /** A tap on a sprite is told to the pick listener and every callback. */
  @Override
  public boolean onTap(int x, int y, geo.LatLng location, Camera camera) {
    LabelSprite sprite;
    List listeners;
    synchronized (this) {
      sprite = findSprite(x, y, camera);
      if (sprite == null) {
        return false;
      }
      listeners = new ArrayList(callbacks);
    }
    notifyUpdate(sprite);
    for (int i = 0; i < listeners.size(); i++) {
      ((ViewCallback) listeners.get(i)).onSelected(this, sprite);
    }
    return true;
  }

  @Override
  public void onTouchUp() {
    letGo();
  }

  /** Lets go of the pressed sprite; a removal put off while it was pressed happens now. */
  public synchronized void letGo() {
    if (pressed != null) {
      LabelSprite sprite = pressed;
      pressed = null;
      sprite.release();
    }
  }
}
