package app.ui;

import app.directions.ChannelPacket;
import app.directions.Directions;
import app.directions.ClientCallback;
import app.directions.DirectionsOptionsCache;
import app.directions.DirectionsRecord;
import app.directions.ListPacket;
import app.directions.NavSettings;
import app.directions.PairedSelection;
import app.directions.RecentItemList;
import app.directions.RouteDirections;
import app.directions.StringLookup;
import app.directions.Waypoint;
import app.map.KeyBindings;
import app.map.LayoutBuilder;
import app.map.StyledString;
import app.map.Tag;
import app.map.TextLabel;
import R.AppContext;
import R.Log2;
import app.map.UIHelper;
import input.KeyEventData;
import input.GestureEvent2;
import input.Layer;
import model.BoundItem;
import model.LayoutFactory;
import model.IndexedSelection;
import proto.ProtoMessage;
import server.LocationProviderSet;
import store.ByteCache;
import net.RequestQueue;

/**
 * Directions wizard that picks origin and destination waypoints.
 */
public class DirectionsWizard extends AbstractController implements ActionHandler {

   /**
    * The selected request type.
    */
   protected int requestType = 0;
   /**
    * The origin and destination being edited.
    */
   protected PairedSelection routeRequest;
   /**
    * The route menu model.
    */
   private BoundItem routeMenu;

   /** Availability flag. */
   private boolean destinationSet;

   /** The location source. */
   private final LocationProviderSet locationSource;
   /** Recently used locations. */
   private RecentItemList locationMemory;
   /**
    * The routing mode
    */
   protected int mode = -1;
   /** The previous mode. */
   protected int previousMode = -1;

   /**
    * App state.
    */
   protected int nextState = 3;

   /**
    * Directions client
    */
   protected ClientCallback session;

   /**
    * Shared by all instances. It is filled by initModes, which reset3 calls again, so each new
    * wizard refreshes it from NavSettings.
    */
   public static int[] modes;

   /**
    * Creates a directions wizard.
    *
    * @param host the parent controller
    * @param locationSource the location source for auto-fill
    * @param request the directions client
    */
   public DirectionsWizard(WizardController host, LocationProviderSet locationSource, ClientCallback request) {
      // reset3 needs the prefs cache, because it loads the saved request type through
      // loadDirectionsMode.
      super(host);

      // save the location source
      this.locationSource = locationSource;

      // save the client
      this.session = request;

      // open the location memory
      locationMemory = RecentItemList.open("locationMemory");

      // reset the request packet
      reset3();
   }

   /**
    * Assembles the routable menu.
    */
   private void buildMenu() {
      // create the button elements
      TextLabel startButton = new LayoutBuilder().setAction(212).build();
      // The start and end buttons carry only actions 212 and 213; visit maps these to modes 1 and
      // 2.
      TextLabel endButton = new LayoutBuilder().setAction(213).build();
      // Action 214 submits the request through requestLocationsOrPrompt.
      TextLabel doneButton = new LayoutBuilder().setPrimaryText(StyledString.of(StringLookup.lookup(426), Tag.TAG_13)).setAction(214).build();

      // instantiate the menu model
      routeMenu = new BoundItem(mode == 3 ? 1 : 0, StringLookup.lookup(170), getRoutes(), routeRequest, requestType,
         startButton, endButton, doneButton);
   }

   /**
    * Marks the option as selected.
    */
   private void selectFirstOption() {
      // select the option
      menu().select(0);
   }

   /**
    * Selects the second option.
    */
   private void selectSecondOption() {
      // select the option
      menu().select(1);
   }

   /**
    * Returns the menu.
    * @return the menu
    */
   private IndexedSelection menu() {
      // This throws ClassCastException if the current balloon is not an IndexedSelection.
      return (IndexedSelection)balloon;
   }

