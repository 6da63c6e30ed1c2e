/*
 * Declares one callback taking a type string, a throwable and a flag.
 */
package R;

public interface ErrorLogger {
  void log(String type, Throwable error, boolean ignored);
}
