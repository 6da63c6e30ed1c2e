package app.directions;

import R.AppContext;
import graphics.Image;

/**
 * An icon kept as its encoded bytes, decoded with the installed image factory the first time it is
 * asked for.
 */
public class ImageSource {

  private final byte[] data;
  private Image image;

  public ImageSource(byte[] data) {
    this.data = data;
  }

  /**
   * @return the decoded icon, or null when the bytes are not an image
   */
  public synchronized Image getImage() {
    if (image == null) {
      image = AppContext.getInstance().getImageFactory().decodeImage(data, 0, data.length);
    }
    return image;
  }
}
