/*
 * Represents one map search from request to parsed reply. writeTo serializes the query settings
 * into a request proto, and parseFrom or parseResponse decode the reply into items, paging, group
 * and metadata fields, then notify the ListenerRegistry. When items are set, merged or truncated,
 * reindex rebuilds three derived views together: a display order, per-item top-level positions and
 * a set of item timestamps. buildPayload and wrapRequest write the reply back in the layout
 * parseResponse reads, so writeRequest and restore can round-trip a finished result. copyAt builds
 * a further-page request with the same settings, and appendResults merges that page's items into
 * this one.
 */
package app.directions;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;
import net.Request;
import stats.EventTimer;
import app.core.Settings2;
import R.AppContext;
import R.ErrorLog;
import R.Log2;
import proto.ProtoCodec;
import proto.ProtoMessage;
import geo.Bounds;
import geo.E6Point;
import geo.Geometry;
import geo.ZoomLevel;
import app.map.PathSource;
import app.map.UIHelper;
import app.experiments.FixedIdExperimentB;
import map.Line;
import map.GeoMath;
import map.MapView;
import proto.descriptors.MessageDescriptors;
import store.UrlEncoder;
import util.StringUtil;

/**
 * A search request that also holds its parsed reply. writeTo sends the query and parseResponse
 * fills in items and state. writeRequest and restore save and restore a finished result.
 */
public class SearchResult extends Request implements NodeLike, ByteStream {
   /**
    * When true, a first-page request also sets field 7. Nothing in this class changes it.
    */
   private static boolean requestExtras = true;
   /**
    * This is static, so one learned value serves every later grouped result through
    * getDefaultLimit. It stays -1 until parseResults sees a grouped first page that holds fewer
    * items than its total.
    */
   private static int observedPageSize = -1;
   /**
    * Shared by all instances. The copy and ChannelDescriptor constructors start it, and each
    * parseResponse call stops it.
    */
   private static final EventTimer searchFeature = new EventTimer("search", "s", (short)22);
   private String spellingTerm;
   private String groupQuery;
   private String groupAlternate;
   /**
    * Holds one entry per item: the item's position among the items that are not type three, or -1.
    * It is null until reindex first runs with items.
    */
   private int[] visibleIndices;
   private Timeline rangeInfo;
   private Panorama[] subItems;
   private int pageOffset;
   private String title;
   private String suggestion;
   private boolean ranked;
   private ProtoMessage extraPayload;
   private E6Point locator;
   private int status;
   private String errorMessage;
   /**
    * Starts empty so that getTotal and the loops work before any reply. readItems can leave it
    * null after an OutOfMemoryError.
    */
   private Panorama[] items = new Panorama[0];
   /**
    * Holds item indices in display order, built by sortItems and read through getValue. It stays
    * null until reindex runs with items.
    */
   private int[] order = null;
   private boolean fromCache = false;
   private String[] relatedTerms = new String[0];
   private int totalCount = -1;
   private boolean grouped = false;
   /**
    * Declared volatile so that a thread polling isIncomplete sees the write made by parseResponse
    * or restore.
    */
   private volatile boolean completed = false;
   /**
    * The selected position, where -1 means none. setCount keeps kind in step with it: 0 when
    * nothing is selected, 1 after a first selection, and 2 only through setKind.
    */
   private int index = -1;
   private byte kind = 0;
   private boolean includeViewport = true;
   private boolean skipped = false;
   private int sortFlags = 0;
   private String maxResultsText = "100";
   private String headline = "";
   private String subtitle = "";
   private boolean metadataPresent = false;
   private boolean derived = false;
   /**
    * The keys are item timestamps as decimal strings. The values are unused empty strings, so only
    * containsKey matters.
    */
   private final Hashtable itemIds = new Hashtable();
   private boolean locationQuery = false;
   /**
    * Stays at Long.MIN_VALUE until parseResponse records the clock time, which parseMetadata then
    * hands to Timeline.
    */
   private long lastSeen = Long.MIN_VALUE;
   private int offset;
   private String query;
   private int resultKind;
   private String label;
   private Bounds origin;
   private int spanY;
   private int spanX;
   private ResultCallback owner;
   private ListenerRegistry listener;
   private Line attachment;
   private E6Point anchor;
   private boolean extraEnabled;
   private int extraValue;
   private ProtoMessage[] extraParams;
   private String author;
   private Settings2 metadata;
   private boolean flagPrimary;
   private boolean flagSecondary;
   private boolean fromTemplate;
   private boolean transientResult;
   private boolean largeResult;
   private boolean paginated;
   private boolean keepsMode;
   private boolean notice;
   private String locationName;
   private boolean storeList;
   private boolean opensDetails;

   /**
    * Used by restore, which fills the fields from a cache record.
    */
   public SearchResult() {
      this.offset = 0;
   }

