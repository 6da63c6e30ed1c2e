/*
 * Callback for ChoiceDialogView2's duration dialog. On finish it resets that dialog and sends
 * event 334; on visit it does the same, then forwards the event and returns the controller's
 * result.
 */
package com.google.googlenav.ui.view.android;

import app.map.Visitor;

class SecondaryDialogCallback implements Visitor {
  final ChoiceDialogView2 owner;

  SecondaryDialogCallback(ChoiceDialogView2 owner) {
    this.owner = owner;
  }

  @Override
  public void finish() {
    owner.durationDialog.reset();
    owner.controller.dispatchEvent(334, -1, null);
  }

  @Override
  public boolean visit(int state, int param, Object payload) {
    owner.durationDialog.reset();
    owner.controller.dispatchEvent(334, -1, null);
    return owner.controller.dispatchEvent(state, param, payload);
  }
}
