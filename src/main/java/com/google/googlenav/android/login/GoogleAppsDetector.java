/*
 * Decides once, at class load, whether a specific package is installed and declares a specific
 * login service class among its services. The result feeds
 * MultipleAccountsControllerSdk4.isSupported.
 */
package com.google.googlenav.android.login;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

class GoogleAppsDetector {
  public static boolean installed = false;
  static {
    PackageManager pm = ((platform.AndroidAppContext) platform.AndroidAppContext.getInstance()).getContext()
        .getPackageManager();
    PackageInfo pi;
    try {
      // GET_SERVICES is needed for pi.services to be filled in. A missing package throws
      // NameNotFoundException, which is caught below and leaves the flag false.
      pi = pm.getPackageInfo("com.google.android.googleapps",
          PackageManager.GET_SERVICES);
      // A package that declares no services leaves installed false.
      if (pi.services != null) {
        int servicesCount = pi.services.length;
        for (int i = 0; i < servicesCount; i++) {
          String className = pi.services[i].name;
          if (!TextUtils.isEmpty(className) && className.equals(
              "com.google.android.googleapps.GoogleLoginService")) {
            installed = true;
            break;
          }
        }
      }
    } catch (PackageManager.NameNotFoundException nnfe) {
    }
  }

  private GoogleAppsDetector() {
  }
}
