/*
 * Drives a search-result screen for store listings on the map. It binds a SearchResult as its item
 * list, moves the selection between entries on key presses, pages in more results, and shows timed
 * popups for the first result or for a store list. applyResult is where new data arrives: it
 * appends or replaces the list, moves the map, and picks either the store popup or the
 * first-result dialog. The deadlines of those popups are checked by advanceTimer, refreshIfNeeded
 * and centerOnCurrent. The list kind byte read from itemList, compared against 0, 1, 2 and 3,
 * steers key handling, the back action and directions. onDismiss writes the result list to the
 * image cache under the layer key, and readState reads it back.
 */
package view;

import app.directions.ByteStream;
import app.directions.EventBuilder;
import app.directions.ListenerRegistry;
import app.directions.NavSettings;
import app.directions.Panorama;
import app.directions.SearchResult;
import app.directions.ServerEntry;
import app.directions.SessionToken;
import app.directions.StringLookup;
import app.directions.TreeNode;
import app.map.ItemHolder;
import app.map.LayoutBuilder;
import app.map.MapController;
import app.map.PhotoRef;
import app.map.StyledString;
import app.map.Tag;
import app.map.TextLabel;
import app.map.TrackController;
import app.map.UIHelper;
import app.map.ViewportConfig;
import app.photo.PhotoCache;
import app.photo.PhotoKey;
import app.photo.PhotoLoader;
import app.session.PageObserver;
import app.ui.ActionResult;
import R.AppContext;
import R.Log2;
import R.ErrorLog;
import friends.FriendAvatarLoader;
import friends.FriendKey;
import map.GeoMath;
import map.MapView;
import graphics.Image;
import input.KeyEventData;
import app.resolve.BaseResolver;
import app.resolve.CharResolver;
import model.ChangeHandler;
import model.Component;
import model.DetailPanel;
import model.ItemAction;
import model.NodeFactory;
import model.StateHolder;
import model.EditableItem;
import model.Validator;
import proto.ProtoMessage;
import app.core.Settings2;
import app.directions.Timeline;
import proto.descriptors.MessageDescriptors;
import store.ByteCache;
import util.StringUtil;
import geo.Bounds;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Both constructors add this screen to the controller's network-state listeners when a controller
 * is given; onPause removes it through the screen's network state.
 */
public class StoreFinderScreen extends BaseNavigationScreen implements ListenerRegistry, StateHolder, PageObserver {
   // when set, the first store's details are shown without the result popup
   private static boolean skipResultDialog;
   /**
    * Set by onKey when key code 8 arrives with a selection and no other handler took it;
    * handleKeyDown calls finish only when this flag was armed first.
    */
   private boolean selectPressed;
   /**
    * Wall-clock millis at which the result popup expires, 0 when there is none; scheduleTimer sets
    * it to now plus the delay, so with the one-hour delay used here, the deadline minus 3600000 is
    * the moment the popup was shown.
    */
   private long resultPopupDeadline;
   /**
    * Node for the first-result dialog or the store-details card; scheduleTimer resets the previous
    * node before replacing it, so only one is live.
    */
   private EditableItem resultPopup;
   /**
    * Deadline for the store popup on the AppContext clock, not System.currentTimeMillis: 15
    * seconds after showStorePopup, and 0 when there is none.
    */
   private long storePopupDeadline;
   private EditableItem storePopup;
   /**
    * Camera bounds that applyResult fits to the result area; refreshIfNeeded compares them with
    * the map once and then clears them.
    */
   private Bounds pendingView;
   /**
    * Set true by canCommit and cleared when handleNavKey steps through a kind-2 list.
    */
   private boolean committed;
   /**
    * Created lazily by getListener.
    */
   private Validator listener2;
   /**
    * True while a search submitted by loadMore is in flight; it blocks further loadMore calls and
    * makes handleNavKey swallow every key. onResultLoaded, onResultReceived, finish and action 700
    * clear it.
    */
   protected volatile boolean busy = false;
   /**
    * Kind given to entries of node kinds 16 to 19 in getItemKind; resetLayout picks it from the
    * zoom level.
    */
   protected byte tier = 18;
   private final FriendAvatarLoader avatarLoader;
   /**
    * Slot passed to ReloadCallback.setActive; selectStep moves the active flag to a new slot.
    */
   protected int slot;
   /**
    * Whether the page getChild renders is the selected entry's; true outside getChild, so every
    * other rendering shows its entry as the selected one.
    */
   protected boolean highlightSelected = true;

   /**
    * Builds the screen without an item list. The avatar loader shares the photo cache and uses
    * UIHelper.sizeClass.
    */
   protected StoreFinderScreen(MapController controller, MapView mapView, TrackController tracks, int slot, PhotoCache photoCache, PhotoLoader photoLoader) {
      super(controller, mapView, tracks, photoCache, photoLoader);
      this.avatarLoader = new FriendAvatarLoader(photoCache, null, UIHelper.sizeClass);
      this.slot = slot;
      if(controller != null) {
         controller.getNetworkState().getListeners().add(this);
      }

   }

   /**
    * Same as the other constructor, but hands the item list to the base screen.
    */
   public StoreFinderScreen(MapController controller, MapView mapView, TrackController tracks, ByteStream items, int slot, PhotoCache photoCache, PhotoLoader photoLoader) {
      super(controller, mapView, tracks, items, photoCache, photoLoader);
      this.avatarLoader = new FriendAvatarLoader(photoCache, null, UIHelper.sizeClass);
      this.slot = slot;
      if(controller != null) {
         controller.getNetworkState().getListeners().add(this);
      }

   }

   /**
    * The old popup is reset before the new one is created, so two never stay live. Both callers
    * pass 3600000, so advanceTimer only dismisses the popup after an hour; expireResultPopup ends
    * it one second after display.
    */
   private void scheduleTimer(int delay, TextLabel popup, ChangeHandler handler) {
      if(this.resultPopup != null) {
         this.resultPopup.reset();
      }

      this.resultPopupDeadline = (long)delay + System.currentTimeMillis();
      this.resultPopup = NodeFactory.getInstance().createNode(popup, handler);
   }

