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
        // Tapping the option at the value's current index clears the group and dispatches 1702
        // with index 0. If the value is not in options, indexOf gives -1 and the tapped index is
        // dispatched.
        if (this.index == this.owner.reportState.options.indexOf(this.value)) {
            this.group.clearCheck();
            this.owner.controller.dispatchEvent(1702, 0, this.value);
            return;
        }
        this.owner.controller.dispatchEvent(1702, this.index, this.value);
    }
}
