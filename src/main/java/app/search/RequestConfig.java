package app.search;

import geo.Bounds;
import geo.E6Point;
import map.GeoMath;
import net.Request;
import proto.ProtoCodec;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;
import util.StringUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The search a search form (BaseFormScreen) sends: the form's page kind, its query (with a
 * category when one is given), the point searched near, whether the signed-in account's own
 * places are searched, the bounds with the offset and count of results, and the form's subtitle.
 * It is a search request (type 46, as SearchResult): the reply's status 0 with no results, or any
 * other status, goes to the error callback by its code.
 */
public class RequestConfig extends Request {

  protected final int kind;
  protected final String query;
  protected final String category;
  protected final E6Point point;
  protected final boolean personal;
  protected final int flags;
  protected final Bounds bounds;
  protected final int offset;
  protected final int limit;
  protected final String subtitle;
  protected final ErrorCallback errorCallback;

  private int status = -1;
  private int resultCount;

  public RequestConfig(int kind, String query, String category, E6Point point, boolean personal,
      int flags, Bounds bounds, int offset, int limit, String subtitle,
      ErrorCallback errorCallback) {
    this.kind = kind;
    this.query = query;
    this.category = category;
    this.point = point;
    this.personal = personal;
    this.flags = flags;
    this.bounds = bounds;
    this.offset = offset;
    this.limit = limit;
    this.subtitle = subtitle;
    this.errorCallback = errorCallback;
  }

  @Override
  public int getTypeCode() {
    return 46;
  }

  /**
   * The search request's fields as SearchResult writes them: 1 kind, 2 query, 3 viewport, 4
   * offset, 5 count, 16 flags and 28 the point searched near.
   */
  protected ProtoMessage buildRequest() {
    ProtoMessage request = new ProtoMessage(MessageDescriptors.searchRequest);
    request.setInt(1, kind);
    request.setString(2, StringUtil.isEmpty(category) ? query : category + " " + query);
    if (bounds != null) {
      request.setMessage(3, GeoMath.toViewport(bounds.getCenter(), 0, 0,
          bounds.getZoom().getLevel()));
    }
    request.setInt(4, offset);
    request.setInt(5, limit);
    request.setInt(16, flags);
    if (point != null) {
      ProtoMessage anchor = new ProtoMessage(MessageDescriptors.anchorParams);
      anchor.setString(1, point.format());
      request.addMessage(28, anchor);
    }
    request.setBool(30, personal);
    return request;
  }

  @Override
  public void writeTo(DataOutput output) throws IOException {
    buildRequest().writeTo((OutputStream) output);
  }

  @Override
  public boolean parseFrom(DataInput input) throws IOException {
    ProtoMessage reply = ProtoCodec.readMessage(MessageDescriptors.searchReply, input);
    ProtoMessage response = reply.getMessage(1);
    status = response.getInt(1);
    resultCount = response.count(8);
    return true;
  }

  /**
   * A failed search tells the error callback its status; a search with no results tells it 0.
   */
  @Override
  public void execute() {
    if (errorCallback == null) {
      return;
    }
    if (status != 0) {
      errorCallback.onConfirm(status);
    } else if (resultCount == 0) {
      errorCallback.onConfirm(0);
    }
  }

  public String getQuery() {
    return query;
  }

  public String getSubtitle() {
    return subtitle;
  }
}
