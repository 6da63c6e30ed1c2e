package app.suggest;

import static org.junit.Assert.assertTrue;

import net.RequestQueue;
import org.junit.Test;
import task.Scheduler;

public class ProviderRunnerTest {

  /** A query typed while the runner is still queueing the previous one is sent next. */
  @Test
  public void aQueryTypedWhileThePreviousIsQueuedIsSent() throws Exception {
    SuggestManager.init(null, null, null, new Scheduler(), null);
    RequestQueue queue = RequestQueue.create("http://127.0.0.1:1/", "test", "1", null, null);
    final RemoteSuggestProvider provider = new RemoteSuggestProvider();
    Thread first = new Thread(() -> provider.search("caf"));
    Object typed;
    // Holding the queue keeps the first query inside its enqueue while the next one is typed.
    synchronized (queue) {
      first.start();
      while (provider.pending.isEmpty()) {
        Thread.sleep(5);
      }
      new Thread(() -> provider.search("cafe")).start();
      while (provider.pendingTask == null || provider.pendingTask == provider.pending.elementAt(0)) {
        Thread.sleep(5);
      }
      typed = provider.pendingTask;
    }
    first.join();
    for (int i = 0; i < 100 && !provider.pending.contains(typed); i++) {
      Thread.sleep(20);
    }
    assertTrue(provider.pending.contains(typed));
  }
}
