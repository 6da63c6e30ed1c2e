package com.google.googlenav.ui.view.android;

import app.map.Visitor;

class MenuDialogCallback implements Visitor {

  final ListMenuView menuView;

  /**
   * Both paths cancel the pending options list, clear it (so the menu's dismiss does not cancel it
   * again and resend 334) and send event 334 first. visit then forwards its
   * event and returns the controller's result.
   */
  MenuDialogCallback(ListMenuView menuView) {
    this.menuView = menuView;
  }

  @Override
  public void finish() {
    menuView.pendingRequest.dispose();
    menuView.pendingRequest = null;
    menuView.controller.dispatchEvent(334, -1, null);
  }

  @Override
  public boolean visit(int state, int param, Object payload) {
    menuView.pendingRequest.dispose();
    menuView.pendingRequest = null;
    menuView.controller.dispatchEvent(334, -1, null);
    return menuView.controller.dispatchEvent(state, param, payload);
  }
}
