/*
 * A thread base class whose final run calls execute inside a guard. Any Error or RuntimeException
 * is logged under a "DA:CRASH:" tag with the thread name and then rethrown, so the thread still
 * dies with the original throwable. Subclasses put their work in execute, which cannot throw
 * checked exceptions.
 */
package app.core;

import R.Log2;

public abstract class CrashSafeThread extends Thread
{
  private static byte[] buffer = new byte[16384];

  public CrashSafeThread()
  {
  }

  public CrashSafeThread(String name)
  {
    super(name);
  }

  static void reportCrash(String name, Throwable throwable)
  {
    Log2.logException("DA:CRASH:" + name, throwable);
  }

  private void runSafely()
  {
    try
    {
      execute();
      return;
    }
    catch (Error error)
    {
      reportCrash(getName(), error);
      throw error;
    }
    catch (RuntimeException exception)
    {
      reportCrash(getName(), exception);
      throw exception;
    }
  }

  public abstract void execute();

  @Override
  public final void run()
  {
    runSafely();
  }
}