   /**
    * Copies the query and request settings of source but no items, status or reply fields, so the
    * copy starts empty and incomplete. Setting derived makes isAppend true, which makes writeTo
    * skip its first-page-only block.
    */
   private SearchResult(SearchResult source, final int offset, final ListenerRegistry listener) {
      searchFeature.start();
      this.offset = offset;
      this.query = source.query;
      this.resultKind = source.resultKind;
      this.sortFlags = source.sortFlags;
      this.maxResultsText = source.maxResultsText;
      this.label = source.label;
      this.headline = source.headline;
      this.subtitle = source.subtitle;
      this.origin = source.origin;
      this.spanY = source.spanY;
      this.spanX = source.spanX;
      this.owner = source.owner;
      this.listener = listener;
      this.includeViewport = source.includeViewport;
      this.attachment = source.attachment;
      this.anchor = source.anchor;
      this.locationQuery = source.locationQuery;
      this.extraEnabled = source.extraEnabled;
      this.extraValue = source.extraValue;
      this.extraParams = source.extraParams;
      this.grouped = source.grouped;
      this.author = source.author;
      this.metadata = source.metadata;
      this.fromCache = source.fromCache;
      this.derived = true;
   }

   /**
    * A null params.format falls back to the map view's current view. A height or depth of -1 means
    * that span is measured by mapView for that origin. For example, height 500 keeps spanX at 500,
    * while height -1 uses mapView.getXSpan(origin).
    */
   public SearchResult(ChannelDescriptor params, MapView mapView) {
      searchFeature.start();
      this.offset = params.limit;
      this.query = params.name;
      this.resultKind = params.id;
      this.sortFlags = params.width;
      this.maxResultsText = params.label;
      this.label = params.key;
      this.origin = params.format == null ? mapView.getView() : params.format;
      if (mapView != null) {
         this.spanX = params.height == -1 ? mapView.getXSpan(this.origin) : params.height;
         this.spanY = params.depth == -1 ? mapView.getYSpan(this.origin) : params.depth;
      } else {
         this.spanX = 0;
         this.spanY = 0;
      }

      this.owner = params.handler;
      this.listener = params.listener;
      this.includeViewport = params.visible;
      this.attachment = params.options;
      this.anchor = params.owner;
      this.extraEnabled = params.active;
      this.extraValue = params.offset;
      this.flagPrimary = params.hidden;
      this.flagSecondary = params.readOnly;
      // The net effect is that locationQuery equals params.locked. The assignment runs when locked
      // is true; when only the query contains " loc:", it assigns false, which is already the
      // default.
      if (params.locked || this.query.indexOf(" loc:") != -1) {
         this.locationQuery = params.locked;
      }

      this.fromTemplate = params.enabled;
      this.extraParams = params.items;
   }

   /**
    * Wraps items that are already known, with an empty query and resultKind 2, and reindexes them
    * at once. searchFeature is not started and completed stays false, so isIncomplete reports
    * true.
    */
   public SearchResult(final Panorama[] items, final Bounds origin, final int spanX, final int spanY) {
      this.offset = 0;
      this.query = "";
      this.resultKind = 2;
      this.origin = origin;
      this.spanX = spanX;
      this.spanY = spanY;
      this.items = items;
      this.reindex();
   }

   /**
    * The query is lower-cased unless StringUtil flags it as case sensitive, then trimmed and cut
    * before " loc:". Example: "  Pizza loc: Boston" becomes "pizza loc: boston", and the cut at
    * index 5 leaves "pizza". A null query yields "".
    */
   public static String normalizeQuery(String query) {
      query = query == null ? "" : (StringUtil.isCaseSensitive(query) ? query : query.toLowerCase());
      query = query.trim();
      int locationStart;
      if ((locationStart = query.indexOf(" loc:")) != -1) {
         query = query.substring(0, locationStart).trim();
      }

      return query;
   }

   /**
    * Example: ("pizza", "Boston") gives "pizza loc:Boston", or "pizza Boston" when AppContext uses
    * plain locations. An empty query gives the location alone, and both empty give "".
    * normalizeQuery undoes only the " loc:" form.
    */
   public static String combineWithLocation(String query, String location) {
      StringBuffer buffer = new StringBuffer();
      if (!StringUtil.isEmpty(query)) {
         buffer.append(query);
         if (!StringUtil.isEmpty(location)) {
            buffer.append(AppContext.usesPlainLocation() ? " " : " loc:");
            buffer.append(location);
         }
      } else if (!StringUtil.isEmpty(location)) {
         buffer.append(location);
      }

      return buffer.toString();
   }

   // Maps each item to its position among the top-level items, or -1.
   private int[] buildVisibleIndices() {
      // Example: items [A (type three), B, C] map to [-1, 0, 1]; B and C are the first and second
      // top-level items.
      int[] indices = new int[this.items.length];
      int visibleCount = 0;

      for (int i = 0; i < this.items.length; ++i) {
         if (this.items[i].isTypeThree()) {
            indices[i] = -1;
         } else {
            indices[i] = visibleCount;
            ++visibleCount;
         }
      }

      return indices;
   }

   private void indexItemIds() {
      // Clearing first means items dropped by truncateItems or replaced by a new reply no longer
      // match containsId. Items that share a timestamp collapse into one key.
      this.itemIds.clear();

      for (int i = 0; i < this.items.length; ++i) {
         this.itemIds.put(Long.toString(this.items[i].getTimestamp()), "");
      }
   }

