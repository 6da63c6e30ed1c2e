package app.speech;

import app.diagnostics.MapsLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * A bundle of canned speech sound files stored in a ZIP archive
 */
public class CannedSpeechBundle {

  /**
   * The constructor reads this entry from the root of the archive to learn which entry holds each
   * message's sound.
   */
  private static final String MESSAGES_XML = "messages.xml";

  // Sound files for predefined messages, such as "GPS lost" idexed by message type
  private final Map predefinedMessages;

  // Sound files for maneuver instructions, such as "Turn left", indexed by message ID
  private final Map maneuverMessages;

  // Sound files for distance instructions, such as "Continue for 500 feet", indexed by max distance
  private final SortedMap distanceMessages;

  // The ZIP file containing the sound files
  private final ZipFile zipFile;

  /**
   * Extracted sound files are written here, next to the ZIP file. It is null when the file has no
   * parent, and isInsideDirectory then checks against the current directory.
   */
  private final File directory;

  /**
   * Creates new CannedSpeechBundle from the specified ZIP file
   */
  public CannedSpeechBundle(final File file) throws IOException {

    this.directory = file.getParentFile();

    // Keys are autoboxed Integers. Distance ranges are keyed by their max, so tailMap(value)
    // starts at the first range whose max is not below value.
    predefinedMessages = new TreeMap();
    maneuverMessages = new TreeMap();
    distanceMessages = new TreeMap();

    // The archive is kept open because entries are only extracted on first lookup, not here.
    zipFile = new ZipFile(file, ZipFile.OPEN_READ);
    boolean loaded = false;
    InputStream input = null;
    try {
      input = zipFile.getInputStream(zipFile.getEntry(MESSAGES_XML));
      InputStreamReader reader = new InputStreamReader(input);
      // A parse error or a duplicate entry surfaces as IOException, so the whole bundle fails to
      // load.
      parseReader(reader);
      loaded = true;
    } finally {
      try {
        if (input != null) {
          input.close();
        }
      } finally {
        if (!loaded) {
          zipFile.close();
        }
      }
    }
  }

  /**
   * Returns the sound file for a maneuver message instruction
   *
   * @param id the message ID
   * @return the sound file
   */
  private File loadManeuverFile(int id) {
    if (maneuverMessages.containsKey(id)) {
      return extractEntry((String)maneuverMessages.get(id));
    }
    return null;
  }

  /**
   * Extracts a ZIP entry into the directory of the ZIP file. This only extracts files
   * that have not already been extracted (which are indicated by a prefix to the filename).
   *
   * @param entryName the name of the entry to be extracted
   * @return the extracted file
   */
  private File extractEntry(String entryName) {
    // The "._" prefix marks extracted copies, e.g. entry "left.mp3" becomes "._left.mp3" in
    // directory. An existing copy is reused as is, without comparing it to the archive.
    File tmp = new File(directory, "._" + entryName);

    try {
      // Entry names come from messages.xml. A name that resolves outside the directory, such as
      // one containing "../", is refused here.
      if (!isInsideDirectory(tmp)) {
        MapsLog.logDebug("CannedSpeechBundle", "Unable to extract: " + entryName);
        return null;
      }
    } catch (IOException e) {
      MapsLog.logDebug("CannedSpeechBundle", "Unable to extract: " + entryName);
      return null;
    }

    // Has the file already been extracted?
    if (tmp.exists()) {
      return tmp;
    }

    try {
      // Can we find the entry?
      ZipEntry entry = zipFile.getEntry(entryName);
      if (entry != null) {

        // Read from the archive
        InputStream input = zipFile.getInputStream(entry);
        FileOutputStream output = null;
        try {
          output = new FileOutputStream(tmp);

          // Copy it to a file on the file system
          byte[] buffer = new byte[4096];
          int count;
          // read() returns -1 at end of stream, which ends the loop.
          while ((count = input.read(buffer)) > 0) {
            output.write(buffer, 0, count);
          }
        } finally {
          // Close files
          try {
            input.close();
          } finally {
            if (output != null) {
              output.close();
            }
          }
        }
        return tmp;
      } else {
        MapsLog.logDebug("CannedSpeechBundle", "Unable to extract: " + entryName);
      }

    } catch (IOException e) {
      MapsLog.logDebug("CannedSpeechBundle", "Unable to extract: " + entryName);

      // In the case of an exception, we need to delete the file
      tmp.delete();
    }
    return null;
  }

