package com.google.googlenav.android;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;

import app.consent.StatsReporter;

import com.google.android.maps.MapsActivity;

import app.directions.ChannelPacket;
import app.directions.ConfigBuilder;
import app.directions.Directions;
import app.directions.DirectionsRecord;
import app.directions.ListPacket;
import app.directions.NavSettings;
import app.directions.PairedSelection;
import app.directions.Panorama;
import app.directions.RouteDirections;
import app.directions.SourceSpec;
import app.directions.StringLookup;
import app.directions.Waypoint;

import proto.descriptors.MessageDescriptors;
import geo.Bounds;
import geo.E6Point;
import geo.ZoomLevel;
import map.Line;
import loading.UrlLoadListener;
import loading.UrlLoader;
import R.Log2;
import app.map.MapController;
import app.map.UIHelper;
import navigation.NavigationUri;
import proto.ProtoMessage;
import app.suggest.SuggestManager;
import app.ui.ActionResult;
import app.ui.DirectionsWizard;
import util.StringUtil;
import view.LayerManager;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Handles incoming intents based on data in the intent Uri. Delegates action
 * to MapController EXCEPT in the cases where activities are used, in which
 * case this class talks with the host.
 */
public class AndroidIntentHandler implements UrlLoadListener {

  public static final Uri CHECKIN_URI = Uri.parse("latitude://latitude/checkin");

  private final ActivityHost host;

  final MapController mapController;

  /**
   * Creates a {@link AndroidIntentHandler} given the controller to use and the
   * host.
   */
  public AndroidIntentHandler(ActivityHost host,
      MapController mapController) {
    this.host = host;
    this.mapController = mapController;
  }

  /**
   * Returns the int value of a parameter in sanitizer, or the default value if
   * the parameter is missing or non-integer.
   */
  private int getIntParam(UrlQuerySanitizer sanitizer, String name,
      int defaultValue) {
    try {
      String value = sanitizer.getValue(name);
      // A missing value keeps defaultValue, and a non-integer one leaves it unchanged through the
      // catch.
      defaultValue = (value != null) ? Integer.parseInt(value) : defaultValue;
    } catch (NumberFormatException e) {
      // Ignore, given defaultValue will be returned
    }
    return defaultValue;
  }

  /**
   * Reads placemark from intent
   *
   * @param intent The intent to read the placemark from.
   */
  private static Panorama readPlacemark(Intent intent) {
    // Returns null when the extra is absent or cannot be read.
    byte[] placemarkBytes = intent.getByteArrayExtra("placemark-proto");
    if (placemarkBytes != null) {
      DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(placemarkBytes));
      try {
        return Panorama.read(dataInputStream);
      } catch (IOException e) {
        // Ignore.
      }
    }