   // Insertion sort of the item indices by the ordinate of each item's point.
   private void sortItems() {
      // The larger getY comes first, and equal values keep their earlier index first because the
      // test is a strict <. Example: y values [5, 9, 7] give order [1, 2, 0]. At i=1, 5<9 puts 1
      // first and carries 0 into slot 1. At i=2, 9<7 fails, then 5<7 puts 2 in slot 1 and carries
      // 0 to the end.
      int count = this.items.length;
      this.order = new int[count];

      for (int i = 0; i < count; ++i) {
         int carried = i;

         for (int j = 0; j <= i; ++j) {
            E6Point current = this.items[this.order[j]].getLatLng();
            E6Point candidate = this.items[i].getLatLng();
            // A candidate with no point never passes the comparison, so the j == i case places it
            // last at its turn.
            if (j == i || current != null && candidate != null && current.getY() < candidate.getY()) {
               int displaced = this.order[j];
               this.order[j] = carried;
               carried = displaced;
            }
         }
      }

   }

   /**
    * Cache record: field 1 is the reply as parseResponse expects it, 2 the viewport, 3 the result
    * kind, and 4 the label when set. restore reads the same layout.
    */
   private ProtoMessage buildCacheMessage() {
      ProtoMessage reply = this.wrapRequest(this.buildPayload());
      ProtoMessage message = new ProtoMessage(MessageDescriptors.cachedSearch);
      message.setMessage(1, reply);
      // This viewport uses the origin's center and zoom, while the reply's own field 7 inside
      // holds the locator. restore rebuilds origin from this one.
      message.setMessage(2, GeoMath.toViewport(this.origin.getCenter(), this.spanX, this.spanY, this.origin.getZoom().getLevel()));
      message.setInt(3, this.resultKind);
      if (!StringUtil.isEmpty(this.label)) {
         message.setString(4, this.label);
      }

      return message;
   }

   private void reindex() {
      if (this.hasItems()) {
         this.sortItems();
         this.visibleIndices = this.buildVisibleIndices();
         this.indexItemIds();
      }

   }

   public static SearchResult restore(final DataInput input) throws IOException {
      // parseResponse runs on a fresh result whose listener is null, so nobody is notified. It
      // stamps lastSeen with the current clock rather than the time the record was saved.
      ProtoMessage message = ProtoCodec.readMessage(MessageDescriptors.cachedSearch, input);
      SearchResult result = new SearchResult();
      result.parseResponse(message.getMessage(1));
      // A record without field 3 defaults to kind 2. This is set after parseResponse, which does
      // not touch resultKind.
      result.resultKind = ProtoCodec.optInt(message, 3, 2);
      result.fromCache = true;
      if (message.has(4)) {
         result.label = message.getString(4);
      }

      result.completed = true;
      ProtoMessage viewport = message.getMessage(2);
      ProtoMessage center = viewport.getMessage(1);
      // The origin takes the center and the zoom from field 4. Its spans are not stored here;
      // parseResults already set spanX and spanY from the reply's field 7.
      result.origin = new Bounds(GeoMath.toPoint(center), ZoomLevel.fromLevel(viewport.getInt(4)), 0);
      return result;
   }

   private void addClientOptions(ProtoMessage request) {
      // Called last by writeTo. Field 41 is repeated, so each call appends another 10.
      request.setBool(40, true);
      request.addInt(41, 10);
   }

   private void parseResults(ProtoMessage response) {
      // ranked and query change only when their fields are present, so a reply without field 3
      // keeps the query that was requested.
      if (response.has(5)) {
         this.ranked = response.getBool(5);
      }

      if (response.has(3)) {
         this.query = response.getString(3);
      }

      this.suggestion = ProtoCodec.optString(response, 6);
      this.title = ProtoCodec.optString(response, 4);
      this.headline = ProtoCodec.optString(response, 14);
      this.subtitle = ProtoCodec.optString(response, 15);
      // Field 7 is read without a presence check. Its center becomes the locator that getLocator,
      // getArea and buildPayload use.
      ProtoMessage viewport = response.getMessage(7);
      this.locator = GeoMath.toPoint(viewport.getMessage(1));
      this.spanX = viewport.getInt(2);
      this.spanY = viewport.getInt(3);
      ProtoMessage group = ProtoCodec.optMessage(response, 9);
      // Grouping is reset on every parse. The group fields must be set before readItems, which
      // copies them into type-five items. groupQuery keeps an earlier value when the query is
      // empty.
      this.grouped = false;
      if (group != null) {
         this.grouped = true;
         this.author = ProtoCodec.optString(group, 2);
         this.spellingTerm = ProtoCodec.optString(group, 7);
         if (!StringUtil.isEmpty(this.query)) {
            this.groupQuery = this.query;
         }

         this.groupAlternate = ProtoCodec.optString(group, 8);
      }

      // The reply's offset replaces the requested one and defaults to 0. A missing total gives -1,
      // which getRemainingCapacity treats as unknown.
      this.offset = ProtoCodec.optInt(response, 11, 0);
      this.totalCount = ProtoCodec.optInt(response, 13, -1);
      this.transientResult = response.getBool(17);
      this.largeResult = response.getBool(18);
      this.paginated = response.getBool(19);
      this.keepsMode = response.getBool(20);
      this.notice = response.getBool(21);
      this.locationName = ProtoCodec.optString(response, 22);
      this.storeList = response.getBool(23);
      this.opensDetails = response.getBool(24);
      // Items must be read before the page-size check below, which counts them through getTotal.
      this.readItems(response);
      // The first grouped page that does not hold every result gives the page size.
      if (observedPageSize == -1 && this.hasHeader() && this.offset == 0 && this.getTotal() < this.totalCount) {
         // Example: a grouped first page with 8 items out of 30 sets observedPageSize to 8. A page
         // holding all 30 items leaves it at -1.
         observedPageSize = this.getTotal();
      }

      this.readSubItems(response);
   }

