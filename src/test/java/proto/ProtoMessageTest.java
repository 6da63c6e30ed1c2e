/*
 * Builds ProtoMessages against MessageDescriptors layouts, turns them into bytes and reads them
 * back. There are two paths: toByteArray and parse for a bare body, and ProtoCodec.write and read
 * for a length-prefixed frame. The tests pin down nested messages and groups, repeated fields,
 * schema defaults, messages with no layout, the exact varint and zigzag wire bytes, and the
 * EOFException for data that is cut short.
 */
package proto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;
import org.junit.Test;
import proto.descriptors.MessageDescriptors;

/** Messages laid out by MessageDescriptors, written to bytes and read back. */
public class ProtoMessageTest {

  private static DataInputStream input(byte[] data) {
    return new DataInputStream(new ByteArrayInputStream(data));
  }

  /**
   * Unlike toByteArray, ProtoCodec.write puts a length prefix before the body, so several frames
   * can share one stream.
   */
  private static byte[] framed(ProtoMessage message) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ProtoCodec.write(new DataOutputStream(out), message);
    return out.toByteArray();
  }

  @Test
  public void nestedGroupRepeatedAndDefaultsSurviveTheRoundTrip() throws IOException {
    // answerMessage: tag 1 a tileKey message (16 repeated, 17 and 18 flags with defaults), tag 2
    // the ANSWER group holding text fields 3 and 4.
    ProtoMessage answer = new ProtoMessage(MessageDescriptors.answerMessage);
    // createChild gives a message laid out for tag 1, and setMessage then attaches it to the
    // answer.
    ProtoMessage key = answer.createChild(1);
    key.setInt(1, -7);
    key.addInt(16, 3);
    key.addInt(16, 300);
    answer.setMessage(1, key);
    ProtoMessage group = answer.createGroup(2);
    group.setString(3, "Zürich");
    answer.setGroup(2, group);

    ProtoMessage back = ProtoCodec.read(MessageDescriptors.answerMessage, input(framed(answer)));

    ProtoMessage backKey = back.getMessage(1);
    assertEquals(-7, backKey.getInt(1));
    assertEquals(2, backKey.getCount(16));
    // Index 1 of repeated tag 16 is the second value added, 300.
    assertEquals(300, backKey.getInt(16, 1));
    // Tag 17 is still unset after the round trip, so the schema defaults apply: false for tag 17
    // and true for tag 18.
    assertFalse(backKey.has(17));
    assertFalse(backKey.getBool(17));
    assertTrue(backKey.getBool(18));
    assertEquals("Zürich", back.getGroup(2).getString(3));
    assertNull(back.getGroup(2).getString(4));

    // A message with no layout keeps its fields by wire type and reads them on demand.
    ProtoMessage loose = new ProtoMessage(null);
    loose.setString(19, "id");
    loose.setMessage(5, key);
    // With a null layout, parse keeps raw fields and the typed getters decide how to read them, so
    // tag 5 still reads back as a nested message.
    ProtoMessage looseBack = new ProtoMessage(null).parse(loose.toByteArray());
    assertEquals("id", looseBack.getString(19));
    assertEquals(300, looseBack.getMessage(5).getInt(16, 1));
  }

  @Test
  public void wireFormIsVarintKeysThenValues() throws IOException {
    ProtoMessage pair = new ProtoMessage(MessageDescriptors.intPair);
    pair.setInt(2, 1);
    pair.setInt(1, 150);
    // Each key is tag << 3 | wire type, so tag 1 varint is 0x08 and tag 2 is 0x10. 150 encodes as
    // the varint 0x96 0x01. Fields come out in tag order even though tag 2 was set first.
    assertArrayEquals(new byte[] {0x08, (byte) 0x96, 0x01, 0x10, 0x01}, pair.toByteArray());
    // precisePoint is sint32: zigzag, so -1 takes one byte.
    ProtoMessage point = new ProtoMessage(MessageDescriptors.precisePoint);
    point.setInt(1, -1);
    assertArrayEquals(new byte[] {0x08, 0x01}, point.toByteArray());
    assertEquals(-1, new ProtoMessage(MessageDescriptors.precisePoint).parse(point.toByteArray()).getInt(1));
  }

  @Test
  public void missingFieldsGiveDefaults() {
    ProtoMessage limits = new ProtoMessage(MessageDescriptors.clientLimits);
    assertEquals(70, limits.getInt(1));
    assertEquals(650000L, limits.getLong(2));
    assertTrue(limits.getBool(25));
    assertEquals("en_US", new ProtoMessage(MessageDescriptors.localeInfo).getString(1));
    assertNull(new ProtoMessage(MessageDescriptors.clientConfiguration).getMessage(3));
    // The codec's own default wins over the schema's, and a null message reads as unset.
    assertEquals(-1, ProtoCodec.getInt(limits, 1, -1));
    assertEquals(-1, ProtoCodec.getInt(null, 1, -1));
    assertNull(ProtoCodec.getString(null, 1));
  }

  @Test
  public void framedMessagesReadOneAfterAnotherAndTruncationFails() throws IOException {
    ProtoMessage first = new ProtoMessage(MessageDescriptors.textPair);
    first.setString(1, "one");
    ProtoMessage second = new ProtoMessage(MessageDescriptors.textPair);
    second.setString(2, "two");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(framed(first));
    out.write(framed(second));
    DataInputStream in = input(out.toByteArray());
    assertEquals("one", ProtoCodec.read(MessageDescriptors.textPair, in).getString(1));
    assertEquals("two", ProtoCodec.read(MessageDescriptors.textPair, in).getString(2));

    byte[] whole = framed(first);
    try {
      // Dropping the last byte leaves fewer bytes than the prefix announces, so read throws
      // EOFException.
      ProtoCodec.read(MessageDescriptors.textPair, input(Arrays.copyOf(whole, whole.length - 1)));
      fail("stream shorter than its length prefix");
    } catch (EOFException expected) {
    }
    byte[] body = first.toByteArray();
    try {
      // The body is key 0x0A, length 3, then "one"; cut by one byte, the string's length of 3
      // overruns the 2 bytes left.
      new ProtoMessage(MessageDescriptors.textPair).parse(Arrays.copyOf(body, body.length - 1));
      fail("text field longer than the bytes left");
    } catch (EOFException expected) {
    }
  }
}