   /**
    * Loads the modes.
    */
   private static void initModes() {
      // Counts first, then fills. Both passes test the same four conditions in the same order, so
      // exactly count slots are written, in ascending mode order.
      int count = 0;

      // check if mode 0 is available
      if(NavSettings.isNonKorean()) {
         // Must match the condition that writes mode 0 below.
         ++ count;
      }

      // check if mode 1 is available
      if(NavSettings.isEnabledByDefault()) {
         // Must match the condition that writes mode 1 below.
         ++ count;
      }

      // check if mode 2 is available
      if(NavSettings.isNonKoreanRegion()) {
         // Must match the condition that writes mode 2 below.
         ++ count;
      }

      if(NavSettings.isFeatureEnabled()) {
         // Must match the condition that writes mode 3 below.
         ++ count;
      }

      // create the mode list
      modes = new int[count];

      // fill the mode list
      int i = 0;

      // check if mode 0 is available
      if(NavSettings.isNonKorean()) {
         modes[i ++ ] = 0;
      }

      // check if mode 1 is available
      if(NavSettings.isEnabledByDefault()) {
         modes[i ++ ] = 1;
      }

      // check if mode 2 is available
      if(NavSettings.isNonKoreanRegion()) {
         modes[i ++ ] = 2;
      }

      // check if mode 3 is available
      if(NavSettings.isFeatureEnabled()) {
         // If no condition holds, modes is empty. Outside tablet layout, currentMode then throws
         // on modes[0].
         modes[i ++ ] = 3;
      }
   }

   /** Fills in the origin from the location source when it is missing. */
   private void requestRouteIfReady() {
      // check if a location is available
      if(!locationSource.hasProvider() || locationSource.allProvidersReady()) {

         // nothing to do
      } else if(hasOrigin() || hasDestination() && getDestination().isMapPoint()) {

         // nothing to do
      } else {

         // determine the origin
         Waypoint origin = locationSource.isBestAvailable()? Waypoint.ofMapPoint(locationSource.getBestPoint()) : Waypoint.getEmpty();

         // assign the origin
         routeRequest.setFirst(origin);
      }
   }

   /**
    * The default mode.
    * @return the selected result
    */
   private static int currentMode() {
      // check if modes is unset
      if(modes == null) {
         // Lazy fill, for the case where the static loadDirectionsMode runs before any wizard
         // exists.
         initModes();
      }

      // return the selected
      return AppContext.isTabletLayout()? 1 : modes[0];
   }

   /**
    * Saves the mode.
    */
   private void saveMode() {
      // save the mode
      saveDirectionsMode(requestType);
   }

   /**
    * Saves the directions mode.
    *
    * @param type the routing mode
    */
   public static void saveDirectionsMode(int type) {
      // fetch the cache
      ByteCache cache = AppContext.getPrefs().getCache();

      // save the mode in the cache
      cache.put("DIRECTIONS_MODE", new byte[] {
         (byte)type
      });

      // commit the cache
      cache.commit();
   }

   /**
    * Displays the menu.
    * @param index the element index to select
    */
   private void showMenu(int index) {
      // check if the route menu is already shown
      if(balloon != null && balloon.getItem().code == routeMenu.code) {

         // close the view
         balloon.dispose();

         // recreate the menu balloon
         balloon = LayoutFactory.getInstance().createView(routeMenu, this);

         // select the element
         balloon.setSelection(index);
      } else {
         // save the last element
         if(balloon != null) {
            // The previous balloon is kept in history before it is replaced. When the route menu
            // is already shown, showMenu recreates it without keeping history.
            addHistory(balloon);
         }

         // create the menu balloon
         balloon = LayoutFactory.getInstance().createView(routeMenu, this);

         // select the element
         balloon.setSelection(index);
      }
   }

   /**
    * Loads the directions mode.
    *
    * @return the routing mode
    */
   public static int loadDirectionsMode() {
      // set the default mode
      int mode = currentMode();

      // fetch the cache
      ByteCache cache = AppContext.getPrefs().getCache();

      // fetch the mode
      byte[] current = cache.get("DIRECTIONS_MODE");

      // check if mode is set
      if(current != null && current.length == 1) {

         // set the mode
         mode = current[0];
      } else {

         // clear the entry
         cache.put("DIRECTIONS_MODE", null);

         // commit changes
         cache.commit();
      }

      // return the mode
      return mode;
   }

