/*
 * Class with no fields or behaviour; instances differ only by identity.
 */
package com.google.android.maps.driveabout.app;

class EmptyTag {

  EmptyTag() {
  }
}
