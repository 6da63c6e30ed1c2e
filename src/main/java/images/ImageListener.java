package images;

/**
 * Hears when an image asked for with RequestManager.load has finished loading.
 */
public interface ImageListener {
  /**
   * Called on the thread that delivered the image (not the UI thread), once the response is
   * complete, loaded or not.
   */
  void onImageLoaded(ImageResponse response);
}
