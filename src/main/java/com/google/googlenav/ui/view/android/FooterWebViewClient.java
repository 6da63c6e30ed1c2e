package com.google.googlenav.ui.view.android;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.directions.NavSettings;
import model.Definition;

import java.io.IOException;

/**
 * Wraps a dialog's WebViewClient, toggling its progress and error views and applying the
 * definition's URL policy. The wrapped client receives only onPageFinished.
 */
class FooterWebViewClient extends WebViewClient {
    final ViewGroup groupView;
    private boolean pageError;
    final WebViewClient wrappedClient;
    final Definition footerContent;
    final BaseMapsDialog dialog;

    FooterWebViewClient(BaseMapsDialog dialog, Definition footer, ViewGroup viewGroup, WebViewClient wrappedClient) {
        this.dialog = dialog;
        this.footerContent = footer;
        this.groupView = viewGroup;
        this.wrappedClient = wrappedClient;
    }

    @Override // android.webkit.WebViewClient
    public void onPageFinished(WebView webView, String url) {
        // Once any load error has occurred, pageError stays set. After that, finished pages
        // neither hide the progress view nor reach the wrapped client.
        if (!this.pageError) {
            View loadingView = this.groupView.findViewById(R.id.status_progress);
            loadingView.setVisibility(8);
            webView.setVisibility(0);
            if (this.wrappedClient != null) {
                this.wrappedClient.onPageFinished(webView, url);
            }
        }
    }

    @Override // android.webkit.WebViewClient
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The error view is shown only when the definition has error text; otherwise the progress
        // view stays visible.
        if (this.footerContent.errorText != null) {
            View loadingView = this.groupView.findViewById(R.id.status_progress);
            loadingView.setVisibility(8);
            View errorView = this.groupView.findViewById(R.id.error_text);
            errorView.setVisibility(0);
        }
        this.pageError = true;
    }

    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Policy 1 keeps every link inside the WebView. Policy 2 keeps only links under the maps
        // URL and sends the rest to the navigation root (the state's intent handler), returning true even when opening fails.
        // Policy 0 and unknown values use the default behaviour.
        switch (this.footerContent.urlPolicy) {
            case 0:
            default:
                return super.shouldOverrideUrlLoading(view, url);
            case 1:
                return false;
            case 2:
                if (url.startsWith(NavSettings.getInstance().getMapsUrl())) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                try {
                    this.dialog.getAppState().getAndroidState().getMapController().getNavigationRoot().openUrl(url);
                } catch (IOException e) {
                    // A URL that cannot be opened is ignored; loading stays overridden.
                }
                return true;
        }
    }
}
