package app.directions;

import common.Strings;
import R.AppContext;
import R.Log2;
import geo.E6Point;
import geo.Geometry;
import graphics.Image;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import map.Polygon;
import map.GeoMath;
import map.Line;
import proto.descriptors.MessageDescriptors;
import app.map.UIHelper;
import util.StringUtil;
import proto.ProtoCodec;
import proto.ProtoMessage;

public class Panorama implements TreeNode {

  private static final KeyValueSet[] EMPTY_RELATIONS = new KeyValueSet[0];
  private static final ServerEntry[] EMPTY_LINKS = new ServerEntry[0];
  private static final LabeledText[] EMPTY_TAGS = new LabeledText[0];
  private static final StoryItem[] EMPTY_CHILDREN = new StoryItem[0];

  private Geometry geometry;
  private ImageAnchor image;
  private Panorama[] children;
  private String id = "";
  private boolean finalized = false;
  private Hashtable extras = null;
  private boolean visible = true;
  private Geometry geometryRef;
  private final ProtoMessage proto;
  private byte level;
  private int type;
  private String description;
  private int rank;
  private boolean flagged;
  private String groupQuery;
  private boolean featured;
  private String displayTitle;
  private String storeId;
  private String queryText;
  private boolean clickable;
  private int groupSize;
  private boolean expanded;
  private String entryId;
  private StatusInfo status;
  private TabInfo tabInfo;
  private boolean activated;
  private boolean imageReleased;

  protected Panorama(final Geometry geometry, final String id) {
    this.geometryRef = geometry;
    this.id = id;
    this.proto = null;
    this.level = 0;
    this.type = 7;
  }

  public Panorama(final Geometry geometry, final String id,
                  final byte level) {
    this(geometry, id, null, null, null, level);
  }

  public Panorama(final Geometry geometry, final String id,
                  final String name, final String altName,
                  final String cat, final byte level) {
    this(geometry, id, name, altName, cat, level, null,
        null, null, new KeyValueSet[0]);
  }

  protected Panorama(final Geometry geometry,
                     final String id, final String name,
                     final String altName, final String cat,
                     final byte level, final String lnk, final String copyright,
                     final String disclaimer,
                     final KeyValueSet[] tiles) {
    this(geometry, id, name, altName, cat, level, lnk, copyright, disclaimer,
          tiles, -1);
  }

  public Panorama(final Geometry geometry,
                  final String id, final String name,
                  final String altName, final String cat,
                  final byte level, final String lnk,
                  final String copyright,
                  final String disclaimer,
                  final KeyValueSet[] tiles,
                  final long timestamp) {
    this.proto = new ProtoMessage(
        MessageDescriptors.placeResult);
    this.id = nonNull(id);
    proto.setString(2, this.id);
    setGeometry(geometry);
    proto.addString(4, nonNull(name));
    proto.addString(4, nonNull(altName));
    proto.setString(11, nonNull(cat));
    this.level = level;
    if (!StringUtil.isEmpty(lnk)) {
      final ProtoMessage link = new ProtoMessage(null);
      link.setString(19, lnk);
      proto.addMessage(18, link);
    }
    if (!StringUtil.isEmpty(copyright)) {
      proto.setString(23, copyright);
    }
    if (!StringUtil.isEmpty(disclaimer)) {
      proto.setString(24, disclaimer);
    }
    // Maps the content level to the wire type.
    switch (level) {
      case 1:{
        this.type = 0;
        break;
      }
      case 2:{
        this.type = 4;
        break;
      }
      case 10:{
        this.type = 1;
        break;
      }
      case 11:{
        this.type = 2;
        break;
      }
      case 12:{
        this.type = 3;
        break;
      }
      case 14:{
        this.type = 6;
        break;
      }
      case 15:{
        this.type = 0;
        proto.setBool(123, true);
        break;
      }
      default:
        this.type = 0;
        break;
    }
    proto.setInt(1, type);
    proto.setBool(22, level != 0);
    for (int i = 0; i < tiles.length; i++) {
      proto.addMessage(12,
          tiles[i].toMessage());
    }
    if (timestamp != -1) {
      proto.setLong(
          119, timestamp);
    }
  }


