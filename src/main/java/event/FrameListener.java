package event;

/**
 * Told of each frame the map draws (BufferSourceRefresher refreshes its buffer source).
 */
public interface FrameListener {
  void onFrame(FrameEvent event);
}
