package map;

import geo.Bounds;
import java.util.Vector;

/**
 * The tile visitors of a map view: each drawn frame that may load tiles passes the view's bounds
 * to every visitor, when the bounds changed since the last visit or attach asks for a visit anyway.
 */
public class TileVisitors {
  private final Vector visitors = new Vector();
  private Bounds lastVisited;

  public void addVisitor(TileVisitor visitor) {
    visitors.addElement(visitor);
  }

  public void update(boolean attach, boolean load, MapView view) {
    if (!load) {
      return;
    }
    Bounds bounds = view.getView();
    if (!attach && bounds != null && bounds.equals(lastVisited)) {
      return;
    }
    lastVisited = bounds;
    for (int i = 0; i < visitors.size(); i++) {
      ((TileVisitor) visitors.elementAt(i)).visit(bounds);
    }
  }
}
