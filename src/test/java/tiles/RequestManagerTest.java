/*
 * Checks RequestManager's image loading against a local HTTP server. A load returns an
 * ImageResponse at once, and it completes when the request queue sends the POST. A loaded image is
 * then answered from the cache, while a failed one is requested again. A separate test shows that
 * a disabled Cache neither returns nor keeps values.
 */
package tiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import com.sun.net.httpserver.HttpServer;
import images.ImageResponse;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.util.Vector;
import net.RequestQueue;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import proto.ProtoCodec;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
  private HttpServer server;

  @After
  public void stop() {
    // Shuts down the shared RequestManager and stops the server so that the next test starts
    // without either.
    RequestManager.shutdown();
    if (server != null) {
      server.stop(0);
    }
  }

  @Test
  public void disabledCacheDropsAndKeepsNothing() {
    RequestManager.Cache cache = new RequestManager.Cache();
    cache.put("a", "A");
    assertEquals("A", cache.get("a"));
    cache.setEnabled(false);
    assertNull(cache.get("a"));
    cache.put("b", "B");
    assertNull(cache.get("b"));
  }

  /**
   * Answers each remote block request with a 4x3 PNG, or status 404 for a URL naming "missing";
   * counts the POSTs.
   */
  @Test
  public void loadedImageIsAnsweredFromTheCacheAndAFailedOneIsAskedAgain() throws Exception {
    Bitmap image = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    image.compress(Bitmap.CompressFormat.PNG, 100, png);
    Vector posts = new Vector();
    // Port 0 lets the system pick a free port, which is read back through getAddress to build the
    // queue URL.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      DataInputStream in = new DataInputStream(exchange.getRequestBody());
      // The request body starts with a short and an int ahead of the framed request message, and
      // the handler skips both.
      in.readShort();
      in.readInt();
      String url = ProtoCodec.read(MessageDescriptors.REMOTE_BLOCK_REQUEST, in).getString(4);
      posts.add(url);
      ProtoMessage reply = new ProtoMessage(MessageDescriptors.REMOTE_BLOCK_RESPONSE);
      ProtoMessage block = reply.createGroup(1);
      block.setInt(3, url.contains("missing") ? 404 : 200);
      block.setBytes(6, png.toByteArray());
      reply.addMessage(1, block);
      byte[] body = reply.toByteArray();
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeShort(39);
      // The int counts what follows it: the 4-byte body length plus the body, so a 30-byte body
      // gives 34.
      out.writeInt(4 + body.length);
      out.writeInt(body.length);
      out.write(body);
      exchange.sendResponseHeaders(200, bytes.size());
      exchange.getResponseBody().write(bytes.toByteArray());
      exchange.close();
    });
    server.start();
    RequestQueue queue = new RequestQueue("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    RequestManager.setRequestQueue(queue);
    Vector heard = new Vector();
    RequestManager manager = RequestManager.getInstance();

    ImageResponse first = manager.load("/img?a", heard::add, true, true);
    assertFalse(first.isComplete());
    // processNext sends one pending request, and the listener hears the same response object that
    // load returned.
    queue.processNext();
    assertEquals(1, heard.size());
    assertSame(first, heard.get(0));
    assertEquals(4, first.getBitmap().getWidth());

    assertSame(first, manager.load("/img?a", heard::add, true, true));
    // The cached image needs no request, so nothing is queued.
    assertFalse(queue.hasPending());

    ImageResponse missing = manager.load("/img?missing", heard::add, true, true);
    queue.processNext();
    assertTrue(missing.isComplete());
    assertNull(missing.getBitmap());
    // A failed load is not cached, so a new response and a new queued request follow. That request
    // is never sent, which leaves the server with two POSTs.
    assertNotSame(missing, manager.load("/img?missing", heard::add, true, true));
    assertTrue(queue.hasPending());
    assertEquals("[/img?a, /img?missing]", posts.toString());
  }
}
