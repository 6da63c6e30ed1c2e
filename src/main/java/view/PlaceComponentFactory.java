/*
 * Holds a single static factory that creates the screen, panel and header helpers for a list
 * screen; getInstance returns null until setInstance has been called.
 */
package view;

public abstract class PlaceComponentFactory {
    private static PlaceComponentFactory instance;
    
    public static PlaceComponentFactory getInstance() {
        return PlaceComponentFactory.instance;
    }
    
    public static void setInstance(final PlaceComponentFactory instance) {
        PlaceComponentFactory.instance = instance;
    }
    
    public abstract DestinationFormatter createScreen(final BaseListScreen layer);
    
    public abstract RouteLoader createPanel(final BaseListScreen layer);
    
    public abstract ViewProvider createHeader(final BaseListScreen layer);
}
