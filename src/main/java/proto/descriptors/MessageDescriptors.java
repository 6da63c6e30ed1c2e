/*
 * Declares the protocol's message layouts as shared FieldSchema constants and links them to one
 * another in static initializers. There are three kinds of constant. Most are layouts created
 * empty and filled later in the first static block. Many caller-facing names are assigned the same
 * object as an earlier layout, and the parameter-settings trio is filled in a second static block.
 * Because an alias holds the same object, a field added under any name appears under every name
 * that shares it. Java runs these initializers in textual order when another class first reads a
 * constant, so each layout is complete before that read returns.
 */
package proto.descriptors;

import proto.FieldSchema;
import proto.ProtoMessage;

/**
 * Message layouts for the wire protocol. Every schema is created first and filled in by the static block
 * below, so schemas can refer to each other regardless of declaration order. Each addField call takes the
 * field's type code, its tag and its default value.
 */
public class MessageDescriptors {

  /**
   * Tags 1 and 2 use codes 275 and 545. TIME_RECORD, CLIENT_TIME and TIMESTAMP are this same
   * object. It is also nested in labeledIdValue, routeRequest, routeResponse, tripSegment,
   * tripRoute, labeledArea, listingEntry and namedValueRange, so adding a tag here changes every
   * one of them at once.
   */
  public static final FieldSchema idValuePair = new FieldSchema();

  public static final FieldSchema labeledIdValue = new FieldSchema();

  /**
   * No addField call in this class targets this object, so it keeps zero fields. The seven caller
   * names in the "no fields" group below all point at it, and so do any of their replies that are
   * decoded with it.
   */
  public static final FieldSchema emptyMessage = new FieldSchema();

  /**
   * Filled with three 533 fields at tags 1 to 3, then it jumps to tag 16 for code 1045, followed
   * by flags 17 (default FALSE) and 18 (default TRUE). It is nested in answerMessage,
   * displaySettings, tileKeyWithIds, layersRequest, tileRequestInfo, tileRequestHeader and the
   * TILES group of tilesetMetadata. displayOptions is the same object.
   */
  public static final FieldSchema tileKey = new FieldSchema();

  public static final FieldSchema answerMessage = new FieldSchema();

  public static final FieldSchema questionMessage = new FieldSchema();

  public static final FieldSchema catalogEntry = new FieldSchema();

  public static final FieldSchema catalogEntryAttribute = new FieldSchema();

  public static final FieldSchema keyedTextList = new FieldSchema();

  public static final FieldSchema keyedTextTree = new FieldSchema();

  public static final FieldSchema catalogEntryList = new FieldSchema();

  public static final FieldSchema dataPropertiesMessage = new FieldSchema();

  public static final FieldSchema tilesMetadataMessage = new FieldSchema();

  /**
   * The entry type of the lists in dataPropertiesMessage and tilesMetadataMessage, and also of
   * configurationGroup tag 2. entryMessage is this same object. Its tags 3 to 6 hold clientLimits,
   * featureFlags, textSetting and localeSettings, so those four layouts decide what one entry
   * carries.
   */
  public static final FieldSchema clientConfiguration = new FieldSchema();

  public static final FieldSchema featureFlags = new FieldSchema();

  /**
   * Every one of its 28 tags gets a non-null default in the static block. A reader therefore gets
   * a number for each limit even when the server sends none of them.
   */
  public static final FieldSchema clientLimits = new FieldSchema();

  public static final FieldSchema textSetting = new FieldSchema();

  public static final FieldSchema localeSettings = new FieldSchema();

  public static final FieldSchema localeInfo = new FieldSchema();

  public static final FieldSchema configurationBundle = new FieldSchema();

  public static final FieldSchema configurationGroup = new FieldSchema();

  public static final FieldSchema textListEntry = new FieldSchema();

  public static final FieldSchema sessionOptions = new FieldSchema();

  public static final FieldSchema nameHolder = new FieldSchema();

  /**
   * Holds two 277 fields at tags 1 and 2. E6_LOCATION and pointMessage are this same object. It is
   * nested in polyShape tag 2, centeredArea, pointOffset, pointHolder, pointWithIds, statusReport,
   * pointNote and others. intPair has the same tags and codes but is a separate object, so a
   * change to one does not reach the other.
   */
  public static final FieldSchema point = new FieldSchema();

  public static final FieldSchema precisePoint = new FieldSchema();

  public static final FieldSchema positionTriple = new FieldSchema();

  /**
   * Tag 1 selects the shape kind. POLY_LINE and POLYGON groups sit at 3 and 7, with positionTriple
   * and precisePoint at 13 and 14. It is reused as LOCATION_ENVELOPE and locationNode, and is
   * nested in shapeOverlay, labeledShape, shapedPlace, shapeInArea, shapeRecord, placeResult and
   * the OFFSET_POLYLINE group.
   */
  public static final FieldSchema polyShape = new FieldSchema();

  public static final FieldSchema centeredArea = new FieldSchema();

  public static final FieldSchema pointOffset = new FieldSchema();

  public static final FieldSchema intRectangle = new FieldSchema();

  public static final FieldSchema textBlock = new FieldSchema();

  /**
   * Only one field: a 277 at tag 1. It is the tag-2 member of most reply layouts below
   * (countedKey, keyedListRequest, selectionRequest and more), so a tag added here shows up in the
   * error part of all those replies.
   */
  public static final FieldSchema intKey = new FieldSchema();

  public static final FieldSchema intPair = new FieldSchema();

  public static final FieldSchema locationRecord = new FieldSchema();

  public static final FieldSchema longWithIntKey = new FieldSchema();

  /**
   * Has the same two tags and codes as longWithIntKey, and both nest intRef. They are two objects,
   * though, so a field added to one does not reach the other.
   */
  public static final FieldSchema longWithIntRef = new FieldSchema();

  /**
   * Matches intKey field for field (277 at tag 1), but it is a distinct object. Code that compares
   * schemas by identity will not treat the two as the same.
   */
  public static final FieldSchema intRef = new FieldSchema();

  public static final FieldSchema binaryResource = new FieldSchema();

  public static final FieldSchema keyedResource = new FieldSchema();

  public static final FieldSchema entityHeader = new FieldSchema();

  public static final FieldSchema entityRecord = new FieldSchema();

  public static final FieldSchema infoRecord = new FieldSchema();

  public static final FieldSchema namedStamp = new FieldSchema();

  public static final FieldSchema statisticsRecord = new FieldSchema();

  public static final FieldSchema statisticsList = new FieldSchema();

  public static final FieldSchema trackingSettings = new FieldSchema();

  public static final FieldSchema intervalPolicy = new FieldSchema();

  public static final FieldSchema retryPolicy = new FieldSchema();

  public static final FieldSchema namedItem = new FieldSchema();

  public static final FieldSchema namedItemList = new FieldSchema();

  public static final FieldSchema enhancedContentMessage = new FieldSchema();

  public static final FieldSchema locationRecordList = new FieldSchema();

  public static final FieldSchema locationEntry = new FieldSchema();

  public static final FieldSchema textIntRecord = new FieldSchema();

  public static final FieldSchema locationDetail = new FieldSchema();

  public static final FieldSchema locationDetailList = new FieldSchema();

  public static final FieldSchema namedData = new FieldSchema();

  public static final FieldSchema locationAttachment = new FieldSchema();

  public static final FieldSchema locationDetailHolder = new FieldSchema();

  public static final FieldSchema locationNote = new FieldSchema();

  public static final FieldSchema locationEntryHolder = new FieldSchema();

  public static final FieldSchema textWithInt = new FieldSchema();

  /**
   * Like emptyMessage, no addField call here targets this object. The same holds for bareMessage,
   * voidMessage, markerMessage, placeholderMessage, stubMessage, nullMessage, hollowMessage,
   * signalMessage, reservedMessage and spareMessage, so each of them stays without fields.
   */
  public static final FieldSchema blankMessage = new FieldSchema();

  public static final FieldSchema pagingWindow = new FieldSchema();

  public static final FieldSchema pagedQuery = new FieldSchema();

  public static final FieldSchema locationDetailResult = new FieldSchema();

  public static final FieldSchema textPagingQuery = new FieldSchema();

  public static final FieldSchema locationDetailWithInfo = new FieldSchema();

  public static final FieldSchema flagWithLong = new FieldSchema();

  public static final FieldSchema statusEntry = new FieldSchema();

  public static final FieldSchema bareMessage = new FieldSchema();

  public static final FieldSchema flaggedTextPair = new FieldSchema();

  public static final FieldSchema labelHolder = new FieldSchema();

  public static final FieldSchema voidMessage = new FieldSchema();

  public static final FieldSchema flagWithInt = new FieldSchema();

  public static final FieldSchema flagHolder = new FieldSchema();

  public static final FieldSchema infoWithEntity = new FieldSchema();

  public static final FieldSchema textWithMedia = new FieldSchema();

  public static final FieldSchema pairWithMedia = new FieldSchema();

  public static final FieldSchema twoPairsWithMedia = new FieldSchema();

  public static final FieldSchema mediaRecord = new FieldSchema();

  public static final FieldSchema mediaRequest = new FieldSchema();

  public static final FieldSchema locationDetailPayload = new FieldSchema();

  /**
   * Holds a single 539 at tag 1 with no nested layout given. Every singleMessage* constant gets
   * the same one-field layout, but only this object carries the six caller names (LOGIN_REQUEST,
   * CONSENT_REQUEST and the rest). Adding to a sibling does not change those requests.
   */
  public static final FieldSchema singleMessageEnvelope = new FieldSchema();

  /**
   * Holds 533 at 1, intKey at 2 and an open 539 at 3. countedKeyQuery, countedKeyLookup,
   * countedKeyFetch, countedKeySearch, countedKeyCall, countedKeyCommand and countedKeyMessage
   * repeat this exact layout. countedQueryWithKey and countedCommandWithKey instead put intKey at
   * 3 and leave 2 open.
   */
  public static final FieldSchema countedKeyRequest = new FieldSchema();

  public static final FieldSchema singleMessageContainer = new FieldSchema();

  public static final FieldSchema countedKeyQuery = new FieldSchema();

  public static final FieldSchema singleMessageWrapper = new FieldSchema();

  public static final FieldSchema countedQueryWithKey = new FieldSchema();

  public static final FieldSchema singleMessageHolder = new FieldSchema();

  public static final FieldSchema countedKeyLookup = new FieldSchema();

  public static final FieldSchema singleMessageCarrier = new FieldSchema();

  public static final FieldSchema countedKeyFetch = new FieldSchema();

  public static final FieldSchema singleMessageCapsule = new FieldSchema();

  public static final FieldSchema countedKeySearch = new FieldSchema();

  public static final FieldSchema singleMessagePacket = new FieldSchema();

  public static final FieldSchema singleMessageParcel = new FieldSchema();

  public static final FieldSchema countedKeyCall = new FieldSchema();

  public static final FieldSchema countedKeyCommand = new FieldSchema();

  public static final FieldSchema singleMessageShell = new FieldSchema();

  public static final FieldSchema singleMessageFrame = new FieldSchema();

  public static final FieldSchema singleMessageCase = new FieldSchema();

  public static final FieldSchema countedCommandWithKey = new FieldSchema();

  public static final FieldSchema itemOptions = new FieldSchema();

  public static final FieldSchema itemSelection = new FieldSchema();

  public static final FieldSchema shapeOverlay = new FieldSchema();

  public static final FieldSchema keyedSelection = new FieldSchema();

  public static final FieldSchema reportingSettings = new FieldSchema();

  public static final FieldSchema itemOptionsHolder = new FieldSchema();

  public static final FieldSchema intKeyedRequest = new FieldSchema();

  public static final FieldSchema binaryAsset = new FieldSchema();

  public static final FieldSchema assetDescriptor = new FieldSchema();

  public static final FieldSchema intKeyedQuery = new FieldSchema();

  public static final FieldSchema idListBundle = new FieldSchema();

  public static final FieldSchema intKeyedLookup = new FieldSchema();

  /**
   * Holds a 277 at tag 1 and is the layout of REQUEST_MESSAGE. The lower-case requestMessage
   * points at longValue instead, whose tag-1 code is 531, so the two names differ in more than
   * case.
   */
  public static final FieldSchema intValue = new FieldSchema();

  public static final FieldSchema contactListRequest = new FieldSchema();

  public static final FieldSchema groupRef = new FieldSchema();

  public static final FieldSchema markerMessage = new FieldSchema();

  public static final FieldSchema groupListRequest = new FieldSchema();

  public static final FieldSchema groupSpecList = new FieldSchema();

  public static final FieldSchema contactGroupRequest = new FieldSchema();

  public static final FieldSchema intOption = new FieldSchema();

  public static final FieldSchema contactDetailRequest = new FieldSchema();

  public static final FieldSchema repeatedEntries = new FieldSchema();

  /**
   * Holds a 533 at tag 1 and intKey at tag 2, and nothing more. Nine reply names share this
   * object. A tag added here to suit one reply becomes part of all nine.
   */
  public static final FieldSchema countedKey = new FieldSchema();

  public static final FieldSchema repeatedItems = new FieldSchema();

  public static final FieldSchema countedKeyRef = new FieldSchema();

  public static final FieldSchema longListPair = new FieldSchema();

  public static final FieldSchema intKeyedFetch = new FieldSchema();

  public static final FieldSchema idPosition = new FieldSchema();

  public static final FieldSchema idPositionList = new FieldSchema();

  public static final FieldSchema profilePhotoMessage = new FieldSchema();

  public static final FieldSchema singleMessageBox = new FieldSchema();

  public static final FieldSchema countedKeyEntry = new FieldSchema();

  public static final FieldSchema longList = new FieldSchema();

  public static final FieldSchema keyedListRequest = new FieldSchema();

  public static final FieldSchema longListWithFlags = new FieldSchema();

  public static final FieldSchema checkinRequest = new FieldSchema();

  public static final FieldSchema longListRange = new FieldSchema();

  public static final FieldSchema keyedLongRequest = new FieldSchema();

  public static final FieldSchema longValue = new FieldSchema();

  public static final FieldSchema intKeyedCall = new FieldSchema();

  public static final FieldSchema longHolder = new FieldSchema();

  public static final FieldSchema keyedMessageRequest = new FieldSchema();

  public static final FieldSchema flagMessage = new FieldSchema();

  public static final FieldSchema keyedListQuery = new FieldSchema();

  public static final FieldSchema messageWithLists = new FieldSchema();

  public static final FieldSchema intKeyedCommand = new FieldSchema();

  public static final FieldSchema placeholderMessage = new FieldSchema();

  public static final FieldSchema keyedMessageQuery = new FieldSchema();

  public static final FieldSchema flagPair = new FieldSchema();

  public static final FieldSchema flaggedText = new FieldSchema();

  public static final FieldSchema textPair = new FieldSchema();

  public static final FieldSchema requestEnvelope = new FieldSchema();

  public static final FieldSchema intListSettings = new FieldSchema();

  public static final FieldSchema enumRange = new FieldSchema();

  public static final FieldSchema enumRangeList = new FieldSchema();

  public static final FieldSchema countedEnumRanges = new FieldSchema();

  public static final FieldSchema enumLabel = new FieldSchema();

  public static final FieldSchema labelDetails = new FieldSchema();

  public static final FieldSchema labelCatalog = new FieldSchema();

  public static final FieldSchema entryGroup = new FieldSchema();

  public static final FieldSchema entryItem = new FieldSchema();

  public static final FieldSchema groupedEntrySummary = new FieldSchema();

  public static final FieldSchema countedKeyItem = new FieldSchema();

  public static final FieldSchema bigNumber = new FieldSchema();

  public static final FieldSchema namedPrecisePoint = new FieldSchema();

  public static final FieldSchema pointWithRoutes = new FieldSchema();

  public static final FieldSchema namedLocation = new FieldSchema();

  public static final FieldSchema locationWithNotes = new FieldSchema();

  public static final FieldSchema locationWithPoints = new FieldSchema();

  public static final FieldSchema idValueHolder = new FieldSchema();

  public static final FieldSchema namedValueList = new FieldSchema();

  public static final FieldSchema floatPair = new FieldSchema();

  public static final FieldSchema displaySettings = new FieldSchema();

  public static final FieldSchema placeQuery = new FieldSchema();

  public static final FieldSchema textFieldSet = new FieldSchema();

  public static final FieldSchema namedBinary = new FieldSchema();

  public static final FieldSchema intListEntry = new FieldSchema();

  public static final FieldSchema flagTriple = new FieldSchema();

  public static final FieldSchema stubMessage = new FieldSchema();

  public static final FieldSchema namePair = new FieldSchema();

  public static final FieldSchema namedValueRange = new FieldSchema();

  public static final FieldSchema textQuad = new FieldSchema();

  public static final FieldSchema textTriple = new FieldSchema();

  public static final FieldSchema textCollection = new FieldSchema();

  public static final FieldSchema labelPair = new FieldSchema();

  public static final FieldSchema labeledBinary = new FieldSchema();

  /**
   * The largest layout. Its tags and groups are set in the long chain near the end of the static
   * block. It is nested in routeResponse, rankedPlace, shapedPlace, placeReference,
   * placeResultSet, placeResultHolder, placeQuery tags 8 and 16, and its own GEOCODE_INFO group.
   */
  public static final FieldSchema placeResult = new FieldSchema();

  public static final FieldSchema tileKeyWithIds = new FieldSchema();

  public static final FieldSchema iconDefinitions = new FieldSchema();

  public static final FieldSchema labeledShape = new FieldSchema();

  public static final FieldSchema titledText = new FieldSchema();

  public static final FieldSchema routeRequest = new FieldSchema();

  public static final FieldSchema routeResponse = new FieldSchema();

  public static final FieldSchema tripSegment = new FieldSchema();

  public static final FieldSchema tripRoute = new FieldSchema();

  public static final FieldSchema optionDefinition = new FieldSchema();

  public static final FieldSchema intSelection = new FieldSchema();

  public static final FieldSchema nullMessage = new FieldSchema();

  public static final FieldSchema optionDefinitionList = new FieldSchema();

