/*
 * Holds two fixed integer constants that other code reads statically.
 */
package app.motor;

public final class StringIds {
    public static final int stringIdA = 2131689478;
    public static final int stringIdB = 2131689494;
}
