package app.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.map.StyledString;
import app.map.Tag;
import geo.E6Point;
import java.util.Vector;
import org.junit.Test;
import proto.ProtoMessage;

public class ReportFactoryTest {

  /** The entry's point is in tenths of a micro-degree; an entry without one has no point. */
  @Test
  public void parseLatLngScalesThePointAndAllowsNone() {
    ProtoMessage point = new ProtoMessage(null);
    point.setInt(1, 374220009);
    point.setInt(2, -1220840001);
    ProtoMessage entry = new ProtoMessage(null);
    entry.setMessage(1, point);
    E6Point latLng = ReportFactory.parseLatLng(entry);
    assertEquals(37422000, latLng.getLatE6());
    assertEquals(-122084000, latLng.getLngE6());
    assertNull(ReportFactory.parseLatLng(new ProtoMessage(null)));
  }

  /** The name follows the title in the title's style; a missing entry adds nothing. */
  @Test
  public void addNameAppendsInTheStyleOfTheLabelBefore() {
    Vector<StyledString> labels = new Vector<StyledString>();
    labels.addElement(StyledString.of("Near", Tag.TAG_15));
    ReportFactory.addName(null, labels);
    assertEquals(1, labels.size());
    ProtoMessage entry = new ProtoMessage(null);
    entry.setString(3, "Main St");
    ReportFactory.addName(entry, labels);
    assertEquals("Main St", labels.elementAt(1).text);
    assertEquals(Tag.TAG_15, labels.elementAt(1).style);
  }
}
