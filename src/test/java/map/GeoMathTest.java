package map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import geo.E6Point;
import geo.ZoomLevel;
import java.io.IOException;
import org.junit.Test;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

/**
 * The traffic widget centres and sizes its map with these, across the antimeridian too.
 */
public class GeoMathTest {
  @Test
  public void centreAndSpanTakeTheShortWayRound() {
    assertEquals(15000000, GeoMath.centerLongitude(10000000, 20000000));
    assertEquals(-180000000, GeoMath.centerLongitude(170000000, -170000000));
    assertEquals(175000000, GeoMath.centerLongitude(-175000000, 165000000));
    assertEquals(20000000, GeoMath.span(340000000));
    assertEquals(100000000, GeoMath.span(100000000));
  }

  /** Route arrows turn by this heading and call a turn sharp from the change in it. */
  @Test
  public void headingIsClockwiseFromNorthAcrossTheDateLine() {
    geo.LatLng o = new geo.LatLng(0, 0);
    assertEquals(0f, GeoMath.separation(o, new geo.LatLng(0, 100)), 1e-3);
    assertEquals(90f, GeoMath.separation(o, new geo.LatLng(100, 0)), 1e-3);
    assertEquals(225f, GeoMath.separation(o, new geo.LatLng(-100, -100)), 1e-3);
    // From just west of the date line to just east of it is a step east.
    int edge = geo.LatLng.WORLD_SIZE / 2;
    assertEquals(90f, GeoMath.separation(new geo.LatLng(edge - 10, 0), new geo.LatLng(-edge + 10, 0)),
        1e-3);
  }

  /**
   * Track segment headers and place shapes are stored as shape messages: the point, the zoom its
   * deltas are measured at and a type-2 line read back from the bytes; a shape without its line
   * fails as the place reader expects.
   */
  @Test
  public void shapesReadBackFromTheirBytes() throws IOException {
    E6Point p = new E6Point(37422000, -122084000);
    ProtoMessage node = new ProtoMessage(MessageDescriptors.locationNode);
    node.setInt(1, 4);
    node.setMessage(13, GeoMath.toPointNode(p));
    ProtoMessage read = new ProtoMessage(MessageDescriptors.locationNode).parse(node.toByteArray());
    assertEquals(p, GeoMath.readPoint(read));
    assertEquals(ZoomLevel.MAX_LEVEL, GeoMath.readZoom(read).getLevel());
    read = new ProtoMessage(MessageDescriptors.locationNode)
        .parse(GeoMath.toLocationNode(p).toByteArray());
    assertEquals(p, GeoMath.readPoint(read));

    Line triangle = new Line(new E6Point[] {p, new E6Point(-33868000, 151209000),
        new E6Point(51507000, -127000)}, Line.DEFAULT_COLOR, Line.DEFAULT_WIDTH);
    ProtoMessage shape = new ProtoMessage(MessageDescriptors.polyShape);
    shape.setInt(1, 2);
    shape.setMessage(3, triangle.toProto());
    read = new ProtoMessage(MessageDescriptors.polyShape).parse(shape.toByteArray());
    assertArrayEquals(triangle.getPoints(), Line.decode(read.getMessage(3)).getPoints());
    try {
      Line.decode(read.getMessage(7));
      fail();
    } catch (IOException expected) {
    }
  }
}
