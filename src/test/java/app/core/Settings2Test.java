/*
 * Tests Settings2 in two roles. In the first, route settings arrive in a server parameters reply
 * and are saved; ServerSettings.initialize installs them again once the in-memory copy is dropped.
 * In the second, a layer info message gives a zoom range from a filter group and icons decoded
 * from field 17. Native graphics mode lets Bitmap really encode and decode PNGs. The @After hook
 * clears the static routeSettings so that each test starts without them.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import app.directions.ImageAnchor;
import core.ServerSettings;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import net.RequestQueue;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import proto.ProtoCodec;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

/** Route settings from the server that outlive the process, a layer's zoom range and its icons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Settings2Test {
  private final Application app = RuntimeEnvironment.getApplication();

  @After
  public void forget() {
    Settings2.routeSettings = null;
  }

  @Test
  public void serverRouteSettingsAreSavedAndInstalledAgainAfterARestart() throws IOException {
    // With a null queue, initialize installs no route settings, and the max speed is the default
    // of 30.
    ServerSettings.initialize(app, null);
    assertNull(ServerSettings.getRouteSettings());
    assertEquals(30f, Settings2.getInstance().getMaxSpeed(), 0f);

    ProtoMessage route = new ProtoMessage(MessageDescriptors.ROUTE_SETTINGS);
    // The max speed is sent as the bit pattern of a float in an int field. Field 31 carries the
    // rollout percent, 40.
    route.setInt(1, Float.floatToIntBits(25.5f));
    route.setInt(31, 40);
    ProtoMessage set = new ProtoMessage(MessageDescriptors.PARAMETER_SET);
    set.setInt(1, 1);
    set.setString(2, "hash");
    set.setMessage(3, route);
    ProtoMessage reply = new ProtoMessage(MessageDescriptors.PARAMETERS_RESPONSE);
    reply.addMessage(1, set);
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    ProtoCodec.write(new DataOutputStream(body), reply);
    // The reply is written with ProtoCodec and read back through readResponseData, as a server
    // body would be. This installs the route settings, so Settings2.get returns 25.5.
    new ParameterSyncMessage(app, null, "ServerSettings.parameters")
        .readResponseData(new DataInputStream(new ByteArrayInputStream(body.toByteArray())));
    assertEquals(25.5f, Settings2.get().getMaxSpeed(), 0f);

    // Clearing the static settings acts like a new process start, so the values checked next can
    // only come from what was saved.
    Settings2.routeSettings = null;
    RequestQueue queue = new RequestQueue("http://127.0.0.1:9/");
    ServerSettings.initialize(app, queue);
    RouteSettings restored = ServerSettings.getRouteSettings();
    assertEquals(25.5f, restored.getMaxSpeed(), 0f);
    assertEquals(40, restored.getRolloutPercent());
    // The message never set the GPS max age, so 30000 is the value used when it is absent.
    assertEquals(30000, restored.getGpsMaxAge());
    // initialize left a request pending on the given queue. The queue is never processed here.
    assertTrue(queue.hasPending());
  }

  @Test
  public void savedLayerShowsOnlyBetweenItsFilterZooms() throws IOException {
    // A new layer is available from zoom 0 to 21 but not at 22.
    Settings2 layer = new Settings2("LayerX");
    assertTrue(layer.isAvailable(0));
    assertTrue(layer.isAvailable(21));
    assertFalse(layer.isAvailable(22));

    // Fields 61 and 62 of group 6 set the zooms 10 and 15. The layer is then rebuilt from its own
    // bytes: zoom 10 is in, while 9 and 16 are out.
    ProtoMessage filter = layer.toProto().createGroup(6);
    filter.setInt(61, 10);
    filter.setInt(62, 15);
    layer.toProto().setGroup(6, filter);
    Settings2 restored = new Settings2(
        new ProtoMessage(MessageDescriptors.LAYER_INFO).parse(layer.toProto().toByteArray()));
    assertEquals("LayerX", restored.getTitle());
    assertFalse(restored.isAvailable(9));
    assertTrue(restored.isAvailable(10));
    assertFalse(restored.isAvailable(16));
  }

  @Test
  public void layerIconsAreDecodedByIndexAndMissingOnesAreNull() throws IOException {
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    Bitmap.createBitmap(6, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
    // Two icons in field 17 (key 0x8A 0x01, length-delimited): bytes that are no image, a PNG.
    ByteArrayOutputStream wire = new ByteArrayOutputStream();
    // The first icon is its key, length 3 and three bytes. The second is its key followed by the
    // PNG length as a two-byte varint: the low 7 bits with the continuation bit set, then the
    // remaining bits. This encoding is correct only while the PNG is under 16384 bytes.
    wire.write(new byte[] {(byte) 0x8A, 1, 3, 1, 2, 3, (byte) 0x8A, 1});
    wire.write(png.size() & 0x7F | 0x80);
    wire.write(png.size() >> 7);
    png.writeTo(wire);
    Settings2 layer = new Settings2(
        new ProtoMessage(MessageDescriptors.LAYER_INFO).parse(wire.toByteArray()));

    // Icon 1 is the 6 by 9 PNG. Its anchor (3, 4) equals the width and height halved with integer
    // division.
    ImageAnchor icon = layer.getIcon(1);
    assertEquals(6, icon.getWidth());
    assertEquals(9, icon.getHeight());
    assertEquals(3, icon.getX());
    assertEquals(4, icon.getY());
    // getEntry(1) returns the very object that getIcon(1) gave. Index 0 holds bytes that are not
    // an image, so its anchor is null. Index 2 is past the end and -1 is negative, and both give
    // null.
    assertTrue(icon == layer.getEntry(1));
    assertNull(layer.getAnchor(0));
    assertNull(layer.getIcon(2));
    assertNull(layer.getIcon(-1));
  }
}