  protected Panorama(final ProtoMessage proto) {
    this.proto = proto;
    geometryRef = decodeGeometry(proto.getMessage(3));
    id = ProtoCodec.getString(proto, 2);
    type = proto.getInt(1);
    description = ProtoCodec.getStringField(proto, 144);
    featured = ProtoCodec.getBool(proto, 162);
    displayTitle = ProtoCodec.getString(proto, 163);
    storeId = ProtoCodec.getString(proto, 164);
    queryText = ProtoCodec.getString(proto, 165);
    clickable = ProtoCodec.getBool(proto, 166);
    groupSize = ProtoCodec.getInt(proto, 167);
    expanded = ProtoCodec.getBool(proto, 168);
    entryId = ProtoCodec.getString(proto, 169);
    final int statusKind = ProtoCodec.getInt(proto, 170);
    status = statusKind == 0 ? null
        : new StatusInfo(statusKind, ProtoCodec.getString(proto, 171));
    final ProtoMessage owner = ProtoCodec.getSubMessage(proto, 70);
    tabInfo = owner == null ? null
        : new TabInfo(ProtoCodec.getString(owner, 71), ProtoCodec.getString(owner, 115),
            ProtoCodec.getBool(owner, 160));
    loadChildren(ProtoCodec.getSubMessage(proto, 141));
    if (!proto.getBool(22)) {
      this.level = 0;
    } else {
      // Maps the wire type back to the content level.
      switch (type) {
        case 0:{
          if (isPhotoSphere(proto)) {
            this.level = 15;
          } else {
            this.level = 1;
          }
          break;
        }
        case 1:{
          this.level = 10;
          break;
        }
        case 2:
        case 5:{
          this.level = 11;
          break;
        }
        case 3:{
          this.level = 12;
          break;
        }
        case 4:{
          this.level = 2;
          break;
        }
        case 6:{
          this.level = 14;
          break;
        }
        default:
          this.level = 1;
          break;
      }
    }
    if (level != 14) {
      loadImage();
    }
    rank = getRevision();
  }

  public static ProtoMessage encodeGeometry(final Geometry geometry) {
    ProtoMessage result = null;
    if (geometry == null) {
      return null;
    }
    result = new ProtoMessage(MessageDescriptors.polyShape);
    try {
      switch (geometry.getType()) {
        case 1:{
          result.setInt(1, 1);
          result.setMessage(2,
              GeoMath.encodePoint((E6Point) geometry));
          break;
        }
        case 2:{
          result.setInt(1, 2);
          result.setMessage(3,
              ((Line) geometry).toProto());
          break;
        }
        case 3:{
          result.setInt(1, 3);
          result.setMessage(7,
              ((Polygon) geometry).toProto());
          break;
        }
        case 4:{
          result.setInt(1, 4);
          result.setMessage(13,
              GeoMath.encodeAltPoint((E6Point) geometry));
          break;
        }
        default:
          break;
      }
    } catch (final IOException iox) {
      Log2.log("PROTO", iox);
    }
    return result;
  }

  private ProtoMessage findByName(final String serial,
                                  final ProtoMessage proto) {
    if (proto == null) {
      return null;
    }
    if (proto.count(3) == 0) {
      return null;
    }
    for (int i = 0; i < proto.count(3); ++i) {
      final ProtoMessage item = proto.getRepeatedMessage(3, i);
      final TransitStop stop = TransitStop.parse(item);
      if (serial.equals(stop.name)) {
        return item;
      }
    }
    return null;
  }

  public static Panorama fromProto(final ProtoMessage proto) {
    return new Panorama(proto);
  }

  public static Panorama read(final DataInput in) throws IOException {
    final ProtoMessage proto = new ProtoMessage(
        MessageDescriptors.placeResult);
    final int len = in.readInt();
    proto.readFrom((InputStream) in, len);
    return fromProto(proto);
  }

  public static Panorama read(
      final DataInput in, final short itemType) throws IOException {
    if (itemType == 1025) {
      return EntryReader.readLegacyEntry(in);
    } else if (itemType == 1026) {
      return EntryReader.readEntry(in);
    } else {
      return Panorama.read(in);
    }
  }

  private int getTypeCode() {
    return (int) ProtoCodec.getLongAt(proto, 110, 125);
  }

  private void loadImage() {
    try {
      final byte[] data = getImageBytes();
      if (data != null) {
        final Image image =
            AppContext.getServices().getImageFactory()
              .decodeImage(data, 0, data.length);
        if (isTypeFive()) {
          this.image = ImageAnchor.createBottomCenter(image);
          return;
        }
        this.image = ImageAnchor.createTopLeft(image);
      }
    } catch (final RuntimeException rrx) {
      Log2.log("PROTO", rrx);
    }
  }

  public static Geometry decodeGeometry(final ProtoMessage proto) {
    Geometry result = null;
    if (proto == null) {
      return null;
    }
    try {
      switch (proto.getInt(1)) {
        case 1:{
          result = GeoMath.decodePoint(
            proto.getMessage(2));
          break;
        }
        case 2:{
          result = Line.decode(
            proto.getMessage(3));
          break;
        }
        case 3:{
          result = Polygon.decode(
            proto.getMessage(7));
          break;
        }
        case 4: {
          result = GeoMath.decodeLine(
            proto.getMessage(13));
          break;
        }
        case 5: {
          result = GeoMath.decodeRegion(
            proto.getMessage(14));
          break;
        }
        default:
          throw new IOException("Unsupported Geometry");
      }
    } catch (final IOException iox) {
      Log2.log("PROTO", iox);
      result = null;
    }
    return result;
  }

