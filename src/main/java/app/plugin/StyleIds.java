/*
 * Holds a single fixed integer constant named themeRes.
 */
package app.plugin;

public final class StyleIds {

    public static final int themeRes = 2131689490;
}
