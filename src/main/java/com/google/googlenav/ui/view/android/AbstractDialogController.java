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
    public final void onStateChanged(int newState) {
        showDialog(newState);
    }

    @Override
    public final void refreshView() {
        View view = this.activity.getMainView();
        if (view == null) {
            onReset();
        } else {
            view.invalidate();
            view.post(new RefreshRunnable(this));
        }
    }

    protected abstract Dialog onReset();
}
