/*
 * Tests ReportingIntervals, whose settings are static and come from the tag-4 message of a
 * location update reply. When that message has no fields the defaults apply. Server values replace
 * them and stay when a later reply carries no settings. An account interval overrides both
 * intervals and the delay. A status flag shows when the delay or flags differ from those last
 * refreshed. Because the state is shared, each result depends on the last loadSettings call.
 */
package app.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

/** The reporting settings a location update reply carries, and the intervals taken from them. */
public class ReportingIntervalsTest {

  /** A location update reply whose settings (tag 4) hold the given fields, none when null. */
  private static ProtoMessage reply(long[] fields) {
    ProtoMessage reply = new ProtoMessage(MessageDescriptors.LOCATION_UPDATE_RESPONSE);
    reply.setInt(1, 0);
    // With null, no tag-4 message is attached at all. An empty array attaches an empty one.
    if (fields != null) {
      ProtoMessage settings = reply.createChild(4);
      // Entry tag-1 holds field tag, and a 0 entry leaves that field unset. Tags 5 and 6 are
      // booleans set when the entry is 1, tags 1 and 7 are ints, and the rest are longs.
      for (int tag = 1; tag <= fields.length; tag++) {
        if (fields[tag - 1] == 0) {
          continue;
        }
        if (tag == 5 || tag == 6) {
          settings.setBool(tag, fields[tag - 1] == 1);
        } else if (tag == 1 || tag == 7) {
          settings.setInt(tag, (int) fields[tag - 1]);
        } else {
          settings.setLong(tag, fields[tag - 1]);
        }
      }
      reply.setMessage(4, settings);
    }
    return reply;
  }

  @Test
  public void defaultsUntilTheServerSendsSettings() {
    // An empty settings message gives the defaults: 15 min moving, 60 min still, a 5 min delay,
    // step limit 5, and interval -1 with no custom one.
    ReportingIntervals.loadSettings(reply(new long[0]));
    assertFalse(ReportingIntervals.hasCustomInterval());
    assertEquals(-1, ReportingIntervals.getInterval());
    assertEquals(15 * 60 * 1000, ReportingIntervals.computeInterval(true, false));
    assertEquals(60 * 60 * 1000, ReportingIntervals.computeInterval(false, false));
    assertEquals(5 * 60 * 1000, ReportingIntervals.getCurrentDelay());
    assertFalse(ReportingIntervals.hasFlag());
    assertFalse(ReportingIntervals.isEnabledForStep());
    assertEquals(5, ReportingIntervals.getStepLimit());
  }

  @Test
  public void serverSettingsReplaceTheDefaultsAndStayUntilOthersCome() {
    // The array sets tag 2 to 600000 (the moving interval), tag 3 to 1800000 (still), tag 4 to
    // 120000 (the delay), tags 5 and 6 to true, and tag 7 to a step limit of 3. Tag 1 stays unset.
    ReportingIntervals.loadSettings(reply(new long[] {0, 600000, 1800000, 120000, 1, 1, 3}));
    // A reply without settings keeps the last ones.
    ReportingIntervals.loadSettings(reply(null));
    assertEquals(600000, ReportingIntervals.computeInterval(true, false));
    assertEquals(1800000, ReportingIntervals.computeInterval(false, false));
    assertEquals(120000, ReportingIntervals.getCurrentDelay());
    assertTrue(ReportingIntervals.hasFlag());
    assertTrue(ReportingIntervals.isEnabledForStep());
    assertEquals(3, ReportingIntervals.getStepLimit());

    // The account's own interval wins over both intervals and the delay, unless ignored.
    ReportingIntervals.loadSettings(reply(new long[] {90000, 600000, 1800000, 120000}));
    // Tag 1 at 90000 becomes the custom interval. computeInterval(false, false) and
    // getCurrentDelay both return it. Passing true as the second argument ignores it and gives the
    // still interval, 1800000.
    assertTrue(ReportingIntervals.hasCustomInterval());
    assertEquals(90000, ReportingIntervals.computeInterval(false, false));
    assertEquals(1800000, ReportingIntervals.computeInterval(false, true));
    assertEquals(90000, ReportingIntervals.getCurrentDelay());
  }

  @Test
  public void intervalSelectionAndSettingBits() {
    // selectInterval returns its second argument when the flag is true and its third when it is
    // false.
    assertEquals(1, ReportingIntervals.selectInterval(true, 1, 2));
    assertEquals(2, ReportingIntervals.selectInterval(false, 1, 2));
    // The values fit one bit per setting, 1 << n: 3 maps to 8, and 0 and 1 together give 3.
    assertEquals(8, ReportingIntervals.mapSetting(3));
    assertEquals(3, ReportingIntervals.mapSetting(0) | ReportingIntervals.mapSetting(1));
  }

  @Test
  public void statusChangesWhenADelayOrFlagDiffersFromTheOneAskedWith() {
    ReportingIntervals.loadSettings(reply(new long[0]));
    // Right after both refreshes under the defaults, nothing counts as changed.
    ReportingIntervals.refreshDefaultInterval();
    ReportingIntervals.refreshStatusFlags();
    assertFalse(ReportingIntervals.hasStatusChanged());

    // Only the delay differs, now 120000, and refreshDefaultInterval alone clears the change.
    ReportingIntervals.loadSettings(reply(new long[] {0, 0, 0, 120000}));
    assertTrue(ReportingIntervals.hasStatusChanged());
    ReportingIntervals.refreshDefaultInterval();
    assertFalse(ReportingIntervals.hasStatusChanged());

    // The delay is still 120000 and tag 5 is now set. The flag alone marks a change, and
    // refreshStatusFlags alone clears it.
    ReportingIntervals.loadSettings(reply(new long[] {0, 0, 0, 120000, 1}));
    assertTrue(ReportingIntervals.hasStatusChanged());
    ReportingIntervals.refreshStatusFlags();
    assertFalse(ReportingIntervals.hasStatusChanged());
  }
}
