package net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * Carries requests to the program's server over HTTP and hands the replies back.
 *
 * Requests wait in the queue until the worker thread (start) or a caller (processNext) sends them.
 * All waiting requests go out together in one POST to the server address, which the queue is
 * given by whoever creates it (a setting); nothing here names a server. The body holds, for each
 * request, its type (short), the length of its body (int) and the body. The reply holds the same
 * three parts for each request, in the same order, and each part is read back by its request.
 *
 * The session's properties (client, version, platform, account ...) go in the POST's headers.
 *
 * A request whose reply was taken is completed: the listener set with setListener gets it to
 * dispatch on its own threads, or without one the worker runs its completion step itself. A
 * request that fails and may not be sent again is given up the same way. Listeners added with
 * addListener hear of every request sent, completed or given up, and of network errors.
 */
public class RequestQueue {
  /** The server could not be reached, or the connection broke. */
  public static final int ERROR_CONNECTION = 1;

  /** The server answered with an error status or a reply that does not match the requests. */
  public static final int ERROR_SERVER = 2;

  /** Requests that are not immediate wait this long for others to go with them. */
  static final long BATCH_DELAY_MS = 500;

  /** Waits after a failed connection start here and double up to MAX_RETRY_DELAY_MS. */
  static final long RETRY_DELAY_MS = 1000;

  static final long MAX_RETRY_DELAY_MS = 30000;

  private static RequestQueue instance;

  private volatile String serverUrl;
  private String clientName;
  private String version;
  private String platform;
  private String loggingId;
  private String osVersion;
  private String appName;
  private String accountKey;
  private int density;
  private int startupMode;
  private int concurrency = 1;
  private int[] experimentIds;
  private int[] enabledIds;
  private long timeout = 30000;
  private final long cookie = new Random().nextLong();

  private final Vector pending = new Vector();
  private final Vector listeners = new Vector();
  private volatile Listener deliveryListener;
  private final Hashtable tracked = new Hashtable();

  private final Vector workers = new Vector();
  private boolean running;
  private boolean enabled = true;
  private boolean networkDisabled;
  private int batchDepth;
  private int sending;
  private long firstPendingTime;
  private long retryDelay;
  private long retryAt;

  private int requestCount;
  private int bytesSent;
  private int bytesReceived;
  private int errorCount;
  private int timeoutCount;
  private boolean timedOut;
  private boolean networkEverWorked;
  private boolean networkError;
  private Throwable lastError;

  /**
   * @param serverUrl the address requests are posted to
   */
  public RequestQueue(String serverUrl) {
    this.serverUrl = serverUrl;
  }

  /**
   * Creates the queue that getInstance hands out from now on.
   *
   * @param serverUrl the address requests are posted to, from the settings
   * @param clientName the client's name sent with each batch
   * @param version the client's version sent with each batch
   * @param platform the platform sent with each batch (its string form)
   * @param flags the build's flags; the queue keeps nothing of them
   */
  public static synchronized RequestQueue create(String serverUrl, String clientName,
      String version, Object platform, Object flags) {
    RequestQueue queue = new RequestQueue(serverUrl);
    queue.clientName = clientName;
    queue.version = version;
    queue.platform = String.valueOf(platform);
    instance = queue;
    return queue;
  }

  public static synchronized RequestQueue getInstance() {
    return instance;
  }

  public static RequestQueue instance() {
    return getInstance();
  }

  public static RequestQueue getDefault() {
    return getInstance();
  }

  public static synchronized void clearInstance() {
    instance = null;
  }

  // Adding and removing requests.

  public void enqueue(Request request) {
    synchronized (this) {
      if (pending.isEmpty()) {
        firstPendingTime = System.currentTimeMillis();
      }
      int at = pending.size();
      if (request.isPriority()) {
        while (at > 0 && !((Request) pending.elementAt(at - 1)).isPriority()) {
          at--;
        }
      }
      pending.insertElementAt(request, at);
      notifyAll();
    }
  }

  public void add(Request request) {
    enqueue(request);
  }

  public void addRequest(Request request) {
    enqueue(request);
  }

