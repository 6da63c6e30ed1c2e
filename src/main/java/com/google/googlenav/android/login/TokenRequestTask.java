/*
 * Runnable that blocks on AccountManager for a "local" token for one account, so it must not run
 * on the main thread. A token is saved through LoginHelper, as either a refresh or a first login,
 * and the account name is stored. Exceptions end in resetAccount, which reports a failed login and
 * clears the stored name.
 */
package com.google.googlenav.android.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;

import app.directions.AccountSession;

import java.io.IOException;

final class TokenRequestTask implements Runnable {
  final Account account;
  final AccountManager accountManager;
  final boolean promptUser;
  final boolean refreshingToken;

  TokenRequestTask(Account account, AccountManager accountManager, boolean promptUser, boolean refreshingToken) {
    this.account = account;
    this.accountManager = accountManager;
    this.promptUser = promptUser;
    this.refreshingToken = refreshingToken;
  }

  @Override
  public void run() {
    try {
      String authToken = accountManager.blockingGetAuthToken(account, "local",
          promptUser);
      if (authToken != null) {
        LoginHelper.saveAuthToken(authToken, refreshingToken);
        AccountSession.setAccountName(account.name);
      } else {
        // A null token while prompting retries through the add-account flow with no account. A
        // null token without prompting is treated as a failure.
        if (promptUser && account != null) {
          MultipleAccountsControllerSdk5.requestAuthToken(accountManager, null, promptUser, refreshingToken);
        } else {
          MultipleAccountsControllerSdk5.resetAccount(refreshingToken);
        }
      }
    } catch (OperationCanceledException e) {
      MultipleAccountsControllerSdk5.resetAccount(refreshingToken);
    } catch (IOException e) {
      MultipleAccountsControllerSdk5.resetAccount(refreshingToken);
    } catch (AuthenticatorException e) {
      MultipleAccountsControllerSdk5.resetAccount(refreshingToken);
    }
  }
}
