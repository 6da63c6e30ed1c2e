/*
 * Base for the app's dialogs. Each dialog is built for one MapsDialogFactory controller. It turns
 * Android callbacks (button clicks, options-menu items, keys and window focus) into
 * controller.dispatchEvent calls made of an event type, a parameter and an optional argument.
 * onCreate calls the subclass's initContent to build the views, and helpers such as setButton,
 * setTextById and loadWebContent fill them, hiding a view that has nothing to show. loadWebContent
 * keeps the WebView it finds, so the back key can step through the page history before the
 * controller is told to finish. The options menu is rebuilt from the controller item's options
 * each time it is prepared.
 */
package com.google.googlenav.ui.view.android;

import app.map.StyledString;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.maps.MapsActivity;
import com.google.googlenav.android.AndroidGmmApplication;
import com.google.googlenav.android.BaseMapsActivity;
import com.google.googlenav.android.GmmAppState;
import com.google.googlenav.ui.android.AndroidUi;
import com.google.googlenav.ui.android.MenuIcons;
import input.Layer;
import app.map.TextLabel;
import app.map.KeyBindings;
import app.directions.NavSettings;
import R.Log2;
import model.Cookie;
import model.Definition;
import model.Listener;
import util.HtmlUtil;

import java.util.Vector;

public abstract class BaseMapsDialog extends Dialog implements MenuItem.OnMenuItemClickListener, View.OnClickListener, Listener {
    protected final BaseMapsActivity activity;
    protected MapsDialogFactory controller;
    /**
     * Set only by loadWebContent; it stays null for dialogs without web content, and onKeyDown
     * checks for that before using it.
     */
    private WebView webView;
    /**
     * -1 until setSelectedIndex stores the index that the controller's showDialog passes in.
     */
    protected int selectedIndex = -1;
    /**
     * Stays null until setItemIds stores an array.
     */
    protected int[] selectedIds = null;

    public BaseMapsDialog(BaseMapsActivity host, MapsDialogFactory controller) {
        // Uses a fixed default theme resource id.
        this(host, controller, 16973829);
    }

    public BaseMapsDialog(BaseMapsActivity host, MapsDialogFactory controller, int theme) {
        super(host, theme);
        this.webView = null;
        this.activity = host;
        this.controller = controller;
    }

    /**
     * Inserts the footer just before the page's closing body tag, behind a rule, with each item's
     * text escaped. An item whose terminal flag is set is followed by a line break. Example: items
     * "a" (terminal) and "b" add <hr/><div>a<br/>b</div> before </body>. If the HTML has no
     * closing body tag, replace matches nothing and the HTML comes back unchanged. Without a
     * footer the HTML is returned as it is. Callers only reach this method with non-null HTML.
     */
    private static String buildFooterHtml(Definition dialogInfo) {
        String html = dialogInfo.html;
        if (dialogInfo.hasFooter()) {
            StringBuilder sb = new StringBuilder();
            sb.append("<hr/>");
            sb.append("<div>");
            for (StyledString text : dialogInfo.footerItems) {
                sb.append(HtmlUtil.escape(text.text));
                if (text.terminal) {
                    sb.append("<br/>");
                }
            }
            html = html.replace("</body>", sb.append("</div>").append("</body>").toString());
        }
        return html;
    }

    private void updateMenu(Menu menu) {
    }

    /**
     * A null button is ignored and a null item hides the button (GONE). Otherwise the button shows
     * the item's text and takes the callback. It is enabled only when focus is allowed and the
     * item itself is enabled, so canHaveFocus false leaves a button that is visible, disabled and
     * not focusable.
     */
    protected static void configureButton(Button button, TextLabel item, boolean canHaveFocus, View.OnClickListener callback) {
        if (button != null) {
            if (item == null) {
                button.setVisibility(8);
                return;
            }
            button.setText(AndroidUi.toText(item.primaryText));
            button.setVisibility(0);
            button.setEnabled(canHaveFocus && item.isEnabled());
            button.setFocusable(canHaveFocus);
            button.setOnClickListener(callback);
        }
    }

    /**
     * createInstance must run before CookieSyncManager.getInstance is used. Each cookie is set for
     * the URL in its string form, and the store is then synced.
     */
    private void setCookies(String url, Vector cookies) {
        CookieSyncManager.createInstance(this.activity);
        CookieManager cm = CookieManager.getInstance();
        for (Cookie cookie : (Vector<Cookie>) cookies) {
            cm.setCookie(url, cookie.toString());
        }
        CookieSyncManager.getInstance().sync();
    }

    protected void onAfterClick() {
    }

