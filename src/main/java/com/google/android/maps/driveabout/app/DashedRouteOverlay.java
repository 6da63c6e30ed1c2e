package com.google.android.maps.driveabout.app;

import android.content.res.Resources;

import com.google.android.maps.driveabout.vector.Camera;
import com.google.android.maps.driveabout.vector.RenderContext;
import com.google.android.maps.driveabout.vector.SurfaceLayer;

import geo.Polyline;
import app.navigation.Trip;
import app.navigation.ValueRange;

import java.util.Collection;
import java.util.Iterator;

/**
 * A {@link SurfaceLayer} that supports rendering a dashed route line.
 */
public class DashedRouteOverlay extends SurfaceLayer {

  /**
   * Volatile so a value set through setDashed is visible to the thread that calls prepare.
   */
  private volatile boolean dashed = false;

  /**
   * Constructs a surface layer for a trip.
   *
   * @param resources to retrieve constants from
   * @param trip to draw the route line for
   */
  public DashedRouteOverlay(Resources resources, Trip trip) {
    super(trip.getPath(), 9, 8,
        buildSegmentStyles(trip.getPath(), trip.getTrafficRanges()),
        resources.getDimension(R.dimen.route_thickness));
  }

  /**
   * @param path this is the route path that is used to show dashes
   * @param typeTable ranges of the path with their traffic type, or null
   * @return the style of each vertex of the path
   */
  private static int[] buildSegmentStyles(Polyline path, Collection typeTable) {
    // Holds one style per vertex. Vertices covered by no range keep the array default of 0.
    int[] segmentStyles = new int[path.getVertexCount()];

    if (typeTable == null) {
      for (int i = 0; i < segmentStyles.length; ++i) {
        segmentStyles[i] = 1;
      }
    } else {
      Iterator typeValueIter = typeTable.iterator();

      while (typeValueIter.hasNext()) {
        ValueRange typeRecord = (ValueRange) typeValueIter.next();
        int typeValue;
        // Traffic types 1 to 4 map to styles 2 to 5; any other type gets style 1.
        switch (typeRecord.getType()) {
          case 1:
            typeValue = 2;
            break;
          case 2:
            typeValue = 3;
            break;
          case 3:
            typeValue = 4;
            break;
          case 4:
            typeValue = 5;
            break;
          default:
            typeValue = 1;
            break;
        }
        int startVertex = typeRecord.getStart();
        int endVertex = typeRecord.getEnd();

        // skip start of range
        for (int i = startVertex + 1; i <= endVertex;  ++i) {
          segmentStyles[i] = typeValue;
        }
      }
    }

    return segmentStyles;
  }

  @Override
  public void draw(RenderContext context, Camera camera, int detail, int drawPass) {
    if (drawPass <= 0) {
      // Detail levels 2 and 3 use patch 10, all others 9. Nothing is drawn on passes above 0.
      if (detail == 3 || detail == 2) {
        setPatch(10);
      } else {
        setPatch(9);
      }
      super.draw(context, camera, detail, drawPass);
    }
  }

  @Override
  public boolean prepare(Camera camera) {
    float zoom = camera.getZoom();
    // At zoom 15 or below the line is dashed whatever setDashed set.
    setDashEnabled(dashed || zoom <= 15f);
    return super.prepare(camera);
  }

  /**
   * Sets whether or not the route line is dashed.
   *
   * @param dashed whether to dash the route line
   */
  public void setDashed(boolean dashed) {
    this.dashed = dashed;
  }

}
