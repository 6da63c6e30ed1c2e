package app.directions;

import geo.E6Point;
import util.StringUtil;

/**
 * One stop inside a routed direction list, with its owner record, kind,
 * length and map point.
 */
public class RouteNode implements TreeNode {
	private final int variant;
	private final int length;
	/**
	 * Set only by RouteComposite.addLeg; stays null while the node stands alone.
	 */
	protected RouteComposite parent;
	private final ChatRecord owner;
	private final int kind;
	private final E6Point location;
	private final String name;
	private int progress;
	private boolean selected = false;

	public RouteNode(ChatRecord owner, int variant, int kind, int length, E6Point location, String name) {
		this.owner = owner;
		this.variant = variant;
		this.kind = kind;
		this.length = length;
		this.location = location;
		this.name = name;
		this.progress = 0;
		this.parent = null;
	}

	/**
	 * The stop's own kind (0 origin, 1 start, 2 end, 3 transit, 4 destination); getKind answers
	 * the tree style.
	 */
	public int getStopKind() {
		return this.kind;
	}

	public void setProgress(int newProgress) {
		this.progress = newProgress;
	}

	public void setSelected(boolean isSelected) {
		this.selected = isSelected;
	}

	public int getLength() {
		return this.length;
	}

	public ChatRecord getOwner() {
		return this.owner;
	}

	/**
	 * Depends on the owner record's kind, not on this node's kind.
	 */
	public boolean isReady() {
		return this.owner.getKind() == 2;
	}

	public boolean isStart() {
		return this.kind == 1;
	}

	public boolean isEnd() {
		return this.kind == 2;
	}

	public boolean isOrigin() {
		return this.kind == 0;
	}

	@Override
	public E6Point getLatLng() {
		return this.location;
	}

	public boolean isDestination() {
		return this.kind == 4;
	}

	public boolean isTransit() {
		return this.kind == 3;
	}

	public String getName() {
		return this.name;
	}

	public boolean hasName() {
		return !StringUtil.isEmpty(this.getName());
	}

	/**
	 * Needs both a parent composite and a ready owner; a parent alone is not enough.
	 */
	public boolean isAttached() {
		return this.parent != null && this.isReady();
	}

	public int getProgress() {
		return this.progress;
	}

	/**
	 * Progress 0 means unnumbered; RouteComposite numbers legs from 1 once a second leg arrives.
	 */
	public boolean hasProgress() {
		return this.progress != 0;
	}

	public RouteComposite getParent() {
		return this.parent;
	}

	public boolean isSelected() {
		return this.selected;
	}

	/**
	 * Variant 0 gives style 4 unless kind is 2; otherwise transit (kind 3) gives 5 and the rest 3.
	 * For example, variant 0 with kind 3 gives 4, not 5.
	 */
	@Override
	public byte getKind() {
		return (byte) (this.variant == 0 && this.kind != 2 ? 4
			: this.kind == 3 ? 5 : 3);
	}

	@Override
	public int getCategory() {
		return 1;
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	/** A stop passed through on the way (isTransit). */
	public boolean isVia() {
		return this.isTransit();
	}

	/** The stop the route is at: the selected one. */
	public boolean isCurrent() {
		return this.isSelected();
	}

	/** A stop where a leg still to be taken starts (kind 1). */
	public boolean isUpcoming() {
		return this.isStart();
	}

	/** The leg this stop belongs to (getOwner). */
	public ChatRecord getRoute() {
		return this.owner;
	}

	/** The status of the stop's leg: its record's kind (2 ready, as isReady reads it). */
	@Override
	public int getStatus() {
		return this.owner.getKind();
	}

	/** A single stop has no nodes under it; RouteComposite counts its legs. */
	@Override
	public int getChildCount() {
		return 0;
	}
}
