package app.directions;

import static org.junit.Assert.assertEquals;

import geo.E6Point;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import org.junit.Test;

public class PanoramaWriteTest {

  /** write frames the place with its length, so read takes exactly it back and the next record follows. */
  @Test
  public void writeIsReadBackByRead() throws Exception {
    Panorama place = new Panorama(new E6Point(37422000, -122084000), "Cafe", "Main St 1", "Town",
        "food", (byte) 1, null, null, null, new KeyValueSet[0], 1234567L);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    place.write(out);
    out.writeShort(77);
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    Panorama back = Panorama.read(in);
    assertEquals("Cafe", back.getTitle());
    assertEquals("Main St 1, Town", back.getLabelText());
    assertEquals(1234567L, back.getCid());
    assertEquals(new E6Point(37422000, -122084000), back.getLatLng());
    assertEquals(77, in.readShort());
  }

  /** The ten-argument form keeps the link, copyright, disclaimer and tiles in the place message. */
  @Test
  public void linkCopyrightDisclaimerAndTilesAreKept() {
    Panorama place = new Panorama(new E6Point(37422000, -122084000), "Cafe", "Main St 1", "Town",
        "food", (byte) 1, "http://example.com/cafe", "(c) Cafe", "No warranty",
        new KeyValueSet[] {new KeyValueSet("t", "s", new Hashtable(), new String[0])});
    assertEquals("http://example.com/cafe", place.getFirstLinkText());
    assertEquals("(c) Cafe", place.getCopyright());
    assertEquals("No warranty", place.getDisclaimer());
    assertEquals(1, place.getRelations().length);
  }

  /** A place without a rating (field 118), such as a featured store's, has no stars text. */
  @Test
  public void aPlaceWithoutARatingHasNoStarsText() {
    Panorama place = new Panorama(new E6Point(37422000, -122084000), "Cafe", "Main St 1", "Town",
        "food", (byte) 1);
    assertEquals("", place.getStarsText());
  }
}
