/*
 * Represents a map layer item built from one of three sources: a raw proto message, a point with a
 * description, or place details with a location. It extends Panorama and adds layer sort, span and
 * depth positions, a time window, and summary data decoded from the details proto. The time window
 * starts at -1 to Long.MAX_VALUE. A start of -1 also means isDetailsLoaded reports false until
 * setStartTime is called. Most fields have setters, so callers can fill in or change the item
 * after construction.
 */
package app.directions;

import java.util.Vector;
import geo.E6Point;
import place.PlaceDetails;
import place.PlaceLocation;
import proto.ProtoCodec;
import proto.ProtoMessage;

public class ActivitySummary extends Panorama {

	/**
	 * typeCode and itemId are fixed at construction; the details constructor takes them from the
	 * title and the subtitle.
	 */
	private final String typeCode;
	private final String itemId;
	private String links;
	private int sortKey;
	private int endIndex;
	private int spanCount;
	private int level;
	private int depth;

	private boolean enabled = false;
	private long startTime;
	private long endTime;
	
	private String summary;
	private long distance;
	private long elevation;
	private int cadence;
	private String unit;
	private String category;
	private String source;
	private Vector items;
	private String kind;
	private String note;
	private int styleIndex;
	private long ownerId;
	private boolean dirty;

	/**
	 * Only this constructor leaves the item disabled; it is reached through create.
	 */
	private ActivitySummary(ProtoMessage parent, String typeCode, String itemId) {
		super(parent);
		this.typeCode = typeCode;
		this.itemId = itemId;
		links = "";
		// -1 marks the position fields as not set; the details constructor copies them from the
		// location instead.
		sortKey = -1;
		endIndex = -1;
		spanCount = -1;
		level = 0;
		depth = 0;
		enabled = false;
		startTime = -1;
		endTime = Long.MAX_VALUE;
	}

	public ActivitySummary(String typeCode, String itemId, E6Point point,
			String description) {
		super(point, description);
		this.typeCode = typeCode;
		this.itemId = itemId;
		links = "";
		sortKey = -1;
		endIndex = -1;
		spanCount = -1;
		level = 0;
		depth = 0;
		enabled = true;
		startTime = -1;
		endTime = Long.MAX_VALUE;
	}

	/**
	 * Reads the details proto only when it is present. Field 2's nested fields 4 and 3 give the
	 * summary and the distance, and fields 5, 6, 7, 1 and 8 give the other stats. Fields 11 and 12
	 * give the style and the owner, defaulting to 0. Without details these fields keep Java
	 * defaults: null or 0.
	 */
	public ActivitySummary(PlaceDetails info, PlaceLocation point) {
		super(point.getPoint(), info.getDescription());

		this.typeCode = info.getTitle();
		this.itemId = info.getSubtitle();
		links = info.getLinks();
		sortKey = point.getSortKey();
		endIndex = point.getEndIndex();
		spanCount = point.getSpanCount();
		level = point.getLevel();
		depth = point.getDepth();
		enabled = true;
		startTime = -1;
		endTime = Long.MAX_VALUE;


		kind = info.getKind();
		ProtoMessage summaryInfo = info.getDetails();
		if (summaryInfo != null) {
			// When nested message 2 is missing, summary and distance stay null and 0, but the
			// other fields are still read.
			ProtoMessage info2 = ProtoCodec.getMessage(summaryInfo, 2);
			if (info2 != null) {
				summary = ProtoCodec.getString(info2, 4);
				distance = ProtoCodec.getLong(info2, 3);
			}
			elevation = ProtoCodec.getLong(summaryInfo, 5);
			cadence = ProtoCodec.getInt(summaryInfo, 6);
			unit = ProtoCodec.getString(summaryInfo, 7);
			category = ProtoCodec.getString(summaryInfo, 1);
			source = ProtoCodec.getString(summaryInfo, 8);
			styleIndex = ProtoCodec.getInt(summaryInfo, 11, 0);
			ownerId = ProtoCodec.getLong(summaryInfo, 12, 0L);

			// items stays null unless flag field 9 is true, so getItems can return null.
			if (ProtoCodec.getBool(summaryInfo, 9)) {
				int count = summaryInfo.getCount(10);
				items = new Vector(count);
				for (int i = 0; i < count; i++) {
					items.addElement(summaryInfo.getElementAt(
							10, i));
				}
			}
		}
	}