   /**
    * Reports whether this screen is ready.
    * @see ActionHandler#isReady()
    */
   @Override
   public boolean isReady() {
      // Always reports not ready.
      return false;
   }

   /**
    * Handles the softkey for this component.
    * @see AbstractController#priorityOf(Layer)
    */
   @Override
   public int priorityOf(Layer key) {
      // check if key is the cut
      if(KeyBindings.cutKey.equals(key)) {
         // swap the locations
         swapLocations();

         // process the method call
         return 3;
      }

      // process the method call
      return 4;
   }

   /**
    * Dispatches the event to the menu.
    * @param p the event that fired
    * @return the result code
    */
   @Override
   public int handleEvent(GestureEvent2 p) {
      // dispatch to the balloon
      balloon.hitTest(p);

      // send the event
      return nextState;
   }

   /**
    * Dispatches the key to the menu.
    * @param m the key event
    * @return the result code
    */
   @Override
   public int handleKey(KeyEventData m) {
      // Back logs "b" here. In mode 0, finish logs "b" again.
      if(m.getKeyCode() == 8) {
         // log the action
         logAction("b");

         // finish the editor
         finish();
         return nextState;
      }

      // dispatch to the element
      balloon.onKey(m);

      // send the event
      return nextState;
   }

   /**
    * Runs on finish.
    */
   @Override
   public void finish() {
      // handle the action
      switch(mode) {
         // Modes -1, 0 and any unknown mode close the wizard with nextState 2. Modes 1 to 3 only
         // step back to the route menu.
         case - 1:

            // close the wizard
            setMode(- 1);

            // set the state
            nextState = 2;

            // nextState is set before the dispatch, so the host receives 2.
            host.dispatchMessage(nextState, (KeyEventData)null);
            break;
         // Query-only endpoints are stored in locationMemory before the wizard closes.
         case 0:
            // log the action
            logAction("b");

            // save the locations if applicable
            saveLocations();

            // close the wizard
            setMode(- 1);

            // set the state
            nextState = 2;

            host.dispatchMessage(nextState, (KeyEventData)null);
            break;
         // Returning from a picker or from mode 3 rebuilds the route menu and stays open.
         case 1:
         case 2:
         case 3:

            // set the mode
            setMode(0);
            nextState = 3;
            break;
         // This also covers mode 4, which is set after a request is submitted.
         default:

            // close the wizard
            setMode(- 1);

            // set the state
            nextState = 2;

            host.dispatchMessage(nextState, (KeyEventData)null);
            break;
      }
   }

   /**
    * Assigns the mode and dispatches to the appropriate handler.
    * @param mode the mode to set
    */
   protected void setMode(int mode) {
      // save the previous mode
      previousMode = this.mode;

      // save the mode
      this.mode = mode;

      // check if menu should be shown
      switch(mode) {
         // previousMode is recorded first because start uses it to choose which row to reselect.
         case - 1:

            // finish the dialog
            finish2();

            break;
         case 0:

            // show the directions menu
            begin();

            // redisplay the menu
            nextState = 3;
            break;
         case 1:

            // log the action
            logAction("s");

            // The menu is disposed before the picker opens. onEvent then fills the first end,
            // because mode is now 1.
            finish2();

            // open the start dialog
            showDirectionsDialog();
            break;
         case 2:

            // log the action
            logAction("e");

            // As for mode 1, but onEvent fills the second end.
            finish2();

            // open the end dialog
            showDirectionsDialog();
            break;
         // Shows the menu like mode 0, but buildMenu passes style 1 for mode 3.
         case 3:

            // log the action
            logAction("m");

            // show the menu
            begin();

            // redisplay the menu
            nextState = 3;
            break;
      }
   }

   /**
    * Assigns the request from the point.
    * @param point the source point
    */
   public void setRequestFromPoint(ProtoMessage point) {
      // create the request
      PairedSelection request = new PairedSelection();

      // attach the point
      request.setExtras(point);

      // replace the request
      replaceRequest(request);
   }

