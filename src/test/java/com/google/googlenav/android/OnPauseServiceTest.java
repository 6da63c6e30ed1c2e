/*
 * Starts OnPauseService through Robolectric, with and without the is_finishing extra. It then
 * takes from a blocking queue the flag that the listener of the installed AppController received.
 */
package com.google.googlenav.android;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * OnPauseService started by its intent passes the pause to the current session's listener, on
 * the service's own worker thread.
 */
@RunWith(RobolectricTestRunner.class)
public class OnPauseServiceTest {
  /**
   * Filled by the listener, which runs on the service's worker thread; the test blocks on it.
   */
  private final BlockingQueue<Boolean> pauses = new LinkedBlockingQueue<>();
  private final Intent intent =
      new Intent(RuntimeEnvironment.getApplication(), OnPauseService.class);

  @After
  public void tearDown() {
    // Clears the AppController installed by the test so it can't reach other tests.
    AppController.setInstance(null);
  }

  private Boolean start(Intent intent) throws InterruptedException {
    Robolectric.buildService(OnPauseService.class, intent).create().startCommand(0, 1);
    // Waits up to two seconds because the listener runs on another thread; null means it never
    // ran.
    return pauses.poll(2, TimeUnit.SECONDS);
  }

  @Test
  public void pauseReachesListenerWithFinishingFlag() throws InterruptedException {
    AppController.setInstance(new AppController(() -> pauses::add));
    assertEquals(true, start(new Intent(intent).putExtra("is_finishing", true)));
    // Without the extra, the flag arrives as false.
    assertEquals(false, start(intent));
  }
}
