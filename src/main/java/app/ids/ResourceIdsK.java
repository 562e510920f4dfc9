/*
 * One hexadecimal int constant; changing it means recompiling every class that reads it.
 */
package app.ids;

public final class ResourceIdsK {
    public static final int resId = 0x7F0F0006;
}
