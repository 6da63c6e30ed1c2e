package event;

/**
 * A frame the map drew, as handed to {@link FrameListener}s. Its listeners read nothing from it.
 */
public class FrameEvent {
}
