package map;

/**
 * Told by the {@link MapView} it listens to whenever the view moves or zooms.
 */
public interface ViewportListener {
  void onViewChanged();
}
