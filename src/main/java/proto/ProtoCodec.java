package proto;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Static helpers for ProtoMessage. The readers of a message take it null-safe: a null message,
 * like an unset field, gives the default (the schema's, or the one passed in, or 0, false or
 * null).
 *
 * On a DataInput or DataOutput a message travels framed: a 4-byte big-endian length, then the
 * message's bytes.
 */
public class ProtoCodec {

  private ProtoCodec() {
  }

  // ---- Framed reading and writing ----

  /**
   * Reads a 4-byte length and then that many bytes as a message of the layout. Throws
   * EOFException when the input ends first.
   */
  public static ProtoMessage read(FieldSchema schema, DataInput in) throws IOException {
    int length = in.readInt();
    if (length < 0) {
      throw new IOException("Negative message length " + length);
    }
    byte[] data = new byte[length];
    in.readFully(data);
    return new ProtoMessage(schema).parse(data);
  }

  public static ProtoMessage parse(FieldSchema schema, DataInput in) throws IOException {
    return read(schema, in);
  }

  public static ProtoMessage parseFrom(FieldSchema schema, DataInput in) throws IOException {
    return read(schema, in);
  }

  public static ProtoMessage readMessage(FieldSchema schema, DataInput in) throws IOException {
    return read(schema, in);
  }

  public static ProtoMessage decode(FieldSchema schema, DataInput in) throws IOException {
    return read(schema, in);
  }

  /** Writes the message's length as 4 bytes, then the message. */
  public static void write(DataOutput out, ProtoMessage message) throws IOException {
    byte[] data = message.toByteArray();
    out.writeInt(data.length);
    out.write(data);
  }

  public static void writeTo(DataOutput out, ProtoMessage message) throws IOException {
    write(out, message);
  }

  public static void writeMessage(DataOutput out, ProtoMessage message) throws IOException {
    write(out, message);
  }

  public static void encode(DataOutput out, ProtoMessage message) throws IOException {
    write(out, message);
  }