	/**
	 * Static entry point to the private proto constructor, giving a disabled item whose details
	 * are not yet loaded.
	 */
	public static ActivitySummary create(ProtoMessage msg, String typeCode,	String itemId) {
		return new ActivitySummary(msg, typeCode, itemId);
	}

	@Override
	public boolean isLayerItem() {
		return true;
	}
	
	/**
	 * Any start time other than -1 counts as loaded; after setStartTime(0), for example, this
	 * returns true.
	 */
	@Override
	public boolean isDetailsLoaded() {
		return !(startTime == -1);
	}

	/**
	 * Passing -1 makes isDetailsLoaded report false again.
	 */
	public void setStartTime(long value) {
		startTime = value;
	}

	/**
	 * Stores the caller's Vector itself, so later changes to it show through getItems.
	 */
	public void setItems(Vector items) {
		this.items = items;
	}
	
	public String getTypeCode() {
		return typeCode;
	}

	/** The "l=" value of the selection log (event 67 "o"), which TreeViewControl and NavigationScreen log as getTypeCode. */
	public String getLayerKey() {
		return getTypeCode();
	}

	public String getItemId() {
		return itemId;
	}

	public void setEndTime(long endTime2) {
		endTime = endTime2;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getLinks() {
		return links;
	}

	public int getSortKey() {
		return sortKey;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public int getSpanCount() {
		return spanCount;
	}

	public int getLevel() {
		return level;
	}

	public int getDepth() {
		return depth;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public long getStartTime() {
		return startTime;
	}
	
	public String getNote() {
		return note;
	}
	
	public long getEndTime() {
		return endTime;
	}
	
	public String getSummary() {
		return summary;
	}

	public long getDistance() {
		return distance;
	}

	public long getElevation() {
		return elevation;
	}

	public int getCadence() {
		return cadence;
	}

	public String getUnit() {
		return unit;
	}

	public String getCategoryName() {
		return category;
	}

	public String getSource() {
		return source;
	}

	/**
	 * May be null: the details constructor fills items only when field 9 is set, and the other
	 * constructors leave it unset.
	 */
	public Vector getItems() {
		return items;
	}

	public void setDistance(long distance) {
		this.distance = distance;
	}

	public void setSortKey(int index) {
		sortKey = index;
	}

	public void setElevation(long elevation) {
		this.elevation = elevation;
	}

	public void setEndIndex(int index2) {
		endIndex = index2;
	}

	public void setSpanCount(int index2) {
		spanCount = index2;
	}	

	public void setLevel(int level) {
		this.level = level;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public void setCadence(int cadence) {
		this.cadence = cadence;
	}

	public void setLinks(String links) {
		this.links = links;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setCategory(String c) {
		this.category = c;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * Always true, whatever isEnabled returns.
	 */
	@Override
	public boolean isVisible() {
		return true;
	}


	/** The id a logged event names the item by: its id within the layer (getItemId). */
	public String getSummaryId() {
		return getItemId();
	}

	/** The layer icon the item is drawn with (details field 11, 0 without); -1 is not drawn. */
	public int getStyleIndex() {
		return styleIndex;
	}

	/** The account id of the item's owner (details field 12), whose avatar is shown for it. */
	public long getOwnerId() {
		return ownerId;
	}

	/** Marks the item changed since it was read (set when it is activated). */
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean isDirty() {
		return dirty;
	}
}
