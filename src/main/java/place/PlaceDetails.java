package place;

import proto.ProtoMessage;

/**
 * What is shown of a place item. Items are filed by key (the layer category) and sub key (the
 * item's id within it).
 */
public interface PlaceDetails {
  String getKey();

  String getSubKey();

  String getTitle();

  String getSubtitle();

  String getDescription();

  String getLinks();

  String getKind();

  /** The details message, or null when there are none. */
  ProtoMessage getDetails();
}
