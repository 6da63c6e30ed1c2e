/*
 * An item of kind 7 that ties a paired selection to an index and three prepared labels. The target
 * is read from the pair's start waypoint and the source from its end waypoint.
 */
package model;

import app.directions.PairedSelection;
import app.directions.Waypoint;
import app.map.TextLabel;
import input.Layer;

public class BoundItem extends Item {

	public PairedSelection target;
	public int index;
	public final TextLabel sourceLabel;
	public final TextLabel targetLabel;
	public final TextLabel detailLabel;

	public BoundItem(int id, String label, Layer[] layers,
	                 PairedSelection target,
	                 int index, TextLabel sourceLabel, TextLabel targetLabel,
	                 TextLabel detailLabel) {
		// Kind 7 is the kind AbstractItemNode.isInteractive always reports as not interactive.
		super(7, id, label, layers);
		this.target = target;
		this.index = index;
		this.sourceLabel = sourceLabel;
		this.targetLabel = targetLabel;
		this.detailLabel = detailLabel;
	}

	/**
	 * This and hasSource ask the current pair on each call, so they follow any later assignment to
	 * the public target field.
	 */
	public boolean hasTarget() {
		return getTarget() != null;
	}

	/**
	 * The target comes from the pair's start waypoint and getSource comes from its end waypoint,
	 * so the two must not be swapped.
	 */
	public Waypoint getTarget() {
		return target.getStartWaypoint();
	}

	public boolean hasSource() {
		return getSource() != null;
	}

	public Waypoint getSource() {
		return target.getEndWaypoint();
	}
}
