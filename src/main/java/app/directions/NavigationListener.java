/*
 * Observer extension through which callers add, label, show, match and remove items keyed by route
 * strings, control the pause, resume and reset lifecycle, and open URLs outside the map.
 */
package app.directions;

import core.Observer;

public interface NavigationListener extends Observer{
  
    public abstract void onReset();
    
    /**
     * Registers a route with its callback and whether it starts collapsed.
     */
    void addItem(String route, Callback name, boolean isCollapsed);
    
    void setItemText(String n, String text);
    
    public abstract void showItem(String route,String filter, String params);
    
    public abstract void showItems(String[] routes,String filter, String params);
    
    public abstract boolean hasItem(String route);
    
    abstract void onPause();
    
    public abstract void onRemove(String route);
    
    abstract boolean matches(String route, String criteria);
    
    abstract void onResume();
    
    abstract boolean isActive();

    /** Opens the URL outside the map. */
    void openUrl(String url) throws java.io.IOException;
}
