/*
 * Flips the ReportDialog's hasSelection flag on each tap and mirrors it in the UI. The label's
 * left drawable switches between the checked and unchecked discs, and the detail view is shown or
 * hidden (GONE).
 */
package com.google.googlenav.ui.view.android;

import android.view.View;
import android.widget.TextView;

class ToggleClickListener implements View.OnClickListener {
    final View detailView;
    final TextView label;
    final ReportDialog owner;

    ToggleClickListener(ReportDialog owner, TextView label, View detailView) {
        this.owner = owner;
        this.label = label;
        this.detailView = detailView;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.owner.hasSelection = !this.owner.hasSelection;
        this.label.setCompoundDrawablesWithIntrinsicBounds(this.owner.activity.getResources().getDrawable(this.owner.hasSelection ? R.drawable.disc_checked : R.drawable.disc_unchecked), null, null, null);
        this.detailView.setVisibility(this.owner.hasSelection ? 0 : 8);
    }
}
