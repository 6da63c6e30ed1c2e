/*
 * Orders placeable features by descending rank, so higher-ranked features sort first; the stored
 * road group plays no part in the comparison.
 */
package com.google.android.maps.driveabout.vector;

import java.util.Comparator;

class DepthComparator implements Comparator {
    final RoadGroup roadGroup;

    DepthComparator(RoadGroup group) {
        this.roadGroup = group;
    }

    public int compareDepth(geometry.Placeable first, geometry.Placeable second) {
        // Second minus first: ranks 5 and 2 give -3, which puts rank 5 ahead of rank 2.
        return second.getRank() - first.getRank();
    }

    @Override
    public int compare(Object x0, Object x1) {
        return compareDepth((geometry.Placeable) x0, (geometry.Placeable) x1);
    }
}
