package app.core;

import R.Log2;

/**
 * run() is final, so subclasses implement execute() instead. Any Error or RuntimeException is
 * logged with the thread name and then rethrown.
 */
public abstract class CrashSafeThread extends Thread
{
  private static byte[] buffer = new byte[16384];

  public CrashSafeThread()
  {
  }

  public CrashSafeThread(String paramString)
  {
    super(paramString);
  }

  static void reportCrash(String paramString, Throwable paramThrowable)
  {
    // The log tag is "DA:CRASH:" followed by the given name.
    Log2.logException("DA:CRASH:" + paramString, paramThrowable);
  }

  private void runSafely()
  {
    try
    {
      execute();
      return;
    }
    catch (Error localError)
    {
      reportCrash(getName(), localError);
      throw localError;
    }
    catch (RuntimeException localRuntimeException)
    {
      reportCrash(getName(), localRuntimeException);
      throw localRuntimeException;
    }
  }

  public abstract void execute();

  @Override
  public final void run()
  {
    runSafely();
  }
}
