/*
 * On any item change, logs event 71 with LayerButtonLab's id and tells the owner's status sink
 * that the owner changed. It always reports the change as handled.
 */
package view;

import labs.LayerButtonLab;
import model.ItemAction;
import model.NoOpHandler;

class TapHandler extends NoOpHandler {
    final LayerManager owner;

    TapHandler(LayerManager manager) {
        super();
        owner = manager;
    }

    @Override
    public boolean onChange(final ItemAction itemaction) {
        R.Log2.log((short) 71, "u", "" + LayerButtonLab.instance.getId());
        owner.statusSink.notifyChanged(owner, true);
        return true;
    }
}
