/*
 * Places a camera-facing textured quad at a map point, built from a text bitmap or an icon bitmap,
 * optionally with a second quad beside it. The create factories choose the icons and return null
 * when there is nothing to draw. update recomputes the world-space bounds used for hit-testing and
 * culling, and draw prepares textures and geometry lazily on first use. markDirty releases the
 * textures so the next draw prepares them again, and handleTouch can move the label once to a
 * pending origin.
 */
package com.google.android.maps.driveabout.vector;

import android.graphics.Bitmap;
import android.text.TextUtils;

import core.Metrics;

import geometry.Frustum;
import geometry.Road;
import geometry.Label;
import geometry.Placeable;
import geo.LatLng;
import geometry.AreaLabel;
import geometry.Style;
import geometry.Shape;

import javax.microedition.khronos.opengles.GL10;

/**
 * A text label which may be associated with a {@link Point} on the
 * map.
 */
public class LabelOverlay extends AbstractOverlay {
    /**
     * Main icon; always non-null once constructed. overlayIcon is an optional second icon drawn
     * beside it on the side given by anchorSide.
     */
    protected final Icon baseIcon;
  protected final Icon overlayIcon;
  protected final int anchorSide;
  
  /**
   * Map point the quad is centered on; handleTouch may replace it with pendingOrigin.
   */
  protected LatLng origin;
  /**
   * Replacement origin applied at most once, on the first handleTouch while it is set; null means
   * none.
   */
  private LatLng pendingOrigin;
  /**
   * When true, update sizes the label from the camera-to-origin distance, otherwise from
   * camera.getDistance().
   */
  private final boolean screenScaled;
  private final String name;
  
  /**
   * Textures for baseIcon and overlayIcon, fetched in prepareResources and released and nulled in
   * markDirty.
   */
  private IconTexture sprite;
  private IconTexture overlaySprite;
  /**
   * World-space box set by update; getState and getBounds return it, so update must run before
   * them.
   */
  private Frustum bounds;
  /**
   * World units per screen unit at the label, set by update and used by the camera transform in
   * draw.
   */
  private float scale;
  /**
   * False until prepareResources runs, and reset by markDirty, so draw prepares again.
   */
  private boolean prepared;
  /**
   * Room for two quads of four vertices: the base quad and the optional overlay quad.
   */
  private final Geometry vertices;
  private final TexCoordBuffer texCoords;
  
  /**
   * Fade-in timer started in prepareResources when visible and dropped once it reaches full
   * opacity.
   */
  private FadeTimer fade;
  
  LabelOverlay(Placeable placeable,
               String name,
               LatLng origin,
               LatLng pendingOrigin,
               boolean clickable,
               boolean screenScaled,
               Icon baseIcon,
               Icon overlayIcon,
               int anchorSide) {
    super(placeable, placeable.getStyle(), placeable.getPriority(), clickable);
    this.name = name;
    this.origin = origin;
    this.pendingOrigin = pendingOrigin;
    this.projection = placeable.getStyle();
    this.baseIcon = baseIcon;
    this.overlayIcon = overlayIcon;
    this.screenScaled = screenScaled;
    this.anchorSide = anchorSide;
    this.vertices = new Geometry(8);
    this.texCoords = new TexCoordBuffer(8);
    this.prepared = false;
  }
  
  /**
   * Clamps 1.6 times the style's font size into 14..32, then scales by lod; e.g. font size 5 gives
   * 8, raised to 14, so lod 2 returns 28, while font size 25 gives 40, cut to 32.
   */
  static int textSize(Style projection, float lod) {
    float size = Math.max(14.0f, Math.min(32.0f, projection.getFontSize() * 1.6f));
    return (int)(lod * size);
  }

