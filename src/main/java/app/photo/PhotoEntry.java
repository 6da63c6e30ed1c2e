/*
 * Holds one photo in up to three sizes with its PhotoKey, and converts it to and from the repeated
 * image messages of a saved entry. Which sizes are built, read, written or required depends on
 * whether the screen is large and whether the UI helper is ready, so toProto and fromProto take
 * the same branches in the same order.
 */
package app.photo;

import R.AppContext;
import proto.descriptors.MessageDescriptors;
import graphics.Image;
import graphics.ImageUtils;
import app.map.UIHelper;
import proto.ProtoMessage;

public class PhotoEntry {

  /**
   * Both sizes depend only on the screen class when this class loads.
   */
  public static final int LARGE_SIZE = UIHelper.isLargeScreen() ? 14 : 9;

  public static final int SMALL_SIZE = UIHelper.isLargeScreen() ? 10 : 5;

  private final Image highRes;
  private final Image lowRes;

  /**
   * Not final: getThumbnail fills it lazily when absent.
   */
  private Image thumbnail;

  private final PhotoKey key;

  public PhotoEntry(final Image highRes, final Image lowRes, final Image thumbnail, final PhotoKey key) {
    this.highRes = highRes;
    this.lowRes = lowRes;
    this.thumbnail = thumbnail;
    this.key = key;
  }

  public PhotoEntry(final Image highRes, final Image lowRes, final Image thumbnail, final String url, final Long photoId) {
    this(highRes, lowRes, thumbnail, new PhotoKey(url, photoId));
  }

  private ProtoMessage toProtoImage(final Image image) {
    final ProtoMessage message = new ProtoMessage(null);
    message.setBytes(3, ImageUtils.encodeBmp(image));
    return message;
  }

  /**
   * Reads consecutive messages of the repeated field from start: high-res first on a large screen,
   * then low-res and thumbnail unless the UI is ready on a large screen; skipped sizes stay null,
   * and each image's bytes come from field index.
   */
  public static PhotoEntry fromProto(final PhotoKey key, int start, final ProtoMessage data, final int field, final int index) {
    ProtoMessage highRes = null;
    if (UIHelper.isLargeScreen()) {
      highRes = data.getMessage(field, start++);
    }

    ProtoMessage lowRes = null;
    ProtoMessage thumbnail = null;
    if (!UIHelper.getInstance().isReady() || !UIHelper.isLargeScreen()) {
      lowRes = data.getMessage(field, start++);
      thumbnail = data.getMessage(field, start++);
    }

    return new PhotoEntry(decodeImage(highRes, index), decodeImage(lowRes, index),
        decodeImage(thumbnail, index), key);
  }

  public static PhotoEntry create(final Image cachedImage, final String url, final Long id) {

    final UIHelper helper = UIHelper.getInstance();

    // Each size is resampled from the previous one: large from the given image, mid from large,
    // small from mid.
    final int largeSize = helper.getFriendProfile72().getHeight(UIHelper.glyph54);
    final Image highRes = ImageUtils.resample(cachedImage, 0, 0, cachedImage.getWidth(),
        cachedImage.getHeight(), largeSize, largeSize, 0);

    final int midSize = helper.getFriendProfile48().getHeight(UIHelper.glyph54);
    final Image lowRes = ImageUtils.resample(highRes, 0, 0, highRes.getWidth(),
        highRes.getHeight(), midSize, midSize, 0);

    final int smallSize = helper.getFriendProfile32().getHeight(UIHelper.glyph54);
    final Image thumbnail = ImageUtils.resample(lowRes, 0, 0, lowRes.getWidth(), lowRes.getHeight(),
        smallSize, smallSize, 0);

    return new PhotoEntry(highRes, lowRes, thumbnail, url, id);
  }

  /**
   * Returns null when the message or its bytes field is absent, leaving that size empty.
   */
  private static Image decodeImage(final ProtoMessage entry, final int index) {
    if (entry != null && entry.has(index)) {
      // Inflate the actual photo data
      final byte[] imageBytes = entry.getBytes(index);
      return AppContext.getInstance().getImageFactory().decodeImage(imageBytes, 0, imageBytes.length);
    }
    return null;
  }

  public Long getId() {
    return key.getId();
  }

  public PhotoKey getKey() {
    return key;
  }

  public Image getThumbnail() {
    // A missing thumbnail is scaled once from the best image and kept for later calls.
    if (thumbnail == null) {
      final int smallSize = UIHelper.getInstance().getFriendProfile32().getAdvance(UIHelper.glyph54);
      final int smallLargeSize = UIHelper.getInstance().getFriendProfile32()
          .getHeight(UIHelper.glyph54);
      thumbnail = getBest().scale(smallSize, smallLargeSize);
    }
    return thumbnail;
  }

  public Image getFull() {
    // On a ready large screen the full image is rescaled from the high-res copy on every call;
    // otherwise the stored low-res image is returned.
    if (UIHelper.getInstance().isReady() && UIHelper.isLargeScreen()) {
      final int largeSize = UIHelper.getInstance().getFriendProfile48().getAdvance(
          UIHelper.glyph54);
      final int largeSizeX = UIHelper.getInstance().getFriendProfile48().getHeight(
          UIHelper.glyph54);
      return getBest().scale(largeSize, largeSizeX);
    }
    return lowRes;
  }

  public Image getBest() {
    return UIHelper.isLargeScreen() ? highRes : lowRes;
  }

  public ProtoMessage toProto() {
    final ProtoMessage message = new ProtoMessage(MessageDescriptors.PHOTO_ENTRY);
    if (UIHelper.isLargeScreen()) {
      message.addMessage(2, toProtoImage(highRes));
    }
    // Same condition and order as fromProto, so a saved entry reads back into the same slots;
    // images go in repeated field 2, bytes in field 3.
    if (!UIHelper.getInstance().isReady() || !UIHelper.isLargeScreen()) {
      message.addMessage(2, toProtoImage(lowRes));
      message.addMessage(2, toProtoImage(thumbnail));
    }
    return message;
  }

  public boolean hasAllImages() {
    // Parsed as (ready and large) ? high-res present : high-res present when large, plus low-res
    // and thumbnail present; PhotoCache stores failing entries as its empty placeholder.
    return UIHelper.getInstance().isReady()
        && UIHelper.isLargeScreen() ? highRes != null : (!UIHelper.isLargeScreen() || highRes != null)
        && lowRes != null && thumbnail != null;
  }
}
