/*
 * Exposes one shared FieldSchema through a static field; no fields are registered on it here.
 */
package app.paramstore;

import proto.FieldSchema;

public class ParamRegistry {

  public final static FieldSchema table = new FieldSchema();
  
}