  /**
   * Returns whether the given file resolves to a location inside the directory of the ZIP file
   */
  private boolean isInsideDirectory(File file) throws IOException {
    // The trailing separator stops a sibling from matching by prefix. With base "/data/voice",
    // "/data/voice2/x" is rejected because it does not start with "/data/voice/".
    File base = (directory != null) ? directory : new File("");
    String basePath = base.getCanonicalPath();
    if (!basePath.endsWith(File.separator)) {
      basePath = basePath + File.separator;
    }
    return file.getCanonicalPath().startsWith(basePath);
  }

  /**
   * Parses the MESSAGES_XML file
   *
   * @param reader the reader
   */
  private void parseReader(Reader reader) throws IOException {

    try {
      // Open a parser and initialize it
      XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
      // Tags are matched by their plain names, with no namespace handling.
      factory.setNamespaceAware(false);

      XmlPullParser parser = factory.newPullParser();
      parser.setInput(reader);

      // Parse the file
      parseMessages(parser);

    } catch (XmlPullParserException e) {
      MapsLog.logException("Unable to parse messages.xml", e);
      // Parser errors are rethrown as IOException so the constructor has a single checked failure
      // type.
      throw new IOException(e.getMessage());

    } catch (FileNotFoundException e) {
      MapsLog.logException("Unable to parse messages.xml", e);
      throw new IOException(e.getMessage());
    }
  }

  /**
   * Parses the MESSAGES document
   */
  private void parseMessages(XmlPullParser parser) throws IOException, XmlPullParserException {
    String nodeName;
    int eventType = parser.getEventType();

    while (eventType != XmlPullParser.END_DOCUMENT) {

      switch (eventType) {
        case XmlPullParser.START_TAG:
          nodeName = parser.getName();

          // Did we encounter a tag we understand?
          if (nodeName.equals("maneuver_message")) {
            parseManeuverMessage(parser);
          } else if (nodeName.equals("distance_message")) {
            parseDistanceMessage(parser);
          } else if (nodeName.equals("predefined_message")) {
            parsePredefinedMessage(parser);
          } else if (nodeName.equals("voice_instructions")) {
            // Top-level element; its children are handled by this loop
          } else {
            // Unknown tag - following code just skips to the end tag
            MapsLog.logDebug("CannedSpeechBundle", "Unknown tag:" + nodeName);
            // Skips the unknown element and all its children. It stops on the END_TAG at the same
            // depth as this START_TAG, and the outer next() then moves past it.
            int depth = parser.getDepth();
            while ((parser.next() != XmlPullParser.END_DOCUMENT)
              && (parser.getDepth() != depth
               || parser.getEventType() != XmlPullParser.END_TAG)) {}
          }
          break;

        case XmlPullParser.END_TAG:
          break;
      }
      eventType = parser.next();
    }
  }

  /**
   * Returns the sound file for a predefined message instruction
   *
   * @param type the message type
   * @return the sound file
   */
  private File loadPredefinedFile(int type) {
    if (predefinedMessages.containsKey(type)) {
      return extractEntry((String)predefinedMessages.get(type));
    }
    return null;
  }

