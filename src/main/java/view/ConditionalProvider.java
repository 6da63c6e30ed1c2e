package view;

import model.EditableItem;

public class ConditionalProvider extends OptionsMenuBuilder {
    public ConditionalProvider(BaseListScreen context) {
        super(context);
    }

    @Override
    public EditableItem getView() {
        // Shows a view only while the route detail layer's details flag is set; otherwise returns
        // null.
        if (((RouteDetailLayer) owner).hasDetails())
            return super.getView();
        return null;
    }
}
