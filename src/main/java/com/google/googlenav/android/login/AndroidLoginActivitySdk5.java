/*
 * Login activity for SDK 5 and later that works through AccountManager and finishes at once in
 * onCreate, leaving the token request to run in MultipleAccountsControllerSdk5. When it is given a
 * token to invalidate, it only invalidates it. Otherwise it invalidates any token being refreshed,
 * picks the stored account or else the first one, and requests a new token.
 */
package com.google.googlenav.android.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;

public class AndroidLoginActivitySdk5 extends Activity {

  private boolean isRefreshingAuthToken() {
    return getIntent().hasExtra(LoginHelper.EXTRA_REFRESHING_AUTH_TOKEN);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    LoginHelper.handleLoginResult(isRefreshingAuthToken());
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getIntent().hasExtra(LoginHelper.EXTRA_TOKEN_TO_INVALIDATE)) {
      String token = (String) getIntent().getSerializableExtra(LoginHelper.EXTRA_TOKEN_TO_INVALIDATE);
      AccountManager accountManager = AccountManager.get(this);
      accountManager.invalidateAuthToken("com.google", token);
    } else {
      AccountManager accountManager = AccountManager.get(this);
      if (isRefreshingAuthToken() && getIntent().hasExtra(LoginHelper.EXTRA_TOKEN_TO_REFRESH)) {
        String token = (String)getIntent().getSerializableExtra(LoginHelper.EXTRA_TOKEN_TO_REFRESH);
        accountManager.invalidateAuthToken("com.google", token);
      }
      Account selectedAccount = MultipleAccountsControllerSdk5.findAccount(accountManager.getAccountsByType("com.google"));
      boolean promptUser = getIntent().hasExtra(LoginHelper.EXTRA_PROMPT_USER);
      // If there is no account to use and the user may be prompted, LoginHelper is told the login
      // failed and the stored account name is cleared; the request that follows then opens the
      // add-account flow.
      if (selectedAccount == null && promptUser) {
        MultipleAccountsControllerSdk5.resetAccount(isRefreshingAuthToken());
      }
      MultipleAccountsControllerSdk5.requestAuthToken(accountManager, selectedAccount, promptUser, isRefreshingAuthToken());
    }
    finish();
  }
}