   private void readItems(final ProtoMessage response) {
      int count = response.count(8);
      this.items = new Panorama[count];

      for (int i = 0; i < count; ++i) {
         // On OutOfMemoryError the whole array is dropped to null and the remaining entries are
         // skipped. hasItems then returns false and reindex does nothing.
         try {
            Panorama item = Panorama.fromProto(response.getMessageAt(8, i));
            // Type-five items always take the group query and author, but they take the spelling
            // term and alternate query only when they carry none of their own.
            if (item.isTypeFive()) {
               item.setGroupQuery(this.groupQuery);
               item.setAuthor(this.author);
               if (StringUtil.isEmpty(item.getSpellingTerm())) {
                  item.setSpellingTerm(this.spellingTerm);
               }

               if (StringUtil.isEmpty(item.getAlternateQuery())) {
                  item.setAlternateQuery(this.groupAlternate);
               }
            }

            this.items[i] = item;
         } catch (OutOfMemoryError error) {
            ErrorLog.reportOutOfMemory();
            this.items = null;
            break;
         }
      }

      // With the experiment on and the first item not top-level, the first two items swap. This
      // runs before reindex so that the order and visible indices include the swap.
      if (FixedIdExperimentB.INSTANCE.isEnabled() && count > 1 && this.items[0].isTypeThree()) {
         Panorama first = this.items[1];
         this.items[1] = this.items[0];
         this.items[0] = first;
      }

      this.reindex();
      // The related terms from repeated field 10 replace any earlier ones.
      int termCount = response.count(10);
      this.relatedTerms = new String[termCount];

      for (int i = 0; i < termCount; ++i) {
         this.relatedTerms[i] = response.getStringAt(10, i);
      }

   }

   private void readSubItems(ProtoMessage response) {
      // Also called on its own by parseResponse for status 1 replies.
      int count = response.count(16);
      this.subItems = new Panorama[count];

      for (int i = 0; i < count; ++i) {
         Panorama item = Panorama.fromProto(response.getMessageAt(16, i));
         this.subItems[i] = item;
      }

   }

   private int orderAt(int position) {
      return this.order[position];
   }

   private void parseMetadata(ProtoMessage reply) {
      // metadataPresent is reset on each parse, but metadata keeps an earlier value when field 2
      // is absent. wrapRequest and buildPayload test metadata, not metadataPresent.
      this.metadataPresent = false;
      if (reply.has(2)) {
         this.metadataPresent = true;
         this.metadata = new Settings2(reply.getMessage(2));
      }

      if (reply.has(3)) {
         ProtoMessage range = reply.getMessage(3);
         ProtoMessage settings = range.getMessage(3);
         // Timeline gets the name from field 2, the settings from field 3, field 1 multiplied by
         // 1000, and the lastSeen value that parseResponse set just before.
         this.rangeInfo = new Timeline(range.getString(2), new Settings2(settings), range.getInt(1) * 1000, this.getLastSeen());
      }

   }

   private void writeItems(ProtoMessage payload) {
      // Items are written in array order, not in the display order from sortItems.
      for (int i = 0; i < this.items.length; ++i) {
         payload.addMessage(8, this.items[i].getProtoRef());
      }

   }

   public boolean hasSuggestion() {
      return this.suggestion != null && !this.suggestion.equals("");
   }

   public String getSuggestion() {
      return this.suggestion;
   }

   public boolean hasSubItems() {
      return this.subItems != null && this.subItems.length > 0;
   }

   public Panorama[] getSubItems() {
      return this.subItems;
   }

   public int getPageOffset() {
      return this.pageOffset;
   }

   public boolean isRanked() {
      return this.ranked;
   }

   public String getHeadline() {
      return this.headline;
   }

   public String getSubtitle() {
      return this.subtitle;
   }

   public boolean isFromCache() {
      return this.fromCache;
   }

   public E6Point getLocator() {
      return this.locator == null ? this.origin.getCenter() : this.locator;
   }

   public Line getAttachment() {
      return this.attachment;
   }

   public String getAuthor() {
      return this.author;
   }

   public String getSpellingTerm() {
      return this.spellingTerm;
   }

   public int getBlockStart() {
      return this.spanX;
   }

   public int getBlockEnd() {
      return this.spanY;
   }

   public Bounds getOrigin() {
      return this.origin;
   }

   public int getSortFlags() {
      return this.sortFlags;
   }

   public String getMaxResultsText() {
      return this.maxResultsText;
   }

   public Timeline getRangeInfo() {
      return this.rangeInfo;
   }

   public boolean hasItems() {
      return this.items != null && this.items.length > 0;
   }

   public boolean hasFacets() {
      return this.metadataPresent;
   }

   public Settings2 getMetadata() {
      return this.metadata;
   }

   public boolean isSingleTextItem() {
      return this.getTotal() == 1 && this.getItem(0).getKind() == 10;
   }

   public boolean isSingleEmbedItem() {
      return this.getTotal() == 1 && ((Panorama)this.getItem(0)).isSpecialType();
   }

