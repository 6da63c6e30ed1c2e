package com.google.googlenav.ui.view.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import app.map.Visitor;
import com.google.android.maps.MapsActivity;
import com.google.googlenav.android.BaseMapsActivity;
import com.google.googlenav.ui.android.AndroidUi;
import com.google.googlenav.ui.android.DialogUtil;
import graphics.Canvas2;
import input.GestureEvent2;
import input.KeyEventData;
import model.Item;
import model.SingleItem;
import session.SessionController;

/**
 * Displays an Alert dialog
 * 
 */
public class AlertDialogView extends AbstractDialogController implements
        DialogInterface.OnKeyListener {

    
    public AlertDialogView(SingleItem request, Visitor callback, BaseMapsActivity activity) {    
        super(activity);
        this.callback = callback;
        this.request = request;
    }

    private final Visitor callback;

    private AlertDialog dialog;

    private final SingleItem request;

    /**
     * Code 1 builds an indeterminate spinner progress dialog, and every other code a plain alert.
     * Both take their title and message from the request. The key listener is set on both so that
     * back presses reach onKey.
     */
    private void createDialog() {
        if (request.code == 1) {
            dialog = new ProgressDialog(activity);
            ((ProgressDialog)dialog).setProgressStyle(ProgressDialog.STYLE_SPINNER);
            ((ProgressDialog)dialog).setIndeterminate(true);
            dialog.setTitle(request.label);
            dialog.setMessage(AndroidUi.formatText(request.textLabel.primaryText));
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(request.label);
            builder.setMessage(AndroidUi.formatText(request.textLabel.primaryText));
            dialog = builder.create();
        }
        dialog.setOnKeyListener(this);
    }

    /* non AndroidJavaDoc function. see base class */
    @Override
    public int getSelection() {
        return -1;
    }

 

    /* non AndroidJavaDoc function. see base class */
    @Override
    public int hitTest(GestureEvent2 signal) {
        return 2000;
    }

    /* non AndroidJavaDoc function. see base class */
    @Override
    public boolean isSelectable(int eventid) {
        // Input events never dismiss this dialog. Only onReset or the back key ends it.
        return false;
    }

    /* non AndroidJavaDoc function. see base class */
    @Override
    public SessionController setSession(SessionController controller) {
        return controller;
    }

    @Override
    public Dialog onReset() {
        // Dismisses the dialog and clears the field, so the next showDialog builds a new one. The
        // old dialog is returned, or null if none was shown.
        Dialog result = null;
        if (dialog != null) {
            DialogUtil.dismissQuietly(dialog);
            result = dialog;
            dialog = null;
        }
        return result;
    }

    @Override
    public Dialog showDialog(int id) {
        // The dialog is created lazily and reused by repeated showDialog calls until onReset.
        if (dialog == null) {
            createDialog();
        }
        DialogUtil.showQuietly(dialog);
        MapsActivity.a(0);
        return dialog;
    }

    @Override
    public void draw(Canvas2 canvas, int loading, int layoutMode) { }

    @Override
    public boolean onKey(KeyEventData type) {
        return false;
    }

    @Override
    public Item getItem() {
        return request;
    }

    /**
     * Shows the request's current title and message in the dialog, if one is shown.
     */
    @Override
    public void refresh() {
        if (dialog != null) {
            dialog.setTitle(request.label);
            dialog.setMessage(AndroidUi.formatText(request.textLabel.primaryText));
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent e) {
        // Back is consumed on both down and up so the default cancel never runs. callback.finish
        // is called once per press, on ACTION_DOWN.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (e.getAction() == KeyEvent.ACTION_DOWN) {
                callback.finish();
            } 
            return true;
        }
        return false;
    }

    
}
