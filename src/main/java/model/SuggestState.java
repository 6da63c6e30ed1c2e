package model;

/**
 * Kind 16 item: a search dialog with a title, a search button and the actions the button and
 * Back send.
 */
public class SuggestState extends Item {

	public final String title;
	public final String buttonLabel;

	/**
	 * Sent with the query text when the search button is pressed.
	 */
	public final int buttonAction;

	/**
	 * Sent with no payload when the dialog is backed out of.
	 */
	public final int cancelAction;

	public SuggestState(int code, String title, String buttonLabel, int buttonAction,
			int cancelAction) {
		super(16, code, title, null);
		this.title = title;
		this.buttonLabel = buttonLabel;
		this.buttonAction = buttonAction;
		this.cancelAction = cancelAction;
	}
}
