package app.directions;

import static org.junit.Assert.assertEquals;

import geo.E6Point;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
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
}