  private ServerEntry[] getLinks() {
    final ProtoMessage linkList = ProtoCodec.getSubMessage(proto, 151);
    if (linkList == null) {
      return EMPTY_LINKS;
    }
    final int count = linkList.count(1);
    final ServerEntry[] results = new ServerEntry[count];
    int flag = 0;
    for (int i = 0; i < count; ++i) {
      flag = 0;
      final ProtoMessage link = linkList.getRepeatedMessage(1, i);
      final String name = link.getString(1);
      final String url = link.getString(2);
      if ((url != null) &&
          (url.startsWith("http://www.google.com/streetview"))) {
        flag = 2;
      }
      results[i] = new ServerEntry(name, flag, null);
    }
    return results;
  }

  private ProtoMessage getDetails() {
    final ProtoMessage details;
    final ProtoMessage detailsContainer;
    if (proto != null && proto.hasField(90)) {
      detailsContainer = proto.getMessage(90);
    } else {
      detailsContainer = null;
    }
    if (detailsContainer != null) {
      details = detailsContainer.hasField(94) ?
          detailsContainer.getMessage(94) : null;
    } else {
      details = null;
    }
    return details;
  }

  private ProtoMessage ensureDetails() {
    final ProtoMessage detailsContainer;
    if (proto == null) {
      return null;
    }
    if (!proto.hasField(90)) {
      final ProtoMessage newContainer = new ProtoMessage(null);
      proto.setMessage(90, newContainer);
    }
    detailsContainer = proto.getMessage(90);
    return detailsContainer;
  }


  private ProtoMessage ensureDetailsSub() {
    final ProtoMessage detailsContainer;
    final ProtoMessage subDetail;
    detailsContainer = ensureDetails();
    if (detailsContainer == null) {
      return null;
    }
    if (!detailsContainer.hasField(94)) {
      final ProtoMessage newSub = new ProtoMessage(null);
      detailsContainer.setMessage(94, newSub);
    }
    subDetail = detailsContainer.getMessage(94);
    return subDetail;
  }

  public static Panorama decodeEntry(final ProtoMessage enc) {
    Panorama result = null;
    final ProtoMessage point = enc.getMessage(1);
    final int latE6 = point.getInt(1);
    final int lngE6 = point.getInt(2);
    final String ids = ProtoCodec.getStringField(enc, 2);
    final long serial = (ids != null)
      ? Long.parseLong(ids) : -1;
    final E6Point lat = new E6Point(latE6 / 10, lngE6 / 10);
    result = new Panorama(lat,
        ProtoCodec.getStringField(enc, 3),
        ProtoCodec.getStringAt(enc, 4, 0),
        ProtoCodec.getStringAt(enc, 4, 1),
        null, (byte) 1, null, null, null, new KeyValueSet[0],
        serial);
    return result;
  }

  private int sign(final int value) {
    return (value > 0) ? 1 : (value < 0) ? -1 : 0;
  }

  protected static boolean isPhotoSphere(final ProtoMessage detail) {
    return ProtoCodec.getBool(detail, 123);
  }

  public static boolean isGoogleUrl(final String url) {
    return !StringUtil.isEmpty(url) && (url.indexOf(".google.") < 15)
        && (url.indexOf("/gmf/") != -1);
  }

  private String nonNull(final String test) {
    return test == null ? "" : test;
  }

  public boolean isPhotoTypeZero() {
    return type == 0;
  }

  public boolean isTypeSix() {
    return type == 6;
  }


  public boolean isTypeThree() {
    return type == 3;
  }

  public boolean isLevelSix() {
    return level == 6;
  }

  public void markFinalized() {
    finalized = true;
  }

  public boolean isFinalized() {
    return finalized;
  }

  public boolean isOfficial() {
    return (level == 1 ||
        (level == 12)
        || (level == 15));
  }

  public boolean isLayerItem() {
    return false;
  }

  public boolean isDetailsLoaded() { return false; }

  public int getType() {
    return type;
  }

  public boolean isTypeTwo() {
    return type == 2;
  }

  public boolean isTypeFive() {
    return type == 5;
  }

  public boolean isUserOrOwner() {
    return isTypeFive() || isTypeTwo();
  }

  public String getTitle() {
    if (!StringUtil.isEmpty(id)) {
      return id;
    }
    if (isUserOrOwner()) {
      return (getTitleOrBreadcrumb());
    }
    final String nativeTitle = getNameFromProto();
    final String rhsTitle = getAltName();
    final String title = AppContext.isRtl() ?
        ((!rhsTitle.equals("")) ? rhsTitle : nativeTitle)
        : (nativeTitle.equals("") ? rhsTitle : nativeTitle);
    return title;
  }

  /** The place's snippets: the entries of field 157 (getProtoArray), text and source each. */
  public Snippet[] getSnippets() {
    final ProtoMessage[] entries = getProtoArray();
    final Snippet[] snippets = new Snippet[entries.length];
    for (int i = 0; i < entries.length; ++i) {
      snippets[i] = Snippet.fromProto(entries[i]);
    }
    return snippets;
  }