  public static final FieldSchema textTrio = new FieldSchema();

  public static final FieldSchema numberedText = new FieldSchema();

  public static final FieldSchema segmentDetails = new FieldSchema();

  public static final FieldSchema textQuadEntry = new FieldSchema();

  public static final FieldSchema intWithDefault = new FieldSchema();

  public static final FieldSchema intPairOption = new FieldSchema();

  public static final FieldSchema segmentAttribute = new FieldSchema();

  public static final FieldSchema authoredEntry = new FieldSchema();

  public static final FieldSchema layerDefinition = new FieldSchema();

  public static final FieldSchema requiredTextPair = new FieldSchema();

  public static final FieldSchema layerItem = new FieldSchema();

  public static final FieldSchema placeReference = new FieldSchema();

  public static final FieldSchema clickableFeature = new FieldSchema();

  public static final FieldSchema featureTile = new FieldSchema();

  public static final FieldSchema layersResponse = new FieldSchema();

  public static final FieldSchema areaHolder = new FieldSchema();

  public static final FieldSchema layerDefinitionList = new FieldSchema();

  public static final FieldSchema layersRequest = new FieldSchema();

  public static final FieldSchema layersResult = new FieldSchema();

  public static final FieldSchema tileRequestInfo = new FieldSchema();

  public static final FieldSchema placeReferenceHolder = new FieldSchema();

  public static final FieldSchema searchSettings = new FieldSchema();

  public static final FieldSchema categoryDefinition = new FieldSchema();

  public static final FieldSchema flagWithCount = new FieldSchema();

  public static final FieldSchema flaggedIntEntry = new FieldSchema();

  public static final FieldSchema intList = new FieldSchema();

  public static final FieldSchema selectionRequest = new FieldSchema();

  public static final FieldSchema flagAndEntry = new FieldSchema();

  public static final FieldSchema countedKeyMessage = new FieldSchema();

  public static final FieldSchema combinedQuery = new FieldSchema();

  public static final FieldSchema layerQuery = new FieldSchema();

  public static final FieldSchema combinedQueryRequest = new FieldSchema();

  public static final FieldSchema routeResult = new FieldSchema();

  public static final FieldSchema rankedPlace = new FieldSchema();

  public static final FieldSchema optionDefinitionSet = new FieldSchema();

  public static final FieldSchema waypointList = new FieldSchema();

  public static final FieldSchema profilePhotoResponse = new FieldSchema();

  public static final FieldSchema profilePhotoList = new FieldSchema();

  public static final FieldSchema statusFlags = new FieldSchema();

  public static final FieldSchema statusReport = new FieldSchema();

  public static final FieldSchema namedFloat = new FieldSchema();

  public static final FieldSchema flagWithMessage = new FieldSchema();

  public static final FieldSchema layerStates = new FieldSchema();

  public static final FieldSchema flagOption = new FieldSchema();

  public static final FieldSchema pointNote = new FieldSchema();

  public static final FieldSchema catalogEntries = new FieldSchema();

  public static final FieldSchema requiredFlag = new FieldSchema();

  public static final FieldSchema photoReferenceList = new FieldSchema();

  public static final FieldSchema photoReference = new FieldSchema();

  public static final FieldSchema profilePhotoPhoto = new FieldSchema();

  public static final FieldSchema contactDetailEnvelope = new FieldSchema();

  public static final FieldSchema placeResultSet = new FieldSchema();

  public static final FieldSchema intervalList = new FieldSchema();

  public static final FieldSchema intervalEntry = new FieldSchema();

  public static final FieldSchema textList = new FieldSchema();

  public static final FieldSchema annotatedText = new FieldSchema();

  public static final FieldSchema scoredItem = new FieldSchema();

  public static final FieldSchema binaryHolder = new FieldSchema();

  public static final FieldSchema scoredItemPage = new FieldSchema();

  public static final FieldSchema scoredItemList = new FieldSchema();

  public static final FieldSchema hollowMessage = new FieldSchema();

  public static final FieldSchema intListHolder = new FieldSchema();

  public static final FieldSchema intListRecord = new FieldSchema();

  public static final FieldSchema areaLabel = new FieldSchema();

  public static final FieldSchema labeledArea = new FieldSchema();

  public static final FieldSchema signalMessage = new FieldSchema();

  public static final FieldSchema reviewsRequest = new FieldSchema();

  public static final FieldSchema listingPage = new FieldSchema();

  public static final FieldSchema listing = new FieldSchema();

  public static final FieldSchema listingEntry = new FieldSchema();

  public static final FieldSchema intListPair = new FieldSchema();

  public static final FieldSchema textAndEntryLists = new FieldSchema();

  public static final FieldSchema versionedOptions = new FieldSchema();

  public static final FieldSchema stringPair = new FieldSchema();

  public static final FieldSchema tokenMessage = new FieldSchema();

  public static final FieldSchema requiredUintPair = new FieldSchema();

  public static final FieldSchema keyedTextEntry = new FieldSchema();

  public static final FieldSchema intQuad = new FieldSchema();

  public static final FieldSchema messagePair = new FieldSchema();

  public static final FieldSchema intMessageNode = new FieldSchema();

  public static final FieldSchema intMessageTree = new FieldSchema();

  public static final FieldSchema textIntPair = new FieldSchema();

  public static final FieldSchema resourceIndex = new FieldSchema();

  public static final FieldSchema messageSet = new FieldSchema();

  public static final FieldSchema extendedRecord = new FieldSchema();

  public static final FieldSchema optionalFlagSet = new FieldSchema();

  public static final FieldSchema textWithCount = new FieldSchema();

  public static final FieldSchema textRecord = new FieldSchema();

  public static final FieldSchema textIntMix = new FieldSchema();

  public static final FieldSchema resourceEntry = new FieldSchema();

  public static final FieldSchema positionState = new FieldSchema();

  public static final FieldSchema keyedMessageEntry = new FieldSchema();

  public static final FieldSchema numberedTextPair = new FieldSchema();

  public static final FieldSchema positionHistory = new FieldSchema();

  public static final FieldSchema messageTriple = new FieldSchema();

  public static final FieldSchema reservedMessage = new FieldSchema();

  public static final FieldSchema messageBundle = new FieldSchema();

  public static final FieldSchema intWithMessage = new FieldSchema();

  public static final FieldSchema intWithOptionalMessage = new FieldSchema();

  public static final FieldSchema pointHolder = new FieldSchema();

  public static final FieldSchema pointWithIds = new FieldSchema();

  public static final FieldSchema textEntry = new FieldSchema();

  public static final FieldSchema countWithFlag = new FieldSchema();

  public static final FieldSchema noticeList = new FieldSchema();

  public static final FieldSchema tileRequestHeader = new FieldSchema();

  public static final FieldSchema responseList = new FieldSchema();

  public static final FieldSchema intIdentifier = new FieldSchema();

  public static final FieldSchema identifiedTextBlock = new FieldSchema();

  public static final FieldSchema shapeInArea = new FieldSchema();

  public static final FieldSchema identifiedBlockList = new FieldSchema();

  public static final FieldSchema shapeRecord = new FieldSchema();

  public static final FieldSchema intTextPairs = new FieldSchema();

  public static final FieldSchema countedKeyRecord = new FieldSchema();

  public static final FieldSchema enumTextEntry = new FieldSchema();

  public static final FieldSchema intKeyedMessage = new FieldSchema();

  public static final FieldSchema areaTextRecord = new FieldSchema();

  public static final FieldSchema numberedTextTriple = new FieldSchema();

  public static final FieldSchema messageOptions = new FieldSchema();

  public static final FieldSchema keyedMessageList = new FieldSchema();

  public static final FieldSchema textWithEntries = new FieldSchema();

  public static final FieldSchema textEntryGroup = new FieldSchema();

  public static final FieldSchema requiredBinary = new FieldSchema();

  public static final FieldSchema binaryList = new FieldSchema();

  public static final FieldSchema shapedPlace = new FieldSchema();

  public static final FieldSchema dataProperties = new FieldSchema();

  public static final FieldSchema tilesetMetadata = new FieldSchema();

  public static final FieldSchema tilesetImages = new FieldSchema();

  public static final FieldSchema requestBodyMessage = new FieldSchema();

  public static final FieldSchema responseBodyMessage = new FieldSchema();

  public static final FieldSchema intQuadDefaults = new FieldSchema();

  public static final FieldSchema panoramaVisits = new FieldSchema();

  public static final FieldSchema spareMessage = new FieldSchema();

  public static final FieldSchema textFlagEntry = new FieldSchema();

  public static final FieldSchema textFlagEntryList = new FieldSchema();

  public static final FieldSchema textArea = new FieldSchema();

  public static final FieldSchema keyedEntryLists = new FieldSchema();

  public static final FieldSchema doublePointPathList = new FieldSchema();

  public static final FieldSchema doublePointPath = new FieldSchema();

  public static final FieldSchema doublePointWithInt = new FieldSchema();

  public static final FieldSchema textWithFlag = new FieldSchema();

  public static final FieldSchema placeQueryHolder = new FieldSchema();

  public static final FieldSchema intDefault = new FieldSchema();

  public static final FieldSchema keyedDetailRequest = new FieldSchema();

  public static final FieldSchema extraDetails = new FieldSchema();

  public static final FieldSchema detailEntry = new FieldSchema();

  public static final FieldSchema placeWrapperEntry = new FieldSchema();

  public static final FieldSchema placeResultHolder = new FieldSchema();

  public static final FieldSchema shapedPlaceEntry = new FieldSchema();

  public static final FieldSchema placeWrapperList = new FieldSchema();

  public static final FieldSchema requiredText = new FieldSchema();

  public static final FieldSchema placeWrapperBatch = new FieldSchema();

  public static final FieldSchema shapedPlaceRef = new FieldSchema();

  public static final FieldSchema shapedPlaceItem = new FieldSchema();

  public static final FieldSchema textWithKeyedLabel = new FieldSchema();

  public static final FieldSchema labeledShapedPlace = new FieldSchema();

  public static final FieldSchema shapedPlaceGroup = new FieldSchema();

  public static final FieldSchema shapedPlaceGroups = new FieldSchema();

  public static final FieldSchema labeledPlaceGroup = new FieldSchema();

  public static final FieldSchema labeledPlaceGroups = new FieldSchema();

  public static final FieldSchema keyedLabel = new FieldSchema();

  public static final FieldSchema textKey = new FieldSchema();

  public static final FieldSchema shapedPlaceRefList = new FieldSchema();

  public static final FieldSchema shapedPlaceRefLists = new FieldSchema();

  public static final FieldSchema countedPlaceGroups = new FieldSchema();

  public static final FieldSchema flagValue = new FieldSchema();

  public static final FieldSchema placeGroupsResult = new FieldSchema();

  public static final FieldSchema requiredTextValue = new FieldSchema();

  public static final FieldSchema requiredTextEntry = new FieldSchema();

  public static final FieldSchema intsWithLists = new FieldSchema();

  public static final FieldSchema valueHolder = new FieldSchema();

  public static final FieldSchema uintPairWithText = new FieldSchema();

  /**
   * Holds a 277 at tag 1 and five lists (1051) at tags 2 to 6, none of which names an entry
   * layout. ROAD_GRAPH_TILE is this same object.
   */
  public static final FieldSchema intWithRepeatedMessages = new FieldSchema();

  // ---- The names the callers use. Most of them are one of the layouts above under the name a
  // caller knows it by, matched on the tags, types and nesting the caller reads and writes. The
  // layouts no schema above describes are created first and filled at the end of the static
  // block; the names that are another layout follow them.

  public static final FieldSchema consentReply = new FieldSchema();

  /**
   * Created here and filled after all other layouts in the static block. SESSION_INFO is assigned
   * this object further down. Java rejects a static initializer that reads a field by simple name
   * before its declaration, so this line must stay above that alias.
   */
  public static final FieldSchema DELETED_HISTORY_ENTRY = new FieldSchema();

  public static final FieldSchema DELETE_HISTORY_REQUEST = new FieldSchema();

  public static final FieldSchema CHECK_IN = new FieldSchema();

  public static final FieldSchema CHECK_IN_RESPONSE = new FieldSchema();

  public static final FieldSchema directionsResponse = new FieldSchema();

  public static final FieldSchema submitDescriptor = new FieldSchema();

  public static final FieldSchema FROM_TO_REQUEST = new FieldSchema();

  public static final FieldSchema layersMessage = new FieldSchema();

  public static final FieldSchema storyValue = new FieldSchema();

  public static final FieldSchema storyLink = new FieldSchema();

  public static final FieldSchema storyEntry = new FieldSchema();

  /**
   * Filled at the end of the first static block. nameHolder sits at tags 1 and 4, and the two
   * storyEntry lists sit at 2 and 3. storyEntry in turn needs storyValue and storyLink, which are
   * declared just above so all three exist before the chain runs.
   */
  public static final FieldSchema PHOTO_STORY = new FieldSchema();

  // Requests with no fields, and replies whose fields no caller reads.
  public static final FieldSchema consentRequest = emptyMessage;

  /**
   * Same object as emptyMessage, like every other name in this group. Adding a field through
   * ACTION_REQUEST would also add it to consentRequest, ackRequest, ROUTE_LIST_REQUEST,
   * TIMEOUT_REQUEST, THROTTLED_MESSAGE and UNIQUE_EVENT_RESPONSE.
   */
  public static final FieldSchema ACTION_REQUEST = emptyMessage;

  public static final FieldSchema ackRequest = emptyMessage;

  public static final FieldSchema ROUTE_LIST_REQUEST = emptyMessage;

  public static final FieldSchema TIMEOUT_REQUEST = emptyMessage;

  public static final FieldSchema THROTTLED_MESSAGE = emptyMessage;

  public static final FieldSchema UNIQUE_EVENT_RESPONSE = emptyMessage;

  // Requests that carry one nested message at tag 1.
  public static final FieldSchema LOGIN_REQUEST = singleMessageEnvelope;

  /**
   * Same object as LOGIN_REQUEST and the other envelope names. Tag 1 has no nested layout, so what
   * the request carries is decided by the caller, not by this schema.
   */
  public static final FieldSchema STATE_CHANGE_REQUEST = singleMessageEnvelope;

  public static final FieldSchema CHECK_IN_REQUEST = singleMessageEnvelope;

  public static final FieldSchema CONSENT_REQUEST = singleMessageEnvelope;

  public static final FieldSchema PARAMETERS_REQUEST = singleMessageEnvelope;

  public static final FieldSchema directionsEnvelope = singleMessageEnvelope;

  // Requests that carry one value at tag 1. requestMessage is sent with a long (an item id) or an
  // int (a count), and both go out as the same varint.
  public static final FieldSchema REQUEST_MESSAGE = intValue;

  /**
   * intOption holds only a 533 at tag 1. RATINGS_TERMS_STATE, RADAR_LAYERS_REQUEST and the three
   * status-only replies below all share it.
   */
  public static final FieldSchema RATINGS_TERMS_STATE = intOption;

  public static final FieldSchema RADAR_LAYERS_REQUEST = intOption;

  /**
   * This is longValue, code 531 at tag 1. The upper-case REQUEST_MESSAGE is intValue with code
   * 277, so picking the wrong spelling changes the field type used at tag 1.
   */
  public static final FieldSchema requestMessage = longValue;

  public static final FieldSchema SYNC_REQUEST = longValue;

  /**
   * Same object as nameHolder, which has one 540 at tag 1. The same object is nested at tags 1 and
   * 4 of PHOTO_STORY.
   */
  public static final FieldSchema anchorParams = nameHolder;

  // Replies that hold only a status at tag 1, where 0 is success.
  public static final FieldSchema CONSENT_RESPONSE = intOption;

  /**
   * Same object as CONSENT_RESPONSE, RATINGS_TERMS_STATE and RADAR_LAYERS_REQUEST through
   * intOption. The status at tag 1 has no default.
   */
  public static final FieldSchema FROM_TO_RESPONSE = intOption;

  public static final FieldSchema syncResponse = intOption;

  // Replies with a status at tag 1 and an error code at tag 2 (intKey). responseMessage is also
  // read for a key at tag 2's tag 3 and for results under tag 2; intKey does not name those tags,
  // so they read back as the values the bytes hold.
  public static final FieldSchema responseMessage = countedKey;

  /**
   * countedKey has no tag 3. A result the server puts there is not named by this layout.
   */
  public static final FieldSchema DELETE_HISTORY_RESPONSE = countedKey;

  public static final FieldSchema HISTORY_UPDATE_RESPONSE = countedKey;

  public static final FieldSchema LIST_UPDATE_RESPONSE = countedKey;

  public static final FieldSchema SESSION_INFO_RESPONSE = countedKey;

  public static final FieldSchema LOGIN_RESPONSE = countedKey;

  public static final FieldSchema STATE_CHANGE_RESPONSE = countedKey;

  public static final FieldSchema submitResponseDescriptor = countedKey;

  /**
   * The last of the nine names that share countedKey. Each reply in this run decodes with exactly
   * the two fields countedKey declares.
   */
  public static final FieldSchema TASK_MESSAGE_READ = countedKey;

  // The same replies with a result at tag 3.
  public static final FieldSchema TIMEOUT_RESPONSE = countedKeyMessage;

  /**
   * keyedLongRequest uses 277 at tag 1 where countedKey uses 533, followed by intKey at 2 and a
   * 531 value at 3. This is the time-range reply.
   */
  public static final FieldSchema timeRangeResponseDescriptor = keyedLongRequest;

  /**
   * keyedListRequest has 277 at 1, intKey at 2 and an untyped list at 3. keyedListQuery, used by
   * ROUTE_LIST_RESPONSE, is a separate object with the same layout.
   */
  public static final FieldSchema HISTORY_LIST_RESPONSE = keyedListRequest;

  public static final FieldSchema ROUTE_LIST_RESPONSE = keyedListQuery;

  /**
   * keyedMessageList adds a single nested message at 3, a list at 4 and a 533 at 5 after the usual
   * status and intKey.
   */
  public static final FieldSchema LOCATION_REPORT_RESPONSE = keyedMessageList;