  /**
   * The events a queue carries are its requests.
   */
  public void submit(Event request) {
    enqueue((Request) request);
  }

  /**
   * Queues a request whose body is ready made.
   *
   * @param type the request's type
   * @param body the request's body
   * @param immediate whether the request goes out at once
   * @param retryable whether it is sent again after a failed connection
   */
  public void enqueue(int type, byte[] body, boolean immediate, boolean retryable) {
    enqueue(new RawRequest(type, body, immediate, retryable));
  }

  public void sendRequest(int type, byte[] body, boolean immediate, boolean retryable) {
    enqueue(type, body, immediate, retryable);
  }

  /**
   * Takes a request out of the queue unsent; one already on its way is dropped when its reply
   * comes.
   */
  public void remove(Event request) {
    request.setCancelled();
    synchronized (this) {
      pending.removeElement(request);
    }
  }

  public synchronized boolean hasPending() {
    return !pending.isEmpty();
  }

  /**
   * Drops every waiting request unsent.
   */
  public synchronized void reset() {
    pending.removeAllElements();
    retryDelay = 0;
    retryAt = 0;
  }

  /**
   * Requests added between beginBatch and endBatch go out together.
   */
  public synchronized void beginBatch() {
    batchDepth++;
  }

  public synchronized void endBatch() {
    if (batchDepth > 0) {
      batchDepth--;
    }
    notifyAll();
  }

  // Listeners.

  public void addListener(Listener listener) {
    listeners.addElement(listener);
  }

  public void addRequest(Listener listener) {
    addListener(listener);
  }

  public void removeListener(Listener listener) {
    listeners.removeElement(listener);
  }

  /**
   * Sets the listener that gets completed and given-up requests to dispatch on its own threads.
   */
  public void setListener(Listener listener) {
    deliveryListener = listener;
  }

  // The session's properties.

  public void setServerUrl(String serverUrl) {
    this.serverUrl = serverUrl;
  }

  public String getServerUrl() {
    return serverUrl;
  }

  public void setClientName(String clientName) {
    this.clientName = clientName;
  }

  public void setAppName(String appName) {
    this.appName = appName;
  }

  public void setPlatform(String platform) {
    this.platform = platform;
  }

  public void setOsVersion(String osVersion) {
    this.osVersion = osVersion;
  }

  public void setLoggingId(String loggingId) {
    this.loggingId = loggingId;
  }

  public void setAccountKey(String accountKey) {
    this.accountKey = accountKey;
  }

  public void setDensity(int density) {
    this.density = density;
  }

  public void setStartupMode(int startupMode) {
    this.startupMode = startupMode;
  }

  public void setExperimentIds(int[] ids) {
    this.experimentIds = ids;
  }

  public void setEnabledIds(int[] ids) {
    this.enabledIds = ids;
  }

  /**
   * The connect and read timeout of each batch, in milliseconds.
   */
  public void setTimeout(long timeout) {
    this.timeout = timeout;
  }

  /**
   * How many worker threads send batches at the same time, from the next start on.
   */
  public synchronized void setConcurrency(int concurrency) {
    this.concurrency = concurrency;
  }

  /**
   * The random number that names this session to the server.
   */
  public long getCookie() {
    return cookie;
  }

  /**
   * Counts that the named part of the program was used; getStatus shows the counts.
   */
  public synchronized void track(String name) {
    Integer count = (Integer) tracked.get(name);
    tracked.put(name, Integer.valueOf(count == null ? 1 : count.intValue() + 1));
  }

  // Running.

  /**
   * While disabled (or inactive) the queue keeps its requests and sends none.
   */
  public synchronized void setEnabled(boolean enabled) {
    this.enabled = enabled;
    notifyAll();
  }

  public void setActive(boolean active) {
    setEnabled(active);
  }

  /**
   * While the network is disabled the queue keeps its requests and sends none.
   */
  public synchronized void setNetworkDisabled(boolean disabled) {
    this.networkDisabled = disabled;
    notifyAll();
  }

