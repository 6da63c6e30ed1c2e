/*
 * A component that can also be scrolled to a given position.
 */
package model;

public interface Scrollable extends Component
{
	void scrollTo(int position);
}
