/*
 * Forwards clicks on the field to a replaceable delegate. Before that, it opens the suggestion
 * list when forcing is on and the field is empty.
 */
package com.google.googlenav.android.widget;

import android.view.View;

class AutoCompleteClickListener implements View.OnClickListener {
    View.OnClickListener delegate;
    final AndroidAutoCompleteTextView view;

    AutoCompleteClickListener(AndroidAutoCompleteTextView view) {
        this.view = view;
    }

    public void onClick(View v) {
        if (view.forceFilter
                && (view.length() == 0)) {
            view.showDropDown();
        }

        if (delegate != null) {
            delegate.onClick(v);
        }
    }
}
