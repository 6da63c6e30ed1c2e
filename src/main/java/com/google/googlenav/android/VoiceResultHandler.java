package com.google.googlenav.android;

import android.content.Intent;
import android.speech.RecognizerIntent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Routes voice search results to the appropriate handler based on the contents
 * of the query.
 */
public class VoiceResultHandler implements ActivityResultListener {
  private final QueryListener host;
  private final List/*<CommandHandler>*/ handlers;
  private final ActivityResultRouter registry;

  /** @param host target passed to the command handlers. */
  public VoiceResultHandler(QueryListener host) {
    this.host = host;
    this.handlers = new ArrayList();
    // Order matters: handlers are tried in list order and the first match wins, so the
    // pass-through handler must stay last.
    handlers.add(new WhereIsQueryHandler(host));
    handlers.add(new PassThroughQueryHandler(host));
    this.registry = ActivityResultRouter.getInstance();
    if (registry.getRequestCode() == getRequestCode()) {
      registry.deliverResult(this);
    }
  }

  /**
   * This method goes through the list of {@link CommandHandler}. If
   * any of them returns true for {@link CommandHandler#canHandle(String)} then
   * the request is passed to that particular command handler for handling and
   * this method returns true. If no suitable command handler can be found then
   * this method returns false.
   *
   * @return true if a suitable command handler was found, false otherwise.
   */
  private boolean tryHandleVoiceCommand(String request) {
    for (final Iterator iterator = handlers.iterator(); iterator.hasNext();) {
      CommandHandler commandHandler = (CommandHandler) iterator.next();
      if (commandHandler.canHandle(request)) {
        commandHandler.handle(request);
        return true;
      }
    }
    return false;
  }

  @Override
  public int getRequestCode() {
    return 3;
  }

  @Override
  public void handleActivityResult(int requestCode, int resultCode, Intent
      data) {
    // requestCode and resultCode are ignored. Only the top recognition match is routed, an empty
    // list does nothing, and the handled flag is discarded.
    List/*<String>*/ matches = data == null ? null : data.getStringArrayListExtra(
        RecognizerIntent.EXTRA_RESULTS);
    if (matches != null && !matches.isEmpty()) {
      String request = (String) matches.get(0);
      tryHandleVoiceCommand(request);
    }
  }

}