   /**
    * With an empty result list, the navigator shows the result with code 5 instead. Otherwise a
    * headed popup with a SelectionCallback is shown for 15 seconds on the app clock, and
    * expireTimerIfDue closes it.
    */
   private void showStorePopup() {
      if(this.storePopup != null) {
         this.storePopup.reset();
      }

      if(this.getResultList().getTotal() == 0) {
         this.screen.getNavigator().showResult(this.getResultList(), 5);
      } else {
         this.storePopupDeadline = AppContext.getInstance().getClock().currentTime() + 15000L;
         SelectionCallback callback = new SelectionCallback(this);
         TextLabel popup = new LayoutBuilder().setTitle(StyledString.ofTerminal(StringLookup.lookup(161), Tag.HEADER)).setChangeHandler(callback).build();
         this.storePopup = NodeFactory.getInstance().createNode(popup, callback);
         Log2.count((short)56, "v");
      }

   }

   // dismisses the result popup once it has been shown for more than a second
   private void expireResultPopup() {
      // Recovers the moment the popup was shown. For example, a popup shown at T has the deadline
      // T+3600000, so it is dismissed once now exceeds T+1000. With no popup the deadline is 0,
      // shownAt is negative, and cancelTimer does nothing.
      long shownAt = this.resultPopupDeadline - 3600000L;
      if(System.currentTimeMillis() > shownAt + 1000L) {
         this.cancelTimer();
      }

   }

   /**
    * Static, so the setting applies to every screen instance until enableResultDialog clears it.
    */
   public static void disableResultDialog() {
      skipResultDialog = true;
   }

   public static void enableResultDialog() {
      skipResultDialog = false;
   }

   /**
    * True as soon as any item has a non-empty title, and false for an empty stream. Each item is
    * cast to Panorama, so the stream must hold only Panorama items.
    */
   public static boolean hasNamedItem(ByteStream items) {
      for(int i = 0; i < items.getTotal(); ++i) {
         if(!StringUtil.isEmpty(((Panorama)items.getItem(i)).getTitle())) {
            return true;
         }
      }

      return false;
   }

   /**
    * Uses the AppContext clock, which matches how showStorePopup sets the deadline. When the
    * deadline has passed and the result list is transient, the whole screen closes. The check also
    * passes when no popup is set, because the deadline is then 0.
    */
   private void expireTimerIfDue() {
      if(AppContext.getInstance().getClock().currentTime() > this.storePopupDeadline) {
         this.cancelStoreTimer();
         if(this.getResultList().isTransient()) {
            this.screen.closeScreen(this);
         }
      }

   }

   /**
    * Fires an action chosen by list kind: 22 for kind 2, 21 for kind 3, and 20 for any other kind.
    * It then builds a directions request for the first entry with a store id and hands it to the
    * screen as a placemark layer, with this screen as the source. The list must hold such an
    * entry, because the store found is used directly. For kinds 2 and 3 the dialog closes
    * afterwards.
    */
   final void showDirections() {
      byte mode = this.itemList.getKind();
      switch(mode) {
      case 2:
         this.fireAction(22);
         break;
      case 3:
         this.fireAction(21);
         break;
      default:
         this.fireAction(20);
         break;
      }

      Panorama store = this.findFirstStore(this.getResultList());
      this.postEvent(6, store);
      Settings2 request = this.buildDirectionsRequest(store);
      this.screen.createPlacemarkLayer(request, true);
      this.screen.setDirectionsSource(this);
      if(mode == 3 || mode == 2) {
         this.closeDialog();
      }

   }

   /**
    * An expanded current entry is collapsed back to kind 1, and the map recenters without
    * animation. Then event 7 is posted for kind-3 lists, or 6 for any other kind, and the screen
    * closes.
    */
   private void handleMenuBack() {
      Panorama entry = this.getCurrentItem2();
      if(entry != null && entry.isExpanded()) {
         entry.setKind((byte)1);
      }

      this.centerOnCurrent(false);
      this.postAndClose(this.itemList.getKind() == 3 ? 7 : 6, null);
   }

   /**
    * Reselects the pending index and recenters without animation; onKey uses this for '#' in
    * kind-3 lists.
    */
   private void resumeCurrent() {
      this.selectIndexAndRefresh(this.getPendingIndex());
      this.centerOnCurrent(false);
   }

   /**
    * For example, index 2 with a current entry of rank 5 gives the fields "n=2" and "u=5", which
    * Log2.join combines; reportStatus logs the result.
    */
   private String buildStatusText() {
      Vector fields = new Vector();
      fields.addElement("n=" + this.itemList.getIndex());
      Panorama entry = this.getCurrentItem2();
      if(entry != null) {
         fields.addElement("u=" + entry.getRank());
      }

      String[] values = new String[fields.size()];
      fields.copyInto(values);
      return Log2.join(values);
   }

   /**
    * Only entries with a position count. At index 0 or -1 the loop never runs, so the result is
    * true.
    */
   private boolean noPrevious() {
      for(int i = this.getResultList().getIndex() - 1; i >= 0; --i) {
         if(this.getResultList().getItem(i).getLatLng() != null) {
            return false;
         }
      }

      return true;
   }

   /**
    * Mirror of noPrevious for the entries after the index; at the last entry it is true.
    */
   private boolean noNext() {
      for(int i = this.getResultList().getIndex() + 1; i < this.getResultList().getTotal(); ++i) {
         if(this.getResultList().getItem(i).getLatLng() != null) {
            return false;
         }
      }

      return true;
   }

   /**
    * Does nothing when there is no result popup. Otherwise it resets the node and zeroes the
    * deadline, so getBottomOffset falls back to the store popup.
    */
   final void cancelTimer() {
      if(this.resultPopup != null) {
         this.resultPopup.reset();
         this.resultPopup = null;
         this.resultPopupDeadline = 0L;
      }

   }

   /**
    * Does nothing when there is no store popup; clearing the field lets applyResult show the
    * first-result dialog on a later call.
    */
   final void cancelStoreTimer() {
      if(this.storePopup != null) {
         this.storePopup.reset();
         this.storePopup = null;
         this.storePopupDeadline = 0L;
      }

   }

