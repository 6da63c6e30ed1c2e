package app.navigation;

import android.text.SpannableString;
import android.text.Spanned;

import geo.LatLng;
import proto.ProtoCodec;
import proto.ProtoMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * One navigation step built from a route proto message. Previous and next links are set afterwards
 * through the package setters, so both may still be null.
 */
public class RouteStep {
  public static final int TYPE_FORWARD = 0;
  public static final int TYPE_ROUNDABOUT = 3;
  public static final int TYPE_ROUNDABOUT_TURN = 4;
  public static final int TYPE_ROUNDABOUT_FORWARD = 5;
  public static final int TYPE_TRANSIT_IN = 12;
  public static final int TYPE_BOAT_B = 16;

  public static final int SIDE_DONTCARE = 0;

  /**
   * Proto field numbers. Equal numbers do not clash because each is read from a different message
   * level: the step, its info message, an item, or a lane.
   */
  static final int VALUE_POINT = 5;
  static final int VALUE_TYPE = 1;
  static final int VALUE_SIDE = 2;
  static final int VALUE_LANES = 5;
  static final int VALUE_LANE_ALTERNATIVES = 2;
  static final int VALUE_EXIT_NUMBER = 7;
  static final int VALUE_ITEMS = 4;
  static final int VALUE_ITEM_TYPE = 1;
  static final int VALUE_TEXT = 2;
  static final int VALUE_EXIT_ITEM_NAME = 3;
  static final int VALUE_EXIT_ITEM_NUM = 4;
  static final int VALUE_POINT_TEXT = 5;
  static final int VALUE_IMAGES = 6;
  static final int VALUE_ROAD_NAME = 16;
  /** The URL of the step's image (a view of the place where the step is taken). */
  static final int VALUE_IMAGE_URL = 17;
  static final int VALUE_INSTRUCTIONS = 20;
  static final int VALUE_INFOS = 19;

  private final int type;
    /**
     * @return the type of this step, e.g. {@link #TYPE_ROUNDABOUT}; {@link #TYPE_FORWARD} if unknown
     */
    public int getType() { return type; }

    /** The maneuver the step asks for (AlertController's approach message): its type. */
    public int getManeuver() { return type; }

    private final int side;
    /**
     * @return the side of this step, or {@link #SIDE_DONTCARE}
     */
    public int getSide() { return side; }

    private final Map itemsByType;

    /**
     * Map from an item type to the List of StepInstructions of that type.
     *
     * @return the map between instruction type and instruction (list)
     */
    public Map getItemsByType() { return itemsByType; }

    private final List lanes;
    /**
     * @return the lane entries of this RouteStep, or null if the step has no info
     */
    public List getLanes() { return lanes; }

    private final List signs;
    /**
     * @return the signs of this RouteStep
     */
    public List getSigns() { return signs; }


    /** the location of this RouteStep */
    private final LatLng location;
    /** @return location */
    public LatLng getLocation() { return location; }

    private RouteStep previousStep;
    void setPreviousStep(RouteStep step) { previousStep = step; }
    /** @return the previous RouteStep within the Trip; may be null */
    public RouteStep getPreviousStep() { return previousStep; }

    private RouteStep nextStep;
    void setNextStep(RouteStep step) { nextStep = step; }
    /** @return the next RouteStep within the Trip; may be null */
    public RouteStep getNextStep() { return nextStep; }

    /** Same as getNextStep. */
    public RouteStep getNext() { return nextStep; }

    private final int index;
    /** @return index */
    public int getIndex() { return index; }

    private final int endIndex;
    /** @return endIndex */
    public int getEndIndex() { return endIndex; }

    private final float distanceMeters;
    /** @return distanceMeters */
    public float getDistanceMeters() { return distanceMeters; }

    private final int durationSeconds;
    /** @return durationSeconds */
    public int getDurationSeconds() { return durationSeconds; }

    /** Same as getDurationSeconds. */
    public int getDuration() { return durationSeconds; }

    private final float bearingDegrees;
    /** @return bearingDegrees */
    public float getBearingDegrees() { return bearingDegrees; }

    private final String roadName;
    /**
     * @return roadName
     */
    public String getRoadName() { return roadName; }

    private final String imageUrl;
    /** Where the step's image is loaded from, or null when the step has none. */
    public String getImageUrl() { return imageUrl; }

    private final String instruction;
    /**
     * @return instruction
     */
    public String getInstruction() { return instruction; }

    private final int exitNumber;
    public int getExitNumber() { return exitNumber; }