  /** A deep copy, made by writing the message and reading it back. */
  public static ProtoMessage copy(ProtoMessage message) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    message.writeTo(out);
    return new ProtoMessage(message.getDescriptor()).parse(out.toByteArray());
  }

  public static ProtoMessage copyOf(ProtoMessage message) throws IOException {
    return copy(message);
  }

  public static ProtoMessage decode(ProtoMessage message) throws IOException {
    return copy(message);
  }

  // ---- Numbers ----

  public static int getInt(ProtoMessage message, int tag) {
    return message == null ? 0 : message.getInt(tag);
  }

  /** The value, or defaultValue when the message is null or the field unset. */
  public static int getInt(ProtoMessage message, int tag, int defaultValue) {
    return message != null && message.has(tag) ? message.getInt(tag) : defaultValue;
  }

  public static int getIntOr(ProtoMessage message, int tag, int defaultValue) {
    return getInt(message, tag, defaultValue);
  }

  public static int getIntOrDefault(ProtoMessage message, int tag, int defaultValue) {
    return getInt(message, tag, defaultValue);
  }

  public static int optInt(ProtoMessage message, int tag, int defaultValue) {
    return getInt(message, tag, defaultValue);
  }

  public static int readInt(ProtoMessage message, int tag) {
    return getInt(message, tag);
  }

  public static int readInt(ProtoMessage message, int tag, int defaultValue) {
    return getInt(message, tag, defaultValue);
  }

  public static int readIntOrDefault(ProtoMessage message, int tag, int defaultValue) {
    return getInt(message, tag, defaultValue);
  }

  public static int getEnum(ProtoMessage message, int tag, int defaultValue) {
    return getInt(message, tag, defaultValue);
  }

  public static int getEnumValue(ProtoMessage message, int tag, int defaultValue) {
    return getInt(message, tag, defaultValue);
  }

  /** Field inner of the message in field tag, or defaultValue when either is missing. */
  public static int getNestedIntOr(ProtoMessage message, int tag, int inner, int defaultValue) {
    return getInt(getMessage(message, tag), inner, defaultValue);
  }

  public static int getNestedIntOrDefault(ProtoMessage message, int tag, int inner,
      int defaultValue) {
    return getNestedIntOr(message, tag, inner, defaultValue);
  }

  public static long getLong(ProtoMessage message, int tag) {
    return message == null ? 0 : message.getLong(tag);
  }

  public static long getLong(ProtoMessage message, int tag, long defaultValue) {
    return message != null && message.has(tag) ? message.getLong(tag) : defaultValue;
  }

  public static long getLongOrDefault(ProtoMessage message, int tag, long defaultValue) {
    return getLong(message, tag, defaultValue);
  }

  public static long getLongField(ProtoMessage message, int tag) {
    return getLong(message, tag);
  }

  public static long readLong(ProtoMessage message, int tag) {
    return getLong(message, tag);
  }

  public static long getNumber(ProtoMessage message, int tag) {
    return getLong(message, tag);
  }

  public static long getUnsignedLong(ProtoMessage message, int tag) {
    return getLong(message, tag);
  }

  /** Field inner of the message in field tag; 0 when either is missing. */
  public static long getNestedLong(ProtoMessage message, int tag, int inner) {
    return getLong(getMessage(message, tag), inner);
  }

  public static long getLongAt(ProtoMessage message, int tag, int inner) {
    return getNestedLong(message, tag, inner);
  }

  public static long readTime(ProtoMessage message, int tag, int inner) {
    return getNestedLong(message, tag, inner);
  }

  public static boolean getBool(ProtoMessage message, int tag) {
    return message != null && message.getBool(tag);
  }

  public static boolean getBoolean(ProtoMessage message, int tag) {
    return getBool(message, tag);
  }

  public static boolean getFlag(ProtoMessage message, int tag) {
    return getBool(message, tag);
  }

  /** True only when the flag is set, and set to true. */
  public static boolean hasFlag(ProtoMessage message, int tag) {
    return message != null && message.has(tag) && message.getBool(tag);
  }

  // ---- Text ----

  public static String getString(ProtoMessage message, int tag) {
    return message == null ? null : message.getString(tag);
  }

  /** The text at the index of a repeated field; null when there is no such value. */
  public static String getString(ProtoMessage message, int tag, int index) {
    return message != null && index < message.getCount(tag) ? message.getString(tag, index) : null;
  }

  public static String getStringAt(ProtoMessage message, int tag, int index) {
    return getString(message, tag, index);
  }

  public static String readField(ProtoMessage message, int tag, int index) {
    return getString(message, tag, index);
  }

  public static String optString(ProtoMessage message, int tag) {
    return getString(message, tag);
  }

  public static String readString(ProtoMessage message, int tag) {
    return getString(message, tag);
  }

  public static String readOptionalString(ProtoMessage message, int tag) {
    return getString(message, tag);
  }

  public static String readPoint(ProtoMessage message, int tag) {
    return getString(message, tag);
  }

  public static String getStringField(ProtoMessage message, int tag) {
    return getString(message, tag);
  }

  public static String getText(ProtoMessage message, int tag) {
    return getString(message, tag);
  }

  /** Field inner of the message in field tag; null when either is missing. */
  public static String getNestedString(ProtoMessage message, int tag, int inner) {
    return getString(getMessage(message, tag), inner);
  }

  /**
   * The field's first value as text (numbers and flags in decimal), or null when the message is
   * null or the field unset.
   */
  public static String encode(ProtoMessage message, int tag) {
    Object value = getValue(message, tag);
    return value == null || value instanceof String || value instanceof byte[]
        ? getString(message, tag) : String.valueOf(value);
  }

  /** The field's first value as stored, or null when the message is null or the field unset. */
  public static Object getValue(ProtoMessage message, int tag) {
    return message != null && message.has(tag) ? message.getElementAt(tag, 0) : null;
  }

  // ---- Nested messages ----

  /** The nested message, or null when the message is null or the field unset. */
  public static ProtoMessage getMessage(ProtoMessage message, int tag) {
    return message == null ? null : message.getMessage(tag);
  }

  public static ProtoMessage getSubMessage(ProtoMessage message, int tag) {
    return getMessage(message, tag);
  }

  public static ProtoMessage getChild(ProtoMessage message, int tag) {
    return getMessage(message, tag);
  }

  public static ProtoMessage optMessage(ProtoMessage message, int tag) {
    return getMessage(message, tag);
  }
}
