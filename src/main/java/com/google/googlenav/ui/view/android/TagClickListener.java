/*
 * Tag handler for a ReportDialog: each clicked view's tag holds a count as a string, which becomes
 * the checked count and event 1701's parameter.
 */
package com.google.googlenav.ui.view.android;

import android.view.View;

class TagClickListener implements View.OnClickListener {
    final ReportDialog owner;

    TagClickListener(ReportDialog owner) {
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // A tag that is not a numeric string throws NumberFormatException.
        int count = Integer.parseInt((String) view.getTag());
        this.owner.setCheckedCount(count);
        // Turns the controls on only when they are off.
        if (!this.owner.enabledState) {
            this.owner.setControlsEnabled(true);
        }
        this.owner.controller.dispatchEvent(1701, count, null);
    }
}
