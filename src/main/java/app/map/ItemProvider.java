package app.map;

/**
 * Module that provides items to a projection view
 */
public interface ItemProvider {

	/**
	 * The items that the source wants to project
	 * 
	 * @return ViewportConfig[] array of items to project, or null if no items are available
	 */
	public ViewportConfig[] getItems();
}