  /** The first snippet's text, "" without snippets. */
  public String getSnippet() {
    final Snippet[] snippets = getSnippets();
    return snippets.length > 0 ? snippets[0].getText() : "";
  }

  public ProtoMessage[] getProtoArray() {
    final ProtoMessage steps[];
    steps = new ProtoMessage[
        proto.count(157)];
    for (int i = 0, len = steps.length; i < len;
         ++i) {
      steps[i] = proto.getRepeatedMessage(157, i);
    }
    return steps;
  }

  public int getSlotColumns() {
    return image != null
        ? image.getWidth()
        : UIHelper.getInstance().getGlyphWidth(level);
  }

  public int getSlotRows() {
    return image != null
        ? image.getHeight()
        : UIHelper.getInstance().getGlyphHeight(level);
  }

  public byte[] getImageBytes() {
    final ServerEntry[] elements = getServerEntries();
    for (int i = 0; i < elements.length; ++i) {
      if (elements[i].getSize() == 0 ||
          elements[i].getSize() == 2) {
        return(elements[i].getData());
      }
    }
    return (null);
  }

  public ProtoMessage getStepsProto() {
    return ProtoCodec.getSubMessage(proto, 151);
  }

  public StepList getTile() {
    final ProtoMessage list = getStepsProto();
    final ProtoMessage vector = (list == null) ?
      null :
      list.getMessage(6);
    if (vector == null) {
      return null;
    }
    return new StepList(vector);
  }

  public ServerEntry getFirstImageLink() {
    final ServerEntry[] list = getLinks();
    for (int i = 0; i < list.length; ++i) {
      final ServerEntry entry = list[i];
      if ((entry.getSize() == 0 ||
           entry.getSize() == 2) &&
           entry.getName() != null) {
        return entry;
      }
    }
    return null;
  }

  /** The image link whose picture is prefetched for the entry (getFirstImageLink). */
  public ServerEntry getServerEntry() {
    return getFirstImageLink();
  }

  public LabeledText[] getTiles() {
    final ProtoMessage steps = ProtoCodec.getSubMessage(proto, 151);
    if (steps == null) {
      return (EMPTY_TAGS);
    }
    final int elementCount =
        steps.count(5);
    final LabeledText[] result = new LabeledText[elementCount];
    for (int i = 0; i < elementCount; ++i) {
      result[i] = LabeledText.fromProto(steps.getRepeatedMessage(5, i));
    }
    return result;
  }

  public StoryItem[] getNeighbors() {
    if (proto == null) {
      return EMPTY_CHILDREN;
    }
    final StoryItem[] result = new StoryItem[
        proto.count(158)];
    for (int i = 0; i < result.length; ++i) {
      result[i] = StoryItem.parse(proto.getRepeatedMessage(158, i));
    }
    return result;
  }

  public String getCopyright() {
    return ProtoCodec.getString(proto, 23);
  }

  public String getDisclaimer() {
    return ProtoCodec.getString(proto, 24);
  }

  public String getFirstLinkText() {
    if (proto == null) {
      return "";
    }
    return proto.count(18) > 0 ?
      proto.getRepeatedMessage(18, 0).getString(19) : "";
  }

  public KeyValueSet[] getRelations() {
    if (proto == null) {
      return EMPTY_RELATIONS;
    }
    final KeyValueSet[] result = new KeyValueSet[
        proto.count(12)];
    for (int i = 0; i < result.length; ++i) {
      result[i] = KeyValueSet.fromMessage(proto.getRepeatedMessage(12, i));
    }
    return result;
  }

  /**
   * The place's geometry as a shape message: what a starred place keeps as its bookmark's extras
   * (decodeGeometry reads it back).
   */
  public ProtoMessage getExtras() {
    return (geometry != null) ? encodeGeometry(geometry) :
      ((proto != null) ? proto.getMessage(3) : null);
  }

  public ProtoMessage getAuxiliary(final int index) {
    final ProtoMessage root = ProtoCodec.getSubMessage(proto, 151);
    return (index < 0) || (root == null) ||
      (index >= root.count(3)) ?
      null : root.getRepeatedMessage(3, index);
  }

  public void setKind(final byte level) {
    this.level = level;
  }

  public void setType(final byte type) {
    this.type = type;
  }

  public void writeTo(final DataOutput dos) throws IOException {
    proto.writeTo((OutputStream) dos);
  }

  public void setDescription(final String descr) {
    this.description = descr;
  }


  /** The review's vote (1 good, -1 bad, 0 none) for the aspect entry of this name. */
  public void setRevisionValue(final String serial,
                      final int newRank) {
    final ProtoMessage entry =
      findByName(serial, getCollection());
    if (entry != null) {
      entry.setInt(4, sign(newRank));
    }
  }