  /**
   * keyedSelection carries itemSelection at 3 and reportingSettings at 4. Its tag 5 is left out,
   * and it has a list at 6 and a flag at 7.
   */
  public static final FieldSchema LOCATION_UPDATE_RESPONSE = keyedSelection;

  // The reporting settings a location update reply carries at tag 4.
  public static final FieldSchema REPORTING_SETTINGS = reportingSettings;

  // The consent replies: tag 3 holds the accepted flag (itemOptions tag 2), tag 4 another flag,
  // tag 5 the per-setting states and tag 6 a pending value.
  public static final FieldSchema consentResponse = selectionRequest;

  /**
   * Same object as consentResponse. Action replies and consent replies therefore decode with one
   * layout, selectionRequest.
   */
  public static final FieldSchema ACTION_RESPONSE = selectionRequest;

  /**
   * flagAndEntry pairs flagWithCount at 1 with flaggedIntEntry at 2. These are the same two
   * layouts selectionRequest uses at tags 4 and 5.
   */
  public static final FieldSchema consentEnvelope = flagAndEntry;

  public static final FieldSchema optInMessage = flagWithCount;

  public static final FieldSchema optOutMessage = flaggedIntEntry;

  /**
   * Same object as optOutMessage through flaggedIntEntry: 277 at 1, flag at 2, 533 at 3.
   */
  public static final FieldSchema STATE_CHANGE = flaggedIntEntry;

  public static final FieldSchema CONSENT_ITEM = textWithInt;

  public static final FieldSchema LOGIN_INFO = namedStamp;

  /**
   * Same object as DELETED_HISTORY_ENTRY. The session info and a deleted history entry share one
   * time-and-details layout.
   */
  public static final FieldSchema SESSION_INFO = DELETED_HISTORY_ENTRY;

  /**
   * Same object as DELETE_HISTORY_REQUEST, a list of DELETED_HISTORY_ENTRY at tag 1.
   */
  public static final FieldSchema SESSION_INFO_REQUEST = DELETE_HISTORY_REQUEST;

  public static final FieldSchema STATUS_REQUEST = textWithFlag;

  /**
   * placeQueryHolder wraps a whole placeQuery at tag 1, so a status reply decodes as a search
   * reply.
   */
  public static final FieldSchema STATUS_RESPONSE = placeQueryHolder;

  public static final FieldSchema PARAMETERS_QUERY = groupRef;

  /**
   * binaryHolder has one 537 at tag 1. PACKED_LONGS below is the same object.
   */
  public static final FieldSchema payloadDescriptor = binaryHolder;

  public static final FieldSchema timeRangeDescriptor = longListRange;

  /**
   * statisticsRecord has 26 tags. statisticsList, which is not aliased here, holds a list of the
   * same object.
   */
  public static final FieldSchema eventLog = statisticsRecord;

  // History entries: the list reply holds CONTACT groups (time, details, ...), and the saved list
  // keeps its time and count around that reply.
  public static final FieldSchema HISTORY_LIST_REQUEST = longList;

  /**
   * idListBundle mixes 1043 and 1052 fields across tags 1 to 9 with no nested layouts.
   */
  public static final FieldSchema HISTORY_UPDATE_REQUEST = idListBundle;

  public static final FieldSchema RESPONSE_MESSAGE = contactDetailRequest;

  /**
   * contactDetailEnvelope is a 531 at 1 and a 533 at 2 around the CONTACT reply
   * (contactDetailRequest) at tag 3. This matches the comment above: the saved list keeps its time
   * and count around that reply.
   */
  public static final FieldSchema HISTORY_LIST = contactDetailEnvelope;

  public static final FieldSchema LIST_UPDATE_REQUEST = longListPair;

  /**
   * idPosition holds 275 at 1, two 277 at 2 and 3, and a 531 at 4. listMessage below is the list
   * of it.
   */
  public static final FieldSchema itemMessage = idPosition;

  public static final FieldSchema listMessage = idPositionList;

  // Location reports. A report is latitude and longitude in micro-degrees, source, accuracy, time
  // and the access points seen; the history keeps the last reports. A location is sent as a
  // shape of type 1 (polyShape) around a point.
  public static final FieldSchema LOCATION_REPORT = intervalEntry;

  /**
   * intervalList holds intervalEntry entries at tag 1 and three FALSE-default flags at 2 to 4.
   */
  public static final FieldSchema LOCATION_HISTORY = intervalList;

  public static final FieldSchema LOCATION_REPORT_REQUEST = messageOptions;

  public static final FieldSchema LOCATION_REPORT_POINT = intPair;

  /**
   * shapeOverlay puts polyShape at tag 1 with code 283, so a location update request carries the
   * shape first.
   */
  public static final FieldSchema LOCATION_UPDATE_REQUEST = shapeOverlay;

  public static final FieldSchema LOCATION_ENVELOPE = polyShape;

  /**
   * Same object as pointMessage. Both names decode the same two ints.
   */
  public static final FieldSchema E6_LOCATION = point;

  // Points: latitude and longitude as ints at tags 1 and 2 (pointMessage carries them times ten).
  public static final FieldSchema pointMessage = point;

  /**
   * latLngMessage and ID_MESSAGE are intPair, not point. Each name reads tags 1 and 2 as 277, but
   * through a separate object.
   */
  public static final FieldSchema latLngMessage = intPair;

  public static final FieldSchema ID_MESSAGE = intPair;

  /**
   * locationRecord, with an intPair at tag 1 followed by eleven more fields.
   */
  public static final FieldSchema ENTRY_MESSAGE = locationRecord;

  // Time records: seconds since the epoch, and the zone offset in minutes.
  public static final FieldSchema TIME_RECORD = idValuePair;

  /**
   * Same object as TIME_RECORD and TIMESTAMP, so all three names share idValuePair.
   */
  public static final FieldSchema CLIENT_TIME = idValuePair;

  public static final FieldSchema TIMESTAMP = idValuePair;

  /**
   * labeledIdValue nests idValuePair at tag 3 after a 540 at 1 and a 533 at 2.
   */
  public static final FieldSchema UNIQUE_EVENT = labeledIdValue;

  /**
   * enumTextEntry has a default of 0 at tag 1 and a 534 at tag 2.
   */
  public static final FieldSchema TASK_MESSAGE = enumTextEntry;

  /**
   * labeledArea nests idValuePair at 2 and areaLabel at 7. areaLabel is the eventDetailsMessage
   * layout on the next alias.
   */
  public static final FieldSchema eventMessage = labeledArea;

  public static final FieldSchema eventDetailsMessage = areaLabel;

  /**
   * areaTextRecord: two 533 fields defaulting to 0, texts, then precisePoint at 7 and centeredArea
   * at 8.
   */
  public static final FieldSchema EVENT_REQUEST = areaTextRecord;

  public static final FieldSchema EVENT_RESPONSE = numberedTextTriple;

  // Directions: the route request and reply, the saved directions around them, their waypoints,
  // trips, steps and the icons they use.
  public static final FieldSchema requestDescriptor = routeRequest;

  /**
   * Same object as requestDescriptor. The request sent and the stored route info use one layout.
   */
  public static final FieldSchema routeInfo = routeRequest;

  public static final FieldSchema answerDescriptor = routeResponse;

  public static final FieldSchema directionsReply = routeResponse;

  /**
   * The third name for routeResponse, after answerDescriptor and directionsReply.
   */
  public static final FieldSchema ROUTE_PLAN = routeResponse;

  /**
   * routeResult wraps a routeResponse at 2 and a list of rankedPlace at 3. The saved directions
   * therefore contain a full reply.
   */
  public static final FieldSchema SAVED_DIRECTIONS = routeResult;

  public static final FieldSchema routeSegment = tripRoute;

  /**
   * Same object as ROUTE_STEP and CHAT_RECORD. All three names read tripSegment's twenty tags.
   */
  public static final FieldSchema ROUTE_LEG = tripSegment;

  public static final FieldSchema ROUTE_STEP = tripSegment;

  public static final FieldSchema CHAT_RECORD = tripSegment;

  /**
   * Same object as WAYPOINT_LOCATION. The waypointList group string "WAYPOINT" names a different
   * schema; it is not this constant.
   */
  public static final FieldSchema WAYPOINT = labeledShape;

  public static final FieldSchema WAYPOINT_LOCATION = labeledShape;

  /**
   * rankedPlace holds a 533 rank defaulting to 0, a 540, and a placeResult at 3.
   */
  public static final FieldSchema WAYPOINT_STATE = rankedPlace;

  public static final FieldSchema RECENT_ITEMS = waypointList;

  public static final FieldSchema LOCATION_RECORD = titledText;

  public static final FieldSchema locationNode = polyShape;

  public static final FieldSchema pointDescriptor = centeredArea;

  /**
   * intPairOption holds two 533 fields. routeRequest nests it at tag 17.
   */
  public static final FieldSchema startHintDescriptor = intPairOption;

  public static final FieldSchema routeOption = intSelection;

  /**
   * Same object as routeOption through intSelection. routeRequest tag 10 and routeResponse tag 14
   * are lists of it.
   */
  public static final FieldSchema OPTION_RECORD = intSelection;

  /**
   * tileKeyWithIds holds a tileKey at 1, a 533 defaulting to 1, and a 1043 at 3.
   */
  public static final FieldSchema timestamps = tileKeyWithIds;

  public static final FieldSchema routeNode = iconDefinitions;

  /**
   * Same object as routeNode. routeResponse nests it at tag 10.
   */
  public static final FieldSchema remoteIconsDescriptor = iconDefinitions;

  public static final FieldSchema ackResponse = optionDefinitionList;

  /**
   * Same object as ackResponse through optionDefinitionList.
   */
  public static final FieldSchema localeDescriptor = optionDefinitionList;

  public static final FieldSchema OPTION_DEFINITIONS = optionDefinitionSet;

  /**
   * locationAttachment skips tag 6 and nests namedData (originRef) at tag 7.
   */
  public static final FieldSchema directionsRequest = locationAttachment;

  public static final FieldSchema originRef = namedData;

  public static final FieldSchema REMOTE_BLOCK_REQUEST = tileRequestHeader;

  /**
   * responseList has one group, RESPONSE, at tag 1 whose fields run 2 to 7 with 5 left out.
   */
  public static final FieldSchema REMOTE_BLOCK_RESPONSE = responseList;

  // Transit queries: a stop by id or a route between two points, each with a result limit.
  public static final FieldSchema stopRequestMessage = textWithMedia;

  /**
   * twoPairsWithMedia holds two intPair values, origin and destination, then mediaRecord at 3.
   * This is the route variant of stopRequestMessage.
   */
  public static final FieldSchema routeRequestMessage = twoPairsWithMedia;

  /**
   * mediaRecord is the limit layout nested at tag 2 or 3 of the two transit queries.
   */
  public static final FieldSchema limitMessage = mediaRecord;

  // Feature restrictions: one entry per channel with its count and its packed longs.
  public static final FieldSchema RESTRICTIONS = scoredItemList;

  /**
   * scoredItemPage is the list of scoredItem plus a 533 at tag 2. RESTRICTIONS (scoredItemList)
   * has no such count.
   */
  public static final FieldSchema RESTRICTIONS_REQUEST = scoredItemPage;

  public static final FieldSchema RESTRICTION_ENTRY = scoredItem;

  /**
   * Same object as payloadDescriptor. A change for packed longs also changes the payload
   * descriptor.
   */
  public static final FieldSchema PACKED_LONGS = binaryHolder;

  // Search: the request, the reply around the results, and the cached copy with its viewport.
  public static final FieldSchema searchRequest = displaySettings;

  /**
   * Same object as searchRequest through displaySettings, with its 41 tags.
   */
  public static final FieldSchema LAYER_INFO_REQUEST = displaySettings;

  public static final FieldSchema displayOptions = tileKey;

  public static final FieldSchema extraOptions = countedEnumRanges;

  /**
   * flagPair holds two FALSE-default flags. displaySettings nests it at tag 37.
   */
  public static final FieldSchema groupOptions = flagPair;

  public static final FieldSchema searchResponse = placeQuery;

  public static final FieldSchema groupInfo = textFieldSet;

  public static final FieldSchema searchReply = combinedQuery;

  /**
   * Same object as searchReply. combinedQuery nests placeQuery at 1 with code 283,
   * layerDefinition, layerQuery and routeResponse.
   */
  public static final FieldSchema LAYER_INFO_RESPONSE = combinedQuery;

  public static final FieldSchema cachedSearch = combinedQueryRequest;

  /**
   * Same object as cachedSearch. combinedQueryRequest adds centeredArea at 2 as the viewport.
   */
  public static final FieldSchema layerFileDescriptor = combinedQueryRequest;

  public static final FieldSchema LAYER_INFO = layerDefinition;

  /**
   * The lower-case waypoint is layerDefinition. It is not the upper-case WAYPOINT, which is
   * labeledShape.
   */
  public static final FieldSchema waypoint = layerDefinition;

  public static final FieldSchema source = requiredTextPair;

  /**
   * layerStates has a repeated LAYER_STATE group at tag 1 and four settings at 10 to 13.
   */
  public static final FieldSchema layerStateDescriptor = layerStates;

  // Places: a place (placeResult), the requests about one, and the lists that hold them.
  public static final FieldSchema detailMessage = placeResult;

  /**
   * entryGroup holds a list of entryItem at tag 3. placeResult nests it at tag 153.
   */
  public static final FieldSchema collectionMessage = entryGroup;

  public static final FieldSchema TOKEN = labelDetails;

  public static final FieldSchema ALIAS = enumLabel;

  /**
   * groupedEntrySummary holds a 532 at 1, entryGroup at 2 and point at 6.
   */
  public static final FieldSchema syncRequest = groupedEntrySummary;

  public static final FieldSchema WIDGET_MODEL = placeResultSet;

  /**
   * Same object as featureSetExtra through profilePhotoResponse.
   */
  public static final FieldSchema FRIENDS_LAYER_STATE = profilePhotoResponse;

  public static final FieldSchema featureSetExtra = profilePhotoResponse;

  public static final FieldSchema contactMessage = contactListRequest;

  /**
   * keyedDetailRequest nests extraDetails at tag 3. No addField call here fills extraDetails, so
   * that nested layout has no fields.
   */
  public static final FieldSchema RADAR_LAYERS_RESPONSE = keyedDetailRequest;

  public static final FieldSchema SUGGEST_REQUEST = textArea;

  /**
   * keyedEntryLists holds a list of textFlagEntryList at 2 and intKey at 3.
   */
  public static final FieldSchema SUGGEST_RESPONSE = keyedEntryLists;

  public static final FieldSchema WIZARD_STATE = pointNote;

  /**
   * repeatedItems is one untyped list at tag 1. repeatedEntries is a separate object with the same
   * layout.
   */
  public static final FieldSchema recentSearches = repeatedItems;

  // Starred places and their sync: bookmarks, history entries, change buckets and the stores
  // that keep them.
  public static final FieldSchema BOOKMARK = shapedPlace;

  /**
   * shapedPlaceRef holds shapedPlace at 1, a 284 at 2 and textKey at 3.
   */
  public static final FieldSchema bookmarkMessage = shapedPlaceRef;

  public static final FieldSchema bookmarkWrapperMessage = labeledShapedPlace;

  public static final FieldSchema bookmarkListMessage = placeWrapperList;

  public static final FieldSchema keyOrderMessage = requiredText;

  /**
   * placeWrapperBatch nests placeWrapperList with code 283, a 280 defaulting to TRUE, and a list
   * of requiredText.
   */
  public static final FieldSchema starringMessage = placeWrapperBatch;

  public static final FieldSchema HISTORY_ENTRY = placeWrapperEntry;

  public static final FieldSchema HISTORY_DATA = placeResultHolder;

  /**
   * Same object as HISTORY_DATA. A starred item and a history entry's data share
   * placeResultHolder.
   */
  public static final FieldSchema starredItemMessage = placeResultHolder;

  public static final FieldSchema CHANGE_ITEM = shapedPlaceItem;

  public static final FieldSchema CHANGE_BUCKET = shapedPlaceGroup;

  public static final FieldSchema CHANGE_BUCKET_LIST = shapedPlaceGroups;

  /**
   * countedPlaceGroups holds a 533 count at 1 and shapedPlaceGroups (CHANGE_BUCKET_LIST) at 2.
   */
  public static final FieldSchema CHANGE_LOG = countedPlaceGroups;

  public static final FieldSchema TAG_STORE = shapedPlaceRefList;

  /**
   * shapedPlaceRefLists is a list of shapedPlaceRefList (TAG_STORE).
   */
  public static final FieldSchema STORE_REGISTRY = shapedPlaceRefLists;

  public static final FieldSchema syncStateMessage = flagValue;

  /**
   * placeGroupsResult holds flagValue, shapedPlaceRefLists and countedPlaceGroups at tags 1 to 3,
   * which are syncStateMessage, STORE_REGISTRY and CHANGE_LOG.
   */
  public static final FieldSchema syncDataMessage = placeGroupsResult;

  // The sync reply. The share request reads only a status at tag 1; a varint read there is kept
  // as a value of the repeated field.
  public static final FieldSchema SYNC_RESPONSE = labeledPlaceGroups;

  // Profile photos: the index of photo keys, and each photo as images in PROFILE_PHOTO_PHOTO
  // groups.
  public static final FieldSchema PHOTO_KEY = photoReference;

  /**
   * photoReferenceList is a list of photoReference (PHOTO_KEY).
   */
  public static final FieldSchema PHOTO_INDEX = photoReferenceList;

  public static final FieldSchema PHOTO_ENTRY = profilePhotoPhoto;

  /**
   * Same object as PHOTO_ENTRY. profilePhotoPhoto nests a photoReference at 1 and a repeated group
   * of 537 images at 2.
   */
  public static final FieldSchema PHOTO_DATA = profilePhotoPhoto;

  // Server parameters: the stored list and the update request list of entries, each entry a
  // type at tag 1 and its payload at tag type + 2.
  public static final FieldSchema rootMessage = dataPropertiesMessage;

