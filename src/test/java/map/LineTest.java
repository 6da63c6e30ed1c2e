/*
 * Checks Line's text encoding of E6 points, its reading from a UTF string, from a proto group and
 * from a shape message, and Line.matches, which tells whether two points lie within the touch
 * radius at a zoom level.
 */
package map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import geo.E6Point;
import geo.ZoomLevel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import org.junit.Test;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

public class LineTest {
  private static final E6Point[] LINE = {
      new E6Point(38500000, -120200000), new E6Point(40700000, -120950000),
      new E6Point(43252000, -126453000)};

  @Test
  public void textFormRoundTripsThroughRead() throws IOException {
    // Deltas of both signs, and values taking one to six 5-bit pieces.
    assertEquals("_p~iF~ps|U_ulLnnqC_mqNvxq`@", Line.encode(LINE));
    // 1e-5 degrees: 12 micro-degrees round to 10, -15 away from zero to -20.
    assertEquals(Line.encode(new E6Point[] {new E6Point(10, -20)}),
        Line.encode(new E6Point[] {new E6Point(12, -15)}));

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Line.read takes the text form as writeUTF leaves it, with its length prefix.
    new DataOutputStream(bytes).writeUTF(Line.encode(LINE));
    Line line = Line.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    assertArrayEquals(LINE, line.getPoints());
    // A line read from text reports type 2.
    assertEquals(2, line.getType());

    try {
      Line.decode("_p~iF~ps|");  // ends inside the first longitude
      fail();
    } catch (IOException expected) {
    }
  }

  /** A search request's shape carries the line in its POLY_LINE group as text. */
  @Test
  public void polyLineGroupCarriesTheTextForm() throws IOException {
    ProtoMessage group = new ProtoMessage(MessageDescriptors.polyShape).createGroup(3);
    group.setInt(4, 7);
    group.setString(6, Line.encode(LINE));
    // fromBytes reads the group's raw bytes: field 6 supplies the points and field 4 the slot.
    Line line = Line.fromBytes(group.toByteArray());
    assertArrayEquals(LINE, line.getPoints());
    // With no colour in the group, getHeight reports the default colour.
    assertEquals(Line.DEFAULT_COLOR, line.getHeight());
    // The 7 set in field 4 comes back from slotFor.
    assertEquals(7, line.slotFor(null));

    // Colour 0xFF2A4568 and width 3 go through toProto and decode; the colour returns through
    // getHeight.
    Line back = Line.decode(new Line(LINE, 0xFF2A4568, 3).toProto());
    assertEquals(0xFF2A4568, back.getHeight());
    assertArrayEquals(LINE, back.getPoints());

    // With the text field gone there are no points to read, so fromBytes must throw.
    group.remove(6, 0);
    try {
      Line.fromBytes(group.toByteArray());
      fail();
    } catch (IOException expected) {
    }
  }

  @Test
  public void matchesWithinTheTouchRadius() {
    ZoomLevel zoom = ZoomLevel.of(15);
    E6Point p = new E6Point(51500000, -100000);
    // offset loses up to a pixel to rounding, hence the margin of 2.
    assertTrue(Line.matches(p, p.offset(Line.TOUCH_RADIUS - 2, 0, zoom), zoom));
    // Two pixels past the radius must no longer match.
    assertFalse(Line.matches(p, p.offset(Line.TOUCH_RADIUS + 2, 0, zoom), zoom));
    // A null first point never matches.
    assertFalse(Line.matches(null, p, zoom));
  }
}
