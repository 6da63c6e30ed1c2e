/*
 * Round-trips a Polygon with one hole through its proto form, and checks that an outline of two
 * points is refused both when written and when decoded.
 */
package map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import geo.E6Point;
import java.io.IOException;
import org.junit.Test;
import proto.ProtoMessage;

public class PolygonTest {
  private static final E6Point[] SQUARE = {
      new E6Point(10000000, 20000000), new E6Point(10000000, 20400000),
      new E6Point(10600000, 20400000), new E6Point(10600000, 20000000)};
  private static final E6Point[] HOLE = {
      new E6Point(10100000, 20100000), new E6Point(10100000, 20200000),
      new E6Point(10200000, 20100000)};

  @Test
  public void polygonGroupRoundTrips() throws IOException {
    Polygon area = new Polygon(SQUARE, new E6Point[][] {HOLE}, 3, 0xFF112233, 0x40112233);
    ProtoMessage polygon = area.toProto();
    // Field 10 holds the outline in Line's text form; field 12 holds one entry per hole.
    assertEquals(Line.encode(SQUARE), polygon.getString(10));
    assertEquals(1, polygon.count(12));

    Polygon back = Polygon.decode(polygon);
    assertEquals(3, back.getType());
    // Both the middle of the square's extremes and the mean of its four corners give (10000000 +
    // 10600000) / 2 = 10300000 and (20000000 + 20400000) / 2 = 20200000.
    assertEquals(new E6Point(10300000, 20200000), back.getCenter());
    // Equal bytes show that decode keeps every field toProto writes.
    assertArrayEquals(area.toProto().toByteArray(), back.toProto().toByteArray());

    // Without an edge colour or fill, the fill takes the edge's default colour.
    polygon.remove(9, 0);
    polygon.remove(11, 0);
    assertEquals(Line.DEFAULT_COLOR, Polygon.decode(polygon).toProto().getInt(11));
  }

  @Test
  public void outlineThatEnclosesNothingIsRefused() {
    // Two points enclose no area, and toProto must refuse them with IOException.
    Polygon line = new Polygon(new E6Point[] {SQUARE[0], SQUARE[1]}, new E6Point[0][], 1, 0, 0);
    try {
      line.toProto();
      fail("two points written as a polygon");
    } catch (IOException expected) {
    }
    // A group 7 built by hand with only a two-point outline in field 10 must fail the same way on
    // decode.
    ProtoMessage polygon = new ProtoMessage(proto.descriptors.MessageDescriptors.polyShape)
        .createGroup(7);
    polygon.setString(10, Line.encode(new E6Point[] {SQUARE[0], SQUARE[1]}));
    try {
      Polygon.decode(polygon);
      fail("two points read as a polygon");
    } catch (IOException expected) {
    }
  }
}
