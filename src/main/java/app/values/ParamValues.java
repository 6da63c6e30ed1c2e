package app.values;

/**
 * Default values for FieldSchema.addField, boxed the way ProtoMessage reads them.
 */
public class ParamValues {

  private ParamValues() {
  }

  /** A number default, as a Long. */
  public static Long ofLong(long value) {
    return Long.valueOf(value);
  }
}
