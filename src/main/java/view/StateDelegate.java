package view;

/**
 * Base for instructions bound to one list screen, fixed at construction.
 */
public abstract class StateDelegate implements Instruction {
  protected final BaseListScreen host;

  public StateDelegate(BaseListScreen host) {
    this.host = host;
  }
}
