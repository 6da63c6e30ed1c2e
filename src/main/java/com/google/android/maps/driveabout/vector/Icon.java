/*
 * A sized icon that can hand out a texture for drawing in a given render context.
 */
package com.google.android.maps.driveabout.vector;

interface Icon {
    int getWidth();

    IconTexture getTexture(RenderContext renderContext, int labels);

    int getHeight();
}
