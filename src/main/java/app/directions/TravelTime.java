/*
 * Immutable time for a trip query: a fixed date with a type, or the current time when the date is
 * null.
 */
package app.directions;

import java.util.Date;

public class TravelTime {
	private final Date time;
	private final int type;

	private TravelTime(final Date time, final int type) {
		this.time = time;
		this.type = type;
	}

	public static TravelTime current() {
		return new TravelTime(null, 0);
	}

	public static TravelTime of(final Date time, final int type) {
		return new TravelTime(time, type);
	}

	public boolean isCurrent() {
		return this.time == null;
	}

	public Date getTime() {
		// A current instance builds a new Date on each call, so its value keeps moving.
		return this.isCurrent() ? new Date() : this.time;
	}

	public int getType() {
		return this.type;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TravelTime)) {
			return false;
		}
		final TravelTime tt = (TravelTime) obj;
		// Two current instances are equal when their types match, which agrees with hashCode using
		// only the type for them.
		return this.type == tt.type && this.isCurrent() == tt.isCurrent()
				&& (this.time == null || this.time.equals(tt.time));
	}

	@Override
	public int hashCode() {
		int h = this.type;
		if (this.time != null) {
			h = h * 31 + this.time.hashCode();
		}
		return h;
	}

	@Override
	public String toString() {
		if (this.isCurrent()) {
			return "Current time";
		}
		String prefix = "unknown time type for";
		// Types other than 0, 1 and 2 keep the generic label.
		switch (this.getType()) {
			case 0:
				prefix = "depart at";
				break;
			case 1:
				prefix = "arrive by";
				break;
			case 2:
				prefix = "last trip on";
				break;
		}
		return prefix + " " + this.getTime();
	}
}
