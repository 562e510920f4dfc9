/*
 * Holds two int constants used as attribute resource identifiers.
 */
package app.res.attrs;

/**
 * Attribute resource ids.
 */
public final class AttrIds {

    public static final int attrFirst = 0x7f01000c;

    public static final int attrSecond = 0x7f01000d;
}
