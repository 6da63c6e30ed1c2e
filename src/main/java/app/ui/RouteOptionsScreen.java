package app.ui;

import app.directions.ClientCallback;
import app.directions.NavSettings;
import app.directions.StringLookup;
import app.map.KeyBindings;
import app.map.LayoutBuilder;
import app.map.StyledString;
import app.map.Tag;
import app.map.TextLabel;
import app.map.UIHelper;
import R.Log2;
import graphics.FontMetrics;
import graphics.Graphics;
import graphics.Image;
import input.KeyEventData;
import input.GestureEvent2;
import input.Layer;
import model.ContainerItem;
import model.LayoutFactory;
import model.Quad;
import view.BaseListScreen;
import view.LayerManager;
import view.SearchLayer;

import java.util.Vector;

/**
 * Route options menu presenting toggles and layer controls.
 */
public class RouteOptionsScreen extends AbstractController {

   /** The directions client. */
   private final ClientCallback request;

   /** Source of the menu glyphs. */
   private FontMetrics resources;

   /** Softkey hint for each menu row. */
   private final Vector buttonTypes;

   /** The layer manager driving the menu. */
   private LayerManager layerManager;

   /** The decided state. */
   private int state = 3;

   /**
    * Creates a new instance.
    * @param host the parent controller
    * @param request the directions client
    */
   public RouteOptionsScreen(WizardController host, ClientCallback request) {
      super(host);
      this.request = request;
      // Menu glyphs, including the active-row marker, are drawn from the action icons.
      this.resources = settings.getActionIcons();
      // Holds one softkey hint per menu row, in row order; buildItems refills it each time it
      // builds the rows.
      this.buttonTypes = new Vector();
   }

   /**
    * Builds a toggle button entry.
    * @param active if the current option is active
    * @param resource the label
    * @param id the result id
    * @param icon the icon to draw
    * @return the menu entry
    */
   private TextLabel buildButton(boolean active, String resource, int id, Image icon) {
      // The id becomes the row's action code and is handled by the matching case in visit.
      LayoutBuilder builder = new LayoutBuilder().setPrimaryText(StyledString.of(resource, Tag.TAG_74)).setStyle(4).setIcon(icon).setAction(id);

      // Only active options get the marker glyph; inactive rows show just their icon and label.
      if(active) {
         builder.setGlyph(resources.getGlyph(UIHelper.glyph82));
      }

      return builder.build();
   }

   /**
    * Known/hidden item predicate.
    * @param screen the item to test
    * @return true if it should be hidden
    */
   private boolean isHiddenItem(BaseListScreen screen) {
      // Layers of kind 3, 7 or 14 never get a row, whether they are primary or secondary layers.
      return screen.getKind() == 3 || screen.getKind() == 7 || screen.getKind() == 14;
   }

   /**
    * Picks the softkey hint for a row.
    * @param active the flag
    * @return the hint
    */
   private Layer buttonType(boolean active) {
      // Active rows hint unzoomKey and inactive rows hint zoomKey. handleKey treats either hint as
      // a toggle row.
      return active ? KeyBindings.unzoomKey : KeyBindings.zoomKey;
   }

