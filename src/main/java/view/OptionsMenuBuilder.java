/*
 * Builds the text card for the current list item as a stack of styled lines chosen by the item's
 * flags. When the bubble-buttons lab is enabled, left and right action buttons are added. getView
 * returns no card for items of status 0.
 */
package view;

import app.directions.Panorama;
import app.directions.StringLookup;
import app.map.ItemHolder;
import app.map.LayoutBuilder;
import app.map.StyledString;
import app.map.Tag;
import app.map.TextLabel;
import app.map.UIHelper;
import labs.BubbleButtonsLab;
import model.ActionSpec;
import model.EditableItem;
import model.NodeFactory;
import util.StringUtil;

import java.util.Vector;

public class OptionsMenuBuilder extends BaseProvider {
  private final UIHelper uiHelper;

  public OptionsMenuBuilder(BaseListScreen owner) {
    super(owner);
    this.uiHelper = UIHelper.getInstance();
  }

  private TextLabel buildMenu(Panorama item) {
    NavigationLayer owner = (NavigationLayer) this.owner;
    // Lines are added in display order, and each looked-up label appears only when its flag is
    // set; the group inside the expandable check also needs the owner to be expandable.
    Vector labelsVec = new Vector(5);
    int id = 0;
    String title = item.getTitle();
    if (item.isTypeThree()) {
      labelsVec.addElement(
          StyledString.ofTerminal(StringLookup.lookup(832), Tag.TAG_58));
    }
    // An empty title adds no header line and sets the selected line to -1 instead of 0.
    if (StringUtil.isEmpty(title)) {
      // Header is missing
      id = -1;
    } else {
      labelsVec.addElement(StyledString.ofTerminal(title, Tag.TAG_12));
    }
    if (owner.isExpandable()) {
      if (item.isUserOrOwner()) {
        labelsVec.addElement(
            StyledString.ofTerminal(StringLookup.lookup(499), Tag.TAG_8));
      }
      if (item.hasFlagOne()) {
        labelsVec.addElement(
            StyledString.ofTerminal(StringLookup.lookup(958), Tag.TAG_8));
      }      
      if (item.isPhotoSphereFlag()) {
        labelsVec.addElement(
            StyledString.ofTerminal(StringLookup.lookup(488), Tag.TAG_8));
      }
      if (item.hasChildren()) {
        String nav = PlaceCardFactory.buildNavLabel(item, owner.placeNavButtons());
        labelsVec.addElement(StyledString.ofTerminal(nav, Tag.TAG_8));
      }
    }
    if (item.hasFlagTwo()) {
      labelsVec.addElement(
          StyledString.ofTerminal(StringLookup.lookup(652), Tag.TAG_8));
    }
    int height = item.isTypeThree() ? 1 : 18;
    LayoutBuilder labels =
        new LayoutBuilder().setLines(labelsVec).setSelected(id).setHeight(height);
    if (BubbleButtonsLab.instance.isEnabled()) {
      addMenuItems(item, labels);
    }
    return labels.build();
  }

  private void addMenuItems(Panorama item, LayoutBuilder labels) {
    ItemHolder directionsTarget;
    // The left button is an active phone action on the current index only when the item has a
    // display field; otherwise it is an inactive icon.
    if (!StringUtil.isEmpty(item.getDisplayField())) {
      char phoneChar = UIHelper.glyphForCode(3);
      ActionSpec phone =
          new ActionSpec(3, owner.getItems2().getIndex());
      directionsTarget = ItemHolder.ofTaggedText(String.valueOf(phoneChar),
          uiHelper.getActionIcons(), phone);
    } else {
      directionsTarget = ItemHolder.ofGlyph(uiHelper.getInactivePhoneIcon());
    }
    int index = 0;
    // The route button carries action 604 when owner.isInside accepts the item's point at index 0,
    // and 603 otherwise; these are the codes DirectionsState.visit maps to navigation and
    // directions.
    boolean isInside = owner.isInside(item.getLatLng(), index);
    ItemHolder route = ItemHolder.ofTaggedGlyph(isInside ?
            uiHelper.getChevronIcon() :
            uiHelper.getBubbleDirectionsIcon(),
        new ActionSpec(isInside ? 604 : 603, this.owner.getItems2().getIndex()));
    // Both buttons report through a listener that forwards to this provider.
    ForwardingListener listener = new ForwardingListener(this);
    labels.addLeft(directionsTarget).addRight(route).setListener(listener);
  }

  @Override
  public EditableItem getView() {
    EditableItem node;
    Panorama panorama = (Panorama) owner.getCurrentItem();
    if (panorama.getStatus() == 0) {
      node = null;
    } else {
      TextLabel labels = buildMenu(panorama);
      node = NodeFactory.getInstance().createNodeChecked(labels, owner, false);
    }
    return node;
  }
}
