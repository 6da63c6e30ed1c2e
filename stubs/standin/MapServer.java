package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;
import proto.FieldSchema;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

/**
 * A stand-in for the maps server, for running and testing the program where the real server
 * can't be had. It speaks the request queue's protocol (net.RequestQueue): one POST holds, for
 * each request, its type (short), the length of its body (int) and the body; the reply holds the
 * same three parts for each request, in the same order. Each request is decoded with the
 * project's own codec (proto.ProtoMessage and the layouts in proto.descriptors) and answered from
 * it and from a small data file (places.txt next to this file: a dozen places in one city and
 * three friends with their last places).
 *
 * Answered as the program's readers expect: tiles (tiles.TileDataRequest: a solid image for map,
 * satellite and traffic tiles, each kind its own colour, valid empty vector tiles, and the 2D
 * map's traffic lines along the roads between the data file's places), search
 * and layer searches (type 46: the places whose name or category matches the query, or whose
 * whole address is the query, nearest the viewport first, each with its number in the data file as its cid; a search of kind 7 gets the friends with their places, when it names an account), navigation routes (type 28: straight legs from the start to the end through
 * the nearest places, each step's distance and the times computed from the coordinates, labelled
 * by the first place they pass), the
 * friends list (type 44), location reports (type 41) and updates (type 32: kept, the friends list
 * then holds the reporter too; answered with the data file's reporting settings), marker and
 * layer item details (37), a place's details by its name (80),
 * uploads (9), posted items and check-ins (64, 65), stops by id or
 * between two points (81, 82), consent (71), map shift coefficients (53), the account requests'
 * code-and-status replies, invites (47: kept), timeouts (84), time ranges (234), the feature
 * flags a maps client gets (75) and where navigation is available (73: around the places). Every
 * other type gets the
 * plainest reply its reader takes: an empty framed message.
 *
 * Start it with {@code java -cp target/classes standin.MapServer PORT [DATA_FILE]}.
 */
public class MapServer {
  /** The tile request's type (tiles.TileDataRequest.TYPE). */
  static final int TYPE_TILE = 150;
  static final int TYPE_SEARCH = 46;
  static final int TYPE_ROUTE = 28;
  static final int TYPE_FRIENDS = 44;
  static final int TYPE_REPORT = 41;
  /** Places near a fix (app.consent.LocationReportRequest, the hotpot widget's question). */
  static final int TYPE_NEARBY = 63;
  /** app.consent.LocationUpdateRequest: the location is kept, the reporting settings answered. */
  static final int TYPE_LOCATION_UPDATE = 32;
  /** Marker and layer item details (MarkerDetailsProtocol, LayerEventHandler's details). */
  static final int TYPE_DETAILS = 37;
  /** app.directions.StatusRequest: a place's details by its name (the places widget's). */
  static final int TYPE_PLACE_STATUS = 80;
  /** upload.UploadRequest's type. */
  static final int TYPE_UPLOAD = 9;
  /** app.directions.DirectionsRequest: a named item posted, answered with its activity. */
  static final int TYPE_POST = 64;
  /** app.directions.CheckInPacket. */
  static final int TYPE_CHECK_IN = 65;
  /** app.directions.TripQuery: one stop by id (81), the stops between two points (82). */
  static final int TYPE_STOP = 81;
  static final int TYPE_STOPS_BETWEEN = 82;
  /** The consent tasks (app.consent.AbstractConsentTask) and ActionPacket. */
  static final int TYPE_CONSENT = 71;
  /** server.ShiftCoefficientCache. */
  static final int TYPE_SHIFT = 53;
  /** app.consent.TimeoutRequest. */
  static final int TYPE_TIMEOUT = 84;
  /** app.consent.TimeRangePacket. */
  static final int TYPE_TIME_RANGE = 234;
  /**
   * app.directions.FeatureRestrictionsRequest: where each asked feature is available (channel 1,
   * navigation: the area around the data file's places).
   */
  static final int TYPE_RESTRICTIONS = 73;
  /** The feature channel navigation checks (FeatureRestrictions.applyRestriction(1, ...)). */
  static final int CHANNEL_NAVIGATION = 1;
  /** The version of the navigation area handed out; a client that holds it gets no area again. */
  static final int AREA_VERSION = 1;
  /** The navigation area's margin around the places, in micro-degrees (about 500 m). */
  static final int AREA_MARGIN_E6 = 5000;
  /** serverconfig.ServerParamsUpdate: the client's server-controlled parameters. */
  static final int TYPE_SERVER_PARAMS = 75;
  /** The parameter entry that carries the feature flags (ServerControlledParametersManager). */
  static final int PARAMS_FEATURE_FLAGS = 2;
  /** The version of the feature flags this server hands out. */
  static final long FLAGS_VERSION = 1;
  /** The feature flags message's flags, tags 1 to 23 (serverconfig.ServerFeatureFlags). */
  static final int FLAG_COUNT = 23;

  /** A search of this kind (tag 1) asks for the friends' places (app.consent.PollScheduler). */
  static final int KIND_FRIENDS = 7;
  /**
   * app.consent.HistoryUpdatePacket, which InviteActivity's invite (InviteResultRequest) is: the
   * addresses to invite at tag 2.
   */
  static final int TYPE_INVITE = 47;

  /** Tile kinds, as tiles.TileDataRequest names them. */
  private static final int KIND_MAP_2D = 2;
  private static final int KIND_SATELLITE = 3;
  private static final int KIND_TRAFFIC = 4;
  private static final int KIND_SATELLITE_2D = 6;
  private static final int KIND_TERRAIN_2D = 7;
  /** The traffic lines over a 2D map tile (map.TrafficSource). */
  private static final int KIND_TRAFFIC_LINES = 5;
  /** The reply's format of lines (tiles.TileDataRequest.FORMAT_LINES). */
  private static final int FORMAT_LINES = 3;
  /** The widths of a traffic line and of the white-ish edge under it, in pixels. */
  private static final int TRAFFIC_WIDTH = 6;
  private static final int EDGE_WIDTH = 8;

  private static final Color MAP_COLOUR = new Color(0xF2, 0xEF, 0xE9);
  private static final Color SATELLITE_COLOUR = new Color(0x3B, 0x5E, 0x2B);
  private static final Color TRAFFIC_COLOUR = new Color(0x30, 0xB0, 0x30);

  /** Driving speed in the city, in metres a second, that route times are computed with. */
  private static final double SPEED = 40 / 3.6;

  /** Speed in traffic, in metres a second: a route asked with traffic (tag 27) is delayed to it. */
  private static final double TRAFFIC_SPEED = 25 / 3.6;

  /** Via places a route passes through at most. */
  private static final int MAX_VIAS = 3;

  /** How far ahead of a step its guidance prompt is given, in metres. */
  private static final int PROMPT_METRES = 100;

  /** One place of the data file, or a friend with the place of their last fix. */
  static final class Place {
    final String name;
    final String address;
    final String category;
    final int latE6;
    final int lngE6;
    final long time;

    Place(String name, String address, String category, int latE6, int lngE6, long time) {
      this.name = name;
      this.address = address;
      this.category = category;
      this.latE6 = latE6;
      this.lngE6 = lngE6;
      this.time = time;
    }
  }