   /**
    * Acts only when this screen is on top. Because of short-circuiting, showResultDialog is not
    * called at all when skipResultDialog is set. Store details appear when the flag is set or when
    * the dialog declines.
    */
   private void showFirstResult(SearchResult result) {
      if(this.screen.getCurrentScreen() == this && (skipResultDialog || !this.showResultDialog(result))) {
         Panorama store = this.findFirstStore(result);
         if(store != null) {
            this.showStoreDetails(store);
         }
      }

   }

   /**
    * Only a featured first item gets the dialog. Its lines are the title, then the address if the
    * item has a position, else the snippet, else the category; non-compact layouts add stars and
    * reviews. The dialog's action id 700 reaches visit, which selects the index given.
    */
   private boolean showResultDialog(SearchResult result) {
      Panorama first = (Panorama)result.getItem(0);
      if(first != null && first.isFeatured()) {
         Vector lines = new Vector();
         Image thumbnail = first.getLatLng() != null ? this.buildIcon(first, false) : null;
         // isFeatured() is already true here, so the display title is used whenever it is
         // non-null.
         lines.addElement(StyledString.of(first.isFeatured() && first.getDisplayTitle() != null ? first.getDisplayTitle() : first.getTitle(), Tag.TITLE));
         if(first.getLatLng() != null) {
            lines.addElement(StyledString.of(" - " + this.formatAddress(first), Tag.DETAIL));
         } else if(!StringUtil.isEmpty(first.getSnippet())) {
            lines.addElement(StyledString.of(" - " + first.getSnippet(), Tag.SUBTITLE));
         } else {
            lines.addElement(StyledString.of(" - " + first.getCategory(), Tag.SUBTITLE));
         }

         if(!AppContext.getInstance().isCompact()) {
            lines.addElement(StyledString.of(first.getStarsText(), Tag.DETAIL));
            lines.addElement(StyledString.ofTerminal(" " + first.getReviewText(), Tag.DETAIL));
         }

         ResultDialogListener dialogListener = new ResultDialogListener(this);
         this.scheduleTimer(3600000, new LayoutBuilder().setLines(lines).setImage(thumbnail).setFlags(32).setChangeHandler(dialogListener).setActionId(700).setInitialIndex(0).setModal(true).setButtonLabel(StyledString.of(StringLookup.lookup(11), Tag.BUTTON)).build(), dialogListener);
         return true;
      } else {
         return false;
      }
   }

   /**
    * Casts without a check, so every item in the list must be a Panorama.
    */
   private Panorama itemAt(int index) {
      return (Panorama)this.itemList.getItem(index);
   }

   /**
    * For a kind-2 list that had a selection, event 6 carries the old index as an Integer payload;
    * every other case posts event 7 with no payload.
    */
   private void selectIndex(int index) {
      this.logEvent("m", String.valueOf(index));
      int previous = this.itemList.getIndex();
      this.selectIndexAndRefresh(index);
      if(previous != -1 && this.itemList.getKind() == 2) {
         this.postEvent(6, new Integer(previous));
      } else {
         this.postEvent(7, null);
      }

   }

   // index of the n-th featured entry, or -1
   private int mapVisibleIndex(int position) {
      // Counts featured entries only. For example, with featured flags at indexes 1 and 4,
      // position 0 gives 1, position 1 gives 4 and position 2 gives -1. A negative position never
      // reaches 0 and gives -1.
      SearchResult result = this.getResultList();

      for(int i = 0; i < result.getTotal(); ++i) {
         if(this.itemAt(i).isFeatured()) {
            if(position == 0) {
               return i;
            }

            --position;
         }
      }

      return -1;
   }

   /**
    * Shows the store as an item card in the result-popup slot for one hour, with a thumbnail only
    * when the store has a position.
    */
   private void showStoreDetails(Panorama store) {
      this.buildDirectionsRequest(store);
      StoreDetailsListener detailsListener = new StoreDetailsListener(this);
      this.scheduleTimer(3600000, ItemFactory.createItem(store, store.getLatLng() != null ? this.buildIcon(store, false) : null, detailsListener), detailsListener);
   }

   /**
    * Fills a waypoint message: the query text in fields 2 and 3, the id "storefinder:" plus the
    * store id in field 1, flag 16 true, field 5 zero, the store position in field 17, and in field
    * 18 a nested source message carrying "gr" and the same id.
    */
   private Settings2 buildDirectionsRequest(Panorama store) {
      ProtoMessage request = new ProtoMessage(MessageDescriptors.waypoint);
      String query = store.getQueryText();
      request.setString(2, query);
      request.setString(3, query);
      String storeId = store.getStoreId();
      request.setString(1, "storefinder:" + storeId);
      request.setBool(16, true);
      request.setInt(5, 0);
      request.setMessage(17, store.getPositionMessage());
      ProtoMessage source = new ProtoMessage(MessageDescriptors.source);
      source.setString(1, "gr");
      source.setString(2, "storefinder:" + storeId);
      request.setMessage(18, source);
      return new Settings2(request);
   }

   /**
    * Clickable entries always qualify. Otherwise only the listed type codes qualify; type 0 and
    * any unlisted type do not.
    */
   private boolean isActionable(Panorama entry) {
      if(entry.isClickable()) {
         return true;
      } else {
         switch(entry.getType()) {
         case 0:
            return false;
         case 1:
         case 2:
         case 6:
         case 10:
         case 11:
         case 12:
         case 14:
         case 15:
         case 16:
         case 17:
         case 18:
         case 19:
            return true;
         default:
            return false;
         }
      }
   }

   @Override
   public void refreshIfNeeded() {
      // When the map still has the fitted center but a higher zoom level than the fit, it
      // recenters on the current entry with animation. Otherwise the popups are expired and the
      // base refresh runs. pendingView is cleared in both cases, so the comparison happens only on
      // the first refresh after applyResult.
      if(this.pendingView != null && this.pendingView.getCenter().equals(this.pointMapper.getCenter()) && this.pendingView.getZoom().getLevel() < this.pointMapper.getZoom().getLevel()) {
         this.centerOnCurrent(true);
      } else {
         this.expireResultPopup();
         this.expireTimerIfDue();
         super.refreshIfNeeded();
      }

      this.pendingView = null;
   }