  /**
   * With a bitmap, the bitmap is the base icon and the title text becomes the overlay on anchor
   * side 3; the name joins title and subtitle and the label is not screen-scaled. Without one, the
   * title text is the only icon. Labels with non-empty details become an IconOverlay.
   */
  public static LabelOverlay create(Label label,
                                    Bitmap bitmap,
                                    LatLng origin,
                                    boolean clickable,
                                    Camera camera,
                                    TaskAdapter taskAdapter,
                                    Atlas atlas) {
    TextBitmap textBitmap = loadTexture(atlas, label.getTitle(), label, camera);
    Icon baseIcon;
    String name;
    boolean screenScaled;
    int anchorSide;
    Icon overlayIcon;
    
    if (bitmap != null) {
      float lod = camera.getDensity();
      // Bitmaps at or above the maximum icon height are drawn at 0.4 times the display density.
      if (bitmap.getHeight() >= Metrics.getInstance().getMaxIconHeight()) {
        lod *= 0.4f;
      }
      overlayIcon = textBitmap;
      baseIcon = new BitmapIcon(bitmap, lod, taskAdapter);
      name = label.getTitle() + label.getSubtitle();
      screenScaled = false;
      anchorSide = 3;
    } else {
      baseIcon = textBitmap;
      overlayIcon = null;
      name = label.getTitle();
      screenScaled = true;
      anchorSide = 0;
    }
    
    // Only the text-only path can reach this, since the bitmap path always builds a BitmapIcon.
    // With a bitmap and an empty title, overlayIcon is null and only the bitmap is drawn.
    if (baseIcon == null) {
      return null;
    }

    if (!TextUtils.isEmpty(label.getDetails())) {
      return new IconOverlay(label, name, origin, null, clickable, screenScaled,
                             baseIcon, overlayIcon, anchorSide);
    } else {
      return new LabelOverlay(label, name, origin, null, clickable, screenScaled,
                              baseIcon, overlayIcon, anchorSide);
    }
  }
  
  /**
   * Returns null when the area label's text is empty or renders to zero size.
   */
  public static LabelOverlay createText(AreaLabel label, LatLng origin, boolean clickable, Camera camera,
                                        Atlas atlas) {
    TextBitmap textBitmap = loadTexture(atlas, label.getLabelText(), label, camera);
    
    if (textBitmap == null) {
      return null;
    }
    return new LabelOverlay(label, label.getLabelText(), origin, null, clickable, true, textBitmap, null, 0);
  }
  
  /**
   * Always returns a label; bitmap must be non-null since its height is read. The result shows the
   * bitmap alone and is not screen-scaled.
   */
  public static LabelOverlay createBitmap(Road label,
                                          Bitmap bitmap,
                                          String name,
                                          LatLng origin,
                                          LatLng pendingOrigin,
                                          boolean clickable,
                                          Camera camera,
                                          TaskAdapter taskAdapter) {
    float lod = camera.getDensity();
    if (bitmap.getHeight() >= Metrics.getInstance().getMaxIconHeight()) {
      lod *= 0.4f;
    }
    return new LabelOverlay(label, name, origin, pendingOrigin, clickable, false,
                            new BitmapIcon(bitmap, lod, taskAdapter), null, 0);   
  }
  
  /**
   * Returns null for null or empty text, or when the rendered text has zero width or height.
   */
  static TextBitmap loadTexture(Atlas atlas, String text, Placeable placeable, Camera camera) {
    if ((text == null) || (text.length() == 0)) {
      return null;
    }
    
    TextBitmap textBitmap = new TextBitmap(atlas, text,
        textSize(placeable.getStyle(), camera.getDensity()));
    
    if ((textBitmap.getWidth() == 0) || (textBitmap.getHeight() == 0)) {
      textBitmap = null;
    }
    return textBitmap;
  }
  