  /**
   * Starts the worker threads (one unless setConcurrency says more) that send waiting requests.
   */
  public synchronized void start() {
    running = true;
    while (workers.size() < Math.max(1, concurrency)) {
      Thread worker = new Thread("RequestQueue") {
        @Override
        public void run() {
          runWorker(this);
        }
      };
      worker.setDaemon(true);
      workers.addElement(worker);
      worker.start();
    }
    notifyAll();
  }

  public void resume() {
    start();
  }

  public void prepare() {
    setEnabled(true);
  }

  /**
   * Stops the worker; requests that are not persistent are dropped, the others wait for the next
   * start.
   */
  public synchronized void stop() {
    running = false;
    workers.removeAllElements();
    for (int i = pending.size() - 1; i >= 0; i--) {
      if (!((Request) pending.elementAt(i)).isPersistent()) {
        pending.removeElementAt(i);
      }
    }
    notifyAll();
  }

  public void shutdown() {
    stop();
  }

  /**
   * Stops the worker and drops every waiting request.
   */
  public void close() {
    stop();
    reset();
  }

  public synchronized boolean isIdle() {
    return pending.isEmpty() && sending == 0;
  }

  public boolean isBusy() {
    return !isIdle();
  }

  /**
   * Waits until the queue is idle, the worker has stopped or a batch has failed to reach the
   * server (its requests wait for the worker's retries), at most one timeout.
   */
  public synchronized void waitUntilIdle() {
    long end = System.currentTimeMillis() + timeout;
    while (!isIdle() && running && !networkError) {
      long left = end - System.currentTimeMillis();
      if (left <= 0) {
        return;
      }
      try {
        wait(left);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return;
      }
    }
  }

  /**
   * Sends the waiting requests on the caller's thread, without waiting for a batch delay.
   */
  public void processNext() {
    Vector batch = takeBatch();
    if (!batch.isEmpty()) {
      send(batch);
    }
  }

  private void runWorker(Thread self) {
    while (true) {
      Vector batch;
      synchronized (this) {
        while (true) {
          if (!workers.contains(self)) {
            return;
          }
          long wait = waitBeforeSending();
          if (wait == 0) {
            break;
          }
          try {
            wait(wait < 0 ? 0 : wait);
          } catch (InterruptedException e) {
            return;
          }
        }
        batch = takeBatch();
      }
      if (!batch.isEmpty()) {
        send(batch);
      }
    }
  }

  /**
   * 0 when a batch should go now, else how long to wait (-1: until notified).
   */
  private synchronized long waitBeforeSending() {
    if (!running || !enabled || networkDisabled || batchDepth > 0 || pending.isEmpty()) {
      return -1;
    }
    long now = System.currentTimeMillis();
    if (retryAt > now) {
      return retryAt - now;
    }
    for (int i = 0; i < pending.size(); i++) {
      if (((Request) pending.elementAt(i)).isImmediate()) {
        return 0;
      }
    }
    long due = firstPendingTime + BATCH_DELAY_MS;
    return due > now ? due - now : 0;
  }

  private synchronized Vector takeBatch() {
    Vector batch = new Vector();
    while (!pending.isEmpty()) {
      Request request = (Request) pending.elementAt(0);
      pending.removeElementAt(0);
      if (request.isActive()) {
        batch.addElement(request);
      }
    }
    sending += batch.size();
    return batch;
  }

