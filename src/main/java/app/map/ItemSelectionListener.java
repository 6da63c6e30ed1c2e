/*
 * Reacts to a render-model change by casting the model to a search result. When the result is
 * non-null, it either shows that result or, if a selection layer was given, focuses and shows that
 * layer.
 */
package app.map;

class ItemSelectionListener
        implements view.RenderStateListener {

    final MapController host;
    final view.FriendsLayer selection;

    ItemSelectionListener(MapController host, view.FriendsLayer selection) {
        this.selection = selection;
        this.host = host;
    }

    @Override
    public void onModelChanged(app.directions.ByteStream model) {
        app.directions.SearchResult sr = (app.directions.SearchResult) model;
        if (sr != null) {
            if (selection == null) {
                host.layers.showResult(sr);
            } else {
                host.layers.focusLayer((view.BaseListScreen) selection);
                host.layers.showLayer(selection);
            }
        }
    }
}
