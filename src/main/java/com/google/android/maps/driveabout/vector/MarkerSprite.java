/*
 * Draws one textured quad at the stored position in pass 0, turned toward the camera and scaled
 * separately along x and z. draw dereferences the texture and the vertex buffer, so both must be
 * assigned before the first pass-0 draw.
 */
package com.google.android.maps.driveabout.vector;

import javax.microedition.khronos.opengles.GL10;

public class MarkerSprite extends Layer {
    private TexCoordBuffer vertices;
    private IconTexture texture;
    private float scale;
    private float scaleX;
    private float scaleZ;
    private geo.LatLng position;

    @Override
    public int getLayerOrder() {
        return 0;
    }

    @Override
    public void draw(RenderContext renderContext, Camera camera, int labels, int pass) {
        if (pass == 0) {
            GL10 gl = renderContext.gl;
            gl.glPushMatrix();
            CameraTransform.applyCameraTransform(gl, camera, this.position, this.scale);
            CameraTransform.faceCamera(gl, camera);
            renderContext.enableTexturing();
            gl.glBlendFunc(1, 771);
            // With GL_REPLACE texturing and GL_ONE, GL_ONE_MINUS_SRC_ALPHA blending, the texture
            // colour replaces the vertex colour.
            gl.glTexEnvx(8960, 8704, 7681);
            this.texture.bind(gl);
            Geometry.QUAD.bindTo(renderContext);
            this.vertices.bind(renderContext);
            gl.glScalef(this.scaleX, 1.0f, this.scaleZ);
            gl.glDrawArrays(5, 0, 4);
            gl.glPopMatrix();
        }
    }
}
