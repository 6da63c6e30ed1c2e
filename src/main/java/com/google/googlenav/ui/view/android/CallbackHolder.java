package com.google.googlenav.ui.view.android;

import model.ChangeHandler;

/**
 * Reference to arbitrary listener.
 */
class CallbackHolder {

  /** The held listener. */
  private final ChangeHandler listener;
  
  public CallbackHolder(ChangeHandler listener) {
    // The listener is final and cannot be replaced after construction.
    this.listener = listener;
  }
}
