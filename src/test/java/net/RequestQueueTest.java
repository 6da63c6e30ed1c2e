/*
 * Drives RequestQueue against local HTTP servers using TextRequest, which writes its text, reads a
 * text reply back and records what happened to it. Two tests let the queue's worker thread run
 * after start and wait on latches; the others call processNext on the test thread with no worker.
 * Together they cover delivery in order, a failed connection that keeps retryable requests and
 * drops the rest, a reply of the wrong type counted as a server error, and a failing reader that
 * costs only its own request.
 */
package net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

public class RequestQueueTest {
  /**
   * Set by the tests that start a server; the failed-connection test leaves it null, which
   * stopServer allows for.
   */
  private HttpServer server;

  /** Writes a text, reads the reply's text back; the steps it went through are recorded. */
  static class TextRequest extends Request {
    final String text;
    final boolean retryable;
    String reply;
    /**
     * A Vector, which is synchronized, because deliver and onCancel may add to it from the worker
     * thread while the test reads it.
     */
    final Vector steps = new Vector();
    /**
     * Counted down in deliver, so a test can wait for a request to complete on the worker thread.
     */
    final CountDownLatch done = new CountDownLatch(1);

    TextRequest(String text, boolean retryable) {
      this.text = text;
      this.retryable = retryable;
    }

    @Override
    public int getRequestType() {
      return 7;
    }

    @Override
    public void writeRequest(DataOutput out) throws IOException {
      // The echo server sends this body back, and the tests expect parseFrom to read the same text
      // from the reply.
      out.writeUTF(text);
    }

    @Override
    public boolean parseFrom(DataInput in) throws IOException {
      reply = in.readUTF();
      return true;
    }

    @Override
    public void deliver() {
      steps.add("completed on " + Thread.currentThread().getName());
      done.countDown();
    }

    @Override
    public void onCancel() {
      // Recorded as "given up", the step the failure tests look for.
      steps.add("given up");
    }

    @Override
    public boolean isRetryable() {
      return retryable;
    }
  }

  static class RecordingListener implements Listener {
    final Vector heard = new Vector();

    @Override
    public void onComplete(Event event) {
      // Only TextRequests are queued here, so the cast holds.
      heard.add("completed " + ((TextRequest) event).text);
    }

    @Override
    public void onNetworkError(int code, boolean everWorked, String message) {
      // The tests expect everWorked false when no connection was ever made and true once the
      // server has answered.
      heard.add("error " + code + " " + everWorked);
    }
  }