  /**
   * Parses the MANEUVER_MESSAGE document
   */
  private void parseManeuverMessage(XmlPullParser parser) throws IOException, XmlPullParserException {
    // Integer.decode also accepts hex and octal, e.g. "0x10" is 16 and "010" is 8. A non-numeric
    // id throws NumberFormatException out of the constructor.
    int messageId = Integer.decode(parser.getAttributeValue(null, "id"));
    // nextText() leaves the parser on this element's END_TAG, so the outer loop continues after
    // it.
    String path = parser.nextText();

    if (maneuverMessages.containsKey(messageId)) {
      throw new IOException("Duplicated maneuver message: " + messageId);
    }
    maneuverMessages.put(messageId, path);
  }

  /**
   * Returns the sound file for a distance message instruction
   *
   * @param value the distance
   * @return the sound file
   */
  private File loadDistanceFile(int value) {
    DistanceRange range = findDistanceRange(value);
    return range != null ? extractEntry(range.getText()) : null;
  }

  private DistanceRange findDistanceRange(int value) {
    // Takes the range with the smallest max that is not below value, then checks its min. With
    // ranges keyed 100 and 500, a value of 250 selects the one keyed 500.
    SortedMap tailMap = distanceMessages.tailMap(value);
    Iterator iter = tailMap.values().iterator();
    if (iter.hasNext()) {
      DistanceRange range = (DistanceRange) iter.next();
      if (range.contains(value)) {
        return range;
      }
    }
    return null;
  }

  /**
   * Parses the DISTANCE_MESSAGE document
   */
  private void parseDistanceMessage(XmlPullParser parser) throws IOException, XmlPullParserException {
    String syntaxMin = parser.getAttributeValue(null, "min");
    String syntaxMax = parser.getAttributeValue(null, "max");

    // A missing min or max leaves that side of the range unbounded.
    int min = (syntaxMin != null) ? Integer.decode(syntaxMin) : Integer.MIN_VALUE;
    int max = (syntaxMax != null) ? Integer.decode(syntaxMax) : Integer.MAX_VALUE;
    String path = parser.nextText();

    // subMap(min, max) holds existing maxima in [min, max). The lookup of max catches an existing
    // range that already covers this max.
    if (distanceMessages.subMap(min, max).size() != 0 || findDistanceRange(max) != null) {
      throw new IOException("Overlapping distance message: min=" + min + " max=" + max);
    }
    // Keyed by max so findDistanceRange can find it with tailMap.
    distanceMessages.put(max, new DistanceRange(min, max, path));
  }

  /**
   * Parses the PREDEFINED_MESSAGE document
   */
  private void parsePredefinedMessage(XmlPullParser parser) throws IOException, XmlPullParserException {
    String syntax = parser.getAttributeValue(null, "type");
    int type = VoiceMessage.parseType(syntax);
    String path = parser.nextText();

    // parseType returns -1 for names it does not know. Such entries are dropped without failing
    // the bundle.
    if (type < 0) {
      // Unknown type, don't waste space for it; just log it
      MapsLog.logDebug("CannedSpeechBundle", "Unknown message: " + syntax + " - ignoring");
      return;
    }

    // Error out on a duplicate entry
    if (predefinedMessages.containsKey(type)) {
      throw new IOException("Duplicated predefined message: " + syntax);
    }
    predefinedMessages.put(type, path);
  }

  /**
   * Returns a cached file for a given message
   *
   * @param message the spoken message
   * @return a file or null if none was defined
   */
  public File fileFor(VoiceMessage message) {
    // Any other subclass, including CompositeMessage, gets null. SpeechPlayer splits composites
    // into parts before calling this.
    if (message instanceof PredefinedMessage) {
      return loadPredefinedFile(((PredefinedMessage) message).getType());
    } else if (message instanceof DistanceMessage) {
      return loadDistanceFile(((DistanceMessage) message).getDistance());
    } else if (message instanceof ManeuverMessage) {
      return loadManeuverFile(((ManeuverMessage) message).getId());
    } else {
      return null;
    }
  }
}
