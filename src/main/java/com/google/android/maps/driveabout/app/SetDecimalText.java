/*
 * Runnable that sets the owner activity's zoom label to major and minor joined by a dot, so 12 and
 * 5 give "12.5".
 */
package com.google.android.maps.driveabout.app;

class SetDecimalText implements Runnable {
  final FrameRateCounter owner;
  final int major;
  final int minor;
  SetDecimalText(FrameRateCounter owner, int major, int minor) {
    this.owner = owner;
    this.major = major;
    this.minor = minor;
  }
  public void run() {
    owner.activity.zoomLabel.setText("" + major + "." + minor);
  }
}
