package geo;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts a polyline into sections of at most SECTION_POINTS points and finds the sections whose
 * boxes meet a query box, so a search near a point looks at a few segments, not the whole line.
 */
public final class SpatialIndex {
  static final int SECTION_POINTS = 16;

  private final PolylineSection[] sections;

  public SpatialIndex(Polyline line) {
    int size = line.size();
    ArrayList list = new ArrayList();
    // Each section starts at the last point of the one before, so no segment is left out.
    for (int start = 0; start < size - 1 || (start == 0 && size == 1); start += SECTION_POINTS - 1) {
      int count = Math.min(SECTION_POINTS, size - start);
      list.add(new PolylineSection(line, start, count));
    }
    sections = (PolylineSection[]) list.toArray(new PolylineSection[list.size()]);
  }

  /**
   * The sections whose boxes meet the box, in line order; an empty list when none does.
   */
  public List query(BoundingBox box) {
    ArrayList found = new ArrayList();
    for (int i = 0; i < sections.length; i++) {
      if (sections[i].getBounds().intersects(box)) {
        found.add(sections[i]);
      }
    }
    return found;
  }
}
