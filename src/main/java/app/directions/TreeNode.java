package app.directions;

import geo.E6Point;

/**
 * Node in a ByteStream tree.
 */
public interface TreeNode {
    E6Point getPoint();

    byte getKind();

    int getCount();

    boolean isLeaf();
}
