/*
 * WebViewClient that tells its ListDialog through ListDialog.notifyPageLoaded when a page finishes
 * loading; the URL is ignored.
 */
package com.google.googlenav.ui.view.android;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageLoadClient extends WebViewClient {

  final ListDialog owner;

  PageLoadClient(ListDialog parent) {
   owner = parent;
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    ListDialog.notifyPageLoaded(owner);
  }
}