   /** A further page (copyAt), whose items are appended to the list already shown. */
   public boolean isAppend() {
      return this.derived ? true : this.derived;
   }

   public String getDisplayQuery() {
      // Returns null without a group query. When Panorama's URL check accepts the group query and
      // an alternate exists, the alternate is shown instead. Otherwise the group query itself is
      // returned.
      return StringUtil.isEmpty(this.groupQuery) ? null : (Panorama.isGoogleUrl(this.groupQuery) && !StringUtil.isEmpty(this.groupAlternate) ? this.groupAlternate :
              this.groupQuery);
   }

   @Override
   public int getTypeCode() {
      return 46;
   }

   /**
    * Example: after a first page at offset 0 with 10 items, copyAt(10, listener) builds the
    * request for the next page. Its reply can then be merged through appendResults.
    */
   public SearchResult copyAt(final int offset, final ListenerRegistry listener) {
      return new SearchResult(this, offset, listener);
   }

   @Override
   public void setKind(final byte kind) {
      this.kind = kind;
   }

   public void setLastSeen(final long lastSeen) {
      this.lastSeen = lastSeen;
   }

   public void appendResults(SearchResult other) {
      // Items are copied by reference, so the other result's item objects are changed in place:
      // each gets kind 0 and is finalized. reindex then rebuilds the order, visible indices and
      // ids over the merged list.
      Panorama[] merged = new Panorama[this.getTotal() + other.getTotal()];

      for (int i = 0; i < this.getTotal(); ++i) {
         merged[i] = this.items[i];
      }

      for (int i = 0; i < other.getTotal(); ++i) {
         Panorama item = other.getItems()[i];
         item.setKind((byte)0);
         item.markFinalized();
         merged[this.getTotal() + i] = item;
      }

      this.items = merged;
      this.reindex();
   }

   @Override
   public void writeTo(final DataOutput output) throws IOException {
      ProtoMessage request = new ProtoMessage(MessageDescriptors.searchRequest);
      request.setString(2, this.query);
      request.setInt(1, this.resultKind);
      request.setInt(4, this.offset);
      request.setInt(5, 10);
      if (this.includeViewport) {
         // The viewport goes in only when includeViewport is set, and origin must be non-null
         // then.
         request.setMessage(3, GeoMath.toViewport(this.origin.getCenter(), this.spanX, this.spanY, this.origin.getZoom().getLevel()));
      }

      // This block applies to first pages only; pages from copyAt skip it.
      if (!this.isAppend()) {
         if (requestExtras) {
            request.setBool(7, true);
         }

         request.setBool(18, true);
      }

      request.setBool(8, true);
      request.setBool(17, true);
      request.setBool(36, true);
      request.setBool(6, false);
      request.setBool(13, true);
      if (NavSettings.isOfflineCapable()) {
         request.setBool(19, true);
      }

      request.setBool(20, false);
      request.setBool(24, false);
      if (NavSettings.getInstance().usesLegacyUi()) {
         request.setBool(14, true);
      }

      // Display options are left out for resultKind 7. Each width loses 10 per side; for example,
      // an available width of 240 is sent as 220.
      if (this.resultKind != 7) {
         ProtoMessage display = new ProtoMessage(MessageDescriptors.displayOptions);
         UIHelper ui = UIHelper.getInstance();
         display.setInt(1, ui.getAvailableWidth() - 10 * 2);
         display.setInt(2, ui.getInnerWidth(false) - 10 * 2);
         display.setBool(18, false);
         display.addInt(16, 0);
         display.addInt(16, 2);
         // Free memory in KiB is divided by 3 and capped at 200. Example: 300,000 bytes gives 292,
         // then 97, and 97 is sent; 1,200,000 bytes would give 390, so 200 is sent.
         display.setInt(3, Math.min((int)Runtime.getRuntime().freeMemory() / 1024 / 3, 200));
         request.setMessage(12, display);
      }

      request.setInt(16, this.sortFlags);
      request.setBool(26, true);
      request.setBool(18, true);
      request.setInt(22, 256);
      request.setBool(25, true);
      request.setBool(32, false);
      if (this.attachment != null) {
         // The attachment's points are sent as one encoded string inside style field 6 of a
         // repeated field-27 shape.
         ProtoMessage shape = new ProtoMessage(MessageDescriptors.polyShape);
         shape.setInt(1, 2);
         ProtoMessage style = shape.createChild(3);
         style.setString(6, Line.encode(this.attachment.getPoints()));
         style.setInt(4, 1);
         shape.setMessage(3, style);
         request.addMessage(27, shape);
      }

      request.setBool(23, false);
      request.setBool(29, true);
      if (this.anchor != null) {
         ProtoMessage anchorMessage = new ProtoMessage(MessageDescriptors.anchorParams);
         anchorMessage.setString(1, this.anchor.format());
         request.addMessage(28, anchorMessage);
      }

      // Field 30 is always written, even when false, unlike the optional groups below.
      request.setBool(30, this.locationQuery);
      if (this.extraEnabled) {
         request.setBool(31, this.extraEnabled);
         ProtoMessage extra = new ProtoMessage(MessageDescriptors.extraOptions);
         extra.setInt(1, this.extraValue);
         request.setMessage(35, extra);
      }

      // Group 37 appears only when at least one flag is true, and each bool inside it is set only
      // when true.
      if (this.flagPrimary || this.flagSecondary) {
         ProtoMessage flags = new ProtoMessage(MessageDescriptors.groupOptions);
         if (this.flagPrimary) {
            flags.setBool(1, this.flagPrimary);
         }

         if (this.flagSecondary) {
            flags.setBool(2, this.flagSecondary);
         }

         request.setMessage(37, flags);
      }

      request.setBool(38, true);
      if (this.extraParams != null) {
         for (int i = 0; i < this.extraParams.length; ++i) {
            request.addMessage(39, this.extraParams[i]);
         }
      }

      this.addClientOptions(request);
      // The cast requires the DataOutput passed in to also be an OutputStream, as DataOutputStream
      // is; otherwise a ClassCastException is thrown.
      request.writeTo((OutputStream)output);
   }

