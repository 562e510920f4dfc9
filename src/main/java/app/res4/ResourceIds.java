/*
 * Exposes one int constant, assigned in a static initializer when the class loads.
 */
package app.res4;

public final class ResourceIds {
    public final static int resourceId;
    static {
        resourceId = 2131304785;
    }
}
