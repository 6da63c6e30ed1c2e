/*
 * Submit handler for a ReportDialog: it logs action "s", then dispatches event 1703 with the input
 * field's current text.
 */
package com.google.googlenav.ui.view.android;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final ReportDialog owner;

    SubmitClickListener(ReportDialog owner) {
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.owner.logAction("s");
        this.owner.controller.dispatchEvent(1703, 0, this.owner.inputField.getText().toString());
    }
}
