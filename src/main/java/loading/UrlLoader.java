package loading;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import net.Request;

/**
 * Follows a short link (a URL the server answers with a redirect) to the address it stands for,
 * on a thread of its own. As a Request it can be handed to a progress message, whose early close
 * cancels it: a cancelled loader tells its listener nothing.
 */
public class UrlLoader extends Request {

  /** Redirects followed before the link counts as broken. */
  private static final int MAX_REDIRECTS = 5;

  private final String url;
  private final UrlLoadListener listener;

  public UrlLoader(String url, UrlLoadListener listener) {
    this.url = url;
    this.listener = listener;
  }

  /**
   * Starts loading; the listener hears the outcome from the loader's thread.
   */
  public void load() {
    Thread thread = new Thread(new Runnable() {
      public void run() {
        resolve();
      }
    }, "UrlLoader");
    thread.setDaemon(true);
    thread.start();
  }

  void resolve() {
    try {
      String target = follow();
      if (isActive()) {
        listener.onLoadUrl(url, target);
      }
    } catch (IOException e) {
      if (isActive()) {
        listener.onLoadError(url, e);
      }
    }
  }

  /**
   * Returns the address the redirects end at. A link that answers without redirecting, with an
   * error, or with more than MAX_REDIRECTS redirects fails.
   */
  private String follow() throws IOException {
    String current = url;
    for (int i = 0; i <= MAX_REDIRECTS; i++) {
      URLConnection opened = new URL(current).openConnection();
      if (!(opened instanceof HttpURLConnection)) {
        throw new IOException("not an HTTP address: " + current);
      }
      HttpURLConnection connection = (HttpURLConnection) opened;
      connection.setInstanceFollowRedirects(false);
      int code;
      String location;
      try {
        code = connection.getResponseCode();
        location = connection.getHeaderField("Location");
      } finally {
        connection.disconnect();
      }
      if (code / 100 == 3 && location != null) {
        // Location may be relative to the address that sent it.
        current = new URL(new URL(current), location).toString();
      } else if (code / 100 != 2) {
        throw new IOException("HTTP " + code + " from " + current);
      } else if (current.equals(url)) {
        throw new IOException(url + " leads nowhere else");
      } else {
        return current;
      }
    }
    throw new IOException("too many redirects from " + url);
  }
}