   /**
    * Assigns the request.
    * @param requirement the requirement to apply
    */
   public void applyRequest(Directions requirement) {
      // determine the type
      int type = requirement instanceof ChannelPacket? 1 : requirement instanceof ListPacket? 2 : requirement instanceof DirectionsRecord? 3 : 0;

      // assign the request
      setRequestWithType(requirement.createInfo(), type);
   }

   /**
    * Assigns the request.
    * @param request the request to apply
    */
   public void setRequest(PairedSelection request) {
      // save the request
      this.routeRequest = request;

      // fill in the origin if needed
      requestRouteIfReady();

      // redisplay the menu
      begin();
   }

   /**
    * Assigns the request with the type.
    * @param request the request to apply
    * @param type the type of request
    */
   public void setRequestWithType(PairedSelection request, int type) {
      // leave the submitted state
      if(mode == 4) {
         // The mode is set directly, not through setMode, so previousMode is not touched and no
         // dialog is opened.
         mode = 0;
      }

      // save the request type
      this.requestType = type;

      // assign the request
      setRequest(request);
   }

   /**
    * Runs when a location is picked.
    * @param c the picked waypoint
    * @param plotResult unused
    * @param payload unused
    */
   @Override
   public void onEvent(Waypoint c, Long plotResult, ProtoMessage payload) {
      // determine the mode
      switch(mode) {
         // A pick only counts while a picker mode is set; in any other mode it is dropped.
         case 1:
            // assign the origin
            routeRequest.setFirst(c);
            break;
         case 2:
            // assign the destination
            routeRequest.setSecond(c);
            break;
      }
   }

   /**
    * The logAction method.
    * @param command the command is submitted
    */
   protected void logAction(String command) {
      // All wizard actions log under category 4 with tag "q".
      Log2.log((short) 4, "q", command);
   }

   /**
    * Performs the action of a menu row.
    * @param code the action code
    * @param index the row index
    * @param r unused
    * @return true to indicate success
    */
   @Override
   public boolean visit(int code, int index, Object r) {
      // take the values from the menu
      routeRequest = routeMenu.target;
      // The menu may have edited the request and its type, so these are copied back before acting.
      // buildMenu must have run first.
      requestType = routeMenu.index;

      // handle the call
      switch(code) {
         case 212:
            setMode(1);
            return true;
         case 213:
            setMode(2);
            return true;
         case 214:
            // submit the request
            requestLocationsOrPrompt();

            // the result was handled
            return true;
         // Codes 222 and 223 are not set on any button built here, but are still accepted.
         case 222:
            setMode(3);
            return true;
         case 223:
            setMode(0);
            return true;
         case 228:
            // swap the endpoint locations
            swapLocations();

            // the result was handled
            return true;
      }

      // the result was not handled
      return false;
   }

   /**
    * The start method.
    */
   @Override
   protected void start() {
      // ensure navigation options are loaded
      DirectionsOptionsCache.getInstance().ensureLoaded();

      // reset the application state
      nextState = 3;

      // remember whether a destination is set
      destinationSet = hasDestination();

      // determine the mode
      int mode;

      // determine the previous mode
      switch(previousMode) {
         // Maps the mode just left to the row to reselect: the end picker gives row 1, the start
         // picker row 0, mode 3 row 2. Otherwise -1 leaves no row selected.
         case 3:
            mode = 2;
            break;
         case 2:
            mode = 1;
            break;
         case 1:
            mode = 0;
            break;
         default:
            mode = - 1;
            break;
      }

      // check if the route menu is shown
      if(this.mode == 0 || this.mode == 3) {

         // build the route menu
         buildMenu();

         // load the menu
         showMenu(mode);
      }
      // otherwise return to the route menu
      else {
         // set the request state
         setMode(0);
      }

      // check if mode is set
      if(this.mode == 0) {
         // Tracking happens only when the route menu itself, mode 0, ends up shown.
         RequestQueue.getInstance().track("route");
      }
   }

