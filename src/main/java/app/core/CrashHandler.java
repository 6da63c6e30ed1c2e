package app.core;

public class CrashHandler
  implements Thread.UncaughtExceptionHandler
{
  @Override
  public void uncaughtException(Thread paramThread, Throwable paramThrowable)
  {
    CrashSafeThread.reportCrash(paramThread.getName(), paramThrowable);
    // After logging, the throwable is passed on to the process default handler.
    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(paramThread, paramThrowable);
  }
}