  /**
   * Fills the vertex and texture buffers with one quad, or two when an overlay texture exists;
   * draw relies on the base quad being vertices 0-3 and the overlay 4-7.
   */
  private void buildGeometry(RenderContext context) {
    if (overlaySprite == null) {
      vertices.reset(4);
      texCoords.reset(4);
    } else {
      vertices.reset(8);
      texCoords.reset(8);
    }
    
    // Shifting left by 15 gives the size times 32768, half of the size times 65536, so the quad
    // runs from minus to plus half the icon size scaled by 65536.
    int baseW = baseIcon.getWidth() << 15;
    int baseH = baseIcon.getHeight() << 15;
    vertices.addVertex(-baseW, 0, -baseH);
    vertices.addVertex(baseW, 0, -baseH);
    vertices.addVertex(baseW, 0, baseH);
    vertices.addVertex(-baseW, 0, baseH);
    // Texture coordinates stop at the sprite's maxU and maxV, and V is flipped so the first two
    // vertices sample row h.
    float w = sprite.getMaxU();
    float h = sprite.getMaxV();
    texCoords.add(0, h);
    texCoords.add(w, h);
    texCoords.add(w, 0);
    texCoords.add(0, 0);
    
    if (overlaySprite != null) {
      int overlayW = overlayIcon.getWidth() << 15;
      int overlayH = overlayIcon.getHeight() << 15;
      int cx = 0;
      int cy = 0;
      // Move the overlay quad next to the base quad on the side given by anchorSide.
      switch (anchorSide) {
        case 1:
          cx = 0;
          cy = baseH + overlayH;
          break;
        case 3:
          cx = 0;
          cy = -baseH - overlayH;
          break;
        case 4:
          cx = -baseW - overlayW;
          cy = 0;
          break;
        case 2:
          cx = baseW + overlayW;
          cy = 0;
          break;
      }
      // Offsets equal the sum of the two half-sizes, so the quads touch edge to edge; any
      // anchorSide other than 1-4, such as 0, leaves cx and cy at 0 and centers the overlay on the
      // base.
      vertices.addVertex(cx - overlayW, 0, cy - overlayH);
      vertices.addVertex(cx + overlayW, 0, cy - overlayH);
      vertices.addVertex(cx + overlayW, 0, cy + overlayH);
      vertices.addVertex(cx - overlayW, 0, cy + overlayH);
      w = overlaySprite.getMaxU();
      h = overlaySprite.getMaxV();
      texCoords.add(0, h);
      texCoords.add(w, h);
      texCoords.add(w, 0);
      texCoords.add(0, 0);
    }
  }
  
