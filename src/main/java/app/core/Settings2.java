package app.core;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import R.AppContext;
import app.directions.ImageAnchor;
import graphics.Image;
import net.RequestQueue;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;
import R.Log2;

/**
 * Settings from the server, in two parts.
 *
 * <p>The class holds the route settings of the whole program: getInstance (also get and current)
 * returns those last loaded or received, or the defaults before any. ServerSettings loads the
 * parameter set saved by an earlier run (loadParameters) and asks the server for a new one
 * (requestParameters); ParameterSyncMessage saves the reply (saveParameters) and installs its
 * route settings, so they are there after a restart.
 *
 * <p>An instance is the definition of one map layer (a LAYER_INFO message): its id, which also
 * names its category and its styles, its name, its display mode, the zooms it shows at and its
 * icons (images in field 17, which items and the layer's own icon name by index). It is active
 * once its styles have been set.
 */
public class Settings2 {
  /** The route settings from the server, or null before any have been loaded or received. */
  public static volatile RouteSettings routeSettings;

  private static RouteSettings defaults;

  private final ProtoMessage proto;
  private ProtoMessage[] styles;
  private ImageAnchor[] icons;

  /**
   * @param proto a LAYER_INFO message
   */
  public Settings2(ProtoMessage proto) {
    this.proto = proto;
  }

  /**
   * A layer known only by its id.
   */
  public Settings2(String layerId) {
    this(new ProtoMessage(MessageDescriptors.LAYER_INFO));
    proto.setString(1, layerId);
  }

  /**
   * A layer known by its id and its name (the layers screen's pick, MapController.showLayer).
   */
  public Settings2(String layerId, String name) {
    this(layerId);
    proto.setString(2, name);
  }

  // ---- the route settings

  /** The route settings in force: the server's, else the defaults. */
  public static synchronized RouteSettings getInstance() {
    RouteSettings settings = routeSettings;
    if (settings != null) {
      return settings;
    }
    if (defaults == null) {
      defaults = RouteSettings.createDefault();
    }
    return defaults;
  }

  public static RouteSettings get() {
    return getInstance();
  }

  public static RouteSettings current() {
    return getInstance();
  }

  /**
   * Saves a parameter set (PARAMETER_SET) in the file key of the application's files.
   */
  public static void saveParameters(Context context, ProtoMessage parameters, String key) {
    try {
      byte[] data = parameters.toByteArray();
      FileOutputStream out = context.openFileOutput(key, Context.MODE_PRIVATE);
      try {
        out.write(data);
      } finally {
        out.close();
      }
    } catch (IOException e) {
      Log2.warn("PARAMS", e);
    }
  }

  /**
   * Installs the route settings of the parameter set saved in the file key, if there is one.
   */
  public static void loadParameters(Context context, String key) {
    File file = context.getFileStreamPath(key);
    if (!file.isFile()) {
      return;
    }
    try {
      byte[] data = new byte[(int) file.length()];
      DataInputStream in = new DataInputStream(context.openFileInput(key));
      try {
        in.readFully(data);
      } finally {
        in.close();
      }
      ProtoMessage parameters = new ProtoMessage(MessageDescriptors.PARAMETER_SET);
      parameters.parse(data);
      if (parameters.has(3)) {
        routeSettings = new RouteSettings(parameters.getMessage(3));
      }
    } catch (IOException e) {
      Log2.warn("PARAMS", e);
    }
  }

  /**
   * Asks the server for the route settings; the reply is saved in the file key and installed.
   *
   * @param id the device's id, or null to send none
   */
  public static void requestParameters(Context context, RequestQueue queue, Long id, String key) {
    queue.add(new ParameterSyncMessage(context, id, key));
  }

  // ---- a layer's definition

  /** The layer's id (field 1), which also names its styles. */
  public String getLayerId() {
    return proto.getString(1);
  }

  public String getKey() {
    return getLayerId();
  }

  public String getTitle() {
    return getLayerId();
  }

  /** The category of results the layer shows, which is its id. */
  public String getCategory() {
    return getLayerId();
  }

  /** The name shown for the layer. */
  public String getName() {
    return proto.getString(2);
  }

  /** The layer's kind (2 is a layer of routes). */
  public int getKind() {
    return proto.getInt(4);
  }

  /** The kind given to the layer's items. */
  public byte getMode() {
    return (byte) proto.getInt(5);
  }

  /** The style of the layer's own icon. */
  public int getKindCode() {
    return proto.getInt(21);
  }

  /** The highest item id the layer has seen, -1 when none is known. */
  public long getMaxId() {
    return proto.has(8) ? proto.getLong(8) : -1L;
  }

  /** Whether the layer is open for editing (field 16). */
  public boolean isOpen() {
    return proto.getBool(16);
  }

  public boolean isEnabled() {
    return isOpen();
  }

  /** Whether the layer shows at the zoom, between the zooms of its display filter. */
  public boolean isAvailable(int zoom) {
    ProtoMessage filter = proto.has(6) ? proto.getMessage(6) : proto.createGroup(6);
    return zoom >= filter.getInt(61) && zoom <= filter.getInt(62);
  }

  /** Takes the layer's styles; the layer is active from then on. */
  public void setStyles(ProtoMessage[] styles) {
    this.styles = styles;
  }

  public void setValues(ProtoMessage[] styles) {
    setStyles(styles);
  }

  /** Whether the layer's styles have been set, so its items can be drawn. */
  public boolean isActive() {
    return styles != null;
  }

  /**
   * The layer's icon at this index (field 17), centred on the point it marks; decoded once with
   * the installed image factory.
   *
   * @return null when the layer has no icon at the index or its bytes are not an image
   */
  public synchronized ImageAnchor getIcon(int index) {
    int count = proto.getCount(17);
    if (index < 0 || index >= count) {
      return null;
    }
    if (icons == null || icons.length != count) {
      icons = new ImageAnchor[count];
    }
    if (icons[index] == null) {
      byte[] data = proto.getRepeatedBytes(17, index);
      Image image = AppContext.getInstance().getImageFactory().decodeImage(data, 0, data.length);
      if (image != null) {
        icons[index] = ImageAnchor.create(image);
      }
    }
    return icons[index];
  }

  public ImageAnchor getAnchor(int index) {
    return getIcon(index);
  }

  public ImageAnchor getEntry(int index) {
    return getIcon(index);
  }

  /** The definition, to be saved or sent. */
  public ProtoMessage toProto() {
    return proto;
  }
}
