/*
 * Holds a routing request (start, end, optional source node) together with the parsed reply: one
 * or more alternative routes as TrackSegments, waypoint records, alert messages and path entries.
 * loadRoute turns a directionsReply into that state. toDataNode and writeTo turn the state back
 * into the same field layout, and read and applyNode restore it from a saved stream. Most
 * per-route accessors delegate to currentSegment, which segmentIndex selects. Icon bytes
 * referenced by the routes travel through reply field 10 and are shared with the RemoteIconCache.
 */
package app.directions;

import app.map.DistanceFormat;
import app.map.RemoteIconCache;
import app.map.TimeFormat;
import app.map.UIHelper;
import stats.EventTimer;
import geo.E6Point;
import geo.ZoomLevel;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import map.GeoMath;
import map.MapView;
import proto.ProtoCodec;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;
import net.Request;
import util.StringUtil;

public abstract class Directions extends Request implements RouteSession, ByteStream {
   /**
    * Guards instanceCounter; the counter is incremented before it is returned, so the first id
    * handed out is 2.
    */
   private static final Object LOCK = new Object();
   private static int instanceCounter = 1;
   /**
    * One TrackSegments per parsed route, indexed by segmentIndex; null until a reply is loaded,
    * and set to null at the start of an unmarked loadRoute.
    */
   TrackSegments[] segments;
   protected int offsetValue;
   /**
    * readFrom records one of these two timers and cancels the other, depending on whether the
    * request is marked.
    */
   private static final EventTimer DIRECTIONS_TAG = new EventTimer("directions", "r", (short)22);
   private static final EventTimer DIRECTIONS_TIME_TAG = new EventTimer("directions time update", "T", (short)22);
   protected String name = "";
   /**
    * Reply field 2, defaulting to 0 when absent; -1 until a reply with route entries is loaded.
    * read and fromNode use it to choose the concrete class.
    */
   protected int flagValue = -1;
   /**
    * 1 after markComplete, which makes isMarked true and switches loadRoute to refresh-only;
    * buildNode sends it as field 7.
    */
   protected int state = 0;
   /**
    * Reply field 1. loadRoute forces it to 4 when the reply has no field 2 entries, when routes
    * exceed getMaxRouteCount, or when none could be parsed.
    */
   private int mode = -1;
   private boolean modified = false;
   protected ProtoMessage sourceAttr;
   private int flags;
   private String summary;
   private boolean endValid;
   private Waypoint[] endAlternatives;
   private ProtoMessage sourceNode;
   LocationRecord[] waypoints;
   ProtoMessage[] timeNodes;
   private boolean hasGeometry;
   private int segmentCount;
   private boolean isTextValid;
   private int segmentIndex;
   private int routeType;
   protected int sourceFlags;
   /**
    * Parallel to extraNodeList: pathIndexes[p] is field 1 of extraNodeList[p], and both are filled
    * from reply field 14.
    */
   protected int[] pathIndexes;
   /**
    * 0 while no step is selected; setCount moves it to 1 on the first non-negative index.
    */
   private byte currentState;
   private Waypoint savedStart;
   /**
    * Selected step within the current route; setSegmentIndex resets it to 0 and setCount may leave
    * it negative.
    */
   int pointIndex;
   private TravelTime timestamp;
   private String description;
   private boolean finished;
   private Waypoint[] startAlternatives;
   private Waypoint savedEnd;
   private Waypoint startPoint;
   Waypoint endPoint;
   private ProtoMessage[] extraNodeList;
   RemoteIconCache cache;
   private Panorama[] extraNodes;
   /**
    * Fixed per instance by nextId; getIdentity offsets it by the shown route.
    */
   private final int identity;
   private boolean startValid;
   private int stepOffset;
   int lengthValue;

   /**
    * Chains to the cache constructor for the empty defaults, then records the query. Leaving
    * segments null means every accessor sees no current route until a reply is loaded.
    */
   protected Directions(Waypoint src, Waypoint dst, ProtoMessage e, RemoteIconCache cache) {
      this(cache);
      this.startPoint = src;
      this.endPoint = dst;
      this.sourceNode = e;
      this.segments = null;
      this.offsetValue = -1;
      DIRECTIONS_TAG.init();
      DIRECTIONS_TIME_TAG.init();
   }

   /**
    * Takes start, end and source node from another session, so a new request can be made for the
    * same query.
    */
   protected Directions(RouteSession session, RemoteIconCache cache) {
      this(session.getStartWaypoint(), session.getEndWaypoint(), session.getRouteMessage(), cache);
   }

   /**
    * Every array starts empty rather than null, so toDataNode, getWaypointCount and buildNode can
    * loop before any reply arrives; the departure starts as the current time.
    */
   protected Directions(RemoteIconCache cache) {
      this.timestamp = TravelTime.current();
      this.sourceNode = null;
      this.sourceAttr = null;
      this.flags = 0;
      this.summary = null;
      this.waypoints = new LocationRecord[0];
      this.timeNodes = new ProtoMessage[0];
      this.hasGeometry = true;
      this.segmentCount = 0;
      this.isTextValid = false;
      this.segmentIndex = 0;
      this.routeType = 0;
      this.pathIndexes = new int[0];
      this.extraNodeList = new ProtoMessage[0];
      this.cache = cache;
      this.identity = nextId();
      DIRECTIONS_TAG.init();
      DIRECTIONS_TIME_TAG.init();
   }

   /**
    * Type 1 delegates to GeoMath. Any other type wraps a point node in field 13 and sets field 1
    * to 4, which sizeOf reports back as 4 because field 13 is present.
    */
   public static ProtoMessage toNode(E6Point point, int type) {
      if(type == 1) {
         return GeoMath.toLocationNode(point);
      } else {
         ProtoMessage e = new ProtoMessage(MessageDescriptors.locationNode);
         e.setMessage(13, GeoMath.toPointNode(point));
         e.setInt(1, 4);
         return e;
      }
   }

