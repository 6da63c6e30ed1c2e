package com.google.googlenav.android.login;

import app.directions.AccountSession;
import app.directions.ResultHandler;

/**
 * Session without login: it never has a token, and every login action does nothing.
 */
public class NullLoginHelper extends AccountSession {

  public NullLoginHelper() {
    // No controller is passed; onLogoutSetup is overridden empty.
    super(null);
  }

  @Override
  protected void onLogoutSetup() {
  }

  @Override
  protected void handleLogin(String userName, String serviceToken,
                             String analyticsToken, String password,
                             ResultHandler activeListener) {
  }

  @Override
  protected boolean hasToken() {
    return false;
  }

  @Override
  protected String getToken() {
    return null;
  }

  @Override
  protected void clearToken() {
  }

  @Override
  public void startLogin() {
   
  }

  @Override
  public void openAccountPicker() {
    
  }
}
