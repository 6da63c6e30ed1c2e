package com.google.android.maps.driveabout.vector;

import geo.LatLng;
import geo.Polyline;

/**
 * Builds triangle geometry for wide lines. It reuses per-instance scratch LatLngs, so one instance
 * must not be used from two threads at once.
 */
public class LineGeometryBuilder {

  private final static float SQRT2 = (float) Math.sqrt(2.0);
  /**
   * Half of (sqrt2 - 1) in 16.16 fixed point: 65536 * 0.4142 / 2 ≈ 13573.
   */
  private final static int CORNER_OFFSET = (int) (65536.0 * (SQRT2 - 1) / 2);

  /**
   * Texture coordinates for the five vertices of a joined segment, for a texture
   * split into 1, 2, 4 or 8 rows. Each row takes ten ints, five (u, v) pairs.
   */
  private final static int[][] cornerTable = new int[9][];
  static {
    cornerTable[1] = buildCornerTable(1);
    cornerTable[2] = buildCornerTable(2);
    cornerTable[4] = buildCornerTable(4);
    cornerTable[8] = buildCornerTable(8);
  }

  /**
   * Texture coordinates for the three vertices of a line end cap.
   */
  private final static int[] leftCorner = { -CORNER_OFFSET, 0x8000,
      0x10000 + CORNER_OFFSET, 0x8000, 0x8000, 0x10000 };
  /**
   * The mirror of leftCorner, used for forward caps.
   */
  private final static int[] rightCorner = { 0x10000 + CORNER_OFFSET, 0x8000,
      -CORNER_OFFSET, 0x8000, 0x8000, 0x10000 };

  private final LatLng scratch1 = new LatLng();
  private final LatLng scratch2 = new LatLng();
  private final LatLng scratch3 = new LatLng();
  private final LatLng scratch4 = new LatLng();
  private final LatLng scratch5 = new LatLng();

  /**
   * Adds three vertices: point2 plus perp, point2 minus perp, and point2 plus the scaled delta. It
   * overwrites scratch3 to scratch5, but never scratch1 or scratch2.
   */
  private void addSegmentCap(LatLng point1,
      LatLng point2, float lineWidth, int scale,
      Geometry points, TexCoordBuffer texCoords,
      boolean forward) {
    LatLng delta = scratch3;
    LatLng perp = scratch4;
    LatLng perp2 = scratch5;
    LatLng.subtract(point2, point1, delta);
    LatLng.scale(delta, lineWidth, delta);
    geo.Geometry.scale(delta, SQRT2 * lineWidth, perp);

    // Add the end cap so we get the mitre effect
    LatLng.add(point2, perp, perp2);
    points.addVertex(perp2, scale);
    LatLng.subtract(point2, perp, perp2);
    points.addVertex(perp2, scale);
    LatLng.add(point2, delta, delta);
    points.addVertex(delta, scale);

    if (texCoords != null) {
      // Copies six ints, which is one (u, v) pair per cap vertex.
      texCoords.addAll(forward ? rightCorner : leftCorner, 0, leftCorner.length);
    }
  }

  /**
   * Adds the quad start+perp, start-perp, end-perp, end+perp in that order, which the triangles in
   * buildJoinedLine rely on. With addCap, the end point becomes a fifth vertex that the join
   * triangles use.
   */
  private void addSegmentStrip(
      LatLng point1, LatLng point2, float lineWidth, 
      int scale, boolean addCap, Geometry points) {
    LatLng delta = scratch3;
    LatLng perp = scratch4;

    LatLng.subtract(point2, point1, delta);
    geo.Geometry.scale(delta, lineWidth, perp);

    // Add the start line 
    LatLng.add(point1, perp, delta);
    points.addVertex(delta, scale);
    LatLng.subtract(point1, perp, delta);
    points.addVertex(delta, scale);

    // Add the end line
    LatLng.subtract(point2, perp, delta);
    points.addVertex(delta, scale);
    LatLng.add(point2, perp, delta);
    points.addVertex(delta, scale);

    if (addCap) {
      // Add an end cap to avoid a visual hole between lines
      points.addVertex(point2, scale);
    }
  }

