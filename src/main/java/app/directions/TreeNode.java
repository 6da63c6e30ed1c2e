package app.directions;

import geo.E6Point;

/**
 * Node in a ByteStream tree.
 */
public interface TreeNode {
    E6Point getLatLng();

    byte getKind();

    int getCategory();

    boolean isVisible();
}
