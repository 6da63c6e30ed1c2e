package ui;

/**
 * A line of status text shown with a screen or dialog; the owner clears it by setting "".
 */
public interface StatusView {
  void setText(String text);
}
