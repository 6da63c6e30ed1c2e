/*
 * Holds a completion flag and an untyped list, with no behavior of its own.
 */
package com.google.googlenav.friend.android;

import java.util.List;

class WifiScanState {

  boolean complete;
  List scanResults;
}
