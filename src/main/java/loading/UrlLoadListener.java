package loading;

/**
 * Told by a UrlLoader where the URL it loaded leads, or that loading it failed. Both calls come on
 * the loader's own thread.
 */
public interface UrlLoadListener {

  /**
   * The URL led, through the server's redirects, to target.
   */
  void onLoadUrl(String url, String target);

  /**
   * The URL could not be loaded, or led nowhere else.
   */
  void onLoadError(String url, Exception e);
}