   /**
    * Builds the menu rows and their softkey hints.
    * @return the menu rows
    */
   private Vector buildItems() {
      // initialize the vector
      Vector items = new Vector();

      // reset the softkey hints
      buttonTypes.removeAllElements();

      // check if option should be shown
      if(NavSettings.getInstance().isAlwaysAllowed()) {
         // add the model
         items.addElement(buildModeButton());

         // add the softkey hint
         buttonTypes.addElement(buttonType(request.isModeEnabled()));
      }

      // add the model
      items.addElement(buildDriveButton());

      // add the softkey hint
      buttonTypes.addElement(buttonType(request.getTravelMode() == 1));

      // add the model
      items.addElement(buildWalkButton());

      // add the softkey hint
      buttonTypes.addElement(buttonType(request.getTravelMode() == 2));

      // check if option should be shown
      if(NavSettings.getInstance().isNavEnabled()) {
         // add the model
         items.addElement(buildClearRouteButton());

         // add the softkey hint
         buttonTypes.addElement(buttonType(hasSelectedRoute()));
      }

      // check if option should be shown
      if(NavSettings.getInstance().isMapsFeatureEnabled()) {
         // add the model
         items.addElement(buildAvoidOptionButton());

         // add the softkey hint
         buttonTypes.addElement(buttonType(request.isAvoidOption()));
      }

      // fetch the layers
      Vector used = layerManager.getPrimaryLayers();
      // Each row added to items must be followed by exactly one hint, so that getLastBalloon can
      // read a row's hint at the same index. Both layer lists come from layerManager, so setHost must run
      // before this.
      Vector available2 = layerManager.getSecondaryLayers();

      // check if the traffic option should be shown
      if(NavSettings.isFeatureEnabled() && request.isTrafficEnabled()) {
         // add the model
         items.addElement(buildTrafficButton());

         // add the softkey hint
         buttonTypes.addElement(buttonType(request.isTrafficEnabled()));
      }

      // iterate over the selected layers
      for(int i = 0;i < used.size();i++) {
         // fetch the layer
         BaseListScreen layer = (BaseListScreen)used.elementAt(i);

         // check if layer should be hidden
         if(isHiddenItem(layer)) {
            // A skipped layer adds neither a row nor a hint, which keeps the two lists aligned.
            // The row index i is the position in the primary list, not the menu row, so visit 1001
            // can index getPrimaryLayers directly.
            continue;
         }

         // add the model
         items.addElement(new LayoutBuilder().setPrimaryText(StyledString.of(layer.getLabel(), Tag.TAG_74)).setStyle(4).setIcon(layer.getCursor()).setGlyph(resources.getGlyph(
                     UIHelper.glyph82)).setAction(1001).setIndex(i).build());

         // add the softkey hint
         buttonTypes.addElement(KeyBindings.unzoomKey);
      }

      // iterate over the available layers
      for(int i = 0;i < available2.size();i++) {
         // fetch the layer
         BaseListScreen layer = (BaseListScreen)available2.elementAt(i);

         // check if layer should be hidden
         if(isHiddenItem(layer)) {
            // As above, i is the position in the secondary list, which case 1003 reads back
            // through getSecondaryLayers.
            continue;
         }

         // add the model
         items.addElement(new LayoutBuilder().setPrimaryText(StyledString.of(layer.getLabel(), Tag.TAG_74)).setStyle(4).setIcon(layer.getCursor()).setAction(1003).setIndex(i).build());

         // add the softkey hint
         buttonTypes.addElement(KeyBindings.zoomKey);
      }

      // assemble the result
      return items;
   }

   /**
    * Assembles the footer.
    * @return the constructed footer
    */
   private Quad buildFooter() {
      // build the model
      TextLabel help = new LayoutBuilder().setPrimaryText(StyledString.of(StringLookup.lookup(135), Tag.TAG_13)).setAction(
         layerManager.isRecentEnabled() ? 1004 : -1).build();

      // construct the model
      return new Quad(help, null, buildCloseButton(), null);
   }

   /**
    * Assembles the close button.
    * @return the close button
    */
   private TextLabel buildCloseButton() {
      // initialize the bld
      LayoutBuilder bld = new LayoutBuilder().setAction(1000);

      // build the label
      bld.setPrimaryText(StyledString.of(StringLookup.lookup(591), Tag.TAG_13));

      // build the button
      return bld.build();
   }

   /**
    * Assembles the avoid option button.
    * @return the avoid option button
    */
   private TextLabel buildAvoidOptionButton() {
      // Action codes: 1009 satellite, 1010 traffic, 1011 clear route, 1012 satellite, 1013
      // terrain, 1016 traffic (the layers the client's flags show: ClientCallback).
      return buildButton(request.isAvoidOption(), StringLookup.lookup(535), 1009, resources.getGlyph(UIHelper.glyph79));
   }

   /**
    * Assembles the clear route button.
    * @return the clear route button
    */
   private TextLabel buildClearRouteButton() {
      return buildButton(hasSelectedRoute(), StringLookup.lookup(528), 1011, resources.getGlyph(UIHelper.glyph84));
   }

   /**
    * Assembles the mode button.
    * @return the mode button
    */
   private TextLabel buildModeButton() {
      return buildButton(request.isModeEnabled(), StringLookup.lookup(538), 1010, resources.getGlyph(UIHelper.glyph80));
   }

   /**
    * Assembles the drive button.
    * @return the drive button
    */
   private TextLabel buildDriveButton() {
      return buildButton(request.getTravelMode() == 1, StringLookup.lookup(536), 1012, resources.getGlyph(UIHelper.glyph107));
   }

