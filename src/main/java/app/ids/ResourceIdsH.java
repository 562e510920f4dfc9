/*
 * Holds one compile-time int constant that the compiler inlines into every reader.
 */
package app.ids;

public final class ResourceIdsH {
    public static final int resId = 0x7F0A0006;
}
