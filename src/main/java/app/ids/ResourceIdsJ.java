/*
 * Holds one hexadecimal int constant, which readers receive inlined at compile time.
 */
package app.ids;

public final class ResourceIdsJ {
    public static final int resId = 0x7F0D0000;
}
