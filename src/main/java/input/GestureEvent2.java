package input;

/**
 * A pointer event: its type (0 down, 1 up, 2 drag, -1 a recognised gesture), for gestures the
 * gesture kind (1 single tap, 2 double tap, 3 dismiss, 4 next, 5 previous, 7 long press), the
 * screen position and the time.
 */
public class GestureEvent2 {

  public static final int DOWN = 0;
  public static final int UP = 1;
  public static final int DRAG = 2;
  public static final int GESTURE = -1;

  public static final int SINGLE_TAP = 1;
  public static final int DOUBLE_TAP = 2;
  public static final int DISMISS = 3;
  public static final int NEXT = 4;
  public static final int PREVIOUS = 5;
  public static final int LONG_PRESS = 7;

  private final int type;
  private final int kind;
  private final int x;
  private final int y;
  private final long time;

  public GestureEvent2(int type, int kind, int x, int y, long time) {
    this.type = type;
    this.kind = kind;
    this.x = x;
    this.y = y;
    this.time = time;
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  private boolean isGesture(int k) {
    return type == GESTURE && kind == k;
  }

  public boolean isDown() {
    return type == DOWN;
  }

  public boolean isPressed() {
    return type == DOWN;
  }

  public boolean isUp() {
    return type == UP;
  }

  public boolean isDrag() {
    return type == DRAG;
  }

  public boolean isDragged() {
    return type == DRAG;
  }

  /** A double tap: the map's zoom controls zoom in about its point (AbstractOverlay). */
  public boolean isTap() {
    return isGesture(DOUBLE_TAP);
  }

  public boolean isSingleTap() {
    return isGesture(SINGLE_TAP);
  }

  public boolean isSelect() {
    return isGesture(SINGLE_TAP);
  }

  public boolean isLongTap() {
    return isGesture(LONG_PRESS);
  }

  public boolean isLongPress() {
    return isGesture(LONG_PRESS);
  }

  public boolean isDismiss() {
    return isGesture(DISMISS);
  }

  public boolean isNext() {
    return isGesture(NEXT);
  }

  public boolean isPrev() {
    return isGesture(PREVIOUS);
  }
}
