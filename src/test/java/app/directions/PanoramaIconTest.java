package app.directions;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import java.io.ByteArrayOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

/** A place's own marker icon, decoded from its image link. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanoramaIconTest {

  /** The slot is as wide as the icon (columns) and as tall as it (rows). */
  @Test
  public void slotColumnsAreTheIconsWidthAndRowsItsHeight() {
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    Bitmap.createBitmap(6, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
    ProtoMessage place = new ProtoMessage(MessageDescriptors.placeResult);
    ProtoMessage link = place.addMessage(100);
    link.setInt(2, 0);
    link.setBytes(3, png.toByteArray());
    place.addMessage(100, link);
    Panorama panorama = Panorama.fromProto(place);
    assertEquals(6, panorama.getSlotColumns());
    assertEquals(9, panorama.getSlotRows());
  }
}
