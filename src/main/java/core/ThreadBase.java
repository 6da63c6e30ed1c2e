package core;

/**
 * A named thread whose work is the subclass's runLoop; the loop runs once, and the thread ends
 * when it returns.
 */
public abstract class ThreadBase extends Thread {
  protected ThreadBase(String name) {
    super(name);
  }

  @Override
  public final void run() {
    runLoop();
  }

  public abstract void runLoop();
}
