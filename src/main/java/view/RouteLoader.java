/*
 * Produces a route Component, either without arguments or for a given Panorama.
 */
package view;

import app.directions.Panorama;
import model.Component;

public abstract interface RouteLoader {
    public abstract Component loadRoute();

    public abstract Component loadRouteFor(Panorama target);
}
