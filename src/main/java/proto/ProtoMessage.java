package proto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * A tagged binary message laid out by a FieldSchema. Each tag holds zero or more values: Long
 * for numbers, Boolean, String, byte[] or a nested ProtoMessage. An unset field reads as its
 * schema default, or as 0, false or null when it has none; a missing nested message reads as
 * null.
 *
 * The binary form is the wire protocol's: each value is a varint key (tag << 3 | wire type)
 * followed by a varint, 8 or 4 little-endian bytes, a varint length and that many bytes (text,
 * data and messages), or, for a group, its fields up to an end-group key with the same tag.
 * Fields are written in ascending tag order. Tags that the schema does not know (or a message
 * made with a null schema) take their wire type from the Java value, and are kept when read.
 */
public class ProtoMessage {

  public static final Boolean TRUE = Boolean.TRUE;
  public static final Boolean FALSE = Boolean.FALSE;

  private static final int WIRE_VARINT = 0;
  private static final int WIRE_FIXED64 = 1;
  private static final int WIRE_LENGTH = 2;
  private static final int WIRE_START_GROUP = 3;
  private static final int WIRE_END_GROUP = 4;
  private static final int WIRE_FIXED32 = 5;

  private final FieldSchema schema;

  /** Values by tag; each set tag holds a Vector of its values in order. */
  private Vector[] fields = new Vector[0];

  /** A message with the given layout; null gives a message with no layout. */
  public ProtoMessage(FieldSchema schema) {
    this.schema = schema;
  }

  public FieldSchema getDescriptor() {
    return schema;
  }

  // ---- Counting ----

  /** The number of values set for a tag. */
  public int getCount(int tag) {
    Vector values = values(tag);
    return values == null ? 0 : values.size();
  }

  public int count(int tag) {
    return getCount(tag);
  }

  public int countOf(int tag) {
    return getCount(tag);
  }

  public int getRepeatedCount(int tag) {
    return getCount(tag);
  }

  /** True when the tag has a value of its own; a schema default does not count. */
  public boolean has(int tag) {
    return getCount(tag) > 0;
  }

  public boolean hasField(int tag) {
    return has(tag);
  }

  // ---- Numbers ----

  public int getInt(int tag) {
    return (int) getLong(tag);
  }

  /** The value at the index of a repeated field. */
  public int getInt(int tag, int index) {
    return (int) getLong(tag, index);
  }

  public int getIntAt(int tag, int index) {
    return getInt(tag, index);
  }

  /** The value, or the given default when the tag is unset. */
  public int getIntOrDefault(int tag, int defaultValue) {
    return has(tag) ? getInt(tag) : defaultValue;
  }

  public int getStatus(int tag) {
    return getInt(tag);
  }

  public int getEnumValue(int tag) {
    return getInt(tag);
  }

  public long getLong(int tag) {
    return has(tag) ? getLong(tag, 0) : toLong(schemaDefault(tag));
  }

  public long getLong(int tag, int index) {
    return toLong(get(tag, index));
  }

  public long getLongAt(int tag, int index) {
    return getLong(tag, index);
  }

  public long getLongField(int tag) {
    return getLong(tag);
  }

  public boolean getBool(int tag) {
    return has(tag) ? toBool(get(tag, 0)) : toBool(schemaDefault(tag));
  }

  public boolean getBoolean(int tag) {
    return getBool(tag);
  }

  // ---- Text and data ----

  public String getString(int tag) {
    return has(tag) ? getString(tag, 0) : toText(schemaDefault(tag));
  }

  public String getString(int tag, int index) {
    return toText(get(tag, index));
  }

  public String getStringAt(int tag, int index) {
    return getString(tag, index);
  }

  public String getRepeatedString(int tag, int index) {
    return getString(tag, index);
  }

  public String getStringField(int tag) {
    return getString(tag);
  }

  public String getStringValue(int tag) {
    return getString(tag);
  }

  public String getText(int tag) {
    return getString(tag);
  }

  public byte[] getBytes(int tag) {
    return has(tag) ? getBytes(tag, 0) : toData(schemaDefault(tag));
  }

  public byte[] getRepeatedBytes(int tag, int index) {
    return getBytes(tag, index);
  }

  private byte[] getBytes(int tag, int index) {
    return toData(get(tag, index));
  }

  /** The value at the index as stored: Long, Boolean, String, byte[] or ProtoMessage. */
  public Object getElementAt(int tag, int index) {
    return get(tag, index);
  }

  // ---- Nested messages ----

  /** The nested message, or null when the tag is unset. */
  public ProtoMessage getMessage(int tag) {
    return has(tag) ? getMessage(tag, 0) : null;
  }