   public void setFromCache(final boolean fromCache) {
      this.fromCache = fromCache;
   }

   /**
    * Status 3 clears the error and then parses like 0. A status 0 or 3 reply with neither items
    * nor facets becomes status 1 with a looked-up message. Status 7 keeps reply field 4, and other
    * statuses parse nothing. Every path marks the result complete, calls searchFeature.stop() and
    * notifies the listener, and the method always returns true.
    */
   public boolean parseResponse(ProtoMessage reply) {
      // lastSeen is stamped first so that the Timeline built by parseMetadata gets this parse
      // time.
      this.setLastSeen(AppContext.getInstance().getClock().currentTimeMillis());
      ProtoMessage response = reply.getMessage(1);
      this.status = response.getInt(1);
      this.errorMessage = response.getString(2);
      switch (this.status) {
      case 3:
         this.errorMessage = "";
         // falls through
      case 0:
         this.parseResults(response);
         this.parseMetadata(reply);
         // The emptiness check must follow both parses, because facets come from parseMetadata and
         // items come from parseResults.
         if (!this.hasItems() && !this.hasFacets()) {
            this.status = 1;
            this.errorMessage = StringLookup.lookup(955);
         }
         break;
      case 1:
         this.readSubItems(response);
         break;
      case 7:
         this.extraPayload = reply.getMessage(4);
         break;
      default:
         break;
      }

      this.completed = true;
      searchFeature.stop();
      if (this.listener != null) {
         // isFailed is true only for status 6, which the switch above parses nothing for.
         this.listener.onResultUpdated(this, this.isFailed());
      }

      return true;
   }

   @Override
   public boolean parseFrom(final DataInput input) throws IOException {
      // Stream replies and cache records both end in parseResponse.
      return this.parseResponse(ProtoCodec.readMessage(MessageDescriptors.searchReply, input));
   }

   @Override
   public void setCount(final int index) {
      // A log entry is written only when the index changes and kind is 1 or 2. Example: with kind
      // 0, setCount(3) logs nothing and sets kind 1; a following setCount(4) logs event 18 with
      // "4".
      if (index != this.index) {
         if (this.kind == 2) {
            Log2.logEvent((short)5, "1", String.valueOf(index));
         } else if (this.kind == 1) {
            Log2.logEvent((short)18, "1", String.valueOf(index));
         }
      }

      this.index = index;
      // A negative index clears kind to 0. A first selection moves kind from 0 to 1, while a kind
      // of 2 is kept.
      if (index < 0) {
         this.kind = 0;
      } else if (this.kind == 0) {
         this.kind = 1;
      }

   }

   public ProtoMessage buildPayload() {
      // The reply is written in the layout parseResults reads. Title (4), total (13), sub items
      // (16) and the ranked flag are not written, so after restore they read back at their
      // defaults.
      ProtoMessage payload = new ProtoMessage(MessageDescriptors.searchResponse);
      payload.setInt(1, this.status);
      if (!StringUtil.isEmpty(this.errorMessage)) {
         payload.setString(2, this.errorMessage);
      }

      payload.setString(3, this.query);
      if (!StringUtil.isEmpty(this.headline)) {
         payload.setString(14, this.headline);
      }

      if (!StringUtil.isEmpty(this.subtitle)) {
         payload.setString(15, this.subtitle);
      }

      if (!StringUtil.isEmpty(this.suggestion)) {
         payload.setString(6, this.suggestion);
      }

      payload.setBool(5, false);
      // The viewport comes from getLocator with zoom -1. restore takes the zoom from the outer
      // cache viewport instead.
      payload.setMessage(7, GeoMath.toViewport(this.getLocator(), this.spanX, this.spanY, -1));

      for (int i = 0; i < this.relatedTerms.length; ++i) {
         payload.addString(10, this.relatedTerms[i]);
      }

      payload.setInt(11, this.offset);
      this.writeItems(payload);
      payload.setBool(17, this.transientResult);
      payload.setBool(18, this.largeResult);
      payload.setBool(19, this.paginated);
      payload.setBool(20, this.keepsMode);
      payload.setBool(21, this.notice);
      if (!StringUtil.isEmpty(this.locationName)) {
         payload.setString(22, this.locationName);
      }

      payload.setBool(23, this.storeList);
      payload.setBool(24, this.opensDetails);
      // Group field 9 is added only when author, spelling term or display query is set. On
      // restore, the query is copied back into groupQuery and field 8 is read back as
      // groupAlternate.
      ProtoMessage group = new ProtoMessage(MessageDescriptors.groupInfo);
      boolean hasGroup = false;
      if (!StringUtil.isEmpty(this.author)) {
         group.setString(2, this.author);
         hasGroup = true;
      }

      if (!StringUtil.isEmpty(this.spellingTerm)) {
         group.setString(7, this.spellingTerm);
         hasGroup = true;
      }

      String displayQuery = this.getDisplayQuery();
      if (!StringUtil.isEmpty(displayQuery)) {
         group.setString(8, displayQuery);
         hasGroup = true;
      }

      if (hasGroup) {
         payload.setMessage(9, group);
      }

      // Field 12 only records that metadata exists. The metadata itself is placed in the outer
      // reply by wrapRequest.
      if (this.metadata != null) {
         payload.setInt(12, 1);
      }

      return payload;
   }

