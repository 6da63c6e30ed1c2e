/*
 * Session that never signs in: isSignedIn is false and the account key is null. Login, logout,
 * logout setup and the logged-in and logged-out hooks all do nothing, and a null controller is
 * passed to the base class.
 */
package com.google.googlenav.android.login;

import app.directions.AccountSession;
import app.directions.ResultHandler;

public class NullLoginHelper extends AccountSession {

  public NullLoginHelper() {
    super(null);
  }

  @Override
  protected void onLogoutSetup() {
  }

  @Override
  protected void login(String userName, String serviceToken,
                             String analyticsToken, String password,
                             ResultHandler activeListener) {
  }

  @Override
  protected boolean isSignedIn() {
    return false;
  }

  @Override
  protected String computeAccountKey() {
    return null;
  }

  @Override
  protected void performLogout() {
  }

  @Override
  public void onLoggedIn() {
   
  }

  @Override
  public void onLoggedOut() {
    
  }
}