    /**
     * Spans each item's text over its first occurrence that does not overlap an existing span.
     * Items placed earlier claim text first, so the NameLengthComparator order decides which item
     * wins an overlap.
     */
    protected static Spanned buildText(String text, Map itemsByType) {
      SpannableString sb = new SpannableString(text);

      // Assemble the list of items to index
      List list = new ArrayList();
      for (Object o : itemsByType.values()) {
        list.addAll((List) o);
      }
      Collections.sort(list, new NameLengthComparator());

      int count = list.size();
      for (int i = 0; i < count; ++i) {
        StepInstruction item = (StepInstruction) list.get(i);
        String itemText = item.getText();
        // Empty item text is skipped, since indexOf("") matches at every index.
        if (itemText.length() == 0) {
          continue;
        }

        // Search for an occurrence of it in the text that has no span yet
        int idx = -1;
        // idx starts at -1, so the first search begins at 0. The search continues past every hit
        // that already overlaps a span.
        do {
          idx = text.indexOf(item.getText(), idx + 1);
        } while (idx >= 0 && sb.getSpans(idx, idx + itemText.length(), Object.class).length != 0);
        if (idx >= 0) {
          // The StepInstruction itself is the span object, so readers can map spans back to items.
          sb.setSpan(item, idx, idx + itemText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
      }
      return sb;
    }
    private final Spanned text;
    /**
     * The text is the text that will be displayed in the GUI
     *
     * @return the text of this RouteStep, with its items as spans
     * @see #getItemsByType()
     */
    public Spanned getText() { return text; }

    /** The text shown and spoken for the step: same as getText. */
    public Spanned getDescription() { return text; }


    /**
     * Reads the step type; out-of-range values become {@link #TYPE_FORWARD}.
     */
    static int readType(ProtoMessage info) {
      // A missing field or a value outside 0..17 gives TYPE_FORWARD. For example, 18 or -1 becomes
      // 0.
      int type = TYPE_FORWARD;
      if (info.has(VALUE_TYPE)) {
        type = info.getInt(VALUE_TYPE);
        if (type < 0 || type >= 18) {
          type = TYPE_FORWARD;
        }
      }
      return type;
    }
    /**
     * Reads the step side; out-of-range values become {@link #SIDE_DONTCARE}.
     */
    static int readSide(ProtoMessage info) {
      // A missing field or a value outside 0..2 gives 0.
      int side = 0;
      if (info.has(VALUE_SIDE)) {
        side = info.getInt(VALUE_SIDE);
        if (side < 0 || side >= 3) {
          side = 0;
        }
      }
      return side;
    }

    private final StepInstruction primaryInstruction;
    public StepInstruction getPrimaryInstruction() { return primaryInstruction; }

    /** The step's instruction: same as getPrimaryInstruction. */
    public StepInstruction getStep() { return primaryInstruction; }

    private final int point;
    /** the index from the Polyline of the Route */
    public int getPoint() { return point; }

    /**
     * unitsPerMeter is computed once from the step location and shared by every sign. Images that
     * GuidanceStep rejects with null are dropped. location must not be null.
     */
    static List readSigns(RouteStep step, ProtoMessage info, LatLng location) {
      List signs = new ArrayList();
      double avgCos = LatLng.unitsPerMeter(location.getLatitude());
      for (int i = 0, c = info.getCount(VALUE_IMAGES); i < c; ++i) {
        GuidanceStep sign = GuidanceStep.fromMessage(info.getMessageAt(VALUE_IMAGES, i), step, avgCos);
        if (sign != null) {
          signs.add(sign);
        }
      }
      return signs;
    }

    /**
     * Keeps only each lane's alternatives string, in proto order.
     */
    static List readLanes(ProtoMessage info) {
      List lanes = new ArrayList();
      for (int i = 0, c = info.getCount(VALUE_LANES); i < c; ++i) {
        ProtoMessage lane = info.getMessageAt(VALUE_LANES, i);
        lanes.add(lane.getString(VALUE_LANE_ALTERNATIVES));
      }
      return lanes;
    }

    /**
     * Groups items by their type field, keeping proto order within each list. step is still under
     * construction here, and StepInstruction only stores the reference.
     */
    private static Map readItemsByType(RouteStep step, ProtoMessage info) {
      Map map = new HashMap();
      for (int i = 0, c = info.getCount(VALUE_ITEMS); i < c; ++i) {
        ProtoMessage im = info.getMessageAt(VALUE_ITEMS, i);
        int itemType = im.getInt(VALUE_ITEM_TYPE);
        List items = (List) map.get(itemType);
        if (items == null) {
          items = new ArrayList();
          map.put(itemType, items);
        }
        items.add(new StepInstruction(step, im));
      }
      return map;
    }

    /**
     * altText is read only for TYPE_BOAT_B steps that have no type 6 or 7 items.
     */
    public RouteStep(
        ProtoMessage info,
        LatLng location, int index, int endIndex, int durationSeconds, float distanceMeters,
        float bearingDegrees, String altText) {
      this.location = location;
      this.index = index;
      this.endIndex = endIndex;
      this.durationSeconds = durationSeconds;
      this.distanceMeters = distanceMeters;
      this.bearingDegrees = bearingDegrees;
      this.roadName = info.getString(VALUE_ROAD_NAME);
      this.imageUrl = info.has(VALUE_IMAGE_URL) ? info.getString(VALUE_IMAGE_URL) : null;
      this.point = ProtoCodec.readInt(info, VALUE_POINT);

      this.instruction = info.getString(VALUE_INSTRUCTIONS);

      // These lists are created before the branch so both paths leave them non-null, as the
      // getters promise.
      startItems = new ArrayList();
      endItems = new ArrayList();
      alternateItems = new ArrayList();
      String pointText = ProtoCodec.readString(info, VALUE_TEXT);
      if (info.has(VALUE_INFOS)) {
        ProtoMessage infoParam = info.getMessage(VALUE_INFOS);
        this.type = readType(infoParam);
        this.side = readSide(infoParam);
        // Only TYPE_TRANSIT_IN carries an exit number. Every other step gets -1.
        this.exitNumber = (this.type == TYPE_TRANSIT_IN) ?
            ProtoCodec.readIntOrDefault(infoParam, VALUE_EXIT_NUMBER, -1) :
            -1;
        itemsByType = readItemsByType(this, infoParam);
        // Item types 0 go to startItems, 1 and 2 go to endItems, and 4 goes to alternateItems.
        // Only the first item of type 3 becomes the primary instruction.
        addAllIfNotNull((List) itemsByType.get(0), startItems);
        addAllIfNotNull((List) itemsByType.get(1), endItems);
        addAllIfNotNull((List) itemsByType.get(2), endItems);
        addAllIfNotNull((List) itemsByType.get(4), alternateItems);
        List list = (List) itemsByType.get(3);
        if (list != null && !list.isEmpty()) {
          primaryInstruction = (StepInstruction) list.get(0);
        } else {
          primaryInstruction = null;
        }

        lanes = readLanes(infoParam);
        signs = readSigns(this, infoParam, location);
        // Boat steps take up to three instructions, from item types 6 and 7 or, failing both, from
        // string field 7 and altText.
        if (this.type == TYPE_BOAT_B) {
          List firstItems = (List) itemsByType.get(6);
          List laterItems = (List) itemsByType.get(7);
          StepInstruction first = null;
          StepInstruction second = null;
          StepInstruction third = null;
          if (firstItems == null && laterItems == null) {
            String fieldText = ProtoCodec.readString(info, 7);
            // altText is used unless the field text already contains it. The field text is kept
            // unless it is a strict part of altText; equal texts keep the field text. For example,
            // altText "A" with fieldText "A" gives second = "A" and first = null.
            if (altText != null && !fieldText.contains(altText)) {
              first = new StepInstruction(altText);
            }
            if (fieldText.length() != 0 && (altText == null || !altText.contains(fieldText) || altText.equals(fieldText))) {
              second = new StepInstruction(fieldText);
            }
          } else {
            if (firstItems != null) {
              first = (StepInstruction) firstItems.get(0);
            }
            if (laterItems != null) {
              second = (StepInstruction) laterItems.get(0);
              if (laterItems.size() > 1) {
                third = (StepInstruction) laterItems.get(1);
              }
            }
          }
          // With no first instruction, second moves into startItems instead of endItems. third
          // always goes to endItems.
          if (first != null) {
            startItems.add(first);
            if (second != null) {
              endItems.add(second);
            }
          } else if (second != null) {
            startItems.add(second);
          }
          if (third != null) {
            endItems.add(third);
          }
          // Builds the display text only when the step has none. For example, first "A" and second
          // "B" give "A\nB".
          if (pointText.length() == 0) {
            if (first != null) {
              pointText = first.getText();
            }
            if (second != null) {
              if (pointText.length() != 0) {
                pointText += "\n";
              }
              pointText += second.getText();
            }
            if (first == null && third != null) {
              pointText += "\n";
              pointText += third.getText();
            }
          }
        }
      } else {
        // A step without infos gets no items, null lanes and no signs.
        itemsByType = new HashMap();
        this.type = TYPE_FORWARD;
        this.side = SIDE_DONTCARE;
        this.exitNumber = -1;
        primaryInstruction = null;
        lanes = null;
        signs = new ArrayList();
      }
      // Instructions created in the boat branch are not in itemsByType, so they get no span.
      this.text = buildText(pointText, itemsByType);
    }

    public static boolean isRoundabout(int type) {
      return (type == RouteStep.TYPE_ROUNDABOUT_FORWARD ||
              type == RouteStep.TYPE_ROUNDABOUT ||
              type == RouteStep.TYPE_ROUNDABOUT_TURN);
    }

    private final List startItems;
    /**
     * @return startItems (never null)
     */
    public List getStartItems() { return startItems; }


    private final List endItems;
    /**
     * @return endItems (never null)
     */
    public List getEndItems() { return endItems; }

    private final List alternateItems;

    /**
     * @return the alternate items, or the start items if there are none
     */
    public List getDisplayItems() { return alternateItems.isEmpty() ? startItems : alternateItems; }


    @Override
    public String toString() {
      return "[idx:" + index + " loc:" + location + " point:" +point + " type:" + type +
        " side:" + side + " text:'" + getText() + "']";
    }

    /**
     * Returns the first display item (alternate, else start), not an end item. Returns null when
     * that list is empty.
     */
    public final StepInstruction getFirstEndItem() {
      for (Object i : getDisplayItems()) {
        return (StepInstruction) i;
      }
      return null;
    }

    /**
     * Copies first into second. Does nothing when first is null.
     */
    private static void addAllIfNotNull(List first, List second) {
      if (first != null) {
        second.addAll(first);
      }
    }
}
