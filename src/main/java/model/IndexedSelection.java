package model;

/**
 * A component with an indexed selection plus value and count arrays.
 */
public interface IndexedSelection extends Component
{
	void select(int index);

	/** Writes the view's saved indexes (one per section) into the array. */
	void setValues(int[] values);

	/** Restores the view's indexes from the array setValues filled. */
	void setCounts(int[] counts);

	int getSelectedIndex();

	void clearSelection();
}