  public void setVisible(final boolean visible) {
    this.visible = visible;
  }

  public void setChildren(final Panorama[] children) {
    this.children = children;
  }


  public String getPanoId() {
    final String panoId;
    panoId = NavSettings.isOfflineCapable()
      && proto != null ?
      proto.getString(124) : null;

    return panoId;
  }

  public String getPhotoIdText() {
    return proto != null ? proto.getString(102) : "";
  }

  public boolean isPhotoSphereFlag() {
    return isPhotoSphere(proto);
  }

  public boolean hasFlagOne() {
    return ProtoCodec.getBool(proto, 126);
  }

  public boolean hasFlagTwo() {
    return ProtoCodec.getBool(proto, 149);
  }

  public boolean hasFlagThree() {
    return ProtoCodec.getBool(proto, 152);
  }

  public String getLabel() {
    return proto != null ? proto.getString(139) : null;
  }

  public boolean isSpecialType() {
    if (level != 10) {
      return false;
    }
    return ProtoCodec.getNestedIntOrDefault(
      proto, 141, 143, -1) == 2;
  }

  public String getCaption() {
    return ProtoCodec.getStringField(proto, 150);
  }

  public boolean hasCaption() {
    return !StringUtil.isEmpty(getCaption());
  }

  public int getRevision() {
    return ProtoCodec.getInt(ProtoCodec.getSubMessage(proto, 153), 1);
  }

  public String getSerial() {
    return ProtoCodec.getString(getCollection(), 2);
  }

  public boolean hasCollection() {
    return proto.hasField(153);
  }


  public ProtoMessage getCollection() {
    final ProtoMessage place;
    if (hasCollection()) {
      place = proto.getMessage(153);
    } else {
      place = new ProtoMessage(MessageDescriptors.collectionMessage);
      proto.setMessage(153, place);
    }
    return place;
  }

  public TransitStop[] getCollectionItems() {
    final ProtoMessage proto = getCollection();
    final TransitStop[] stops = new TransitStop[
        proto.count(3)];
    for (int i = 0; i < stops.length; ++i) {
      stops[i] = TransitStop.parse(proto.getRepeatedMessage(3, i));
    }
    return stops;
  }


  public int countVisibleItems() {
    final ProtoMessage collection = getCollection();
    final int count = collection.count(3);
    int visible = 0;
    for (int i = 0; i < count; ++i) {
      final ProtoMessage ritem = collection.getRepeatedMessage(3, i);
      final int rank = ProtoCodec.getInt(ritem, 4);
      if (rank != 0) {
        ++visible;
      }
    }
    return visible;
  }

  public boolean hasRevisions() {
    return getCount() > 0;
  }

  public boolean hasRevisionValue() {
    return  getRevision() > 0;
  }

  public int getCount() {
    return rank;
  }

  public int getRank() {
    return rank;
  }

  public void resetCount() {
    this.rank = 0;
  }


  public boolean hasProto() {
    return proto != null;
  }

  public String getUrlText() {
    return ProtoCodec.getNestedString(proto, 70, 155);
  }

  public String getHost() {
    final String source = getSourceUrl();
    int start = 0;
    if (source.indexOf("www.") == 0) {
      start = 4;
    }
    final int index = source.indexOf("/", start + 1);
    final String result = (index != -1) ?
      source.substring(start, index) :
      source.substring(start);
     return result;
  }

  public String getAuthor() {
    return ProtoCodec.getString(proto, 159);
  }

  public void setAuthor(final String author) {
    proto.setString(159, author);
  }

  public ServerEntry[] getServerEntries() {
    if (proto == null) {
      return EMPTY_LINKS;
    }
    final ServerEntry[] list = new ServerEntry[proto.count(100)];
    for (int i = 0; i < list.length; ++i) {
      list[i] = ServerEntry.fromPacket(proto.getRepeatedMessage(100, i));
    }
    return list;
  }

  public String getOwnerName() {
    return ProtoCodec.getNestedString(proto, 70, 71);
  }

  public String getOwnerUrl() {
    final ProtoMessage nested = ProtoCodec.getSubMessage(proto, 70);
    return nested != null ? ProtoCodec.getStringField(nested, 140) : null;
  }

  public String getOwnerPhoto() {
    return ProtoCodec.getNestedString(proto, 70, 72);
  }

  public String getOwnerProfile() {
    return  ProtoCodec.getNestedString(proto, 70, 73);
  }

  public String getSourceUrl() {
    return ProtoCodec.getNestedString(proto, 70, 115);
  }

  public String getSourceAltUrl() {
    return ProtoCodec.getNestedString(proto, 70, 116);
  }


  public String getBreadcrumb() {
    if ((proto == null) ||
        !proto.hasField(90)) {
      return null;
    }
    final ProtoMessage container = proto.getMessage(90);
    final StringBuffer buffer = new StringBuffer();
    final int len = container.count(91);
    if (len > 0) {
      for (int i = 0; i < len; ++i) {
        buffer.append(container.getRepeatedString(91, i));
        if (i != len - 1) {
          buffer.append(" > ");
        }
      }
    }
    return buffer.toString() ;
  }