   /**
    * Returns an untyped message with e in field 8; field 9 is set only for a non-null payload, so
    * a null payload leaves it absent rather than empty.
    */
   public static ProtoMessage wrapWithPayload(ProtoMessage e, byte[] payload) {
      ProtoMessage e2 = new ProtoMessage(null);
      e2.setMessage(8, e);
      if(payload != null) {
         e2.setBytes(9, payload);
      }

      return e2;
   }

   /**
    * Field 6 is 1 when alternatives exist, else 0, and readAlternatives accepts mode 1. The chosen
    * waypoint goes first in field 7, followed by every alternative unequal to it, so it appears
    * once. Example: alternatives [A, B, C] with B chosen give field 7 = B, A, C.
    */
   private ProtoMessage buildRouteNode(Waypoint waypoint, Waypoint[] alternatives) {
      ProtoMessage e = (new ProtoMessage(MessageDescriptors.routeNode)).addSubMessage(5);
      e.setInt(6, alternatives == null?0:1);
      e.addMessage(7, Waypoint.toMessage(waypoint));
      if(alternatives != null) {
         for(int i = 0; i < alternatives.length; ++i) {
            Waypoint alternative = alternatives[i];
            if(!alternative.equals(waypoint)) {
               e.addMessage(7, Waypoint.toMessage(alternative));
            }
         }
      }

      return e;
   }

   /**
    * The stream is an int length followed by that many message bytes, and di is cast to
    * InputStream, so it must be one. The concrete class comes from field 2 of the embedded reply,
    * which is flagValue as toDataNode writes it.
    */
   public static Directions read(DataInput di, RemoteIconCache cache) throws IOException {
      ProtoMessage e = new ProtoMessage(MessageDescriptors.SAVED_DIRECTIONS);
      int length = di.readInt();
      e.readFrom((InputStream)di, length);
      ProtoMessage e2 = e.getMessage(2);
      Directions directions = createSubclass(e2.getInt(2), cache);
      if(!directions.applyNode(e)) {
         throw new IOException("Malformed directions stream.");
      } else {
         return directions;
      }
   }

   /**
    * With no old waypoint the incoming one is taken. A query or named-coordinates waypoint is
    * replaced outright. Otherwise old is kept but renamed: it keeps its own name when its source
    * is 3, 4, 6 or 7, and otherwise takes the incoming name, or the incoming query when that name
    * is empty. The panorama id always comes from incoming.
    */
   protected static Waypoint mergeLocation(Waypoint old, Waypoint incoming) {
      return old == null?incoming:(!old.isQuery() && !old.isCoordinatesNamed()?Waypoint.withNames(old, old.getSource() != 4 && old.getSource() != 3 && old.getSource() != 7 && old.getSource() != 6?(StringUtil.isEmpty(incoming.getName())?incoming.getQuery():incoming.getName()):old.getName(), incoming.getStreetViewPanoramaId()):incoming);
   }

   /**
    * Appends to field 2, so callers must write the start before the end; buildNode does.
    */
   protected static void writeLocation(ProtoMessage e, Waypoint waypoint) {
      e.addMessage(2, Waypoint.toMessage(waypoint));
   }

   /**
    * Set by each loadRoute branch that changes the route; isModified reports it and clearModified
    * resets it.
    */
   private void markDirty() {
      this.modified = true;
   }

   public void setSourceNode(ProtoMessage e) {
      this.sourceAttr = e;
   }

   public void setSettings(TravelTime s) {
      this.timestamp = s;
   }

   public void setStartLocation(Waypoint t) {
      this.startPoint = t;
   }

   public void setName(String s) {
      this.name = s;
   }

   public void setRouteIndex(int i) {
      this.flags = i;
   }

   public void setExtraNodes(ProtoMessage[] nodes) {
      this.extraNodeList = nodes;
   }

   /**
    * Rebuilds a directionsReply in the layout loadRoute reads, so a saved request restores itself.
    * The time goes into field 3 only when the departure is not the current time. Only the first
    * segmentCount routes are written, each inside a field 8 entry under field 9.
    */
   private ProtoMessage toDataNode() {
      ProtoMessage e = new ProtoMessage(MessageDescriptors.directionsReply);
      e.setInt(1, this.mode);
      e.setInt(2, this.flagValue);
      if(!this.timestamp.isCurrent()) {
         e.setMessage(3, TimeFormat.toTimeRecord(this.timestamp.getTime()));
      }

      e.setInt(4, this.timestamp.getType());
      e.setInt(13, this.routeType);
      e.addMessage(5, this.buildRouteNode(this.startPoint, this.startAlternatives));
      e.addMessage(5, this.buildRouteNode(this.endPoint, this.endAlternatives));

      int i;
      for(i = 0; i < this.segmentCount; ++i) {
         ProtoMessage e2 = e.addSubMessage(8);
         ProtoMessage e3 = new ProtoMessage(MessageDescriptors.routeSegment);
         this.segments[i].write(e3);
         e2.addMessage(9, e3);
         e.addMessage(8, e2);
      }

      for(i = 0; i < this.waypoints.length; ++i) {
         e.addMessage(12, this.waypoints[i].toProto());
      }

      for(i = 0; i < this.timeNodes.length; ++i) {
         e.addMessage(16, this.timeNodes[i]);
      }

      // Must follow the route loop, because writeTimestamps collects icon keys from the field 8
      // entries written just above.
      this.writeTimestamps(e);

      for(i = 0; i < this.extraNodeList.length; ++i) {
         e.addMessage(14, this.extraNodeList[i]);
      }

      return e;
   }

   // Hands out a distinct id to every instance.
   private static int nextId() {
      synchronized(LOCK) {
         ++instanceCounter;
         return instanceCounter;
      }
   }