   @Override
   public void navigateBack() {
      // setLocked is empty in this class, so the call only has an effect in subclasses that
      // override it.
      this.setLocked(true);
      super.navigateBack();
   }

   @Override
   protected void commitAndExit() {
      // After the base commit, a list of exactly 10 entries that can still grow requests the next
      // page, unless a load is already running.
      super.commitAndExit();
      if(!this.busy && this.canLoadMore() && this.getResultList().getTotal() == 10) {
         this.loadMore();
      }

   }

   public FriendAvatarLoader getAvatarLoader() {
      return this.avatarLoader;
   }

   @Override
   protected boolean hasPrevious() {
      // Kind-0 lists always allow previous; other kinds allow it only when an earlier entry has a
      // position.
      return !this.noPrevious() || this.itemList.getKind() == 0;
   }

   @Override
   protected boolean hasNext() {
      return true;
   }

   @Override
   public boolean isDetailsEnabled() {
      // Kind-3 lists never offer details.
      return this.itemList.getKind() == 3 ? false : super.isDetailsEnabled();
   }

   /**
    * busy guards against a second submission; copyAt gets the current total and this screen as
    * listener. busy stays set until a result callback, finish or action 700 clears it.
    */
   protected void loadMore() {
      if(!this.busy) {
         this.busy = true;
         SearchResult next = this.getResultList().copyAt(this.getResultList().getTotal(), this);
         this.screen.submitSearch(next, 5, false);
      }
   }

   protected void reportStatus() {
      Log2.event((short)5, "0", this.buildStatusText());
   }

   /**
    * The cap is 300 for large results and 100 otherwise, and a non-positive limit disables paging.
    * For example, a normal list with 99 entries gives true and one with 100 gives false.
    */
   public boolean canLoadMore() {
      int limit = this.getResultList().isLargeResult() ? 300 : 100;
      return this.getResultList().getLimit() > 0 && this.getResultList().getTotal() < limit;
   }

   /** Whether the entry being rendered is the selected one (see highlightSelected). */
   public boolean isHighlightSelected() {
      return this.highlightSelected;
   }

   /**
    * The leading icon of a detailed result row (TableRowProvider): the layer's list glyph, as
    * getCursor gives it; a row whose entry has a photo shows the photo instead.
    */
   public ItemHolder getBlock() {
      return ItemHolder.ofGlyph(this.getCursor());
   }

   /**
    * The detail line of a plain result row (TableRowProvider): the address when the entry has a
    * position, else its snippet, as the result dialog picks them.
    */
   public String onResult(Panorama entry) {
      return entry.getLatLng() != null ? this.formatAddress(entry) : entry.getSnippet();
   }

   /**
    * The cast requires itemList to be a SearchResult, although bindItems accepts any ByteStream.
    */
   public SearchResult getResultList() {
      return (SearchResult)this.itemList;
   }

   @Override
   public ViewportConfig[] getItems() {
      return this.getResultList().getViewports();
   }

   @Override
   public boolean isEnabled() {
      return this.getResultList().isPaginated() || this.getResultList().isLargeResult();
   }

   /**
    * Large results use the display name, and a single entry uses its own title. Otherwise the
    * result title is used, falling back to the display name when it is empty.
    */
   @Override
   public String getLabel() {
      SearchResult result = this.getResultList();
      String label;
      if(result.isLargeResult()) {
         label = this.getDisplayName(result);
      } else if(result.getTotal() == 1) {
         label = ((Panorama)result.getItem(0)).getTitle();
      } else {
         String title = result.getTitle();
         label = !StringUtil.isEmpty(title) ? title : this.getDisplayName(result);
      }

      return label;
   }

   @Override
   public Image getCursor() {
      return this.getResultList().isPaginated() ? UIHelper.getInstance().getActionIcons().getGlyph(UIHelper.pagedIcon) : UIHelper.getInstance().getActionIcons().getGlyph(UIHelper.listIcon);
   }

   @Override
   public boolean isFocused() {
      return this.focused || this.getResultList().isPaginated();
   }

   @Override
   public boolean isPaginated() {
      return this.getResultList().isPaginated();
   }

   @Override
   protected boolean canSwipe() {
      return true;
   }

   /**
    * Has side effects besides returning true: the slot is marked active, the screen registers with
    * ErrorLog, and committed is set. onPause undoes the first two.
    */
   @Override
   public boolean canCommit() {
      ReloadCallback.setActive(this.slot, true);
      ErrorLog.register(this);
      this.committed = true;
      return true;
   }

   public int getSlot() {
      return this.slot;
   }

   protected boolean hasSeveralItems() {
      return this.itemList.getTotal() > 1;
   }

   @Override
   public boolean extraButtonX() {
      return this.getResultList().getKindCode() == 9;
   }

   @Override
   protected boolean extraButtonY() {
      return false;
   }

   /**
    * Reports the selected index, which is -1 when nothing is selected.
    */
   @Override
   public int getSize() {
      return this.itemList.getIndex();
   }

   /**
    * Only node kind 12 gets an offset: minus five eighths of its glyph width. For example, a
    * 16-pixel glyph gives -80/8 = -10, and integer division truncates toward zero.
    */
   @Override
   public int getItemWidth(TreeNode node) {
      switch(node.getKind()) {
      case 12:
         return -metrics.getGlyphWidth(node.getKind()) * 5 / 8;
      default:
         return 0;
      }
   }

   /**
    * The separator is added only when both parts are non-empty. An address A and a city B give "A,
    * B", while a lone city gives just the city.
    */
   protected String formatAddress(Panorama entry) {
      StringBuffer address = new StringBuffer();
      address.append(entry.getAddress());
      if(!StringUtil.isEmpty(entry.getAddress()) && !StringUtil.isEmpty(entry.getCityName())) {
         address.append(", ");
      }

      if(!StringUtil.isEmpty(entry.getCityName())) {
         address.append(entry.getCityName());
      }

      return address.toString();
   }