  public String getCityName() {
    return ProtoCodec.getNestedString(proto, 90, 92);
  }

  public String getRegionName() {
    return ProtoCodec.getNestedString(proto, 90, 93);
  }

  public String getCountryName() {
    return ProtoCodec.getNestedString(proto, 90, 95);
  }

  public String getAddress() {
    return ProtoCodec.getString(getDetails(), 7);
  }

  public String getDisplayName() {
    final String primary = getPrimaryName();
    final String secondary = getAlternateQuery();
    return  isGoogleUrl(primary) && !StringUtil.isEmpty(secondary) ?
      StringUtil.normalize(secondary) : StringUtil.normalize(primary);
  }

  public String getAlternateQuery() {
    return ProtoCodec.getString(getDetails(), 8);
  }

  public String getPlaceId() {
    return ProtoCodec.getString(getDetails(), 2);
  }

  public int getRating() {
    return ProtoCodec.getInt(getDetails(), 9);
  }

  public String getPrimaryName() {
    return isYoutubeHost() ? getAlternateQuery() : getFirstLinkText();
  }


  /**
   * Whether the item's link opens as a page (NavigationLayer's link action opens getExtraName and
   * logs a failure under "YouTube"; other links are searched as KML): a YouTube host.
   */
  public boolean hasExtraData() {
    return isYoutubeHost();
  }

  /** The address the link action opens: the YouTube link (getPrimaryName answers it as well). */
  public String getExtraName() {
    return getAlternateQuery();
  }

  public boolean isYoutubeHost() {
    final String host = getAlternateQuery();
    return !StringUtil.isEmpty(host) &&
      StringUtil.normalize(host).indexOf(".youtube.") != -1;
  }

  public boolean hasAuxiliaries() {
    return getAuxiliaryCount() > 0;
  }

  public int getAuxiliaryCount() {
    final ProtoMessage steps = ProtoCodec.getSubMessage(proto, 151);
    return (steps == null) ? 0 : steps.count(3);
  }

  public String getAuxiliaryText() {
    final int count = getAuxiliaryCount();
    if (count == 0) {
      return "";
    }
    final StringBuffer buffer = new StringBuffer(
        UIHelper.prefixGlyph(UIHelper.glyph2));
    buffer.append(" ");
    if (count == 1) {
      buffer.append(Strings.get(142));
    } else {
      buffer.append(StringUtil.format(Strings.get(141),
        new String[] {Integer.toString(count)}));
    }
    return buffer.toString();
  }

  public String getEmptyString() {
    return "";
  }

  public String getStarsText() {
    if (proto == null) {
      return "";
    }
    final ProtoMessage rating = ProtoCodec.getSubMessage(proto, 118);
    int value = 0;
    final StringBuffer buffer = new StringBuffer();
    if (rating != null && rating.hasField(1)) {
      value = rating.getInt(1);
      // One glyph of the stars font (full, half, empty) per star, chosen by the remaining
      // rating (1000 per star).
      for (int i = 0; i < 5; ++i) {
        buffer.append('\u0001');
        if (value >= 750) {
          buffer.append(UIHelper.glyph13);
        } else if (value >= 250) {
          buffer.append(UIHelper.glyph14);
        } else {
          buffer.append(UIHelper.glyph15);
        }
        value -= 1000;
      }
    }
    final int reviews = getTagCount();
    if (reviews > 0) {
      if (buffer.length() > 0) {
       buffer.append(" ");
      }
      if (reviews == 1) {
        buffer.append(Strings.get(746));
      } else {
        buffer.append(StringUtil.format(
        Strings.get(745),
          new String[] {Integer.toString(reviews)}));
      }
    }
    return buffer.toString();
  }


  public String getTitleOrBreadcrumb() {
    return !StringUtil.isEmpty(getNameFromProto()) ? getNameFromProto() :
      getCityName();
  }

  public boolean hasImage() {
    reloadImage();
    return image != null;
  }

  public ImageAnchor getImage() {
    reloadImage();
    return image;
  }

  /** Drops the decoded image (SearchResult.releaseResources); the next use decodes it again. */
  public void releaseImage() {
    if (image != null) {
      image = null;
      imageReleased = true;
    }
  }

  private void reloadImage() {
    if (imageReleased) {
      imageReleased = false;
      loadImage();
    }
  }

  /** Whether the entry has its own marker icon: the image loadImage decodes. */
  public boolean hasIcon() {
    return hasImage();
  }

  public ImageAnchor getIcon() {
    return getImage();
  }

  public boolean isFlagged() {
    return flagged;
  }

  public void setFlag(final boolean flagged) {
    this.flagged = flagged;
  }

