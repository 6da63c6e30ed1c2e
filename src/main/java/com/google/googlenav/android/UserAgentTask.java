package com.google.googlenav.android;

import android.webkit.WebView;

import R.AppContext;
import common.StoreWriter;

/**
 * Task that fetches the User agent used by the web browser and
 * stores it in the {@link AppContext}.
 */
class UserAgentTask implements Runnable {
  private final AndroidState owner;

  UserAgentTask(AndroidState owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    // A temporary WebView is created only to read its default user agent string, and is destroyed
    // once the value is stored.
    WebView webView = new WebView(this.owner.application);
    String userAgentString = webView.getSettings().getUserAgentString();
    AppContext.getInstance().getPrefs().setUserAgent(
        userAgentString);
    StoreWriter.writeString("UserAgentPref", userAgentString);
    webView.destroy();
  }
}
