package net;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A request that the RequestQueue sends to the server: it writes its body, reads the reply and
 * then handles the outcome.
 *
 * Subclasses name the same steps differently, so each step is a chain of names: the queue calls
 * the first name of a chain and each name, unless a subclass overrides it, passes on to the next.
 * A subclass overrides one name of each chain. Types: getType, getTypeId, getRequestType,
 * getTypeCode, getMessageType, getFormatId, getRefreshMinutes. Body: write, writeTo,
 * writeRequest, writeRequestData, writeBody, writeState. Reply: read, readFrom, parseFrom, readResponse, readResponseData,
 * readBody, readState. Completion: onComplete, onFinish, deliver, execute, process, dispatch,
 * handleResponse, finish, notifyListener, onResponse, onDone, noop. Given up: onFailed, onCancel,
 * onAbort.
 *
 * The body writer gets a DataOutputStream and the reply reader a DataInputStream, so both may be
 * cast to the stream types.
 */
public abstract class Request extends Event {
  private int retryCount;

  private volatile boolean error;

  public int getType() {
    return getTypeId();
  }

  public int getTypeId() {
    return getRequestType();
  }

  public int getRequestType() {
    return getTypeCode();
  }

  public int getTypeCode() {
    return getMessageType();
  }

  public int getMessageType() {
    return getFormatId();
  }

  public int getFormatId() {
    return getRefreshMinutes();
  }

  /**
   * The end of the type chain: a request that names no type has type -1.
   */
  public int getRefreshMinutes() {
    return -1;
  }

  public void write(DataOutput out) throws IOException {
    writeTo(out);
  }

  public void writeTo(DataOutput out) throws IOException {
    writeRequest(out);
  }

  public void writeRequest(DataOutput out) throws IOException {
    writeRequestData(out);
  }

  public void writeRequestData(DataOutput out) throws IOException {
    writeBody(out);
  }

  public void writeBody(DataOutput out) throws IOException {
    writeState(out);
  }

  /**
   * The end of the body chain: an empty body.
   */
  public void writeState(DataOutput out) throws IOException {
  }

  /**
   * Reads the reply. Returns false when the reply was not taken; the request then ends without
   * its completion step.
   */
  public boolean read(DataInput in) throws IOException {
    return readFrom(in);
  }

  public boolean readFrom(DataInput in) throws IOException {
    return parseFrom(in);
  }

  public boolean parseFrom(DataInput in) throws IOException {
    return readResponse(in);
  }

  public boolean readResponse(DataInput in) throws IOException {
    return readResponseData(in);
  }

  public boolean readResponseData(DataInput in) throws IOException {
    return readBody(in);
  }

  public boolean readBody(DataInput in) throws IOException {
    return readState(in);
  }

  /**
   * The end of the reply chain: the reply is taken unread.
   */
  public boolean readState(DataInput in) throws IOException {
    return true;
  }

  public void onComplete() {
    onFinish();
  }

  public void onFinish() {
    deliver();
  }

  public void deliver() {
    execute();
  }

  public void execute() {
    process();
  }

  public void process() {
    dispatch();
  }

  public void dispatch() {
    handleResponse();
  }

  public void handleResponse() {
    finish();
  }

  public void finish() {
    notifyListener();
  }

  public void notifyListener() {
    onResponse();
  }

  public void onResponse() {
    onDone();
  }

  public void onDone() {
    noop();
  }

  /**
   * The end of the completion chain.
   */
  public void noop() {
  }

  public void onFailed() {
    onCancel();
  }

  public void onCancel() {
    onAbort();
  }

  /**
   * The end of the given-up chain.
   */
  public void onAbort() {
  }

  /**
   * Runs after the completion chain and after the given-up chain alike; hasError tells which.
   */
  public void onReady2() {
  }

  /**
   * True once the request has been given up.
   */
  public boolean hasError() {
    return error;
  }

  @Override
  public void dispatchResult() {
    onComplete();
    onReady2();
  }

  @Override
  public void dispatchUi() {
    error = true;
    onFailed();
    onReady2();
  }

  /**
   * Takes this request out of the queue it waits in; it is not sent.
   */
  public void cancel() {
    setCancelled();
  }

  /**
   * A request that may not be sent again after a failed connection is given up at once.
   */
  public boolean isRetryable() {
    return true;
  }

  /**
   * Asked after a failed connection when isRetryable holds: false gives the request up.
   */
  public boolean shouldRetry() {
    return true;
  }

  /**
   * How many times sending this request has failed.
   */
  public int getRetryCount() {
    return retryCount;
  }

  void countRetry() {
    retryCount++;
  }

  /**
   * An immediate request is sent at once; others wait for the queue's batch delay, so that they
   * go out together.
   */
  public boolean isImmediate() {
    return true;
  }

  /**
   * A priority request goes ahead of the waiting requests that are not.
   */
  public boolean isPriority() {
    return false;
  }

  /**
   * A request kept by the queue across stop and start; others are dropped by stop.
   */
  public boolean isPersistent() {
    return true;
  }

  // Flags that subclasses answer for their own callers; the queue does not read them.

  public boolean shouldStart() {
    return true;
  }

  public boolean isCacheable() {
    return true;
  }

  public boolean isEnabled() {
    return true;
  }

  public boolean isOpenFlag() {
    return false;
  }

  public boolean isBroadcast() {
    return false;
  }

  public boolean isSupported() {
    return true;
  }

  public boolean isComplete() {
    return false;
  }

  public boolean isDone() {
    return false;
  }

  public boolean isDisabled() {
    return false;
  }

  public boolean isAsync() {
    return false;
  }

  public boolean isThrottled() {
    return false;
  }

  public boolean isCancellable() {
    return false;
  }

  public boolean isRetryLimited() {
    return true;
  }

  public boolean isReady() {
    return true;
  }

  public boolean isValid() {
    return true;
  }

  public boolean isBackground() {
    return false;
  }

  public boolean hasResponse() {
    return true;
  }

  public boolean needsResponse() {
    return true;
  }
}