   /**
    * The result's own attachment comes first, then item paths of geometry type 2 or 3. Items with
    * no geometry are skipped. Returns null rather than an empty array.
    */
   public PathSource[] getViewports() {
      Vector attachments = new Vector();
      if (this.attachment != null) {
         attachments.addElement(this.attachment);
      }

      for (int i = 0; i < this.items.length; ++i) {
         Geometry geometry = this.items[i].getGeometryRef();
         if (geometry == null) {
            continue;
         }

         int type = geometry.getType();
         // The cast assumes that geometry of type 2 or 3 is a PathSource.
         if ((type == 2 || type == 3) && ((PathSource)geometry).isVisible()) {
            attachments.addElement(geometry);
         }
      }

      PathSource[] sources;
      if (attachments.size() == 0) {
         sources = null;
      } else {
         sources = new PathSource[attachments.size()];
         attachments.copyInto(sources);
      }

      return sources;
   }

   public int getOffset() {
      return this.offset;
   }

   public int getLimit() {
      return this.totalCount;
   }

   public int getDefaultLimit() {
      // Grouped results use the learned page size once one is known, and every other result uses
      // 10.
      return this.hasHeader() && observedPageSize != -1 ? observedPageSize : 10;
   }

   public int getRemainingCapacity() {
      // Returns 0 when this page is shorter than the default limit, which means the last page.
      // Otherwise it returns the smaller of the remaining total and the default limit; an unknown
      // total (≤0) counts as unlimited. Example: offset 10, 10 items, total 25 and limit 10 give
      // min(5, 10) = 5.
      return this.getTotal() < this.getDefaultLimit() ? 0 :
              Math.min(this.getLimit() > 0 ? this.getLimit() - (this.getOffset() + this.getTotal()) : Integer.MAX_VALUE,
                      this.getDefaultLimit());
   }

   public boolean hasHeader() {
      return this.grouped;
   }

   public int firstTopLevelIndex() {
      for (int i = 0; i < this.items.length; ++i) {
         // Items of type three are not top-level; buildVisibleIndices gives them -1.
         if (!this.items[i].isTypeThree()) {
            return i;
         }
      }

      return -1;
   }

   public int countTopLevel() {
      int count = 0;

      for (int i = 0; i < this.items.length; ++i) {
         if (!this.items[i].isTypeThree()) {
            ++count;
         }
      }

      return count;
   }

   public boolean isCollection() {
      return this.resultKind == 9;
   }

   public boolean isStandalone() {
      // True for kind 2 results without a group header, such as those built from ready items.
      return this.resultKind == 2 && !this.hasHeader();
   }

   public boolean hasExtra() {
      return this.extraEnabled;
   }

   public boolean isFromTemplate() {
      return this.fromTemplate;
   }

   public long getLastSeen() {
      return this.lastSeen;
   }

   public boolean isSkipped() {
      return this.skipped;
   }

   @Override
   public String getQueryString() {
      // The query is URL-encoded and reported only when AppContext allows it; otherwise the result
      // is an empty string.
      return AppContext.shouldReportQuery() ? "q=" + UrlEncoder.encode(this.query) : "";
   }

   public Panorama[] getItems() {
      return this.items;
   }

   public void truncateItems() {
      // Keeps the first 10 items in array order, not display order. Example: 15 items become items
      // 0 to 9, and reindex rebuilds the order and id set, so containsId forgets the dropped five.
      if (this.items.length > 10) {
         Panorama[] kept = new Panorama[10];

         for (int i = 0; i < 10; ++i) {
            kept[i] = this.items[i];
         }

         this.items = kept;
         this.reindex();
      }

   }

   public ProtoMessage wrapRequest(final ProtoMessage payload) {
      // This matches what parseResponse reads: the response goes in field 1 and optional metadata
      // in field 2.
      ProtoMessage reply = new ProtoMessage(MessageDescriptors.searchReply);
      reply.setMessage(1, payload);
      if (this.metadata != null) {
         reply.setMessage(2, this.metadata.toProto());
      }

      return reply;
   }

   @Override
   public TreeNode getItem(final int position) {
      // Out-of-range positions, including -1, return null rather than throwing.
      return position >= 0 && position < this.items.length ? this.items[position] : null;
   }

   public void writeRequest(final DataOutput output) throws IOException {
      ProtoCodec.writeMessage(output, this.buildCacheMessage());
   }

   public void setSkipped(final boolean skipped) {
      this.skipped = skipped;
   }

