/*
 * Maps each kind of model item to the Android component that shows it; every method builds a fresh
 * component bound to the activity given to the constructor. Most item kinds share
 * MapsDialogFactory, while bound items, two-argument container items, single items and children
 * nodes get their own views, and list nodes are not supported.
 */
package com.google.googlenav.ui.view.android;

import com.google.googlenav.android.BaseMapsActivity;

import app.consent.StoredItem;
import app.directions.ClientCallback;
import app.directions.NavigationListener;
import app.directions.StringLookup;
import app.map.LayoutBuilder;
import app.map.PositionLayer;
import app.map.StyledString;
import app.map.Tag;
import app.map.Visitor;
import app.ui.LocationSelectionWizard;
import app.ui.PlacemarkSender;
import app.ui.WizardController;
import map.MapView;
import model.BoundItem;
import model.ChildrenNode;
import model.Component;
import model.ContainerItem;
import model.DateItem;
import model.Item;
import model.LayoutFactory;
import model.ListNode;
import model.OptionsItem;
import model.SingleItem;
import model.StateHolder;
import model.StyledNode;
import model.ValueNode;
import app.Resources;
import server.LocationProviderSet;
import session.SessionController;

/**
 * ViewFactory is an Android-specific LayoutFactory.
 */
public class ViewFactory extends LayoutFactory {

  /**
   * Passed to every component built here.
   */
  private final BaseMapsActivity activity;

  public ViewFactory(BaseMapsActivity activity) {
    this.activity = activity;
  }

  @Override
  public Component createView(BoundItem item, Visitor callback) {
    return new MessagePageView(item, callback, activity);
  }

  @Override
  public Component createView(Item item, Visitor callback) {
    return new MapsDialogFactory(item, callback, activity);
  }

  @Override
  public Component createViewWithState(Item item, Visitor callback, StateHolder holder) {
    // Like the two-argument form, but also hands the StateHolder to the component.
    return new MapsDialogFactory(item, callback, activity, holder);
  }

  @Override
  public Component createElement(ContainerItem item, StoredItem data, Visitor callback) {
    // With a StoredItem this builds a MapsDialogFactory, while the two-argument overload below
    // builds a CustomScreen.
    return new MapsDialogFactory(item, callback, activity);
  }

  @Override
  public Component createElement(ContainerItem item, Visitor callback) {
    return new CustomScreen(item, callback, activity);
  }

  @Override
  public Component createDecoration(DateItem item, Visitor callback) {
    return new MapsDialogFactory(item, callback, activity);
  }

  @Override
  public Component createFrame(OptionsItem item, Visitor callback) {
    return new MapsDialogFactory(item, callback, activity);
  }

  @Override
  public Component createJoint(SingleItem item, Visitor callback) {
    return new AlertDialogView(item, callback, activity);
  }

  @Override
  public Component createStyled(StyledNode item) {
    // No callback is passed, so the component gets null as its Visitor.
    return new MapsDialogFactory(item, null, activity);
  }

  @Override
  public Component createValueView(ValueNode model, Visitor callback, Resources cache) {
    // Children are appended to the caller's model before the view is built: id 2 with string 21,
    // then id 1 with string 22. Each call appends another such pair.
    StyledString s = StyledString.of(StringLookup.lookup(21), Tag.TAG_72);
    StyledString t = StyledString.of(StringLookup.lookup(22), Tag.TAG_72);
    model.addChild(new LayoutBuilder().withText(s).withId(2).build());
    model.addChild(new LayoutBuilder().withText(t).withId(1).build());
    return new MapsDialogFactory(model, callback, activity);
  }

  @Override
  public Component createChildrenView(ChildrenNode item, int rIndex, int[] indices, Visitor callback) {
    // rIndex becomes the row the dialog selects each time it is shown.
    return new DialogView(item, rIndex, indices, callback, activity);
  }

  @Override
  public Component createListView(ListNode item, Visitor callback) {
    // Callers must not request a list view here; every call throws.
    throw new UnsupportedOperationException();
  }

  @Override
  public LocationSelectionWizard createRenderer(WizardController parent, SessionController session, MapView mapView, LocationProviderSet set, NavigationListener navListener, ClientCallback callback, PositionLayer layer) {
    // The location wizard is app.ui's own; it takes the same services but no navigation
    // listener.
    return new LocationSelectionWizard(parent, session, mapView, set, callback, layer);
  }

  @Override
  public PlacemarkSender createController(WizardController controller) {
    // Wraps only the wizard controller; unlike the other builders, it takes no activity.
    return new PlacemarkSender(controller);
  }

}
