package model;

/**
 * A component with an indexed selection plus value and count arrays.
 */
public interface IndexedSelection extends Component
{
	void select(int index);

	void setValues(int[] values);

	void setCounts(int[] counts);

	int getSelectedIndex();

	void clearSelection();
}
