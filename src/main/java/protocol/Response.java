package protocol;

/**
 * The outcome of a request, handed to its ResponseListener.
 */
public interface Response {
  /**
   * Where the request stands; the request's class names the values.
   */
  int getStatus();
}
