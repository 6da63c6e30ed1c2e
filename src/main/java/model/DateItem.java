/*
 * An item of kind 6 that holds a date and an hour count together with a child container and two
 * fixed labels. It converts the date and hours to and from a TravelTime value.
 */
package model;

import app.directions.StringLookup;
import app.directions.TravelTime;
import app.map.LayoutBuilder;
import app.map.StyledString;
import app.map.Tag;
import app.map.TextLabel;

import java.util.Date;
import java.util.Vector;

public class DateItem extends Item {

	public final ContainerItem container;
	public final TextLabel titleLabel;
	public final TextLabel hintLabel;
	public Date date;
	public int hours;

	public DateItem(int code, String label, Vector children, Date timestamp, int period) {
		super(6, code, label, null);
		// The children go into a container with no label, triple or layers, which marks it dirty
		// when the vector is non-null.
		this.container = new ContainerItem(null, null, children, null);
		this.date = timestamp;
		this.hours = period;
		this.titleLabel = new LayoutBuilder()
				.add(StyledString.of(StringLookup.lookup(959), Tag.TAG_13))
				.setWidth(503)
				.build();
		this.hintLabel = new LayoutBuilder()
				.add(StyledString.of(StringLookup.lookup(112), Tag.TAG_13))
				.setWidth(500)
				.build();
	}

	/**
	 * Combines the stored date and hours into a TravelTime. setTravelTime splits a value back into
	 * those two fields, so the two methods round-trip.
	 */
	public TravelTime getTravelTime() {
		return TravelTime.of(date, hours);
	}

	public void setTravelTime(TravelTime value) {
		// The value's type becomes the hours field, which is the same slot TravelTime.of reads as
		// its second argument.
		date = value.getTime();
		hours = value.getType();
	}
}
