/*
 * Callback told when a details screen attaches, either alone or with its activated item.
 */
package view;

import model.EditableItem;

public interface ViewAttachListener {
	public void onAttach(BaseListScreen detailsScreen);
	public void onAttachWith(BaseListScreen detailsScreen, EditableItem activatedItem);
}
