/*
 * Records once, when the class is first loaded, whether any installed authenticator handles the
 * "com.google" account type. The static block never runs again, so authenticators added later in
 * the process are not seen.
 */
package com.google.googlenav.android.login;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;

class AccountTypeDetector {
  public static boolean hasGoogleAccountType = false;
  static {
    AuthenticatorDescription[] authenticatorDescriptions =
        AccountManager.get(((platform.AndroidAppContext) platform.AndroidAppContext.getInstance()).getContext())
            .getAuthenticatorTypes();
    for (AuthenticatorDescription authenticatorDescription
        : authenticatorDescriptions) {
      if ("com.google".equals(authenticatorDescription.type)) {
        hasGoogleAccountType = true;
        break;
      }
    }
  }

  private AccountTypeDetector() {
  }
}