   /**
    * Applies the request and triggers a routing attempt.
    * @param requirement the requirement to apply
    */
   public void applyRequestAndRefresh(Directions requirement) {
      // assign the request
      applyRequest(requirement);

      // trigger navigation if both locations are provided
      requestLocationsOrPrompt();
   }

   /**
    * Replaces the request.
    */
   public void replaceRequest(PairedSelection request) {
      // reset the request
      reset3();

      // assign the request info
      this.routeRequest = request;

      // fill in the origin if needed
      requestRouteIfReady();

      // redisplay the menu
      begin();
   }

   /**
    * Runs on reset.
    */
   @Override
   protected void reset() {
      // reset the intent
      super.reset();

      // save the mode
      saveMode();
   }

   /**
    * Handles the request result.
    * @param c the result to apply
    */
   public void handleRequestResult(Directions c) {
      // determine the mode
      switch(c.getMode()) {
         // For mode 3, the first or second option is marked depending on which end is the
         // alternate. If neither is, nothing is marked.
         case 3:

            // select the matching option
            if(c.isStartAlternate()) {
               selectFirstOption();
            } else if(c.isEndAlternate()) {
               selectSecondOption();
            }

            break;
         default:
            // mark the first option
            selectFirstOption();
            break;
      }
   }

   /**
    * The default pattern.
    * @return the selected result
    */
   @Override
   public Layer getHint() {
      // In mode 0 the hint is pageUpKey; in every other mode it is helpKey.
      return mode == 0? KeyBindings.pageUpKey : KeyBindings.helpKey;
   }

   /**
    * Returns the softkey hint.
    * @return the hint, or null when offline
    */
   @Override
   public Layer getLastBalloon() {
      // While offline, no softkey hint is offered.
      return AppContext.getPrefs().isOffline()? null : KeyBindings.homeKey;
   }

   /**
    * Tests whether active.
    */
   @Override
   public boolean isActive() {
      // process the mode
      return mode == -1 || nextState == 1 || nextState == 2;
   }

   /**
    * Builds the directions request for the selected type.
    * @return the generated request
    */
   public Directions getRequest() {
      // check if the request is not ready
      if(!isReadyToRoute()) {
         // Callers must check isReadyToRoute first. The type-to-class mapping below mirrors
         // applyRequest: 1 ChannelPacket, 2 ListPacket, 3 DirectionsRecord, anything else
         // RouteDirections.
         throw new IllegalStateException("DirectionsWizard.getRequest() called too early!");
      }

      // create the request for the type
      return requestType == 1? new ChannelPacket(routeRequest, UIHelper.getInstance().getIconCache()) : requestType == 2? new ListPacket(
         routeRequest) : requestType == 3? new DirectionsRecord(routeRequest) : new RouteDirections(routeRequest);
   }

   /**
    * Determines whether ready to route.
    * @return true if ready to route
    */
   public boolean isReadyToRoute() {
      // Both ends must be present; the type of a waypoint is not checked.
      return hasOrigin() && hasDestination();
   }
   /**
    * Persists the locations.
    */
   public void saveLocations() {
      // check if locations are saved
      if(getOrigin() != null && getOrigin().isQueryOnly()) {
         // Only query-only waypoints are remembered; map points and other kinds are skipped.
         locationMemory.add(getOrigin());
      }

      if(getDestination() != null && getDestination().isQueryOnly()) {
         locationMemory.add(getDestination());
      }
   }

   /**
    * Resets the request packet.
    */
   protected void reset3() {
      // initialize the request packet
      routeRequest = new PairedSelection();

      // reset the mode
      mode = -1;
      // Both modes are cleared, so start selects no row and finish treats the wizard as closing.
      previousMode = -1;

      // initialize the mode
      initModes();

      // load the request type
      loadLocationMemory();
   }

