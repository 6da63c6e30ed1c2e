/*
 * Callback contract with three entry points: a numeric code, a text value, or raw bytes.
 */
package app.consent;

public interface Listener {

   void onCode(int code);

   void onText(String text);

   void onData(byte[] data);
}
