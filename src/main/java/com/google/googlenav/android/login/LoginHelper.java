/*
 * AccountSession implementation whose account key is an auth token obtained by launching the
 * platform login activity. The activity reports back through the static saveAuthToken and
 * handleLoginResult, which route to the singleton instance. The token is kept in memory and
 * mirrored in private shared preferences, so initialize can restore a signed-in state after a
 * restart. Two flows share the activity. A first login prompts the user and either completes with
 * resumeAll or fails with doLogout. A token refresh starts when handleResult sees a positive
 * result, and the refreshing flag lets only one refresh run at a time.
 */
package com.google.googlenav.android.login;

import android.content.Context;
import android.content.Intent;

import app.directions.AccountSession;
import app.directions.ResultHandler;

import java.util.concurrent.atomic.AtomicBoolean;

import net.RequestQueue;

import session.SessionController;

public class LoginHelper extends AccountSession {
  static final String EXTRA_PROMPT_USER = "PROMPT_USER";
  static final String EXTRA_REFRESHING_AUTH_TOKEN = "EXTRA_REFRESHING_AUTH_TOKEN";
  static final String EXTRA_TOKEN_TO_REFRESH = "EXTRA_TOKEN_TO_REFRESH";
  static final String EXTRA_TOKEN_TO_INVALIDATE = "EXTRA_TOKEN_TO_INVALIDATE";

  private static final String LOGIN_HELPER_SHARED_PREFS = "login_helper";
  private static final String AUTH_TOKEN = "auth_token";

  public static void saveAuthToken(String authToken,
      boolean isRefreshingAuthToken) {
    // Precondition: the session singleton must be a LoginHelper, otherwise this cast throws
    // ClassCastException.
    LoginHelper loginHelper = (LoginHelper) AccountSession.getInstance();
    loginHelper.storeTokenAndNotify(authToken, isRefreshingAuthToken);
  }

  public static void handleLoginResult(boolean isRefreshingAuthToken) {
    LoginHelper loginHelper = (LoginHelper) AccountSession.getInstance();
    loginHelper.finishLogin(isRefreshingAuthToken);
  }

  private String authToken = null;
  private final Context context;
  /**
   * True while a refresh login activity is outstanding. handleResult uses getAndSet on it so
   * repeated failures launch only one refresh, and storeAuthToken and refreshAccountToken set it
   * back to false.
   */
  private AtomicBoolean refreshing = new AtomicBoolean(false);

  public LoginHelper(Context context, SessionController cntlr) {
    super(cntlr);
    super.onLogoutSetup();
    this.context = context;
    // initialize reads shared preferences through context, so it must run after context is
    // assigned.
    initialize();
  }

  private void launchLoginActivity(boolean isPromptUser,
      boolean isRefreshingAuthToken) {
    Intent loginIntent = new Intent();
    loginIntent.setClassName(context,
        MultipleAccountsController.getLoginActivityClassName());
    // NEW_TASK is required because context may not be an activity.
    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    if (isPromptUser) {
      loginIntent.putExtra(EXTRA_PROMPT_USER, true);
    }
    if (isRefreshingAuthToken) {
      loginIntent.putExtra(EXTRA_REFRESHING_AUTH_TOKEN, true);
      if (authToken != null) {
        // During a refresh the current token is sent along so the activity can invalidate it
        // before asking for a new one.
        loginIntent.putExtra(EXTRA_TOKEN_TO_REFRESH, authToken);
      }
    }
    context.startActivity(loginIntent);
  }

  private void storeAuthToken(String authToken) {
    refreshing.set(false);
    this.authToken = authToken;
    context.getSharedPreferences(LOGIN_HELPER_SHARED_PREFS,
        Context.MODE_PRIVATE).edit().putString(AUTH_TOKEN,
        this.authToken).commit();
    // Unlike storeTokenAndComplete, a refresh ends with clearAccount rather than resumeAll.
    clearAccount();
  }

