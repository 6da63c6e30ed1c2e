/*
 * Draws a direction arrow for one route step into a texture and shows it as a textured quad
 * centered on the step's location. setRoute keeps a stretch of the trip's path around the step and
 * the step's location. When the zoom has moved by more than 0.1 since the last rebuild, draw clips
 * that stretch to a box around the location. It projects the clipped piece into texture pixels and
 * paints a cased line with an arrowhead at its end. Paints, bitmap and texture are created lazily;
 * setRoute and the rebuild in draw synchronize on this object.
 */
package com.google.android.maps.driveabout.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;

import com.google.android.maps.driveabout.vector.Camera;
import com.google.android.maps.driveabout.vector.CameraTransform;
import com.google.android.maps.driveabout.vector.Geometry;
import com.google.android.maps.driveabout.vector.IconTexture;
import com.google.android.maps.driveabout.vector.RenderContext;
import com.google.android.maps.driveabout.vector.TexCoordBuffer;
import geo.BoundingBox;
import geo.Clipper;
import geo.PolylineRun;
import geo.LatLng;
import geo.Polyline;
import app.navigation.RouteStep;
import app.navigation.Trip;

import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

public class DirectionArrowLayer extends AbstractDriveView
{
  /**
   * Zoom at the last rebuild; -1 makes the next draw rebuild for any zoom of 0 or more.
   */
  private float lastZoom;
  private IconTexture overlay;
  private Polyline route;
  private LatLng position;
  private Bitmap bitmap;
  private Paint outlinePaint;
  private Paint borderPaint;
  private Paint fillPaint;
  private Paint routePaint;
  private int arrowSize;
  private Path arrowPath;
  /**
   * Points of the last painted texture; releaseOverlay clears them together with the texture.
   */
  private int[] lastScreenPoints;
  private final LatLng tmpDirection = new LatLng();
  private final LatLng tmpPoint = new LatLng();

  /**
   * Clips the route to a square reaching radius units each way from position. A single piece is
   * taken as is; with several, the first piece holding a point equal to position wins. Returns
   * null when nothing survives clipping, no piece holds position, or the chosen piece has fewer
   * than two points, since the arrow's angle needs two points.
   */
  static Polyline findRouteSegment(Camera camera, Polyline route,
      LatLng position, int radius) {
    LatLng p1 = new LatLng(radius, radius);
    LatLng newSouthwest = position.minus(p1);
    LatLng newNortheast = position.plus(p1);
    BoundingBox region = new BoundingBox(newSouthwest, newNortheast);
    Clipper lineClipper = new Clipper(region);
    ArrayList<Polyline> routePieces = new ArrayList<Polyline>();
    lineClipper.clip(route, routePieces);
    if (routePieces.size() == 0) {
      return null;
    }
    Polyline bestPiece = null;
    if (routePieces.size() == 1) {
      bestPiece = routePieces.get(0);
    } else {
      for (int i = 0; i < routePieces.size(); i++) {
        Polyline path = routePieces.get(i);
        for (int j = 0; j < path.getPointCount(); j++) {
          if (path.getPoint(j).equals(position)) {
            bestPiece = path;
            break;
          }
        }

        if (bestPiece != null) {
          break;
        }
      }
    }

    if (bestPiece == null || bestPiece.getPointCount() < 2) {
      return null;
    }

    return bestPiece;
  }

  /**
   * Keeps the path from 2000 distance units before the step to just under 2000 after it, with the
   * start clamped at 0; a step at distance 1500 looks up segments at 0 and 3499.
   */
  static Polyline buildRouteSegment(Trip trip, int stepPosition) {
    double distance = trip.getDistanceAt(stepPosition);
    double distToStart = Math.max(0, distance - 2000);
    int startIndex = trip.findSegmentIndex(distToStart);
    double distToEnd = distance + 2000 - 1.;
    // Moves two points past the index found, then clamps to the point count so PolylineRun stays in
    // range.
    int endIndex = trip.findSegmentIndex(distToEnd) + 2;
    endIndex = Math.min(trip.getPath().getPointCount(), endIndex);
    return new PolylineRun(trip.getPath(), startIndex, endIndex).getPolyline();
  }

