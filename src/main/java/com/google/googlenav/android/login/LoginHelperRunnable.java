/*
 * Runnable posted by LoginHelper after a failed token refresh; running it logs that helper out.
 */
package com.google.googlenav.android.login;

class LoginHelperRunnable implements Runnable {
  final LoginHelper loginHelper;

  LoginHelperRunnable(LoginHelper loginHelper) {
    this.loginHelper = loginHelper;
  }

  @Override
  public void run() {
    loginHelper.logout();
  }
}
