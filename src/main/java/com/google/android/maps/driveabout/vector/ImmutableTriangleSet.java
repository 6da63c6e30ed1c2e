/*
 * TriangleSet over a fixed array of vertex indices, three per triangle, whose three mutators all
 * throw UnsupportedOperationException.
 */
package com.google.android.maps.driveabout.vector;

import geo.LatLng;

/**
 * An immutable triangle set, backed by an int array.
 */
final class ImmutableTriangleSet extends TriangleSet {

    ImmutableTriangleSet(int[] indices) {
        this.indices = indices;
        // Integer division drops leftover indices, so 7 indices give 2 triangles; capacity equals
        // the count, leaving no spare room.
        this.triangleCount = indices.length / 3;
        this.capacity = triangleCount;
    }

    @Override
    public void setTriangle(int i0, int i1, int i2) {
        throw new UnsupportedOperationException("Immutable");
    }

    @Override
    public void setVertex(LatLng p, int idx) {
        throw new UnsupportedOperationException("Immutable");
    }

    @Override
    public void resize() {
        throw new UnsupportedOperationException("Immutable");
    }
}
