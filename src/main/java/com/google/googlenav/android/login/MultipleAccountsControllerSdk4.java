/*
 * Controller for platforms before SDK 5: a single account and no switching. Support depends only
 * on whether the legacy login service was detected, and showAccountChooser always throws.
 */
package com.google.googlenav.android.login;

import android.app.Activity;

public class MultipleAccountsControllerSdk4 extends MultipleAccountsController {

  @Override
  public boolean canSwitchAccount() {
    return false;
  }

  @Override
  public boolean hasMultipleAccounts() {
    return false;
  }

  @Override
  public boolean isSupported() {
    return GoogleAppsDetector.installed;
  }

  @Override
  public void setActivity(Activity activity) {
  }

  @Override
  public void showAccountChooser() {
    throw new UnsupportedOperationException("SDK4 does not support multiple accounts.");
  }
}
