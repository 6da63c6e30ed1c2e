/*
 * Writes a string with StoreWriter and reads it back with ErrorLog.readString under the same key,
 * so both must use one preference store.
 */
package common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import R.ErrorLog;

@RunWith(RobolectricTestRunner.class)
public class StoreWriterTest {
  @Test
  public void storedValueIsReadBackAsAPreferenceString() {
    StoreWriter.writeString("UserAgentPref", "Agent/1.0");
    assertEquals("Agent/1.0", ErrorLog.readString("UserAgentPref"));
  }
}
