/*
 * Executes AssertionEvents against the live navigation screen. run polls the assertion's
 * EventCommand every 200 ms until it passes or the timeout elapses, then logs PASS or FAIL with a
 * serialized form of the assertion. The shared buffer collects the command's failure text, and
 * count and failures accumulate across calls.
 */
package app.eventlog;

import app.diagnostics.MapsLog;

import com.google.android.maps.driveabout.app.NavigationActivity;
import com.google.android.maps.driveabout.app.NavigationViewController;

import java.io.IOException;
import java.io.StringWriter;

/**
 * Runs a list of assertions, retrying each assertion until the timeout period passes or the
 * assertion succeeds.
 *
 */
public class AssertionRunner {
  
  private NavigationEventLog replayLog;
  private NavigationActivity activity;
  private NavigationViewController view;
  private StringBuilder buffer = new StringBuilder();
  /**
   * count numbers every run call; failures counts the calls that did not pass.
   */
  private int count, failures;

  /**
   * Checks the script.
   * 
   * @return true if the assertion has passed.
   */
  private boolean checkOnce(AssertionEvent script) {
    // Cleared before each attempt, so a FAIL message shows only the last attempt's description.
    buffer.setLength(0);
    
    boolean result = script.getValidator()
          .execute(script.getParams(),
          replayLog, activity, view, buffer);
    if (script.isNegated()) {
      // Inverts the result for assertNot.
      result = result ? false : true;
    }
    return result;
  }

  private static String describe(AssertionEvent script) {
    StringWriter sw = new StringWriter();
    try {
      script.writeContents(sw);
    } catch (IOException e) {
      // Ignore this
    }
    return sw.toString();
  }
  
  /**
   * Returns true if the assertion passed. Logs the result to MapsLog.
   */
  public boolean run(AssertionEvent a) {
    this.count++;
    buffer.setLength(0);
    
    long start = System.currentTimeMillis();
    boolean pass = false;
    try {
      // With the default 2000 ms timeout and 200 ms sleeps this makes at most about ten attempts.
      // A timeout of zero or less makes none, and the assertion fails with an empty description.
      while (System.currentTimeMillis() - start < a.getTimeout()) {
        if (checkOnce(a)) {
          pass = true;
          break;
        }
        Thread.sleep(200);
      }
    } catch (InterruptedException e) {
      pass = false;
      buffer.append("Interrupted!");
    } catch (RuntimeException e) {
      pass = false;
      buffer.append("Exception: " + e.toString());
    }
    
    final String description = describe(a);
    
    if (pass) {
      MapsLog.logDebug("AssertionValidator", "PASS (" + count + ") : " + description);
    } else {
      failures++;
      MapsLog.logDebug("AssertionValidator", "FAIL (" + count + ") : " + description
          + " : " + buffer);
    }
    
    return pass;
  }
}