  /**
   * Builds the texture coordinates of a texture split into n rows.
   */
  private static int[] buildCornerTable(int n) {
    // Each row holds five (u, v) pairs, and all five share the row's centre v. For example, n = 4
    // gives rows at v 0, 16384, 32768 and 49152, each offset by 8192. The u values are 0, 1, 1, 0
    // and 0.5.
    int[] table = new int[5 * 2 * n];
    int step = 1 << 16;
    for (int i = 0, y = 0; i < table.length; i += 10, y += step / n) {
      table[i] = 0;            table[i+1]  = y + 0x8000 / n;
      table[i+2] = 0x10000;    table[i+3]  = y + 0x8000 / n;
      table[i+4] = 0x10000;    table[i+5]  = y + 0x8000 / n;
      table[i+6] = 0;          table[i+7] =  y + 0x8000 / n;
      table[i+8] = 0x08000;    table[i+9] =  y + 0x8000 / n;
    }
    return table;
  }

  /**
   * Appends texture coordinates for a line built using
   * {@link #buildJoinedLine(Polyline, float, boolean, LatLng, int, Geometry, IndexBuffer)}
   * with the same join setting.
   */
  public void appendTexCoords(
      int numberOfPoints, boolean hasJoins, int n, int[] vertexIndices,
      TexCoordBuffer coords) {
    int numberOfSegments = numberOfPoints - 1;
    int pointsPerSegment =  hasJoins ? 5 : 4;
    // Capacity is counted in vertices.
    int newCapacity = coords.size() + numberOfSegments * pointsPerSegment;
    coords.ensureCapacity(newCapacity);

    int[] selected = cornerTable[n];
    // A null array or a single index uses one row for every segment. Otherwise the segment ending
    // at vertex i uses row vertexIndices[i], which must be below n.
    if (vertexIndices == null || vertexIndices.length == 1) {
      int startIndex = vertexIndices == null ? 0 : vertexIndices[0];
      for (int i = 1; i < numberOfPoints; ++i) {
        coords.addAll(
            selected, startIndex * 5 * 2, pointsPerSegment * 2);
      }
    } else {
      for (int i = 1; i < numberOfPoints; ++i) {
        coords.addAll(
            selected, vertexIndices[i] * 5 * 2, pointsPerSegment * 2);
      }
    }
  }
  
  /**
   * Adds the two end caps of a line.
   */
  public void buildLine(
      Polyline points,
      float lineWidth,
      LatLng baseLocation,
      int scale,
      Geometry positions,
      TexCoordBuffer texCoords,
      IndexBuffer indexBuffer) {
    // Needs at least two points. The first cap is built at the start in reverse order, and the
    // second at the end.
    int indexStart = positions.getVertexCount();
    int numVertices = 6;

    // Ensure space for new vertices
    int newCapacity = indexStart + numVertices;
    positions.ensureCapacity(newCapacity);
    if (texCoords != null) {
      texCoords.ensureCapacity(texCoords.size() + numVertices);
    }

    LatLng point1 = scratch1;
    LatLng point2 = scratch2;

    // Three vertices for each end cap.
    int k = points.size();
    points.getVertex(0, point1);
    points.getVertex(1, point2);
    LatLng.subtract(point1, baseLocation, point1);
    LatLng.subtract(point2, baseLocation, point2);
    addSegmentCap(point2, point1, lineWidth, scale, positions, texCoords, true);
    // With exactly two points, point1 and point2 still hold the first pair, so the second cap goes
    // at the other end of that segment.
    if (points.size() > 2) {
      points.getVertex(k - 2, point1);
      points.getVertex(k - 1, point2);
      LatLng.subtract(point1, baseLocation, point1);
      LatLng.subtract(point2, baseLocation, point2);
    }
    addSegmentCap(point1, point2, lineWidth, scale, positions, texCoords, false);

    // Add the indices.
    if (indexBuffer != null) {
      // Indices are 16-bit, so the highest vertex index must fit before the cast.
      if (newCapacity > Short.MAX_VALUE) {
        throw new ArrayIndexOutOfBoundsException(
            newCapacity + " required, but we can only store " + Short.MAX_VALUE);
      }
      indexBuffer.ensureCapacity(indexBuffer.size() + 6);
      indexBuffer.addTriangle(
          (short) indexStart,
          (short) (indexStart + 1),
          (short) (indexStart + 2));
      indexBuffer.addTriangle(
          (short) (indexStart + 3),
          (short) (indexStart + 4),
          (short) (indexStart + 5));
    }
  }

