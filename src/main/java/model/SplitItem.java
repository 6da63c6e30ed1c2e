/*
 * An item of kind 13 holding seven text labels, a status view, a count and an enabled flag.
 * Whether it has an icon decides its code.
 */
package model;

import app.map.TextLabel;
import ui.StatusView;

public class SplitItem extends Item {

	public final TextLabel firstLabel;
	public final TextLabel secondLabel;
	public final TextLabel thirdLabel;
	public final TextLabel fourthLabel;
	public final TextLabel fifthLabel;
	public final TextLabel sixthLabel;
	public final TextLabel seventhLabel;
	public final StatusView meta;
	public final int count;
	public final boolean enabled;

	public SplitItem(TextLabel firstLabel, TextLabel secondLabel,
	                 TextLabel thirdLabel, TextLabel fourthLabel,
	                 TextLabel fifthLabel, TextLabel sixthLabel,
	                 StatusView meta, int count, boolean entry, String label,
	                 boolean hasIcon, TextLabel seventhLabel) {
		// The code is 0 when hasIcon is true and 1 when it is false. Kind 13 falls under
		// AbstractItemNode's default, so it counts as interactive.
		super(13, hasIcon ? 0 : 1, label, null);
		this.firstLabel = firstLabel;
		this.secondLabel = secondLabel;
		this.thirdLabel = thirdLabel;
		this.fourthLabel = fourthLabel;
		this.fifthLabel = fifthLabel;
		this.sixthLabel = sixthLabel;
		this.meta = meta;
		this.count = count;
		// The entry argument is stored as enabled.
		this.enabled = entry;
		this.seventhLabel = seventhLabel;
	}
}
