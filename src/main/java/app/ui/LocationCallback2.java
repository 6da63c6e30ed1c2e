/*
 * Feeds progress and replies into a PostPage. Each tick and update makes sure the host is started.
 * An update fills the contact from its first item only when no contact is set yet, while onEvent
 * replaces the contact only once one exists. isReady always reports true.
 */
package app.ui;

import app.consent.ProgressListener2;
import app.directions.Panorama;
import app.directions.Waypoint;
import proto.ProtoMessage;

import java.util.Vector;

final class LocationCallback2 implements ProgressListener2, ActionHandler {
	final PostPage owner;

	LocationCallback2(PostPage page) {
		owner = page;
	}

	public boolean isReady() {
		return true;
	}

	public void onTick(long tick) {
		owner.host.ensureStarted();
	}

	public void onUpdate(ProtoMessage reply, Vector items, long timestamp) {
		owner.host.ensureStarted();
		// An empty item list leaves the contact unchanged.
		if (!owner.hasContact() && items.size() > 0) {
			owner.setContact(Panorama.decodeEntry((ProtoMessage) items.elementAt(0)));
		}
	}

	public void onEvent(Waypoint context, Long timestamp, ProtoMessage response) {
		if (owner.hasContact()) {
			owner.setContact(Panorama.decodeEntry(response));
		}
	}
}
