/*
 * Ties one dialog to a Visitor listener. showDialog shows the dialog and passes on the selection.
 * The dialog's events come back through dispatchEvent to the listener. After the listener handles
 * an event or finishes, endPage asks an AbstractController listener's host to end the page. A
 * missing listener, or one that throws, makes the controller dismiss the dialog instead. The
 * controller draws nothing itself and declines keys.
 */
package com.google.googlenav.ui.view.android;

import android.app.Dialog;
import android.view.Window;

import com.google.googlenav.android.BaseMapsActivity;
import com.google.googlenav.ui.android.AndroidViewHost;
import com.google.googlenav.ui.android.DialogUtil;
import input.GestureEvent2;
import input.KeyEventData;
import graphics.Canvas2;
import app.map.Visitor;
import app.ui.AbstractController;
import R.Log2;
import model.Item;
import model.StateHolder;
import session.SessionController;

/**
 * Controller that owns one dialog, chosen from the item's kind and code when it is
 * constructed. Dialog events are forwarded to the listener.
 */
public class MapsDialogFactory extends AbstractDialogController {
    private final Item item;
    /**
     * Built once in the constructor; every showDialog call shows this same instance again.
     */
    protected final BaseMapsDialog dialog;
    private final Visitor listener;
    private String dialogTitle;
    /**
     * -1 until setDialogInfo sets it; getSelection returns it.
     */
    private int dialogType;
    private final AndroidViewHost viewHost;

    public MapsDialogFactory(Item item, Visitor listener, BaseMapsActivity parent) {
        this(item, listener, parent, null);
    }

    public MapsDialogFactory(Item item, Visitor listener, BaseMapsActivity parent, StateHolder data) {
        super(parent);
        this.dialogType = -1;
        this.listener = listener;
        this.item = item;
        this.viewHost = new AndroidViewHost(parent);
        // Built last, after the item and listener are set, because createDialog reads the item and
        // each dialog is given this controller.
        this.dialog = createDialog(data);
    }

    /**
     * Kind 1 picks the dialog by code, and unlisted codes fall back to PlaceDetailsView, as do
     * unlisted kinds and kind 15 codes other than 1. Example: kind 1 code 8 gives
     * MenuPageView(true, false), code 10 gives (false, true), and kind 2 code 2 gives (true,
     * true). Kind 13 code 1 passes false as ChoiceDialogView's last flag, and other kind 13 codes
     * pass true. Only kind 14 uses the data passed to the constructor.
     */
    private BaseMapsDialog createDialog(StateHolder data) {
        BaseMapsDialog result;
        switch (this.item.kind) {
            case 1:
                switch (this.item.code) {
                    case 2:
                    case 13:
                        result = new ListDialog(this.activity, this);
                        break;
                    case 3:
                        result = new DetailTableView(this.activity, this);
                        break;
                    case 4:
                        result = new PhotoPickerView(this.activity, this);
                        break;
                    case 5:
                    case 11:
                    case 14:
                    case 15:
                    default:
                        result = new PlaceDetailsView(this.activity, this);
                        break;
                    case 6:
                        result = new ActionMenuView(this.activity, this);
                        break;
                    case 7:
                        result = new ChoiceDialogView2(this.activity, this);
                        break;
                    case 8:
                        result = new MenuPageView(this.activity, this, true, false);
                        break;
                    case 9:
                        result = new EntryListView(this.activity, this);
                        break;
                    case 10:
                        result = new MenuPageView(this.activity, this, false, true);
                        break;
                    case 12:
                        result = new HeaderListScreen(this.activity, this);
                        break;
                    case 16:
                        result = new PlaceDetailsView(this.activity, this);
                        break;
                }
                break;
            case 2:
                if (2 == this.item.code) {
                    result = new MenuPageView(this.activity, this, true, true);
                    break;
                }
                // Other kind-2 dialogs use the suggest view.
            case 16:
                result = new SuggestDialogView(this.activity, this);
                break;
            case 6:
                result = new DateTimePickerView(this.activity, this);
                break;
            case 7:
                result = new DirectionsDialog(this.activity, this);
                break;
            case 8:
                result = new OptionsScreen(this.activity, this);
                break;
            case 13:
                switch (this.item.code) {
                    case 1:
                        result = new ChoiceDialogView(this.activity, this, 16973829, false);
                        break;
                    default:
                        result = new ChoiceDialogView(this.activity, this, 16973829, true);
                        break;
                }
                break;
            case 14:
                result = new SwipeySwitcherActivity(this.activity, this, data);
                break;
            case 15:
                switch (this.item.code) {
                    case 1:
                        result = new ReportDialog(this.activity, this);
                        break;
                    default:
                        result = new PlaceDetailsView(this.activity, this);
                        break;
                }
                break;
            default:
                result = new PlaceDetailsView(this.activity, this);
                break;
        }
        return result;
    }