   /**
    * Runs only while the screen is not busy; it clears busy, pops one action result and dispatches
    * by code. Code 0 closes, 5 closes and opens page "15", 6 reselects an Integer payload and then
    * posts event 0, 7 commits, 8 closes, 14 closes and returns to the map, and 15 resets the view
    * and closes. Any other code is dropped after the pop.
    */
   @Override
   public void finish() {
      if(!this.screen.isBusy()) {
         this.busy = false;
         ActionResult action = this.screen.getResults().pop();
         switch(action.getCode()) {
         case 0:
            this.screen.closeScreen(this);
            break;
         case 5:
            this.screen.closeScreen(this);
            this.screen.openPage("15");
            break;
         case 6:
            Object value = action.getPayload();
            if(value != null && value instanceof Integer) {
               this.selectIndexAndRefresh(((Integer)value).intValue());
            }

            this.postEvent(0, null);
            break;
         case 7:
            this.postAndCommit(0, null);
            break;
         case 8:
            this.postAndClose(0, null);
            break;
         case 14:
            this.screen.closeScreen(this);
            this.postAndClose(0, null);
            this.screen.returnToMap();
            break;
         case 15:
            this.screen.resetView();
            this.screen.closeScreen(this);
            break;
         default:
            break;
         }
      }

   }

   /**
    * Adds result context to the event: a distance from the origin center to the locator at the
    * origin's zoom, plus the query, title and subtitle when present. For types 4 and 15, a time
    * range sets its start time and type 6; without a range, the event is marked live.
    */
   @Override
   public void fillEvent(EventBuilder event, TreeNode node, int type) {
      super.fillEvent(event, node, type);
      SearchResult result = this.getResultList();
      if(result != null) {
         if(result.getOrigin() != null) {
            event.setDistance(GeoMath.distance(result.getOrigin().getCenter(), result.getLocator().getLatitude(), result.getLocator().getLongitude(), result.getOrigin().getZoom().getLevel()));
         }

         if(result.getQuery() != null) {
            event.setQuery(result.getQuery());
         }

         if(result.getTitle() != null) {
            event.setTitle(result.getTitle());
         }

         if(result.getSubtitle() != null) {
            event.setSubtitle(result.getSubtitle());
         }

         if(type == 4 || type == 15) {
            Timeline timeline = result.getRangeInfo();
            if(timeline != null) {
               event.setTime(timeline.getStart());
               event.setType(6);
            } else {
               event.setLive(true);
            }
         }
      }

   }

   @Override
   public void onResultLoaded(SearchResult result) {
      // Clears busy so that loadMore can submit again.
      this.busy = false;
   }

   @Override
   public void onResultUpdated(SearchResult result, boolean complete) {}

   /**
    * Unless the result keeps its mode, a newly bound list is reset to kind 1.
    */
   @Override
   protected void bindItems(ByteStream items) {
      this.itemList = items;
      if(!this.getResultList().keepsMode()) {
         items.setKind((byte)1);
      }

   }

   @Override
   public void starItem(String text) {
      this.setKeepState(true);
   }

   /**
    * For example, selectIndex(3) logs "v=m" and "s=3" as one joined event.
    */
   protected void logEvent(String value, String source) {
      Log2.event((short)5, "v", Log2.join(new String[]{"v=" + value, "s=" + source}));
   }

   @Override
   protected void centerOnCurrent(boolean animate) {
      // Popup expiry runs before every recenter, so moving the map dismisses a result popup that
      // has been up for more than a second.
      this.expireResultPopup();
      this.expireTimerIfDue();
      super.centerOnCurrent(animate);
   }

   @Override
   public boolean visit(int action, int value, Object data) {
      // Action 700 comes from the result dialog: it clears busy, logs, and selects the index given
      // as value. Action 708 shows directions, 709 loads more and 1 is the menu back; anything
      // else goes to the base class.
      switch(action) {
      case 1:
         this.handleMenuBack();
         return true;
      case 700:
         this.busy = false;
         this.logEvent("d", "");
         this.selectIndex(value);
         return true;
      case 708:
         this.showDirections();
         return true;
      case 709:
         this.loadMore();
         return true;
      default:
         return super.visit(action, value, data);
      }
   }

   @Override
   protected boolean onKey(KeyEventData key) {
      // '#' is checked by list kind first. Kind 3 resumes and posts 7, kind 2 posts 6, and any
      // other kind commits with 8 when there are several entries. A single-entry list of another
      // kind falls through to the regular handlers.
      if(key.getChar() == '#') {
         if(this.itemList.getKind() == 3) {
            this.logEvent("m", String.valueOf('#'));
            this.resumeCurrent();
            this.postAndClose(7, null);
            return true;
         }

         if(this.itemList.getKind() == 2) {
            this.logEvent("l", String.valueOf('#'));
            this.postAndClose(6, null);
            return true;
         }

         if(this.hasMultipleItems()) {
            this.logEvent("l", String.valueOf('#'));
            this.postAndCommit(8, null);
            return true;
         }
      }

      // Handlers run in the order select, list, navigation. Key code 8 with a selection that none
      // of them took only arms selectPressed; handleKeyDown completes the action.
      boolean handled;
      if(this.handleSelectKey(key)) {
         handled = true;
      } else if(this.handleListKey(key)) {
         handled = true;
      } else if(this.handleNavKey(key)) {
         handled = true;
      } else if(key.getCode() == 8 && this.hasSelection()) {
         this.selectPressed = true;
         handled = true;
      } else {
         handled = false;
      }

      return handled;
   }

   @Override
   public boolean onChange(ItemAction action) {
      // The close button takes the screen back (event 8) instead of only saving the map memory.
      if(this.closeButton != null && action == this.closeButton) {
         this.postEvent(8, null);
         return true;
      } else {
         return super.onChange(action);
      }
   }

