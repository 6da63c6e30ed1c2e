/*
 * On the IME's Done action, dispatches the suggest dialog's button action to its controller with
 * argument 0 and the current query text, and reports the event as handled; any other action
 * returns false so the default handling runs.
 */
package com.google.googlenav.ui.view.android;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

    SearchEditorActionListener(SuggestDialogView searchController) {
        this.searchController = searchController;
    }
    
    final SuggestDialogView searchController;

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            searchController.controller.dispatchEvent(
                    searchController.data.buttonAction,
                    0,
                    searchController.suggestView.getQueryText());
            result = true;
        }
        return result;
    }
}
