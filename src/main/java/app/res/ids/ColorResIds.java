/*
 * Holds four color resource ids as compile-time int constants, so callers get the literal values
 * inlined when they compile.
 */
package app.res.ids;

/**
 * 颜色资源的id类
 */
public final class ColorResIds {
    public static final int primaryColor             = 2131099724;
    public static final int accentColor              = 2131100083;
    public static final int dividerColor             = 2131100648;
    public static final int textColor                = 2131100701;

}
