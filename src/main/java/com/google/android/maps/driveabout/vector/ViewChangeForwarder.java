/*
 * Tile callback that ignores its arguments and reports a change to the owner's layer listener when
 * one is set.
 */
package com.google.android.maps.driveabout.vector;

import geo.Tile;

class ViewChangeForwarder implements TileCallback {
    final TileLayer owner;

    ViewChangeForwarder(final TileLayer owner) {
        this.owner = owner;
    }

    @Override
    public void process(Tile tile, RenderableEntry entry) {
        final LayerListener listener = this.owner.listener;
        if (listener != null) {
            listener.onLayerChanged(true);
        }
    }
}