   /**
    * Any number other than 1, 2 or 3, including the default -1 and 0, yields a RouteDirections.
    */
   private static Directions createSubclass(int i, RemoteIconCache cache) {
      switch(i) {
      case 1:
         return new ChannelPacket(cache);
      case 2:
         return new ListPacket(cache);
      case 3:
         return new DirectionsRecord(cache);
      default:
         return new RouteDirections(cache);
      }
   }

   /**
    * Without a cache, icon handling in loadRoute is skipped. The empty-query waypoints are
    * queries, so mergeLocation replaces them with the reply's locations; with stored null the
    * merge path is always taken.
    */
   public static Directions fromNode(ProtoMessage e) {
      Directions directions = createSubclass(e.getInt(2), (RemoteIconCache)null);
      directions.setStartLocation(Waypoint.ofQuery(""));
      directions.setEndLocation(Waypoint.ofQuery(""));
      directions.loadRoute(e, (ProtoMessage[])null);
      return directions;
   }

   public static int sizeOf(ProtoMessage e) {
      return e.hasField(13)?4:1;
   }

   /**
    * Four bytes per entry plus one. Example: a 12-byte field 9 gives 4, and an absent field gives
    * 1.
    */
   public static int countPoints(ProtoMessage e) {
      byte[] data = e.getBytes(9);
      return data != null?data.length / 4 + 1:1;
   }

   /**
    * An invalid route yields null, which loadRoute stores as is and counts as a route without
    * text.
    */
   private TrackSegments loadSegment(ProtoMessage e) {
      TrackSegments segment = new TrackSegments(this, e);
      return !segment.isValid()?null:segment;
   }

   /**
    * Field 6 values 0, 1 and 4 mean the reply's location replaces the request's. loadRoute treats
    * 2 as resolved separately, without replacing the location.
    */
   private boolean isValidMode(ProtoMessage e) {
      int mode = e.getInt(6);
      return mode == 0 || mode == 1 || mode == 4;
   }

   /**
    * Field 25 holds panoramas; when it is absent, the previous extraNodes array stays as it was.
    */
   private void readExtras(ProtoMessage e) {
      int i;
      if(e.hasField(25)) {
         i = e.getCount(25);
         this.extraNodes = new Panorama[i];

         for(int i1 = 0; i1 < i; ++i1) {
            ProtoMessage e2 = e.getMessageAt(25, i1);
            this.extraNodes[i1] = Panorama.fromProto(e2);
         }
      }

   }

   /**
    * Field 10 carries the cache version in field 17 and icon entries in field 1 (key in 2, bytes
    * in 3). retainKeys is given every key the reply's routes reference. An entry is added to the
    * cache only when its key is missing from the returned table, or for every entry when that
    * table is null.
    */
   private void readTimestamps(ProtoMessage e) {
      if(this.cache != null) {
         ProtoMessage e2 = e.getMessage(10);
         if(e2 != null) {
            int i = e2.getInt(17);
            this.cache.setVersion(i);
         }

         Hashtable hashtable = this.cache.retainKeys(collectTimestamps(e));
         if(e2 != null) {
            int count = e2.getCount(1);

            for(int i2 = 0; i2 < count; ++i2) {
               ProtoMessage entry = e2.getMessageAt(1, i2);
               if(entry != null) {
                  long key = entry.getLong(2);
                  if(hashtable == null || !hashtable.containsKey(new Long(key))) {
                     this.cache.addIcon(entry.getBytes(3), key);
                  }
               }
            }
         }
      }

   }

   /**
    * Mirror of readTimestamps: writes the cache version, plus one entry for each key referenced by
    * the routes that has non-empty cached bytes; keys without data are left out.
    */
   private void writeTimestamps(ProtoMessage e) {
      if(this.cache != null) {
         Hashtable hashtable = collectTimestamps(e);
         ProtoMessage e2 = new ProtoMessage(MessageDescriptors.routeNode);
         e2.setInt(17, this.cache.getVersion());
         Enumeration keys = hashtable.keys();

         while(keys.hasMoreElements()) {
            long key = ((Long)keys.nextElement()).longValue();
            byte[] data = this.cache.getData(key);
            if(data != null && data.length != 0) {
               ProtoMessage e3 = e2.addSubMessage(1);
               e3.setLong(2, key);
               e3.setBytes(3, data);
               e2.addMessage(1, e3);
            }
         }

         e.setMessage(10, e2);
      }

   }

   /**
    * Walks field 8 (routes), then 9 (route bodies), then 10 (entries) and gathers each field 12
    * long. The table maps each key to itself and is used as a set, so repeated keys collapse to
    * one.
    */
   private static Hashtable collectTimestamps(ProtoMessage e) {
      Hashtable hashtable = new Hashtable();
      int i = e.getCount(8);

      for(int i2 = 0; i2 < i; ++i2) {
         ProtoMessage e2 = e.getMessageAt(8, i2);
         int i3 = e2.getCount(9);

         for(int i4 = 0; i4 < i3; ++i4) {
            ProtoMessage e3 = e2.getMessageAt(9, i4);
            int i5 = e3.getCount(10);

            for(int i6 = 0; i6 < i5; ++i6) {
               ProtoMessage e4 = e3.getMessageAt(10, i6);
               if(e4.hasField(12)) {
                  Long longValue = new Long(e4.getLong(12));
                  hashtable.put(longValue, longValue);
               }
            }
         }
      }

      return hashtable;
   }

   /**
    * A message whose only content is field 16 holding 0; buildDataNode places it in field 1.
    */
   private ProtoMessage emptyNode() {
      ProtoMessage e = new ProtoMessage(null);
      e.addInt(16, 0);
      return e;
   }

   public int getMode() {
      return this.mode;
   }