  /**
   * Computes the geometry for a line given the width, origin, and scale.
   */
  public void buildJoinedLine(Polyline subpaths,
      float lineWidth,
      boolean addTexCoords,
      LatLng baseLocation,
      int scale,
      Geometry positions,
      IndexBuffer indexBuffer) {
    // Positions are made relative to baseLocation. If the vertex count exceeds Short.MAX_VALUE,
    // the positions are already appended when the exception is thrown.
    int numberOfPoints = subpaths.size();
    int numberOfSegments = numberOfPoints - 1;
    int indexStart = positions.getVertexCount();
    int verticesPerSegment = addTexCoords ? 5 : 4;
    int numVertices = verticesPerSegment * numberOfSegments;

    LatLng point1 = scratch1;
    LatLng point2 = scratch2;

    // Ensure space in the position buffer
    positions.ensureCapacity(indexStart + numVertices);

    // Four vertices per segment, plus the segment end point when joins are added.
    int k = subpaths.size();
    subpaths.getVertex(0, point2);
    LatLng.subtract(point2, baseLocation, point2);
    for (int i = 1; i < k; ++i) {
      subpaths.getVertex(i, point1);
      LatLng.subtract(point1, baseLocation, point1);
      addSegmentStrip(point2, point1, lineWidth, scale, addTexCoords, positions);
      // Swap coordinates arrays so we don't need to copy out the data.
      LatLng tmp = point1;
      point1 = point2;
      point2 = tmp;
    }

    // Add the indices.
    if (indexBuffer != null) {
      if ((indexStart + numVertices) > Short.MAX_VALUE) {
        throw new ArrayIndexOutOfBoundsException(
            indexStart + numVertices + " required, but we can only store " + Short.MAX_VALUE);
      }
      LatLng point3 = scratch3;
      LatLng diff1 = scratch4;
      LatLng diff2 = scratch5;
      int numIndices = segmentIndexCount(numberOfSegments, addTexCoords);
      indexBuffer.ensureCapacity(indexBuffer.size() + numIndices);
      // Two triangles per quad, where j is the first vertex of segment i.
      for (int i = 0; i < numberOfSegments; ++i) {
        int j = verticesPerSegment * i + indexStart;
        indexBuffer.addTriangle((short) j, (short) (j + 1), (short) (j + 2));
        indexBuffer.addTriangle((short) j, (short) (j + 2), (short) (j + 3));
      }
      // With five vertices per segment, j+4 is the end point of segment i, and j+5 and j+6 start
      // the next segment. Each join fills the wedge on the side chosen by the turn direction.
      if (addTexCoords) {
        for (int i = 0; i < numberOfSegments - 1; ++i) {
          subpaths.getVertex(i, point2);
          subpaths.getVertex(i + 1, point1);
          subpaths.getVertex(i + 2, point3);
          LatLng.subtract(point1, point2, diff1);
          LatLng.subtract(point3, point1, diff2);
          // Uses absolute coordinates, which is fine because translation does not change the sign
          // of the cross product.
          boolean isLeft = geo.Geometry.cross(diff1, diff2) > 0;
          int j = verticesPerSegment * i + indexStart;
          if (isLeft) {
            indexBuffer.addTriangle((short) (j + 2), (short) (j + 6), (short) (j + 4));
          } else {
            indexBuffer.addTriangle((short) (j + 3), (short) (j + 4), (short) (j + 5));
          }
        }
      }
    }
  }
  
  /**
   * Counts the number of indices required to render a line made of the given number of segments.
   */
  private int segmentIndexCount(int numberOfSegments, boolean hasJoins) {
    // For example, 3 segments with joins need (6 + 2) * 3 = 24 indices.
    return ((numberOfSegments * 2) + ((hasJoins) ? (numberOfSegments - 1) : 0)) * 3;
  }
}
