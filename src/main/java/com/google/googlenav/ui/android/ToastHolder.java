package com.google.googlenav.ui.android;

/**
 * Shared slot for the toast state that message views keep between calls. The callers only hold
 * a reference to it; it carries no state of its own.
 */
public class ToastHolder {
}