   /**
    * True only for modes 1, 3, 4, 5 and 6; the default -1 gives false.
    */
   public boolean isDrivingMode() {
      switch(this.mode) {
      case 1:
      case 3:
      case 4:
      case 5:
      case 6:
         return true;
      default:
         return false;
      }
   }

   /**
    * Mode 3 fills string 115 with the query of the unresolved waypoint, preferring the start, and
    * gives null when neither is unresolved or the query is empty. Mode 5 gives string 630, and
    * every other mode gives 626.
    */
   public String getModeDescription() {
      String modeLabel;
      switch(this.getMode()) {
      case 3:
         String text = null;
         if(this.isStartAlternate()) {
            text = this.getStartWaypoint().getQuery();
         } else if(this.isEndAlternate()) {
            text = this.getEndWaypoint().getQuery();
         }

         if(!StringUtil.isEmpty(text)) {
            modeLabel = StringUtil.format(StringLookup.lookup(115), text);
         } else {
            modeLabel = null;
         }
         break;
      case 5:
         modeLabel = StringLookup.lookup(630);
         break;
      default:
         modeLabel = StringLookup.lookup(626);
      }

      return modeLabel;
   }

   public Waypoint[] getStartAlternatives() {
      return this.startAlternatives;
   }

   public Waypoint[] getEndAlternatives() {
      return this.endAlternatives;
   }

   public boolean isMarked() {
      return this.state == 1;
   }

   public boolean isFinalFlag() {
      return this.finished;
   }

   public void markComplete() {
      this.state = 1;
      this.finished = true;
   }

   public RemoteIconCache getCache() {
      return this.cache;
   }

   /**
    * Example: identity 5 while showing route 2 gives 7.
    */
   public int getIdentity() {
      return this.identity + this.segmentIndex;
   }

   /**
    * This and the getters down to getEndNode call currentSegment without a null check, so they
    * need a loaded route with segmentIndex in range.
    */
   public int getLength() {
      return this.currentSegment().getStartOffset();
   }

   public boolean hasLength() {
      return this.currentSegment().hasStartOffset();
   }

   public int getLengthValue() {
      return this.currentSegment().getIndexOffset();
   }

   public boolean hasGeometryFlag() {
      return this.currentSegment().hasRange();
   }

   public String getSummary() {
      return this.currentSegment().getLabel();
   }

   public ProtoMessage getStartNode() {
      return this.currentSegment().getStartNode();
   }

   public ProtoMessage getEndNode() {
      return this.currentSegment().getEndNode();
   }

   public TravelTime getDepartureTime() {
      return this.timestamp;
   }

   /**
    * False both when there is no route and when the route has no points.
    */
   public boolean hasExtraNodes() {
      TrackSegments segment = this.currentSegment();
      if(segment == null) {
         return false;
      } else {
         E6Point[] points = segment.getPoints();
         return points != null && points.length > 0;
      }
   }

   public void clearSegments() {
      this.currentSegment().collapsePairs();
   }

   public void resetSegments() {
      this.currentSegment().expandGroups();
   }

   /**
    * Counts as empty when no route is shown.
    */
   public boolean isEmptySegments() {
      return this.currentSegment() == null?true:this.currentSegment().hasSplitEntry();
   }

   /**
    * False without a route; otherwise the route's paired state.
    */
   public boolean hasError() {
      TrackSegments segment = this.currentSegment();
      return segment != null?segment.isPaired():false;
   }

   public int getWaypointCount() {
      return this.waypoints.length;
   }

   /**
    * True as soon as any leg of the current route has a size of at least 0; with no route the loop
    * does not run and the answer is false.
    */
   public boolean hasPassedWaypoint() {
      for(int i = 0; i < this.getSegmentPointCount(); ++i) {
         if(this.getSegmentAt(i).getSize() >= 0) {
            return true;
         }
      }

      return false;
   }

   public boolean hasTimeNodes() {
      return this.timeNodes.length > 0;
   }

   @Override
   public int getTypeCode() {
      return 28;
   }

   @Override
   public int getLegCount(int value) {
      return this.currentSegment().getEntryValue(value);
   }

   @Override
   public ZoomLevel fitZoom(MapView mapView) {
      TrackSegments segment = this.currentSegment();
      if(segment != null) {
         E6Point[] geoms = new E6Point[]{segment.getFirstPoint(), segment.getLastPoint()};
         return mapView.computeZoom(geoms, segment.firstPoint);
      } else {
         return null;
      }
   }

   /**
    * The last entry gets the 'e' glyph and all others 't'; cache is not used. Example: with 5
    * entries, i = 4 gives 'e'.
    */
   public String getStepLabel(int i, RemoteIconCache cache) {
      return i == this.getTotal() - 1?UIHelper.prefixGlyph('e'):UIHelper.prefixGlyph('t');
   }

   /**
    * The step label under the name the editor's rows ask for it.
    */
   public String formatLabel(int i, RemoteIconCache cache) {
      return this.getStepLabel(i, cache);
   }

   /**
    * A negative bound returns the route's whole point array. Otherwise both leg indexes are mapped
    * to point indexes and the inclusive range is copied. Example: legs starting at points 10 and
    * 25 give 16 points. The end leg must not start before the start leg, or the array size is
    * negative.
    */
   public E6Point[] getPointsRange(int startPoint, int endPoint) {
      TrackSegments segment = this.currentSegment();
      if(segment == null) {
         return null;
      } else {
         if(startPoint < 0 || endPoint < 0) {
            return segment.getPoints();
         }

         int startIdx = segment.getLegPoint(startPoint);
         int endIdx = segment.getLegPoint(endPoint);
         E6Point[] result = new E6Point[endIdx - startIdx + 1];

         for(int i = startIdx; i <= endIdx; ++i) {
            result[i - startIdx] = segment.getPoints()[i];
         }

         return result;
      }
   }