  private void storeTokenAndNotify(String authToken,
      boolean isRefreshingAuthToken) {
    if (isRefreshingAuthToken) {
      storeAuthToken(authToken);
    } else {
      storeTokenAndComplete(authToken);
    }
  }

  private void finishLogin(boolean isRefreshingAuthToken) {
    if (isRefreshingAuthToken) {
      refreshAccountToken();
    } else {
      failLogin();
    }
  }

  private void storeTokenAndComplete(String authToken) {
    this.authToken = authToken;
    context.getSharedPreferences(LOGIN_HELPER_SHARED_PREFS,
        Context.MODE_PRIVATE).edit().putString(AUTH_TOKEN,
        this.authToken).commit();
    resumeAll();
  }

  /**
   * Does nothing when no token is held. The in-memory and persisted tokens are cleared afterwards.
   */
  private void launchInvalidateActivity() {
    if (authToken != null) {
      Intent invalidateTokenIntent = new Intent();
      invalidateTokenIntent.setClassName(context,
          MultipleAccountsController.getLoginActivityClassName());
      invalidateTokenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      invalidateTokenIntent.putExtra(EXTRA_TOKEN_TO_INVALIDATE, authToken);
      context.startActivity(invalidateTokenIntent);
      authToken = null;
      context.getSharedPreferences(LOGIN_HELPER_SHARED_PREFS,
          Context.MODE_PRIVATE).edit().remove(AUTH_TOKEN).commit();
    }
  }

  /**
   * A failed refresh ends in logout, posted through sessionController when present.
   */
  private void refreshAccountToken() {
    refreshing.set(false);
    if (sessionController != null) {
      sessionController.post(new LoginHelperRunnable(this));
    } else {
      logout();
    }
  }

  private void failLogin() {
    // A failed first login logs out and then calls resumeAll, as a successful one does.
    doLogout();
    resumeAll();
  }

  public void initialize() {
    refreshing.set(false);
    authToken = loadAuthToken();
    if (isAuthenticated()) {
      RequestQueue.getInstance().setAccountKey(getAccountKey());
    }
  }

  @Override
  public void handleResult(int result) {
    // Negative results are ignored and 0 goes to the base handling. Any positive value, e.g. 3,
    // launches a non-prompting refresh login unless one is already running.
    if (result >= 0) {
      switch (result) {
        case 0:
          super.handleResult(result);
          break;
        default:
          if (!refreshing.getAndSet(true)) {
            launchLoginActivity(false, true);
          }
          break;
      }
    }
  }

  @Override
  protected void login(String username, String token,
      String serviceDirections, String formattedPass,
      ResultHandler activeListener) {
    // The credentials passed in are ignored. The activity prompts the user, and the result comes
    // back through saveAuthToken or handleLoginResult.
    loggedIn = true;
    this.activeListener = activeListener;
    launchLoginActivity(true, false);
  }

  public String loadAuthToken() {
    return context.getSharedPreferences(LOGIN_HELPER_SHARED_PREFS,
        Context.MODE_PRIVATE)
        .getString(AUTH_TOKEN, null);
  }

  @Override
  protected boolean isSignedIn() {
    return getAccountKey() != null;
  }

  @Override
  protected String computeAccountKey() {
    // The account key is the raw auth token, so null means no token is held.
    return authToken;
  }

  @Override
  protected void performLogout() {
    // Invalidates the token through the login activity first, which also clears the in-memory and
    // stored copies, and then removes the key from outgoing requests.
    launchInvalidateActivity();
    RequestQueue.getInstance().setAccountKey(null);
    setAccountName(null);
  }

  // Start login process
  @Override
  public void onLoggedIn() {
    launchLoginActivity(false, false);
  }

  @Override
  public void onLoggedOut() {
    // Logging out opens the account chooser; on the SDK4 controller this throws
    // UnsupportedOperationException.
    MultipleAccountsController.getInstance().showAccountChooser();
  }
}