   /**
    * Assembles the walk button.
    * @return the walk button
    */
   private TextLabel buildWalkButton() {
      return buildButton(request.getTravelMode() == 2, StringLookup.lookup(537), 1013, resources.getGlyph(UIHelper.glyph91));
   }

   /**
    * Assembles the traffic button.
    * @return the traffic button
    */
   private TextLabel buildTrafficButton() {
      return buildButton(request.isTrafficEnabled(), StringLookup.lookup(526), 1016, resources.getGlyph(UIHelper.glyph93));
   }

   /**
    * Tests whether selected route.
    * @return true if selected route
    */
   private boolean hasSelectedRoute() {
      // A route counts as selected while layerManager holds a search layer. This needs setHost to have
      // run.
      return layerManager.getSearchLayer() != null;
   }

   /**
    * Dispatches the event to the menu.
    * @param p the event
    * @return the result code
    */
   @Override
   public int handleEvent(GestureEvent2 p) {
      // dispatch to the items
      if(balloon != null) {
         // The event may reach visit, which changes state; the caller reads the updated state.
         balloon.hitTest(p);
      }

      // send the event
      return state;
   }

   /**
    * Dispatches the key to the menu.
    * @param m the key event
    * @return the result code
    */
   @Override
   public int handleKey(KeyEventData m) {
      // check if the menu is not shown
      if(balloon == null) {
         // Until start has built the menu, keys are ignored.
         return state;
      }

      // check if back is pressed
      if(m.getKeyCode() == 8) {
         // finish the view
         finish();

         // report handling the key
         return state;
      }

      // fetch the selected item
      TextLabel item = ((ContainerItem)balloon.getItem()).getItemAt(balloon.getSelection());

      // check for key code 6
      if(m.getKeyCode() == 6) {
         // fetch the softkey hint of the selected row
         Layer type = getLastBalloon();

         // check if pressed on a toggle row
         if(KeyBindings.zoomKey.equals(type) || KeyBindings.unzoomKey.equals(type)) {
            // Key code 6 on a toggle row runs the row action at once. Any other row falls through
            // to the default dispatch.
            visit(item.getId(), item.getIndex(), null);

            // the key was handled
            return state;
         }
      }
      // check for key code 4 on the close button
      else if(m.getKeyCode() == 4 && item.getId() == 1000) {
         // Key code 4 acts directly only on the close button; other rows get the default dispatch.
         visit(item.getId(), item.getIndex(), null);

         // the key was handled
         return state;
      } else if(m.getChar() == '2') {

         // finish the dialog
         state = 1;

         // This has the same effect as finish, which also only sets state 1.
         return state;

      }

      // perform default processing
      balloon.onKey(m);

      // send the event
      return state;
   }

   /**
    * Runs on finish.
    */
   @Override
   public void finish() {
      // State 1 makes isActive true and ends the dialog; the layout is not disposed here.
      state = 1;
   }

   /**
    * Assigns the host.
    * @param host the layers host
    */
   public void setHost(LayerManager host) {
      // save the layer manager
      this.layerManager = host;

      // begin the screen
      begin();
   }

