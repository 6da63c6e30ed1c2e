package app.input;

/**
 * A one-line text entry shown over the current screen. Its listener hears of a confirmed text
 * (onChange) and of a cancel (onClear).
 */
public interface TextInput {
  void setText(String text);

  String getText();

  /** Longer text is refused while typing. */
  void setMaxLength(int maxLength);

  void show();
}
