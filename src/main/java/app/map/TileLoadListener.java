/*
 * For each visited bounds, requests location reports for its tile and zoom level and delivers them
 * to the screen's report handler.
 */
package app.map;

class TileLoadListener
        implements map.TileVisitor {

    final MapController screen;

    TileLoadListener(MapController screen) {
        this.screen = screen;
    }

    @Override
    public void visit(geo.Bounds bounds) {
        server.ReportPacket.requestLocation(bounds.getTile(), bounds.getZoom().getLevel(), screen.reportHandler);
    }
}