   public boolean containsId(final String id) {
      // The id must be the decimal timestamp string that indexItemIds stored.
      return this.itemIds.containsKey(id);
   }

   @Override
   public int getValue(final int position) {
      // Maps a display position to the index of the item shown there, using the order from
      // sortItems.
      return this.orderAt(position);
   }

   public void setResultType(final int status) {
      this.status = status;
   }

   public void setPageOffset(final int pageOffset) {
      this.pageOffset = pageOffset;
   }

   public int getVisibleIndex(final int position) {
      // Out-of-range positions return -1, the same value used for items that are not top-level.
      return position >= 0 && position < this.visibleIndices.length ? this.visibleIndices[position] : -1;
   }

   public ResultCallback getOwner() {
      return this.owner;
   }

   @Override
   public void onCancel() {
      super.onCancel();
      // A cancelled request notifies through onResultLoaded, not onResultUpdated as a parsed reply
      // does.
      if (this.listener != null) {
         this.listener.onResultLoaded(this);
      }

   }

   @Override
   public int getIndex() {
      return this.index;
   }

   @Override
   public byte getKind() {
      return this.kind;
   }

   @Override
   public TreeNode getLastItem() {
      // Returns null when nothing is selected, because getItem rejects -1.
      return this.getItem(this.getIndex());
   }

   @Override
   public int getTotal() {
      return this.items.length;
   }

   public ListenerRegistry getListener() {
      return this.listener;
   }

   public boolean hasErrorMessage() {
      return !StringUtil.isEmpty(this.errorMessage);
   }

   public String getErrorMessage() {
      return this.errorMessage;
   }

   public boolean isNormalType() {
      // Status 1 also covers a status 0 or 3 reply that parseResponse found to hold neither items
      // nor facets.
      return this.status == 1;
   }

   /**
    * Always returns true; isIncomplete is the method that tracks whether a reply was parsed.
    */
   @Override
   public boolean isComplete() {
      return true;
   }

   /** True until a reply has been parsed (parseResponse) or the result restored from the cache. */
   public boolean isIncomplete() {
      return !this.completed;
   }

   public boolean isRefresh() {
      return this.status == 3;
   }

   @Override
   public final void onFinish() {
   }

   public boolean isFailed() {
      return this.status == 6;
   }

   public boolean hasPayload() {
      return this.status == 7;
   }

   public ProtoMessage getExtraPayload() {
      return this.extraPayload;
   }

   public int getKindCode() {
      return this.resultKind;
   }

   public String getDisplayTitle() {
      // Prefers the headline and falls back to the query when the headline is empty.
      return StringUtil.isEmpty(this.headline) ? this.query : this.headline;
   }

   public String getQuery() {
      return this.query;
   }

   /** Whether the result answers a query searched for, not a ready-made list (its query is empty). */
   public boolean isSearch() {
      return !StringUtil.isEmpty(this.query);
   }

   /** The result's own name (the label it was requested or saved with), null without one. */
   public String getName() {
      return this.label;
   }

   public String getLabel() {
      // Without a label, the looked-up format string is filled with the normalized display title.
      // Example: an empty headline and the query "Pizza loc:Boston" give "pizza".
      return StringUtil.isEmpty(this.label) ? StringUtil.format(StringLookup.lookup(754), normalizeQuery(this.getDisplayTitle())) : this.label;
   }

   public String getTitle() {
      return this.title;
   }

   /** A result shown only for a while (reply field 17): its screen closes when its popup expires. */
   public boolean isTransient() {
      return this.transientResult;
   }

   /** A result that may page up to 300 entries instead of 100 (reply field 18). */
   public boolean isLargeResult() {
      return this.largeResult;
   }

   /** A result shown page by page (reply field 19). */
   public boolean isPaginated() {
      return this.paginated;
   }

   /** Whether the list keeps its own mode when bound instead of being reset to 1 (field 20). */
   public boolean keepsMode() {
      return this.keepsMode;
   }

   /** Whether the reply asks for the notice naming query, count and place (field 21). */
   public boolean hasNotice() {
      return this.notice;
   }

   /** The name of the place the search was made around (reply field 22). */
   public String getLocationName() {
      return this.locationName;
   }

   /** Whether the result lists stores to pick from (reply field 23). */
   public boolean isStoreList() {
      return this.storeList;
   }

   /** Whether the result opens its first entry's details at once (reply field 24). */
   public boolean opensDetails() {
      return this.opensDetails;
   }

   /**
    * The area the reply's viewport covers, as its two corners: the locator less and plus half of
    * each span (latitude span spanX, longitude span spanY, as MapView measures them).
    */
   public E6Point[] getArea() {
      E6Point center = this.getLocator();
      // Example: a center latitude of 40,000,000 with spanX 2,000,000 gives corners at latitudes
      // 39,000,000 and 41,000,000. Integer division drops an odd remainder.
      return new E6Point[]{new E6Point(center.getLatitude() - this.spanX / 2, center.getLongitude() - this.spanY / 2),
              new E6Point(center.getLatitude() + this.spanX / 2, center.getLongitude() + this.spanY / 2)};
   }

   /** Drops the items' decoded images while the list is hidden; they are decoded again on use. */
   public void releaseResources() {
      for (int i = 0; i < this.items.length; ++i) {
         this.items[i].releaseImage();
      }

   }
}
