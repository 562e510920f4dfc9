/*
 * Holds one fixed integer constant that other code reads statically.
 */
package app.motor;

public final class StyleIds {
    public static final int styleIdA = 2131820872;
}