  private final List<Place> places = new ArrayList<Place>();
  private final List<Place> friends = new ArrayList<Place>();
  /** The locations reported to the server (type 41), by the reporter's session cookie. */
  private final Map<String, Place> reported = new HashMap<String, Place>();
  private final Map<Integer, byte[]> images = new HashMap<Integer, byte[]>();
  /** The addresses invited so far (type 47, tag 2). */
  private final List<String> invited = new ArrayList<String>();
  /**
   * The reporting settings of the data file's "reporting" line: own interval (-1 none), moving
   * and still intervals, sampling delay (ms), GPS and step flags (0/1), step speed limit (m/s).
   */
  private long[] reporting;
  /** Items posted so far (type 64); their ids count on from it. */
  private int posts;
  /** The photo the last post carried (its attachment's bytes), or null. */
  private byte[] postedPhoto;
  private HttpServer server;

  /**
   * @param data the data file: lines "place, name, address, category, latitude, longitude",
   *     "friend, name, email, latitude, longitude, time" and "reporting, own interval, moving,
   *     still, sampling, GPS, step, step speed", tab-separated; # starts a comment
   */
  public MapServer(File data) throws IOException {
    BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(data), "UTF-8"));
    try {
      String line;
      while ((line = in.readLine()) != null) {
        if (line.trim().length() == 0 || line.startsWith("#")) {
          continue;
        }
        String[] f = line.split("\t");
        if (f[0].equals("place")) {
          places.add(new Place(f[1], f[2], f[3], e6(f[4]), e6(f[5]), 0));
        } else if (f[0].equals("friend")) {
          friends.add(new Place(f[1], f[2], "friend", e6(f[3]), e6(f[4]), Long.parseLong(f[5])));
        } else if (f[0].equals("reporting")) {
          reporting = new long[7];
          for (int i = 0; i < 7; i++) {
            reporting[i] = Long.parseLong(f[i + 1]);
          }
        }
      }
    } finally {
      in.close();
    }
  }

  private static int e6(String degrees) {
    return (int) Math.round(Double.parseDouble(degrees) * 1e6);
  }

  /** The data file next to this source file, from the project's root. */
  public static File defaultData() {
    return new File("stubs/standin/places.txt");
  }

  /** Starts serving on the port (0 for a free one) of the loopback address. */
  public MapServer start(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", exchange -> handle(exchange));
    server.start();
    return this;
  }

  /** The address to point the "ServerAddress" setting (or a RequestQueue) at. */
  public String getUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  public void stop() {
    server.stop(0);
  }

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
    File data = args.length > 1 ? new File(args[1]) : defaultData();
    MapServer stand = new MapServer(data).start(port);
    System.out.println("Maps server stand-in at " + stand.getUrl());
  }

  private void handle(HttpExchange exchange) throws IOException {
    try {
      byte[] reply;
      try {
        String cookie = exchange.getRequestHeaders().getFirst("X-Cookie");
        // A signed-in client names its account (RequestQueue.setAccountKey).
        boolean signedIn = exchange.getRequestHeaders().getFirst("X-Account") != null;
        DataInputStream in = new DataInputStream(exchange.getRequestBody());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        while (true) {
          int type;
          try {
            type = in.readShort();
          } catch (java.io.EOFException end) {
            break;
          }
          byte[] body = new byte[in.readInt()];
          in.readFully(body);
          byte[] answer = type == TYPE_SEARCH && !signedIn ? answerSignedOut(body)
              : answer(type, body, cookie);
          out.writeShort(type);
          out.writeInt(answer.length);
          out.write(answer);
        }
        reply = bytes.toByteArray();
      } catch (IOException | RuntimeException e) {
        byte[] message = String.valueOf(e).getBytes("UTF-8");
        exchange.sendResponseHeaders(400, message.length);
        exchange.getResponseBody().write(message);
        return;
      }
      exchange.getResponseHeaders().set("Content-Type", "application/binary");
      exchange.sendResponseHeaders(200, reply.length);
      OutputStream body = exchange.getResponseBody();
      body.write(reply);
    } finally {
      exchange.close();
    }
  }

  /**
   * A search asked without an account: the friends' places (kind 7) are refused with status 6, the
   * status SearchResult.isFailed reads (FriendsLayer then signs out); other searches are answered.
   */
  byte[] answerSignedOut(byte[] body) throws IOException {
    ProtoMessage search = decode(MessageDescriptors.searchRequest, body);
    if (search.getInt(1) != KIND_FRIENDS) {
      return framed(answerSearch(search));
    }
    ProtoMessage reply = new ProtoMessage(MessageDescriptors.searchReply);
    ProtoMessage response = reply.createChild(1);
    response.setInt(1, 6);
    reply.setMessage(1, response);
    return framed(reply);
  }

  /** The reply to one request. */
  byte[] answer(int type, byte[] body, String cookie) throws IOException {
    switch (type) {
      case TYPE_TILE:
        return answerTile(body);
      case TYPE_SEARCH: {
        ProtoMessage search = decode(MessageDescriptors.searchRequest, body);
        return framed(search.getInt(1) == KIND_FRIENDS ? answerFriendPlaces(search, cookie)
            : answerSearch(search));
      }
      case TYPE_INVITE:
        return framed(answerInvite(decode(MessageDescriptors.HISTORY_UPDATE_REQUEST, body)));
      case TYPE_ROUTE:
        return framed(answerRoute(decode(MessageDescriptors.requestDescriptor, body)));
      case TYPE_FRIENDS:
        return framed(answerFriends());
      case TYPE_NEARBY:
        return framed(answerNearby(decode(MessageDescriptors.LOCATION_REPORT_REQUEST, body)));
      case TYPE_REPORT:
        keepReport(body, cookie);
        ProtoMessage reportReply = new ProtoMessage(MessageDescriptors.responseMessage);
        reportReply.setInt(1, 0);
        return framed(reportReply);
      case TYPE_LOCATION_UPDATE:
        return framed(answerLocationUpdate(decode(MessageDescriptors.LOCATION_UPDATE_REQUEST, body),
            cookie));
      case TYPE_DETAILS:
        return framed(answerDetails(decode(MessageDescriptors.placeReference, body)));
      case TYPE_PLACE_STATUS:
        return framed(answerPlaceStatus(decode(MessageDescriptors.STATUS_REQUEST, body)));
      case TYPE_UPLOAD:
        // upload.UploadRequest reads a bare int status: 0, taken.
        return new byte[4];
      case TYPE_POST:
        return framed(answerPost(decode(MessageDescriptors.directionsEnvelope, body), cookie));
      case TYPE_CHECK_IN:
        return framed(answerCheckIn(decode(MessageDescriptors.CHECK_IN_REQUEST, body)));
      case TYPE_STOP:
      case TYPE_STOPS_BETWEEN:
        return framed(answerStops(type, decode(MessageDescriptors.singleMessageEnvelope, body)));
      case TYPE_CONSENT:
        return framed(answerConsent());
      case TYPE_RESTRICTIONS:
        return framed(answerRestrictions(decode(MessageDescriptors.RESTRICTIONS_REQUEST, body)));
      case TYPE_SERVER_PARAMS:
        return framed(answerServerParams(decode(MessageDescriptors.updateMessage, body)));
      case TYPE_SHIFT:
        return framed(answerShift(decode(MessageDescriptors.coefficientMessage, body)));
      case TYPE_TIMEOUT:
        // No timeout is kept for the account: code 1, not enabled, status 0.
        return framed(status(new ProtoMessage(MessageDescriptors.TIMEOUT_RESPONSE), 1));
      case TYPE_TIME_RANGE: {
        ProtoMessage range = decode(MessageDescriptors.timeRangeDescriptor, body);
        ProtoMessage reply = status(new ProtoMessage(MessageDescriptors.timeRangeResponseDescriptor), 0);
        reply.setLong(3, range.getCount(1) > 0 ? range.getLong(1, 0) : 0);
        return framed(reply);
      }
      default:
        if (isAccountType(type)) {
          // The account requests' replies: code 0 at 1 and status 0 at 2, nothing listed.
          return framed(status(new ProtoMessage(MessageDescriptors.responseMessage), 0));
        }
        return framed(new ProtoMessage(MessageDescriptors.emptyMessage));
    }
  }

  /**
   * The requests whose reply is a code at tag 1 and a status message at tag 2 (its code at 1),
   * with nothing more that a reader of code 0 needs: app.consent's SubmitRequestPacket (38),
   * HistoryUpdatePacket (47), ListPacket (48), StateChangeRequest (51), ListUpdateRequest (54),
   * LocationReportRequest (63), TaskMessage (78), ConsentMessage (83), HistoryListPacket (87),
   * RequestPacket (89), DeleteItemPacket (90), LoginPacket (91), SessionInfoRequest (96),
   * ResultPacket (235), RouteListRequest (237).
   */
  private static boolean isAccountType(int type) {
    switch (type) {
      case 38: case 47: case 48: case 51: case 54: case 63: case 78: case 83: case 87: case 89:
      case 90: case 91: case 96: case 235: case 237:
        return true;
      default:
        return false;
    }
  }

  /** Sets the reply's code (tag 1) and a status message with code 0 (tag 2); returns the reply. */
  private static ProtoMessage status(ProtoMessage reply, int code) {
    reply.setInt(1, code);
    ProtoMessage status = reply.createChild(2);
    status.setInt(1, 0);
    reply.setMessage(2, status);
    return reply;
  }

  /**
   * Reads a request's message: framed (a 4-byte length before it, as most requests write it) or
   * bare (the body is the message).
   */
  static ProtoMessage decode(FieldSchema schema, byte[] body) throws IOException {
    int start = 0;
    if (body.length >= 4) {
      int length = ((body[0] & 0xFF) << 24) | ((body[1] & 0xFF) << 16) | ((body[2] & 0xFF) << 8)
          | (body[3] & 0xFF);
      if (length == body.length - 4) {
        start = 4;
      }
    }
    byte[] message = new byte[body.length - start];
    System.arraycopy(body, start, message, 0, message.length);
    return new ProtoMessage(schema).parse(message);
  }

  /** A message as the readers take it: a 4-byte length, then the message. */
  static byte[] framed(ProtoMessage message) throws IOException {
    byte[] data = message.toByteArray();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeInt(data.length);
    out.write(data);
    return bytes.toByteArray();
  }

  // Tiles.

  private byte[] answerTile(byte[] body) throws IOException {
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
    int kind = in.readInt();
    int column = in.readInt();
    int row = in.readInt();
    int zoom = in.readInt();
    in.readUTF(); // locale
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    Color colour = colourOf(kind);
    if (kind == KIND_TRAFFIC_LINES) {
      byte[] lines = trafficLines(column, row, zoom);
      out.writeByte(FORMAT_LINES);
      out.writeInt(lines.length);
      out.write(lines);
    } else if (colour != null) {
      byte[] image = image(colour);
      out.writeByte(1);
      out.writeInt(image.length);
      out.write(image);
    } else {
      // A vector tile without features.
      out.writeByte(2);
      out.writeInt(4);
      out.writeInt(0);
    }
    return bytes.toByteArray();
  }

  /**
   * The traffic over a 2D map tile, laid out as map.TrafficSource reads it: the places of the data
   * file, in its order, are joined by roads; each road that passes the tile is a white-ish edge
   * and over it a line in the colour of the traffic's speed (the routes' traffic speed against
   * their free speed), its points in the tile's pixels. The version is the minute of the answer.
   */
  private byte[] trafficLines(int column, int row, int zoom) throws IOException {
    geo.ZoomLevel level = geo.ZoomLevel.forLevel(zoom);
    List<int[]> roads = new ArrayList<int[]>();
    for (int i = 1; i < places.size(); i++) {
      geo.E6Point from = new geo.E6Point(places.get(i - 1).latE6, places.get(i - 1).lngE6);
      geo.E6Point to = new geo.E6Point(places.get(i).latE6, places.get(i).lngE6);
      int[] road = {from.pixelX(level) - column * 256, from.pixelY(level) - row * 256,
          to.pixelX(level) - column * 256, to.pixelY(level) - row * 256};
      if (Math.max(road[0], road[2]) >= -EDGE_WIDTH && Math.min(road[0], road[2]) < 256 + EDGE_WIDTH
          && Math.max(road[1], road[3]) >= -EDGE_WIDTH
          && Math.min(road[1], road[3]) < 256 + EDGE_WIDTH) {
        roads.add(road);
      }
    }
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeLong(System.currentTimeMillis() / 60000);
    out.writeInt(2 * roads.size());
    for (int[] road : roads) {
      writeLine(out, 0xD0FFFFFF, EDGE_WIDTH, road);
      writeLine(out, trafficColour(TRAFFIC_SPEED / SPEED), TRAFFIC_WIDTH, road);
    }
    return bytes.toByteArray();
  }

  private static void writeLine(DataOutputStream out, int colour, int width, int[] points)
      throws IOException {
    out.writeInt(colour);
    out.writeInt(width * 256);
    out.writeInt(points.length / 2);
    for (int point : points) {
      out.writeInt(point);
    }
  }

  /**
   * The colour of traffic moving at this share of the free speed: green, yellow, red, and the
   * dark red that map.PaintRenderer dashes (stop and go).
   */
  static int trafficColour(double share) {
    return share >= 0.8 ? 0xFF00FF00 : share >= 0.5 ? 0xFFFFFF00 : share >= 0.25 ? 0xFFFF0000
        : 0xFF9C0000;
  }

  /** The colour of an image tile's kind; null for vector tiles. */
  private static Color colourOf(int kind) {
    switch (kind) {
      case KIND_MAP_2D:
      case KIND_TERRAIN_2D:
        return MAP_COLOUR;
      case KIND_SATELLITE:
      case KIND_SATELLITE_2D:
        return SATELLITE_COLOUR;
      case KIND_TRAFFIC:
        return TRAFFIC_COLOUR;
      default:
        return null;
    }
  }

  /** A 256-pixel square of the colour, as PNG. */
  private synchronized byte[] image(Color colour) throws IOException {
    byte[] png = images.get(colour.getRGB());
    if (png == null) {
      BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
      for (int y = 0; y < 256; y++) {
        for (int x = 0; x < 256; x++) {
          image.setRGB(x, y, colour.getRGB());
        }
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ImageIO.write(image, "png", out);
      png = out.toByteArray();
      images.put(colour.getRGB(), png);
    }
    return png;
  }

  // Search.

  /**
   * The places whose name or category holds the query (everything before " loc:", without case),
   * or whose whole address ("street, city", as a contact's postal address reads) is the query,
   * nearest the request's viewport centre first, from the request's offset on, at most the count
   * it asks for, in a viewport around them. A query that matches nothing gets status 0 with no
   * places, which the reader shows as "no results".
   */
  private ProtoMessage answerSearch(ProtoMessage request) {
    String query = request.has(2) ? request.getString(2) : "";
    String key = query.toLowerCase(Locale.ROOT);
    int loc = key.indexOf(" loc:");
    if (loc != -1) {
      key = key.substring(0, loc);
    }
    key = key.trim();
    ProtoMessage viewport = request.getMessage(3);
    ProtoMessage centre = viewport == null ? null : viewport.getMessage(1);
    final int lat = centre == null ? places.get(0).latE6 : centre.getInt(1);
    final int lng = centre == null ? places.get(0).lngE6 : centre.getInt(2);

    List<Place> found = new ArrayList<Place>();
    for (Place place : places) {
      if (key.length() > 0 && (place.name.toLowerCase(Locale.ROOT).contains(key)
          || place.category.toLowerCase(Locale.ROOT).contains(key)
          || place.address.equalsIgnoreCase(key))) {
        found.add(place);
      }
    }
    Collections.sort(found, new Comparator<Place>() {
      public int compare(Place a, Place b) {
        return Double.compare(metres(lat, lng, a.latE6, a.lngE6), metres(lat, lng, b.latE6, b.lngE6));
      }
    });
    int offset = request.has(4) ? request.getInt(4) : 0;
    int count = request.has(5) ? request.getInt(5) : 10;

    ProtoMessage reply = new ProtoMessage(MessageDescriptors.searchReply);
    ProtoMessage response = reply.createChild(1);
    response.setInt(1, 0);
    response.setString(3, query);
    int minLat = Integer.MAX_VALUE, maxLat = Integer.MIN_VALUE;
    int minLng = Integer.MAX_VALUE, maxLng = Integer.MIN_VALUE;
    for (int i = offset; i < found.size() && i < offset + count; i++) {
      Place place = found.get(i);
      minLat = Math.min(minLat, place.latE6);
      maxLat = Math.max(maxLat, place.latE6);
      minLng = Math.min(minLng, place.lngE6);
      maxLng = Math.max(maxLng, place.lngE6);
      response.addMessage(8, placeResult(response, 8, place));
    }
    // The reply's viewport, where the map moves: around the places sent; without places, the
    // request's.
    ProtoMessage area = response.createChild(7);
    if (minLat > maxLat) {
      area.setMessage(1, point(area, 1, lat, lng));
      area.setInt(2, viewport != null && viewport.has(2) ? viewport.getInt(2) : 20000);
      area.setInt(3, viewport != null && viewport.has(3) ? viewport.getInt(3) : 20000);
    } else {
      area.setMessage(1, point(area, 1, (minLat + maxLat) / 2, (minLng + maxLng) / 2));
      area.setInt(2, maxLat - minLat);
      area.setInt(3, maxLng - minLng);
    }
    response.setMessage(7, area);
    response.setInt(11, offset);
    response.setInt(13, found.size());
    reply.setMessage(1, response);
    return reply;
  }

  /**
   * A search result item (MessageDescriptors.placeResult) for the place; a place of the data file
   * has its number there (from 1) as its cid (tag 119).
   */
  private ProtoMessage placeResult(ProtoMessage parent, int tag, Place place) {
    ProtoMessage item = parent.createChild(tag);
    item.setInt(1, 0);
    if (places.contains(place)) {
      item.setLong(119, places.indexOf(place) + 1);
    }
    item.setMessage(3, shape(item, 3, place.latE6, place.lngE6));
    // The title (Panorama's id, tag 2) and the address lines (tag 4: street, then city), which
    // the place page shows under the title and "add to contacts" joins as the postal address.
    item.setString(2, place.name);
    for (String line : place.address.split(", ", 2)) {
      item.addString(4, line);
    }
    // The category where Panorama's constructor puts it (cat: tag 11); tag 144 is the place's own
    // key (NavigationLayer's star 1400/1401 and isStarred, StarredStore, Panorama.getName, the
    // places widget's detailsUrl its details are asked by): its name.
    item.setString(11, place.category);
    item.setString(144, place.name);
    if (places.contains(place)) {
      // A data file place is a store of the finder: its number as the store id (164) and the
      // query a route to it asks for (165: its name and address); the ad info (70) gives its page
      // here as the source and the link's text (115, 155). The place page's directions row (708,
      // ItemFactory) shows for a place with that text and routes to the store.
      String number = String.valueOf(places.indexOf(place) + 1);
      item.setString(164, number);
      item.setString(165, place.name + ", " + place.address);
      ProtoMessage ad = item.createChild(70);
      ad.setString(115, getUrl().substring("http://".length()) + "place/" + number);
      ad.setString(155, ad.getString(115));
      item.setMessage(70, ad);
    }
    ProtoMessage container = item.createChild(90);
    ProtoMessage details = container.createChild(94);
    details.setString(7, place.address);
    container.setMessage(94, details);
    item.setMessage(90, container);
    return item;
  }

  /** A point message (latitude at 1, longitude at 2) as the parent's tag lays it out. */
  private static ProtoMessage point(ProtoMessage parent, int tag, int latE6, int lngE6) {
    ProtoMessage point = parent.createChild(tag);
    point.setInt(1, latE6);
    point.setInt(2, lngE6);
    return point;
  }

  /** A location shape of type 1 holding the point, as waypoints and places carry it. */
  private static ProtoMessage shape(ProtoMessage parent, int tag, int latE6, int lngE6) {
    ProtoMessage shape = parent.createChild(tag);
    shape.setInt(1, 1);
    shape.setMessage(2, point(shape, 2, latE6, lngE6));
    return shape;
  }

  // Routes.

  /**
   * A route from the first waypoint to the last through the nearest places: from each point the
   * next is the place nearest to it that is nearer the end than the point is and no farther than
   * the end itself (at most MAX_VIAS of them). Each leg is straight; a step starts each leg with
   * its distance and time, the last step arrives. The times are computed at SPEED.
   */
  private ProtoMessage answerRoute(ProtoMessage request) {
    ProtoMessage reply = new ProtoMessage(MessageDescriptors.answerDescriptor);
    int count = request.getCount(2);
    if (count < 2) {
      reply.setInt(1, 3);
      return reply;
    }
    List<Place> stops = new ArrayList<Place>();
    for (int i = 0; i < count; i++) {
      ProtoMessage waypoint = request.getMessage(2, i);
      ProtoMessage shape = waypoint.getMessage(2);
      ProtoMessage point = shape == null ? null : shape.getMessage(2);
      String address = waypoint.has(1) ? waypoint.getString(1) : null;
      Place place = point != null
          ? new Place(address, address, "waypoint", point.getInt(1), point.getInt(2), 0)
          : byName(address);
      if (place == null) {
        // A waypoint given by an address that names no place can't be routed to.
        reply.setInt(1, 3);
        return reply;
      }
      stops.add(place);
    }
    List<Place> path = new ArrayList<Place>();
    for (int i = 0; i + 1 < stops.size(); i++) {
      path.add(stops.get(i));
      path.addAll(vias(stops.get(i), stops.get(i + 1)));
    }
    path.add(stops.get(stops.size() - 1));

    reply.setInt(1, 0);
    // The route flags (Directions.loadRoute reads a reply without any as failed): none set.
    reply.addInt(2, 0);
    for (int i = 0; i < stops.size(); i++) {
      ProtoMessage feedback = reply.createChild(5);
      feedback.setInt(6, 0);
      ProtoMessage waypoint = feedback.createChild(7);
      if (stops.get(i).address != null) {
        waypoint.setString(1, stops.get(i).address);
      }
      waypoint.setMessage(2, shape(waypoint, 2, stops.get(i).latE6, stops.get(i).lngE6));
      feedback.addMessage(7, waypoint);
      reply.addMessage(5, feedback);
    }
    ProtoMessage trip = reply.createChild(8);
    ProtoMessage route = trip.createChild(9);

    // The polyline: one leg, the start point and 16-bit deltas through every via to the end;
    // legs longer than a delta holds are cut into parts.
    List<int[]> points = new ArrayList<int[]>();
    int[] legStart = new int[path.size()];
    ProtoMessage leg = route.createChild(7);
    ProtoMessage shape = leg.createChild(8);
    ProtoMessage start = shape.createChild(14);
    start.setInt(1, path.get(0).latE6);
    start.setInt(2, path.get(0).lngE6);
    shape.setMessage(14, start);
    leg.setMessage(8, shape);
    points.add(new int[] {path.get(0).latE6, path.get(0).lngE6});
    ByteArrayOutputStream deltas = new ByteArrayOutputStream();
    for (int i = 0; i + 1 < path.size(); i++) {
      Place from = path.get(i);
      Place to = path.get(i + 1);
      legStart[i] = points.size() - 1;
      int parts = Math.max(1, (int) Math.ceil(Math.max(Math.abs(to.latE6 - from.latE6),
          Math.abs(to.lngE6 - from.lngE6)) / 30000.0));
      int lat = from.latE6;
      int lng = from.lngE6;
      for (int p = 1; p <= parts; p++) {
        int nextLat = from.latE6 + (int) ((long) (to.latE6 - from.latE6) * p / parts);
        int nextLng = from.lngE6 + (int) ((long) (to.lngE6 - from.lngE6) * p / parts);
        writeShort(deltas, nextLat - lat);
        writeShort(deltas, nextLng - lng);
        lat = nextLat;
        lng = nextLng;
        points.add(new int[] {lat, lng});
      }
    }
    leg.setBytes(9, deltas.toByteArray());
    route.addMessage(7, leg);
    legStart[path.size() - 1] = points.size() - 1;

    int total = 0;
    int[] seconds = new int[path.size()];
    for (int i = path.size() - 2; i >= 0; i--) {
      seconds[i] = (int) Math.round(legMetres(path, i) / SPEED);
      total += seconds[i];
    }
    int remaining = total;
    for (int i = 0; i < path.size(); i++) {
      ProtoMessage step = route.createChild(10);
      step.setInt(5, legStart[i]);
      if (i + 1 < path.size()) {
        int metres = (int) Math.round(legMetres(path, i));
        step.setInt(3, legStart[i + 1]);
        step.setInt(4, seconds[i]);
        String target = path.get(i + 1).name != null ? path.get(i + 1).name : "the destination";
        step.setString(2, "Head to " + target + ", " + metres + " m");
        step.setString(20, "Head to " + target + ", " + metres + " m");
      } else {
        step.setString(2, "Arrive at the destination");
        step.setString(20, "Arrive at the destination");
      }
      if (path.get(i).name != null) {
        step.setString(16, path.get(i).name);
      }
      // The step's guidance prompt (RouteStep reads the signs at tag 6 of its infos, tag 19): an
      // act prompt (kind 1) at the step's point (tag 2: 0 m from it), given from PROMPT_METRES
      // ahead (tag 4) with the step's text (tag 6); the guider advances through these.
      ProtoMessage infos = step.createChild(19);
      ProtoMessage sign = infos.createChild(6);
      sign.setInt(1, 1);
      sign.setInt(2, 0);
      sign.setInt(4, PROMPT_METRES);
      sign.setString(6, step.getString(20));
      infos.addMessage(6, sign);
      step.setMessage(19, infos);
      route.addMessage(10, step);
      ProtoMessage eta = route.createChild(12);
      eta.setInt(13, legStart[i]);
      eta.setInt(14, remaining);
      route.addMessage(12, eta);
      if (i + 1 < path.size()) {
        remaining -= seconds[i];
      }
    }
    // The route's length in metres at tag 1 (Trip.getDuration, Directions.getLengthValue: shown
    // as a distance), its time at 2.
    int length = 0;
    for (int i = 0; i + 1 < path.size(); i++) {
      length += (int) Math.round(legMetres(path, i));
    }
    route.setInt(1, length);
    route.setInt(2, total);
    // The route's label at tag 6 (TrackSegments' label; a transit route's list shows it as each
    // step's note): the first place it passes.
    if (path.get(1).name != null) {
      route.setString(6, "via " + path.get(1).name);
    }
    if (request.getBool(27)) {
      // Asked with traffic (app.directions.Directions.buildNode sets tag 27): the delay at tag 3,
      // what the drive takes at TRAFFIC_SPEED more than at SPEED (TrafficUpdateTask reads it).
      route.setInt(3, (int) Math.round(total * SPEED / TRAFFIC_SPEED) - total);
    }
    route.setInt(11, 1);
    trip.addMessage(9, route);
    trip.setInt(21, 0);
    reply.addMessage(8, trip);
    reply.setInt(13, 0);
    return reply;
  }

  private static void writeShort(ByteArrayOutputStream out, int value) {
    out.write((value >> 8) & 0xFF);
    out.write(value & 0xFF);
  }

  private static double legMetres(List<Place> path, int i) {
    Place a = path.get(i);
    Place b = path.get(i + 1);
    return metres(a.latE6, a.lngE6, b.latE6, b.lngE6);
  }

  /** The places a leg from one point to the next passes through, in order. */
  private List<Place> vias(Place from, Place to) {
    List<Place> vias = new ArrayList<Place>();
    Place at = from;
    while (vias.size() < MAX_VIAS) {
      double left = metres(at.latE6, at.lngE6, to.latE6, to.lngE6);
      Place best = null;
      double bestMetres = 0;
      for (Place place : places) {
        double there = metres(at.latE6, at.lngE6, place.latE6, place.lngE6);
        double after = metres(place.latE6, place.lngE6, to.latE6, to.lngE6);
        if (there > 1 && after > 1 && after < left && there < left && !vias.contains(place)
            && (best == null || there < bestMetres)) {
          best = place;
          bestMetres = there;
        }
      }
      if (best == null) {
        break;
      }
      vias.add(best);
      at = best;
    }
    return vias;
  }

  private Place byName(String name) {
    if (name == null) {
      return null;
    }
    // An address of the form "lat,lng" (a navigation link's q=lat,lng) names that point.
    String[] latLng = name.split(",");
    if (latLng.length == 2) {
      try {
        return new Place(null, name, "waypoint", e6(latLng[0].trim()), e6(latLng[1].trim()), 0);
      } catch (NumberFormatException e) {
        // A name with a comma: looked up below.
      }
    }
    for (Place place : places) {
      if (place.name.equalsIgnoreCase(name) || place.address.equalsIgnoreCase(name)) {
        return place;
      }
    }
    return null;
  }

  /** Great-circle distance in metres between two points given in micro-degrees. */
  static double metres(int lat1, int lng1, int lat2, int lng2) {
    double p1 = Math.toRadians(lat1 / 1e6);
    double p2 = Math.toRadians(lat2 / 1e6);
    double dp = p2 - p1;
    double dl = Math.toRadians((lng2 - lng1) / 1e6);
    double h = Math.sin(dp / 2) * Math.sin(dp / 2)
        + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
    return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
  }

  // Places nearby.

  /**
   * The places nearest the fix of a LocationReportRequest (its point at tag 1: latitude and
   * longitude in 1e-7 degrees), nearest first, as ReportFactory.parseReport reads each entry of
   * the reply's tag 4: point (1e-7 degrees) at 1, serial at 2, name at 3, address line at 4.
   */
  private ProtoMessage answerNearby(ProtoMessage request) {
    ProtoMessage fix = request.getMessage(1);
    final int lat = fix.getInt(1) / 10;
    final int lng = fix.getInt(2) / 10;
    List<Place> near = new ArrayList<Place>(places);
    Collections.sort(near, new Comparator<Place>() {
      public int compare(Place a, Place b) {
        return Double.compare(metres(lat, lng, a.latE6, a.lngE6), metres(lat, lng, b.latE6, b.lngE6));
      }
    });
    ProtoMessage reply = new ProtoMessage(MessageDescriptors.LOCATION_REPORT_RESPONSE);
    reply.setInt(1, 0);
    for (int i = 0; i < near.size(); i++) {
      Place place = near.get(i);
      ProtoMessage point = new ProtoMessage(null);
      point.setInt(1, place.latE6 * 10);
      point.setInt(2, place.lngE6 * 10);
      ProtoMessage entry = new ProtoMessage(null);
      entry.setMessage(1, point);
      entry.setString(2, String.valueOf(places.indexOf(place) + 1));
      entry.setString(3, place.name);
      entry.addString(4, place.address);
      reply.addMessage(4, entry);
    }
    return reply;
  }

  // Friends.

  /**
   * The friends list (MessageDescriptors.contactMessage): status 0 and a contact for each friend
   * of the data file and each session that reported its location.
   */
  private synchronized ProtoMessage answerFriends() {
    ProtoMessage reply = new ProtoMessage(MessageDescriptors.contactMessage);
    reply.setInt(1, 0);
    ProtoMessage key = reply.createChild(2);
    key.setInt(1, 0);
    reply.setMessage(2, key);
    List<Place> all = new ArrayList<Place>(friends);
    all.addAll(reported.values());
    for (int i = 0; i < all.size(); i++) {
      Place friend = all.get(i);
      ProtoMessage contact = reply.createChild(3);
      contact.setLong(4, i + 1);
      contact.setBytes(5, friend.name.getBytes(java.nio.charset.StandardCharsets.UTF_8));
      contact.setString(6, friend.address);
      contact.setBool(12, true);
      reply.addMessage(3, contact);
    }
    return reply;
  }

  /**
   * The friends' places (a search of kind 7, the friends widget's fetch), as SearchResult reads
   * them and StoredItem takes each item: first the asking session (its last report, if any: the
   * first item is the user), then each friend of the data file and each other reporting session.
   * Each item has its point (tag 3), its name (4) and its profile (110): id 111, address 112, time
   * of the fix 121, its age 130, status 128 = 2 (sharing: what the widget shows) and at 156 the
   * place it is at (the nearest place of the data file: label at 7.3, point at 7.1 in 1e-7
   * degrees).
   */
  private synchronized ProtoMessage answerFriendPlaces(ProtoMessage request, String cookie) {
    String who = cookie == null ? "me" : cookie;
    List<Place> all = new ArrayList<Place>();
    Place self = reported.get(who);
    all.add(self != null ? self : new Place(who, who + "@example.com", "friend", 0, 0, 0));
    all.addAll(friends);
    for (Map.Entry<String, Place> other : reported.entrySet()) {
      if (!other.getKey().equals(who)) {
        all.add(other.getValue());
      }
    }
    ProtoMessage reply = new ProtoMessage(MessageDescriptors.searchReply);
    ProtoMessage response = reply.createChild(1);
    response.setInt(1, 0);
    ProtoMessage viewport = request.getMessage(3);
    ProtoMessage centre = viewport == null ? null : viewport.getMessage(1);
    ProtoMessage area = response.createChild(7);
    area.setMessage(1, point(area, 1, centre == null ? places.get(0).latE6 : centre.getInt(1),
        centre == null ? places.get(0).lngE6 : centre.getInt(2)));
    area.setInt(2, viewport != null && viewport.has(2) ? viewport.getInt(2) : 20000);
    area.setInt(3, viewport != null && viewport.has(3) ? viewport.getInt(3) : 20000);
    response.setMessage(7, area);
    for (int i = 0; i < all.size(); i++) {
      Place person = all.get(i);
      ProtoMessage item = response.createChild(8);
      item.setInt(1, 0);
      if (i > 0 || self != null) {
        item.setMessage(3, shape(item, 3, person.latE6, person.lngE6));
      }
      item.addString(4, person.name);
      ProtoMessage profile = item.createChild(110);
      profile.setLong(111, i + 1);
      profile.setString(112, person.address);
      profile.setLong(121, person.time);
      // The fix's age as the server answers (StoredItem.getExpiresAt: the list's "when").
      profile.setLong(130, System.currentTimeMillis() - person.time);
      profile.setInt(128, 2);
      if (i > 0 || self != null) {
        Place at = nearest(person.latE6, person.lngE6);
        ProtoMessage activity = new ProtoMessage(null);
        ProtoMessage creator = new ProtoMessage(null);
        ProtoMessage spot = new ProtoMessage(null);
        spot.setInt(1, at.latE6 * 10);
        spot.setInt(2, at.lngE6 * 10);
        creator.setMessage(1, spot);
        creator.setString(3, at.name);
        activity.setMessage(7, creator);
        profile.addMessage(156, activity);
      }
      item.setMessage(110, profile);
      response.addMessage(8, item);
    }
    response.setInt(13, all.size());
    reply.setMessage(1, response);
    return reply;
  }

  /** The data file's place nearest the point (E6). */
  private Place nearest(int latE6, int lngE6) {
    Place best = places.get(0);
    for (Place place : places) {
      if (metres(latE6, lngE6, place.latE6, place.lngE6)
          < metres(latE6, lngE6, best.latE6, best.lngE6)) {
        best = place;
      }
    }
    return best;
  }

  /**
   * An invite (type 47, InviteActivity's InviteResultRequest: the addresses at tag 2): each
   * address is kept; code 0 when every one is an address (holds "@"), else code 1.
   */
  private synchronized ProtoMessage answerInvite(ProtoMessage request) {
    boolean valid = request.getCount(2) > 0;
    for (int i = 0; i < request.getCount(2); i++) {
      String address = request.getString(2, i);
      valid &= address.indexOf('@') > 0;
      invited.add(address);
    }
    return status(new ProtoMessage(MessageDescriptors.HISTORY_UPDATE_RESPONSE), valid ? 0 : 1);
  }

  /** The addresses invited so far (type 47), in order. */
  public synchronized List<String> getInvited() {
    return new ArrayList<String>(invited);
  }

  /**
   * Keeps a location report (type 41, server.ReportPacket: a bare MessageDescriptors.reportMessage
   * whose wrapper at tag 2 holds sensor messages at tag 4, the first with the located signal at
   * tag 3 and its point at tag 1, in 1e-7 degrees) as the last place of the reporting session.
   */
  private synchronized void keepReport(byte[] body, String cookie) throws IOException {
    ProtoMessage report = decode(MessageDescriptors.reportMessage, body);
    ProtoMessage wrapper = report.getMessage(2);
    ProtoMessage sensor = wrapper == null || wrapper.getCount(4) == 0 ? null : wrapper.getMessage(4, 0);
    ProtoMessage signal = sensor == null ? null : sensor.getMessage(3);
    ProtoMessage point = signal == null ? null : signal.getMessage(1);
    if (point != null) {
      String who = cookie == null ? "me" : cookie;
      reported.put(who, new Place(who, who + "@example.com", "friend", point.getInt(1) / 10,
          point.getInt(2) / 10, System.currentTimeMillis()));
    }
  }

  // Location updates (type 32).

  /**
   * Keeps the update's point (tag 1: a shape of type 1 with its E6 point at 2) as the session's
   * last place, as a report (type 41) is kept, and answers code 0, status 0, the data file's
   * reporting settings (tag 4, the layout ReportingIntervals.loadSettings reads) and success
   * (tag 7) true.
   */
  private synchronized ProtoMessage answerLocationUpdate(ProtoMessage request, String cookie) {
    ProtoMessage shape = request.getMessage(1);
    ProtoMessage point = shape == null ? null : shape.getMessage(2);
    if (point != null) {
      String who = cookie == null ? "me" : cookie;
      reported.put(who, new Place(who, who + "@example.com", "friend", point.getInt(1),
          point.getInt(2), System.currentTimeMillis()));
    }
    ProtoMessage reply = status(new ProtoMessage(MessageDescriptors.LOCATION_UPDATE_RESPONSE), 0);
    if (reporting != null) {
      ProtoMessage settings = reply.createChild(4);
      if (reporting[0] != -1) {
        settings.setInt(1, (int) reporting[0]);
      }
      settings.setLong(2, reporting[1]);
      settings.setLong(3, reporting[2]);
      settings.setLong(4, reporting[3]);
      settings.setBool(5, reporting[4] != 0);
      settings.setBool(6, reporting[5] != 0);
      settings.setInt(7, (int) reporting[6]);
      reply.setMessage(4, settings);
    }
    reply.setBool(7, point != null);
    return reply;
  }

  // Marker and layer item details (type 37).

  /**
   * The place the reference names (tag 2: a place's number in the data file, from 1, or its
   * name), its layer id (tag 1) given back, with the place's details at tag 3; a reference that
   * names no place gets no details.
   */
  private ProtoMessage answerDetails(ProtoMessage request) {
    ProtoMessage reply = new ProtoMessage(MessageDescriptors.placeReferenceHolder);
    ProtoMessage reference = reply.createChild(1);
    reference.setString(1, request.has(1) ? request.getString(1) : "");
    String id = request.has(2) ? request.getString(2) : "";
    reference.setString(2, id);
    Place place = byId(id);
    if (place != null) {
      reference.setMessage(3, placeResult(reference, 3, place));
    }
    reply.setMessage(1, reference);
    return reply;
  }

  /**
   * A place's details (type 80, StatusRequest: its name at tag 1, a place's number in the data
   * file, from 1, or its name or address): the status at 1.1, 0 found or 1 not, and the place as
   * a search result item at 1.8.
   */
  private ProtoMessage answerPlaceStatus(ProtoMessage request) {
    Place place = request.has(1) ? byId(request.getString(1)) : null;
    ProtoMessage reply = new ProtoMessage(MessageDescriptors.STATUS_RESPONSE);
    ProtoMessage status = reply.createChild(1);
    status.setInt(1, place == null ? 1 : 0);
    if (place != null) {
      status.addMessage(8, placeResult(status, 8, place));
    }
    reply.setMessage(1, status);
    return reply;
  }

  /** The place of a number in the data file (from 1), or of a name or address; else null. */
  private Place byId(String id) {
    try {
      int n = Integer.parseInt(id.trim());
      return n >= 1 && n <= places.size() ? places.get(n - 1) : null;
    } catch (NumberFormatException notNumber) {
      return byName(id);
    }
  }

  // Posted items (type 64) and check-ins (type 65).

  /**
   * A posted item (app.directions.DirectionsRequest: its request at tag 1, the item's name at 4,
   * an attached photo's bytes at 7.1, kept) is taken: code 0 and its activity (tag 3.1) with a
   * new id, the name as text and display name, the poster (the session) as owner and the time it
   * was taken.
   */
  private synchronized ProtoMessage answerPost(ProtoMessage envelope, String cookie) {
    ProtoMessage request = envelope.getMessage(1);
    String name = request != null && request.has(4) ? request.getString(4) : "";
    ProtoMessage photo = request != null ? request.getMessage(7) : null;
    postedPhoto = photo != null ? photo.getBytes(1) : null;
    ProtoMessage reply = status(new ProtoMessage(MessageDescriptors.directionsResponse), 0);
    ProtoMessage holder = reply.createChild(3);
    ProtoMessage activity = holder.createChild(1);
    activity.setString(1, "post" + (++posts));
    activity.setString(2, name);
    activity.setLong(3, System.currentTimeMillis());
    activity.setString(5, cookie == null ? "me" : cookie);
    activity.setString(6, name);
    holder.setMessage(1, activity);
    reply.setMessage(3, holder);
    return reply;
  }

  /** The photo the last post (type 64) carried, or null. */
  public synchronized byte[] getPostedPhoto() {
    return postedPhoto;
  }

  /**
   * A check-in (CheckInPacket: at tag 1 the checker's name at 2, the place at 1, a note at 5) is
   * taken: code 0 and its entry (tag 3.1) with "NAME checked in" at 4, the place at 5, the time
   * at 3 and 7.
   */
  private ProtoMessage answerCheckIn(ProtoMessage envelope) {
    ProtoMessage checkIn = envelope.getMessage(1);
    String who = checkIn != null && checkIn.has(2) ? checkIn.getString(2) : "";
    String where = checkIn != null && checkIn.has(1) ? checkIn.getString(1) : "";
    ProtoMessage reply = status(new ProtoMessage(MessageDescriptors.CHECK_IN_RESPONSE), 0);
    ProtoMessage holder = reply.createChild(3);
    ProtoMessage entry = holder.createChild(1);
    long now = System.currentTimeMillis();
    entry.setString(4, who + " checked in");
    entry.setString(5, where);
    entry.setLong(3, now);
    entry.setLong(7, now);
    holder.setMessage(1, entry);
    reply.setMessage(3, holder);
    return reply;
  }

  // Stops (types 81 and 82, app.directions.TripQuery).

  /**
   * One stop by its id (81: at tag 1 of the request the id, a place's number in the data file)
   * or the places between two points (82: the end point at 1, the start at 2), as a route passes
   * them, at most the request's limit (tag 2.2 or 3.2). Each stop is an activity (tag 2.1.1: its
   * number, name, address) and an id entry (tag 2.3: the number as text, the name). An id that
   * names no place gets code 1.
   */
  private ProtoMessage answerStops(int type, ProtoMessage envelope) {
    ProtoMessage request = envelope.getMessage(1);
    List<Place> stops = new ArrayList<Place>();
    int limit;
    if (type == TYPE_STOP) {
      ProtoMessage max = request == null ? null : request.getMessage(2);
      limit = max != null && max.has(2) ? max.getInt(2) : 20;
      Place stop = request == null || !request.has(1) ? null : byId(request.getString(1));
      if (stop != null) {
        stops.add(stop);
      }
    } else {
      ProtoMessage end = request == null ? null : request.getMessage(1);
      ProtoMessage start = request == null ? null : request.getMessage(2);
      ProtoMessage max = request == null ? null : request.getMessage(3);
      limit = max != null && max.has(2) ? max.getInt(2) : 20;
      if (start != null && end != null) {
        stops.addAll(vias(new Place(null, null, "start", start.getInt(1), start.getInt(2), 0),
            new Place(null, null, "end", end.getInt(1), end.getInt(2), 0)));
      }
    }
    ProtoMessage reply = new ProtoMessage((FieldSchema) null);
    if (type == TYPE_STOP && stops.isEmpty()) {
      reply.setInt(1, 1);
      return reply;
    }
    reply.setInt(1, 0);
    ProtoMessage results = reply.createChild(2);
    ProtoMessage list = results.createChild(1);
    for (int i = 0; i < stops.size() && i < limit; i++) {
      Place stop = stops.get(i);
      String id = String.valueOf(places.indexOf(stop) + 1);
      ProtoMessage activity = list.createChild(1);
      activity.setString(1, id);
      activity.setString(2, stop.name);
      activity.setString(5, stop.address);
      activity.setString(6, stop.name);
      list.addMessage(1, activity);
      ProtoMessage info = results.createChild(3);
      info.setString(1, id);
      info.setString(2, stop.name);
      results.addMessage(3, info);
    }
    results.setMessage(1, list);
    reply.setMessage(2, results);
    return reply;
  }

  // Server-controlled parameters (type 75).

  /**
   * The parameter entries the client asked for (tag 1: its type at 1, the version it holds at 2)
   * that it doesn't hold at this server's version: the feature flags, as a full maps client gets
   * them (every flag on). Speech settings and voice search languages aren't served: the client
   * keeps its own.
   */
  /**
   * The feature restrictions (app.directions.FeatureRestrictions reads them): for each asked
   * channel entry (tag 1: channel at 1, the client's version at 2) that is navigation's, the entry
   * with this area's version and, unless the client holds that version, the area at tag 3: the
   * places' bounding box with a margin, as the sorted ranges the client searches, one (west, east)
   * pair a micro-degree row, each point packed as geo.LongCodec.fromPoint does, 8 bytes
   * little-endian.
   */
  private ProtoMessage answerRestrictions(ProtoMessage request) {
    int south = Integer.MAX_VALUE;
    int north = Integer.MIN_VALUE;
    int west = Integer.MAX_VALUE;
    int east = Integer.MIN_VALUE;
    for (Place place : places) {
      south = Math.min(south, place.latE6 - AREA_MARGIN_E6);
      north = Math.max(north, place.latE6 + AREA_MARGIN_E6);
      west = Math.min(west, place.lngE6 - AREA_MARGIN_E6);
      east = Math.max(east, place.lngE6 + AREA_MARGIN_E6);
    }
    ProtoMessage reply = new ProtoMessage(MessageDescriptors.RESTRICTIONS);
    for (int i = 0; i < request.getCount(1); i++) {
      ProtoMessage asked = request.getMessage(1, i);
      if (asked.getInt(1) != CHANNEL_NAVIGATION) {
        continue;
      }
      ProtoMessage entry = reply.createChild(1);
      entry.setInt(1, CHANNEL_NAVIGATION);
      entry.setInt(2, AREA_VERSION);
      if (asked.getInt(2) != AREA_VERSION && south <= north) {
        byte[] block = new byte[(north - south + 1) * 16];
        for (int lat = south, at = 0; lat <= north; lat++) {
          for (int lng : new int[] {west, east}) {
            long packed = (long) lat << 32 | (long) lng << 32 >>> 32;
            for (int b = 0; b < 8; b++) {
              block[at++] = (byte) (packed >> (8 * b));
            }
          }
        }
        ProtoMessage area = entry.createChild(3);
        area.setBytes(1, block);
        entry.setMessage(3, area);
      }
      reply.addMessage(1, entry);
    }
    return reply;
  }

  private static ProtoMessage answerServerParams(ProtoMessage request) {
    ProtoMessage reply = new ProtoMessage(MessageDescriptors.rootMessage);
    for (int i = 0; i < request.count(1); i++) {
      ProtoMessage asked = request.getRepeated(1, i);
      if (asked.getInt(1) != PARAMS_FEATURE_FLAGS
          || asked.hasField(2) && asked.getLong(2) == FLAGS_VERSION) {
        continue;
      }
      ProtoMessage entry = new ProtoMessage(MessageDescriptors.entryMessage);
      entry.setInt(1, PARAMS_FEATURE_FLAGS);
      entry.setLong(2, FLAGS_VERSION);
      ProtoMessage flags = new ProtoMessage(MessageDescriptors.featureFlagsMessage);
      for (int tag = 1; tag <= FLAG_COUNT; tag++) {
        flags.setBool(tag, true);
      }
      entry.setMessage(4, flags);
      reply.addRepeated(1, entry);
    }
    return reply;
  }

  // Consent (type 71) and the shift coefficients (type 53).

  /**
   * Code 0, status 0, and nothing consented to yet: the terms' item (tag 3.1) with id 0 not
   * accepted, the flag at 4 off, no settings at 5 (AbstractConsentTask's subclasses and
   * ActionPacket read this reply).
   */
  private static ProtoMessage answerConsent() {
    ProtoMessage reply = status(new ProtoMessage(MessageDescriptors.consentResponse), 0);
    ProtoMessage selection = reply.createChild(3);
    ProtoMessage item = selection.createChild(1);
    item.setInt(1, 0);
    item.setBool(2, false);
    selection.setMessage(1, item);
    reply.setMessage(3, selection);
    ProtoMessage flag = reply.createChild(4);
    flag.setBool(1, false);
    reply.setMessage(4, flag);
    return reply;
  }

  /**
   * The data file's map needs no shift: version 0, six zero coefficients, the request's point
   * (tag 2) as the reference, and radii (E6 degrees) that reach every place of the data file from
   * it.
   */
  private ProtoMessage answerShift(ProtoMessage request) {
    ProtoMessage reply = new ProtoMessage(MessageDescriptors.storageMessage);
    ProtoMessage at = request.getMessage(2);
    int lat = at == null ? places.get(0).latE6 : at.getInt(1);
    int lng = at == null ? places.get(0).lngE6 : at.getInt(2);
    reply.setInt(1, 0);
    for (int i = 0; i < 6; i++) {
      reply.addLong(2, 0);
    }
    reply.setMessage(3, point(reply, 3, lat, lng));
    int latRadius = 0;
    int lngRadius = 0;
    for (Place place : places) {
      latRadius = Math.max(latRadius, Math.abs(place.latE6 - lat));
      lngRadius = Math.max(lngRadius, Math.abs(place.lngE6 - lng));
    }
    reply.setInt(4, lngRadius);
    reply.setInt(5, latRadius);
    return reply;
  }

  /** The locations reported so far (for tests and diagnostics). */
  public synchronized int getReportCount() {
    return reported.size();
  }
}
