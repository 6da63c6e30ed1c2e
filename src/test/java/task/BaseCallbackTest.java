/*
 * Runs tasks on a real Scheduler. A periodic BaseCallback runs its action exactly its repeat count
 * of times on the "Callback" thread, and a BaseTask cancelled before its delay never runs.
 */
package task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class BaseCallbackTest {

  @Test
  public void periodicTaskRunsItsRepeatCountOnTheWorker() throws Exception {
    Scheduler scheduler = new Scheduler();
    final AtomicInteger runs = new AtomicInteger();
    // The latch reaches zero only after onComplete has run at least three times.
    final CountDownLatch completed = new CountDownLatch(3);
    final String[] thread = new String[1];
    BaseCallback timer = new BaseCallback(scheduler, () -> {
      runs.incrementAndGet();
      thread[0] = Thread.currentThread().getName();
    }) {
      @Override
      public void onComplete() {
        completed.countDown();
      }
    };
    timer.setDelay(10);
    timer.setPeriod(10);
    timer.setRepeat(3);
    timer.start();

    assertTrue(completed.await(5, TimeUnit.SECONDS));
    // The extra wait lets any fourth run show up before the count is checked.
    Thread.sleep(100);
    assertEquals(3, runs.get());
    assertEquals("Callback", thread[0]);
    scheduler.stop();
  }

  @Test
  public void cancelledTaskDoesNotRun() throws Exception {
    Scheduler scheduler = new Scheduler();
    final AtomicInteger runs = new AtomicInteger();
    BaseTask task = new BaseTask(scheduler) {
      @Override
      public void execute() {
        runs.incrementAndGet();
      }
    };
    task.setDelay(100);
    task.schedule();
    scheduler.cancel(task);
    // 300 ms is well past the 100 ms delay, so the task would have run had cancel not removed it.
    Thread.sleep(300);
    assertEquals(0, runs.get());
    scheduler.stop();
  }
}
