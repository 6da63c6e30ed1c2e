package com.google.googlenav.ui.view.android;

import android.app.Dialog;
import android.view.View;

import com.google.googlenav.android.BaseMapsActivity;
import com.google.googlenav.ui.android.ToastHolder;
import model.AbstractItemNode;

public abstract class AbstractDialogController extends AbstractItemNode {
    private static ToastHolder cachedState = null;
    protected final BaseMapsActivity activity;

    protected abstract Dialog showDialog(int i);

    public AbstractDialogController(BaseMapsActivity activity) {
        this.activity = activity;
    }

    @Override // model.AbstractItemNode
    public final void setSelection(int newState) {
        showDialog(newState);
    }

    /**
     * Dismisses the dialog: at once when the activity has no main view, else on the view's thread.
     */
    @Override
    public final void dispose() {
        View view = this.activity.getMainView();
        if (view == null) {
            onReset();
        } else {
            view.invalidate();
            view.post(new RefreshRunnable(this));
        }
    }

    protected abstract Dialog onReset();

    /** A dialog has no animation to move on, so it never asks for a repaint. */
    @Override
    public boolean advance(int elapsed) {
        return false;
    }
}
