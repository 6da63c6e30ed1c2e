package app.navigation;

import net.RequestQueue;
import org.junit.rules.ExternalResource;
import standin.MapServer;

/** The server stand-in on a free port for the length of a test, with queues posting to it. */
public class StandInServer extends ExternalResource {
  private MapServer server;

  @Override
  protected void before() throws Exception {
    server = new MapServer(MapServer.defaultData()).start(0);
  }

  @Override
  protected void after() {
    server.stop();
  }

  public RequestQueue queue() {
    return new RequestQueue(server.getUrl());
  }
}
