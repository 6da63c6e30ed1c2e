/*
 * Groups route legs under one RouteNode of kind 4, linking each leg back to it as parent and
 * summing the owners' positions and counts into total time and distance.
 */
package app.directions;

import geo.E6Point;
import java.util.Vector;

public class RouteComposite extends RouteNode {
	private Vector legs = new Vector();
	private int totalTime = 0;
	private int totalDistance = 0;

	public RouteComposite(ChatRecord owner, int variant, int length, E6Point location, String name) {
		super(owner, variant, 4, length, location, name);
	}

	public void addLeg(RouteNode leg) {
		this.legs.addElement(leg);
		// Numbering starts only with a second leg: the first leg keeps 0 until then and becomes 1,
		// and leg n gets n.
		if (this.legs.size() > 1) {
			leg.setProgress(this.legs.size());
		}
		if (this.legs.size() == 2) {
			this.getLeg(0).setProgress(1);
		}
		leg.parent = this;
		this.totalTime += leg.getOwner().getPosition();
		this.totalDistance += leg.getOwner().getCount();
	}

	public RouteNode getLeg(int index) {
		return (RouteNode) this.legs.elementAt(index);
	}

	public int getLegCount() {
		return this.legs.size();
	}

	public int getTotalTime() {
		return this.totalTime;
	}

	public int getTotalDistance() {
		return this.totalDistance;
	}

	@Override
	public int getChildCount() {
		return this.getLegCount();
	}
}
