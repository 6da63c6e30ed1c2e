/*
 * Callback that posts one event per update for a panorama. The owning NavigationLayer fills the
 * builder with code 17, and the note joins the timestamp and the panorama's display field with a
 * space.
 */
package view;

import app.directions.Callback;
import app.directions.EventBuilder;
import app.directions.Panorama;

class FeatureEventLogger implements Callback {

    private final Panorama panorama;
    final NavigationLayer owner;

    FeatureEventLogger(final NavigationLayer navigationLayer, Panorama panorama1) {
        super();
        owner = navigationLayer;
        panorama = panorama1;
    }

    @Override
    public void onUpdate(final long timestamp, final boolean flag) {
        // Panoramas for which isTypeSix holds post no event at all.
        if (panorama.isTypeSix()) return;
        final EventBuilder builder = new EventBuilder();
        owner.fillEvent(builder, panorama, 17);
        builder.setNote(timestamp + " " + panorama.getDisplayField());
        builder.post();
    }
}
