/*
 * Asks a photo cache for a key while it is marked not yet loaded, runs the index-loading task on a
 * stopped scheduler, and expects the request queue to hold a pending request; the queue instance
 * is cleared after each test.
 */
package app.photo;

import static org.junit.Assert.assertTrue;

import java.util.Vector;
import net.RequestQueue;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import task.Scheduler;

@RunWith(RobolectricTestRunner.class)
public class LoadIndexTaskTest {

  @After
  public void clearQueue() {
    RequestQueue.clearInstance();
  }

  /** Keys asked for before the index has loaded are requested once it has, with no saved index. */
  @Test
  public void queuedKeysAreRequestedWhenNoIndexIsSaved() {
    RequestQueue queue = RequestQueue.create("http://localhost/", "test", "1", null, null);
    Scheduler stopped = new Scheduler();
    stopped.stop();
    PhotoCache cache = new PhotoCache(null, null, stopped, false, 4);
    // Marking the cache unloaded makes load hold the key until the index task runs.
    cache.loaded = false;
    Vector keys = new Vector();
    keys.addElement(new PhotoKey("http://localhost/photo", new Long(7)));
    cache.load(keys, null);

    new LoadIndexTask(cache, stopped).execute();
    assertTrue(queue.hasPending());
  }
}