  /**
   * Relies on update having set scale and on prepareResources having filled the buffers and
   * sprite.
   */
  private void draw(RenderContext context, Camera camera) {
    GL10 gl = context.gl;
    CameraTransform.applyCameraTransform(gl, camera, origin, scale);
    CameraTransform.faceCamera(gl, camera);

    vertices.bindTo(context);

    context.enableTexturing();
    texCoords.bind(context);
    
    sprite.bind(gl);
    
    // 0x10000 is full opacity in the fixed-point color; the fade timer's value replaces it until
    // it reaches 0x10000, after which the timer is dropped and later frames skip it.
    int alpha = 0x10000;
    if (fade != null) {
      alpha = fade.getFadeScale(context);
      if (alpha == 0x10000) {
        fade = null;
      }
    }
    
  // All four channels take the same value, and both fans use this color.
  gl.glColor4x(alpha, alpha, alpha, alpha);
  gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
    // The overlay fan uses vertices 4-7 with its own texture.
    if (overlaySprite != null) {
      overlaySprite.bind(gl);
      gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 4, 4);
    }
  }
  
  /**
   * Fetches both textures for the given depth, builds the quads, and starts a fade only if the
   * overlay is currently visible; depth comes from draw's stencil argument.
   */
  void prepareResources(RenderContext context, int depth) {
    sprite = baseIcon.getTexture(context, depth);
    if (overlayIcon != null) {
      overlaySprite = overlayIcon.getTexture(context, depth);
    }
    buildGeometry(context);
    if (visible) {
      fade = new FadeTimer();
    }
    prepared = true;
  }

  @Override
  public void draw(RenderContext context, Camera camera, int stencil, int pass) {
    // When the context is not ready within the wait, prepared stays false and the next draw tries
    // again.
    if (!prepared) {
      if (!context.awaitReady(10000)) {
        return;
      }
      prepareResources(context, stencil);
    }

    // Only pass 0 draws; the push and pop keep the label's camera transform from leaking into
    // later drawing.
    if (pass == 0 && vertices.getVertexCount() > 0) {
      GL10 gl = context.gl;
      gl.glPushMatrix();
      draw(context, camera);
      gl.glPopMatrix();
    }
  }
  
  @Override
  public boolean update(Camera camera) {
    // These scratch points are shared statics, so t0-t4 hold only temporary values; p1-p4 are
    // allocated fresh on each call.
    ScratchPoints scratch = RenderThread.scratchPoints;
    LatLng t0 = scratch.scratch1;
    LatLng t1 = scratch.scratch2;
    LatLng t2 = scratch.scratch3;
    LatLng t3 = scratch.scratch4;
    LatLng t4 = scratch.scratch5;
    
    LatLng p1 = new LatLng();
    LatLng p2 = new LatLng();
    LatLng p3 = new LatLng();
    LatLng p4 = new LatLng();

    // viewportWidth is the camera-to-origin distance and viewportHeight its z component; the
    // latter divides the vertical extents below.
    LatLng.subtract(camera.getPosition(), origin, t0);
    float viewportWidth = t0.length();
    float viewportHeight = t0.getZ();

    scale = camera.screenToWorld(1.0f, screenScaled ? viewportWidth : camera.getDistance()); 
    float right = baseIcon.getWidth() * 0.5f;
    float left = -right;
    float up = baseIcon.getHeight() * 0.5f;
    float down = -up;

    // Extents grow to cover the overlay on the same side where buildGeometry places it; e.g. base
    // 40x20, overlay 60x10, anchorSide 3 gives right 30, left -30, up 10, down -20.
    if (overlayIcon != null) {
      float baseW = baseIcon.getWidth();
      float baseH = baseIcon.getHeight();
      float overlayW = overlayIcon.getWidth();
      float overlayH = overlayIcon.getHeight();
      switch (anchorSide) {
        case 1:
          right = Math.max(baseW, overlayW) * 0.5f;
          left = -right;
          up += overlayH;
          break;
        case 3:
          down -= overlayH;
          right = Math.max(baseW, overlayW) * 0.5f;
          left = -right;
          break;
        case 4:
          up = Math.max(baseH, overlayH) * 0.5f;
          down = -up;
          left -= overlayW;
          break;
        case 2:
          up = Math.max(baseH, overlayH) * 0.5f;
          right += overlayW;
          down = -up;
          break;
        default:
          right = Math.max(baseW, overlayW) * 0.5f;
          up = Math.max(baseH, overlayH) * 0.5f;
          left = -right;
          down = -up;
      }
    }

    float worldLeft = camera.screenToWorld(left, viewportWidth);
    float worldRight = camera.screenToWorld(right, viewportWidth);
    // Vertical extents are stretched by the ratio of distance to z.
    float worldUp = camera.screenToWorld(up, viewportWidth) * viewportWidth / viewportHeight;
    float worldDown = camera.screenToWorld(down, viewportWidth) * viewportWidth / viewportHeight;
    
    // t2 and t4 are the up and down offsets built from the camera's up direction (x and y only),
    // t1 and t3 the right and left offsets along camera.getRight().
    LatLng anchor = camera.getUp();
    t2.set(anchor.getX(), anchor.getY());
    t4.set(anchor.getX(), anchor.getY());
    LatLng.addScaled(t2, worldUp, t2);
    LatLng.addScaled(t4, worldDown, t4);
    LatLng.addScaled(camera.getRight(), worldRight, t1);
    LatLng.addScaled(camera.getRight(), worldLeft, t3);

    // Corners: p1 is left-down, p2 right-down, p3 left-up and p4 right-up, each being origin plus
    // one side offset and one vertical offset.
    LatLng.add(origin, t1, p2);
    LatLng.add(p2, t4, p2);
    LatLng.add(origin, t1, p4);
    LatLng.add(p4, t2, p4);
    LatLng.add(origin, t3, p1);
    LatLng.add(p1, t4, p1);
    LatLng.add(origin, t3, p3);
    LatLng.add(p3, t2, p3);
    
    bounds = Frustum.fromCorners(p1, p2, p3, p4);
    return true;
  }
  
  /**
   * Tests only the origin point, not the label's full extent.
   */
  @Override
  public boolean isVisibleIn(Shape shape) {
    return shape.contains(origin);
  }
  
  /**
   * Applies pendingOrigin once and recomputes bounds; later touches return false.
   */
  @Override
  public boolean handleTouch(Camera camera) {
    if (pendingOrigin != null) {
      origin = pendingOrigin;
      pendingOrigin = null;
      update(camera);
      return true;
    }
    return false;
  }
  
  @Override
  public Shape getState() {
    return bounds;
  }

  @Override
  public geo.BoundingBox getBounds() {
    return bounds.getBounds();
  }

  /** The label faces the camera (CameraTransform.faceCamera) at one screen size. */
  @Override
  public Viewport getViewport() {
    return Viewport.FACING;
  }
  
  /**
   * Besides the superclass work, forces the next draw to prepare again and releases both textures;
   * the quad buffers are rebuilt at that point.
   */
  @Override
  public void markDirty() {
    super.markDirty();
    prepared = false;
    if (sprite != null) {
      sprite.release();
      sprite = null;
    }
    if (overlaySprite != null) {
      overlaySprite.release();
      overlaySprite = null;
    }
  }
  
  @Override
  public String getName() {
    return name;
  }
}
