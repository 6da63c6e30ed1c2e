/*
 * Checked exception for OpenGL ES failures, with a generic message, a message carrying the numeric
 * error code, or a custom message.
 */
package com.google.android.maps.driveabout.vector;

public class GlException extends Exception {
    public GlException() {
        super("OpenGL ES Error");
    }

    public GlException(int glError) {
        super("OpenGL ES Error: " + glError);
    }

    public GlException(String message) {
        super(message);
    }
}
