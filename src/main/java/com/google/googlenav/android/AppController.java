package com.google.googlenav.android;

/**
 * Holds the running application's current session; there is none until one is installed.
 */
public class AppController {

  private static AppController instance;

  private final AppSession session;

  public AppController(AppSession session) {
    this.session = session;
  }

  /**
   * @return the installed controller, or null
   */
  public static AppController getInstance() {
    return instance;
  }

  public static void setInstance(AppController controller) {
    instance = controller;
  }

  public AppSession getSession() {
    return session;
  }
}
