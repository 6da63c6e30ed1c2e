/*
 * Runs UrlLoader against a local HttpServer that redirects one path, answers another with 200 and
 * all others with 404, and checks what the loader reports through its listener in each case.
 */
package loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;

/** A short link is followed through its redirects to the address it stands for. */
public class UrlLoaderTest {
  private HttpServer server;
  /**
   * Holds one result; each load polls it empty again, so a second report before the poll would
   * make add throw.
   */
  private final BlockingQueue<String> heard = new ArrayBlockingQueue<String>(1);
  private final UrlLoadListener listener = new UrlLoadListener() {
    public void onLoadUrl(String url, String target) {
      heard.add("url " + target);
    }

    public void onLoadError(String url, Exception e) {
      heard.add("error " + e.getMessage());
    }
  };

  @After
  public void tearDown() {
    server.stop(0);
  }

  private String serve() throws Exception {
    // Port 0 asks the system for a free port, read back below to build the base address.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      String path = exchange.getRequestURI().getPath();
      if (path.startsWith("/u/m/")) {
        // The Location is a path only, so the loader must resolve it against the address it
        // requested.
        exchange.getResponseHeaders().add("Location", "/maps/ms?msid=7");
        // A length of -1 sends the headers with no response body.
        exchange.sendResponseHeaders(302, -1);
      } else {
        exchange.sendResponseHeaders(path.startsWith("/maps/") ? 200 : 404, -1);
      }
      exchange.close();
    });
    server.start();
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  private String load(String url) throws Exception {
    new UrlLoader(url, listener).load();
    // Waits for the listener's report; poll returns null, failing the assertions, if none arrives
    // within ten seconds.
    return heard.poll(10, TimeUnit.SECONDS);
  }

  @Test
  public void followsRedirectsAndFailsOnLinksThatLeadNowhere() throws Exception {
    String base = serve();
    assertEquals("url " + base + "/maps/ms?msid=7", load(base + "/u/m/abc"));
    // This address answers 200 without redirecting, and the report must end with this text.
    assertTrue(load(base + "/maps/ms?msid=7").endsWith("leads nowhere else"));
    assertEquals("error HTTP 404 from " + base + "/other", load(base + "/other"));
  }

  @Test
  public void linkThatIsNotHttpFails() throws Exception {
    // Only the scheme changes, so the same server path behind an ftp link must still end in an
    // error report.
    String link = serve().replace("http:", "ftp:") + "/u/m/abc";
    assertTrue(load(link).startsWith("error "));
  }
}
