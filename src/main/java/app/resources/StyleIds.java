/*
 * Holds one int compile-time constant that referencing classes compile in directly.
 */
package app.resources;

public final class StyleIds {
    public static final int styleId = 2131820872;
}