  /**
   * tilesMetadataMessage has the same layout as dataPropertiesMessage (rootMessage), but it is a
   * separate object.
   */
  public static final FieldSchema updateMessage = tilesMetadataMessage;

  public static final FieldSchema entryMessage = clientConfiguration;

  public static final FieldSchema featureFlagsMessage = featureFlags;

  public static final FieldSchema speechSettingsMessage = textSetting;

  /**
   * localeSettings holds a list of localeInfo and a 540 at tag 2.
   */
  public static final FieldSchema languagesMessage = localeSettings;

  public static final FieldSchema languageMessage = localeInfo;

  public static final FieldSchema EXPERIMENTS_REQUEST = intListHolder;

  /**
   * intListRecord has the same layout as intListHolder (EXPERIMENTS_REQUEST), but it is a separate
   * object.
   */
  public static final FieldSchema EXPERIMENTS_RESPONSE = intListRecord;

  // Location requests to the server: the report, its header and identity, and the cell and access
  // point readings it carries.
  public static final FieldSchema reportMessage = intWithMessage;

  /**
   * messageBundle holds a 283 at 1 and lists at 2 and 4, with none of the nested layouts named.
   */
  public static final FieldSchema headerMessage = messageBundle;

  public static final FieldSchema identityMessage = textRecord;

  /**
   * messageTriple holds three open 539 fields.
   */
  public static final FieldSchema sensorMessage = messageTriple;

  public static final FieldSchema CELL_INFO = numberedTextPair;

  /**
   * positionHistory nests positionState (CELL) once at tag 1 and as lists at 3 and 4.
   */
  public static final FieldSchema LOCATION = positionHistory;

  public static final FieldSchema CELL = positionState;

  /**
   * keyedResource nests binaryResource (ACCESS_POINT_ID) at tag 2 with code 283.
   */
  public static final FieldSchema ACCESS_POINT_INFO = keyedResource;

  public static final FieldSchema ACCESS_POINT_ID = binaryResource;

  /**
   * textIntPair starts at tag 2 and has no tag 1.
   */
  public static final FieldSchema CONNECTED_AP_INFO = textIntPair;

  public static final FieldSchema coefficientMessage = pointHolder;

  /**
   * pointWithIds holds a 277 at 1, a 1043 at 2, a point at 3 and two 533 fields.
   */
  public static final FieldSchema storageMessage = pointWithIds;

  /**
   * The last alias. Every alias target above was declared earlier in the class, so Java's
   * forward-reference rule is satisfied.
   */
  public static final FieldSchema ROAD_GRAPH_TILE = intWithRepeatedMessages;

