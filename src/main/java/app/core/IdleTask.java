package app.core;

import android.os.MessageQueue;

public abstract class IdleTask
  implements MessageQueue.IdleHandler
{
  private String name;

  public IdleTask(String paramString)
  {
    this.name = paramString;
  }

  public abstract void execute();

  /**
   * Returning false removes this handler from the queue after one run. Failures are logged under
   * the task name and then rethrown.
   */
  @Override
  public final boolean queueIdle()
  {
    try
    {
      execute();
      return false;
    }
    catch (Error localError)
    {
      CrashSafeThread.reportCrash(this.name, localError);
      throw localError;
    }
    catch (RuntimeException localRuntimeException)
    {
      CrashSafeThread.reportCrash(this.name, localRuntimeException);
      throw localRuntimeException;
    }
  }
}
