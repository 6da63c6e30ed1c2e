/*
 * Login activity for platforms before SDK 5, driven entirely by intent extras set by LoginHelper.
 * When it is given a token to invalidate, it only invalidates it under request code 1 and
 * finishes. Otherwise it first invalidates any token being refreshed, then requests credentials
 * under request code 0, and onActivityResult hands the token or the failure back to LoginHelper
 * before finishing. The back key counts as a failed login.
 */
package com.google.googlenav.android.login;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.android.googlelogin.GoogleLoginServiceHelper;

// SDK < 5 will go thru this class.
public class AndroidLoginActivitySdk4 extends Activity {

  private boolean isRefreshingAuthToken() {
    return getIntent().hasExtra(LoginHelper.EXTRA_REFRESHING_AUTH_TOKEN);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 0) { // Catches the login request results
      if (resultCode == Activity.RESULT_OK) {
        String authToken = data.getStringExtra(AccountManager.KEY_AUTHTOKEN);
        if (authToken != null) {
          // An OK result that carries no token finishes without notifying LoginHelper.
          LoginHelper.saveAuthToken(authToken, isRefreshingAuthToken());
        }
        finish();
      } else { // Activity Result was not OK.
        LoginHelper.handleLoginResult(isRefreshingAuthToken());
        finish();
      }
    } else if (requestCode == 1) { // Catches the invalidate auth token request
                                   // results
      finish();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getIntent().hasExtra(LoginHelper.EXTRA_TOKEN_TO_INVALIDATE)) {
      GoogleLoginServiceHelper.invalidateAuthToken(this, 1,
          (String) getIntent().getSerializableExtra(
              LoginHelper.EXTRA_TOKEN_TO_INVALIDATE));
    } else {
      if (isRefreshingAuthToken()
          && getIntent().hasExtra(LoginHelper.EXTRA_TOKEN_TO_REFRESH)) {
        GoogleLoginServiceHelper.invalidateAuthToken(this, 1,
            (String) getIntent().getSerializableExtra(
                LoginHelper.EXTRA_TOKEN_TO_REFRESH));
      }
      // Request code 0 routes the credentials result to the login branch of onActivityResult;
      // prompting happens only if PROMPT_USER was present in the intent.
      GoogleLoginServiceHelper.getCredentials(this, 0, null, false, "local",
          getIntent().hasExtra(LoginHelper.EXTRA_PROMPT_USER));
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Back is treated as a failed result: during a refresh LoginHelper logs out, and during a
      // first login it fails the pending login.
      LoginHelper.handleLoginResult(isRefreshingAuthToken());
      finish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

}
