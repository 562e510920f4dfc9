/*
 * Exposes one int constant, assigned in a static initializer when the class loads.
 */
package app.res4;

public final class ViewIds {

    public static final int viewId;
    static {
        viewId = 2131764052;
    }
}
