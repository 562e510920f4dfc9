/*
 * Holds three int compile-time constants that referencing classes compile in directly.
 */
package app.resources;

public final class AttrIds {
    public static final int attrIdA = 2130772026;
    public static final int attrIdB = 2130772053;
    public static final int attrIdC = 2130772054;
}