   /**
    * copyInstance builds the concrete copy; departure, step offset and the extraNodeList reference
    * (the same array, not a duplicate) are then carried over.
    */
   public Directions copyDirections() {
      Directions copy = this.copyInstance();
      copy.setSettings(this.getDepartureTime());
      copy.setExtraNodes(this.getExtraNodes());
      copy.stepOffset = this.stepOffset;
      return copy;
   }

   public String getName() {
      return this.name != null?this.name:"";
   }

   public Panorama[] getWaypointsArray() {
      return this.extraNodes;
   }

   @Override
   public void setKind(byte state) {
      this.currentState = state;
   }

   /**
    * Clamps to the last entry. Example: with 4 entries, 9 becomes 3. With 0 entries the clamp
    * yields -1, which resets currentState to 0. A non-negative index raises the state from 0 to 1
    * and otherwise only moves the index.
    */
   @Override
   public void setCount(int index) {
      if(index >= this.getTotal()) {
         index = this.getTotal() - 1;
      }

      if(index < 0) {
         this.currentState = 0;
         this.pointIndex = index;
      } else if(this.currentState == 0) {
         this.pointIndex = index;
         this.currentState = 1;
      } else {
         this.pointIndex = index;
      }

   }

   /**
    * Null when no reply is loaded or segmentIndex is outside the array, including a null slot left
    * behind when parsing ran out of memory.
    */
   public TrackSegments currentSegment() {
      return this.segments != null && this.segmentIndex >= 0 && this.segmentIndex < this.segments.length?this.segments[this.segmentIndex]:null;
   }

   public int getSegmentPointCount() {
      TrackSegments segment = this.currentSegment();
      return segment == null?0:segment.getLegCount();
   }

   /** EditorView's name for getSegmentPointCount: the points its segment items run between. */
   public int segmentPointCount() {
      return this.getSegmentPointCount();
   }

   public int getRouteIndex() {
      return this.flags;
   }

   public String getDistanceText() {
      return this.description;
   }

   public String getTimeText() {
      return this.summary;
   }

   /**
    * A time range is built only when both end nodes format to non-empty times. It is joined with
    * the duration through string 645 when hasLength holds. Distance is the fallback only when
    * nothing else was appended and the length value is positive. Example: no times but a length
    * gives the duration alone.
    */
   public String buildSummaryText() {
      StringBuffer buf = new StringBuffer();
      String startTime = TimeFormat.formatRecordTime(this.getStartNode());
      String endTime = TimeFormat.formatRecordTime(this.getEndNode());
      String timeRange = "";
      if(!StringUtil.isEmpty(startTime) && !StringUtil.isEmpty(endTime)) {
         timeRange = StringUtil.formatPair(StringLookup.lookup(912), startTime, endTime);
      }

      if(this.hasLength()) {
         String duration = TimeFormat.formatDuration(this.getLength());
         if(!StringUtil.isEmpty(timeRange)) {
            buf.append(StringUtil.formatPair(StringLookup.lookup(645), timeRange, duration));
         } else {
            buf.append(duration);
         }
      }

      if(buf.length() == 0 && this.getLengthValue() > 0) {
         buf.append(DistanceFormat.formatDistance(this.getLengthValue(), this.getRouteTypeValue()));
      }

      return buf.toString();
   }

   /**
    * isTextValid is true only when every route in the last full load parsed and had a label.
    */
   public String buildNoteText() {
      return this.isTextValid?this.getSummary():"";
   }

   /**
    * The space is added only when both parts are non-empty.
    */
   public String buildFullText() {
      StringBuffer buf = new StringBuffer();
      buf.append(this.buildSummaryText());
      String note = this.buildNoteText();
      if(buf.length() > 0 && note.length() > 0) {
         buf.append(" ");
      }

      buf.append(note);
      return buf.toString();
   }

   public PairedSelection createInfo() {
      return new PairedSelection(this.getStartWaypoint(), this.getEndWaypoint(), this.getRouteMessage());
   }

   public Waypoint getSavedStart() {
      return this.savedStart;
   }

   /**
    * savedEnd holds the end waypoint from before the last reply.
    */
   public Waypoint getSavedEnd() {
      return this.savedEnd;
   }

   public abstract int getMaxRouteCount();

   public int getRouteTypeValue() {
      return this.routeType;
   }

   public boolean isRouteFinal() {
      return this.hasGeometry;
   }

   public int getSourceValue() {
      return this.offsetValue;
   }

   public int getSegmentIndex() {
      return this.segmentIndex;
   }

   public int getSegmentCount() {
      return this.segmentCount;
   }

   public E6Point getStartPoint() {
      return this.currentSegment() != null?this.currentSegment().getFirstPoint():this.startPoint.getCoordinates();
   }

   public E6Point getEndPoint() {
      return this.currentSegment() != null?this.currentSegment().getLastPoint():this.endPoint.getCoordinates();
   }

   public E6Point getPointAt(int i) {
      return this.currentSegment().getLegStart(i);
   }

   /**
    * In mode 3, a start that loadRoute did not resolve (field 6 not 0, 1, 2 or 4) counts as
    * alternate.
    */
   public boolean isStartAlternate() {
      return this.mode == 3 && !this.startValid;
   }

   public boolean isEndAlternate() {
      return this.mode == 3 && !this.endValid;
   }

   /**
    * A panorama id on the start or end wins; otherwise the answer comes from the current route,
    * which must then exist.
    */
   public boolean hasNamedSegment() {
      return this.getStartWaypoint() != null && !StringUtil.isEmpty(this.getStartWaypoint().getStreetViewPanoramaId())?true:(this.getEndWaypoint() != null && !StringUtil.isEmpty(this.getEndWaypoint().getStreetViewPanoramaId())?true:this.currentSegment().hasFlaggedEntry());
   }

   abstract int getSourceIndex();