  /** The query of the search group this entry came in (SearchResult hands it to type-5 items). */
  public void setGroupQuery(final String query) {
    this.groupQuery = query;
  }

  public String getQuery() {
    return groupQuery;
  }

  /** The review's rating, the count getRevision reads back. */
  public void setRevisionIndex(final int revision) {
    final ProtoMessage collection = getCollection();
    collection.setInt(1, revision);
    proto.setMessage(153, collection);
  }

  public void setGeometryOverride(final Geometry geometry) {
    this.geometry = geometry;
  }

  public void addName(final String name) {
    proto.addString(4, nonNull(name));
  }

  public boolean hasChildren() {
    return childCount() > 0;
  }

  public int childCount() {
    return children == null ? 0 : children.length;
  }

  public void setCount(final int count) {
    this.rank = count;
  }

  public void setGeometry(final Geometry geometry) {
    this.geometryRef = geometry;
    if (proto != null) {
      proto.setMessage(3, encodeGeometry(geometry));
    }
  }

  public void setId(final String id) {
    this.id = id;
    if (proto != null) {
      proto.setString(2, id);
    }
  }

  public Panorama[] getChildren() {
    return (children);
  }

  void loadChildren(final ProtoMessage items) {
    if (items == null) {
      return;
    }
    final int count =
        items.count(146);
    if (count > 0) {
      this.children = new Panorama[count];
      for (int i = 0; i < count; i++) {
        final ProtoMessage el = items.getRepeatedMessage(146, i);
        final Panorama panorama = new Panorama(
              this.geometryRef,
              ProtoCodec.getString(el, 2),
              (byte) 1);
        panorama.description = ProtoCodec.getString(el, 144);
        this.children[i] = panorama;
      }
    }
  }

  public void addLink(final String placeId) {
    if (!StringUtil.isEmpty(placeId)) {
      final ProtoMessage reference = new ProtoMessage(null);
      reference.setString(19, placeId);
      proto.addMessage(18, reference);
    }
  }


  public String getName() {
    return description;
  }


  public void setPlaceId(final String value) {
    if (!StringUtil.isEmpty(value)) {
      final ProtoMessage details = ensureDetailsSub();
      details.setString(2, value);
    }
  }


  public ProtoMessage getProtoRef() {
    return proto;
  }

  /**
   * The spelling term (textFieldSet field 7, where the search group of the same layout keeps it
   * and SearchResult copies it from); getAddress reads the same field.
   */
  public void setSpellingTerm(final String address) {
    if (!StringUtil.isEmpty(address)) {
      final ProtoMessage details = ensureDetailsSub();
      details.setString(7, address);
    }
  }

  public String getSpellingTerm() {
    return getAddress();
  }

  public Geometry getGeometryRef() {
    return geometryRef;
  }

  public void setAlternateQuery(final String host) {
    if (!StringUtil.isEmpty(host)) {
      final ProtoMessage details = ensureDetailsSub();
      details.setString(8, host);
    }
  }

  @Override
  public E6Point getLatLng() {
    final Geometry proto = getGeometryRef();
    return proto == null ? null : proto.getCenter();
  }

  public int getRankFor(final String serial) {
    final ProtoMessage ritem = findByName(serial,
        proto.getMessage(153));
    return ProtoCodec.getInt(ritem, 4);
  }

  public String getNameFromProto() {
    return TextJoiner.substringAt(4, 0, proto);
  }

  public String getAltName() {
    return TextJoiner.substringAt(4, 1, proto);
  }

  /** The review's text, which getSerial reads back. */
  public void setAltName(final String name) {
    final ProtoMessage rank = getCollection();
    rank.setString(2, name);
  }

  /** The place's two name lines (field 4) joined, as sync and receipt messages send it. */
  public String getLabelText() {
    return TextJoiner.joinFields(4, proto);
  }

  public String getDisplayField() {
    return ProtoCodec.getString(proto, 11);
  }

  public boolean isRoot() {
    return getTypeCode() == 0;
  }


  public String getNormalizedName() {
    return StringUtil.cleanName(getDisplayField()) ;
  }

  public boolean hasNames() {
    return !StringUtil.isEmpty(getRegionName()) ||
      !StringUtil.isEmpty(getAddress()) ;
  }

  public boolean hasLinks() {
    return getRelations() != null && getRelations().length > 0;
  }

  public boolean hasAnyLinks() {
    return isUserOrOwner()? hasNames() : hasLinks();
  }

  public boolean hasTagLevel() {
    return
      ProtoCodec.getInt(ProtoCodec.getSubMessage(proto, 118), 1) > 0;
  }

  public SessionToken[] getSubItems() {
    SessionToken[] children = null;
    if ((proto != null) && proto.hasField(154)) {
      final ProtoMessage wrapper = proto.getMessage(154);
      final int count = wrapper.count(2);
      if (count == 0) {
        return (null);
      }
      children = new SessionToken[count];
      for (int i = 0; i < count; ++i) {
        final ProtoMessage subItem = wrapper.getRepeatedMessage(2, i);
        children[i] = SessionToken.parse(subItem);
      }
    }
    return children;
  }