    return null;
  }

  /**
   * Parameters that carry no map content. A URL with only these still gets zoom and origin.
   */
  private static final Set knownParams =
      Collections.unmodifiableSet(new HashSet(Arrays.asList(new String[] {
        "client",
        "dc",
        "gl",
        "hl",
        "source",
        "tab",
        "utm_source",
      })));

  private static String getPlacemarkUrl(Intent intent) {
      return intent.getStringExtra("placemark-url");
  }

  /**
   * Removes cid and the subsequent numbers. The cid could either appear at
   * the beginning of the query string or a space followed by 'cid:xxxx'
   */
  public static String stripCidPrefix(String query) {
    int index;
    if (query.startsWith("cid:")) {
      index = 0;
    } else {
      index = query.indexOf(" cid:");
      if (index != -1) {
        index += 1;
      }
    }
    if (index == -1) {
      return query;
    }
    // end starts just past "cid:". For example, in "pizza cid:-123 x" index is 6 and end is 10,
    // and the loop below stops at 14.
    int end = index + "cid".length() + 1;
    // skip "-" in case of negative cid
    if (end < query.length() && query.charAt(end) == '-') {
      end++;
    }
    while (end < query.length() && Character.isDigit(query.charAt(end))) {
      end++;
    }
    String toReplace = query.substring(index, end);
    // toReplace holds only "cid:", an optional '-' and digits, so as a regex it matches itself
    // literally. Only its first occurrence is removed, and inner spaces are kept.
    return query.replaceFirst(toReplace, "").trim();
  }

  /**
   * Parses the uri and starts a search following the uri. The uri is of the
   * form of a geouri, for example:
   *
   * geo:37.863121,-122.309562 geo:78.200012,74.87987?q=query
   *
   * @param uri The Uri of geo scheme
   */
  private void parseGeoUri(Uri uri) {
    String ssp;
    try {
      ssp = uri.getEncodedSchemeSpecificPart();
    } catch (NullPointerException e) {
      throw new IllegalArgumentException("geouri not properly formatted.");
    }
    if (!"geo".equals(uri.getScheme())) {
      throw new IllegalArgumentException("geouri is not geo scheme.");
    }
    if (ssp == null) {
      throw new IllegalArgumentException("geouri link contains no body.");
    }
    // Parse the body of the geouri, which contains coordinates and queries.
    // The format is geo:lat_coordinate,lon_coordinate?QUERY
    String queries = null;
    String coords = null;
    int indexOfQuery = ssp.indexOf((int)'?');
    if (indexOfQuery == -1) {
      coords = ssp;
    } else {
      coords = ssp.substring(0, indexOfQuery);
      queries = ssp.substring(indexOfQuery + 1);
    }
    // Only the coordinate part is decoded. The query part is left for the sanitizer to parse.
    coords = UrlDecoder.decode(coords);

    // Parsing longitude and latitude coordinates.
    // Pattern is lat_coordinate,lon_coordinate,alt.
    int indexOfFirstComma = coords.indexOf((int)',');
    if (indexOfFirstComma < 0) {
      // Called if only one coordinate is passed in
      throw new IllegalArgumentException("Invalid geo uri: " + uri);
    }
    int indexOfSecondComma = coords.indexOf((int)',', indexOfFirstComma + 1);
    String latString, lngString;
    if (indexOfSecondComma >= 0) {
      // Truncate altitude coordinate if applicable
      coords = coords.substring(0, indexOfSecondComma);
    }
    latString = coords.substring(0, indexOfFirstComma);
    lngString = coords.substring(indexOfFirstComma + 1);
    int latE6 = 0;
    int lngE6 = 0;
    int span = 1000000; // 1e6
    try {
      latE6 = E6Point.parseCoordinate(latString);
      lngE6 = E6Point.parseCoordinate(lngString);
      // The span follows from the number of decimals given for the latitude.
      int indexOfDecimal = latString.indexOf('.');
      if (indexOfDecimal > 0) {
        // Span is 10^(7 - decimals of the latitude) in E6 units, so coarser input gives a wider
        // view. For example "37.863121" has 6 decimals (dot at 2, length 9): 10^0 = 1. "37.86"
        // gives 10^4 = 10000, about 0.01 degree. A negative sign shifts the dot and the length
        // alike, so it gives the same result.
        span = (int) Math.pow(10, indexOfDecimal - latString.length() + 7);
      }
    } catch (NumberFormatException e) {
      throw new IllegalArgumentException("Invalid geo uri: " + uri);
    }


    // Get the zoom level and query.  A point is expressed if either lat or lng
    // are not 0.
    UrlQuerySanitizerConfig sanitizer = new UrlQuerySanitizerConfig();
    int zoom = 0;
    if (queries != null) {
      sanitizer.parseQuery(queries);
      String zString = sanitizer.getValue("z");
      if (zString != null) {
        try {
          zoom = Integer.parseInt(zString);
        } catch (NumberFormatException e) {
          throw new IllegalArgumentException("Invalid geo uri: " + uri);
        }
      }
    }

    // If no point was specified, then begin search with the origin.
    boolean needZoomAndOrigin = false;
    // Exactly 0,0 counts as no point given, so the search starts from the origin rather than
    // moving the map.
    if (latE6 == 0 && lngE6 == 0) {
      needZoomAndOrigin = true;
    } else {
      mapController.setPendingMove(new E6Point(latE6, lngE6));
      if (zoom > 0) {
        mapController.setZoomLevel(zoom);
      } else {
        mapController.setSpan(span, span);
      }
    }

    if (queries != null) {
      String query = sanitizer.getValue("q");
      if (query != null) {
        String queryClientName = null;
        if (hasCidParam(query)) {
          queryClientName = stripCidPrefix(query);
          // A cid names the place itself, so the search runs directly even without a point. The
          // stripped query is passed as the client name.
          needZoomAndOrigin = false;
        }
        showQuery(query, queryClientName, null, -1, needZoomAndOrigin, false,
            false);
        return;
      } else {
        // cbp is not handled here.
        String cbp = sanitizer.getValue("cbp");
      }
    }
    // Reached only when there is no q. showQuery pauses on its own, so this covers the
    // coordinate-only case.
    mapController.saveAndPause();
  }

  private void runSearchRoute(String query, Line polylineGeometry) {
    // A route search carries no client name as its source.
    host.setPendingUrlWithSource(query, null /* source */);
    mapController.saveAndPause();
    ConfigBuilder builder = new ConfigBuilder()
        .setQuery(query)
        .setOffset(2)
        .setRoutePolyline(polylineGeometry);

    mapController.addChannel(builder.build());
  }

  private void showPlace(String query, String client, int onOpen, int onClose) {
    host.setPendingUrlWithSource(query, client);
    mapController.addChannel(new ConfigBuilder()
        .setQuery(query)
        .setMode(onOpen).setOffset(onClose)
        .setPrecision(0)
        .setTag(StringUtil.format(
            StringLookup.lookup(754),
            client))
        .build());
  }

  private void showQuery(String query, String queryClientName,
      Bounds cbppBounds, int maxOverlayHeight, boolean needZoomAndOrigin,
      boolean useInitWizard, boolean centeredSearch) {
    showQuery(query, queryClientName, cbppBounds, maxOverlayHeight, needZoomAndOrigin,
        useInitWizard, centeredSearch, null /* uiSource */);
  }

  private void showQuery(String query, String queryClientName,
      Bounds cbppBounds, int maxOverlayHeight, boolean needZoomAndOrigin,
      boolean useInitWizard, boolean centeredSearch, String uiSource) {
    host.setPendingUrlWithSource(query, queryClientName);
    mapController.saveAndPause();

    // Without a viewport, the search UI gets the query. Otherwise the search runs at once with the
    // given bounds.
    if (needZoomAndOrigin) {
      mapController.getSearchHost().startNavigation(query, queryClientName,
          new SourceSpec(2),
          maxOverlayHeight, maxOverlayHeight, useInitWizard, centeredSearch);
    } else {
      ConfigBuilder builder = new ConfigBuilder()
          .setQuery(query)
          .setOffset(2)
          .setLimit(maxOverlayHeight).setRadius(maxOverlayHeight)
          .setBounds(cbppBounds)
          .setVerbose(useInitWizard)
          .setCached(centeredSearch);
      if (!StringUtil.isNullOrEmpty(queryClientName)) {
        builder.setTag(StringUtil.format(
            StringLookup.lookup(754),
            queryClientName));
      }
      // A uiSource of "19" keeps the previous address search tab state.
      if (uiSource != null && uiSource.equals("19")) {
        builder.setStrict(true)
               .setVersion(2)
               .setPrecision(15);
      }
      mapController.addChannel(builder.build());
    }
  }

  private void showLatLngPlace(String saddr, String queryClientName,
      E6Point latLng, String title) {
    mapController.saveAndPause();
    mapController.showLatLngPlace(saddr, queryClientName, latLng, title);
  }

  private void showDirections(String saddr, String daddr, String dirflg,
      String myl) {
    mapController.saveAndPause();

    // myl names which end uses the empty waypoint. An empty address gives a null waypoint.
    Waypoint waypointA = "saddr".equals(myl)
        ? Waypoint.getEmpty()
        : StringUtil.isNullOrEmpty(saddr)
            ? null
            : Waypoint.ofQuery(saddr);
    Waypoint waypointB = "daddr".equals(myl)
        ? Waypoint.getEmpty()
        : StringUtil.isNullOrEmpty(daddr)
            ? null
            : Waypoint.ofQuery(daddr);

    // Bicycling ('b') is honored only when available. Any other or missing flag uses the saved
    // wizard mode, and the default case below also covers mode 0.
    int type = "w".equals(dirflg)
        ? 2
        : "r".equals(dirflg)
            ? 1
            : NavSettings.isFeatureEnabled() && "b".equals(dirflg)
                ? 3
                : "d".equals(dirflg)
                    ? 0
                    : DirectionsWizard.loadDirectionsMode();

    Directions directions = null;

    PairedSelection selection = new PairedSelection(waypointA, waypointB);

    switch (type) {
      case 1:
        directions = new ChannelPacket(selection,
            UIHelper.getInstance().getLayerSet());
        break;

      case 2:
        directions = new ListPacket(selection);
        break;

      case 3:
        directions = new DirectionsRecord(selection);
        break;

      default:
        directions = new RouteDirections(selection);
    }

    // The empty (my location) end is filled with the device position, once one is had.
    mapController.openRoute(directions);
  }

  private void showLocalSearch(String query, String client,
      boolean centeredSearch) {
    host.setPendingUrlWithSource(query, client);
    mapController.saveAndPause();
    // A centered search queues its action before the search is started.
    if (centeredSearch) {
      mapController.post(new ActionResult(14));
    }
    ConfigBuilder configBuilder = new ConfigBuilder()
        .setQuery(query)
        .setOffset(2)
        .setEnabled(false)
        .setVerbose(centeredSearch);
    if (!StringUtil.isNullOrEmpty(client)) {
      configBuilder.setTag(StringUtil.format(
          StringLookup.lookup(754),
          client));
    }
    mapController.addChannel(configBuilder.build());
  }

  /** @return whether the parsed query contains variables that we don't use. */
  private boolean hasUnknownParams(UrlQuerySanitizer sanitizer) {
    for (Iterator it = sanitizer.getParameterSet().iterator(); it.hasNext(); ) {
      if (!knownParams.contains(it.next())) {
        return true;
      }
    }
    return false;
  }

  private int[] getLatLngParam(UrlQuerySanitizer sanitizer, String name) {
    try {
      String value = sanitizer.getValue(name);
      if (value == null) {
        return null;
      }
      int[] result = new int[2];
      int pos = value.indexOf(',');
      // With no comma, pos is -1 and substring throws IndexOutOfBoundsException, so null is
      // returned. A valid pair like "37.5,-122.1" gives two E6 ints.
      result[0] = E6Point.parseCoordinate(value.substring(0, pos));
      result[1] = E6Point.parseCoordinate(value.substring(pos + 1));
      return result;
    } catch (NumberFormatException e) {
      // Will return null
    } catch (IndexOutOfBoundsException e) {
      // Will return null
    }
    return null;
  }

  private String getLatLngString(UrlQuerySanitizer sanitizer, String name) {
    String s = sanitizer.getValue(name);
    if (s != null) {
      String[] tokens = s.split(",");
      // Three tokens return the third and one token returns the whole value. Any other count, such
      // as two, returns null.
      if (tokens.length == 3) {
        return tokens[2];
      } else if (tokens.length == 1) {
        return tokens[0];
      }
    }
    return null;
  }

  private void waitForActivity() {
    Object monitor = new Object();
    // The post happens while holding the monitor. A posted runnable that synchronizes on it to
    // notify cannot do so before wait releases the lock. An interrupt just ends the wait early.
    synchronized(monitor) {
      host.getViewHost().post(new NotifyRunnable(this, monitor));
      try {
        monitor.wait();
      } catch (InterruptedException e) {
        // Just continue
      }
    }
  }

  /**
   * Performs the work to handle an intent with a Maps URL.
   *
   * @return   {@code true}  if we processed the intent and uri
   *           {@code false} if we didn't because the uri doesn't make sense
   */
  private boolean handleMapsUri(Uri maps) {
    boolean result = true;

    if ((maps.getPath() != null) && maps.getPath().startsWith("/u/m/")) {
      // Launch My Maps
      result = loadKmlAsync(maps);
    } else {
      String query = "";
      try {
        query = maps.getEncodedQuery();
      } catch (NullPointerException e) {
        throw new IllegalArgumentException("Uri not properly formatted.");
      }
      if (query == null) query = "";

      boolean needZoomAndOrigin = maps.getPath().equals("/latitude");
      if (needZoomAndOrigin) {
        host.showLatitudeList(mapController.getMapPanel());
      }

      /*
       * First parse with unregistered parameters allowed to find out whether
       * the query has parameters we don't know, then parse again without them.
       */
      UrlQuerySanitizer sanitizer = newSanitizer();
      // The first pass keeps unregistered parameters only to detect unknown ones. If every
      // parameter is in knownParams, the view is treated as needing zoom and origin. The second
      // pass reparses without them.
      sanitizer.setAllowUnregisteredParamaters(true);
      sanitizer.parseQuery(query);
      if (!hasUnknownParams(sanitizer)) {
        needZoomAndOrigin = true;
      }

      sanitizer.setAllowUnregisteredParamaters(false);
      sanitizer.parseQuery(query);

      // Latitude public location updates.
      if ("com.google.latitudepublicupdates".equals(sanitizer.getValue("lci"))) {
        host.showLatitudePublicUpdates(mapController.getMapPanel());
        needZoomAndOrigin = true;
      }

      String cbll = sanitizer.getValue("cbll");
      if (cbll != null) {
        StringBuilder streetViewStringBuilder =
            new StringBuilder("google.streetview").append(':');
        streetViewStringBuilder.append("cbll=").append(cbll);
        String cbp = sanitizer.getValue("cbp");
        if (cbp != null) {
          streetViewStringBuilder.append('&').append("cbp=").append(cbp);
        }
        String panoId = sanitizer.getValue("panoid");
        if (panoId != null) {
          streetViewStringBuilder.append('&').append("panoid=").append(panoId);
        }
        try {
          mapController.getNavigationRoot().openUrl(streetViewStringBuilder.toString());
        } catch (IOException ioe) {
          Log2.error("ANDROID_INTENT", ioe);
          result = false;
        }
      } else {
        // Handle the navigation link.
        String navFlag = sanitizer.getValue("nav");
        if ((navFlag != null) && (navFlag.equals("1"))
            && NavSettings.getInstance().isNavEnabled()) {
            String navUrl = NavigationUri.buildSearchUri(sanitizer
                .getValue("daddr"),
                getLatLngParam(sanitizer, "sll") != null
                ? sanitizer.getValue("sll") : null,
                    getLatLngParam(sanitizer, "sspn") != null
                    ? sanitizer.getValue("sspn") : null);
            try {
              mapController.getNavigationRoot().openUrl(navUrl);
            } catch (IOException ioe) {
              Log2.error("ANDROID_INTENT", ioe);
              // A failed navigation link ends handling at once. A successful one falls through to
              // the search and directions handling below.
              return false;
            }
        }

        String t = sanitizer.getValue("t");
        if ("k".equals(t) || "h".equals(t)) {
          // This overwrites any earlier needZoomAndOrigin with the result of setMapType.
          needZoomAndOrigin = mapController.setMapType(1);
        } else if ("m".equals(t)) {
          needZoomAndOrigin = mapController.setMapType(0);
        }

        String saddr = sanitizer.getValue("saddr");
        String daddr = sanitizer.getValue("daddr");
        String dirflg = sanitizer.getValue("dirflg");
        String myl = sanitizer.getValue("myl");

        String q = sanitizer.getValue("q");
        String qNear = sanitizer.getValue("near");
        if (q != null) {
          StringBuilder queryBuilder = new StringBuilder();
          queryBuilder.append(q);
          if (qNear != null) {
            queryBuilder.append(" near ").append(qNear);
          }
          // The 'sll' and 'sspn' parameters are viewport hints in degrees in
          // the form <latitude, longitude>.
          int[] searchPoint = getLatLngParam(sanitizer, "sll");
          Bounds cbppBounds = (searchPoint != null)
        		  ? new Bounds(
        				  new E6Point(searchPoint[0], searchPoint[1]),
        				  ZoomLevel.of(10),
        				  0,
        				  false)
        		  : null;
      	  int[] spnValue = getLatLngParam(sanitizer, "sspn");
      	  // The latitude part of sspn, in E6 units, is used as the overlay height. It is -1 when
      	  // sspn is absent or invalid.
      	  int maxOverlayHeight = (spnValue != null) ? spnValue[0] : -1;
          String queryClientName = null;
          if (!hasCidParam(q)) {
            String cid = sanitizer.getValue("cid");
            if (cid == null) {
              cid = getLatLngString(sanitizer, "latlng");
            }
            if (cid != null) {
              queryClientName = q;
              // queryClientName keeps the plain query, and the cid or the latlng token is appended
              // so the search resolves that entity.
              q = q + " cid:" + cid;
            }
          } else {
            queryClientName = stripCidPrefix(q);
          }
          boolean useInitWizard = "1".equals(sanitizer.getValue("iwd"));

          // A cid query with no sll viewport goes to the local search. Otherwise the search uses
          // the viewport when one is given.
          if ((searchPoint == null) && hasCidParam(q)) {
            showLocalSearch(q, queryClientName, useInitWizard);
          } else {
            showQuery(q, queryClientName, cbppBounds, maxOverlayHeight,
                searchPoint == null, useInitWizard, false /* centeredSearch */);
          }
        } else if ((saddr != null) || (daddr != null)) {
          showDirections(saddr, daddr, dirflg, myl);
        } else if (sanitizer.getValue("msid") != null) {
          openMyMap(maps);
        } else {
          // Map intents may contain initial viewport hints.
          // The 'll' and 'spn' parameters are in degrees in the form <latitude,
          // longitude>. 'z' is an integer zoom level.
          int[] initCenter = getLatLngParam(sanitizer, "ll");
          int[] initSpn = getLatLngParam(sanitizer, "spn");
          int initZoom = getIntParam(sanitizer, "z", -1);
          if (initCenter != null) {
            E6Point center = new E6Point(initCenter[0], initCenter[1]);
            mapController.setPendingMove(center);
            needZoomAndOrigin = true;
          }
          if (initSpn != null) {
            mapController.setSpan(initSpn[0], initSpn[1]);
            needZoomAndOrigin = true;
          }
          // If both 'spn' and 'z' are given, 'spn' overrides 'z'.
          if (initSpn == null && initZoom >= 0) {
            mapController.setZoomLevel(initZoom);
            needZoomAndOrigin = true;
          }
          String layer = sanitizer.getValue("layer");
          if (layer != null && layer.indexOf('t') >= 0) {
            mapController.setTrackingEnabled(true);
            needZoomAndOrigin = true;
          }
          // Pausing only when some hint was applied keeps the map view ready for it.
          if (needZoomAndOrigin) {
            mapController.saveAndPause();
          } else {
            // Nothing usable was found. Returning false lets handleViewIntent keep -1, and
            // handleIntent then falls back to another activity.
            result = false;
          }
        }
      }
    }
    return result;
  }

  private static boolean hasCidParam(String query) {
    // "cid:" counts only at the start or after a space, so "xcid:" elsewhere is not a cid.
    return query.startsWith("cid:") ||
        (query.indexOf(" cid:") != -1);
  }

  /**
   * Tries to handle the given intent.
   *
   * <p>Assumes that {@code intent} is of type {@code Intent.ACTION_VIEW}.
   *
   * @return    a constant indicating what kind of UI is required
   *            {@code -1} indicates intent failed or requires an activity
   *            {@code -2} indicates already handled
   */
  protected int handleViewIntent(Intent intent) {
    int result = -1;
    // Parse failures in the helpers below, including NumberFormatException, surface as
    // IllegalArgumentException and end here.
    try {
      String type = host.getIntentType(intent);

      if ("vnd.android.cursor.item/postal-address".equals(type) ||
          "vnd.android.cursor.item/postal-address_v2".equals(type)) {
        // This is a contact postal address
        showQuery(host.getQueryFromUri(intent.getData()), null, null, -1, false, false, false);
        return 18;
      } else if ("geo".equals(intent.getScheme())) {
        parseGeoUri(intent.getData());
        return 20;
      } else if ("http".equals(intent.getScheme())) {
        // A KML content type is checked first, so such URLs never go through handleMapsUri.
        if ("application/vnd.google-earth.kml+xml".equals(type)) {
          // Open a KML file from a remote server.
          String kmlUrl = intent.getData().toString();
          showPlace(kmlUrl, kmlUrl, 2, 2);
          result = 19;
        } else if (handleMapsUri(intent.getData())) {
          result = 19;
        }
      } else if ("latitude".equals(intent.getScheme())) {
        result = handleLatitudeIntent(intent);
      } else if ("google.layeritemdetails".equals(intent.getScheme())) {
        result = (handleLayerItemDetails(intent.getData()) ?
            24 : -1);
      } else if ("google.businessdetails".equals(intent.getScheme())) {
        Panorama placemark = readPlacemark(intent);
        if (placemark != null) {
          mapController.saveAndPause();
          host.showBusinessDetails(placemark);
          result = -2;
        } else {
          String url = getPlacemarkUrl(intent);
          if (url != null) {
            mapController.saveAndPause();
            host.setPendingUrl(url);
            result = -2;
          }
        }
      } else if ("google.businessratings".equals(intent.getScheme())) {
        Panorama placemark = readPlacemark(intent);
        if (placemark != null) {
          mapController.saveAndPause();
          host.showBusinessRatings(placemark);
          result = -2;
        } else {
          String url = getPlacemarkUrl(intent);
          if (url != null) {
            mapController.saveAndPause();
            host.setPendingUrl(url);
            result = -2;
          }
        }
      } else if ("google.recommendations".equals(intent.getScheme())) {
        mapController.saveAndPause();
        UrlQuerySanitizer sanitizer =
            new UrlQuerySanitizer(intent.getDataString());
        String zoomLevel = sanitizer.getValue("z");
        if (zoomLevel != null) {
          // A non-numeric z throws NumberFormatException, a subclass of IllegalArgumentException.
          // The catch below then turns it into -1, after saveAndPause has already run.
          int z = Integer.parseInt(zoomLevel, 10);
          mapController.setZoomLevel(z);
        }
        int[] center = getLatLngParam(sanitizer, "ll");
        // getLatLngParam returns either null or two entries.
        if (center != null && center.length == 2) {
          mapController.setPendingMove(new E6Point(center[0], center[1]));
        }
        host.showRecommendations();
        result = -2;
      }
    } catch (IllegalArgumentException iae) {
      // Show nothing on invalid input.
      result = -1;
    }
    return result;
  }

  private UrlQuerySanitizer newSanitizer() {
    return new MapsUrlSanitizer();
  }

  private boolean loadKmlAsync(Uri kmlUri) {
    UrlLoader urlLoader = new UrlLoader(kmlUri.toString(), this);
    mapController.postResult(StringLookup.lookup(390), urlLoader,
        new ActionResult(0), 0L);
    // Always returns true. A load failure is reported later through onLoadError.
    urlLoader.load();
    return true;
  }

  /**
   * Attempt to handle intents which we do not directly support.
   *
   * @param intent Intent whose action or scheme we do not handle directly.
   */
  private void fallbackToActivity(Intent intent) {
    Log2.log((short) 52, "x", intent.toString());

    if (host.startNextMatchingActivity(intent)) {
      return;
    }

    mapController.showMessage(StringLookup.lookup(116));
  }

  private void openMyMap(Uri uri) {
    Uri.Builder builder = uri.buildUpon();
    String outputParam = uri.getQueryParameter("output");
    // A missing output is set to kml. Any other output throws, which handleViewIntent turns into
    // -1.
    if (outputParam == null) {
      builder.appendQueryParameter("output", "kml");
    } else if (!outputParam.equals("kml")) {
      throw new IllegalArgumentException("Cannot load My Maps with "
          + "output=" + outputParam);
    }
    showPlace(builder.build().toString(), uri.toString(),
        9,
        3);
  }

  private int handleLatitudeIntent(Intent intent) {
    // Dismiss hosted views before showing new content.
    mapController.saveAndPause();

    LayerManager layerManager = mapController.getMapPanel();
    Uri uri = intent.getData();
    String path = uri.getPath();
    if ("/list".equals(path)) {
      host.showLatitudeList(layerManager);
    } else if (path.startsWith("/map")) {
      host.showLatitudeMap(layerManager);
    } else if (path.startsWith("/friends/location")) {
      String deviceNickname = uri.getLastPathSegment();
      host.showFriendLocation(layerManager, deviceNickname);
    } else if (path.startsWith("/friends/profile")) {
      String deviceNickname = uri.getLastPathSegment();
      host.showFriendProfile(layerManager, deviceNickname);
    } else if (path.startsWith("/checkin")) {
      // Check-in links need no further handling here.
    } else {
      host.showLatitudeMap(layerManager);
    }

    // The opt-in is reported only when the extra is present and true.
    if (intent.hasExtra(
        "com.google.googlenav.android.appwidget.friends.FriendsAppWidgetUpdateService.EXTRA_SIGN_IN") &&
        intent.getBooleanExtra(
            "com.google.googlenav.android.appwidget.friends.FriendsAppWidgetUpdateService.EXTRA_SIGN_IN", false)) {
      // Report the status of user opt-in.
      StatsReporter.reportWs();
    }
    // Every latitude path, including /checkin, reports the same UI code.
    return 26;
  }

  private boolean handleLayerItemDetails(Uri data) {
    String ssp;
    try {
      ssp = data.getEncodedSchemeSpecificPart();
    } catch (NullPointerException e) {
      throw new IllegalArgumentException(
          "google.layeritemdetails uri not properly formatted.");
    }
    if (ssp != null) {
      // Expected form: title,clientData,lat,lng[,extra]. Tokens after the fifth are ignored, and a
      // bad coordinate returns false.
      String[] tokens = ssp.split(",");
      if (tokens.length >= 4) {
        String title = UrlDecoder.decode(tokens[0]);
        String clientData = UrlDecoder.decode(tokens[1]);
        E6Point latLng;
        try {
          int lat = E6Point.parseCoordinate(tokens[2]);
          int lng = E6Point.parseCoordinate(tokens[3]);
          latLng = new E6Point(lat, lng);
        } catch (NumberFormatException e) {
          latLng = null;
        }
        String extra = tokens.length >= 5 ? UrlDecoder.decode(tokens[4]) : "";
        if (!StringUtil.isNullOrEmpty(title) &&
            !StringUtil.isNullOrEmpty(clientData) &&
            latLng != null) {
          // The decoded fields are passed in token order, with the fifth token or "" last.
          showLatLngPlace(title, clientData, latLng, extra);
          return true;
        }
      }
    }
    return false;
  }


  /**
   * Tries to handle the intent of the host.
   *
   * @return    a constant indicating what kind of UI is required
   *            {@code -1} indicates intent failed
   *            {@code -2} indicates already handled (pause)
   */
  public int handleIntent() {
    Intent intent = host.getIntent();
    if (intent == null) {
      return -1;
    }

    String action = intent.getAction();
    if (action == null) {
      return -1;
    }

    // A plain launch gets the normal startup with no fallback activity.
    if (action.equals(Intent.ACTION_MAIN)) {
      // Starting the Activity without any Intent input should result in a
      // normal UI startup.
      return -1;
    }

    if (action.equals(Intent.ACTION_SEARCH)) {
      String source = intent.getStringExtra(SearchManager.QUERY);

      // A missing query becomes the empty string, so the search still runs.
      String query = (source == null) ? "" : StringUtil.normalizeQuery(source, true, true, false);
      String queryClientName = intent.getStringExtra("intent_extra_data_key");

      boolean hasOverlay = mapController.getOverlayHost().hasOverlay();
      // Missing or null app data means no viewport hint came with the search, so showQuery goes
      // through the zoom-and-origin path.
      boolean noAppData = !intent.hasExtra(SearchManager.APP_DATA) ||
          (intent.getBundleExtra(SearchManager.APP_DATA) == null);

      Line polylineGeometry = null;
      boolean skipSearchWizard = false;
      String uiSource = null;  // Source of the map intent

      if (!noAppData) {
        Bundle appData = intent.getBundleExtra(SearchManager.APP_DATA);
        Set<String> keys = appData.keySet();
        if (keys.contains("centerLatitude") &&
            keys.contains("centerLongitude")) {
          int lat = appData.getInt("centerLatitude");
          int lng = appData.getInt("centerLongitude");
          mapController.setPendingMove(new E6Point(lat, lng));
        }

        // An explicit zoomLevel wins over the two span values.
        if (keys.contains("zoomLevel")) {
          mapController.setZoomLevel(appData.getInt("zoomLevel"));
        } else if (keys.contains("latitudeSpan") &&
            keys.contains("longitudeSpan")) {
          int latSpan = appData.getInt("latitudeSpan");
          int lngSpan = appData.getInt("longitudeSpan");
          mapController.setSpan(latSpan, lngSpan);
        }

        // A 'routePolyline' byte array in the app data requests a route
        // instead of a point search.
        if (keys.contains("routePolyline")) {
          try {
            final ProtoMessage polyShape =
              new ProtoMessage(MessageDescriptors.polyShape);

            byte[] polyline = appData.getByteArray("routePolyline");
            if (polyline != null) {
              polyShape.parse(polyline);
              final int routeTag = polyShape.getInt(1);
              // Only a shape whose field 1 equals 2 yields a route polyline. Other shapes, or a
              // parse failure, leave a plain point search.
              if (routeTag == 2) {
                polylineGeometry =
                  Line.fromBytes(polyShape.getBytes(3));
              }
            }
          } catch (IOException e) {
            // Malformed polyshape, fall back to a plain search.
          }
        }

        if (keys.contains("skipSearchWizardOnBack")) {
          skipSearchWizard = appData.getBoolean(
              "skipSearchWizardOnBack");
        }

        if (keys.contains("searchNearBy")) {
          // This is appended after normalization, so the " loc:" part is not normalized.
          query += " loc:" + appData.getString("searchNearBy");
        }

        if (keys.contains("searchUiSource")) {
          uiSource = appData.getString("searchUiSource");
        }
      }

      if (polylineGeometry == null) {
        SuggestManager.getInstance().logSuggestion(query, "s");
        showQuery(query, queryClientName, null, -1, noAppData, false,
            hasOverlay /* centeredSearch */, uiSource);
      } else {
        runSearchRoute(query, polylineGeometry);
      }

      // The queued action runs after the search unless the caller asked to skip it on back.
      if (!skipSearchWizard) {
        mapController.post(
            new ActionResult(5));
      }

      return 21;
    }

    // Any action other than MAIN, SEARCH or VIEW goes straight to the fallback.
    if (!action.equals(Intent.ACTION_VIEW)) {
      fallbackToActivity(intent);
      return -1;
    }

    // If we got here, it is ACTION_VIEW

    int result = handleViewIntent(intent);
    // Only -1 falls back to another activity. -2 and the UI codes are final.
    if (result == -1) {
      fallbackToActivity(intent);
    }
    return result;

  }

  // start UrlLoadListener methods

  /**
   * Called when a resource has been loaded and needs to be handled.
   */
  @Override
  public void onLoadUrl(String url, String contentType) {
    waitForActivity();

    // The second argument, not url, is parsed as the Uri to view. This runs after waiting on the
    // map view.
    Uri uri = Uri.parse(contentType);
    Intent i = new Intent(Intent.ACTION_VIEW, uri);
    i.setClass(host.getMapsActivity(), MapsActivity.class);
    host.startActivity(i);
  }

  /** Called when a resource fails to load and needs to be handled. */
  @Override
  public void onLoadError(String url, Exception e) {
    Log2.log((short) 52, "f", url);
    // The message is shown before waiting on the map view.
    mapController.showMessage(StringLookup.lookup(116));
    waitForActivity();
  }
  // end UrlLoadListener methods
}