   public int[] getPathIndexes() {
      return this.pathIndexes;
   }

   public LocationRecord getWaypointIndex(int idx) {
      return idx >= 0 && idx < this.waypoints.length?this.waypoints[idx]:null;
   }

   /** The route alert at index i (reply field 16: text 1, detail 2, link 3), as route field 17 lists them. */
   public ProtoMessage getAlert(int i) {
      return this.timeNodes[i];
   }

   /**
    * Measures the character at position 1 of each step label, using the icon cache when it can
    * render that character and the top overlay otherwise. The result is never below the overlay
    * height of 's'.
    */
   public int computeMaxWidth() {
      UIHelper c = UIHelper.getInstance();
      RemoteIconCache iconCache = c.getIconCache();
      int maxW = 0;

      for(int i = 0; i < this.getTotal(); ++i) {
         String step = this.getStepLabel(i, iconCache);
         if(!StringUtil.isEmpty(step)) {
            char charAt = step.charAt(1);
            maxW = Math.max(maxW, iconCache.canRender(charAt)?iconCache.getHeight(charAt):c.getTopOverlay().getHeight(charAt));
         }
      }

      return Math.max(maxW, c.getTopOverlay().getHeight('s'));
   }

   @Override
   public int getIndex() {
      return this.pointIndex;
   }

   public ChatRecord getSegmentAt(int i) {
      return this.currentSegment().getLeg(i);
   }

   @Override
   public byte getKind() {
      return this.currentState;
   }

   /**
    * Index -1 means no step is selected and yields null; other negative indexes are passed to
    * getItem.
    */
   @Override
   public TreeNode getLastItem() {
      int i = this.getIndex();
      return i != -1?this.getItem(i):null;
   }

   public boolean isSegmentValid(int i) {
      return this.currentSegment().isDoubled(i);
   }

   @Override
   public boolean isEnabled() {
      return true;
   }

   @Override
   public int getTotal() {
      TrackSegments segment = this.currentSegment();
      return segment == null?0:segment.getEntryCount();
   }

   @Override
   public TreeNode getItem(int i) {
      TrackSegments segment = this.currentSegment();
      return segment == null?null:segment.getEntry(i);
   }

   @Override
   public Waypoint getStartWaypoint() {
      return this.startPoint;
   }

   @Override
   public Waypoint getEndWaypoint() {
      return this.endPoint;
   }

   public void setEndLocation(Waypoint t) {
      this.endPoint = t;
   }

   public void setOffset(int offset) {
      this.offsetValue = offset;
   }

   /**
    * Switching routes resets the selected step to the first one.
    */
   public void setSegmentIndex(int idx) {
      this.segmentIndex = idx;
      this.pointIndex = 0;
   }

   public boolean isNotFinal() {
      return false;
   }

   @Override
   public boolean isOpenFlag() {
      return !this.isMarked();
   }

   @Override
   public boolean isBackground() {
      return false;
   }

   @Override
   public boolean isRetryable() {
      return true;
   }

   @Override
   public final void onCancel() {
   }

   /** The flag value, as copies take it over (setFlagValue). */
   public int getFlagField() {
      return getFlagValue();
   }

   public int getFlagValue() {
      return this.flagValue;
   }

   public boolean isFlagZero() {
      return this.flagValue == 0;
   }

   public boolean isFlagOne() {
      return this.flagValue == 1;
   }

   public boolean isFlagThree() {
      return this.flagValue == 3;
   }

   public ProtoMessage[] getExtraNodes() {
      return this.extraNodeList;
   }

   public ProtoMessage getSourceAttr() {
      return this.sourceAttr;
   }

   public int getSourceFlags() {
      return this.sourceFlags;
   }

   public boolean isModified() {
      return this.modified;
   }

   public void clearModified() {
      this.modified = false;
   }

   /**
    * loadRoute runs first so that sourceAttr and sourceFlags are current. When the reply carries a
    * time and the departure type is not 2, the departure is rebuilt from them.
    */
   @Override
   public boolean readFrom(DataInput di) throws IOException {
      ProtoMessage e = ProtoCodec.readMessage(MessageDescriptors.directionsReply, di);
      boolean loaded = this.loadRoute(e, (ProtoMessage[])null);
      if(e.hasField(3) && this.timestamp.getType() != 2) {
         this.timestamp = TravelTime.of(TimeFormat.toDate(this.sourceAttr), this.sourceFlags);
      }

      if(this.isMarked()) {
         DIRECTIONS_TAG.cancel();
         DIRECTIONS_TIME_TAG.record();
      } else {
         DIRECTIONS_TIME_TAG.cancel();
         DIRECTIONS_TAG.record();
      }

      return loaded;
   }

   /**
    * The order of the two field 3 entries matters: applyNode reads them back as stored[0] for the
    * start and stored[1] for the end. Field 7 records the collapsed state, and applyNode calls
    * resetSegments when it finds it.
    */
   public void writeTo(DataOutput dto) throws IOException {
      ProtoMessage e = new ProtoMessage(MessageDescriptors.SAVED_DIRECTIONS);
      e.setMessage(2, this.toDataNode());
      e.addMessage(3, this.startPoint.toMessage());
      e.addMessage(3, this.endPoint.toMessage());
      if(!StringUtil.isEmpty(this.getName())) {
         e.setString(1, this.getName());
      }

      e.setInt(4, this.getSegmentIndex());
      if(this.hasError() && !this.isEmptySegments()) {
         e.setBool(7, true);
      }

      e.writeTo((OutputStream)dto);
   }

