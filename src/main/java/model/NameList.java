/*
 * Item action carrying only a mutable array of names.
 */
package model;

public class NameList implements ItemAction {
    public String[] names;
}
