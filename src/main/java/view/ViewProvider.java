/*
 * Supplies the editable item that serves as a view.
 */
package view;

import model.EditableItem;

public interface ViewProvider
{
    EditableItem getView();
}
