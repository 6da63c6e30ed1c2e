/*
 * Shows a route's directions as a list of rows over the map and keeps the map, the labels and the
 * key commands in step with the selected row. The inherited itemList holds the model, and its
 * runtime type (ChannelPacket, ListPacket, DirectionsRecord or RouteDirections) decides which map
 * paths, labels and rebuilt models are used. Keys pass through onKey to handleKey or handleNavKey,
 * and menu commands arrive as numeric states in visit, which selects rows, shows steps, starts
 * navigation or switches capture mode. Capture swaps currentView with savedTool, a sub-edit lives
 * in pendingAction2, and result codes pushed on the screen's stack steer how finish leaves.
 * itemList must be set by bindItems, readState or onPause before any typed getter casts it.
 */
package view;

import geo.E6Point;
import geo.ZoomLevel;
import app.directions.ByteStream;
import app.directions.ChannelPacket;
import app.directions.ChatRecord;
import app.directions.Directions;
import app.directions.DirectionsRecord;
import app.directions.ListPacket;
import app.directions.PairedSelection;
import app.directions.RouteComposite;
import app.directions.RouteDirections;
import app.directions.RouteNode;
import app.directions.RouteSession;
import app.directions.StringLookup;
import app.directions.TravelTime;
import app.directions.TreeNode;
import app.directions.Waypoint;
import app.map.DistanceFormat;
import app.map.KeyBindings;
import app.map.LabelFormatter;
import app.map.MapController;
import app.map.PathSource;
import app.map.RemoteIconCache;
import app.map.RouteStore;
import app.map.SegmentItem;
import app.map.TimeFormat;
import app.map.TrackController;
import app.map.TrackItem;
import app.map.UIHelper;
import app.map.ViewportConfig;
import app.server.StepListEntry;
import app.server.StatsReporter;
import app.ui.ActionResult;
import input.KeyEventData;
import input.Layer;
import proto.ProtoMessage;
import R.AppContext;
import R.ErrorLog;
import R.Log2;
import graphics.Image;
import map.MapView;
import model.Component;
import model.ItemAction;
import server.LocationProviderSet;
import store.ByteCache;
import util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class EditorView
  extends BaseListScreen
{
  /**
   * Request id handed to RouteStore.loadRoute when startCapture builds the capture view.
   */
  private static final int REQID_COMMIT_TOOL = 169;

  /**
   * Main index recorded by onPrepareList for a RouteDirections model that has a length;
   * getTotalTimeText adds it to the route length, and isKeepState compares it with the current
   * main index.
   */
  private int savedIndex2;
  /**
   * Sub-edit component made by startSubEdit; it stays non-null until disposePendingAction disposes
   * it, and finish uses its presence to pick the sub-edit exit.
   */
  private Component pendingAction2;
  /**
   * Label from describeNode taken at the last switchRoot; isKeepState reports a change when the
   * current model describes differently.
   */
  private String savedTitle = null;
  /**
   * View set aside while capture runs; a non-null value is what isCapturing tests.
   */
  private Component savedTool = null;
  /**
   * Becomes true in enterListState; until then getScrollOffset returns -1.
   */
  boolean active2 = false;
  /**
   * Location providers; may be null, which isTrackingAvailable treats as no tracking.
   */
  LocationProviderSet tracker;

  /**
   * Starts without items; itemList is set later through bindItems or readState.
   */
  public EditorView(MapController mapController, MapView mapView, TrackController trackController, LocationProviderSet locationProviders)
  {
    super(mapController, mapView, trackController);
    tracker = locationProviders;
  }

  /**
   * Passes the initial items to the base screen, which is expected to bind them.
   */
  public EditorView(MapController mapController, MapView mapView, TrackController trackController,
      LocationProviderSet locationProviders, ByteStream items) {
    super(mapController, mapView, trackController, items);
    tracker = locationProviders;
  }

  /**
   * For a map point, rebuilds the waypoint as a resolved one from its query, coordinates,
   * fingerprint, name and panorama id; any other waypoint is returned as is. insertRow applies it
   * to both ends before swapping them.
   */
  private Waypoint trimmed(Waypoint wp)
  {
    return wp.isMapPoint() ? Waypoint.ofResolved(
        wp.getQuery(), wp.getCoordinates(), wp.getFingerprint(),
        wp.getName(), wp.getStreetViewPanoramaId()) : wp;
  }

  /**
   * Text for start and end rows when inline editing applies. A start row gives the title, an
   * optional subject line, then the body with or without the stamp from formatTitle. An end row
   * gives the sender with the caption stamp, or the sender plus a distance line when the position
   * is positive. Any other node yields an empty primary. The getSheet cast holds because
   * getCellInfo calls this only when canEditInline, which requires a ChannelPacket.
   */
  private TextPair buildEndpointText(RouteNode waypoint)
  {
    ChatRecord record = waypoint.getOwner();
    StringBuffer buffer = new StringBuffer();
    if(waypoint.isStart())
    {
      buffer.append(record.getTitle());
      if (!StringUtil.isEmpty(record.getSubject()))
      {
        buffer.append('\n');
        buffer.append(StringUtil.format(StringLookup.lookup(164),record.getSubject()));
      }
      buffer.append('\n');
      String stamp = formatTitle(record);
      if (StringUtil.isEmpty(stamp))
        buffer.append(StringUtil.format(StringLookup.lookup(875),record.getBody()));
      else
        buffer.append(StringUtil.format(StringLookup.lookup(877),stamp,record.getBody()));
    }
    else if(waypoint.isEnd())
    {
      String stamp = formatCaption(record);
      if (!StringUtil.isEmpty(stamp))
        buffer.append(StringUtil.format(StringLookup.lookup(870),stamp,record.getSender()));
      else
      {
        buffer.append(StringUtil.format(StringLookup.lookup(868),record.getSender()));
        if(record.getPosition()>0)
        {
          buffer.append('\n');
          buffer.append(DistanceFormat.formatDistance(record.getPosition(),getSheet().getRouteTypeValue()));
        }
      }
    }
    TextPair pair = new TextPair();
    pair.primary = buffer.toString();
    return pair;
  }

  /**
   * Static row names: transit rows use the sender, other rows use the title. When the row has no
   * owner record, both fields stay unset.
   */
  public static TextPair buildNames(Directions dir, int index, boolean forText)
  {
    TextPair pair = new TextPair();
    RouteNode ntem = (RouteNode)dir.getItem(index);
    ChatRecord chatRecord = ntem.getOwner();
    if (chatRecord != null)
    {
      if (ntem.isTransit())
        pair.primary = chatRecord.getSender();
      else
      {
        pair.primary = chatRecord.getTitle();
        // the distance is left out when formatting for text mode
        if(chatRecord.getPosition()>0 && !forText)
        {
          int model = dir.getRouteTypeValue();
          pair.secondary = DistanceFormat.formatDistance(chatRecord.getPosition(),model);
        }
      }
    }
    return pair;
  }

  /**
   * Prefers the time from the record's attachments, wrapped in a template; otherwise, when a reply
   * exists, uses the reply count as a duration; otherwise returns what formatRecordTime gave.
   * buildRowText uses it for kind 1 rows.
   */
  private static String formatLabel(ChatRecord layout)
  {
    String time = TimeFormat.formatRecordTime(layout.getAttachments());
    if (!StringUtil.isEmpty(time))
    {
      time = StringUtil.format(StringLookup.lookup(873),time);
    }
    else if(layout.hasReply())
    {
      int val = layout.getReplyCount();
      time = StringUtil.format(StringLookup.lookup(874),TimeFormat.formatDuration(val));
    }
    return time;
  }

  /**
   * Moves the map to row rect when handled is set. With ret set, the move is leg-aware: equal leg
   * counts at the current and target rows only recenter, and differing counts call showLegs with
   * the row distance. For example, index 2 with 1 leg going to row 5 with 3 legs gives
   * showLegs(points, 1, 3, 3). The count and highlight are updated even when rect is out of range.
   */
  private void selectRow(int rect, boolean handled, boolean ret)
  {
    RouteSession route = (RouteSession)itemList;
    if (rect >= 0 && rect < itemList.getTotal())
    {
      if (handled)
      {
        if(ret)
        {
          int total = 0;
          int r = itemList.getIndex();
          int target;
          // With no current index, total and target both stay 0, so the map just recenters.
          if (r != -1)
          {
            total = route.getLegCount(r);
            target = route.getLegCount(rect);
          }
          else
          {
            target = 0;
          }
          if(total==target)
            screen.centerOn(getRowValue(rect));
          else
            screen.showLegs(route.getPoints(),total,target,Math.abs(r-rect));
        }
        else
          screen.centerOn(getRowValue(rect));
        // Records the selected index as a usage event.
        String index = String.valueOf(rect);
        Log2.event((short) 18, "dd", index);
      }
    }
    itemList.setCount(rect);
    activateHighlight();
  }

  /**
   * Rebuilds a model of the same runtime type as the current one from the new selection, so an
   * edit keeps the view kind. A ChannelPacket also receives the icon cache and the current
   * travel-time settings. The result is opened as a RouteSession, so every subtype built here must
   * be one.
   */
  private void replaceModel(PairedSelection sel)
  {
    Directions newModel;
    Directions model = getModel();
    if(model instanceof ChannelPacket)
    {
      newModel = new ChannelPacket(sel,metrics.getIconCache());
      newModel.setSettings(TravelTime.current());
    }
    else if(model instanceof ListPacket)
    {
      newModel = new ListPacket(sel);
    }
    else if(model instanceof DirectionsRecord)
    {
      newModel = new DirectionsRecord(sel);
    }
    else
      newModel = new RouteDirections(sel);
    screen.openRoute((RouteSession) newModel);
  }

  /**
   * Pushes result code r before opening the placemark, so finish pops it on return; with code 4,
   * finish leaves through postAndClose.
   */
  private void applyEdit(Waypoint placemark, int r)
  {
    ActionResult res = new ActionResult(r);
    screen.getResults().push(res);
    screen.openPlace(placemark.getPlacemark(),false);
  }

  /**
   * Shows a freshly loaded list. The map is refit when the fitting zoom exceeds the current one or
   * the current level is below 14; at level 12, for example, it refits even when the fit level is
   * lower. A set source value closes with code 0 and selects that row; otherwise the sibling row
   * is selected with a leg-aware move. The describeNode label is stored for isKeepState.
   */
  private void switchRoot(ByteStream list, boolean nextBlocked)
  {
    // When nextBlocked is set, selection starts at row 0; otherwise it starts at the width
    // reported for the map's focused node.
    int sibling = nextBlocked ? 0 :
        getItemWidth(pointMapper.getFocusedNode());
    RouteSession session = (RouteSession)list;
    ZoomLevel level = session.fitZoom(pointMapper);
    boolean isSmallZoom = pointMapper.getZoom().getLevel() < 14;
    if (level != null && (level.exceeds(pointMapper.getZoom()) || isSmallZoom))
    {
      pointMapper.setCenter(session.getCenter());
      pointMapper.setZoom(level);
    }
    int idx = ((Directions)list).getSourceValue();
    if (idx != -1)
    {
      postAndClose(0, null);
      selectRow(idx,nextBlocked,false);
    }
    else if(sibling >= 0)
    {
      selectRow(sibling,nextBlocked,true);
    }
    savedTitle = describeNode((Directions)list);
  }

  /**
   * Logs a description under event code 4 with tag "da".
   */
  public static void logDebug(final String description)
  {
    Log2.event((short) 4, "da", description);
  }
  
  /**
   * Joins "v=" and "s=" parts and logs them under tag "v"; logCommand("m","3") logs the parts
   * "v=m" and "s=3".
   */
  private void logCommand(String cmd, String state)
  {
    String h = Log2.join(new String[] {"v="+cmd, "s="+ state });
    Log2.event((short) 4, "v", h);
  }

  /**
   * Row labels for idx: the first flag is true for any row after the first, and the second is
   * false only on the last row. With 4 rows, idx 3 gives (true, false) and idx 0 gives (false,
   * true).
   */
  private void appendRowText(StringBuffer buffer, int idx)
  {
    boolean isPrev = idx > 0;
    boolean isForward = (idx == itemList.getTotal() - 1);
    appendLabels(buffer, isPrev, !isForward, false, false);
  }

  /**
   * Adds the separator only when the buffer already has text, so the first entry gets no leading
   * newline.
   */
  private void appendSeparated(StringBuffer buffer, String em, String text)
  {
    if (buffer.length() > 0)
    {
      buffer.append(em);
    }
    buffer.append(text);
  }

  /**
   * A single track path built from the RouteDirections model.
   */
  private PathSource[] buildRoutePath()
  {
    RouteDirections route = getLayout2();
    TrackItem oi = new TrackItem(route);
    return new PathSource[]{oi};
  }

  private int getSecondaryTime()
  {
    return savedIndex2;
  }

  // row index under the cursor, or -1 if the cursor is on a header line
  private int getCursorRow()
  {
    // Subtracts the header lines; with an offset of 2, a selection of 5 maps to row 3.
    int m = currentView.getSelection() - getDetailsOffset();
    if(m < 0 || m >= getItems2().getTotal())
      return -1;
    return m;
  }

  /**
   * Builds one StepListEntry per row and opens the step list at the current index. This happens
   * only when the last row has a name; the return value tells whether it was shown. Each entry
   * carries the row's coordinates, its name, the text-mode cell text and, outside touch UI, the
   * row labels.
   */
  private boolean showSteps()
  {
    boolean ret = false;
    if (canShowSteps())
    {
      ret = true;
      StatsReporter.reportRequest();
      StepListEntry[] v;
      final E6Point nodes[] = getModel().getPoints();
      int size = itemList.getTotal();
      v = new StepListEntry[size];
      for (int i = 0; i < size; ++i){
        RouteNode m = (RouteNode) itemList.getItem(i);
        int len = m.getLength();
        // The node's length is used as an index into the polyline points: length 0 gives no
        // previous point, and the last index gives no next point.
        E6Point next = len + 1 < nodes.length ? nodes[m.getLength() + 1] :  null;
        E6Point prev = len - 1 >= 0 ? nodes[m.getLength() - 1] : null;
        StringBuffer infoBuffer = new StringBuffer();
        if(!AppContext.getInstance().isTouchUi())
        {
          appendRowText(infoBuffer,i);
          appendLabels(infoBuffer, false, false, true, false);
        }
        TextPair info = getCellInfo(m,true);
        String extraInfo = info.primary;
        StepListEntry pair = new StepListEntry(
            m.getLatLng(), m.getName(), extraInfo,
            infoBuffer.toString()
        ,prev,next);
        v[i] = pair;
      }
      screen.showSteps(itemList.getIndex(), v);
    }
    return ret;
  }

  /**
   * Steps depend only on whether the last row has a name.
   */
  private boolean canShowSteps() {
    return ((RouteNode)itemList.getLastItem()).hasName();
  }

  /**
   * One SegmentItem for each consecutive pair of segment points, coloured and valued by whether
   * segment i is valid; 4 points give 3 items (0-1, 1-2, 2-3). Returns null with no model or no
   * points, and an empty array with exactly one point.
   */
  private PathSource[] buildSegmentPaths()
  {
    ChannelPacket route = (ChannelPacket) getSheet();
    if (route == null)
      return null;
    int numSegments = route.getSegmentPointCount();
    if(numSegments < 1)
      return null;
    PathSource[] items = new PathSource[numSegments - 1];
    for (int i = 0; i < numSegments - 1; i++)
    {
      SegmentItem item = new SegmentItem(route, SegmentItem.toColor(route.isSegmentValid(i)),i,i+1);
      item.setValue(SegmentItem.toInt(route.isSegmentValid(i)));
      items[i] = item;
    }
    return items;
  }

  /**
   * A single track for a ListPacket at priority 1 with a fixed colour value.
   */
  private PathSource[] buildListPath()
  {
    ListPacket route = (ListPacket) getCategory();
    TrackItem item = new TrackItem(route);
    item.setPriority(1);
    item.setColor(-1475408113);
    return new PathSource[]{item};
  }

  /**
   * A single track for a DirectionsRecord model.
   */
  private PathSource[] buildRecordPath()
  {
    DirectionsRecord route = (DirectionsRecord) getBlock();
    return new PathSource[]{new TrackItem(route)};
  }
  
  /**
   * Returns 2 when the model has no named segment, otherwise 0 for a named row and 1 for an
   * unnamed one; getPrompt adds its extra hint only for mode 0.
   */
  private int computeRowMode(RouteNode w)
  {
    if(!getModel().hasNamedSegment())
      return 2;
    return w.hasName() ? 0 : 1;
  }
  
  /**
   * Row text. For start, via and destination rows the primary is the title, and a start row uses a
   * template that depends on selection. The secondary gathers the body, the subject and a line
   * chosen by the node's kind. r allows distance or duration lines and is the inverse of
   * getCellInfo's forText. Kind 1 adds the label time, kind 2 adds the sender plus an outline or a
   * distance, and kind 3 adds the sender. Empty buffers leave the fields unset.
   */
  private TextPair buildRowText(final RouteNode node, final boolean r)
  {
    final ChatRecord record = node.getOwner();
    StringBuffer buf = new StringBuffer();
    StringBuffer miniBuf = new StringBuffer();
    if(node.isStart() || node.isVia() || node.isDestination())
    {
      String lookup;
      if(node.isStart())
      {
        lookup = StringUtil.format(StringLookup.lookup
            (node.isSelected() ? 880 : 882),record.getTitle());
        buf.append(lookup);
        if(!StringUtil.isEmpty(record.getBody()))
        {
          lookup = StringUtil.format(StringLookup.lookup(node.isSelected() ? 879: 881),record.getBody());
          miniBuf.append(lookup);
        }
      }
      else
      {
        buf.append(record.getTitle());
      }
      if(!StringUtil.isEmpty(record.getSubject()))
      {
        lookup = StringUtil.format(StringLookup.lookup(164),record.getSubject());
        appendSeparated(miniBuf, "\n", lookup);
      }
    }
    switch (node.getKind())
    {
      default:
      {
        if(r)
        {
          // Attached, read, position 500 gives a distance; detached, read, position 500 gives a
          // duration; position 0 and unread adds nothing.
          if((!node.isAttached() && record.isRead()) || record.getPosition() <= 0)
          {
            if(record.isRead())
              miniBuf.append(TimeFormat.formatDuration(record.getCount()));
          }
          else
            miniBuf.append(DistanceFormat.formatDistance(record.getPosition(),getSheet().getRouteTypeValue()));
        }
        break;
      }
      case 1:
      {
        String lbl = formatLabel(record);
        if (!StringUtil.isEmpty(lbl))
        {
          appendSeparated(miniBuf, "\n", lbl);
        }
        break;
      }
      case 2:
      {
        String postcard = StringUtil.format(StringLookup.lookup(878),record.getSender());
        buf.append(postcard);
        String text = formatOutline(record);
        if(!StringUtil.isEmpty(text))
        {
          miniBuf.append(text);
        }
        else
        {
          if(record.getPosition() > 0 && r)
            miniBuf.append(DistanceFormat.formatDistance
              (record.getPosition(),getSheet().getRouteTypeValue()));
        }
        break;
      }
      case 3:
      {
        buf.append(record.getSender());
        break;
      }
    }
    TextPair pair = new TextPair();
    if (buf.length() > 0)
      pair.primary = buf.toString();
    if(miniBuf.length() > 0)
      pair.secondary = miniBuf.toString();
    return pair;
  }

  /**
   * Prefers the time from the record's extras; otherwise, when the record is read, its count as a
   * duration; otherwise returns what formatRecordTime gave.
   */
  private static String formatOutline(ChatRecord start)
  {
    String time = TimeFormat.formatRecordTime(start.getExtras());
    if (!StringUtil.isEmpty(time))
    {
      time = StringUtil.format(StringLookup.lookup(872),time);
    }
    else if (start.isRead())
    {
      String seen = StringUtil.format(StringLookup.lookup(871),
          TimeFormat.formatDuration(start.getCount()));
      time = seen;
    }
    return time;
  }

  /**
   * Logs under event code 4 with tag "al".
   */
  public static void logAlert(String what)
  {
    Log2.event((short) 4, "al", what);
  }

  // selects the row if it is in range and, when applyLocal is set, its record is tagged
  private boolean selectIfPossible(int tokens,boolean applyLocal)
  {
    boolean applied = false;
    int total = itemList.getTotal();
    if (tokens >= 0 && tokens < total)
    {
      if(applyLocal)
        applied = ((RouteNode) itemList.getItem(tokens)).getOwner().isTagged();
      else
        applied = true;
      // On success, logs the command, selects the row without a leg-aware move and closes with
      // code 3; an out-of-range index returns false with no effect.
      if(applied)
      {
        logCommand("m",String.valueOf(tokens));
        selectRow(tokens,true,false);
        postAndClose(3, null);
      }
    }
    return applied;
  }

  /**
   * Needs a ChannelPacket model and inline editing enabled for the app.
   */
  private boolean canEditInline()
  {
    return nextButtonX() && AppContext.isInlineEditEnabled();
  }

  /**
   * Each typed getter below casts the same itemList; they match the runtime type tested by
   * nextButtonX, rightEdgeX, doneButtonX and extraButtonX.
   */
  private Directions getModel()
  {
    return (Directions) itemList;
  }
  
  private RouteDirections getLayout2()
  {
    return (RouteDirections) itemList;
  }

  private ChannelPacket getSheet()
  {
    return (ChannelPacket) itemList;
  }

  private ListPacket getCategory()
  {
    return (ListPacket) itemList;
  }

  private DirectionsRecord getBlock()
  {
    return (DirectionsRecord) itemList;
  }

  private void onPreview()
  {
  }

  private void onReset()
  {
  }

  /**
   * Rebinds the dialog to currentView, then runs onDismiss, which also writes the model to the
   * cache.
   */
  private void refreshView(){
    bindDialogView();
    onDismiss();
  }

  /**
   * Logs the request and opens the values view for the model.
   */
  private void showAllValues()
  {
    logAlert("va");
    screen.openValues(getModel());
  }

  /**
   * Reverses the route by making the old end the new start and the old start the new end;
   * replaceModel keeps the model type.
   */
  private void insertRow()
  {
    logDebug("r");
    Directions model = getModel();
    Waypoint focal = model.getEndWaypoint();
    Waypoint current = model.getStartWaypoint();
    replaceModel(new PairedSelection(trimmed(focal), trimmed(current), model.getRouteMessage()));
  }

  /**
   * New route from the tracker's best point to the current end; tracker is expected to be set.
   */
  private void insertRowBelow()
  {
    Directions model = getModel();
    PairedSelection selection = new PairedSelection(Waypoint.ofMapPoint
        (tracker.getBestPoint()),
        model.getEndWaypoint(),
        model.getRouteMessage());
    replaceModel(selection);
  }

  /**
   * Logs the request and opens the averages view for the model.
   */
  private void showAverages()
  {
    logDebug("av");
    screen.openAverages(getModel());
  }

  private boolean isCapturing()
  {
    return savedTool != null;
  }

  /**
   * Sets aside the current view and replaces it with the one RouteStore.loadRoute builds for the
   * model. The new view's selection is cleared, then the old view is disposed. endCapture later
   * restores the saved view.
   */
  private void startCapture()
  {
    savedTool = currentView;
    currentView = RouteStore.loadRoute(
        getModel(), REQID_COMMIT_TOOL, this);
    currentView.setSelection(-1);
    savedTool.dispose();
  }

  /**
   * Called only while capturing. The saved view's selection is set to the scroll offset before the
   * capture view is disposed, and savedTool is cleared last, which ends capture.
   */
  private void endCapture()
  {
    savedTool.setSelection(getScrollOffset());
    currentView.dispose();
    currentView = savedTool;
    savedTool = null;
  }

  /**
   * Writes the capture view into a copy of the model and opens that copy; the shown model itself
   * is not changed.
   */
  private void commitCapture()
  {
    Directions model = getModel().copyDirections();
    RouteStore.saveRoute(model, currentView);
    screen.openRoute((RouteSession)model);
  }

  /**
   * Coordinates of row index, used as the map centre by selectRow.
   */
  private E6Point getRowValue(int index)
  {
    return itemList.getItem(index).getLatLng();
  }

  /**
   * End-row caption: the time from the record's extras, or, when that is empty and the record is
   * read, its count as a duration.
   */
  private static String formatCaption(ChatRecord layout)
  {
    String time = TimeFormat.formatRecordTime(layout.getExtras());
    if((StringUtil.isEmpty(time)) && layout.isRead())
    {
      String seen = StringUtil.format(StringLookup.lookup(17),
          TimeFormat.formatDuration(layout.getCount()));
      time = seen;
    }
    return time;
  }

  /**
   * Start-row stamp: the time from the record's attachments, or, when that is empty and a reply
   * exists, the reply count as a duration.
   */
  private static String formatTitle(ChatRecord start)
  {
    String time = TimeFormat.formatRecordTime(start.getAttachments());
    if (StringUtil.isEmpty(time) && start.hasReply())
    {
      String isAifr = StringUtil.format(StringLookup.lookup(154),
          TimeFormat.formatDuration(start.getReplyCount()));
      time = isAifr;
    }
    return time;
  }

  /**
   * Starts navigation to the end waypoint with an option code (0 from visit state 604, 2 from 607)
   * and the model's extra nodes.
   */
  private void applyPosition(int opt)
  {
    screen.startNavigation(getModel().getEndWaypoint(),opt,getModel().getExtraNodes());
  }

  /**
   * Returns true when the key is consumed, so onKey does not also treat it as navigation. '#' logs
   * and posts code 4; the up key opens steps; action 7 is consumed when the focused node has a
   * non-negative width; action 8 runs finish.
   */
  private boolean handleKey(KeyEventData key)
  {
    if((isDialogOpen())){
    }
    boolean ret=false;
    if(key.getChar()=='#')
    {
      logCommand("l","#");
      postAndCommit(4, null);
      ret=true;
    }
    else if(isUpKey(key))
    {
      ret=showSteps();
    }
    else
    {
      if((getItemWidth(pointMapper.getFocusedNode()) >= 0) &&
          key.getAction() == 7)
      {
        ret=true;
      }
      else if(key.getAction() == 8)
      {
        finish();
        ret=true;
      }
    }
    return ret;
  }

  /**
   * Label for each model type; a ChannelPacket includes its segment number counted from 1, so
   * segment index 0 shows as 1.
   */
  private static String describeNode(Directions sequence)
  {
    String label;
    if(sequence instanceof ChannelPacket)
    {
      ChannelPacket packet = (ChannelPacket) sequence;
      label = StringUtil.format(StringLookup.lookup(929), StringLookup.lookup(933),
          String.valueOf(packet.getSegmentIndex() + 1));
      label = label.trim();
    }
    else if(sequence instanceof ListPacket)
    {
      label = StringLookup.lookup(993);
    }
    else if(sequence instanceof DirectionsRecord)
    {
      label = StringLookup.lookup(71);
    }
    else
    {
      label = StringLookup.lookup(183);
    }
    return label;
  }

  /**
   * Asks the dialog, as a FileContextProvider, for the entry item at index and clears its
   * selection.
   */
  private void startSubEdit(int index)
  {
    pendingAction2 = ((FileContextProvider) listDialog).createEntryItem(index);
    pendingAction2.setSelection(-1);
  }

  /**
   * Logs the event through RouteStore along with the model's flag value.
   */
  private void showMessage2(String event)
  {
    Directions model = getModel();
    RouteStore.logEvent(event,"","",model.getFlagValue());
  }

  /**
   * '8' always counts as the up key; on touch UI, action 7 also counts when the list kind is 1.
   */
  private boolean isUpKey(KeyEventData key){
    boolean b = (key.getChar() == '8' ?
        true : (AppContext.getInstance().isTouchUi()
        && itemList.getKind() == 1 &&
        key.getAction() == 7));
    return b;
  }

  /**
   * When true, adds one header line in getDetailsOffset.
   */
  boolean isSegmentShown()
  {
    return getModel().currentSegment().isShown();
  }

  /**
   * The return value tells finish whether a sub-edit was open and has been closed.
   */
  public boolean disposePendingAction()
  {
    boolean ret = false;
    if(pendingAction2!=null)
    {
      ret = true;
      pendingAction2.dispose();
      pendingAction2=null;
    }
    return ret;
  }

  public void bindDialogView()
  {
    ((FileContextProvider)listDialog).bindView(currentView);
  }

  /**
   * True for a ChannelPacket model; getItems, canEditInline and getDayChangeText branch on it.
   */
  public boolean nextButtonX()
  {
    return itemList instanceof ChannelPacket;
  }

  public boolean rightEdgeX()
  {
    return itemList instanceof RouteDirections;
  }

  /**
   * Checks ChannelPacket, then ListPacket, then DirectionsRecord; any other model is drawn as a
   * RouteDirections path.
   */
  @Override
  public ViewportConfig[] getItems()
  {
    return nextButtonX() ? buildSegmentPaths() :
      doneButtonX() ? buildListPath() :
      extraButtonX() ? buildRecordPath() : buildRoutePath();
  }

  /**
   * Picks a template by flags in the order zero, one, three, else, and fills it with the formatted
   * end waypoint.
   */
  @Override
  public String getLabel()
  {
    Directions item = getModel();
    String lbl = item.isFlagZero() ? StringLookup.lookup(533) : item.isFlagOne() ?
        StringLookup.lookup(539) : item.isFlagThree() ?
            StringLookup.lookup(527)
                : StringLookup.lookup(540);
    return StringUtil.format(lbl, LabelFormatter.format(item.getEndWaypoint()));
  }

  @Override
  public Image getCursor()
  {
    return metrics.getActionIcons().getGlyph(UIHelper.glyph81);
  }

  /**
   * Registers with ErrorLog and applies the route. A modified, unlocked model returns true; it is
   * stored only when its final flag is set, and flag three turns tracking on. Any other model is
   * stored and returns false.
   */
  @Override
  public boolean canCommit()
  {
    ErrorLog.register(this);
    Directions model = getModel();
    screen.applyRoute(model);
    if (model.isModified()
        && !model.isLocked()
        )
    {
      if(model.isFinalFlag())
      {
        screen.storeRoute(model);
      }
      if(model.isFlagThree())
      {
        screen.setTracking(true);
      }
      return true;
    }
    else
    {
      screen.storeRoute(model);
      return false;
    }
  }

  public boolean doneButtonX()
  {
    return itemList instanceof ListPacket;
  }

  public boolean extraButtonX()
  {
    return itemList instanceof DirectionsRecord;
  }

  /**
   * Shortcuts exist only for list kind 3 and are added in a fixed order. A model with an error and
   * empty segments, and no other flags, gives replace, back, up and cancel.
   */
  @Override
  public Layer[] getLayers()
  {
    if (itemList.getKind() != 3)
      return null;
    Vector shortcuts = new Vector();
    shortcuts.addElement(KeyBindings.replaceKey);
    Directions model = getModel();
    if(model.hasPassedWaypoint())
      shortcuts.addElement(KeyBindings.tabKey);
    if(isTrackingAvailable() && getModel().getStartWaypoint().isMapPoint())
      shortcuts.addElement(KeyBindings.forwardKey);
    shortcuts.addElement(KeyBindings.backKey);
    if (RouteStore.hasPersistedRoute(model))
    {
      shortcuts.addElement(KeyBindings.submitKey);
    }
    if (model.hasError())
      if (model.isEmptySegments())
      {
        shortcuts.addElement(KeyBindings.upKey);
      }
      else
        shortcuts.addElement(KeyBindings.downKey);
    if (!model.isFlagOne())
    {
      shortcuts.addElement(KeyBindings.cancelKey);
    }
    Layer[] vlCmds = new Layer[shortcuts.size()];
    shortcuts.copyInto(vlCmds);
    return vlCmds;
  }

  /**
   * Needs a non-null tracker that has a provider and whose best point is available.
   */
  boolean isTrackingAvailable()
  {
    if (tracker == null)
      return false;
    return tracker.hasProvider() && tracker.isBestAvailable();
  }

  /**
   * Distance needs the geometry flag, and duration needs a length. When both exist they are joined
   * by a template; otherwise whichever exists is used, or null when neither does.
   */
  String getDistanceAndDuration()
  {
    Directions model = getModel();
    String dist=null;
    if(model.hasGeometryFlag())
    {
      dist = DistanceFormat.formatDistance(model.getLengthValue(),model.getRouteTypeValue());
    }
    String duration=null;
    if(model.hasLength())
    {
      duration = StringUtil.format(StringLookup.lookup(184),
          TimeFormat.formatDuration(model.getLength()));
    }
    String text=null;
    if(dist!=null)
      if(duration!=null)
        text = StringUtil.format(StringLookup.lookup(173),dist,duration);
      else
        text = dist;
    else if(duration!=null)
      text = duration;
    return text;
  }

  /**
   * Only for a RouteDirections model with a length. A saved value of -1 gives a fixed text when
   * the final flag is set, and null otherwise. Values below 60 give null. Otherwise the saved
   * value is added to the length: 120 with a length of 600 formats 720.
   */
  String getTotalTimeText()
  {
    if(rightEdgeX())
    {
      if(getLayout2().hasLength())
      {
        int i = getSecondaryTime();
        if (i == -1)
        {
          return getModel().isFinalFlag() ? StringLookup.lookup(556) : null;
        }
        else if (i < 60)
        {
          return null;
        }
        i += getLayout2().getLength();
        return StringUtil.format(StringLookup.lookup(918),TimeFormat.formatDuration(i));
      }
    }
    return null;
  }

  /**
   * Returns 0 here, so the >= 0 checks in switchRoot, handleKey and refreshScreen pass.
   */
  @Override
  public int getItemWidth(TreeNode dir)
  {
    return 0;
  }
  
  /**
   * A ready destination row is read as a RouteComposite: the body goes into the primary, and the
   * secondary is getTotalDistance shown as a duration when positive, else getTotalTime shown as a
   * distance. Other rows use endpoint text under inline editing, or row text otherwise; outside
   * text mode, progress 3 prefixes "3. ". A row without an owner gives an empty pair.
   */
  TextPair getCellInfo(RouteNode item, boolean forText)
  {
    ChatRecord owner = item.getOwner();
    TextPair t = new TextPair();
    if(owner!=null)
    {
      if(item.isDestination() && item.isReady())
      {
        RouteComposite complex = (RouteComposite) item;
        t.primary = StringUtil.format(StringLookup.lookup(994),owner.getBody());
        if(complex.getTotalDistance() > 0)
          t.secondary = TimeFormat.formatDuration(complex.getTotalDistance());
        else if(complex.getTotalTime() > 0)
          t.secondary = DistanceFormat.formatDistance(complex.getTotalTime(),
              getSheet().getRouteTypeValue());
      }
      else 
      {
        if ( (canEditInline()) && 
          (item.isStart() || item.isEnd()) ) {
          t = buildEndpointText(item);
        } else {
          t = buildRowText(item,!forText);
        }
        if(item.hasProgress() && !forText)
          t.primary = item.getProgress() + ". " + t.primary;
      }
    }
    return t;
  }

  /**
   * Back handling in priority order: end capture, else close an open sub-edit (a kind-3 list also
   * clears its selection), else pop a waiting result, else cancel the route and remove the screen.
   */
  @Override
  public void finish()
  {
    if (isCapturing())
    {
      showMessage2("nc");
      endCapture();
    }
    else if (disposePendingAction())
    {
      if (itemList.getKind() == 3)
      {
        selectIndexAndRefresh(-1);
      }
    }
    else
    {
      if(screen.getResults().hasEntries())
      {
        // The waiting result is taken off, as the other layers' back takes it (StoreFinderScreen);
        // one from an opened place takes priority, and the early return skips cancelling the
        // route and removing this screen.
        switch(screen.getResults().pop().getCode())
        {
          case 3:
            postAndCommit(0,null);
            return;
          case 4: postAndClose(0,null);
          return;
        }
      }
      // A ChannelPacket's segment index is reset to -1 before the route is cancelled.
      if (itemList instanceof ChannelPacket)
      {
        getModel().setSegmentIndex(-1);
      }
      screen.cancelRoute(getModel());
      screen.removeScreen(this);
    }
  }

  /**
   * itemList is assigned before getModel reads it. A source value of -1 forces list kind 3, and
   * any path indexes trigger the "a" event.
   */
  @Override
  protected void bindItems(ByteStream list){
    itemList = list;
    if (getModel().getSourceValue() == -1)
    {
      list.setKind((byte) 3);
    }
    if (getModel().getPathIndexes().length > 0)
    {
      showMessage2("a");
    }
  }

  /**
   * Dispatches menu and dialog states. previousCount carries a row index for the selection states
   * and a waypoint index for state 700. Returns false for unknown states, and for 229 when steps
   * cannot be shown.
   */
  @Override
  public boolean visit(int state, int previousCount, Object param)
  {
    switch (state)
    {
      case 1:
      {
        logCommand("m", "#");
        // -1 comes from getCursorRow when the cursor is on a header line; the menu then closes and
        // the screen closes with code 3.
        if (previousCount == -1)
        {
          setMenuOpen(false);
          postAndClose(3, null);
        }
        else
        {
          selectIfPossible(previousCount, false);
        }
        return true;
      }
      case 200:
      {
        selectIfPossible(previousCount,false);
        return true;
      }
      case 201:
      {
        showAverages();
        return true;
      }
      case 202:
      {
        showAllValues();
        return true;
      }
      case 203:
      {
        insertRow();
        return true;
      }
      case 204:
      {
        insertRowBelow();
        return true;
      }
      case 208:
      {
        getSheet().resetSegments();
        refreshView();
        return true;
      }
      case 209:
      {
        getSheet().clearSegments();
        refreshView();
        return true;
      }
      case 221:
      {
        if (isCapturing())
        {
          commitCapture();
        }
        return true;
      }
      case 229:
      {
        // Selects the chosen row and drops any sub-edit before opening its steps.
        selectIndexAndRefresh(previousCount);
        disposePendingAction();
        if (canShowSteps())
        {
          showSteps();
          return true;
        }
        return false;
      }
      case 230:
      {
        if (!isCapturing())
        {
          showMessage2("od");
          startCapture();
        }
        return true;
      }
      case 231:
      {
        startSubEdit(previousCount);
        return true;
      }
      case 500:
      {
        if(isCapturing())
        {
          showMessage2("nc");
          endCapture();
        }
        return true;
      }
      case 604:
      {
        Log2.event((short) 69, "n", "d");
        applyPosition(0);
        return true;
      }
      case 607:
      {
        Log2.event((short) 69, "n", "d");
        applyPosition(2);
        return true;
      }
      case 608:
      {
        onPreview();
        return true;
      }
      case 609:
      {
        onReset();
        return true;
      }
      case 700:
      {
        // The result code pushed here decides how finish leaves later: 3 exits through
        // postAndCommit, 4 closes through postAndClose.
        int action = (itemList.getKind() == 3 ? 3 : 4);
        ActionResult ir = new ActionResult(action);
        screen.getResults().push(ir);
        screen.openPlace(((Directions)itemList).getWaypointsArray()[previousCount], true);
        return true;
      }
      case 1510:
      {
        // Selects the row, drops any sub-edit and opens the summary, then logs the state under
        // this screen's label.
        selectIndexAndRefresh(previousCount);
        disposePendingAction();
        screen.openSummary(getModel());
        String info = Log2.join(new String[] { "a=s", "i=" + state });
        Log2.event((short) 16, getLabel(), info);
        return true;
      }
    }
    return false;
  }

  /**
   * With the dialog closed, handleKey runs first. With it open, '#' acts on the row under the
   * cursor through visit state 1. Anything not consumed falls through to navigation keys.
   */
  @Override
  protected boolean onKey(KeyEventData key){
    if(!isDialogOpen()){
      if(handleKey(key)){
        return true;
      }
    }
    else if(key.getChar()=='#')
    {
      return visit(1, getCursorRow(), null);
    }
    return handleNavKey(key);
  }

  /**
   * Adds a header line only for a non-final, modified model that is not in driving mode and whose
   * start and end points can be paired.
   */
  boolean canCopy(Directions model)
  {
    return model.isNotFinal()
        && model.isModified()
        && !model.isDrivingMode()
        && (canPair(model.getStartPoint(),model.getEndPoint()))
        ;
  }

  /**
   * For the highlight action, a highlighted transit row opens the end waypoint's placemark with
   * code 4 pushed. Otherwise the action is turned into a synthetic '#' key with action 13. Other
   * actions go to the base class.
   */
  @Override
  public boolean onChange(ItemAction action){
    if((highlight!=null && action==this.highlight)
        )
    {
      if (highlightItem != null
          && ( (highlightItem instanceof RouteNode) && ( ( (RouteNode)highlightItem).isTransit())) )
      {
        Waypoint route = getModel().getEndWaypoint();
        if(route != null && route.getPlacemark() != null)
        {
          applyEdit(route,4);
          return true;
        }
      }
      dispatchKey(new KeyEventData('#','#',13,false));
      return true;
    }
    else
      return super.onChange(action);
  }

  /**
   * Reads the model with the app's icon cache and marks a RouteDirections complete. itemList is
   * assigned only after a successful read, so a failed read leaves it unchanged; the IOException
   * is logged and rethrown to the caller.
   */
  @Override
  protected boolean readState(final DataInput din) throws IOException
  {
    RemoteIconCache cache = UIHelper.getInstance().getIconCache();
    try {
      final Directions route = Directions.read(din, cache);
      if(route instanceof RouteDirections)
      {
        route.markComplete();
      }
      itemList=route;
      return true;
    } catch(IOException ioe) {
      Log2.error("UI-TDW", ioe);
      throw ioe;
    }
  }

  /**
   * Only for a ChannelPacket. When the start node's day differs, returns its date in a template;
   * otherwise returns null.
   */
  String getDayChangeText()
  {
    String visibilityText =null;
    if (!nextButtonX())
      return null;
    ChannelPacket dirRoute = (ChannelPacket) getSheet();

    ProtoMessage origin = dirRoute.getStartNode();
    if(origin != null && TimeFormat.isDayChanged(origin))
    {
      String visibleTime = TimeFormat.formatRecordDate(origin);
      visibilityText = StringUtil.format(StringLookup.lookup(148),visibleTime);
    }
    return visibilityText;
  }

  /**
   * Reports -1 until enterListState sets active2.
   */
  @Override
  protected int getScrollOffset()
  {
    return !active2 ? -1 : super.getScrollOffset();
  }

  @Override
  public int getKind()
  {
    return 1;
  }
  
  int getRowMode(int index)
  {
    return computeRowMode((RouteNode)itemList.getItem(index));
  }

  /**
   * Kind-3 nodes get -9 on large screens and -7 otherwise; other nodes get their Y offset negated.
   */
  @Override
  public int getItemKind(TreeNode dir)
  {
    if(dir.getKind()==3)
    {
      if(UIHelper.isLargeScreen())
      {
        return -9;
      }
      else
      {
        return -7;
      }
    }
    return -getItemOffsetY(dir);
  }

  /**
   * Opens the editor over the map on the directions (DirectionsScreen, after forDirections): they
   * are loaded (loadContent), the editor is shown on top of the map's layers and started.
   */
  public void open(Directions directions)
  {
    // Content is loaded before the layer is shown and started, because start reads the list's kind
    // and index.
    loadContent(directions);
    screen.getMapPanel().showLayer(this);
    start();
  }

  /**
   * Reloading the same list while it is marked, has flag zero, is active and has its dialog open
   * only updates state. Otherwise the selection is cleared, an empty list stops there, and
   * switchRoot shows the list. Only an unmarked RouteDirections starts from row 0 without a leg
   * move; other types always do. The offset is then reset to -1.
   */
  public void loadContent(ByteStream list)
  {
    if (list == itemList)
    {
      if(getModel().isMarked()
          && getModel().isFlagZero() &&
          isActive() && isDialogOpen())
      {
        updateState();
        return;
      }
    }
    Directions model = (Directions)list;
    screen.clearSelection();
    if (list.getTotal() == 0)
    {
      return;
    }
    boolean getFirst = list instanceof RouteDirections ?
        (!model.isMarked()) :
        true;
    switchRoot(list, getFirst);
    model.setOffset(-1);
  }

  /**
   * isReadOnly returns false here, so canPaste, canCut and the read-only header line are all false
   * in this class.
   */
  boolean canPaste(Directions seq)
  {
    return (isReadOnly(seq)) && 
    (!screen.isSplitMode());
  }

  @Override
  public boolean onClear(ItemAction action)
  {
    // Opens a sub-edit for the current row index.
    startSubEdit(getItems2().getIndex());
    return true;
  }

  /**
   * Ignored for kind-3 lists. While browsing, next and previous move by one, clamped to the list;
   * otherwise the current row is reselected. An index of -1 becomes 0. With 5 rows, next at index
   * 4 stays at 4.
   */
  public boolean handleNavKey(KeyEventData kev)
  {
    boolean ret=false;
    if(itemList.getKind() != 3)
    {
      int c = kev.getChar();
      if(c == nextKey || c == prevKey)
      {
        int pos = itemList.getIndex();
        if(isBrowsing())
        {
          if(c == nextKey)
            pos = Math.min(pos + 1,itemList.getTotal()-1);
          else
            pos = Math.max(pos - 1,0);
        }
        pos = (pos < 0 ? 0 : pos);
        ret = true;
        selectRow(pos,true,true);
      }
    }
    return ret;
  }

  boolean canCut(Directions seq)
  {
    return (isReadOnly(seq)) &&
        (screen.isSplitMode());
  }

  boolean isReadOnly(Directions seq)
  {
    return false;
  }

  @Override
  public boolean isClosable()
  {
    return true;
  }

  @Override
  public boolean isPinned()
  {
    return true;
  }

  /**
   * Stops updates and overlays, then replaces itemList with a copy of the model. The segment index
   * is read from the old model first and passed to the copy's setLastIndex. Flag three turns
   * tracking off.
   */
  @Override
  public void onPause()
  {
    ErrorLog.unregister(this);
    screen.stopUpdates();
    screen.clearOverlays();
    int segIndex = getModel().getSegmentIndex();
    itemList = getModel().copyDirections();
    if(itemList instanceof ChannelPacket)
    {
      getSheet().setLastIndex(segIndex);
    }
    if(getModel().isFlagThree())
      screen.setTracking(false);
  }

  @Override
  public void reset()
  {
    // The sub-edit is disposed before the base reset runs.
    disposePendingAction();
    super.reset();
  }

  @Override
  public void start()
  {
    // A kind-0 list that already has a selected index is raised to kind 1 before the base start
    // runs.
    if (itemList.getKind() == 0 && itemList.getIndex() != -1)
      itemList.setKind((byte) 1);
    super.start();
  }

  /**
   * True when the describeNode label differs from the one saved at switchRoot, or, for
   * RouteDirections, when the main index differs from the one saved by onPrepareList.
   */
  @Override
  public boolean isKeepState()
  {
    if(savedTitle != null &&  !savedTitle.equals(describeNode(getModel())))
    {
      return true;
    }
    else if (itemList instanceof RouteDirections)
    {
      return getLayout2().getMainIndex() != getSecondaryTime();
    }
    return false;
  }

  @Override
  protected void enterDetailState()
  {
  }

  @Override
  protected void enterListState()
  {
    // Set before the base call, so scroll offsets read during it are real values.
    active2 = true;
    super.enterListState();
  }

  @Override
  protected void refreshScreen()
  {
    // A non-negative focus offset selects that row without moving the map; a negative one closes
    // the dialog. Both cases are logged.
    int focusOffset = getItemWidth(pointMapper.getFocusedNode());
    if(focusOffset >= 0)
    {
      logAction(focusOffset, "o", "h");
      selectRow(focusOffset,false,false);
    }
    else
    {
      logAction(focusOffset, "c", "h");
      closeDialog();
    }
  }

  /**
   * Null on touch UI or for kind-3 lists. A kind-0 list starts with fixed text; otherwise the
   * current row's labels come first. General labels follow, then a hint when the highlight is
   * active on a mode-0 row, and StringUtil.strip removes surrounding spaces.
   */
  @Override
  public String getPrompt()
  {
    if(AppContext.getInstance().isTouchUi())
      return null;
    if(itemList.getKind() == 3)
      return null;
    StringBuffer buf = new StringBuffer();
    if(itemList.getKind() == 0)
    {
      buf.append(StringLookup.lookup(747));
    }
    else
    {
      appendRowText(buf,itemList.getIndex());
    }
    appendLabels(buf,false,false, true, false);
    if(isHighlightActive())
    {
      if(getRowMode(getItems2().getIndex()) == 0)
        StringUtil.append(buf,"   ",StringLookup.lookup(886));
    }
    String prompt = buf.toString();
    prompt = StringUtil.strip(prompt," ");
    return prompt;
  }

  // number of header lines shown above the first row
  @Override
  protected int getDetailsOffset()
  {
    // Each true condition adds one header line above the first row; with the segment shown and
    // details enabled the offset is 2, so the first row sits at list index 2.
    return (isSegmentShown() ? 1 : 0) +
        (isDetailsEnabled() ? 1 : 0) +
        (canCopy(getModel()) ? 1 : 0) + 
        (isReadOnly(getModel()) ? 1 : 0)
        ;
  }

  @Override
  public ByteStream getItems2()
  {
    return itemList;
  }

  @Override
  protected void onDismiss()
  {
    // After the base dismiss, writes the model to bytes and caches them under this layer's key. An
    // OutOfMemoryError is logged and does not propagate.
    super.onDismiss();
    final ByteCache cache = AppContext.getInstance().getCache();
    final String key = LayerManager.layerKey(this);
    try {
      final ByteArrayOutputStream bout = new ByteArrayOutputStream();
      final DataOutputStream dout = new DataOutputStream(bout);
      getModel().write(dout);
      cache.put(bout.toByteArray(), key);
    } catch (final IOException ex) {
      // a route that cannot be written is not cached
    } catch (final OutOfMemoryError e) {
      Log2.severe("UI-DL save", e);
    }
  }

  @Override
  protected void onPrepareList()
  {
    // Only a RouteDirections model with a length updates savedIndex2; otherwise the previous value
    // is kept, starting at 0.
    if(getModel().hasLength())
    {
      if( rightEdgeX())
        savedIndex2 = getLayout2().getMainIndex();
    }
  }

}
