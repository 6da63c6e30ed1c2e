package com.google.googlenav.ui.view.android;

import com.google.googlenav.android.BaseMapsActivity;

import app.map.Visitor;
import model.IndexListener;
import model.Item;

/**
 * Assumes its dialog is a DirectionsDialog. refresh resyncs the radio buttons.
 */
public class MessagePageView extends MapsDialogFactory implements IndexListener {

    public MessagePageView(Item request, Visitor callback,
            BaseMapsActivity activity) {
        super(request, callback, activity);
    }

    @Override
    public void refresh() {
        DirectionsDialog dialog = (DirectionsDialog)this.dialog;
        dialog.syncRadioButtons();

    }

    

    @Override
    public void onIndexChanged(int index) {
        DirectionsDialog directionsDialog = (DirectionsDialog) dialog;
        // moves the focus to the view belonging to the given index
        switch (index) {
        case 0:
            directionsDialog.focusView(R.id.directions_start);
            break;
        case 1:
            directionsDialog.focusView(R.id.directions_end);
            break;
        case 3:
            directionsDialog.focusView(R.id.directions_get_directions);
            break;
        }
    }

}