    @Override
    public SessionController setSession(SessionController model) {
        // Ignores the passed model and returns this controller's AndroidViewHost.
        return this.viewHost;
    }

    public void setDialogInfo(int kind, String title) {
        this.dialogType = kind;
        this.dialogTitle = title;
    }

    @Override
    public void draw(Canvas2 cache, int requester, int param) {
    }

    @Override
    public int hitTest(GestureEvent2 info) {
        return 2000;
    }

    /**
     * Returns the listener's answer once the page has been ended. Any Throwable from visit or
     * endPage, Errors included, is logged, the dialog is dismissed and false is returned. With no
     * listener the dialog is dismissed as well.
     */
    public boolean dispatchEvent(int type, int param, Object arg) {
        if (this.listener != null) {
            try {
                boolean handled = this.listener.visit(type, param, arg);
                endPage();
                return handled;
            } catch (Throwable e) {
                Log2.logError("AndroidDialog", e);
                onReset();
            }
        } else {
            onReset();
        }
        return false;
    }

    @Override
    public boolean onKey(KeyEventData data) {
        return false;
    }

    @Override // com.google.googlenav.ui.view.android.AbstractDialogController
    public Dialog showDialog(int title) {
        if (this.dialog.isShowing()) {
            DialogUtil.dismissQuietly(this.dialog);
        }
        DialogUtil.showQuietly(this.dialog);
        this.dialog.setSelectedIndex(title);
        return this.dialog;
    }

    @Override
    public boolean isVisible() {
        // Visible only while the dialog's window exists and is active.
        Window window = this.dialog.getWindow();
        if (window == null || !window.isActive()) {
            return false;
        }
        // With the window active, the answer then depends on isInteractive for this item.
        return isInteractive(this.item);
    }

    /**
     * Calls the listener's finish and then ends the page; with no listener the dialog is dismissed
     * instead. BaseMapsDialog calls this when the back key has no web history left.
     */
    public void notifyListener() {
        if (this.listener != null) {
            this.listener.finish();
            endPage();
        } else {
            onReset();
        }
    }

    /** A page's row or back may end it: its host takes it off then (WizardController.endPage). */
    private void endPage() {
        // Only an AbstractController listener has a host to end the page; other Visitors are left
        // as they are.
        if (this.listener instanceof AbstractController) {
            ((AbstractController) this.listener).host.endPage(null, 0);
        }
    }

    @Override
    public boolean isSelectable(int kind) {
        return false;
    }

    @Override
    public int getSelection() {
        return this.dialogType;
    }

    @Override // com.google.googlenav.ui.view.android.AbstractDialogController
    public Dialog onReset() {
        DialogUtil.dismissQuietly(this.dialog);
        return this.dialog;
    }

    @Override
    public void refresh() {
        // Forwards to the dialog's onChanged hook, which BaseMapsDialog leaves empty for
        // subclasses to fill.
        this.dialog.onChanged();
    }

    @Override
    public Item getItem() {
        return this.item;
    }
}