    /**
     * Final, so every click runs onButtonClick first and then onAfterClick; subclasses override
     * those two hooks instead.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        onButtonClick(view);
        onAfterClick();
    }

    protected void onButtonClick(View view) {
    }

    protected abstract void initContent();

    /**
     * Looks the button up in the dialog's own layout, so the id must resolve there. A null text
     * hides the button (GONE); any other text shows it with the callback. The button is returned
     * in both cases.
     */
    protected Button setButton(int id, CharSequence text, View.OnClickListener callback) {
        Button button = (Button) findViewById(id);
        if (text == null) {
            button.setVisibility(8);
        } else {
            button.setText(text);
            button.setOnClickListener(callback);
            button.setVisibility(0);
        }
        return button;
    }

    protected Button setButtonFromItems(int id, StyledString[] text, View.OnClickListener callback) {
        return setButton(id, AndroidUi.toText(text), callback);
    }

    /**
     * Null or empty text hides the view (GONE) rather than leaving a blank line; otherwise the
     * text is set and the view shown.
     */
    protected void setTextById(int id, ViewGroup view, CharSequence text) {
        TextView textView = (TextView) view.findViewById(id);
        if (text == null || text.length() == 0) {
            textView.setVisibility(8);
            return;
        }
        textView.setText(text);
        textView.setVisibility(0);
    }

    protected void setItemById(int resId, ViewGroup view, StyledString item) {
        // A null item becomes a null array here. The view is hidden whenever the converted text
        // comes out null or empty.
        setItemsById(resId, view, item == null ? null : new StyledString[]{item});
    }

    protected void setItemsById(int resId, ViewGroup view, StyledString[] items) {
        setTextById(resId, view, AndroidUi.toText(items));
    }

    /**
     * Header and error texts are set only when the definition has them. The client is installed
     * before any load, so FooterWebViewClient sees that load's callbacks and wraps the caller's
     * client. Inline HTML takes precedence and is loaded URI-encoded with the footer added.
     * Otherwise the URL is loaded, and a footer then raises IllegalArgumentException because only
     * inline HTML can carry it. Cookies are set only when both cookies and a URL exist. A callback
     * is exposed to page script as parentActivity, and this method turns JavaScript on only in
     * that case.
     */
    protected void loadWebContent(ViewGroup container, Definition definition, WebViewClient wrappedClient) {
        if (definition.headerText != null) {
            TextView textView = (TextView) container.findViewById(R.id.header_title);
            textView.setText(definition.headerText);
        }
        if (definition.errorText != null) {
            TextView textView2 = (TextView) container.findViewById(R.id.error_text);
            textView2.setText(definition.errorText);
        }
        this.webView = (WebView) container.findViewById(R.id.webContent);
        this.webView.setWebViewClient(new FooterWebViewClient(this, definition, container, wrappedClient));
        if (definition.html != null) {
            this.webView.loadData(Uri.encode(buildFooterHtml(definition)), "text/html", "utf-8");
        } else {
            if (definition.hasFooter()) {
                throw new IllegalArgumentException("Footer not supported with URL");
            }
            if (definition.cookies != null && definition.url != null) {
                setCookies(definition.url, definition.cookies);
            }
            this.webView.loadUrl(definition.url);
        }
        if (definition.callback != null) {
            this.webView.addJavascriptInterface(new CallbackHolder(definition.callback), "parentActivity");
            this.webView.getSettings().setJavaScriptEnabled(true);
        }
    }

    @Override // model.Listener
    public void onChanged() {
    }

    public void onIdsChanged(int[] ids) {
    }

    protected void onActiveChanged(boolean active) {
    }