  static {
    // Each chain call returns the schema it was called on, so one statement fills one layout. A
    // nested layout passed as a default only needs to exist, not be filled yet, because every
    // constant was created above. For example, catalogEntry names catalogEntryAttribute one line
    // before that schema gets its fields.
    idValuePair.addField(275, 1, null).addField(545, 2, null);
    // Nests idValuePair at tag 3 after two scalar fields. It reuses the object filled on the line
    // above.
    labeledIdValue.addField(540, 1, null).addField(533, 2, null).addField(539, 3, idValuePair);
    // Tags 4 to 15 do not appear. The chain goes from tag 3 to tag 16.
    tileKey.addField(533, 1, null).addField(533, 2, null).addField(533, 3, null).addField(1045, 16, null)
        .addField(536, 17, ProtoMessage.FALSE).addField(536, 18, ProtoMessage.TRUE);
    // The inline schema named "ANSWER" sits at tag 2 with code 538. Its tags 3 and 4 continue the
    // outer numbering instead of restarting at 1, as the groups in placeResult do. No constant
    // refers to that inline schema, so it can only be reached through this field.
    answerMessage.addField(283, 1, tileKey)
        .addField(538, 2, new FieldSchema("ANSWER").addField(284, 3, null).addField(284, 4, null));
    // Built like answerMessage, but with the group "QUESTION" and a 281 at tag 3.
    // responseBodyMessage nests this layout at tag 2.
    questionMessage.addField(277, 1, null)
        .addField(538, 2, new FieldSchema("QUESTION").addField(281, 3, null).addField(284, 4, null));
    // Tag 1 defaults to 1 and tag 5 is a list of catalogEntryAttribute. That schema is filled on
    // the next line, which is fine because only its reference is stored here.
    catalogEntry.addField(533, 1, new Long(1L)).addField(284, 2, null).addField(540, 3, null).addField(540, 4, null)
        .addField(1051, 5, catalogEntryAttribute).addField(533, 6, null).addField(533, 7, null);
    catalogEntryAttribute.addField(284, 1, null).addField(540, 2, null).addField(540, 3, null);
    // Shared by keyedTextTree at tag 3 and categoryDefinition at tag 5.
    keyedTextList.addField(284, 1, null).addField(1052, 2, null);
    keyedTextTree.addField(284, 1, null).addField(1052, 2, null).addField(1051, 3, keyedTextList);
    // catalogEntries gets the same one-list layout at the end of the block, but the two are
    // separate objects.
    catalogEntryList.addField(1051, 1, catalogEntry);
    // Its one list refers to clientConfiguration, which is filled two lines down.
    // tilesMetadataMessage on the next line has the same layout.
    dataPropertiesMessage.addField(1051, 1, clientConfiguration);
    tilesMetadataMessage.addField(1051, 1, clientConfiguration);
    // Tags 3 to 6 nest four layouts. Three of them (clientLimits, textSetting, localeSettings) are
    // filled after this line, and featureFlags right after it.
    clientConfiguration.addField(277, 1, null).addField(534, 2, null).addField(539, 3, clientLimits)
        .addField(539, 4, featureFlags).addField(539, 5, textSetting).addField(539, 6, localeSettings);
    // All twenty-three flags default to TRUE, so an unset flag reads as TRUE.
    featureFlags.addField(536, 1, ProtoMessage.TRUE).addField(536, 2, ProtoMessage.TRUE)
        .addField(536, 3, ProtoMessage.TRUE).addField(536, 4, ProtoMessage.TRUE).addField(536, 5, ProtoMessage.TRUE)
        .addField(536, 6, ProtoMessage.TRUE).addField(536, 7, ProtoMessage.TRUE).addField(536, 8, ProtoMessage.TRUE)
        .addField(536, 9, ProtoMessage.TRUE).addField(536, 10, ProtoMessage.TRUE).addField(536, 11, ProtoMessage.TRUE)
        .addField(536, 12, ProtoMessage.TRUE).addField(536, 13, ProtoMessage.TRUE).addField(536, 14, ProtoMessage.TRUE)
        .addField(536, 15, ProtoMessage.TRUE).addField(536, 16, ProtoMessage.TRUE)
        .addField(536, 17, ProtoMessage.TRUE).addField(536, 18, ProtoMessage.TRUE).addField(536, 19, ProtoMessage.TRUE)
        .addField(536, 20, ProtoMessage.TRUE).addField(536, 21, ProtoMessage.TRUE).addField(536, 22, ProtoMessage.TRUE)
        .addField(536, 23, ProtoMessage.TRUE);
    // Tag 27 is added between 14 and 15, and tag 28 comes last with default 0. Only the tag
    // numbers matter for lookup here, so the order of the calls is not a gap.
    clientLimits.addField(533, 1, new Long(70L)).addField(535, 2, new Long(650000L)).addField(533, 3, new Long(10L))
        .addField(533, 4, new Long(120L)).addField(533, 5, new Long(128L)).addField(533, 6, new Long(5L))
        .addField(533, 7, new Long(10L)).addField(535, 8, new Long(1000000L)).addField(533, 9, new Long(200L))
        .addField(533, 10, new Long(2000L)).addField(533, 11, new Long(10000L)).addField(533, 12, new Long(1000L))
        .addField(533, 13, new Long(5L)).addField(533, 14, new Long(96L)).addField(533, 27, new Long(100L))
        .addField(535, 15, new Long(2000000L)).addField(533, 16, new Long(300L)).addField(533, 17, new Long(900L))
        .addField(533, 18, new Long(50L)).addField(535, 19, new Long(10000L)).addField(533, 20, new Long(400L))
        .addField(533, 21, new Long(3L)).addField(533, 22, new Long(1000L)).addField(533, 23, new Long(5000L))
        .addField(533, 24, new Long(64L)).addField(536, 25, ProtoMessage.TRUE).addField(533, 26, new Long(3L))
        .addField(533, 28, new Long(0L));
    textSetting.addField(540, 1, null);
    // Tag 1 is a list of localeInfo, filled on the next line with its three defaults.
    localeSettings.addField(1051, 1, localeInfo).addField(540, 2, null);
    // Unlike most layouts, two text fields carry string defaults. An unset locale therefore reads
    // as "en_US" and "American English".
    localeInfo.addField(540, 1, "en_US").addField(540, 2, "American English").addField(535, 3, new Long(500000L));
    // Pairs a list of textListEntry with a list of configurationGroup. Each group nests a list of
    // clientConfiguration at tag 2.
    configurationBundle.addField(1051, 1, textListEntry).addField(1051, 2, configurationGroup);
    configurationGroup.addField(1052, 1, null).addField(1051, 2, clientConfiguration);
    textListEntry.addField(284, 1, null).addField(1052, 2, null).addField(1052, 3, null).addField(1052, 4, null)
        .addField(1052, 5, null);
    // Tags 6 to 16 do not appear. Defaults: tags 2, 4 and 21 are FALSE, tag 22 is 1 and tag 25 is
    // 0.
    sessionOptions.addField(540, 1, null).addField(536, 2, ProtoMessage.FALSE).addField(533, 3, null)
        .addField(536, 4, ProtoMessage.FALSE).addField(540, 5, null).addField(540, 17, null).addField(540, 18, null)
        .addField(540, 19, null).addField(540, 20, null).addField(536, 21, ProtoMessage.FALSE)
        .addField(533, 22, new Long(1L)).addField(1045, 23, null).addField(533, 24, null)
        .addField(533, 25, new Long(0L)).addField(1045, 26, null).addField(540, 27, null);
    nameHolder.addField(540, 1, null);
    point.addField(277, 1, null).addField(277, 2, null);
    // Code 289 at both tags. doublePointWithInt uses the same code at its tags 1 and 2.
    precisePoint.addField(289, 1, null).addField(289, 2, null);
    positionTriple.addField(277, 1, null).addField(277, 2, null).addField(277, 3, null);
    // The POLY_LINE and POLYGON inline groups take tags 4 to 6 and 8 to 12 out of the outer
    // numbering, so tags 1 to 14 are each used once across the three levels.
    polyShape.addField(277, 1, null).addField(539, 2, point)
        .addField(538, 3, new FieldSchema("POLY_LINE").addField(533, 4, null).addField(533, 5, null)
            .addField(537, 6, null))
        .addField(538, 7, new FieldSchema("POLYGON").addField(533, 8, null).addField(533, 9, null)
            .addField(537, 10, null).addField(533, 11, null).addField(1049, 12, null))
        .addField(539, 13, positionTriple).addField(539, 14, precisePoint);
    // The point at tag 1 uses code 283 rather than the 539 used for other nested points. It is
    // nested in displaySettings, placeQuery, searchSettings, layerDefinition's DISPLAY_FILTER and
    // others.
    centeredArea.addField(283, 1, point).addField(277, 2, null).addField(277, 3, null).addField(533, 4, null);
    // Two 530 fields, float per the settings comment below, follow a point at tag 1.
    pointOffset.addField(283, 1, point).addField(530, 2, null).addField(530, 3, null);
    // Four 277 corners or extents, with a 533 at tag 5 defaulting to 1. featureTile nests it at
    // tag 1 and layersRequest lists it at 3.
    intRectangle.addField(277, 1, null).addField(277, 2, null).addField(277, 3, null).addField(277, 4, null)
        .addField(533, 5, new Long(1L));
    textBlock.addField(540, 1, null).addField(540, 2, null).addField(540, 3, null).addField(540, 4, null)
        .addField(540, 5, null).addField(540, 6, null).addField(540, 7, null);
    intKey.addField(277, 1, null);
    intPair.addField(277, 1, null).addField(277, 2, null);
    // Tag 12 defaults to FALSE. The other eleven tags have no default. It is nested in
    // locationEntry, locationDetail, locationAttachment, locationNote, locationRecordList and
    // FROM_TO_REQUEST.
    locationRecord.addField(539, 1, intPair).addField(540, 2, null).addField(540, 3, null).addField(1052, 4, null)
        .addField(533, 5, null).addField(540, 6, null).addField(540, 7, null).addField(540, 8, null)
        .addField(531, 9, null).addField(540, 10, null).addField(540, 11, null).addField(536, 12, ProtoMessage.FALSE);
    // Both this and the next layout nest intRef, which is filled on the line after them.
    longWithIntKey.addField(531, 1, null).addField(539, 2, intRef);
    longWithIntRef.addField(531, 1, null).addField(539, 2, intRef);
    intRef.addField(277, 1, null);
    // binaryAsset at 1403 has the same four tags and codes but is a separate object.
    binaryResource.addField(537, 1, null).addField(540, 2, null).addField(533, 3, null).addField(533, 4, null);
    keyedResource.addField(275, 1, null).addField(283, 2, binaryResource);
    // Tags 3 and 4 are flags with no default, while 5 and 6 default to FALSE.
    entityHeader.addField(275, 1, null).addField(277, 2, null).addField(536, 3, null).addField(536, 4, null)
        .addField(536, 5, ProtoMessage.FALSE).addField(536, 6, ProtoMessage.FALSE);
    // Tags are added out of order: 17 comes before 12, and 21 before 13. Tag 11 does not appear.
    // Tag 23 is a list with no entry layout.
    entityRecord.addField(283, 1, entityHeader).addField(284, 2, null).addField(540, 3, null).addField(540, 4, null)
        .addField(533, 5, null).addField(533, 6, null).addField(531, 7, null).addField(533, 8, null)
        .addField(1052, 9, null).addField(540, 10, null).addField(533, 17, null).addField(533, 12, null)
        .addField(536, 21, ProtoMessage.FALSE).addField(540, 13, null).addField(531, 14, null).addField(531, 15, null)
        .addField(536, 16, ProtoMessage.FALSE).addField(540, 18, null).addField(540, 19, null).addField(540, 20, null)
        .addField(536, 22, ProtoMessage.FALSE).addField(1051, 23, null);
    infoRecord.addField(531, 1, null).addField(540, 2, null).addField(540, 3, null).addField(533, 4, null)
        .addField(531, 5, null).addField(540, 6, null);
    // LOGIN_INFO points here. Two texts and a 531 at tag 3.
    namedStamp.addField(540, 1, null).addField(540, 2, null).addField(531, 3, null);
    // Tags 1 to 26, with no defaults. eventLog and the entries of statisticsList share it.
    statisticsRecord.addField(533, 1, null).addField(531, 2, null).addField(531, 3, null).addField(531, 4, null)
        .addField(540, 5, null).addField(533, 6, null).addField(531, 7, null).addField(531, 8, null)
        .addField(531, 9, null).addField(531, 10, null).addField(533, 11, null).addField(533, 12, null)
        .addField(535, 13, null).addField(535, 14, null).addField(533, 15, null).addField(535, 16, null)
        .addField(535, 17, null).addField(533, 18, null).addField(533, 19, null).addField(540, 20, null)
        .addField(540, 21, null).addField(533, 22, null).addField(533, 23, null).addField(533, 24, null)
        .addField(533, 25, null).addField(540, 26, null);
    statisticsList.addField(1051, 1, statisticsRecord);
    // Tags 8, 9 and 10 all nest the same intervalPolicy object. The three policies therefore share
    // one layout and its defaults.
    trackingSettings.addField(277, 1, null).addField(275, 2, null).addField(275, 3, null).addField(1045, 4, null)
        .addField(1045, 5, null).addField(531, 6, null).addField(533, 7, new Long(0L))
        .addField(539, 8, intervalPolicy).addField(539, 9, intervalPolicy).addField(539, 10, intervalPolicy)
        .addField(536, 11, ProtoMessage.FALSE).addField(539, 12, retryPolicy);
    // Defaults 60, 4 and 300000 at tags 1 to 3. Each of the three nests in trackingSettings reads
    // these when a field is unset.
    intervalPolicy.addField(533, 1, new Long(60L)).addField(533, 2, new Long(4L))
        .addField(531, 3, new Long(300000L));
    // Seven fields, each with a default. Tags 2 and 6 use code 531, the others 533.
    retryPolicy.addField(533, 1, new Long(50L)).addField(531, 2, new Long(10000L)).addField(533, 3, new Long(200L))
        .addField(533, 4, new Long(13L)).addField(533, 5, new Long(3L)).addField(531, 6, new Long(180000L))
        .addField(533, 7, new Long(5L));
    // Tag 2 defaults to 0. Tag 3 is a list whose entry layout is not named.
    namedItem.addField(540, 1, null).addField(533, 2, new Long(0L)).addField(1051, 3, null);
    namedItemList.addField(1051, 1, namedItem);
    enhancedContentMessage.addField(275, 1, null).addField(275, 2, null).addField(1043, 3, null)
        .addField(531, 4, null).addField(531, 5, null);
    // Three flags with no default come before the list of locationRecord at tag 4.
    locationRecordList.addField(536, 1, null).addField(536, 2, null).addField(536, 3, null)
        .addField(1051, 4, locationRecord);
    locationEntry.addField(540, 1, null).addField(540, 2, null).addField(531, 3, null).addField(540, 4, null)
        .addField(540, 5, null).addField(539, 6, locationRecord).addField(531, 7, null).addField(531, 8, null);
    textIntRecord.addField(540, 1, null).addField(540, 2, null).addField(533, 3, null).addField(533, 4, null)
        .addField(540, 5, null);
    // Nests locationRecord at 7, a list of locationEntry at 10 and a list of textIntRecord at 13.
    // Tags run 1 to 18 without gaps.
    locationDetail.addField(540, 1, null).addField(540, 2, null).addField(531, 3, null).addField(531, 4, null)
        .addField(540, 5, null).addField(540, 6, null).addField(539, 7, locationRecord).addField(531, 8, null)
        .addField(531, 9, null).addField(1051, 10, locationEntry).addField(533, 11, null).addField(536, 12, null)
        .addField(1051, 13, textIntRecord).addField(536, 14, null).addField(536, 15, null).addField(540, 16, null)
        .addField(540, 17, null).addField(531, 18, null);
    // locationDetailResult, locationDetailPayload and locationDetailWithInfo nest this list or its
    // entries.
    locationDetailList.addField(1051, 1, locationDetail);
    namedData.addField(281, 1, null).addField(284, 2, null);
    // Tag 6 does not appear. namedData (originRef) sits at tag 7.
    locationAttachment.addField(533, 1, null).addField(536, 2, null).addField(531, 3, null).addField(540, 4, null)
        .addField(539, 5, locationRecord).addField(539, 7, namedData).addField(536, 8, null).addField(536, 9, null)
        .addField(536, 10, null).addField(540, 11, null);
    locationDetailHolder.addField(539, 1, locationDetail);
    locationNote.addField(540, 1, null).addField(540, 2, null).addField(539, 3, locationRecord)
        .addField(536, 4, null).addField(540, 5, null);
    locationEntryHolder.addField(539, 1, locationEntry);
    textWithInt.addField(540, 1, null).addField(533, 2, null);
    // Defaults 50 and 0 at tags 1 and 2, and -1 for both 531 fields at 3 and 4. pagedQuery nests
    // it at tag 2.
    pagingWindow.addField(533, 1, new Long(50L)).addField(533, 2, new Long(0L)).addField(531, 3, new Long(-1L))
        .addField(531, 4, new Long(-1L));
    pagedQuery.addField(531, 1, null).addField(539, 2, pagingWindow);
    locationDetailResult.addField(539, 1, locationDetailList).addField(1051, 2, infoRecord).addField(531, 3, null);
    // Reuses the same 50 and -1 defaults, but as its own fields rather than through pagingWindow.
    textPagingQuery.addField(540, 1, null).addField(533, 2, new Long(50L)).addField(531, 3, new Long(-1L));
    locationDetailWithInfo.addField(539, 1, locationDetail).addField(1051, 2, infoRecord);
    flagWithLong.addField(536, 1, null).addField(531, 2, null);
    statusEntry.addField(533, 1, null).addField(540, 2, null).addField(531, 3, null);
    flaggedTextPair.addField(533, 1, null).addField(536, 2, null).addField(540, 3, null).addField(540, 4, null);
    labelHolder.addField(540, 1, null);
    flagWithInt.addField(536, 1, null).addField(533, 2, null);
    flagHolder.addField(536, 1, null);
    infoWithEntity.addField(539, 1, infoRecord).addField(539, 2, entityRecord);
    // This and the next two layouts nest mediaRecord, which is filled right after them.
    textWithMedia.addField(540, 1, null).addField(539, 2, mediaRecord);
    pairWithMedia.addField(539, 1, intPair).addField(539, 2, mediaRecord);
    twoPairsWithMedia.addField(539, 1, intPair).addField(539, 2, intPair).addField(539, 3, mediaRecord);
    mediaRecord.addField(540, 1, null).addField(533, 2, null).addField(533, 3, null).addField(533, 4, null)
        .addField(537, 5, null).addField(533, 6, null);
    // Tag 3 does not appear. Tag 4 defaults to 20.
    mediaRequest.addField(540, 1, null).addField(539, 2, intPair).addField(533, 4, new Long(20L))
        .addField(533, 5, null).addField(533, 6, null).addField(533, 7, null).addField(537, 8, null);
    locationDetailPayload.addField(539, 1, locationDetailList).addField(537, 2, null).addField(1051, 3, infoRecord)
        .addField(531, 4, null);
    singleMessageEnvelope.addField(539, 1, null);
    countedKeyRequest.addField(533, 1, null).addField(539, 2, intKey).addField(539, 3, null);
    singleMessageContainer.addField(539, 1, null);
    countedKeyQuery.addField(533, 1, null).addField(539, 2, intKey).addField(539, 3, null);
    singleMessageWrapper.addField(539, 1, null);
    // Swaps the usual order: tag 2 is an open nested message and intKey moves to tag 3.
    // countedCommandWithKey at 1383 does the same.
    countedQueryWithKey.addField(533, 1, null).addField(539, 2, null).addField(539, 3, intKey);
    singleMessageHolder.addField(539, 1, null);
    countedKeyLookup.addField(533, 1, null).addField(539, 2, intKey).addField(539, 3, null);
    singleMessageCarrier.addField(539, 1, null);
    countedKeyFetch.addField(533, 1, null).addField(539, 2, intKey).addField(539, 3, null);
    singleMessageCapsule.addField(539, 1, null);
    countedKeySearch.addField(533, 1, null).addField(539, 2, intKey).addField(539, 3, null);
    singleMessagePacket.addField(539, 1, null);
    singleMessageParcel.addField(539, 1, null);
    countedKeyCall.addField(533, 1, null).addField(539, 2, intKey).addField(539, 3, null);
    countedKeyCommand.addField(533, 1, null).addField(539, 2, intKey).addField(539, 3, null);
    singleMessageShell.addField(539, 1, null);
    singleMessageFrame.addField(539, 1, null);
    singleMessageCase.addField(539, 1, null);
    countedCommandWithKey.addField(533, 1, null).addField(539, 2, null).addField(539, 3, intKey);
    // Tag 1 is 277. Tags 2 and 3 have no default, and tags 4 to 6 default to FALSE. itemSelection,
    // itemOptionsHolder, profilePhotoResponse and statusReport nest it.
    itemOptions.addField(277, 1, null).addField(536, 2, null).addField(533, 3, null)
        .addField(536, 4, ProtoMessage.FALSE).addField(536, 5, ProtoMessage.FALSE)
        .addField(536, 6, ProtoMessage.FALSE);
    // itemOptions sits at tag 1 with code 283. Tag 2 defaults to FALSE, while tag 3 has no
    // default.
    itemSelection.addField(283, 1, itemOptions).addField(536, 2, ProtoMessage.FALSE).addField(536, 3, null)
        .addField(533, 4, null);
    // Tag 7 defaults to -1. Tag 9 is a nested message and tag 12 a list, both with no layout
    // named.
    shapeOverlay.addField(283, 1, polyShape).addField(533, 2, null).addField(540, 3, null)
        .addField(536, 4, ProtoMessage.FALSE).addField(531, 5, null).addField(536, 6, null)
        .addField(533, 7, new Long(-1L)).addField(536, 8, ProtoMessage.FALSE).addField(539, 9, null)
        .addField(536, 10, ProtoMessage.FALSE).addField(531, 11, null).addField(1051, 12, null);
    // Tag 5 does not appear. Tag 6 is a list with no entry layout.
    keyedSelection.addField(277, 1, null).addField(283, 2, intKey).addField(539, 3, itemSelection)
        .addField(539, 4, reportingSettings).addField(1051, 6, null).addField(536, 7, null);
    // The reporting settings ReportingIntervals keeps: 1 the account's own interval (ms), 2 and 3
    // the intervals while moving and while still (ms), 4 the sampling delay (ms), 5 the GPS flag,
    // 6 the step flag, 7 the step speed limit (m/s). Unset fields read as ReportingIntervals'
    // defaults.
    reportingSettings.addField(533, 1, null).addField(531, 2, null).addField(531, 3, null)
        .addField(531, 4, null).addField(536, 5, null).addField(536, 6, null).addField(533, 7, null);
    itemOptionsHolder.addField(283, 1, itemOptions);
    intKeyedRequest.addField(277, 1, null).addField(283, 2, intKey);
    // Same tags and codes as binaryResource, but a separate object. assetDescriptor nests this one
    // at tag 4.
    binaryAsset.addField(537, 1, null).addField(540, 2, null).addField(533, 3, null).addField(533, 4, null);
    assetDescriptor.addField(540, 1, null).addField(540, 2, null).addField(533, 3, null).addField(539, 4, binaryAsset)
        .addField(540, 5, null).addField(536, 6, null).addField(536, 7, null).addField(533, 8, null);
    intKeyedQuery.addField(277, 1, null).addField(283, 2, intKey);
    // Lists of code 1043 at tags 1 and 4 to 8, and lists of 1052 at tags 2, 3 and 9.
    idListBundle.addField(1043, 1, null).addField(1052, 2, null).addField(1052, 3, null).addField(1043, 4, null)
        .addField(1043, 5, null).addField(1043, 6, null).addField(1043, 7, null).addField(1043, 8, null)
        .addField(1052, 9, null);
    intKeyedLookup.addField(277, 1, null).addField(283, 2, intKey);
    intValue.addField(277, 1, null);
    // The repeated CONTACT group at tag 3 holds tags 4, 5, 6 and 12. Two other inline schemas
    // below are also named "CONTACT" but have different fields, so the name alone does not
    // identify the layout.
    contactListRequest.addField(277, 1, null).addField(283, 2, intKey)
        .addField(1050, 3, new FieldSchema("CONTACT").addField(275, 4, null).addField(284, 5, null)
            .addField(540, 6, null).addField(280, 12, null));
    // Referred to by the GROUP and GROUP_SPEC groups, and as a list at tag 9 of the second CONTACT
    // group.
    groupRef.addField(533, 1, null).addField(531, 2, null);
    groupListRequest.addField(277, 1, null).addField(283, 2, intKey)
        .addField(1050, 3, new FieldSchema("GROUP").addField(283, 4, groupRef).addField(540, 5, null));
    // The GROUP_SPEC group's tags start at 2 because tag 1 is the group itself.
    groupSpecList.addField(1050, 1, new FieldSchema("GROUP_SPEC").addField(283, 2, groupRef).addField(533, 3, null));
    // This CONTACT group runs tags 4 to 9 and ends with a list of groupRef.
    contactGroupRequest.addField(277, 1, null).addField(283, 2, intKey)
        .addField(1050, 3, new FieldSchema("CONTACT").addField(531, 4, null).addField(540, 5, null)
            .addField(540, 6, null).addField(277, 7, null).addField(280, 8, null).addField(1051, 9, groupRef));
    intOption.addField(533, 1, null);
    // This CONTACT group stops at tag 7, an open nested message. contactDetailEnvelope nests the
    // whole layout at tag 3.
    contactDetailRequest.addField(277, 1, null).addField(283, 2, intKey)
        .addField(1050, 3, new FieldSchema("CONTACT").addField(531, 4, null).addField(540, 5, null)
            .addField(540, 6, null).addField(539, 7, null));
    repeatedEntries.addField(1051, 1, null);
    // The nine reply names that share this object are listed in the countedKey group above.
    countedKey.addField(533, 1, null).addField(539, 2, intKey);
    repeatedItems.addField(1051, 1, null);
    countedKeyRef.addField(533, 1, null).addField(539, 2, intKey);
    longListPair.addField(1043, 1, null).addField(1043, 2, null);
    intKeyedFetch.addField(277, 1, null).addField(283, 2, intKey);
    idPosition.addField(275, 1, null).addField(277, 2, null).addField(277, 3, null).addField(531, 4, null);
    idPositionList.addField(1051, 1, idPosition);
    // The PROFILE_PHOTO group holds only a 537 at tag 4. profilePhotoList at 1704 has a different
    // group with the same name.
    profilePhotoMessage.addField(277, 1, null).addField(283, 2, intKey)
        .addField(1050, 3, new FieldSchema("PROFILE_PHOTO").addField(537, 4, null));
    singleMessageBox.addField(539, 1, null);
    countedKeyEntry.addField(533, 1, null).addField(539, 2, intKey);
    longList.addField(1043, 1, null);
    // keyedListQuery at 1450 has the same three tags and codes but is a separate object.
    keyedListRequest.addField(277, 1, null).addField(539, 2, intKey).addField(1051, 3, null);
    longListWithFlags.addField(1043, 1, null).addField(536, 2, ProtoMessage.FALSE)
        .addField(536, 3, ProtoMessage.FALSE);
    // The CHECKIN group at tag 4 has one untyped list at tag 5, after the list at tag 3.
    checkinRequest.addField(277, 1, null).addField(539, 2, intKey).addField(1051, 3, null)
        .addField(1050, 4, new FieldSchema("CHECKIN").addField(1051, 5, null));
    longListRange.addField(1043, 1, null).addField(531, 2, null).addField(531, 3, null);
    // The 531 at tag 3 is the only difference from countedKey besides the 277 at tag 1.
    keyedLongRequest.addField(277, 1, null).addField(539, 2, intKey).addField(531, 3, null);
    longValue.addField(531, 1, null);
    intKeyedCall.addField(277, 1, null).addField(539, 2, intKey);
    longHolder.addField(531, 1, null);
    keyedMessageRequest.addField(277, 1, null).addField(539, 2, intKey).addField(539, 3, null);
    keyedListQuery.addField(277, 1, null).addField(539, 2, intKey).addField(1051, 3, null);
    messageWithLists.addField(539, 1, null).addField(1051, 2, null).addField(1051, 3, null);
    intKeyedCommand.addField(277, 1, null).addField(539, 2, intKey);
    keyedMessageQuery.addField(277, 1, null).addField(539, 2, intKey).addField(539, 3, null);
    flagPair.addField(536, 1, ProtoMessage.FALSE).addField(536, 2, ProtoMessage.FALSE);
    flaggedText.addField(536, 1, null).addField(540, 2, null);
    textPair.addField(540, 1, null).addField(540, 2, null);
    // The whole request sits in the REQUEST group at tag 1, and only tag 33 is added outside it,
    // after the group closes. Across all levels, tags 1 to 37 each appear once, except 24, which
    // never appears. Tags 2, 5 and 7 default to -1.
    requestEnvelope.addField(1050, 1,
        new FieldSchema("REQUEST").addField(533, 2, new Long(-1L)).addField(540, 3, null)
            .addField(1050, 19, new FieldSchema("REQUEST_FEATURED_MAPS").addField(284, 20, null))
            .addField(540, 4, null).addField(1043, 22, null).addField(1045, 23, null)
            .addField(533, 5, new Long(-1L))
            .addField(1050, 12, new FieldSchema("REQUEST_EDIT_INFO").addField(277, 6, null)
                .addField(533, 7, new Long(-1L)).addField(540, 8, null).addField(540, 21, null))
            .addField(533, 9, null).addField(533, 10, null).addField(533, 11, null).addField(540, 14, null)
            .addField(540, 13, null).addField(540, 26, null).addField(536, 15, null).addField(540, 17, null)
            .addField(531, 18, null).addField(540, 16, null).addField(540, 25, null).addField(540, 27, null)
            .addField(536, 30, null).addField(536, 28, null).addField(539, 29, flaggedText)
            .addField(1051, 31, textPair).addField(540, 32, null)
            .addField(538, 34, new FieldSchema("REQUEST_MLOG").addField(277, 35, null).addField(540, 36, null)
                .addField(531, 37, null)))
        .addField(540, 33, null);
    // Two 533 fields, then lists of 1045 at 3 to 5, 533 at 6 and 7, and lists at 8 and 9.
    // displaySettings nests it at tag 34.
    intListSettings.addField(533, 1, null).addField(533, 2, null).addField(1045, 3, null).addField(1045, 4, null)
        .addField(1045, 5, null).addField(533, 6, null).addField(533, 7, null).addField(1045, 8, null)
        .addField(1045, 9, null);
    // Tag 1 uses code 278. enumLabel below has the same code at its tag 1.
    enumRange.addField(278, 1, null).addField(533, 2, null).addField(533, 3, null);
    enumRangeList.addField(1051, 1, enumRange);
    // enumRangeList is filled on the line above. displaySettings nests this at tag 35 and
    // extraOptions points here.
    countedEnumRanges.addField(533, 1, null).addField(539, 2, enumRangeList);
    enumLabel.addField(278, 1, null).addField(540, 2, null);
    // Nine fields with no defaults. labelCatalog lists it at tag 2.
    labelDetails.addField(533, 1, null).addField(540, 2, null).addField(540, 3, null).addField(531, 4, null)
        .addField(540, 5, null).addField(533, 6, null).addField(540, 7, null).addField(540, 8, null)
        .addField(540, 9, null);
    labelCatalog.addField(1051, 1, enumLabel).addField(1051, 2, labelDetails);
    // Tag 3 is a list of entryItem, which is filled on the next line with a 0 default at tag 4.
    entryGroup.addField(533, 1, null).addField(540, 2, null).addField(1051, 3, entryItem).addField(540, 4, null);
    entryItem.addField(277, 1, null).addField(284, 2, null).addField(540, 3, null).addField(533, 4, new Long(0L));
    // Code 532 at tag 1. bigNumber uses the same code as its only field.
    groupedEntrySummary.addField(532, 1, null).addField(539, 2, entryGroup).addField(540, 3, null)
        .addField(540, 4, null).addField(540, 5, null).addField(539, 6, point);
    countedKeyItem.addField(533, 1, null).addField(539, 2, intKey);
    bigNumber.addField(532, 1, null);
    namedPrecisePoint.addField(540, 1, null).addField(540, 2, null).addField(539, 3, precisePoint);
    // Tags 2 and 3 do not appear. locationWithNotes at tag 4 is filled three lines down.
    pointWithRoutes.addField(539, 1, namedPrecisePoint).addField(1051, 4, locationWithNotes);
    // floatPair at tag 3 is filled at 1497 with two 541 fields.
    namedLocation.addField(540, 1, null).addField(540, 2, null).addField(539, 3, floatPair).addField(540, 4, null)
        .addField(540, 5, null).addField(540, 6, null);
    // This and locationWithPoints share namedLocation at tag 1 but differ in their list at tag 2.
    locationWithNotes.addField(539, 1, namedLocation).addField(1051, 2, namedValueList);
    locationWithPoints.addField(539, 1, namedLocation).addField(1051, 2, namedPrecisePoint);
    idValueHolder.addField(539, 1, idValuePair);
    namedValueList.addField(540, 1, null).addField(1051, 2, idValueHolder);
    floatPair.addField(541, 1, null).addField(541, 2, null);
    // Tags 1 to 41 each appear once. Tag 24 is added before 21, and defaults mix TRUE and FALSE.
    // Tags 5 and 22 default to 9 and 128. Tag 11 is an open nested message and tag 27 a list of
    // polyShape.
    displaySettings.addField(277, 1, null).addField(284, 2, null).addField(539, 3, centeredArea)
        .addField(533, 4, new Long(0L)).addField(533, 5, new Long(9L)).addField(536, 6, ProtoMessage.TRUE)
        .addField(536, 7, ProtoMessage.FALSE).addField(536, 8, ProtoMessage.FALSE).addField(537, 9, null)
        .addField(540, 10, null).addField(539, 11, null).addField(539, 12, tileKey)
        .addField(536, 13, ProtoMessage.FALSE).addField(536, 14, ProtoMessage.FALSE)
        .addField(536, 15, ProtoMessage.FALSE).addField(533, 16, null).addField(536, 17, ProtoMessage.FALSE)
        .addField(536, 18, ProtoMessage.FALSE).addField(536, 19, ProtoMessage.FALSE)
        .addField(536, 20, ProtoMessage.TRUE).addField(536, 24, ProtoMessage.TRUE).addField(533, 21, new Long(0L))
        .addField(533, 22, new Long(128L)).addField(536, 23, ProtoMessage.TRUE).addField(536, 25, ProtoMessage.FALSE)
        .addField(536, 26, ProtoMessage.FALSE).addField(1051, 27, polyShape).addField(539, 28, pointOffset)
        .addField(536, 29, null).addField(536, 30, ProtoMessage.FALSE).addField(536, 31, ProtoMessage.FALSE)
        .addField(536, 32, ProtoMessage.FALSE).addField(536, 33, ProtoMessage.FALSE)
        .addField(539, 34, intListSettings).addField(539, 35, countedEnumRanges)
        .addField(536, 36, ProtoMessage.FALSE).addField(539, 37, flagPair).addField(536, 38, ProtoMessage.FALSE)
        .addField(1051, 39, labelPair).addField(536, 40, ProtoMessage.FALSE).addField(1045, 41, null);
    // Tags 8 and 16 are both lists of placeResult. Tag 13 defaults to -1, while tags 11 and 12
    // default to 0.
    placeQuery.addField(277, 1, null).addField(540, 2, null).addField(540, 3, null).addField(540, 4, null)
        .addField(536, 5, ProtoMessage.FALSE).addField(540, 6, null).addField(539, 7, centeredArea)
        .addField(1051, 8, placeResult).addField(1051, 9, textFieldSet).addField(1052, 10, null)
        .addField(533, 11, new Long(0L)).addField(533, 12, new Long(0L)).addField(533, 13, new Long(-1L))
        .addField(540, 14, null).addField(540, 15, null).addField(1051, 16, placeResult)
        // Read by SearchResult: 17 transient, 18 large result, 19 paginated, 20 keeps its mode,
        // 21 notice, 22 location name, 23 store list, 24 opens details.
        .addField(536, 17, ProtoMessage.FALSE).addField(536, 18, ProtoMessage.FALSE)
        .addField(536, 19, ProtoMessage.FALSE).addField(536, 20, ProtoMessage.FALSE)
        .addField(536, 21, ProtoMessage.FALSE).addField(540, 22, null).addField(536, 23, ProtoMessage.FALSE)
        .addField(536, 24, ProtoMessage.FALSE);
    // A list of 1052 at tag 1, seven texts, then a 533. KML_INFO in placeResult nests it at tag
    // 94.
    textFieldSet.addField(1052, 1, null).addField(540, 2, null).addField(540, 3, null).addField(540, 4, null)
        .addField(540, 5, null).addField(540, 6, null).addField(540, 7, null).addField(540, 8, null)
        .addField(533, 9, null);
    // placeResult lists it at tag 100.
    namedBinary.addField(540, 1, null).addField(277, 2, null).addField(537, 3, null);
    intListEntry.addField(533, 1, null).addField(533, 4, null).addField(1045, 5, null).addField(540, 6, null);
    // Tag 1 defaults to TRUE. Tags 2 and 3 use code 280 with no default.
    flagTriple.addField(536, 1, ProtoMessage.TRUE).addField(280, 2, null).addField(280, 3, null);
    namePair.addField(540, 1, null).addField(540, 2, null);
    // Nests idValuePair twice, at tags 4 and 5, with the same object in both places.
    namedValueRange.addField(540, 1, null).addField(540, 2, null).addField(1052, 3, null)
        .addField(539, 4, idValuePair).addField(539, 5, idValuePair);
    textQuad.addField(284, 1, null).addField(284, 2, null).addField(540, 3, null).addField(540, 4, null);
    textTriple.addField(540, 1, null).addField(540, 2, null).addField(540, 3, null);
    // Lists of namePair, namedValueRange, textQuad and textTriple, with pointWithRoutes at 6.
    // placeResult nests it at tag 151.
    textCollection.addField(1051, 1, namePair).addField(540, 2, null).addField(1051, 3, namedValueRange)
        .addField(1051, 4, textQuad).addField(1051, 5, textTriple).addField(539, 6, pointWithRoutes)
        .addField(540, 7, null);
    labelPair.addField(540, 1, null).addField(540, 2, null);
    // Tag 1 defaults to 0. placeResult lists it at tag 158.
    labeledBinary.addField(533, 1, new Long(0L)).addField(540, 2, null).addField(540, 3, null)
        .addField(540, 4, null).addField(537, 5, null);
    // placeResult lists itself as a nested layout inside GEOCODE_INFO (tag 146) while this chain
    // is still adding fields to it, so the layout is self-referential. The outer fields and the
    // groups ENHANCED_CONTENT, REFERENCE, KML_INFO, FRIEND_PROFILE_INFO, AD_INFO and GEOCODE_INFO
    // draw on one numbering from 1 to 171, and no tag appears twice across them. A new tag must be
    // free at every level, not just inside one group. The calls are not in tag order either:
    // AD_INFO at 70 is added after FRIEND_PROFILE_INFO at 110.
    placeResult.addField(277, 1, null).addField(540, 2, null).addField(539, 3, polyShape).addField(1052, 4, null)
        .addField(540, 11, null)
        .addField(1050, 12, new FieldSchema("ENHANCED_CONTENT").addField(284, 13, null).addField(1052, 14, null)
            .addField(1052, 15, null).addField(284, 16, null))
        .addField(1050, 18, new FieldSchema("REFERENCE").addField(284, 19, null).addField(284, 20, null)
            .addField(284, 21, null))
        .addField(536, 22, ProtoMessage.TRUE).addField(540, 23, null).addField(540, 24, null)
        .addField(538, 90, new FieldSchema("KML_INFO").addField(1052, 91, null).addField(540, 92, null)
            .addField(540, 93, null).addField(539, 94, textFieldSet).addField(540, 95, null)
            .addField(536, 96, ProtoMessage.TRUE))
        .addField(1051, 100, namedBinary).addField(539, 101, textBlock).addField(540, 102, null)
        .addField(538, 110, new FieldSchema("FRIEND_PROFILE_INFO").addField(275, 111, null).addField(284, 112, null)
            .addField(540, 113, null).addField(533, 135, null).addField(531, 121, null).addField(533, 122, null)
            .addField(533, 125, null).addField(540, 127, null).addField(277, 128, null).addField(280, 129, null)
            .addField(531, 130, null).addField(531, 131, new Long(2400000L)).addField(536, 132, ProtoMessage.FALSE)
            .addField(536, 133, ProtoMessage.FALSE).addField(536, 134, ProtoMessage.FALSE).addField(540, 136, null)
            .addField(1051, 156, null).addField(536, 161, ProtoMessage.FALSE))
        .addField(538, 70, new FieldSchema("AD_INFO").addField(284, 71, null).addField(540, 140, null)
            .addField(540, 72, null).addField(540, 73, null).addField(540, 115, null).addField(540, 116, null)
            .addField(540, 155, null).addField(536, 160, null))
        .addField(540, 117, null).addField(539, 118, intListEntry).addField(534, 119, null).addField(533, 120, null)
        .addField(536, 123, ProtoMessage.FALSE).addField(540, 124, null).addField(536, 126, ProtoMessage.FALSE)
        .addField(536, 149, ProtoMessage.FALSE).addField(536, 152, ProtoMessage.TRUE)
        .addField(536, 137, ProtoMessage.FALSE).addField(536, 138, ProtoMessage.FALSE).addField(540, 139, null)
        .addField(538, 141, new FieldSchema("GEOCODE_INFO").addField(540, 142, null).addField(533, 143, null)
            .addField(1051, 146, placeResult).addField(533, 147, new Long(0L)))
        .addField(540, 144, null).addField(539, 145, null).addField(540, 148, null).addField(540, 150, null)
        .addField(539, 151, textCollection).addField(539, 153, entryGroup).addField(539, 154, labelCatalog)
        .addField(1051, 157, labelPair).addField(1051, 158, labeledBinary).addField(540, 159, null)
        // Read by Panorama: 162 featured, 163 display title, 164 store id, 165 store query text,
        // 166 clickable, 167 group size, 168 expanded, 169 entry id, 170/171 status kind/text.
        .addField(536, 162, ProtoMessage.FALSE).addField(540, 163, null).addField(540, 164, null)
        .addField(540, 165, null).addField(536, 166, ProtoMessage.FALSE).addField(533, 167, new Long(0L))
        .addField(536, 168, ProtoMessage.FALSE).addField(540, 169, null).addField(533, 170, new Long(0L))
        .addField(540, 171, null);
    // routeRequest nests it at tag 6. The timestamps alias points here.
    tileKeyWithIds.addField(539, 1, tileKey).addField(533, 2, new Long(1L)).addField(1043, 3, null);
    // Tag 17 is added before the ICON_DEFINITION group at tag 1. That group's 290 and 537 fields
    // take tags 2 and 3.
    iconDefinitions.addField(533, 17, new Long(1L))
        .addField(1050, 1, new FieldSchema("ICON_DEFINITION").addField(290, 2, null).addField(537, 3, null));
    // Tag 4 does not appear. Tag 5 defaults to 0 and tag 6 to FALSE.
    labeledShape.addField(540, 1, null).addField(539, 2, polyShape).addField(540, 3, null)
        .addField(533, 5, new Long(0L)).addField(536, 6, ProtoMessage.FALSE);
    // routeResponse lists it at tag 12 and LOCATION_RECORD points here.
    titledText.addField(284, 1, null).addField(540, 2, null).addField(540, 3, null);
    // Tags 18 and 19 do not appear, and tag 25 is added between 13 and 14. Tag 5 defaults to 3.
    // Tag 8 uses code 545 like idValuePair's tag 2.
    routeRequest.addField(1045, 1, null).addField(1051, 2, labeledShape).addField(539, 3, idValuePair)
        .addField(533, 4, new Long(0L)).addField(533, 5, new Long(3L)).addField(539, 6, tileKeyWithIds)
        .addField(533, 7, new Long(0L)).addField(545, 8, new Long(0L)).addField(539, 9, centeredArea)
        .addField(1051, 10, intSelection).addField(536, 11, ProtoMessage.FALSE).addField(536, 12, ProtoMessage.TRUE)
        .addField(536, 13, ProtoMessage.FALSE).addField(536, 25, ProtoMessage.FALSE)
        .addField(536, 14, ProtoMessage.FALSE).addField(533, 15, new Long(0L)).addField(536, 16, ProtoMessage.FALSE)
        .addField(539, 17, intPairOption).addField(536, 20, ProtoMessage.FALSE).addField(536, 21, ProtoMessage.FALSE)
        .addField(536, 22, ProtoMessage.FALSE).addField(533, 23, null).addField(533, 24, null)
        .addField(539, 26, pointOffset).addField(536, 27, ProtoMessage.FALSE).addField(536, 28, ProtoMessage.FALSE)
        .addField(536, 29, ProtoMessage.FALSE).addField(536, 30, ProtoMessage.FALSE);
    // Across WAYPOINT_FEEDBACK, TRIP and ALTERNATE_MODE, tags 1 to 25 each appear exactly once. A
    // new tag must therefore be free at every level. Tag 24 holds one placeResult and tag 25 a
    // list of them.
    routeResponse.addField(277, 1, null).addField(1045, 2, null).addField(539, 3, idValuePair).addField(533, 4, null)
        .addField(1050, 5, new FieldSchema("WAYPOINT_FEEDBACK").addField(277, 6, null)
            .addField(1051, 7, labeledShape).addField(540, 15, null))
        .addField(1050, 8, new FieldSchema("TRIP").addField(1051, 9, tripRoute).addField(540, 20, null)
            .addField(533, 21, new Long(0L)))
        .addField(539, 10, iconDefinitions).addField(540, 11, null).addField(1051, 12, titledText)
        .addField(533, 13, new Long(0L)).addField(536, 23, null).addField(1051, 14, intSelection)
        .addField(1051, 16, textTrio).addField(1050, 17, new FieldSchema("ALTERNATE_MODE").addField(277, 18, null))
        .addField(536, 19, ProtoMessage.TRUE).addField(540, 22, null).addField(539, 24, placeResult)
        .addField(1051, 25, placeResult);
    // Tag 12 uses code 546, which appears nowhere else in the class. segmentDetails at tag 19 is
    // filled at 1626.
    tripSegment.addField(533, 1, new Long(0L)).addField(540, 2, null).addField(533, 3, null).addField(533, 4, null)
        .addField(533, 5, null).addField(540, 6, null).addField(540, 7, null).addField(539, 8, idValuePair)
        .addField(539, 9, idValuePair).addField(533, 10, null).addField(540, 11, null).addField(546, 12, null)
        .addField(540, 13, null).addField(536, 14, ProtoMessage.TRUE).addField(533, 15, null)
        .addField(540, 16, null).addField(1045, 17, null).addField(1052, 18, null).addField(539, 19, segmentDetails)
        .addField(540, 20, null);
    // The OFFSET_POLYLINE (7) and ETA_FROM_POINT (12) groups are added before tags 10 and 11. Tag
    // 10 lists tripSegment, and tag 15 lists intWithDefault, which is filled at 1631.
    tripRoute.addField(533, 1, null).addField(533, 2, null).addField(533, 3, null).addField(539, 4, idValuePair)
        .addField(539, 5, idValuePair).addField(540, 6, null)
        .addField(1050, 7, new FieldSchema("OFFSET_POLYLINE").addField(283, 8, polyShape).addField(537, 9, null))
        .addField(1050, 12, new FieldSchema("ETA_FROM_POINT").addField(533, 13, null).addField(277, 14, null))
        .addField(1051, 10, tripSegment).addField(533, 11, null).addField(1051, 15, intWithDefault)
        .addField(1051, 16, labeledShape);
    // The ALLOWABLE_VALUES group at 4 holds a text at 6. Tag 5 does not appear.
    optionDefinition.addField(277, 1, null).addField(284, 2, null).addField(277, 3, null)
        .addField(1050, 4, new FieldSchema("ALLOWABLE_VALUES").addField(540, 6, null)).addField(277, 7, null);
    intSelection.addField(277, 1, null).addField(533, 2, null);
    optionDefinitionList.addField(1051, 1, optionDefinition);
    textTrio.addField(540, 1, null).addField(540, 2, null).addField(540, 3, null);
    numberedText.addField(533, 1, null).addField(284, 2, null);
    // Lists textQuadEntry, numberedText and segmentAttribute at tags 4 to 6.
    segmentDetails.addField(533, 1, null).addField(533, 2, null).addField(533, 3, null)
        .addField(1051, 4, textQuadEntry).addField(1051, 5, numberedText).addField(1051, 6, segmentAttribute)
        .addField(533, 7, null);
    // Tag 5 is added between tags 2 and 3.
    textQuadEntry.addField(533, 1, null).addField(540, 2, null).addField(540, 5, null).addField(540, 3, null)
        .addField(540, 4, null);
    intWithDefault.addField(277, 1, null).addField(533, 2, new Long(0L));
    intPairOption.addField(533, 1, null).addField(533, 2, null);
    // Tag 2 uses code 545.
    segmentAttribute.addField(277, 1, null).addField(545, 2, null).addField(533, 3, null).addField(533, 4, null)
        .addField(536, 5, null).addField(540, 6, null).addField(533, 7, null).addField(533, 8, null);
    // The AUTHOR group at tag 2 holds tags 3 and 4. layerItem nests this layout at tag 9.
    authoredEntry.addField(540, 1, null)
        .addField(538, 2, new FieldSchema("AUTHOR").addField(531, 3, null).addField(540, 4, null))
        .addField(531, 5, null).addField(533, 6, null).addField(540, 7, null).addField(540, 8, null)
        .addField(536, 9, null).addField(1052, 10, null);
    // DISPLAY_FILTER at tag 6 uses tags 61, 62, 63 and 65, with defaults 0, 21 and "". Outer tags
    // 7 and 10 to 12 do not appear. Tags 4 and 5 default to 1 and 2.
    layerDefinition.addField(284, 1, null).addField(540, 2, null).addField(540, 3, null)
        .addField(533, 4, new Long(1L)).addField(533, 5, new Long(2L))
        .addField(538, 6, new FieldSchema("DISPLAY_FILTER").addField(533, 61, new Long(0L))
            .addField(533, 62, new Long(21L)).addField(540, 63, "").addField(539, 65, centeredArea))
        .addField(531, 8, null).addField(531, 9, null).addField(540, 13, null).addField(540, 14, null)
        .addField(533, 15, null).addField(536, 16, ProtoMessage.FALSE).addField(1049, 17, null)
        .addField(1051, 18, requiredTextPair).addField(536, 19, ProtoMessage.FALSE)
        .addField(536, 20, ProtoMessage.FALSE).addField(533, 21, new Long(0L)).addField(540, 22, null);
    // Both fields use code 284. layerDefinition, layersResponse and the LAYERS_REQUEST group list
    // it.
    requiredTextPair.addField(284, 1, null).addField(284, 2, null);
    // Tag 8 uses code 541 but its default is a Long 0. namedFloat at 1709 does the same.
    layerItem.addField(284, 1, null).addField(284, 2, null).addField(540, 3, null).addField(540, 4, null)
        .addField(536, 5, ProtoMessage.TRUE).addField(539, 6, intListEntry).addField(533, 7, null)
        .addField(541, 8, new Long(0L)).addField(539, 9, authoredEntry).addField(540, 10, null);
    placeReference.addField(284, 1, null).addField(284, 2, null).addField(539, 3, placeResult)
        .addField(540, 4, null).addField(531, 5, null);
    // CLICKABLE_POLYLINE and CLICKABLE_POLYGON are inline schemas with no fields. Only
    // CLICKABLE_ICON at tag 3 carries data, at tags 31 to 36.
    clickableFeature.addField(277, 1, null).addField(1051, 2, layerItem)
        .addField(538, 3, new FieldSchema("CLICKABLE_ICON").addField(539, 31, positionTriple)
            .addField(533, 32, null).addField(533, 33, null).addField(533, 34, null).addField(533, 35, null)
            .addField(533, 36, null))
        .addField(538, 4, new FieldSchema("CLICKABLE_POLYLINE"))
        .addField(538, 5, new FieldSchema("CLICKABLE_POLYGON"));
    featureTile.addField(283, 1, intRectangle).addField(537, 2, null).addField(1051, 3, clickableFeature);
    // The whole layout is one repeated LAYERS_RESPONSE group at tag 1 with tags 11 to 13.
    // layersResult nests it at tag 1.
    layersResponse.addField(1050, 1, new FieldSchema("LAYERS_RESPONSE").addField(284, 11, null)
        .addField(1051, 12, clickableFeature).addField(1051, 13, requiredTextPair));
    areaHolder.addField(539, 1, centeredArea);
    layerDefinitionList.addField(1051, 1, layerDefinition);
    // Tag 1 defaults to 128. The LAYERS_REQUEST group at 2 uses tags 21 and 22.
    layersRequest.addField(533, 1, new Long(128L))
        .addField(1050, 2, new FieldSchema("LAYERS_REQUEST").addField(284, 21, null)
            .addField(1051, 22, requiredTextPair))
        .addField(1051, 3, intRectangle).addField(539, 4, tileKey);
    layersResult.addField(283, 1, layersResponse).addField(1051, 2, featureTile);
    // Tags 40 and 41 carry the same codes and defaults as displaySettings tags 40 and 41.
    tileRequestInfo.addField(284, 1, null).addField(284, 2, null).addField(539, 3, tileKey)
        .addField(536, 4, ProtoMessage.FALSE).addField(536, 40, ProtoMessage.FALSE).addField(1045, 41, null);
    placeReferenceHolder.addField(539, 1, placeReference);
    // Tag 1 defaults to the empty text, so an unset field reads as "" rather than null.
    searchSettings.addField(540, 1, "").addField(533, 2, new Long(0L)).addField(540, 3, null)
        .addField(539, 4, centeredArea).addField(1045, 5, null).addField(536, 6, ProtoMessage.FALSE)
        .addField(534, 7, null);
    // The CATEGORY_ICON group at tag 8 uses tags 9 to 11. Tag 12 uses code 534.
    categoryDefinition.addField(277, 1, null).addField(533, 2, null).addField(540, 3, null).addField(540, 4, null)
        .addField(1051, 5, keyedTextList).addField(1051, 6, catalogEntry).addField(1051, 7, layerDefinition)
        .addField(1050, 8, new FieldSchema("CATEGORY_ICON").addField(277, 9, null).addField(281, 10, null)
            .addField(537, 11, null))
        .addField(534, 12, null);
    flagWithCount.addField(536, 1, null).addField(533, 2, null);
    flaggedIntEntry.addField(277, 1, null).addField(536, 2, null).addField(533, 3, null);
    intList.addField(1045, 1, null);
    // Tag 3 nests itemSelection, tag 4 flagWithCount, and tag 5 is a list of flaggedIntEntry. Tag
    // 6 is a text.
    selectionRequest.addField(277, 1, null).addField(283, 2, intKey).addField(539, 3, itemSelection)
        .addField(539, 4, flagWithCount).addField(1051, 5, flaggedIntEntry).addField(540, 6, null);
    flagAndEntry.addField(539, 1, flagWithCount).addField(539, 2, flaggedIntEntry);
    countedKeyMessage.addField(533, 1, null).addField(539, 2, intKey).addField(539, 3, null);
    // layerQuery at tag 3 is filled on 1689. placeQuery at tag 1 uses code 283.
    combinedQuery.addField(283, 1, placeQuery).addField(539, 2, layerDefinition).addField(539, 3, layerQuery)
        .addField(539, 4, routeResponse);
    layerQuery.addField(533, 1, new Long(20L)).addField(540, 2, null).addField(539, 3, layerDefinition);
    combinedQueryRequest.addField(539, 1, combinedQuery).addField(539, 2, centeredArea).addField(533, 3, null)
        .addField(540, 4, null);
    // Tag 6 defaults to TRUE and tag 7 to FALSE.
    routeResult.addField(540, 1, null).addField(539, 2, routeResponse).addField(1051, 3, rankedPlace)
        .addField(533, 4, new Long(0L)).addField(533, 5, null).addField(536, 6, ProtoMessage.TRUE)
        .addField(536, 7, ProtoMessage.FALSE);
    rankedPlace.addField(533, 1, new Long(0L)).addField(540, 2, null).addField(539, 3, placeResult);
    optionDefinitionSet.addField(539, 1, optionDefinitionList).addField(536, 2, ProtoMessage.FALSE);
    // The inline group is named "WAYPOINT" and holds labeledShape and rankedPlace at tags 2 and 3.
    waypointList.addField(1050, 1, new FieldSchema("WAYPOINT").addField(539, 2, labeledShape)
        .addField(539, 3, rankedPlace));
    // Tags 3 and 4 do not appear. The PROFILE_PHOTO_RESPONSE_GAIA_IDS group takes 5 to 9, and the
    // outer layout resumes at 10.
    profilePhotoResponse.addField(539, 1, itemOptions).addField(539, 2, placeQuery)
        .addField(1050, 5, new FieldSchema("PROFILE_PHOTO_RESPONSE_GAIA_IDS").addField(531, 6, null)
            .addField(537, 7, null).addField(537, 8, null).addField(540, 9, null))
        .addField(1051, 10, null).addField(531, 11, null).addField(539, 12, point).addField(533, 13, null)
        .addField(533, 14, null).addField(531, 15, null);
    // This PROFILE_PHOTO group has tags 2 to 5. profilePhotoMessage's group of the same name has
    // only tag 4.
    profilePhotoList.addField(1050, 1, new FieldSchema("PROFILE_PHOTO").addField(275, 2, null)
        .addField(537, 3, null).addField(537, 4, null).addField(540, 5, null));
    statusFlags.addField(533, 1, null).addField(536, 2, null).addField(531, 3, null).addField(531, 4, null);
    statusReport.addField(539, 1, statusFlags).addField(539, 2, itemOptions).addField(1051, 3, null)
        .addField(531, 4, null).addField(539, 5, point).addField(533, 6, null);
    namedFloat.addField(540, 1, null).addField(541, 2, new Long(0L));
    flagWithMessage.addField(539, 1, flagWithCount).addField(539, 2, null);
    // The LAYER_STATE group at tag 1 uses tags 2 to 9. Tag 12 defaults to TRUE and tag 13 to
    // FALSE.
    layerStates.addField(1050, 1, new FieldSchema("LAYER_STATE").addField(277, 2, null).addField(281, 3, null)
            .addField(536, 4, null).addField(536, 5, null).addField(533, 6, null).addField(540, 7, null)
            .addField(540, 8, null).addField(536, 9, null))
        .addField(533, 10, null).addField(533, 11, null).addField(536, 12, ProtoMessage.TRUE)
        .addField(536, 13, ProtoMessage.FALSE);
    flagOption.addField(536, 1, null);
    pointNote.addField(536, 1, null).addField(539, 2, point).addField(1052, 3, null).addField(540, 4, null);
    catalogEntries.addField(1051, 1, catalogEntry);
    // Code 280 with a FALSE default. flagTriple uses 280 without a default.
    requiredFlag.addField(280, 1, ProtoMessage.FALSE);
    photoReferenceList.addField(1051, 1, photoReference);
    photoReference.addField(540, 1, null).addField(531, 2, null).addField(531, 3, null);
    // The PROFILE_PHOTO_PHOTO group holds one 537 at tag 3.
    profilePhotoPhoto.addField(539, 1, photoReference)
        .addField(1050, 2, new FieldSchema("PROFILE_PHOTO_PHOTO").addField(537, 3, null));
    contactDetailEnvelope.addField(531, 1, null).addField(533, 2, null).addField(539, 3, contactDetailRequest);
    // Tag 1 holds one placeResult and tag 2 a list of them, followed by a 1049 and a 531.
    placeResultSet.addField(539, 1, placeResult).addField(1051, 2, placeResult).addField(1049, 3, null)
        .addField(531, 4, null);
    // intervalEntry is filled on the next line with its six fields.
    intervalList.addField(1051, 1, intervalEntry).addField(536, 2, ProtoMessage.FALSE)
        .addField(536, 3, ProtoMessage.FALSE).addField(536, 4, ProtoMessage.FALSE);
    intervalEntry.addField(533, 1, null).addField(533, 2, null).addField(533, 3, null).addField(533, 4, null)
        .addField(531, 5, null).addField(1052, 6, null);
    textList.addField(1052, 1, null);
    annotatedText.addField(540, 1, null).addField(540, 2, null).addField(540, 3, null).addField(533, 4, null);
    // binaryHolder is filled on the next line and annotatedText on the line above.
    scoredItem.addField(533, 1, null).addField(541, 2, null).addField(539, 3, binaryHolder)
        .addField(539, 4, annotatedText);
    binaryHolder.addField(537, 1, null);
    scoredItemPage.addField(1051, 1, scoredItem).addField(533, 2, null);
    scoredItemList.addField(1051, 1, scoredItem);
    // Same single 1045 field as intListRecord on the next line, but a separate object.
    intListHolder.addField(1045, 1, null);
    intListRecord.addField(1045, 1, null);
    // Tag 5 defaults to FALSE. labeledArea nests this at tag 7.
    areaLabel.addField(539, 1, centeredArea).addField(540, 2, null).addField(540, 3, null).addField(540, 4, null)
        .addField(536, 5, ProtoMessage.FALSE);
    labeledArea.addField(533, 1, null).addField(539, 2, idValuePair).addField(540, 3, null)
        .addField(536, 4, ProtoMessage.FALSE).addField(540, 5, null).addField(540, 6, null)
        .addField(539, 7, areaLabel).addField(533, 8, null).addField(536, 9, ProtoMessage.FALSE)
        .addField(533, 10, null);
    // The REQUEST_REVIEWS group at 3 uses code 538 with tags 4 and 5.
    reviewsRequest.addField(283, 1, point).addField(278, 2, null)
        .addField(538, 3, new FieldSchema("REQUEST_REVIEWS").addField(533, 4, null).addField(533, 5, null));
    // listing is filled on the next line and listingEntry on the one after.
    listingPage.addField(539, 1, listing).addField(540, 2, null);
    listing.addField(533, 1, null).addField(533, 2, null).addField(1051, 3, listingEntry).addField(533, 4, null);
    // Tags 1 to 3 do not appear. The fields start at tag 4.
    listingEntry.addField(533, 4, null).addField(533, 5, null).addField(540, 6, null).addField(540, 7, null)
        .addField(540, 8, null).addField(540, 9, null).addField(539, 10, idValuePair).addField(540, 11, null)
        .addField(540, 12, null).addField(540, 13, null).addField(540, 14, null);
    intListPair.addField(1045, 1, null).addField(1045, 2, null);
    textAndEntryLists.addField(1052, 1, null).addField(1051, 2, keyedTextEntry);
    // Tag 1 uses 535 with default 1. Tags 3 and 5 are open nested messages.
    versionedOptions.addField(535, 1, new Long(1L)).addField(536, 2, ProtoMessage.FALSE).addField(539, 3, null)
        .addField(533, 4, new Long(0L)).addField(539, 5, null);
    stringPair.addField(540, 1, null).addField(540, 2, null);
    requiredUintPair.addField(279, 1, null).addField(279, 2, null);
    keyedTextEntry.addField(284, 1, null).addField(277, 2, null).addField(540, 3, null);
    intQuad.addField(533, 1, null).addField(533, 2, null).addField(533, 3, null).addField(533, 4, null);
    messagePair.addField(283, 1, null).addField(283, 2, null);
    intMessageNode.addField(277, 1, null).addField(539, 2, null).addField(1051, 3, null);
    intMessageTree.addField(277, 1, null).addField(1051, 2, intMessageNode).addField(540, 3, null);
    textIntPair.addField(540, 2, null).addField(533, 3, null);
    // Tag 4 is added before tag 3, which defaults to 0. resourceEntry and textWithCount are filled
    // on later lines.
    resourceIndex.addField(275, 1, null).addField(1051, 2, resourceEntry).addField(1051, 4, textWithCount)
        .addField(533, 3, new Long(0L));
    // Tags 1 to 4, then 99, are all open nested messages.
    messageSet.addField(539, 1, null).addField(539, 2, null).addField(539, 3, null).addField(539, 4, null)
        .addField(539, 99, null);
    extendedRecord.addField(539, 1, null).addField(540, 2, null).addField(533, 3, null).addField(533, 4, null)
        .addField(1051, 5, null).addField(531, 6, null).addField(536, 7, null).addField(533, 8, null)
        .addField(540, 9, null).addField(533, 10, null).addField(533, 11, null).addField(533, 12, null)
        .addField(533, 13, null).addField(539, 14, null).addField(540, 15, null).addField(530, 16, null)
        .addField(536, 17, null).addField(540, 18, null);
    optionalFlagSet.addField(533, 1, null).addField(536, 2, ProtoMessage.TRUE).addField(1051, 3, null)
        .addField(536, 4, ProtoMessage.FALSE).addField(1052, 5, null).addField(536, 6, ProtoMessage.TRUE);
    textWithCount.addField(284, 1, null).addField(533, 2, null);
    textRecord.addField(284, 1, null).addField(540, 2, null).addField(540, 3, null).addField(540, 4, null)
        .addField(540, 5, null).addField(539, 6, null).addField(539, 7, null).addField(540, 8, null)
        .addField(540, 9, null);
    textIntMix.addField(540, 1, null).addField(540, 2, null).addField(533, 3, null).addField(533, 4, null)
        .addField(540, 5, null).addField(533, 6, null);
    resourceEntry.addField(284, 1, null).addField(540, 2, null).addField(533, 3, null).addField(533, 4, null)
        .addField(533, 5, null).addField(536, 6, null).addField(533, 7, null);
    // Tags 3 to 8 all have defaults: -1 at 3, 4, 7 and 8, -9999 at 5 and 0 at 6.
    positionState.addField(277, 1, null).addField(277, 2, null).addField(533, 3, new Long(-1L))
        .addField(533, 4, new Long(-1L)).addField(533, 5, new Long(-9999L)).addField(533, 6, new Long(0L))
        .addField(533, 7, new Long(-1L)).addField(533, 8, new Long(-1L)).addField(539, 9, null);
    keyedMessageEntry.addField(284, 1, null).addField(277, 2, null).addField(283, 3, null).addField(539, 4, null)
        .addField(539, 5, null).addField(540, 6, null);
    numberedTextPair.addField(533, 1, null).addField(540, 2, null).addField(540, 3, null).addField(533, 4, null)
        .addField(533, 5, null);
    // positionState is nested once with code 283 and twice as a list. Tag 5 defaults to 0.
    positionHistory.addField(283, 1, positionState).addField(275, 2, null).addField(1051, 3, positionState)
        .addField(1051, 4, positionState).addField(533, 5, new Long(0L));
    messageTriple.addField(539, 1, null).addField(539, 2, null).addField(539, 3, null);
    messageBundle.addField(283, 1, null).addField(1051, 2, null).addField(539, 3, null).addField(1051, 4, null);
    intWithMessage.addField(277, 1, null).addField(283, 2, null);
    intWithOptionalMessage.addField(277, 1, null).addField(539, 2, null);
    // Only tag 2 is set. There is no tag 1.
    pointHolder.addField(283, 2, point);
    pointWithIds.addField(277, 1, null).addField(1043, 2, null).addField(539, 3, point).addField(533, 4, null)
        .addField(533, 5, null);
    textEntry.addField(277, 1, null).addField(540, 2, null).addField(540, 3, null).addField(540, 4, null)
        .addField(533, 5, new Long(0L)).addField(540, 6, null);
    countWithFlag.addField(533, 1, new Long(0L)).addField(536, 2, ProtoMessage.FALSE);
    // The NOTICE group at tag 1 uses tags 2 to 4. Tag 5 is an open nested message.
    noticeList.addField(1050, 1, new FieldSchema("NOTICE").addField(284, 2, null).addField(540, 3, null)
            .addField(536, 4, ProtoMessage.FALSE))
        .addField(539, 5, null);
    // Only tags 2, 4 and 8 are set, with tileKey at 8.
    tileRequestHeader.addField(534, 2, null).addField(284, 4, null).addField(539, 8, tileKey);
    // The RESPONSE group skips tag 5. Tag 4 uses code 278.
    responseList.addField(1050, 1, new FieldSchema("RESPONSE").addField(284, 2, null).addField(277, 3, null)
        .addField(278, 4, null).addField(537, 6, null).addField(284, 7, null));
    intIdentifier.addField(277, 1, null);
    identifiedTextBlock.addField(283, 1, intIdentifier).addField(1052, 2, null).addField(539, 3, textBlock);
    // Tag 2 defaults to 1 and tag 4 to TRUE.
    shapeInArea.addField(283, 1, polyShape).addField(533, 2, new Long(1L)).addField(539, 3, centeredArea)
        .addField(536, 4, ProtoMessage.TRUE);
    identifiedBlockList.addField(277, 1, null).addField(1051, 2, identifiedTextBlock).addField(540, 3, null);
    // intTextPairs at tag 6 is filled on the next line. Tag 8 defaults to 0.
    shapeRecord.addField(533, 1, null).addField(540, 2, null).addField(536, 3, null).addField(539, 4, polyShape)
        .addField(539, 5, centeredArea).addField(539, 6, intTextPairs).addField(537, 7, null)
        .addField(533, 8, new Long(0L)).addField(537, 9, null).addField(540, 10, null).addField(540, 11, null);
    intTextPairs.addField(533, 1, null).addField(540, 2, null).addField(533, 3, null).addField(540, 4, null);
    countedKeyRecord.addField(533, 1, null).addField(539, 2, intKey);
    // Tag 1 defaults to 0. Tag 2 uses code 534.
    enumTextEntry.addField(533, 1, new Long(0L)).addField(534, 2, null).addField(540, 3, null)
        .addField(533, 4, null).addField(540, 5, null).addField(533, 6, null);
    intKeyedMessage.addField(277, 1, null).addField(539, 2, intKey);
    areaTextRecord.addField(533, 1, new Long(0L)).addField(533, 2, new Long(0L)).addField(540, 3, null)
        .addField(1052, 4, null).addField(540, 5, null).addField(540, 6, null).addField(539, 7, precisePoint)
        .addField(539, 8, centeredArea);
    numberedTextTriple.addField(533, 1, new Long(0L)).addField(540, 2, null).addField(540, 3, null)
        .addField(540, 4, null);
    // Tag 5 uses 277 with default 10. Tag 6 defaults to TRUE and tag 7 to FALSE.
    messageOptions.addField(283, 1, null).addField(277, 2, null).addField(277, 3, null).addField(540, 4, null)
        .addField(277, 5, new Long(10L)).addField(536, 6, ProtoMessage.TRUE).addField(536, 7, ProtoMessage.FALSE)
        .addField(539, 8, null).addField(536, 9, null);
    // Tag 3 is an open nested message, tag 4 an untyped list and tag 5 a 533.
    keyedMessageList.addField(277, 1, null).addField(283, 2, intKey).addField(539, 3, null)
        .addField(1051, 4, null).addField(533, 5, null);
    textWithEntries.addField(284, 1, null).addField(1051, 2, null);
    // Tag 3 defaults to 1. Tag 4 lists textWithEntries, which is filled on the line above.
    textEntryGroup.addField(540, 2, null).addField(533, 3, new Long(1L)).addField(1051, 4, textWithEntries);
    requiredBinary.addField(281, 1, null);
    binaryList.addField(277, 1, null).addField(1051, 2, requiredBinary);
    // Nests polyShape at 5 and placeResult at 6 after a 284, a flag and two texts.
    shapedPlace.addField(284, 1, null).addField(536, 2, null).addField(540, 3, null).addField(540, 4, null)
        .addField(539, 5, polyShape).addField(539, 6, placeResult);
    // Four groups use code 282 or 538. DATA_PROPERTIES holds tags 2 to 17 and 61,
    // PROJECTION_PROPERTIES 34 to 41, ANNOTATION_PROPERTIES 50 to 57, and MODEL 59 and 60. No tag
    // is used twice. Tag 17 is added between 3 and 4. Several text defaults are "".
    dataProperties
        .addField(282, 1, new FieldSchema("DATA_PROPERTIES").addField(536, 2, ProtoMessage.FALSE)
            .addField(533, 3, new Long(0L)).addField(533, 17, new Long(2000L)).addField(277, 4, null)
            .addField(277, 5, null).addField(533, 6, new Long(512L)).addField(533, 7, new Long(512L))
            .addField(284, 8, null).addField(533, 9, new Long(4L)).addField(283, 10, point).addField(540, 11, "")
            .addField(540, 12, "").addField(540, 13, "").addField(277, 14, null).addField(277, 15, null)
            .addField(533, 16, new Long(1L)).addField(533, 61, new Long(0L)))
        .addField(282, 33, new FieldSchema("PROJECTION_PROPERTIES").addField(533, 34, new Long(0L))
            .addField(533, 35, new Long(0L)).addField(533, 36, new Long(0L)).addField(533, 37, new Long(0L))
            .addField(533, 38, new Long(3L)).addField(533, 39, new Long(80000000L))
            .addField(533, 40, new Long(-90000000L)).addField(533, 41, new Long(90000000L)))
        .addField(282, 49, new FieldSchema("ANNOTATION_PROPERTIES").addField(533, 50, new Long(450000L))
            .addField(533, 51, new Long(500000L))
            .addField(1050, 52, new FieldSchema("ANNOTATION_PROPERTIES_LINK").addField(533, 53, new Long(0L))
                .addField(284, 54, null).addField(533, 55, new Long(-2130839438L)).addField(540, 56, "")
                .addField(540, 57, "")))
        .addField(538, 58, new FieldSchema("MODEL").addField(537, 59, null).addField(537, 60, null));
    // Tag 52 is outer, while 56 and 57 belong to the METADATA group. The TILES group nests
    // TILES_INDEX at 37 with tags 39 and 40, and tag 38 does not appear.
    tilesetMetadata.addField(540, 1, null).addField(539, 2, point).addField(533, 52, new Long(-1L))
        .addField(538, 17, new FieldSchema("METADATA").addField(536, 18, ProtoMessage.FALSE)
            .addField(536, 56, ProtoMessage.FALSE).addField(536, 57, ProtoMessage.FALSE))
        .addField(538, 33, new FieldSchema("TILES").addField(283, 34, tileKey).addField(277, 35, null)
            .addField(277, 36, null)
            .addField(1050, 37, new FieldSchema("TILES_INDEX").addField(277, 39, null).addField(277, 40, null)))
        .addField(538, 53, new FieldSchema("THUMBNAIL").addField(277, 54, null).addField(277, 55, null))
        .addField(536, 49, null).addField(536, 50, ProtoMessage.FALSE).addField(536, 51, ProtoMessage.FALSE)
        .addField(533, 58, null);
    // Reuses the group names TILES and THUMBNAIL from tilesetMetadata but with different tags.
    // TILES_TILE (22) holds tags 23 to 25. dataProperties is nested at tag 3.
    tilesetImages.addField(540, 2, null).addField(539, 3, dataProperties)
        .addField(538, 17, new FieldSchema("TILES").addField(277, 19, null).addField(277, 20, null)
            .addField(277, 21, null)
            .addField(1050, 22, new FieldSchema("TILES_TILE").addField(277, 23, null).addField(277, 24, null)
                .addField(281, 25, null)))
        .addField(538, 35, new FieldSchema("THUMBNAIL").addField(277, 36, null).addField(277, 37, null)
            .addField(281, 38, null))
        .addField(538, 68, new FieldSchema("NAVIGATION_IMAGE").addField(277, 69, null).addField(277, 70, null)
            .addField(281, 71, null))
        .addField(540, 33, null).addField(536, 34, ProtoMessage.FALSE);
    // answerMessage sits at tag 1 with code 283. The REQUEST_BODY group at 2 holds tags 3 to 10,
    // and tags 9 and 10 default to 0.
    requestBodyMessage.addField(283, 1, answerMessage)
        .addField(538, 2, new FieldSchema("REQUEST_BODY").addField(284, 3, null).addField(283, 4, point)
            .addField(277, 5, null).addField(284, 6, null).addField(284, 7, null).addField(284, 8, null)
            .addField(533, 9, new Long(0L)).addField(533, 10, new Long(0L)));
    // Tag 1 defaults to FALSE. The RESPONSE_BODY group at 3 holds a 277 at tag 4.
    responseBodyMessage.addField(536, 1, ProtoMessage.FALSE).addField(539, 2, questionMessage)
        .addField(538, 3, new FieldSchema("RESPONSE_BODY").addField(277, 4, null));
    intQuadDefaults.addField(533, 1, new Long(0L)).addField(533, 2, new Long(0L)).addField(533, 3, new Long(0L))
        .addField(533, 4, new Long(0L));
    // The PANORAMA_VISITED group at 1 holds a 284 and a point. Tag 4 lists intQuadDefaults.
    panoramaVisits.addField(1050, 1, new FieldSchema("PANORAMA_VISITED").addField(284, 2, null)
            .addField(283, 3, point))
        .addField(1051, 4, intQuadDefaults);
    textFlagEntry.addField(284, 1, null).addField(540, 2, null).addField(533, 3, new Long(0L))
        .addField(536, 4, ProtoMessage.FALSE).addField(533, 5, null).addField(533, 6, null);
    // Tag 3 defaults to "". Tag 2 lists textFlagEntry, which is filled on the line above.
    textFlagEntryList.addField(540, 1, null).addField(1051, 2, textFlagEntry).addField(540, 3, "");
    textArea.addField(284, 1, null).addField(539, 2, centeredArea).addField(539, 3, precisePoint)
        .addField(533, 4, null);
    keyedEntryLists.addField(284, 1, null).addField(1051, 2, textFlagEntryList).addField(539, 3, intKey);
    // doublePointPath and doublePointWithInt are filled on the next two lines.
    doublePointPathList.addField(1051, 1, doublePointPath);
    doublePointPath.addField(1051, 1, doublePointWithInt).addField(533, 2, null).addField(533, 3, null);
    doublePointWithInt.addField(289, 1, null).addField(289, 2, null).addField(277, 3, null);
    textWithFlag.addField(284, 1, null).addField(536, 2, null);
    placeQueryHolder.addField(539, 1, placeQuery);
    intDefault.addField(533, 1, new Long(0L));
    // extraDetails at tag 3 gets no fields in this class. detailEntry at tag 4 is filled on the
    // next line.
    keyedDetailRequest.addField(277, 1, null).addField(539, 2, intKey).addField(539, 3, extraDetails)
        .addField(1051, 4, detailEntry);
    detailEntry.addField(284, 1, null).addField(284, 2, null).addField(540, 3, null).addField(531, 4, null)
        .addField(531, 5, null).addField(540, 7, null).addField(533, 8, new Long(0L))
        .addField(536, 9, ProtoMessage.FALSE);
    // placeResultHolder at tag 3 is filled on the next line.
    placeWrapperEntry.addField(284, 1, null).addField(533, 2, null).addField(539, 3, placeResultHolder);
    placeResultHolder.addField(539, 1, placeResult);
    shapedPlaceEntry.addField(283, 1, shapedPlace).addField(283, 2, placeWrapperEntry);
    placeWrapperList.addField(1051, 1, placeWrapperEntry);
    requiredText.addField(284, 1, null);
    // Tag 2 uses code 280 with default TRUE.
    placeWrapperBatch.addField(283, 1, placeWrapperList).addField(280, 2, ProtoMessage.TRUE)
        .addField(1051, 3, requiredText);
    // Tag 3 is added before tag 2. textKey is filled at 1919.
    shapedPlaceRef.addField(539, 1, shapedPlace).addField(539, 3, textKey).addField(284, 2, null);
    shapedPlaceItem.addField(540, 1, null).addField(535, 2, null).addField(283, 3, shapedPlaceRef);
    textWithKeyedLabel.addField(284, 1, null).addField(539, 2, keyedLabel);
    labeledShapedPlace.addField(539, 1, textWithKeyedLabel).addField(539, 2, shapedPlaceRef);
    // Tag 2 uses code 532, as does labeledPlaceGroup.
    shapedPlaceGroup.addField(277, 1, null).addField(532, 2, null).addField(1051, 3, shapedPlaceItem);
    shapedPlaceGroups.addField(1051, 1, shapedPlaceGroup).addField(536, 2, null);
    labeledPlaceGroup.addField(277, 1, null).addField(532, 2, null).addField(536, 3, ProtoMessage.FALSE)
        .addField(1051, 4, labeledShapedPlace).addField(539, 5, keyedLabel).addField(536, 6, null);
    // Tag 1 lists labeledPlaceGroup and tag 2 holds intKey. Per the sync reply comment, a status
    // varint read at tag 1 lands in this list.
    labeledPlaceGroups.addField(1051, 1, labeledPlaceGroup).addField(539, 2, intKey);
    keyedLabel.addField(277, 1, null).addField(540, 2, null).addField(539, 3, intKey);
    textKey.addField(284, 1, null).addField(277, 2, null);
    shapedPlaceRefList.addField(277, 1, null).addField(1051, 2, shapedPlaceRef);
    shapedPlaceRefLists.addField(1051, 1, shapedPlaceRefList);
    countedPlaceGroups.addField(533, 1, null).addField(539, 2, shapedPlaceGroups);
    flagValue.addField(536, 1, null);
    // syncDataMessage points here.
    placeGroupsResult.addField(539, 1, flagValue).addField(539, 2, shapedPlaceRefLists)
        .addField(539, 3, countedPlaceGroups);
    // requiredTextValue and requiredTextEntry each repeat requiredText's single 284 field as
    // separate objects.
    requiredTextValue.addField(284, 1, null);
    requiredTextEntry.addField(284, 1, null);
    intsWithLists.addField(533, 1, null).addField(533, 2, null).addField(1045, 3, null).addField(1045, 4, null);
    valueHolder.addField(540, 1, null);
    // Tags 1 and 2 use code 279, as in requiredUintPair.
    uintPairWithText.addField(279, 1, null).addField(279, 2, null).addField(540, 3, null).addField(540, 4, null)
        .addField(1045, 5, null).addField(1045, 6, null);
    // ROAD_GRAPH_TILE is the same object. The lists at tags 2 to 6 name no entry layout.
    intWithRepeatedMessages.addField(277, 1, null).addField(1051, 2, null).addField(1051, 3, null)
        .addField(1051, 4, null).addField(1051, 5, null).addField(1051, 6, null);

    // ---- The layouts of the caller names that no schema above describes.
    // The opt-in reply: a status, the error code in intKey and texts at tag 3, read by index.
    consentReply.addField(533, 1, null).addField(539, 2, intKey).addField(1052, 3, null);
    // A history entry named by its time and details; the delete and session requests list them.
    DELETED_HISTORY_ENTRY.addField(531, 1, null).addField(540, 2, null);
    // Both this name and SESSION_INFO_REQUEST read a list of DELETED_HISTORY_ENTRY at tag 1.
    DELETE_HISTORY_REQUEST.addField(1051, 1, DELETED_HISTORY_ENTRY);
    // Tags 3 and 4 do not appear.
    CHECK_IN.addField(540, 1, null).addField(540, 2, null).addField(540, 5, null);
    // The lap is at tag 1 of tag 3, the activity likewise in directionsResponse.
    CHECK_IN_RESPONSE.addField(533, 1, null).addField(539, 2, intKey).addField(539, 3, locationEntryHolder);
    // Same status and intKey as CHECK_IN_RESPONSE above, but tag 3 holds locationDetailHolder
    // instead of locationEntryHolder.
    directionsResponse.addField(533, 1, null).addField(539, 2, intKey).addField(539, 3, locationDetailHolder);
    // Tag 1 does not appear. The payload bytes are tag 1 of binaryHolder at tag 4.
    submitDescriptor.addField(540, 2, null).addField(531, 3, null).addField(539, 4, binaryHolder)
        .addField(540, 5, null).addField(536, 6, null);
    // Both lists hold locationRecord entries.
    FROM_TO_REQUEST.addField(1051, 2, locationRecord).addField(1051, 3, locationRecord);
    // A single text at tag 3, with no tags 1 or 2.
    layersMessage.addField(540, 3, null);
    // A story: a heading at tag 1, two lists of entries and a footer text at tag 4. Each entry has
    // a title, a value with its header, and sub-entries with a link (url at 1, text at 2).
    storyValue.addField(540, 1, null).addField(540, 2, null);
    // The link's two texts live inside textPair at tag 4. requestEnvelope lists the same textPair
    // object at tag 31.
    storyLink.addField(540, 1, null).addField(539, 4, textPair);
    // Each entry nests storyValue at 2 and a list of storyLink at 3.
    storyEntry.addField(540, 1, null).addField(539, 2, storyValue).addField(1051, 3, storyLink);
    // Tags 2 and 3 list the same storyEntry object, so both entry lists share one layout.
    PHOTO_STORY.addField(539, 1, nameHolder).addField(1051, 2, storyEntry).addField(1051, 3, storyEntry)
        .addField(539, 4, nameHolder);
  }

