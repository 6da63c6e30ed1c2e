/*
 * Comparator that orders Placeables by descending sort key. For keys 5 and 2, compare gives 2 - 5
 * = -3, so 5 sorts first.
 */
package com.google.android.maps.driveabout.vector;

import java.util.Comparator;

import geometry.Placeable;

class DistanceComparator implements Comparator {
    final TriangleMeshLayer owner;

    DistanceComparator(final TriangleMeshLayer owner) {
        this.owner = owner;
    }

    public int compareByDistance(final Placeable first, final Placeable second) {
        return second.getSortKey() - first.getSortKey();
    }

    @Override
    public int compare(final Object first, final Object second) {
        return this.compareByDistance((Placeable) first, (Placeable) second);
    }
}