  /**
   * Sizes scale with density. At density 2, the line is 8 px wide, the casing 4 px, and the
   * arrowhead 38 px tall and 48 px wide (half 24). The arrow path puts its tip at (0, -height +
   * 1), above the origin, so drawArrow's rotation turns it along the route.
   */
  private void createPaints(float density) {
    float casingWidth = 4 * density;
    float arrowHeight = 19 * density;
    float arrowWidth = 24 * density;

    int line = Math.round(casingWidth);
    int height = Math.round(arrowHeight);
    int half = Math.round(arrowWidth * .5f);
    int casing = Math.round(2 * density);
    int halfLine = line / 2;

    arrowPath = new Path();
    // Start at the right edge of the line.
    arrowPath.moveTo(halfLine, 1);
    // Right shoulder.
    arrowPath.lineTo(half, 1);
    // Arrow tip.
    arrowPath.lineTo(0, -height + 1);
    // Left shoulder.
    arrowPath.lineTo(-half, 1);
    // Left edge of line.
    arrowPath.lineTo(-halfLine, 1);

    borderPaint = new Paint();
    borderPaint.setAntiAlias(true);
    borderPaint.setStyle(Style.STROKE);
    borderPaint.setStrokeJoin(Join.MITER);
    borderPaint.setStrokeCap(Cap.BUTT);
    borderPaint.setColor(0xFF444444);
    borderPaint.setStrokeWidth(casing);

    fillPaint = new Paint();
    fillPaint.setAntiAlias(true);
    fillPaint.setStyle(Style.FILL);
    fillPaint.setColor(Color.WHITE);

    outlinePaint = new Paint();
    outlinePaint.setAntiAlias(true);
    outlinePaint.setStyle(Style.STROKE);
    outlinePaint.setStrokeJoin(Join.ROUND);
    outlinePaint.setStrokeCap(Cap.BUTT);
    outlinePaint.setColor(0xFF444444);
    // Wide enough to show casing on both sides of the white line drawn over it: at density 2 this
    // is 4 + 4 + 8 = 16 px.
    outlinePaint.setStrokeWidth(casing * 2 + line);

    routePaint = new Paint();
    routePaint.setAntiAlias(true);
    routePaint.setStyle(Style.STROKE);
    routePaint.setStrokeJoin(Join.ROUND);
    routePaint.setStrokeCap(Cap.BUTT);
    routePaint.setColor(Color.WHITE);
    routePaint.setStrokeWidth(line);

    arrowSize = Math.round(170 * density);
    // Side length of the square bitmap and texture; getBitmap relies on this being set first.
    arrowSize = IconTexture.computeTextureSize(arrowSize, 64);
  }

  /**
   * Strokes the dark outline and then the narrower white line over it, so only the casing edges
   * stay dark. Then it moves the origin to the last point and rotates by angle so the arrowhead
   * caps the route's end. The canvas is left translated and rotated, and updateBitmap makes a new
   * Canvas for each paint.
   */
  private void drawArrow(Canvas canvas, int[] screenPoints,
      float angle) {
    Path routePath = new Path();
    routePath.moveTo(screenPoints[0], screenPoints[1]);
    for (int i = 2; i < screenPoints.length; i += 2) {
      routePath.lineTo(screenPoints[i], screenPoints[i + 1]);
    }

    canvas.drawPath(routePath, outlinePaint);
    canvas.drawPath(routePath, routePaint);

    canvas.translate(screenPoints[screenPoints.length - 2],
        screenPoints[screenPoints.length - 1]);
    canvas.rotate(angle);
    canvas.drawPath(arrowPath, fillPaint);
    canvas.drawPath(arrowPath, borderPaint);
  }

  private void updateBitmap(RenderContext render, Camera camera) {
    float density = camera.getDensity();
    float pixelDensity = camera.getScale() * density;
    if (borderPaint == null) {
      createPaints(density);
    }

    // With the limit fixed at 2000, the route is drawn only while scale times density is at most
    // 2000 / 12, about 166.7.
    float lookAheadMax = 2000;
    // Skip the route segment when zoomed out too far.
    Polyline routeSection = null;
    if (lookAheadMax >= (12 * pixelDensity)) {
      // Clip radius is 32 pixel-densities, capped at 2000: 10 gives 320, and 100 gives 3200,
      // capped to 2000.
      int maxDrawDistance = Math.min(2000, (int) (pixelDensity * 32));
      routeSection = findRouteSegment(camera, route, position,
          maxDrawDistance);
    }

    if (routeSection != null) {
      int[] points = toScreenPoints(camera, routeSection, position,
          arrowSize);
      if (lastScreenPoints == null || !Arrays.equals(lastScreenPoints, points)) {
        lastScreenPoints = points;

        LatLng pLast = tmpDirection;
        LatLng pFirst = tmpPoint;
        // Get the last 2 points so we can calculate the rotation.
        routeSection.copyPoint(routeSection.getPointCount() - 2, pLast);
        routeSection.copyLastPoint(pFirst);
        // The angle runs from the second-last point to the last, which is the travel direction at
        // the arrow's tip.
        float angle = (float) LatLng.angleBetween(pLast, pFirst);
        Bitmap bitmap = getBitmap();
        Canvas canvas = new Canvas(bitmap);
        drawArrow(canvas, points, angle);
        // The previous texture is released before a new IconTexture takes the repainted bitmap,
        // with filtering on.
        releaseOverlay();
        overlay = new IconTexture(render);
        overlay.setFiltered(true);
        overlay.setBitmap(bitmap);
      }
    } else {
      releaseOverlay();
    }
  }