   /**
    * Displays the directions dialog.
    */
   public void showDirectionsDialog() {
      // check if mode is the start
      boolean start = mode == 1;

      // fetch the label
      String title = start? StringLookup.lookup(129) : StringLookup.lookup(127);

      // set the dialog options
      int flags = LocationSelectionWizard.getAllFlags();

      // toggle flag 8 when the other end is a map point
      if(start && getDestination() != null && getDestination().isMapPoint() || ! start && getOrigin() != null && getOrigin().isMapPoint()) {
         // XOR flips bit 8 relative to getAllFlags, so it is set or cleared depending on what
         // getAllFlags returned.
         flags ^= 8;
      }

      // Bit 0x10 is always flipped, whichever end is being picked.
      flags ^= 0x10;

      // fetch the prompt
      String prompt = start? StringLookup.lookup(867) : StringLookup.lookup(196);

      // fetch the flags
      int actions = start? 4 : 5;

      // fetch the chooser label
      String chooser = AppContext.getPrefs().isOffline()? StringLookup.lookup(start? 948 : 947) : StringLookup.lookup(start? 664 : 663);

      // show the dialog
      host.sendFullMessage(
         title, flags, false, null, null, this, 1,
         StringLookup.lookup(198), StringLookup.lookup(198), StringLookup.lookup(692), StringLookup.lookup(690),
         "locationMemory", chooser, prompt, (byte)actions);
   }

   /**
    * Submits the request, or prompts for a missing location.
    */
   protected void requestLocationsOrPrompt() {
      // check if origin is unset
      if(!hasOrigin()) {
         // mark the first option as a missing origin
         selectFirstOption();

         // prompt the user to select an origin
         session.showToast(StringLookup.lookup(655));

         // redisplay the menu
         nextState = 3;
      }
      // check if destination is unset
      else if(!hasDestination()) {
         // mark the second option as a missing destination
         selectSecondOption();

         // prompt the user to select a destination
         session.showToast(StringLookup.lookup(654));

         // redisplay the menu
         nextState = 3;
      }
      // start navigation
      else {
         // finish the action flow
         host.getCommandQueue().clear();

         // submit the action to the flow
         host.getCommandQueue().push(new ActionResult(1, null));

         // save the locations if applicable
         saveLocations();

         // show the current item
         host.showCurrentItem();

         // redisplay the menu
         nextState = 3;
         // Mode 4 marks the request as submitted. setRequestWithType moves it back to 0, and
         // finish closes the wizard from it.
         mode = 4;
      }
   }

   /**
    * Tests whether origin.
    * @return true if origin
    */
   protected boolean hasOrigin() {
      return getOrigin() != null;
   }

   /**
    * Returns the softkeys for the route menu.
    *
    * @return the softkeys
    */
   @Override
   public Layer[] getRoutes() {
      // The swap softkey is offered only in mode 0.
      return mode == 0? new Layer[] {
         KeyBindings.cutKey
      } : null;
   }

   /**
    * Returns the origin.
    * @return the origin
    */
   protected Waypoint getOrigin() {
      // The origin is read with getStartWaypoint; setFirst writes this end.
      return routeRequest.getStartWaypoint();
   }

   /**
    * Tests whether destination.
    * @return true if destination
    */
   protected boolean hasDestination() {
      return getDestination() != null;
   }

   /**
    * Returns the destination.
    * @return the destination
    */
   protected Waypoint getDestination() {
      // The destination is read with getEndWaypoint; setSecond writes this end.
      return routeRequest.getEndWaypoint();
   }

   /**
    * Swaps origin and destination and redisplays the menu.
    */
   protected void swapLocations() {
      // fetch the origin
      Waypoint origin = routeRequest.getStartWaypoint();

      // swap the origin and destination
      routeRequest.setFirst(routeRequest.getEndWaypoint());
      // The old origin was saved in a local before the first slot was overwritten, so the swap
      // loses neither end.
      routeRequest.setSecond(origin);

      // redisplay the menu
      showMenu(balloon.getSelection());
   }

   /**
    * Loads the saved request type.
    */
   public void loadLocationMemory() {
      // load the request type
      requestType = loadDirectionsMode();
   }

}