  /**
   * The nested message at the index. Bytes read for a tag the schema does not know are parsed
   * here, the first time they are asked for as a message.
   */
  public ProtoMessage getMessage(int tag, int index) {
    Object value = get(tag, index);
    if (value instanceof byte[]) {
      ProtoMessage message = new ProtoMessage(nestedSchema(tag));
      try {
        message.parse((byte[]) value);
      } catch (IOException e) {
        throw new IllegalArgumentException("Field " + tag + " is not a message: " + e);
      }
      values(tag).setElementAt(message, index);
      return message;
    }
    return (ProtoMessage) checkType(value, ProtoMessage.class, tag);
  }

  public ProtoMessage getMessageAt(int tag, int index) {
    return getMessage(tag, index);
  }

  public ProtoMessage getRepeated(int tag, int index) {
    return getMessage(tag, index);
  }

  public ProtoMessage getRepeatedMessage(int tag, int index) {
    return getMessage(tag, index);
  }

  public ProtoMessage getSubMessage(int tag) {
    return getMessage(tag);
  }

  public ProtoMessage getSubMessage(int tag, int index) {
    return getMessage(tag, index);
  }

  public ProtoMessage getProto(int tag) {
    return getMessage(tag);
  }

  public ProtoMessage getField(int tag) {
    return getMessage(tag);
  }

  public ProtoMessage getGroup(int tag) {
    return getMessage(tag);
  }

  /**
   * A new empty message with the nested layout of the tag. It is not added: the caller sets or
   * adds it when it is filled.
   */
  public ProtoMessage createGroup(int tag) {
    return new ProtoMessage(nestedSchema(tag));
  }

  public ProtoMessage createChild(int tag) {
    return createGroup(tag);
  }

  public ProtoMessage addMessage(int tag) {
    return createGroup(tag);
  }

  public ProtoMessage addRepeated(int tag) {
    return createGroup(tag);
  }

  public ProtoMessage addSubMessage(int tag) {
    return createGroup(tag);
  }

  // ---- Setting: a set replaces every value of the tag, and a null value clears it ----

  public void setInt(int tag, int value) {
    setObject(tag, Long.valueOf(value));
  }

  public void setLong(int tag, long value) {
    setObject(tag, Long.valueOf(value));
  }

  public void setBool(int tag, boolean value) {
    setObject(tag, value ? TRUE : FALSE);
  }

  public void setBoolean(int tag, boolean value) {
    setBool(tag, value);
  }

  public void setString(int tag, String value) {
    setObject(tag, value);
  }

  public void setField(int tag, String value) {
    setString(tag, value);
  }

  public void setBytes(int tag, byte[] value) {
    setObject(tag, value);
  }

  public void setMessage(int tag, ProtoMessage value) {
    setObject(tag, value);
  }

  public void setGroup(int tag, ProtoMessage value) {
    setMessage(tag, value);
  }

  public void setValue(int tag, boolean value) {
    setBool(tag, value);
  }

  public void setValue(int tag, ProtoMessage value) {
    setMessage(tag, value);
  }

  public void set(int tag, long value) {
    setLong(tag, value);
  }

  public void set(int tag, boolean value) {
    setBool(tag, value);
  }

  public void set(int tag, String value) {
    setString(tag, value);
  }

  public void set(int tag, byte[] value) {
    setBytes(tag, value);
  }

  public void set(int tag, ProtoMessage value) {
    setMessage(tag, value);
  }

  public void putInt(int tag, int value) {
    setInt(tag, value);
  }

  public void putLong(int tag, long value) {
    setLong(tag, value);
  }

  public void putBool(int tag, boolean value) {
    setBool(tag, value);
  }

  public void putString(int tag, String value) {
    setString(tag, value);
  }

  public void putBytes(int tag, byte[] value) {
    setBytes(tag, value);
  }

  public void putMessage(int tag, ProtoMessage value) {
    setMessage(tag, value);
  }

  // ---- Adding: an add appends a value to the tag ----

  public void addInt(int tag, int value) {
    addObject(tag, Long.valueOf(value));
  }

  public void addLong(int tag, long value) {
    addObject(tag, Long.valueOf(value));
  }

  public void add(int tag, long value) {
    addLong(tag, value);
  }

  public void add(int tag, ProtoMessage value) {
    addMessage(tag, value);
  }

  public void addString(int tag, String value) {
    addObject(tag, value);
  }

  /** Inserts the text at the index of the repeated field. */
  public void addString(int tag, int index, String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    valuesForWrite(tag).insertElementAt(value, index);
  }