  // Settings layouts

  /** One parameter set: its type, its hash (text) and the route settings. */
  public static final FieldSchema PARAMETER_SET = new FieldSchema();

  /**
   * Declared after the first static block, so the field is still null while that block runs. The
   * first block does not read it. Moving a read of these three names into that block would be a
   * forward-reference compile error.
   */
  public static final FieldSchema PARAMETERS_RESPONSE = new FieldSchema();

  /** The server's route settings (app.core.RouteSettings); floats are carried as their bits. */
  public static final FieldSchema ROUTE_SETTINGS = new FieldSchema();

  static {
    // ROUTE_SETTINGS is filled on the next statement, and PARAMETERS_RESPONSE lists this layout at
    // tag 1.
    PARAMETER_SET.addField(533, 1, null).addField(540, 2, null).addField(539, 3, ROUTE_SETTINGS);
    // One list of PARAMETER_SET at tag 1.
    PARAMETERS_RESPONSE.addField(1051, 1, PARAMETER_SET);
    // Tags 1 to 17 are floats (530), 18 to 31 int32 (533) and 32 a bool (536). RouteSettings
    // keeps the defaults of all of them.
    ROUTE_SETTINGS.addField(530, 1, null).addField(530, 2, null).addField(530, 3, null).addField(530, 4, null)
        .addField(530, 5, null).addField(530, 6, null).addField(530, 7, null).addField(530, 8, null)
        .addField(530, 9, null).addField(530, 10, null).addField(530, 11, null).addField(530, 12, null)
        .addField(530, 13, null).addField(530, 14, null).addField(530, 15, null).addField(530, 16, null)
        .addField(530, 17, null).addField(533, 18, null).addField(533, 19, null).addField(533, 20, null)
        .addField(533, 21, null).addField(533, 22, null).addField(533, 23, null).addField(533, 24, null)
        .addField(533, 25, null).addField(533, 26, null).addField(533, 27, null).addField(533, 28, null)
        .addField(533, 29, null).addField(533, 30, null).addField(533, 31, null).addField(536, 32, null);
  }
}