   /**
    * Only modes 1 and 2 produce a list. A list of 0 or 1 entries becomes null, so hasAlternatives
    * is true only when there is a real choice.
    */
   protected Waypoint[] readAlternatives(ProtoMessage e) {
      int mode = e.getInt(6);
      int count = e.getCount(7);
      Waypoint[] options;
      if(mode != 2 && mode != 1) {
         options = null;
      } else {
         options = new Waypoint[count];

         for(int i = 0; i < count; ++i) {
            options[i] = Waypoint.fromMessage(e.getMessageAt(7, i), e);
         }

         if(options.length <= 1) {
            options = null;
         }
      }

      return options;
   }

   abstract Directions copyInstance();

   @Override
   public int getValue(int index) {
      return index;
   }

   /**
    * The stored waypoints (field 3) and the name are read before loadRoute so they take precedence
    * over the reply's locations. The departure comes from the reply's time, or now when there is
    * none. The route index and collapsed state are restored only after a successful load.
    */
   protected boolean applyNode(ProtoMessage e) {
      int i;
      ProtoMessage[] stored = new ProtoMessage[e.getCount(3)];

      for(i = 0; i < stored.length; ++i) {
         stored[i] = e.getMessageAt(3, i);
      }

      if(e.hasField(1)) {
         this.setName(e.getString(1));
      }

      this.setOffset((int)ProtoCodec.readLong(e, 5));
      boolean loaded = this.loadRoute(e.getMessage(2), stored);
      if(this.sourceAttr != null) {
         Date d = new Date(TimeFormat.getTimeMillis(this.sourceAttr));
         this.timestamp = TravelTime.of(d, this.sourceFlags);
      } else {
         this.timestamp = TravelTime.current();
      }

      if(loaded) {
         this.setSegmentIndex((int)ProtoCodec.readLong(e, 4));
         if(e.getBool(7)) {
            this.resetSegments();
         }
      }

      return loaded;
   }

   /**
    * An unmarked load discards every route and rebuilds all reply state. When field 2 is empty,
    * only routeType and mode 4 are set. When field 5 does not hold exactly two entries (start and
    * end), mode, flag, time and texts are updated but no routes are built.
    */
   protected boolean loadRoute(ProtoMessage e, ProtoMessage[] stored) {
      ProtoMessage e3;
      if(this.isMarked()) {
         // A marked request only refreshes the first route.
         this.finished = false;
         boolean created;
         if(this.segments != null && this.segments.length != 0) {
            created = false;
         } else {
            this.segments = new TrackSegments[]{new TrackSegments(this)};
            created = true;
         }

         if(e.getInt(1) == 0 && e.getCount(8) > 0) {
            e3 = e.getMessageAt(8, 0);
            this.segments[0].reload(e3.getMessage(9), created);
         } else {
            // Without a fresh first route the existing one only has its main index reset to 0.
            this.segments[0].mainIndex = 0;
         }

         this.markDirty();
      } else {
         this.segments = null;
         this.segmentCount = 0;
         this.routeType = e.getInt(13);
         if(e.getCount(2) <= 0) {
            this.mode = 4;
         } else {
            this.flagValue = e.getIntOrDefault(2, 0);
            // The concrete class decides which route is shown first.
            this.segmentIndex = this.getSourceIndex();
            this.mode = e.getInt(1);
            this.startValid = this.mode != 3;
            this.endValid = this.mode != 3;
            if(e.hasField(3)) {
               this.sourceAttr = e.getMessage(3);
               this.sourceFlags = ProtoCodec.readInt(e, 4);
            }

            this.description = e.getString(11);
            this.summary = e.getString(22);
            if(e.getCount(5) == 2) {
               // Keeps the request's own waypoints before the reply's locations replace them.
               this.savedStart = this.startPoint;
               this.savedEnd = this.endPoint;
               ProtoMessage startNode = e.getMessageAt(5, 0);
               ProtoMessage providedLoc = startNode.getMessageAt(7, 0);
               this.startValid = this.isValidMode(startNode);
               if(this.startValid) {
                  // A waypoint from a saved file takes precedence, combined with the reply's
                  // location; otherwise the reply's location is merged into the current one.
                  if(stored != null && stored.length >= 1) {
                     this.startPoint = Waypoint.fromMessageWithPlacemark(stored[0], providedLoc);
                  } else {
                     this.startPoint = mergeLocation(this.startPoint, Waypoint.fromMessage(providedLoc, startNode));
                  }
               }

               this.startAlternatives = this.readAlternatives(startNode);
               // Mode 2 counts as resolved even though the location was not replaced above.
               this.startValid = startNode.getInt(6) == 2 | this.startValid;
               ProtoMessage endNode = e.getMessageAt(5, 1);
               ProtoMessage providedLoc2 = endNode.getMessageAt(7, 0);
               this.endValid = this.isValidMode(endNode);
               if(this.endValid) {
                  if(stored != null && stored.length >= 2) {
                     this.endPoint = Waypoint.fromMessageWithPlacemark(stored[1], providedLoc2);
                  } else {
                     this.endPoint = mergeLocation(this.endPoint, Waypoint.fromMessage(providedLoc2, endNode));
                  }
               }

               this.endAlternatives = this.readAlternatives(endNode);
               this.endValid = endNode.getInt(6) == 2 | this.endValid;
               this.hasGeometry = e.getBool(19);
               this.segmentCount = e.getCount(8);
               // Example: a maximum of 3 with 5 routes in the reply keeps the first 3 and sets
               // mode 4.
               if(this.segmentCount > this.getMaxRouteCount()) {
                  this.segmentCount = this.getMaxRouteCount();
                  this.mode = 4;
               }

               this.segments = new TrackSegments[this.segmentCount];
               this.isTextValid = true;

               int index = 0;
               try {
                  for(; index < this.segmentCount; ++index) {
                     ProtoMessage routeNode = e.getMessageAt(8, index);
                     this.segments[index] = this.loadSegment(routeNode.getMessage(9));
                     if(this.segments[index] == null || StringUtil.isEmpty(this.segments[index].getLabel())) {
                        this.isTextValid = false;
                     }
                  }
               } catch (OutOfMemoryError oom) {
                  // Keep the routes parsed before memory ran out.
                  this.segmentCount = index;
                  // The slot where parsing stopped is cleared; with no route kept, mode 4 marks
                  // the reply as having none.
                  this.segments[this.segmentCount] = null;
                  if(this.segmentCount == 0) {
                     this.mode = 4;
                  }
               }

               // Each field 12 entry gives two strings (fields 1 and 2) and a point (field 3).
               int waypointCount = e.getCount(12);
               this.waypoints = new LocationRecord[waypointCount];

               for(int w = 0; w < waypointCount; ++w) {
                  ProtoMessage waypointNode = e.getMessageAt(12, w);
                  this.waypoints[w] = new LocationRecord(this, waypointNode.getString(1), waypointNode.getString(2), ProtoCodec.readPoint(waypointNode, 3));
               }

               int timeNodeCount = e.getCount(16);
               this.timeNodes = new ProtoMessage[timeNodeCount];

               for(int t = 0; t < timeNodeCount; ++t) {
                  this.timeNodes[t] = e.getMessageAt(16, t);
               }

               this.readTimestamps(e);
               // Each field 14 entry is kept whole in extraNodeList, which buildNode sends back as
               // field 10 of the next request.
               int pathCount = e.getCount(14);
               this.pathIndexes = new int[pathCount];
               this.extraNodeList = new ProtoMessage[pathCount];

               for(int p = 0; p < pathCount; ++p) {
                  ProtoMessage pathNode = e.getMessageAt(14, p);
                  this.pathIndexes[p] = pathNode.getInt(1);
                  this.extraNodeList[p] = pathNode;
               }

               this.readExtras(e);
               this.markDirty();
            }
         }
      }

      return true;
   }

