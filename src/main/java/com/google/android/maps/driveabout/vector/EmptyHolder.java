/*
 * Empty class with only a package-private constructor and no members.
 */
package com.google.android.maps.driveabout.vector;

public class EmptyHolder {
  EmptyHolder() {
  }
}
