/*
 * Draws a six-vertex triangle strip near the far edge of the view when the camera tilts past a
 * height-dependent limit, shaded by two preset color buffers whose last four entries have a 0xff
 * low byte. buildGeometry rebuilds the strip from the camera whenever draw sees a new mode or
 * update is called. draw then positions the strip relative to the saved focus point.
 */
package com.google.android.maps.driveabout.vector;

import geometry.Frustum;
import geo.LatLng;

import javax.microedition.khronos.opengles.GL10;

public class GradientOverlay extends Layer {
  /**
   * Slopes that set how far the strip's middle vertices are raised, in proportion to the
   * focus-to-camera distance; mode 2 uses the small one.
   */
  private static final float SLOPE_LARGE = (float)Math.tan(0.08726646259971647);
  private static final float SLOPE_SMALL = (float)Math.tan(0.05235987755982989);

  private final Geometry triangles;
  private final ColorBuffer fillBuffer;
  private final ColorBuffer strokeBuffer;
  private LatLng focus;
  private final LatLng offset;
  private final LatLng scratch;
  private int zoom;
  private int renderMode;

  /**
   * Takes the high byte of each of the first three components and places them in bits 24-31, 16-23
   * and 8-15, leaving the low byte zero; for example {0x1200, 0x3400, 0x5600} packs to 0x12345600.
   */
  private static int packColor(int[] color) {
    return ((color[0] & 0xff00) << 16) | ((color[1] & 0xff00) << 8) | (color[2] & 0xff00);
  }
  
  public GradientOverlay() {
    super();
    this.zoom = 1;
    this.renderMode = 4;
    this.offset = new LatLng();
    this.scratch = new LatLng();
    this.triangles  = new Geometry(6);
    this.fillBuffer = new ColorBuffer(6);

    int p = packColor(MapRenderer.getColors(1));
    // The first two entries keep a zero low byte and the next four are ORed with 0xff, six in all
    // to match the strip's vertices.
    fillBuffer.putRgba(p, 2);
    fillBuffer.putRgba(p | 0xff, 4);
    strokeBuffer = new ColorBuffer(6);
    p = packColor(MapRenderer.getColors(3));
    strokeBuffer.putRgba(p, 2);
    strokeBuffer.putRgba(p | 0xff, 4);
  }
  
  private void buildGeometry(Camera camera, int mode) {
    triangles.clear();
    if (mode == 4) {
      return;
    }
    
    float maxZ = Camera.maxTiltForHeight(camera.getPosition().getZ());
    // Mode 2 leaves a margin of 3 below the maximum tilt for this height, other modes 5; if the
    // top of the view (tilt plus half the field of view) stays within it, the strip stays empty.
    float maxTilt = maxZ - (mode == 2 ? 3.0f : 5.0f);
    if ((camera.getTilt() + (camera.getFieldOfView() * 0.5f)) <= maxTilt) {
      return;
    }

    zoom = (int)camera.getDistance();
    Frustum frustum = camera.frustumForTilt(maxTilt);
    focus = frustum.getCenter();
    // Vertices are offsets from focus: the origin and the frustum corner minus focus, first at
    // base height, then raised by len, then at zoom, forming four triangles.
    offset.set(0, 0);
    LatLng.subtract(frustum.getCorner(), focus, scratch);
    triangles.addVertex(offset, zoom);
    triangles.addVertex(scratch, zoom);
    int len = (int)(focus.distanceTo(camera.getPosition()) * (mode == 2 ? SLOPE_SMALL : SLOPE_LARGE));
    offset.setZ(len);
    scratch.setZ(len);
    triangles.addVertex(offset, zoom);
    triangles.addVertex(scratch, zoom);
    offset.setZ(zoom);
    scratch.setZ(zoom);
    triangles.addVertex(offset, zoom);
    triangles.addVertex(scratch, zoom);
  }
  
  @Override
  public int getLayerOrder() { 
    return 400000; 
  }
  
  @Override
  public void draw(RenderContext context, Camera camera, int mode, int pass) {
    // renderMode starts at 4, for which buildGeometry leaves the strip empty, so the first draw in
    // any other mode builds it; after that only a mode change or update rebuilds it.
    if (mode != renderMode) {
      buildGeometry(camera, mode);
      renderMode = mode;
    }
    
    if (triangles.getVertexCount() == 0) {
      return;
    }
    
    GL10 gl = context.gl;
    gl.glPushMatrix();
    CameraTransform.applyCameraTransform(gl, camera, focus, zoom);
    
    context.disableTexturing();
    context.enableBlending();
    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

    triangles.bindTo(context);
    if (mode == 3) {
      strokeBuffer.bindTo(context);
    } else {
      fillBuffer.bindTo(context);
    }

    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, triangles.getVertexCount());
    gl.glPopMatrix();
  }
  
  @Override
  public boolean update(Camera camera) {
    buildGeometry(camera, renderMode);
    return true;
  }
}