  /**
   * Maps each path point into pixels of a textureSize square centered on center. The square's
   * lower-left corner in world units is center minus half of textureSize times scale; y is flipped
   * because bitmap rows grow downward. For example, with scale 2 and textureSize 256, the corner
   * is center minus (256, 256), and the point at center lands at (128, 128).
   */
  static int[] toScreenPoints(Camera camera, Polyline path, LatLng center,
      int textureSize) {
    int[] screenPoints = new int[path.getPointCount() * 2];
    float unitsPerPixel = camera.getScale();
    float imageSize = textureSize * unitsPerPixel;
    LatLng halfImageSize = new LatLng((int) (imageSize * .5f),
        (int) (imageSize * .5f));
    LatLng llCenter = center.minus(halfImageSize);
    float pixelsPerUnit = 1 / unitsPerPixel;
    Path arrowPath = new Path();
    LatLng tmp = path.getPoint(0);
    LatLng.subtract(tmp, llCenter, tmp);
    screenPoints[0] = Math.round(tmp.getX() * pixelsPerUnit);
    screenPoints[1] = textureSize - Math.round(tmp.getY() * pixelsPerUnit);
    for (int i = 1; i < path.getPointCount(); i += 1) {
      path.copyPoint(i, tmp);
      LatLng.subtract(tmp, llCenter, tmp);
      screenPoints[i * 2] = Math.round(tmp.getX() * pixelsPerUnit);
      screenPoints[i * 2 + 1] = textureSize
          - Math.round(tmp.getY() * pixelsPerUnit);
    }
    return screenPoints;
  }

  @Override
  public int getLayerOrder() {
    return 205000;
  }

  /**
   * Also clears lastScreenPoints, so the next update repaints even when the points have not
   * changed.
   */
  private void releaseOverlay() {
    if (overlay != null) {
      overlay.release();
      overlay = null;
      lastScreenPoints = null;
    }
  }

  private void clearPaints() {
    arrowPath = null;
    borderPaint = null;
    fillPaint = null;
    outlinePaint = null;
    routePaint = null;
  }

  /**
   * A single bitmap is created on first use at arrowSize square and erased to transparent on every
   * call. ARGB_4444 keeps an alpha channel so the area around the arrow stays transparent.
   */
  private Bitmap getBitmap() {
    if (bitmap == null) {
      bitmap = Bitmap.createBitmap(arrowSize, arrowSize,
          Bitmap.Config.ARGB_4444);
    }

    bitmap.eraseColor(Color.TRANSPARENT);
    return bitmap;
  }

  @Override
  public void draw(RenderContext renderContext, Camera camera, int extentIndex, int zoomLevel) {
    // Nothing is drawn when zoomLevel is above 0 or when position is outside the visible bounds.
    if (zoomLevel > 0 || !camera.getVisibleBounds().contains(position)) {
      return;
    }

    GL10 gl = renderContext.gl;
    LatLng drawPosition = null;
    float zoom = camera.getZoom();
    synchronized (this) {
      // Rebuilds only when zoom differs from lastZoom by more than 0.1, so small zoom changes
      // reuse the texture.
      if (zoom > lastZoom + .1f || zoom < lastZoom - .1f) {
        lastZoom = zoom;
        updateBitmap(renderContext, camera);
      }
      // Read under the same lock as the rebuild, so the quad's position and the texture come from
      // the same setRoute.
      drawPosition = position;
    }

    if (overlay != null) {
      gl.glPushMatrix();
      // The quad spans the texture's width in world units from its lower corner, matching
      // toScreenPoints, which puts position at the texture's center.
      float imageSize = arrowSize * camera.getScale();
      CameraTransform.applyCameraTransform(gl, camera, drawPosition.minus(
          new LatLng((int) (imageSize * .5f), (int) (imageSize * .5f))), imageSize);
      renderContext.enableTexturing();
      // Source-alpha blending with GL_REPLACE shows the texture's own colors and lets its
      // transparent pixels show the map beneath.
      gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
      gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
          GL10.GL_REPLACE);
      Geometry.QUAD.bindTo(renderContext);
      TexCoordBuffer.UNIT_QUAD.bind(renderContext);
      overlay.bind(gl);
      gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
      gl.glPopMatrix();
    }
  }

  public DirectionArrowLayer(Trip trip, RouteStep step) {
    super();
    setRoute(trip, step);
  }

  public synchronized void setRoute(Trip trip, RouteStep step) {
    route = buildRouteSegment(trip, step.getPoint());
    position = step.getLocation();
    // Resetting lastZoom makes the next draw rebuild the texture for the new route.
    lastZoom = -1;
  }

  @Override
  public void reset() {
    releaseOverlay();
    clearPaints();
    // Paints are recreated on the next update; the bitmap field is kept and reused.
    lastZoom = -1;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;

    if (!(obj instanceof DirectionArrowLayer)) {
      return false;
    }

    DirectionArrowLayer other = (DirectionArrowLayer) obj;
    // Two layers are equal when position and route match, and hashCode combines the same two
    // fields so the two methods agree.
    return position.equals(other.position)
        && route.equals(other.route);
  }

  @Override
  public int hashCode() {
    return route.hashCode() + position.hashCode() * 37;
  }
}
