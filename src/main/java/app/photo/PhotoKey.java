/*
 * Identifies a photo by ID and URL, with a proto form used in the saved index.
 */
package app.photo;

import proto.descriptors.MessageDescriptors;
import proto.ProtoCodec;
import proto.ProtoMessage;

public class PhotoKey {

  private final String url;

  private final Long id;

  public PhotoKey(final String profileUrl, final Long id) {
    this.url = profileUrl;
    this.id = id;
  }

  public static PhotoKey fromProto(final ProtoMessage in) {
    final String url = ProtoCodec.getString(in, 1);
    // A missing field 2 gives a null ID.
    final Long photoId = in.has(2) ? new Long(in.getLong(2)) : null;
    return new PhotoKey(url, photoId);
  }

  public String getUrl() {
    return url;
  }

  public Long getId() {
    return id;
  }

  public ProtoMessage toProto() {
    final ProtoMessage out = new ProtoMessage(MessageDescriptors.PHOTO_KEY);
    out.setLong(2, id.longValue());
    // The URL is written only when set, so a key without URL reads back with no field 1.
    if (url != null) {
      out.setString(1, url);
    }
    return out;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof PhotoKey)) {
      return false;
    }

    final PhotoKey buffKey = (PhotoKey) o;

    if (id != null ? !id.equals(buffKey.id) : buffKey.id != null) {
      return false;
    }
    if (url != null ? !url.equals(buffKey.url) : buffKey.url != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Uses both fields like equals, null counting as 0: a null URL with ID 7 gives 31*0 + 7 = 7.
    int result = url != null ? url.hashCode() : 0;
    result = 31 * result + (id != null ? id.hashCode() : 0);
    return result;
  }
}
