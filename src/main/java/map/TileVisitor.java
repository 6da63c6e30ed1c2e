/*
 * One-method callback that receives a Bounds; MapView registers these through addTileVisitor.
 */
package map;

import geo.Bounds;

public interface TileVisitor {
    void visit(Bounds bounds);
}
