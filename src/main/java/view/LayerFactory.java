/*
 * Maps a layer's kind number to its three helpers: the overlay formatter, the panel route loader
 * and the header view provider. Each method switches on getKind, and some kinds get null for a
 * helper. A kind that is not listed throws a RuntimeException naming the layer. Kinds 4, 8, 9, 10
 * and 12, negative kinds and kinds above 19 appear in no switch, so all three methods throw for
 * them.
 */
package view;

public class LayerFactory extends PlaceComponentFactory {

    @Override
    public DestinationFormatter createScreen(final BaseListScreen layer) {
        final BaseOverlay formatter;
        switch (layer.getKind()) {
            case 0:
                formatter = new TableRowProvider(layer);
                break;

            case 1:
                formatter = new ScreenLayer(layer);
                break;

            case 2:
            case 6:
            case 7:
            case 11:
            case 13:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                formatter = null;
                break;

            case 3:
                formatter = new InfoPage(layer);
                break;

            case 5:
                formatter = new FileContextProvider(layer);
                break;

            case 14:
                formatter = new DetailsDialogFactory(layer);
                break;

            default:
                throw new RuntimeException("Unknown Layer: " + layer);
        }

        return formatter;
    }

    @Override
    public RouteLoader createPanel(final BaseListScreen layer) {
        // Typed as PageBuilder, so every loader returned here is a PageBuilder or a subclass of
        // it, although the method promises only a RouteLoader.
        final PageBuilder routeLoader;
        switch (layer.getKind()) {

            case 0:
            case 2:
            case 6:
            case 7:
            case 11:
            case 15:
            case 16:
            case 18:
            case 19:
                routeLoader = new PageBuilder(layer);
                break;

            case 1:
            case 5:
                routeLoader = null;
                break;

            case 3:
                routeLoader = new DetailPage(layer);
                break;

            case 13:
                routeLoader = new RouteStepBuilder(layer);
                break;

            case 14:
            case 17:
                routeLoader = new BuzzDetailsDialogFactory(layer);
                break;

            default:
                throw new RuntimeException("Unknown Layer: " + layer);
        }

        return routeLoader;
    }

    @Override
    public ViewProvider createHeader(final BaseListScreen layer) {
        final ViewProvider provider;
        switch (layer.getKind()) {
            case 0:
            case 2:
            case 6:
            case 7:
            case 11:
            case 16:
            case 18:
            case 19:
                provider = new OptionsMenuBuilder(layer);
                break;

            // Kind 1 (EditorView, the directions over the map) gets the popup of its selected
            // step, FileContextProvider's: a ViewProvider built for an EditorView.
            case 1:
                provider = new FileContextProvider(layer);
                break;

            case 3:
                provider = new InfoProvider(layer);
                break;

            case 5:
                provider = null;
                break;

            case 13:
                provider = new ShareLayer(layer);
                break;

            case 14:
                provider = new PlacemarkDialogFactory(layer);
                break;

            case 15:
                provider = new ConditionalProvider(layer);
                break;

            case 17:
                provider = new RouteOptionsFactory(layer);
                break;

            default:
                throw new RuntimeException("Unknown Layer: " + layer);
        }
        return provider;
    }
}
