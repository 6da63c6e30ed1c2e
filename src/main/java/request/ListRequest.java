package request;

import app.search.ErrorCallback;
import app.search.RequestConfig;
import geo.Bounds;
import geo.E6Point;
import proto.ProtoMessage;

/**
 * The search of a form over the entries of a Directions object (ListMenuPage): a RequestConfig
 * that also names the chosen entry, the current segment's index and the segment's name, so the
 * search runs along that step of the route.
 */
public class ListRequest extends RequestConfig {

  private final int entryIndex;
  private final int segmentIndex;
  private final String segmentName;

  public ListRequest(int kind, String query, String category, E6Point point, boolean personal,
      int flags, Bounds bounds, int offset, int limit, int entryIndex, int segmentIndex,
      String segmentName, String subtitle, ErrorCallback errorCallback) {
    super(kind, query, category, point, personal, flags, bounds, offset, limit, subtitle,
        errorCallback);
    this.entryIndex = entryIndex;
    this.segmentIndex = segmentIndex;
    this.segmentName = segmentName;
  }

  /**
   * The form's search, with the segment's name as the place searched near when no point is set.
   */
  @Override
  protected ProtoMessage buildRequest() {
    ProtoMessage request = super.buildRequest();
    if (point == null && segmentName != null) {
      ProtoMessage anchor = new ProtoMessage(proto.descriptors.MessageDescriptors.anchorParams);
      anchor.setString(1, segmentName);
      request.addMessage(28, anchor);
    }
    return request;
  }

  public int getEntryIndex() {
    return entryIndex;
  }

  public int getSegmentIndex() {
    return segmentIndex;
  }

  public String getSegmentName() {
    return segmentName;
  }
}