    /**
     * Final. It reports focus to the onActiveChanged hook, and calls MapsActivity.a(2) each time
     * the window gains focus.
     */
    @Override // android.app.Dialog
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        onActiveChanged(hasFocus);
        if (hasFocus) {
            MapsActivity.a(2);
        }
    }

    public void setItemIds(int[] ids) {
        this.selectedIds = ids;
    }

    /**
     * Refuses non-callable items without dispatching. A callable item dispatches its alternate
     * type and parameter with no argument. The result is false when the controller has no listener
     * or the listener throws.
     */
    protected boolean canHandleItem(TextLabel item) {
        if (!item.isCallable()) {
            return false;
        }
        return this.controller.dispatchEvent(item.getAltType(), item.getParam(), null);
    }

    /**
     * The selection to keep for this dialog: the index set by setSelectedIndex, -1 when none.
     */
    public int getDefaultIndex() {
        return this.selectedIndex;
    }

    /**
     * The index is stored before the onSelected hook runs, so a subclass's onSelected already sees
     * it through getDefaultIndex.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        onSelected(index);
    }

    protected void onSelected(int selectedIndex) {
    }

    /**
     * Only a type-5 TextLabel passes its fontName as the event argument; every other item passes
     * null.
     */
    protected boolean handleItem(TextLabel item) {
        // Refuses unavailable items without dispatching.
        if (!item.isAvailable()) {
            return false;
        }
        String fontName = null;
        if (item.getType() == 5 && (item instanceof TextLabel)) {
            fontName = ((TextLabel) item).fontName;
        }
        // Uses the item's own type, while canHandleItem uses the alternate type.
        return this.controller.dispatchEvent(item.getType(), item.getParam(), fontName);
    }

    public int getWindowStyle() {
        return -1;
    }

    protected Layer[] getMenuItems() {
        // Read from the controller's item on every call, so menu preparation and clicks see the
        // current options.
        return this.controller.getItem().getOptions();
    }

    @Override // android.app.Dialog
    public void dismiss() {
        // An Exception thrown by the framework dismiss is logged under "UI" and goes no further.
        try {
            super.dismiss();
        } catch (Exception e) {
            Log2.logException("UI", e);
        }
    }

    @Override // android.app.Dialog
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initContent runs after the framework's onCreate, once each time the dialog is created.
        initContent();
    }

    @Override // android.view.MenuItem.OnMenuItemClickListener
    public boolean onMenuItemClick(MenuItem item) {
        // Menu item ids are the option indexes given in onPrepareOptionsMenu. An id past the
        // current option count is not handled.
        if (item.getItemId() >= getMenuItems().length) {
            return false;
        }
        Layer layer = getMenuItems()[item.getItemId()];
        Object tag = layer.getTag();
        // Only an Integer tag is dispatched, as the event type with parameter -1. Example: item id
        // 2 whose option tag is 57 dispatches (57, -1, null).
        if (tag == null || !(tag instanceof Integer)) {
            return false;
        }
        int intValue = ((Integer) tag).intValue();
        return this.controller.dispatchEvent(intValue, -1, null);
    }

    @Override // android.app.Dialog, android.view.Window.Callback
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
        updateMenu(null);
    }

    @Override // android.app.Dialog, android.view.Window.Callback
    public boolean onMenuOpened(int featureId, Menu menu) {
        boolean result = super.onMenuOpened(featureId, menu);
        updateMenu(menu);
        return result;
    }

    @Override // android.app.Dialog, android.view.Window.Callback
    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
        updateMenu(null);
    }

    public void onStateChanged(int oldState) {
    }

    @Override // android.app.Dialog
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The search key (84) opens the activity's search. Key code 5 is consumed only when the
        // controller handles event 3 and otherwise falls through to default handling. The back key
        // (4) first walks back through the WebView's history. With no WebView or no history left,
        // it tells the controller's listener to finish. The back key is consumed in both cases.
        if (keyCode == 84) {
            this.activity.onSearchRequested();
            return true;
        }
        if (keyCode == 5) {
            if (this.controller.dispatchEvent(3, -1, null)) {
                return true;
            }
        } else if (keyCode == 4) {
            if (this.webView == null || !this.webView.canGoBack()) {
                this.controller.notifyListener();
                return true;
            }
            this.webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override // android.app.Dialog
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Rebuilt from scratch each time. Each item's id is its option index, so onMenuItemClick
        // can map it back, and its order is 1 plus the option's order. Returning false when there
        // are no options stops the menu from showing.
        menu.clear();
        Layer[] options = getMenuItems();
        if (options != null) {
            MenuIcons iconRes = MenuIcons.getInstance();
            for (int i = 0; i < options.length; i++) {
                Layer opt = options[i];
                MenuItem mmi = menu.add(0, i, 1 + opt.getOrder(), opt.getTitle());
                if (iconRes.hasIcon(opt)) {
                    mmi.setIcon(iconRes.getIcon(opt));
                }
                // The option equal to KeyBindings.lastKey is enabled only while navigation is
                // enabled in the settings.
                if (opt.equals(KeyBindings.lastKey)) {
                    mmi.setEnabled(NavSettings.getInstance().isNavEnabled());
                }
                mmi.setOnMenuItemClickListener(this);
            }
        }
        return options != null;
    }

    protected GmmAppState getAppState() {
        // The casts require the application context to be an AndroidGmmApplication whose app state
        // is a GmmAppState.
        return (GmmAppState) ((AndroidGmmApplication) this.activity.getApplicationContext()).getAppState();
    }

    @Override // model.Listener
    public void onRefresh() {
        // Closes any open options menu; it is rebuilt when next prepared.
        closeOptionsMenu();
    }
}
