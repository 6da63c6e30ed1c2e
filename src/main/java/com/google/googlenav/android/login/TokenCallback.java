/*
 * Callback for the add-or-choose-account flow. It reads the chosen account's name and type from
 * the result bundle and requests a token for that account, keeping the prompt and refresh flags.
 * Cancellation and account-manager errors end the flow here without calling back into LoginHelper.
 */
package com.google.googlenav.android.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;

import java.io.IOException;

final class TokenCallback implements AccountManagerCallback {
  final AccountManager accountManager;
  final boolean promptUser;
  final boolean refreshingToken;

  TokenCallback(AccountManager accountManager, boolean promptUser, boolean refreshingToken) {
    this.accountManager = accountManager;
    this.promptUser = promptUser;
    this.refreshingToken = refreshingToken;
  }

  @Override
  public void run(AccountManagerFuture future) {
    try {
      Bundle result = (Bundle) future.getResult();
      MultipleAccountsControllerSdk5.requestAuthToken(accountManager, new Account(result
          .getString(AccountManager.KEY_ACCOUNT_NAME), result.getString(AccountManager.KEY_ACCOUNT_TYPE)), promptUser,
          refreshingToken);
    } catch (OperationCanceledException e) {
    } catch (IOException e) {
    } catch (AuthenticatorException e) {
    }
  }
}
