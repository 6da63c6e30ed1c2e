package upload;

import geo.Bounds;
import geo.E6Point;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import net.Request;

/**
 * Uploads a recorded file (a voice message) with where it was recorded: the origin, the map view
 * it was recorded over (center, zoom and mode of the bounds, and the latitude and longitude span
 * in E6 units), the place's name and its address. The server answers with a status, 0 when it
 * took the upload.
 */
public class UploadRequest extends Request {
  private final int uploadType;
  private final String mimeType;
  private final byte[] data;
  private final E6Point origin;
  private final boolean fromPhone;
  private final int version;
  private final Bounds bounds;
  private final int spanLat;
  private final int spanLng;
  private final int startTime;
  private final int endTime;
  private final String name;
  private final String address;
  private final RequestCallback callback;
  private boolean accepted;

  /** An upload without a place name and without start and end times. */
  public UploadRequest(int uploadType, String mimeType, byte[] data, E6Point origin,
      boolean fromPhone, int version, Bounds bounds, int spanLat, int spanLng, String address,
      RequestCallback callback) {
    this(uploadType, mimeType, data, origin, fromPhone, version, bounds, spanLat, spanLng, -1, -1,
        null, address, callback);
  }

  /**
   * @param startTime the start of the recording in seconds, -1 when unknown
   * @param endTime the end of the recording in seconds, -1 when unknown
   */
  public UploadRequest(int uploadType, String mimeType, byte[] data, E6Point origin,
      boolean fromPhone, int version, Bounds bounds, int spanLat, int spanLng, int startTime,
      int endTime, String name, String address, RequestCallback callback) {
    this.uploadType = uploadType;
    this.mimeType = mimeType;
    this.data = data;
    this.origin = origin;
    this.fromPhone = fromPhone;
    this.version = version;
    this.bounds = bounds;
    this.spanLat = spanLat;
    this.spanLng = spanLng;
    this.startTime = startTime;
    this.endTime = endTime;
    this.name = name;
    this.address = address;
    this.callback = callback;
  }

  public int getUploadType() {
    return uploadType;
  }

  public byte[] getData() {
    return data;
  }

  public E6Point getOrigin() {
    return origin;
  }

  public Bounds getBounds() {
    return bounds;
  }

  public String getName() {
    return name;
  }

  public String getAddress() {
    return address;
  }

  public boolean isFromPhone() {
    return fromPhone;
  }

  /** Whether the server took the upload; false until its reply is read. */
  public boolean isAccepted() {
    return accepted;
  }

  /** Uploads go to the server as request type 9 (the caller's upload type is in the body). */
  @Override
  public int getType() {
    return 9;
  }

  /**
   * The body: version, upload type, the sender flag, the mime type, the data (length and bytes),
   * the origin, the view (a flag, then center, zoom level and mode), the spans, the times, the
   * name and the address. An absent string is written as an empty one.
   */
  @Override
  public void writeState(DataOutput out) throws IOException {
    out.writeInt(version);
    out.writeInt(uploadType);
    out.writeBoolean(fromPhone);
    out.writeUTF(mimeType == null ? "" : mimeType);
    out.writeInt(data.length);
    out.write(data);
    out.writeInt(origin.getLatitudeE6());
    out.writeInt(origin.getLongitudeE6());
    out.writeBoolean(bounds != null);
    if (bounds != null) {
      out.writeInt(bounds.getCenter().getLatitudeE6());
      out.writeInt(bounds.getCenter().getLongitudeE6());
      out.writeInt(bounds.getZoom().getLevel());
      out.writeInt(bounds.getMode());
    }
    out.writeInt(spanLat);
    out.writeInt(spanLng);
    out.writeInt(startTime);
    out.writeInt(endTime);
    out.writeUTF(name == null ? "" : name);
    out.writeUTF(address == null ? "" : address);
  }

  /** The reply: a status, 0 when the server took the upload. */
  @Override
  public boolean readState(DataInput in) throws IOException {
    accepted = in.readInt() == 0;
    return true;
  }

  @Override
  public void onResponse() {
    if (callback != null) {
      callback.onRequestComplete(this, accepted);
    }
  }

  @Override
  public void onAbort() {
    if (callback != null) {
      callback.onRequestComplete(this, false);
    }
  }
}