  private void send(Vector batch) {
    for (int i = 0; i < batch.size(); i++) {
      Request request = (Request) batch.elementAt(i);
      for (int j = 0; j < listeners.size(); j++) {
        ((Listener) listeners.elementAt(j)).requestStarted(request);
      }
    }
    int done = 0;
    boolean answered = false;
    try {
      byte[] body = writeBatch(batch);
      HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
      try {
        connection.setConnectTimeout((int) timeout);
        connection.setReadTimeout((int) timeout);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/binary");
        addHeaders(connection);
        connection.setFixedLengthStreamingMode(body.length);
        OutputStream out = connection.getOutputStream();
        out.write(body);
        out.close();
        synchronized (this) {
          bytesSent += body.length;
          requestCount += batch.size();
        }

        int status = connection.getResponseCode();
        if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
          for (int j = 0; j < listeners.size(); j++) {
            ((Listener) listeners.elementAt(j)).onReload();
          }
        }
        if (status != HttpURLConnection.HTTP_OK) {
          failServer(batch, 0, "HTTP " + status);
          return;
        }
        answered = true;
        synchronized (this) {
          networkEverWorked = true;
          networkError = false;
          retryDelay = 0;
          retryAt = 0;
        }
        DataInputStream in = new DataInputStream(connection.getInputStream());
        try {
          for (; done < batch.size(); done++) {
            readReply((Request) batch.elementAt(done), in);
          }
        } finally {
          in.close();
        }
      } finally {
        connection.disconnect();
      }
    } catch (IOException e) {
      if (e instanceof SocketTimeoutException) {
        synchronized (this) {
          timeoutCount++;
          timedOut = true;
        }
      }
      if (answered) {
        failServer(batch, done, e.toString());
      } else {
        failConnection(batch, done, e);
      }
    } finally {
      synchronized (this) {
        sending -= batch.size();
        notifyAll();
      }
    }
  }

  private byte[] writeBatch(Vector batch) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    for (int i = 0; i < batch.size(); i++) {
      Request request = (Request) batch.elementAt(i);
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      DataOutputStream bodyOut = new DataOutputStream(body);
      request.write(bodyOut);
      bodyOut.flush();
      out.writeShort(request.getType());
      out.writeInt(body.size());
      body.writeTo(out);
    }
    out.flush();
    return bytes.toByteArray();
  }

  private void addHeaders(HttpURLConnection connection) {
    putHeader(connection, "X-Client", clientName);
    putHeader(connection, "X-Version", version);
    putHeader(connection, "X-Platform", platform);
    putHeader(connection, "X-Os-Version", osVersion);
    putHeader(connection, "X-App", appName);
    putHeader(connection, "X-Logging-Id", loggingId);
    putHeader(connection, "X-Account", accountKey);
    putHeader(connection, "X-Cookie", Long.toHexString(cookie));
    putHeader(connection, "X-Density", String.valueOf(density));
    putHeader(connection, "X-Startup-Mode", String.valueOf(startupMode));
    putHeader(connection, "X-Experiments", joinIds(experimentIds));
    putHeader(connection, "X-Enabled", joinIds(enabledIds));
  }

  private static void putHeader(HttpURLConnection connection, String name, String value) {
    if (value != null && value.length() > 0) {
      connection.setRequestProperty(name, value);
    }
  }

  private static String joinIds(int[] ids) {
    if (ids == null) {
      return null;
    }
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < ids.length; i++) {
      if (i > 0) {
        b.append(',');
      }
      b.append(ids[i]);
    }
    return b.toString();
  }

  /**
   * Reads one request's part of the reply; a part of another type is a server error.
   */
  private void readReply(Request request, DataInputStream in) throws IOException {
    int type = in.readShort();
    int length = in.readInt();
    if (type != (short) request.getType() || length < 0) {
      throw new IOException("reply of type " + type + " for request of type " + request.getType());
    }
    byte[] body = new byte[length];
    in.readFully(body);
    synchronized (this) {
      bytesReceived += 6 + length;
    }
    boolean taken;
    try {
      taken = request.isActive()
          && request.read(new DataInputStream(new ByteArrayInputStream(body)));
    } catch (Exception e) {
      // A reply its reader can't take fails that request only; the batch's others are read on.
      taken = false;
    }
    if (taken) {
      complete(request);
    } else {
      giveUp(request);
    }
  }

  private void complete(Request request) {
    Listener delivery = deliveryListener;
    if (delivery != null) {
      delivery.requestFinished(request);
    } else {
      request.dispatchResult();
    }
    for (int j = 0; j < listeners.size(); j++) {
      ((Listener) listeners.elementAt(j)).requestFinished(request);
    }
  }

  private void giveUp(Request request) {
    request.setCancelled();
    Listener delivery = deliveryListener;
    if (delivery != null) {
      delivery.onRequestCancelled(request);
    } else {
      request.dispatchUi();
    }
    for (int j = 0; j < listeners.size(); j++) {
      ((Listener) listeners.elementAt(j)).onRequestCancelled(request);
    }
  }

  /**
   * The requests from index from on got no reply: those that may be sent again go back to the
   * front of the queue, after a wait that doubles with each failure; the others are given up.
   */
  private void failConnection(Vector batch, int from, IOException e) {
    boolean everWorked;
    synchronized (this) {
      errorCount++;
      lastError = e;
      networkError = true;
      everWorked = networkEverWorked;
      retryDelay = retryDelay == 0 ? RETRY_DELAY_MS : Math.min(retryDelay * 2, MAX_RETRY_DELAY_MS);
      retryAt = System.currentTimeMillis() + retryDelay;
    }
    notifyError(ERROR_CONNECTION, everWorked, e.toString());
    Vector retry = new Vector();
    for (int i = from; i < batch.size(); i++) {
      Request request = (Request) batch.elementAt(i);
      if (request.isActive() && request.isRetryable() && request.shouldRetry()) {
        request.countRetry();
        retry.addElement(request);
      } else {
        giveUp(request);
      }
    }
    synchronized (this) {
      for (int i = retry.size() - 1; i >= 0; i--) {
        pending.insertElementAt(retry.elementAt(i), 0);
      }
      if (!retry.isEmpty()) {
        firstPendingTime = System.currentTimeMillis();
      }
      notifyAll();
    }
  }

  /**
   * The server answered, but not with the requests' replies from index from on: they are given
   * up.
   */
  private void failServer(Vector batch, int from, String message) {
    boolean everWorked;
    synchronized (this) {
      errorCount++;
      lastError = new IOException(message);
      everWorked = networkEverWorked;
    }
    notifyError(ERROR_SERVER, everWorked, message);
    for (int i = from; i < batch.size(); i++) {
      giveUp((Request) batch.elementAt(i));
    }
  }

  private void notifyError(int code, boolean everWorked, String message) {
    for (int j = 0; j < listeners.size(); j++) {
      ((Listener) listeners.elementAt(j)).requestFailed(code, everWorked, message);
    }
    Listener delivery = deliveryListener;
    if (delivery != null) {
      delivery.requestFailed(code, everWorked, message);
    }
  }

  // Counters.

  public synchronized int getRequestCount() {
    return requestCount;
  }

  public synchronized int getBytesSent() {
    return bytesSent;
  }

  public synchronized int getBytesReceived() {
    return bytesReceived;
  }

  public synchronized int getErrorCount() {
    return errorCount;
  }

  public synchronized int getTimeoutCount() {
    return timeoutCount;
  }

  public synchronized Throwable getLastError() {
    return lastError;
  }

  /**
   * Whether the last batch failed to reach the server.
   */
  public synchronized boolean hasNetworkError() {
    return networkError;
  }

  /**
   * Whether a batch timed out since the last resetTimeout.
   */
  public synchronized boolean isTimedOut() {
    return timedOut;
  }

  public synchronized void resetTimeout() {
    timedOut = false;
  }

  /**
   * A line telling what the queue is doing, for diagnostics.
   */
  public synchronized String getStatus() {
    return (running ? "running" : "stopped") + (enabled ? "" : ", disabled")
        + (networkDisabled ? ", network off" : "") + ", " + pending.size() + " waiting, "
        + sending + " sending, " + requestCount + " sent, " + errorCount + " errors"
        + (tracked.isEmpty() ? "" : ", used " + tracked);
  }

  /**
   * A request whose body was written by its caller.
   */
  static class RawRequest extends Request {
    private final int type;
    private final byte[] body;
    private final boolean immediate;
    private final boolean retryable;

    RawRequest(int type, byte[] body, boolean immediate, boolean retryable) {
      this.type = type;
      this.body = body;
      this.immediate = immediate;
      this.retryable = retryable;
    }

    @Override
    public int getType() {
      return type;
    }

    @Override
    public void write(java.io.DataOutput out) throws IOException {
      out.write(body);
    }

    @Override
    public boolean isImmediate() {
      return immediate;
    }

    @Override
    public boolean isRetryable() {
      return retryable;
    }
  }
}
