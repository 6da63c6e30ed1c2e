package com.google.googlenav.android;

/**
 * Declares no fields or methods, so its instances hold no state.
 */
class EmptyMarker {
  // Nothing here
}