   /**
    * Lists the cache version and every key it holds, so the reply can leave out icons that are
    * already cached; field 1 always carries emptyNode.
    */
   protected ProtoMessage buildDataNode() {
      ProtoMessage e = new ProtoMessage(MessageDescriptors.timestamps);
      if(this.cache != null) {
         e.setInt(2, this.cache.getVersion());
         long[] keys = this.cache.getKeys();

         for(int i = 0; i < keys.length; ++i) {
            e.addLong(3, keys[i]);
         }
      }

      e.setMessage(1, this.emptyNode());
      return e;
   }

   /**
    * The start and end are written in that order into field 2. The step offset is sent only when
    * non-zero, and the source node only when present. Fields 16, 21 and 28 are always true, while
    * field 27 is false only when flagValue is 1.
    */
   public ProtoMessage buildNode(int version) {
      ProtoMessage e = new ProtoMessage(MessageDescriptors.routeInfo);
      e.addInt(1, version);
      writeLocation(e, this.getStartWaypoint());
      writeLocation(e, this.getEndWaypoint());
      e.setInt(5, this.getMaxRouteCount());
      e.setInt(7, this.state);
      if(this.stepOffset != 0) {
         e.setInt(8, this.stepOffset);
      }

      if(this.sourceNode != null) {
         e.setMessage(9, this.sourceNode);
      }

      if(NavSettings.isOfflineCapable()) {
         e.setBool(11, true);
      }

      e.setBool(28, true);

      for(int i = 0; i < this.extraNodeList.length; ++i) {
         e.addMessage(10, this.extraNodeList[i]);
      }

      e.setBool(16, true);
      e.setBool(21, true);
      e.setBool(27, !this.isFlagOne());
      return e;
   }

   /** The source node, as copies take it over (setSourceNode); getRouteMessage answers the same. */
   public ProtoMessage getSourceNodeData() {
      return this.sourceNode;
   }

   @Override
   public ProtoMessage getRouteMessage() {
      return this.sourceNode;
   }

   @Override
   public E6Point[] getPoints() {
      return this.getPointsRange(-1, -1);
   }

   @Override
   public E6Point getCenter() {
      TrackSegments segment = this.currentSegment();
      return segment != null?segment.firstPoint:null;
   }

   /**
    * Sets sourceFlags, which applyNode and readFrom combine with sourceAttr to build the
    * departure; flagValue is left as it is.
    */
   public void setFlagValue(int f) {
      this.sourceFlags = f;
   }

   /**
    * Needs a loaded route; the value is the entry's duration as TrackSegments reports it.
    */
   public long getPointDistance(int index) {
      return this.currentSegment().getEntryDuration(index);
   }

   public boolean hasAlternatives() {
      return this.getStartAlternatives() != null || this.getEndAlternatives() != null;
   }

   /** The start, as RouteSession sets it. */
   @Override
   public void setStartWaypoint(Waypoint t) {
      setStartLocation(t);
   }

   /** The end, which getEndWaypoint answers. */
   @Override
   public void setEndWaypoint(Waypoint t) {
      setEndLocation(t);
   }

   /**
    * Moves the trip asked for by step (+1 the next one, -1 the one before): the signed offset the
    * request sends as field 8, which copies take over.
    */
   public void setCount2(int step) {
      // Offsets accumulate. Example: two calls with +1 and one with -1 leave 1.
      this.stepOffset += step;
   }

   /** The trip offset setCount2 moved the request by, 0 for the trip of the departure time. */
   public int getStepOffset() {
      return this.stepOffset;
   }

   /** A marked request (isMarked), which only refreshes its first route and is not stored again. */
   public boolean isLocked() {
      return this.isMarked();
   }

   /** The shown route's stops with their legs (currentSegment), null without a route. */
   public TrackSegments getEstimates() {
      return this.currentSegment();
   }

   /** The shown route's main index (TrackSegments.getMainIndex), -1 without a route. */
   public int getDefaultPosition() {
      TrackSegments segment = this.currentSegment();
      return segment == null ? -1 : segment.getMainIndex();
   }
}
