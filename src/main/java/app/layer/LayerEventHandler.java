package app.layer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import R.AppContext;
import app.core.Settings2;
import app.directions.ActivitySummary;
import app.directions.Panorama;
import net.Request;
import net.RequestQueue;
import proto.ProtoCodec;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;
import view.NavigationLayer;

/**
 * Loads the details of the items of one map layer (the items are ActivitySummary, named by the
 * layer's id and their own id): getDetailsRequest gives the request the layer posts when an item is
 * opened, requestDetails asks for them in the background for an item the user left open, reloadDetails asks
 * again for an item that changed. The reply's details go onto the item (setItems, with the start
 * time marking them loaded) and the layer is brought up to date.
 */
public class LayerEventHandler {
  private final NavigationLayer layer;
  private final Settings2 settings;

  /**
   * @param layer the layer whose items these are
   * @param settings the layer's definition; null until the layer has one, when the item's own
   *     layer key names the layer
   */
  public LayerEventHandler(NavigationLayer layer, Settings2 settings) {
    this.layer = layer;
    this.settings = settings;
  }

  /**
   * The request for the item's details, or null for an item that is not a layer item or whose
   * details are loaded.
   */
  public Request getDetailsRequest(Panorama item) {
    if (item == null || !item.isLayerItem()) {
      return null;
    }
    ActivitySummary summary = (ActivitySummary) item;
    if (summary.isDetailsLoaded()) {
      return null;
    }
    return new DetailsRequest(summary);
  }

  /** The item was left open: its details are asked for unless they are loaded. */
  public void requestDetails(Panorama item) {
    Request request = getDetailsRequest(item);
    if (request != null && RequestQueue.getInstance() != null) {
      RequestQueue.getInstance().enqueue(request);
    }
  }

  /** The item changed: its details are asked for again. */
  public void reloadDetails(ActivitySummary item) {
    item.setStartTime(-1L);
    requestDetails(item);
  }

  private String layerIdOf(ActivitySummary item) {
    return settings != null ? settings.getLayerId() : item.getLayerKey();
  }

  public NavigationLayer getLayer() {
    return layer;
  }

  public Settings2 getSettings() {
    return settings;
  }

  /** The details of one layer item: the layer's id and the item's id go out, its details come. */
  private class DetailsRequest extends Request {
    private final ActivitySummary item;

    DetailsRequest(ActivitySummary item) {
      this.item = item;
    }

    @Override
    public int getType() {
      return 37;
    }

    @Override
    public void writeTo(DataOutput out) throws IOException {
      ProtoMessage reference = new ProtoMessage(MessageDescriptors.placeReference);
      reference.setField(1, layerIdOf(item));
      reference.setField(2, item.getItemId());
      reference.setMessage(3, new ProtoMessage(MessageDescriptors.detailMessage));
      out.writeInt(reference.getSerializedSize());
      reference.writeTo((OutputStream) out);
    }

    @Override
    public boolean readFrom(DataInput in) throws IOException {
      ProtoMessage response = ProtoCodec.read(MessageDescriptors.placeReferenceHolder, in);
      ProtoMessage reference = response.getMessage(1);
      ProtoMessage detail = reference != null ? reference.getMessage(3) : null;
      if (detail != null) {
        Vector details = new Vector();
        details.addElement(detail);
        item.setItems(details);
        item.setStartTime(AppContext.getInstance().getClock().now());
        layer.refreshView();
      }
      return true;
    }
  }
}
