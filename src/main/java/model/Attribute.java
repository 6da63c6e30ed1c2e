/*
 * Mutable holder of one key, value and kind triple.
 */
package model;

public class Attribute {
    public String key;
    public String value;
    public int kind;
}
