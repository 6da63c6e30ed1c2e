/*
 * VoiceResultHandler calls handle only after canHandle returns true for the same request.
 */
package com.google.googlenav.android;

public interface CommandHandler {
  boolean canHandle(String request);
  void handle(String request);
}
