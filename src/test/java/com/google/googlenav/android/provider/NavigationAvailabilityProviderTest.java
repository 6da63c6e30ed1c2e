/*
 * Checks the answers NavigationAvailabilityProvider gives to start and end query URIs once
 * FeatureRestrictions has read a restrictions reply. The test encodes a reply holding one entry
 * whose bounds come from two points and feeds it to FeatureRestrictions.readFrom. It then queries
 * the provider and reads its navigation_available column, which is expected to be "1" or "0".
 */
package com.google.googlenav.android.provider;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.net.Uri;
import app.directions.FeatureRestrictions;
import geo.E6Point;
import geo.LongCodec;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import proto.ProtoCodec;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

/** Other apps ask through a ContentResolver whether navigation runs between two points. */
@RunWith(RobolectricTestRunner.class)
public class NavigationAvailabilityProviderTest {
  private static String ask(String query) {
    // The query string is appended directly to CONTENT_URI, so callers pass it with its leading
    // '?'.
    Uri uri = Uri.parse(NavigationAvailabilityProvider.CONTENT_URI + query);
    try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
        .query(uri, null, null, null, null)) {
      c.moveToFirst();
      return c.getString(c.getColumnIndexOrThrow("navigation_available"));
    }
  }

  @Test
  public void answersForStartAndEndInsideTheServersArea() throws Exception {
    // The server's restrictions reply: channel 1 (navigation) covers latitudes 52 to 53 degrees.
    storeRestrictions(new E6Point(52000000, 0), new E6Point(53000000, 0));

    assertEquals("1", ask("?start=52.3791,4.8994&end=52.36,4.8852"));
    // The end latitude 48.85 lies outside 52 to 53 degrees, so the answer is "0" although the
    // start is inside.
    assertEquals("0", ask("?start=52.3791,4.8994&end=48.85,2.35"));
    // A missing end is not checked: the start alone decides.
    assertEquals("1", ask("?start=52.3791,4.8994"));
    // A start that does not parse as "lat,lng" is answered "0".
    assertEquals("0", ask("?start=somewhere"));
  }

  /** Hands FeatureRestrictions the reply, which it keeps in the store the provider reads. */
  private static void storeRestrictions(E6Point from, E6Point to) throws Exception {
    // Packs the two 64-bit codes little-endian, 8 bytes each. Byte i takes bits 8*(i%8) upward of
    // bounds[i/8], so bytes 0 to 7 hold the from point and bytes 8 to 15 the to point.
    byte[] block = new byte[16];
    long[] bounds = {LongCodec.fromPoint(from), LongCodec.fromPoint(to)};
    for (int i = 0; i < 16; i++) {
      block[i] = (byte) (bounds[i / 8] >> (8 * (i % 8)));
    }
    ProtoMessage entry = new ProtoMessage(MessageDescriptors.RESTRICTION_ENTRY);
    // Entry fields 1 and 2 are both set to 1, and field 3 holds the packed bounds message.
    entry.setInt(1, 1);
    entry.setInt(2, 1);
    ProtoMessage packed = new ProtoMessage(MessageDescriptors.PACKED_LONGS);
    packed.setBytes(1, block);
    entry.setMessage(3, packed);
    ProtoMessage reply = new ProtoMessage(MessageDescriptors.RESTRICTIONS);
    reply.addMessage(1, entry);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // The reply is encoded with ProtoCodec so that readFrom is handed the byte form it parses, not
    // the message object.
    ProtoCodec.writeTo(new DataOutputStream(bytes), reply);
    new FeatureRestrictions().readFrom(
        new DataInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())));
  }
}