   @Override
   protected boolean readState(DataInput input) throws IOException {
      // Restores the list and marks it as coming from the cache; an incomplete list schedules a
      // DelayedLoadTask. Read errors are logged and then rethrown, so the caller still sees the
      // failure.
      try {
         SearchResult result = SearchResult.restore(input);
         result.setFromCache(true);
         this.itemList = result;
         if(result.isIncomplete()) {
            this.screen.getTaskRunner().post(new DelayedLoadTask(this, result));
         }

         return true;
      } catch (IOException e) {
         Log2.error("UI-SL load", e);
         throw e;
      }
   }

   /**
    * Each entry's first image link is mapped to a photo segment and fetched through cacheSource
    * unless it is already cached. Fetches are issued per entry, each notifying rollListener.
    */
   public void prefetchImages() {
      SearchResult result = this.getResultList();

      for(int i = 0; i < result.getTotal(); ++i) {
         Vector segments = new Vector();
         ServerEntry entry = ((Panorama)result.getItem(i)).getFirstImageLink();
         if(entry != null) {
            PhotoRef segment = segmentFor(entry);
            if(!this.cacheSource.isCached(segment)) {
               segments.addElement(segment);
            }
         }

         if(segments.size() > 0) {
            this.cacheSource.fetchAll(segments, this.rollListener);
         }
      }

   }

   @Override
   public boolean isVisible() {
      return false;
   }

   @Override
   public int getKind() {
      return 0;
   }

   @Override
   public int getItemKind(TreeNode node) {
      // Returns a vertical offset by node kind: 0 for kind 0, minus the glyph height for 12, and 1
      // minus half the item offset for 15 to 19, with kinds 16 to 19 also retagged with tier. Any
      // other kind must be a Panorama and uses its icon height when it has an icon; for example,
      // an icon 20 high gives -19.
      switch(node.getKind()) {
      case 0:
         return 0;
      case 12:
         return -metrics.getGlyphHeight(node.getKind());
      case 15:
         return 1 - this.getItemOffsetY(node) / 2;
      case 16:
      case 17:
      case 18:
      case 19:
         ((Panorama)node).setKind(this.tier);
         return 1 - this.getItemOffsetY(node) / 2;
      default:
         Panorama entry = (Panorama)node;
         return 1 - (entry.hasIcon() ? entry.getIcon().getHeight() : this.getItemOffsetY(node));
      }
   }

   /**
    * Returns the first entry with a non-empty store id in list order, or null when no entry has
    * one.
    */
   public Panorama findFirstStore(SearchResult result) {
      for(int i = 0; i < result.getTotal(); ++i) {
         Panorama entry = (Panorama)result.getItem(i);
         if(!StringUtil.isEmpty(entry.getStoreId())) {
            return entry;
         }
      }

      return null;
   }

   /**
    * The old slot is deactivated before the new one is activated, so this screen leaves only the
    * new slot marked.
    */
   public void selectStep(int slot) {
      ReloadCallback.setActive(this.slot, false);
      this.slot = slot;
      ReloadCallback.setActive(this.slot, true);
   }

   public void applyResult(SearchResult result, boolean moveMap) {
      // An appended page is merged into the held list and skips the notice, map move and popups.
      if(result.isAppend()) {
         this.getResultList().appendResults(result);
         // While the list is shown in state 3, appending drops the cached list (its header shows
         // the range) and goes back.
         if(this.currentView != null && this.getState() == 3) {
            this.releaseBaseView();
            this.navigateBack();
         }
      } else {
         if(result.hasNotice()) {
            this.screen.showMessage(StringUtil.format(StringLookup.lookup(914), new String[]{result.getQuery().replace('\n', ' '), "" + result.getTotal(), result.getLocationName()}));
         }

         // Reads the held list, not the incoming result; on reload the two are the same list.
         Panorama first = this.itemAt(0);
         if(first != null && first.isGrouped()) {
            this.stepRoutes = new Panorama[first.getGroupSize()];
         }

         if(moveMap) {
            this.pointMapper.setCenter(result.getLocator());
            this.screen.requestRepaint();
            this.screen.showArea(result.getArea(), false);
            // Selects the result's offset only when some item has a title.
            if(hasNamedItem((ByteStream)result)) {
               this.selectIndexAndRefresh(result.getOffset());
            }
         }

         if(result.isStoreList()) {
            this.showStorePopup();
         }

         // Any store popup, new or left over from before, suppresses the first-result dialog.
         if(this.storePopup == null) {
            this.showFirstResult(result);
         }

         if(moveMap) {
            // The fitted camera is kept in pendingView so that refreshIfNeeded can compare it on
            // the next refresh.
            Bounds bounds = this.toBounds(result.getArea(), true);
            this.pendingView = this.pointMapper.getCamera().fit(bounds);
         }

         if(result.opensDetails()) {
            this.postAndCommit(15, null);
         }
      }

      // Runs for appended and fresh results alike whenever the screen holds an error log.
      ErrorLog errorLog = this.screen.getErrorLog();
      if(errorLog != null) {
         new ResultCallbackHelper(this, errorLog).run();
      }

   }

   @Override
   public void onVisibility(boolean visible) {
      super.onVisibility(visible);
      // When the screen is hidden, the list releases its resources and the photo cache source is
      // cleared.
      if(!visible) {
         this.getResultList().releaseResources();
         this.cacheSource.clear();
      }
   }

   @Override
   protected boolean handleKeyDown(KeyEventData key) {
      // Finishes only when onKey armed selectPressed first; the flag is cleared before finish, so
      // a repeat needs a new press.
      if(key.getCode() == 8 && this.hasSelection() && this.selectPressed) {
         this.selectPressed = false;
         this.finish();
         return true;
      } else {
         return false;
      }
   }

   @Override
   protected boolean canHandleKey(Panorama entry) {
      return false;
   }

   protected boolean hasMultipleItems() {
      return this.itemList != null && this.itemList.getTotal() > 1;
   }

