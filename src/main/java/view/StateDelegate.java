package view;

/**
 * Base for the panels (route loaders) bound to one list screen, fixed at construction.
 */
public abstract class StateDelegate implements RouteLoader {
  protected final BaseListScreen host;

  public StateDelegate(BaseListScreen host) {
    this.host = host;
  }
}
