package app.input;

import input.Layer;
import model.ChangeHandler;

/**
 * Makes the platform's text entries.
 */
public interface TextInputFactory {
  /**
   * An entry titled title; confirmKey and cancelKey are the commands offered on it, and listener
   * is told which one was picked.
   */
  TextInput create(ChangeHandler listener, String title, Layer confirmKey, Layer cancelKey);
}