  public int getTagCount() {
    return ProtoCodec.getInt(ProtoCodec.getSubMessage(proto, 118), 4);
  }

  @Override
  public String toString() {
    final StringBuffer buffer = new StringBuffer();
    final E6Point ll = getLatLng();
    if (ll != null) {
      buffer.append(ll.toString());
    }
    buffer.append(":");
    buffer.append(getTitle());
    buffer.append(":");
    if (getNameFromProto() != null) {
      buffer.append(getNameFromProto());
    }
    buffer.append(":");
    if (getNameFromProto() != null) {
      buffer.append(getAltName());
    }
    return buffer.toString();
  }

  public byte getByteLevel() { return level; }

  @Override
  public byte getKind() { return level; }

  @Override
  public int getCategory() { return 0; }

  @Override
  public boolean isVisible() { return visible; }

  public long getTimestamp() {
    return ProtoCodec.getLongOrDefault(proto, 119, -1L);
  }

  /** The place's cid: field 119, the number place links (cid=) and share requests name it by. */
  public long getCid() {
    return getTimestamp();
  }

  /** Writes the length and the place message, as read(DataInput) reads them back. */
  public void write(final DataOutput out) throws IOException {
    final byte[] data = proto.toByteArray();
    out.writeInt(data.length);
    out.write(data);
  }

  public String getPhotographer() {
    return  ProtoCodec.getStringField(proto, 148);
  }

  public boolean isTypeOne() {
    return type == 1;
  }

  /** A featured (sponsored) entry, field 162: shown with its display title and no selection. */
  public boolean isFeatured() {
    return featured;
  }

  /** The title a featured entry is shown with (field 163), null without one. */
  public String getDisplayTitle() {
    return displayTitle;
  }

  /** The text of the place's rating (field 118, its text 6), shown after the stars. */
  public String getReviewText() {
    return ProtoCodec.getString(ProtoCodec.getSubMessage(proto, 118), 6);
  }

  /** The store finder's id of this store (field 164), null for other entries. */
  public String getStoreId() {
    return storeId;
  }

  /** The query a route to this store asks for (field 165). */
  public String getQueryText() {
    return queryText;
  }

  /** The place's position as a shape message (its geometry, as field 3 holds it). */
  public ProtoMessage getPositionMessage() {
    return encodeGeometry(getGeometryRef());
  }

  /** Whether the entry opens on a click whatever its type (field 166). */
  public boolean isClickable() {
    return clickable;
  }

  /** Whether this entry announces a group of entries (a group size above 0). */
  public boolean isGrouped() {
    return groupSize > 0;
  }

  /** The number of entries in the group this entry announces (field 167), 0 for none. */
  public int getGroupSize() {
    return groupSize;
  }

  /** Whether the entry is shown expanded (field 168). */
  public boolean isExpanded() {
    return expanded;
  }

  /** The id a type-three entry is tracked and logged by (field 169). */
  public String getEntryId() {
    return entryId;
  }

  /** The place's status kind (field 170), 0 when it has none. */
  @Override
  public int getStatus() {
    return status == null ? 0 : status.getKind();
  }

  /** The place's status (kind field 170, text field 171), null when it has none (kind 0). */
  public StatusInfo getStatusInfo() {
    return status;
  }

  /** The place's child entries (childCount). */
  @Override
  public int getChildCount() {
    return childCount();
  }

  /** The owner's page the tab key opens (AD_INFO: name 71, page 115, available 160), or null. */
  public TabInfo getTabInfo() {
    return tabInfo;
  }

  /** Whether the place names a place it refers to (REFERENCE field 19, getFirstLinkText). */
  public boolean hasReference() {
    return !StringUtil.isEmpty(getFirstLinkText());
  }

  public String getReference() {
    return getFirstLinkText();
  }

  /** The line under the title: the second name line (field 4, getAltName). */
  public String getSubtitle() {
    return getAltName();
  }

  /** The place's fingerprint a waypoint keeps: its place id (getPlaceId). */
  public String getFingerprint() {
    return getPlaceId();
  }

  /** The point as text ("lat,lng", E6Point.format), null without a point. */
  public String getLatLngText() {
    final E6Point point = getLatLng();
    return point == null ? null : point.format();
  }

  /** Marks the place activated once its share request succeeded. */
  public void activate() {
    activated = true;
  }

  public boolean isActivated() {
    return activated;
  }

  /** The account the review is kept under (field 153, its text 4). */
  public void setAccount(final String account) {
    getCollection().setString(4, account);
  }

  public String getAccount() {
    return ProtoCodec.getString(getCollection(), 4);
  }

  /** The account a review being synced goes under: the signed-in account. */
  public String getPendingAccount() {
    return AccountSession.getAccountName();
  }
}
