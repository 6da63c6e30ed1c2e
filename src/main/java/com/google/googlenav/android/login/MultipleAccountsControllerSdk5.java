/*
 * Account chooser and token requester for SDK 5 and later, built on AccountManager accounts of the
 * "com.google" type. The selected account is identified only by the name stored in AccountSession.
 * setActivity loads the accounts and picks the stored account or else the first one, and
 * showAccountChooser lists them in a single-choice dialog. Choosing a different account logs out,
 * stores the new name and requests a token; TokenRequestTask fetches the token, and TokenCallback
 * continues when the user has to add or choose an account.
 */
package com.google.googlenav.android.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.googlenav.ui.android.TemplateView;
import com.google.googlenav.ui.view.android.CheckedItemAdapter;

import R.AppContext;
import R.Log2;

import app.directions.AccountSession;
import app.directions.AppHolder;
import app.directions.StringLookup;

import app.map.LayoutBuilder;
import app.map.StyledString;
import app.map.Tag;

import model.ContainerItem;

import task.BaseTask;

import util.StringUtil;

import java.io.IOException;
import java.util.Vector;

public class MultipleAccountsControllerSdk5 extends MultipleAccountsController
    implements OnItemClickListener, OnItemSelectedListener {
  /**
   * Static so that the static requestAuthToken can pass it to getAuthTokenByFeatures; it is set
   * only in setActivity.
   */
  private static Activity activity;

  private AccountManager accountManager;
  private Account[] accounts;
  private Dialog dialog;

  /**
   * An empty array gives null. Otherwise the result is the account matching the stored name, else
   * the first one; e.g. a stored name missing from [a, b] gives a, after indexOfSelectedAccount
   * has logged out.
   */
  public static Account findAccount(Account[] accounts) {
    Account selectedAccount = null;
    if (accounts.length == 0) {
      selectedAccount = null;
    } else {
      selectedAccount = findSelectedAccount(accounts);
      if (selectedAccount == null) {
        selectedAccount = accounts[0];
      }
    }
    return selectedAccount;
  }
  
  public static void requestAuthToken(AccountManager accountManager, Account account, boolean promptUser, boolean refreshingAuthToken) {
    // With no account, only a prompting request does anything: it asks AccountManager to add or
    // choose an account with the listed feature, and TokenCallback continues with that account. A
    // non-prompting request with no account does nothing.
    if (account == null) {
      if (promptUser) {
        accountManager.getAuthTokenByFeatures("com.google", "local", new String[] {
            "legacy_hosted_or_google" 
          },
          activity, null, null, new TokenCallback(accountManager, promptUser, refreshingAuthToken), null);
      }
    } else {
      // With an account, the blocking token fetch runs in a scheduled BaseTask instead of on the
      // caller's thread.
      new BaseTask(AppHolder.getInstance(),
          new TokenRequestTask(account, accountManager, promptUser, refreshingAuthToken)).schedule();
    }
  }

  public static void resetAccount(boolean refreshingAuthToken) {
    LoginHelper.handleLoginResult(refreshingAuthToken);
    AccountSession.setAccountName(null);
  }

  private static Account findSelectedAccount(Account accounts[]) {
    Account selectedAccount = null;
    int selectedAccountIndex = indexOfSelectedAccount(accounts);
    // The bounds check also rejects the -1 not-found result.
    if (selectedAccountIndex >= 0 && selectedAccountIndex < accounts.length) {
      selectedAccount = accounts[selectedAccountIndex];
    }
    return selectedAccount;
  }

  private static int indexOfSelectedAccount(Account[] accounts) {
    int selectedAccountIndex = -1;
    String selectedAccountName = AccountSession.getAccountName();
    if (selectedAccountName != null) {
      for (int i = 0; i < accounts.length; i++) {
        if (selectedAccountName.equals(accounts[i].name)) {
          selectedAccountIndex = i;
          break;
        }
      }
      // Couldn't find it. Log out.
      if (selectedAccountIndex == -1) {
        // If the stored name matches no account on the device, the session is logged out. A null
        // name returns -1 without logging out.
        AccountSession.getInstance().logout();
      }
    }
    return selectedAccountIndex;
  }

  private View buildHeaderView() {
    LinearLayout accountHeader = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.account_chooser_header,
        null);
    // Two lines: a title, and a subtitle formatted with the number of accounts.
    Vector<StyledString> styledStrings = new Vector<StyledString>(2);
    styledStrings.addElement(StyledString.ofTerminal(StringLookup.lookup(807), Tag.HEADER_TITLE));
    styledStrings.addElement(StyledString.ofTerminal(StringUtil.format(StringLookup.lookup(3),
        String.valueOf(accounts.length)), Tag.HEADER_SUBTITLE));
    LayoutBuilder accountHeaderLayoutBuilder = new LayoutBuilder().setLines(styledStrings);
    try {
      accountHeaderLayoutBuilder.setIcon(AppContext.getInstance().getImageFactory().loadImage("ic_launcher_maps"));
    } catch (IOException e) {
      // The header is shown without the icon.
    }
    ((TemplateView) accountHeader.findViewById(R.id.account_header)).setTemplate(accountHeaderLayoutBuilder.build());
    return accountHeader;
  }

  private View buildAccountListView() {
    Vector accountChooserVector = new Vector();
    for (int i = 0; i < accounts.length; i++) {
      // Each row carries its array index, so list positions can be mapped back to accounts.
      LayoutBuilder builder = new LayoutBuilder().setLine(StyledString.of(accounts[i].name, Tag.LIST_ITEM)).setIndex(i);
      accountChooserVector.addElement(builder.build());
    }
    ContainerItem accountChooserItem = new ContainerItem(0, "", null, accountChooserVector, null, null);
    LinearLayout dialogContents = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.account_chooser, null);
    ListView accountChooserList = (ListView) dialogContents.findViewById(R.id.account_chooser);
    // The header takes list position 0 and cannot be selected, so account i sits at position i +
    // 1. This explains the + 1 when checking the selected row and the decrement in onItemClick.
    accountChooserList.addHeaderView(buildHeaderView(), null, false);
    accountChooserList.setAdapter(new CheckedItemAdapter(activity, accountChooserItem, null));
    accountChooserList.setItemsCanFocus(true);
    accountChooserList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    int selectedAccountIndex = indexOfSelectedAccount(accounts);
    if (selectedAccountIndex != -1) {
      accountChooserList.setItemChecked(selectedAccountIndex + 1, true);
    }
    accountChooserList.setOnItemSelectedListener(this);
    accountChooserList.setOnItemClickListener(this);
    return dialogContents;
  }

  @Override
  public boolean canSwitchAccount() {
    return isSupported();
  }

  @Override
  public boolean hasMultipleAccounts() {
    // accounts stays null until setActivity runs, which counts as having a single account.
    return isSupported() && accounts != null && accounts.length > 1;
  }

  @Override
  public boolean isSupported() {
    return AccountTypeDetector.hasGoogleAccountType;
  }

  /**
   * OnItemClickListener.onItemClick
   */
  @Override
  public void onItemClick(AdapterView parent, View view, int index, long id) {
    if (index != 0) { // Clicking has no effect if the header is clicked.
      if (dialog != null) {
        dialog.dismiss();
      }
      Account oldAccount = findSelectedAccount(accounts);
      index--; // To change from a list index to an account index.
      Account newAccount = null;
      newAccount = accounts[index];
      // Choosing the account that is already selected does nothing. A different one logs out,
      // records the new name and requests a prompting token as a first login rather than a
      // refresh.
      if (newAccount != null && !newAccount.equals(oldAccount)) {
        Log2.log((short) 80, "s", String.valueOf(index));
        AccountSession.getInstance().logout();
        AccountSession.setAccountName(newAccount.name);
        requestAuthToken(accountManager, newAccount, true, false);
        Toast toast = Toast.makeText(activity, StringLookup.lookup(896),
            Toast.LENGTH_LONG);
        toast.show();
      }
    } 
  }

  /**
   * OnItemSelectedListener.onItemSelected
   */
  @Override
  public void onItemSelected(AdapterView parent, View view, int index, long id) {
  }

  /**
   * OnItemSelectedListener.onNothingSelected
   */
  @Override
  public void onNothingSelected(AdapterView parent) {
  }

  @Override
  public void setActivity(Activity activity) {
    MultipleAccountsControllerSdk5.activity = activity;
    // The accounts are read only here, and the chooser and hasMultipleAccounts use this snapshot
    // until setActivity runs again.
    accountManager = AccountManager.get(MultipleAccountsControllerSdk5.activity);
    accounts = accountManager.getAccountsByType("com.google");
    // When the stored name is null or unknown, the first account becomes the stored selection;
    // with no accounts the name is left unchanged.
    if (findSelectedAccount(accounts) == null) {
      Account selectedAccount = findAccount(accounts);
      if (selectedAccount != null) {
        AccountSession.setAccountName(selectedAccount.name);
      }
    }
  }

  @Override
  public void showAccountChooser() {
    // Each call creates a new full-screen dialog; the field keeps only the latest one, which
    // onItemClick dismisses.
    dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar);
    dialog.setContentView(buildAccountListView());
    dialog.show();
  }
}
