package model;

import app.map.StyledString;
import app.map.TextLabel;
import util.Sorter;
import input.Layer;

import java.util.Vector;

/**
 * Kind 1 item whose code picks the variant. Codes 0 and 11 are plain, and the factories create
 * codes 5 and 14.
 */
public class ContainerItem extends Item
{

	public int mode = 2;
	public boolean flat = false;
	public boolean visible = true;
	public boolean locked = false;
	public boolean hidden = false;
	public int depth = 0;
	public Triple triple;
	public final StyledString[] labels;
	public Quad quad;
	public final Vector children;
	protected boolean dirty;
	public final TextLabel dataKey;
	public final Definition definition;
	public final Quad extra;
	/** The children under the names the list screens read (SearchLayer hands screen.children on). */
	public final Vector entries;
	public final Vector data;
	/** A single-choice list: checkedIndex is the row shown chosen (PlaceDetailsView). */
	public boolean multiChoice;
	public int checkedIndex;
	/** Shown with a grabber and resized to the screen (ListDialog reads it; ListMenuView sets it). */
	public boolean expandable;
	/** The location-reporting privacy setting the menu was built for (ListMenuView sets it). */
	public int privacySetting;
	/** Opened with its items expanded (RouteOptionsScreen sets it on its root). */
	public boolean expanded;
	/** Shown as a modal dialog (AuthRequestController sets it). */
	public boolean modal;
	/** Kept and updated in place on later builds rather than made again (MenuBuilder's cached page). */
	public boolean retained;
	/** The position the popup list opens at (DetailsDialogFactory sets 3 or 4). */
	public int top;
	/** The variant of the layout its code picks (WhatsNewScreen sets 1). */
	public int variant;

	public ContainerItem(int id, String label, Triple triple, StyledString[] labels,
	                     Vector initialChildren, TextLabel dataKey,
	                     Definition definition, Quad dimensions, Quad extra, Layer[] layers)
	{
		super(1, id, label, layers);
		this.triple = triple;
		this.labels = labels;
		this.quad = dimensions;
		// Initial children are copied into a private vector, so later edits to the caller's vector
		// do not show here. dirty starts true whenever a vector is given, even an empty one.
		if (initialChildren != null) {
			int count = initialChildren.size();
			this.children = new Vector(count);
			for (int i = 0; i < count; i++) {
				this.children.addElement(initialChildren.elementAt(i));
			}
			this.dirty = true;
		} else {
			this.children = new Vector();
			this.dirty = false;
		}
		this.entries = this.children;
		this.data = this.children;
		this.dataKey = dataKey;
		this.definition = definition;
		this.extra = extra;
	}

	public ContainerItem(int id, String label, Triple triple, Vector initialChildren,
	                     Quad dimensions, Layer[] layers)
	{
		this(id, label, triple, null, initialChildren, null, null, dimensions, null, layers);
	}

	public ContainerItem(String label, Triple triple, Vector initialChildren, Layer[] layers) {
		this(0, label, triple, initialChildren, null, layers);
	}

	public static ContainerItem forQuad(Triple triple, Quad extra, Vector initialChildren, Layer[] layers) {
		return new ContainerItem(5, null, triple, null, initialChildren, null, null, null, extra, layers);
	}

	public static ContainerItem forChildren(Triple triple, Vector initialChildren, Quad extra) {
		return new ContainerItem(14, null, triple, null, initialChildren, null, null, null, extra, null);
	}

	public int size() {
		return children.size();
	}

	public TextLabel getChild(int index) {
		return (TextLabel) children.elementAt(index);
	}

	public void setTriple(Triple triple) {
		this.triple = triple;
		notifyLabelChanged();
	}

	public void setQuad(Quad quad) {
		this.quad = quad;
		notifyLabelChanged();
	}

	public void setLabel(String text) {
		label = text;
		notifyLabelChanged();
	}

	/**
	 * Replaces all children, marks the item dirty and notifies onChanged.
	 */
	public void setChildren(Vector childNodes) {
		children.removeAllElements();
		Sorter.copy(childNodes, 0, children);
		dirty = true;
		notifyLabelChanged();
	}

	public void addChild(TextLabel node) {
		children.addElement(node);
		dirty = true;
		notifyLabelChanged();
	}

	/**
	 * Copies element-wise into the existing array. A longer newLabels throws, and a shorter one
	 * leaves the remaining entries unchanged.
	 */
	public void setLabels(StyledString[] newLabels) {
		for (int i = 0; i < newLabels.length; i++) {
			labels[i] = newLabels[i];
		}
	}

	/**
	 * No method in this class clears the flag.
	 */
	public boolean isDirty() {
		return dirty;
	}

	public boolean isPlain() {
		switch (code) {
			case 0:
			case 11:
				return true;
			default:
				return false;
		}
	}

	// ---- The names the list adapters use for size and getChild.

	public int getCount() {
		return size();
	}

	public int getItemCount() {
		return size();
	}

	public TextLabel getItemAt(int index) {
		return getChild(index);
	}

	public TextLabel getItem(int index) {
		return getChild(index);
	}

	public TextLabel getEntry(int index) {
		return getChild(index);
	}

	/** The root list: the container at depth 0. */
	public boolean isRoot() {
		return depth == 0;
	}

	public static ContainerItem of(Triple triple, Vector initialChildren, Quad extra) {
		return forChildren(triple, initialChildren, extra);
	}

	public static ContainerItem create(Triple triple, Quad extra, Vector initialChildren, Layer[] layers) {
		return forQuad(triple, extra, initialChildren, layers);
	}

	public void setItems(Vector childNodes) {
		setChildren(childNodes);
	}

	public void setRows(Vector childNodes) {
		setChildren(childNodes);
	}

	public void setContent(Vector childNodes) {
		setChildren(childNodes);
	}

	public void setTitle(String text) {
		setLabel(text);
	}

	public void setHeader(Triple triple) {
		setTriple(triple);
	}

	public void setCard(Triple triple) {
		setTriple(triple);
	}

	public void setFooter(Quad quad) {
		setQuad(quad);
	}

	/** The soft-key commands, as Item keeps them. */
	public void setCommands(Layer[] commands) {
		setOptionValues(commands);
	}
}
