/*
 * An idle handler that runs execute once, since returning false makes the MessageQueue drop it.
 * Errors and runtime exceptions are logged through reportCrash under the task's name and rethrown.
 */
package app.core;

import android.os.MessageQueue;

public abstract class IdleTask
  implements MessageQueue.IdleHandler
{
  private String name;

  public IdleTask(String name)
  {
    this.name = name;
  }

  public abstract void execute();

  @Override
  public final boolean queueIdle()
  {
    try
    {
      execute();
      return false;
    }
    catch (Error error)
    {
      CrashSafeThread.reportCrash(this.name, error);
      throw error;
    }
    catch (RuntimeException exception)
    {
      CrashSafeThread.reportCrash(this.name, exception);
      throw exception;
    }
  }
}
