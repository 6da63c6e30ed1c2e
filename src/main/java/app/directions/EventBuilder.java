package app.directions;

import proto.ProtoMessage;
import net.RequestQueue;
import app.map.TimeFormat;
import java.util.Date;
import proto.descriptors.MessageDescriptors;

/**
 * Builder for {@link MessageDescriptors#eventMessage} payloads.
 *
 * Fill in only the fields you need, then call {@link #post()} to queue the
 * event. {@code eventType} is required; all other setters are optional.
 */
public class EventBuilder {

	private Integer eventType;
	private String label;
	private Integer value;
	private String tag;
	private String note;
	private Boolean enabled;
	private ProtoMessage payload;
	private String routeName;
	private String routeLabel;
	private String routeCode;
	private Boolean flagged;
	private Boolean routing;
	private Integer distance;
	private Long time;

	public EventBuilder setValue(int value) {
		this.value = Integer.valueOf(value);
		return this;
	}

	public EventBuilder setPayload(ProtoMessage payload) {
		this.payload = payload;
		return this;
	}

	/** The event's text (field 5), e.g. what postString posts with event 11. */
	public EventBuilder setText(String label) {
		this.label = label;
		return this;
	}

	public EventBuilder setEnabled(boolean enabled) {
		this.enabled = Boolean.valueOf(enabled);
		return this;
	}

	/**
	 * eventType must be set first, because a null eventType throws when unboxed. Nothing is queued
	 * while ThrottledMessage is disabled.
	 */
	public void post() {
		if (!ThrottledMessage.enabled) {
			return;
		}

		// Types 5 and 16 are queued as non-urgent; every other type is urgent.
		boolean urgent = true;
		switch (this.eventType.intValue()) {
		case 5:
		case 16:
			urgent = false;
		}

		// The duplicate check sees only label, value, tag and type. The timestamp and all later
		// fields are added after it.
		ProtoMessage msg = new ProtoMessage(MessageDescriptors.eventMessage);
		if (this.label != null)
			msg.putString(5, this.label);
		if (this.value != null)
			msg.putInt(8, this.value.intValue());
		if (this.tag != null)
			msg.putString(6, this.tag);
		msg.putInt(1, this.eventType.intValue());

		if (ThrottledMessage.isDuplicate(msg))
			return;

		msg.putMessage(2, TimeFormat.toTimeRecord(this.time != null ? new Date(this.time.longValue()) : new Date()));
		if (this.note != null)
			msg.putString(3, this.note);
		if (this.enabled != null)
			msg.putBool(4, this.enabled.booleanValue());
		if (this.flagged != null)
			msg.putBool(9, this.flagged.booleanValue());
		if (this.distance != null)
			msg.putInt(10, this.distance.intValue());
		// The details sub-message is built only when a route field or the payload is set. routing
		// is written only alongside one of them.
		if (this.routeName != null || this.routeLabel != null || this.routeCode != null
			|| this.payload != null) {
			ProtoMessage details = new ProtoMessage(MessageDescriptors.eventDetailsMessage);
			msg.putMessage(7, details);
			if (this.routeName != null)
				details.putString(2, this.routeName);
			if (this.routeLabel != null)
				details.putString(3, this.routeLabel);
			if (this.routeCode != null)
				details.putString(4, this.routeCode);
			if (this.payload != null)
				details.putMessage(1, this.payload);
			if (this.routing != null)
				details.putBool(5, this.routing.booleanValue());
		}

		RequestQueue.getInstance().add(new ThrottledMessage(msg, urgent));
		// This runs after add, so the event is already queued when its key is passed to forgetKey.
		if (this.eventType.intValue() == 2) {
			ThrottledMessage.forgetKey(msg);
		}
	}

	public EventBuilder setEventType(int value) {
		this.eventType = Integer.valueOf(value);
		return this;
	}

	/** Marks the event live (field 9), as a result without a timeline is reported. */
	public EventBuilder setLive(boolean live) {
		this.flagged = Boolean.valueOf(live);
		return this;
	}

	public EventBuilder setRouting(boolean r) {
		this.routing = Boolean.valueOf(r);
		return this;
	}

	public EventBuilder setTag(String value) {
		this.tag = value;
		return this;
	}

	public EventBuilder setNote(String value) {
		this.note = value;
		return this;
	}

	/**
	 * The query of the result the event is about (details field 2). The details message holds the
	 * result's area (field 1) and three texts, which StoreFinderScreen fills with the result's
	 * query, title and subtitle in this order.
	 */
	public EventBuilder setQuery(String value) {
		this.routeName = value;
		return this;
	}

	/** The title of the result the event is about (details field 3). */
	public EventBuilder setTitle(String value) {
		this.routeLabel = value;
		return this;
	}

	/** The subtitle of the result the event is about (details field 4). */
	public EventBuilder setSubtitle(String value) {
		this.routeCode = value;
		return this;
	}

	/** The layer or list the event comes from, as the event's note (field 3, setNote). */
	public EventBuilder setSource(String value) {
		return setNote(value);
	}

	/** The distance from the search origin to the result (field 10). */
	public EventBuilder setDistance(int value) {
		this.distance = Integer.valueOf(value);
		return this;
	}

	/** The event's type (field 1, setEventType). */
	public EventBuilder setType(int value) {
		return setEventType(value);
	}

	/** The time the event is about, in milliseconds (field 2), instead of the time it is posted. */
	public EventBuilder setTime(long millis) {
		this.time = Long.valueOf(millis);
		return this;
	}
}
