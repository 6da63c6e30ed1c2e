package proto;

/**
 * The layout of one kind of message: for each tag, a type code and a default. A type code joins
 * a value type in its low byte with a label: REQUIRED (0x100), OPTIONAL (0x200) or REPEATED
 * (0x400). The value types: 17 double, 18 float, 19 int64, 20 uint64, 21 int32, 22 fixed64,
 * 23 fixed32, 24 bool, 25 data, 26 group, 27 message, 28 text, 29 uint32, 30 enum, 31 sfixed32,
 * 32 sfixed64, 33 sint32, 34 sint64. So 533 (0x215) is an optional int32 and 1051 (0x41B) a
 * repeated message. Data and text both travel as a length and bytes, and read as either. Double
 * and float values are carried as their raw bits.
 *
 * Fields are kept by tag, so the order of the addField calls does not matter. For a group or
 * message field the default is the nested layout (a FieldSchema) or null. Layouts are shared by
 * reference: a layout may be passed as a nested layout before its own fields are added, and it
 * may contain itself.
 */
public class FieldSchema {

  static final int REPEATED = 0x400;

  static final int TYPE_DOUBLE = 17;
  static final int TYPE_FLOAT = 18;
  static final int TYPE_INT64 = 19;
  static final int TYPE_UINT64 = 20;
  static final int TYPE_INT32 = 21;
  static final int TYPE_FIXED64 = 22;
  static final int TYPE_FIXED32 = 23;
  static final int TYPE_BOOL = 24;
  static final int TYPE_DATA = 25;
  static final int TYPE_GROUP = 26;
  static final int TYPE_MESSAGE = 27;
  static final int TYPE_TEXT = 28;
  static final int TYPE_UINT32 = 29;
  static final int TYPE_ENUM = 30;
  static final int TYPE_SFIXED32 = 31;
  static final int TYPE_SFIXED64 = 32;
  static final int TYPE_SINT32 = 33;
  static final int TYPE_SINT64 = 34;

  /** Name of a group layout, as in new FieldSchema("ANSWER"); null for a plain layout. */
  private final String name;

  /** Type codes by tag; 0 where the tag has no field. */
  private int[] types = new int[0];

  /** Defaults or nested layouts by tag. */
  private Object[] defaults = new Object[0];

  public FieldSchema() {
    this(null);
  }

  public FieldSchema(String name) {
    this.name = name;
  }

  /**
   * Adds a field and returns this layout, so the calls chain. A second call for the same tag
   * replaces the first.
   */
  public FieldSchema addField(int typeCode, int tag, Object defaultValue) {
    if (tag >= types.length) {
      int[] newTypes = new int[tag + 1];
      Object[] newDefaults = new Object[tag + 1];
      System.arraycopy(types, 0, newTypes, 0, types.length);
      System.arraycopy(defaults, 0, newDefaults, 0, defaults.length);
      types = newTypes;
      defaults = newDefaults;
    }
    types[tag] = typeCode;
    defaults[tag] = defaultValue;
    return this;
  }

  /** The full type code of a tag, 0 when the layout has no such field. */
  int getTypeCode(int tag) {
    return tag >= 0 && tag < types.length ? types[tag] : 0;
  }

  /** The value type of a tag (the low byte of its type code), 0 when unknown. */
  int getType(int tag) {
    return getTypeCode(tag) & 0xFF;
  }

  boolean isRepeated(int tag) {
    return (getTypeCode(tag) & REPEATED) != 0;
  }

  /** The default of a tag: a Long, Boolean or String value, a nested layout, or null. */
  Object getDefault(int tag) {
    return tag >= 0 && tag < defaults.length ? defaults[tag] : null;
  }

  /** The nested layout of a group or message tag, or null. */
  FieldSchema getNested(int tag) {
    Object nested = getDefault(tag);
    return nested instanceof FieldSchema ? (FieldSchema) nested : null;
  }
}
