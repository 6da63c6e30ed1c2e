package map;

import app.navstate.Bounds;

/**
 * Registered through MapView.addTileVisitor and called with Bounds.
 */
public interface TileVisitor {
    void visit(Bounds bounds);
}
