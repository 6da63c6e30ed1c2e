package com.google.googlenav.android;

import model.PauseListener;

/**
 * The running application's session, as {@link OnPauseService} sees it.
 */
public interface AppSession {

  /**
   * @return the listener told of pauses, or null when none is set
   */
  PauseListener getPauseListener();
}
