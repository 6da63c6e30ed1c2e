package input;

/**
 * A key event as the UI code sees it: the application key code it maps to (7 select, 8 back, 12
 * call, 1-4 the directions, 0 unmapped), the device key code behind it, the character it types (0
 * on release), the long-press flag, and for remapped keys the event type, modifiers and time stamp.
 */
public class KeyEventData {

  private final int eventType;
  private final int code;
  private final int deviceCode;
  private final int keyChar;
  private final int modifiers;
  private final boolean longPress;
  private final long timestamp;

  /**
   * A key as it arrives from the device: its device code, the character it types and the
   * application code it maps to.
   */
  public KeyEventData(int deviceCode, int keyChar, int code, boolean longPress) {
    this(0, code, deviceCode, keyChar, 0, longPress, 0L);
  }

  /**
   * A key rebuilt with new modifiers; it types no character.
   */
  public KeyEventData(int eventType, int code, int deviceCode, int modifiers, long timestamp) {
    this(eventType, code, deviceCode, 0, modifiers, false, timestamp);
  }

  private KeyEventData(int eventType, int code, int deviceCode, int keyChar, int modifiers,
      boolean longPress, long timestamp) {
    this.eventType = eventType;
    this.code = code;
    this.deviceCode = deviceCode;
    this.keyChar = keyChar;
    this.modifiers = modifiers;
    this.longPress = longPress;
    this.timestamp = timestamp;
  }

  /**
   * A synthetic key that carries only an application key code, as controllers send to themselves.
   */
  public static KeyEventData forAction(int code) {
    return new KeyEventData(0, 0, code, false);
  }

  public static KeyEventData create(int code) {
    return forAction(code);
  }

  public static KeyEventData of(int code) {
    return forAction(code);
  }

  public static KeyEventData ofCode(int code) {
    return forAction(code);
  }

  public int getEventType() {
    return eventType;
  }

  /**
   * The application key code.
   */
  public int getKeyCode() {
    return code;
  }

  public int getAction() {
    return code;
  }

  public int getCode() {
    return code;
  }

  public int getCommand() {
    return code;
  }

  /**
   * The device key code.
   */
  public int getGameAction() {
    return deviceCode;
  }

  public char getKeyChar() {
    return (char) keyChar;
  }

  public char getChar() {
    return (char) keyChar;
  }

  public char getKey() {
    return (char) keyChar;
  }

  public int getModifiers() {
    return modifiers;
  }

  public boolean isLongPress() {
    return longPress;
  }

  public long getTimestamp() {
    return timestamp;
  }
}