  public void addValue(int tag, String value) {
    addString(tag, value);
  }

  public void addBytes(int tag, byte[] value) {
    addObject(tag, value);
  }

  public void addMessage(int tag, ProtoMessage value) {
    addObject(tag, value);
  }

  public void addRepeated(int tag, ProtoMessage value) {
    addMessage(tag, value);
  }

  // ---- Removing ----

  /** Removes the value at the index of the tag. */
  public void remove(int tag, int index) {
    Vector values = values(tag);
    if (values == null) {
      throw new ArrayIndexOutOfBoundsException(index);
    }
    values.removeElementAt(index);
  }

  public void removeAt(int tag, int index) {
    remove(tag, index);
  }

  public void removeRepeated(int tag, int index) {
    remove(tag, index);
  }

  /** Keeps the first count values of the tag and drops the rest. */
  public void truncate(int tag, int count) {
    Vector values = values(tag);
    if (values != null && values.size() > count) {
      values.setSize(count);
    }
  }

  // ---- Binary form ----

  /**
   * Reads the fields in the bytes into this message. Throws IOException when the bytes end
   * inside a field or are not a message.
   */
  public ProtoMessage parse(byte[] data) throws IOException {
    readFrom(new ByteArrayInputStream(data), data.length);
    return this;
  }

  /**
   * Reads exactly length bytes of the stream as this message's fields and returns 0. Throws
   * EOFException when the stream ends first, and IOException on bytes that are no message.
   */
  public int readFrom(InputStream in, int length) throws IOException {
    return parse(in, length, -1, false);
  }

  /** Reads fields up to the end of the stream and returns 0. */
  public int readFrom(InputStream in) throws IOException {
    return parse(in, Integer.MAX_VALUE, -1, true);
  }

  /** Writes the binary form, with no length before it. */
  public void writeTo(OutputStream out) throws IOException {
    for (int tag = 0; tag < fields.length; tag++) {
      Vector values = fields[tag];
      if (values == null) {
        continue;
      }
      for (int i = 0; i < values.size(); i++) {
        writeField(out, tag, values.elementAt(i));
      }
    }
  }

  public void outputTo(OutputStream out) throws IOException {
    writeTo(out);
  }

  public void writeBody(OutputStream out) throws IOException {
    writeTo(out);
  }

  public void writeRawTo(OutputStream out) throws IOException {
    writeTo(out);
  }

