/*
 * Holds two fixed integer constants: stringResFirst and stringResSecond.
 */
package app.plugin;

public final class StringIds {

    public static final int stringResFirst = 2131759037;
    public static final int stringResSecond = 2131759045;
}
