package app.consent;

import app.directions.KeyValueSet;
import app.directions.Panorama;
import app.map.LayoutBuilder;
import app.map.StyledString;
import app.map.Tag;
import geo.E6Point;
import java.util.Vector;
import proto.ProtoCodec;
import proto.ProtoMessage;

/**
 * Reads the places a location report answers with. An entry holds its point at tag 1 (latitude
 * and longitude at tags 1 and 2, in tenths of a micro-degree), its serial at tag 2, its name at
 * tag 3 and two more names at repeated tag 4, the layout Panorama.decodeEntry reads.
 */
public class ReportFactory {

  /**
   * The entry as a Panorama of the given level, its serial as the timestamp (-1 when absent) and
   * its name as the place's name (getName, the id a place's details are asked by).
   */
  public static Panorama parseReport(ProtoMessage entry, byte level) {
    final String serial = ProtoCodec.getStringField(entry, 2);
    final Panorama place = new Panorama(parseLatLng(entry), ProtoCodec.getStringField(entry, 3),
        ProtoCodec.getStringAt(entry, 4, 0), ProtoCodec.getStringAt(entry, 4, 1), null, level,
        null, null, null, new KeyValueSet[0], serial != null ? Long.parseLong(serial) : -1);
    place.setDescription(ProtoCodec.getStringField(entry, 3));
    return place;
  }

  /**
   * The entry's point in micro-degrees; null when the entry has no point.
   */
  public static E6Point parseLatLng(ProtoMessage entry) {
    final ProtoMessage point = entry.getMessage(1);
    if (point == null) {
      return null;
    }
    return new E6Point(point.getInt(1) / 10, point.getInt(2) / 10);
  }

  /**
   * Appends the entry's name to the labels, in the style of the label it follows. Nothing is
   * added for a null entry.
   */
  public static void addName(ProtoMessage entry, Vector<StyledString> labels) {
    if (entry == null) {
      return;
    }
    labels.addElement(StyledString.of(entry.getString(3), labels.lastElement().style));
  }

  /**
   * Appends one list row per entry: the entry's name, with the action and the entry's index, as
   * LocationSelectionWizard's other list rows are built; the index addresses the entry again.
   */
  public static void buildReports(Vector entries, Vector rows, int action) {
    for (int i = 0; i < entries.size(); ++i) {
      final ProtoMessage entry = (ProtoMessage) entries.elementAt(i);
      rows.addElement(new LayoutBuilder().add(StyledString.of(entry.getString(3), Tag.LIST_ITEM))
          .setAction(action).setIndex(i).build());
    }
  }
}
