/*
 * Abstract ItemListAdapter subclass that only passes its Context to the superclass constructor.
 */
package com.google.android.maps.driveabout.app;

import android.content.Context;

abstract class BaseContextLayer extends ItemListAdapter {

  BaseContextLayer(Context context) {
    super(context);
  }
}