  /** Answers each POST with the body it received. */
  private String startEchoServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      InputStream in = exchange.getRequestBody();
      // The whole body is read first, so its length is known and sent in the headers.
      byte[] body = in.readAllBytes();
      exchange.sendResponseHeaders(200, body.length);
      OutputStream out = exchange.getResponseBody();
      out.write(body);
      out.close();
    });
    server.start();
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  @After
  public void stopServer() {
    if (server != null) {
      server.stop(0);
    }
  }

  @Test
  public void workerSendsRequestsAndReadsRepliesBack() throws Exception {
    RequestQueue queue = new RequestQueue(startEchoServer());
    RecordingListener listener = new RecordingListener();
    queue.addListener(listener);
    TextRequest first = new TextRequest("first", true);
    TextRequest second = new TextRequest("second", true);
    queue.enqueue(first);
    queue.enqueue(second);
    // Both requests are queued before the worker starts, so it finds them waiting in order.
    queue.start();

    // Waiting on second is enough here; the listener's record below checks that first completed
    // before it.
    assertTrue(second.done.await(10, TimeUnit.SECONDS));
    // Waits for the worker to run out of work, so isIdle must then hold.
    queue.waitUntilIdle();
    assertTrue(queue.isIdle());
    assertEquals("first", first.reply);
    assertEquals("second", second.reply);
    // deliver runs on the queue's worker thread, which is named RequestQueue.
    assertEquals("[completed on RequestQueue]", first.steps.toString());
    assertEquals("[completed first, completed second]", listener.heard.toString());
    assertEquals(2, queue.getRequestCount());
    queue.stop();
  }

  @Test
  public void failedConnectionKeepsRetryableRequestsAndGivesUpTheOthers() throws Exception {
    // Binding port 0 and closing the socket leaves a local port with nothing listening, so the
    // connection attempt fails.
    ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
    int closedPort = socket.getLocalPort();
    socket.close();
    RequestQueue queue = new RequestQueue("http://127.0.0.1:" + closedPort + "/");
    RecordingListener listener = new RecordingListener();
    queue.addListener(listener);
    TextRequest once = new TextRequest("once", false);
    TextRequest again = new TextRequest("again", true);
    queue.enqueue(once);
    queue.enqueue(again);

    // One round on the test thread without start: the failed send cancels the non-retryable
    // request and keeps the retryable one, counting one retry.
    queue.processNext();

    assertEquals("[given up]", once.steps.toString());
    assertTrue(again.steps.isEmpty());
    assertEquals(1, again.getRetryCount());
    assertTrue(queue.hasPending());
    assertTrue(queue.hasNetworkError());
    assertEquals(1, queue.getErrorCount());
    // everWorked is false because no request on this queue ever reached a server.
    assertEquals("[error " + RequestQueue.ERROR_CONNECTION + " false]", listener.heard.toString());
  }

  @Test
  public void replyOfAnotherTypeIsAServerError() throws Exception {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      // The server answers 200 with a fixed six-byte body that the queue does not take as a reply
      // to this request.
      byte[] body = {0, 9, 0, 0, 0, 0};
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    RequestQueue queue = new RequestQueue("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    RecordingListener listener = new RecordingListener();
    queue.addListener(listener);
    TextRequest request = new TextRequest("x", true);
    queue.enqueue(request);

    queue.processNext();

    // Although retryable, the request is given up and nothing stays pending, so a server error is
    // not retried.
    assertEquals("[given up]", request.steps.toString());
    assertFalse(queue.hasPending());
    assertEquals("[error " + RequestQueue.ERROR_SERVER + " true]", listener.heard.toString());
  }

  @Test
  public void readerThatThrowsFailsItsRequestOnlyAndTheWorkerGoesOn() throws Exception {
    RequestQueue queue = new RequestQueue(startEchoServer());
    TextRequest broken = new TextRequest("broken", true) {
      @Override
      public boolean parseFrom(DataInput in) {
        // A runtime exception rather than an IOException, thrown while the worker reads the reply.
        throw new IllegalArgumentException("not a reply");
      }
    };
    TextRequest next = new TextRequest("next", true);
    TextRequest later = new TextRequest("later", true);
    queue.enqueue(broken);
    queue.enqueue(next);
    queue.start();
    assertTrue(next.done.await(10, TimeUnit.SECONDS));
    // Enqueued only after next completed, so its delivery shows the worker still runs after broken
    // failed.
    queue.enqueue(later);

    assertTrue(later.done.await(10, TimeUnit.SECONDS));
    assertEquals("[given up]", broken.steps.toString());
    assertEquals("later", later.reply);
  }

  @Test
  public void replyShorterThanItsReaderExpectsFailsThatRequestOnly() throws Exception {
    RequestQueue queue = new RequestQueue(startEchoServer());
    TextRequest longer = new TextRequest("longer", true) {
      @Override
      public boolean parseFrom(DataInput in) throws IOException {
        // The echo holds only the UTF text, so readInt runs past the end and the read fails.
        reply = in.readUTF() + in.readInt();
        return true;
      }
    };
    TextRequest next = new TextRequest("next", true);
    queue.enqueue(longer);
    queue.enqueue(next);

    // One call handles both queued requests: longer fails on its short reply and next still gets
    // its answer.
    queue.processNext();

    assertEquals("[given up]", longer.steps.toString());
    assertEquals("next", next.reply);
  }
}