   @Override
   public int measure(boolean forward) {
      SearchResult result = this.getResultList();
      int index = result.getIndex() + (forward ? 1 : -1);
      // Wraps around: with 5 entries, index 4 going forward gives 0, index 0 going back gives 4,
      // and index -1 going back also gives 4.
      return index < 0 ? result.getTotal() - 1 : (index >= result.getTotal() ? 0 : index);
   }

   @Override
   public Component getChild(int index) {
      Panorama entry = (Panorama)this.itemList.getItem(index);
      Component child;
      if(entry == null) {
         child = null;
      } else {
         this.highlightSelected = index == this.itemList.getIndex();
         child = this.detailsDialog.loadRouteFor(entry);
         this.highlightSelected = true;
      }

      return child;
   }

   /**
    * Prefers the result name. Otherwise a query starting with "http:" gets a fixed string, and any
    * other query is substituted into a template, so the query must be non-null when there is no
    * name.
    */
   public String getDisplayName(SearchResult result) {
      return !StringUtil.isEmpty(result.getName()) ? result.getName() : (result.getQuery().startsWith("http:") ? StringLookup.lookup(500) : StringUtil.substitute(StringLookup.lookup(736), result.getQuery()));
   }

   protected boolean handleNavKey(KeyEventData key) {
      // While busy, every key is swallowed. Kind-3 lists pass keys on.
      if(this.busy) {
         return true;
      }

      byte mode = this.itemList.getKind();
      char pressed = key.getChar();
      if(mode == 3) {
         return false;
      } else if(mode == 2) {
         if(this.currentView != null && this.currentView.getSelection() > 0) {
            return false;
         } else if(pressed == this.nextKey) {
            Log2.event((short)84, "s", "f");
            this.setSelection(this.measure(true));
            this.navigateBack();
            this.committed = false;
            return true;
         } else if(pressed == this.prevKey) {
            Log2.event((short)84, "s", "b");
            this.setSelection(this.measure(false));
            this.navigateBack();
            this.committed = false;
            return true;
         } else {
            return false;
         }
      } else {
         if(pressed == this.nextKey || pressed == this.prevKey) {
            int index = this.getResultList().getIndex();
            // A kind-0 list with a selection keeps its index, so the current entry is reselected
            // and recentered. Otherwise, past either end the index restarts from the opposite side
            // and then walks to the next entry with a position.
            if(mode != 0 || index == -1) {
               if(mode != 0) {
                  if(pressed == this.prevKey && this.noPrevious()) {
                     index = this.getResultList().getTotal();
                  } else if(pressed == this.nextKey && this.noNext()) {
                     index = -1;
                  }
               }

               // skip entries without a position
               do {
                  index += pressed == this.prevKey ? -1 : 1;
               } while(index >= 0 && index < this.getResultList().getTotal() && this.getResultList().getItem(index).getLatLng() == null);
            }

            // Clamps to the range 0 to total-1: with 5 entries, -1 becomes 0 and 5 becomes 4, so
            // running off the end lands on the last entry even without a position. An empty list
            // gives -1, and nothing is selected.
            int target = Math.min(index < 0 ? 0 : index, this.getResultList().getTotal() - 1);
            if(target >= 0 && target < this.getResultList().getTotal()) {
               this.selectIndexAndRefresh(target);
               this.centerOnCurrent(true);
               return true;
            }
         }

         return false;
      }
   }

   @Override
   protected boolean isSelectable(Panorama entry) {
      // Featured entries are never selectable; others only when showDetailCard finds them.
      return entry.isFeatured() ? false : this.showDetailCard(entry) != -1;
   }

   /**
    * Reapplies the held list as a fresh result and moves the map.
    */
   public void reload() {
      this.applyResult(this.getResultList(), true);
   }

   /**
    * Finds the entry by identity, shifts its index by the result offset and maps that to a
    * featured position. For example, an entry at index 5 with offset 2 gives mapVisibleIndex(3).
    * An entry not in the list gives -1.
    */
   public int showDetailCard(Panorama entry) {
      SearchResult result = this.getResultList();

      for(int i = 0; i < result.getTotal(); ++i) {
         if(result.getItem(i) == entry) {
            return this.mapVisibleIndex(i - result.getOffset());
         }
      }

      return -1;
   }

   @Override
   public void setSelection(int index) {
      // Selects, keeps the state and updates it in that order, unlike selectIndexAndRefresh alone.
      this.selectIndexAndRefresh(index);
      this.setKeepState(true);
      this.updateState();
   }

   /**
    * Fresh results, but not appends, also dispatch state 3. busy is cleared last, after the result
    * is applied.
    */
   public void onResultReceived(SearchResult result) {
      this.setKeepState(true);
      this.applyResult(result, true);
      if(!result.isAppend()) {
         this.dispatchState((byte)3);
      }

      this.busy = false;
   }

   @Override
   public void setLocked(boolean locked) {}

   @Override
   public boolean isClosable() {
      return true;
   }

   protected final boolean handleSelectKey(KeyEventData key) {
      // Needs a current entry. Code 8 in a kind-2 list closes with event 0 before the actionable
      // check; code 7 on an actionable entry in a kind-1 list posts event 8 and logs. Everything
      // else is left to the other handlers.
      Panorama entry = (Panorama)this.getCurrentItem();
      boolean handled;
      if(entry == null) {
         handled = false;
      } else if(key.getCode() == 8 && this.itemList.getKind() == 2) {
         this.postAndClose(0, null);
         handled = true;
      } else if(!this.isActionable(entry)) {
         handled = false;
      } else if(key.getCode() == 7 && this.itemList.getKind() == 1) {
         this.postEvent(8, null);
         this.logAction(this.itemList.getIndex(), "s", "k");
         handled = true;
      } else {
         handled = false;
      }

      return handled;
   }

   @Override
   public boolean isExpandable() {
      return this.getResultList().getKindCode() != 9;
   }

   protected void setSearchResult(SearchResult result) {
      this.itemList = result;
   }

   /** Pinned lists are the same screen as one of equal label (isSameScreen); true unless set. */
   private boolean pinned = true;

   public void setPinned(boolean pinned) {
      this.pinned = pinned;
   }

   @Override
   public boolean isPinned() {
      return pinned;
   }

