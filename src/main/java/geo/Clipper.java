package geo;

import java.util.List;

/**
 * Cuts polylines to a box. Each run of the line inside the box (edges included) becomes a piece;
 * where the line crosses the box's edge, the crossing point ends or starts the piece.
 */
public class Clipper {
  private final BoundingBox box;

  public Clipper(BoundingBox box) {
    this.box = box;
  }

  /**
   * Adds the pieces of the line inside the box to out, in order along the line.
   */
  public void clip(Polyline line, List<Polyline> out) {
    clip(line, new int[line.size()], out, new java.util.ArrayList<int[]>());
  }

  private static LatLng pointAt(LatLng a, double dx, double dy, double t) {
    return new LatLng((int) Math.round(a.x + dx * t), (int) Math.round(a.y + dy * t));
  }

  /** Narrows [t[0], t[1]] by one edge; false when nothing is left inside. */
  private static boolean clipEdge(double p, double q, double[] t) {
    if (p == 0) {
      return q >= 0;
    }
    double r = q / p;
    if (p < 0) {
      if (r > t[1]) {
        return false;
      }
      t[0] = Math.max(t[0], r);
    } else {
      if (r < t[0]) {
        return false;
      }
      t[1] = Math.min(t[1], r);
    }
    return true;
  }

  /**
   * Like {@link #clip(Polyline, List)}, carrying one value for each vertex (such as the subpath it
   * belongs to) into outValues, one array per piece. A point gets the value of the line's vertex
   * that ends the segment it lies on; a piece starting at a vertex keeps that vertex's value.
   */
  public void clip(Polyline line, int[] values, List<Polyline> out, List<int[]> outValues) {
    LatLng min = box.getLowerCorner();
    LatLng max = box.getUpperCorner();
    int n = line.size();
    if (n == 1 && box.contains(line.getPoint(0))) {
      out.add(Polyline.of(line.getPoint(0), line.getPoint(0)));
      outValues.add(new int[] {values[0], values[0]});
      return;
    }
    PolylineBuilder piece = null;
    int[] pieceValues = new int[n];
    int count = 0;
    for (int i = 0; i + 1 < n; i++) {
      LatLng a = line.getPoint(i);
      LatLng b = line.getPoint(i + 1);
      double dx = (double) b.x - a.x;
      double dy = (double) b.y - a.y;
      double[] t = {0.0, 1.0};
      boolean inside = clipEdge(-dx, a.x - min.x, t) && clipEdge(dx, max.x - a.x, t)
          && clipEdge(-dy, a.y - min.y, t) && clipEdge(dy, max.y - a.y, t);
      if (piece != null && (!inside || t[0] > 0.0)) {
        out.add(piece.build());
        outValues.add(java.util.Arrays.copyOf(pieceValues, count));
        piece = null;
      }
      if (!inside) {
        continue;
      }
      if (piece == null) {
        piece = new PolylineBuilder(4);
        piece.add(t[0] > 0.0 ? pointAt(a, dx, dy, t[0]) : a);
        pieceValues[0] = t[0] > 0.0 ? values[i + 1] : values[i];
        count = 1;
      }
      piece.add(t[1] < 1.0 ? pointAt(a, dx, dy, t[1]) : b);
      pieceValues[count++] = values[i + 1];
      if (t[1] < 1.0) {
        out.add(piece.build());
        outValues.add(java.util.Arrays.copyOf(pieceValues, count));
        piece = null;
      }
    }
    if (piece != null) {
      out.add(piece.build());
      outValues.add(java.util.Arrays.copyOf(pieceValues, count));
    }
  }
}