  public byte[] toByteArray() throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    writeTo(out);
    return out.toByteArray();
  }

  public byte[] toBytes() throws IOException {
    return toByteArray();
  }

  /** The length of the binary form in bytes. */
  public int getSize() throws IOException {
    return toByteArray().length;
  }

  public int size() throws IOException {
    return getSize();
  }

  public int computeSize() throws IOException {
    return getSize();
  }

  public int getDataSize() throws IOException {
    return getSize();
  }

  public int getSerializedSize() throws IOException {
    return getSize();
  }

  // ---- Internals ----

  private Vector values(int tag) {
    return tag >= 0 && tag < fields.length ? fields[tag] : null;
  }

  private Vector valuesForWrite(int tag) {
    if (tag >= fields.length) {
      Vector[] grown = new Vector[Math.max(tag + 1, fields.length * 2)];
      System.arraycopy(fields, 0, grown, 0, fields.length);
      fields = grown;
    }
    if (fields[tag] == null) {
      fields[tag] = new Vector(1);
    }
    return fields[tag];
  }

  /** Makes the value the tag's only one; null clears the tag. */
  private void setObject(int tag, Object value) {
    Vector values = valuesForWrite(tag);
    values.removeAllElements();
    if (value != null) {
      values.addElement(value);
    }
  }

  private void addObject(int tag, Object value) {
    if (value == null) {
      throw new NullPointerException("Null value for field " + tag);
    }
    valuesForWrite(tag).addElement(value);
  }

  private Object get(int tag, int index) {
    Vector values = values(tag);
    if (values == null) {
      throw new ArrayIndexOutOfBoundsException("Field " + tag + " has no value " + index);
    }
    return values.elementAt(index);
  }

  private int type(int tag) {
    return schema == null ? 0 : schema.getType(tag);
  }

  private FieldSchema nestedSchema(int tag) {
    return schema == null ? null : schema.getNested(tag);
  }

  private Object schemaDefault(int tag) {
    Object value = schema == null ? null : schema.getDefault(tag);
    return value instanceof FieldSchema ? null : value;
  }

  private static Object checkType(Object value, Class type, int tag) {
    if (!type.isInstance(value)) {
      throw new IllegalArgumentException("Field " + tag + " holds "
          + value.getClass().getName() + ", not " + type.getName());
    }
    return value;
  }

  private static long toLong(Object value) {
    if (value == null) {
      return 0;
    }
    if (value instanceof Boolean) {
      return ((Boolean) value).booleanValue() ? 1 : 0;
    }
    if (!(value instanceof Number)) {
      throw new IllegalArgumentException("Not a number: " + value.getClass().getName());
    }
    return ((Number) value).longValue();
  }

  private static boolean toBool(Object value) {
    if (value instanceof Boolean) {
      return ((Boolean) value).booleanValue();
    }
    return toLong(value) != 0;
  }

  private static String toText(Object value) {
    if (value == null || value instanceof String) {
      return (String) value;
    }
    if (!(value instanceof byte[])) {
      throw new IllegalArgumentException("Not text: " + value.getClass().getName());
    }
    try {
      return new String((byte[]) value, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e.toString());
    }
  }

  /** Data as stored; text as UTF-8; a nested message or group as its encoded fields. */
  private static byte[] toData(Object value) {
    if (value == null || value instanceof byte[]) {
      return (byte[]) value;
    }
    if (value instanceof ProtoMessage) {
      try {
        return ((ProtoMessage) value).toByteArray();
      } catch (IOException e) {
        throw new RuntimeException(e.toString());
      }
    }
    if (!(value instanceof String)) {
      throw new IllegalArgumentException("Not data: " + value.getClass().getName());
    }
    try {
      return ((String) value).getBytes("UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e.toString());
    }
  }

  /** Writes one value of a tag, in the wire form its schema type (or else its Java type) gives. */
  private void writeField(OutputStream out, int tag, Object value) throws IOException {
    int type = type(tag);
    if (type == 0) {
      // No layout for the tag: numbers and flags go as varints, the rest by length.
      if (value instanceof Number || value instanceof Boolean) {
        type = FieldSchema.TYPE_INT64;
      } else if (value instanceof ProtoMessage) {
        type = FieldSchema.TYPE_MESSAGE;
      } else {
        type = FieldSchema.TYPE_DATA;
      }
    }
    switch (type) {
      case FieldSchema.TYPE_INT64:
      case FieldSchema.TYPE_UINT64:
      case FieldSchema.TYPE_INT32:
      case FieldSchema.TYPE_BOOL:
      case FieldSchema.TYPE_ENUM:
        writeVarint(out, (long) tag << 3 | WIRE_VARINT);
        writeVarint(out, toLong(value));
        break;
      case FieldSchema.TYPE_UINT32:
        writeVarint(out, (long) tag << 3 | WIRE_VARINT);
        writeVarint(out, toLong(value) & 0xFFFFFFFFL);
        break;
      case FieldSchema.TYPE_SINT32:
      case FieldSchema.TYPE_SINT64: {
        long n = toLong(value);
        writeVarint(out, (long) tag << 3 | WIRE_VARINT);
        writeVarint(out, (n << 1) ^ (n >> 63));
        break;
      }
      case FieldSchema.TYPE_DOUBLE:
      case FieldSchema.TYPE_FIXED64:
      case FieldSchema.TYPE_SFIXED64:
        writeVarint(out, (long) tag << 3 | WIRE_FIXED64);
        writeFixed(out, toLong(value), 8);
        break;
      case FieldSchema.TYPE_FLOAT:
      case FieldSchema.TYPE_FIXED32:
      case FieldSchema.TYPE_SFIXED32:
        writeVarint(out, (long) tag << 3 | WIRE_FIXED32);
        writeFixed(out, toLong(value), 4);
        break;
      case FieldSchema.TYPE_GROUP:
        writeVarint(out, (long) tag << 3 | WIRE_START_GROUP);
        getMessageValue(tag, value).writeTo(out);
        writeVarint(out, (long) tag << 3 | WIRE_END_GROUP);
        break;
      default: {
        // Text, data and messages: the length, then the bytes.
        byte[] data = value instanceof ProtoMessage
            ? ((ProtoMessage) value).toByteArray() : toData(value);
        writeVarint(out, (long) tag << 3 | WIRE_LENGTH);
        writeVarint(out, data.length);
        out.write(data);
        break;
      }
    }
  }

  private ProtoMessage getMessageValue(int tag, Object value) throws IOException {
    if (value instanceof byte[]) {
      return new ProtoMessage(nestedSchema(tag)).parse((byte[]) value);
    }
    return (ProtoMessage) checkType(value, ProtoMessage.class, tag);
  }

  private static void writeVarint(OutputStream out, long value) throws IOException {
    while ((value & ~0x7FL) != 0) {
      out.write((int) (value & 0x7F) | 0x80);
      value >>>= 7;
    }
    out.write((int) value);
  }

  private static void writeFixed(OutputStream out, long value, int bytes) throws IOException {
    for (int i = 0; i < bytes; i++) {
      out.write((int) (value >> (8 * i)) & 0xFF);
    }
  }

  /**
   * Reads fields until available bytes are used up, or, inside a group (groupTag >= 0), until
   * the group's end key. untilEof lets the stream end between fields. Returns the bytes still
   * available.
   */
  private int parse(InputStream in, int available, int groupTag, boolean untilEof)
      throws IOException {
    int[] left = {available};
    while (left[0] > 0) {
      long key;
      if (untilEof) {
        int first = in.read();
        if (first < 0) {
          return 0;
        }
        key = first & 0x7F;
        if ((first & 0x80) != 0) {
          key |= readVarint(in, left) << 7;
        }
      } else {
        key = readVarint(in, left);
      }
      int tag = (int) (key >>> 3);
      int wireType = (int) key & 7;
      if (tag <= 0) {
        throw new IOException("Bad field key " + key);
      }
      int type = type(tag);
      Object value;
      switch (wireType) {
        case WIRE_VARINT: {
          long n = readVarint(in, left);
          if (type == FieldSchema.TYPE_SINT32 || type == FieldSchema.TYPE_SINT64) {
            n = (n >>> 1) ^ -(n & 1);
          }
          value = type == FieldSchema.TYPE_BOOL ? (Object) (n != 0 ? TRUE : FALSE) : Long.valueOf(n);
          break;
        }
        case WIRE_FIXED64:
          value = Long.valueOf(readFixed(in, left, 8));
          break;
        case WIRE_FIXED32: {
          long n = readFixed(in, left, 4);
          value = Long.valueOf(type == FieldSchema.TYPE_SFIXED32 ? (int) n : n);
          break;
        }
        case WIRE_LENGTH: {
          long length = readVarint(in, left);
          if (length < 0 || length > left[0]) {
            throw new EOFException("Field " + tag + " runs past the end of the message");
          }
          byte[] data = new byte[(int) length];
          readFully(in, data, left);
          if (type == FieldSchema.TYPE_MESSAGE) {
            value = new ProtoMessage(nestedSchema(tag)).parse(data);
          } else if (type == FieldSchema.TYPE_TEXT) {
            value = toText(data);
          } else {
            value = data;
          }
          break;
        }
        case WIRE_START_GROUP: {
          ProtoMessage group = new ProtoMessage(nestedSchema(tag));
          left[0] = group.parse(in, left[0], tag, false);
          value = group;
          break;
        }
        case WIRE_END_GROUP:
          if (tag != groupTag) {
            throw new IOException("Unexpected end of group " + tag);
          }
          return left[0];
        default:
          throw new IOException("Unknown wire type " + wireType + " for field " + tag);
      }
      if (schema != null && schema.getTypeCode(tag) != 0 && !schema.isRepeated(tag)) {
        setObject(tag, value);
      } else {
        addObject(tag, value);
      }
    }
    if (groupTag >= 0) {
      throw new EOFException("Group " + groupTag + " has no end");
    }
    return left[0];
  }

  private static int readByte(InputStream in, int[] left) throws IOException {
    if (left[0] <= 0) {
      throw new EOFException("Message ends inside a field");
    }
    int b = in.read();
    if (b < 0) {
      throw new EOFException("Stream ends inside a message");
    }
    left[0]--;
    return b;
  }

  private static long readVarint(InputStream in, int[] left) throws IOException {
    long value = 0;
    for (int shift = 0; shift < 64; shift += 7) {
      int b = readByte(in, left);
      value |= (long) (b & 0x7F) << shift;
      if ((b & 0x80) == 0) {
        return value;
      }
    }
    throw new IOException("Varint longer than 10 bytes");
  }

  private static long readFixed(InputStream in, int[] left, int bytes) throws IOException {
    long value = 0;
    for (int i = 0; i < bytes; i++) {
      value |= (long) readByte(in, left) << (8 * i);
    }
    return value;
  }

  private static void readFully(InputStream in, byte[] data, int[] left) throws IOException {
    int done = 0;
    while (done < data.length) {
      int n = in.read(data, done, data.length - done);
      if (n < 0) {
        throw new EOFException("Stream ends inside a message");
      }
      done += n;
    }
    left[0] -= data.length;
  }
}