   @Override
   public boolean isSelected(int index) {
      return false;
   }

   public Validator getListener() {
      // Created on first use and reused afterwards.
      if(this.listener2 == null) {
         this.listener2 = new ItemClickHandler(this);
      }

      return this.listener2;
   }

   @Override
   public void onPause() {
      // Undoes the registrations (network listener, ErrorLog and active slot) and drops both
      // popups. It then replaces the held list with copyAt(0, null) before the base pause.
      if(this.screen != null) {
         this.screen.getNetworkState().getListeners().remove(this);
      }

      this.cancelTimer();
      this.cancelStoreTimer();
      ErrorLog.unregister(this);
      ReloadCallback.setActive(this.slot, false);
      this.setSearchResult(this.getResultList().copyAt(0, null));
      super.onPause();
   }

   @Override
   public void reset() {
      // Both popups are dropped after the base reset.
      super.reset();
      this.cancelTimer();
      this.cancelStoreTimer();
   }

   @Override
   protected boolean hasNavButtons() {
      return false;
   }

   @Override
   protected boolean hasMenuButton() {
      return this.hasMultipleItems();
   }

   @Override
   protected BaseResolver createLayout() {
      return new CharResolver(this);
   }

   @Override
   public void refreshScreen() {
      // Looks up the entry at the map center. A hit sets the list count to its index and closes
      // with event 0; a miss (-1) switches the list to kind 0 and updates the state. Both cases
      // log through logAction.
      int index = this.getIndexOf(this.pointMapper.getCenter());
      if(index != -1) {
         this.logAction(index, "o", "h");
         this.itemList.setCount(index);
         this.postAndClose(0, null);
      } else {
         this.logAction(index, "c", "h");
         this.itemList.setKind((byte)0);
         this.updateState();
      }

   }

   @Override
   protected void enterDetailState() {
      super.enterDetailState();
      // Logs the status line each time the detail state is entered.
      this.reportStatus();
   }

   @Override
   public String getPrompt() {
      String prompt;
      // Returns no prompt when hints are hidden or a dialog is open. Otherwise the labels depend
      // on whether earlier or later positioned entries exist, whether there are several items and
      // the highlight state, with trailing spaces trimmed.
      if(AppContext.getInstance().hidesHints()) {
         prompt = null;
      } else if(this.isDialogOpen()) {
         prompt = null;
      } else {
         StringBuffer hints = new StringBuffer();
         appendLabels(hints, !this.noPrevious(), !this.noNext(), this.hasMultipleItems(), this.isHighlightActive());
         prompt = StringUtil.trimEnd(hints.toString(), " ");
      }

      return prompt;
   }

   public void collectImages() {
      // Runs only when NavSettings reports blocked. It gathers a request for every non-zero
      // sub-item id whose image routeMapper lacks, then loads them in one batch. An id found in
      // several entries is requested once per occurrence.
      if(NavSettings.getInstance().isBlocked()) {
         SearchResult result = this.getResultList();
         Vector requests = new Vector();

         for(int i = 0; i < result.getTotal(); ++i) {
            SessionToken[] tokens = ((Panorama)result.getItem(i)).getSubItems();
            if(tokens == null) {
               continue;
            }

            for(int j = 0; j < tokens.length; ++j) {
               SessionToken token = tokens[j];
               if(token != null && token.getId() != 0L) {
                  long friendId = token.getId();
                  FriendKey key = new FriendKey(friendId, 0);
                  if(!this.routeMapper.hasImage(key)) {
                     requests.addElement(new PhotoKey(null, new Long(friendId)));
                  }
               }
            }
         }

         if(requests.size() > 0) {
            this.routeMapper.load(requests, this.rollListener);
         }
      }

   }

   @Override
   protected int getBottomOffset() {
      // The result popup takes precedence over the store popup; element 1 of its bounds is used,
      // and 0 when neither popup is up.
      return this.resultPopup != null ? this.resultPopup.getBounds()[1] : (this.storePopup != null ? this.storePopup.getBounds()[1] : 0);
   }

   @Override
   public boolean advanceTimer() {
      // Uses wall-clock time, as scheduleTimer does, and then defers to the base timer.
      if(this.resultPopup != null && System.currentTimeMillis() > this.resultPopupDeadline) {
         this.cancelTimer();
      }

      return super.advanceTimer();
   }

   @Override
   protected void onDismiss() {
      // Serializes the result list into the image cache under the layer key. On an I/O error or
      // out-of-memory, the key is deleted so no partial entry remains; readState is the matching
      // reader.
      super.onDismiss();
      ByteCache cache = AppContext.getInstance().getImageCache();
      String key = LayerManager.layerKey(this);
      SearchResult result = this.getResultList();
      if(result != null) {
         try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            result.write(new DataOutputStream(buffer));
            cache.save(buffer.toByteArray(), key);
         } catch (IOException e) {
            cache.delete(key);
         } catch (OutOfMemoryError e) {
            Log2.fatal("UI-SL save", e);
            cache.delete(key);
         }
      }

   }

   @Override
   protected void onPrepareList() {
      this.setKeepState(false);
   }

   @Override
   protected boolean resetLayout() {
      this.layout.reset();
      // Maps zoom to tier: below 12 gives 16, 12 to 14 gives 17, 15 to 18 gives 18, and 19 and up
      // gives 19. For example, zoom 13 gives 17. The method always returns false.
      int zoom = this.pointMapper.getZoom().getLevel();
      if(zoom < 12) {
         this.tier = 16;
      } else if(zoom >= 12 && zoom < 15) {
         this.tier = 17;
      } else if(zoom >= 15 && zoom < 19) {
         this.tier = 18;
      } else {
         this.tier = 19;
      }

      return false;
   }

   @Override
   protected void onViewChanged() {
      // In a kind-3 list with a selection, a DetailPanel view is moved to selectedStep.
      if(this.itemList.getKind() == 3 && this.itemList.getIndex() != -1) {
         if(this.currentView instanceof DetailPanel) {
            ((DetailPanel)this.currentView).setStep(this.selectedStep);
         }
      }

   }
}
