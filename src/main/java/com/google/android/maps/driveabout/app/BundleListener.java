package com.google.android.maps.driveabout.app;

import android.os.Bundle;

/**
 * Callback that receives a {@link Bundle}.
 */
public interface BundleListener {
  void onBundleReceived(Bundle bundle);
}
