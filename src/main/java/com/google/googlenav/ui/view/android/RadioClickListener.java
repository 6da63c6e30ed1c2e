package com.google.googlenav.ui.view.android;

import android.view.View;
import android.widget.RadioGroup;

class RadioClickListener implements View.OnClickListener {
    final RadioGroup group;
    final int index;
    final ReportDialog owner;
    final String value;

    RadioClickListener(ReportDialog owner, int index, String value, RadioGroup group) {
        this.owner = owner;
        this.index = index;
        this.value = value;
        this.group = group;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Tapping the option the entry already holds (its vote: 1 good, -1 bad) clears the group
        // and dispatches 1702 with 0. An entry without a vote, or not in the place, holds 0, so
        // the tapped vote is dispatched.
        if (this.index == this.owner.reportState.panorama.getRankFor(this.value)) {
            this.group.clearCheck();
            this.owner.controller.dispatchEvent(1702, 0, this.value);
            return;
        }
        this.owner.controller.dispatchEvent(1702, this.index, this.value);
    }
}