   /**
    * Performs the action of a menu row.
    * @param code the action code
    * @param index the row index
    * @param r unused
    * @return true if the action was handled
    */
   @Override
   public boolean visit(int code, int index, Object r) {
      // dispatch on the code
      switch(code) {
         // State 1 ends the menu. Cases 1009 and 1011 dispose the menu themselves with finish2 and
         // leave state 3.
         case 1000:
            // notify the host
            host.handleRequest(layerManager);

            // finish the dialog
            state = 1;
            return true;
         // The index is the primary-layer position given by setIndex in buildItems.
         case 1001:

            // remove the layer
            layerManager.removeLayer((BaseListScreen)layerManager.getPrimaryLayers().elementAt(index));

            // finish the dialog
            state = 1;
            return true;
         case 1002:

            // add the layer
            layerManager.addLayer((BaseListScreen)layerManager.getPrimaryLayers().elementAt(index));

            // finish the dialog
            state = 1;
            return true;
         // The index is the secondary-layer position given by setIndex in the second loop of
         // buildItems.
         case 1003:

            // log the event
            Log2.log((short) 67, "f", "r");

            // remove the option
            layerManager.removeOption((BaseListScreen)layerManager.getSecondaryLayers().elementAt(index));

            // finish the dialog
            state = 1;
            return true;
         case 1004:

            // log the event
            Log2.log((short) 67, "c");

            // open the layers menu
            layerManager.openLayersMenu();

            // finish the dialog
            state = 1;
            return true;
         // Turning the avoid option on sets layerManager's layer type to 1 (satellite); turning it off
         // sets the map type back (ClientCallback.setAvoidOption).
         case 1009:

            // log the event
            Log2.log((short) 67, "f", "l");

            // dispose the dialog
            finish2();

            // check if option is enabled
            if(!request.isAvoidOption()) {

               // set the layer type
               layerManager.setLayerType(1);

               // set the option
               request.setAvoidOption(true);
            } else {

               // clear the option
               request.setAvoidOption(false);
            }

            // set the state
            state = 3;
            return true;
         // Flips the mode flag. The mode row exists only when NavSettings allows it.
         case 1010:

            // log the event
            Log2.log((short) 67, "f", "t");

            // set the option
            request.setModeEnabled(!request.isModeEnabled());

            // finish the dialog
            state = 1;
            return true;
         // With a search layer present, that layer is shown. Only when there is none is the route
         // cleared.
         case 1011:

            // log the event
            Log2.log((short) 67, "f", "b");

            // dispose the dialog
            finish2();

            // fetch the origin
            SearchLayer origin = layerManager.getSearchLayer();

            // check if origin is unset
            if(origin == null) {
               // clear the route
               request.clearRoute();
            }
            // otherwise show the search layer
            else {
               // show the origin
               layerManager.showSearchLayer(origin);
            }

            // set the state
            state = 3;
            return true;
         // Satellite (1) and terrain (2) share one map type, so picking one replaces the other.
         // Picking the current mode again sets it to 0. The event is logged only when the mode is
         // set.
         case 1012:

            // check if mode is set
            if(request.getTravelMode() != 1) {

               // log the event
               Log2.log((short) 67, "f", "s");

               // set the travel mode
               request.setTravelMode(1);
            } else {

               // clear the travel mode
               request.setTravelMode(0);
            }

            // finish the dialog
            state = 1;
            return true;
         case 1013:

            // check if mode is set
            if(request.getTravelMode() != 2) {

               // log the event
               Log2.log((short) 67, "f", "n");

               // set the travel mode
               request.setTravelMode(2);
            } else {

               // clear the travel mode
               request.setTravelMode(0);
            }

            // finish the dialog
            state = 1;
            return true;
         // Traffic flips on or off; the event is logged only when it is turned on.
         case 1016:

            // check if traffic is enabled
            if(!request.isTrafficEnabled()) {

               // log the event
               Log2.log((short) 67, "f", "c");

               // set the option
               request.setTrafficEnabled(true);
            } else {

               // disable the option
               request.setTrafficEnabled(false);
            }

            // finish the dialog
            state = 1;
            return true;
      }

      // fall back to default processing
      state = 3;
      // Unknown codes keep the menu open and report the action as unhandled.
      return false;
   }

   /**
    * The start method.
    */
   @Override
   protected void start() {
      // reset the state
      state = 3;

      // create the root
      balloon = LayoutFactory.getInstance().createElement(buildMenu(), this);

      // select the item
      balloon.setSelection(-1);
   }

   /**
    * The default pattern.
    * @return the selected result
    */
   @Override
   public Layer getHint() {
      // This screen always returns pageUpKey as its hint.
      return KeyBindings.pageUpKey;
   }

   /**
    * Returns the softkey hint of the selected row.
    * @return the softkey hint
    */
   @Override
   public Layer getLastBalloon() {
      // check if balloon is unset
      if(balloon == null) {
         // No menu has been built yet, so there is no row to read a hint from.
         return null;
      }

      // fetch the index
      int index = balloon.getSelection();

      // check if index is out of range
      if(index < 0 || index >= buttonTypes.size()) {
         // start sets the index to -1, so with no row selected the superclass hint applies.
         return super.getLastBalloon();
      }

      // return the hint
      return (Layer)buttonTypes.elementAt(index);
   }

   /**
    * Tests whether the active flag.
    */
   @Override
   public boolean isActive() {
      // Both 1 and 2 count as active; 3 is the state for a menu that stays open.
      return state == 1 || state == 2;
   }

   /**
    * Builds the menu model.
    * @return the menu model
    */
   protected ContainerItem buildMenu() {
      // create the root
      ContainerItem root = new ContainerItem(13, StringLookup.lookup(529), null, buildItems(), buildFooter(), null);

      // expand the root item
      root.expanded = true;

      // return the root item
      return root;
   }

}
