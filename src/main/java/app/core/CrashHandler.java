/*
 * An uncaught-exception handler that logs the crash through CrashSafeThread.reportCrash and then
 * passes it on to the default handler.
 */
package app.core;

public class CrashHandler
  implements Thread.UncaughtExceptionHandler
{
  @Override
  public void uncaughtException(Thread thread, Throwable throwable)
  {
    CrashSafeThread.reportCrash(thread.getName(), throwable);
    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(thread, throwable);
  }
}
